/*
 * Routes painting, the frame loop and every key and pointer event to one of two screens that are
 * made once with the canvas and kept, so their state carries over each time activeScreen switches;
 * any non-zero activeScreen routes to PlayScreen. The loop runs on the thread SantaMIDlet starts.
 * Each tick it turns a nextScreen 1 request into activeScreen 1, then paints one frame before
 * sleeping.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that hands paint, keys and touches to the live screen:
 * GameResources.activeScreen 0 is SantaGameScreen, 1 is PlayScreen.
 */
public final class SantaCanvas extends Canvas implements Runnable
{
	SantaMIDlet midlet;
	SantaGameScreen gameScreen = new SantaGameScreen();
	PlayScreen playScreen = new PlayScreen();

	public SantaCanvas(SantaMIDlet midlet)
	{
		this.midlet = midlet;
		setFullScreenMode(true);
	}

	/**
	 * About 15 frames a second, until SantaGameScreen asks for exit with nextScreen 2.
	 */
	public void run()
	{
		while (GameResources.nextScreen != 2)
		{
			if (GameResources.nextScreen == 1)
			{
				GameResources.activeScreen = 1;
				// Clearing nextScreen makes the request one-shot, so the switch happens on one
				// tick only.
				GameResources.nextScreen = 0;
			}
			repaint();
			// serviceRepaints waits until paint has run, so each tick paints one frame and then
			// sleeps 66 ms.
			serviceRepaints();
			try
			{
				Thread.sleep(66);
			}
			catch (InterruptedException e)
			{}
		}
		// destroyApp stops every sound before notifyDestroyed ends the MIDlet.
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	protected void paint(Graphics g)
	{
		// Any translation left on g is undone, and the clip is reset to the full canvas, so both
		// screens draw from the top-left corner.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, getWidth(), getHeight());
		if (GameResources.activeScreen == 0)
		{
			gameScreen.render(g);
		}
		else
		{
			playScreen.paint(g);
		}
	}

	protected void keyPressed(int keyCode)
	{
		if (GameResources.activeScreen == 0)
		{
			gameScreen.handleKey(keyCode);
		}
		else
		{
			playScreen.keyAction(keyCode);
		}
	}

	protected void keyReleased(int keyCode)
	{
		if (GameResources.activeScreen == 0)
		{
			gameScreen.handleKeyReleased(keyCode);
		}
		else
		{
			playScreen.keyReleased(keyCode);
		}
	}

	protected void pointerPressed(int x, int y)
	{
		if (GameResources.activeScreen == 0)
		{
			gameScreen.handlePointerPressed(x, y);
		}
		else
		{
			playScreen.pointerPressed(x, y);
		}
	}

	protected void pointerReleased(int x, int y)
	{
		if (GameResources.activeScreen == 0)
		{
			gameScreen.handlePointerReleased(x, y);
		}
		else
		{
			playScreen.pointerReleased(x, y);
		}
	}
}
