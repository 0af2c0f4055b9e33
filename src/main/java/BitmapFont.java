/*
 * Renders text glyph by glyph from one image strip. The constructor turns the per-glyph widths
 * into x offsets. drawString and stringWidth both look each character up linearly in codes, skip
 * any the font lacks and advance by that glyph's width, so the width measured for a string equals
 * the distance drawString moves x.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// draws text from an image strip holding the glyphs side by side
final class BitmapFont
{
    private Image   strip;
    private short[] codes;
    private byte[]  widths;
    private int[]   offsets;    // x of each glyph in the strip
    private int     baseline;

    BitmapFont(Image strip, short[] codes, byte[] widths, int baseline)
    {
        this.strip = strip;
        this.codes = codes;
        this.widths = widths;
        this.baseline = baseline;
        offsets = new int[codes.length];
        // Running sum starting at index 1 with offsets[0] left at 0: widths 6, 6, 8 give offsets
        // 0, 6, 12.
        for (int i = 1; i < codes.length; i++)
        {
            offsets[i] = offsets[i - 1] + widths[i - 1];
        }
    }

    // index of a character in the strip, -1 when the font lacks it
    private int indexOf(char c)
    {
        for (int i = 0; i < codes.length; i++)
        {
            if (codes[i] == c)
            {
                return (i);
            }
        }
        return (-1);
    }

    void drawString(Graphics g, int x, int y, String text)
    {
        for (int i = 0; i < text.length(); i++)
        {
            int glyph = indexOf(text.charAt(i));
            if (glyph != -1)
            {
                // Cuts the glyph's full-height column out of the strip and draws it shifted down
                // by baseline.
                g.drawRegion(strip, offsets[glyph], 0, widths[glyph], strip.getHeight(), Sprite.TRANS_NONE,
                        x, y + baseline, Graphics.TOP | Graphics.LEFT);
                x += widths[glyph];
            }
        }
    }

    int stringWidth(String text)
    {
        int width = 0;
        for (int i = 0; i < text.length(); i++)
        {
            int glyph = indexOf(text.charAt(i));
            if (glyph != -1)
            {
                width += widths[glyph];
            }
        }
        return (width);
    }

    int getHeight()
    {
        return (strip.getHeight());
    }
}
