/*
 * Drives the running MIDlet against a local HTTP score server started on the port named by its
 * Score-Server-URL property. Scores are seeded by direct GET requests to /submit, and then key
 * presses and taps exercise the hall of fame fetch and the submission after name entry, with
 * checks on the shared static game state. The server outlives single tests, so scores from one
 * test stay visible to the next until startServer runs again.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Hall of fame and the score submission after name entry, against the stand-in score server
 * where the MIDlet's Score-Server-URL setting points.
 */
public class OnlineScoresTest extends MidletTestCase
{
	/**
	 * Shared by every test; each call to startServer replaces it with a fresh, empty instance.
	 */
	static ScoreServer server;
	static String address;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// The game and the server read the same property, so both use one port;
		// SantaMIDlet.instance must be set before this class-level setup runs.
		address = SantaMIDlet.instance.getAppProperty("Score-Server-URL");
		server = new ScoreServer();
		server.start(new URL(address).getPort());
	}

	static void submit(String name, int score) throws Exception
	{
		try (InputStream in = new URL(address + "/submit?game=" + GameResources.gameId + "&name=" + name + "&score=" + score).openStream())
		{
			// Reading one byte waits for the answer, so the score is stored before submit returns.
			in.read();
		}
	}

	/** HALL OF FAME, its notice, the left soft key's request, until the fetch ends. */
	static void hallOfFame()
	{
		mainMenu(5);
		key(-5);
		// Sub-menu 5 is the hall of fame page, and no fetch has been requested yet.
		assertEquals(5, SantaGameScreen.subMenuState);
		assertFalse(SantaGameScreen.scoresRequested);
		key(-6);
		assertTrue(SantaGameScreen.scoresRequested);
		// The fetch runs on its own thread, so the test polls for it; the extra frame lets the
		// loaded list draw.
		waitFor(() -> SantaGameScreen.scoresLoaded);
		frames(1);
	}

	@Test
	public void hallOfFameShowsTheServersTopTenBestFirstAndBackClearsIt() throws Exception
	{
		// Scores 10 to 120 plus 5000 make 13 entries; the best ten are 5000 then 120 down to 40,
		// so 30, 20 and 10 drop out.
		for (int i = 1; i <= 12; i++)
		{
			submit("n" + i, i * 10);
		}
		submit("other", 5000);
		hallOfFame();
		assertEquals(10, ScoreStore.onlineCount);
		assertArrayEquals(new int[] { 5000, 120, 110, 100, 90, 80, 70, 60, 50, 40 }, ScoreStore.onlineScores);
		assertEquals("n12", ScoreStore.onlineNames[1]);
		// The fetch thread must release its connection once it is done.
		assertNull(ScoreFetchThread.connection);
		key(-7);
		assertEquals(0, SantaGameScreen.subMenuState);
		// Leaving clears all three fetch flags, so the next visit fetches again.
		assertFalse(SantaGameScreen.scoresLoaded || SantaGameScreen.scoresRequested || SantaGameScreen.scoreThreadStarted);
	}

	@Test
	public void yesSubmitsTheHighScoreAndOkReturnsToTheMainMenu()
	{
		gameOverWith(777);
		type(56, 56);
		key(-6);
		key(-6);
		// The wait ends once both flags are set; the outcome is read from submitSucceeded.
		waitFor(() -> SantaGameScreen.submitPending && SantaGameScreen.submitFailed);
		assertTrue(SantaGameScreen.submitSucceeded);
		assertEquals(777, ScoreStore.highScores[0]);
		assertTrue(server.top("" + GameResources.gameId).stream().anyMatch(e -> e.name.equals("u") && e.score == 777));
		key(-6);
		assertEquals(2, SantaGameScreen.screenState);
		assertEquals(0, SantaGameScreen.subMenuState);
	}

	@Test
	public void withNoServerTheSubmitFailsAndTheFetchEndsItsWait() throws Exception
	{
		server.stop();
		try
		{
			gameOverWith(900);
			type(50);
			key(-6);
			// This tap confirms the submission in place of the second key -6 used in the previous
			// test.
			tap(20, 200);
			waitFor(() -> SantaGameScreen.submitPending && SantaGameScreen.submitFailed);
			assertFalse(SantaGameScreen.submitSucceeded);
			tap(20, 200);
			assertEquals(2, SantaGameScreen.screenState);

			// With the server down, the fetch still ends and leaves an empty online list.
			hallOfFame();
			assertEquals(0, ScoreStore.onlineCount);
			key(-7);
		}
		finally
		{
			// Restarts on the same port with an empty store so that later tests find a server.
			startServer();
		}
	}
}
