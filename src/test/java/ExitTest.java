/*
 * Opens main-menu entry 7 with key -5 and tries both answers on that page, -7 first and then -6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The exit page: NO goes back, YES ends the MIDlet.
 */
public class ExitTest extends MidletTestCase
{
	@Test
	public void exitPageNoGoesBackAndYesEndsTheMidlet()
	{
		mainMenu(7);
		key(-5);
		assertEquals(7, SantaGameScreen.subMenuState);
		key(-7);
		assertEquals(0, SantaGameScreen.subMenuState);
		mainMenu(7);
		key(-5);
		display().keyPressed(-6);
		// Exit is seen only through the emulator, when its current MIDlet stops being
		// SantaMIDlet.instance.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet() != SantaMIDlet.instance);
		assertNotSame(SantaMIDlet.instance, MIDletBridge.getCurrentMIDlet());
	}
}
