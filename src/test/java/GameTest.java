/*
 * Drives the running MIDlet with emulated keys, taps and frames, and checks state fields of
 * SantaGameScreen, PlayScreen and GameResources, not pixels. All tests share one MIDlet per class.
 * Each therefore starts from a known point via mainMenu, levelSelect or startLevel, and planted
 * values go in through onEvents on the event thread. Positions, lives and start times are often
 * set directly, so a case such as a bounce zone, a time-out or game over is reached in a frame or
 * two.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Start, the main menu, controls, about, level select, play, level end, losing and pause through
 * the running MIDlet, and the play rules they rest on.
 */
public class GameTest extends MidletTestCase
{
	@Test
	public void startLoadsEverythingAndTheTitleLeadsToTheMainMenu()
	{
		assertNotNull(GameResources.titleFont);
		assertNotNull(GameResources.menuFont);
		assertNotNull(SantaGameScreen.backdrop);
		assertNotNull(GameResources.lockImage);
		mainMenu(0);
		// screenState is forced back to 1 before each way of leaving the title, so the key and the
		// tap at 120,260 are checked one at a time.
		onEvents(() -> SantaGameScreen.screenState = 1);
		key(-5);
		assertEquals(2, SantaGameScreen.screenState);
		onEvents(() -> SantaGameScreen.screenState = 1);
		tap(120, 260);
		assertEquals(2, SantaGameScreen.screenState);
		frames(2);
		assertEquals(0, GameResources.activeScreen);
		assertEquals(0, SantaGameScreen.subMenuState);
	}

	@Test
	public void mainMenuWrapsLightsItsArrowsAndOpensEachEntry()
	{
		mainMenu(0);
		// On entry 0, holding -1 wraps the cursor to the last entry, 7, and upHeld stays set only
		// until the key is released.
		display().keyPressed(-1);
		frames(1);
		assertEquals(7, SantaGameScreen.menuIndex);
		assertTrue(menu.upHeld);
		display().keyReleased(-1);
		frames(1);
		assertFalse(menu.upHeld);
		// Key -2 on entry 7 wraps the cursor back to 0.
		key(-2);
		assertEquals(0, SantaGameScreen.menuIndex);
		// A tap at 120,300 moves the cursor one entry down.
		tap(120, 300);
		assertEquals(1, SantaGameScreen.menuIndex);
		// Entries 1 to 7 each open the sub-page with their own number and stay on the menus; only
		// entry 0 switches the canvas to play.
		for (int entry = 1; entry < 8; entry++)
		{
			mainMenu(entry);
			key(-5);
			assertEquals(entry, SantaGameScreen.subMenuState);
			assertEquals(0, GameResources.activeScreen);
		}
		mainMenu(0);
		key(-5);
		// waitFor is used because the switch to play may take longer than the single frame key
		// allows.
		waitFor(() -> GameResources.activeScreen == 1);
	}

	@Test
	public void controlsPageAndBack()
	{
		mainMenu(2);
		key(-5);
		assertEquals(2, SantaGameScreen.subMenuState);
		key(-7);
		assertEquals(0, SantaGameScreen.subMenuState);
	}

	@Test
	public void aboutPagesUpAndDownThroughThreeCredits()
	{
		mainMenu(6);
		key(-5);
		assertEquals(0, SantaGameScreen.creditsPage);
		// From page 0, three presses stop at page 2, the last; leaving resets creditsPage to 0.
		key(-2);
		key(-2);
		key(-2);
		assertEquals(2, SantaGameScreen.creditsPage);
		key(-1);
		assertEquals(1, SantaGameScreen.creditsPage);
		key(-7);
		assertEquals(0, SantaGameScreen.subMenuState);
		assertEquals(0, SantaGameScreen.creditsPage);
	}

	/** START from the main menu, with levels up to unlocked open and the cursor on level 1. */
	static void levelSelect(int unlocked)
	{
		mainMenu(0);
		key(-5);
		// The unlock and cursor are set only once level select is open, so earlier tests can't
		// leave other values.
		waitFor(() -> GameResources.activeScreen == 1 && PlayScreen.levelSelect);
		onEvents(() -> {
			GameResources.unlockedLevel = unlocked;
			GameResources.currentLevel = 1;
		});
	}

