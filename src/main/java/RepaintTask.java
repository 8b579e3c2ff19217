/*
 * Drives periodic redraws: constructing one schedules it on its own Timer to run at once and then
 * every 60 ms. Each tick repaints the canvas chosen by currentScreen. On screen 1 in state 25 with
 * an overlay present, it also calls fetchHighScores, which downloads only while that canvas's
 * phase is 1.
 */
import java.util.Timer;
import java.util.TimerTask;

public final class RepaintTask extends TimerTask
{
    private Timer timer;
    
    public RepaintTask() {
        this.timer = new Timer();
        this.timer.schedule(this, 0L, 60L);
    }
    
    public final void run() {
        switch (ShootGameMIDlet.currentScreen) {
            case 1: {
                ShootGameMIDlet.gameCanvas.repaint();
                if (ShootGameMIDlet.gameCanvas.screenState == 25 && GameCanvas.overlayScreen != null) {
                    GameCanvas.overlayScreen.fetchHighScores();
                    return;
                }
                break;
            }
            case 2: {
                ShootGameMIDlet.shootGameCanvas.repaint();
                return;
            }
            case 3: {
                ShootGameMIDlet.midlet.submitCanvas.repaint();
                break;
            }
            default: {
                break;
            }
        }
    }
}
