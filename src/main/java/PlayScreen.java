/*
 * Runs the level-select list, the level intro, summary, lost and won screens, a paced
 * image-loading sequence, and the trampoline gift-catching game, all from paint, which both draws
 * a frame and advances game state by one step per call. The static flags levelSelect, showingInfo,
 * playing, lost, won and needsInit choose what paint draws. keyAction and pointerPressed move
 * between those screens, calling resetGame for a new game and loadLevel for each level. Score,
 * current and unlocked level and pause state are shared through GameResources, and backdrop,
 * snowflakes and menu state through SantaGameScreen. Image anchors follow MIDP Graphics: 20 is
 * TOP|LEFT, 17 TOP|HCENTER and 6 VCENTER|LEFT.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayScreen
{
	/**
	 * Intro text for each level, indexed by currentLevel - 1. For the non-bonus levels, the gift
	 * count and seconds in each text equal the array length that loadLevel sets and the matching
	 * levelTimes entry.
	 */
	public static final String[] levelTexts =
			{
				"Collect 6 gifts in 20 Seconds to get into the next level. "
				,"Collect 10 gifts in 30 Seconds to get into the next level. "
				,"Bonus Level.Collect maximum bonus items in 40 Seconds"
				,"Collect 14 gifts in 50 Seconds to get into the next level."
				,"Collect 18 gifts in 60 Seconds to get into the next level."
				,"Bonus Level.Collect maximum bonus items in 40 Seconds"
				,"Collect 20 gifts in 60 Seconds to get into the next level."
				,"Collect 12 gifts in 150 Seconds to get into the next level."
		};

	/**
	 * Level images are created in steps 1 and 3 of the loading sequence in paint, and keyAction
	 * drops them after a lost level. winImage is created only in the won branch of paint.
	 */
	Image looseImage, looseTimeImage, looseLostImage, winImage, introBackground, scorePanel, heartImage, timeImage, bonusIcon, trampoline1Image, trampoline2Image, trampoline3Image, shadowImage1, shadowImage2, bounceImage, star1Image, star2Image;
	Image[] giftImages = new Image[6];
	Image[] effectImages = new Image[7];
	/**
	 * Only indexes 0..2 are filled by the loading loop, and playerFrame only takes the values 0..2
	 * during play.
	 */
	Image[] playerImages = new Image[7];
	FallingItem fallingItem;
	/**
	 * collideState 0 bounces the player right, 1 sends it straight up and 2 bounces it left. 3
	 * means no bounce is in progress, so the switch in paint leaves the velocities unchanged.
	 */
	int effectFrame = 0, playerFrame = 0, collideState = 3;
	/**
	 * Player top-left corner in screen coordinates. The edge and hit tests treat the sprite as 25
	 * wide and 26 tall.
	 */
	int playerX = 10, playerY = 50, playerVelX, playerVelY, bounceFrame;
	/**
	 * basketY never changes. basketX is clamped to -18..100 while moving.
	 */
	int basketX = 10, basketY = 178, basketFrame;
	/**
	 * Indexed by the level number itself, so index 0 is unused: level 1 gets 20 seconds and level
	 * 8 gets 150.
	 */
	int[] levelTimes = new int[]
			{
				0, 20, 30, 40, 50, 60, 40,60,150
		};
	/**
	 * bgScroll runs from 0 down to -(176 * (screens - 1)) as the world scrolls left. basketMove is
	 * 0 when the basket is idle, 1 when moving left and 2 when moving right.
	 */
	int bgOffset = 0,  bgScroll = 0, basketMove;  //left or right movement
	/**
	 * Number of 176-pixel background screens in each level, indexed by currentLevel - 1. Level 5
	 * has 3 screens, giving a 528-pixel-wide world.
	 */
	int[] levelScreens = new int[]
			{
				1, 1, 2, 2, 3, 3, 3, 3
		}
	;
	/**
	 * Parallel arrays with one entry per gift, refilled by loadLevel. X values are world
	 * coordinates, and a gift is drawn at giftXs + scrollOffset.
	 */
	int[] giftTypes, giftXs, giftYs;
	/**
	 * On level 8 only: the index of the single gift currently shown, and whether that index has
	 * been picked yet.
	 */
	int bonusIndex;
	boolean[] giftActive, giftCollected;
	boolean hitFlag, animating, bonusPicked;
	Random rand = new Random();
	/**
	 * Holds FallingItem objects that drop after gifts are caught. Each is removed once its itemY
	 * reaches 188.
	 */
	Vector fallingItems = new Vector();
	/**
	 * When spawnFlag is 1, the next frame adds one FallingItem at spawnX. scrollOffset adds up
	 * every scroll step so world X values can be turned into screen X. moveState 1 or 2 shifts the
	 * player by one scroll step, and 4 marks a fall.
	 */
	int spawnFlag, scrollOffset, spawnX, moveState;  
	int giftsLeft, catchCount = 0;
	/**
	 * The encoded intro text, the wrap positions for it in lineStarts, and the first line and line
	 * count to draw. wrappedText is set to null whenever it must be wrapped again.
	 */
	byte[] wrappedText;
	byte textOffset, linesPerPage, lineSpacing = 15;
	public int[] lineStarts;
	/**
	 * Paint checks these in order: levelSelect first, then showingInfo (split further by lost, won
	 * and needsInit), then the loading or playing view.
	 */
	static boolean levelSelect = true, playing = false, showingInfo = true, needsInit = true, lost = false, won = false;
	/**
	 * Static, so lives carry over between levels. resetGame restores 3 only when no lives are
	 * left.
	 */
	static int lives = 3;
	int blinkFrame;
	/**
	 * When startTime is 0 the level clock has not started. pauseStart records when a pause began,
	 * and keyTime records when a move key was pressed; keyTime drives the trampoline flicker.
	 */
	static long startTime = 0, elapsedSeconds, pauseStart, keyTime;
	/**
	 * The score panel's y position and the frame counter for its slide in and out.
	 */
	int panelY= -18,panelFrame = 0;
	/**
	 * dropTime is the elapsed second at which the heart drops. Because loadLevel is the only place
	 * bonusY is reset, at most one heart falls per level.
	 */
	int dropTime, bonusX, bonusY = -18;
	/**
	 * loadStep counts 0..20 through the loading sequence. clipStep cycles 0..10. canvasMode
	 * selects the loading branch.
	 */
	int loadStep, clipStep, canvasMode;
	/**
	 * firstVisit shows the intro text rather than the summary. resetFlag marks a freshly spawned
	 * player falling straight down, during which gifts cannot be collected. fellOff runs the star
	 * animation, and bonusActive means the heart is falling.
	 */
	boolean firstVisit = true, resetFlag = true, fellOff, bonusActive;

	/**
	 * Draws and advances the screen selected by the static flags. Everything is drawn 32 pixels to
	 * the right within a 176x208 area, and the clip is widened at the end so the unit overlay
	 * covers the whole surface.
	 */
	public final void paint(Graphics g)
	{
		g.translate(32,  0);

		if (levelSelect)
		{
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 176, 208);
			g.drawImage(SantaGameScreen.backdrop, 0, 0,  20);

			try
			{
				// Any exception while drawing the 100 flakes ends this loop silently, so the rest
				// of the frame still draws.
				for (int b = 0; b < 100; b++)
				{
					SantaGameScreen.snowflakes[b].draw(g);
				}
			}
			catch (Exception e)
			{}

			// The counter goes 1..11 and then resets to 0, so the prompt is hidden only on the
			// frames where the count is 5 or 10.
			blinkFrame++;
			if (blinkFrame % 5 != 0)
			{
				g.drawImage(SantaGameScreen.pressJoystickImage,  88, 188,  17);
			}

			if (blinkFrame > 10)
			{
				blinkFrame = 0;
			}


			// Rows for levels 1..8 sit at y = 7 + 20 * i. Levels above unlockedLevel also get a
			// lock icon, and the arrow marks currentLevel.
			for (int i = 1; i < 9; i++)
			{
				if (i <= GameResources.unlockedLevel)
				{
					GameResources.menuFont.drawString(g,  "LEVEL" + i, 88,  10 + (20 * i) - 3, 1, true);
				}
				else
				{
					g.drawImage(GameResources.lockImage, 48,  10 + (20 * i) - 4,  20);
					GameResources.menuFont.drawString(g,  "LEVEL" + i, 88,  10 + (20 * i) - 3, 1, true);
				}

				if (i == GameResources.currentLevel)
				{
					g.drawImage(GameResources.arrowRightImage, 58, 5 + (20 * i),  20);
				}
			}


			GameResources.menuFont.drawString( g, "BACK", 146, 193, 34, true);
		}
		else if (showingInfo)
		{
			if(!lost&&!won)
			{
				// needsInit is true whenever a level is about to be loaded, so the intro or
				// summary is shown only before a level starts.
				if (needsInit)
				{

					g.drawImage(SantaGameScreen.backdrop, 0, 0,  20);

					try
					{
						for (int b = 0; b < 100; b++)
						{
							SantaGameScreen.snowflakes[b].draw(g);
						}
					}
					catch (Exception e)
					{}

					g.drawImage(SantaGameScreen.pressJoystickImage,  88, 188,  17);

					{
						if (firstVisit)
						{
							// Wraps the intro to 172 pixels once per visit. keyAction sets
							// wrappedText to null afterwards so the next intro is wrapped fresh.
							if (wrappedText == null)
							{
								textOffset = 0;
								linesPerPage = 10;
								wrappedText = GameResources.menuFont.encode(levelTexts[GameResources.currentLevel - 1]);
								lineStarts = GameResources.menuFont.wrapLines(wrappedText, 172);

							}

							GameResources.menuFont.drawString( g, "LEVEL " + GameResources.currentLevel, 88,  10, 33, true);
							GameResources.menuFont.setLineSpacing(lineSpacing);

							GameResources.menuFont.drawLines(g,  wrappedText, lineStarts, 88, 36, textOffset, linesPerPage, 33, true);
						}
						else
						{
							// Summary of the finished level. Each caught item scores 100 and each
							// collected gift scores 20, matching the points added in play; the 100
							// level bonus is already included in the score total.
							g.drawImage(bonusIcon, 20, 48, 20);
							GameResources.menuFont.drawString( g, " :  " + catchCount + "  * 100", 40, 50, 34, true);
							GameResources.menuFont.drawString( g, " -   " + (catchCount * 100), 120, 50, 34, true);
							GameResources.menuFont.drawString( g, " -   ", 120, 52, 34, true);

							g.drawImage(giftImages[4], 20, 70, 20);
							GameResources.menuFont.drawString( g, " :  " + (giftXs.length - giftsLeft) + "  * 20", 40, 72, 34, true);
							GameResources.menuFont.drawString( g, " -   " + ((giftXs.length - giftsLeft) * 20), 120, 72, 34, true);
							GameResources.menuFont.drawString( g, " -   ", 120, 74, 34, true);

							GameResources.menuFont.drawString(g,  "Level Bonus ", 20, 92, 34, true);
							GameResources.menuFont.drawString(g,  " -   100", 120, 92, 34, true);
							GameResources.menuFont.drawString(g,  " -   ", 120, 94, 34, true);

							GameResources.menuFont.drawString(g,  "Total", 20, 120, 34, true);
							GameResources.menuFont.drawString(g,  " -   " + GameResources.score, 120, 120, 34, true);
							GameResources.menuFont.drawString(g,  " -   ", 120, 122, 34, true);

							g.drawImage(heartImage, 65, 150, 20);
							GameResources.menuFont.drawString(g,  " -  " + lives, 85, 150, 34, true);
							GameResources.menuFont.drawString(g,  " -   ", 85, 152, 34, true);

							// currentLevel has already been incremented when the level ended, so
							// currentLevel - 1 names the level just finished.
							GameResources.menuFont.drawString(g,  "Level " + (GameResources.currentLevel - 1) + " completed", 88, 18, 33, true);
							GameResources.menuFont.drawString(g,  "successfully.", 88, 32, 33, true);
							// The level that follows is a bonus level, so a blinking notice is
							// added, using the same 5-and-10 blink rule as the level-select
							// prompt.
							if (GameResources.currentLevel == 3||GameResources.currentLevel == 6)
							{
								g.setFont(GameResources.largeFont);
								blinkFrame++;
								if (blinkFrame % 5 != 0)
								{
									g.drawString("LEVEL " + GameResources.currentLevel + " -  BONUS LEVEL", 88, 173, 17);
								}

								if (blinkFrame > 10)
								{
									blinkFrame = 0;
								}

							}
						}
					}
				}
			}
			else if(lost)
			{
				g.drawImage(SantaGameScreen.backdrop, 0, 0,20);

				try
				{
					for (int b = 0; b < 100; b++)
					{
						SantaGameScreen.snowflakes[b].draw(g);
					}
				}
				catch (Exception e)
				{}
				// With no lives left this is the game-over image. Otherwise the player failed the
				// level and still has lives.
				if(lives<=0)
				{g.drawImage(looseImage, 0, 0,  20);}
				else
				{
					g.drawImage(looseLostImage, 15, 2,  20);
					g.drawImage(looseTimeImage, 4, 162,  20);
				}
			}
			else if(won)
			{
				try
				{
					// The image is created on each paint of this screen. The next loading sequence
					// sets it to null again at loadStep 0.
					winImage = Image.createImage("/win.png");
				}
				catch (Exception e)
				{}
				g.drawImage(SantaGameScreen.backdrop, 0, 0,  20);

				try
				{
					for (int b = 0; b < 100; b++)
					{
						SantaGameScreen.snowflakes[b].draw(g);
					}
				}
				catch (Exception e)
				{}
				g.drawImage(winImage, 0, 0,  20);
			}
		}
		else if (!levelSelect&&!showingInfo)
		{

			// Loading view: paint advances one step per frame until playing becomes true.
			if (!playing)
			{
				g.drawImage(SantaGameScreen.backdrop, 0, 0,  20);
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 176, 208);


				// Draws a progress bar with a white outline from x 9 to 161 and a black track at y
				// 197.
				if (canvasMode == 0)
				{
					g.drawImage(SantaGameScreen.backdrop, 0, 0,  20);
					g.setColor(255, 255, 0);
					g.setFont(GameResources.largeFont);
					g.setColor(255, 255, 255);
					g.drawLine(9, 195, 161, 195); //Top Row
					g.drawLine(9, 195, 9, 199); //Left Col
					g.drawLine(9, 199, 161, 199); //Bottom Row
					g.drawLine(161, 195, 161, 199); //Right Col
					g.setColor(0, 0, 0);
					g.drawLine(10, 197, 160, 197);
					g.setColor(255, 255, 255);
					// The clip width is 10 * loadStep. At loadStep 15 it is 150, so the white line
					// shows from x 10 to 149.
					g.setClip(0, 197, 10 * loadStep, 1);
					g.drawLine(10, 197, 160, 197);
					try
					{
						for (int b = 0; b < 100; b++)
						{
							SantaGameScreen.snowflakes[b].draw(g);
						}
					}
					catch (Exception e)
					{}
				}
				else
				{
					// The clip set from clipStep is replaced at once by the full 176x208 clip.
					g.setClip(0, 195, 7 * clipStep, 8);
					g.setClip(0, 0, 176, 208);
				}

				if (canvasMode == 0)
				{
					try
					{
						// Each case runs on its own frame, so image creation is spread over
						// several paints.
						switch (loadStep)
						{
							case 0:
							{
								// Step 0 drops the result-screen images before new ones are
								// created.
								if (looseImage != null)
								{looseImage = null;}
								if (winImage != null)
								{winImage = null;}
								if (looseLostImage != null)
								{looseLostImage = null;}
								if (looseTimeImage != null)
								{looseTimeImage = null;}


								break;
							}

							case 1:
							{
								introBackground = Image.createImage("/introbg.png");
								heartImage = Image.createImage("/heart.png");
								timeImage = Image.createImage("/time.png");
								bonusIcon = Image.createImage("/g_7.png");
								scorePanel = Image.createImage("/scorepanel.png");
								trampoline1Image = Image.createImage("/trampoline_01.png");
								trampoline2Image = Image.createImage("/trampoline_02.png");
								trampoline3Image = Image.createImage("/trampoline_03.png");
								shadowImage1 = Image.createImage("/shadow1.png");
								shadowImage2 = Image.createImage("/shadow2.png");
								bounceImage = Image.createImage("/f_01.png");
								star1Image = Image.createImage("/star1.png");
								star2Image = Image.createImage("/star2.png");
								break;
							}

							case 2:
							{

								playerFrame = 0;
								while (playerFrame < 3)
								{
									// Reads player frames from numbered files 1 to 3 and leaves
									// playerFrame at 3. loadLevel and the play code set
									// playerFrame back into 0..2.
									playerImages[playerFrame] = Image.createImage("/" + (playerFrame + 1) + ".png");
									playerFrame++;
								}

								for (int i = 0; i < 6; i++)
								{
									giftImages[i] = Image.createImage("/g_" + (i + 1) + ".png");
								}

								for (int i = 0; i < 7; i++)
								{
									effectImages[i] = Image.createImage("/fx" + (i + 1) + ".png");
								}

								break;
							}
							case 3:
							{
								looseImage = Image.createImage("/loose.png");
								looseLostImage = Image.createImage("/loose_lost.png");
								looseTimeImage = Image.createImage("/loose_time.png");
								break;
							}
						}

						// Steps 4..19 create nothing and only pace the bar. From loadStep 0 it
						// takes 21 frames to reach playing, which also clears the pause.
						if (loadStep < 20)
						{loadStep++;}
						else {
							playing = true;
							GameResources.paused = false;

							loadStep = 0;
						}
					}
					catch (Exception e)
					{
						// If an image cannot be created, loadStep is not incremented, so the same
						// step runs again on the next frame.
						System.out.println("Error in canvaschange=0, creating = " + loadStep);
					}
				}
				else if (canvasMode == 1)
				{

					try
					{
						if (clipStep < 10)
						{clipStep++;}
						else if (clipStep == 10)
						{
							clipStep = 0;

						}
					}
					catch (Exception e)
					{
						System.out.println("Error in canvaschange=1, nulling = " + clipStep);
					}
				}
			}
			else if (playing)
			{

				if (!GameResources.paused)
				{
					GameResources.gameState = 1;
					g.setColor(0, 0, 0);
					g.fillRect(0, 0, 176, 208);
					// Draws one tile per screen, 176 pixels apart and shifted by bgScroll. On
					// level 5 with bgScroll -100, the tiles land at x -100, 76 and 252.
					for (int i = 0; i < levelScreens[GameResources.currentLevel - 1]; i++)
					{
						g.drawImage(introBackground, bgOffset + bgScroll + (176 * i), 0,  20); //introbg.png
					}


					try
					{
						for (int b = 0; b < 100; b++)
						{
							SantaGameScreen.snowflakes[b].draw(g);
						}
					}
					catch (Exception e)
					{}


					// The clock starts on the first running frame. Resuming from a pause with the
					// right softkey moves startTime forward by the paused time.
					if (startTime == 0)
					{startTime = (System.currentTimeMillis());}

					elapsedSeconds = ((System.currentTimeMillis() - startTime) / 1000);

					if (!fellOff)
					{
						// Compares a 15x5 strip at the player's feet with three zones of the
						// trampoline: left from basketX + 25 (20 wide), center from basketX + 39
						// (20 wide) and right from basketX + 59 (17 wide). The zones overlap, and
						// hitTest includes edges, so a strip touching two zones takes the earlier
						// one in this chain. With basketX 10, the left zone is 35..55 and the
						// center is 49..69.
						if (hitTest(playerX + 9, playerY + 21, 15, 5, basketX + 19 + 6, basketY + 13, 20, 28))
						{
							System.out.println("collided left");
							if (SoundPlayer.isPlaying(2))
							{SoundPlayer.stop(2);}
							SoundPlayer.play(0);
							collideState = 0;
							hitFlag = true;
							playerFrame = 1;
						}
						else if (hitTest(playerX + 9, playerY + 21, 15, 5, basketX + 19 + 20, basketY + 13, 20, 28))
						{
							System.out.println("collided center");
							if (SoundPlayer.isPlaying(2))
							{SoundPlayer.stop(2);}
							SoundPlayer.play(0);
							collideState = 1;
							hitFlag = true;
							playerFrame = 0;
						}
						else if (hitTest(playerX + 9, playerY + 21, 15, 5, basketX + 19 + 40, basketY + 13, 17, 28))
						{
							System.out.println("collided right");
							if (SoundPlayer.isPlaying(2))
							{SoundPlayer.stop(2);}
							SoundPlayer.play(0);
							collideState = 2;
							hitFlag = true;
							playerFrame = 2;
						}
					}

					// While resetFlag is set the player drops at 5 pixels per frame. A bounce case
					// clears the flag on the next contact.
					if (resetFlag)
					{
						animating = true;
						playerVelY = 5;
						playerFrame = 0;
					}

					switch (collideState)
					{
						// Rises at -7 and moves right at 3 until the right edge (playerX + 25
						// reaches 176) turns it into a left bounce. At the top (playerY <= 0) it
						// starts falling at 9 and ends the bounce.
						case 0:
							resetFlag = false;
							if (playerY > 0)
							{playerVelY = -7;}
							if (!(playerX + 25 >= 176))
							{playerVelX = 3;}
							if ((playerX + 25 >= 176))
							{
								playerVelY = -5;
								collideState = 2;
								playerFrame = 2;
							}
							if (playerY <= 0)
							{
								if (playerX >= 0)
								{playerVelX = 3;}
								if (playerY <= 0)
								{playerVelY = 9;}
								playerFrame = 0;
								collideState = 3;
							}

							break;

						// Rises straight up at -6. At the top it falls at 9 with a drift of 1 to
						// the right.
						case 1:
							resetFlag = false;
							playerFrame = 0;
							if (playerY > 0)
							{playerVelY = -6;}
							playerVelX = 0;
							if ((playerX + 25 >= 176))
							{collideState = 2;}
							if (playerY <= 0)
							{
								if (playerX >= 0)
								{playerVelX = 1;}
								if (playerY <= 0)
								{playerVelY = 9;}
								collideState = 3;
							}

							break;

						// Mirror of case 0: moves left at 3 until playerX reaches 0, which turns
						// it into a right bounce. At the top it falls at 9.
						case 2:
							resetFlag = false;
							if (playerX >= 0)
							{playerVelX = -3;}
							if (playerY > 0)
							{playerVelY = -7;}
							if (playerX <= 0)
							{
								playerVelY = -5;
								collideState = 0;
								playerFrame = 1;
							}
							if (playerY <= 0)
							{
								if (playerX >= 0)
								{playerVelX = -3;}
								if (playerY <= 0)
								{playerVelY = 9;}
								playerFrame = 0;
								collideState = 3;
							}

							break;

						default:
							break;
					}

					// While falling with a sideways speed of 3, hitting a side wall reverses the
					// drift so the player stays on screen.
					if ((playerVelX == 3) && (playerVelY == 9))
					{
						if ((playerX + 25 >= 176))
						{
							playerFrame = 0;
							if (playerX >= 0)
							{playerVelX = -3;}
							if (playerY <= 0)
							{playerVelY = 9;}
						}
					}

					if ((playerVelX == -3) && (playerVelY == 9))
					{
						if ((playerX <= 0))
						{
							playerFrame = 0;
							if (!(playerX + 25 >= 176))
							{playerVelX = 3;}
							if (playerY <= 0)
							{playerVelY = 8;}
						}
					}

					// The 26-pixel sprite has reached the bottom of the 208-pixel area, for
					// example at playerY 182. The player is treated as fallen, and movement stops
					// while the stars play.
					if (playerY + 26 >= 208)
					{
						moveState = 4;
						fellOff = true;
						resetFlag = true;
						collideState = 3;
					}

					if (!fellOff)
					{
						// moveState was set by the basket code on the previous frame. Cases 1 and
						// 2 add the same 6-pixel scroll step that moved the world, so the player
						// keeps its place relative to the scrolled background.
						switch (moveState)
						{
							case 0:
								playerX = playerX + playerVelX;
								playerY = playerY + playerVelY;
								break;

							case 1:
								playerX = playerX + playerVelX + 6;
								playerY = playerY + playerVelY;
								break;

							case 2:
								playerX = playerX + playerVelX - 6;
								playerY = playerY + playerVelY;
								break;
							default:
								break;
						}
						g.drawImage(playerImages[playerFrame], playerX, playerY,  20);
					}
					else if (fellOff)
					{
						if (SoundPlayer.isPlaying(0))
						{SoundPlayer.stop(0);}
						g.drawImage(bounceImage, playerX, playerY, 20);
						bounceFrame = bounceFrame + 1;

						// Only the even counts 2 through 12 match a star branch, each at its own
						// offset. On odd counts only the bounce image is drawn.
						if ((bounceFrame == 0) && (bounceFrame < 2))
						{g.drawImage(bounceImage, playerX, playerY,  20);}
						else if ((bounceFrame == 2) && (bounceFrame < 4))
						{g.drawImage(star1Image, playerX + 13, playerY + 1,  20);}
						else if ((bounceFrame == 4) && (bounceFrame < 6))
						{g.drawImage(star1Image, playerX + 14, playerY,  20);}
						else if ((bounceFrame == 6) && (bounceFrame < 8))
						{g.drawImage(star1Image, playerX + 15, playerY - 1,  20);}
						else if ((bounceFrame == 8) && (bounceFrame < 10))
						{g.drawImage(star2Image, playerX + 21, playerY - 4,  20);}
						else if ((bounceFrame == 10) && (bounceFrame < 12))
						{g.drawImage(star1Image, playerX + 22, playerY - 3,  20);}
						else if ((bounceFrame == 12) && (bounceFrame < 14))
						{g.drawImage(star2Image, playerX + 23, playerY - 2,  20);}
						else if (bounceFrame >= 14)
						{
							// At 14 the player respawns at a random x from 0 to 149 and playerY
							// 50, loses one life, and drops again under resetFlag.
							bounceFrame = 0;
							resetFlag = true;
							playerX = Math.abs(rand.nextInt()) % 150;
							playerY = 50;
							playerVelX = 0;
							playerVelY = 0;
							lives = lives - 1;
							fellOff = false;
						}
					}

					// On every level except 8, all active, uncollected gifts are drawn and tested.
					// Level 8 takes the else branch once per frame, when i is 0.
					for (int i = 0; i < giftXs.length; i++)
					{
						if (GameResources.currentLevel!=8)
						{
							if (giftActive[i] && !giftCollected[i])
							{
								g.drawImage(giftImages[giftTypes[i]], giftXs[i] + scrollOffset, giftYs[i], 20);

								// The whole 25x26 player box is tested against the gift image's
								// own size. Catches are ignored while resetFlag is set.
								if (hitTest(playerX, playerY, 25, 26, giftXs[i] + scrollOffset, giftYs[i], giftImages[giftTypes[i]].getWidth(),
											giftImages[giftTypes[i]].getHeight())
										&& !resetFlag)
								{
									giftActive[i] = false;
									giftCollected[i] = true;
									giftsLeft = giftsLeft - 1;
									GameResources.score += 20;
									// randomInt(3, 0) gives 0, 1 or 2. Only 1 spawns a falling
									// item, so from level 2 on about one catch in three drops one.
									// spawnX is a world x from 0 to 159.
									if (GameResources.currentLevel > 1)
									{spawnFlag = randomInt(3, 0);}
									spawnX = Math.abs(rand.nextInt()) % 160;
								}
							}

							if (giftCollected[i])
							{
								// The burst shows effect images 0..6 for two frames each, 14
								// frames in all, then clears giftCollected. Every collected gift
								// in the same frame advances this one shared counter.
								effectFrame = effectFrame + 1;

								if (effectFrame < 2)
								{g.drawImage(effectImages[0], giftXs[i] + scrollOffset, giftYs[i],  20);}
								else if (effectFrame < 4)
								{g.drawImage(effectImages[1], giftXs[i] + scrollOffset, giftYs[i],  20);}
								else if (effectFrame < 6)
								{g.drawImage(effectImages[2], giftXs[i] + scrollOffset, giftYs[i],  20);}
								else if (effectFrame < 8)
								{g.drawImage(effectImages[3], giftXs[i] + scrollOffset, giftYs[i],  20);}
								else if (effectFrame < 10)
								{g.drawImage(effectImages[4], giftXs[i] + scrollOffset, giftYs[i],  20);}
								else if (effectFrame < 12)
								{g.drawImage(effectImages[5], giftXs[i] + scrollOffset, giftYs[i],  20);}
								else if (effectFrame < 14)
								{g.drawImage(effectImages[6], giftXs[i] + scrollOffset, giftYs[i],  20);}


								if (effectFrame >= 14)
								{
									effectFrame = 0;
									giftCollected[i] = false;
								}
							}
						}
						else if (i == 0)
						{
							// Level 8 shows one gift at a time at a random index, once a frame. The
							// next is picked when the caught one's burst ends. The do-while tries up
							// to 12 picks for an index not yet taken, then accepts the last pick.
							if (!bonusPicked)
							{
								int numTries = 0;

								do
								{
									numTries++;
									bonusIndex  = randomInt(12,0);
								}
								while (giftActive[bonusIndex] == true && numTries <= 11);

								bonusPicked = true;
							}
							giftActive[bonusIndex] = true;
							if (giftActive[bonusIndex] && !giftCollected[bonusIndex])
							{
								g.drawImage(giftImages[giftTypes[bonusIndex]], giftXs[bonusIndex] + scrollOffset, giftYs[bonusIndex],  20);

								if (hitTest(playerX, playerY, 25, 26, giftXs[bonusIndex] + scrollOffset, giftYs[bonusIndex], giftImages[giftTypes[bonusIndex]].getWidth(),
											giftImages[giftTypes[bonusIndex]].getHeight())
										&& !resetFlag)
								{
									giftCollected[bonusIndex] = true;
									giftsLeft = giftsLeft - 1;
									GameResources.score += 20;
									spawnFlag = randomInt(3, 0);
									spawnX = Math.abs(rand.nextInt()) % 160;
								}
							}

							if (giftCollected[bonusIndex])
							{
								effectFrame = effectFrame + 1;

								if (effectFrame < 2)
								{g.drawImage(effectImages[0], giftXs[bonusIndex] + scrollOffset, giftYs[bonusIndex],  20);}
								else if (effectFrame < 4)
								{g.drawImage(effectImages[1], giftXs[bonusIndex] + scrollOffset, giftYs[bonusIndex],  20);}
								else if (effectFrame < 6)
								{g.drawImage(effectImages[2], giftXs[bonusIndex] + scrollOffset, giftYs[bonusIndex],  20);}
								else if (effectFrame < 8)
								{g.drawImage(effectImages[3], giftXs[bonusIndex] + scrollOffset, giftYs[bonusIndex],  20);}
								else if (effectFrame < 10)
								{g.drawImage(effectImages[4], giftXs[bonusIndex] + scrollOffset, giftYs[bonusIndex],  20);}
								else if (effectFrame < 12)
								{g.drawImage(effectImages[5], giftXs[bonusIndex] + scrollOffset, giftYs[bonusIndex],  20);}
								else if (effectFrame < 14)
								{g.drawImage(effectImages[6], giftXs[bonusIndex] + scrollOffset, giftYs[bonusIndex],  20);}


								if (effectFrame >= 14)
								{
									effectFrame = 0;
									giftCollected[bonusIndex] = false;
									bonusPicked = false;
								}
							}
						}
						}



					// When the basket would pass x 58 and the world is scrolled right of its
					// start, the background scrolls right by 6 instead of the basket moving, with
					// bgScroll capped at 0. Otherwise the basket moves 6 left and is clamped to
					// -18.
					if (basketMove == 1) // left
					{
						moveState = 0;
						if ((basketX - 6 < 58) && (bgScroll < 0))
						{
							moveState = 1;
							bgScroll = bgScroll + 6;
							scrollOffset += 6;
							if (bgScroll > 0)
							{
								bgScroll = 0;
							}
						}
						else {
							basketX = basketX - 6;

							if ((basketX - 6) < -18)
							{basketX = -18;}
						}

						// While the key is held, the raised and normal trampoline images alternate
						// every 200 ms, counted from keyTime.
						if (((System.currentTimeMillis() - keyTime) % 400) < 200)
						{
							g.drawImage(trampoline2Image, basketX, basketY - 1, 20);
							g.drawImage(shadowImage1, basketX + 11, basketY - 1 + 26, 20);
						}
						else
						{
							g.drawImage(trampoline1Image, basketX, basketY, 20);
							g.drawImage(shadowImage1, basketX + 11, basketY + 26, 20);
						}
					}
					else if (basketMove == 2) // right
					{
						moveState = 0;

						// The world scrolls left while screen area remains to its right. On level
						// 5, 528 + bgScroll stays above 176 until bgScroll reaches -352, which is
						// also the clamp. Without scrolling, the basket moves 6 right and is
						// clamped to 100.
						if ((basketX + 6) > 58 && (176 * levelScreens[GameResources.currentLevel - 1] + bgScroll) > 176)
						{
							 moveState = 2;
							bgScroll = bgScroll - 6;
							scrollOffset -= 6;
							if (bgScroll < -(176 * (levelScreens[GameResources.currentLevel - 1] - 1)))
							{
								bgScroll = -(176 * (levelScreens[GameResources.currentLevel - 1] - 1));
							}
						}
						else {
							basketX = basketX + 6;

							if ((basketX + 6) > 100)
							{basketX = 100;}
						}

						if (((System.currentTimeMillis() - keyTime) % 400) < 200)
						{
							g.drawImage(trampoline2Image, basketX, basketY - 1, 20);
							g.drawImage(shadowImage1, basketX + 11, basketY - 1 + 26, 20);
						}
						else
						{
							g.drawImage(trampoline1Image, basketX, basketY, 20);
							g.drawImage(shadowImage1, basketX + 11, basketY + 26, 20);
						}
					}

					// The idle basket is drawn flat. basketFrame cycles 0..4.
					if (basketMove == 0)
					{

						moveState = 0;
						g.drawImage(trampoline1Image, basketX, basketY, 20);
						g.drawImage(shadowImage1, basketX + 11, basketY + 26, 20);

						basketFrame = basketFrame + 1;

						if (basketFrame == 5)
						{
							basketFrame = 0;
						}
					}

					// The bounce image appears for the single frame after contact, because the
					// flag is cleared right after drawing.
					if (hitFlag)
					{
						g.drawImage(trampoline3Image, basketX + 25, basketY + 19, 20); //hit animation
						g.drawImage(shadowImage2, basketX + 25 + 11, basketY + 19 + 26, 20);
						hitFlag = false;
					}

					// The panel slides from y -18 down one pixel per frame for 19 frames to y 1,
					// stays there until frame 40, and rises one pixel per frame over frames
					// 41..70. At frame 71 it restarts from -18.
					if (animating)
					{
						panelFrame = panelFrame + 1;

						if (panelFrame <= 19)
						{panelY = panelY + 1;}
						else if ((panelFrame > 40) && panelFrame <= 70)
						{panelY = panelY - 1;}
						else if (panelFrame > 70)
						{
							panelFrame = 0;
							panelY = -18;
						}
					}

					if (spawnFlag == 1)
					{
						fallingItems.addElement(new FallingItem(this,spawnX, 50));
						spawnFlag = 0;
					}

					for (int i = 0; i < fallingItems.size(); i++)
					{
						fallingItem = (FallingItem)fallingItems.elementAt(i);
						// An item is caught against the full 60-pixel width of the trampoline.
						// Setting itemY to 198 makes the next loop remove it.
						if (hitTest(fallingItem.itemX + scrollOffset, fallingItem.itemY, 15, 18, basketX + 19, basketY + 13, 20 * 3, 28))
						{
							if (SoundPlayer.isPlaying(0))
							{SoundPlayer.stop(0);}
							SoundPlayer.play(2);
							GameResources.score += 100;
							fallingItem.itemY = 198;
							catchCount++;
						}
					}


					for (int i = 0; i < fallingItems.size(); i++)
					{
						fallingItem = (FallingItem)fallingItems.elementAt(i);
						// Items fall 4 pixels per frame on levels 1 and 2 and 5 pixels per frame
						// from level 3. When an item is removed, i is stepped back so the element
						// shifted into its slot is not skipped.
						if (fallingItem.itemY < 188)
						{
							if (GameResources.currentLevel < 3)
							{
								fallingItem.itemY = fallingItem.itemY + 4;
							}
							else {
								fallingItem.itemY = fallingItem.itemY + 5;
							}

							g.drawImage(bonusIcon, fallingItem.itemX + scrollOffset, fallingItem.itemY,  6);
						}
						else
						{
							fallingItems.removeElementAt(i);
							i--;
						}
					}

					// Checked against whole elapsed seconds, so the heart starts in the second
					// equal to dropTime. loadLevel sets dropTime to 25..34 on levels 5 to 8.
					if (dropTime == elapsedSeconds && !bonusActive)
					{
						bonusActive = true;
						bonusX = Math.abs(rand.nextInt()) % 160;
					}

					// A caught heart adds one life. The heart falls 4 pixels per frame on levels 5
					// and 6 and 5 pixels per frame from level 7. Once bonusY passes 188, the else
					// branch keeps it inactive.
					if (bonusActive && bonusY < 188)
					{
						if (hitTest(bonusX + scrollOffset, bonusY, 13, 12, basketX + 19, basketY + 13, 20 * 3, 28))
						{
							lives++;
							SoundPlayer.play(2);
							bonusActive = false;
						}
						if (GameResources.currentLevel > 4 && GameResources.currentLevel < 7)
						{
							bonusY = bonusY + 4;
						}
						else if (GameResources.currentLevel >= 7)
						{
							bonusY = bonusY + 5;
						}

						g.drawImage(heartImage, bonusX + scrollOffset, bonusY, 6);
					}
					else
					{
						bonusActive = false;
					}

					// Panel


					g.setColor(0, 0, 0);
					// The panel sits at the animated panelY and shows gifts left, seconds
					// remaining and lives.
					g.setFont(GameResources.smallFont);
					g.drawImage(scorePanel, 5, panelY, 20);
					g.drawImage(giftImages[4], 2, panelY + 3,  20); //g_5.png
					g.drawImage(giftImages[4], 157, panelY + 3,  20);
					g.drawImage(giftImages[0], 65, panelY + 3,  20);
					g.drawString("" + giftsLeft, 85, panelY + 3,  20);
					g.drawImage(timeImage, 100, panelY + 1,  20);
					// Seconds remaining are the level's levelTimes entry minus elapsedSeconds, so
					// level 1 counts down from 20.
					g.drawString("" + (levelTimes[GameResources.currentLevel] - elapsedSeconds), 128, panelY + 4,  20);
					g.drawImage(heartImage, 30, panelY + 3,  20);
					g.drawString("" + lives, 48, panelY + 3,  20);

					// End checks run in order: no lives, then time up, then all gifts collected.
					// Each one sets flags that paint reads on the next frame.
					if (lives <= 0)
					{
						showingInfo = true;
						lost = true;

					}
					// When time runs out on a bonus level (3 or 6), the game moves on with 100
					// extra points and unlocks the next level. On any other level the time limit
					// makes the level lost.
					if (elapsedSeconds >= levelTimes[GameResources.currentLevel])
					{
						if (lives > 0 && GameResources.currentLevel != 3&& GameResources.currentLevel != 6)
						{
							lost = true;
						}

						if (GameResources.currentLevel == 3||GameResources.currentLevel ==6)
						{
							showingInfo = true;
							needsInit = true;
							GameResources.score += 100;
							GameResources.currentLevel++;

							if (GameResources.unlockedLevel <= GameResources.currentLevel)
							{
								GameResources.unlockedLevel = GameResources.currentLevel;
							}
						}
						else
						{
							showingInfo = true;
							lost = true;
						}
					}

					// Collecting every gift adds 100 points and advances the level. After level 8
					// it sets won and sends the next game back to level 1.
					if (giftsLeft == 0)
					{
						showingInfo = true;
						needsInit = true;
						GameResources.score += 100;

						if (GameResources.currentLevel < 8)
						{
							GameResources.currentLevel++;
							if (GameResources.unlockedLevel <= GameResources.currentLevel)
							{
								GameResources.unlockedLevel = GameResources.currentLevel;
							}
						}
						else if (GameResources.currentLevel == 8)
						{
							showingInfo = true;
							won = true;
							GameResources.currentLevel=1;
						}
					}
				}
				else if (GameResources.paused)
				{
					// While paused, only a banner is drawn over the last frame. The clock and
					// movement do not advance.
					g.setColor(0, 0, 0);
					g.fillRect(0, 94, 176, 20);
					g.setFont(GameResources.smallFont);
					g.setColor(255, 255, 255);
					g.drawString( "PAUSED", 88, 94 + 5, 17);
				}
			}
		}
		
			// The clip is reset wide enough to include the 32-pixel margin before the overlay is
			// drawn at the untranslated origin.
			g.setClip(-32, 0, 400, 400);
			g.drawImage(SantaGameScreen.unitImage, -32, 0, 20);
	}

	/**
	 * Maps key codes to actions. Each negative code is paired with a numeric key code (50, 52, 53,
	 * 54 and 56 are the '2', '4', '5', '6' and '8' keys), and a case only acts when the matching
	 * screen flag is set.
	 */
	public final void keyAction(int keyCode)
	{
		switch (keyCode)
			{
				// Code -8 is ignored.
				case -8:
				{return;}

				case -1:
				case 50:
				{
					// Moves the level-select arrow up, never below level 1.
					if (levelSelect && GameResources.currentLevel > 1)
					{
						GameResources.currentLevel--;
					}
					break;
				}

				case -2:
				case 56:
				{
					// Moves the arrow down, never past the highest unlocked level.
					if (levelSelect && GameResources.currentLevel < GameResources.unlockedLevel)
					{
						GameResources.currentLevel++;
					}

					break;
				}

				case -3:
				case 52:
				{
					// Starts moving the basket. keyTime starts the timer for the flicker, and
					// keyReleased or pointerReleased stops the basket.
					if (playing && !GameResources.paused)
					{
						basketMove = 1;
						keyTime = System.currentTimeMillis();
					}

					break;
				}

				case -4:
				case 54:
				{
					if (playing && !GameResources.paused)
					{
						basketMove = 2;
						keyTime = System.currentTimeMillis();
					}

					break;
				}

				case 53: //Middle
				case -5:
				{
					// Choosing a level starts a new game. Clearing playing makes paint run the
					// loading sequence after the intro screen.
					if (levelSelect)
					{
						playing = false;
						levelSelect = false;
						showingInfo = true;
						needsInit = true;
						resetGame();
					}
					else if (showingInfo)
					{
						// Leaving the intro or summary starts the level. loadLevel runs only when
						// needsInit is set, and playing keeps its value, so after a won level the
						// images already loaded are reused.
						if(!lost&&!won)
						{
							if (needsInit)
							{

								if (GameResources.unlockedLevel <= GameResources.currentLevel)
								{
									GameResources.unlockedLevel = GameResources.currentLevel;
								}
								loadLevel();
							}

							showingInfo = false;

							needsInit = false;

							// After the first intro, later info screens show the level summary
							// instead.
							if (firstVisit)
							{
								firstVisit = false;
								wrappedText = null;
							}
						}
						else if(lost)
						{
							// A lost level drops every level image, so the next start runs the
							// full loading sequence again.
							introBackground=null;
							heartImage=null;
							timeImage=null;
							bonusIcon=null;
							scorePanel=null;
							trampoline1Image=null;
							trampoline2Image=null;
							trampoline3Image=null;
							shadowImage1=null;
							shadowImage2=null;
							bounceImage=null;
							star1Image=null;
							star2Image=null;

							playerFrame=0;
							while (playerFrame < 3) {
								playerImages[playerFrame]=null;
								playerFrame++;
							}

							for (int j = 0; j < 6; j++) {
								giftImages[j]=null;
							}

							for (int j = 0; j < 7; j++) {
								effectImages[j]=null;
							}

							// With lives left, the player returns to level select. Otherwise the
							// game is over and control passes to SantaGameScreen.
							if(lives>0)
							{levelSelect=true;}
							else
							{
								lost=false;
								showingInfo = false;
								needsInit = false;
								GameResources.activeScreen=0;
								// The final score is compared with highScores[4], and a different
								// SantaGameScreen state is chosen when it reaches that entry.
								if(GameResources.score >=ScoreStore.highScores[4])
								{
									SantaGameScreen.nameEntryMode=0;
									SantaGameScreen.screenState=5;
								}
								else
								{SantaGameScreen.screenState=2;
									GameResources.gameState=0;}

								SoundPlayer.stop(1);
							}

						}
						else if(won)
						{
							// After the win screen, control passes to SantaGameScreen the same way
							// as after a game over.
							won = false;
							showingInfo = false;

							needsInit = false;
							GameResources.activeScreen=0;
							if(GameResources.score >=ScoreStore.highScores[4])
							{
								SantaGameScreen.nameEntryMode=0;
								SantaGameScreen.screenState=5;
							}
							else
							{SantaGameScreen.screenState=2;
								GameResources.gameState=0;
							}
							SoundPlayer.stop(1);
						}
					}

					break;
				}

				case -6://Left Softkey
				{
					// Pauses and hands control to the SantaGameScreen menu. pauseStart is kept
					// from the first pause if the game is already paused.
					if (!levelSelect)
					{
						if (!GameResources.paused)
						{
							pauseStart = System.currentTimeMillis();
						}


						wrappedText=null;
						GameResources.paused = true;
						SantaGameScreen.screenState=3;
						SantaGameScreen.subMenuState=0;
						GameResources.activeScreen=0;
						SantaGameScreen.menuIndex=0;
					}

					break;
				}


				case -7://Right Softkey
				{
					if (levelSelect)
					{
						SantaGameScreen.screenState = 2;
						SantaGameScreen.subMenuState=0;
						SantaGameScreen.menuIndex=0;
						GameResources.activeScreen=0;
					}
					else if (!levelSelect && playing)
					{
						// Toggles the pause. On resume, startTime is moved forward by the paused
						// time: a 5000 ms pause adds 5000 to startTime, so elapsedSeconds does not
						// change.
						GameResources.paused = !GameResources.paused;

						if (GameResources.paused)
						{pauseStart = System.currentTimeMillis();}
						else
						{startTime += System.currentTimeMillis() - pauseStart;}
					}

					break;
				}
			}
	}

	// touch areas trigger the same actions as the matching keys
	public final void pointerPressed(int x,  int y)
	{
		// Touch regions use raw coordinates without the 32-pixel shift, and the first matching
		// region wins. A press at (100, 260) misses both 81..158 bands and matches the 85..154 by
		// 245..283 box, so it sends -5.
		if (x > 48 && x < 85 && y > 228 && y < 300)
		{
			keyAction(-3);
		}
		else if (x > 152 && x < 189 && y > 228 && y < 300)
		{
			keyAction(-4);
		}
		else if (x > 81 && x < 158 && y > 213 && y < 246)
		{
			keyAction(-1);
		}
		else if (x > 81 && x < 158 && y > 283 && y < 316)
		{
			keyAction(-2);
		}
		else if (x > 0 && x < 42 && y > 186 && y < 241)
		{
			keyAction(-6);
		}
		else if (x > 198 && x < 240 && y > 186 && y < 241)
		{
			keyAction(-7);
		}
		else if (x > 85 && x < 154 && y > 245 && y < 283)
		{
			keyAction(-5);
		}
		else if (x > 0 && x < 25 && y > 161 && y < 345)
		{
			keyAction(-6);
		}
		else if (x > 0 && x < 25 && y > 34 && y < 59)
		{
			keyAction(-1);
		}
		else if (x > 0 && x < 25 && y > 99 && y < 124)
		{
			keyAction(-3);
		}
		else if (x > 0 && x < 25 && y > 131 && y < 156)
		{
			keyAction(-5);
		}
		else if (x > 213 && x < 240 && y > 2 && y < 25)
		{
			keyAction(-4);
		}
		else if (x > 213 && x < 240 && y > 64 && y < 87)
		{
			keyAction(-2);
		}
		else if (x > 213 && x < 240 && y > 161 && y < 184)
		{
			keyAction(-7);
		}
	}

	/**
	 * Releasing either move key stops the basket and clears keyTime, but only during unpaused
	 * play.
	 */
	public final void keyReleased(int keyCode)
	{
		switch (keyCode)
			{
				case -3:
				case 52:
				{
					if (playing && !GameResources.paused)
					{
						basketMove = 0;
						keyTime = 0;
					}

					break;
				}

				case -4:
				case 54:
				{
					if (playing && !GameResources.paused)
					{
						basketMove = 0;
						keyTime = 0;
					}

					break;
				}
			}

	}

	public final void pointerReleased(int x,  int y)
	{
		// Any touch release stops the basket, whichever region was pressed.
		if (playing && !GameResources.paused){
			basketMove = 0;
			keyTime = 0;}
	}


	/**
	 * Axis-aligned rectangle test with edges included, so touching rectangles count as hitting.
	 * For example, x1 0 with w1 10 and x2 10 collide because 10 >= 10.
	 */
	public final boolean hitTest(int x1,  int y1,  int w1,  int h1,  int x2,  int y2,  int w2,  int h2)
	{
		boolean collision = false;

		if (  ( (x1 + w1) >= x2) && (x1 <= (x2 + w2)) && ( (y1 + h1) >= y2) && (y1 <= (y2 + h2)))
		{
			collision = true;
		}

		return collision;
	}

	/**
	 * Returns a value in [min, min+range-1]: abs of (nextInt % range) is below range.
	 * randomInt(10, 25) gives 25..34. A new Random is created on every call, unlike the rand
	 * field.
	 */
	public static final int randomInt(final int range,  final int min)
	{
		return (Math.abs(new Random().nextInt() % range) + min);
	}

	/**
	 * Resets score, result flags, player state and the first-visit intro for a new game. Lives are
	 * set to 3 only when none are left.
	 */
	public final void resetGame()
	{
		GameResources.score = 0;
		lost = false;
		won = false;
		firstVisit = true;
		bonusActive = false;
		fellOff = false;
		collideState = 3;
		resetFlag = true;
		playerX = Math.abs(rand.nextInt()) % 150;
		playerY = 50;
		playerVelX = 0;
		playerVelY = 0;
		bounceFrame = 0;

		if (lives <= 0)
		{
			lives = 3;
		}
	}

	/**
	 * Resets player, basket, scroll, panel, clock and catch count, then fills the gift arrays for
	 * currentLevel. giftsLeft starts at the array length, and play ends the level when it reaches
	 * 0.
	 */
	public final void loadLevel()
	{
		playerX = Math.abs(rand.nextInt()) % 150;
		playerY = 50;
		playerVelX = 0;
		playerVelY = 0;
		playerFrame = 0;
		resetFlag = true;
		basketX = 10;
		basketY = 178;
		bgOffset = 0;
		bgScroll = 0;
		catchCount = 0;
		bonusX = 0;
		bonusY = -18;
		scrollOffset = 0;
		panelY= -18;
		lost = false;
		won = false;
		hitFlag = false;
		startTime = 0;
		elapsedSeconds = 0;
		collideState = 3;

		if (GameResources.currentLevel == 1)
		{
			// Level 1 has one screen, so every gift x is below 176.
			giftTypes = new int[]
					{
						0, 1, 2, 3, 4, 5
			}
			;
			giftXs = new int[]
					{
						18, 40, 66, 98, 105, 154
			}
			;
			giftYs = new int[]
					{
						23, 56, 10, 56, 23, 5
			}
			;
			giftActive = new boolean[]
					{
						true, true, true, true, true, true
			}
			;
			giftCollected = new boolean[]
					{
						false, false, false, false, false, false
			}
			;
			giftsLeft = giftXs.length;
		}

		if (GameResources.currentLevel == 2)
		{
			giftTypes = new int[]
					{
						0, 1, 2, 3, 4, 5, 0, 1, 4, 5
			}
			;
			giftXs = new int[]
					{
						7, 101, 61, 151, 53, 18, 123, 37, 151, 135
			}
			;
			giftYs = new int[]
					{
						53, 47, 2, 66, 45, 9, 2, 86, 31, 86
			}
			;
			giftActive = new boolean[]
					{
						true, true, true, true, true, true, true, true, true, true
			}
			;
			giftCollected = new boolean[]
					{
						false, false, false, false, false, false, false, false, false, false
			}
			;
			giftsLeft = giftXs.length;
		}

		if (GameResources.currentLevel == 3)
		{
			giftTypes = new int[]
					{
						0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5, 0, 1, 2
			}
			;
			giftXs = new int[]
					{
						7, 101, 61, 151, 53, 18, 123, 183, 277, 237, 315, 229, 213, 327, 311
			}
			;
			giftYs = new int[]
					{
						53, 47, 2, 66, 45, 9, 2, 53, 47, 2, 8, 30, 60, 22, 70,
			}
			;
			giftActive = new boolean[]
					{
						true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
			}
			;
			giftCollected = new boolean[]
					{
						false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
			}
			;

			giftsLeft = giftXs.length;
		}

		if (GameResources.currentLevel == 4)
		{
			giftTypes = new int[]
					{
						0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5, 0, 1
			}
			;
			giftXs = new int[]
					{
						28, 32, 93, 110, 163, 212, 226, 292, 329, 120, 5, 280, 321, 305
			}
			;
			giftYs = new int[]
					{
						15, 57, 11, 52, 32, 62, 8, 23, 55, 13, 11, 42, 21, 62
			}
			;
			giftActive = new boolean[]
					{
						true, true, true, true, true, true, true, true, true, true, true, true, true, true
			}
			;
			giftCollected = new boolean[]
					{
						false, false, false, false, false, false, false, false, false, false, false, false, false, false
			}
			;

			giftsLeft = giftXs.length;
		}

		if (GameResources.currentLevel == 5)
		{
			giftTypes = new int[]
					{
						0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5
			}
			;
			giftXs = new int[]
					{
						16,
						26,
						90,
						87,
						141,
						70,
						220,
						200,
						260,
						296,
						321,
						361,
						395,
						409,
						451,
						492,
						500,
						149
			};
			giftYs = new int[]
					{
						12,
						61,
						11,
						45,
						57,
						86,
						15,
						92,
						64,
						18,
						67,
						43,
						95,
						19,
						55,
						23,
						88,
						21
			};
			giftActive = new boolean[]
					{
						true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true
			}
			;
			giftCollected = new boolean[]
					{
						false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false
			}
			;

			giftsLeft = giftXs.length;
			// randomInt(10, 25) gives 25..34, the second at which the heart drops within the
			// 60-second level.
			dropTime = randomInt(10, 25);
		}

		if (GameResources.currentLevel == 6)
		{
			giftTypes = new int[]
					{
						0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5, 0, 1, 2
			}
			;
			giftXs = new int[]
					{
						5, 50, 95, 140, 195, 240, 285, 330, 280, 325, 370, 415, 460, 490, 500
			}
			;
			giftYs = new int[]
					{
						70, 60, 50, 40, 30, 20, 55,5,10,20,30,40,50,60,70
			}
			;

			giftActive = new boolean[]
					{
						true, true, true, true, true, true, true, true, true, true, true, true, true, true, true
			}
			;

			giftCollected = new boolean[]
					{
						false, false, false, false, false, false, false, false, false, false, false, false, false, false, false
			}
			;

			giftsLeft = giftXs.length;
			dropTime = randomInt(10, 25);
		}
		
		if (GameResources.currentLevel == 7)
		{
			giftTypes = new int[]
					{
						0, 0, 0, 0, 5, 5, 5, 5, 4, 4, 4, 3, 3, 3, 2, 2, 1, 1, 1, 1
			}
			;
			giftXs = new int[]
					{
						129,
						162,
						506,
						295,
						150,
						340,
						176,
						272,
						449,
						440,
						192,
						120,
						352,
						404,
						300,
						232,
						484,
						397,
						310,
						225,
			}
			;
			giftYs = new int[]
					{
						20,
						96,
						78,
						31,
						58,
						8,
						12,
						60,
						8,
						64,
						59,
						60,
						69,
						12,
						80,
						84,
						24,
						109,
						58,
						8,
						
			}
			;
			giftActive = new boolean[]
					{
						true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true
			}
			;

			giftCollected = new boolean[]
					{
						false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false
			}
			;
			giftsLeft = giftXs.length;
			dropTime = randomInt(10, 25);
		}
		
		if (GameResources.currentLevel == 8)
		{
			giftTypes = new int[]
					{
						0, 0, 0, 1, 1, 1, 2, 3, 3, 4, 4, 5
			}
			;
			giftXs = new int[]
					{
						129,
						162,
						506,
						295,
						340,
						176,
						272,
						249,
						404,
						232,
						397,
						225
			}
			;
			giftYs = new int[]
					{
						8,
						96,
						78,
						31,
						8,
						12,
						60,
						8,
						12,
						84,
						109,
						8
			}
			;
			// All level 8 gifts start inactive. The level 8 branch in paint activates them one at
			// a time through bonusIndex.
			giftActive = new boolean[]
					{
						false, false, false, false, false, false, false, false, false, false, false, false
			}
			;

			giftCollected = new boolean[]
					{
						false, false, false, false, false, false, false, false, false, false, false, false
			}
			;
			bonusPicked = false;
			giftsLeft = giftXs.length;
			dropTime = randomInt(10, 25);
		}
	}
}
