/*
 * Checks that on the game-type screen (27) and the mode screen (30), 8 moves the choice down and 2
 * moves it back up, and that 5 confirms both choices, reaching the name screen (29) with each
 * index left at 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChooseTest
{
    @Test
    public void chooseGameThenMode() throws Exception {
        Phone.toMenu();
        Phone.menu('5');
        Phone.waitForScreen(27);
        Phone.menu('8');
        assertEquals(1, ShootGameMIDlet.gameCanvas.gameTypeIndex);
        Phone.menu('2');
        assertEquals(0, ShootGameMIDlet.gameCanvas.gameTypeIndex);
        Phone.menu('8', '5');
        Phone.waitForScreen(30);
        Phone.menu('8');
        assertEquals(1, ShootGameMIDlet.gameCanvas.modeIndex);
        Phone.menu('2');
        assertEquals(0, ShootGameMIDlet.gameCanvas.modeIndex);
        Phone.menu('8', '5');
        Phone.waitForScreen(29);
        assertEquals(1, ShootGameMIDlet.gameCanvas.gameTypeIndex);
        assertEquals(1, ShootGameMIDlet.gameCanvas.modeIndex);
    }
}
