/*
 * Drives the sound settings page, sub-menu 3, with keys and taps. It checks that each volume
 * change reaches SoundPlayer.level and GameResources.soundOn, and that the main menu's sound item
 * text follows them. Volume moves in steps of ten, is capped at 100, and reaching 0 mutes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The sound settings page, through the running MIDlet down to SoundPlayer.
 */
public class SoundSettingsTest extends MidletTestCase
{
	@Test
	public void volumeStepsByTenAndReachesSoundPlayer()
	{
		mainMenu(3);
		key(-5);
		assertEquals(3, SantaGameScreen.subMenuState);
		assertEquals(100, SantaGameScreen.volume);
		key(-3);
		key(52);
		// Two steps down from 100 give 80.
		assertEquals(80, SantaGameScreen.volume);
		assertEquals(80, SoundPlayer.level);
		key(54);
		tap(170, 260);
		key(-4);
		// Three raises from 80 stop at 100, so the cap holds.
		assertEquals(100, SantaGameScreen.volume);
		assertEquals(100, SoundPlayer.level);
		tap(60, 260);
		// The tap lowers the volume one step, from 100 to 90.
		assertEquals(90, SoundPlayer.level);
		assertTrue(GameResources.soundOn);
	}

	@Test
	public void zeroMutesAndTheMuteRowTogglesBack()
	{
		mainMenu(3);
		key(-5);
		// One step down from 10 reaches 0, which turns sound off.
		onEvents(() -> SantaGameScreen.volume = 10);
		key(-3);
		assertEquals(0, SoundPlayer.level);
		assertFalse(GameResources.soundOn);
		mainMenu(0);
		frames(1);
		assertEquals("SOUND OFF", menu.mainMenuItems[3]);

		mainMenu(3);
		key(-5);
		onEvents(() -> SantaGameScreen.volume = 60);
		// Key -2 moves to the mute row; selecting it toggles sound and brings back the last
		// volume, 60.
		key(-2);
		key(-5);
		assertTrue(GameResources.soundOn);
		assertEquals(60, SoundPlayer.level);
		key(-5);
		assertFalse(GameResources.soundOn);
		assertEquals(0, SoundPlayer.level);
		key(-7);
		frames(1);
		key(-5);
		key(-2);
		key(-5);
		assertEquals(60, SoundPlayer.level);
		key(-7);
		frames(1);
		assertEquals("SOUND ON", menu.mainMenuItems[3]);
	}

	@Test
	public void aSoundThatCannotPlayNeverStopsTheGame()
	{
		GameResources.soundOn = true;
		SoundPlayer.play(1);
		// Playing a sound that could not load must not throw; isPlaying only reports true when a
		// player exists.
		assertEquals(SoundPlayer.players[1] != null, SoundPlayer.isPlaying(1));
		SoundPlayer.stopAll();
		assertFalse(SoundPlayer.isPlaying(1));
	}
}
