/*
 * Counts trial starts over fresh runs. The first start from the menu and four more from new runs
 * each reach screen 27, which leaves trialStore.tries at 5. The sixth and seventh starts must then
 * reach screen 44444.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrialTest
{
    /**
     * Each call reruns the phone with Phone.start, then presses 5 on screen 1 and 5 on screen 2.
     */
    private static void startGameFromANewRun() throws Exception {
        Phone.start();
        Phone.waitForScreen(1);
        Phone.menu('5');
        Phone.waitForScreen(2);
        Phone.menu('5');
    }

    @Test
    public void fiveStartsGoThroughThenTheTriesAreOverForGood() throws Exception {
        Phone.toMenu();
        Phone.menu('5');
        Phone.waitForScreen(27);
        for (int start = 2; start <= 5; ++start) {
            startGameFromANewRun();
            Phone.waitForScreen(27);
        }
        // The count must hold across the Phone.start reruns, and at 5 the next starts go to 44444
        // instead of 27.
        assertEquals(5, ShootGameMIDlet.midlet.trialStore.tries);
        startGameFromANewRun();
        Phone.waitForScreen(44444);
        startGameFromANewRun();
        Phone.waitForScreen(44444);
    }
}
