/*
 * Draws and drives the loading, title, menu, pause, game-over and high-score name screens,
 * choosing what to show from the static screenState and subMenuState codes. Each render call draws
 * one frame and also advances per-frame counters (introFrame, multiTapFrames, scoreWaitFrames and
 * every snowflake position), so animation speed follows how often render is called. Loading runs
 * in steps inside render: resources in steps 0 to 3, then a progress bar up to step 20, then the
 * title. handleKey, handlePointerPressed and the two release handlers only change the shared
 * fields, so a press shows on the next render. Leaving the menus is signalled by writing
 * GameResources.nextScreen, and PlayScreen timing fields are shifted so paused time is not
 * counted.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Nearly all screen state here is static and only the images, text buffers, highlight flags and
 * counters belong to an instance. A second instance would share the static fields and would refill
 * the static snowflake array with flakes that read its own images.
 */
public final class SantaGameScreen {
    /**
     * One generator supplies every snowflake's start positions, drift choices, fall speeds and
     * respawn positions; the anonymous flakes reach it through the enclosing instance.
     */
    Random random = new Random();
    /**
     * Filled with 100 flakes by the constructor. render loops over exactly 100 entries in every
     * screen, so the array size, the constructor loop and those loop bounds must stay equal.
     */
    static Snowflake[] snowflakes;
    /**
     * Both snow images are loaded in loading step 1, before render first reaches a state that
     * draws flakes. Each flake draws snowImage1 at its first position and snowImage2 at its
     * second.
     */
    public Image snowImage1;
    public Image snowImage2;
    /**
     * The red arrows sit above and below the single visible menu entry, at y 121 and y 166. While
     * upHeld or downHeld is set, a green image is drawn over the matching red one.
     */
    public Image arrowGreenUp;
    public Image arrowRedUp;
    public Image arrowGreenDown;
    public Image arrowRedDown;

    /**
     * Read by the sideways-drifting snowflakes: on draws where it is even they move one pixel
     * down, and on odd draws they only move sideways.
     */
    int frameCounter;
    /**
     * Holds the thread started for the hall-of-fame fetch (argument 0) or for score submission
     * (argument 1). The hall-of-fame screen drops the reference once scoresLoaded is true.
     */
    ScoreFetchThread scoreThread;

    /**
     * Set by an up or down press in the main or pause list and cleared by the matching release
     * handler, so the green arrow shows only while the key or touch is held.
     */
    boolean downHeld;
    boolean upHeld;

    /**
     * Panel behind the single visible menu entry in the main and pause lists; the game-over screen
     * also draws it as its only background.
     */
    Image menuBackground;
    /**
     * Loaded in the constructor rather than during loading because every state from 2 up draws it
     * last, at device x 0, over the whole screen.
     */
    static Image unitImage;
    /**
     * Drawn over the snow on the title screen; loaded in loading step 1, before the title is
     * reached at step 20.
     */
    static Image introImage;
    static Image loadingImage;
    static Image pressJoystickImage;
    /**
     * Full-screen background drawn before the snowflakes on the title and on every main-menu
     * sub-screen, the pause list and the name screen.
     */
    static Image backdrop;

    /**
     * Instruction text in the byte form menuFont uses. It stays null until the instructions screen
     * is first drawn; that first frame encodes it and wraps it into lineStarts.
     */
    byte[] instructionBytes;
    /**
     * Index of the first instruction line on screen. The up and down handlers move it a whole page
     * at a time, so it only holds multiples of linesPerPage starting from 0.
     */
    byte textOffset;
    byte linesPerPage;
    /**
     * Result of wrapLines for the instruction text; its length is used as the number of lines when
     * deciding whether a next page exists.
     */
    public int[] lineStarts;

    /**
     * Frames left in the multi-tap window. Each keypad press sets it to 20, render counts it down
     * by one per frame only while the name is shorter than 8, and setNameLength sets it to 0.
     */
    static int multiTapFrames;
    /**
     * 0 while typing the name, 1 on the submit prompt. Any other value selects the submit result
     * page, which is drawn only when submitPending and submitFailed are both true as well.
     */
    static int nameEntryMode;
    /**
     * Digit of the key that last appended a character. The next press compares against it to
     * decide between appending a new character and cycling the last one; it starts at 0 by
     * default.
     */
    static int lastKeyGroup;
    /**
     * Position, in the last key's character table, of the character now at the end of nameBuffer;
     * the cycle branch steps it forward and wraps it.
     */
    static int charIndex;
    /**
     * Volume percent passed to SoundPlayer.setVolume. The settings handlers move it in steps of 10
     * between 0 and 100; muting leaves it unchanged so unmuting can reapply it.
     */
    static int volume;
    /**
     * Written by the input handlers and by the loading sequence in render. States 0 and 1 are
     * drawn untranslated, all others are shifted 32 pixels right.
     */
    static int screenState;
    /**
     * In the main menu this equals the index of the opened entry in mainMenuItems (0 list, 1
     * instructions, 2 controls, 3 sound, 4 top score, 5 hall of fame, 6 credits, 7 exit prompt),
     * because select copies menuIndex into it. In the pause state only 0 draws anything.
     */
    static int subMenuState;
    /**
     * Highlighted entry, shared by the main list and the pause list. Up and down wrap it at both
     * ends of whichever list is active, so it stays within that list's indices.
     */
    static int menuIndex;
    /**
     * Credits page, kept between 0 and 2 by the page handlers; resetCreditsPage puts it back to 0.
     */
    static int creditsPage;

    /**
     * Name being typed. The key handlers cap it at 8 characters, and confirming copies it into
     * playerName and clears it.
     */
    StringBuffer nameBuffer = new StringBuffer();
    /**
     * Confirmed name that the submit prompt passes to ScoreStore.saveScore, whichever answer is
     * chosen.
     */
    static String playerName;

    /**
     * Hall-of-fame phases: the left softkey sets scoresRequested, render sets scoreThreadStarted
     * when it launches the fetch thread, and the loaded phase starts once scoresLoaded is true,
     * which nothing in this class sets. BACK clears all three so the next visit starts again from
     * the info text.
     */
    static boolean scoresRequested;
    static boolean scoreThreadStarted;
    static boolean scoresLoaded;

    /**
     * These three drive the submit result page of the name screen: it appears only when
     * submitPending and submitFailed are both true, and submitSucceeded then picks the success or
     * the failure message.
     */
    static boolean submitPending;
    static boolean submitFailed;
    static boolean submitSucceeded;

    /**
     * Counts render frames after a hall-of-fame request. It goes 0 to 5 over five frames and the
     * thread starts on the sixth, so "Getting Score ..." is on screen before the fetch begins.
     */
    int scoreWaitFrames;
    /**
     * Pixel spacing applied to menuFont just before the instructions are drawn; 15 is set in the
     * constructor.
     */
    byte lineSpacing;

    /**
     * Drawn on the controls screen one line every 16 pixels from y 40, so the three lines sit at
     * 40, 56 and 72.
     */
    public static final String[] controlsText = new String[] {
        "Controls:",
        "4/LEFT - Move left",
        "6/RIGHT - Move right"
    };
    /**
     * Credits page 0, drawn at y 40 + 16 * index. Its 10 lines end at y 184, just above the BACK
     * label at y 193.
     */
    public static final String[] creditsLines = new String[] {
        "SantasCause:",
        "==============================",
        "Support & Information :",
        "games@studio.example",
        "www.studio.example ",
        "~ Example Studio Ltd. ",
        "==============================",
        "CREDITS :",
        "Game Producer :  ",
        "  Sam Porter "
    };
    /**
     * Credits page 1, with the same layout as page 0; its 8 lines end at y 152.
     */
    public static final String[] creditsRoles = new String[] {
        "Creative Director :",
        "  Lee Carter",
        "Concept :",
        "  Robin Hale",
        "Art Director :",
        "  Dana Fisher",
        "Graphics :",
        "  Chris "
    };
    /**
     * Credits page 2, same layout; the up arrow is the only scroll arrow shown with it.
     */
    public static final String[] teamLines = new String[] {
        "Team Leader :",
        "  Jordan Blake",
        "Programming :",
        "  Taylor Quinn",
        "Testing : ",
        "  Morgan Reed"
    };
    /**
     * Multi-tap tables, one per keypad digit. A first press appends entry 0 and repeated presses
     * within the window step through the rest and wrap. The 0 table has a single entry, so
     * repeating 0 just rewrites the same character.
     */
    public static final char[] zeroChars = new char[] { '0' };
    public static final char[] symbolChars = new char[] { '1', '.', '-' };
    public static final char[] abcChars = new char[] { 'a', 'b', 'c', '2' };
    public static final char[] defChars = new char[] { 'd', 'e', 'f', '3' };
    public static final char[] ghiChars = new char[] { 'g', 'h', 'i', '4' };
    public static final char[] jklChars = new char[] { 'j', 'k', 'l', '5' };
    public static final char[] mnoChars = new char[] { 'm', 'n', 'o', '6' };
    /**
     * The 7 and 9 tables hold five entries, so they need five presses to come back round to their
     * first letter; the 2 to 6 and 8 tables need four, the 1 table three.
     */
    public static final char[] pqrsChars = new char[] { 'p', 'q', 'r', 's', '7' };
    public static final char[] tuvChars = new char[] { 't', 'u', 'v', '8' };
    public static final char[] wxyzChars = new char[] { 'w', 'x', 'y', 'z', '9' };

    /**
     * Loading step, 0 to 20. Steps 0 to 3 each load a batch of resources, and every step widens
     * the progress bar by 10 pixels.
     */
    int introFrame = 0;
    /**
     * 0 for the volume row and 1 for the mute row of the sound settings. Up, down, 2 and 8 move
     * between the rows; only row 0 reacts to left, right, 4 and 6, and only row 1 toggles mute on
     * select.
     */
    int settingsRow = 0;
    /**
     * The order must match the subMenuState numbers used by render and the handlers, because
     * select sets subMenuState to the index of the highlighted entry. Entry 3 is overwritten on
     * every main-list frame with the current sound state.
     */
    public String[] mainMenuItems = new String[] {
        "START",
        "INSTRUCTIONS",
        "CONTROLS",
        "SOUND SETTINGS",
        "TOP SCORE",
        "HALL OF FAME",
        "ABOUT",
        "EXIT"
    };
    /**
     * Indices 0 to 2 are the values select copies into subMenuState in the pause state: 0 resume,
     * 1 new game, 2 back to the main menu.
     */
    public String[] pauseMenuItems = new String[] {
        "RESUME",
        "NEW GAME",
        "MAIN MENU"
    };

    /**
     * Start values: loading screen, main list on its first entry, credits on page 0, full volume
     * and an empty confirmed name. Since these fields are static, they keep their values for the
     * whole run, not per instance.
     */
    static
    {
        snowflakes = new Snowflake[100];
        nameEntryMode = 0;
        charIndex = 0;
        volume = 100;
        screenState = 0;
        subMenuState = 0;
        menuIndex = 0;
        creditsPage = 0;
        playerName = "";
    }

