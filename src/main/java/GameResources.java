import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Static state shared by SantaGameScreen, PlayScreen and the canvas.
 */
public final class GameResources
{
	/**
	 * Levels count from 1; score starts at 0.
	 */
	static int currentLevel = 1, unlockedLevel = 1, score;
	static boolean paused, soundOn = true;
	static int gameState, gameStatus;
	// nextScreen: 1 asks the canvas for play, 2 ends the MIDlet. activeScreen: 0 menus, 1 play.
	static int nextScreen, activeScreen;
	// This game's id on the score server.
	static int gameId = 1;

	static Image lockImage, scrollUpImage, scrollDownImage, arrowRightImage;
	static BitmapFont titleFont, menuFont;
	/**
	 * Made once at class load; nameFont is the same object as smallFont.
	 */
	static Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
	static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static Font systemFont = Font.getDefaultFont();
	static Font nameFont = smallFont;
}
