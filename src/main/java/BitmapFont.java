/*
 * Loads a font strip once and builds one recoloured copy of it per palette, then draws strings
 * cell by cell from whichever copy setPalette last chose. load reads the strip's pixels, finds the
 * cell size and turns every pixel into transparent, body colour or edge colour for each palette.
 * draw picks each character's cell by its offset from the first printable code and draws it at a
 * fixed step.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// A font read from a PNG strip of the printable ASCII characters in equal cells,
// drawn in two shades (body white, edge grey) that are recoloured to each palette's pair.
public final class BitmapFont
{
    private static final int FIRST_CHAR = 32;
    private static final int CHAR_COUNT = 95;
    private Image[] images;
    private int cellWidth;
    private int cellHeight;
    private int palette;

    public static final BitmapFont load(final String path, final int[][] palettes) throws IOException {
        final Image strip = Image.createImage(path);
        final int width = strip.getWidth();
        final int height = strip.getHeight();
        final int[] pixels = new int[width * height];
        strip.getRGB(pixels, 0, width, 0, 0, width, height);
        final BitmapFont font = new BitmapFont();
        // Cells are the strip width split into 95 equal parts, so a 570-pixel strip gives 6-pixel
        // cells; any leftover columns are ignored.
        font.cellWidth = width / CHAR_COUNT;
        font.cellHeight = height;
        font.images = new Image[palettes.length];
        final int[] colored = new int[pixels.length];
        for (int p = 0; p < palettes.length; ++p) {
            for (int i = 0; i < pixels.length; ++i) {
                // Pixels with alpha under 128 become fully transparent; the rest take their colour
                // from the blue channel alone.
                if ((pixels[i] >>> 24) < 128) {
                    colored[i] = 0;
                }
                else {
                    // A blue value of 192 or more picks the palette's first entry, otherwise its
                    // second; e.g. 0xFFFFFFFF gives entry 0 and 0xFF808080 gives entry 1. Alpha is
                    // forced opaque.
                    colored[i] = 0xFF000000 | ((pixels[i] & 0xFF) >= 192 ? palettes[p][0] : palettes[p][1]);
                }
            }
            font.images[p] = Image.createRGBImage(colored, width, height, true);
        }
        return font;
    }

    public final void setPalette(final int palette) {
        this.palette = palette;
    }

    public final void draw(final Graphics g, final String text, int x, final int y, final int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            // Centring moves x left by half the string width, e.g. 10 characters in 6-pixel cells
            // shifts it by 30.
            x -= text.length() * this.cellWidth / 2;
        }
        for (int i = 0; i < text.length(); ++i) {
            final int c = text.charAt(i) - FIRST_CHAR;
            // Space and characters outside the strip draw nothing but still take up a cell.
            if (c > 0 && c < CHAR_COUNT) {
                g.drawRegion(this.images[this.palette], c * this.cellWidth, 0, this.cellWidth, this.cellHeight, Sprite.TRANS_NONE, x + i * this.cellWidth, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
