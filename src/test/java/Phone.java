import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts the game the way MicroEmulator does and presses keys on its canvases. */
final class Phone
{
    /**
     * MicroEmulator's "file" record stores live under this folder. Deleting it wipes the saved
     * scores.
     */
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
        // Cleared so the wait below cannot be satisfied by a MIDlet from an earlier start.
        ShootGameMIDlet.midlet = null;
        // "--rms file" keeps stores on disk between starts, so start() without install() sees
        // earlier saves.
        Headless.main(new String[] {"--rms", "file", "--usesystemclassloader", "ShootGameMIDlet"});
        waitFor("the MIDlet to start", () -> ShootGameMIDlet.midlet != null && ShootGameMIDlet.display.getCurrent() == ShootGameMIDlet.gameCanvas);
    }

    /** Starts the MIDlet on a new phone and opens the main menu. */
    static void toMenu() throws Exception {
        install();
        waitForScreen(1);
        menu('5');
        waitForScreen(2);
    }

    /** From the main menu on Start Game: chooses the game and mode, enters the name "M", presses the country keys and starts the round. */
    static void startGame(final boolean rapidFire, final boolean tournament, final int... country) throws Exception {
        menu('5');
        waitForScreen(27);
        menu(rapidFire ? '8' : '2', '5');
        waitForScreen(30);
        menu(tournament ? '8' : '2', '5');
        waitForScreen(29);
        // Types a letter only when no name is remembered. GameOverTest expects that letter to be
        // "M".
        if ((Integer) get(ShootGameMIDlet.gameCanvas, "nameLength") == 0) {
            menu('4', '4', '5');
        }
        menu('8', '8');
        menu(country);
        menu('8', '5');
        waitFor("the round", () -> ShootGameMIDlet.display.getCurrent() == ShootGameMIDlet.shootGameCanvas);
    }

    static void press(final Canvas canvas, final int... keys) throws Exception {
        for (int i = 0; i < keys.length; ++i) {
            key(canvas, keys[i], true);
            key(canvas, keys[i], false);
            Thread.sleep(150);
        }
    }

    /** Holds a key down for a while, as a player steering the sight. */
    static void hold(final Canvas canvas, final int key, final long millis) throws Exception {
        key(canvas, key, true);
        Thread.sleep(millis);
        key(canvas, key, false);
    }

    /**
     * callSerially runs the call on the display's event thread, in order with paints.
     * HighScoreCanvas gets presses only.
     */
    static void key(final Canvas canvas, final int key, final boolean down) {
        ShootGameMIDlet.display.callSerially(() -> {
            if (canvas instanceof GameCanvas) {
                if (down) {
                    ((GameCanvas) canvas).keyPressed(key);
                }
                else {
                    ((GameCanvas) canvas).keyReleased(key);
                }
            }
            else if (canvas instanceof ShootGameCanvas) {
                if (down) {
                    ((ShootGameCanvas) canvas).keyPressed(key);
                }
                else {
                    ((ShootGameCanvas) canvas).keyReleased(key);
                }
            }
            else if (down) {
                ((HighScoreCanvas) canvas).keyPressed(key);
            }
        });
    }

    /** Presses keys on the menu canvas. */
    static void menu(final int... keys) throws Exception {
        press(ShootGameMIDlet.gameCanvas, keys);
    }

    /** Presses keys on the play canvas. */
    static void play(final int... keys) throws Exception {
        press(ShootGameMIDlet.shootGameCanvas, keys);
    }

    /** What a canvas shows now (painting it once more), as pixels of a 176x208 screen. */
    static int[] screen(final Canvas canvas) throws Exception {
        // Painting into an offscreen image on the event thread. The test thread waits for done
        // before reading pixels.
        final Image image = Image.createImage(176, 208);
        final boolean[] done = new boolean[1];
        ShootGameMIDlet.display.callSerially(() -> {
            if (canvas instanceof GameCanvas) {
                ((GameCanvas) canvas).paint(image.getGraphics());
            }
            else {
                ((ShootGameCanvas) canvas).paint(image.getGraphics());
            }
            done[0] = true;
        });
        waitFor("a paint", () -> done[0]);
        final int[] pixels = new int[176 * 208];
        image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
        return pixels;
    }

    static Object get(final Object owner, final String name) throws Exception {
        final Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static int integer(final Object owner, final String name) throws Exception {
        return ((Integer) get(owner, name)).intValue();
    }

    static boolean flag(final Object owner, final String name) throws Exception {
        return ((Boolean) get(owner, name)).booleanValue();
    }

    /** How many pixels of a screen have this colour. */
    static int count(final int[] pixels, final int color) {
        int count = 0;
        for (int i = 0; i < pixels.length; ++i) {
            // The mask drops alpha, so colours compare as 0xRRGGBB.
            if ((pixels[i] & 0xFFFFFF) == color) {
                ++count;
            }
        }
        return count;
    }

    static void set(final Object owner, final String name, final Object value) throws Exception {
        final Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    interface Condition
    {
        boolean holds() throws Exception;
    }

    static void waitFor(final String what, final Condition condition) throws Exception {
        // Polls every 10 ms for up to 120000 ms (two minutes), then fails naming what was awaited.
        final long end = System.currentTimeMillis() + 120000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    static void waitForScreen(final int screen) throws Exception {
        waitFor("screen " + screen, () -> ShootGameMIDlet.gameCanvas.screenState == screen);
    }

    private static void delete(final File file) {
        // listFiles is null for a missing path or a plain file. Failed deletes are ignored.
        final File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                delete(children[i]);
            }
        }
        file.delete();
    }
}
