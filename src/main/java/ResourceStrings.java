/*
 * Loads KEY=text pairs from the /texts.txt resource on the first getString call and serves every
 * later call from the same Hashtable. load reads the stream as UTF-8 one character at a time and
 * cuts lines at '\n'. addLine splits each line at its first '=' and turns each backslash-n pair
 * into a real line break.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

// the game's texts, read from /texts.txt: one KEY=text a line, \n in a text breaks the line
final class ResourceStrings
{
    private Hashtable strings;

    // returns the text for a key
    String getString(String key)
    {
        // The table is created before load so that addLine has somewhere to put; if loading fails
        // part way, whatever was read stays and no reload is tried.
        if (strings == null)
        {
            strings = new Hashtable();
            load();
        }
        return (String) strings.get(key);
    }

    private void load()
    {
        try
        {
            InputStream stream = getClass().getResourceAsStream("/texts.txt");
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do
            {
                c = reader.read();
                // Testing -1 here flushes a last line that has no trailing newline; an empty
                // buffer still reaches addLine, which ignores it for lack of '='.
                if (c == '\n' || c == -1)
                {
                    addLine(line.toString());
                    line.setLength(0);
                }
                else if (c != '\r')
                {
                    line.append((char) c);
                }
            }
            while (c != -1);
            reader.close();
        }
        catch (Exception e)
        {
            FrogGameCanvas.logMessage("Error loading texts: " + e);
        }
    }

    // stores one KEY=text line
    private void addLine(String line)
    {
        int equals = line.indexOf('=');
        // equals > 0 drops lines without '=' and lines starting with it, so no empty key is
        // stored; "A=x\ny" in the file gives key A and text x, newline, y.
        if (equals > 0)
        {
            StringBuffer text = new StringBuffer();
            for (int i = equals + 1; i < line.length(); i++)
            {
                if (line.charAt(i) == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n')
                {
                    text.append('\n');
                    i++;
                }
                else
                {
                    text.append(line.charAt(i));
                }
            }
            strings.put(line.substring(0, equals), text.toString());
        }
    }
}
