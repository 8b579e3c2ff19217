/*
 * Collects a player name and e-mail, keeps a local top-five table in a record store, and sends the
 * score to a web service. OK checks both fields, saves the table, shows a summary and hands over
 * to a SubmitCanvas through currentScreen 3; Cancel saves and returns to the game canvas. The send
 * runs on a thread that startSubmission starts, and afterwards it returns to the game canvas if
 * this form is still showing. saveGame and loadRecord share the static gameData text stored as
 * record 1 of "DDB".
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreSubmitForm extends Form implements Runnable, CommandListener
{
    /**
     * Score being submitted; read by saveGame, the summary text and the request URL.
     */
    static int score;
    private int responseCode;
    private HttpConnection connection;
    private static ShootGameMIDlet game;
    private static RecordStore rs;
    /**
     * Serialized table text; loadRecord fills it from the store and saveGame rebuilds it before
     * writing.
     */
    static String gameData;
    private TextField nameField;
    private TextField emailField;
    private Command cancelCommand;
    private Command okCommand;
    private Thread submitThread;
    
    static {
        ScoreSubmitForm.score = 0;
        ScoreSubmitForm.gameData = "0%A!B";
    }
    
    public ScoreSubmitForm() {
        super("Submit Your Score");
        ScoreSubmitForm.game = ShootGameMIDlet.midlet;
        this.okCommand = new Command("OK", 1, 1);
        this.cancelCommand = new Command("Cancel", 3, 1);
        // Both fields start as a single space under TextField.ANY, so the empty check at OK fails
        // only if the player clears them; lengths are capped at 15 and 30.
        this.nameField = new TextField("Name:", " ", 15, 0);
        this.emailField = new TextField("Email:", " ", 30, 0);
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        this.append(this.nameField);
        this.append(this.emailField);
        // Created unstarted; a Thread can be started only once, so startSubmission may be called
        // only once per form.
        this.submitThread = new Thread(this);
        this.setCommandListener(this);
    }
    
    public final void startSubmission() {
        this.submitThread.start();
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.okCommand) {
            ShootGameMIDlet.playerName = this.nameField.getString();
            ShootGameMIDlet.playerEmail = this.emailField.getString();
            // Rejected input keeps the form open and appends the message again on each press.
            if (ShootGameMIDlet.playerName.equals("") || ShootGameMIDlet.playerName == null || ShootGameMIDlet.playerEmail.equals("") || ShootGameMIDlet.playerEmail == null) {
                this.append("Please fill in name and e-mail\n");
                return;
            }
            // The score enters the local table before any upload, and Cancel saves too, so it is
            // kept even if never submitted.
            this.saveGame();
            this.append(new StringBuffer("Name:").append(ShootGameMIDlet.playerName).append("\nEmail: ").append(ShootGameMIDlet.playerEmail).append("\nScore: ").append(ScoreSubmitForm.score).append("\n").toString());
            ScoreSubmitForm.game.submitCanvas = new SubmitCanvas();
            // Screen 3 makes RepaintTask repaint the new SubmitCanvas on every tick.
            ShootGameMIDlet.currentScreen = 3;
        }
        else if (command == this.cancelCommand) {
            this.saveGame();
            ShootGameMIDlet.gameCanvas.screenState = 2;
            ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.gameCanvas);
        }
    }
    
    public final void saveGame() {
        System.out.println("saveGame is called...");
        int carriedScore = ScoreSubmitForm.score;
        String carriedName = ShootGameMIDlet.playerName;
        int slot = 0;
        // Insert the new score into the top five, pushing lower entries down
        while (slot < 5) {
            // The carried score replaces the first smaller entry, and the displaced one is carried
            // on. E.g. 500,300,200,100,50 with 250 gives 500,300,250,200,100 and drops 50. Ties do
            // not displace, so an equal score lands below them.
            if (ShootGameMIDlet.gameCanvas.topScores[slot] < carriedScore) {
                final int previousScore = ShootGameMIDlet.gameCanvas.topScores[slot];
                ShootGameMIDlet.gameCanvas.topScores[slot] = carriedScore;
                carriedScore = previousScore;
                final String previousName = ShootGameMIDlet.gameCanvas.playerNames[slot];
                ShootGameMIDlet.gameCanvas.playerNames[slot] = carriedName;
                carriedName = previousName;
            }
            ++slot;
        }
        // Each field is followed by its own separator character in fixed order: five name/score
        // pairs, then the current name, e-mail and country key, matching the layout of
        // loadRecord's default text.
        ScoreSubmitForm.gameData = new StringBuffer(String.valueOf(ShootGameMIDlet.gameCanvas.playerNames[0])).append("@").append(ShootGameMIDlet.gameCanvas.topScores[0]).append("/").append(ShootGameMIDlet.gameCanvas.playerNames[1]).append("*").append(ShootGameMIDlet.gameCanvas.topScores[1]).append("~").append(ShootGameMIDlet.gameCanvas.playerNames[2]).append("^").append(ShootGameMIDlet.gameCanvas.topScores[2]).append("(").append(ShootGameMIDlet.gameCanvas.playerNames[3]).append(")").append(ShootGameMIDlet.gameCanvas.topScores[3]).append("!").append(ShootGameMIDlet.gameCanvas.playerNames[4]).append("#").append(ShootGameMIDlet.gameCanvas.topScores[4]).append("%").append(ShootGameMIDlet.playerName).append("&").append(ShootGameMIDlet.playerEmail).append("$").append(ShootGameMIDlet.countryKey).append("+").toString();
        try {
            byte[] toByteArray;
            try {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final DataOutputStream dataOutputStream = new DataOutputStream(out);
                // writeUTF prefixes a two-byte length, which readUTF in loadRecord relies on.
                dataOutputStream.writeUTF(ScoreSubmitForm.gameData);
                toByteArray = out.toByteArray();
                dataOutputStream.close();
            }
            catch (IOException ex) {
                // Turned into a RecordStoreException so that a single outer catch handles both
                // failures.
                throw new RecordStoreException();
            }
            ScoreSubmitForm.rs = RecordStore.openRecordStore("DDB", true);
            // setRecord needs record 1 to exist. loadRecord creates it in an empty store, so it
            // must run before the first save; otherwise the exception is caught and nothing is
            // written.
            ScoreSubmitForm.rs.setRecord(1, toByteArray, 0, toByteArray.length);
            closeRecordStore();
        }
        catch (RecordStoreException storeException) {
            closeRecordStore();
            System.out.println(storeException);
        }
    }
    
    static void loadRecord() {
        System.out.println("getRecord called...");
        try {
            // Opens the store, creating it if absent. An empty store gets the default table as its
            // first record, which RMS numbers 1, the ID that saveGame overwrites.
            if ((ScoreSubmitForm.rs = RecordStore.openRecordStore("DDB", true)).getNumRecords() == 0) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final DataOutputStream dataOut = new DataOutputStream(out);
                try {
                    final byte[] byteArray;
                    try {
                        // Default table in saveGame's layout, with placeholder names, zero scores
                        // and empty name, e-mail and country.
                        ScoreSubmitForm.gameData = "A@0/B*0~C^0(D)0!E#0%&$+";
                        dataOut.writeUTF(ScoreSubmitForm.gameData);
                        byteArray = out.toByteArray();
                        dataOut.close();
                    }
                    catch (IOException ioException) {
                        System.out.println(ioException);
                        throw new RecordStoreException();
                    }
                    ScoreSubmitForm.rs.addRecord(byteArray, 0, byteArray.length);
                }
                catch (RecordStoreException storeException) {
                    closeRecordStore();
                    System.out.println(storeException);
                }
            }
            else {
                byte[] record;
                // getRecord returns null for a zero-length record, and gameData then keeps its
                // previous value; a read error leaves it unchanged too.
                if ((record = ScoreSubmitForm.rs.getRecord(1)) != null) {
                    try {
                        final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(record));
                        ScoreSubmitForm.gameData = dataInputStream.readUTF();
                        System.out.println(new StringBuffer("gameData=").append(ScoreSubmitForm.gameData).toString());
                        dataInputStream.close();
                        if (ScoreSubmitForm.gameData.equals("")) {
                            ScoreSubmitForm.gameData = "A@0/B*0~C^0(D)0!E#0%&$+";
                        }
                    }
                    catch (IOException ioException) {}
                }
            }
        }
        catch (RecordStoreException ex) {
            System.out.println(ex);
        }
        // Reached on every path because all exceptions above are caught; after the inner catch has
        // closed the store this call is a no-op, since rs was nulled.
        closeRecordStore();
    }
    
    private static void closeRecordStore() {
        if (ScoreSubmitForm.rs != null) {
            try {
                ScoreSubmitForm.rs.closeRecordStore();
            }
            catch (RecordStoreException ex) {}
            ScoreSubmitForm.rs = null;
        }
    }
    
    public final void run() {
        this.append("Please wait while retrieving online scores...");
        try {
            System.out.println(new StringBuffer("midlet.newlyname=").append(ShootGameMIDlet.playerName).toString());
            System.out.println(new StringBuffer("midlet.newlycountry=").append(ShootGameMIDlet.countryKey).toString());
            System.out.println(new StringBuffer("midlet.newlyemai=").append(ShootGameMIDlet.playerEmail).toString());
            // Sends the details as a GET query: spaces become '_' in the name and '+' in the
            // country key, while the e-mail goes in unchanged. Opening does not send the request;
            // getResponseCode does.
            this.connection = (HttpConnection)Connector.open(new StringBuffer("http://scores.example/backend/scoresubmission.asp?game=ArmySniperAcademy&name=").append(ShootGameMIDlet.playerName.replace(' ', '_')).append("&score=").append(ScoreSubmitForm.score).append("&series=N60").append("&email=").append(ShootGameMIDlet.playerEmail).append("&country=").append(ShootGameMIDlet.countryKey.replace(' ', '+')).toString());
            // The code is only printed, so any HTTP status counts as success.
            System.out.println(new StringBuffer("xxxxxxxxxxxxx:").append(this.responseCode = this.connection.getResponseCode()).toString());
            // On success the form is emptied and OK removed, leaving Cancel.
            while (this.size() > 0) {
                this.delete(this.size() - 1);
            }
            this.removeCommand(this.okCommand);
        }
        catch (Exception e) {
            e.printStackTrace();
            while (this.size() >= 1) {
                this.delete(this.size() - 1);
            }
            // The finally block still runs after this return and switches to the game canvas
            // whenever this form is on display, so the message may not be seen.
            this.append("Connection Failed\n");
            return;
        }
        finally {
            if (this.connection != null) {
                try {
                    this.connection.close();
                }
                catch (Exception ex) {}
            }
            // Back to the menu from this form only: the player may have gone on to another screen meanwhile
            if (ShootGameMIDlet.display.getCurrent() == this) {
                ShootGameMIDlet.currentScreen = 1;
                ShootGameMIDlet.gameCanvas.screenState = 2;
                ShootGameMIDlet.gameCanvas.setFullScreenMode(true);
                ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.gameCanvas);
            }
        }
    }
}
