/*
 * Checks the main menu's sound entry and volume level by feeding key sequences to Phone.menu. It
 * reads the canvas's private musicPlayer and mainMenuItems through Phone.get, and reads
 * volumeLevel directly. Each test calls Phone.toMenu before pressing any key.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest
{
    private static int volume() {
        return ShootGameMIDlet.gameCanvas.volumeLevel;
    }

    @Test
    public void fiveTogglesSoundAndMusic() throws Exception {
        Phone.toMenu();
        // The player and the items array are fetched before any key is pressed. The asserts can
        // then pass only if the canvas changes this same array's elements and this same player's
        // state.
        final Player music = (Player) Phone.get(ShootGameMIDlet.gameCanvas, "musicPlayer");
        final String[] items = (String[]) Phone.get(ShootGameMIDlet.gameCanvas, "mainMenuItems");
        Phone.menu('8', '8', '5');
        assertEquals("Sound Off", items[2]);
        // PREFETCHED is where a JSR-135 player sits after stop(), so turning sound off must pause
        // the music, not close it.
        assertEquals(Player.PREFETCHED, music.getState());
        Phone.menu('5');
        assertEquals("Sound On", items[2]);
        assertEquals(Player.STARTED, music.getState());
    }

    @Test
    public void fourAndSixMoveTheVolumeWithinZeroToFive() throws Exception {
        Phone.toMenu();
        Phone.menu('8', '8', '6');
        assertEquals(5, volume());
        Phone.menu('4');
        assertEquals(4, volume());
        // These five 4s take the level from 4 down to exactly 0, one step each.
        Phone.menu('4', '4', '4', '4', '4');
        assertEquals(0, volume());
        Phone.menu('6');
        assertEquals(1, volume());
    }
}
