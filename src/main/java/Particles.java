import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

// a small pool of particles drawn with the canvas's splash sprite; -9999 marks a free slot
final class Particles
{
    private static int   slots  = 20;
    private static int[] x      = new int[slots];
    private static int[] y      = new int[slots];
    private static int[] dx     = new int[slots];
    private static int[] dy     = new int[slots];
    private static int[] life   = new int[slots];   // frames left

    static
    {
        for (int i = 0; i < slots; i++)
        {
            x[i] = -9999;
        }
    }

    // moves and ages the live particles, freeing those that end
    static void update()
    {
        for (int i = 0; i < slots; i++)
        {
            if (x[i] != -9999)
            {
                x[i] += dx[i];
                y[i] += dy[i];
                life[i]--;
                if (life[i] <= 0)
                {
                    x[i] = -9999;
                }
            }
        }
    }

    static void paint(Graphics g)
    {
        Sprite sprite = GameMidlet.instance.canvas.splashSprite;
        for (int i = 0; i < slots; i++)
        {
            if (x[i] != -9999)
            {
                sprite.setPosition(x[i], y[i]);
                sprite.paint(g);
            }
        }
    }
}
