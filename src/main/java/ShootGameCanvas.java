/*
 * Runs one shooting game screen as a frame-by-frame state machine driven entirely from paint,
 * which advances the state once per call. The flags roundActive, roundEnding and roundOver pick
 * the phase: an intro banner and wait, aiming with a drifting sight, scoring a shot, a swing and
 * zoom animation (game type 0 only), then a sliding score panel. At the end, status() hands the
 * display back to ShootGameMIDlet.gameCanvas. keyPressed and keyReleased only set flags and sight
 * speeds, which the next paint consumes. Images come from loadCommonImages plus loadRapidImages or
 * loadAirrifleImages, and releaseImages drops them before the screen is switched.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class ShootGameCanvas extends Canvas implements Palette {

	/**
	 * Overlay frames drawn on the landed ball in the zoom view when it stops within 7 pixels of
	 * the pin.
	 */
	private Image ballA;
	private Image ballB;

	private boolean paused;
	 private boolean restartRequested;
	 /**
	  * Blocks firing while true; set after a shot, and in game type 1 whenever the sight is off
	  * the current target.
	  */
	 private boolean shotPending;
	private boolean roundActive;
	 private boolean roundEnding;
	 private boolean shootRequested;
	private boolean roundOver;
	boolean v_gameover;
	private boolean screenChangePending;
	/**
	 * Game type 1 only: true while the sight overlaps the current target, so shotPending is
	 * cleared once per entry into the overlap rather than every frame.
	 */
	private boolean onTarget = false;
	/**
	 * While true, the idle branch of paint loops the club waggle animation driven by anim4.
	 */
	private boolean muzzleFlash = false;
	private int frameCounter;
	private int shotCount;
	/**
	 * Scroll distance of the game type 1 target row; it grows by 7 each active frame, so every
	 * target, flag and score label moves left 7 pixels per frame.
	 */
	private int xValue = 0;
	private int gStates = 0;
	private int targetIndex = 0;
	/**
	 * Per-target horizontal drift of the score labels, decremented by 7 each frame so labels keep
	 * pace with the scrolling targets.
	 */
	private int[] scoreXPos = new int[20];
	private int[] shotX = new int[20];
	private int[] shotY = new int[20];
	/**
	 * Game type 1 score per target as text; "0" marks a target with no positive score.
	 * drawScorePanel shows that as "-.-".
	 */
	private String[] scoreLetters = new String[] { "0", "0", "0", "0", "0",
			"0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
			"0", "0" };
	private int anim = -1;
	private int anim2 = -1;
	private int anim3;
	private int anim4 = -1;
	/**
	 * Vertical offset of the score rows inside the panel; always -20 in the shown code.
	 */
	private int penInit = -20;
	/**
	 * Vertical offset of the round banner from the bottom edge (208); it starts below the screen
	 * at 50 and slides up by 4 per frame.
	 */
	private int bannerOffset = 50;
	int v_round = 1;
	private Player player;
	private Image scoreBoard;
	private Image background;

	private Image ball;
	private Image zoomBorder;
	private Image dot;
	private Image qualifyPanel;
	private Image tokenBase;
	private Image sight_0;
	private Image target;
	/**
	 * Game type 0 shot scores as text, at most 10. Each value is ten times the displayed score, so
	 * "104" is shown as 10.4.
	 */
	private Vector roundScores = new Vector(10);
	private int clip = 0;
	private Random m_random = new Random();
	private Image[] digitImages = new Image[10];
	private Image[] clubImages = new Image[8];
	private Image[] ballImages = new Image[8];
	private Image pin;
	private Image zoomMap;
	private Image finalPanel;
	private Image top_bkg;
	private Image mid_bkg;
	private Image water_img;
	private Image back_bkg;
	private Image front_bkg;
	private Image bottom_bkg;
	private Image flag;
	private Image stand_img;
	private Image[] sceneryImages = new Image[4];
	/**
	 * Scroll phases of the two parallax layers in game type 1: top_move cycles 0..176 in steps of
	 * 7 and top_move2 cycles 0..528 in steps of 2.
	 */
	private int top_move;
	private int top_move2;
	private int m_count;
	private int endingFrame;
	int total_score;
	/**
	 * Sight offset from the screen anchor; it is changed by random drift and by the held direction
	 * key speed.
	 */
	private int rapid_x;
	private int rapid_y;
	private int rap_xspeed;
	private int rap_yspeed;
	private int rand_x;
	private int rand_y;
	private int dsx;
	private int dsy;
	private int speedX;
	private int speedY;
	Vector roundTotals = new Vector();
	/**
	 * Countdown used after a game type 0 shot: it drops 10 per frame, from 224 down to 14, before
	 * the swing animation starts.
	 */
	private int power_ar = 224;
	/**
	 * Vertical offset of the score panel; it slides from 56 up to -4 in steps of 5 before the
	 * 50-frame hold.
	 */
	private int start_gun = 56;
	private InputStream is;
	private VolumeControl vc;
	String playerName;
	String countryName;

	/**
	 * Loads the shot sound from a MIDI resource. ShootGameMIDlet.gameCanvas must already exist,
	 * because its volumeLevel is scaled by 20 into the VolumeControl's level. A missing resource
	 * leaves player null, which makes startMusic do nothing.
	 */
	public ShootGameCanvas() {

		setFullScreenMode(true);
		is = getClass().getResourceAsStream("/gun_shot.mid");
		try {
			if (is != null) {
				player = Manager.createPlayer(is, "audio/midi");
				player.prefetch();
				player.realize();

				vc = (VolumeControl) player.getControl("VolumeControl");
				vc.setLevel(ShootGameMIDlet.gameCanvas.volumeLevel * 20);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (MediaException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Draws one frame and advances the game state. The phases are tested in sequence within the
	 * same call, so one call can move from one phase into the next.
	 */
	public final void paint(Graphics g) {
		// Frame counter that wraps from 2000 back to 0; the sight drift direction is redrawn when
		// it is a multiple of 10.
		m_count = m_count < 2000 ? ++m_count : 0;
		g.setColor(0);
		g.fillRect(0, 208, 176, 238);
		// A restart swaps this screen for ShootGameMIDlet.gameCanvas and returns before drawing
		// anything else, so no game state is advanced on that frame.
		if (restartRequested) {
			releaseImages();
			ShootGameMIDlet.gameCanvas.loadImages();
			ShootGameMIDlet.currentScreen = 1;
			ShootGameMIDlet.gameCanvas.screenState = 4;
			ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.gameCanvas);
			restartRequested = false;
			return;
		}
		if (!paused) {
			if (ShootGameMIDlet.gameCanvas.gameTypeIndex == 0) {
				g.drawImage(background, 0, 0, 20);
				
			} else {
				g.drawImage(background, 0, 0, 20);
				g.drawImage(bottom_bkg, 0, 135, 20);
				g.drawImage(water_img, 22, 143, 20);
				g.drawImage(back_bkg, 0, 130, 20);
				g.drawImage(front_bkg, 0, 161, 20);
				g.drawImage(sceneryImages[2], 0, 122, 20);
				g.drawImage(stand_img, 0, 176, 20);
				
			}
			// Game type 1 scrolls a row of targets past the sight; game type 0 draws one fixed
			// target centred at (88,104), anchor 3 being HCENTER|VCENTER.
			if (roundActive && !roundEnding) {
				if (ShootGameMIDlet.gameCanvas.gameTypeIndex != 0) {
					if (top_move < 176)
						top_move += 7;
					else
						top_move = 0;
					if (top_move2 < 528)
						top_move2 += 2;
					else
						top_move2 = 0;
					xValue += 7;
					g.drawImage(bottom_bkg, 0 - top_move2, 135, 20);
					g.drawImage(mid_bkg, 176 - top_move2, 135, 20);
					g.drawImage(top_bkg, 352 - top_move2, 137, 20);
					// While top_move2 is between 352 and 528, a second copy of the bottom layer is
					// placed 528 pixels to the right, so the strip wraps with no gap.
					if (top_move2 > 352 && top_move2 < 528) {
						g.drawImage(bottom_bkg, 528 - top_move2, 135, 20);
						g.drawImage(water_img, 550 - top_move2, 143, 20);
						g.drawImage(sceneryImages[2], 529 - top_move2, 122, 20);
						g.drawImage(sceneryImages[3], 707 - top_move2, 127, 20);
					} else {
						g.drawImage(bottom_bkg, 0 - top_move2, 135, 20);
						g.drawImage(water_img, 22 - top_move2, 143, 20);
						g.drawImage(sceneryImages[2], 1 - top_move2, 122, 20);
						g.drawImage(sceneryImages[3], 241 - top_move2, 127, 20);
					}
					g.drawImage(sceneryImages[2], 298 - top_move2, 116, 20);
					g.drawImage(sceneryImages[2], 481 - top_move2, 118, 20);
					g.drawImage(sceneryImages[3], 386 - top_move2, 129, 20);
					g.drawImage(sceneryImages[3], 505 - top_move2, 125, 20);
					// Twenty targets in modeIndex 0, or in modeIndex 1 on round 7; ten otherwise.
					// keyPressed and drawScorePanel use the same rule.
					int count = (ShootGameMIDlet.gameCanvas.modeIndex == 0 || ShootGameMIDlet.gameCanvas.modeIndex == 1
							&& v_round == 7) ? 20 : 10;
					for (int i = 0; i < count; ++i) {
						g.drawImage(target, 176 + i * 115 - xValue, 60, 20);
						g.drawImage(flag, 176 + i * 115 - xValue + 50, 110,
								20);
						// targetIndex moves to the next target once the current one has passed x =
						// -17. For example, when xValue is 210, target 0 sits at -34, so
						// targetIndex becomes 1. The last target never advances it.
						if (176 + i * 115 - xValue < -17 && i < count - 1)
							targetIndex = i + 1;
					}
					g.drawImage(front_bkg, 0 - top_move, 161, 20);
					g.drawImage(front_bkg, 176 - top_move, 161, 20);
					g.drawImage(stand_img, 0, 176, 20);
					int xpos = 176 + targetIndex * 115 - xValue;
					int newxPos = 128 + rapid_x;
					int newyPos = 174 + rapid_y - 60;
					boolean overLaps = false;
					// The overlap test compares the target's left edge with a point 40 pixels
					// right of where the sight is drawn, allowing 111 pixels on each axis.
					if (Math.abs(xpos - newxPos) <= 111
							&& Math.abs(60 - newyPos) <= 111)
						overLaps = true;
					if (overLaps) {
						if (!onTarget) {
							shotPending = false;
							onTarget = true;
						}
					} else {
						onTarget = false;
						shotPending = true;
					}
					for (int i = 0; i < count; ++i) {
						if (shotX[i] != 0 && shotY[i] != 0)
							if (Integer.parseInt(scoreLetters[i]) > 10) {
								scoreXPos[i] -= 7;
								g.setColor(0xff0000);
								g.fillArc(shotX[i] - 4 + scoreXPos[i],
										shotY[i] - 4, 8, 8, 0, 360);
								TextDraw.draw(g, scoreLetters[i],
										shotX[i] + scoreXPos[i], shotY[i],
										0, TextDraw.PRIMARY_STYLE);
							} else {
								scoreXPos[i] -= 7;
								TextDraw.draw(g, "Miss", shotX[i]
										+ scoreXPos[i], shotY[i], 0,
										TextDraw.MISS_STYLE);
							}
					}
					// The round ends once the last target is 115 pixels off the left edge. With 10
					// targets that is 176 + 9*115 - xValue < -115, so xValue must exceed 1326.
					if (176 + (count - 1) * 115 - xValue < -115) {
						roundOver = true;
						roundActive = false;
						xValue = 0;
					}
				} else {
					g.drawImage(target, 88, 104, 3);
				}
				// In game type 0 a pending shot counts power_ar down for 21 frames and then moves
				// into the roundEnding animation.
				if (shotPending) {
					if (ShootGameMIDlet.gameCanvas.gameTypeIndex == 0) {
						if (roundActive)
							if (power_ar > 20)
								power_ar -= 10;
							else {
								roundActive = false;
								if (ShootGameMIDlet.gameCanvas.gameTypeIndex == 0)
									roundEnding = true;
							}
					}
					System.gc();
				}
			}
			if (roundActive) {
				if (ShootGameMIDlet.gameCanvas.gameTypeIndex == 0) {
					if (m_count % 10 == 0) {
						// Math.abs of nextInt() % 2 yields 0 or 1, which picks a drift direction
						// per axis for the next 10 frames.
						rand_x = Math.abs(m_random.nextInt() % 2);
						rand_y = Math.abs(m_random.nextInt() % 2);
					}
					switch (rand_y) {
					case 0:

						// Game type 0 drift keeps rapid_y within 10..40 and rapid_x within
						// -30..30, but a held key (±2 per frame) can push it further, up to the
						// ±40 limit on y.
						if (rapid_y > 10)
							rapid_y--;
						break;
					case 1:

						if (rapid_y < 40)
							rapid_y++;
						break;
					}

					switch (rand_x) {
					case 0:

						if (rapid_x > -30)
							rapid_x--;
						break;
					case 1:

						if (rapid_x < 30)
							rapid_x++;
						break;
					}
					if (rapid_x > -30 && rapid_x < 30)
						rapid_x += rap_xspeed;
					if (rapid_y + rap_yspeed > -40
							&& rapid_y + rap_yspeed < 40)
						rapid_y += rap_yspeed;
					// The sight is drawn centred (anchor 3) at (88+rapid_x, 102+rapid_y). The same
					// offsets later become dsx/dsy, the distance from the target centre.
					g.drawImage(sight_0, 88 + rapid_x, 102 + rapid_y, 3);
				} else {
					if (m_count % 10 == 0) {
						rand_x = Math.abs(m_random.nextInt() % 2);
						rand_y = Math.abs(m_random.nextInt() % 2);
					}

					switch (rand_y) {
					case 0:
						// Game type 1 drift is narrower (y -10..20, x -5..5), and its sight is
						// drawn with its top-left at (88+rapid_x, 114+rapid_y), the same point the
						// scoring uses.
						if (rapid_y > -10)
							rapid_y--;
						break;
					case 1:
						if (rapid_y < 20)
							rapid_y++;
						break;
					}

					switch (rand_x) {
					case 0:
						if (rapid_x > -5)
							rapid_x--;
						break;
					case 1:
						if (rapid_x < 5)
							rapid_x++;
						break;
					}
					if (rapid_x > -5 && rapid_x < 5)
						rapid_x += rap_xspeed;
					if (rapid_y + rap_yspeed > -40
							&& rapid_y + rap_yspeed < 40)
						rapid_y += rap_yspeed;
					g.drawImage(sight_0, 88 + rapid_x, 174 + rapid_y - 60, 20);
				}
			}

			// Idle phase between shots. With no game type 0 score yet, the banner slides up 24
			// frames from 50 to -46, then holds for 50 frames. Otherwise there is only the
			// 50-frame wait.
			if (!roundActive && !roundEnding && !roundOver) {
				muzzleFlash = true;
				clip = 0;
				g.drawImage(tokenBase, 88, 188, 20);
				g.drawImage(ball, 81, 168, 20);
				g.drawImage(clubImages[0], -10, -15, 20);
				if (roundScores.size() == 0) {
					if (bannerOffset >= -42) {
						bannerOffset -= 4;
						System.out.println("here");
						g.drawImage(scoreBoard, 0, 208 + bannerOffset - 2, 20);
						if (v_round == 7
								|| ShootGameMIDlet.gameCanvas.modeIndex == 0)
							textPainter
									.draw(g, "Final Round", 36,
											208 + bannerOffset + 25,
											20);
						else
							textPainter.draw(g,
									new StringBuffer().append("Round ")
											.append(v_round).toString(), 36,
									208 + bannerOffset + 25, 20);
					} else {
						if (frameCounter < 50) {
							++frameCounter;
						} else {
							frameCounter = 0;
							bannerOffset = 50;
							roundActive = true;
							// Starting a round puts the sight at x offset -29..29 and y offset
							// 10..49.
							rapid_x = m_random.nextInt() % 30;
							rapid_y = Math.abs(m_random.nextInt() % 40) + 10;
						}
						textPainter.setColor(textColor);
						g.drawImage(scoreBoard, 0, 208 + bannerOffset - 2, 20);
						if (v_round == 7
								|| ShootGameMIDlet.gameCanvas.modeIndex == 0)
							textPainter
									.draw(g, "Final Round", 36,
											208 + bannerOffset + 25,
											20);
						else
							textPainter
									.draw(g, new StringBuffer()
											.append("Round ").append(v_round)
											.toString(), 36,
											208 + bannerOffset + 25, 20);
					}
				} else {
					if (frameCounter >= 50) {
						frameCounter = 0;
						bannerOffset = 50;
						roundActive = true;
						rapid_x = m_random.nextInt() % 30;
						rapid_y = Math.abs(m_random.nextInt() % 40) + 10;
					} else
						++frameCounter;
				}
				// In game type 1 this block fires on the frame where frameCounter reaches 50,
				// before the reset branch above runs. The sight therefore starts at x -59..-1 and
				// y -20..-11, and the swing animation counters are cleared.
				if (frameCounter >= 50 && ShootGameMIDlet.gameCanvas.gameTypeIndex == 1) {
					
					frameCounter = 0;
					bannerOffset = 50;
					roundActive = true;
					rapid_x = m_random.nextInt() % 30 - 30;
					rapid_y = Math.abs(m_random.nextInt() % 10) - 20;
					anim2 = -1;
					anim = -1;
				}
			} else if (!shootRequested) {
				g.drawImage(tokenBase, 88, 188, 20);
				if (ShootGameMIDlet.gameCanvas.gameTypeIndex == 0) {
					g.drawImage(tokenBase, 88, 188, 20);
					if (gStates == 1)
						g.drawImage(ball, 81, 168, 20);
					if (muzzleFlash) {
						g.drawImage(ball, 81, 168, 20);
						++anim4;
						if (anim4 < 25)
							if (anim4 < 5)
								g.drawImage(clubImages[0], -10, -15, 20);
							else if (anim4 < 10)
								g.drawImage(clubImages[1], -10, -15, 20);
							else if (anim4 < 15)
								g.drawImage(clubImages[2], -10, -15, 20);
							else if (anim4 < 20)
								g.drawImage(clubImages[1], -10, -15, 20);
							else
								g.drawImage(clubImages[0], -10, -15, 20);
						else {
							anim4 = 0;
							g.drawImage(clubImages[0], -10, -15, 20);
						}
					}
				} else {
					g.drawImage(ball, 81, 168, 20);
					g.drawImage(clubImages[0], -10, -15, 20);
				}
			} else {
				// A shot was requested: play the sound, stop the waggle, and score it once. This
				// branch runs only on the frame after keyPressed set shootRequested.
				startMusic();
				gStates = 1;
				muzzleFlash = false;
				shootRequested = false;
				anim4 = -1;
				if (ShootGameMIDlet.gameCanvas.gameTypeIndex == 0) {
					// scale the cursor offset in fixed point to the zoomed target view
					if (Math.abs(rapid_x) < 8) {
						speedX = MathUtil.mulFixed(MathUtil.toFixed(rapid_x),
								MathUtil.divFixed(MathUtil.toFixed(13), MathUtil
										.toFixed(8)));
						this.dsx = MathUtil.fromFixed(speedX);
					} else {
						speedX = MathUtil.mulFixed(MathUtil.toFixed(rapid_x),
								MathUtil.divFixed(MathUtil.toFixed(18), MathUtil
										.toFixed(11)));
						this.dsx = MathUtil.fromFixed(speedX);
					}
					if (Math.abs(rapid_y) < 8) {
						speedY = MathUtil.mulFixed(MathUtil.toFixed(rapid_y),
								MathUtil.divFixed(MathUtil.toFixed(13), MathUtil
										.toFixed(8)));
						this.dsy = MathUtil.fromFixed(speedY);
					} else {
						speedY = MathUtil.mulFixed(MathUtil.toFixed(rapid_y),
								MathUtil.divFixed(MathUtil.toFixed(18), MathUtil
										.toFixed(11)));
						this.dsy = MathUtil.fromFixed(speedY);
					}
				} else {
					g.drawImage(clubImages[7], -10, -15, 20);
					g.drawImage(ballImages[1], 76, 16, 20);
				}

				if (ShootGameMIDlet.gameCanvas.gameTypeIndex == 0) {
					// Game type 0 score is 109 minus the fixed-point distance of (dsx, dsy) from
					// the pin. For example, dsx=3 and dsy=4 give distance 5, stored as "104" and
					// shown as 10.4. Only the first 10 shots are recorded.
					int temp2 = MathUtil.sqrtFixed(MathUtil.addFixed(MathUtil
							.mulFixed(speedX, speedX), MathUtil.mulFixed(speedY, speedY)));
					if (roundScores.size() < 10) {
						roundScores.addElement(new StringBuffer().append(109
								- MathUtil.fromFixed(temp2)).toString());
						total_score += 109 - MathUtil.fromFixed(temp2);
					}
				} else {
					System.out.println(new StringBuffer().append("n=").append(
							targetIndex).toString());
					// Game type 1 distance is measured from a point 55 pixels right of the
					// target's left edge at y=115 to the sight's top-left point.
					int temp1 = MathUtil.toFixed(176 + targetIndex * 115
							- xValue + 55);
					int temp1_s = MathUtil.toFixed(115);
					int newX = MathUtil.toFixed(88 + rapid_x);
					int newY = MathUtil.toFixed(174 + rapid_y - 60);
					int temp2 = MathUtil.sqrtFixed(MathUtil.addFixed(MathUtil
							.mulFixed(Math.abs(temp1 - newX), Math.abs(temp1
							- newX)), MathUtil.mulFixed(Math.abs(temp1_s
							- newY), Math.abs(temp1_s - newY))));
					shotX[targetIndex] = MathUtil.fromFixed(newX);
					shotY[targetIndex] = MathUtil.fromFixed(newY);
					if (targetIndex < 20) {
						// The distance is multiplied by 10/4. A distance of 4 scores 109 - 10 =
						// 99, shown as 9.9. Results of 0 or below leave the label at "0".
						int k2 = MathUtil.divFixed(MathUtil.toFixed(10),
								MathUtil.toFixed(4));
						if (!(109 - MathUtil.fromFixed(MathUtil.mulFixed(temp2,
								k2)) <= 0)) {
							scoreLetters[targetIndex] = ""
									+ (109 - MathUtil.fromFixed(MathUtil.mulFixed(
											temp2, k2)));
							total_score += 109 - MathUtil.fromFixed(MathUtil.mulFixed(temp2, k2));
						}
					}
					System.out.println(new StringBuffer().append(
							"score2:[").append(targetIndex).append("]=").append(
							scoreLetters[targetIndex]).toString());
					System.out.println(new StringBuffer().append(
							"totalScore=").append(total_score).toString());
				}
				g.setColor(0xff00);
				g.drawLine(175 + targetIndex * 115 - xValue, 172, 175 + targetIndex
						* 115 - xValue, 174);
			}

			// The roundEnding animation runs 100 frames. Frames 1-39 show club frames 0-7, then
			// the ball flight frames at two frames per image. Frames 40-99 show the zoom view.
			// Afterwards the counters are cleared and roundOver opens the score panel.
			if (roundEnding) {
				endingFrame++;
				if (endingFrame < 100) {
					if (endingFrame < 40) {
						anim++;
						if (anim < 8) {
							if (anim < 6)
								g.drawImage(ball, -25, 168, 20);
							g.drawImage(clubImages[anim], -10, -15, 20);
						} else {
							gStates = 0;
							anim2++;
							if (anim2 < 2)
								g.drawImage(ballImages[0], 76, 16, 20);
							else if (anim2 < 4)
								g.drawImage(ballImages[1], 76, 16, 20);
							else if (anim2 < 6)
								g.drawImage(ballImages[2], 76, 16, 20);
							else if (anim2 < 8)
								g.drawImage(ballImages[3], 76, 16, 20);
							else if (anim2 < 10)
								g.drawImage(ballImages[4], 76, 16, 20);
							else if (anim2 < 12)
								g.drawImage(ballImages[5], 76, 30, 20);
							else if (anim2 < 14)
								g.drawImage(ballImages[6], 76, 50, 20);
							else if (anim2 < 16)
								g.drawImage(ballImages[7], 76, 80, 20);
						}
					} else {
						// The clip limits the map to a 71x70 window whose centre (139,171) is the
						// pin. The map is shifted by -dsx,-dsy so the landing point lines up with
						// the pin.
						g.setClip(105, 134, 71, 70);
						g.drawImage(zoomMap, 139 - dsx, 171 - dsy, 3);
						g.setClip(0, 0, 176, 208);
						g.drawImage(pin, 139, 171, 3);

						clip++;

						// The ball flies in from the bottom-right corner, 10 pixels every 2
						// frames, and lands on the pin at clip 8. Within ±7 pixels of the pin on
						// both axes, the overlay frames show until clip 14 and then nothing is
						// drawn.
						if (clip < 2)
							g.drawImage(ballImages[0], 176, 208, 3);
						else if (clip < 4)
							g.drawImage(ballImages[0], 166, 198, 3);
						else if (clip < 6)
							g.drawImage(ballImages[0], 156, 188, 3);
						else if (clip < 8)
							g.drawImage(ballImages[0], 146, 178, 3);
						else if (dsx >= -7 && dsx <= 7 && dsy >= -7
								&& dsy <= 7) {
							if (clip < 14) {
								g.drawImage(ballImages[0], 139, 171, 3);
								g.drawImage(ballA, 139, 171, 3);
								g.drawImage(ballB, 139, 171, 3);
							}
						} else
							g.drawImage(ballImages[0], 139, 171, 3);
						// Anchor 40 is BOTTOM|RIGHT, so the border sits in the screen's
						// bottom-right corner.
						g.drawImage(zoomBorder, 176, 208, 40);
					}
				} else {
					anim2 = -1;
					anim = -1;
					endingFrame = 0;
					roundEnding = false;
					roundOver = true;
				}
			}
			drawScorePanel(g);
		} else {
			g.setColor(0);
			g.fillRect(0, 94, 176, 20);
			g.setColor(0xffffff);
			TextDraw.draw(g, "PAUSE", 88, 99, 20, TextDraw.PRIMARY_STYLE);
		}
	}

	/**
	 * Draws the score panel while roundOver is set. The panel slides up by 5 per frame, holds for
	 * 50 frames, then records the total, may switch screens through status(), and clears roundOver
	 * so the idle phase can start the next shot or round.
	 */
	private void drawScorePanel(Graphics g) {
		if (roundOver) {
			boolean no_pass = false;
			if (ShootGameMIDlet.gameCanvas.gameTypeIndex == 0) {
				// Anchor 33 is HCENTER|BOTTOM; the panel rises as start_gun shrinks.
				g.drawImage(qualifyPanel, 87, 208 + start_gun, 33);
			} else if (ShootGameMIDlet.gameCanvas.modeIndex == 0
					|| (ShootGameMIDlet.gameCanvas.modeIndex == 1 && v_round == 7)) {
				no_pass = true;
				penInit = -20;
				g.drawImage(finalPanel, 88, 208 + start_gun + 5, 33);
			} else {
				no_pass = false;
				penInit = -20;
				g.drawImage(qualifyPanel, 88, 208 + start_gun - 22, 33);
			}
			int l = 0;
			int count;
			if (ShootGameMIDlet.gameCanvas.gameTypeIndex == 0) {
				count = roundScores.size();
			} else if (ShootGameMIDlet.gameCanvas.modeIndex == 0
					|| (ShootGameMIDlet.gameCanvas.modeIndex == 1 && v_round == 7)) {
				count = 20;
			} else {
				count = 10;
			}

			// Scores are laid out six per row, 21 pixels apart. Game type 0 rows step down 11
			// pixels. Game type 1 rows are offset by (23-i)/6*12, so shots 0-5 sit 36 pixels
			// higher than shots 18-19.
			for (int i = 0; i < count; i++) {
				String scoreText;
				if (ShootGameMIDlet.gameCanvas.gameTypeIndex == 0) {
					scoreText = (String) roundScores.elementAt(i);
				} else {
					scoreText = scoreLetters[i];
				}
				if (ShootGameMIDlet.gameCanvas.gameTypeIndex == 0) {
					// Score text holds ten times the value, so the last digit goes after the dot.
					// "104" is drawn as 1,0,dot,4, and "99" as 9,dot,9.
					if (scoreText.length() > 2) {
						g.drawImage(
								digitImages[Integer.parseInt(scoreText
										.substring(0, 1))], 10
										+ i % 6 * 21 + 15,
								208 + start_gun + penInit + i / 6 * 11, 36);
						g.drawImage(
								digitImages[Integer.parseInt(scoreText
										.substring(1, 2))], 14
										+ i % 6 * 21 + 15,
								208 + start_gun + penInit + i / 6 * 11, 36);
						g.drawImage(dot, 18 + i % 6 * 21 + 15,
								208 + start_gun + penInit + i / 6 * 11, 36);
						g.drawImage(
								digitImages[Integer.parseInt(scoreText
										.substring(2))], 22
										+ i % 6 * 21 + 15,
								208 + start_gun + penInit + i / 6 * 11, 36);
					} else {
						g.drawImage(
								digitImages[Integer.parseInt(scoreText
										.substring(0, 1))], 11
										+ i % 6 * 21 + 15,
								208 + start_gun + penInit + i / 6 * 11, 36);
						g.drawImage(dot, 15 + i % 6 * 21 + 15,
								208 + start_gun + penInit + i / 6 * 11, 36);
						g.drawImage(
								digitImages[Integer.parseInt(scoreText
										.substring(1))], 19
										+ i % 6 * 21 + 15,
								208 + start_gun + penInit + i / 6 * 11, 36);
					}
					// The total gets the same one-decimal format: total_score 207 is shown as
					// "20.7".
					String temp = String.valueOf(total_score);
					temp = temp.substring(0, temp.length() - 1)
							+ "."
							+ temp.substring(temp.length() - 1);
					TextDraw.draw(g, temp, 118, 208
							+ start_gun + penInit + 6, 0, TextDraw.SCORE_STYLE);
				} else {
					if (scoreText.length() > 2) {
						g.drawImage(
								digitImages[Integer.parseInt(scoreText
										.substring(0, 1))], 10
										+ i % 6 * 21 + 15,
								208 + start_gun + penInit
										- (23 - i) / 6 * 12 + 13, 36);
						g.drawImage(
								digitImages[Integer.parseInt(scoreText
										.substring(1, 2))], 14
										+ i % 6 * 21 + 15,
								208 + start_gun + penInit
										- (23 - i) / 6 * 12 + 13, 36);
						g.drawImage(dot, 18 + i % 6 * 21 + 15,
								208 + start_gun + penInit
										- (23 - i) / 6 * 12 + 13, 36);
						g.drawImage(
								digitImages[Integer.parseInt(scoreText
										.substring(2))], 22
										+ i % 6 * 21 + 15,
								208 + start_gun + penInit
										- (23 - i) / 6 * 12 + 13, 36);
					} else if (scoreText.length() == 1) {
						TextDraw.draw(g, "-.-",
								11 + i % 6 * 21 + 13, 208
										+ start_gun - 5 + penInit
										- (23 - i) / 6 * 12 + 13, 0,
								TextDraw.SCORE_STYLE);
					} else {
						g.drawImage(
								digitImages[Integer.parseInt(scoreText
										.substring(0, 1))], 11
										+ i % 6 * 21 + 15,
								208 + start_gun + penInit
										- (23 - i) / 6 * 12 + 13, 36);
						g.drawImage(dot, 15 + i % 6 * 21 + 15,
								208 + start_gun + penInit
										- (23 - i) / 6 * 12 + 13, 36);
						g.drawImage(
								digitImages[Integer.parseInt(scoreText
										.substring(1))], 19
										+ i % 6 * 21 + 15,
								208 + start_gun + penInit
										- (23 - i) / 6 * 12 + 13, 36);
					}
					String score = String.valueOf(total_score);
					score = score.substring(0, score.length() - 1)
							+ "."
							+ score.substring(score.length() - 1);

					if (no_pass) {
						TextDraw.draw(g, score, 106, 208 + start_gun
								+ penInit + 6, 0, TextDraw.SCORE_STYLE);

					} else {
						TextDraw.draw(g, score, 128, 208 + start_gun
								- 37, 0, TextDraw.SCORE_STYLE);

					}
				}
			}
			if (start_gun > 0) {
				start_gun -= 5;
			} else {
				if (anim3 < 50)
					++anim3;
				else {
					shotPending = false;
					if (ShootGameMIDlet.gameCanvas.gameTypeIndex == 0) {
						// Game type 0 waits for 10 recorded scores before finishing a round. Game
						// type 1 finishes after one panel, since each of its rounds is one pass of
						// targets.
						if (roundScores.size() == 10) {
							if (ShootGameMIDlet.gameCanvas.modeIndex == 0) {
								ShootGameMIDlet.gameCanvas.resultsPending = true;
								String scoreInt = "" + total_score;
								roundTotals.addElement(scoreInt);
								// Clearing roundScores makes the next idle phase show the round
								// banner again.
								roundScores.removeAllElements();
								screenChangePending = true;
								status();
								v_gameover = true;
							}
							if (ShootGameMIDlet.gameCanvas.modeIndex == 1
									&& v_round <= 7) {
								ShootGameMIDlet.gameCanvas.resultsPending = true;
								String scoreInt = "" + total_score;
								roundTotals.addElement(scoreInt);
								roundScores.removeAllElements();
								screenChangePending = true;
								status();
								if (v_round == 7)
									v_gameover = true;
							}
						}
					} else {
						if (ShootGameMIDlet.gameCanvas.modeIndex == 0) {
							ShootGameMIDlet.gameCanvas.resultsPending = true;
							String scoreInt = "" + total_score;
							roundTotals.addElement(scoreInt);
							// modeIndex 0 resets the game type 1 labels here; the modeIndex 1
							// branch below leaves them untouched.
							scoreLetters = new String[20];
							for (int i = 0; i < scoreLetters.length; i++) {
								scoreLetters[i] = "0";
							}
							screenChangePending = true;
							status();
							v_gameover = true;
						}
						if (ShootGameMIDlet.gameCanvas.modeIndex == 1
								&& v_round <= 7) {
							ShootGameMIDlet.gameCanvas.resultsPending = true;
							String scoreInt = "" + total_score;
							roundTotals.addElement(scoreInt);
							screenChangePending = true;
							status();
							if (v_round == 7)
								v_gameover = true;
						}
					}
					// Restores the panel's start position and hold counter so the next panel
					// slides in again.
					start_gun = 56;
					anim3 = 0;
					roundOver = false;
				}
			}
		}
	}

	// Releases this screen's resources and switches back to the game canvas
	// once a round result is pending.
	private void status() {
		// screenState 14 is set here, while paint's restart path sets 4.
		if (screenChangePending) {
			releaseImages();
			ShootGameMIDlet.gameCanvas.loadImages();
			ShootGameMIDlet.currentScreen = 1;
			ShootGameMIDlet.gameCanvas.screenState = 14;
			ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.gameCanvas);
			screenChangePending = false;
		}
	}

	/**
	 * Loads the images that both game types use. It must run before paint, because most draws use
	 * these fields directly.
	 */
	public final void loadCommonImages() {
		ballA = ImageLoader.loadImage("/ball_a.png");
		ballB = ImageLoader.loadImage("/ball_b.png");
		qualifyPanel = ImageLoader.loadImage("/L2/sbg_L2_qualify.png");
		ball = ImageLoader.loadImage("/ball.png");
		tokenBase = ImageLoader.loadImage("/base.png");
		dot = ImageLoader.loadImage("/panel/dot.png");
		zoomBorder = ImageLoader.loadImage("/zoom/border.png");
		// Digit images 0-9 are indexed by the digit value parsed from each score string.
		for (int i = 0; i < digitImages.length; ++i) {
			digitImages[i] = ImageLoader.loadImage("/panel/" + i + ".png");
		}

		for (int i = 0; i < ballImages.length; ++i) {
			ballImages[i] = ImageLoader.loadImage("/ball/ball" + i + ".png");
		}

		for (int i = 0; i < clubImages.length; ++i) {
			clubImages[i] = ImageLoader
					.loadImage("/stick/brassie" + i + ".png");
		}
	}

	/**
	 * Loads the scrolling-target images that only the game type 1 drawing code uses: the sky,
	 * three parallax layers and four scenery pieces.
	 */
	public final void loadRapidImages() {
		System.out.println("rapid");
		target = ImageLoader.loadImage("/L2/target.png");
		sight_0 = ImageLoader.loadImage("/L2/cursor.png");
		scoreBoard = ImageLoader.loadImage("/L2/roundbg_rapid.png");
		finalPanel = ImageLoader.loadImage("/L2/sbg_L2_Final.png");
		background = ImageLoader.loadImage("/L2/sky.png");
		top_bkg = ImageLoader.loadImage("/L2/bg0a.png");
		mid_bkg = ImageLoader.loadImage("/L2/bg0b.png");
		bottom_bkg = ImageLoader.loadImage("/L2/bg0c.png");
		stand_img = ImageLoader.loadImage("/L2/stand.png");
		water_img = ImageLoader.loadImage("/L2/water.png");
		front_bkg = ImageLoader.loadImage("/L2/bg_front.png");
		back_bkg = ImageLoader.loadImage("/L2/bgback.png");
		for (int i = 0; i < 4; i++) {
			sceneryImages[i] = ImageLoader.loadImage("/L2/tr" + i + ".png");
		}
		flag = ImageLoader.loadImage("/L2/flag.png");

	}

	/**
	 * Loads the fixed target, sight, round banner and the zoom map and pin used in the game type 0
	 * landing view.
	 */
	public final void loadAirrifleImages() {
		System.out.println("airrifle");
		target = ImageLoader.loadImage("/map.png");
		background = ImageLoader.loadImage("/bg.png");
		sight_0 = ImageLoader.loadImage("/cursor.png");
		scoreBoard = ImageLoader.loadImage("/roundbg.png");
		pin = ImageLoader.loadImage("/zoom/spot.png");
		zoomMap = ImageLoader.loadImage("/zoom/map.png");
	}

	/**
	 * Drops most image references, the player and the sound stream, then requests garbage
	 * collection. After this startMusic does nothing until a new canvas builds another player.
	 */
	private void releaseImages() {
		for (int i = 0; i < 4; i++) {
			sceneryImages[i] = null;
		}
		zoomMap = null;
		flag = null;
		top_bkg = null;
		mid_bkg = null;
		bottom_bkg = null;
		back_bkg = null;
		front_bkg = null;
		water_img = null;
		stand_img = null;
		tokenBase = null;
		ball = null;
		background = null;
		target = null;
		sight_0 = null;
		for (int i = 0; i < digitImages.length; ++i) {
			digitImages[i] = null;
		}

		for (int i = 0; i < ballImages.length; ++i) {
			ballImages[i] = null;
		}

		for (int i = 0; i < clubImages.length; ++i) {
			clubImages[i] = null;
		}

		dot = null;
		qualifyPanel = null;
		zoomBorder = null;
		player = null;
		scoreBoard = null;
		if (pin != null)
			pin = null;
		if (finalPanel != null)
			finalPanel = null;
		try {
			if (is != null) {
				is.close();
				is = null;
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		System.gc();
	}

	/**
	 * Key handling only sets flags and speeds; paint applies them on its next call. Canvas codes
	 * 35, 42 and 53 are '#', '*' and '5'.
	 */
	protected final void keyPressed(int keyCode) {
		switch (keyCode) {
		case -7:
		case 35:
			paused = !paused;
			break;
		case -6:
		case 42:
			if (!paused) {
				restartRequested = true;
			}
			break;
		case -5:
		case 53:
			// Firing needs an active round, no pending shot and no pause. In game type 1 it is
			// further capped at 20 or 10 shots per round, using the same rule as paint.
			if (roundActive && !shotPending && !paused) {
				if (ShootGameMIDlet.gameCanvas.gameTypeIndex == 1) {
					System.out.println("-----------------------------playing-------------------------------");
					int count = (ShootGameMIDlet.gameCanvas.modeIndex == 0 || ShootGameMIDlet.gameCanvas.modeIndex == 1
							&& v_round == 7) ? 20 : 10;

					if (shotCount < count) {
						shotPending = true;
						shootRequested = true;
						shotCount++;

						System.out.println(new StringBuffer().append(
								"count=").append(shotCount).toString());
						return;
					}
					return;
				}
				shotPending = true;
				shootRequested = true;
			}
			break;
		// Keys '6', '4', '8' and '2' set a ±2 pixel-per-frame sight speed if the sight is inside
		// its limit. paint then moves the sight only while it stays within those limits.
		case -4:
		case 54:
			if (roundActive) {
				if (rapid_x < 30)
					rap_xspeed = 2;
			}
			break;
		case -3:
		case 52:
			if (roundActive) {
				if (rapid_x > -30)
					rap_xspeed = -2;
			}
			break;
		case -2:
		case 56:
			if (roundActive) {
				if (rapid_y < 40)
					rap_yspeed = 2;
			}
			break;
		case -1:
		case 50:
			if (roundActive) {
				if (rapid_y > -40)
					rap_yspeed = -2;
			}
			break;
		}
	}

	/**
	 * Releasing a direction key zeroes that axis speed, so the sight moves only while a key is
	 * held.
	 */
	protected final void keyReleased(int keyCode) {
		switch (keyCode) {
		case -4:
		case 54:
			rap_xspeed = 0;
			break;
		case -3:
		case 52:
			rap_xspeed = 0;
			break;
		case -2:
		case 56:
			rap_yspeed = 0;
			break;
		case -1:
		case 50:
			rap_yspeed = 0;
			break;
		}
	}

	/**
	 * Clears the game type 1 per-target state for a new round, creating new arrays with every
	 * label reset to "0".
	 */
	public final void resetRoundState() {
		onTarget = false;
		shotCount = 0;
		xValue = 0;
		targetIndex = 0;
		shotX = new int[20];
		shotY = new int[20];
		scoreXPos = new int[20];
		scoreLetters = new String[20];
		for (int i = 0; i < scoreLetters.length; i++) {
			scoreLetters[i] = "0";
		}
	}

	/**
	 * Resets everything for a new game, including round number, total score, panel and banner
	 * positions, and all phase flags. It also empties roundTotals and the game canvas's
	 * rankEntries.
	 */
	public final void resetGame() {
		onTarget = false;
		shotCount = 0;
		xValue = 0;
		targetIndex = 0;
		shotX = new int[20];
		shotY = new int[20];
		scoreXPos = new int[20];
		scoreLetters = new String[20];
		for (int i = 0; i < scoreLetters.length; i++) {
			scoreLetters[i] = "0";
		}
		start_gun = 56;
		v_round = 1;
		m_count = 0;
		paused = false;
		restartRequested = false;
		shotPending = false;
		roundActive = false;
		roundEnding = false;
		shootRequested = false;
		roundOver = false;
		frameCounter = 0;
		roundScores = new Vector(10);
		v_gameover = false;
		endingFrame = 0;
		anim3 = 0;
		bannerOffset = 50;
		total_score = 0;
		rapid_x = 0;
		rapid_y = 0;
		rap_xspeed = 0;
		rap_yspeed = 0;
		rand_x = 0;
		rand_y = 0;
		dsx = 0;
		dsy = 0;
		speedX = 0;
		speedY = 0;
		if (roundTotals.size() != 0)
			roundTotals.removeAllElements();
		if (ShootGameMIDlet.gameCanvas.rankEntries.size() != 0) {
			ShootGameMIDlet.gameCanvas.rankEntries.removeAllElements();
		}
	}

	/**
	 * Plays the shot sound; playback errors are only printed.
	 */
	private void startMusic() {
		if (player != null) {
			try {
				player.start();
			} catch (MediaException ex) {
				ex.printStackTrace();
			}
		}
	}
}
