import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless host, once a test class (each class has its
 * own JVM), and drives it through the emulator's own key and pointer path.
 */
public abstract class MidletTestCase
{
	static SantaCanvas canvas;
	static PlayScreen play;
	static SantaGameScreen menu;

	@BeforeClass
	public static void startMidlet()
	{
		// Scores live in memory only, the screen is 240x320, and app properties such as
		// Score-Server-URL come from the manifest.
		Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "--resizableDevice", "240", "320",
				"--propertiesjad", "src/main/midlet/MANIFEST.MF", "SantaMIDlet" });
		// Waits for the title before reading the canvas and screens.
		waitFor(() -> SantaGameScreen.screenState == 1);
		canvas = SantaMIDlet.instance.canvas;
		play = canvas.playScreen;
		menu = canvas.gameScreen;
	}

	static void waitFor(BooleanSupplier condition)
	{
		// Ten seconds, then the test fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Runs on the event thread, where keys and paints run, and waits until it has. */
	static void onEvents(Runnable action)
	{
		CountDownLatch done = new CountDownLatch(1);
		// Same thread as keys and paint, so state set here never lands mid-frame.
		Display.getDisplay(SantaMIDlet.instance).callSerially(() -> {
			action.run();
			done.countDown();
		});
		try
		{
			assertTrue(done.await(10, TimeUnit.SECONDS));
		}
		catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Lets at least n frames be painted, then all queued events run. */
	static void frames(int n)
	{
		for (int i = 0; i < n; i++)
		{
			// 70 ms is longer than the canvas's 66 ms sleep, so the game thread gets a frame in
			// too.
			sleep(70);
			canvas.repaint();
			canvas.serviceRepaints();
		}
		// An empty action runs after every event already queued.
		onEvents(() -> {});
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void key(int code)
	{
		display().keyPressed(code);
		display().keyReleased(code);
		frames(1);
	}

	static void tap(int x, int y)
	{
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		frames(1);
	}

	/** Back to the main menu from anywhere, the menu cursor on entry. */
	static void mainMenu(int entry)
	{
		onEvents(() -> {
			GameResources.activeScreen = 0;
			GameResources.paused = false;
			SantaGameScreen.screenState = 2;
			// Sets the menu state directly, from whatever screen the test left.
			SantaGameScreen.subMenuState = 0;
			SantaGameScreen.menuIndex = entry;
		});
	}

	/** START, the level picked in level select, its goal text, the loading bar, then play. */
	static void startLevel(int level)
	{
		mainMenu(0);
		key(-5);
		waitFor(() -> GameResources.activeScreen == 1 && PlayScreen.levelSelect);
		onEvents(() -> {
			// Raises unlockedLevel to level and never lowers it.
			GameResources.unlockedLevel = Math.max(GameResources.unlockedLevel, level);
			GameResources.currentLevel = level;
		});
		// The first fire picks the level, the second leaves the goal text.
		key(-5);
		key(-5);
		waitFor(() -> PlayScreen.playing && !PlayScreen.showingInfo);
		frames(1);
	}

	/** Plays level 1 out to game over with this score, then presses fire on the lost page. */
	static void gameOverWith(int score)
	{
		startLevel(1);
		onEvents(() -> {
			GameResources.score = score;
			PlayScreen.lives = 0;
		});
		waitFor(() -> PlayScreen.lost);
		key(-5);
	}

	static void type(int... keys)
	{
		for (int code : keys)
		{
			key(code);
		}
	}
}
