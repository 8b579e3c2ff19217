// Text colours shared by the canvases; the texts they draw sit on dark backgrounds.
public interface Palette
{
    TextDraw textPainter = new TextDraw();
    int textColor = 0xFFFFFF;
    int highlightColor = 0xFFFF00;
}
