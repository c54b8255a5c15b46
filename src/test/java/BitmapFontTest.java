/*
 * Checks BitmapFont both in the running MIDlet and offscreen. The instructions page must wrap
 * every line within 172 pixels and page through a longer text. A direct wrapLines call must break
 * only after spaces. A one-glyph font drawn into a 30 by 8 image, read back as row 0, shows where
 * glyphs land.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The instructions page, and the font rules it rests on.
 */
public class BitmapFontTest extends MidletTestCase
{
	@Test
	public void instructionsWrapToTheScreenAndPageUpAndDown()
	{
		mainMenu(1);
		key(-5);
		assertEquals(1, SantaGameScreen.subMenuState);
		int[] starts = menu.lineStarts;
		byte[] text = menu.instructionBytes;
		for (int line = 0; line < starts.length; line++)
		{
			int end = line + 1 < starts.length ? starts[line + 1] : text.length;
			// 172 is the width the text is re-wrapped to below, so the page and this check use the
			// same limit.
			assertTrue(GameResources.menuFont.textWidth(text, starts[line], end) <= 172);
		}
		key(-2);
		assertEquals(0, menu.textOffset);

		onEvents(() -> {
			String story = new String(text);
			// lineStarts is rebuilt from the tripled text because the start offsets must index the
			// same bytes they are drawn with.
			menu.instructionBytes = GameResources.menuFont.encode(story + story + story);
			menu.lineStarts = GameResources.menuFont.wrapLines(menu.instructionBytes, 172);
		});
		assertTrue(menu.lineStarts.length > 20 && menu.lineStarts.length <= 30);
		key(-2);
		key(-2);
		key(-2);
		// With 21 to 30 lines, three presses stop at offset 20: each press moves 10 lines and the
		// third does not move it further.
		assertEquals(20, menu.textOffset);
		key(-1);
		assertEquals(10, menu.textOffset);
		key(-7);
		assertEquals(0, SantaGameScreen.subMenuState);
	}

	@Test
	public void wrapLinesBreaksOnlyAfterSpacesAndKeepsEveryByte()
	{
		BitmapFont font = GameResources.menuFont;
		byte[] text = font.encode("aaaa bbbbbbbbbbbbbbbbbbbb cc dd");
		int[] starts = font.wrapLines(text, 40);
		assertEquals(0, starts[0]);
		// Somewhere in the b-run the width passes 40 while breakAt is 5, just after the space in
		// "aaaa ", so the second line starts at 5 and the long word keeps a line of its own.
		assertEquals(5, starts[1]);
		for (int line = 1; line < starts.length; line++)
		{
			// Each later line starts just after a space and after the previous start, so no byte
			// is lost or repeated.
			assertEquals(' ', text[starts[line] - 1]);
			assertTrue(starts[line] > starts[line - 1]);
		}
		assertEquals(1, font.wrapLines(text, 1000).length);
	}

	/** Draws with a one-glyph font ('A', 5x8, all black) and returns row 0 as 0/1 per pixel. */
	static String row(String text, int x, int anchor) throws Exception
	{
		// charGap 2 follows every byte; the screen size 30 by 8 matches the image, so restoring
		// the clip covers it all.
		BitmapFont font = new BitmapFont("/black.png", (byte) 12, new byte[] { 'A' }, new byte[] { 5 }, new byte[] { 8 }, new int[] { 0 },
				new int[] { 0 }, (byte) 36, (byte) 2, 30, 8);
		Image image = Image.createImage(30, 8);
		font.drawString(image.getGraphics(), text, x, 0, anchor, true);
		int[] rgb = new int[30];
		image.getRGB(rgb, 0, 30, 0, 0, 30, 1);
		StringBuilder pixels = new StringBuilder();
		for (int pixel : rgb)
		{
			// Alpha is masked off, so only the colour decides whether a pixel counts as black.
			pixels.append((pixel & 0xffffff) == 0 ? '1' : '0');
		}
		return pixels.toString();
	}

	@Test
	public void glyphlessBytesAdvanceAndHcenterCentresOnTheTextWidth() throws Exception
	{
		// 'A' fills x 0 to 4, and its width 5 plus the gap brings x to 7; '~' has no glyph and
		// adds only the gap, giving 9; the second 'A' fills 9 to 13.
		assertEquals("111110000111110000000000000000", row("A~A", 0, Graphics.LEFT | Graphics.TOP));
		// textWidth("A") is 5 + 2 = 7, and 7 / 2 = 3, so the glyph starts at 21 - 3 = 18.
		assertEquals("000000000000000000111110000000", row("A", 21, Graphics.HCENTER));
		// Without HCENTER the x is the left edge whatever other anchor bits are set, so the glyph
		// starts at 21.
		assertEquals("000000000000000000000111110000", row("A", 21, Graphics.BASELINE | Graphics.VCENTER));
	}
}
