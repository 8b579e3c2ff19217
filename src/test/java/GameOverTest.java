/*
 * Checks how a finished game enters the top-five table when the player declines to send the score.
 * The round total is saved with the player's name at its rank, and lower entries move down.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class GameOverTest
{
    @Test
    public void noSavesTheScoreIntoTheTopFive() throws Exception {
        Phone.toMenu();
        Phone.startGame(true, false);
        Rounds.rapidFire(true);
        Phone.waitForScreen(14);
        Phone.menu('5');
        Phone.waitForScreen(13);
        // From the question on screen 13, # declines sending and goes back to the main menu, where
        // the test expects the total to be saved under the name "M".
        Phone.menu('#');
        Phone.waitForScreen(2);
        assertTrue(ShootGameMIDlet.gameCanvas.topScores[0] > 0);
        assertEquals(ShootGameMIDlet.shootGameCanvas.roundTotals.elementAt(0), String.valueOf(ShootGameMIDlet.gameCanvas.topScores[0]));
        assertEquals("M", ShootGameMIDlet.gameCanvas.playerNames[0]);
    }

    /**
     * Fakes a finished game by loading the play canvas's round totals and setting screen 13
     * directly, then declines with #. The score saved is the sum of these totals.
     */
    private static void gameOverWith(final String[] roundTotals) throws Exception {
        final Vector rounds = ShootGameMIDlet.shootGameCanvas.roundTotals;
        rounds.removeAllElements();
        for (int i = 0; i < roundTotals.length; ++i) {
            rounds.addElement(roundTotals[i]);
        }
        ShootGameMIDlet.gameCanvas.screenState = 13;
        Phone.menu('#');
        Phone.waitForScreen(2);
    }

    @Test
    public void aScoreEntersAtItsRankAndOneBelowAllFiveLeavesThem() throws Exception {
        Phone.toMenu();
        final GameCanvas menu = ShootGameMIDlet.gameCanvas;
        menu.topScores = new int[] {900, 800, 700, 600, 500};
        menu.playerNames = new String[] {"P1", "P2", "P3", "P4", "P5"};
        ShootGameMIDlet.playerName = "NEW";
        // 300 + 450 = 750 falls between 800 and 700, so it enters third and 500 with P5 drops off
        // the end.
        gameOverWith(new String[] {"300", "450"});
        assertArrayEquals(new int[] {900, 800, 750, 700, 600}, menu.topScores);
        assertArrayEquals(new String[] {"P1", "P2", "NEW", "P3", "P4"}, menu.playerNames);
        // 100 is below the lowest kept score, 600, so both arrays stay unchanged.
        gameOverWith(new String[] {"100"});
        assertArrayEquals(new int[] {900, 800, 750, 700, 600}, menu.topScores);
        assertArrayEquals(new String[] {"P1", "P2", "NEW", "P3", "P4"}, menu.playerNames);
    }
}
