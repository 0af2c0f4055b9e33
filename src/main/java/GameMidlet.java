/*
 * Entry point of the game: startApp builds the sound player and canvas only on its first call and
 * shows the canvas on every call, while pausing or destroying the MIDlet stops the music.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// starts the game: creates the sound player and the canvas and shows it
public final class GameMidlet extends MIDlet
{
    /**
     * Set by the constructor so static code such as Particles.paint can reach the canvas, and exit
     * can reach the MIDlet.
     */
    static GameMidlet instance;
    static SoundPlayer sound;

    String          appName;
    String          appVersion;
    String          appInfo;
    FrogGameCanvas  canvas;

    public GameMidlet()
    {
        instance = this;
        appName = getAppProperty("MIDlet-Name");
        appVersion = getAppProperty("MIDlet-Version");
        appInfo = getAppProperty("MIDlet-Description");
    }

    protected void startApp()
    {
        if (canvas == null)
        {
            sound = new SoundPlayer();
            canvas = new FrogGameCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp()
    {
        sound.stop();
    }

    protected void destroyApp(boolean unconditional)
    {
        sound.stop();
    }

    // stops the sound and ends the game
    static void exit()
    {
        // Stops the sound before the platform is told the MIDlet is done.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
