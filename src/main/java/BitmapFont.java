import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font drawn glyph by glyph from a sheet image. Index i of the glyph tables is one glyph: the
 * byte it stands for, its width and height, and its x and y on the sheet.
 */
public final class BitmapFont
{
	Image sheet;
	byte[] charBytes, charWidths, charHeights;
	int[] charXPos, charYPos;
	byte lineSpacing, charGap;
	int screenWidth, screenHeight;

	/**
	 * lineHeight is the line spacing until setLineSpacing; lowerCaseStart, the index of the first
	 * lower-case glyph, is not needed to draw. charGap follows every glyph, and is all that a byte
	 * with no glyph advances. A drawing call may restore the clip to the screen size.
	 */
	public BitmapFont(String sheetPath, byte lineHeight, byte[] charBytes, byte[] charWidths, byte[] charHeights, int[] charXPos, int[] charYPos, byte lowerCaseStart, byte charGap, int screenWidth, int screenHeight) throws IOException
	{
		sheet = Image.createImage(sheetPath);
		this.charBytes = charBytes;
		this.charWidths = charWidths;
		this.charHeights = charHeights;
		this.charXPos = charXPos;
		this.charYPos = charYPos;
		lineSpacing = lineHeight;
		this.charGap = charGap;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public byte[] encode(String text)
	{
		byte[] bytes = new byte[text.length()];
		for (int i = 0; i < bytes.length; i++)
		{
			// Each char becomes one byte by a narrowing cast, so chars above 255 keep only their
			// low 8 bits and the result is always as long as the text.
			bytes[i] = (byte) text.charAt(i);
		}
		return bytes;
	}

	public void setLineSpacing(byte spacing)
	{
		lineSpacing = spacing;
	}

	/**
	 * With HCENTER in the anchor the text centres on x, else x is its left edge; y is its top.
	 */
	public void drawString(Graphics g, String text, int x, int y, int anchor, boolean restoreClip)
	{
		byte[] bytes = encode(text);
		drawBytes(g, bytes, 0, bytes.length, x, y, anchor, restoreClip);
	}

	/**
	 * Draws lines firstLine to firstLine + lineCount - 1 of a wrapped text, those that exist.
	 */
	public void drawLines(Graphics g, byte[] text, int[] lineStarts, int x, int y, byte firstLine, byte lineCount, int anchor, boolean restoreClip)
	{
		for (int line = firstLine; line < firstLine + lineCount && line < lineStarts.length; line++)
		{
			// The last line runs to the end of the text.
			int end = (line + 1 < lineStarts.length) ? lineStarts[line + 1] : text.length;
			drawBytes(g, text, lineStarts[line], end, x, y + (line - firstLine) * lineSpacing, anchor, restoreClip);
		}
	}

	/**
	 * Returns where each line starts when the text is broken after spaces to fit width pixels; a
	 * word wider than that stands alone on its line.
	 */
	public int[] wrapLines(byte[] text, int width)
	{
		int[] starts = new int[text.length + 1];
		int count = 1, lineStart = 0, breakAt = 0;
		for (int i = 0; i < text.length; i++)
		{
			// The width counts byte i and the gap after it. A line breaks only at a space seen
			// since it began, so a word wider than width stays whole.
			if (textWidth(text, lineStart, i + 1) > width && breakAt > lineStart)
			{
				lineStart = breakAt;
				starts[count++] = lineStart;
			}
			if (text[i] == ' ')
			{
				// The break falls after the space, so the space ends the earlier line and counts
				// in its width.
				breakAt = i + 1;
			}
		}
		int[] lines = new int[count];
		System.arraycopy(starts, 0, lines, 0, count);
		return lines;
	}

	int textWidth(byte[] text, int from, int to)
	{
		int width = 0;
		for (int i = from; i < to; i++)
		{
			int glyph = glyphIndex(text[i]);
			// Every byte adds charGap, a glyphless one nothing more, and the last byte's gap is
			// counted too: "A~A" with width 5 and gap 2 is 7 + 2 + 7 = 16.
			width += (glyph < 0 ? 0 : charWidths[glyph]) + charGap;
		}
		return width;
	}

	int glyphIndex(byte b)
	{
		// Linear search; with a byte listed twice the first index wins; -1 means no glyph.
		for (int i = 0; i < charBytes.length; i++)
		{
			if (charBytes[i] == b)
			{
				return i;
			}
		}
		return -1;
	}

	void drawBytes(Graphics g, byte[] text, int from, int to, int x, int y, int anchor, boolean restoreClip)
	{
		if ((anchor & Graphics.HCENTER) != 0)
		{
			// The trailing gap is part of the width: a 5 px glyph with gap 2 is 7 wide, so x 21
			// becomes 18.
			x -= textWidth(text, from, to) / 2;
		}
		for (int i = from; i < to; i++)
		{
			int glyph = glyphIndex(text[i]);
			if (glyph >= 0)
			{
				// Clip to the glyph cell, then draw the whole sheet shifted so the glyph's sheet
				// corner lands on x, y. Without restoreClip the clip stays on the last glyph.
				g.setClip(x, y, charWidths[glyph], charHeights[glyph]);
				g.drawImage(sheet, x - charXPos[glyph], y - charYPos[glyph], Graphics.LEFT | Graphics.TOP);
				x += charWidths[glyph];
			}
			x += charGap;
		}
		if (restoreClip)
		{
			g.setClip(0, 0, screenWidth, screenHeight);
		}
	}
}
