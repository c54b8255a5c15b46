import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game's canvas, which runs the game until the player exits.
 */
public final class SantaMIDlet extends MIDlet
{
	static SantaMIDlet instance;
	SantaCanvas canvas;

	public SantaMIDlet()
	{
		// ScoreFetchThread and the tests reach the MIDlet through this.
		instance = this;
	}

	protected void startApp()
	{
		// startApp runs again after a pause; the canvas and its thread are made only on the first
		// call.
		if (canvas == null)
		{
			canvas = new SantaCanvas(this);
			new Thread(canvas).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp()
	{}

	protected void destroyApp(boolean unconditional)
	{
		SoundPlayer.stopAll();
	}
}
