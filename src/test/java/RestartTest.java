/*
 * Runs the game twice on file record stores under a temporary user.home: the first run wins level
 * 0 and saves by leaving the win screen, then exits; the second, fresh start must load that
 * progress by itself.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;

// progress kept in the emulator's record store files lasts from one start to the next
public class RestartTest
{
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void savedProgressIsThereAfterARestart() throws Exception
    {
        System.setProperty("user.home", home.getRoot().getPath());
        String[] fileStore = { "--rms", "file" };
        GameDriver game = new GameDriver(fileStore);
        game.waitFor(1, 10000);
        game.press(-6);
        game.waitFor(3, 2000);
        game.toFirstLevel();
        game.fireAt(1, 0);
        game.waitFor(8, 3000);
        game.press(-7);
        game.exit();

        game = new GameDriver(fileStore);
        // Level 0 keeps its star, level 1 stays open at 0 and level 2 is still locked at -9999.
        assertEquals(1, game.canvas.levelStars[0]);
        assertEquals(0, game.canvas.levelStars[1]);
        assertEquals(-9999, game.canvas.levelStars[2]);
        game.exit();
    }
}
