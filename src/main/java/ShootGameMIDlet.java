/*
 * Starts the game once per MIDlet instance: startApp publishes the instance, the display and both
 * canvases in static fields that other code reads directly, creates a RepaintTask, and shows the
 * menu canvas with currentScreen set to 1.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class ShootGameMIDlet extends MIDlet
{
    public static ShootGameMIDlet midlet;
    public static Display display;
    public static GameCanvas gameCanvas;
    public static ShootGameCanvas shootGameCanvas;
    // Which canvas RepaintTask repaints: 1 menu, 2 play, 3 submit
    public static int currentScreen;
    public static String playerName;
    public static String playerEmail;
    public static String countryKey;
    public ScoreSubmitForm scoreForm;
    public SubmitCanvas submitCanvas;
    public TrialStore trialStore;

    protected void startApp() {
        // startApp is called again when a paused MIDlet resumes, so returning for an instance
        // already published keeps the existing canvases and their state.
        if (midlet == this) {
            return;
        }
        midlet = this;
        display = Display.getDisplay(this);
        gameCanvas = new GameCanvas();
        shootGameCanvas = new ShootGameCanvas();
        this.trialStore = new TrialStore();
        new RepaintTask();
        currentScreen = 1;
        display.setCurrent(gameCanvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(final boolean unconditional) {
    }
}
