import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// breaks a text into lines and draws them
final class TextBlock
{
    Font    font        = Font.getDefaultFont();
    boolean centered    = false;

    // back to the defaults before a new text
    void reset()
    {
        font = Font.getDefaultFont();
        centered = false;
    }

    // splits the text into lines no wider than width, at spaces and at "\n"
    Vector wrap(String text, int width)
    {
        Vector lines = new Vector();
        int start = 0;
        while (start <= text.length())
        {
            int end = text.indexOf('\n', start);
            if (end == -1)
            {
                end = text.length();
            }
            wrapParagraph(text.substring(start, end), width, lines);
            start = end + 1;
        }
        return (lines);
    }

    // adds the lines of a text without line breaks
    private void wrapParagraph(String paragraph, int width, Vector lines)
    {
        String line = "";
        int start = 0;
        while (start < paragraph.length())
        {
            int end = paragraph.indexOf(' ', start);
            if (end == -1)
            {
                end = paragraph.length();
            }
            String word = paragraph.substring(start, end);
            start = end + 1;
            if (word.length() == 0)
            {
                continue;
            }
            if (line.length() == 0)
            {
                line = word;
            }
            else if (font.stringWidth(line + " " + word) <= width)
            {
                line = line + " " + word;
            }
            else
            {
                lines.addElement(line);
                line = word;
            }
        }
        lines.addElement(line);
    }

    // draws the lines from index first, one font height apart, from y down
    void draw(Vector lines, int first, int x, int y, int width, int height, Graphics g)
    {
        g.setFont(font);
        for (int i = first; i < lines.size(); i++)
        {
            String line = (String) lines.elementAt(i);
            int lineX = centered ? x + ((width - font.stringWidth(line)) >> 1) : x;
            g.drawString(line, lineX, y + (i - first) * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }
}