    /**
     * Loads only the loading-screen image and the frame image, then creates the 100 flakes; every
     * other resource is loaded step by step by render in state 0. A failure to load either image
     * is caught silently and leaves that field null.
     */
    public SantaGameScreen() {
        scoreWaitFrames = 0;
        lineSpacing = 15;

        try {
            loadingImage = Image.createImage("/loading.png");
            unitImage = Image.createImage("/unit.png");
        } catch(Exception e) { }

        // Each slot gets its own anonymous Snowflake with random start positions. The flakes read
        // the snow images only inside draw, so they can be created before those images exist.
        for (int i = 0; i < 100; i++) {
            SantaGameScreen.snowflakes[i] = new Snowflake() {
                // Draws since the last direction choice. When it reaches 5 a new direction is
                // drawn and it restarts, so each direction lasts five draws.
                int tick = 0;
                // Each flake draws two images, one at x1, y1 and one at x2, y2. Flakes start above
                // the screen, between 0 and 204 pixels up, and at a horizontal position from 0 to
                // 174. Math.abs of a remainder keeps the values non-negative, because % in Java
                // can return a negative result.
                int y1 = -Math.abs(random.nextInt() % 205);
                int x1 = Math.abs(random.nextInt() % 175);
                int y2 = -Math.abs(random.nextInt() % 205);
                int x2 = Math.abs(random.nextInt() % 175);
                // choice starts at 0, so every flake falls straight down for its first five draws.
                // mode follows choice: 1 for straight down, 2 for drifting right and 3 for
                // drifting left.
                int mode;
                int choice;

                // Draws both images at their current positions and only then moves them, so each
                // move appears on the next call. x stays between 0 and 174, and an image is reset
                // above the screen once its y passes 200.
                void draw(Graphics g) {
                    g.drawImage(snowImage1, x1, y1, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(snowImage2, x2, y2, Graphics.HCENTER | Graphics.VCENTER);
                    
                    // tick counts 0 to 4 over five draws; on the sixth it is 5, choice is
                    // re-rolled to 0, 1 or 2, and tick is reset before the increment at the end
                    // brings it to 1.
                    if(tick >= 5) {
                        choice = Math.abs(random.nextInt() % 3);
                        tick = 0;
                    }
                    if(choice == 0) {
                        mode = 1;
                    } else if(choice == 1){
                        mode = 2;
                    } else if(choice == 2) {
                        mode = 3;
                    }
                    if(mode == 1) { //Snow flake falling only vertical
                        // Straight fall: each image drops 1 to 3 pixels per draw, picked
                        // separately, so the two images of a flake fall at different speeds.
                        y1 += 1 + Math.abs(random.nextInt() % 3);
                        y2 += 1 + Math.abs(random.nextInt() % 3);
                    } else if(mode == 2) { //from left to right
                        // Rightward drift: whichever random branch is taken, y grows by 1 only on
                        // draws where frameCounter is even, so these flakes fall at most one pixel
                        // per draw.
                        if(Math.abs(random.nextInt() % 2) == 0) {
                            if(frameCounter % 2 == 0) {
                                y1 += 1;
                                y2 += 1;
                            }
                        } else {
                            if(frameCounter % 2 == 0) {
                                y1 += 1;
                                y2 += 1;
                            }
                        }
                        // x stops at 174, the right edge of the spawn range, instead of wrapping
                        // to the left.
                        if(x1 < 174) {
                            x1 += 1;
                        }
                        if(x2 < 174) {
                            x2 += 1;
                        }
                    } else if(mode == 3) { // from right to left
                        if(Math.abs(random.nextInt() % 2) == 0) {
                            if(frameCounter % 2 == 0) {
                                y1 += 1;
                                y2 += 1;
                            }
                        } else {
                            if(frameCounter % 2 == 0) {
                                y1 += 1;
                                y2 += 1;
                            }
                        }
                        // Leftward drift stops at x 2; an image spawned at x 0 or 1 simply does
                        // not move left.
                        if(x1 > 2) {
                            x1 -= 1;
                        }
                        if(x2 > 2) {
                            x2 -= 1;
                        }
                    }
                    tick++;

                    // Respawn once an image passes y 200: it goes back to between 0 and 204 pixels
                    // above the top at a new x, so the field keeps streaming. Each image is
                    // checked and respawned on its own.
                    if(y1  >  200) {
                        y1 = -Math.abs(random.nextInt() % 205);
                        x1 = Math.abs(random.nextInt() % 175);
                    }
                    if(y2  >  200) {
                        y2 = -Math.abs(random.nextInt() % 205);
                        x2 = Math.abs(random.nextInt() % 175);
                    }
                }
            };
        }
    }

    /**
     * Draws the frame for the current screenState and also advances state in places: resource
     * loading, the switch to the title and the start of the hall-of-fame thread all happen here
     * rather than in the input handlers.
     */
    public final void render(Graphics g) {
        // 0 = loading, 1 = title, 2 = main menu, 3 = pause menu,
        // 4 = game over, 5 = high score entry

        if(screenState != 0 && screenState != 1)
            g.translate(32, 0);

        // Menus are drawn for a 176 by 208 area, as the state 2 fill shows. States 2 and up are
        // translated 32 pixels right first, which is why the touch rectangles in
        // handlePointerPressed use larger x values than the drawing code.
        switch (screenState)
        {
        // Loading runs one step per frame. A step that throws is printed and skips the introFrame
        // increment, so the same step is retried on the next frame.
        case 0:
            try
            {
                g.drawImage(loadingImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                // Step 0 loads stored scores and prepares sound, before the title first requests
                // music.
                if(introFrame == 0)
                {
                    ScoreStore.load();
                    SoundPlayer.init();
                }
                else if(introFrame == 1)
                {
                    // Step 1 loads the title, menu, arrow and snow images; snowImage1 and
                    // snowImage2 must be ready before state 1 draws the flakes.
                    introImage = Image.createImage("/intro.png");
                    pressJoystickImage = Image.createImage("/pressjoystick.png");

                    menuBackground = Image.createImage("/menu.png");
                    backdrop = Image.createImage("/menu_1.png"); 

                    arrowGreenUp = Image.createImage("/arrow_g.png");
                    arrowRedUp = Image.createImage("/arrow_r.png");
                    arrowGreenDown = Image.createImage("/arrow_g_4f.png");
                    arrowRedDown = Image.createImage("/arrow_r_4f.png");

                    snowImage1 = Image.createImage("/snow1.png");
                    snowImage2 = Image.createImage("/snow2.png");
                }
                else if (introFrame == 2)
                {
                    // Step 2 loads images kept in GameResources, including the scroll arrows the
                    // instructions and credits screens draw and the lock image.
                    GameResources.scrollUpImage = Image.createImage("/au.png");
                    GameResources.scrollDownImage = Image.createImage("/ad.png"); 
                    Image.createImage("/al.png");
                    GameResources.arrowRightImage = Image.createImage("/ar.png");
                    GameResources.lockImage = Image.createImage("/lock.png");
                }
                else if(introFrame == 3)
                {
                    // Step 3 builds the two bitmap fonts from one glyph table: charBytes and
                    // charWidths are parallel, one entry per glyph, and the code below computes
                    // each glyph's height and position in the font image from them.
                    byte[] charBytes       = { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 63, 38, 33, 47, 40, 41, 42, 45, 35, 37, 36, 58, 59, 44, 95, 39, 46, -87, 64, 96, 124 };
                    byte[] charWidths      = { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 5, 5, 5, 5, 4, 5, 5, 1, 3, 4, 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 1, 5, 2, 2, 5, 5, 5, 5, 5, 1, 2, 2, 5, 3, 1, 7, 7, 1, 1 };
                    byte[] charHeights = new byte[charBytes.length];
                    int[] charXPos = new int[charBytes.length];
                    int[] charYPos = new int[charBytes.length];
                    int startIdx = 0;
                    // Last glyph index of each of the four rows in the font image; each row starts
                    // one past the previous row's end, so the rows start at indices 0, 20, 40 and
                    // 62.
                    int[] rangeEnds = { 19, 39, 61, 82 };
                    // Row heads are set by hand. All four get height 8, then the chained
                    // assignment is followed by raising row 2 (index 40) to 10. x is 0 for each
                    // head, and y is 0, 8, 16 and 26, each row's y being the previous y plus its
                    // height (16 + 10 = 26).
                    charHeights[0] = charHeights[20] = charHeights[40] = charHeights[62] = 8;
                    charHeights[40] = 10;
                    charXPos[0] = charXPos[20] = charXPos[40] = charXPos[62] = 0;
                    charYPos[0] = 0;
                    charYPos[20] = 8;
                    charYPos[40] = 16;
                    charYPos[62] = 26;
                    for(int idx = 0; idx < rangeEnds.length; idx++)
                    {
                        // The inner loop starts one past each row head, so the heads keep the
                        // values set above. Every other glyph sits one pixel right of the glyph
                        // before it: with widths of 5, index 1 lands at x 0 + 5 + 1 = 6 and index
                        // 2 at 6 + 5 + 1 = 12.
                        for(int cIdx = startIdx + 1; cIdx <= rangeEnds[idx]; cIdx++)
                        {
                            // The ternary picks the row head: index 0 for the first row, otherwise
                            // one past the previous row's end. Height and y are copied from that
                            // head, so every glyph in a row shares them.
                            charHeights[cIdx] = charHeights[(idx - 1 >= 0) ? (rangeEnds[idx - 1] + 1) : 0];
                            charXPos[cIdx] = charXPos[cIdx - 1] + charWidths[cIdx - 1] + 1;
                            charYPos[cIdx] = charYPos[(idx - 1 >= 0) ? rangeEnds[idx - 1] + 1 : 0];
                        }
                        startIdx = rangeEnds[idx] + 1;
                    }
                    // Both fonts get the same metrics and differ only in their image. menuFont
                    // must exist before any menu or the name screen draws text, and step 3 runs
                    // long before the title switches to the menus.
                    GameResources.titleFont = new BitmapFont("/menufont.png", (byte)12, charBytes, charWidths, charHeights, charXPos, charYPos, (byte)36, (byte)2, 176, 208);
                    GameResources.menuFont = new BitmapFont("/menufont1.png", (byte)12, charBytes, charWidths, charHeights, charXPos, charYPos, (byte)36, (byte)2, 176, 208);
                }

                // Outline of the progress bar, drawn untranslated because state 0 skips the shift:
                // a white box from x 41 to 193 and y 310 to 314, with a black track at y 312
                // inside.
                g.setColor(255, 255, 255);
                g.drawLine(41, 310, 193, 310);
                g.drawLine(41, 310, 41, 314);
                g.drawLine(41, 314, 193, 314);
                g.drawLine(193, 310, 193, 314);

                g.setColor(0, 0, 0);
                g.drawLine(42, 312, 192, 312);

                // The white fill is the same track line clipped to a width of 10 * introFrame from
                // x 32. The track starts at 42, so nothing shows at steps 0 and 1, step 2 shows x
                // 42 to 51, and step 20 clips at x 232, past the track's end at 192.
                g.setColor(255, 255, 255);
                g.setClip(32, 312, 10 * introFrame, 1);
                g.drawLine(42, 312, 192, 312);

                // The check runs after drawing, so step 20 is drawn with a full bar once. Then the
                // loading image is released, the title is entered and its music is started.
                if(introFrame < 20)
                {
                    introFrame++;
                }
                else
                {
                    loadingImage = null;
                    screenState = 1;
                    SoundPlayer.play(1);
                }
            } 
            catch(Exception error)
            {
                System.out.println("intro scene = " + screenState + " Error = " + error);
            }
            break;

        case 1:
            // play(1) is requested on every title frame. The title stays until select, fire or a
            // touch moves to state 2, and each of those stops track 1.
            SoundPlayer.play(1);
            g.drawImage(backdrop, 0, 0, Graphics.LEFT | Graphics.TOP);
            {
                // drawing background snowflakes
                int idx = 0;
                // If any flake throws, the loop ends for this frame and the remaining flakes are
                // not drawn; the next frame starts again from flake 0. Every screen below uses the
                // same guarded loop.
                try
                {
                    for (; idx < 100; idx++)
                        snowflakes[idx].draw(g);
                }
                catch (Exception exc) { }
            }
            // The title image is drawn over the snow, and render returns before the frame image,
            // which is drawn only for states 2 and up.
            g.drawImage(introImage, 0, 0, Graphics.LEFT | Graphics.TOP);

            break;

        // Red fill first, then each sub-screen below draws the backdrop over it and its own
        // content on top.
        case 2:
            g.setColor(212, 12, 0);
            g.fillRect(0, 0, 176, 208);
            switch (subMenuState)
            {
            case 0:
                g.drawImage(backdrop, 0, 0, Graphics.LEFT | Graphics.TOP);
            	{
            		// drawing background snowflakes
            		int idx = 0;
                	try
                	{
                    	for (; idx < 100; idx++)
                        	snowflakes[idx].draw(g);
                	}
                	catch (Exception exc) { }
            	}
                // Main list: only the highlighted entry is shown, inside the panel between the two
                // arrows.
                g.drawImage(menuBackground, 0, 8, Graphics.LEFT | Graphics.TOP);

                g.drawImage(arrowRedUp, 87, 121, Graphics.LEFT | Graphics.TOP);
                g.drawImage(arrowRedDown, 87, 166, Graphics.LEFT | Graphics.TOP);

                // The sound label is rewritten every frame from GameResources.soundOn. Muting
                // keeps volume, so unmuting restores the level it had.
                if(!GameResources.soundOn)
                {
                    mainMenuItems[3] = "SOUND OFF";
                }
                else
                    mainMenuItems[3] = "SOUND ON";

                // drawMenuText prints only mainMenuItems[menuIndex], so the list is browsed one
                // entry at a time with up and down.
                drawMenuText(g, mainMenuItems, 93, 143, menuIndex);
                // A down press lights the lower arrow and an up press the upper one; the flag
                // stays set until the matching release handler clears it.
                if(downHeld) {
                    g.drawImage(arrowGreenUp, 87, 166, Graphics.LEFT | Graphics.TOP);
                }
                if(upHeld) {
                    g.drawImage(arrowGreenDown, 87, 121, Graphics.LEFT | Graphics.TOP);
                }
                break;

            case 1:
                g.setColor(255, 255, 0);
                g.drawImage(backdrop, 0, 0, Graphics.LEFT | Graphics.TOP);
            	{
            		// drawing background snowflakes
            		int idx = 0;
                	try
                	{
                    	for (; idx < 100; idx++)
                        	snowflakes[idx].draw(g);
                	}
                	catch (Exception exc) { }
            	}

                GameResources.menuFont.drawString(g, "INSTRUCTIONS", 88, 10, Graphics.BOTTOM | Graphics.HCENTER, true);
                // The text is encoded and wrapped only once, on the first frame of this screen;
                // the offset and page size are reset at the same time, so later visits resume on
                // the page last shown.
                if(instructionBytes == null)
                {
                    textOffset = 0;
                    linesPerPage = 10;
                    instructionBytes = GameResources.menuFont.encode("Santa Claus is in big trouble this winter! He is running out of time and needs to collect gifts and candies for the children before it's too late. Control the bouncing Santa and help him collect as many gifts as possible!");
                    // Wrapped to 172 pixels; drawn from x 3, the lines end by x 175, inside the
                    // 176-pixel area.
                    lineStarts = GameResources.menuFont.wrapLines(instructionBytes, 172);
                }
                // menuFont is used by every screen in this class, so the spacing is set right
                // before the instruction lines are drawn.
                GameResources.menuFont.setLineSpacing(lineSpacing);
                GameResources.menuFont.drawLines(g, instructionBytes, lineStarts, 3, 36, textOffset, linesPerPage, Graphics.BOTTOM | Graphics.VCENTER, true);
                GameResources.menuFont.drawString(g, "INSTRUCTIONS", 88, 10, Graphics.BOTTOM | Graphics.HCENTER, true);
                GameResources.menuFont.drawString(g, "BACK", 146, 193, Graphics.BOTTOM | Graphics.VCENTER, true);
                // Scroll arrows show where more text exists: up when past the first page, down
                // when another page follows. Example: with 14 lines and 10 per page, offset 0
                // shows only the down arrow and offset 10 only the up arrow, since 10 + 10 is not
                // below 14.
                if(textOffset != 0)
                    g.drawImage(GameResources.scrollUpImage, 88, 189, Graphics.TOP | Graphics.HCENTER);
                if(textOffset + linesPerPage < lineStarts.length)
                    g.drawImage(GameResources.scrollDownImage, 88, 198, Graphics.TOP | Graphics.HCENTER);
                break;

            case 2:
                g.drawImage(backdrop, 0, 0, Graphics.LEFT | Graphics.TOP);
            	{
            		// drawing background snowflakes
            		int idx = 0;
                	try
                	{
                    	for (; idx < 100; idx++)
                        	snowflakes[idx].draw(g);
                	}
                	catch (Exception exc) { }
            	}

                GameResources.menuFont.drawString(g, "CONTROLS", 88, 10, Graphics.BOTTOM | Graphics.HCENTER, true);
                // Each control line is drawn 16 pixels below the last, starting at y 40.
                for(int idx = 0; idx < controlsText.length; idx++)
                    GameResources.menuFont.drawString(g, controlsText[idx], 10, 40 + 16 * idx, Graphics.BOTTOM | Graphics.VCENTER, true);

                GameResources.menuFont.drawString(g, "BACK", 146, 193, Graphics.BOTTOM | Graphics.VCENTER, true);
                break;

            case 3:
                g.setColor(255, 255, 255);
                g.drawImage(backdrop, 0, 0, Graphics.LEFT | Graphics.TOP);
            	{
            		// drawing background snowflakes
            		int idx = 0;
                	try
                	{
                    	for (; idx < 100; idx++)
                        	snowflakes[idx].draw(g);
                	}
                	catch (Exception exc) { }
            	}

                // Ten bars, 12 pixels apart from x 32, each 5 pixels taller than the last with
                // bottoms aligned at y 100. Bar i is filled red when i <= volume / 10, so volume
                // 70 fills bars 1 to 7 and volume 0 fills none; every bar gets a black outline.
                for(int barIdx = 1; barIdx <= 10; barIdx++)
                {
                    if(barIdx <= volume / 10)
                    {
                        g.setColor(255, 0, 0);
                        g.fillRect(20 + barIdx * 12, 100 - barIdx * 5, 10, (barIdx * 5));
                    }
                    g.setColor(0, 0, 0);
                    g.drawRect(20 + barIdx * 12, 100 - barIdx * 5, 10, (barIdx * 5));
                }

                GameResources.menuFont.drawString(g, "Volume (" + volume + "%)", 88, 110, Graphics.BOTTOM | Graphics.HCENTER, true);
                g.setColor(0, 0, 0);
                // A black frame marks the focused row: the bar area for row 0, the mute line for
                // row 1.
                if(settingsRow == 0)
                {
                    g.drawRect(10, 40, 156, 90);
                }
                else if(settingsRow == 1)
                {
                    g.drawRect(10, 140, 156, 30);
                }
                // The label reads "Mute OFF" while sound is on and "Mute ON" while muted,
                // independent of the volume value.
                if(GameResources.soundOn)
                    GameResources.menuFont.drawString(g, "Mute OFF", 88, 150, Graphics.BOTTOM | Graphics.HCENTER, true);
                else
                    GameResources.menuFont.drawString(g, "Mute ON", 88, 150, Graphics.BOTTOM | Graphics.HCENTER, true);
                GameResources.menuFont.drawString(g, "SOUND SETTINGS", 88, 10, Graphics.BOTTOM | Graphics.HCENTER, true);
                GameResources.menuFont.drawString(g, "BACK", 146, 193, Graphics.BOTTOM | Graphics.VCENTER, true);
                break;

            case 4:
                g.drawImage(backdrop, 0, 0, Graphics.LEFT | Graphics.TOP);
            	{
            		// drawing background snowflakes
            		int idx = 0;
                	try
                	{
                    	for (; idx < 100; idx++)
                        	snowflakes[idx].draw(g);
                	}
                	catch (Exception exc) { }
            	}

                // Local scores are drawn by ScoreStore; this screen only adds the title and BACK.
                ScoreStore.drawLocalScores(g);
                GameResources.menuFont.drawString(g, "TOP SCORE", 88, 10, Graphics.BOTTOM | Graphics.HCENTER, true);
                GameResources.menuFont.drawString(g, "BACK", 146, 193, Graphics.BOTTOM | Graphics.VCENTER, true);
                break;

            case 5:
                g.setColor(255, 255, 0);
                g.drawImage(backdrop, 0, 0, Graphics.LEFT | Graphics.TOP);
            	{
            		// drawing background snowflakes
            		int idx = 0;
                	try
                	{
                    	for (; idx < 100; idx++)
                        	snowflakes[idx].draw(g);
                	}
                	catch (Exception exc) { }
            	}

                if(!scoresLoaded)
                {
                    GameResources.menuFont.drawString(g, "HALL OF FAME", 88, 10, Graphics.BOTTOM | Graphics.HCENTER, true);
                    GameResources.menuFont.drawString(g, "CONTINUE", 5, 193, Graphics.BOTTOM | Graphics.VCENTER, true);
                }
                
                // Phase one, nothing requested and nothing loaded: info text stays until the left
                // softkey or its touch area sets scoresRequested.
                if(!scoresRequested && !scoresLoaded)
                {
                    GameResources.menuFont.drawString(g, "List Of Top 10 Players", 10, 55, Graphics.BOTTOM | Graphics.VCENTER, true);
                    GameResources.menuFont.drawString(g, "& Their Score.", 10, 70, Graphics.BOTTOM | Graphics.VCENTER, true);
                    GameResources.menuFont.drawString(g, "May Take Some Time...", 10, 85, Graphics.BOTTOM | Graphics.VCENTER, true);
                    GameResources.menuFont.drawString(g, "(Note:This function is ", 10, 100, Graphics.BOTTOM | Graphics.VCENTER, true);
                    GameResources.menuFont.drawString(g, "available only with ", 10, 115, Graphics.BOTTOM | Graphics.VCENTER, true);
                    GameResources.menuFont.drawString(g, "compatible handsets", 10, 130, Graphics.BOTTOM | Graphics.VCENTER, true);
                    GameResources.menuFont.drawString(g, "&operator networks.) ", 10, 145, Graphics.BOTTOM | Graphics.VCENTER, true);
                }
                else if(scoresRequested && !scoresLoaded)
                {
                    // Phase two, requested but not loaded: the message is drawn for five frames
                    // before the thread starts, and scoreThreadStarted keeps later frames from
                    // starting another thread.
                    GameResources.menuFont.drawString(g, "Getting Score ...", 88, 104, Graphics.BOTTOM | Graphics.HCENTER, true);
                    if(scoreWaitFrames < 5)
                        scoreWaitFrames++;
                    else if(!scoreThreadStarted)
                    {
                        scoreThread = new ScoreFetchThread(0);
                        scoreThread.start();
                        scoreThreadStarted = true;
                    }
                }
                else if(scoresRequested && scoresLoaded)
                {
                    // Phase three, requested and loaded: the fetch thread is released and its
                    // reference dropped on every frame, and the list is drawn by
                    // ScoreStore.drawOnlineScores in black with the system font.
                    ScoreFetchThread.release();
                    scoreThread = null;

                    g.setFont(GameResources.systemFont);
                    g.setColor(0, 0, 0);
                    ScoreStore.drawOnlineScores(g);
                }

                if(!scoresLoaded) 
                    GameResources.menuFont.drawString(g, "HALL OF FAME", 88, 10, Graphics.BOTTOM | Graphics.HCENTER, true);

                GameResources.menuFont.drawString(g, "BACK", 146, 193, Graphics.BOTTOM | Graphics.VCENTER, true);
                break;

            case 6:
                g.setColor(255, 255, 0);
                g.drawImage(backdrop, 0, 0, Graphics.LEFT | Graphics.TOP);
            	{
            		// drawing background snowflakes
            		int idx = 0;
                	try
                	{
                    	for (; idx < 100; idx++)
                        	snowflakes[idx].draw(g);
                	}
                	catch (Exception exc) { }
            	}

                // Page 0 shows only a down arrow, page 1 both arrows stacked at y 183 and 193,
                // page 2 only an up arrow, matching the 0 to 2 range the handlers keep creditsPage
                // in.
                if(creditsPage == 0)
                {
                    for(int cIdx = 0; cIdx < creditsLines.length; cIdx++)
                        GameResources.menuFont.drawString(g, creditsLines[cIdx], 5, 40 + 16 * cIdx, Graphics.BOTTOM | Graphics.VCENTER, true);
                    g.drawImage(GameResources.scrollDownImage, 88, 193, Graphics.TOP | Graphics.HCENTER);
                }
                else if(creditsPage == 1)
                {
                    for(int cIdx = 0; cIdx < creditsRoles.length; cIdx++)
                        GameResources.menuFont.drawString(g, creditsRoles[cIdx], 5, 40 + 16 * cIdx, Graphics.BOTTOM | Graphics.VCENTER, true);
                    g.drawImage(GameResources.scrollUpImage, 88, 183, Graphics.TOP | Graphics.HCENTER);
                    g.drawImage(GameResources.scrollDownImage, 88, 193, Graphics.TOP | Graphics.HCENTER);
                }
                else if(creditsPage == 2)
                {
                    for(int cIdx = 0; cIdx < teamLines.length; cIdx++)
                        GameResources.menuFont.drawString(g, teamLines[cIdx], 5, 40 + 16 * cIdx, Graphics.BOTTOM | Graphics.VCENTER, true);
                    g.drawImage(GameResources.scrollUpImage, 88, 193, Graphics.TOP | Graphics.HCENTER);
                }

                GameResources.menuFont.drawString(g, "CREDITS", 88, 10, Graphics.BOTTOM | Graphics.HCENTER, true);
                GameResources.menuFont.drawString(g, "BACK", 146, 193, Graphics.BOTTOM | Graphics.VCENTER, true);
                break;

            case 7:
                g.drawImage(backdrop, 0, 0, Graphics.LEFT | Graphics.TOP);
            	{
            		// drawing background snowflakes
            		int idx = 0;
                	try
                	{
                    	for (; idx < 100; idx++)
                        	snowflakes[idx].draw(g);
                	}
                	catch (Exception exc) { }
            	}

                // YES is on the left softkey, which sets GameResources.nextScreen to 2; NO is the
                // right softkey, which returns to the list like BACK.
                GameResources.menuFont.drawString(g, "DO YOU WANT TO EXIT ?", 88, 94, Graphics.BOTTOM | Graphics.HCENTER, true);
                GameResources.menuFont.drawString(g, "YES", 2, 206, Graphics.BASELINE | Graphics.VCENTER, true);
                GameResources.menuFont.drawString(g, "NO", 174, 206, Graphics.BASELINE | Graphics.LEFT, true);
                break;
            }
            break;
        // The pause state draws only its list, at subMenuState 0; other sub-states draw nothing
        // here apart from the frame image drawn after the switch.
        case 3:
            switch(subMenuState)
            {
            case 0:
                g.drawImage(backdrop, 0, 0, Graphics.LEFT | Graphics.TOP);
            	{
            		// drawing background snowflakes
            		int idx = 0;
                	try
                	{
                    	for (; idx < 100; idx++)
                        	snowflakes[idx].draw(g);
                	}
                	catch (Exception exc) { }
            	}

                g.drawImage(menuBackground, 0, 8, Graphics.LEFT | Graphics.TOP);
                g.drawImage(arrowRedUp, 87, 121, Graphics.LEFT | Graphics.TOP);
                g.drawImage(arrowRedDown, 87, 166, Graphics.LEFT | Graphics.TOP);
                drawMenuText(g, pauseMenuItems, 93, 143, menuIndex);
                if(downHeld)
                    g.drawImage(arrowGreenUp, 87, 166, Graphics.LEFT | Graphics.TOP);
                if(upHeld)
                    g.drawImage(arrowGreenDown, 87, 121, Graphics.LEFT | Graphics.TOP);
                break;

            default:
                break;
            }

            break;

        case 4:
            // Game over draws only the panel and a centred message, with no backdrop or snow.
            g.drawImage(menuBackground, 0, 8, Graphics.LEFT | Graphics.TOP);
            GameResources.menuFont.drawString(g, "Game Over", 88, 104, Graphics.BOTTOM | Graphics.HCENTER, true);
            break;

        case 5:
            g.drawImage(backdrop, 0, 0, Graphics.LEFT | Graphics.TOP);
            // Name entry has three views chosen by nameEntryMode: 0 typing, 1 submit prompt, and
            // the result page for any other value.
            if(nameEntryMode == 0)
            {
                // multiTapFrames counts down once per rendered frame after each keypad press. While
                // it is above 0, pressing the same key again cycles the last character instead of
                // adding a new one.
                if(nameBuffer.length() < 8 && multiTapFrames > 0)
                    multiTapFrames--;

                // The caret is drawn 2 pixels after the typed text, at x 50 + width + 2, with the
                // width measured by nameFont; the typed text itself starts at x 50 inside the box
                // from x 40 to 140.
                GameResources.menuFont.drawString(g, "|", 50 + GameResources.nameFont.stringWidth(nameBuffer.toString()) + 2, 105, Graphics.BOTTOM | Graphics.VCENTER, true);
                g.drawRect(40, 100, 100, 24);

                GameResources.menuFont.drawString(g, nameBuffer.toString(), 50, 105, Graphics.BOTTOM | Graphics.VCENTER, true);
                GameResources.menuFont.drawString(g, "You have a new high score ...", 2, 30, Graphics.BOTTOM | Graphics.VCENTER, true);
                GameResources.menuFont.drawString(g, "Enter your name", 30, 80, Graphics.BOTTOM | Graphics.VCENTER, true);
                GameResources.menuFont.drawString(g, "OK", 2, 193, Graphics.BOTTOM | Graphics.VCENTER, true);
                GameResources.menuFont.drawString(g, "CANCEL", 126, 193, Graphics.BOTTOM | Graphics.VCENTER, true);
            }
            else if(nameEntryMode == 1)
            {
                // Submit prompt: YES on the left softkey saves through ScoreStore and starts the
                // submit thread; NO on the right softkey saves through ScoreStore only and returns
                // to the main list.
                GameResources.menuFont.drawString(g, "Wanna compete with other", 10, 55, Graphics.BOTTOM | Graphics.VCENTER, true);
                GameResources.menuFont.drawString(g, "gamers ? Submit your", 10, 70, Graphics.BOTTOM | Graphics.VCENTER, true);
                GameResources.menuFont.drawString(g, "score now...", 10, 85, Graphics.BOTTOM | Graphics.VCENTER, true);
                GameResources.menuFont.drawString(g, "(Note:This function is ", 15, 100, Graphics.BOTTOM | Graphics.VCENTER, true);
                GameResources.menuFont.drawString(g, "available only with ", 15, 115, Graphics.BOTTOM | Graphics.VCENTER, true);
                GameResources.menuFont.drawString(g, "compatible handsets", 15, 130, Graphics.BOTTOM | Graphics.VCENTER, true);
                GameResources.menuFont.drawString(g, "&operator networks.) ", 15, 145, Graphics.BOTTOM | Graphics.VCENTER, true);
                GameResources.menuFont.drawString(g, "YES", 2, 193, Graphics.BOTTOM | Graphics.VCENTER, true);
                GameResources.menuFont.drawString(g, "NO", 156, 193, Graphics.BOTTOM | Graphics.VCENTER, true);
            }
            else if(submitPending && submitFailed)
            {
                // Result page: the message follows submitSucceeded, "Try Again" is shown only on
                // failure, and OK on the left softkey returns to the main list.
                if(submitSucceeded)
                    GameResources.menuFont.drawString(g, "Score successfully submitted.", 88, 104, Graphics.BOTTOM | Graphics.HCENTER, true);
                else
                {
                    GameResources.menuFont.drawString(g, "Score not submitted", 88, 104, Graphics.BOTTOM | Graphics.HCENTER, true);
                    GameResources.menuFont.drawString(g, "Try Again", 2, 206, Graphics.BASELINE | Graphics.VCENTER, true);
                }
                GameResources.menuFont.drawString(g, "OK", 0, 192, Graphics.BOTTOM | Graphics.VCENTER, true);
            }
            break;
        }

        // For states 2 and up the clip is opened wide and the frame image is drawn at x -32, which
        // the earlier translate maps back to device x 0. The clip is reset first so the image is
        // not cut by whatever clip the screen left, and it is drawn last so it covers every
        // screen.
        if(screenState != 0)
        {
            if (screenState == 1)
                return;
            else
            {
                g.setClip(-32, 0, 400, 400);
                g.drawImage(unitImage, -32, 0, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Maps a key code to actions for the current screenState and subMenuState. Negative codes are
     * the navigation, fire and soft keys as labelled; 48 to 57 are the character codes of '0' to
     * '9'. Digit keys type on the name screen and act as shortcuts in the menus (2 and 8 as up and
     * down, 4 and 6 as left and right, 5 as select).
     */
    public final void handleKey(int key)
    {
        switch(key)
        {
            // Up moves the highlight with wrap-around: from entry 0 it jumps to the last entry, 7
            // in the main list or 2 in the pause list.
            case -1: // -- up --
            {
            	if(screenState == 2)
                {
                    if(subMenuState == 0)
                    {
                        if(menuIndex > 0)
                            menuIndex--;
                        else
                            menuIndex = mainMenuItems.length - 1;

                        upHeld = true;
                    } /* ************************ */
                    else if(subMenuState == 1)
                    {
                        // Scrolls back one page; textOffset only holds multiples of linesPerPage,
                        // so it stops at 0.
                        if(textOffset > 0)
                        {
                            textOffset -= linesPerPage;
                        }
                    } /* ************************ */
                    else if(subMenuState == 6)
                    {
                        // Pages back through the credits, stopping at page 0.
                        if(creditsPage > 0)
                        {
                            creditsPage--;
                        }
                    } /* ************************ */
                    else if(subMenuState == 3) 
                    {
                        // Moves focus from the mute row back to the volume row; up on the volume
                        // row does nothing.
                        if(settingsRow == 1) 
                        {
                            settingsRow = 0;
                        }
                    } /* ************************ */
                } 
                else if(screenState == 3)
                {
                    if(subMenuState == 0)
                    {
                        if(menuIndex > 0)
                            menuIndex--;
                        else
                            menuIndex = pauseMenuItems.length - 1;

                        upHeld = true;
                    } /* ************************ */
                }
                break;
            }

            case -2: // -- down --
            {
                // Down mirrors up: the highlight wraps from the last entry to entry 0, and the
                // other sub-screens page or move focus forward.
                if(screenState == 2) 
               {
                    if(subMenuState == 0) 
                    {
                        if(menuIndex < mainMenuItems.length - 1)
                            menuIndex++;
                        else
                            menuIndex = 0;

                        downHeld = true;
                    } /* ************************ */
                    else if(subMenuState == 1) 
                    {
                        // A next page opens only if lines remain past the current page, the same
                        // test that shows the down arrow in render.
                        if(textOffset + linesPerPage < lineStarts.length)
                        {
                            textOffset += linesPerPage;
                        }
                    } /* ************************ */
                    else if(subMenuState == 6)
                    {
                        // Pages forward through the credits, stopping at page 2.
                        if(creditsPage < 2)
                        {
                            creditsPage++;
                        }
                    } /* ************************ */
                    else if(subMenuState == 3) 
                    {
                        if(settingsRow == 0) 
                        {
                            settingsRow = 1;
                        }
                    } /* ************************ */
                }
                else if(screenState == 3)
                {
                    if(subMenuState == 0) 
                    {
                        if(menuIndex < pauseMenuItems.length - 1)
                            menuIndex++;
                        else
                            menuIndex = 0;

                        downHeld = true;
                    } /* ************************ */
                }
                break;
            }

            // Outside name entry, 4 works like left on the volume row: it unmutes if muted, then
            // lowers volume by 10, and reaching 0 stops all sound and mutes. Example: at 10 one
            // press gives 0 with soundOn false, and a later right press gives 10 with sound back
            // on.
            case 52: // -- 4 / left --
            {
                if(screenState == 2) 
                {
                    if(subMenuState == 3) 
                    {
                        if(settingsRow == 0) 
                        {
                            // Changing the volume always unmutes first, so the new level is
                            // audible unless it reached 0.
                            if(!GameResources.soundOn)
                                GameResources.soundOn = true;
                            if(volume > 0)
                                volume -= 10;
                            if(volume <= 0)
                            {
                                SoundPlayer.stopAll();
                                GameResources.soundOn = false;
                            }
                            SoundPlayer.setVolume(volume);
                        }
                    } /* ************************ */
                }
                else if(screenState == 5)
                {
                    if(nameEntryMode == 0)
                    {
                        // Multi-tap entry works as follows. A different key, or the same key after
                        // multiTapFrames has run out, appends that key's first character. The same
                        // key within the window cycles the last character through the group and
                        // wraps back to the first. Example: three quick presses of 2 give 'c', and
                        // a fourth gives '2'. Names are capped at 8 characters.
                        if(nameBuffer.length() < 8 && (lastKeyGroup != 4 || lastKeyGroup == 4 && multiTapFrames == 0))
                        {
                            lastKeyGroup = 4;
                            charIndex = 0;
                            nameBuffer.append(ghiChars[charIndex]);
                        }
                        else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                        {
                            // Cycle branch: the same key inside the window, or any keypad key at 8
                            // characters while the window is open. An index at or past the table's
                            // last slot wraps to 0, so it stays in range even when it came from
                            // another key's longer table.
                            if(charIndex < ghiChars.length - 1)
                                charIndex++;
                            else
                                charIndex = 0;

                            nameBuffer.setCharAt(nameBuffer.length() - 1, ghiChars[charIndex]);
                        }
                        // The window restarts at 20 on every press, even when the name is full and
                        // nothing changed. At 8 characters render stops counting it down, so it
                        // stays open and further presses keep cycling the last character until the
                        // name is shortened.
                        multiTapFrames = 20;
                    }
                }
                break;
            }
            // Left on the volume row: same steps as the 4 key, unmute then lower by 10, muting at
            // 0.
            case -3: // -- left --
            {
                if(screenState == 2) 
                {
                    if(subMenuState == 3)
                    {
                        if(settingsRow == 0) 
                        {
                            if(!GameResources.soundOn)
                                GameResources.soundOn = true;
                            if(volume > 0)
                                volume -= 10;
                            if(volume <= 0)
                            {
                                SoundPlayer.stopAll();
                                GameResources.soundOn = false;
                            }
                            SoundPlayer.setVolume(volume);
                        }
                    } /* ************************ */
                }
                break;
            }
            // Raising the volume never mutes: it unmutes first and stops at 100. Example: at 100
            // the press leaves the volume at 100 and only reapplies it.
            case 54: // -- 6 / right --
            {
                if(screenState == 2)
                {
                    if(subMenuState == 3) 
                    {
                        if(settingsRow == 0) 
                        {
                            if(!GameResources.soundOn)
                                GameResources.soundOn = true;
                            if(volume < 100)
                                volume += 10;
                            SoundPlayer.setVolume(volume);
                        }
                    } /* ************************ */
                } 
                else if(screenState == 5)
                {
                    if(nameEntryMode == 0)
                    {
                        if(nameBuffer.length() < 8 && (lastKeyGroup != 6 || lastKeyGroup == 6 && multiTapFrames == 0))
                        {
                            // Append branch: a different key, or the same key once the window has
                            // run out, adds the table's first character and records this key as
                            // lastKeyGroup.
                            lastKeyGroup = 6;
                            charIndex = 0;
                            nameBuffer.append(mnoChars[charIndex]);
                        }
                        else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                        {
                            if(charIndex < mnoChars.length - 1)
                                charIndex++;
                            else
                                charIndex = 0;
                            nameBuffer.setCharAt(nameBuffer.length() - 1, mnoChars[charIndex]);
                        }
                        multiTapFrames = 20;
                    }
                }
                break;
            }
            case -4: // -- right --
            {
                if(screenState == 2) 
                {
                    if(subMenuState == 3)
                    {
                        if(settingsRow == 0) 
                        {
                            if(!GameResources.soundOn) 
                                GameResources.soundOn = true;
                            if(volume < 100) 
                                volume += 10;
                            SoundPlayer.setVolume(volume);
                        }
                    } /* ************************ */
                }
                break;
            }
            // 1 types only on the name screen, cycling through its three symbol entries.
            case 49: // -- 1 --
            {
                if(screenState == 5)
                {
                    if(nameEntryMode == 0) 
                    {
                        if (nameBuffer.length() < 8 && (lastKeyGroup != 1 || lastKeyGroup == 1 && multiTapFrames == 0))
                        {
                            lastKeyGroup = 1;
                            charIndex = 0;
                            nameBuffer.append(symbolChars[charIndex]);
                        }
                        else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0) 
                        {
                            if(charIndex < symbolChars.length - 1)
                                charIndex++;
                            else
                                charIndex = 0;
                            nameBuffer.setCharAt(nameBuffer.length() - 1, symbolChars[charIndex]);
                        }
                        multiTapFrames = 20;
                    }
                }
                break;
            }
            // 7 types only on the name screen; its table has five entries.
            case 55: // -- 7 --
            {
                if(screenState == 5) 
                {
                    if(nameEntryMode == 0) 
                    {
                        if (nameBuffer.length() < 8 && (lastKeyGroup != 7 || lastKeyGroup == 7 && multiTapFrames == 0))
                        {
                            lastKeyGroup = 7;
                            charIndex = 0;
                            nameBuffer.append(pqrsChars[charIndex]);
                        }
                        else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                        {
                            if(charIndex < pqrsChars.length - 1)
                                charIndex++;
                            else
                                charIndex = 0;
                            nameBuffer.setCharAt(nameBuffer.length() - 1, pqrsChars[charIndex]);
                        }
                        multiTapFrames = 20;
                    }
                }
                break;
            }
            // 0 types only on the name screen; with a single entry, cycling rewrites the same
            // character.
            case 48: // -- 0 --
            {
                if(screenState == 5)
                {
                    if(nameEntryMode == 0)
                    {
                        if (nameBuffer.length() < 8 && (lastKeyGroup != 0 || lastKeyGroup == 0 && multiTapFrames == 0))
                        {
                            lastKeyGroup = 0;
                            charIndex = 0;
                            nameBuffer.append(zeroChars[charIndex]);
                        }
                        else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                        {
                            if(charIndex < zeroChars.length - 1)
                                charIndex++;
                            else
                                charIndex = 0;
                            nameBuffer.setCharAt(nameBuffer.length() - 1, zeroChars[charIndex]);
                        }

                        multiTapFrames = 20;
                    }
                }
                break;
            }
            // In the credits and sound settings 2 acts like up; on the name screen it types from
            // the abc table.
            case 50: // -- 2 --
            {
                if(screenState == 2) 
                {
                    if(subMenuState == 0) 
                    {
                    }
                    else if(subMenuState == 6) 
                    {
                        if(creditsPage > 0) 
                        {
                            creditsPage--;
                        }
                    }
                    else if(subMenuState == 3) 
                    {
                        if(settingsRow == 1) 
                        {
                            settingsRow = 0;
                        }
                    }
                } 
                else if(screenState == 3) 
                {
                    if(subMenuState == 0) 
                    {
                    }   
                }
                else if(screenState == 5)
                {
                    if(nameEntryMode == 0)
                    {
                        if(nameBuffer.length() < 8 && (lastKeyGroup != 2 || lastKeyGroup == 2 && multiTapFrames == 0))
                        {
                            lastKeyGroup = 2;
                            charIndex = 0;
                            nameBuffer.append(abcChars[charIndex]);
                        }
                        else if (nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                        {
                            if(charIndex < abcChars.length - 1)
                                charIndex++;
                            else
                                charIndex = 0;
                            nameBuffer.setCharAt(nameBuffer.length() - 1, abcChars[charIndex]);
                        }
                        multiTapFrames = 20;
                    }
                }
                break;
            }
            // 5 is also select: it leaves the title, opens the highlighted main-menu entry,
            // toggles mute on the mute row, or runs the highlighted pause entry; only on the name
            // screen does it type.
            case 53: // -- 5 / select --
            {
                if(screenState == 1) 
                {
                    screenState = 2;
                    SoundPlayer.stop(1);
                }
                else if(screenState == 2)
                {
                    // Mute keeps volume, so unmuting reapplies it; muting stops all sound and sets
                    // the player volume to 0.
                    if(subMenuState == 3 && settingsRow == 1)
                    {
                        GameResources.soundOn = !GameResources.soundOn;
                        if(GameResources.soundOn)
                            SoundPlayer.setVolume(volume);
                        else
                        {
                            SoundPlayer.stopAll();
                            SoundPlayer.setVolume(0);
                        }
                    }
                    else
                    {
                        // Pause bookkeeping: when not paused, pauseStart is set to now so the next
                        // line adds about 0; when paused, the time since pauseStart is added to
                        // startTime. Example: paused at 10000 ms and selected at 13000 ms,
                        // startTime grows by 3000, keeping the pause out of elapsed play time.
                        if(!GameResources.paused)
                            PlayScreen.pauseStart = System.currentTimeMillis();
                        PlayScreen.startTime += System.currentTimeMillis() - PlayScreen.pauseStart;
                        // Opens the highlighted entry. Inside a sub-screen menuIndex is unchanged,
                        // so select there reopens the same screen.
                        subMenuState = menuIndex;
                        GameResources.paused = false;
                        // START hands over through nextScreen 1, requesting level selection only
                        // when gameStatus is 0, the value the name screen writes when it finishes.
                        if(subMenuState == 0)
                        {
                            if(GameResources.gameStatus == 0) 
                                PlayScreen.levelSelect = true;
                            GameResources.paused = false;
                            GameResources.nextScreen = 1;
                        }
                    }
                }
                else if(screenState == 3)
                {
                    // Pause entries map as 0 resume, 1 new game and 2 back to the main menu,
                    // following pauseMenuItems. Resume adds the paused interval to startTime.
                    subMenuState = menuIndex;
                    if(subMenuState == 0)
                    {
                        GameResources.paused = false;
                        GameResources.nextScreen = 1;
                        PlayScreen.startTime += System.currentTimeMillis() - PlayScreen.pauseStart;
                    }
                    else if(subMenuState == 1)
                    {
                        // NEW GAME returns to the game screen with level selection and no time
                        // correction.
                        PlayScreen.levelSelect = true;
                        GameResources.paused = false;
                        GameResources.nextScreen = 1;
                    }
                    else if(subMenuState == 2)
                    {
                        // Back to the main menu: menuIndex is reset so the list opens on START
                        // instead of the entry at the pause index, which for 2 would be CONTROLS.
                        menuIndex = 0;
                        subMenuState = 0;
                        screenState = 2;
                    }
                }
                else if(screenState == 5)
                {
                    if(nameEntryMode == 0)
                    {
                        // 5 types from the jkl table only here; in every other state it is select.
                        if(nameBuffer.length() < 8 && (lastKeyGroup != 5 || lastKeyGroup == 5 && multiTapFrames == 0))
                        {
                            lastKeyGroup = 5;
                            charIndex = 0;
                            nameBuffer.append(jklChars[charIndex]);
                        }
                        else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                        {
                            if(charIndex < jklChars.length - 1)
                                charIndex++;
                            else
                                charIndex = 0;
                            nameBuffer.setCharAt(nameBuffer.length() - 1, jklChars[charIndex]);
                        }
                        multiTapFrames = 20;
                    }
                }
                break;
            }
            // The extra length check means 9 does nothing at 8 characters, while the other digit
            // keys can still cycle the last character there.
            case 57: // -- 9 --
            {
                if(screenState == 5 && nameEntryMode == 0 && nameBuffer.length() < 8)
                {
                    if(nameBuffer.length() < 8 && (lastKeyGroup != 9 || lastKeyGroup == 9 && multiTapFrames == 0))
                    {
                        lastKeyGroup = 9;
                        charIndex = 0;
                        nameBuffer.append(wxyzChars[charIndex]);
                    }
                    else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                    {
                        if(charIndex < wxyzChars.length - 1)
                            charIndex++;
                        else
                            charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, wxyzChars[charIndex]);
                    }
                    multiTapFrames = 20;
                }
                break;
            }
            // The literal '8' is code 56, the same form as the numeric cases. 8 acts as down in
            // the sound settings and credits and types from the tuv table.
            case '8': // -- 8 --
            {
                if(screenState == 2) 
                {
                    if(subMenuState == 0) 
                    {
                    } 
                    else if(subMenuState == 3) 
                    {
                        if(settingsRow == 0) 
                        {
                            settingsRow = 1;
                        }
                    } 
                    else if(subMenuState == 6) 
                    {
                        if(creditsPage < 2) 
                        {
                            creditsPage++;
                        }
                    }
                } 
                else if(screenState == 3)
                {
                    if(subMenuState == 0) 
                    {
                    }
                }
                else if(screenState == 5) // user enters high score name
                {
                    if(nameEntryMode == 0)
                    {
                        if(nameBuffer.length() < 8 && (lastKeyGroup != 8 || lastKeyGroup == 8 && multiTapFrames == 0))
                        {
                            lastKeyGroup = 8;
                            charIndex = 0;
                            nameBuffer.append(tuvChars[charIndex]);
                        }
                        else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                        {
                            if(charIndex < tuvChars.length - 1)
                                charIndex++;
                            else
                                charIndex = 0;
                            nameBuffer.setCharAt(nameBuffer.length() - 1, tuvChars[charIndex]);
                        }
                        multiTapFrames = 20;
                    }
                }
                break;
            }
            // 3 types only on the name screen, from the def table.
            case 51: // -- 3 --
            {
                if(screenState == 5 && nameEntryMode == 0) // user enters high score name
                {
                    if(nameBuffer.length() < 8 && (lastKeyGroup != 3 || lastKeyGroup == 3 && multiTapFrames == 0))
                    {
                        lastKeyGroup = 3;
                        charIndex = 0;
                        nameBuffer.append(defChars[charIndex]);
                    }
                    else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                    {
                        if(charIndex < defChars.length - 1)
                            charIndex++;
                        else
                            charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, defChars[charIndex]);
                    }
                    multiTapFrames = 20;
                }
                break;
            }
            // Fire does the same as 5 outside name entry but never types.
            case -5: // -- fire --
            {
                if(screenState == 1) 
                {
                    screenState = 2;
                    SoundPlayer.stop(1);
                }
                else if(screenState == 2)
                {
                    if(subMenuState == 3 && settingsRow == 1)
                    {
                        GameResources.soundOn = !GameResources.soundOn;
                        if(GameResources.soundOn)
                            SoundPlayer.setVolume(volume);
                        else
                        {
                            SoundPlayer.stopAll();
                            SoundPlayer.setVolume(0);
                        }
                    }
                    else
                    {
                        if(!GameResources.paused)
                            PlayScreen.pauseStart = System.currentTimeMillis();
                        PlayScreen.startTime += System.currentTimeMillis() - PlayScreen.pauseStart;
                        subMenuState = menuIndex;
                        GameResources.paused = false;
                        if(subMenuState == 0)
                        {
                            if(GameResources.gameStatus == 0) 
                                PlayScreen.levelSelect = true;
                            GameResources.paused = false;
                            GameResources.nextScreen = 1;
                        }
                    }
                }
                else if(screenState == 3)
                {
                    subMenuState = menuIndex;
                    if(subMenuState == 0)
                    {
                        GameResources.paused = false;
                        GameResources.nextScreen = 1;
                        PlayScreen.startTime += System.currentTimeMillis() - PlayScreen.pauseStart;
                    }
                    else if(subMenuState == 1)
                    {
                        PlayScreen.levelSelect = true;
                        GameResources.paused = false;
                        GameResources.nextScreen = 1;
                    }
                    else if(subMenuState == 2)
                    {
                        menuIndex = 0;
                        subMenuState = 0;
                        screenState = 2;
                    }
                }
                break;
            }
            // The left softkey is the YES, OK or CONTINUE answer of the screen shown.
            case -6: // -- left softkey --
            {
                if(screenState == 2)
                {
                    if(subMenuState == 5)
                    {
                        // Starts the hall-of-fame fetch; render moves through the wait and thread
                        // start from here.
                        if(!scoresRequested)
                            scoresRequested = true;
                    }
                    else if(subMenuState == 7)
                    {
                        // YES on the exit prompt sets nextScreen to 2; this class does nothing
                        // further with it.
                        GameResources.nextScreen = 2;
                    }
                }
                else if(screenState == 3)
                {
                    if(subMenuState == 7)
                        GameResources.nextScreen = 2;
                }
                else if(screenState == 5)
                {
                    // OK with a name stores it in playerName, clears the buffer and shows the
                    // submit prompt. OK with an empty buffer sets gameStatus to 0 and resets the
                    // credits page but stays on the name screen.
                    if(nameEntryMode == 0)
                    {
                        if(nameBuffer.length() > 0)
                        {
                            playerName = nameBuffer.toString();
                            setNameLength(0);
                            nameEntryMode = 1;
                        }
                        else
                        {
                            GameResources.gameStatus = 0;
                            resetCreditsPage();
                        }
                    }
                    else if(nameEntryMode == 1)
                    {
                        // YES saves through ScoreStore first and then starts ScoreFetchThread with
                        // argument 1. If either call throws, the error is printed and gameStatus
                        // stays as it was.
                        try
                        {
                            ScoreStore.saveScore(playerName, GameResources.gameId);
                            scoreThread = new ScoreFetchThread(1);
                            scoreThread.start();
                            GameResources.gameStatus = 0;
                            resetCreditsPage();
                        }
                        catch(Exception handledException)
                        {
                            System.out.println("Softkey1 error " + handledException);
                        }
                    }
                    else if(submitPending && submitFailed) // result page: OK
                    {
                        // OK on the result page returns to the main list.
                        screenState = 2;
                        subMenuState = 0;
                    }
                }
                break;
            }
            // BACK from a main-menu sub-screen returns to the list, clears the hall-of-fame flags
            // when leaving that screen, and resets the settings row and credits page so the next
            // visit starts fresh.
            case -7: // -- right softkey --
            {
                if(screenState == 2)
                {
                    if(subMenuState == 5)
                    {
                        scoreWaitFrames = 0;
                        scoresLoaded = false;
                        scoreThreadStarted = false;
                        scoresRequested = false;
                    }
                    settingsRow = 0;
                    subMenuState = 0;
                    resetCreditsPage();
                }
                else if(screenState == 5)
                {
                    // On the name screen the right softkey deletes one character, or cancels to
                    // the main list once the name is empty.
                    if(nameEntryMode == 0)
                    {
                        if(nameBuffer.length() > 0)
                            setNameLength(nameBuffer.length() - 1);
                        else
                        {
                            screenState = 2;
                            subMenuState = 0;
                            GameResources.gameStatus = 0;
                            resetCreditsPage();
                        }
                    }
                    else if(nameEntryMode == 1)
                    {
                        // NO on the submit prompt still saves the score through ScoreStore, but
                        // starts no thread before returning to the main list.
                        ScoreStore.saveScore(playerName, GameResources.gameId);
                        screenState = 2;
                        subMenuState = 0;
                        GameResources.gameStatus = 0;
                        resetCreditsPage();
                    }
                }
                break;
            }
            // Deletes the last character while typing a name, also ending the multi-tap window
            // through setNameLength. The credits page is reset on every press, whatever the
            // screen.
            case -8: // -- clear --
            {
                if(screenState == 5 && nameEntryMode == 0 && nameBuffer.length() > 0)
                    setNameLength(nameBuffer.length() - 1);
                resetCreditsPage();
                break;
            }
        }
    }

    /**
     * Touch version of handleKey, taking untranslated coordinates. Rectangles are tested in order
     * with exclusive edges and the first match wins: a press at (83, 230) is inside both the
     * volume-down and the up rectangle and is handled as volume-down.
     */
    public final void handlePointerPressed(int pointerX1, int pointerY1)
    {
        // The title takes a press anywhere in a large central area and returns at once. Without
        // the return, a press at (100, 260) would also fall into the select rectangle below and
        // open a menu entry in the new state.
        if(screenState == 1)
        {
            if(pointerX1 > 20 && pointerX1 < 220 && pointerY1 > 150 && pointerY1 < 320)
            {
                screenState = 2;
                System.out.println("alexxxxxxxx");
                SoundPlayer.stop(1);
                return;
            }
        }

        // Rectangle left of the volume bars: lowers the volume like 4 and left.
        if(pointerX1 > 48 && pointerX1 < 85 && pointerY1 > 228 && pointerY1 < 300)
        {
	        if(screenState == 2) // "main menu" (top level options)
            {
                if(subMenuState == 3) // sound setting
                {
                    if(settingsRow == 0) // volume row
                    {
                        if(!GameResources.soundOn)
                            GameResources.soundOn = true;
                        if(volume > 0)
                            volume -= 10;
                        if(volume <= 0)
                        {
                            SoundPlayer.stopAll();
                            GameResources.soundOn = false;
                        }

                        SoundPlayer.setVolume(volume);
                    }
                }
	        }
        }
        else if(pointerX1 > 152 && pointerX1 < 189 && pointerY1 > 228 && pointerY1 < 300)
        {
            // Rectangle right of the volume bars: raises the volume like 6 and right.
            if(screenState == 2) // "main menu" (top level options)
            {
                if(subMenuState == 3) // sound setting
                {
                    if(settingsRow == 0) // volume row
                    {
                        if(!GameResources.soundOn)
                            GameResources.soundOn = true;
                        if(volume < 100)
                            volume += 10;

                        SoundPlayer.setVolume(volume);
                    }
                }
            }
        }
        else if(pointerX1 > 81 && pointerX1 < 158 && pointerY1 > 213 && pointerY1 < 246)
        {
            // Rectangle over the upper arrow: the up actions of handleKey, including setting
            // upHeld for the list highlight.
            if(screenState == 2) // "main menu" (top level options)
            {
                if(subMenuState == 0) // menu list
                {
                    if(menuIndex > 0)
                        menuIndex--;
                    else
                        menuIndex = mainMenuItems.length - 1;
                    upHeld = true;
                }
                else if(subMenuState == 1) // instructions page
                {
                    if(textOffset > 0) // not on the first page
                    {
                        textOffset -= linesPerPage; // scroll UP
                    }
                }
                else if(subMenuState == 6) // credits page
                {
                    if(creditsPage > 0)
                    {
                        creditsPage--;
                    }
                }
                else if(subMenuState == 3) // sound setting
                {
                    if(settingsRow == 1) // mute row
                    {
                        settingsRow = 0;
                    }
                }
            }
            else if(screenState == 3) // "pause" (top level options) of ingame
            {
                if(subMenuState == 0) // menu list
                {
                    if(menuIndex > 0) // move UP (change highlight)
                        menuIndex--;
                    else
                        menuIndex = pauseMenuItems.length - 1;
                    upHeld = true;
                }
            }
        }
        else if(pointerX1 > 81 && pointerX1 < 158 && pointerY1 > 283 && pointerY1 < 316)
        {
            // Rectangle over the lower arrow: the down actions of handleKey, including setting
            // downHeld.
            if(screenState == 2) // "main menu" (top level options of main screen)
            {
                if(subMenuState == 0) // menu list
                {
                    // move between options (focus highlight)
                    if(menuIndex < mainMenuItems.length - 1)
                        menuIndex++;
                    else
                        menuIndex = 0;
                    downHeld = true;
                }
                else if(subMenuState == 1) // instructions page
                {
                    if(textOffset + linesPerPage < lineStarts.length) // vertical scroll
                    {
                        textOffset += linesPerPage; // start next page
                    }
                }
                else if(subMenuState == 3) // sound settings screen
                {
                    if(settingsRow == 0) // volume row (row index 0)
                    {
                        settingsRow = 1; // move to the mute row
                    }
                }
                else if(subMenuState == 6) // credits screen
                {
                    if(creditsPage < 2) // within 3 credits pages
                    {
                        creditsPage++; // page forward
                    }
                }
            }
            else if(screenState == 3) // "pause" (in-game menu options)
            {
                if(subMenuState == 0) // menu list
                {
                    if(menuIndex < pauseMenuItems.length - 1)
                        menuIndex++;
                    else
                        menuIndex = 0; // wrap to top
                    downHeld = true;
                }
            }
        }
        else if(pointerX1 > 0 && pointerX1 < 42 && pointerY1 > 186 && pointerY1 < 241)
        {
            // Lower-left corner: the left softkey actions of the current screen.
            if(screenState == 2) // "main menu" (top level options)
            {
                if(subMenuState == 5) // hall of fame
                {
                    if(!scoresRequested)
                    {
                        scoresRequested = true;
                    }
                }
                else if(subMenuState == 7) // exit confirmation
                {
                    GameResources.nextScreen = 2; // YES
                }
            }
            else if(screenState == 3) // "pause" (in-game menu options)
            {
                if(subMenuState == 7) // exit confirmation
                {
                    GameResources.nextScreen = 2; // YES
                }
            }
            else if(screenState == 5) // new high score
            {
                if(nameEntryMode == 0) // entering player name
                {
                    if(nameBuffer.length() > 0) // not empty?
                    {
                        playerName = nameBuffer.toString(); // preserve entered string
                        setNameLength(0); // clear scratch buffer
                        nameEntryMode = 1; // ask whether to submit
                    }
                    else
                    {
                        GameResources.gameStatus = 0;
                        resetCreditsPage();
                    }
                }
                else if(nameEntryMode == 1) // submit prompt
                {
                    try
                    {
                        ScoreStore.saveScore(playerName, GameResources.gameId);
                        scoreThread = new ScoreFetchThread(1);
                        scoreThread.start();

                        GameResources.gameStatus = 0;
                        resetCreditsPage();
                    }
                    catch(Exception handledException)
                    {
                        System.out.println("Softkey1 error " + handledException);
                    }
                }
                else if(submitPending && submitFailed) // result page: OK
                {
                    screenState = 2;
                    subMenuState = 0;
                }
            }
        }
        else if(pointerX1 > 198 && pointerX1 < 240 && pointerY1 > 186 && pointerY1 < 241)
        {
            // Lower-right corner: the right softkey actions, BACK in the menus and delete or
            // cancel on the name screen.
            if(screenState == 2) // "main menu" (top level options)
            {
                if(subMenuState == 5) // hall of fame
                {
                    scoresLoaded = false;
                    scoreThreadStarted = false;
                    scoresRequested = false;
                    scoreWaitFrames = 0; // reset hall of fame state
                }
            	settingsRow = 0;
            	subMenuState = 0;
            	resetCreditsPage(); // reset credits page
			}
            else if(screenState == 5) // new high score
            {
                if(nameEntryMode == 0) // entering player name
                {
                    if(nameBuffer.length() > 0) // something entered?
                        setNameLength(nameBuffer.length() - 1); // made shorter
                    else
                    {
                        // empty name, no score
                        screenState = 2; // all the way out
                        subMenuState = 0;
                        GameResources.gameStatus = 0;
                        resetCreditsPage();
                    }
                }
                else if(nameEntryMode == 1) // submit prompt
                {
                    // save the score without submitting
                    ScoreStore.saveScore(playerName, GameResources.gameId);

                    screenState = 2; // move out to main menu
                    subMenuState = 0;
                    GameResources.gameStatus = 0;
                    resetCreditsPage();
                }
            }
        }
        else if(pointerX1 > 85 && pointerX1 < 154 && pointerY1 > 245 && pointerY1 < 283)
        {
            // Rectangle over the visible menu entry, between the two arrows: the select actions of
            // 5 and fire.
            if(screenState == 2) // "main menu" (top level options of main screen)
            {
                if(subMenuState == 3 && settingsRow == 1) // mute row of sound setting
                {
                    GameResources.soundOn = !GameResources.soundOn; // toggle audio
                    if(GameResources.soundOn)
                        SoundPlayer.setVolume(volume); // restore previous loudness
                    else
                    {
                        SoundPlayer.stopAll(); // kill all sounds
                        SoundPlayer.setVolume(0); // audio deactivate
                    }
                }
                else
                {
                    if (!GameResources.paused)
                        PlayScreen.pauseStart = System.currentTimeMillis();
                    PlayScreen.startTime += System.currentTimeMillis() - PlayScreen.pauseStart;

                    subMenuState = menuIndex;
                    GameResources.paused = false;

                    if(subMenuState == 0) // START
                    {
                        if(GameResources.gameStatus == 0)
                        {
                            PlayScreen.levelSelect = true;
                        }
                        GameResources.paused = false;
                        GameResources.nextScreen = 1; // advance
                    }
                }
            }
            else if(screenState == 3) // "pause" (in-game menu options)
            {
                subMenuState = menuIndex; // keep selection
                if(subMenuState == 0) // RESUME
                {
                    GameResources.paused = false;
                    GameResources.nextScreen = 1;
                    PlayScreen.startTime += System.currentTimeMillis() - PlayScreen.pauseStart;
                }
                else if(subMenuState == 1) // NEW GAME
                {
                    PlayScreen.levelSelect = true;
                    GameResources.paused = false;
                    GameResources.nextScreen = 1;
                }
                else if(subMenuState == 2) // MAIN MENU
                {
                    menuIndex = 0;
                    subMenuState = 0;
                    screenState = 2; // pause end, main menu
                }
            }
        }
        else if(pointerX1 > 202 && pointerX1 < 240 && pointerY1 > 249 && pointerY1 < 268)
        {
            // Small rectangle on the right edge: the clear key, deleting one name character and
            // resetting the credits page.
            if(screenState == 5 && nameEntryMode == 0)
            {
                if (nameBuffer.length() > 0)
                    setNameLength(nameBuffer.length() - 1);
            }
            resetCreditsPage();
        }
        else if(pointerX1 > 0 && pointerX1 < 25 && pointerY1 > 161 && pointerY1 < 345)
        {
            // A taller strip on the left edge repeats the left-softkey actions. It overlaps the
            // lower-left rectangle, which is tested first but does the same thing.
            if(screenState == 2) // "main menu" (top level options)
            {
                if(subMenuState == 5) // hall of fame
                {
                    if(!scoresRequested)
                    {
                        scoresRequested = true;
                    }
                }
                else if(subMenuState == 7) // exit confirmation
                {
                    GameResources.nextScreen = 2; // YES
                }
            }
            else if(screenState == 3) // "pause" (in-game menu options)
            {
                if(subMenuState == 7) // exit confirmation
                {
                    GameResources.nextScreen = 2; // YES
                }
            }
            else if(screenState == 5) // new high score
            {
                if(nameEntryMode == 0) // entering player name
                {
                    if(nameBuffer.length() > 0) // not empty?
                    {
                        playerName = nameBuffer.toString(); // preserve entered string
                        setNameLength(0); // clear scratch buffer
                        nameEntryMode = 1; // ask whether to submit
                    }
                    else
                    {
                        GameResources.gameStatus = 0;
                        resetCreditsPage();
                    }
                }
                else if(nameEntryMode == 1) // submit prompt
                {
                    try
                    {
                        ScoreStore.saveScore(playerName, GameResources.gameId);
                        scoreThread = new ScoreFetchThread(1);
                        scoreThread.start();

                        GameResources.gameStatus = 0;
                        resetCreditsPage();
                    }
                    catch(Exception handledException)
                    {
                        System.out.println("Softkey1 error " + handledException);
                    }
                }
                else if(submitPending && submitFailed) // result page: OK
                {
                    screenState = 2;
                    subMenuState = 0;
                }
            }
        }
        else if(pointerX1 > 0 && pointerX1 < 25 && pointerY1 > 2 && pointerY1 < 27)
        {
            // The left column of 25-pixel squares from the top mirrors keys 1 to 5, and the right
            // column from x 213 mirrors 6 to 9 and 0, with a right-softkey square below it. This
            // square is key 1.
            if(screenState == 5) // user enters high score name
            {
                if(nameEntryMode == 0)
                {
                    if(nameBuffer.length() < 8 && (lastKeyGroup != 1 || lastKeyGroup == 1 && multiTapFrames == 0))
                    {
                        lastKeyGroup = 1;
                        charIndex = 0;
                        nameBuffer.append(symbolChars[charIndex]);
                    }
                    else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                    {
                        if(charIndex < symbolChars.length - 1)
                            charIndex++;
                        else
                            charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, symbolChars[charIndex]);
                    }
                    multiTapFrames = 20;
                }
            }
        }
        else if(pointerX1 > 0 && pointerX1 < 25 && pointerY1 > 34 && pointerY1 < 59)
        {
            // Square for key 2: up in the credits and sound settings, abc on the name screen.
            if(screenState == 2) // "main menu" (top level options)
            {
                if(subMenuState == 0) // menu list
                {
                }
                else if(subMenuState == 6) // credits page
                {
                    if(creditsPage > 0)
                    {
                        creditsPage--;
                    }
                }
                else if(subMenuState == 3) // sound setting
                {
                    if(settingsRow == 1) // mute row
                    {
                        settingsRow = 0;
                    }
                }
            }
            else if(screenState == 3) // "pause" (top level options) of ingame
            {
                if(subMenuState == 0) // menu list
                {
                }
            }
            else if(screenState == 5) // user enters high score name
            {
                if(nameEntryMode == 0)
                {
                    if(nameBuffer.length() < 8 && (lastKeyGroup != 2 || lastKeyGroup == 2 && multiTapFrames == 0))
                    {
                        lastKeyGroup = 2;
                        charIndex = 0;
                        nameBuffer.append(abcChars[charIndex]);
                    }
                    else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                    {
                        if(charIndex < abcChars.length - 1)
                            charIndex++;
                        else
                            charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, abcChars[charIndex]);
                    }
                    multiTapFrames = 20;
                }
            }
        }
        else if(pointerX1 > 0 && pointerX1 < 25 && pointerY1 > 66 && pointerY1 < 91)
        {
            // Square for key 3: types only on the name screen.
            if(screenState == 5)
            {
                if(nameEntryMode == 0)
                {
                    if(nameBuffer.length() < 8 && (lastKeyGroup != 3 || lastKeyGroup == 3 && multiTapFrames == 0))
                    {
                        lastKeyGroup = 3;
                        charIndex = 0;
                        nameBuffer.append(defChars[charIndex]);
                    }
                    else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                    {
                        if(charIndex < defChars.length - 1)
                            charIndex++;
                        else
                            charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, defChars[charIndex]);
                    }
                    multiTapFrames = 20;
                }
            }
        }
        else if(pointerX1 > 0 && pointerX1 < 25 && pointerY1 > 99 && pointerY1 < 124)
        {
            // Square for key 4: volume down on the volume row, ghi on the name screen.
            if(screenState == 2) // "main menu" (top level options of main screen)
            {
                if(subMenuState == 3) // sound setting
                {
                    if(settingsRow == 0) // volume row
                    {
                        if(!GameResources.soundOn)
                            GameResources.soundOn = true;
                        if(volume > 0)
                            volume -= 10;
                        if(volume <= 0)
                        {
                            SoundPlayer.stopAll();
                            GameResources.soundOn = false;
                        }

                        SoundPlayer.setVolume(volume);
                    }
                }
            }
            else if(screenState == 5) // user enters high score name
            {
                if(nameEntryMode == 0)
                {
                    if(nameBuffer.length() < 8 && (lastKeyGroup != 4 || lastKeyGroup == 4 && multiTapFrames == 0))
                    {
                        lastKeyGroup = 4;
                        charIndex = 0;
                        nameBuffer.append(ghiChars[charIndex]);
                    }
                    else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                    {
                        if(charIndex < ghiChars.length - 1)
                            charIndex++;
                        else
                            charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, ghiChars[charIndex]);
                    }
                    multiTapFrames = 20;
                }
            }
        }
        else if(pointerX1 > 0 && pointerX1 < 25 && pointerY1 > 131 && pointerY1 < 156)
        {
            // Square for key 5: select, including leaving the title, and jkl on the name screen.
            if(screenState == 1) // title splash
            {
                screenState = 2; // advance to menus
                SoundPlayer.stop(1);
            }
            else if(screenState == 2) // "main menu" (top level options of main screen)
            {
                if(subMenuState == 3 && settingsRow == 1) // mute row of sound setting
                {
                    GameResources.soundOn = !GameResources.soundOn; // toggle audio
                    if(GameResources.soundOn)
                        SoundPlayer.setVolume(volume); // restore previous loudness
                    else
                    {
                        SoundPlayer.stopAll(); // kill all sounds
                        SoundPlayer.setVolume(0); // audio deactivate
                    }
                }
                else
                {
                    if (!GameResources.paused)
                        PlayScreen.pauseStart = System.currentTimeMillis();
                    PlayScreen.startTime += System.currentTimeMillis() - PlayScreen.pauseStart;

                    subMenuState = menuIndex;
                    GameResources.paused = false;

                    if(subMenuState == 0) // START
                    {
                        if(GameResources.gameStatus == 0)
                        {
                            PlayScreen.levelSelect = true;
                        }
                        GameResources.paused = false;
                        GameResources.nextScreen = 1; // advance
                    }
                }
            }
            else if(screenState == 3) // "pause" (in-game menu options)
            {
                subMenuState = menuIndex; // keep selection
                if(subMenuState == 0) // RESUME
                {
                    GameResources.paused = false;
                    GameResources.nextScreen = 1;
                    PlayScreen.startTime += System.currentTimeMillis() - PlayScreen.pauseStart;
                }
                else if(subMenuState == 1) // NEW GAME
                {
                    PlayScreen.levelSelect = true;
                    GameResources.paused = false;
                    GameResources.nextScreen = 1;
                }
                else if(subMenuState == 2) // MAIN MENU
                {
                    menuIndex = 0;
                    subMenuState = 0;
                    screenState = 2; // pause end, main menu
                }
            }
            else if(screenState == 5) // user enters high score name
            {
                if(nameEntryMode == 0)
                {
                    if(nameBuffer.length() < 8 && (lastKeyGroup != 5 || lastKeyGroup == 5 && multiTapFrames == 0))
                    {
                        lastKeyGroup = 5;
                        charIndex = 0;
                        nameBuffer.append(jklChars[charIndex]);
                    }
                    else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                    {
                        if(charIndex < jklChars.length - 1)
                            charIndex++;
                        else
                            charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, jklChars[charIndex]);
                    }
                    multiTapFrames = 20;
                }
            }
        }
        else if(pointerX1 > 213 && pointerX1 < 240 && pointerY1 > 2 && pointerY1 < 25)
        {
            // Square for key 6: volume up on the volume row, mno on the name screen.
            if(screenState == 2) // "main menu" (top level options of main screen)
            {
                if(subMenuState == 3) // sound setting
                {
                    if(settingsRow == 0) // volume row
                    {
                        if(!GameResources.soundOn)
                            GameResources.soundOn = true;
                        if(volume < 100)
                            volume += 10;

                        SoundPlayer.setVolume(volume);
                    }
                }
            }
            else if(screenState == 5) // user enters high score name
            {
                if(nameEntryMode == 0)
                {
                    if(nameBuffer.length() < 8 && (lastKeyGroup != 6 || lastKeyGroup == 6 && multiTapFrames == 0))
                    {
                        lastKeyGroup = 6;
                        charIndex = 0;
                        nameBuffer.append(mnoChars[charIndex]);
                    }
                    else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                    {
                        if(charIndex < mnoChars.length - 1)
                            charIndex++;
                        else
                            charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, mnoChars[charIndex]);
                    }
                    multiTapFrames = 20;
                }
            }
        }
        else if(pointerX1 > 213 && pointerX1 < 240 && pointerY1 > 33 && pointerY1 < 56)
        {
            // Square for key 7: types only on the name screen.
            if(screenState == 5 && nameEntryMode == 0) // user enters high score name
            {
                if(nameBuffer.length() < 8 && (lastKeyGroup != 7 || lastKeyGroup == 7 && multiTapFrames == 0))
                {
                    lastKeyGroup = 7;
                    charIndex = 0;
                    nameBuffer.append(pqrsChars[charIndex]);
                }
                else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                {
                    if(charIndex < pqrsChars.length - 1)
                        charIndex++;
                    else
                        charIndex = 0;
                    nameBuffer.setCharAt(nameBuffer.length() - 1, pqrsChars[charIndex]);
                }
                multiTapFrames = 20;
            }
        }
        else if(pointerX1 > 213 && pointerX1 < 240 && pointerY1 > 64 && pointerY1 < 87)
        {
            // Square for key 8: down in the sound settings and credits, tuv on the name screen.
            if(screenState == 2) // "main menu" (top level options)
            {
                if(subMenuState == 0) // menu list
                {
                }
                else if(subMenuState == 3) // sound setting
                {
                    if(settingsRow == 0) // volume row (row index 0)
                    {
                        settingsRow = 1; // move to the mute row
                    }
                }
                else if(subMenuState == 6) // credits screen
                {
                    if(creditsPage < 2) // within 3 credits pages
                    {
                        creditsPage++; // page forward
                    }
                }
            }
            else if(screenState == 3) // "pause" (in-game menu options)
            {
                if(subMenuState == 0) // menu list
                {
                }
            }
            else if(screenState == 5) // user enters high score name
            {
                if(nameEntryMode == 0)
                {
                    if(nameBuffer.length() < 8 && (lastKeyGroup != 8 || lastKeyGroup == 8 && multiTapFrames == 0))
                    {
                        lastKeyGroup = 8;
                        charIndex = 0;
                        nameBuffer.append(tuvChars[charIndex]);
                    }
                    else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                    {
                        if(charIndex < tuvChars.length - 1)
                            charIndex++;
                        else
                            charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, tuvChars[charIndex]);
                    }
                    multiTapFrames = 20;
                }
            }
        }
        else if(pointerX1 > 213 && pointerX1 < 240 && pointerY1 > 96 && pointerY1 < 119)
        {
            // Square for key 9: types only while the name is shorter than 8, like the 9 key.
            if(screenState == 5 && nameEntryMode == 0 && nameBuffer.length() < 8) // user enters high score name
            {
                if(nameBuffer.length() < 8 && (lastKeyGroup != 9 || lastKeyGroup == 9 && multiTapFrames == 0))
                {
                    lastKeyGroup = 9;
                    charIndex = 0;
                    nameBuffer.append(wxyzChars[charIndex]);
                }
                else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                {
                    if(charIndex < wxyzChars.length - 1)
                        charIndex++;
                    else
                        charIndex = 0;
                    nameBuffer.setCharAt(nameBuffer.length() - 1, wxyzChars[charIndex]);
                }
                multiTapFrames = 20;
            }
        }
        else if(pointerX1 > 213 && pointerX1 < 240 && pointerY1 > 129 && pointerY1 < 152)
        {
            // Square for key 0: types only on the name screen.
            if(screenState == 5 && nameEntryMode == 0) // user enters high score name
            {
                if(nameBuffer.length() < 8 && (lastKeyGroup != 0 || lastKeyGroup == 0 && multiTapFrames == 0))
                {
                    lastKeyGroup = 0;
                    charIndex = 0;
                    nameBuffer.append(zeroChars[charIndex]);
                }
                else if(nameBuffer.length() < 8 || nameBuffer.length() == 8 && multiTapFrames > 0)
                {
                    if(charIndex < zeroChars.length - 1)
                        charIndex++;
                    else
                        charIndex = 0;
                    nameBuffer.setCharAt(nameBuffer.length() - 1, zeroChars[charIndex]);
                }
                multiTapFrames = 20;
            }
        }
        else if(pointerX1 > 213 && pointerX1 < 240 && pointerY1 > 161 && pointerY1 < 184)
        {
            // Right-column softkey square: the same BACK, delete and cancel actions as the
            // lower-right corner.
            if(screenState == 2) // "main menu" (top level options)
            {
                if(subMenuState == 5) // hall of fame
                {
                    scoresLoaded = false;
                    scoreThreadStarted = false;
                    scoresRequested = false;
                    scoreWaitFrames = 0; // reset hall of fame state
                }
            	settingsRow = 0;
            	subMenuState = 0;
            	resetCreditsPage(); // reset credits page
			}
            else if(screenState == 5) // new high score
            {
                if(nameEntryMode == 0) // entering player name
                {
                    if(nameBuffer.length() > 0) // something entered?
                        setNameLength(nameBuffer.length() - 1); // made shorter
                    else
                    {
                        // empty name, no score
                        screenState = 2; // all the way out
                        subMenuState = 0;
                        GameResources.gameStatus = 0;
                        resetCreditsPage();
                    }
                }
                else if(nameEntryMode == 1) // submit prompt
                {
                    // save the score without submitting
                    ScoreStore.saveScore(playerName, GameResources.gameId);

                    screenState = 2; // move out to main menu
                    subMenuState = 0;
                    GameResources.gameStatus = 0;
                    resetCreditsPage();
                }
            }
        }
    }

    /**
     * Clears the arrow highlights when up or down is released in the main or pause list. Other
     * keys return at once; default comes first in the source, but cases are matched by value, so
     * -1 and -2 still reach their cases.
     */
    public final void handleKeyReleased(int key)
    {
        switch(key)
        {
            default:
            {
                return;
            }

            case -1:
            {
                if(screenState == 2)
                {
                    if(subMenuState == 0)
                        upHeld = false;
                }
                else if(screenState == 3)
                {
                    if(subMenuState == 0)
                        upHeld = false;
                }
                // falls through: releasing up also clears the down highlight
            }
            case -2:
            {
                if(screenState == 2)
                {
                    if(subMenuState == 0)
                        downHeld = false;
                }
                else if(screenState == 3)
                {
                    if(subMenuState == 0)
                        downHeld = false;
                }
                break;
            }
        }
    }

    /**
     * Uses the same rectangles as handlePointerPressed. A release over the volume rectangles
     * returns early, and a release outside the up and down rectangles changes nothing, so a
     * highlight clears only when the touch ends inside the arrow rectangle that set it.
     */
    public final void handlePointerReleased(int pointerX1, int pointerY1)
    {
        if(pointerX1 > 48 && pointerX1 < 85 && pointerY1 > 228 && pointerY1 < 300)
        {
        	return;
        }
        else if(pointerX1 > 152 && pointerX1 < 189 && pointerY1 > 228 && pointerY1 < 300)
        {
        	return;
        }
        else if(pointerX1 > 81 && pointerX1 < 158 && pointerY1 > 213 && pointerY1 < 246)
        {
            if(screenState == 2) // main menu (top level)
            {
                if(subMenuState == 0)
                    upHeld = false; // unmark
            }
            else if(screenState == 3) // pause menu (in-game options)
            {
                if(subMenuState == 0)
                    upHeld = false; // unmark
            }
        }
        else if(pointerX1 > 81 && pointerX1 < 158 && pointerY1 > 283 && pointerY1 < 316)
        {
            if(screenState == 2) // main menu (top level)
            {
                if(subMenuState == 0)
                    downHeld = false; // unmark
            }
            else if(screenState == 3) // pause menu (in-game options)
            {
                if(subMenuState == 0)
                    downHeld = false; // unmark
            }
        }
    }

    /**
     * Draws only textStrings[selectionIndex], centred on x + 1 and one pixel below y, with
     * titleFont; the other strings are not shown.
     */
    final void drawMenuText(Graphics g, String[] textStrings, int x, int y, int selectionIndex)
    {
        GameResources.titleFont.drawString(g, textStrings[selectionIndex], x + 1, y + 1, Graphics.HCENTER, true);
    }

    /**
     * Shortening the name also ends the multi-tap window, so the next key press adds a character
     * instead of changing one that is gone.
     */
    final void setNameLength(int length)
    {
        nameBuffer.setLength(length);
        multiTapFrames = 0;
    }

    /**
     * Called on BACK, on finishing or cancelling the name screen and on the clear key, so the
     * credits reopen on page 0 after those.
     */
    static final void resetCreditsPage()
    {
        creditsPage = 0;
    }

    /**
     * Base type with an empty draw; every entry of snowflakes is an anonymous subclass created by
     * the constructor that overrides it.
     */
    static abstract class Snowflake
    {
        void draw(Graphics g) { }
    }
}
