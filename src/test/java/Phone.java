import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/** Starts the game the way MicroEmulator does and presses keys on its canvases. */
final class Phone
{
    static final File HOME = new File(System.getProperty("user.home"), ".microemulator");

    private Phone() {
    }

    /** A first start on a new phone: no record stores yet. */
    static void install() throws Exception {
        delete(HOME);
        start();
    }

    /** Starts the MIDlet, keeping the phone's record stores, and waits for its menu canvas. */
    static void start() throws Exception {
        ShootGameMIDlet.midlet = null;
        Headless.main(new String[] {"--rms", "file", "--usesystemclassloader", "ShootGameMIDlet"});
        waitFor("the MIDlet to start", () -> ShootGameMIDlet.midlet != null && ShootGameMIDlet.display.getCurrent() == ShootGameMIDlet.gameCanvas);
    }

    static void press(final Canvas canvas, final int... keys) throws Exception {
        for (int i = 0; i < keys.length; ++i) {
            final int key = keys[i];
            ShootGameMIDlet.display.callSerially(() -> {
                if (canvas instanceof GameCanvas) {
                    ((GameCanvas) canvas).keyPressed(key);
                    ((GameCanvas) canvas).keyReleased(key);
                }
                else if (canvas instanceof ShootGameCanvas) {
                    ((ShootGameCanvas) canvas).keyPressed(key);
                    ((ShootGameCanvas) canvas).keyReleased(key);
                }
                else {
                    ((HighScoreCanvas) canvas).keyPressed(key);
                }
            });
            Thread.sleep(150);
        }
    }

    /** Presses keys on the menu canvas. */
    static void menu(final int... keys) throws Exception {
        press(ShootGameMIDlet.gameCanvas, keys);
    }

    interface Condition
    {
        boolean holds() throws Exception;
    }

    static void waitFor(final String what, final Condition condition) throws Exception {
        final long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static void waitForScreen(final int screen) throws Exception {
        waitFor("screen " + screen, () -> ShootGameMIDlet.gameCanvas.screenState == screen);
    }

    private static void delete(final File file) {
        final File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                delete(children[i]);
            }
        }
        file.delete();
    }
}
