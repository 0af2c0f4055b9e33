import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// test helper: starts the game in the emulator's headless runner and plays it with keys and taps
class GameDriver
{
    FrogGameCanvas canvas;

    // starts GameMidlet with the JAD's attributes and waits until its canvas is shown
    GameDriver(String[] options) throws Exception
    {
        // Four fixed arguments, then the options, then the MIDlet class last: two options give
        // seven arguments.
        String[] args = new String[options.length + 5];
        args[0] = "--appclassloader";
        args[1] = "system";
        args[2] = "--propertiesjad";
        args[3] = "frogs.jad";
        System.arraycopy(options, 0, args, 4, options.length);
        args[args.length - 1] = "GameMidlet";
        // Cleared so the wait below cannot take the MIDlet of an earlier test.
        GameMidlet.instance = null;
        Headless.main(args);
        long end = System.currentTimeMillis() + 10000;
        // Done only when the canvas is the current screen, not merely created; gives up after 10
        // seconds.
        while (canvas == null || Display.getDisplay(GameMidlet.instance).getCurrent() != canvas)
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("the game did not start");
            }
            Thread.sleep(20);
            canvas = GameMidlet.instance == null ? null : GameMidlet.instance.canvas;
        }
    }

    GameDriver() throws Exception
    {
        this(new String[0]);
    }

    // starts the game and waits for the sound question
    static GameDriver atSoundQuestion() throws Exception
    {
        GameDriver game = new GameDriver();
        game.waitFor(1, 10000);
        return game;
    }

    // starts the game, answers the sound question with no sound and waits in the main menu
    static GameDriver atMainMenu() throws Exception
    {
        GameDriver game = atSoundQuestion();
        game.press(-6);
        game.waitFor(3, 1000);
        return game;
    }

    // from the main menu, opens the first level of the first world
    GameDriver toFirstLevel() throws Exception
    {
        press(action(Canvas.FIRE));
        waitFor(5, 2000);
        press(action(Canvas.FIRE));
        waitFor(6, 2000);
        press(action(Canvas.FIRE));
        return waitFor(7, 2000);
    }

    int action(int gameAction)
    {
        return canvas.getKeyCode(gameAction);
    }

    void press(int keyCode) throws Exception
    {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        // The pause gives the game time to react before the next step reads its fields.
        Thread.sleep(50);
    }

    void hold(int keyCode, long millis) throws Exception
    {
        canvas.keyPressed(keyCode);
        Thread.sleep(millis);
        canvas.keyReleased(keyCode);
    }

    void tap(int x, int y) throws Exception
    {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
        Thread.sleep(50);
    }

    // moves the board cursor to a cell and fires, then waits until no shot flies
    void fireAt(int col, int row) throws Exception
    {
        // Only RIGHT and DOWN are pressed, so the target must be reachable by those moves from
        // where the cursor is.
        while (intField("cursorCol") != col)
        {
            press(action(Canvas.RIGHT));
        }
        while (intField("cursorRow") != row)
        {
            press(action(Canvas.DOWN));
        }
        press(action(Canvas.FIRE));
        int[] shots = (int[]) field("shotX");
        long end = System.currentTimeMillis() + 10000;
        // -9999 marks a free shot slot. i = -1 restarts the scan after i++, so this returns once
        // one pass finds every slot free, or after 10 seconds.
        for (int i = 0; i < shots.length && System.currentTimeMillis() < end; i++)
        {
            if (shots[i] != -9999)
            {
                Thread.sleep(20);
                i = -1;
            }
        }
    }

    int state() throws Exception
    {
        return intField("screenState");
    }

    // waits until the canvas shows the given screen
    GameDriver waitFor(int screenState, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (state() != screenState)
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("screen " + state() + " instead of " + screenState);
            }
            Thread.sleep(20);
        }
        return this;
    }

    Object field(String name) throws Exception
    {
        // Reads private fields of the canvas by their exact declared name, so renaming a field
        // breaks the tests only when they run.
        Field field = FrogGameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(canvas);
    }

    Sprite sprite(String name) throws Exception
    {
        return (Sprite) field(name);
    }

    int intField(String name) throws Exception
    {
        // Only for int fields; any other type fails the cast.
        return ((Integer) field(name)).intValue();
    }

    boolean running()
    {
        // The context is gone once the MIDlet has been destroyed.
        return MIDletBridge.getMIDletContext(GameMidlet.instance) != null;
    }

    // leaves the game as Exit does, unless it has ended
    void exit()
    {
        if (running())
        {
            GameMidlet.exit();
        }
    }
}
