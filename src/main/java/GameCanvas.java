/*
 * Runs the menu and results side of a game on a 176×208 full-screen canvas: a loading bar, intro,
 * main and pause menus, game type and mode choice, an on-screen keyboard for name and country,
 * paged help and about text, a top-score table and a per-round leaderboard. One integer,
 * screenState, picks what paint draws. keyPressed mostly changes that state or raises flags
 * (backPressed, menuSelectPressed, roundAdvancePending), and paint acts on those flags on its next
 * call, so several transitions happen while drawing rather than in the key handler. Play itself
 * runs on ShootGameMIDlet.shootGameCanvas: this canvas swaps image sets with it through
 * unloadImages and its load methods, reads its round, name, country and roundTotals, and hands the
 * display to it. Saved top scores and player details are read from ScoreSubmitForm's record at
 * construction, and finished games are saved or submitted through a new ScoreSubmitForm.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameCanvas extends Canvas
  implements Palette
{
  /**
   * Counts paints on the trial-over screen up to 20; it is reset to 0 whenever that screen is
   * entered from the main menu.
   */
  private int trialTimer;
  int spareCounter;
  /**
   * Fetched again from musicPlayer on every volume change rather than once, so it stays null until
   * the first left or right press on the Sound item.
   */
  private VolumeControl volumeControl;

  /**
   * Bitmap font loaded with colorPalette; paint selects palette 2 for the highlighted item, 1 for
   * ordinary text and 0 for the soft-key labels along the bottom strip.
   */
  public BitmapFont font;

  /**
   * Three two-value palette entries that font.setPalette selects by position, so reordering them
   * changes which text uses which colors.
   */
  private static int[][] colorPalette = { { 16777215, 16777215 }, new int[2], { 16711680, 16711680 } };

  /**
   * Replaced with the fixed six-line message each time the trial-over screen is painted.
   */
  private String[] trialMessage = new String[6];
  /**
   * Holds "name,country" strings in the same order as the rows of the current game type; the order
   * arrays point into it by row index.
   */
  Vector rankEntries = new Vector(9);
  /**
   * Maps rank position to row index after sorting; paint resets it to 0..n-1 before every rebuild.
   * Lengths 9 and 7 match the two row vectors.
   */
  private int[] sureShotOrder = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
  private int[] rapidFireOrder = { 0, 1, 2, 3, 4, 5, 6 };
  /**
   * Row totals in tenths, first filled in row order and then sorted in place together with the
   * matching order array.
   */
  private int[] sureShotScores = new int[9];
  private int[] rapidFireScores = new int[7];
  /**
   * The player's leaderboard row. The same array is re-added on every rebuild, so in tournament
   * mode the scores of earlier rounds stay in their slots (0–6), while name and country go in
   * slots 7 and 8.
   */
  private String[] currentRow = new String[9];
  /**
   * Raw round score text when read from roundTotals, then replaced by its decimal form for the
   * header line; null before the first rebuild and after each round advance.
   */
  private String currentScore = null;
  private Image volumeOffImage;
  private Image volumeOnImage;
  private Image selectorImage;
  /**
   * Volume step 0–5. VolumeControl gets step*20, so step 5 gives level 100, and the menu icon
   * reveals 5*step pixels of the full-volume image.
   */
  int volumeLevel = 5;
  /**
   * Added to 200 when the right arrow is placed, which puts it at x = 148.
   */
  private int arrowRightX = -52;
  /**
   * Vertical shift for the name-entry screen and the leaderboard stripes; -36 moves them 36 pixels
   * up.
   */
  int listOffsetY = -36;

  /**
   * The player's placeholder row, kept last in rapidFireRows and replaced at the first results
   * rebuild. In every row, slots 0–6 are round scores in tenths, 7 is the name and 8 the country;
   * quick play ranks on slot 6 alone (1936 here shows as 193.6).
   */
  private String[] blankRapidRow = { "0", "0", "0", "0", "0", "0", "0", "---", "---" };
  private String[] ukraineRow = { "942", "988", "964", "966", "968", "972", "2002", "B0B45", "Ukraine" };
  private String[] germanyRow = { "924", "986", "968", "952", "978", "982", "2005", "Bernhard", "Germany" };
  private String[] franceRow = { "924", "996", "973", "937", "976", "984", "2003", "Great guns", "France" };
  private String[] russiaRow = { "964", "956", "988", "952", "962", "988", "1972", "Joe", "Russia" };
  private String[] usaRow = { "948", "972", "971", "959", "991", "989", "1936", "Tiger", "U.S.A" };
  private String[] britishRow = { "962", "938", "965", "965", "971", "999", "1947", "Nick", "British" };

  /**
   * Sure Shot placeholder row for the player, kept last in sureShotRows, with the same slot layout
   * as the Rapid Fire rows.
   */
  private String[] blankSureShotRow = { "0", "0", "0", "0", "0", "0", "0", "---", "---" };
  private String[] indiaRow = { "1002", "973", "1001", "973", "1013", "998", "1045", "Randhawa", "India" };
  private String[] chinaRow = { "1014", "971", "1004", "1006", "981", "994", "1027", "Jim Wu", "China" };
  private String[] finlandRow = { "1017", "1004", "982", "1001", "1002", "974", "1014", "Great guns", "Finland" };
  private String[] romaniaRow = { "998", "1001", "1002", "1003", "974", "982", "1029", "Samuel", "Romania" };
  private String[] joeRow = { "977", "984", "1011", "993", "984", "1001", "1034", "Joe", "Russia" };
  private String[] hungaryRow = { "981", "983", "1005", "983", "987", "1011", "1034", "Greg78", "Hungary" };
  private String[] serbiaRow = { "1011", "971", "1001", "981", "984", "1002", "1027", "Hello98", "Serbia" };
  private String[] matieRow = { "1001", "983", "979", "983", "1003", "1001", "1020", "Matie1", "Russia" };
  /**
   * Nine Sure Shot rows and seven Rapid Fire rows. The last element of each is always the player's
   * row, and the sizes must stay 9 and 7 to match the score and order arrays.
   */
  private Vector sureShotRows = new Vector(9);
  private Vector rapidFireRows = new Vector(7);
  /**
   * Totals as strings, one per row in row order, rebuilt on each results refresh.
   */
  private Vector totalScores = new Vector();

  /**
   * Screen codes used here: 0 loading, 1 intro, 2 main menu, 4 pause, 5 scorecard notice, 13
   * submit prompt, 14 leaderboard, 22 help, 24 top score, 26 about, 27 game type, 29 name entry,
   * 30 mode, 98 start game, 100 log, 44444 trial over.
   */
  public int screenState;
  /**
   * 0 for Quick Play, 1 for Tournament, as labelled on screen 30.
   */
  int modeIndex;
  /**
   * 0 for Sure Shot, 1 for Rapid Fire, as labelled on screen 27; it also chooses which row set,
   * score array and game images are used.
   */
  int gameTypeIndex;
  private Image menuImage;
  private Image introImage;
  private Image loadingImage;
  private Image arrowLeftImage;
  private Image arrowRightImage;
  /**
   * Indexed the same way as countryKeys and countryNames.
   */
  Image[] flagImages = new Image[16];
  private boolean soundOn = true;
  /**
   * Raised by keyPressed on the help, about and top-score screens; the next paint returns to the
   * main menu and clears it.
   */
  private boolean backPressed;
  /**
   * While true, the next paint of screen 14 rebuilds the leaderboard once and then clears it.
   */
  public boolean resultsPending;
  /**
   * Raised by the fire key on the pause menu; the next paint carries out the selected item and
   * clears it.
   */
  private boolean menuSelectPressed;
  /**
   * Shared by the main and pause menus, so it is reset to 0 whenever the code moves between them.
   */
  private int selectedIndex;
  /**
   * Shared by the help and about screens and kept between visits; drawPagedList clamps it into
   * range each time it draws.
   */
  private int pageNumber;
  /**
   * Runs from 0 to 21 on the loading screen and is reset to 0 afterwards.
   */
  private int loadProgress;
  /**
   * Wraps to 0 once it reaches 2000.
   */
  private int animFrame;
  /**
   * Index 0–15 into countryKeys, countryNames and flagImages; the left and right keys clamp it at
   * both ends.
   */
  private int countryIndex;
  /**
   * Vertical offset of the log screen, changed in steps of 15 by the up and down keys.
   */
  private int scrollOffset;
  /**
   * Set by the fire key on the leaderboard; the next paint loads the next round and hands the
   * display back to the game canvas.
   */
  private boolean roundAdvancePending;

  /**
   * Lowercase keys in the same order as countryNames. Leaderboard rows match them after
   * lowercasing their country (for example "U.S.A" becomes "u.s.a", index 15), and they also name
   * the flag files.
   */
  String[] countryKeys = { "austria", "china", "czech republic", "finland", "france", "germany", "hungary", "india", "italy", "poland", "romania", "russia", "serbia", "british", "ukraine", "u.s.a" };

  private String[] countryNames = { "Austria", "China", "Czech Republic", "Finland", "France", "Germany", "Hungary", "India", "Italy", "Poland", "Romania", "Russia", "Serbia", "British", "Ukraine", "U.S.A" };

  /**
   * The index order here must match the selectedIndex cases in keyPressed; entry 2 is rewritten
   * when sound is toggled.
   */
  private String[] mainMenuItems = { "Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard", "About Kestrelsoft", "Exit" };

  /**
   * The index order must match the selectedIndex cases in paint's pause-menu branch.
   */
  private String[] pauseMenuItems = { "Continue", "New Game", "Main Menu", "Exit" };

  private String[] sureShotHelp = { "Sure Shot:", "Do you have", "nerves of steel", "and a rock steady", "swing to last", "through a grueling", "'Aces'tournament to", "prove your worth.", "Rapid Fire:", "Take on the", "greatest golfers", "in the world at the", "Rapid Fire", "tournament. This ", "fast paced game ", "tests your golfing", "skills to the max.", "Controls: Use your ", "mobile keypad ", "(2,4,6,8) ", "to move your aim ", "sight and press ", "joystick / 5 when", "you are ready to ", "drive" };

  private String[] aboutText = { "About Kestrelsoft", "", "Did you know that", "Fugu is a fatal", "delicacy? Now ", "experience the", "same heart", "pounding yet ", "deliciously prepared", "menu of games", "@kestrelsoft.example.", "What r u waiting ", "for? Get Hooked!" };
  /**
   * Five top-score slots restored from the saved record. Scores are in tenths, and 0 is drawn as
   * dashes on the top-score screen.
   */
  public String[] playerNames = { "A", "B", "C", "D", "E" };
  public int[] topScores = new int[5];
  /**
   * Static, so other classes can reach the high-score canvas this class opens from the scorecard
   * notice.
   */
  public static HighScoreCanvas overlayScreen;
  private Player musicPlayer;
  /**
   * Focus on the name-entry screen: 2 is the top keyboard row, 3 the bottom row, 4 the country
   * selector and 5 the OK button. Down and up step it within 2–5.
   */
  private int inputMode = 2;
  /**
   * Column 0–13 within the focused keyboard row; left and right wrap it around at both ends.
   */
  private int keyboardCursor;
  /**
   * Number of filled entries in enteredChars, never above its length of 8.
   */
  private int nameLength;
  /**
   * Cycles through 0–3 with left and right while inputMode is 0.
   */
  private int optionCursor;
  /**
   * Horizontal shift applied throughout the name-entry layout.
   */
  private int layoutOffset = 32;
  /**
   * Twenty-eight keys: indices 0–13 form the top row and 14–27 the bottom row, so bottom column c
   * is index c+14. Column 13 is SPACE on top and DELETE below, and the fire key handles it
   * specially.
   */
  private String[] keyboardLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "SPACE", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "DELETE" };

  /**
   * One string per typed character, allocated with 8 slots whenever name entry is reset.
   */
  private String[] enteredChars;
  /**
   * Built from enteredChars only when OK is confirmed; it is cleared before each new entry.
   */
  private String playerName = "";
  private Image okButtonImage;
  String spareTextR;
  String spareTextS;
  String spareTextT;
  String spareTextU;
  String spareTextV;

  /**
   * Builds the leaderboard rows, loads the font and looping intro music, restores saved scores and
   * player details, then loads the menu images. Failures in font, music or record loading are
   * printed and construction carries on.
   */
  public GameCanvas()
  {
    super.setFullScreenMode(true);
    // Insertion order fixes each row's index, and the blank row must go last because the results
    // rebuild replaces element 8 (or 6 for Rapid Fire) with the player's row.
    sureShotRows.addElement(indiaRow);
    sureShotRows.addElement(chinaRow);
    sureShotRows.addElement(finlandRow);
    sureShotRows.addElement(romaniaRow);
    sureShotRows.addElement(joeRow);
    sureShotRows.addElement(hungaryRow);
    sureShotRows.addElement(serbiaRow);
    sureShotRows.addElement(matieRow);
    sureShotRows.addElement(blankSureShotRow);
    rapidFireRows.addElement(ukraineRow);
    rapidFireRows.addElement(germanyRow);
    rapidFireRows.addElement(franceRow);
    rapidFireRows.addElement(russiaRow);
    rapidFireRows.addElement(usaRow);
    rapidFireRows.addElement(britishRow);
    rapidFireRows.addElement(blankRapidRow);
    try
    {
      // If this throws, font stays null and every later font.draw call in paint depends on it.
      this.font = BitmapFont.load("/n.fnt", colorPalette);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // A loop count of -1 makes the MIDI repeat without end; playback only starts once the loading
    // bar completes and sound is on.
    InputStream musicStream = getClass().getResourceAsStream("/intro.mid");
    try {
      this.musicPlayer = Manager.createPlayer(musicStream, "audio/midi");
      this.musicPlayer.prefetch();
      this.musicPlayer.realize();
      this.musicPlayer.setLoopCount(-1);
    } catch (IOException e) {
      e.printStackTrace();
    }
    catch (MediaException e) {
      e.printStackTrace();
    }

    // The stored record holds the top scores and player details, split by separator characters.
    ScoreSubmitForm.loadRecord();
    // The record holds thirteen fields, each ended by its own distinct separator character: five
    // name/score pairs, then the player's name, email and country key. Each field is cut between
    // one separator's first occurrence and the next one's.
    if ((ScoreSubmitForm.gameData != null) && (!ScoreSubmitForm.gameData.equals("")))
    {
      try
      {
        this.playerNames[0] = ScoreSubmitForm.gameData.substring(0, ScoreSubmitForm.gameData.indexOf(64));
        this.topScores[0] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(64) + 1, ScoreSubmitForm.gameData.indexOf(47)));

        this.playerNames[1] = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(47) + 1, ScoreSubmitForm.gameData.indexOf(42));
        this.topScores[1] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(42) + 1, ScoreSubmitForm.gameData.indexOf(126)));

        this.playerNames[2] = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(126) + 1, ScoreSubmitForm.gameData.indexOf(94));
        this.topScores[2] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(94) + 1, ScoreSubmitForm.gameData.indexOf(40)));

        this.playerNames[3] = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(40) + 1, ScoreSubmitForm.gameData.indexOf(41));
        this.topScores[3] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(41) + 1, ScoreSubmitForm.gameData.indexOf(33)));

        this.playerNames[4] = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(33) + 1, ScoreSubmitForm.gameData.indexOf(35));
        this.topScores[4] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(35) + 1, ScoreSubmitForm.gameData.indexOf(37)));

        ShootGameMIDlet.playerName = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(37) + 1, ScoreSubmitForm.gameData.indexOf(38));
        ShootGameMIDlet.playerEmail = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(38) + 1, ScoreSubmitForm.gameData.indexOf(36));
        ShootGameMIDlet.countryKey = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(36) + 1, ScoreSubmitForm.gameData.indexOf(43));

        // If a separator is missing, indexOf returns -1 and substring or parseInt throws. The
        // catch prints the error, fields parsed before that point keep their new values, and the
        // rest keep their defaults.
        System.out.println("gameData:" + ScoreSubmitForm.gameData); } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Runs last, after the record is parsed, so an image failure cannot block restoring scores.
    loadImages();
  }

  /**
   * Loads every menu-side image, including one flag per country. It is public so menu images can
   * be restored after unloadImages freed them for the game canvas.
   */
  public final void loadImages() {
    this.introImage = ImageLoader.loadImage("/intro.png");
    this.loadingImage = ImageLoader.loadImage("/loading.png");
    this.menuImage = ImageLoader.loadImage("/menu.png");
    this.okButtonImage = ImageLoader.loadImage("/btn_ok.png");
    this.volumeOffImage = ImageLoader.loadImage("/vol0.png");
    this.volumeOnImage = ImageLoader.loadImage("/vol1.png");
    this.selectorImage = ImageLoader.loadImage("/sel.png");
    // Flag files are named after the lowercase key (for example "india" gives
    // /small_flags/india.png), except the two keys containing a space or dots, which map to
    // shorter file names.
    for (int i = 0; i < 16; i++) {
      if (this.countryKeys[i].equals("czech republic"))
        this.flagImages[i] = ImageLoader.loadImage("/small_flags/czech.png");
      else if (this.countryKeys[i].equals("u.s.a"))
        this.flagImages[i] = ImageLoader.loadImage("/small_flags/us.png");
      else {
        this.flagImages[i] = ImageLoader.loadImage(new StringBuffer("/small_flags/").append(this.countryKeys[i]).append(".png").toString());
      }
    }
    this.arrowLeftImage = ImageLoader.loadImage("/arr-l.png");
    this.arrowRightImage = ImageLoader.loadImage("/arr-r.png");
  }

  /**
   * Drops references to the menu images and flags and asks for garbage collection, freeing heap
   * before the game canvas loads its own images; selectorImage and the font are kept. Menu screens
   * draw menuImage, so loadImages must run again before they are shown.
   */
  private void unloadImages() {
    this.introImage = null;
    this.loadingImage = null;
    this.menuImage = null;

    this.okButtonImage = null;
    this.volumeOffImage = null;
    this.volumeOnImage = null;
    for (int i = 0; i < 16; i++) {
      this.flagImages[i] = null;
    }
    this.arrowLeftImage = null;
    this.arrowRightImage = null;
    System.gc();
    System.out.println("unloading");
  }

  /**
   * Clears the screen, advances animFrame and draws the current screenState. Several branches also
   * change state or swap the display, so drawing doubles as the step where flags raised by
   * keyPressed take effect.
   */
  protected final void paint(Graphics graphics) {
    graphics.setClip(0, 0, 176, 208);
    graphics.setColor(0);
    graphics.fillRect(0, 0, 176, 208);

    if (this.animFrame < 2000) this.animFrame += 1; else {
      this.animFrame = 0;
    }
    switch (this.screenState) {
    case 1:
      graphics.setColor(16777215);

      // Once the intro shows, the loading image is no longer needed and its reference is dropped.
      if (this.loadingImage != null) {
        this.loadingImage = null;
      }
      graphics.drawImage(this.introImage, 88, 104, 3);
      break;
    case 0:
      // Progress grows by one per paint while it is at most 20, so the bar finishes on the 21st
      // paint (value 21, width 105 of the 120-pixel frame) and the code then moves to the intro.
      if (this.loadProgress <= 20) {
        this.loadProgress += 1;
      }

      graphics.setColor(255, 255, 255);
      graphics.fillRect(0, 0, 176, 208);
      graphics.drawImage(this.loadingImage, 88, 104, 3);

      graphics.setColor(255, 255, 255);
      graphics.fillRect(28, 188, 120, 10);
      graphics.setColor(255, 0, 0);
      graphics.fillRect(28, 188, 5 * this.loadProgress, 10);
      graphics.setColor(0, 0, 0);
      graphics.drawRect(28, 188, 120, 10);

      if (this.loadProgress <= 20) break;
      // Music starts here rather than in the constructor, so it begins only after loading, and
      // only when sound is on.
      if (this.soundOn) {
        startMusic();
      }
      this.loadProgress = 0;
      this.screenState = 1;

      break;
    case 2:
      // The intro image is dropped on the first menu paint because the intro is never shown again.
      if (this.introImage != null) {
        this.introImage = null;
        System.gc();
      }
      graphics.drawImage(this.menuImage, 88, 104, 3);
      for (int k = 0; k < this.mainMenuItems.length; k++) {
        if (k == this.selectedIndex) {
          this.font.setPalette(2);
          this.font.draw(graphics, this.mainMenuItems[k], 27, 50 + k * 20, 20);
        } else {
          this.font.setPalette(1);
          this.font.draw(graphics, this.mainMenuItems[k], 27, 50 + k * 20, 20);
        }
      }
      // The full-volume icon is clipped to 5*volumeLevel pixels over the empty icon; level 3 shows
      // 15 pixels. The clip is then reset so later drawing is not cut off.
      if (this.soundOn) {
        graphics.drawImage(this.volumeOffImage, 114, 93, 20);
        graphics.setClip(123, 94, 5 * this.volumeLevel, 15);
        graphics.drawImage(this.volumeOnImage, 123, 94, 20);
        graphics.setClip(0, 0, 176, 208);
      }
      break;
    case 27:
      graphics.drawImage(this.menuImage, 88, 104, 3);
      this.font.setPalette(1);
      this.font.draw(graphics, "Choose Game", 29, 51, 20);
      // The chosen option is drawn with palette 2 and the selector icon at its row (y 68 or 88);
      // up and down set gameTypeIndex, and fire moves on to mode choice.
      if (this.gameTypeIndex == 0) {
        this.font.setPalette(2);
        this.font.draw(graphics, "Sure Shot", 29, 71, 20);
        graphics.drawImage(this.selectorImage, 107, 68, 20);
        this.font.setPalette(1);
        this.font.draw(graphics, "Rapid Fire ", 29, 91, 20);
      } else {
        this.font.setPalette(1);
        this.font.draw(graphics, "Sure Shot", 29, 71, 20);
        this.font.setPalette(2);
        this.font.draw(graphics, "Rapid Fire ", 29, 91, 20);
        graphics.drawImage(this.selectorImage, 107, 88, 20);
      }
      break;
    case 4:
      graphics.drawImage(this.menuImage, 0, 0, 20);
      for (int m = 0; m < this.pauseMenuItems.length; m++) {
        if (m == this.selectedIndex) {
          this.font.setPalette(2);
          this.font.draw(graphics, this.pauseMenuItems[m], 30, 50 + m * 20, 20);
        } else {
          this.font.setPalette(1);
          this.font.draw(graphics, this.pauseMenuItems[m], 30, 50 + m * 20, 20);
        }
      }
      // The selection is acted on here, one paint after the fire key raised menuSelectPressed, and
      // the flag is cleared at the end either way.
      if (!this.menuSelectPressed) break;
      switch (this.selectedIndex) {
      case 2:
        this.selectedIndex = 0;
        this.screenState = 2;
        break;
      // New Game empties the name buffer and returns to mode choice; fire there refills the buffer
      // from the game canvas's current name.
      case 1:
        this.selectedIndex = 0;
        this.enteredChars = new String[8];
        this.playerName = "";
        this.nameLength = 0;
        this.screenState = 30;

        break;
      // Continue frees menu images, loads the common set plus the set for the current game type,
      // and gives the display back to the game canvas.
      case 0:
        this.selectedIndex = 0;
        unloadImages();
        ShootGameMIDlet.shootGameCanvas.loadCommonImages();
        if (this.gameTypeIndex == 0)
          ShootGameMIDlet.shootGameCanvas.loadAirrifleImages();
        else {
          ShootGameMIDlet.shootGameCanvas.loadRapidImages();
        }
        ShootGameMIDlet.currentScreen = 2;
        ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.shootGameCanvas);
        break;
      case 3:
        ShootGameMIDlet.midlet.notifyDestroyed();
      }

      this.menuSelectPressed = false;
      break;
    case 30:
      graphics.drawImage(this.menuImage, 88, 104, 3);
      this.font.setPalette(1);
      this.font.draw(graphics, "Choose Mode", 29, 51, 20);
      if (this.modeIndex == 0) {
        this.font.setPalette(2);
        this.font.draw(graphics, "Quick Play", 29, 71, 20);
        graphics.drawImage(this.selectorImage, 107, 68, 20);
        this.font.setPalette(1);
        this.font.draw(graphics, "Tournament", 29, 91, 20);
      } else {
        this.font.setPalette(2);
        this.font.draw(graphics, "Tournament", 29, 91, 20);
        this.font.setPalette(1);
        this.font.draw(graphics, "Quick Play", 29, 71, 20);
        graphics.drawImage(this.selectorImage, 107, 88, 20);
      }
      break;
    case 100:
      graphics.setColor(0);
      graphics.fillRect(0, 0, 176, 208);
      // Log lines are spaced 15 pixels apart from y = 50 plus scrollOffset, and only those landing
      // between 50 and 275 are drawn.
      String[] logLines = LogStore.toLogArray();
      if (logLines != null) {
        TextDraw.draw(graphics, new StringBuffer("total info=").append(logLines.length).toString(), 88, 35, 20, TextDraw.infoStyle);

        for (int i = 0; i < logLines.length; i++) {
          if ((50 + i * 15 + this.scrollOffset >= 50) && (50 + i * 15 + this.scrollOffset <= 275))
            TextDraw.draw(graphics, logLines[i], 88, 50 + i * 15 + this.scrollOffset, 20, TextDraw.plainStyle);
        }
      }
      break;
    // Reached once the OK button confirms a name: the game is reset, images are swapped for the
    // chosen game type, and the game canvas takes over the display.
    case 98:
      graphics.setColor(0);
      graphics.fillRect(0, 0, 176, 208);
      Palette.textPainter.setColor(Palette.textColor);
      Palette.textPainter.draw(graphics, "loading...", 88, 154, 17);
      ShootGameMIDlet.shootGameCanvas.resetGame();
      unloadImages();
      ShootGameMIDlet.shootGameCanvas.loadCommonImages();
      if (this.gameTypeIndex == 0)
        ShootGameMIDlet.shootGameCanvas.loadAirrifleImages();
      else {
        ShootGameMIDlet.shootGameCanvas.loadRapidImages();
      }
      ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.shootGameCanvas);

      ShootGameMIDlet.currentScreen = 2;

      break;
    // Name-entry screen: country selector, name field, two-row keyboard and OK button, all placed
    // relative to layoutOffset and listOffsetY.
    case 29:
      graphics.drawImage(this.menuImage, 0, 0, 20);
      graphics.setColor(0);
      graphics.fillRect(16, 60, 160, 145);
      // The country frame gets a different color while inputMode is 4, marking the selector as
      // focused.
      if (this.inputMode == 4)
        graphics.setColor(16711680);
      else {
        graphics.setColor(16777215);
      }
      graphics.fillRect(11 + this.layoutOffset - 10 - 10 - 5, 190 + this.listOffsetY, 124, 19);
      graphics.setColor(0, 0, 0);
      graphics.fillRect(13 + this.layoutOffset - 10 - 10 - 5, 192 + this.listOffsetY, 120, 15);
      Palette.textPainter.setColor(Palette.textColor);
      Palette.textPainter.draw(graphics, this.countryNames[this.countryIndex], this.layoutOffset + 10 + 5 - 20, 195 + this.listOffsetY, 20);
      graphics.setColor(6645093);
      graphics.fillRect(17, 172 + this.listOffsetY, 115, 15);

      graphics.drawImage(this.flagImages[this.countryIndex], 176 - this.layoutOffset - 40 + 20 + 10, 195 + this.listOffsetY, 24);

      Palette.textPainter.draw(graphics, "Select your country :", 20, 175 + this.listOffsetY, 20);
      // Each arrow shows only when the index can still move that way, matching the clamping at 0
      // and 15 in keyPressed.
      if (this.countryIndex != 0) {
        graphics.drawImage(this.arrowLeftImage, 7, 192 + this.listOffsetY + 5, 20);
      }
      if (this.countryIndex != 15) {
        graphics.drawImage(this.arrowRightImage, 200 + this.arrowRightX, 192 + this.listOffsetY + 5, 20);
      }

      graphics.setColor(6645093);
      graphics.fillRect(17, 75 + this.listOffsetY + 20, 115, 15);
      Palette.textPainter.setColor(Palette.textColor);
      Palette.textPainter.draw(graphics, "Enter your name :", 20, 78 + this.listOffsetY + 20, 20);
      switch (this.inputMode) {
      case 2:
      case 3:
      case 4:
      case 5:
        graphics.drawImage(this.okButtonImage, 71 + this.layoutOffset - 20, 232 + this.listOffsetY - 20, 20);
        graphics.setColor(16777215);
        graphics.fillRect(11 + this.layoutOffset - 20 - 5, 93 + this.listOffsetY + 20, 154, 19);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(13 + this.layoutOffset - 20 - 5, 95 + this.listOffsetY + 20, 150, 15);
        // Typed characters are drawn 6 pixels apart from the field's left edge; slots left null
        // are skipped.
        if (this.nameLength > 0) {
          for (int i = 0; i < this.nameLength; i++) {
            if (this.enteredChars[i] != null)
            {
              TextDraw.draw(graphics, this.enteredChars[i], 67 + i * 6 - 32 - 20 + this.layoutOffset - 20 - 5, 98 + this.listOffsetY + 20, 0, TextDraw.plainStyle);
            }
          }
        }

        // Two keyboard rows of 14 keys; the last key in each row is wider (SPACE / DELETE).
        for (int i = 0; i < 14; i++) {
          // Columns 0–12 get narrow key backgrounds; column 13 gets wider ones for SPACE and
          // DELETE.
          if (i < 13)
          {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(40 + i * 10 - 2 - 35 + this.layoutOffset, 133 + this.listOffsetY, 9, 13);

            graphics.fillRect(40 + i * 10 - 2 - 35 + this.layoutOffset, 153 + this.listOffsetY, 9, 13);
          }
          else
          {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(133 + this.layoutOffset, 133 + this.listOffsetY, 34, 13);
            graphics.fillRect(133 + this.layoutOffset, 153 + this.listOffsetY, 39, 13);
          }

          TextDraw.draw(graphics, this.keyboardLetters[i], 40 + i * 10 - 35 + this.layoutOffset - 20, 135 + this.listOffsetY, 0, TextDraw.plainStyle);

          TextDraw.draw(graphics, this.keyboardLetters[(i + 14)], 40 + i * 10 - 35 + this.layoutOffset - 20, 155 + this.listOffsetY, 0, TextDraw.plainStyle);
        }

        // The cursor box goes on the top row for mode 2 or the bottom row for mode 3, wider on
        // column 13. For column 0 it is at x = 40 - 2 - 35 + 32 - 20 = 15 and y = 133 - 36 = 97.
        // Mode 5 outlines the OK button instead.
        switch (this.inputMode) {
        case 2:
          graphics.setColor(255, 0, 0);
          if ((this.keyboardCursor >= 0) && (this.keyboardCursor <= 13)) {
            if (this.keyboardCursor == 13)
            {
              graphics.drawRect(40 + 10 * this.keyboardCursor - 2 - 35 + this.layoutOffset - 20, 133 + this.listOffsetY, 34, 13);
            }
            else
            {
              graphics.drawRect(40 + 10 * this.keyboardCursor - 2 - 35 + this.layoutOffset - 20, 133 + this.listOffsetY, 9, 13);
            }
          }
          break;
        case 3:
          graphics.setColor(255, 0, 0);
          if ((this.keyboardCursor >= 0) && (this.keyboardCursor <= 13)) {
            if (this.keyboardCursor == 13)
            {
              graphics.drawRect(40 + 10 * this.keyboardCursor - 2 - 35 + this.layoutOffset - 20, 153 + this.listOffsetY, 39, 13);
            }
            else
            {
              graphics.drawRect(40 + 10 * this.keyboardCursor - 2 - 35 + this.layoutOffset - 20, 153 + this.listOffsetY, 9, 13);
            }
          }
          break;
        case 5:
          graphics.setColor(65280);
          graphics.drawRect(70 + this.layoutOffset - 20, 232 + this.listOffsetY - 20, 33, 17);
        }
      }
      break;
    case 26:
      graphics.drawImage(this.menuImage, 0, 0, 20);
      this.font.setPalette(1);
      // About text pages through drawPagedList using the shared pageNumber; the back key sets
      // backPressed and this paint returns to the menu.
      drawPagedList(graphics, this.aboutText, 29, 30, 7, 20);
      if (this.backPressed) {
        this.screenState = 2;
        this.backPressed = false;
      }
      graphics.setColor(0);
      graphics.fillRect(0, 188, 176, 20);
      this.font.setPalette(0);
      this.font.draw(graphics, "Back(#)", 141, 188, 17);
      break;
    case 24:
      graphics.drawImage(this.menuImage, 0, 0, 20);
      this.font.setPalette(1);
      this.font.draw(graphics, "Top Score", 29, 30, 20);

      this.font.setPalette(1);
      this.font.draw(graphics, "Rank", 33, 50, 20);
      this.font.draw(graphics, "Score", 100, 50, 20);

      String text;
      // Empty slots show "---", so the split below draws "--", ".", "-". A stored 9645 shows as
      // 964.5, the last digit being the tenths.
      for (int i = 0; i < 5; i++) {
        if (this.topScores[i] == 0)
          text = "---";
        else {
          text = String.valueOf(this.topScores[i]);
        }
        this.font.setPalette(1);
        this.font.draw(graphics, text.substring(0, text.length() - 1), 100, 70 + i * 20, 20);

        this.font.draw(graphics, ".", 125, 70 + i * 20, 20);
        this.font.draw(graphics, text.substring(text.length() - 1), 130, 70 + i * 20, 20);
      }
      for (int j = 0; j < 5; j++) {
        text = String.valueOf(j + 1);
        this.font.setPalette(1);
        this.font.draw(graphics, text, 45, 70 + j * 20, 20);
      }
      if (this.backPressed) {
        this.screenState = 2;
        this.backPressed = false;
      }
      graphics.setColor(0);
      graphics.fillRect(0, 188, 176, 20);
      this.font.setPalette(0);
      this.font.draw(graphics, "Back(#)", 141, 188, 17);
      break;
    case 22:
      graphics.drawImage(this.menuImage, 0, 0, 20);
      this.font.setPalette(1);
      // Help text pages the same way as the about screen and shares its page number.
      drawPagedList(graphics, this.sureShotHelp, 27, 31, 7, 20);
      if (this.backPressed) {
        this.screenState = 2;
        this.backPressed = false;
      }
      graphics.setColor(0);
      graphics.fillRect(0, 188, 176, 20);
      this.font.setPalette(0);
      this.font.draw(graphics, "Back(#)", 141, 188, 17);
      break;
    case 44444:
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, 250, 320);
      // Shown when the trial store already counted five or more tries; the only way out is outside
      // this canvas.
      this.trialMessage = new String[] { "Your game tries", "are over, Please", "delete the game", "and download it", "again from Pebble", "Arcade to play more!" };

      Palette.textPainter.setColor(Palette.textColor);
      for (int n = 0; n < this.trialMessage.length; n++) {
        Palette.textPainter.draw(graphics, this.trialMessage[n], 88, 60 + n * 15, 17);
      }

      if (this.trialTimer < 20) {
        this.trialTimer += 1;
      }

      break;
    // Notice screen: star opens the high-score canvas, and the back key returns to the menu.
    case 5:
      this.font.setPalette(1);
      graphics.drawImage(this.menuImage, 0, 0, 20);
      this.font.draw(graphics, "Retrieval of", 29, 31, 20);
      this.font.draw(graphics, "Interational", 29, 51, 20);
      this.font.draw(graphics, "Scorecard depends ", 29, 71, 20);
      this.font.draw(graphics, "on carrier network", 29, 91, 20);
      this.font.draw(graphics, "and handset", 29, 111, 20);
      this.font.draw(graphics, "compatibility.", 29, 131, 20);

      graphics.setColor(0);
      graphics.fillRect(0, 188, 176, 20);
      this.font.setPalette(0);
      this.font.draw(graphics, "Back(#)", 126, 188, 20);
      this.font.draw(graphics, "Continue(*)", 0, 188, 20);
      break;
    // Leaderboard between rounds: rebuilds once when resultsPending is set, then draws the ranks
    // every paint, and loads the next round when roundAdvancePending is set.
    case 14:
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, 176, 208);

      Palette.textPainter.setColor(Palette.textColor);

      // Quick play always shows "Final Round", as does round 7 in tournament mode, the last round
      // slot a row has.
      if ((ShootGameMIDlet.shootGameCanvas.v_round == 7) || (this.modeIndex == 0))
        Palette.textPainter.draw(graphics, "Final Round", 88, 5, 17);
      else {
        Palette.textPainter.draw(graphics, new StringBuffer("Round ").append(ShootGameMIDlet.shootGameCanvas.v_round).toString(), 88, 5, 17);
      }

      // The score line appears only after a rebuild has filled currentScore and at least one round
      // total exists.
      if ((ShootGameMIDlet.shootGameCanvas.roundTotals.size() > 0) && (this.currentScore != null)) {
        Palette.textPainter.draw(graphics, new StringBuffer("Current Round Score:").append(this.currentScore).toString(), 88, 20, 17);
      }

      for (int i = 0; i < 5; i++) {
        graphics.setColor(5066061);
        graphics.fillRect(10, 85 + this.listOffsetY + i * 40, 156, 20);
      }
      for (int i = 0; i < 5; i++) {
        graphics.setColor(3487029);
        graphics.fillRect(10, 125 + this.listOffsetY + i * 40, 156, 20);
      }
      Palette.textPainter.draw(graphics, "No.", 12, 35, 20);
      Palette.textPainter.draw(graphics, "Name", 40, 35, 20);
      Palette.textPainter.draw(graphics, "Country", 80, 35, 20);
      Palette.textPainter.draw(graphics, "Total", 137, 35, 20);
      // Order arrays go back to 0..n-1 so that after sorting they again point at rows by their
      // position in rankEntries.
      if (this.resultsPending) {
        for (int i = 0; i < this.sureShotOrder.length; i++) {
          this.sureShotOrder[i] = i;
        }
        for (int i = 0; i < this.rapidFireOrder.length; i++) {
          this.rapidFireOrder[i] = i;
        }
        if (this.totalScores.size() != 0) {
          this.totalScores.removeAllElements();
        }
        this.rankEntries.removeAllElements();
        // The player's row is always the last one; replace it with the current result.
        if (this.gameTypeIndex == 0) {
          if (this.sureShotRows.elementAt(8) != null)
            this.sureShotRows.removeElementAt(8);
        }
        else if (this.rapidFireRows.elementAt(6) != null) {
          this.rapidFireRows.removeElementAt(6);
        }
        // v_round counts from 1 and roundTotals holds one raw score string per finished round, so
        // the current round is at v_round - 1.
        this.currentScore = ((String)ShootGameMIDlet.shootGameCanvas.roundTotals.elementAt(ShootGameMIDlet.shootGameCanvas.v_round - 1));

        this.currentRow[7] = ShootGameMIDlet.shootGameCanvas.playerName;
        this.currentRow[8] = ShootGameMIDlet.shootGameCanvas.countryName;
        // Tournament writes the score into the slot for this round; quick play always uses slot 6,
        // the slot every row is ranked on in that mode.
        if (this.modeIndex == 1)
          this.currentRow[(ShootGameMIDlet.shootGameCanvas.v_round - 1)] = this.currentScore;
        else {
          this.currentRow[6] = this.currentScore;
        }
        if (this.gameTypeIndex == 0)
          this.sureShotRows.addElement(this.currentRow);
        else {
          this.rapidFireRows.addElement(this.currentRow);
        }
        // Tournament totals sum slots 0..v_round-1 of each row; in round 2, for example, the
        // Ukraine row gives 942 + 988 = 1930, shown as 193.0.
        if (this.modeIndex == 1) {
          // Tournament: total of all rounds played so far.
          if (this.gameTypeIndex == 0) {
            for (int i = 0; i < this.sureShotRows.size(); i++)
            {
              String[] row = (String[])this.sureShotRows.elementAt(i);
              int total = 0;
              for (int round = 0; round < ShootGameMIDlet.shootGameCanvas.v_round; round++) {
                total += Integer.parseInt(row[round]);
              }
              this.totalScores.addElement(String.valueOf(total));
            }
          }
          else {
            for (int i = 0; i < this.rapidFireRows.size(); i++)
            {
              String[] row = (String[])this.rapidFireRows.elementAt(i);
              int total = 0;
              for (int round = 0; round < ShootGameMIDlet.shootGameCanvas.v_round; round++) {
                total += Integer.parseInt(row[round]);
              }
              this.totalScores.addElement(String.valueOf(total));
            }
          }
        }
        else if (this.gameTypeIndex == 0) {
          for (int i = 0; i < this.sureShotRows.size(); i++)
          {
            String[] row = (String[])this.sureShotRows.elementAt(i);

            int total = 0;
            total += Integer.parseInt(row[6]);
            this.totalScores.addElement(String.valueOf(total));
          }
        } else {
          for (int i = 0; i < this.rapidFireRows.size(); i++)
          {
            String[] row = (String[])this.rapidFireRows.elementAt(i);

            int total = 0;
            total += Integer.parseInt(row[6]);
            this.totalScores.addElement(String.valueOf(total));
          }
        }
        // Scores are stored in tenths; insert the decimal point before the last digit.
        this.currentScore = new StringBuffer(String.valueOf(this.currentScore.substring(0, this.currentScore.length() - 1))).append(".").append(this.currentScore.substring(this.currentScore.length() - 1)).toString();

        // Both flags are cleared so the rebuild runs once per result, and an advance request from
        // before the rebuild cannot skip straight to the next round.
        this.resultsPending = false;
        this.roundAdvancePending = false;

        // rankEntries, totalScores and the score array are filled in row order, so index i in each
        // refers to the same row until the sort rearranges the scores.
        if (this.gameTypeIndex == 0) {
          for (int i = 0; i < this.sureShotRows.size(); i++)
          {
            String[] row;
            String name = (row = (String[])this.sureShotRows.elementAt(i))[7];
            String country = row[8].toLowerCase();
            String entry = new StringBuffer(String.valueOf(name)).append(",").append(country).toString();
            this.rankEntries.addElement(entry);
            String total = (String)this.totalScores.elementAt(i);
            this.sureShotScores[i] = Integer.parseInt(total);
          }
        }
        else {
          for (int i = 0; i < this.rapidFireRows.size(); i++)
          {
            String[] row;
            String name = (row = (String[])this.rapidFireRows.elementAt(i))[7];
            String country = row[8].toLowerCase();
            String entry = new StringBuffer(String.valueOf(name)).append(",").append(country).toString();
            this.rankEntries.addElement(entry);
            String total = (String)this.totalScores.elementAt(i);
            this.rapidFireScores[i] = Integer.parseInt(total);
          }

        }

        // For each position i from 1, every position j up to the second-to-last is compared and
        // the pair swapped when i's score is larger; the order array swaps in step so each total
        // stays with its row. Traced on [1,3,2] this gives [3,2,1].
        if (this.gameTypeIndex == 0) {
          for (int i = 1; i < this.sureShotScores.length; i++) {
            for (int j = 0; j < this.sureShotScores.length - 1; j++) {
              if (this.sureShotScores[i] > this.sureShotScores[j]) {
                int swapScore = this.sureShotScores[i];
                this.sureShotScores[i] = this.sureShotScores[j];
                this.sureShotScores[j] = swapScore;
                int swapIndex = this.sureShotOrder[i];
                this.sureShotOrder[i] = this.sureShotOrder[j];
                this.sureShotOrder[j] = swapIndex;
              }
            }
          }
        }
        else {
          for (int i = 1; i < this.rapidFireScores.length; i++) {
            for (int j = 0; j < this.rapidFireScores.length - 1; j++) {
              if (this.rapidFireScores[i] > this.rapidFireScores[j]) {
                int swapScore = this.rapidFireScores[i];
                this.rapidFireScores[i] = this.rapidFireScores[j];
                this.rapidFireScores[j] = swapScore;
                int swapIndex = this.rapidFireOrder[i];
                this.rapidFireOrder[i] = this.rapidFireOrder[j];
                this.rapidFireOrder[j] = swapIndex;
              }
            }
          }
        }

      }

      // Rank position i takes its total from the sorted score array and its name and country from
      // rankEntries via the order array; any row whose name equals the game canvas's player name
      // is drawn in the highlight color.
      if (this.gameTypeIndex == 0) {
        for (int i = 0; i < this.sureShotOrder.length; i++) {
          String scoreText = String.valueOf(this.sureShotScores[i]);
          String name;
          String entry;
          if ((name = (entry = (String)this.rankEntries.elementAt(this.sureShotOrder[i])).substring(0, entry.indexOf(","))).equals(ShootGameMIDlet.shootGameCanvas.playerName))
          {
            Palette.textPainter.setColor(Palette.highlightColor);
          } else
          {
            Palette.textPainter.setColor(Palette.textColor);
          }
          Palette.textPainter.draw(graphics, name, 28, 50 + i * 20, 20);

          // The total is turned into tenths text, for example 1930 into "193.0".
          String formatted = new StringBuffer(String.valueOf(scoreText.substring(0, scoreText.length() - 1))).append(".").append(scoreText.substring(scoreText.length() - 1)).toString();
          Palette.textPainter.draw(graphics, formatted, 137, 50 + i * 20, 20);

          Palette.textPainter.draw(graphics, new StringBuffer(String.valueOf(i + 1)).append(".").toString(), 12, 50 + i * 20, 20);
          String country = entry.substring(entry.indexOf(",") + 1);
          // The flag is found by comparing the lowercased country with each key; a country with no
          // matching key gets no flag.
          for (int k = 0; k < this.countryKeys.length; k++) {
            if (country.equals(this.countryKeys[k])) {
              graphics.drawImage(this.flagImages[k], 94, 50 + i * 20, 20);
            }
          }
        }
      }
      else {
        for (int i = 0; i < this.rapidFireOrder.length; i++) {
          String scoreText = String.valueOf(this.rapidFireScores[i]);
          String name;
          String entry;
          if ((name = (entry = (String)this.rankEntries.elementAt(this.rapidFireOrder[i])).substring(0, entry.indexOf(","))).equals(ShootGameMIDlet.shootGameCanvas.playerName))
          {
            Palette.textPainter.setColor(Palette.highlightColor);
          } else
          {
            Palette.textPainter.setColor(Palette.textColor);
          }
          Palette.textPainter.draw(graphics, name, 28, 50 + i * 20, 20);

          String formatted = new StringBuffer(String.valueOf(scoreText.substring(0, scoreText.length() - 1))).append(".").append(scoreText.substring(scoreText.length() - 1)).toString();
          Palette.textPainter.draw(graphics, formatted, 135, 50 + i * 20, 20);

          Palette.textPainter.draw(graphics, new StringBuffer(String.valueOf(i + 1)).append(".").toString(), 12, 50 + i * 20, 20);
          String country = entry.substring(entry.indexOf(",") + 1);
          for (int k = 0; k < this.countryKeys.length; k++) {
            if (country.equals(this.countryKeys[k])) {
              graphics.drawImage(this.flagImages[k], 94, 50 + i * 20, 20);
            }
          }
        }
      }

      // On game over the submit prompt is shown instead of a new round. Otherwise the round
      // counter advances before images are swapped, so the game canvas starts on the next round.
      if (!this.roundAdvancePending) break;
      if (ShootGameMIDlet.shootGameCanvas.v_gameover) {
        this.screenState = 13;

        return;
      }
      ShootGameMIDlet.shootGameCanvas.v_round += 1;

      Palette.textPainter.setColor(Palette.textColor);
      Palette.textPainter.draw(graphics, "loading...", 88, 154, 17);

      ShootGameMIDlet.shootGameCanvas.total_score = 0;
      this.currentScore = null;
      unloadImages();
      ShootGameMIDlet.shootGameCanvas.loadCommonImages();
      // Rapid Fire also resets the game canvas's round state; Sure Shot only reloads its images.
      if (this.gameTypeIndex == 1) {
        ShootGameMIDlet.shootGameCanvas.loadRapidImages();
        ShootGameMIDlet.shootGameCanvas.resetRoundState();
      }
      else {
        ShootGameMIDlet.shootGameCanvas.loadAirrifleImages();
      }
      ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.shootGameCanvas);
      ShootGameMIDlet.currentScreen = 2;
      this.roundAdvancePending = false;

      break;
    // Submit prompt after the last round: star saves and submits, the back key saves only, and
    // both return to the menu.
    case 13:
      graphics.drawImage(this.menuImage, 0, 0, 20);
      this.font.setPalette(1);
      this.font.draw(graphics, "Submit your score", 29, 30, 20);
      this.font.draw(graphics, "to compete with", 29, 50, 20);
      this.font.draw(graphics, "gamers all around", 29, 70, 20);
      this.font.draw(graphics, "World.(This feature", 29, 90, 20);
      this.font.draw(graphics, "will depend on ", 29, 110, 20);
      this.font.draw(graphics, "carrier networks ", 29, 130, 20);
      this.font.draw(graphics, "and handset", 29, 150, 20);
      this.font.draw(graphics, "compatibility).", 29, 170, 20);

      graphics.setColor(0);
      graphics.fillRect(0, 188, 176, 20);
      this.font.setPalette(0);
      this.font.draw(graphics, "Yes(*)", 0, 188, 20);
      this.font.draw(graphics, "No(#)", 146, 188, 17);

      break;
    }
  }

  /**
   * Each case pairs a device-specific negative code with a Canvas key-number constant (35 pound,
   * 42 star, 53, 54, 52, 56 and 50 for 5, 6, 4, 8 and 2). Within a case, the state checks run one
   * after another, so their order decides how far a single press moves.
   */
  protected final void keyPressed(int keyCode)
  {
    switch (keyCode) {
    case -7:
    case 35:
      // Back leaves the notice screen at once, while on the text screens it only raises
      // backPressed for paint to handle.
      if (this.screenState == 5) {
        this.screenState = 2;
      }
      if ((this.screenState == 26) || (this.screenState == 22) || (this.screenState == 24))
      {
        this.backPressed = true;
      }
      if (this.screenState != 13)
        break;
      // Adds up every round's raw score, for example "964" + "988" = 1952, and saves it through a
      // fresh ScoreSubmitForm without submitting.
      int scoreTotal = 0;
      for (int m = 0; m < ShootGameMIDlet.shootGameCanvas.roundTotals.size(); m++) {
        scoreTotal += Integer.parseInt((String)ShootGameMIDlet.shootGameCanvas.roundTotals.elementAt(m));
      }

      ShootGameMIDlet.midlet.scoreForm = new ScoreSubmitForm();
      ScoreSubmitForm.score = scoreTotal;
      ShootGameMIDlet.midlet.scoreForm.saveGame();
      this.screenState = 2;
      break;
    case -6:
    case 42:
      // Star on the notice screen opens the high-score canvas in phase 1 and makes it the
      // displayed screen; screenState 25 marks this canvas as left for it.
      if (this.screenState == 5) {
        this.screenState = 25;
        overlayScreen = new HighScoreCanvas(this);
        overlayScreen.phase = 1;
        ShootGameMIDlet.display.setCurrent(overlayScreen);
      }
      if (this.screenState != 13)
        break;
      // Same total as the back key's, but the score is also submitted after saving.
      scoreTotal = 0;
      for (int n = 0; n < ShootGameMIDlet.shootGameCanvas.roundTotals.size(); n++) {
        scoreTotal += Integer.parseInt((String)ShootGameMIDlet.shootGameCanvas.roundTotals.elementAt(n));

      }

      System.out.println(new StringBuffer("tmpInt=").append(scoreTotal).toString());
      ShootGameMIDlet.midlet.scoreForm = new ScoreSubmitForm();
      ScoreSubmitForm.score = scoreTotal;
      ShootGameMIDlet.midlet.scoreForm.saveGame();
      ShootGameMIDlet.midlet.scoreForm.startSubmission();
      this.screenState = 2;
      break;
    case -5:
    case 53:
      if (this.screenState == 4) {
        this.menuSelectPressed = true;
      }
      if ((this.screenState == 26) || (this.screenState == 22) || (this.screenState == 24))
      {
        this.backPressed = true;
      }
      // Fire on the name-entry screen acts according to which part holds the focus.
      if (this.screenState == 29) {
        switch (this.inputMode) {
        case 2:
          // On the top row, SPACE (column 13) adds a blank and any other column adds its letter,
          // until all 8 slots are filled.
          if (this.nameLength >= this.enteredChars.length) break;
          if (this.keyboardCursor == 13)
            this.enteredChars[this.nameLength] = " ";
          else {
            this.enteredChars[this.nameLength] = this.keyboardLetters[this.keyboardCursor];
          }
          this.nameLength += 1;

          break;
        case 3:
          // On the bottom row, column 13 (DELETE) empties the last slot and shortens the name by
          // one; any other column adds its letter from index column + 14.
          if ((this.nameLength < this.enteredChars.length + 1) && (this.keyboardCursor == 13) && (this.nameLength > 0)) {
            this.enteredChars[(this.nameLength - 1)] = "";
            this.nameLength -= 1;
          }
          if ((this.nameLength >= this.enteredChars.length) || (this.keyboardCursor == 13)) break;
          this.enteredChars[this.nameLength] = this.keyboardLetters[(this.keyboardCursor + 14)];
          this.nameLength += 1;

          break;
        case 5:
          // OK with a non-empty name joins the characters, hands the name, country and a fixed
          // email to the game canvas and midlet on the last character, then moves to screen 98
          // with focus reset to the top row.
          if (this.nameLength <= 0)
            break;
          System.out.println(new StringBuffer("tpi=").append(this.nameLength).toString());

          for (int i = 0; i < this.nameLength; i++) {
            this.playerName = new StringBuffer(this.playerName).append(this.enteredChars[i]).toString();

            if (i == this.nameLength - 1) {
              ShootGameMIDlet.shootGameCanvas.countryName = this.countryNames[this.countryIndex];
              ShootGameMIDlet.shootGameCanvas.playerName = this.playerName;
              ShootGameMIDlet.playerName = this.playerName;
              ShootGameMIDlet.countryKey = this.countryKeys[this.countryIndex];
              ShootGameMIDlet.playerEmail = "player@mail.example";
              this.screenState = 98;
              this.inputMode = 2;
            }
          }

        }

      }

      // Entering name entry fills the buffer from the game canvas's current name, one character
      // per slot. This check sits before the screen 27 check, so a single press advances only one
      // step.
      if (this.screenState == 30) {
        this.enteredChars = new String[8];
        this.playerName = "";
        this.nameLength = 0;

        if (ShootGameMIDlet.shootGameCanvas.playerName != null) {
          System.out.println(new StringBuffer("ShootGameMIDlet.gameScreen.name=").append(ShootGameMIDlet.shootGameCanvas.playerName).toString());

          this.nameLength = ShootGameMIDlet.shootGameCanvas.playerName.length();
          for (int j = 0; j < ShootGameMIDlet.shootGameCanvas.playerName.length(); j++) {
            if (j == ShootGameMIDlet.shootGameCanvas.playerName.length() - 1) {
              this.enteredChars[j] = ShootGameMIDlet.shootGameCanvas.playerName.substring(j);
            }
            else
            {
              this.enteredChars[j] = ShootGameMIDlet.shootGameCanvas.playerName.substring(j, j + 1);
            }
            System.out.print(new StringBuffer("dnamestring").append(j).append(":").append(this.enteredChars[j]).toString());
          }

        }

        this.screenState = 29;
      }

      if (this.screenState == 27) {
        this.screenState = 30;
      }
      if (this.screenState == 1) {
        this.screenState = 2;
      }
      else if (this.screenState == 2)
      {
        // Main-menu items are indexed as in mainMenuItems; the exit item closes the player after
        // telling the midlet it is destroyed.
        switch (this.selectedIndex) {
        case 6:
          ShootGameMIDlet.midlet.notifyDestroyed();
          this.musicPlayer.close();

          break;
        case 2:
          // The label and soundOn flip together, and music starts or stops to match.
          this.mainMenuItems[2] = (this.mainMenuItems[2] == "Sound On" ? "Sound Off" : "Sound On");

          this.soundOn = (!this.soundOn);
          if (this.soundOn)
            startMusic();
          else {
            stopMusic();
          }
          this.screenState = 2;

          break;
        // Starting stops the menu music and resets the choices; if five or more tries are already
        // counted, the trial-over screen shows instead. addTry runs in both cases.
        case 0:
          stopMusic();
          this.selectedIndex = 0;
          this.modeIndex = 0;
          this.gameTypeIndex = 0;
          this.screenState = 27;

          if (ShootGameMIDlet.midlet.trialStore.tries >= 5) {
            this.trialTimer = 0;
            this.screenState = 44444;
          }
          ShootGameMIDlet.midlet.trialStore.addTry();

          break;
        case 1:
          this.screenState = 22;

          break;
        case 3:
          this.screenState = 24;

          break;
        case 4:
          this.screenState = 5;

          break;
        case 5:
          this.screenState = 26;
        }

      }

      if (this.screenState == 1) {
        this.resultsPending = true;
      }
      // Fire on the leaderboard goes to the submit prompt on game over, otherwise it asks the next
      // paint to load the next round.
      if (this.screenState != 14)
        break;
      if (ShootGameMIDlet.shootGameCanvas.v_gameover) {
        this.screenState = 13;
        return;
      }

      this.roundAdvancePending = true;

      break;
    case -4:
    case 54:
      // Right raises the volume one step (up to 5) only while the Sound item is selected; the
      // player level is step*20.
      if ((this.screenState == 2) && (this.selectedIndex == 2) && (this.volumeLevel < 5)) {
        this.volumeLevel += 1;
        this.volumeControl = (VolumeControl)this.musicPlayer.getControl("VolumeControl");

        this.volumeControl.setLevel(this.volumeLevel * 20);
        System.out.println(new StringBuffer("volsound11==").append(this.volumeLevel).toString());
      }
      if (this.screenState != 29) break;
      if (this.inputMode == 4) {
        // In country focus, right moves to the next country and stops at 15; on a keyboard row it
        // moves the cursor right and wraps from 13 to 0.
        this.countryIndex = (this.countryIndex < 15 ? this.countryIndex + 1 : 15);
        System.out.println(new StringBuffer("countryIndex=").append(this.countryIndex).toString());
      }
      else {
        switch (this.inputMode) {
        case 0:
          if (this.optionCursor < 3)
            this.optionCursor += 1;
          else
            this.optionCursor = 0; break;
        case 3:
        case 2:
          if (this.keyboardCursor < 13)
            this.keyboardCursor += 1;
          else {
            this.keyboardCursor = 0;
          }
        }
      }

      break;
    case -3:
    case 52:
      // Left lowers the volume one step (down to 0) under the same condition as right.
      if ((this.screenState == 2) && (this.selectedIndex == 2) && (this.volumeLevel > 0)) {
        this.volumeLevel -= 1;
        this.volumeControl = (VolumeControl)this.musicPlayer.getControl("VolumeControl");

        this.volumeControl.setLevel(this.volumeLevel * 20);
        System.out.println(new StringBuffer("volsound==").append(this.volumeLevel).toString());
      }
      if (this.screenState != 29) break;
      if (this.inputMode == 4) {
        // In country focus, left stops at 0; on a keyboard row the cursor wraps from 0 to 13.
        this.countryIndex = (this.countryIndex > 0 ? this.countryIndex - 1 : 0);
      }
      else {
        switch (this.inputMode) {
        case 0:
          if (this.optionCursor > 0)
            this.optionCursor -= 1;
          else
            this.optionCursor = 3; break;
        case 3:
        case 2:
          if (this.keyboardCursor > 0)
            this.keyboardCursor -= 1;
          else {
            this.keyboardCursor = 13;
          }
        }
      }

      break;
    case -2:
    case 56:
      if (this.screenState == 30) {
        this.modeIndex = 1;
      }
      if (this.screenState == 27) {
        this.gameTypeIndex = 1;
      }
      // The page number may pass the last page here; drawPagedList clamps it on the next draw.
      if ((this.screenState == 22) || (this.screenState == 26)) {
        this.pageNumber += 1;
      }
      if (this.screenState == 2) {
        // Menu selection moves down and stops at the last item instead of wrapping.
        this.selectedIndex = (this.selectedIndex < this.mainMenuItems.length - 1 ? this.selectedIndex + 1 : this.mainMenuItems.length - 1);
      }

      if (this.screenState == 4) {
        this.selectedIndex = (this.selectedIndex < this.pauseMenuItems.length - 1 ? this.selectedIndex + 1 : this.pauseMenuItems.length - 1);
      }

      if (this.screenState == 100) {
        this.scrollOffset -= 15;
      }
      if (this.screenState != 29) break;
      // Down moves focus from the top row to the bottom row, then to the country selector, then to
      // OK; focus already on OK stays there.
      switch (this.inputMode) {
      case 3:
      case 2:
      case 4:
        if (this.inputMode < 5) this.inputMode += 1; break;
      }
      break;
    case -1:
    case 50:
      if (this.screenState == 30) {
        this.modeIndex = 0;
      }
      if (this.screenState == 27) {
        this.gameTypeIndex = 0;
      }
      if ((this.screenState == 2) || (this.screenState == 4) || (this.screenState == 40) || (this.screenState == 50))
      {
        // Up moves the selection toward the first item and stops at 0.
        this.selectedIndex = (this.selectedIndex > 0 ? this.selectedIndex - 1 : 0);
      }
      if ((this.screenState == 22) || (this.screenState == 26)) this.pageNumber -= 1;

      if (this.screenState == 100) {
        this.scrollOffset += 15;
      }
      if (this.screenState != 29) break;
      // Up moves the focus back the same way and stops on the top row.
      switch (this.inputMode) {
      case 5:
      case 4:
      case 3:
      case 2:
        if (this.inputMode > 2) this.inputMode -= 1; break;
      }
    }
  }

  /**
   * Key releases are ignored; all input is handled on press.
   */
  protected final void keyReleased(int keyCode)
  {
  }

  // Draws one page of seven lines; "{" and "}" mark that more text follows or precedes.
  private void drawPagedList(Graphics graphics, String[] lines, int x, int y, int linesPerPage, int anchor)
  {
    // Pages always hold 7 lines, so the page count is lines.length / 7 rounded up: the 25 help
    // lines give 4 pages and the 13 about lines give 2.
    int i = 0;
    int pageCount;
    if (lines.length % 7 == 0)
      pageCount = lines.length / 7;
    else {
      pageCount = lines.length / 7 + 1;
    }
    if (this.pageNumber < 1) {
      this.pageNumber = 1;
    }
    if (this.pageNumber > pageCount) {
      this.pageNumber = pageCount;
    }
    // Draws the 7 lines of the current page at 20-pixel spacing; setting line to 100 ends the loop
    // early on a last page with fewer than 7 lines.
    for (int line = this.pageNumber * 7 - 7; line < this.pageNumber * 7; line++) {
      if (lines[line] != null) {
        this.font.setPalette(1);
      }
      this.font.draw(graphics, lines[line], x, y + (line - this.pageNumber * 7 + 7) * 20, 20);
      if (line == lines.length - 1) {
        line = 100;
      }
    }

    // Only the first and last pages of a multi-page text get a marker; middle pages, such as help
    // page 2 of 4, get none.
    if ((this.pageNumber == 1) && (pageCount != 1))
    {
      TextDraw.draw(graphics, "{", 88, y + 120 + 28, 20, TextDraw.pageMarkStyle);
    }
    else if ((this.pageNumber == pageCount) && (pageCount != 1))
    {
      TextDraw.draw(graphics, "}", 88, y - 8, 20, TextDraw.pageMarkStyle);
    }
  }

  /**
   * Does nothing when the player could not be created; a MediaException from start is printed and
   * otherwise ignored.
   */
  private void startMusic()
  {
    try {
      if (this.musicPlayer == null) return;
      this.musicPlayer.start();
    } catch (MediaException e) {
      e.printStackTrace();
    }
  }

  private void stopMusic() {
    try {
      if (this.musicPlayer == null) return;
      this.musicPlayer.stop();
    } catch (MediaException e) {
      e.printStackTrace();
    }
  }

  /**
   * Gives other classes the menu background; returns null after unloadImages until loadImages runs
   * again.
   */
  static Image getMenuImage(GameCanvas canvas)
  {
    return canvas.menuImage;
  }
}