	@Test
	public void startGoesThroughLevelSelectAndTheGoalIntoPlay()
	{
		levelSelect(2);
		// With two levels open, the second -2 stays on level 2.
		key(-2);
		key(-2);
		assertEquals(2, GameResources.currentLevel);
		key(-1);
		assertEquals(1, GameResources.currentLevel);
		// -7 leaves level select for the main menu, screenState 2.
		key(-7);
		assertEquals(0, GameResources.activeScreen);
		assertEquals(2, SantaGameScreen.screenState);

		key(-5);
		waitFor(() -> GameResources.activeScreen == 1);
		// The first -5 shows the level's info page with needsInit set and play not started; the
		// second starts play, and level 1 begins with 6 gifts.
		key(-5);
		assertTrue(PlayScreen.showingInfo && PlayScreen.needsInit && !PlayScreen.playing);
		key(-5);
		waitFor(() -> PlayScreen.playing);
		assertEquals(6, play.giftsLeft);
	}

	@Test
	public void touchDownBoxesMoveTheLevelCursorDown()
	{
		levelSelect(3);
		// Both the tap at 120,300 and the one at 225,75 move the cursor one level down.
		tap(120, 300);
		assertEquals(2, GameResources.currentLevel);
		tap(225, 75);
		assertEquals(3, GameResources.currentLevel);
	}

	@Test
	public void trampolineMovesWithKeysAndTouch()
	{
		startLevel(1);
		// The basket moves only while -4 is held and stays put after release; -3 moves it back
		// left. A press at 170,260 sets basketMove 2 until release clears it.
		display().keyPressed(-4);
		frames(3);
		display().keyReleased(-4);
		frames(1);
		int x = play.basketX;
		assertTrue(x > 10);
		frames(2);
		assertEquals(x, play.basketX);
		display().keyPressed(-3);
		frames(2);
		display().keyReleased(-3);
		frames(1);
		assertTrue(play.basketX < x);
		display().pointerPressed(170, 260);
		frames(1);
		assertEquals(2, play.basketMove);
		display().pointerReleased(170, 260);
		frames(1);
		assertEquals(0, play.basketMove);
	}

	@Test
	public void santaBouncesByTheZoneOfTheTrampolineHit()
	{
		startLevel(1);
		int[] feetX = { 10, 46, 60 };
		for (int zone = 0; zone < 3; zone++)
		{
			// Santa's x is the foot point less 9, so offsets 1, 37 and 51 from basketX land in
			// zones 0, 1 and 2. collideState starts at 3, so its new value is the zone found, and
			// playerVelY must turn negative.
			int offset = feetX[zone] - 9;
			onEvents(() -> {
				play.collideState = 3;
				play.playerVelX = 0;
				play.playerVelY = 0;
				play.playerX = play.basketX + offset;
				play.playerY = play.basketY - 8;
			});
			frames(1);
			assertEquals(zone, play.collideState);
			assertTrue(play.playerVelY < 0);
		}
	}

	/** Places Santa on a gift, still, with the respawn guard off. */
	static void onGift(int i)
	{
		onEvents(() -> {
			play.resetFlag = false;
			play.collideState = 3;
			play.playerVelX = 0;
			play.playerVelY = 0;
			// giftXs are world positions, so adding scrollOffset gives the screen x, the inverse
			// of FallingItem's x - scrollOffset.
			play.playerX = play.giftXs[i] + play.scrollOffset;
			play.playerY = play.giftYs[i];
		});
		frames(1);
	}

	@Test
	public void collectingEveryGiftGivesTheSummaryAndUnlocksTheNextLevel()
	{
		onEvents(() -> GameResources.unlockedLevel = 1);
		startLevel(1);
		onGift(0);
		// Each gift is worth 20; all six give 6 * 20 + 100 = 220, move on to level 2 and unlock
		// it, where play starts with 10 gifts.
		assertEquals(20, GameResources.score);
		assertEquals(5, play.giftsLeft);
		for (int i = 1; i < 6; i++)
		{
			onGift(i);
		}
		assertTrue(PlayScreen.showingInfo && PlayScreen.needsInit && !play.firstVisit);
		assertEquals(6 * 20 + 100, GameResources.score);
		assertEquals(2, GameResources.currentLevel);
		assertEquals(2, GameResources.unlockedLevel);
		key(-5);
		assertFalse(PlayScreen.showingInfo);
		assertEquals(10, play.giftsLeft);
	}

