/*
 * Plays the world pages, the level grid and levels through keys and taps, with scripted shots that
 * win or lose given levels. Tests open levels by writing canvas.levelStars before entering the
 * world pages: in these tests -9999 is locked, 0 open but not won, and higher values are stars
 * earned. World 1 starts at level 25 and the last world ends at level 74. The @After method ends
 * each game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.After;
import org.junit.Test;

// the worlds, the level grid and the levels played
public class PlayTest
{
    private GameDriver game;

    @After
    public void leave()
    {
        game.exit();
    }

    @Test
    public void worldPagesSlideShowProgressAndLockWorlds() throws Exception
    {
        game = GameDriver.atMainMenu();
        // Levels 0 and 1 have stars, level 2 is open at 0 and level 25 opens the second world.
        // levelCounts[0] must come out 2, so level 2 at 0 is not counted.
        game.canvas.levelStars[0] = 3;
        game.canvas.levelStars[1] = 1;
        game.canvas.levelStars[2] = 0;
        game.canvas.levelStars[25] = 0;
        game.press(game.action(Canvas.FIRE));
        game.waitFor(5, 2000);
        assertEquals(2, ((int[]) game.field("levelCounts"))[0]);
        game.press(game.action(Canvas.RIGHT));
        game.press(game.action(Canvas.RIGHT));
        // The sleep lets the slide finish; slideOffset moves 176 per page, so page 2 rests at -352
        // and page 1 at -176.
        Thread.sleep(1500);
        assertEquals(2, game.intField("menuPage"));
        assertEquals(-2 * 176, game.intField("slideOffset"));
        game.press(game.action(Canvas.FIRE));
        // FIRE on a locked world leaves state 5 unchanged.
        assertEquals(5, game.state());     // the third world is locked
        game.press(game.action(Canvas.LEFT));
        Thread.sleep(1500);
        assertEquals(-176, game.intField("slideOffset"));
        game.press(game.action(Canvas.FIRE));
        assertEquals(6, game.state());
    }

    @Test
    public void levelGridOpensOnlyUnlockedLevels() throws Exception
    {
        game = GameDriver.atMainMenu();
        game.press(game.action(Canvas.FIRE));
        game.press(game.action(Canvas.FIRE));
        game.waitFor(6, 2000);
        // In a fresh game level 1 is locked, so FIRE on it stays on the grid, and LEFT back to
        // level 0 opens it.
        game.press(game.action(Canvas.RIGHT));
        game.press(game.action(Canvas.FIRE));
        assertEquals(6, game.state());
        game.press(game.action(Canvas.LEFT));
        game.press(game.action(Canvas.FIRE));
        game.waitFor(7, 2000);
        assertEquals(0, game.intField("levelIndex"));
    }

    @Test
    public void winGivesStarsUnlocksAndSaves() throws Exception
    {
        game = GameDriver.atMainMenu().toFirstLevel();
        // One shot at column 1, row 0 wins level 0: it earns 1 star and opens level 1 at 0. The
        // store named "B" is only written when -7 leaves the win screen, which also starts level
        // 1.
        game.fireAt(1, 0);
        game.waitFor(8, 3000);
        assertEquals(1, game.canvas.levelStars[0]);
        assertEquals(0, game.canvas.levelStars[1]);
        assertFalse(SaveStore.exists("B"));
        game.press(-7);
        game.waitFor(7, 2000);
        assertEquals(1, game.intField("levelIndex"));
        assertTrue(SaveStore.exists("B"));
    }

    @Test
    public void lossShowsGameOverThenRetriesOrGoesBack() throws Exception
    {
        game = GameDriver.atMainMenu();
        game.canvas.levelStars[1] = 0;
        game.press(game.action(Canvas.FIRE));
        game.press(game.action(Canvas.FIRE));
        game.press(game.action(Canvas.RIGHT));
        game.press(game.action(Canvas.FIRE));
        game.waitFor(7, 2000);
        // One shot at (3, 5) loses level 1; -6 on game over retries with movesUsed reset to 0, and
        // -7 goes back to the grid.
        game.fireAt(3, 5);
        game.waitFor(9, 2000);
        game.press(-6);
        game.waitFor(7, 2000);
        assertEquals(0, game.intField("movesUsed"));
        game.fireAt(3, 5);
        game.waitFor(9, 2000);
        game.press(-7);
        game.waitFor(6, 2000);
    }

    @Test
    public void backFromGameOverAfterNextOpensTheWorldOfThatLevel() throws Exception
    {
        game = GameDriver.atMainMenu();
        game.canvas.levelStars[24] = 0;
        game.press(game.action(Canvas.FIRE));
        game.press(game.action(Canvas.FIRE));
        game.waitFor(6, 2000);
        // UP then LEFT from the first cell wraps to the world's last level, 24. After it is won,
        // -7 leads on to level 25 in the next world, and there three shots lose.
        game.press(game.action(Canvas.UP));
        game.press(game.action(Canvas.LEFT));
        game.press(game.action(Canvas.FIRE));
        game.waitFor(7, 2000);
        game.fireAt(3, 0);
        game.fireAt(0, 1);
        game.waitFor(8, 3000);
        game.press(-7);
        game.waitFor(7, 2000);
        game.fireAt(2, 4);
        game.fireAt(2, 4);
        game.fireAt(0, 3);
        game.waitFor(9, 3000);
        // Back from that game over must open the grid of level 25's world, not world 0 where play
        // began, so FIRE on its first cell gives level 25.
        game.press(-7);
        game.waitFor(6, 2000);
        game.press(game.action(Canvas.FIRE));
        game.waitFor(7, 2000);
        assertEquals(25, game.intField("levelIndex"));
    }

    @Test
    public void restartRightAfterAWinPlaysTheLevelAgain() throws Exception
    {
        game = GameDriver.atMainMenu().toFirstLevel();
        // RIGHT and FIRE shoot the winning cell; the loop waits until winDelay turns nonzero, when
        // the win is pending but its screen not yet shown. Choosing restart, the second item of
        // the -7 menu, must then replay level 0 and leave levelStars[0] at 0 instead of 1.
        game.press(game.action(Canvas.RIGHT));
        game.press(game.action(Canvas.FIRE));
        long end = System.currentTimeMillis() + 5000;
        while (game.intField("winDelay") == 0 && System.currentTimeMillis() < end)
        {
            Thread.sleep(5);
        }
        game.press(-7);
        game.press(game.action(Canvas.DOWN));
        game.press(game.action(Canvas.FIRE));
        Thread.sleep(1000);
        assertEquals(7, game.state());
        assertEquals(0, game.canvas.levelStars[0]);
    }

    @Test
    public void inGameMenuResumesRestartsTogglesSoundAndLeaves() throws Exception
    {
        game = GameDriver.atMainMenu().toFirstLevel();
        int down = game.action(Canvas.DOWN);
        int fire = game.action(Canvas.FIRE);
        game.press(game.action(Canvas.RIGHT));
        game.press(-7);
        // State 10 is the in-game menu; resume keeps the cursor at column 1, while restart below
        // it puts the cursor back to column 0.
        assertEquals(10, game.state());
        game.press(fire);
        assertEquals(7, game.state());
        assertEquals(1, game.intField("cursorCol"));
        game.press(-7);
        game.press(down);
        game.press(fire);
        game.waitFor(7, 2000);
        assertEquals(0, game.intField("cursorCol"));
        game.press(-7);
        game.press(down);
        game.press(down);
        game.press(fire);
        // The sound item toggles without closing the menu, so one more DOWN reaches the last item,
        // which returns to the main menu.
        assertTrue(game.canvas.soundOn);
        game.press(down);
        game.press(fire);
        game.waitFor(3, 2000);
    }

    @Test
    public void lastLevelEndsWithTheClosingText() throws Exception
    {
        game = GameDriver.atMainMenu();
        // Opening level 50 unlocks the last world, reached by LEFT from the first page, which
        // wraps round; UP then LEFT in its grid gives level 74. Five shots win it, and -7 then
        // shows the closing text, state 13, not a next level; -7 there returns to the main menu.
        game.canvas.levelStars[50] = 0;
        game.canvas.levelStars[74] = 0;
        game.press(game.action(Canvas.FIRE));
        game.press(game.action(Canvas.LEFT));
        game.press(game.action(Canvas.FIRE));
        game.waitFor(6, 2000);
        game.press(game.action(Canvas.UP));
        game.press(game.action(Canvas.LEFT));
        game.press(game.action(Canvas.FIRE));
        game.waitFor(7, 2000);
        assertEquals(74, game.intField("levelIndex"));
        game.fireAt(0, 0);
        game.fireAt(0, 0);
        game.fireAt(3, 1);
        game.fireAt(1, 4);
        game.fireAt(1, 4);
        game.waitFor(8, 3000);
        game.press(-7);
        assertEquals(13, game.state());
        game.press(-7);
        game.waitFor(3, 2000);
    }

    @Test
    public void tapsReachWhatKeysReach() throws Exception
    {
        game = GameDriver.atSoundQuestion();
        game.tap(2, 218);
        game.waitFor(3, 2000);
        Sprite button = game.sprite("buttonSprite");
        int step = button.getWidth() + 1;
        // The menu cells lie one button width plus one pixel apart, so gridLeft + step and gridTop
        // + step hit the cell at column 1, row 1, which opens the world pages like FIRE does.
        game.tap(game.intField("gridLeft") + step + 2, game.intField("gridTop") + step + 2);
        game.waitFor(5, 2000);
        game.tap(170, 100);
        assertEquals(1, game.intField("menuPage"));
        game.tap(5, 100);
        assertEquals(0, game.intField("menuPage"));
        game.tap(88, 100);
        game.waitFor(6, 2000);
        game.tap(game.intField("selBoxX") + 2, game.intField("selBoxY") + 2);
        game.waitFor(7, 2000);
        int tile = game.sprite("grassTiles").getWidth();
        // One tile right of boardLeft in row 0 is the cell (1, 0) that wins level 0 with keys; the
        // first tap at the lower right then goes on to the next level and the second opens the
        // in-game menu.
        game.tap(game.intField("boardLeft") + tile + 2, game.intField("boardTop") + 2);
        game.waitFor(8, 4000);
        game.tap(174, 218);
        game.waitFor(7, 2000);
        game.tap(174, 218);
        assertEquals(10, game.state());
        // Three steps below menuY is the fourth in-game item, which returns to the main menu; the
        // main menu cell at column 1, row 2 then ends the game.
        game.tap(game.intField("menuX") + 2, game.intField("menuY") + 3 * step + 2);
        game.waitFor(3, 2000);
        game.tap(game.intField("gridLeft") + step + 2, game.intField("gridTop") + 2 * step + 2);
        assertFalse(game.running());
    }
}
