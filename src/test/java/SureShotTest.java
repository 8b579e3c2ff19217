/*
 * Plays one sure-shot round in a game started with both startGame flags false. It steers the
 * sight, then checks the ten shot strings from Rounds.sureShot against the round's total.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class SureShotTest
{
    @Test
    public void theSightIsSteeredAndTenShotsAddUpToTheRoundTotal() throws Exception {
        Phone.toMenu();
        Phone.startGame(false, false);
        final ShootGameCanvas play = ShootGameMIDlet.shootGameCanvas;
        Rounds.waitForAim();
        final int x = Phone.integer(play, "rapid_x");
        // Holding 4 when rapid_x is positive, and 6 otherwise (including 0), for 400 must move it
        // at least 3 toward the other side.
        Phone.hold(play, x > 0 ? '4' : '6', 400);
        assertTrue(x > 0 ? Phone.integer(play, "rapid_x") <= x - 3 : Phone.integer(play, "rapid_x") >= x + 3);
        final Vector shots = Rounds.sureShot();
        Phone.waitForScreen(14);
        assertEquals(10, shots.size());
        int total = 0;
        for (int i = 0; i < shots.size(); ++i) {
            // Each shot must be a decimal string from 1 to 109. Their sum must equal both the
            // first roundTotals string and total_score.
            final int score = Integer.parseInt((String) shots.elementAt(i));
            assertTrue(score > 0 && score <= 109);
            total += score;
        }
        assertEquals(String.valueOf(total), play.roundTotals.elementAt(0));
        assertEquals(total, play.total_score);
    }
}
