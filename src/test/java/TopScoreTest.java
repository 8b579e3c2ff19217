/*
 * Saves a score with ScoreSubmitForm.saveGame after setting the static playerName and score. It
 * then reruns the phone and opens screen 24 with the keys 5, 8, 8, 8, 5 to read the table back.
 * The second test checks that a save whose write fails still closes the store.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class TopScoreTest
{
    @Test
    public void topFiveIsReadBackFromTheRecordStoreAfterARestart() throws Exception {
        Phone.toMenu();
        ShootGameMIDlet.playerName = "ACE";
        ScoreSubmitForm.score = 734;
        new ScoreSubmitForm().saveGame();
        Phone.start();
        Phone.waitForScreen(1);
        Phone.menu('5', '8', '8', '8', '5');
        Phone.waitForScreen(24);
        // ACE's 734 must head the table, with slot 1 still 0. After that, # must lead back to
        // screen 2.
        assertEquals(734, ShootGameMIDlet.gameCanvas.topScores[0]);
        assertEquals("ACE", ShootGameMIDlet.gameCanvas.playerNames[0]);
        assertEquals(0, ShootGameMIDlet.gameCanvas.topScores[1]);
        Phone.menu('#');
        Phone.waitForScreen(2);
    }

    @Test
    public void aSaveThatFailsLeavesTheRecordStoreClosed() throws Exception {
        Phone.toMenu();
        RecordStore.deleteRecordStore("DDB"); // the top five's record is gone: saving it fails
        // saveGame must not throw here: an exception would end the test before the second delete
        // is tried.
        new ScoreSubmitForm().saveGame();
        RecordStore.deleteRecordStore("DDB"); // refused while the store is open
    }
}
