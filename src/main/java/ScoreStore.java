import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The five best local scores, best first, kept in one record of a record store; and the online
 * top ten that ScoreFetchThread fills.
 */
public final class ScoreStore
{
	static int[] highScores = new int[5];
	/**
	 * Empty strings, not null, so the table can be written with writeUTF and drawn before any
	 * load.
	 */
	static String[] highNames = { "", "", "", "", "" };
	static int[] onlineScores = new int[10];
	static String[] onlineNames = new String[10];
	static int onlineCount;

	public static void load()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore("scores", true);
			// Only record 1 is used; a fresh store gives its first record id 1.
			if (store.getNumRecords() > 0)
			{
				// Five name and score pairs in rank order. A short record throws partway, leaving
				// the pairs after that point as they were.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int i = 0; i < highScores.length; i++)
				{
					highNames[i] = in.readUTF();
					highScores[i] = in.readInt();
				}
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("ScoreStore.load " + e);
		}
	}

	/**
	 * Puts GameResources.score with the name into its place among the five (the last drops out)
	 * and writes them back. This store holds one game's scores, so gameId picks nothing here.
	 */
	public static void saveScore(String name, int gameId)
	{
		// Insertion from the bottom slot; lower scores shift down one. A score equal to one
		// already kept goes below it. 50,40,30,20,10 with 35 gives 50,40,35,30,20. A score below
		// all five still takes the fifth slot.
		int place = highScores.length - 1;
		while (place > 0 && GameResources.score > highScores[place - 1])
		{
			highScores[place] = highScores[place - 1];
			highNames[place] = highNames[place - 1];
			place--;
		}
		highScores[place] = GameResources.score;
		highNames[place] = name;
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < highScores.length; i++)
			{
				out.writeUTF(highNames[i]);
				out.writeInt(highScores[i]);
			}
			byte[] record = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("scores", true);
			if (store.getNumRecords() > 0)
			{
				// Record 1 is rewritten in place once it exists.
				store.setRecord(1, record, 0, record.length);
			}
			else
			{
				store.addRecord(record, 0, record.length);
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("ScoreStore.saveScore " + e);
		}
	}

	public static void drawLocalScores(Graphics g)
	{
		for (int i = 0; i < highScores.length; i++)
		{
			GameResources.menuFont.drawString(g, (i + 1) + ". " + highNames[i], 20, 40 + 20 * i, Graphics.LEFT, true);
			GameResources.menuFont.drawString(g, "" + highScores[i], 130, 40 + 20 * i, Graphics.LEFT, true);
		}
	}

	/**
	 * Draws with g.drawString in the font and colour that the caller set.
	 */
	public static void drawOnlineScores(Graphics g)
	{
		for (int i = 0; i < onlineCount; i++)
		{
			g.drawString((i + 1) + ". " + onlineNames[i], 10, 20 + 16 * i, Graphics.LEFT | Graphics.TOP);
			// Scores right-aligned on x 166; rows 16 px apart from y 20.
			g.drawString("" + onlineScores[i], 166, 20 + 16 * i, Graphics.RIGHT | Graphics.TOP);
		}
	}
}
