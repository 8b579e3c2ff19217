/*
 * Draws strings in the small system font, with the style value used directly as the RGB colour. An
 * instance keeps its own colour for the short draw call, while the static draw takes the colour as
 * an argument.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Draws text in the handset's small system font; each style is a text colour.
public final class TextDraw
{
    public static final int plainStyle = 0xFFFFFF;
    public static final int pageMarkStyle = 0xC00000;
    public static final int infoStyle = 0x00FF00;
    public static final int PRIMARY_STYLE = 0xFFFF00;
    public static final int MISS_STYLE = 0xFF4040;
    public static final int SCORE_STYLE = 0x80FFFF;
    private int color = Palette.textColor;

    public final void setColor(final int color) {
        this.color = color;
    }

    public final void draw(final Graphics g, final String text, final int x, final int y, final int anchor) {
        draw(g, text, x, y, anchor, this.color);
    }

    /**
     * Colour and font are set on the Graphics for every call and stay set after it returns.
     */
    public static final void draw(final Graphics g, final String text, final int x, final int y, final int anchor, final int style) {
        g.setColor(style);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(text, x, y, anchor);
    }
}
