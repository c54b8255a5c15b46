import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Talks to the score server named by the MIDlet attribute Score-Server-URL. Mode 0 fetches the
 * top ten into ScoreStore's online list; mode 1 submits playerName and the score and then shows
 * the result page.
 */
public final class ScoreFetchThread extends Thread
{
	/**
	 * Static, so release() can close the current fetch from outside this thread.
	 */
	static HttpConnection connection;
	static InputStream input;
	int mode;

	public ScoreFetchThread(int mode)
	{
		this.mode = mode;
	}

	public void run()
	{
		if (mode == 1)
		{
			// Leaves the submit prompt at once, so YES can't submit twice.
			SantaGameScreen.nameEntryMode = 2;
			SantaGameScreen.submitPending = true;
			SantaGameScreen.submitFailed = false;
		}
		else
		{
			// The old list is cleared before fetching; on failure it keeps only lines parsed
			// before the error.
			ScoreStore.onlineCount = 0;
		}
		boolean ok = false;
		try
		{
			String url = SantaMIDlet.instance.getAppProperty("Score-Server-URL") + "/" + (mode == 0 ? "top" : "submit") + "?game=" + GameResources.gameId;
			if (mode == 1)
			{
				url += "&name=" + SantaGameScreen.playerName + "&score=" + GameResources.score;
			}
			connection = (HttpConnection) Connector.open(url);
			// The body is read whatever the code, but it is parsed only on HTTP_OK.
			ok = connection.getResponseCode() == HttpConnection.HTTP_OK;
			input = connection.openInputStream();
			StringBuffer buffer = new StringBuffer();
			for (int c = input.read(); c != -1; c = input.read())
			{
				// Each byte becomes one char.
				buffer.append((char) c);
			}
			// The top ten come one a line: the name, a space, the score.
			String text = buffer.toString();
			int start = 0, end;
			// Stops at ten entries, at an empty line, or at a last line with no newline.
			while (ok && mode == 0 && ScoreStore.onlineCount < ScoreStore.onlineScores.length && (end = text.indexOf('\n', start)) > start)
			{
				// The last space splits the line, so a name may hold spaces. A line with no space,
				// or a score that isn't a number, throws and ends the fetch as failed.
				int space = text.lastIndexOf(' ', end);
				ScoreStore.onlineNames[ScoreStore.onlineCount] = text.substring(start, space);
				ScoreStore.onlineScores[ScoreStore.onlineCount++] = Integer.parseInt(text.substring(space + 1, end));
				start = end + 1;
			}
		}
		catch (Exception e)
		{
			ok = false;
			System.out.println("ScoreFetchThread " + mode + " " + e);
		}
		// Runs after success and failure alike.
		release();
		if (mode == 0)
		{
			SantaGameScreen.scoresLoaded = true;
		}
		else
		{
			// submitFailed set with submitPending marks the submit as finished; submitSucceeded
			// tells which page to show.
			SantaGameScreen.submitSucceeded = ok;
			SantaGameScreen.submitFailed = true;
		}
	}

	/**
	 * Closes the open connection and stream; may be called again and again.
	 */
	public static void release()
	{
		try
		{
			if (input != null)
			{
				input.close();
			}
			if (connection != null)
			{
				connection.close();
			}
		}
		catch (Exception e)
		{}
		input = null;
		connection = null;
	}
}