	@Test
	public void caughtFallingBonusScores100AndTheHeartGivesALife()
	{
		startLevel(2);
		int score = GameResources.score, gifts = play.giftsLeft;
		onEvents(() -> {
			// The snapshot reads score, catches and gifts in one event-thread step so they agree;
			// the score must equal the start plus 100 per catch and 20 per gift taken meanwhile.
			play.spawnX = play.basketX + 30;
			play.spawnFlag = 1;
		});
		waitFor(() -> play.catchCount > 0);
		int[] seen = new int[3];
		onEvents(() -> {
			seen[0] = GameResources.score;
			seen[1] = play.catchCount;
			seen[2] = play.giftsLeft;
		});
		assertEquals(score + 100 * seen[1] + 20 * (gifts - seen[2]), seen[0]);

		onEvents(() -> {
			PlayScreen.lives = 2;
			play.bonusActive = true;
			// An item at basketY + 5 on the basket is caught in one frame and raises lives from 2
			// to 3.
			play.bonusX = play.basketX + 30;
			play.bonusY = play.basketY + 5;
		});
		frames(1);
		assertEquals(3, PlayScreen.lives);
	}

	@Test
	public void wideLevelsScrollTheWorldUnderTheTrampoline()
	{
		startLevel(3);
		display().keyPressed(-4);
		// Holding -4 on level 3 scrolls the backdrop to -176; the world offset goes at least as
		// far, while the basket stays at x 100 or less.
		waitFor(() -> play.bgScroll == -176);
		display().keyReleased(-4);
		assertTrue(play.scrollOffset <= -176);
		assertTrue(play.basketX <= 100);
	}

	@Test
	public void fallingOffCostsALife()
	{
		startLevel(1);
		onEvents(() -> {
			PlayScreen.lives = 3;
			// y 185 costs one life, and fellOff is false again once the life is counted.
			play.playerY = 185;
		});
		waitFor(() -> PlayScreen.lives == 2);
		assertFalse(play.fellOff);
	}

	@Test
	public void bonusLevelEndsOnTimeWith100()
	{
		startLevel(3);
		int score = GameResources.score;
		// startTime backdated by 41 s ends level 3 on the next frame as a success: level 4, 100
		// more points, not lost.
		onEvents(() -> PlayScreen.startTime = System.currentTimeMillis() - 41000);
		frames(1);
		assertEquals(4, GameResources.currentLevel);
		assertEquals(score + 100, GameResources.score);
		assertTrue(PlayScreen.showingInfo && !PlayScreen.lost);
		assertTrue(GameResources.unlockedLevel >= 4);
	}

	static int activeGifts()
	{
		// Counts the gifts currently shown.
		int active = 0;
		for (int i = 0; i < play.giftActive.length; i++)
		{
			active += play.giftActive[i] ? 1 : 0;
		}
		return active;
	}

	@Test
	public void levelEightShowsOneGiftAtATimeAndFinishingItWins()
	{
		startLevel(8);
		// Level 8 shows one gift, bonusIndex; catching it leaves 11.
		assertEquals(1, activeGifts());
		int caught = play.bonusIndex;
		onGift(caught);
		assertEquals(11, play.giftsLeft);
		int[] shown = new int[1];
		// Santa is moved to 0,150 and still one gift shows in that same step; a second appears
		// within the wait, with the caught gift not marked collected.
		onEvents(() -> {
			play.playerX = 0;
			play.playerY = 150;
			shown[0] = activeGifts();
		});
		assertEquals(1, shown[0]);
		waitFor(() -> activeGifts() == 2);
		assertFalse(play.giftCollected[caught]);
		assertEquals(11, play.giftsLeft);

		// With giftsLeft at 1 the next catch wins and resets currentLevel to 1; -5 then leaves for
		// the menus at screenState 5.
		onEvents(() -> play.giftsLeft = 1);
		onGift(play.bonusIndex);
		assertTrue(PlayScreen.won);
		assertEquals(1, GameResources.currentLevel);
		key(-5);
		assertEquals(0, GameResources.activeScreen);
		assertEquals(5, SantaGameScreen.screenState);
	}

