import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Shown while a score is sent to the score server.
public final class SubmitCanvas extends Canvas
{
    public SubmitCanvas() {
        this.setFullScreenMode(true);
    }

    protected final void paint(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        TextDraw.draw(graphics, "Sending your score...", 88, 100, 17, TextDraw.plainStyle);
    }
}
