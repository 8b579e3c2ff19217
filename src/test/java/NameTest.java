/*
 * Drives the name screen (29) and reads its private fields enteredChars, nameLength and
 * countryIndex. It checks typing, space, delete and the eight-letter limit, that the country index
 * stays in range, and that the chosen name and country reach the play canvas.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NameTest
{
    private static void toNameScreen() throws Exception {
        Phone.toMenu();
        // From the main menu, three presses of 5 pass the game-type and mode screens with their
        // first choices and open the name screen.
        Phone.menu('5', '5', '5');
        Phone.waitForScreen(29);
    }

    private static String typed() throws Exception {
        final String[] chars = (String[]) Phone.get(ShootGameMIDlet.gameCanvas, "enteredChars");
        final int length = ((Integer) Phone.get(ShootGameMIDlet.gameCanvas, "nameLength")).intValue();
        final StringBuffer name = new StringBuffer();
        for (int i = 0; i < length; ++i) {
            name.append(chars[i]);
        }
        return name.toString();
    }

    private static int country() throws Exception {
        return ((Integer) Phone.get(ShootGameMIDlet.gameCanvas, "countryIndex")).intValue();
    }

    @Test
    public void nameAndCountryGoToTheGameAndAreOfferedAgain() throws Exception {
        toNameScreen();
        // The test expects these presses to type A, B and O, pick Czech Republic two steps along
        // the country list, and start the round.
        Phone.menu('5', '6', '5', '8', '5', '8', '6', '6', '8', '5');
        Phone.waitFor("the round", () -> ShootGameMIDlet.display.getCurrent() == ShootGameMIDlet.shootGameCanvas);
        assertEquals("ABO", ShootGameMIDlet.shootGameCanvas.playerName);
        assertEquals("Czech Republic", ShootGameMIDlet.shootGameCanvas.countryName);
        // The name is kept as typed, while the country key is the lower-case country name, the
        // form the scorecard entries use.
        assertArrayEquals(new String[] {"ABO", "czech republic"}, new String[] {ShootGameMIDlet.playerName, ShootGameMIDlet.countryKey});
        Phone.play('*');
        Phone.waitForScreen(4);
        // Leaving through the in-game menu and choosing a new game opens the name screen again,
        // with the last name already typed.
        Phone.menu('8', '5');
        Phone.waitForScreen(30);
        Phone.menu('5');
        Phone.waitForScreen(29);
        assertEquals("ABO", typed());
    }

    @Test
    public void keyboardSpaceDeleteAndTheEightLetterLimit() throws Exception {
        toNameScreen();
        Phone.menu('4', '5');
        assertEquals(" ", typed());
        // After the space, eight presses of 5 add only seven letters, because the name stops at
        // eight characters.
        Phone.menu('6', '5', '5', '5', '5', '5', '5', '5', '5');
        assertEquals(" AAAAAAA", typed());
        // The test expects 8 and 4 to reach delete: one 5 removes a letter, and eight more presses
        // empty the name without going below zero.
        Phone.menu('8', '4', '5');
        assertEquals(" AAAAAA", typed());
        Phone.menu('5', '5', '5', '5', '5', '5', '5', '5');
        assertEquals("", typed());
    }

    @Test
    public void okWithNoLetterDoesNothing() throws Exception {
        toNameScreen();
        // With nothing typed, moving to the start action and pressing 5 leaves the screen at 29.
        Phone.menu('8', '8', '8', '5');
        assertEquals(29, ShootGameMIDlet.gameCanvas.screenState);
    }

    @Test
    public void countryStaysWithinItsList() throws Exception {
        toNameScreen();
        // 4 on the first country keeps the index at 0, and sixteen presses of 6 stop at 15, the
        // last entry.
        Phone.menu('8', '8', '4');
        assertEquals(0, country());
        for (int i = 0; i < 16; ++i) {
            Phone.menu('6');
        }
        assertEquals(15, country());
    }
}
