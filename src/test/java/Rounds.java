import java.util.Vector;

/** Plays rounds on the play canvas as a player does, pressing 5 for each shot. */
final class Rounds
{
    private Rounds() {
    }

    private static ShootGameCanvas play() {
        return ShootGameMIDlet.shootGameCanvas;
    }

    static void waitForAim() throws Exception {
        Phone.waitFor("the sight", () -> Phone.flag(play(), "roundActive") && !Phone.flag(play(), "shotPending"));
    }

    /**
     * Plays a Rapid Fire round to its end; with aim, each shot is fired as its target's centre
     * passes the sight. Returns the shots' scores as the round showed them before it ended.
     */
    static String[] rapidFire(final boolean aim) throws Exception {
        final int rounds = play().roundTotals.size();
        String[] shots = null;
        while (true) {
            // the round's end records its total first, then clears the shots
            final String[] shown = (String[]) ((String[]) Phone.get(play(), "scoreLetters")).clone();
            if (play().roundTotals.size() != rounds) {
                // Returns the previous copy, not the one just read, which may already be cleared.
                // Gives null if the round ended before the first pass.
                return shots;
            }
            shots = shown;
            if (Phone.flag(play(), "roundActive") && !Phone.flag(play(), "shotPending")) {
                if (!aim || onTarget()) {
                    Phone.key(play(), '5', true);
                    Phone.key(play(), '5', false);
                    // Waits until the shot registers or the round ends, so one press is not
                    // counted twice.
                    Phone.waitFor("the shot", () -> Phone.flag(play(), "shotPending") || !Phone.flag(play(), "roundActive"));
                }
            }
            Thread.sleep(5);
        }
    }

    /** Whether the current Rapid Fire target's centre, one frame on, has come within 20 px of the sight. */
    static boolean onTarget() throws Exception {
        // Targets are 115 px apart from x 176, scrolled by xValue, +55 to the centre and -7 for
        // one frame. For example, index 2 at xValue 300 gives 176 + 230 - 300 + 48 = 154.
        final int target = 176 + Phone.integer(play(), "targetIndex") * 115 - Phone.integer(play(), "xValue") + 55 - 7;
        // Only the near side is bounded, so a target already past the sight also counts. At
        // rapid_x 0, 154 - 88 = 66 is not yet on target.
        return target - (88 + Phone.integer(play(), "rapid_x")) <= 20;
    }

    /** Waits for the results table and for the end of its first paint, which works the ranks out; returns a paint after it. */
    static int[] waitForResults() throws Exception {
        Phone.waitForScreen(14);
        Phone.waitFor("the results", () -> !ShootGameMIDlet.gameCanvas.resultsPending);
        return Phone.screen(ShootGameMIDlet.gameCanvas);
    }

    /** The rank, from 0, of a "name,country" row in the Rapid Fire results table. */
    static int rankOf(final String entry) throws Exception {
        final GameCanvas menu = ShootGameMIDlet.gameCanvas;
        final int[] order = (int[]) Phone.get(menu, "rapidFireOrder");
        for (int i = 0; i < order.length; ++i) {
            if (menu.rankEntries.elementAt(order[i]).equals(entry)) {
                return i;
            }
        }
        throw new AssertionError(entry + " is not in the table");
    }

    /** Plays a Sure Shot round of ten shots to its end and returns their scores. */
    static Vector sureShot() throws Exception {
        final int rounds = play().roundTotals.size();
        Vector shots = new Vector();
        while (play().roundTotals.size() == rounds) {
            final Vector recorded = (Vector) Phone.get(play(), "roundScores");
            // Keeps the longest list seen, so a clear at the round's end cannot lose the shots.
            if (recorded.size() > shots.size()) {
                shots = (Vector) recorded.clone();
            }
            if (Phone.flag(play(), "roundActive") && !Phone.flag(play(), "shotPending")) {
                Phone.key(play(), '5', true);
                Phone.key(play(), '5', false);
            }
            Thread.sleep(20);
        }
        return shots;
    }

    /**
     * An empty array sums to 0. A non-numeric score throws NumberFormatException.
     */
    static int sum(final String[] scores) {
        int sum = 0;
        for (int i = 0; i < scores.length; ++i) {
            sum += Integer.parseInt(scores[i]);
        }
        return sum;
    }
}
