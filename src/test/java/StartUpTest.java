/*
 * Follows a fresh install through its screens: screenState 0 first, then screen 1 with the music
 * STARTED. After a 5 it waits for screen 2, where currentScreen must read 1.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartUpTest
{
    @Test
    public void loadingBarThenIntroWithMusicThenMenu() throws Exception {
        Phone.install();
        assertEquals(0, ShootGameMIDlet.gameCanvas.screenState);
        Phone.waitForScreen(1);
        assertEquals(Player.STARTED, ((Player) Phone.get(ShootGameMIDlet.gameCanvas, "musicPlayer")).getState());
        Phone.menu('5');
        Phone.waitForScreen(2);
        assertEquals(1, ShootGameMIDlet.currentScreen);
    }
}
