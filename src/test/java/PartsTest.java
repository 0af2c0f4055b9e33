/*
 * Checks the parts the screens build on: glyph width tables, BitmapFont, TextBlock line breaks,
 * ResourceStrings and SaveStore. One game is started for the whole class so the emulator's images,
 * fonts and record stores are in place, and the save test works on that game's canvas. @AfterClass
 * ends the game after the last test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// the rules the screens rest on: glyph tables, bitmap fonts, line breaks, texts and saved progress
public class PartsTest
{
    private static GameDriver game;

    @BeforeClass
    public static void startPhone() throws Exception
    {
        game = new GameDriver();
    }

    @AfterClass
    public static void stopPhone()
    {
        game.exit();
    }

    /**
     * Adds up a table's glyph widths, which gives the pixel width of the strip they sit side by
     * side in.
     */
    private static int sum(byte[] widths)
    {
        int sum = 0;
        for (int i = 0; i < widths.length; i++)
        {
            sum += widths[i];
        }
        return sum;
    }

    @Test
    public void glyphTablesAddUpToTheirStripWidths()
    {
        byte[][] tables =
        {
            GlyphTables.charWidths1, GlyphTables.charWidths2, GlyphTables.charWidths3, GlyphTables.charWidths4,
            GlyphTables.digitWidths1, GlyphTables.digitWidths2, GlyphTables.digitWidths3, GlyphTables.digitWidths4,
            GlyphTables.digitWidths5, GlyphTables.digitWidths6, GlyphTables.digitWidths7, GlyphTables.digitWidths8
        };
        short[][] codes =
        {
            GlyphTables.charCodes1, GlyphTables.charCodes2, GlyphTables.charCodes3, GlyphTables.charCodes4,
            GlyphTables.digitCodes1, GlyphTables.digitCodes2, GlyphTables.digitCodes3, GlyphTables.digitCodes4,
            GlyphTables.digitCodes5, GlyphTables.digitCodes6, GlyphTables.digitCodes7, GlyphTables.digitCodes8
        };
        // stripWidths pairs by index with tables and codes: each width table must sum to its
        // strip's width and hold one width per code.
        int[] stripWidths = { 1076, 2005, 1524, 736, 182, 339, 254, 137, 94, 189, 139, 71 };
        for (int i = 0; i < tables.length; i++)
        {
            assertEquals(stripWidths[i], sum(tables[i]));
            assertEquals(codes[i].length, tables[i].length);
        }
        // charCodes1 holds 95 codes, charCodes4 ends with '~' at index 94 and digitCodes4 has '/'
        // at index 10.
        assertEquals(95, GlyphTables.charCodes1.length);
        assertEquals('~', GlyphTables.charCodes4[94]);
        assertEquals('/', GlyphTables.digitCodes4[10]);
    }

    @Test
    public void bitmapFontDrawsEachGlyphFromItsPlaceInTheStrip()
    {
        // An 8 by 4 strip: red columns 0 to 2 for glyph 'a' of width 3, blue columns 3 to 7 for
        // 'b' of width 5.
        Image strip = Image.createImage(8, 4);
        Graphics stripGraphics = strip.getGraphics();
        stripGraphics.setColor(0xFF0000);
        stripGraphics.fillRect(0, 0, 3, 4);
        stripGraphics.setColor(0x0000FF);
        stripGraphics.fillRect(3, 0, 5, 4);
        BitmapFont font = new BitmapFont(strip, new short[] { 'a', 'b' }, new byte[] { 3, 5 }, 1);
        // '?' has no glyph and adds no width, so "a?b" measures 3 + 5 = 8; the height is the
        // strip's 4.
        assertEquals(8, font.stringWidth("a?b"));
        assertEquals(4, font.getHeight());

        Image target = Image.createImage(10, 6);
        // "ba" puts b at x 0 to 4 and a at x 5 to 7, one row down, so row 1 is read: x 4 blue, x 5
        // red, and x 8 still the white of a new mutable image.
        font.drawString(target.getGraphics(), 0, 0, "ba");
        int[] row = new int[10];
        target.getRGB(row, 0, 10, 0, 1, 10, 1);
        assertEquals(0x0000FF, row[4] & 0xFFFFFF);
        assertEquals(0xFF0000, row[5] & 0xFFFFFF);
        assertEquals(0xFFFFFF, row[8] & 0xFFFFFF);
        target.getRGB(row, 0, 10, 0, 0, 10, 1);
        assertEquals(0xFFFFFF, row[0] & 0xFFFFFF);  // moved down by the baseline
    }

    @Test
    public void textBlockBreaksAtSpacesAndNewLines()
    {
        TextBlock block = new TextBlock();
        // A fixed small system font and a width equal to that of "one two" make the break point
        // exact, so "three" cannot join the first line.
        block.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int width = block.font.stringWidth("one two");
        // The middle paragraph is a single space, which yields only an empty word, so
        // wrapParagraph adds "" as a blank line; a word wider than the width keeps its own line
        // unsplit.
        Vector lines = block.wrap("one two three\n \nfour", width);
        assertEquals(4, lines.size());
        assertEquals("one two", lines.elementAt(0));
        assertEquals("three", lines.elementAt(1));
        assertEquals("", lines.elementAt(2));
        assertEquals("four", lines.elementAt(3));
        assertEquals("unbreakable", block.wrap("unbreakable", 1).elementAt(0));
        block.centered = true;
        block.reset();
        assertFalse(block.centered);
    }

    @Test
    public void textsBreakLinesAtBackslashN()
    {
        // A fresh ResourceStrings loads texts.txt on its first getString; each listed key must map
        // to a non-empty text.
        ResourceStrings texts = new ResourceStrings();
        String[] keys = { "ENABLE_SOUNDS", "LOADING", "INST_TXT", "ABOUT_TXT", "GAME_OVER", "WIN_TXT" };
        for (int i = 0; i < keys.length; i++)
        {
            assertTrue(keys[i], texts.getString(keys[i]).length() > 0);
        }
        // The backslash-n pairs in the file must come back as real newlines.
        assertTrue(texts.getString("WIN_TXT").startsWith("Well done!\n \n"));
    }

    @Test
    public void saveStoreKeepsEveryLevel() throws Exception
    {
        // Store "T" must not exist yet, so the first save creates it and the second overwrites
        // record 1; loading after setting -9999 must bring back the second values, 3 and 1. Index
        // 1 keeps the -9999 the fresh canvas holds, saved and loaded like every other level, and
        // index 74 needs levelCount above 74.
        FrogGameCanvas canvas = game.canvas;
        SaveStore store = new SaveStore(canvas);
        assertFalse(SaveStore.exists("T"));
        canvas.levelStars[0] = 3;
        canvas.levelStars[74] = 2;
        store.save("T");
        canvas.levelStars[74] = 1;
        store.save("T");
        canvas.levelStars[0] = -9999;
        canvas.levelStars[74] = -9999;
        store.load("T");
        assertTrue(SaveStore.exists("T"));
        assertEquals(3, canvas.levelStars[0]);
        assertEquals(1, canvas.levelStars[74]);
        assertEquals(-9999, canvas.levelStars[1]);
    }
}
