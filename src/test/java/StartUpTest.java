import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartUpTest
{
    @Test
    public void loadingBarThenIntroThenMenu() throws Exception {
        Phone.install();
        Phone.waitForScreen(1);
        Phone.menu('5');
        Phone.waitForScreen(2);
        assertEquals(1, ShootGameMIDlet.screenState);
    }
}
