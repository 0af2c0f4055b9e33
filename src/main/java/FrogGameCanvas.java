/*
 * Runs the whole frog puzzle game on one full-screen canvas. A background thread ticks about every
 * 35 ms, advances whatever screen screenState names, and requests a repaint; paint then draws that
 * same screen. Key and touch events all funnel into handleKey, which moves cursors, switches
 * screens and, on the board, spends a move by calling hitCell on the chosen cell. hitCell grows
 * frogs or makes shooters fire into the shot arrays, and updateShots moves those shots and feeds
 * the cells they reach back into hitCell, while the win and loss checks run from there and from
 * the frame loop. Images are loaded for each screen and dropped again when leaving it, and level
 * progress is kept in levelStars, with saveStore asked to load or save under the key "B" at
 * startup, before world selection and after each finished level.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class FrogGameCanvas extends Canvas implements Runnable
{
    /**
     * Looks up the on-screen texts by key, such as INST_TXT, ABOUT_TXT, GAME_OVER, WIN_TXT,
     * ENABLE_SOUNDS and LOADING.
     */
    private ResourceStrings  texts           = new ResourceStrings();
    /**
     * Receives this canvas when built; load("B") is called at startup and in prepareSubmenu when a
     * save exists, and save("B") when the level-complete screen is confirmed.
     */
    private SaveStore        saveStore       = new SaveStore(this);

    //variables
    private static Font     smallFont       = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Current screen, read by paint, run, handleKey and pointerPressed: 0 logo, 1 sound question,
     * 2 title, 3 main menu, 4 instructions, 5 world selection, 6 level selection, 7 playing, 8
     * level complete, 9 game over, 10 in-game menu, 11 about, 12 loading, 13 text after the last
     * level.
     */
    private int             screenState     = 0;
    /**
     * Wraps and draws the scrolling texts; every use calls reset and sets font and centered before
     * wrap, and keeps the wrapped lines in textLines for paint.
     */
    private TextBlock       textBox         = new TextBlock();

    // icon frame indices used by the menu buttons
    private int iconSoundOn = 1;
    private int iconInstructions = 2;
    private int iconGameMenu = 3;
    private int iconPlay = 4;
    private int iconAbout = 5;
    private int iconOk = 7;
    private int iconMainMenu = 9;
    private int iconBack = 11;
    private int iconRestart = 12;
    private int iconExit = 13;

    /**
     * Three worlds of 25 levels each; several places hard-code 25, 74 and pageCount 3, so this
     * count cannot be changed on its own.
     */
    public int     levelCount      = 75;  //number of levels
    /**
     * Besides -9999 for locked, 0 means unlocked but not yet won and 1 to 3 is the best star
     * count; countCompletedLevels counts only values above 0.
     */
    public int[]     levelStars      = new int[levelCount]; //stars per level, -9999 = locked

    /**
     * Fixed pool of shot slots; a slot is free while its shotX holds -9999, and spawnShot drops a
     * new shot without notice when all 120 are in use.
     */
    private int shotSlots  = 120;
    /**
     * shotX is measured from the board's left edge, since drawBoard adds boardLeft when drawing,
     * while shotY is a screen coordinate that already includes boardTop.
     */
    private int[]  shotX   = new int[shotSlots]; //coords for shots
    private int[]  shotY   = new int[shotSlots];
    /**
     * Per-frame movement in pixels: one axis is plus or minus shotSpeed and the other 0, as set by
     * spawnShot.
     */
    private int[]  shotDx  = new int[shotSlots]; //velocities for shots
    private int[]  shotDy  = new int[shotSlots];

    // the board is a square of boardSide x boardSide cells
    private int boardSide         = 6;
    /**
     * Must equal boardSide * boardSide, because every loop over level and cellAnim runs to this
     * count.
     */
    private int cellTotal      = 36;

    /**
     * Current board in row-major order, cell = row * boardSide + col, holding 0 for an empty cell
     * or one of the cell type values below; loadLevel replaces it with a new array.
     */
    private int[]   level;
    /**
     * Per cell, -9999 when no explosion plays, otherwise the explosion frame 0 to 4; run advances
     * it every second frame and clears it after frame 4.
     */
    private int[]   cellAnim; //stores explosions animations
    /**
     * Index into gridItems of the highlighted main-menu slot; moveSelection only moves it among 1,
     * 3, 4, 5 and 7, and layoutGrid resets it to 4.
     */
    private int     selected        = 0;
    /**
     * The 3x3 main menu in row-major order: -9999 marks an empty slot that paint skips, the others
     * hold icon frames, and the slot index itself is what handleMenuAction receives. Slot 3 is the
     * sound toggle whose icon toggleSound swaps.
     */
    private int[]   gridItems       =
    {
        -9999,iconInstructions,-9999,
        0,iconPlay,iconAbout,
        -9999,iconExit,-9999
    };

    /**
     * The in-game menu from top to bottom: resume, restart, sound (swapped by toggleSound) and
     * main menu; handleLevelMenuAction acts on the position 0 to 3, not on the icon.
     */
    private int[]   menuButtons     =
    {
        iconPlay,iconRestart,
        0,iconMainMenu
    };
    /**
     * The logo stays until the frame counter reaches 50, and the title until it reaches three
     * times this value, so about 100 frames longer; at 35 ms per frame that is roughly 1.75 s and
     * then 3.5 s.
     */
    private int     splashFrames    = 50;  //frames to delay splash screens
    private Image   splashImage;
    private Image   titleImage;
    private int     margin;
    /**
     * Shot speed, outer margin and text padding are overwritten per screen size in the
     * constructor.
     */
    private int     shotSpeed       = 3;
    private int     textPad         = 3;
    private String  resourcePrefix  = ""; //prefix for resource paths
    /**
     * Top-left corner of the 3x3 main-menu grid, set by layoutGrid and reused by pointerPressed
     * for hit testing.
     */
    private int     gridLeft;
    private int     gridTop;
    /**
     * Highlighted row 0 to 3 of the in-game menu and the top-left corner of its button column, all
     * set by layoutLevelMenu.
     */
    private int     menuSel         = 0;
    private int     menuX           = 0;
    private int     menuY           = 0;
    /**
     * paint turns this flag into the game-over screen, and startLevel clears it.
     */
    private boolean levelLost       = false;  //true when the moves are used up and frogs remain
    /**
     * Top-left corner of the 5x5 level grid and the highlighted column and row within it, set by
     * layoutSelector and by taps in pointerPressed.
     */
    private int     selBoxX;
    private int     selBoxY;
    private int     selCol;
    private int     selRow;
    /**
     * Board cell under the keyboard cursor; each arrow wraps to the opposite edge of the board.
     */
    private int     cursorCol       = 0;
    private int     cursorRow       = 0;
    private int     levelIndex      = 0; //current level
    /**
     * Each fire that handleKey accepts on the board costs one move; the moves left drive the
     * status bar, the star rating and the loss check.
     */
    private int     movesAllowed    = 0;
    private int     movesUsed       = 0;
    /**
     * hitCell sets it to 12 when the board is cleared, and run counts it down once per playing
     * frame, so shots and explosions keep moving for 12 frames before the result appears.
     */
    private int     winDelay        = 0; //when win delay hits zero, win screen shows
    /**
     * menuTopY is the top of the world-selection card and the bottom button row together;
     * menuItemY is the top of the frog icon inside the card.
     */
    private int     menuTopY;
    private int     menuItemY;
    /**
     * Filled by prepareSubmenu with one count per world.
     */
    private int[]   levelCounts;     //completed levels in each world
    /**
     * Layout of the scrolling text window: visibleLines window segments, textListHeight their
     * pixel height, textTop their top, textViewHeight the clipped area inside, and textHeight the
     * wrapped text's height that limits scrolling.
     */
    private int     textListHeight  = 0;
    private int     visibleLines    = 0;
    private int     textTop         = 0;
    private int     textHeight      = 0;
    private int     textViewHeight  = 0;
    private Vector  textLines       = new Vector();
    private Image   menuBack;
    private Sprite  menuFrogs;
    private Sprite  smallItem;
    private Sprite  smallStars;
    private Image   smallLock;       // drawn on a locked level
    /**
     * World shown in world selection, 0 to pageCount-1; a level's index is menuPage * 25 plus its
     * position in the 5x5 grid.
     */
    private int     menuPage        = 0;
    private int     pageCount       = 3;
    private Image   topicImage;      //gameplay topic
    private Image   footerImage;     //gameplay footer
    private Image   selectorImage;
    private Image   selectorShadow;
    private Image   statusPipe;
    private Image   levelCompleteImage;
    private Image   splashGulkImage;
    private Sprite  statusBar;
    private Sprite  frogSprite1;
    private Sprite  frogSprite2;
    private Sprite  frogSprite3;
    private Sprite  frogOneEye;
    private Sprite  frogBlue;
    public Sprite  splashSprite;     // shot sprite
    private Sprite  stoneSprite;
    private Sprite  explosionSprite;

    // frame sequences of the idle animation of each kind of frog
    private int[]   smallFrogFrames;
    private int[]   bigFrogFrames;
    private int[]   crossFrogFrames;
    private int[]   oneEyeFrogFrames;
    private int[]   blueFrogFrames;
    /**
     * Cell playing the idle animation, or -9999; animTicks counts its remaining frames and, while
     * no cell is chosen, also serves as a short pause.
     */
    private int     animCell        = -9999;
    private int     animTicks       = 0;

    private Image   fontImage;
    private Image   smallNumbersImage;
    private Image   bigNumbersImage;

    /**
     * The three bitmap fonts are built in the constructor; their glyph tables depend on which size
     * of font image is present.
     */
    public BitmapFont textFont;
    private BitmapFont      smallNumbers;
    private BitmapFont      bigNumbers;

    private Image   grassTop;
    private Sprite  grassTiles;
    private Sprite  grassTilesDark = null; // tiles below the board
    /**
     * Number of grass columns drawn and also the number of light rows; pointerPressed uses it as
     * the board size, so it has to match boardSide.
     */
    private int     tileCols        = 6;
    /**
     * Screen offset of cell (0,0): boardTop is the height of the grass top image, and boardLeft
     * centres the board when the screen is wider than six tiles.
     */
    private int     boardTop        = 0;
    private int     boardLeft       = 0;

    private Image   menuTopic;
    private Image   menuFooter;
    private Sprite  buttonSprite;   // frame 0 normal, frame 1 selected
    private Sprite  iconSprite;     // button icons, selected versions start at frame 14
    private Sprite  windowSprite;   // frames: top, middle, bottom

    /**
     * Guard flags so showNotify and hideNotify act once per change, since paint also calls them
     * when the orientation flips.
     */
    private boolean         visible         = true;
    private boolean         hidden          = false;
    /**
     * Off at start; screen 1 asks the player, and toggleSound keeps the menu icons in step with
     * this flag.
     */
    public boolean         soundOn        = false;

    private boolean     landscapeWarn           = false; //landscape support warning
    private Image       warningImage            = null;

    // cell types
    private int     cellFrogSmall   = 2;
    private int     cellFrogBig     = 3;
    private int     cellCross       = 4;    // shoots in all four directions
    private int     cellShootUp     = 5;
    private int     cellShootDown   = 6;
    private int     cellShootLeft   = 7;
    private int     cellShootRight  = 8;
    private int     cellBomb        = 9;    // hits all 8 neighbours
    private int     cellStone       = 10;   // stone, cannot be hit
    private int     cellWater       = 1;

    /**
     * The loop in run keeps going only while this field refers to the running thread.
     */
    private Thread gameThread;
    /**
     * Time of the last finished frame; run starts a new frame once 35 ms have passed since then.
     */
    private static long lastFrameTime;
    private boolean     scrollUp;
    private boolean     scrollDown;
    private static Random       random          = new Random();
    /**
     * Vertical shift of the scrolling text: 0 shows its start and negative values move it up. run
     * clamps it to the range -(textHeight - textViewHeight) to 0.
     */
    private int       scrollOffset    = 0;
    /**
     * Counts frames and wraps to 0 at 9999; splash timing and the every-second-frame explosion
     * step read it.
     */
    private int       frameCounter    = 0;
    /**
     * Pixel width of the filled part of the moves bar, recomputed every playing frame in run.
     */
    private int       barWidth        = 0;
    /**
     * World pages sit one screen width apart: slideOffset is the current shift and slideTarget the
     * distance still to travel, which run covers by a quarter (slideDivisor) of what is left on
     * each frame.
     */
    private int       slideTarget     = 0;
    private int       slideOffset     = 0;
    private int       slideDivisor    = 4;
    /**
     * Nothing sets it back to false, so once the screen is touched the highlights, cursor and
     * selector stay hidden.
     */
    private boolean   pointerHeld     = false; // set once the touch screen is used
    /**
     * Last touch y on a scrollable text, so pointerDragged can add only the movement since the
     * previous event.
     */
    private int       lastPointerY    = 0;
    /**
     * Static key state: lastKey and lastGameAction describe the last key press, with 9999 meaning
     * none, and keyBits holds the held directions and buttons listed above handleKey.
     */
    private static int       lastGameAction  = 9999;
    private static int       keyBits         = 0;
    private static int       lastKey         = 0;

    // initializes canvas
    public FrogGameCanvas()
    {
        // Full-screen mode is set before the size is read, so updateScreenSize sees the whole
        // screen.
        super.setFullScreenMode(true);
        // The frame loop starts at once, but it only ticks while this canvas is the current
        // displayable (see run).
        gameThread = new Thread(this);
        gameThread.start();
        System.gc();
        updateScreenSize();
        splashImage = loadImage("/l.png");
        titleImage = loadImage("/s.png");
        // Spacing and shot speed are tuned per known resolution. The tests run in order, so
        // 480x800 takes the second branch and 480x320 the eighth, while an unknown size gets
        // margin 3 and shotSpeed 3 and keeps the field default textPad of 3.
        if (ScreenSize.width == 240)
        {
            margin = 3;
            shotSpeed = 3;
            textPad = 6;
        }
        else if (ScreenSize.width == 480 && ScreenSize.height >= 640)
        {
            margin = 6;
            shotSpeed = 6;
            textPad = 10;
        }
        else if (ScreenSize.width == 360 && ScreenSize.height >= 480)
        {
            margin = 4;
            shotSpeed = 6;
            textPad = 10;
        }
        else if (ScreenSize.width == 176 && ScreenSize.height < 220)
        {
            margin = 0;
            shotSpeed = 2;
            textPad = 4;
        }
        else if (ScreenSize.width == 176)
        {
            margin = 1;
            shotSpeed = 2;
            textPad = 4;
        }
        else if (ScreenSize.width == 128)
        {
            margin = 1;
            shotSpeed = 2;
            textPad = 3;
        }
        else if (ScreenSize.width == 320 && ScreenSize.height <= 240)
        {
            margin = 1;
            shotSpeed = 3;
            textPad = 6;
        }
        else if (ScreenSize.width == 480 && ScreenSize.height <= 360)
        {
            margin = 3;
            shotSpeed = 5;
            textPad = 10;
        }
        else
        {
            margin = 3;
            shotSpeed = 3;
        }

        // Init fonts: the glyph tables are chosen by the width of the font image
        try
        {
            short[] fontCodes = null;
            byte[] fontWidths = null;
            int fontBaseline = 1;

            fontImage = loadImage("/font_m.png");

            if (fontImage.getWidth() == 1076)
            {
                fontCodes = GlyphTables.charCodes1;
                fontWidths = GlyphTables.charWidths1;
                fontBaseline = 0;
            }
            else if (fontImage.getWidth() == 2005)
            {
                fontCodes = GlyphTables.charCodes2;
                fontWidths = GlyphTables.charWidths2;
                fontBaseline = 0;
            }
            else if (fontImage.getWidth() == 1524)
            {
                fontCodes = GlyphTables.charCodes3;
                fontWidths = GlyphTables.charWidths3;
                fontBaseline = 0;
            }
            else if (fontImage.getWidth() == 736)
            {
                fontCodes = GlyphTables.charCodes4;
                fontWidths = GlyphTables.charWidths4;
                fontBaseline = -1;
            }

            textFont = new BitmapFont(fontImage, fontCodes, fontWidths, fontBaseline);

            short[] digitsCodes = null;
            byte[] digitsWidths = null;

            bigNumbersImage = loadImage("/numbersbig.png");
            if (bigNumbersImage.getWidth() == 182)
            {
                digitsCodes = GlyphTables.digitCodes1;
                digitsWidths = GlyphTables.digitWidths1;
            }
            else if (bigNumbersImage.getWidth() == 339)
            {
                digitsCodes = GlyphTables.digitCodes2;
                digitsWidths = GlyphTables.digitWidths2;
            }
            else if (bigNumbersImage.getWidth() == 254)
            {
                digitsCodes = GlyphTables.digitCodes3;
                digitsWidths = GlyphTables.digitWidths3;
            }
            else if (bigNumbersImage.getWidth() == 137)
            {
                digitsCodes = GlyphTables.digitCodes4;
                digitsWidths = GlyphTables.digitWidths4;
            }
            bigNumbers = new BitmapFont(bigNumbersImage, digitsCodes, digitsWidths, 1);

            // Cleared so that a small-digit image of unknown width does not reuse the big-digit
            // tables.
            digitsCodes = null;
            digitsWidths = null;

            smallNumbersImage = loadImage("/numberssmall.png");
            if (smallNumbersImage.getWidth() == 94)
            {
                digitsCodes = GlyphTables.digitCodes5;
                digitsWidths = GlyphTables.digitWidths5;
            }
            else if (smallNumbersImage.getWidth() == 189)
            {
                digitsCodes = GlyphTables.digitCodes6;
                digitsWidths = GlyphTables.digitWidths6;
            }
            else if (smallNumbersImage.getWidth() == 139)
            {
                digitsCodes = GlyphTables.digitCodes7;
                digitsWidths = GlyphTables.digitWidths7;
            }
            else if (smallNumbersImage.getWidth() == 71)
            {
                digitsCodes = GlyphTables.digitCodes8;
                digitsWidths = GlyphTables.digitWidths8;
            }
            smallNumbers = new BitmapFont(smallNumbersImage, digitsCodes, digitsWidths, 1);
        }
        catch (Exception e)
        {
            logMessage("Error loading fonts :" + e);
        }

        // Load grass tiles
        grassTop = loadImage("/grasstop.png");
        // Three columns of tiles; drawGrass picks frame (col + row) % 3 so that neighbouring tiles
        // differ.
        grassTiles = loadSprite("/grasstiles.png", 3, 1);
        grassTilesDark = loadSprite("/grasstiles_dark.png", 3, 1);

        // board starts below the grass top
        if (grassTop != null)
        {
            boardTop = grassTop.getHeight();
        }
        else
        {
            boardTop = 0;
        }

        // Calculate horizontal centering if screen is wider than board
        if (ScreenSize.width > (grassTiles.getWidth() * boardSide))
        {
            boardLeft = (ScreenSize.width - (grassTiles.getWidth() * boardSide)) >> 1;
        }

        // A sheet of 14 by 2 frames numbered row by row, so the highlighted icon in the second row
        // is the plain frame plus 14, as drawButton uses.
        iconSprite = loadSprite("/icons2.png", 14, 2);
        buttonSprite = loadSprite("/icons1.png", 1, 2);
        windowSprite = loadSprite("/windowspr.png", 1, 3);

        // Defaults come first, so without a save only level 1 is open; the load that follows may
        // replace them.
        resetLevelStars();

        if (SaveStore.exists("B"))
            saveStore.load("B");
    }

    // reads the current screen size
    private void updateScreenSize()
    {
        // Called at construction and at the start of every paint, so the shared static size
        // follows rotations.
        ScreenSize.width = this.getWidth();
        ScreenSize.height = this.getHeight();
    }

    // Load sprite from image
    private Sprite loadSprite(String imageName, int columns, int rows)
    {
        // Frame size is the image size divided by the column and row counts. If the image failed
        // to load, getWidth throws on null, the error is logged, and null is returned.
        try
        {
            Image image = loadImage(imageName);
            Sprite result = new Sprite(image, image.getWidth() / columns, image.getHeight() / rows);
            System.gc();
            return result;
        }
        catch (Exception e)
        {
            logMessage("Error loading sprite : " + imageName);
            return null;
        }
    }

    // Load image
    private Image loadImage(String imageName)
    {
        // Failures are logged and null is returned, so callers that draw the result have to check
        // for null.
        Image result = null;
        try
        {
            result = Image.createImage(resourcePrefix + imageName);
        }
        catch (Exception e)
        {
            logMessage("Error loading Image : " + imageName);
        }
        return (result);
    }

    // lock all levels except the first one
    private void resetLevelStars()
    {
        // Every level gets the locked marker, then level 1 is opened with 0 stars.
        for (int levelNumber = 0; levelNumber < levelCount; levelNumber++)
        {
            levelStars[levelNumber] = -9999;
        }
        levelStars[0] = 0;
    }

    // position main menu items
    private void layoutGrid()
    {
        // Choosing Play drops menuTopic, so it is reloaded here when coming back to the main menu;
        // its height places the grid below it.
        if (menuTopic == null)
        {
            loadMenuTopic();
        }

        // Centres three buttons with two margins between them; e.g. a 240 px screen, 60 px buttons
        // and margin 3 give (240 - 186) >> 1 = 27.
        gridLeft = (ScreenSize.width - ((buttonSprite.getWidth() * 3) + (margin << 1))) >> 1;
        if (menuTopic == null)
        {
            // Without a header image the grid is centred vertically instead.
            gridTop = (ScreenSize.height - (buttonSprite.getHeight() * 3)) >> 1;
        }
        else
        {
            gridTop = menuTopic.getHeight() + margin;
        }
        selected = 4;   // centre button selected by default
        screenState = 3;
    }

    // position in-game menu items
    private void layoutLevelMenu()
    {
        // Centres a column of four buttons with three margins between them; e.g. height 320,
        // button height 50 and margin 3 give menuY = (320 - 209) >> 1 = 55.
        menuX = (ScreenSize.width - buttonSprite.getWidth()) >> 1;
        menuY = (ScreenSize.height - (margin * 3 + (buttonSprite.getHeight() << 2))) >> 1;
        menuSel = 0;
        screenState = 10;
    }

    // check whether the level is lost:
    // all moves used, frogs left on the board and no shots on screen
    private void checkLevelLost()
    {
        // A level cannot be lost while moves remain, because running shots can still clear it.
        if (movesUsed < movesAllowed)
        {
            return;
        }
        boolean allCleared = true;

        // Stones count as cleared, so a board holding only stones and empty cells never counts as
        // lost; water does not count as cleared.
        for (int cellIndex = 0; cellIndex < cellTotal; cellIndex++)
        {
            if (!((level[cellIndex] == 0) || (level[cellIndex] == cellStone)))
            {
                allCleared = false;
                break;
            }
        }
        if (!allCleared)
        {

            boolean bulletActive = false;

            // A flying shot may still clear the remaining cells, so the loss is only flagged once
            // every slot is free.
            for (int shotIndex = 0; shotIndex < shotSlots; shotIndex++)
            {
                if (shotX[shotIndex] != -9999)
                {
                    bulletActive = true;
                    break;
                }
            }
            if (!bulletActive)
            {
                // Only sets the flag; paint in state 7 turns it into the game-over screen on the
                // next repaint.
                levelLost = true;
            }
        }
    }

    // position the 5x5 level selector and the cursor on the given level
    private void layoutSelector(int cell)
    {
        // -9999 puts the highlight on the top-left cell.
        if (cell == -9999)
        {
            selCol = 0;
            selRow = 0;
        }
        else
        {
            // each world holds 25 levels in a 5x5 grid
            int levelInWorld = cell % 25;
            selCol = levelInWorld % 5;
            selRow = levelInWorld / 5;
        }
        // Five items with four margins between them, centred horizontally.
        selBoxX = (ScreenSize.width - ((smallItem.getWidth() * 5) + (margin << 2))) >> 1;
        // Five rows with four gaps of two margins plus one more margin, and the bottom button row,
        // centred vertically together.
        selBoxY = (ScreenSize.height - ((smallItem.getHeight() * 5) + (margin * 9) + buttonSprite.getHeight())) >> 1;
        screenState = 6;
    }

    // load level data for specific level
    private void startLevel(int level)
    {

        // don't start level if not unlocked
        if (levelStars[level] != -9999)
        {

            // The loading panel is painted at once, before the image loading below blocks this
            // thread.
            showLoading();
            // The menu images are dropped and collected first, to free memory before the game
            // images load.
            menuFrogs = smallItem = smallStars = null;
            smallLock = menuBack = null;
            System.gc();

            // Per-level state is reset: no loss, no pending win, no moves used, cleared shots and
            // explosions, and the cursor at the top-left.
            levelLost = false;
            winDelay = 0;
            levelIndex = level;
            movesUsed = 0;
            resetLevelState();
            cursorCol = cursorRow = 0;
            smallFrogFrames = new int[]
            {
                0, 1, 2, 1, 0
            };
            bigFrogFrames = new int[]
            {
                0, 1, 2, 3, 4, 5, 4, 3, 2, 1, 0
            };
            crossFrogFrames = new int[]
            {
                0, 1, 2, 3, 4, 3, 2, 1, 0
            };
            oneEyeFrogFrames = new int[]
            {
                0, 1, 2, 1, 0
            };
            blueFrogFrames = new int[]
            {
                0, 1, 2, 3, 4, 3, 2, 1, 0
            };

            // The game images are loaded only while they are absent; releaseGameAssets nulls them,
            // including explosionSprite, so the next start loads them again.
            if (explosionSprite == null)
            {
                explosionSprite = loadSprite("/explosion.png", 5, 1);
                stoneSprite = loadSprite("/kamene.png", 3, 1);
                statusBar = loadSprite("/statusbar.png", 1, 2);
                splashSprite = loadSprite("/splechgulk.png", 2, 1);
                splashGulkImage = loadImage("/splechgulk2.png");
                frogSprite1 = loadSprite("/frog1.png", 3, 1);
                frogSprite2 = loadSprite("/frog2.png", 6, 1);
                frogSprite3 = loadSprite("/frog3.png", 5, 1);
                frogOneEye = loadSprite("/frog_1eye.png", 3, 1);
                frogBlue = loadSprite("/frog_blue.png", 5, 1);
                topicImage = loadImage("/gameplaytopic.png");
                footerImage = loadImage("/gameplayfooter.png");
                statusPipe = loadImage("/statusbar_pipeta.png");
                selectorImage = loadImage("/selector.png");
                selectorShadow = loadImage("/selector_skum.png");
                levelCompleteImage = loadImage("/levelcomplete.png");
            }

            // loadLevel comes before the state change, and updateSound after it, because
            // updateSound picks the music from screenState 7.
            loadLevel(level);
            screenState = 7;
            updateSound();
        }
    }

    // load the board and the number of moves of a level
    private void loadLevel(int level)
    {
        // Each case replaces the board with a new array of six rows of six and sets the move
        // budget. An index outside 0 to 74 matches no case and keeps the previous board and
        // budget.
        switch (level)
        {
            // Example: hitting the cross frog at the top sends a shot down its column to the
            // up-shooter at the bottom, which fires back and leaves, so the single move clears the
            // board.
            case 0:     //level1
                this.level = new int[]
                {
                    0,4,0,0,0,0,
                    0,0,0,0,0,0,
                    0,0,0,0,0,0,
                    0,0,0,0,0,0,
                    0,0,0,0,0,0,
                    0,5,0,0,0,0
                };
                movesAllowed = 1;
                break;

            case 1:     //level2
                this.level = new int[]
                {
                    0,0,0,0,0,0,
                    0,0,0,4,0,0,
                    0,0,0,0,0,0,
                    0,0,0,0,0,0,
                    0,0,0,0,0,0,
                    4,0,0,7,0,0
                };
                movesAllowed = 1;
                break;

            case 2:     //level3
                this.level = new int[]
                {
                    0,0,0,0,0,0,
                    0,8,0,0,0,6,
                    0,0,0,0,0,0,
                    0,0,0,0,0,0,
                    0,0,0,0,0,0,
                    0,0,4,0,0,7
                };
                movesAllowed = 1;
                break;

            case 3:     //level4
                this.level = new int[]
                {
                    4,0,0,0,0,4,
                    0,0,0,0,0,0,
                    3,0,4,0,0,6,
                    0,0,0,0,0,0,
                    0,0,0,0,0,0,
                    5,0,0,0,0,4
                };
                movesAllowed = 1;
                break;

            case 4:     //level5
                this.level = new int[]
                {
                    4,0,0,0,3,0,
                    0,3,0,0,4,4,
                    0,0,0,0,0,0,
                    0,2,8,7,4,3,
                    0,0,8,4,0,0,
                    4,2,4,0,4,5
                };
                movesAllowed = 1;
                break;

            case 5:     //level6
                this.level = new int[]
                {
                    6,0,0,0,0,7,
                    0,4,3,4,4,0,
                    0,6,0,0,7,0,
                    0,0,3,4,0,0,
                    0,8,0,5,0,0,
                    8,0,0,0,5,5
                };
                movesAllowed = 1;
                break;

            case 6:     //level7
                this.level = new int[]
                {
                    3,0,4,2,7,3,
                    0,8,0,6,0,0,
                    6,0,0,4,2,7,
                    0,5,4,0,0,0,
                    5,4,0,0,8,4,
                    2,8,0,4,4,3
                };
                movesAllowed = 1;
                break;

            case 7:     //level8
                this.level = new int[]
                {
                    6,0,4,3,4,0,
                    0,4,0,0,0,0,
                    0,0,0,8,0,6,
                    0,3,4,0,4,0,
                    8,0,0,5,0,0,
                    0,0,5,0,0,7
                };
                movesAllowed = 1;
                break;

            case 8:     //level9
                this.level = new int[]
                {
                    4,6,0,7,8,4,
                    6,6,0,0,0,0,
                    0,0,0,0,0,0,
                    0,8,0,4,0,0,
                    8,0,0,0,4,3,
                    4,0,8,7,0,3
                };
                movesAllowed = 1;
                break;

            // The first board with a budget of two moves.
            case 9:     //level10
                this.level = new int[]
                {
                    0,4,0,0,6,0,
                    0,0,6,0,0,4,
                    0,5,6,0,0,0,
                    0,0,0,0,0,0,
                    0,0,2,0,4,0,
                    0,4,0,0,0,5
                };
                movesAllowed = 2;
                break;

            case 10:    //level11
                this.level = new int[]
                {
                    3,0,8,4,0,4,
                    2,0,4,0,0,0,
                    2,0,0,4,8,2,
                    0,0,2,0,0,2,
                    4,0,0,0,0,5,
                    5,0,5,4,0,4
                };
                movesAllowed = 2;
                break;

            case 11:    //level12
                this.level = new int[]
                {
                    4,0,4,0,4,0,
                    0,0,0,0,0,0,
                    0,2,7,0,5,3,
                    0,6,7,0,8,6,
                    0,0,0,0,0,0,
                    2,3,4,3,4,3
                };
                movesAllowed = 2;
                break;

            case 12:    //level13
                this.level = new int[]
                {
                    4,0,4,0,4,0,
                    0,0,0,6,0,4,
                    0,2,7,0,5,3,
                    0,6,7,4,8,6,
                    0,0,0,0,0,0,
                    2,3,4,3,4,3
                };
                movesAllowed = 2;
                break;

            case 13:    //level14
                this.level = new int[]
                {
                    6,0,0,0,4,0,
                    2,4,0,0,0,3,
                    4,0,7,2,0,3,
                    0,5,4,6,0,0,
                    0,0,8,0,4,5,
                    2,0,2,4,2,2
                };
                movesAllowed = 2;
                break;

            case 14: //level15
                this.level = new int[]
                {
                    2,0,2,0,4,6,
                    0,6,4,4,0,2,
                    4,4,2,0,0,0,
                    4,7,0,8,4,0,
                    2,0,6,0,4,0,
                    3,0,2,0,4,4
                };
                movesAllowed = 2;
                break;

            case 15: //level16
                this.level = new int[]
                {
                    2,4,0,0,0,4,
                    3,0,8,8,6,0,
                    5,0,5,6,7,0,
                    4,0,5,2,0,4,
                    0,0,0,0,0,0,
                    5,4,0,4,0,7
                };
                movesAllowed = 2;
                break;

            case 16: //level17
                this.level = new int[]
                {
                    6,4,4,3,3,3,
                    2,0,0,5,3,2,
                    0,0,0,4,4,4,
                    0,4,0,2,0,3,
                    2,0,4,0,0,3,
                    2,4,0,0,0,4
                };
                movesAllowed = 2;
                break;

            case 17: //level18
                this.level = new int[]
                {
                    4,6,3,3,6,4,
                    0,0,6,0,0,0,
                    0,4,0,0,4,0,
                    0,0,0,0,0,0,
                    5,0,3,0,0,5,
                    4,8,3,3,7,4
                };
                movesAllowed = 2;
                break;

            case 18: //level19
                this.level = new int[]
                {
                    2,8,2,7,2,7,
                    4,2,4,2,4,2,
                    3,2,3,2,3,2,
                    2,4,0,4,0,4,
                    5,3,5,3,5,3,
                    3,4,3,4,3,4
                };
                movesAllowed = 2;
                break;

            case 19: //level20
                this.level = new int[]
                {
                    4,0,0,0,4,3,
                    0,6,0,0,0,0,
                    0,0,0,8,0,6,
                    4,0,0,4,0,2,
                    0,5,0,0,0,0,
                    3,8,0,0,5,4
                };
                movesAllowed = 2;
                break;

            case 20: //level21
                this.level = new int[]
                {
                    2,0,0,2,4,6,
                    2,0,2,4,5,0,
                    0,2,4,5,0,4,
                    3,4,5,0,0,0,
                    2,5,0,0,0,7,
                    4,5,4,4,5,0
                };
                movesAllowed = 3;
                break;

            // The first board with stones (10), which stop shots and never change.
            case 21: //level22
                this.level = new int[]
                {
                    8,7,4,4,10,6,
                    10,4,0,0,4,4,
                    4,6,2,2,0,0,
                    4,0,2,2,0,4,
                    0,4,0,4,4,10,
                    5,10,4,7,0,7
                };
                movesAllowed = 3;
                break;

            case 22: //level23
                this.level = new int[]
                {
                    6,7,2,2,4,6,
                    4,4,4,0,7,4,
                    4,2,2,2,0,3,
                    8,0,4,0,4,6,
                    0,2,2,2,0,0,
                    5,4,3,4,0,7
                };
                movesAllowed = 3;
                break;

            case 23: //level24
                this.level = new int[]
                {
                    2,7,8,4,4,6,
                    4,5,0,0,0,0,
                    4,7,5,2,2,6,
                    2,5,2,0,0,4,
                    8,5,0,6,7,0,
                    5,0,4,2,4,4
                };
                movesAllowed = 3;
                break;

            case 24: //level25
                this.level = new int[]
                {
                    2,0,0,6,0,4,
                    4,0,0,0,0,4,
                    2,0,0,4,6,0,
                    2,0,0,0,4,3,
                    4,0,0,0,0,3,
                    2,0,0,7,0,0
                };
                movesAllowed = 3;
                break;

            // The first board with a bomb frog (9), which hits all its neighbours.
            case 25: //level26
                this.level = new int[]
                {
                    0,0,0,4,4,0,
                    0,0,0,10,0,0,
                    8,0,4,0,3,0,
                    3,3,0,0,7,4,
                    0,0,2,9,7,0,
                    0,0,5,0,0,0
                };
                movesAllowed = 3;
                break;

            case 26: //level27
                this.level = new int[]
                {
                    0,0,0,0,0,0,
                    0,0,0,4,4,0,
                    4,10,0,0,0,0,
                    3,10,0,0,3,0,
                    4,10,0,4,3,0,
                    2,0,0,0,5,0
                };
                movesAllowed = 3;
                break;

            case 27: //level28
                this.level = new int[]
                {
                    10,3,3,3,2,10,
                    0,10,9,2,10,0,
                    0,0,10,0,0,0,
                    0,9,0,0,0,0,
                    3,4,0,7,0,0,
                    0,0,0,0,0,0
                };
                movesAllowed = 3;
                break;

            case 28: //level29
                this.level = new int[]
                {
                    0,0,0,4,4,0,
                    0,4,2,6,0,0,
                    0,4,3,3,0,0,
                    0,2,2,3,0,0,
                    4,2,5,2,0,0,
                    0,2,9,0,7,0
                };
                movesAllowed = 3;
                break;

            case 29: //level30
                this.level = new int[]
                {
                    6,0,0,0,0,7,
                    0,0,0,0,10,0,
                    0,0,6,3,10,4,
                    0,2,4,2,0,4,
                    0,3,2,5,0,0,
                    9,3,0,5,0,0
                };
                movesAllowed = 3;
                break;

            case 30: //level31
                this.level = new int[]
                {
                    9,2,4,2,2,3,
                    3,10,2,3,2,2,
                    10,3,2,2,2,9,
                    2,3,2,9,2,2,
                    9,3,4,2,4,4,
                    4,2,3,2,10,3
                };
                movesAllowed = 4;
                break;

            case 31: //level32
                this.level = new int[]
                {
                    2,2,2,2,2,4,
                    2,3,2,3,2,2,
                    3,2,9,2,3,2,
                    2,4,10,2,2,4,
                    3,2,2,2,2,4,
                    4,3,4,4,2,10
                };
                movesAllowed = 4;
                break;

            // The first board with water cells (1), which grow into small frogs when hit.
            case 32: //level33
                this.level = new int[]
                {
                    4,4,3,3,3,4,
                    3,3,3,3,1,3,
                    4,3,3,3,2,3,
                    3,3,3,3,1,3,
                    4,4,3,3,3,4,
                    0,0,0,0,0,0
                };
                movesAllowed = 3;
                break;

            case 33: //level34
                this.level = new int[]
                {
                    4,0,4,0,4,0,
                    3,0,4,0,3,0,
                    3,0,4,0,3,0,
                    3,0,4,0,3,0,
                    3,0,4,0,3,0,
                    3,2,4,2,3,0
                };
                movesAllowed = 3;
                break;

            case 34: //level35
                this.level = new int[]
                {
                    3,3,3,3,3,3,
                    3,4,0,0,4,3,
                    3,3,4,4,2,3,
                    3,4,0,0,4,3,
                    3,3,3,3,3,3,
                    0,0,0,0,0,0
                };
                movesAllowed = 1;
                break;

            case 35: //level36
                this.level = new int[]
                {
                    4,3,1,4,4,0,
                    2,4,1,1,4,2,
                    3,0,2,4,2,2,
                    3,3,4,4,3,0,
                    1,0,1,1,4,4,
                    4,0,4,4,0,0
                };
                movesAllowed = 1;
                break;

            case 36: //level37
                this.level = new int[]
                {
                    4,1,2,4,3,0,
                    4,0,2,4,1,4,
                    4,4,2,1,1,0,
                    3,3,4,3,4,0,
                    3,3,4,0,2,4,
                    0,0,4,3,4,0
                };
                movesAllowed = 1;
                break;

            case 37: //level38
                this.level = new int[]
                {
                    4,3,2,0,0,4,
                    2,3,1,1,0,2,
                    0,3,4,4,0,3,
                    2,4,2,3,0,3,
                    1,3,4,2,0,3,
                    4,1,0,3,0,1
                };
                movesAllowed = 1;
                break;

            case 38: //level39
                this.level = new int[]
                {
                    1,2,4,3,1,0,
                    4,4,1,3,2,0,
                    2,0,4,4,3,4,
                    3,4,4,0,0,0,
                    0,3,0,1,3,4,
                    3,0,4,2,0,0
                };
                movesAllowed = 1;
                break;

            case 39: //level40
                this.level = new int[]
                {
                    3,1,4,0,1,4,
                    4,3,0,3,4,0,
                    3,4,4,3,3,4,
                    3,2,4,3,0,0,
                    0,2,1,3,1,4,
                    2,4,4,2,3,0
                };
                movesAllowed = 1;
                break;

            case 40: //level41
                this.level = new int[]
                {
                    3,1,1,4,4,4,
                    3,3,3,0,1,3,
                    0,1,3,3,3,0,
                    4,4,4,2,4,0,
                    4,1,0,4,1,0,
                    1,0,2,3,0,2
                };
                movesAllowed = 1;
                break;

            case 41: //level42
                this.level = new int[]
                {
                    3,2,0,4,4,0,
                    1,3,2,3,3,1,
                    3,0,4,3,3,2,
                    3,3,4,3,3,3,
                    0,0,2,3,4,3,
                    0,0,0,0,0,0
                };
                movesAllowed = 2;
                break;

            case 42: //level43
                this.level = new int[]
                {
                    0,0,3,4,3,4,
                    1,3,4,0,3,4,
                    3,4,1,3,4,0,
                    2,4,4,1,4,0,
                    0,4,0,0,4,0,
                    0,0,0,0,0,0
                };
                movesAllowed = 1;
                break;

            case 43: //level44
                this.level = new int[]
                {
                    0,1,0,4,2,0,
                    2,1,4,3,1,0,
                    2,2,3,3,4,0,
                    3,3,4,1,4,0,
                    3,2,4,2,2,0,
                    3,4,4,2,2,0
                };
                movesAllowed = 2;
                break;

            case 44: //level45
                this.level = new int[]
                {
                    1,1,0,4,2,2,
                    4,1,3,2,4,1,
                    1,4,0,4,4,2,
                    1,4,2,0,3,0,
                    4,3,4,4,1,3,
                    0,0,0,0,0,0
                };
                movesAllowed = 1;
                break;

            case 45: //level46
                this.level = new int[]
                {
                    4,2,4,4,2,0,
                    2,1,2,4,3,3,
                    4,2,4,0,3,4,
                    2,0,0,0,4,1,
                    2,3,0,4,0,4,
                    0,0,0,0,0,0
                };
                movesAllowed = 2;
                break;

            case 46: //level47
                this.level = new int[]
                {
                    0,1,3,1,4,3,
                    0,4,4,1,4,2,
                    0,4,4,1,3,1,
                    0,2,3,3,4,2,
                    0,2,3,4,0,4,
                    0,4,4,4,1,4
                };
                movesAllowed = 2;
                break;

            case 47: //level48
                this.level = new int[]
                {
                    3,1,2,4,4,0,
                    0,3,1,3,3,0,
                    4,1,0,4,3,0,
                    4,4,3,4,0,0,
                    2,2,4,2,0,0,
                    3,3,1,0,2,0
                };
                movesAllowed = 2;
                break;

            case 48: //level49
                this.level = new int[]
                {
                    0,2,2,3,1,3,
                    1,4,1,2,3,3,
                    4,4,3,1,4,1,
                    3,3,2,0,4,3,
                    1,4,3,4,0,3,
                    0,0,0,0,0,0
                };
                movesAllowed = 2;
                break;

            case 49: //level50
                this.level = new int[]
                {
                    0,3,2,3,1,4,
                    2,4,0,4,3,4,
                    3,0,4,1,2,4,
                    2,1,2,4,4,4,
                    4,2,0,3,3,4,
                    0,0,0,0,0,0
                };
                movesAllowed = 3;
                break;

            case 50: //level51
                this.level = new int[]
                {
                    0,0,0,0,0,0,
                    3,0,4,4,1,4,
                    0,0,4,4,2,4,
                    2,1,2,0,2,4,
                    3,4,1,3,1,1,
                    0,0,2,4,0,3
                };
                movesAllowed = 6;
                break;

            case 51: //level52
                this.level = new int[]
                {
                    4,0,2,4,4,3,
                    1,4,0,3,3,2,
                    0,3,0,3,0,3,
                    3,2,4,2,0,3,
                    0,2,0,4,0,3,
                    0,0,0,0,0,0
                };
                movesAllowed = 3;
                break;

            case 52: //level53
                this.level = new int[]
                {
                    0,1,0,4,1,1,
                    0,1,4,4,3,2,
                    0,2,1,0,2,2,
                    0,0,4,4,4,2,
                    0,2,3,4,2,4,
                    0,3,0,2,4,4
                };
                movesAllowed = 3;
                break;

            case 53: //level54
                this.level = new int[]
                {
                    4,0,1,1,4,0,
                    0,4,2,4,4,4,
                    0,0,1,2,3,4,
                    2,3,4,0,4,4,
                    3,3,1,3,3,1,
                    0,0,0,0,0,0
                };
                movesAllowed = 3;
                break;

            case 54: //level55
                this.level = new int[]
                {
                    0,0,0,0,0,0,
                    4,2,2,2,4,0,
                    2,4,3,2,4,2,
                    4,1,2,4,3,0,
                    1,3,3,1,2,1,
                    2,4,2,0,4,4
                };
                movesAllowed = 4;
                break;

            case 55: //level56
                this.level = new int[]
                {
                    10,6,4,3,4,3,
                    6,2,3,4,0,3,
                    0,2,0,4,3,1,
                    8,1,1,4,3,2,
                    10,0,4,3,3,1,
                    10,1,0,1,1,3
                };
                movesAllowed = 3;
                break;

            case 56: //level57
                this.level = new int[]
                {
                    6,6,9,4,3,3,
                    3,10,10,7,4,2,
                    3,7,8,5,2,5,
                    0,3,3,3,3,4,
                    4,2,5,6,9,7,
                    8,2,5,5,4,10
                };
                movesAllowed = 4;
                break;

            case 57: //level58
                this.level = new int[]
                {
                    2,2,9,0,0,0,
                    2,3,4,4,2,0,
                    2,3,3,0,0,0,
                    6,10,10,10,4,0,
                    2,9,3,0,7,0,
                    0,0,0,0,0,0
                };
                movesAllowed = 4;
                break;

            case 58: //level59
                this.level = new int[]
                {
                    1,2,1,2,0,1,
                    1,1,2,3,4,0,
                    4,3,4,4,0,3,
                    0,2,0,4,3,0,
                    4,1,0,3,4,1,
                    0,0,5,0,0,5
                };
                movesAllowed = 6;
                break;

            case 59: //level60
                this.level = new int[]
                {
                    0,2,1,0,0,6,
                    3,0,2,4,4,0,
                    4,3,1,4,3,0,
                    0,4,4,1,4,0,
                    2,2,2,0,1,7,
                    3,3,1,3,4,0
                };
                movesAllowed = 4;
                break;

            case 60: //level61
                this.level = new int[]
                {
                    4,0,3,2,1,4,
                    1,2,4,3,4,0,
                    0,3,0,3,0,0,
                    1,4,4,1,4,1,
                    1,4,2,0,2,2,
                    0,0,0,5,0,0
                };
                movesAllowed = 3;
                break;

            case 61: //level62
                this.level = new int[]
                {
                    0,1,0,2,4,1,
                    3,4,4,4,2,3,
                    0,4,1,4,1,2,
                    4,3,2,4,4,3,
                    4,2,1,1,1,4,
                    5,0,0,0,0,5
                };
                movesAllowed = 1;
                break;

            case 62: //level63
                this.level = new int[]
                {
                    0,0,3,0,4,0,
                    2,4,1,1,2,0,
                    1,3,1,0,4,0,
                    1,4,4,1,3,0,
                    3,4,3,1,1,0,
                    3,4,3,3,4,0
                };
                movesAllowed = 5;
                break;

            case 63: //level64
                this.level = new int[]
                {
                    2,3,4,3,0,2,
                    0,2,0,4,2,0,
                    0,3,0,2,2,4,
                    3,4,2,0,2,0,
                    2,3,0,4,9,3,
                    3,2,0,7,0,2
                };
                movesAllowed = 3;
                break;

            case 64: //level65
                this.level = new int[]
                {
                    3,2,0,0,0,4,
                    2,0,3,3,3,0,
                    3,0,4,3,4,4,
                    10,0,10,0,3,0,
                    4,9,4,10,3,3,
                    4,10,4,10,4,5
                };
                movesAllowed = 3;
                break;

            case 65: //level66
                this.level = new int[]
                {
                    3,4,4,2,0,9,
                    4,0,3,3,3,4,
                    2,10,2,4,3,3,
                    9,10,10,10,10,10,
                    10,4,4,0,0,6,
                    4,3,3,0,0,7
                };
                movesAllowed = 3;
                break;

            case 66: //level67
                this.level = new int[]
                {
                    3,6,0,0,7,3,
                    0,0,0,0,0,0,
                    4,2,9,2,0,5,
                    0,0,6,0,4,0,
                    3,10,8,0,0,3,
                    0,4,0,4,5,2
                };
                movesAllowed = 4;
                break;

            case 67: //level68
                this.level = new int[]
                {
                    4,2,7,2,0,3,
                    2,2,2,4,3,0,
                    3,0,3,3,4,3,
                    10,2,5,0,2,2,
                    4,4,2,2,3,0,
                    9,4,2,3,0,3
                };
                movesAllowed = 4;
                break;

            case 68: //level69
                this.level = new int[]
                {
                    3,2,0,0,2,0,
                    1,0,3,2,2,0,
                    3,3,2,3,2,0,
                    4,2,4,3,3,0,
                    4,0,3,3,1,0,
                    4,2,4,1,4,0
                };
                movesAllowed = 3;
                break;

            case 69: //level70
                this.level = new int[]
                {
                    2,1,4,2,2,0,
                    4,4,1,0,4,3,
                    2,4,3,3,4,4,
                    1,1,4,2,3,3,
                    4,2,2,4,1,1,
                    0,0,0,0,0,0
                };
                movesAllowed = 2;
                break;

            case 70: //level71
                this.level = new int[]
                {
                    4,1,2,4,2,4,
                    4,2,4,3,4,0,
                    2,0,2,2,0,0,
                    2,2,0,4,0,3,
                    3,4,4,2,0,3,
                    0,0,0,0,0,0
                };
                movesAllowed = 4;
                break;

            case 71: //level72
                this.level = new int[]
                {
                    4,1,2,4,2,4,
                    4,2,4,3,4,0,
                    2,0,2,2,0,0,
                    2,2,0,4,0,3,
                    3,4,4,2,0,3,
                    0,0,0,0,0,0
                };
                movesAllowed = 4;
                break;

            case 72: //level73
                this.level = new int[]
                {
                    3,2,3,3,2,0,
                    0,3,2,0,1,0,
                    3,1,4,0,3,0,
                    0,1,3,3,3,0,
                    4,1,3,1,4,0,
                    0,4,3,2,3,0
                };
                movesAllowed = 5;
                break;

            case 73: //level74
                this.level = new int[]
                {
                    1,4,1,2,4,2,
                    0,4,0,3,0,2,
                    0,3,2,3,1,0,
                    4,0,2,4,2,4,
                    0,2,4,0,2,4,
                    0,0,0,0,0,0
                };
                movesAllowed = 4;
                break;

            case 74: //level75
                this.level = new int[]
                {
                    2,3,3,3,1,0,
                    1,0,0,4,1,0,
                    1,0,3,3,4,0,
                    3,3,0,4,4,0,
                    1,3,0,4,2,0,
                    1,3,3,1,0,0
                };
                movesAllowed = 5;
                break;
        }
    }

    // move the cursor in the main menu (plus-shaped grid 1, 3, 4, 5, 7)
    private void moveSelection(int direction)
    {
        // Directions are 0 up, 1 left, 2 right, 3 down and 4 fire. Each move wraps around the plus
        // shape, e.g. left from 3 goes to 5 and up from 1 goes to 7, while fire passes the slot to
        // handleMenuAction.
        switch (direction)
        {
            case 0: // up
                switch (selected)
                {
                    case 1:
                        selected = 7;
                        break;
                    case 3:
                        selected = 1;
                        break;
                    case 4:
                        selected = 1;
                        break;
                    case 5:
                        selected = 1;
                        break;
                    case 7:
                        selected = 4;
                        break;
                }
                break;
            case 1: // left
                switch (selected)
                {
                    case 1:
                        selected = 3;
                        break;
                    case 3:
                        selected = 5;
                        break;
                    case 4:
                        selected = 3;
                        break;
                    case 5:
                        selected = 4;
                        break;
                    case 7:
                        selected = 3;
                        break;
                }
                break;
            case 2: // right
                switch (selected)
                {
                    case 1:
                        selected = 5;
                        break;
                    case 3:
                        selected = 4;
                        break;
                    case 4:
                        selected = 5;
                        break;
                    case 5:
                        selected = 3;
                        break;
                    case 7:
                        selected = 5;
                        break;
                }
                break;
            case 3: // down
                switch (selected)
                {
                    case 1:
                        selected = 4;
                        break;
                    case 3:
                        selected = 7;
                        break;
                    case 4:
                        selected = 7;
                        break;
                    case 5:
                        selected = 7;
                        break;
                    case 7:
                        selected = 1;
                        break;
                }
                break;
            case 4: // fire
                handleMenuAction(selected);
                break;
        }
    }

    // reserves a free shot slot and sets position and velocity
    private void spawnShot(int posX, int posY, int direction)
    {
        // Takes the lowest free slot; setting the index to shotSlots ends the search after the
        // first match.
        int freeShot = -9999;
        for (int shotIndex = 0; shotIndex < shotSlots; shotIndex++)
        {
            if (shotX[shotIndex] == -9999)
            {
                freeShot = shotIndex;
                shotIndex = shotSlots; //exit loop
            }
        }
        if (freeShot != -9999)
        {
            shotX[freeShot] = posX;
            shotY[freeShot] = posY;
            // Directions are 0 up, 1 down, 2 left and 3 right; y grows downwards, so up is
            // -shotSpeed.
            switch (direction)
            {
                case 0: //up
                    shotDx[freeShot] = 0;
                    shotDy[freeShot] = -shotSpeed;
                    break;
                case 1: //down
                    shotDx[freeShot] = 0;
                    shotDy[freeShot] = shotSpeed;
                    break;
                case 2: //left
                    shotDx[freeShot] = -shotSpeed;
                    shotDy[freeShot] = 0;
                    break;
                case 3: //right
                    shotDx[freeShot] = shotSpeed;
                    shotDy[freeShot] = 0;
                    break;
            }
        }
    }

    // move shots and then check if it hit an animal or moved past the boundary of the screen
    private void updateShots()
    {
        // Each frame, every live shot moves once and is then tested against the board. Shots that
        // hit something or leave the screen are freed through clearShot.
        for (int shotIndex = 0; shotIndex < shotSlots; shotIndex++)
        {
            if (shotX[shotIndex] != -9999)
            {
                // The shot moves before the test, so a shot is never tested at the centre of the
                // cell it was fired from; that cell is already 0 by then anyway.
                shotX[shotIndex] += shotDx[shotIndex];
                shotY[shotIndex] += shotDy[shotIndex];

                //check for collisions
                int cellHit = -9999;
                // Only non-empty cells can be hit, including water and stones. The lowest-index
                // overlapping cell wins.
                for (int cellIndex = 0; cellIndex < cellTotal; cellIndex++)
                {
                    if (level[cellIndex] > 0)
                    {
                        // Calculate center position of the cell
                        int cellCenterX = (cellIndex % boardSide) * grassTiles.getWidth() + (grassTiles.getWidth() >> 1);
                        int cellCenterY = (cellIndex / boardSide) * grassTiles.getHeight() + (grassTiles.getHeight() >> 1) + boardTop;

                        // Calculate distance from bullet to cell center
                        int deltaX = Math.abs(cellCenterX - shotX[shotIndex]);
                        int deltaY = Math.abs(cellCenterY - shotY[shotIndex]);

                        // The horizontal box is narrow (a quarter tile) and the vertical one
                        // covers a full tile. E.g. 40 px tiles and a 10 px splash give half-widths
                        // (10 + 10) >> 1 = 10 and (40 + 10) >> 1 = 25.
                        int hitRadiusX = ((grassTiles.getWidth() >> 2) + splashSprite.getWidth()) >> 1;
                        int hitRadiusY = ((grassTiles.getHeight() + splashSprite.getHeight())) >> 1;

                        if (deltaX < hitRadiusX && deltaY < hitRadiusY)
                        {
                            System.out.println("collision");
                            cellHit = cellIndex;
                            cellIndex = cellTotal; //exit loop
                        }
                    }
                }
                if (cellHit != -9999)
                {
                    // A stone absorbs the shot without changing; any other cell reacts through
                    // hitCell, and either way the shot is gone.
                    if (level[cellHit] != cellStone)
                    {
                        hitCell(cellHit);
                    }
                    clearShot(shotIndex);
                }
            }

            //if shot is off screen, clear it
            if ((shotX[shotIndex] < -splashSprite.getWidth()) || (shotX[shotIndex] > (ScreenSize.width + splashSprite.getWidth())))
            {
                clearShot(shotIndex);
            }
            if ((shotY[shotIndex] < -splashSprite.getHeight()) || (shotY[shotIndex] > (ScreenSize.height + splashSprite.getHeight())))
            {
                clearShot(shotIndex);
            }
        }
    }

    // marks shot slot as unused (-9999)
    // and checks if level is lost
    private void clearShot(int shotSlot)
    {
        // Only shotX serves as the free marker elsewhere; the other arrays are reset too, and
        // spawnShot overwrites all four.
        shotX[shotSlot] = -9999;
        shotY[shotSlot] = -9999;
        shotDx[shotSlot] = -9999;
        shotDy[shotSlot] = -9999;
        // Freeing the last shot can be what decides a loss, so the check runs here.
        checkLevelLost();
    }

    // reset level state
    private void resetLevelState()
    {
        // A new explosion array, and every shot slot marked free; the velocity arrays are left as
        // they are, since spawnShot sets them before use.
        cellAnim = new int[cellTotal];
        for (int cellIndex = 0; cellIndex < cellTotal; cellIndex++)
        {
            cellAnim[cellIndex] = -9999;
        }
        for (int shotIndex = 0; shotIndex < shotSlots; shotIndex++)
        {
            shotX[shotIndex] = -9999;
        }
    }

    // handle hitting a cell
    // updates animation and level data based on new state of cell
    private void hitCell(int cell)
    {
        // Bomb hits and later shots can reach empty cells, and those hits do nothing, not even the
        // loss check.
        if (level[cell] != 0)
        {
            // Stops an idle animation on this cell, so drawBoard does not index the new kind's
            // frame list with the old animTicks.
            if (animCell == cell)
            {
                animCell = -9999;
            }
            if ((level[cell] == cellCross) || (level[cell] == cellShootUp) ||
                    (level[cell] == cellShootDown) || (level[cell] == cellShootLeft) ||
                    (level[cell] == cellShootRight) || (level[cell] == cellBomb))
            {
                //calculate where the bullet(s) will launch from
                int shooterX = (cell % boardSide) * grassTiles.getWidth() + (grassTiles.getWidth() >> 1);
                int shooterY = (cell / boardSide) * grassTiles.getHeight() + (grassTiles.getHeight() >> 1) + boardTop;
                //create a new bullet for each launcher direction
                if (level[cell] == cellCross)   // All four directions
                {
                    spawnShot(shooterX, shooterY, 0);
                    spawnShot(shooterX, shooterY, 1);
                    spawnShot(shooterX, shooterY, 2);
                    spawnShot(shooterX, shooterY, 3);
                }
                else if (level[cell] == cellShootUp)
                {
                    spawnShot(shooterX, shooterY, 0);
                }
                else if (level[cell] == cellShootDown)
                {
                    spawnShot(shooterX, shooterY, 1);
                }
                else if (level[cell] == cellShootLeft)
                {
                    spawnShot(shooterX, shooterY, 2);
                }
                else if (level[cell] == cellShootRight)
                {
                    spawnShot(shooterX, shooterY, 3);
                }
                else if (level[cell] == cellBomb)   // hits all 8 neighbours
                {
                    // Each existing neighbour is hit in turn and gets an explosion, even an empty
                    // one; a neighbour that shoots fires at once. E.g. a bomb in corner cell 0
                    // reaches only cells 1, 6 and 7.
                    int col = cell % boardSide;
                    int row = cell / boardSide;
                    // Left
                    if (col > 0)
                    {
                        hitCell(cell - 1);
                        cellAnim[cell - 1] = 0;
                    }
                    // Up
                    if (row > 0)
                    {
                        hitCell(cell - boardSide);
                        cellAnim[cell - boardSide] = 0;
                    }
                    // Right
                    if (col < (boardSide - 1))
                    {
                        hitCell(cell + 1);
                        cellAnim[cell + 1] = 0;
                    }
                    // Down
                    if (row < (boardSide - 1))
                    {
                        hitCell(cell + boardSide);
                        cellAnim[cell + boardSide] = 0;
                    }
                    // Upper-left diagonal
                    if (col > 0 && row > 0)
                    {
                        hitCell(cell - boardSide - 1);
                        cellAnim[cell - boardSide - 1] = 0;
                    }
                    // Lower-left diagonal
                    if (col > 0 && row < (boardSide - 1))
                    {
                        hitCell(cell + boardSide - 1);
                        cellAnim[cell + boardSide - 1] = 0;
                    }
                    // Upper-right diagonal
                    if (col < (boardSide - 1) && row > 0)
                    {
                        hitCell(cell - boardSide + 1);
                        cellAnim[cell - boardSide + 1] = 0;
                    }
                    // Lower-right diagonal
                    if (col < (boardSide - 1) && row < (boardSide - 1))
                    {
                        hitCell(cell + boardSide + 1);
                        cellAnim[cell + boardSide + 1] = 0;
                    }
                }
                // the shooting frog leaves the board
                level[cell] = 0;
                // Check if all cleared for win condition
                boolean win = true;
                for (int i = 0; i < cellTotal; i++)
                {
                    if (level[i] != 0 && level[i] != cellStone)
                    {
                        win = false;
                        break;
                    }
                }
                if (win)
                {
                    // The win is shown only after 12 frames, counted down in run, which also rates
                    // and unlocks.
                    winDelay = 12;
                }
                // Every hit on a frog starts an explosion on its cell, whether it grew or left.
                cellAnim[cell] = 0;
            }
            else if (level[cell] != cellStone)
            {
                //increase the frog level
                level[cell]++;
                cellAnim[cell] = 0;
            }

            // Runs after every hit, nested bomb hits included, but only flags a loss once no moves
            // remain and no shot is in flight.
            checkLevelLost();
        }
    }

    // handle a main menu item
    private void handleMenuAction(int menuItem)
    {
        // The cases match gridItems slots; taps on the empty corner slots 0, 2, 6 and 8 reach no
        // case.
        switch (menuItem)
        {
            case 1:     // Instructions
                scrollOffset = 0;   // reset scroll position
                // Counts the window segments that fit above the bottom button row; e.g. height
                // 320, buttons 40 and margin 3 with 20 px segments give (320 - 40 - 6) / 20 = 13
                // segments, 260 px tall.
                visibleLines = (ScreenSize.height - buttonSprite.getHeight() - (margin << 1)) / windowSprite.getHeight();
                textListHeight = windowSprite.getHeight() * visibleLines;
                // The instructions inset their text by textPad, while the about, game-over and
                // closing texts use margin.
                textViewHeight = textListHeight - (textPad << 1);
                textTop = (ScreenSize.height - (margin << 1) - buttonSprite.getHeight() - textListHeight) >> 1;
                String instructions = texts.getString("INST_TXT") + " \n \n " + texts.getString("ABOUT_TXT");
                textBox.reset();
                textBox.font = smallFont;
                textBox.centered = false;
                textLines = textBox.wrap(instructions, windowSprite.getWidth() - (textPad << 2));
                // The scroll limit uses textFont's line height for lines wrapped with smallFont.
                textHeight = ((textLines.size()) - 2) * textFont.getHeight();
                screenState = 4;
                break;
            case 3:     // Toggle sound
                toggleSound();
                break;
            case 4:     // Play
                // The menu header and footer are dropped to free memory; layoutGrid reloads them
                // on the way back.
                showLoading();
                menuTopic = menuFooter = null;
                System.gc();
                prepareSubmenu();
                break;
            case 5:     // About
                scrollOffset = 0;   // reset scroll position
                visibleLines = (ScreenSize.height - buttonSprite.getHeight() - (margin << 1)) / windowSprite.getHeight();
                textListHeight = windowSprite.getHeight() * visibleLines;
                textViewHeight = textListHeight - (margin << 1);
                textTop = (ScreenSize.height - (margin << 1) - buttonSprite.getHeight() - textListHeight) >> 1;
                String about = " \n \n " + GameMidlet.instance.appName + ", V" + GameMidlet.instance.appVersion + "\n \n " + GameMidlet.instance.appInfo;
                textBox.reset();
                textBox.font = smallFont;
                textBox.centered = true;
                textLines = textBox.wrap(about, windowSprite.getWidth() - (margin << 2));
                textHeight = (textLines.size() - 2) * textFont.getHeight();
                screenState = 11;
                break;
            case 7:     // Exit
                GameMidlet.exit();
                break;
        }
    }

    // process in-game menu selection
    private void handleLevelMenuAction(int menuItem)
    {
        // Positions match menuButtons from top to bottom, whether chosen by key, tap or fire.
        switch (menuItem)
        {
            case 0:     // Resume
                screenState = 7;
                break;
            case 1:     // Restart level
                // Restarting goes through startLevel, which reloads the board and resets moves,
                // shots and explosions.
                startLevel(levelIndex);
                break;
            case 2:     // Sound toggle
                toggleSound();
                break;
            case 3:     // Go to menu
                showLoading();
                // The game images are released before layoutGrid loads the menu header, and the
                // music is chosen after screenState becomes 3.
                releaseGameAssets();
                layoutGrid();
                updateSound();
                break;
        }
    }

    // set up world submenu data
    private void prepareSubmenu()
    {

        // Reloads the saved progress, so the counts and locks reflect the last save.
        if (SaveStore.exists("B"))
            saveStore.load("B");

        // One count per world, each from its 25 entries in levelStars.
        levelCounts = new int[pageCount];
        levelCounts[0] = countCompletedLevels(0);
        levelCounts[1] = countCompletedLevels(1);
        levelCounts[2] = countCompletedLevels(2);
        // Shows world 0 with no slide in progress.
        slideOffset = 0;
        slideTarget = 0;
        menuPage = 0;
        loadMenuAssets();
        // Centres the card and the button row together; the icon and the progress number below it
        // are then centred inside the card.
        menuTopY = (ScreenSize.height - (menuBack.getHeight() + buttonSprite.getHeight())) >> 1;
        menuItemY = menuTopY + ((menuBack.getHeight() - ((menuFrogs.getHeight() + margin + bigNumbers.getHeight()))) >> 1);
        screenState = 5;
    }

    // count number of completed levels for specific world
    private int countCompletedLevels(int worldNumber)
    {
        int completedCount = 0;
        // Unlocked levels with 0 stars are opened but not won, so they are not counted.
        for (int level = 0; level < 25; level++)
        {
            if (levelStars[(worldNumber * 25) + level] != -9999)
            {
                if (levelStars[(worldNumber * 25) + level] > 0)
                {
                    completedCount++;
                }
            }
        }
        return (completedCount);
    }

    // load the images of the world and level selection menus
    private void loadMenuAssets()
    {
        // The five menu images are loaded and dropped together, so checking one of them is enough.
        if (menuFrogs == null)
        {
            menuFrogs = loadSprite("/submenufrogs.png", 4, 1);
            smallItem = loadSprite("/smallmenuitem.png", 2, 1);
            smallStars = loadSprite("/smallmenustars.png", 2, 1);
            smallLock = loadImage("/smallmenukladka.png");
            menuBack = loadImage("/submenuback.png");
        }
    }

    // release the images used in the game screen
    private void releaseGameAssets()
    {
        // Nulling explosionSprite is what makes startLevel load this whole set again.
        explosionSprite = null;
        stoneSprite = null;
        statusBar = null;
        splashSprite = null;
        splashGulkImage = null;
        frogSprite1 = null;
        frogSprite2 = null;
        frogSprite3 = null;
        frogOneEye = null;
        frogBlue = null;
        topicImage = null;
        footerImage = null;
        statusPipe = null;
        selectorImage = null;
        selectorShadow = null;
        levelCompleteImage = null;
        System.gc();
    }

    private void loadMenuTopic()
    {
        menuTopic = loadImage("/menutopic.png");
        menuFooter = loadImage("/menufooter.png");
    }


    // draw a button with its icon; selected buttons use the highlighted frames
    private void drawButton(int x, int y, int iconFrame, boolean forcePressed, Graphics g)
    {
        // no highlight once the touch screen has been used
        if (pointerHeld)
        {
            // Touch mode shows no highlight at all.
            forcePressed = false;
        }

        // Frame 1 is the pressed button face, and the icon frame is shifted by 14 into the
        // highlighted row.
        buttonSprite.setFrame(forcePressed ? 1 : 0);
        buttonSprite.setPosition(x, y);
        buttonSprite.paint(g);

        iconSprite.setFrame(forcePressed ? iconFrame + 14 : iconFrame);
        // The icon is centred inside the button.
        iconSprite.setPosition(x + ((buttonSprite.getWidth() - iconSprite.getWidth()) >> 1),
                y + ((buttonSprite.getHeight() - iconSprite.getHeight()) >> 1));
        iconSprite.paint(g);
    }

    // draws a window from a top cap, repeated middle segments and a bottom cap,
    // with an optional centered text
    private void drawPanel(int top, int height, String text, Graphics g)
    {
        // The top cap, height - 2 middle segments and the bottom cap are stacked at one segment
        // height each, centred horizontally. E.g. height 3 puts frames 0, 1 and 2 at top, top + h
        // and top + 2h.
        windowSprite.setFrame(0);
        windowSprite.setPosition((ScreenSize.width - windowSprite.getWidth()) >> 1, top);
        windowSprite.paint(g);
        for (int i = 1; i < height - 1; i++)
        {
            windowSprite.setFrame(1);
            windowSprite.setPosition((ScreenSize.width - windowSprite.getWidth()) >> 1, top + i * windowHeightOf(1));
            windowSprite.paint(g);
        }
        windowSprite.setFrame(2);
        windowSprite.setPosition((ScreenSize.width - windowSprite.getWidth()) >> 1, top + (height - 1) * windowHeightOf(1));
        windowSprite.paint(g);
        if (text != null)
        {
            // The text is centred across the screen and vertically within the panel's full height
            // of height segments.
            textFont.drawString(g, (ScreenSize.width - textFont.stringWidth(text)) >> 1, top + ((windowHeightOf(height) - textFont.getHeight()) >> 1), text);
        }
    }

    // height of a window made of the given number of segments
    private int windowHeightOf(int height)
    {
        return (windowSprite.getHeight() * height);
    }

    // update when visibility changes
    protected final void showNotify()
    {
        // Restarts the music for the current screen after the canvas was hidden or the device
        // turned back to portrait.
        if (!visible)
        {
            updateSound();
            hidden = false;
            visible = true;
        }
    }

    // stops all sound and pauses the game
    protected final void hideNotify()
    {
        // Play pauses by opening the in-game menu, so the game does not run on unseen and waits
        // for resume.
        if (!hidden)
        {
            GameMidlet.sound.stop();
            if (screenState == 7)
            {
                layoutLevelMenu();
            }
            hidden = true;
            visible = false;
        }
    }

    // make sure the right music is started/restarted if sound is on
    private void updateSound()
    {
        // The music is restarted from the current screen: track 1 during play and in the in-game
        // menu, track 0 on the menu screens, and for every other state it simply stays stopped.
        if (soundOn)
        {
            GameMidlet.sound.stop();
            if ((screenState == 7) || (screenState == 10))
            {
                GameMidlet.sound.play(1, -1);
            }
            else if ((screenState == 3) || (screenState == 4) || (screenState == 6) || (screenState == 5) || (screenState == 1))
            {
                GameMidlet.sound.play(0, -1);
            }
        }
    }

    public static void logMessage(String message)
    {
        System.out.println(message);
    }

    // switch sound on or off
    private void toggleSound()
    {
        // The sound icon is updated in both menus together, frame 0 meaning off.
        if (soundOn)
        {
            soundOn = false;
            gridItems[3] = 0;
            menuButtons[2] = 0;
            GameMidlet.sound.stop();
        }
        else
        {
            soundOn = true;
            gridItems[3] = iconSoundOn;
            menuButtons[2] = iconSoundOn;
            updateSound();
        }
    }

    // draw menu topic
    private void drawMenuTopic(Graphics g)
    {
        // The footer is drawn only together with the header.
        if (menuTopic != null)
        {
            g.drawImage(menuTopic, 0, 0, 0);
            drawMenuFooter(g);
        }
    }

    private void drawMenuFooter(Graphics g)
    {
        if (menuFooter != null)
        {
            g.drawImage(menuFooter, 0, ScreenSize.height - menuFooter.getHeight(), 0);
        }
    }

    // draw the grass background: board rows use the light tiles, rows below the dark ones
    private void drawGrass(Graphics g)
    {
        // The board area and the rows below it are filled with a solid green behind the tiles.
        g.setColor(0x26822A);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);

        // Draw top row (grass edge)
        if (grassTop != null)
        {
            g.drawImage(grassTop, boardLeft, 0, 0);
        }

        // Enough rows to reach the screen bottom; e.g. height 320, boardTop 40 and 36 px tiles
        // give 280 / 36 + 1 = 8 rows.
        int rows = (ScreenSize.height - boardTop) / grassTiles.getHeight() + 1;
        int tileWidth = grassTiles.getWidth();
        int tileHeight = grassTiles.getHeight();

        for (int row = 0; row < rows; row++)
        {
            for (int col = 0; col < tileCols; col++)
            {
                // The first tileCols rows are the board and use the light tiles; lower rows use
                // the dark tiles, or are left plain when those failed to load.
                if (row < tileCols)
                {
                    grassTiles.setFrame((col + row) % 3);
                    grassTiles.setPosition(col * tileWidth + boardLeft, boardTop + row * tileHeight);
                    grassTiles.paint(g);
                }
                else if (grassTilesDark != null)
                {
                    grassTilesDark.setFrame((col + row) % 3);
                    grassTilesDark.setPosition(col * tileWidth + boardLeft, boardTop + row * tileHeight);
                    grassTilesDark.paint(g);
                }
            }
        }
    }

    // draw the bottom left button
    private void drawLeftButton(int iconOffset, Graphics g)
    {
        // The bottom corner buttons sit margin from the edges, the same rectangles that
        // handleBottomTouch tests.
        drawButton(margin, ScreenSize.height - margin - buttonSprite.getHeight(), iconOffset, false, g);
    }

    // draw the bottom right button
    private void drawRightButton(int iconOffset, Graphics g)
    {
        drawButton(
                ScreenSize.width - margin - buttonSprite.getWidth(),
                ScreenSize.height - margin - buttonSprite.getHeight(),
                iconOffset,
                false,
                g);
    }

    public final void paint(Graphics g)
    {
        // The size is reread and the clip reset each frame, because text screens narrow the clip.
        updateScreenSize();
        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);

        // Counts as landscape when the width exceeds the height by more than 3 px; e.g. 320x240
        // gets the warning and 240x320 does not. Entering landscape pauses like hiding the canvas,
        // and leaving it resumes.
        if (ScreenSize.width - 3 > ScreenSize.height)
        {
            if (!landscapeWarn)
                hideNotify();
            landscapeWarn = true;
        }
        else
        {
            if (landscapeWarn)
                showNotify();
            landscapeWarn = false;
        }

        // in portrait orientation show the game, otherwise a warning to rotate the device
        if (!landscapeWarn)
        {
            switch (screenState)
            {
                case 0:
                    g.setColor(0x00000000);
                    g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
                    g.drawImage(splashImage, (ScreenSize.width - splashImage.getWidth()) >> 1, (ScreenSize.height - splashImage.getHeight()) >> 1, 0);
                    break;
                // Left answers no with the sound-off icon and right answers yes with the sound-on
                // icon; handleKey handles both.
                case 1:    // ask whether to enable sounds
                    drawGrass(g);
                    drawMenuTopic(g);
                    drawLeftButton(0, g);
                    drawRightButton(iconSoundOn, g);
                    drawPanel((ScreenSize.height - windowHeightOf(2)) >> 1, 2, texts.getString("ENABLE_SOUNDS"), g);
                    break;
                case 2:
                    g.drawImage(titleImage, 0, 0, 0);
                    break;
                case 3:    // main menu
                    drawGrass(g);
                    drawMenuTopic(g);
                    // Empty slots are skipped, and the highlight follows selected.
                    for (int row = 0; row < 3; row++)
                    {
                        for (int col = 0; col < 3; col++)
                        {
                            int idx = row * 3 + col;
                            if (gridItems[idx] == -9999) continue;  // empty slot
                            drawButton(gridLeft + col * (buttonSprite.getWidth() + margin),
                                    gridTop + row * (buttonSprite.getHeight() + margin),
                                    gridItems[idx], selected == idx, g);
                        }
                    }
                    break;
                case 4:    // instructions
                    drawGrass(g);
                    drawMenuTopic(g);
                    drawMenuFooter(g);
                    drawPanel(textTop, visibleLines, null, g);
                    // The text is clipped to the inside of the window, so scrolled lines vanish at
                    // its edges.
                    g.setClip(0, textTop + textPad, ScreenSize.width, textViewHeight);
                    textBox.draw(textLines, 0, ((ScreenSize.width - windowSprite.getWidth()) >> 1) + textPad, textTop + margin + scrollOffset,
                            windowSprite.getWidth() - (textPad << 2), textHeight, g);
                    g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    drawLeftButton(iconBack, g);
                    break;
                case 5:    // world selection, three sliding pages
                    drawGrass(g);
                    drawMenuFooter(g);
                    for (int pageIdx = 0; pageIdx < pageCount; pageIdx++)
                    {
                        // Page centres sit one screen width apart, shifted by slideOffset; e.g. a
                        // width of 240, page 1 and slideOffset -240 give cx = 120, the screen
                        // centre.
                        int cx = (ScreenSize.width >> 1) + (pageIdx * ScreenSize.width) + slideOffset;
                        g.drawImage(menuBack, cx - (menuBack.getWidth() >> 1), menuTopY, 0);
                        // A world whose first level is locked shows frame 3 and no progress; an
                        // open world shows its own frame.
                        int iconFrame = (levelStars[pageIdx * 25] != -9999) ? pageIdx : 3;
                        menuFrogs.setFrame(iconFrame);
                        menuFrogs.setPosition(cx - (menuFrogs.getWidth() >> 1), menuItemY);
                        menuFrogs.paint(g);
                        if (iconFrame != 3)
                        {
                            String progress = levelCounts[iconFrame] + "/25";
                            bigNumbers.drawString(g, cx - (bigNumbers.stringWidth(progress) >> 1),
                                    menuItemY + menuFrogs.getHeight() + margin, progress);
                        }
                    }
                    drawLeftButton(iconBack, g);
                    drawRightButton(iconOk, g);
                    break;
                case 6:    // level selection
                    drawGrass(g);
                    drawMenuFooter(g);
                    drawLevelSelect(g);
                    drawLeftButton(iconBack, g);
                    // In touch mode the level is started by tapping its cell, so no confirm button
                    // is shown.
                    if (!pointerHeld)
                    {
                        drawRightButton(iconOk, g);
                    }
                    break;
                case 7:    // playing
                    drawBoard(g);
                    // Only the menu icon is drawn here, without a button face; the right soft key
                    // or a tap in that corner opens the in-game menu.
                    iconSprite.setFrame(iconGameMenu);
                    iconSprite.setPosition(ScreenSize.width - iconSprite.getWidth() - margin, ScreenSize.height - iconSprite.getHeight() - margin);
                    iconSprite.paint(g);
                    // if the level is lost, show 'game over'
                    if (levelLost)
                    {
                        scrollOffset = 0;
                        visibleLines = (ScreenSize.height - buttonSprite.getHeight() - (margin << 1)) / windowSprite.getHeight();
                        textListHeight = windowSprite.getHeight() * visibleLines;
                        textViewHeight = textListHeight - (margin << 1);
                        textTop = (ScreenSize.height - (margin << 1) - buttonSprite.getHeight() - textListHeight) >> 1;
                        String gameOverMessage = "\n \n " + texts.getString("GAME_OVER");
                        textBox.reset();
                        textBox.font = smallFont;
                        textBox.centered = false;
                        textLines = textBox.wrap(gameOverMessage, windowSprite.getWidth() - (margin << 2));
                        textHeight = (textLines.size() - 2) * textFont.getHeight();
                        screenState = 9;
                        if (soundOn)
                        {
                            GameMidlet.sound.stop();
                            GameMidlet.sound.play(3, 1);
                        }
                    }
                    break;
                case 8:    // level complete
                    drawBoard(g);
                    drawPanel((ScreenSize.height - windowHeightOf(3)) >> 1, 3, null, g);
                    // Subtraction binds tighter than the shift, so this is (screen - image) >> 1,
                    // centring the image on both axes.
                    g.drawImage(levelCompleteImage, ScreenSize.width - levelCompleteImage.getWidth() >> 1, ScreenSize.height - levelCompleteImage.getHeight() >> 1, 0);
                    drawRightButton(iconOk, g);
                    break;
                case 9:    // game over
                    drawBoard(g);
                    drawPanel(textTop, visibleLines, null, g);
                    g.setClip(0, textTop + margin, ScreenSize.width, textViewHeight);
                    textBox.draw(textLines, 0, ((ScreenSize.width - windowSprite.getWidth()) >> 1) + (margin << 1), textTop + margin + scrollOffset,
                            windowSprite.getWidth() - (margin << 2), textHeight, g);
                    g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    drawLeftButton(iconRestart, g);
                    drawRightButton(iconOk, g);
                    break;
                case 10:   // in-game menu
                    drawBoard(g);
                    // Four buttons stacked with one margin between them; the highlight follows
                    // menuSel.
                    for (int btnIdx = 0; btnIdx < 4; btnIdx++)
                    {
                        drawButton(menuX, menuY + (margin + buttonSprite.getHeight()) * btnIdx, menuButtons[btnIdx],
                                menuSel == btnIdx, g);
                    }
                    break;
                case 11:   // about
                    drawGrass(g);
                    drawMenuTopic(g);
                    drawMenuFooter(g);
                    drawPanel(textTop, visibleLines, null, g);
                    g.setClip(0, textTop + margin, ScreenSize.width, textViewHeight);
                    textBox.draw(textLines, 0, ((ScreenSize.width - windowSprite.getWidth()) >> 1) + (margin << 1), textTop + margin + scrollOffset,
                            windowSprite.getWidth() - (margin << 2), textHeight, g);
                    g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    drawLeftButton(iconBack, g);
                    break;
                case 12:    // loading screen
                    drawPanel((ScreenSize.height - windowHeightOf(2)) >> 1, 2,
                            texts.getString("LOADING"), g);
                    break;
                case 13:    // text after the last level
                    drawBoard(g);
                    drawPanel(textTop, visibleLines, null, g);
                    g.setClip(0, textTop + margin, ScreenSize.width, textViewHeight);
                    textBox.draw(textLines, 0, ((ScreenSize.width - windowSprite.getWidth()) >> 1) + (margin << 1), textTop + margin + scrollOffset,
                            windowSprite.getWidth() - (margin << 2), textHeight, g);
                    g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                    drawRightButton(iconOk, g);
                    break;
            }
        }
        else  // landscape warning
        {
            // The warning image is loaded on the first landscape paint and kept.
            if (warningImage == null)
                warningImage = loadImage("/warning_landscape.png");
            g.setColor(0x00000000);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            if (warningImage != null)
            {
                g.drawImage(warningImage,
                        (this.getWidth() - warningImage.getWidth()) >> 1,
                        (this.getHeight() - warningImage.getHeight()) >> 1,
                        0);
            }
        }
    }

    // show loading screen immediately
    private void showLoading()
    {
        // serviceRepaints draws the loading panel now, before the caller blocks on loading images.
        screenState = 12;
        this.serviceRepaints();
    }

    // draw the game board: grass, frogs, cursor, shots, explosions and status bar
    private void drawBoard(Graphics g)
    {
        drawGrass(g);

        // The cursor selector is drawn under the frogs, and its shadow after them.
        if (!pointerHeld)
            g.drawImage(selectorImage, cursorCol * grassTiles.getWidth() + boardLeft, cursorRow * grassTiles.getHeight() + boardTop, 0);

        for (int row = 0; row < boardSide; row++)
        {
            for (int col = 0; col < boardSide; col++)
            {
                int cellIndex = row * boardSide + col;

                // Each kind of cell is centred in its tile; the cell playing the idle animation
                // shows its current frame, and all others show frame 0.
                if (level[cellIndex] == cellFrogSmall)
                {
                    frogSprite1.setFrame(animCell == cellIndex ? smallFrogFrames[animTicks] : 0);
                    frogSprite1.setPosition(
                            col * grassTiles.getWidth() + ((grassTiles.getWidth() - frogSprite1.getWidth()) >> 1) + boardLeft,
                            row * grassTiles.getHeight() + ((grassTiles.getHeight() - frogSprite1.getHeight()) >> 1) + boardTop);
                    frogSprite1.paint(g);
                }
                else if (level[cellIndex] == cellFrogBig)
                {
                    frogSprite2.setFrame(animCell == cellIndex ? bigFrogFrames[animTicks] : 0);
                    frogSprite2.setPosition(
                            col * grassTiles.getWidth() + ((grassTiles.getWidth() - frogSprite2.getWidth()) >> 1) + boardLeft,
                            row * grassTiles.getHeight() + ((grassTiles.getHeight() - frogSprite2.getHeight()) >> 1) + boardTop);
                    frogSprite2.paint(g);
                }
                else if (level[cellIndex] == cellCross)
                {
                    frogSprite3.setFrame(animCell == cellIndex ? crossFrogFrames[animTicks] : 0);
                    frogSprite3.setPosition(
                            col * grassTiles.getWidth() + ((grassTiles.getWidth() - frogSprite3.getWidth()) >> 1) + boardLeft,
                            row * grassTiles.getHeight() + ((grassTiles.getHeight() - frogSprite3.getHeight()) >> 1) + boardTop);
                    frogSprite3.paint(g);
                }
                else if ((level[cellIndex] == cellShootUp) || (level[cellIndex] == cellShootDown) || (level[cellIndex] == cellShootLeft) || (level[cellIndex] == cellShootRight))
                {
                    // One sprite serves all four directions: no change for up, and the mirrored or
                    // rotated transforms for down, left and right.
                    frogOneEye.setTransform(
                            level[cellIndex] == cellShootUp ? Sprite.TRANS_NONE :
                                    level[cellIndex] == cellShootDown ? Sprite.TRANS_MIRROR_ROT180 :
                                            level[cellIndex] == cellShootLeft ? Sprite.TRANS_MIRROR_ROT270 : Sprite.TRANS_ROT90
                    );
                    frogOneEye.setFrame(animCell == cellIndex ? oneEyeFrogFrames[animTicks] : 0);
                    frogOneEye.setPosition(
                            col * grassTiles.getWidth() + ((grassTiles.getWidth() - frogOneEye.getWidth()) >> 1) + boardLeft,
                            row * grassTiles.getHeight() + ((grassTiles.getHeight() - frogOneEye.getHeight()) >> 1) + boardTop);
                    frogOneEye.paint(g);
                }
                else if (level[cellIndex] == cellStone)
                {
                    stoneSprite.setFrame(animCell == cellIndex ? oneEyeFrogFrames[animTicks] : 0);
                    stoneSprite.setPosition(
                            col * grassTiles.getWidth() + ((grassTiles.getWidth() - stoneSprite.getWidth()) >> 1) + boardLeft,
                            row * grassTiles.getHeight() + ((grassTiles.getHeight() - stoneSprite.getHeight()) >> 1) + boardTop);
                    stoneSprite.paint(g);
                }
                else if (level[cellIndex] == cellBomb)
                {
                    frogBlue.setFrame(animCell == cellIndex ? blueFrogFrames[animTicks] : 0);
                    frogBlue.setPosition(
                            col * grassTiles.getWidth() + ((grassTiles.getWidth() - frogBlue.getWidth()) >> 1) + boardLeft,
                            row * grassTiles.getHeight() + ((grassTiles.getHeight() - frogBlue.getHeight()) >> 1) + boardTop);
                    frogBlue.paint(g);
                }
                else if (level[cellIndex] == cellWater)
                {
                    // Water is centred using the shot sprite's size, not its own image's size.
                    g.drawImage(splashGulkImage,
                            col * grassTiles.getWidth() + ((grassTiles.getWidth() - splashSprite.getWidth()) >> 1) + boardLeft,
                            row * grassTiles.getHeight() + ((grassTiles.getHeight() - splashSprite.getHeight()) >> 1) + boardTop, 0);
                }
            }
        }

        // Draw selector shadow
        if (!pointerHeld)
            g.drawImage(selectorShadow,
                    (cursorCol + 1) * grassTiles.getWidth() - margin + boardLeft,
                    cursorRow * grassTiles.getHeight() + boardTop - selectorShadow.getHeight() + margin, 0);

        // shots
        for (int slot = 0; slot < shotSlots; slot++)
        {
            // Free slots are skipped; shotX is board-relative, so boardLeft is added here.
            if (shotX[slot] == -9999) continue;
            splashSprite.setFrame(0);
            splashSprite.setPosition(
                    shotX[slot] - (splashSprite.getWidth() >> 1) + boardLeft,
                    shotY[slot] - (splashSprite.getHeight() >> 1));
            splashSprite.paint(g);
        }

        // Drawn over the shots and under the explosions.
        Particles.paint(g);

        // explosions
        for (int i = 0; i < cellTotal; i++)
        {
            if (cellAnim[i] != -9999)
            {
                int explodeX = (i % boardSide) * grassTiles.getWidth() + ((grassTiles.getWidth() - explosionSprite.getWidth()) >> 1) + boardLeft;
                int explodeY = (i / boardSide) * grassTiles.getHeight() + ((grassTiles.getHeight() - explosionSprite.getHeight()) >> 1) + boardTop;
                explosionSprite.setFrame(cellAnim[i]);
                explosionSprite.setPosition(explodeX, explodeY);
                explosionSprite.paint(g);
            }
        }
        // The header and footer images are drawn over the board.
        if (topicImage != null)
            g.drawImage(topicImage, 0, 0, 0);

        if (footerImage != null)
            g.drawImage(footerImage, 0, ScreenSize.height - footerImage.getHeight(), 0);

        // status bar showing the moves left
        g.drawImage(statusPipe, margin, margin, 0);
        statusBar.setFrame(0);
        statusBar.setPosition(margin + statusPipe.getWidth(), margin);
        statusBar.paint(g);
        g.setClip(margin + statusPipe.getWidth() + statusBar.getWidth() - barWidth, 0, barWidth, ScreenSize.height);
        statusBar.setFrame(1);
        statusBar.setPosition(margin + statusPipe.getWidth(), margin);
        statusBar.paint(g);
        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        // The moves left are drawn right-aligned at the top.
        String movesLeft = (movesAllowed - movesUsed) + "";
        bigNumbers.drawString(g, ScreenSize.width - margin - bigNumbers.stringWidth(movesLeft), margin, movesLeft);
    }

    // draw the 5x5 level selector of the current world
    private void drawLevelSelect(Graphics g)
    {
        for (int row = 0; row < 5; row++)
        {
            for (int col = 0; col < 5; col++)
            {
                // This local hides the field selected, which is the main-menu highlight.
                boolean selected = selCol == col && selRow == row;
                int x = selBoxX + col * (smallItem.getWidth() + margin);
                int y = selBoxY + row * (smallItem.getHeight() + (margin << 1));
                int levelIdx = menuPage * 25 + (row * 5 + col);
                if (pointerHeld)
                {
                    selected = false;
                }
                smallItem.setFrame(selected ? 1 : 0);
                smallItem.setPosition(x, y);
                smallItem.paint(g);

                // Open levels show their number and three star places; locked ones show the lock
                // image only.
                if (levelStars[levelIdx] != -9999)
                {
                    // Draw level number
                    String levelNum = "" + (levelIdx + 1);
                    // The number, a margin and the star row are centred vertically together in the
                    // item.
                    smallNumbers.drawString(g, x + ((smallItem.getWidth() - smallNumbers.stringWidth(levelNum)) >> 1),
                            y + ((smallItem.getHeight() - smallNumbers.getHeight() - smallStars.getHeight() - margin) >> 1),
                            levelNum);
                    // three star places under the number, the stars won in frame 1
                    int starX = x + ((smallItem.getWidth() - smallStars.getWidth() * 3) >> 1);
                    int starY = y + ((smallItem.getHeight() - smallNumbers.getHeight() - smallStars.getHeight() - margin) >> 1)
                            + smallNumbers.getHeight() + margin;
                    for (int star = 0; star < 3; star++)
                    {
                        // Stars below the best count use the filled frame 1; e.g. 2 stars fill
                        // stars 0 and 1 and leave star 2 empty.
                        smallStars.setFrame(star < levelStars[levelIdx] ? 1 : 0);
                        smallStars.setPosition(starX + star * smallStars.getWidth(), starY);
                        smallStars.paint(g);
                    }
                }
                else
                {
                    // locked level
                    g.drawImage(smallLock, x + ((smallItem.getWidth() - smallLock.getWidth()) >> 1),
                            y + ((smallItem.getHeight() - smallLock.getHeight()) >> 1), 0);
                }
            }
        }
    }

    // the thread code
    public final void run()
    {
        // Setting gameThread to another value ends this loop.
        while (gameThread == Thread.currentThread())
        {

            //wait for next frame
            long timeNow = System.currentTimeMillis();
            // Frames advance only while this canvas is showing and 35 ms have passed, so the game
            // pauses while another screen is current.
            if (Display.getDisplay(GameMidlet.instance).getCurrent() == this && (timeNow - lastFrameTime) >= 35)
            {
                // Wrapping at 9999 keeps the counter small.
                frameCounter++;
                if (frameCounter == 9999)
                {
                    frameCounter = 0;
                }

                // Only up and down are read from keyBits here, so keys 1 and 3 scroll up and keys
                // 7 and 9 scroll down.
                scrollUp = (keyBits & 2) != 0;
                scrollDown = (keyBits & 0x40) != 0;

                switch (screenState)
                {
                    case 0: //logo screen
                        // The logo image is dropped as soon as the title replaces it.
                        if (frameCounter >= splashFrames)
                        {
                            splashImage = null;
                            System.gc();
                            screenState = 2;
                        }
                        break;
                    case 2: //title screen
                        // The title image is dropped and the menu header loaded behind the loading
                        // panel, then the sound question is shown.
                        if (frameCounter >= splashFrames * 3)
                        {
                            showLoading();
                            titleImage = null;
                            System.gc();
                            loadMenuTopic();
                            screenState = 1;
                        }
                        break;
                    case 4:
                    case 9:
                    case 11:
                    case 13:  //scrollable texts
                        // Scrolling applies only when the text is taller than its window. E.g. 300
                        // px of text in a 200 px window keeps scrollOffset between -100 and 0, and
                        // this also limits drags from pointerDragged.
                        if (textHeight > textViewHeight)
                        {
                            if (scrollUp)
                            {
                                scrollOffset += 3;
                            }
                            if (scrollDown)
                            {
                                scrollOffset -= 3;
                            }
                            if (scrollOffset > 0)
                            {
                                scrollOffset = 0;
                            }
                            if (Math.abs(scrollOffset) + textViewHeight > textHeight)
                            {
                                scrollOffset = -textHeight + textViewHeight;
                            }
                        }

                        break;
                    case 7: //playing
                        // Shots move before the idle animation and the explosions advance.
                        updateShots();
                        // when idle, pick a random cell to animate
                        if (animCell == -9999 && animTicks == 0)
                        {
                            // The remainder can be negative, so abs keeps the index in 0 to 35.
                            int hint = Math.abs(random.nextInt() % cellTotal);
                            if (level[hint] != 0)
                            {
                                animCell = hint;
                                if (level[hint] == cellFrogSmall)
                                    animTicks = smallFrogFrames.length;
                                else if (level[hint] == cellFrogBig)
                                    animTicks = bigFrogFrames.length;
                                else if (level[hint] == cellCross)
                                    animTicks = crossFrogFrames.length;
                                else if ((level[hint] == cellShootUp) || (level[hint] == cellShootDown) || (level[hint] == cellShootLeft) || (level[hint] == cellShootRight))
                                    animTicks = oneEyeFrogFrames.length;
                                else if (level[hint] == cellBomb)
                                    animTicks = blueFrogFrames.length;
                            }
                            else
                            {
                                // empty cell: wait a few frames
                                animTicks = 5;
                            }
                        }
                        // Trace for a small frog: animTicks is set to 5 and becomes 4 at once, so
                        // frames 4 down to 0 show. On the next frame the count is already 0, which
                        // frees animCell. Stones and water get no count, so they are freed on the
                        // same frame.
                        if (animTicks > 0)
                        {
                            animTicks--;
                        }
                        else
                        {
                            animCell = -9999;
                        }

                        // advance explosion animations every second frame
                        if (frameCounter % 2 == 0)
                        {
                            for (int cellIndex = 0; cellIndex < cellTotal; cellIndex++)
                            {
                                if (cellAnim[cellIndex] != -9999)
                                {
                                    cellAnim[cellIndex]++;
                                    if (cellAnim[cellIndex] == 5)
                                    {
                                        cellAnim[cellIndex] = -9999;
                                    }
                                }
                            }
                        }

                        Particles.update();
                        // Fixed-point share of the bar width: e.g. 3 moves, 1 used and a 60 px bar
                        // give (2 << 8) / (768 / 60) = 512 / 12 = 42 px. A level with no moves
                        // would divide by zero, and every shown level has at least one.
                        barWidth = ((((movesAllowed - movesUsed) << 8) / ((movesAllowed << 8) / statusBar.getWidth())));
                        if (winDelay > 0)
                        {
                            winDelay--;
                            if (winDelay == 0)
                            {
                                // unlock the next level
                                if (levelIndex < 74 && levelStars[levelIndex + 1] == -9999)
                                {
                                    levelStars[levelIndex + 1] = 0;
                                }
                                // stars: moves left + 1, at most 3
                                if (levelStars[levelIndex] < ((movesAllowed - movesUsed) + 1))
                                {
                                    int newStars = (movesAllowed - movesUsed) + 1;
                                    if (newStars > 3)
                                    {
                                        newStars = 3;
                                    }
                                    levelStars[levelIndex] = newStars;
                                }

                                screenState = 8;
                                if (soundOn)
                                {
                                    GameMidlet.sound.stop();
                                    GameMidlet.sound.play(2, 1);
                                }
                            }
                        }
                        break;
                    case 8:
                        // Shots still fly behind the level-complete panel; no hit can undo the
                        // win.
                        updateShots();
                        break;
                    case 5: //slide between world pages
                        // Covers a quarter of the remaining distance each frame, then single
                        // pixels once less than 4 remains; e.g. -240 moves by -60, -45, -33 and so
                        // on until slideTarget reaches 0.
                        if (slideTarget != 0)
                        {
                            int deltaX = slideTarget / slideDivisor;
                            if (deltaX != 0)
                            {
                                slideOffset += deltaX;
                                slideTarget -= deltaX;
                            }
                            else
                            {
                                if (slideTarget > 0)
                                {
                                    slideOffset++;
                                    slideTarget--;
                                }
                                else
                                {
                                    slideOffset--;
                                    slideTarget++;
                                }
                            }
                        }
                        break;
                }
                // A repaint is requested on every tick, even when nothing changed.
                repaint();
                lastFrameTime = System.currentTimeMillis();
            }
        }
    }

    protected final void pointerReleased(int x, int y)
    {
        //clear all key states
        keyReleased(KEY_NUM1);
        keyReleased(KEY_NUM2);
        keyReleased(KEY_NUM3);
        keyReleased(KEY_NUM4);
        keyReleased(KEY_NUM5);
        keyReleased(KEY_NUM6);
        keyReleased(KEY_NUM7);
        keyReleased(KEY_NUM8);
        keyReleased(KEY_NUM9);
        keyReleased(KEY_NUM0);
        keyReleased(-6);
        keyReleased(-7);
        lastKey = 9999;
        lastGameAction = 9999;
    }

    protected final void pointerDragged(int x, int y)
    {
        // Drags move the text by the pointer's change in y; run clamps the result on the next
        // frame.
        switch (screenState)
        {
            case 4:
            case 9:
            case 11:
            case 13:  //scrollable texts
                if (textHeight > textViewHeight)
                {
                    scrollOffset += (y - lastPointerY);
                    lastPointerY = y;
                }
                break;
        }
    }

    // taps on the bottom corner buttons act as soft keys
    private void handleBottomTouch(int x, int y)
    {
        // Only the bottom button row counts; the left and right corners act as the two soft keys.
        if (y > ScreenSize.height - margin - buttonSprite.getHeight())
        {
            if (x < margin + buttonSprite.getWidth())
            {
                handleKey(-6); // left soft key
            }
            else if (x > ScreenSize.width - margin - buttonSprite.getWidth())
            {
                handleKey(-7); // right soft key
            }
        }
    }

    protected final void pointerPressed(int x, int y)
    {
        // Marks touch mode permanently, which hides highlights and cursors from then on.
        pointerHeld = true;
        switch (screenState)
        {
            case 1:
                handleBottomTouch(x, y);
                return;
            case 3: //main menu
                // Any tap inside a grid cell's pitch acts on that slot; empty slots do nothing in
                // handleMenuAction.
                for (int row = 0; row < 3; row++)
                {
                    for (int col = 0; col < 3; col++)
                    {
                        if (x > gridLeft + col * (buttonSprite.getWidth() + margin)
                                && x < gridLeft + (col + 1) * (buttonSprite.getWidth() + margin)
                                && y > gridTop + row * (buttonSprite.getHeight() + margin)
                                && y < gridTop + (row + 1) * (buttonSprite.getHeight() + margin))
                        {
                            handleMenuAction(row * 3 + col);
                        }
                    }
                }
                handleBottomTouch(x, y);
                return;
            case 4:  //instructions
                lastPointerY = y;
                break;
            case 5: // world selection: left/right quarter slides, middle selects
                // Above the button row, the left quarter goes to the previous world, the right
                // quarter to the next, and the middle opens the world shown.
                if (y < ScreenSize.height - buttonSprite.getHeight())
                {
                    if (x < ScreenSize.width >> 2)
                    {
                        handleKey(KEY_NUM4);
                    }
                    else if (x > ScreenSize.width - (ScreenSize.width >> 2))
                    {
                        handleKey(KEY_NUM6);
                    }
                    else
                    {
                        handleKey(KEY_NUM5);
                    }
                }
                handleBottomTouch(x, y);
                return;
            case 6: //level selection
                // Moves the highlight to the tapped cell and fires, which starts the level if it
                // is open; setting row and col to 5 ends both loops.
                for (int row = 0; row < 5; row++)
                {
                    for (int col = 0; col < 5; col++)
                    {
                        if (x > selBoxX + col * (smallItem.getWidth() + margin)
                                && x < selBoxX + (col + 1) * (smallItem.getWidth() + margin)
                                && y > selBoxY + row * (smallItem.getHeight() + (margin << 1))
                                && y < selBoxY + (row + 1) * (smallItem.getHeight() + (margin << 1)))
                        {
                            selCol = col;
                            selRow = row;
                            handleKey(KEY_NUM5);
                            row = 5;
                            col = 5;
                        }
                    }
                }
                handleBottomTouch(x, y);
                return;
            case 7: // tap on a board cell
                // Moves the cursor to the tapped cell and fires on it, spending a move when the
                // cell can be hit.
                for (int row = 0; row < tileCols; row++)
                {
                    for (int col = 0; col < tileCols; col++)
                    {
                        if (x > col * grassTiles.getWidth() + boardLeft && x < (col + 1) * grassTiles.getWidth() + boardLeft
                                && y > boardTop + row * grassTiles.getHeight()
                                && y < boardTop + (row + 1) * grassTiles.getHeight())
                        {
                            cursorCol = col;
                            cursorRow = row;
                            handleKey(KEY_NUM5);
                        }
                    }
                }
                handleBottomTouch(x, y);
                return;
            case 8:
                break;
            case 9:  //game over
                lastPointerY = y;
                break;
            case 10: //in-game menu
                // Any row of the button column triggers its menu action directly, without moving
                // menuSel.
                for (int row = 0; row < 4; row++)
                {
                    if (x > ((ScreenSize.width - buttonSprite.getWidth()) >> 1) && x < ((ScreenSize.width + buttonSprite.getWidth()) >> 1)
                            && y > menuY + (buttonSprite.getHeight() + margin) * row
                            && y < menuY + (buttonSprite.getHeight() + margin) * (row + 1))
                    {
                        handleLevelMenuAction(row);
                    }
                }
                handleBottomTouch(x, y);
                return;
            case 11: //about
                handleBottomTouch(x, y);
                lastPointerY = y;
                return;
            case 13:
                lastPointerY = y;
                break;
            // Logo, title and loading ignore touches.
            default:
                return;
        }
        // Screens that break out of the switch still get their corner buttons handled here.
        handleBottomTouch(x, y);
    }

    protected final void keyPressed(int keyCode)
    {
        // The soft keys are kept out of getGameAction, so they never match a direction or fire.
        lastKey = keyCode;
        lastGameAction = 9999;
        if (lastKey != -6 && lastKey != -7)
        {
            lastGameAction = this.getGameAction(lastKey);
        }

        handleKey(keyCode);
    }

    // handle key input; keyBits: 2 up, 4 left, 0x20 right, 0x40 down,
    // 0x100 fire, 0x200 left soft key, 0x400 right soft key
    private void handleKey(int keyCode)
    {
        // The loop only repeats when the right soft key stands for fire in world or level
        // selection; every other path returns.
        while (true)
        {
            // The diagonal keys only set two direction bits and clear the opposite ones; they move
            // no cursor and select nothing.
            if (keyCode == KEY_NUM9)
            {
                keyBits = (keyBits | 0x40 | 0x20) & ~6;
                return;
            }
            if (keyCode == KEY_NUM3)
            {
                keyBits = (keyBits | 2 | 0x20) & ~0x44;
                return;
            }
            if (keyCode == KEY_NUM7)
            {
                keyBits = (keyBits | 0x40 | 4) & ~0x22;
                return;
            }
            if (keyCode == KEY_NUM1)
            {
                keyBits = (keyBits | 2 | 4) & ~0x60;
                return;
            }
            // Down moves the menu highlight, the level grid row and the board cursor, each
            // wrapping from the last row to the first.
            if (keyCode == KEY_NUM8 || lastGameAction == DOWN)
            {
                keyBits |= 0x40;
                switch (screenState)
                {
                    case 3:
                        moveSelection(3);
                        break;
                    case 6:
                        if (selRow == 4)
                        {
                            selRow = 0;
                        }
                        else
                        {
                            selRow++;
                        }
                        break;
                    case 7:
                        if (cursorRow == boardSide - 1)
                        {
                            cursorRow = 0;
                        }
                        else
                        {
                            cursorRow++;
                        }
                        break;
                    case 10:
                        if (menuSel < 3)
                        {
                            menuSel++;
                        }
                        else
                        {
                            menuSel = 0;
                        }
                        break;
                }
                return;
            }
            if (keyCode == KEY_NUM2 || lastGameAction == UP)
            {
                keyBits |= 2;
                switch (screenState)
                {
                    case 3:
                        moveSelection(0);
                        break;
                    case 6:
                        if (selRow == 0)
                        {
                            selRow = 4;
                        }
                        else
                        {
                            selRow--;
                        }
                        break;
                    case 7:
                        if (cursorRow == 0)
                        {
                            cursorRow = boardSide - 1;
                        }
                        else
                        {
                            cursorRow--;
                        }
                        break;
                    case 10:
                        if (menuSel > 0)
                        {
                            menuSel--;
                        }
                        else
                        {
                            menuSel = 3;
                        }
                        break;
                }
                return;
            }
            if (keyCode == KEY_NUM4 || lastGameAction == LEFT)
            {
                // Left also clears the right bit, so the two are never held together.
                keyBits = (keyBits | 4) & ~0x20;
                switch (screenState)
                {
                    case 3:
                        moveSelection(1);
                        break;
                    case 5:
                        // Going left from world 0 wraps to world 2, which lies two widths to the
                        // right, so the slide moves the other way by two pages.
                        menuPage = menuPage == 0 ? pageCount - 1 : menuPage - 1;
                        if (menuPage != pageCount - 1)
                        {
                            slideTarget += ScreenSize.width;
                        }
                        else
                        {
                            slideTarget -= ScreenSize.width << 1;
                        }
                        break;
                    case 6:
                        if (selCol == 0)
                        {
                            selCol = 4;
                        }
                        else
                        {
                            selCol--;
                        }
                        break;
                    case 7:
                        if (cursorCol == 0)
                        {
                            cursorCol = boardSide - 1;
                        }
                        else
                        {
                            cursorCol--;
                        }
                        break;
                }
                return;
            }
            if (keyCode == KEY_NUM6 || lastGameAction == RIGHT)
            {
                keyBits = (keyBits | 0x20) & ~4;
                switch (screenState)
                {
                    case 3:
                        moveSelection(2);
                        break;
                    case 5:
                        // Going right from world 2 wraps to world 0, sliding back two widths.
                        menuPage = menuPage == pageCount - 1 ? 0 : menuPage + 1;
                        if (menuPage != 0)
                        {
                            slideTarget -= ScreenSize.width;
                        }
                        else
                        {
                            slideTarget += ScreenSize.width << 1;
                        }
                        break;
                    case 6:
                        if (selCol == 4)
                        {
                            selCol = 0;
                        }
                        else
                        {
                            selCol++;
                        }
                        break;
                    case 7:
                        if (cursorCol == boardSide - 1)
                        {
                            cursorCol = 0;
                        }
                        else
                        {
                            cursorCol++;
                        }
                        break;
                }
                return;
            }
            if (keyCode == KEY_NUM5 || lastGameAction == FIRE)
            {
                // keyReleased clears this bit again.
                keyBits += 256;
                switch (screenState)
                {
                    case 3:  // main menu
                        moveSelection(4);
                        break;
                    case 5:  // world selection
                        // A locked world cannot be opened; an open one shows its grid with level 1
                        // highlighted.
                        if (levelStars[menuPage * 25] != -9999)
                        {
                            layoutSelector(0);
                        }
                        break;
                    case 6:  //level select
                        // The highlighted cell gives the level index, e.g. world 1, row 2, column
                        // 3 gives 25 + 10 + 3 = 38; startLevel ignores locked levels.
                        startLevel((menuPage * 25) + (selRow * 5) + selCol);
                        break;
                    case 7:  //playing
                        // Empty cells, stones and an exhausted budget refuse the move, so no move
                        // is spent on them.
                        if ((level[cursorCol + cursorRow * boardSide] != 0) && (level[cursorCol + cursorRow * boardSide] != cellStone) && (movesUsed < movesAllowed))
                        {
                            movesUsed++;
                            hitCell(cursorCol + (cursorRow * boardSide));
                        }
                        break;
                    case 10: //in-game menu
                        handleLevelMenuAction(menuSel);
                        break;
                }
                return;
            }
            // The left soft key goes back: to the main menu from the sound question, texts and
            // world selection, to world selection from the level grid, and to a restart from game
            // over.
            if (keyCode == -6)
            {
                keyBits |= 0x200;
                switch (screenState)
                {
                    case 1:
                        layoutGrid();
                        break;
                    case 4:
                    case 11:
                        layoutGrid();
                        break;
                    case 5:
                        layoutGrid();
                        break;
                    case 6:
                        prepareSubmenu();
                        break;
                    case 7:
                        break;
                    case 9:
                        startLevel(levelIndex);
                        break;
                }
                return;
            }
            // The right soft key confirms: yes to sound, opening a world or level, the in-game
            // menu during play, and moving on from the level-complete, game-over and closing
            // screens.
            if (keyCode == -7)
            {
                keyBits |= 0x400;
                switch (screenState)
                {
                    case 1:
                        toggleSound();
                        layoutGrid();
                        return;
                    case 5:
                        // Replays as fire through the loop, so confirming a world and pressing
                        // fire share one path.
                        keyCode = KEY_NUM5;
                        continue;
                    case 6:
                        // In touch mode the confirm button is not drawn, so this key does nothing
                        // on the level grid.
                        if (!pointerHeld)
                        {
                            keyCode = KEY_NUM5;
                            continue;
                        }
                        break;
                    case 7:
                        layoutLevelMenu();
                        return;
                    case 8:
                        // Progress is saved before moving on, after run has already applied the
                        // stars and the unlock.
                        saveStore.save("B");
                        // After the last level, the closing text is shown instead of a next level.
                        if (levelIndex == 74)
                        {
                            // last level done: show the closing text
                            scrollOffset = 0;
                            visibleLines = (ScreenSize.height - buttonSprite.getHeight() - (margin << 1)) / windowSprite.getHeight();
                            textListHeight = windowSprite.getHeight() * visibleLines;
                            textViewHeight = textListHeight - (margin << 1);
                            textTop = (ScreenSize.height - (margin << 1) - buttonSprite.getHeight() - textListHeight) >> 1;
                            String winText = texts.getString("WIN_TXT");
                            textBox.reset();
                            textBox.font = smallFont;
                            textBox.centered = true;
                            textLines = textBox.wrap(winText, windowSprite.getWidth() - (margin << 1));
                            textHeight = (textLines.size() - 2) * textFont.getHeight();
                            screenState = 13;
                            return;
                        }
                        startLevel(levelIndex + 1);
                        updateSound();
                        return;
                    case 9:
                        // Game over returns to the level grid of the failed level's world, with
                        // that level highlighted.
                        showLoading();
                        releaseGameAssets();
                        loadMenuAssets();
                        menuPage = levelIndex / 25;
                        layoutSelector(levelIndex);
                        resetLevelState();
                        updateSound();
                        return;
                    case 13:
                        // The closing text returns to the main menu and releases the game images.
                        showLoading();
                        releaseGameAssets();
                        layoutGrid();
                        resetLevelState();
                        updateSound();
                        return;
                }
            }
            return;
        }
    }

    // handle key release
    protected final void keyReleased(int keyCode)
    {
        try
        {
            // A release looks up its own game action, so this branch chain mirrors handleKey's bit
            // setting.
            lastGameAction = 9999;
            if (-6 != keyCode && -7 != keyCode)
            {
                lastGameAction = this.getGameAction(keyCode);
            }

            // Each diagonal clears both of its direction bits.
            if (keyCode == KEY_NUM9)
            {
                keyBits &= ~0x60;
            }
            else if (keyCode == KEY_NUM3)
            {
                keyBits &= ~0x22;
            }
            else if (keyCode == KEY_NUM7)
            {
                keyBits &= ~0x44;
            }
            else if (keyCode == KEY_NUM1)
            {
                keyBits &= ~6;
            }
            else if (keyCode == KEY_NUM8 || lastGameAction == DOWN)
            {
                keyBits &= ~0x40;
            }
            else if (keyCode == KEY_NUM2 || lastGameAction == UP)
            {
                keyBits &= ~2;
            }
            else if (keyCode == KEY_NUM4 || lastGameAction == LEFT)
            {
                keyBits &= ~4;
            }
            else if (keyCode == KEY_NUM6 || lastGameAction == RIGHT)
            {
                keyBits &= ~0x20;
            }
            else if (keyCode == KEY_NUM0)
            {
                // nothing to release
            }
            else if (keyCode == KEY_NUM5 || lastGameAction == FIRE)
            {
                keyBits &= ~0x100;
            }
            else if (keyCode == KEY_POUND ||
                    keyCode == KEY_STAR ||
                    keyCode == -6 ||
                    keyCode == -7)
            {
                // nothing to release
            }
            // Left at 9999, so a later handleKey call from touch matches on its key code alone and
            // not on this release's action.
            lastGameAction = 9999;
        }
        catch (Exception e)
        {
            logMessage("keys released error: " + e);
        }
    }
}
