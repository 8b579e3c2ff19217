import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Global Scorecard and score submission, against the score server stand-in in stubs/. */
public class ScoreServerTest
{
    private static Process server;
    private static int port;

    private static int freePort() throws Exception {
        final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final int free = socket.getLocalPort();
        socket.close();
        return free;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        port = freePort();
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    private static int playAndSubmit() throws Exception {
        Phone.startGame(true, false);
        Rounds.rapidFire(true);
        Phone.waitForScreen(14);
        Phone.menu('5');
        Phone.waitForScreen(13);
        Phone.menu('*');
        Phone.waitForScreen(2);
        final Thread submission = (Thread) Phone.get(ShootGameMIDlet.midlet.scoreForm, "submitThread");
        Phone.waitFor("the submission", () -> !submission.isAlive());
        return Integer.parseInt((String) ShootGameMIDlet.shootGameCanvas.highScores.elementAt(0));
    }

    private static void openScorecard() throws Exception {
        Phone.menu('8', '8', '8', '8', '5');
        Phone.waitForScreen(5);
        Phone.menu('*');
    }

    @Test
    public void twoGamesSentByYesAreListedBestFirst() throws Exception {
        System.setProperty("http.proxyPort", String.valueOf(port));
        Phone.toMenu();
        final int first = playAndSubmit();
        final int second = playAndSubmit();
        openScorecard();
        Phone.waitFor("the scorecard", () -> Phone.get(GameCanvas.overlayScreen, "entries") != null);
        final HighScoreCanvas scorecard = GameCanvas.overlayScreen;
        final String[] entries = (String[]) Phone.get(scorecard, "entries");
        assertArrayEquals(new String[] {"1.M,austria-" + Math.max(first, second), "2.M,austria-" + Math.min(first, second), null},
                new String[] {entries[0], entries[1], entries[2]});
        Phone.press(scorecard, '6');
        assertEquals(1, ShootGameMIDlet.gameCanvas.spareCounter);
        Phone.press(scorecard, '4');
        assertEquals(0, ShootGameMIDlet.gameCanvas.spareCounter);
        Phone.press(scorecard, '#');
        Phone.waitForScreen(2);
        assertEquals(ShootGameMIDlet.gameCanvas, ShootGameMIDlet.display.getCurrent());
    }

    @Test
    public void withNoServerTheScorecardGoesBackToTheMenu() throws Exception {
        System.setProperty("http.proxyPort", String.valueOf(freePort()));
        Phone.toMenu();
        openScorecard();
        Phone.waitForScreen(2);
        Phone.waitFor("the menu canvas", () -> ShootGameMIDlet.display.getCurrent() == ShootGameMIDlet.gameCanvas);
    }
}
