/*
 * Each test starts its own game in the headless emulator through GameDriver, drives it with key
 * codes or taps and checks screenState or other canvas fields read by reflection. The @After
 * method ends the game so the next test can start a new one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

// the screens around the game: start, sound question, main menu, texts, exit, landscape warning
public class MenuTest
{
    private GameDriver game;

    /**
     * GameDriver.exit acts only while the MIDlet still runs, so tests that end the game
     * themselves, such as exitEndsTheGame, pass through here.
     */
    @After
    public void leave()
    {
        game.exit();
    }

    @Test
    public void startShowsLogoThenTitleThenSoundQuestion() throws Exception
    {
        game = new GameDriver();
        // State 0 must hold at once, then 2 and then 1 each within its own wait, so the screens
        // have to come in that order.
        assertEquals(0, game.state());
        game.waitFor(2, 4000);
        game.waitFor(1, 6000);
    }

    @Test
    public void soundQuestionRightSoftKeyTurnsSoundOn() throws Exception
    {
        game = GameDriver.atSoundQuestion();
        // -7 answers with sound on, while the -6 used by atMainMenu leaves soundOn false, as the
        // next test checks.
        game.press(-7);
        game.waitFor(3, 2000);
        assertTrue(game.canvas.soundOn);
    }

    @Test
    public void mainMenuOpensEachItem() throws Exception
    {
        game = GameDriver.atMainMenu();
        assertFalse(game.canvas.soundOn);
        int fire = game.action(Canvas.FIRE);
        // From the menu's starting item, UP reaches instructions; after -6 goes back the cursor
        // stays, so RIGHT reaches about, LEFT then sound and RIGHT play.
        game.press(game.action(Canvas.UP));
        game.press(fire);
        assertEquals(4, game.state());     // instructions
        game.press(-6);
        game.press(game.action(Canvas.RIGHT));
        game.press(fire);
        assertEquals(11, game.state());    // about
        game.press(-6);
        game.press(game.action(Canvas.LEFT));
        game.press(fire);
        // Sound toggles without leaving the menu, so the next RIGHT starts from the sound item.
        assertTrue(game.canvas.soundOn);   // sound
        game.press(game.action(Canvas.RIGHT));
        game.press(fire);
        assertEquals(5, game.state());     // play: the world pages
    }

    @Test
    public void instructionsScrollWithinTheText() throws Exception
    {
        game = GameDriver.atMainMenu();
        game.press(game.action(Canvas.UP));
        game.press(game.action(Canvas.FIRE));
        // Scrolling needs a text taller than its view; scrollOffset runs from 0 down to viewHeight
        // - textHeight, e.g. a 300 pixel text in a 200 pixel view stops at -100, and the long
        // holds must land on those bounds exactly.
        int textHeight = game.intField("textHeight");
        int viewHeight = game.intField("textViewHeight");
        assertTrue(textHeight > viewHeight);
        game.hold(game.action(Canvas.DOWN), 400);
        assertTrue(game.intField("scrollOffset") < 0);
        game.hold(game.action(Canvas.DOWN), 4000);
        assertEquals(viewHeight - textHeight, game.intField("scrollOffset"));
        game.hold(game.action(Canvas.UP), 4000);
        assertEquals(0, game.intField("scrollOffset"));
    }

    @Test
    public void aboutShowsNameVersionAndDescription() throws Exception
    {
        game = GameDriver.atMainMenu();
        game.press(game.action(Canvas.RIGHT));
        game.press(game.action(Canvas.FIRE));
        Vector lines = (Vector) game.field("textLines");
        assertTrue(lines.contains("Frogs, V1.0.0"));
        assertTrue(lines.contains("Clear the pond of frogs."));
    }

    @Test
    public void firstTapOnBackAfterKeysGoesBack() throws Exception
    {
        game = GameDriver.atMainMenu();
        game.press(game.action(Canvas.RIGHT));
        game.press(game.action(Canvas.FIRE));
        assertEquals(11, game.state());    // about
        // A tap in the bottom-left corner must go back even though only keys were used so far.
        game.tap(2, game.canvas.getHeight() - 2);
        assertEquals(3, game.state());
    }

    @Test
    public void exitEndsTheGame() throws Exception
    {
        game = GameDriver.atMainMenu();
        game.press(game.action(Canvas.DOWN));
        game.press(game.action(Canvas.FIRE));
        // running checks that the MIDlet context is gone, so the Exit item has to end the MIDlet
        // itself.
        assertFalse(game.running());
    }

    @Test
    public void landscapeScreenShowsTheWarning() throws Exception
    {
        // The emulator starts with a 220 by 176 resizable screen, wider than tall.
        game = new GameDriver(new String[] { "--resizableDevice", "220", "176" });
        Thread.sleep(300);
        assertTrue(((Boolean) game.field("landscapeWarn")).booleanValue());
    }
}
