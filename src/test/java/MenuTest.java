/*
 * Walks the main menu with 8 (down), 2 (up), 5 (open) and # (back). It checks the screen each item
 * opens, that the instruction and about pages stop at their ends, and that the last item ends the
 * MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest
{
    private static int page() throws Exception {
        return ((Integer) Phone.get(ShootGameMIDlet.gameCanvas, "pageNumber")).intValue();
    }

    @Test
    public void eachItemOpensItsScreenAndBackReturns() throws Exception {
        Phone.toMenu();
        // One entry for each item after the first, each reached by one more press of 8; 0 marks an
        // item that is not opened here.
        final int[] screens = {22, 0, 24, 5, 26};
        for (int i = 0; i < screens.length; ++i) {
            Phone.menu('8');
            if (screens[i] != 0) {
                Phone.menu('5');
                Phone.waitForScreen(screens[i]);
                Phone.menu('#');
                Phone.waitForScreen(2);
            }
        }
        // After five presses of 8, seven presses of 2 are more than the items above, so the choice
        // must stop at the top item, which 5 opens as screen 27.
        Phone.menu('2', '2', '2', '2', '2', '2', '2', '5');
        Phone.waitForScreen(27);
    }

    @Test
    public void instructionsTurnPagesAndStopAtFirstAndLast() throws Exception {
        Phone.toMenu();
        Phone.menu('8', '5');
        Phone.waitForScreen(22);
        Phone.menu('2');
        assertEquals(1, page());
        Phone.menu('8');
        assertEquals(2, page());
        // Four more presses of 8 from page 2 leave page 4, so the pages stop at the last one; the
        // earlier 2 on page 1 likewise stayed on page 1.
        Phone.menu('8', '8', '8', '8');
        assertEquals(4, page());
        Phone.menu('#');
        Phone.waitForScreen(2);
    }

    @Test
    public void aboutTurnsPages() throws Exception {
        Phone.toMenu();
        Phone.menu('2', '8', '8', '8', '8', '8', '5');
        Phone.waitForScreen(26);
        assertEquals(1, page());
        Phone.menu('8');
        assertEquals(2, page());
        Phone.menu('#');
        Phone.waitForScreen(2);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.toMenu();
        final ShootGameMIDlet game = ShootGameMIDlet.midlet;
        // Seven presses of 8 reach the exit item, and the test waits until the emulator no longer
        // holds a context for this MIDlet.
        Phone.menu('8', '8', '8', '8', '8', '8', '8', '5');
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(game) == null);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}
