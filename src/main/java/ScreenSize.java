// the current screen size, written by the canvas on every paint
final class ScreenSize
{
    static int width;
    static int height;
}
