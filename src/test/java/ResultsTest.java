/*
 * After a Rapid Fire round, checks the results table (screen 14). It has seven rows sorted by
 * total, the row "M,austria" holds the round total, and only that row is drawn in the highlight
 * colour.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResultsTest
{
    @Test
    public void thePlayersRowIsRankedByTotalAmongTheOthersAndHighlighted() throws Exception {
        Phone.toMenu();
        Phone.startGame(true, false);
        Rounds.rapidFire(true);
        final int[] pixels = Rounds.waitForResults();
        final GameCanvas menu = ShootGameMIDlet.gameCanvas;
        final int[] order = (int[]) Phone.get(menu, "rapidFireOrder");
        final int[] totals = (int[]) Phone.get(menu, "rapidFireScores");
        assertEquals(7, menu.rankEntries.size());
        for (int i = 1; i < order.length; ++i) {
            assertTrue(totals[i - 1] >= totals[i]);
        }
        final int rank = Rounds.rankOf("M,austria");
        assertEquals(ShootGameMIDlet.shootGameCanvas.roundTotals.elementAt(0), String.valueOf(totals[rank]));
        for (int row = 0; row < order.length; ++row) {
            final int[] line = new int[176 * 15];
            // Row r's 15-pixel band starts at y = 50 + 20r; for example, row 2 covers y 90 to 104.
            System.arraycopy(pixels, (50 + row * 20) * 176, line, 0, line.length);
            assertEquals("row " + row, row == rank, Phone.count(line, Palette.highlightColor) > 0);
        }
        // 5 leaves the results for the question about sending the score, screen 13.
        Phone.menu('5');
        Phone.waitForScreen(13);
    }
}
