/*
 * Runs a score server as a child Java process on a free loopback port and sends the game's HTTP
 * requests to it through the proxy settings. The tests send two Rapid Fire scores and read them
 * back on the Global Scorecard. They also check that a submission held open does not take over the
 * next game's screen, and that the scorecard falls back to the menu when nothing listens.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Global Scorecard and score submission, against the score server stand-in in stubs/. */
public class ScoreServerTest
{
    /**
     * One server process, started before the tests and destroyed after them.
     */
    private static Process server;
    private static int port;

    /**
     * Binding port 0 lets the OS pick an unused port; the socket is closed so the server can bind
     * that port itself.
     */
    private static int freePort() throws Exception {
        final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final int free = socket.getLocalPort();
        socket.close();
        return free;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        port = freePort();
        // Runs the single-file source with the java launcher of the JVM running the tests.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        // Blocks until the child prints its first line, on stdout or stderr since the two are
        // merged, so no test starts before then.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // All requests go through a proxy on the loopback address; each test sets http.proxyPort
        // itself, and that port decides where the requests land.
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /** Plays a Rapid Fire game and sends its score with Yes(*); returns the submission's thread. */
    private static Thread playAndSend(final int... country) throws Exception {
        Phone.startGame(true, false, country);
        Rounds.rapidFire(true);
        Phone.waitForScreen(14);
        Phone.menu('5');
        Phone.waitForScreen(13);
        Phone.menu('*');
        Phone.waitForScreen(2);
        // The form's private submitThread lets callers wait for the submission to finish.
        return (Thread) Phone.get(ShootGameMIDlet.midlet.scoreForm, "submitThread");
    }

    private static int playAndSubmit(final int... country) throws Exception {
        final Thread submission = playAndSend(country);
        Phone.waitFor("the submission", () -> !submission.isAlive());
        // The score sent is the first round total.
        return Integer.parseInt((String) ShootGameMIDlet.shootGameCanvas.roundTotals.elementAt(0));
    }

    /** This machine's connections to the stand-in still open, as the kernel lists them (remote port, then state 01). */
    private static int openConnectionsToServer() throws Exception {
        int open = 0;
        // Each /proc/net/tcp line gives the remote address as hex IP:port, followed by the state,
        // where 01 is established; port 8080, for example, gives ":1F90 01 ".
        final String toServer = String.format(":%04X 01 ", port);
        for (final String table : new String[] {"/proc/net/tcp", "/proc/net/tcp6"}) {
            for (final String line : Files.readAllLines(Paths.get(table))) {
                if (line.contains(toServer)) {
                    ++open;
                }
            }
        }
        return open;
    }

    private static boolean scorecardRepainting() {
        for (final StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (final StackTraceElement frame : stack) {
                if (frame.getClassName().equals("HighScoreCanvas") && frame.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void openScorecard() throws Exception {
        // From the main menu, four presses of 8 and then 5 open screen 5, and * there opens the
        // scorecard.
        Phone.menu('8', '8', '8', '8', '5');
        Phone.waitForScreen(5);
        Phone.menu('*');
    }

    @Test
    public void twoGamesSentByYesAreListedBestFirst() throws Exception {
        System.setProperty("http.proxyPort", String.valueOf(port));
        Phone.toMenu();
        final int first = playAndSubmit();
        // the second from the Czech Republic, a country of two words
        final int second = playAndSubmit('6', '6');
        // a connection closed before its reply's body arrived is drained and kept alive by the JDK for up to about ten seconds
        final long end = System.currentTimeMillis() + 15000;
        while (openConnectionsToServer() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(0, openConnectionsToServer());
        openScorecard();
        // GameCanvas.overlayScreen holds the scorecard canvas, whose entries stay null until its
        // data has arrived.
        Phone.waitFor("the scorecard", () -> Phone.get(GameCanvas.overlayScreen, "entries") != null);
        final HighScoreCanvas scorecard = GameCanvas.overlayScreen;
        final String[] entries = (String[]) Phone.get(scorecard, "entries");
        final String austria = "M,austria-" + first;
        final String czech = "M,czech republic-" + second;
        // Entries read "rank.name,country-score", best first, with the third slot null since only
        // two scores were sent; on a tie, austria comes first.
        assertArrayEquals(first >= second ? new String[] {"1." + austria, "2." + czech, null} : new String[] {"1." + czech, "2." + austria, null},
                new String[] {entries[0], entries[1], entries[2]});
        // 6 and 4 on the scorecard move the menu canvas's spareCounter to 1 and back to 0.
        Phone.press(scorecard, '6');
        assertEquals(1, ShootGameMIDlet.gameCanvas.spareCounter);
        Phone.press(scorecard, '4');
        assertEquals(0, ShootGameMIDlet.gameCanvas.spareCounter);
        Phone.press(scorecard, '#');
        Phone.waitForScreen(2);
        assertEquals(ShootGameMIDlet.gameCanvas, ShootGameMIDlet.display.getCurrent());
        // After #, no thread may still be running inside the scorecard's run method.
        Phone.waitFor("the scorecard's repaint thread to end", () -> !scorecardRepainting());
    }

    @Test
    public void aSlowSubmissionLeavesTheNextGameBeingPlayed() throws Exception {
        // This socket accepts connections but never replies, so the submission waits until the
        // connection is closed.
        final ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
        Phone.toMenu();
        final Thread submission = playAndSend();
        // Holding the accepted connection keeps the request unanswered while the next game starts.
        final Socket held = slow.accept();
        Phone.startGame(true, false);
        held.close();
        slow.close();
        Phone.waitFor("the submission", () -> !submission.isAlive());
        // Once the held socket closes and the submission ends, the play canvas must still be
        // current, with currentScreen at 2.
        assertEquals(ShootGameMIDlet.shootGameCanvas, ShootGameMIDlet.display.getCurrent());
        assertEquals(2, ShootGameMIDlet.currentScreen);
    }

    @Test
    public void withNoServerTheScorecardGoesBackToTheMenu() throws Exception {
        // A port just freed with nothing listening on it, so the scorecard's request fails to
        // connect.
        System.setProperty("http.proxyPort", String.valueOf(freePort()));
        Phone.toMenu();
        openScorecard();
        Phone.waitForScreen(2);
        Phone.waitFor("the menu canvas", () -> ShootGameMIDlet.display.getCurrent() == ShootGameMIDlet.gameCanvas);
    }
}
