/*
 * Checks the five-entry local high-score table end to end. Each test starts from a table seeded
 * with 100 to 500, ends a game with a chosen score and drives name entry with key codes. The table
 * lives in static arrays that ScoreStore persists, so the restart test empties them and reloads to
 * prove the stored copy survives.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * Top score and name entry after a high score: the five best scores kept in the record store.
 */
public class ScoreStoreTest extends MidletTestCase
{
	/** The table 500, 400, 300, 200, 100, saved as the game saves scores. */
	@Before
	public void fiveScores()
	{
		// saveScore takes the score from GameResources.score, so that field is set before each
		// call.
		onEvents(() -> {
			ScoreStore.highScores = new int[5];
			for (int score = 100; score <= 500; score += 100)
			{
				GameResources.score = score;
				ScoreStore.saveScore("p" + score, GameResources.gameId);
			}
		});
	}

	@Test
	public void aHighScoreIsNamedSavedAndStillThereAfterARestart()
	{
		gameOverWith(350);
		// 350 beats the fifth score, 100, so name entry opens as state 5.
		assertEquals(5, SantaGameScreen.screenState);
		type(50, 53, 53, 53, 52, 52, 52, 57, -8);
		assertEquals("ali", menu.nameBuffer.toString());
		key(-6);
		assertEquals(1, SantaGameScreen.nameEntryMode);
		key(-7);
		assertEquals(2, SantaGameScreen.screenState);
		mainMenu(4);
		key(-5);
		assertEquals(4, SantaGameScreen.subMenuState);
		// 350 lands at index 2 and 100 drops off the end.
		assertArrayEquals(new int[] { 500, 400, 350, 300, 200 }, ScoreStore.highScores);
		assertEquals("ali", ScoreStore.highNames[2]);

		onEvents(() -> {
			// Emptying the arrays first proves that load reads from storage and not from memory.
			ScoreStore.highScores = new int[5];
			ScoreStore.highNames = new String[5];
			ScoreStore.load();
		});
		assertArrayEquals(new int[] { 500, 400, 350, 300, 200 }, ScoreStore.highScores);
		assertEquals("ali", ScoreStore.highNames[2]);
		assertEquals("p200", ScoreStore.highNames[4]);
	}

	@Test
	public void aScoreBelowTheFifthGoesStraightToTheMainMenu()
	{
		// 50 is below the fifth score, 100, so name entry is skipped.
		gameOverWith(50);
		assertEquals(0, GameResources.activeScreen);
		assertEquals(2, SantaGameScreen.screenState);
	}

	@Test
	public void clearedNamesTypeAfreshAndAnEmptyNameIsNotSaved()
	{
		gameOverWith(100);
		// A score equal to the fifth, 100, still opens name entry.
		assertEquals(5, SantaGameScreen.screenState);
		key(-6);
		// Confirming an empty name keeps the entry page open.
		assertEquals(5, SantaGameScreen.screenState);
		assertEquals(0, SantaGameScreen.nameEntryMode);
		type(50, -8, 50);
		assertEquals("a", menu.nameBuffer.toString());
		key(-7);
		assertEquals(5, SantaGameScreen.screenState);
		key(-7);
		assertEquals(2, SantaGameScreen.screenState);
		// Leaving with key -7 discards the typed name, so the table is unchanged.
		assertArrayEquals(new int[] { 500, 400, 300, 200, 100 }, ScoreStore.highScores);
	}
}
