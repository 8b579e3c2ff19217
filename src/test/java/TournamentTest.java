/*
 * Drives tournament games, started with both startGame flags true, and inspects the canvas's
 * fields. The tests cover seven rounds whose running totals are checked against the private
 * rapidFireScores array, the round banner's pixels during and after its slide, and a repeated 5 on
 * the results screen. Rounds.rapidFire plays a round, Rounds.waitForResults waits for its end, and
 * Rounds.rankOf gives an entry's index into rapidFireScores.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class TournamentTest
{
    /**
     * Reads whatever rapidFireScores holds at the index that rankOf gives for the entry. The first
     * test treats that value as the entry's total so far.
     */
    private static int totalOf(final String entry) throws Exception {
        return ((int[]) Phone.get(ShootGameMIDlet.gameCanvas, "rapidFireScores"))[Rounds.rankOf(entry)];
    }

    @Test
    public void sevenRoundsWithRunningTotalsThenGameOver() throws Exception {
        Phone.toMenu();
        Phone.startGame(true, true);
        final ShootGameCanvas play = ShootGameMIDlet.shootGameCanvas;
        // Joe's fixed scores per round. His running total is 964 after round 1 and 964 + 956 =
        // 1920 after round 2, reaching 7782 after round 7.
        final int[] joe = {964, 956, 988, 952, 962, 988, 1972};
        int joeTotal = 0;
        int playerTotal = 0;
        for (int round = 1; round <= 7; ++round) {
            assertEquals(round, play.v_round);
            Rounds.rapidFire(false);
            Rounds.waitForResults();
            // the last of the round's targets: 20 in the final round, 10 in the others
            assertEquals(round == 7 ? 19 : 9, Phone.integer(play, "targetIndex"));
            joeTotal += joe[round - 1];
            // The player's expected total is built from each round's own roundTotals string. So
            // M,austria's stored total must grow by exactly that amount every round.
            playerTotal += Integer.parseInt((String) play.roundTotals.elementAt(round - 1));
            assertEquals(joeTotal, totalOf("Joe,russia"));
            assertEquals(playerTotal, totalOf("M,austria"));
            Phone.menu('5');
        }
        // After the seventh 5 the game must reach screen 13 rather than an eighth round.
        Phone.waitForScreen(13);
    }

    @Test
    public void theRoundBannerReadsAlikeWhileItSlidesInAndWhenItStops() throws Exception {
        Phone.toMenu();
        Phone.startGame(true, true);
        final ShootGameCanvas play = ShootGameMIDlet.shootGameCanvas;
        ShootGameMIDlet.currentScreen = 0; // the timer's repaints stop: only the test's paints go on
        Phone.set(play, "bannerOffset", Integer.valueOf(-42));
        // Phone.screen's pixels are compared 176 to a row. The rows from 187 * 176 up to 201 * 176
        // are the 14 rows that start at the text line, and they must be identical in both paints.
        final int[] sliding = Phone.screen(play); // its last step in, to -46
        final int[] stopped = Phone.screen(play); // at rest at -46
        // the banner's text line, 208 - 46 + 25
        assertArrayEquals(Arrays.copyOfRange(stopped, 187 * 176, 201 * 176), Arrays.copyOfRange(sliding, 187 * 176, 201 * 176));
    }

    @Test
    public void aSecondFiveOnTheResultsDoesNotSkipTheNextRound() throws Exception {
        Phone.toMenu();
        Phone.startGame(true, true);
        final ShootGameCanvas play = ShootGameMIDlet.shootGameCanvas;
        Rounds.rapidFire(false);
        Rounds.waitForResults();
        Phone.menu('5');
        // The second 5 is pressed only once round 2 is on screen. After that round is played,
        // v_round must still be 2.
        Phone.waitFor("round 2", () -> play.v_round == 2 && ShootGameMIDlet.currentScreen == 2);
        Phone.menu('5');
        Rounds.rapidFire(false);
        Rounds.waitForResults();
        assertEquals(2, play.v_round);
    }
}
