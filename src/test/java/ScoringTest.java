/*
 * Checks shot scoring. In Sure Shot, the sight is set at a chosen offset from the target's centre
 * and the score is read from roundScores. In Rapid Fire, a shot fired as soon as the first target
 * is reached is recorded as "0" and drawn in MISS_STYLE, while an aimed shot scores above 10 and
 * shows PRIMARY_STYLE pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class ScoringTest
{
    /** Fires with the sight at this offset from the target's centre. */
    private static int sureShotAt(final int x, final int y) throws Exception {
        final ShootGameCanvas play = ShootGameMIDlet.shootGameCanvas;
        final Vector shots = (Vector) Phone.get(play, "roundScores");
        final int before = shots.size();
        Rounds.waitForAim();
        // Setting the sight and pressing 5 inside one callSerially task runs both on the display's
        // event thread, where key events are delivered.
        ShootGameMIDlet.display.callSerially(() -> {
            try {
                Phone.set(play, "rapid_x", Integer.valueOf(x));
                Phone.set(play, "rapid_y", Integer.valueOf(y));
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
            play.keyPressed('5');
        });
        // roundScores gains one entry per shot, so the new score sits at the old size.
        Phone.waitFor("the shot", () -> shots.size() > before);
        return Integer.parseInt((String) shots.elementAt(before));
    }

    @Test
    public void sureShotScores109LessTheDistanceFromTheCentre() throws Exception {
        Phone.toMenu();
        Phone.startGame(false, false);
        final int centre = sureShotAt(0, 0);
        assertTrue(String.valueOf(centre), centre >= 107 && centre <= 109);
        // The offset (30, 40) is 50 px from the centre, and the test expects a score of 30 or less
        // there.
        final int far = sureShotAt(30, 40);
        assertTrue(String.valueOf(far), far <= 30);
    }

    private static int[] playScreen() throws Exception {
        return Phone.screen(ShootGameMIDlet.shootGameCanvas);
    }

    @Test
    public void rapidFireShowsAMissForAShotOfOnePointOrLess() throws Exception {
        Phone.toMenu();
        Phone.startGame(true, false);
        final ShootGameCanvas play = ShootGameMIDlet.shootGameCanvas;
        Rounds.waitForAim();
        // Pressing 5 the moment the private onTarget flag turns true fires at the first target's
        // arrival; the test expects that shot to be recorded as "0".
        Phone.waitFor("the first target", () -> Phone.flag(play, "onTarget"));
        Phone.play('5');
        assertEquals(1, Phone.integer(play, "shotCount"));
        assertEquals("0", ((String[]) Phone.get(play, "scoreLetters"))[0]);
        int[] screen = playScreen();
        // Phone.count masks off alpha, so the style constants compare as RGB; a miss shows
        // MISS_STYLE pixels and no PRIMARY_STYLE ones.
        assertTrue(Phone.count(screen, TextDraw.MISS_STYLE) > 0);
        assertEquals(0, Phone.count(screen, TextDraw.PRIMARY_STYLE));
        // The condition fires the shot itself, once the sight is free and Rounds.onTarget finds
        // the centre within 20 px, so exactly one aimed shot is taken.
        Phone.waitFor("an aimed shot", () -> {
            if (!Phone.flag(play, "shotPending") && Rounds.onTarget()) {
                Phone.play('5');
                return true;
            }
            return false;
        });
        // The score is read at the current targetIndex, expecting it still to point to the target
        // just shot.
        final int target = Phone.integer(play, "targetIndex");
        assertTrue(Integer.parseInt(((String[]) Phone.get(play, "scoreLetters"))[target]) > 10);
        screen = playScreen();
        assertTrue(Phone.count(screen, TextDraw.PRIMARY_STYLE) > 0);
    }
}
