/*
 * Plays one aimed Rapid Fire round and checks its twenty shown scores. Every fired shot scores
 * above 10 and at most 109, shotCount equals the shots fired, the last target is hit, and the
 * round total equals the sum.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RapidFireTest
{
    @Test
    public void twentyTargetsEachShotScoredAndAddedToTheRoundTotal() throws Exception {
        Phone.toMenu();
        Phone.startGame(true, false);
        final String[] shots = Rounds.rapidFire(true);
        Phone.waitForScreen(14);
        // the sight starts left of the targets and drifts in: the first targets may pass unshot
        int fired = 0;
        for (int i = 0; i < shots.length; ++i) {
            if (!"0".equals(shots[i])) {
                assertTrue(shots[i], Integer.parseInt(shots[i]) > 10 && Integer.parseInt(shots[i]) <= 109);
                ++fired;
            }
        }
        assertEquals(fired, Phone.integer(ShootGameMIDlet.shootGameCanvas, "shotCount"));
        // By the last target the sight has drifted onto the targets, so the test expects the aimed
        // shot there to land.
        assertTrue(Integer.parseInt(shots[19]) > 10);
        assertEquals(String.valueOf(Rounds.sum(shots)), ShootGameMIDlet.shootGameCanvas.roundTotals.elementAt(0));
    }
}
