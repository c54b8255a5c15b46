import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * The game's three sounds: 0 the bounce, 1 the title tune (looped), 2 a caught bonus item. A
 * sound that can't be created or started stays silent and never stops the game.
 */
public final class SoundPlayer implements PlayerListener
{
	static final String[] files = { "/bounce.wav", "/title.wav", "/bonus.wav" };
	static Player[] players = new Player[files.length];
	static boolean[] playing = new boolean[files.length];
	static int level = 100;

	public static void init()
	{
		for (int i = 0; i < players.length; i++)
		{
			try
			{
				// Each sound has its own player; one that fails stays null, and play and stop skip
				// it.
				players[i] = Manager.createPlayer(SoundPlayer.class.getResourceAsStream(files[i]), "audio/x-wav");
				players[i].realize();
				players[i].addPlayerListener(new SoundPlayer());
			}
			catch (Exception e)
			{
				players[i] = null;
			}
		}
		setVolume(level);
	}

	/**
	 * Starts sound i from its start when sound is on, unless it is playing already.
	 */
	public static void play(int i)
	{
		// A sound already playing is not restarted by another play.
		if (!GameResources.soundOn || playing[i] || players[i] == null)
		{
			return;
		}
		try
		{
			// Rewinds so a sound that has played before starts from its start.
			players[i].setMediaTime(0);
			if (i == 1)
			{
				// -1 loops forever; only the title tune loops.
				players[i].setLoopCount(-1);
			}
			players[i].start();
			// Set only after start succeeds; playerUpdate clears it on end, stop or close, so the
			// sound can be played again.
			playing[i] = true;
		}
		catch (Exception e)
		{}
	}

	public static void stop(int i)
	{
		// Cleared before stopping, so the flag is false even if stop throws.
		playing[i] = false;
		try
		{
			if (players[i] != null)
			{
				players[i].stop();
			}
		}
		catch (Exception e)
		{}
	}

	public static boolean isPlaying(int i)
	{
		return playing[i];
	}

	public static void stopAll()
	{
		for (int i = 0; i < players.length; i++)
		{
			stop(i);
		}
	}

	/**
	 * level is 0 to 100; it is kept for players made later.
	 */
	public static void setVolume(int volume)
	{
		level = volume;
		for (int i = 0; i < players.length; i++)
		{
			try
			{
				((VolumeControl) players[i].getControl("VolumeControl")).setLevel(level);
			}
			catch (Exception e)
			{}
		}
	}

	public void playerUpdate(Player player, String event, Object eventData)
	{
		// All listeners share the static flags and find their slot by player identity.
		if (END_OF_MEDIA.equals(event) || STOPPED.equals(event) || CLOSED.equals(event))
		{
			for (int i = 0; i < players.length; i++)
			{
				if (players[i] == player)
				{
					playing[i] = false;
				}
			}
		}
	}
}
