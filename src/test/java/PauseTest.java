/*
 * Plays a Rapid Fire round and checks that # on the play canvas pauses and resumes the targets'
 * movement. It then walks the in-game menu (screen 4): continue resumes the round, new game goes
 * back through the mode and name screens, main menu goes to screen 2, and exit ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest
{
    /**
     * Waits until a shot could be fired so that * opens the menu mid-round. It then waits for the
     * menu canvas to be current, not just for screen 4 to be set.
     */
    private static void toInGameMenu() throws Exception {
        Rounds.waitForAim();
        Phone.play('*');
        Phone.waitForScreen(4);
        Phone.waitFor("the menu canvas", () -> ShootGameMIDlet.display.getCurrent() == ShootGameMIDlet.gameCanvas);
    }

    @Test
    public void pauseThenContinueNewGameMainMenuAndExit() throws Exception {
        Phone.toMenu();
        Phone.startGame(true, false);
        final ShootGameCanvas play = ShootGameMIDlet.shootGameCanvas;
        Rounds.waitForAim();
        Phone.play('#');
        assertTrue(Phone.flag(play, "paused"));
        final int x = Phone.integer(play, "xValue");
        // If the round were still running, 300 ms would move the targets, so an unchanged xValue
        // shows the pause holds.
        Thread.sleep(300);
        assertEquals(x, Phone.integer(play, "xValue"));
        Phone.play('#');
        assertFalse(Phone.flag(play, "paused"));
        Phone.waitFor("the targets to move on", () -> Phone.integer(play, "xValue") > x);

        toInGameMenu();
        Phone.menu('5');
        Phone.waitFor("the round", () -> ShootGameMIDlet.display.getCurrent() == play);
        final int resumed = Phone.integer(play, "xValue");
        Phone.waitFor("the round to go on", () -> Phone.integer(play, "xValue") > resumed);

        toInGameMenu();
        Phone.menu('8', '5');
        Phone.waitForScreen(30);
        Phone.menu('5');
        Phone.waitForScreen(29);
        // The name "M" is kept from the first game, so these presses go to the start action
        // without typing it again.
        Phone.menu('8', '8', '8', '5');
        Phone.waitFor("a new round", () -> ShootGameMIDlet.display.getCurrent() == play);

        toInGameMenu();
        Phone.menu('8', '8', '5');
        Phone.waitForScreen(2);

        Phone.startGame(true, false);
        toInGameMenu();
        final ShootGameMIDlet game = ShootGameMIDlet.midlet;
        Phone.menu('8', '8', '8', '5');
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(game) == null);
    }
}
