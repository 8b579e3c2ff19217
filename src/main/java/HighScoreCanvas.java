/*
 * Downloads a ranked list of up to ten entries over HTTP and draws it as a two-page table on a
 * full-screen canvas. The constructor starts a thread that repaints every 60 ms for as long as the
 * game's screenState stays 25. On each RepaintTask tick, fetchHighScores runs the download once
 * phase has been set to 1, then advances phase so that later calls only repaint. parseScores
 * splits the response into entries, and paint splits each entry into rank, name, country key and
 * score. The game's spareCounter, which keyPressed toggles, picks the page.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class HighScoreCanvas extends Canvas implements Runnable
{
    /**
     * Raw response text; parseScores consumes it from the front, leaving whatever follows the last
     * separator.
     */
    private String scoreData;
    /**
     * 0 means idle and 1 requests one download on the next fetchHighScores call; any positive
     * value is incremented on every call, so the download happens at most once.
     */
    int phase;
    /**
     * Kept in a field so keyPressed can close it when the player backs out.
     */
    private HttpConnection connection;
    /**
     * Ten slots filled in response order; unfilled slots stay null, and paint stops drawing rows
     * at the first null one.
     */
    private String[] entries;
    private GameCanvas game;
    
    public HighScoreCanvas(final GameCanvas game) {
        this.game = game;
        this.phase = 0;
        this.setFullScreenMode(true);
        // The thread checks screenState before each pass, so the game must already be in state 25
        // here or the repaint loop ends at once.
        final Thread thread = new Thread(this);
        thread.start();
    }
    
    public final void fetchHighScores() {
        if (this.phase == 1) {
            try {
                this.scoreData = "";
                final String url = "http://scores.example/backend/globalhighscore1.asp?game=ArmySniperAcademy&series=N60&top=10";
                LogStore.log.addElement("start get score");
                this.connection = (HttpConnection)Connector.open(url);
                LogStore.log.addElement(new StringBuffer("c=").append(this.connection).toString());
                final InputStream stream = this.connection.openInputStream();
                LogStore.log.addElement(new StringBuffer("is=").append(stream).toString());
                int read;
                // Each byte is cast straight to a char with no charset decoding, and a new string
                // is built for every byte appended.
                while ((read = stream.read()) != -1) {
                    this.scoreData = new StringBuffer(String.valueOf(this.scoreData)).append((char)read).toString();
                }
                stream.close();
                this.parseScores();
            }
            catch (Exception e) {
                LogStore.log.addElement("#error1");
                // On any failure the canvas is left: state 2 also ends the repaint thread's loop,
                // and the display returns to the game canvas.
                this.game.screenState = 2;
                ShootGameMIDlet.display.setCurrent(null);
                ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.gameCanvas);
                e.printStackTrace();
            }
            finally {
                if (this.connection != null) {
                    try {
                        this.connection.close();
                    }
                    catch (Exception ex) {}
                }
            }
        }
        // Runs whether the download succeeded or failed, so a failed fetch is not retried: phase
        // moves from 1 to 2 and keeps rising.
        if (this.phase > 0) {
            ++this.phase;
        }
        this.repaint();
    }
    
    // Entries in the server response are separated by "~~"
    private void parseScores() {
        // Only text followed by a separator becomes an entry. The guard holds count at 10, so an
        // eleventh separator makes entries[10] throw and the catch ends parsing with the first ten
        // kept.
        try {
            this.entries = new String[10];
            int count = 0;
            while (this.scoreData.indexOf("~~") != -1) {
                this.entries[count] = this.scoreData.substring(0, this.scoreData.indexOf("~~"));
                this.scoreData = this.scoreData.substring(this.scoreData.indexOf("~~") + 2);
                if (count < 10) {
                    ++count;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected final void paint(final Graphics graphics) {
        // Anchor 20 is TOP|LEFT, and 17, used for all text, is TOP|HCENTER, so every text x
        // position is a column centre.
        graphics.setClip(0, 0, 176, 208);
        graphics.drawImage(GameCanvas.getMenuImage(this.game), 0, 0, 20);
        this.game.font.setPalette(1);
        // spareCounter selects the page: 0 shows rank and name, 1 shows flag and score.
        if (this.game.spareCounter == 0) {
            this.game.font.draw(graphics, "Rank", 35, 60 + this.game.listOffsetY, 17);
            this.game.font.draw(graphics, "Name", 120, 60 + this.game.listOffsetY, 17);
        }
        if (this.game.spareCounter == 1) {
            this.game.font.draw(graphics, "Team", 35, 60 + this.game.listOffsetY, 17);
            this.game.font.draw(graphics, "Score", 140, 60 + this.game.listOffsetY, 17);
        }
        // A null entry (fewer than ten parsed, or nothing parsed yet) throws on first use and the
        // catch ends the loop, so only the rows present are drawn while the bottom bar still is.
        try {
            for (int i = 0; i < 10; ++i) {
                this.game.font.setPalette(1);
                this.game.spareTextR = this.entries[i];
                // Rank is the text up to and including the first '.', e.g. "3.Alpha,us-125" gives
                // "3." and leaves "Alpha,us-125"; an entry with no '.' gives an empty rank.
                this.game.spareTextS = this.game.spareTextR.substring(0, this.game.spareTextR.indexOf(".") + 1);
                if (this.game.spareCounter == 0) {
                    this.game.font.draw(graphics, this.game.spareTextS, 35, 78 + this.game.listOffsetY + i * 15, 17);
                }
                this.game.spareTextR = this.game.spareTextR.substring(this.game.spareTextR.indexOf(".") + 1);
                if (this.game.spareTextR.indexOf(",") != -1) {
                    // Continuing the example: name "Alpha" before the comma, country key "us"
                    // between the comma and the first '-', score "125" after it.
                    this.game.spareTextT = this.game.spareTextR.substring(0, this.game.spareTextR.indexOf(","));
                    this.game.spareTextU = this.game.spareTextR.substring(this.game.spareTextR.indexOf(",") + 1, this.game.spareTextR.indexOf("-"));
                    this.game.spareTextV = this.game.spareTextR.substring(this.game.spareTextR.indexOf("-") + 1);
                    // The key is lowercased and compared with countryKeys; a match draws the flag
                    // at the same index, on page 1 only.
                    for (int j = 0; j < this.game.countryKeys.length; ++j) {
                        this.game.spareTextU = this.game.spareTextU.toLowerCase();
                        if (this.game.countryKeys[j].equals(this.game.spareTextU) && this.game.spareCounter == 1) {
                            graphics.drawImage(this.game.flagImages[j], 35, 78 + this.game.listOffsetY + i * 15, 17);
                        }
                    }
                    // A score of "0" is left blank. Otherwise the last digit is drawn after a
                    // separate '.', so "125" shows as "12", ".", "5", and a one-digit score shows
                    // as ".5".
                    if (!this.game.spareTextV.equals("0") && this.game.spareCounter == 1) {
                        this.game.font.setPalette(1);
                        this.game.font.draw(graphics, this.game.spareTextV.substring(0, this.game.spareTextV.length() - 1), 140, 78 + this.game.listOffsetY + i * 15, 17);
                        this.game.font.draw(graphics, ".", 150, 78 + this.game.listOffsetY + i * 15, 17);
                        this.game.font.draw(graphics, this.game.spareTextV.substring(this.game.spareTextV.length() - 1, this.game.spareTextV.length()), 157, 78 + this.game.listOffsetY + i * 15, 17);
                    }
                }
                else {
                    // Entries without a comma show dashes, in the flag and score columns on page 1
                    // and as the name on page 0.
                    this.game.spareTextT = "---";
                    this.game.spareTextU = "---";
                    this.game.spareTextV = "---";
                    if (this.game.spareCounter == 1) {
                        this.game.font.setPalette(1);
                        this.game.font.draw(graphics, this.game.spareTextU, 35, 78 + this.game.listOffsetY + i * 15, 17);
                        this.game.font.draw(graphics, this.game.spareTextV, 140, 78 + this.game.listOffsetY + i * 15, 17);
                    }
                }
                if (this.game.spareCounter == 0) {
                    this.game.font.draw(graphics, this.game.spareTextT, 120, 78 + this.game.listOffsetY + i * 15, 17);
                }
            }
        }
        catch (Exception ex) {
            System.out.println("anquan");
        }
        graphics.setColor(0);
        graphics.fillRect(0, 188, 176, 20);
        this.game.font.setPalette(0);
        this.game.font.draw(graphics, "Back(#)", 146, 188, 17);
    }
    
    protected final void keyPressed(final int keyCode) {
        switch (keyCode) {
            // In MIDP, 35 is '#' and 53 is '5'. These codes, with the negative device codes, close
            // any open connection and leave to the game canvas in state 2. If close throws, the
            // break skips leaving.
            case -7:
            case -5:
            case 22:
            case 35:
            case 53: {
                try {
                    if (this.connection != null) {
                        this.connection.close();
                    }
                    System.gc();
                    this.game.screenState = 2;
                    ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.gameCanvas);
                    return;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            }
            case -4:
            case 54: {
                // Key 6 and its device code show page 1, and key 4 shows page 0; the repaint
                // thread then redraws.
                this.game.spareCounter = 1;
                return;
            }
            case -3:
            case 52: {
                this.game.spareCounter = 0;
                return;
            }
            case -2:
            case 56: {
                // Keys 8, 2 and '*' are accepted but do nothing here.
                return;
            }
            case -1:
            case 50: {
                return;
            }
            case 42: {
                return;
            }
            default: {
                break;
            }
        }
    }
    
    public final void run() {
        // Repaints while the scorecard is open; Back(#) and a failed fetch leave it
        while (this.game.screenState == 25) {
            this.repaint();
            try {
                Thread.sleep(60L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