	@Test
	public void timeOutWithLivesLeftGoesBackToLevelSelect()
	{
		startLevel(1);
		onEvents(() -> {
			PlayScreen.lives = 2;
			// startTime backdated by 21 s on level 1 gives the lost page; -5 goes back to level
			// select with lives still 2.
			PlayScreen.startTime = System.currentTimeMillis() - 21000;
		});
		frames(1);
		assertTrue(PlayScreen.lost && PlayScreen.showingInfo);
		key(-5);
		assertTrue(PlayScreen.levelSelect);
		assertEquals(2, PlayScreen.lives);
	}

	@Test
	public void noLivesLeftIsGameOver()
	{
		startLevel(1);
		// With no lives, -5 on the lost page leaves play for screenState 5 with nameEntryMode 0.
		onEvents(() -> PlayScreen.lives = 0);
		frames(1);
		assertTrue(PlayScreen.lost);
		key(-5);
		assertEquals(0, GameResources.activeScreen);
		assertEquals(5, SantaGameScreen.screenState);
		assertEquals(0, SantaGameScreen.nameEntryMode);
	}

	@Test
	public void pauseStopsTheClockAndThePauseMenuResumesRestartsOrLeaves()
	{
		startLevel(1);
		// -7 toggles pause; 2.5 s paused adds less than 2 to elapsedSeconds, so time paused is not
		// counted.
		key(-7);
		assertTrue(GameResources.paused);
		long elapsed = PlayScreen.elapsedSeconds;
		sleep(2500);
		key(-7);
		frames(1);
		assertFalse(GameResources.paused);
		assertTrue(PlayScreen.elapsedSeconds - elapsed < 2);

		// -6 opens the pause menu as menu state 3; -1 lands on entry 2, and -2 with -5 resumes
		// play unpaused.
		key(-6);
		assertEquals(3, SantaGameScreen.screenState);
		assertEquals(0, GameResources.activeScreen);
		key(-1);
		assertEquals(2, SantaGameScreen.menuIndex);
		key(-2);
		key(-5);
		waitFor(() -> GameResources.activeScreen == 1);
		assertFalse(GameResources.paused);
		// Key 53 and a tap at 12,140 are two more ways back from the pause menu, and each must
		// also keep the 2.5 s out of the clock.
		for (Runnable resume : new Runnable[] { () -> key(53), () -> tap(12, 140) })
		{
			long before = PlayScreen.elapsedSeconds;
			key(-6);
			sleep(2500);
			resume.run();
			waitFor(() -> GameResources.activeScreen == 1);
			frames(1);
			assertTrue(PlayScreen.elapsedSeconds - before < 2);
		}

		// From the pause menu, -2 and -5 lead to level select.
		key(-6);
		key(-2);
		key(-5);
		waitFor(() -> GameResources.activeScreen == 1);
		assertTrue(PlayScreen.levelSelect);

		// From level select, -5, -6, -1 and -5 end at the main menu with no sub-page open.
		key(-5);
		key(-6);
		key(-1);
		key(-5);
		assertEquals(2, SantaGameScreen.screenState);
		assertEquals(0, SantaGameScreen.subMenuState);
	}

	@Test
	public void hitTestEdgesAreInclusive()
	{
		// Rectangles that only touch, at 10,10 or at 20,20 with the roles swapped, count as hits;
		// one pixel apart in x or y does not.
		assertTrue(play.hitTest(0, 0, 10, 10, 10, 10, 5, 5));
		assertFalse(play.hitTest(0, 0, 10, 10, 11, 0, 5, 5));
		assertFalse(play.hitTest(0, 0, 10, 10, 0, 11, 5, 5));
		assertTrue(play.hitTest(20, 20, 5, 5, 10, 10, 10, 10));
	}
}
