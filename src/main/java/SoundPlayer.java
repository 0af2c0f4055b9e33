import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// plays the game's music and jingles from the MIDI files in the jar
final class SoundPlayer
{
    // 0 menu music, 1 game music, 2 level complete, 3 game over
    private String[] tracks = { "/menu.mid", "/game.mid", "/complete.mid", "/gameover.mid" };
    private Player   player;

    // plays a track, stopping what played before; loopCount -1 loops for ever
    void play(int track, int loopCount)
    {
        stop();
        try
        {
            InputStream stream = getClass().getResourceAsStream(tracks[track]);
            player = Manager.createPlayer(stream, "audio/midi");
            player.realize();
            player.setLoopCount(loopCount);
            player.start();
        }
        catch (Exception e)
        {
            FrogGameCanvas.logMessage("Error playing sound " + track + ": " + e);
        }
    }

    // stops and closes the current track
    void stop()
    {
        if (player != null)
        {
            try
            {
                player.stop();
            }
            catch (Exception e)
            {
                FrogGameCanvas.logMessage("Error stopping sound: " + e);
            }
            player.close();
            player = null;
        }
    }
}
