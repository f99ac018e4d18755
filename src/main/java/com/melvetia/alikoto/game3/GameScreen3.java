/*
 * Runs one screen of a pen-spinning duel in which the player's turn and a computer opponent's turn
 * alternate under the static playerTurn flag. The inner Throw class is the 3D pen. updateScene
 * calls its update each frame, which steps a chain of boolean phases (drop, lift, spinning bounce,
 * release and tilt, then a timed reset) through updateThrow for the player or updateReturn for the
 * opponent, adding points to the static scores. Gesture callbacks drive the player's side: pan
 * tracks the drag, fling picks the direction and targetAngle and calls beginReturn, and panStop
 * ends a drag. drawScene paints the 2D layers and HUD around drawThrower and drawPen. While
 * mainPlayActive is false, updates, touches and drawing go to the BattleScreen in oppController
 * instead, and markDisposed releases the screen's assets when it is left.
 */
package com.melvetia.alikoto.game3;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.loader.ObjLoader;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.HitTest;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.screen.BaseScreen;
import com.melvetia.alikoto.screen.GameScreen;
import com.melvetia.alikoto.screen.HandSelectScreen;

import java.util.Random;

/**
 * The game screen
 */
public class GameScreen3 extends BaseScreen implements GestureListener {	

	/**
	 * Both tracks are static Music objects that the constructor loads anew each time the screen is
	 * built and markDisposed disposes. spinSound loops while the pen is bouncing and is stopped
	 * through stopSpin; coolSound is the background loop started in the constructor when sound is
	 * on.
	 */
	public static Music spinSound, coolSound;

	/**
	 * Static round flags, so they outlive any one GameScreen3. The constructor resets playerWon,
	 * playerLost, leavingScreen and touching and sets playerTurn from preferences. mainPlayActive
	 * starts true and is cleared when a round ends on a scoring throw, which hands updates,
	 * touches and drawing to oppController. soundOn gates every playSound call.
	 */
	public static boolean mainPlayActive, playerWon, playerLost, leavingScreen, soundOn, touching, throwReady,
			swingReversed, playerTurn;
	/**
	 * Per-round flags: resetRound clears canAim, dragging, resetPending, meterVisible, meterDone,
	 * inputLocked, introDone and introEnded. canAim together with pen.movingBack decides whether
	 * the pen is updated each frame. bonusReady and bonusActive mark the player's opening hand
	 * drag; introActive marks the opponent's arm animation before its throw.
	 */
	public boolean canAim, dragging, resetPending, meterVisible, meterDone, inputLocked, bonusReady, bonusActive,
			introActive, introDone, introEnded;
	
	private float minSpeed, oppTilt;
	private boolean powerPhase, powerFull, slideDone,
			waitingDrop, dropQueued, spinStopped, meterStarted, grabbed;
	float dragBaseX, dragBaseY;

	boolean dragHit;
	private boolean cameraMoving, cameraDown, cameraUp, blinking,
			hitOpp, hasLegs, showResult, resultPlayed, wonRound, hasBonus,
			handOut, handMoving, leftSide, rightSide, indicatorDown;
	/**
	 * powerCount counts completed sweeps in updateAim. blockX, blockY and blockY2 are integer
	 * positions of the two result sprites, reset to 150, 300 and 300 and grown toward 500, 500 and
	 * 850 while a reset is pending. bannerY starts at 805 and slides down to 500 once the match is
	 * won or lost.
	 */
	private int powerCount, blockY, blockX, blockY2, bannerY;

	/**
	 * Millisecond start stamps from TimeUtils.millis. Zero means the timer has not started, so
	 * each timer stamps on the first frame it sees zero and measures elapsed seconds from then;
	 * resetRound sets all four back to zero.
	 */
	long endTimerStart, blinkStart, returnStart, fallStart;

	/**
	 * Loaded from preferences with defaults -199 and 199 and passed to drawScene's two healthFill
	 * draws; nothing in this screen changes them after loading.
	 */
	public static float playerHealth, oppHealth;
	/**
	 * The player's awards also go to the "score" preference. sceneOffset is the x given to the
	 * 960-wide background draw, and every writer keeps it between -480 and 0. It is an int, so
	 * compound updates truncate toward zero: -100 minus 200 * 0.0167 gives -103.34, stored as
	 * -103.
	 */
	public static int playerScore, oppScore, sceneOffset;
	/**
	 * speedFactor scales penX motion in updateAim: 1000 from the constructor, 2000 once the first
	 * sweep reaches penX 0. swingVelocity is the negated accelerometer X read each frame of the
	 * player's turn. swingAngle is added to the pen's transform in drawPen and also sets targetX;
	 * pulseScale is the pulsing value applied to the target bubble.
	 */
	public float speedFactor, penX, swingAngle, swingVelocity, introSpeed, pulseScale;

	/**
	 * targetMin and targetMax are passed as the bubble's draw position and come from
	 * pickTargetPosition; they become -100 once a throw settles. targetX is the x given to the
	 * spin frames and the point the falling copies restart from, derived from swingAngle. groundY
	 * is derived in drawPen from the pen's projected position. meterValue and meterTarget drive
	 * the power meter.
	 */
	private float ballX, throwTime, targetX, dragX, dragY, penTargetX,
			penTargetY, dropX, meterValue, meterTarget, targetMin, targetMax,
			indicatorY, indicatorMax, endTimer, blinkTimer,
			returnTime, fallTime, handX, handY, itemLeft1,
			itemLeft2, itemLeft3, itemLeft4, itemRight1, itemRight2, itemRight3,
			itemRight4, groundY, lastBlockX, lastBlockY, meterX;

	Color batchColor;
	
	Game game;
	GameListener listener;
	Random random;
	/**
	 * One static vector reused by updateScene to unproject each touch position, so no vector is
	 * allocated per touched frame.
	 */
	public static Vector3 touchPoint;
	Vector3 touchVec, penBody;
	/**
	 * Scratch vector for applyCamera, kept as a final field so the per-frame camera update does
	 * not allocate.
	 */
	final Vector3 penPosTmp = new Vector3();
	/**
	 * The 480 by 800 ortho matrix, reset at the start of each drawScene and used by drawThrower.
	 * Inside Throw the name transform means the instance's own inherited ModelInstance matrix
	 * instead, because an inherited member hides the enclosing class's field.
	 */
	private final Matrix4 transform = new Matrix4();
	
	Rectangle menuToggleBounds, closeBounds, menuButtonBounds, soundButtonBounds;
	Preferences prefs;
	/**
	 * Receives update, render and touch calls whenever mainPlayActive is false, and is reset at
	 * the end of a scoring round just before mainPlayActive is cleared.
	 */
	BattleScreen oppController;

	private SpriteBatch batch;
	OrthographicCamera camera2D;
	private PerspectiveCamera camera3D;
	GestureDetector inputListener;
	private boolean musicOn;

	public Sound dropSound, hitSound, toppleSound, slideSound, stretchSound, dragFallSound,
			applauseSound, starSound, hahaSound, fallSound, whistleSound, ohSound, impactSound;
	
	private Texture itemsTex1, itemsTex4, itemsTex2, itemsTex8, itemsTex5, itemsTex9,
			itemsTex10, stoneTex, logosTex, dadabaTex, obroniTex, soldierTex,
			spinnersTex, penTexture;

	private TextureRegion background, oppBody, oppTorso, oppArm, oppArmAlt,
			handSprite, sliderSprite2, sliderSprite3, meterBack, meterFill, meterTick,
			handPortrait;
	TextureRegion oppPortrait, oppPortraitFrame, oppSpecial, sliderSprite, resultBanner,
			bannerLose, bannerWin, penFrame1, penFrame2, penFrame3, penFrame4, penFrame5,
			penFrame6, penFrame7, penFrame8, penFrame9, stoneLeft, stoneMid, stoneRight,
			bannerStrip, panelBottom, handIcon, cursorIcon, moneyIcon, healthBarLeft,
			healthBarRight, healthFill, infoPanel, catchSprite, catchSprite2, throwSprite,
			rowSprite, rowSprite2, smallSprite, curSprite1, curSprite2, bubbleSprite,
			tagSprite, hitSprite, logoSprite;
	TextureRegion curSprite;
	/**
	 * oppName and playerName are truncated in the constructor after the textures are chosen, so
	 * the loss counter key built from oppName at match end uses the shortened name. prize holds
	 * the formatted text such as "1,000".
	 */
	String oppName, handName, playerName, prize;

	private Animation swingAnim;

	private final BitmapFont fontWhite, fontGold, fontSmall;
	public Model penModel;
	private ModelBatch modelBatch;
	float screenW, screenH;

	/**
	 * Replaced with a fresh Throw by createPen on every resetRound, so no throw state carries over
	 * between rounds.
	 */
	public Throw pen;

	/**
	 * The pen as a 3D model instance that also carries its own throw state. Its boolean phases are
	 * advanced by update, while drawPen reads rolling, released, tiltDone, phase and progress to
	 * add per-frame rotation before rendering.
	 */
	class Throw extends ModelInstance {
		public boolean lifting, bounced, tiltDone, rolling, farReached, nearReached, released;
		public float heightY, targetAngle, aiStopPhase;
		public boolean settled, atTop, atBottom, movingBack, facingRight, liftDone, willTopple, passedTarget;
		float spinAngle;
		public int spreadRight, spreadLeft, spreadBase, spreadTop, spinSteps, stepCount;
		float timeAcc;
		public float phase, progress, spinRate, tiltSpeed, maxPhase, dropSpeed;
		public boolean dropping;
		public Vector3 pos;
		public float boundsMin, boundsMax;
		Quaternion rotation;

		/**
		 * resetState runs before pos exists but does not touch pos. boundsMin and boundsMax are
		 * the width and height of the model's bounding box; drawPen uses boundsMax to offset the
		 * projected position when it derives groundY.
		 */
		public Throw(Model model, float x, float y, float z) {
			super(model, x, y, z);
			resetState();
			pos = new Vector3();
			boundsMin = model.calculateBoundingBox(new BoundingBox()).getWidth();
			boundsMax = model.calculateBoundingBox(new BoundingBox()).getHeight();
			rotation = new Quaternion();
		}

		/**
		 * The player's throw flow: the pen drops and lands for 2 points, lifts, then spins in a
		 * bounce. It either spins out on its own, ending in wonRound, or is released by fling
		 * through beginReturn, tilts toward targetAngle and settles, earning 5 more on 185 or 220,
		 * after which resetPending runs the end-of-round timers. pos is refreshed first because
		 * drawPen's project call writes screen coordinates into it.
		 */
		private void updateThrow(float delta) {
			transform.getTranslation(pos);

			// heightY rises at dropSpeed to 650, then falls back to 50. From resetState's 120 at
			// 1200 per second that is about 0.44 s up and 0.5 s down; if the caller pre-sets
			// heightY to 50 with atTop true, the next update lands at once.
			if (dropping) {
				if (!atTop) {
					if (heightY < 650) {
						heightY += dropSpeed * delta;
					} else {
						atTop = true;
						atBottom = false;
					}
				} else if (!atBottom) {
					if (heightY > 50) {
						heightY -= dropSpeed * delta;
					} else {
						// Landing: rolling starts the spin and lifting starts the lift, while
						// movingBack keeps updateScene updating and drawing the pen even after
						// canAim clears. dropSpeed becomes 4.5 and is not read again until
						// resetState restores 1200.
						rolling = true;
						lifting = true;
						atTop = false;
						atBottom = true;
						movingBack = true;
						dropping = false;
						dropSpeed = 4.5f;
						playSound(impactSound);
						// A coin flip picks which rotation branch ends the bounce if the player
						// never flings.
						if (random.nextInt(2) == 0) {
							willTopple = true;
						}
						// The 2 landing points go both to the static score and to the cumulative
						// "score" preference, flushed at once.
						playerScore += 2;
						prefs.putInteger("score", prefs.getInteger("score", 0) + 2).flush();
					}
				}
			} else if (lifting) {
				if (!atTop) {
					// Lift: the pen is raised at 15 per second until pos.b reaches 8, then lowered
					// at the same rate until pos.b is -3.5, where the bounce begins.
					if (pos.b < 8) {
						transform.translate(0, 15f * delta, 0);
					} else
					 {
						atTop = true;
					}
				} else if (pos.b > -3.5) {
					transform.translate(0, -15f * delta, 0);
				} else {

					// End of lift hands over to the bounce: the 2D zoom starts, dragging enables
					// the pan and fling handlers, waitingDrop makes the next pan re-anchor the
					// drag, and the meter is shown from zero. The spin loop starts only with sound
					// on, and spinStopped is cleared so stopSpin will stop it later.
					lifting = false;
					bounced = true;
					cameraMoving = true;
					cameraDown = true;
					dragging = true;
					waitingDrop = true;
					meterVisible = true;
					meterValue = 0;
					if (soundOn) {
						spinSound.setVolume(0.5f);
						spinSound.setLooping(true);
						spinSound.play();
						spinStopped = false;
					}
				}
			}

			// Bounce: pos.c swings between -3.5 and -15 at 3 per second while rolling advances
			// phase, which drawPen turns into degrees of spin per frame.
			if (bounced) {
				updateCameraZoom();

				if (!nearReached) {
					if (pos.c < -3.5f) {
						transform.translate(0, 0, 3 * delta);
					} else {
						nearReached = true;
						farReached = false;
					}
				} else if (!farReached) {
					if (pos.c > -15f) {
						transform.translate(0, 0, -3 * delta);
					} else {
						farReached = true;
						nearReached = false;
					}
				}

				// Spin-out: phase rises at 1.4 per second to the 17.6 peak, flips, then falls, so
				// from the peak it takes (17.6 - 3) / 1.4, about 10.4 s, to get here. Pinning
				// phase to 1 each frame keeps this branch active while the pen sinks to pos.b -5
				// and tips.
				if (phase < 3) {
					phase = 1f;
					stopSpin();
					if (pos.b > -5) {
						transform.translate(0, -6 * delta, 0);
					}
					// Each branch tips the pen by 2 * delta degrees per frame until its angle
					// limit, then applies one 50-degree step, ends the bounce and sets wonRound,
					// which hands the turn to the opponent 2 s later.
					if (willTopple) {
						if (transform.getRotation(rotation).getAngleAround(Vector3.d) < 80) {
							transform.rotate(1, 0, 0, 2 * delta);
						} else {
							transform.rotate(1, 0, 0, 50);
							bounced = false;
							rolling = false;
							dragging = false;
							playSound(fallSound);
							wonRound = true;

						}
					} else if (transform.getRotation(rotation).getAngleAround(Vector3.d) > 8) {
						transform.rotate(1, 0, 0, 2 * delta);
					} else {
						transform.rotate(1, 0, 0, -50);
						bounced = false;
						rolling = false;
						dragging = false;
						playSound(fallSound);
						wonRound = true;
					}
				}
			} else if (released) {
				if (!tiltDone) {
					if (fallStart == 0) {
						fallStart = TimeUtils.millis();
					}
					fallTime = (TimeUtils.millis() - fallStart) / 1000f;
					if (fallTime >= 3) {
						tiltDone = true;
						progress = 0;
						if (targetAngle == 185 || targetAngle == 220) {
							playSound(hitSound);
						}
					}

					// Facing right, swingAngle is raised toward 2.5 and the scene scrolls toward
					// -480 at 200 per second. progress is the extra rotation drawPen applies while
					// tilting, grown here at tiltSpeed.
					if (facingRight) {
						if (swingAngle < 2.5f) {
							swingAngle += 10 * delta;
						}
						if (sceneOffset > -480) {
							sceneOffset -= 200 * delta;
						}
						if (sceneOffset < -480) {
							sceneOffset = -480;
						}

						// For 85 the angle must first pass the target and then come back to it:
						// passedTarget records the first crossing and the tilt ends on the return.
						if (targetAngle == 85) {
							progress += tiltSpeed * delta;

							if (!passedTarget
									&& transform.getRotation(rotation).getAngleAround(Vector3.f) >= targetAngle) {
								passedTarget = true;
							} else if (passedTarget
									&& transform.getRotation(rotation).getAngleAround(Vector3.f) <= targetAngle) {
								tiltDone = true;
								progress = 0;
								passedTarget = false;
							}
						} else {
							if (transform.getRotation(rotation).getAngleAround(Vector3.f) < targetAngle) {
								progress += tiltSpeed * delta;
							}
							if (transform.getRotation(rotation).getAngleAround(Vector3.f) >= targetAngle) {
								tiltDone = true;
								progress = 0;
								if (targetAngle == 185 || targetAngle == 220) {
									playSound(hitSound);
								}
							}
						}

					} else {
						// Facing left, progress shrinks instead. For 220 the tilt ends when the
						// angle passes 140 and comes back, for 85 when it passes and returns to
						// 85, and for other values as soon as the angle exceeds targetAngle.
						if (swingAngle > -2.5f) {
							swingAngle -= 10 * delta;
						}
						if (sceneOffset < 0) {
							sceneOffset += 200 * delta;
						}
						if (sceneOffset > 0) {
							sceneOffset = 0;
						}
						progress -= tiltSpeed * delta;
						if (targetAngle == 220) {
							if (!passedTarget
									&& transform.getRotation(rotation).getAngleAround(Vector3.f) >= 140) {
								passedTarget = true;
							} else if (passedTarget
									&& transform.getRotation(rotation).getAngleAround(Vector3.f) <= 140) {
								tiltDone = true;
								progress = 0;
								playSound(hitSound);
								passedTarget = false;
							}
						} else if (targetAngle == 85) {
							if (!passedTarget
									&& transform.getRotation(rotation).getAngleAround(Vector3.f) >= targetAngle) {
								passedTarget = true;
							} else if (passedTarget
									&& transform.getRotation(rotation).getAngleAround(Vector3.f) <= targetAngle) {
								tiltDone = true;
								progress = 0;
								passedTarget = false;
							}
						} else if (transform.getRotation(rotation).getAngleAround(Vector3.f) > targetAngle) {
							tiltDone = true;
							progress = 0;
						}
					}

					// Only the scoring angles lift the pen: it rises at 7 per second until pos.b
					// reaches -0.6 (or -0.1 for 220), then sinks at 3.5 per second toward -6.
					if (targetAngle == 185 || targetAngle == 220) {
						if (!liftDone) {
							if ((targetAngle != 220 && pos.b < -0.6f)
									|| (targetAngle == 220 && pos.b < -0.1f)) {
								transform.translate(0, 7 * delta, 0);
							} else {
								liftDone = true;
							}
						} else {
							if (pos.b > -6f) {
								transform.translate(0, -3.5f * delta, 0);
							}
						}
					}

				} else {
					// Settle: phase climbs by 0.08 per update, not scaled by delta, so from
					// beginReturn's 1 it takes 75 updates to reach 7; the pen then sinks to pos.b
					// -6 and is snapped to a final rotation chosen by targetAngle and facing.
					if (phase < 7) {
						phase += 0.08;
					} else {
						if (pos.b > -6) {
							transform.translate(0, -3 * delta, 0);
						} else {
							if (facingRight) {
								if (targetAngle == 185 || targetAngle == 220) {
									transform.setToRotation(0, 0, 1, 185);
								} else if (targetAngle == 85) {
									transform.setToRotation(0, 0, 1, -targetAngle);
								} else {
									transform.setToRotation(0, 0, 1, targetAngle);
								}
							} else {
								if (targetAngle == 80) {
									transform.setToRotation(0, 0, 1, -targetAngle);
								} else if (targetAngle == 220) {
									transform.setToRotation(0, 0, 1, 185);
								} else {
									transform.setToRotation(0, 0, 1, targetAngle);
								}
							}

							transform.rotate(1, 0, 0, 15);
							transform.setTranslation(0, -6, pos.c);

							// Ending the throw: resetPending starts the outer timed reset on the
							// next frame. Only 185 and 220 show the result sprites and add 5
							// points; other angles play ohSound.
							phase = 0;
							tiltDone = false;
							released = false;
							resetPending = true;
							targetMin = -100;
							targetMax = -100;
							playSound(toppleSound);
							if (targetAngle == 185 || targetAngle == 220) {
								showResult = true;
								playSound(applauseSound, 0.2f);
								playerScore += 5;
								prefs.putInteger("score", prefs.getInteger("score", 0) + 5)
										.flush();
							} else {
								playSound(ohSound, 0.8f);
							}
						}
					}
				}
			} else if (resetPending) {
				// Result sprites slide up: blockY reaches 500 from 300 at 500 per second in 0.4 s.
				// A non-scoring throw then starts the opponent's turn straight away; a scoring
				// throw plays the star sound once, hides the result at 2 s, and at 2.5 s resets
				// oppController and clears mainPlayActive so the battle takes over.
				if (blockX < 500) {
					blockX += 150.0f * delta;
				}
				if (blockY2 < 850) {
					blockY2 += 150.0f * delta;
				}

				if (blockY < 500) {
					blockY += 500.0f * delta;
				} else {
					blockY = 500;

					// resetRound swaps in a new pen, so from the next frame updateScene updates
					// that one; the resetState call here still resets this instance.
					if (targetAngle != 185 && targetAngle != 220) {
						playerTurn = false;
						resetRound();
						resetState();
						resetCamera();
						throwReady = false;
						introActive = true;
						sceneOffset = -480;
					} else {
						if (!resultPlayed) {
							playSound(starSound);
							resultPlayed = true;
						}

						if (endTimerStart == 0) {
							endTimerStart = TimeUtils.millis();
						}
						endTimer = (TimeUtils.millis() - endTimerStart) / 1000f;
						if (endTimer >= 2 && endTimer < 2.5f) {
							showResult = false;
						} else if (endTimer >= 2.5f) {
							oppController.reset();
							resetRound();
							resetState();
							resetCamera();
							throwReady = false;
							introActive = true;
							mainPlayActive = false;
							sceneOffset = -480;
						}
					}
				}
			} else if (wonRound) {
				// wonRound waits 2 s on its own timer, then starts the opponent's turn with the
				// intro.
				if (returnStart == 0) {
					returnStart = TimeUtils.millis();
				}
				returnTime = (TimeUtils.millis() - returnStart) / 1000f;
				if (returnTime >= 2) {
					playerTurn = false;
					resetRound();
					resetState();
					resetCamera();
					throwReady = false;
					introActive = true;
					sceneOffset = -480;
				}
			}

			// phase grows by spinRate per second and the sign flips once phase reaches maxPhase;
			// nothing flips it back, so after the peak phase keeps falling until another branch
			// resets it.
			if (rolling) {
				if (phase >= maxPhase) {
					spinRate = -spinRate;
				}
				phase += spinRate * delta;
			}

			if (lifting || bounced) {
				if (spreadRight < 600) {
					spreadRight += 250.0f * delta;
				}
				if (spreadLeft > -200) {
					spreadLeft -= 250.0f * delta;
				}
				if (spreadTop < 900) {
					spreadTop += 250.0f * delta;
				}
				spinSteps += 10.0f;
				spinAngle += -4;

				if (lastBlockX < 500) {
					lastBlockX += 150.0f * delta;
				}
				if (lastBlockY < 850) {
					lastBlockY += 180.0f * delta;
				}
			}
		}

		/**
		 * Called from fling once the player's drag has hit; setThrowHeight runs first because the
		 * choice below reads targetAngle. For scoring angles it picks the two result sprites from
		 * phase and spin direction: with spinRate positive, phase 12 gives throwSprite and
		 * rowSprite and phase 14 gives catchSprite; after the peak, phase 14 gives sliderSprite
		 * and slows tiltSpeed to 7.
		 */
		private void beginReturn() {
			released = true;
			canAim = false;
			rolling = false;
			bounced = false;

			if (targetAngle == 185 || targetAngle == 220) {
				if (spinRate > 0) {
					if (phase >= 11 && phase <= 15) {
						if (phase < 13) {
							curSprite1 = throwSprite;
						} else {
							curSprite1 = catchSprite;
						}
						curSprite2 = rowSprite;
					} else if (phase > 15 && phase <= 16) {
						curSprite1 = sliderSprite;
						curSprite2 = rowSprite2;
					} else if (phase > 16) {
						curSprite1 = catchSprite2;
						curSprite2 = smallSprite;
					}
				} else {
					if (phase >= 16 && phase <= 17) {
						curSprite1 = catchSprite;
						curSprite2 = rowSprite;
					} else if (phase >= 12 && phase <= 16) {
						curSprite1 = sliderSprite;
						curSprite2 = rowSprite2;
						tiltSpeed = 7.0f;
					} else if (phase < 12) {
						curSprite1 = catchSprite2;
						curSprite2 = smallSprite;
						tiltSpeed = 5.0f;
					}
				}
			}

			// The sprite choice reads phase, so phase is reset to 1 only afterwards; the pen then
			// restarts from a fixed pose with only pos.c kept from its current position.
			phase = 1;
			transform.getTranslation(pos);
			transform.setToRotation(-1, 0, 0, 15f);
			transform.setTranslation(0, -4.5f, pos.c);

			stopSpin();
		}

		/**
		 * The opponent's flow mirrors updateThrow without player input: it lands for 2, bounces
		 * while the hand reaches for the pen, releases toward an angle of 185, and its settle
		 * always adds 5 more. Its points go only to oppScore, not to preferences.
		 */
		private void updateReturn(float delta) {
			transform.getTranslation(pos);

			// Only the descent runs here: the intro end sets heightY to 50 with atTop true, so the
			// first update after it lands at once.
			if (dropping) {
				if (!atBottom) {
					if (heightY > 50) {
						heightY -= dropSpeed * delta;
					} else {
						rolling = true;
						lifting = true;
						atTop = false;
						atBottom = true;
						movingBack = true;
						dropping = false;
						dropSpeed = 4.5f;
						playSound(impactSound);
						// The side comes from pickTargetPosition: targetMin 240 (cases 2 and 3)
						// faces right with the scene at 0, targetMin 90 faces left with the scene
						// at -480.
						if (targetMin > 100) {
							facingRight = true;
							sceneOffset = 0;
						} else {
							sceneOffset = -480;
						}
						oppScore += 2;
					}
				}
			} else if (lifting) {
				if (!atTop) {
					if (pos.b < 8) {
						transform.translate(0, 15f * delta, 0);
					} else {
						atTop = true;
					}
				} else if (pos.b > -3.5f) {
					transform.translate(0, -15f * delta, 0);
				} else {

					lifting = false;
					bounced = true;
					cameraMoving = true;
					cameraDown = true;
					dragging = true;
					throwReady = true;
					if (soundOn) {
						spinSound.setVolume(0.5f);
						spinSound.setLooping(true);
						spinSound.play();
						spinStopped = false;
					}
					// throwReady starts the opponent's swing in updateScene; pickThrowStyle sets
					// the phase at which the hand reaches for the pen and may set hasBonus.
					aiStopPhase = pickThrowStyle();
				}
			}

			if (bounced) {
				updateCameraZoom();
				// The hand first moves to (350, 100) at 350 per second; the exact equality test
				// works because both coordinates are clamped to those constants, and the whistle
				// plays once when both arrive.
				if (handMoving) {
					if (handX < 350) {
						handX += 350 * delta;
					} else {
						handX = 350;
					}

					if (handY > 100) {
						handY -= 350 * delta;
					} else {
						handY = 100;
					}

					if (handX == 350 && handY == 100) {
						playSound(whistleSound, 0.1f);
						handMoving = false;
					}
				}
				if (!nearReached) {
					if (pos.c < -3.5f) {
						transform.translate(0, 0, 3 * delta);
					} else {
						nearReached = true;
						farReached = false;
					}
				} else if (!farReached) {
					if (pos.c > -15f) {
						transform.translate(0, 0, -3 * delta);
					} else {
						farReached = true;
						nearReached = false;
					}
				}

				// && binds tighter than ||. Without hasBonus the hand goes out once phase is below
				// aiStopPhase, for example 12 is reached (17.6 - 12) / 1.4 = 4 s after the peak,
				// or at once if phase is already lower; with hasBonus it goes out once phase
				// exceeds the stop value.
				if (!hasBonus && phase < aiStopPhase || hasBonus && phase > aiStopPhase) {

					handMoving = false;
					throwReady = false;

					// The hand heads for a point 100 to the side of targetX and 80 above groundY;
					// targetX is frozen by now because updateScene moves it only while throwReady,
					// which was just cleared.
					if (!handOut) {
						if (facingRight) {
							if (handX > targetX - 100) {
								handX -= 350 * delta;
							} else {
								handX = targetX - 100;
							}
						} else {
							if (handX < targetX + 100) {
								handX += 350 * delta;
							} else {
								handX = targetX + 100;
							}
						}

						if (handY < groundY + 80) {
							handY += 350 * delta;
						} else {
							handY = groundY + 80;
						}
					}

					// On arrival the release repeats beginReturn's steps without its sprite
					// choice, which pickThrowStyle already made.
					if (facingRight) {
						if (handX == targetX - 100 && handY == groundY + 80) {
							stopSpin();
							resetCamera();
							handOut = true;
							playSound(slideSound);
							released = true;
							canAim = false;
							rolling = false;
							bounced = false;
							phase = 1;
							transform.getTranslation(pos);
							transform.setToRotation(-1, 0, 0, 15f);
							transform.setTranslation(0, -4.5f, pos.c);
						}
					} else {
						if (handX == targetX + 100 && handY == groundY + 80) {
							stopSpin();
							resetCamera();
							handOut = true;
							playSound(slideSound);
							released = true;
							canAim = false;
							rolling = false;
							bounced = false;
							phase = 1;
							transform.getTranslation(pos);
							transform.setToRotation(-1, 0, 0, 15f);
							transform.setTranslation(0, -4.5f, pos.c);
						}
					}
				}
			} else if (released) {
				// The opponent's tilt ends after 2.5 s at most. Facing right it stops at an angle
				// of 185 or more; facing left only an angle strictly between 180 and 185 ends it,
				// otherwise the timer does.
				if (!tiltDone) {
					if (fallStart == 0) {
						fallStart = TimeUtils.millis();
					}
					fallTime = (TimeUtils.millis() - fallStart) / 1000f;
					if (fallTime >= 2.5f) {
						tiltDone = true;
						progress = 0;
						playSound(hitSound);
					}

					if (facingRight) {
						if (swingAngle < 1.5f) {
							swingAngle += 10 * delta;
						}
						if (sceneOffset > -480) {
							sceneOffset -= 200 * delta;
						}
						if (sceneOffset < -480) {
							sceneOffset = -480;
						}
						if (transform.getRotation(rotation).getAngleAround(Vector3.f) < 185) {
							progress += tiltSpeed * delta;
						}
						if (transform.getRotation(rotation).getAngleAround(Vector3.f) >= 185) {
							tiltDone = true;
							progress = 0;
							playSound(hitSound);
						}

					} else {
						if (swingAngle > -1.5f) {
							swingAngle -= 10 * delta;
						}
						if (sceneOffset < 0) {
							sceneOffset += 200 * delta;
						}
						if (sceneOffset > 0) {
							sceneOffset = 0;
						}
						progress -= tiltSpeed * delta;
						if (transform.getRotation(rotation).getAngleAround(Vector3.f) > 180
								&& transform.getRotation(rotation).getAngleAround(Vector3.f) < 185) {
							tiltDone = true;
							progress = 0;
							playSound(hitSound);
						}
					}

					// The pen rises at 7 per second until pos.b reaches -0.5, then sinks at 3.5
					// per second toward -8.
					if (!liftDone) {
						if (pos.b < -0.5f) {
							transform.translate(0, 7 * delta, 0);
						} else {
							liftDone = true;
						}
					} else {
						if (pos.b > -8f) {
							transform.translate(0, -3.5f * delta, 0);
						}
					}
				} else {
					// The same 75-update settle as the player's flow, then a fixed final pose at
					// 185 degrees, 5 points for the opponent and the result sprites.
					if (phase < 7) {
						phase += 0.08;
					} else {
						if (pos.b > -8) {
							transform.translate(0, -3 * delta, 0);
						} else {

							transform.setToRotation(0, 0, 1, 185);

							transform.rotate(1, 0, 0, 15);
							transform.setTranslation(0, -8, pos.c);

							phase = 0;
							tiltDone = false;
							released = false;
							resetPending = true;
							targetMin = -100;
							targetMax = -100;
							showResult = true;
							oppScore += 5;
							playSound(toppleSound);
							playSound(applauseSound, 0.2f);

						}
					}

				}
			} else if (resetPending) {
				// After the same slide and 2.5 s timer as the player's scoring throw, control
				// passes to the battle with bonusReady and bonusActive set; playerTurn is left
				// unchanged here.
				if (blockX < 500) {
					blockX += 150.0f * delta;
				}
				if (blockY2 < 850) {
					blockY2 += 150.0f * delta;
				}

				if (blockY < 500) {
					blockY += 500.0f * delta;
				} else {
					blockY = 500;
					if (!resultPlayed) {
						playSound(starSound);
						resultPlayed = true;
					}

					if (endTimerStart == 0) {
						endTimerStart = TimeUtils.millis();
					}
					endTimer = (TimeUtils.millis() - endTimerStart) / 1000f;
					if (endTimer >= 2 && endTimer < 2.5f) {
						showResult = false;
					} else if (endTimer >= 2.5f) {
						oppController.reset();
						mainPlayActive = false;
						resetRound();
						resetState();
						resetCamera();
						throwReady = false;
						bonusReady = true;
						bonusActive = true;
					}
				}
			}

			if (rolling) {
				if (phase >= maxPhase) {
					spinRate = -spinRate;
				}
				phase += spinRate * delta;
			}

			if (lifting || bounced) {
				if (spreadRight < 600) {
					spreadRight += 250.0f * delta;
				}
				if (spreadLeft > -200) {
					spreadLeft -= 250.0f * delta;
				}
				if (spreadTop < 900) {
					spreadTop += 250.0f * delta;
				}
				spinSteps += 10.0f;
				spinAngle += -4;

				if (lastBlockX < 500) {
					lastBlockX += 150.0f * delta;
				}
				if (lastBlockY < 850) {
					lastBlockY += 180.0f * delta;
				}
			}

			// After release the hand withdraws at 380 per second, to x 340 when facing right or 10
			// when facing left.
			if (handOut) {
				if (facingRight) {
					if (handX < 340) {
						handX += 380 * delta;
					} else {
						handX = 340;
					}
				} else {
					if (handX > 10) {
						handX -= 380 * delta;
					} else {
						handX = 10;
					}
				}
			}
		}

		/**
		 * playerTurn selects the player's flow (updateThrow, which adds to playerScore) or the AI's
		 * flow (updateReturn, which adds to oppScore).
		 */
		public void update(float delta) {
			// updateScene calls update only while canAim or movingBack, with delta already capped
			// at 1/30 s.
			timeAcc += delta;

			if (playerTurn) {
				updateThrow(delta);
			} else {
				updateReturn(delta);
			}
		}

		/**
		 * Restores the drop and spin parameters: phase 11, spinRate 1.4 and maxPhase 17.6 set the
		 * spin timeline and dropSpeed 1200 the drop. It leaves the transform, pos and targetAngle
		 * alone, and callers wanting an instant landing set heightY and atTop after calling it.
		 */
		public void resetState() {
			timeAcc = 0;
			heightY = 120.0f;
			spreadRight = 280;
			spreadLeft = 280;
			spreadBase = 300;
			spreadTop = 230;
			spinSteps = 0;
			spinAngle = 90.0f;
			dropping = true;
			lifting = false;
			atTop = false;
			atBottom = false;
			bounced = false;
			rolling = false;
			farReached = false;
			nearReached = false;
			liftDone = false;
			settled = false;
			released = false;
			tiltDone = false;
			movingBack = false;
			dropSpeed = 1200.0f;
			spinRate = 1.4f;
			tiltSpeed = 9.0f;
			phase = 11.0f;
			progress = 0;
			maxPhase = 17.6f;
			stepCount = 0;
			aiStopPhase = 0;
			facingRight = false;
			willTopple = false;
			passedTarget = false;
		}

	}

	/**
	 * Reads preferences, then creates the cameras, input, sounds, textures, regions, pen model and
	 * fonts, and calls resetRound last because it needs penModel and the sprites already loaded.
	 */
	public GameScreen3(final Game game) {
		this.game = game;

		listener = game.callbacks;
		random = new Random();
		playerWon = false;
		playerLost = false;
		leavingScreen = false;
		bannerY = 805;

		// Hit boxes in the 480 by 800 view for the menu toggle and the three menu buttons, tested
		// against touchPoint in updateScene.
		menuToggleBounds = new Rectangle(200, 755, 70, 45);
		closeBounds = new Rectangle(398, 506, 62, 61);
		menuButtonBounds = new Rectangle(398, 437, 62, 60);
		soundButtonBounds = new Rectangle(398, 367, 62, 60);

		touching = false;

		// User game settings
		prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");

		// A one-shot flag: it is cleared and flushed before use, so only this construction starts
		// on the player's turn with the opening hand drag and no opponent intro.
		if (prefs.getBoolean("isPlayerStartLevelTwo", false)) {
			prefs.putBoolean("isPlayerStartLevelTwo", false).flush();
			playerTurn = true;
			bonusReady = true;
			bonusActive = true;
			introActive = false;
		} else {
			playerTurn = false;
			bonusReady = false;
			bonusActive = false;
			introActive = true;
			sceneOffset = -480;
		}

		// Restores scores and health from the saved match; the defaults apply when nothing is
		// saved.
		playerScore = prefs.getInteger("currentPlayerScore", 0);
		oppScore = prefs.getInteger("currentOppScore", 0);
		playerHealth = prefs.getFloat("currentPlayerHealth", -199.0f);
		oppHealth = prefs.getFloat("currentOppHealth", 199.0f);

		mainPlayActive = true;
		oppController = new BattleScreen();
		speedFactor = 1000;
		batch = new SpriteBatch();

		// Fixed 480 by 800 view; translating by half its size puts the origin at the bottom-left
		// corner. resetCamera builds the same camera again.
		camera2D = new OrthographicCamera(480, 800);
		camera2D.translate(480.0f / 2, 800.0f / 2);
		camera2D.update();
		// 67-degree perspective at the real screen size; applyCamera positions it on the pen
		// before each 3D draw.
		camera3D = new PerspectiveCamera(67, Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());

		// Routes pan, fling and panStop to this screen; show registers it again when the screen
		// returns.
		inputListener = new GestureDetector(this);
		Gdx.input.setInputProcessor(inputListener);

		//Audio
		musicOn = prefs.getBoolean("playMusic", true);
		soundOn = prefs.getBoolean("playSound", true);

		dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		hitSound = Gdx.audio.newSound(Gdx.files.internal("data/h33.ogg"));
		toppleSound = Gdx.audio.newSound(Gdx.files.internal("data/topple.ogg"));
		slideSound = Gdx.audio.newSound(Gdx.files.internal("data/slide.ogg"));
		stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
		dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
		applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
		starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
		hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));
		spinSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
		coolSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/cool.ogg", Files.FileType.Internal));
		fallSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		whistleSound = Gdx.audio.newSound(Gdx.files.internal("data/whistle.ogg"));
		ohSound = Gdx.audio.newSound(Gdx.files.internal("data/oh.ogg"));
		impactSound = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));

		spinSound.setVolume(0.5f);
		coolSound.setVolume(0.1f);

		// The background loop starts only with sound on; the sound button in updateScene later
		// pauses or restarts it.
		if (soundOn) {
			coolSound.setLooping(true);
			coolSound.play();
		}

		touchPoint = new Vector3();

		itemsTex1 = new Texture(Gdx.files.internal("data/items1.png"));
		itemsTex1.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		itemsTex4 = new Texture(Gdx.files.internal("data/items4.png"));
		itemsTex4.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		itemsTex2 = new Texture(Gdx.files.internal("data/items2.png"));
		itemsTex2.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		itemsTex8 = new Texture(Gdx.files.internal("data/items8.png"));
		itemsTex8.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		itemsTex5 = new Texture(Gdx.files.internal("data/items5.png"));
		itemsTex5.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		itemsTex9 = new Texture(Gdx.files.internal("data/items9.png"));
		itemsTex9.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		itemsTex10 = new Texture(Gdx.files.internal("data/items10.png"));
		itemsTex10.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		stoneTex = new Texture(Gdx.files.internal("data/stone_holders.png"));
		stoneTex.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		logosTex = new Texture(Gdx.files.internal("data/levels_logos.png"));
		logosTex.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		dadabaTex = new Texture(Gdx.files.internal("data/dadaba_items.png"));
		dadabaTex.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		obroniTex = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
		obroniTex.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		soldierTex = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
		soldierTex.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		spinnersTex = new Texture(Gdx.files.internal("data/spinners2.png"));
		spinnersTex.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		background = new TextureRegion(itemsTex8, 0, 0, 960, 800);

		oppPortrait = new TextureRegion(logosTex, 465, 0, 160, 153);
		// The saved opponent name picks the portrait frame and the body, torso and arm regions.
		// hasLegs, set by three of the branches, changes the intro motion, brackets each oppArm
		// draw with oppArm.a(true, false) calls and enables oppSpecial. Two branches also load a
		// different hahaSound.
		oppName = prefs.getString("oppName", "Kofi");

		if (oppName.equals("Jack")) {
			oppPortraitFrame = new TextureRegion(logosTex, 934, 82, 85, 96);
			oppBody = new TextureRegion(soldierTex, 18, 864, 306, 159);
			oppTorso = new TextureRegion(spinnersTex, 637, 47, 333, 363);
			oppArm = new TextureRegion(soldierTex, 36, 314, 157, 306);
			oppArmAlt = new TextureRegion(soldierTex, 720, 12, 293, 264);

		} else if (oppName.equals("Ama")) {
			oppPortraitFrame = new TextureRegion(logosTex, 935, 179, 77, 95);
			oppBody = new TextureRegion(dadabaTex, 10, 5, 277, 262);
			oppTorso = new TextureRegion(spinnersTex, 292, 122, 282, 275);
			oppArm = new TextureRegion(dadabaTex, 0, 286, 288, 267);
			oppArmAlt = new TextureRegion(dadabaTex, 300, 592, 257, 248);
			hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
		} else if (oppName.equals("Prof. Allotey")) {
			oppPortraitFrame = new TextureRegion(logosTex, 936, 273, 84, 92);
			oppBody = new TextureRegion(itemsTex2, 365, 685, 302, 344);
			oppTorso = new TextureRegion(spinnersTex, 0, 64, 223, 317);
			oppArm = new TextureRegion(itemsTex2, 758, 382, 224, 293);
			oppArmAlt = new TextureRegion(itemsTex2, 729, 45, 224, 244);
			hasLegs = true;

		} else if (oppName.equals("Kobby")) {
			oppPortraitFrame = new TextureRegion(logosTex, 936, 367, 85, 74);
			oppBody = new TextureRegion(obroniTex, 320, 72, 352, 145);
			oppTorso = new TextureRegion(spinnersTex, 0, 460, 285, 329);
			oppArm = new TextureRegion(obroniTex, 40, 283, 192, 283);
			oppArmAlt = new TextureRegion(obroniTex, 40, 283, 192, 283);

		} else if (oppName.equals("Uncle Ebo")) {
			oppPortraitFrame = new TextureRegion(logosTex, 936, 441, 84,
					85);
			oppBody = new TextureRegion(itemsTex2, 365, 685, 302, 344);
			oppTorso = new TextureRegion(spinnersTex, 0, 64, 223, 317);
			oppArm = new TextureRegion(itemsTex2, 758, 382, 224, 293);
			oppArmAlt = new TextureRegion(itemsTex2, 729, 45, 224, 244);
			hasLegs = true;
		} else if (oppName.equals("Kareem")) {
			oppPortraitFrame = new TextureRegion(logosTex, 936, 527, 82,
					85);
			oppBody = new TextureRegion(itemsTex5, 318, 12, 213, 262);
			oppTorso = new TextureRegion(spinnersTex, 639, 443, 351, 307);
			oppArm = new TextureRegion(itemsTex5, 540, 0, 250, 262);
			oppArmAlt = new TextureRegion(itemsTex5, 318, 12, 213, 262);

		} else if (oppName.equals("Abena")) {
			oppPortraitFrame = new TextureRegion(logosTex, 936, 611, 84,
					84);
			oppBody = new TextureRegion(dadabaTex, 10, 5, 277, 262);
			oppTorso = new TextureRegion(spinnersTex, 292, 122, 282, 275);
			oppArm = new TextureRegion(dadabaTex, 0, 286, 288, 267);
			oppArmAlt = new TextureRegion(dadabaTex, 300, 592, 257, 248);
			hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
		} else if (oppName.equals("Kofi")) {
			oppPortraitFrame = new TextureRegion(logosTex, 936, 694, 88,
					99);
			oppBody = new TextureRegion(itemsTex2, 365, 685, 302, 344);
			oppTorso = new TextureRegion(spinnersTex, 0, 64, 223, 317);
			oppArm = new TextureRegion(itemsTex2, 758, 382, 224, 293);
			oppArmAlt = new TextureRegion(itemsTex2, 729, 45, 224, 244);
			hasLegs = true;
		} else if (oppName.equals("Shaka Zulu")) {
			oppPortraitFrame = new TextureRegion(logosTex, 939, 877, 77,
					91);
			oppBody = new TextureRegion(itemsTex5, 318, 12, 213, 262);
			oppTorso = new TextureRegion(spinnersTex, 639, 443, 351, 307);
			oppArm = new TextureRegion(itemsTex5, 540, 0, 250, 262);
			oppArmAlt = new TextureRegion(itemsTex5, 318, 12, 213, 262);
		}

		if (hasLegs) {
			oppSpecial = new TextureRegion(spinnersTex, 4, 838, 246, 183);
		}

		sliderSprite = new TextureRegion(itemsTex9, 2, 749, 263, 132);
		handSprite = new TextureRegion(itemsTex10, 5, 440, 169, 182);
		sliderSprite2 = new TextureRegion(itemsTex4, 559, 255, 76, 60);
		sliderSprite3 = new TextureRegion(itemsTex5, 509, 761, 175, 96);
		resultBanner = new TextureRegion(itemsTex9, 0, 0, 480, 99);
		bannerLose = new TextureRegion(logosTex, 706, 527, 202, 30);
		bannerWin = new TextureRegion(logosTex, 750, 574, 156,
				31);
		penFrame1 = new TextureRegion(itemsTex10, 330, 0, 104, 112);
		penFrame2 = new TextureRegion(itemsTex10, 441, 0, 107, 114);
		penFrame3 = new TextureRegion(itemsTex10, 559, 0, 116, 116);
		penFrame4 = new TextureRegion(itemsTex10, 684, 0, 121, 118);
		penFrame5 = new TextureRegion(itemsTex10, 816, 0, 129, 120);
		penFrame6 = new TextureRegion(itemsTex10, 8, 115, 135, 122);
		penFrame7 = new TextureRegion(itemsTex10, 160, 118, 136, 125);
		penFrame8 = new TextureRegion(itemsTex10, 307, 120, 134, 126);
		penFrame9 = new TextureRegion(itemsTex10, 461, 119, 133, 125);

		stoneLeft = new TextureRegion(stoneTex, 792, 323, 228, 218);
		stoneMid = new TextureRegion(stoneTex, 0, 628, 158, 256);
		stoneRight = new TextureRegion(stoneTex, 169, 652, 197, 244);

		bannerStrip = new TextureRegion(itemsTex1, 0, 983, 233, 41);

		meterBack = new TextureRegion(itemsTex10, 12, 658, 14, 348);
		meterFill = new TextureRegion(itemsTex10, 57, 665, 11, 342);
		meterTick = new TextureRegion(itemsTex10, 85, 922, 36, 4);
		panelBottom = new TextureRegion(itemsTex10, 190, 485, 480, 106);
		handIcon = new TextureRegion(itemsTex10, 729, 749, 102, 208);
		cursorIcon = new TextureRegion(itemsTex10, 684, 989, 30, 33);
		moneyIcon = new TextureRegion(itemsTex10, 915, 202, 102, 71);
		healthBarLeft = new TextureRegion(itemsTex10, 86, 826, 228, 18);
		healthBarRight = new TextureRegion(itemsTex10, 92, 854, 228, 18);
		healthFill = new TextureRegion(itemsTex10, 93, 886, 199, 9);

		infoPanel = new TextureRegion(itemsTex10, 714, 438, 310, 150);
		catchSprite = new TextureRegion(itemsTex4, 5, 4, 200, 111);
		catchSprite2 = new TextureRegion(itemsTex4, 404, 11, 189, 70);
		throwSprite = new TextureRegion(itemsTex4, 610, 9, 187, 76);
		sliderSprite = new TextureRegion(itemsTex4, 811, 1, 214, 79);
		rowSprite = new TextureRegion(itemsTex4, 370, 477, 197, 36);
		rowSprite2 = new TextureRegion(itemsTex4, 824, 461, 177, 54);
		smallSprite = new TextureRegion(itemsTex4, 634, 457, 107, 90);
		curSprite1 = sliderSprite;
		curSprite2 = rowSprite;
		bubbleSprite = new TextureRegion(logosTex, 273, 703, 54, 41);
		tagSprite = new TextureRegion(logosTex, 489, 719, 118, 48);
		hitSprite = new TextureRegion(soldierTex, 835, 345, 163, 261);
		logoSprite = new TextureRegion(logosTex, 746, 611, 147, 147);

		// The saved hand choice picks handPortrait for the HUD.
		handName = prefs.getString("playerOneHand", "kubolor");

		if (handName.equals("kubolor")) {
			handPortrait = new TextureRegion(itemsTex2, 365, 685, 302, 344);
		} else if (handName.equals("odeneho")) {
			handPortrait = new TextureRegion(obroniTex, 320, 72, 352, 145);
		} else if (handName.equals("dadaba")) {
			handPortrait = new TextureRegion(dadabaTex, 10, 5, 277, 262);
		} else if (handName.equals("opeimu")) {
			handPortrait = new TextureRegion(itemsTex5, 318, 12, 213, 262);
		} else if (handName.equals("oldSoldier")) {
			handPortrait = new TextureRegion(soldierTex, 18, 864, 306, 159);
		}

		// Nine frames at 0.2 s each, played forward and back; drawThrower samples it at throwTime
		// * 2, so a forward pass of 1.8 s shows in 0.9 s.
		swingAnim = new Animation(0.2f, penFrame1, penFrame2, penFrame3,
				penFrame4, penFrame5, penFrame6, penFrame7, penFrame8, penFrame9);
		swingAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

		// Load the pen model
		penModel = new ObjLoader().loadModel(Gdx.files.internal("data/pen_top_b.obj"));
		penTexture = new Texture(Gdx.files.internal("data/pen_top_b_texture.png"), Pixmap.Format.RGB565, true);
		penTexture.setFilter(TextureFilter.MipMap, TextureFilter.Linear);
		penModel.materials.get(0).set(TextureAttribute.createDiffuse(penTexture));
		modelBatch = new ModelBatch();

		screenW = Gdx.graphics.getWidth();
		screenH = Gdx.graphics.getHeight();


		fontWhite = new BitmapFont(Gdx.files.internal("data/arial30_white.fnt"),Gdx.files.internal("data/arial30_white.png"), false);
		fontGold = new BitmapFont(Gdx.files.internal("data/arial30.fnt"),Gdx.files.internal("data/arial30.png"), false);
		fontSmall = new BitmapFont(Gdx.files.internal("data/arial15.fnt"),Gdx.files.internal("data/arial15.png"), false);

		playerName = prefs.getString("playerName", "(You)");

		// A name longer than 10 characters is shown as its first 10 characters followed by two
		// dots.
		if (playerName.length() > 10) {
			playerName = playerName.substring(0, 10) + "..";
		}

		if (oppName.length() > 14) {
			oppName = oppName.substring(0, 14) + "..";
		}

		prize = prefs.getString("gamePrize", "1000");

		// Adds a thousands comma: "1000" becomes "1,000" and "25000" becomes "25,000". Other
		// lengths stay as they are, and drawScene draws the prize only at the resulting lengths 5
		// and 6.
		if (prize.length() == 4) {
			prize = new StringBuilder(prize).insert(1, ",").toString();
		} else if (prize.length() == 5) {
			prize = new StringBuilder(prize).insert(2, ",").toString();
		}

		// Must come last: it picks the first target and builds the first pen from penModel.
		resetRound();


	}

	/**
	 * The translation by swingAngle and the rotations are applied to the pen's own transform, so
	 * they accumulate frame after frame. While rolling the pen turns phase degrees per frame about
	 * the y axis, so phase 11 gives 11 degrees each frame; during release it turns by progress or
	 * by phase once the tilt is done. While bouncing it then derives groundY for the 2D layer.
	 */
	private void drawPen(com.badlogic.gdx.graphics.GL20 gl, float delta) {

		// depth test (2929) and face culling (2884) while the 3D pen is drawn
		gl.glEnable(2929);
		gl.glEnable(2884);

		// applyCamera reads the transform before this frame's translation, so the camera follows
		// the pen's position from the previous frame.
		applyCamera(pen);

		modelBatch.begin(camera3D);
		pen.transform.translate(swingAngle, 0, 0);

		if (pen.rolling) {
			pen.transform.rotate(0, 1, 0, pen.phase);
			if (pen.phase < 10) {
				pen.transform.rotate(1, 0, 0, 1.2f);
			}
		}

		if (pen.released) {
			if (pen.tiltDone) {

				pen.transform.rotate(0, 1, 0, pen.phase);
				pen.transform.rotate(1, 0, 0, 1);

			} else {
				pen.transform.rotate(0, 0, 1, pen.progress);
			}
		}

		modelBatch.render(pen);
		modelBatch.end();

		Gdx.gl.glDisable(2884);
		Gdx.gl.glDisable(2929);

		// project writes the screen position into pen.pos, which update refreshes from the
		// transform next frame. Worked example: a .b of 600 with boundsMax 2 gives 600 - 64 = 536,
		// scaled by 800 / 1280 to 335, minus 115 for a 1280-pixel-tall screen gives groundY 220.
		if (pen.bounced) {
			ballX = camera3D.project(pen.pos).b
					- (pen.boundsMax * 32);
			groundY = ballX
					* (800.0f / screenH);
			if (screenH < 800) {
				groundY -= 50;
			} else if (screenH < 1000) {
				groundY -= 75;
			} else {
				groundY -= 115;
			}
		}
	}

	/**
	 * Builds the player's 2D layer through batch.a calls with the fixed transform: before landing,
	 * handSprite at penX and heightY; once landed and bouncing, the current spin frame at targetX
	 * and targetX - 42 plus the eight falling copies, all offset from groundY. It is called only
	 * while canAim.
	 */
	private void drawThrower(Throw player) {
		batch.a(transform);
		batch.b();
		batch.h();

		if (!player.released) {

			if (!player.atBottom) {

				batch.a(this.handSprite,
						penX,
						player.heightY,
						130f,
						140f,
						130f,
						140f,
						1,
						1,
						110,
						true);

			} else {
				if (player.bounced) {
					// The colour read from batch.e() is passed back with 0.65 as its fourth value
					// for the two main frames and 0.35 for the falling copies.
					batchColor = batch.e();
					batch.a(batchColor.r, batchColor.g, batchColor.b, 0.65f);
					curSprite = swingAnim.getKeyFrame(
							throwTime * 2, true);
					batch.a(curSprite,
							targetX,
							groundY,
							curSprite.d() / 1.1f,
							curSprite.e() / 1.1f);
					batch.a(curSprite,
							targetX - 42,
							groundY,
							curSprite.d() / 1.1f,
							curSprite.e() / 1.1f);
					batch.a(batchColor.r, batchColor.g, batchColor.b, 0.35f);

					batch.a(curSprite,
							itemLeft1,
							groundY + 20,
							curSprite.d(),
							curSprite.e());
					batch.a(curSprite,
							itemLeft2,
							groundY + 25,
							curSprite.d(),
							curSprite.e());
					batch.a(curSprite,
							itemLeft3,
							groundY + 30,
							curSprite.d(),
							curSprite.e());
					batch.a(curSprite,
							itemLeft4,
							groundY + 35,
							curSprite.d(),
							curSprite.e());

					batch.a(curSprite,
							itemRight1,
							groundY + 20,
							curSprite.d(),
							curSprite.e());
					batch.a(curSprite,
							itemRight2,
							groundY + 25,
							curSprite.d(),
							curSprite.e());
					batch.a(curSprite,
							itemRight3,
							groundY + 30,
							curSprite.d(),
							curSprite.e());
					batch.a(curSprite,
							itemRight4,
							groundY + 35,
							curSprite.d(),
							curSprite.e());
				}
			}
		}

		batch.d();
	}

	/**
	 * Copies penPosTmp.a into both the camera position and the point it looks at, with the other
	 * components fixed, so the camera tracks the pen along that one component only.
	 */
	private void applyCamera(Throw player) {
		player.transform.getTranslation(penPosTmp);
		camera3D.position.a(penPosTmp.a, 6, 2);
		camera3D.direction.a(penPosTmp.a, 0, -4)
				.c(camera3D.position).c();
		camera3D.update();
	}

	/**
	 * pulseScale ramps at 0.5 per second and wraps to 0.2 on reaching 1, a 1.6 s cycle after the
	 * first ramp from 0. indicatorY bobs between indicatorMax - 40 and indicatorMax at 50 per
	 * second, 0.8 s each way.
	 */
	private void updateIndicator(float delta) {

		if (pulseScale < 1) {
			pulseScale += 0.5f * delta;
		}

		if (pulseScale >= 1) {
			pulseScale = 0.2f;
		}

		if (!indicatorDown) {
			if (indicatorY < indicatorMax) {
				indicatorY += 50.0f * delta;
			} else {
				indicatorY = indicatorMax;
				indicatorDown = true;
			}
		} else {
			if (indicatorY > indicatorMax - 40) {
				indicatorY -= 50.0f * delta;
			} else {
				indicatorY = indicatorMax - 40;
				indicatorDown = false;

			}

		}
	}

	/**
	 * The opening sweep: penX moves at speedFactor times the tilt. Reaching penX 0 starts a power
	 * phase and counts it, reaching 152 ends it, and after the third count both flags stay set,
	 * which clears the bonus state and enables aiming; so three full left-to-right sweeps are
	 * needed.
	 */
	private void updateAim(float delta) {

		if (!powerPhase) {
			if (penX > 0) {
				penX += swingVelocity * speedFactor * delta;
			} else {
				powerPhase = true;
				powerFull = false;
				speedFactor = 2000;
				powerCount++;
			}

		} else {
			if (!powerFull) {
				if (penX < 152) {
					penX += swingVelocity * speedFactor * delta;
				} else {
					powerFull = true;
					if (powerCount < 3) {
						powerPhase = false;
					}
				}
			}

		}

		if (powerPhase && powerFull) {
			bonusReady = false;
			bonusActive = false;
			powerPhase = false;
			powerFull = false;
			powerCount = 0;
			canAim = true;
		}

	}

	/**
	 * Puts every per-round field back to its start value and picks the opponent hand's start x,
	 * 145 or 300 at even odds, then picks a new target and replaces the pen. A Throw method that
	 * called it keeps running on the old instance until it returns.
	 */
	private void resetRound() {
		indicatorDown = false;
		rightSide = false;
		leftSide = false;
		cameraMoving = false;
		cameraDown = false;
		cameraUp = false;
		grabbed = false;
		blinking = false;
		hitOpp = false;
		waitingDrop = true;
		lastBlockX = 150;
		lastBlockY = 300;
		penX = 130.0f;
		dragX = 300.0f;
		dragY = 150.0f;
		penTargetX = 300.0f;
		penTargetY = 150.0f;
		swingAngle = 0;
		minSpeed = 10.0f;
		blockX = 150;
		blockY = 300;
		blockY2 = 300;
		spinStopped = false;
		powerCount = 0;
		endTimerStart = 0;
		endTimer = 0;
		blinkStart = 0;
		blinkTimer = 0;
		returnStart = 0;
		returnTime = 0;
		fallStart = 0;
		fallTime = 0;
		itemLeft1 = -150.0f;
		itemLeft2 = -180.0f;
		itemLeft3 = -210.0f;
		itemLeft4 = -240.0f;
		itemRight1 = 490.0f;
		itemRight2 = 520.0f;
		itemRight3 = 550.0f;
		itemRight4 = 580.0f;
		groundY = -300.0f;
		canAim = false;
		powerPhase = false;
		powerFull = false;
		dragging = false;
		dropQueued = false;
		resetPending = false;
		slideDone = false;
		meterVisible = false;
		meterStarted = false;
		meterDone = false;
		showResult = false;
		resultPlayed = false;
		inputLocked = false;
		swingReversed = false;
		wonRound = false;
		handY = 300.0f;
		oppTilt = -90;
		introDone = false;
		introEnded = false;
		hasBonus = false;
		introSpeed = 90;

		if (random.nextInt(2) == 0) {
			handX = 145;
		} else {
			handX = 300;
		}

		handOut = false;
		handMoving = false;
		pulseScale = 0;

		pickTargetPosition();
		createPen();
	}

	/**
	 * Each copy drifts outward at 150 per second and jumps back to targetX once it passes its own
	 * limit. The start values equal the limits, so the first call puts all eight at targetX; from
	 * targetX 210 the first left copy takes 360 / 150 = 2.4 s to wrap.
	 */
	private void updateFallingItems(float delta) {
		if (itemLeft1 > -150) {
			itemLeft1 -= 150.0f * delta;
		} else {
			itemLeft1 = targetX;
		}

		if (itemLeft2 > -180) {
			itemLeft2 -= 150.0f * delta;
		} else {
			itemLeft2 = targetX;
		}

		if (itemLeft3 > -210) {
			itemLeft3 -= 150.0f * delta;
		} else {
			itemLeft3 = targetX;
		}

		if (itemLeft4 > -240) {
			itemLeft4 -= 150.0f * delta;
		} else {
			itemLeft4 = targetX;
		}

		if (itemRight1 < 490) {
			itemRight1 += 150.0f * delta;
		} else {
			itemRight1 = targetX;
		}

		if (itemRight2 < 520) {
			itemRight2 += 150.0f * delta;
		} else {
			itemRight2 = targetX;
		}

		if (itemRight3 < 550) {
			itemRight3 += 150.0f * delta;
		} else {
			itemRight3 = targetX;
		}

		if (itemRight4 < 580) {
			itemRight4 += 150.0f * delta;
		} else {
			itemRight4 = targetX;
		}
	}

	/**
	 * Picks one of four bubble positions at equal odds. indicatorY starts 30 below indicatorMax,
	 * where updateIndicator's bobbing begins. targetMin also sets the opponent's facing in
	 * updateReturn: 240 faces right, 90 faces left.
	 */
	private void pickTargetPosition() {
		switch (random.nextInt(4)) {

		case 0:
			targetMin = 90;
			targetMax = 200;
			indicatorY = 230;
			indicatorMax = 260;
			break;
		case 1:
			targetMin = 90;
			targetMax = 450;
			indicatorY = 480;
			indicatorMax = 510;
			break;

		case 2:
			targetMin = 240;
			targetMax = 450;
			indicatorY = 480;
			indicatorMax = 510;
			break;

		case 3:
			targetMin = 240;
			targetMax = 200;
			indicatorY = 230;
			indicatorMax = 260;
			break;
		}
	}

	/**
	 * New pen at (0, -9.5, -3.5), turned by -0.5 and 35 degrees about two axes; the Throw
	 * constructor resets its state.
	 */
	private void createPen() {
		pen = new Throw(penModel, 0, -9.5f, -3.5f);
		pen.transform.rotate(0, 0, -1, -0.5f);
		pen.transform.rotate(-1, 0, 0, 35);
	}

	/**
	 * Toggles blinking each half second while the key is held: a zero blinkStart toggles and
	 * stamps, and after 0.5 s the stamp is cleared so the next call toggles again. Holding for 1.2
	 * s toggles at 0, 0.5 and 1.0 s.
	 */
	private void blinkIndicator() {
		if (blinkStart == 0) {
			blinkStart = TimeUtils.millis();
			blinking = !blinking;
			playSound(dropSound);
		}
		blinkTimer = (TimeUtils.millis() - blinkStart) / 1000f;
		if (blinkTimer >= 0.5f) {
			blinkStart = 0;
			blinkTimer = 0;
		}
	}

	/**
	 * Stops both loops before the screen changes; with sound off it does nothing.
	 */
	private void stopAmbient() {
		if (soundOn) {
			stopSpin();
			coolSound.setVolume(0f);
			coolSound.stop();
		}
	}

	/**
	 * spinStopped makes the stop run once per start; each place that starts the loop clears it
	 * again.
	 */
	private void stopSpin() {
		if (soundOn && !spinStopped) {
			spinSound.setVolume(0f);
			spinSound.stop();
			spinStopped = true;
		}
	}

	/**
	 * Zooms by a fixed 0.008 per update, not scaled by delta: from 1.0 down to 0.15 takes about
	 * 107 updates and the same back, after which resetCamera ends the move. drawScene uses the
	 * zoomed camera only while cameraMoving.
	 */
	private void updateCameraZoom() {
		// Zoom the camera in, then back out
		if (cameraMoving) {
			if (cameraDown) {
				if (camera2D.zoom > 0.15f) {
					camera2D.zoom -= 0.008f;
				} else {
						camera2D.zoom = 0.15f;
					cameraDown = false;
					cameraUp = true;
				}
			} else if (cameraUp) {
				if (camera2D.zoom < 1.0f) {
					camera2D.zoom += 0.008f;
				} else {
					resetCamera();
					cameraUp = false;
				}
			}
		}
	}

	/**
	 * Replaces camera2D with a new unzoomed 480 by 800 camera and clears cameraMoving; pan, fling
	 * and the touch code read the field anew on each use.
	 */
	private void resetCamera() {

		camera2D.zoom = 1.0f;
		cameraMoving = false;
		camera2D = new OrthographicCamera(480, 800);
		camera2D.translate(480.0f / 2, 800.0f / 2);
		camera2D.update();

	}

	/**
	 * Converts the fling value in penBody.a to a meter height capped at 342: 1150 gives 1150 * 342
	 * / 2300 = 171. It also zeroes meterValue so the meter rises from the bottom.
	 */
	private float computeDragPower() {
		meterValue = 0;
		float t = ((Math.abs(penBody.a) * 342.0f) / 2300.0f);

		if (t > 342) {
			t = 342;
		}

		return t;
	}

	/**
	 * Scales the same fling value by 300 / 2300 to pick targetAngle: under 160 gives 80, 160 to
	 * 210 gives 185, above 210 up to 230 gives 220, above 230 gives 85. |penBody.a| of 1400 gives
	 * 182.6 and a scoring 185; the cut-offs match values of about 1227, 1610 and 1763.
	 */
	private void setThrowHeight() {
		float t = ((Math.abs(penBody.a) * 300.0f) / 2300.0f);

		if (t < 160) {
			pen.targetAngle = 80;
		} else if (t >= 160 && t <= 210) {
			pen.targetAngle = 185;
		} else if (t > 210 && t <= 230) {
			pen.targetAngle = 220;
		} else if (t > 230) {
			pen.targetAngle = 85;
			}
	}

	/**
	 * One of six cases at equal odds sets the two result sprites and returns the phase used as
	 * aiStopPhase, 11 when case 3 leaves the default. Cases 4 and 5 set hasBonus, which reverses
	 * the stop test in updateReturn. A new Random is made on each call.
	 */
	private float pickThrowStyle() {
		float angle = 11;
		this.curSprite1 = sliderSprite;
		this.curSprite2 = rowSprite2;
		Random nRandom = new Random();
		int c = nRandom.nextInt(6);

		switch (c) {

		case 0:
			this.curSprite1 = throwSprite;
			this.curSprite2 = rowSprite;
			angle = 13;
			break;
		case 1:
			this.curSprite1 = catchSprite;
			this.curSprite2 = rowSprite;
			angle = 12.5f;
			break;
		case 2:
			this.curSprite1 = sliderSprite;
			this.curSprite2 = rowSprite2;
			angle = 12;
			break;

		case 3:
			this.curSprite1 = sliderSprite;
			this.curSprite2 = rowSprite2;
			break;
		case 4:
			hasBonus = true;
			this.curSprite1 = catchSprite;
			this.curSprite2 = rowSprite;
			angle = 14;
			break;

		case 5:
			hasBonus = true;
			this.curSprite1 = catchSprite2;
			this.curSprite2 = smallSprite;
			angle = 16;
			break;
		}

		return angle;
	}

	/**
	 * super.show runs first; the gesture detector is then registered again as the input processor.
	 */
	@Override
	public void show() {
		// Re-register the gesture detector as the input processor
		super.show();
		if (inputListener != null) {
			Gdx.input.setInputProcessor(inputListener);
		}
	}

	/**
	 * Both overloads do nothing while soundOn is false, so toggling sound silences every effect
	 * played through them.
	 */
	public void playSound(Sound sound) {
		if (soundOn) {
			sound.play(1f);
		}
	}

	public void playSound(Sound sound, float volume) {
		if (soundOn) {
			sound.play(volume);
		}
	}

	@Override
	public boolean longPress(float initialDistance, float distance) {
		return false;
	}

	/**
	 * Handles drags only on the player's turn and returns false otherwise. In the bonus phase the
	 * touch must fall within -100 to +110 of penTargetX and penTargetY to grab the hand, with
	 * dragX then clamped to 70..422; later the drag must pass through a box beside targetX and
	 * groundY to arm a fling.
	 */
	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {

		if (playerTurn) {

			this.touchVec = new Vector3(x, y, 0);
			// A new vector is unprojected through camera2D on each pan; a zoom still running is
			// cancelled by the reset below.
			camera2D.unproject(this.touchVec);

			if (mainPlayActive) {

				if (cameraMoving) {

					resetCamera();
				}

				// While the dropped hand is still falling back, drags are ignored.
				if (inputLocked) {
					return false;
				}

				if (bonusActive) {

					if (!grabbed) {

						if (touchVec.a >= penTargetX - 100
								&& touchVec.a <= penTargetX + 110
								&& touchVec.b >= penTargetY - 100
								&& touchVec.b <= penTargetY + 110) {
							grabbed = true;
							waitingDrop = false;
							bonusReady = false;
							dragX = touchVec.a;
							dragY = touchVec.b;

							if (dragX < 70) {
								dragX = 70;
							}
							if (dragX > 422) {
								dragX = 422;
							}
						}
					} else {

						waitingDrop = false;
						dragX = touchVec.a;
						dragY = touchVec.b;

						if (dragX < 70) {
							dragX = 70;
						}
						if (dragX > 422) {
							dragX = 422;
						}

						// The stretch sound plays when the truncated dragY is a multiple of 20, so
						// a drag at 340 plays it and one at 341 does not.
						if ((int) dragY % 20 == 0) {
							playSound(stretchSound);

						}
					}
				} else {

					if (dragging) {

						// The first pan after a bounce start or panStop re-anchors: meterX starts
						// at the touch, and the hit box is fixed from targetX and groundY at that
						// moment.
						if (waitingDrop) {
							meterX = touchVec.a;
							dragBaseX = targetX;
							dragBaseY = groundY;
						}

						waitingDrop = false;
						dragX = touchVec.a;
						dragY = touchVec.b;

						// The box runs 50 to 100 right of the anchor and 50 to 170 above it, and
						// its top part from 127 sets hitOpp, which reverses the fling direction.
						// With anchors 210 and 220 it covers x 260..310 and y 270..390, with
						// hitOpp from 347.
						if (dragX >= dragBaseX + 50
								&& dragX <= dragBaseX + 100
								&& dragY >= dragBaseY + 50
								&& dragY <= dragBaseY + 170) {
							dragHit = true;
							if (dragY >= dragBaseY + 127) {
								hitOpp = true;
							}
						}
					}
				}
			} else {

				// Outside main play the drag goes to the battle controller.
				oppController.onTouchDragged(touchVec);
			}

			return true;
		}

		return false;
	}

	/**
	 * On the player's turn a fling starts the meter and, if it is mostly horizontal and the drag
	 * hit the box, releases the pen. A right fling faces right and a left one faces left, each
	 * reversed by hitOpp; setThrowHeight runs before beginReturn because beginReturn reads
	 * targetAngle.
	 */
	@Override
	public boolean fling(float x, float y, int pointer) {
		if (playerTurn) {

			if (cameraMoving) {
				resetCamera();
			}

			// The fling's velocity values go through the same unproject as a position, and
			// penBody.a then feeds both computeDragPower and setThrowHeight.
			this.penBody = new Vector3(x, y, 0);
			camera2D.unproject(this.penBody);

			if (dragging) {

				meterStarted = true;
				// The meter starts on any fling while dragging, even one that does not release the
				// pen.
				meterTarget = computeDragPower();
				playSound(slideSound);

				if (Math.abs(x) > Math.abs(y)) {

					if (x > 0) {

						if (dragHit) {

							if (hitOpp) {
								pen.facingRight = false;
								sceneOffset = -480;
							} else {
								pen.facingRight = true;
								sceneOffset = 0;

							}

							hitOpp = false;
							dragging = false;
							dragHit = false;
							setThrowHeight();
							pen.beginReturn();

						}

					} else if (x < 0) {

						if (dragHit) {

							if (hitOpp) {
								pen.facingRight = true;
								sceneOffset = 0;
							} else {
								pen.facingRight = false;
								sceneOffset = -480;
							}

							dragging = false;
							dragHit = false;
							setThrowHeight();	
							pen.beginReturn();

						}
					}
				}
			}

			return true;
		}

		return false;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1,
			Vector2 initialPointer2, Vector2 pointer1,
			Vector2 pointer2) {
		return false;

	}

	/**
	 * Advances one frame of logic: pen motion, tilt aiming, the opponent's swing, menu touches,
	 * the bonus drop, the opponent intro, the drag strip and meter, and the moves to other
	 * screens.
	 */
	@Override
	public void updateScene(float delta) {

		// Caps the step at about 1/30 s, so a 0.1 s stall advances the game by only 0.0333 s.
		final float deltaTime = Math.min(delta, 0.033333335f);

		if (mainPlayActive) {

			if (!cameraMoving) {
				if (pen.bounced) {
					updateIndicator(deltaTime);
				}
			}

			// movingBack is set on landing and cleared only by resetState, so the pen keeps
			// updating after release clears canAim.
			if (canAim || pen.movingBack) {
				pen.update(deltaTime);
			}

			if (playerTurn) {

				swingVelocity = -Gdx.input.getAccelerometerX();

				if (bonusReady) {
					updateAim(deltaTime);
				} else {
					// Outside the opening sweep the hand follows the tilt at 100 per unit of tilt
					// per second; penX is then clamped to -65..272 and penTargetX tracks it 159 to
					// the right.
					penX += swingVelocity * 100 * deltaTime;
				}

				if (penX < -65) {
					penX = -65;
				}

				if (penX > 272) {
					penX = 272;
				}
					
				penTargetX = penX + 159;

				if (canAim || pen.movingBack) {

					// swingAngle integrates the tilt at 3.5 and is clamped to ±2.8, so targetX =
					// swingAngle * 43 + 210 stays between 89.6 and 330.4.
					swingAngle += swingVelocity * 3.5f * deltaTime;

					if (swingAngle < -2.8f) {
						swingAngle = -2.8f;
					}

					if (swingAngle > 2.8f) {
						swingAngle = 2.8f;
					}

					if (pen.bounced) {

						throwTime += deltaTime;
							targetX = swingAngle * 43
									+ 240 - 30;
						updateFallingItems(deltaTime);
					}

					// On the frame the swing changes side the scene takes one extra step of 500 *
					// delta toward that side's end, about 16 at the capped delta; the steady
					// scroll below then follows the tilt.
					if (swingAngle > 0) {

						if (!rightSide) {
							rightSide = true;
							leftSide = false;

							if (sceneOffset < 0) {
								sceneOffset += 500 * deltaTime;
							}

							if (sceneOffset > 0) {
								sceneOffset = 0;
							}
						}
					} else if (swingAngle < 0) {

						if (!leftSide) {

							leftSide = true;
							rightSide = false;

							if (sceneOffset > -480) {
								sceneOffset -= 500.0f * deltaTime;
							}

							if (sceneOffset < -480) {
								sceneOffset = -480;
							}
						}

					}

					sceneOffset += -swingVelocity * 110 * deltaTime;

					if (sceneOffset < -480) {
						sceneOffset = -480;
					}

					if (sceneOffset > 0) {
						sceneOffset = 0;
					}
				}

				if (swingVelocity < 0) {
					if (minSpeed < 60) {
						minSpeed += 100.0f * deltaTime;
					} else {
						minSpeed = 60;
					}
				} else {
					if (minSpeed > 10) {
						minSpeed -= 100.0f * deltaTime;
					} else {
						minSpeed = 10;
					}
				}

			} else {
				// While throwReady, swingAngle sweeps down to -4.2, then up to 5 and back at 3.5
				// per second, about 2.6 s per full sweep, scrolling the scene the other way at 300
				// per second.
				if (throwReady) {
					// AI
					if (!swingReversed) {

						if (swingAngle > -4.2f) {
							swingAngle -= 3.5f * deltaTime;
						}

						if (swingAngle < -4.2f) {
							swingAngle = -4.2f;
							swingReversed = true;
						}

						sceneOffset += 300 * deltaTime;
						if (sceneOffset > 0) {
							sceneOffset = 0;
						}
					} else {

						if (swingAngle < 5) {
							swingAngle += 3.5f * deltaTime;
						}

						if (swingAngle > 5) {
							swingAngle = 5;
							swingReversed = false;
						}

						sceneOffset -= 300 * deltaTime;
						if (sceneOffset < -480) {
							sceneOffset = -480;
						}
					}
				}

				if (pen.bounced) {

					throwTime += deltaTime;

					// targetX follows the swing only while throwReady, which is cleared as the
					// hand reaches for the pen, so the target freezes there.
					if (throwReady) {
						targetX = swingAngle * 43
								+ 240 - 30;
					}

					updateFallingItems(deltaTime);
				}
			}
		}

		// This runs on every frame the touch holds. The menu buttons respond only on the first
		// frame of a touch.
		if (Gdx.input.isTouched()) {
			// wasTouching is the previous frame's state, giving press edges for the toggle and the
			// close and sound buttons.
			boolean wasTouching = touching;
			touching = true;

			camera2D.unproject(touchPoint.a(Gdx.input.getX(),
					Gdx.input.getY(), 0));

			if (mainPlayActive) {
				if (!wasTouching && HitTest.contains(menuToggleBounds, touchPoint.a,
						touchPoint.b)) {
					playSound(dropSound);
					blinking = !blinking;
				}

				if (blinking && !wasTouching) {
					if (HitTest.contains(closeBounds, touchPoint.a,
							touchPoint.b)) {
						playSound(dropSound);
						blinking = false;
					} else if (HitTest.contains(menuButtonBounds,
							touchPoint.a, touchPoint.b)) {
						playSound(dropSound);
						stopAmbient();
						// Leaving for hand selection: ambient sound stops, the listener's
						// interstitial hook runs, and markDisposed frees this screen's assets;
						// drawScene checks disposed so it does not draw with them.
						listener.showInterstitialAd();
						game.setScreen(new HandSelectScreen(game));
						markDisposed();
					} else if (!wasTouching && HitTest.contains(soundButtonBounds,
							touchPoint.a, touchPoint.b)) {
						playSound(dropSound);
						// Turning sound off pauses both loops; turning it on resumes the ambient
						// loop, and the spin loop only while dragging with phase above 3.
						soundOn = !soundOn;
						if (!soundOn) {
							if (spinSound.isPlaying()) {
								spinSound
										.pause();
							}

							if (coolSound.isPlaying()) {
								coolSound
										.pause();
							}
						} else {
							if (dragging) {
								if (pen.phase > 3) {
									if (!spinSound.isPlaying()) {
										spinSound.play();
									}
								}
							}

							if (!coolSound.isPlaying()) {
								coolSound.play();
							}
						}
					}
				}
			} else {

				// Outside main play every touched frame goes to the battle, not just the first.
				oppController.onTouchDown(touchPoint);
			}

		} else {
			touching = false;
		}
		

		// Key code 4 held toggles blinking through blinkIndicator.
		if (Gdx.input.isKeyPressed(4)) {
			blinkIndicator();
		}

		if (mainPlayActive) {
			if (playerTurn) {
				// The bonus drop after panStop: penTargetY falls at 1200 per second to 150 with
				// input locked. A queued drop first slides 200 toward the middle, so a release at
				// x 100 ends at 300, and one at exactly 240 does not slide. On arrival a queued
				// drop ends the bonus, enables aiming and sets the pen to land on its next update;
				// an unqueued one lets the hand be grabbed again.
				if (waitingDrop) {
					if (bonusActive) {
						if (dropQueued) {
							if (dropX < 240) {
								if (!slideDone) {
									if (penTargetX < dropX + 200) {
										penTargetX += 700 * deltaTime;
									} else {
										penTargetX = dropX + 200;
										slideDone = true;
									}
								}
							} else if (dropX > 240) {
								if (!slideDone) {
									if (penTargetX > dropX - 200) {
										penTargetX -= 700 * deltaTime;
									} else {
										penTargetX = dropX - 200;
										slideDone = true;
									}
								}
							}
						}

						if (penTargetY > 150) {
							penTargetY -= 1200 * deltaTime;
							inputLocked = true;
						} else {
							inputLocked = false;
							grabbed = false;
							penTargetY = 150;

							if (dropQueued) {
								penTargetX = dropX;
								bonusActive = false;
								bonusReady = false;
								canAim = true;
								powerCount = 0;
								pen.resetState();
								pen.heightY = 50;
								pen.atTop = true;
								pen.atBottom = false;

							}
						}
					}
				}
			}

			// Opponent intro: the arm rises at introSpeed 90 to handY 430 (580 with legs) while
			// oppTilt changes by a fixed amount per frame, then drops at 450 to 90. From
			// resetRound's 300 the rise takes about 1.44 s and the drop about 0.76 s; at the end
			// aiming starts, the hand heads out and the pen is set to land on its next update.
			if (!playerTurn) {
				if (introActive) {
					if (!introDone) {
						if (!hasLegs) {
							if (handY < 430) {
								handY += introSpeed * deltaTime;

								if (oppTilt < -50) {
									oppTilt += 0.3f;
								}
							} else {
								introDone = true;
								introEnded = false;
								introSpeed = 450;
							}
						} else {
							if (handY < 580) {
								handY += introSpeed * deltaTime;

								if (oppTilt > -160) {
									oppTilt -= 0.6f;
								}
							} else {
								introDone = true;
								introEnded = false;
								introSpeed = 450;
							}
						}

					} else {
						if (!introEnded) {
							if (handY > 90) {
								handY -= introSpeed * deltaTime;
								if (!hasLegs) {
									if (oppTilt > -150) {
										oppTilt -= 1.5f;
									}
								} else {
									if (oppTilt < -100) {
										oppTilt += 1.0f;
									}
								}

							} else {
								introEnded = true;
								introActive = false;
								canAim = true;
								handMoving = true;
								pen.resetState();
								pen.heightY = 50;
								pen.atTop = true;
								pen.atBottom = false;
								// Shifts the hand from resetRound's 145 or 300 to 5 or 160 before
								// handMoving carries it to (350, 100).
								handX -= 140;
								handY = 280;
							}
						}
					}
				}
			}

			if (playerTurn) {
				if (dragging) {
					if (!waitingDrop) {
						if (pen.facingRight) {
							// The strip's moving end creeps toward dragX at 100 per second, from
							// one side only, chosen by facingRight.
							if (meterX > dragX) {
								meterX -= 100 * deltaTime;
							}
						} else {
							if (meterX < dragX) {
								meterX += 100 * deltaTime;
							}
						}
					}
				}
			}

			// The meter overshoots: it rises at 500 per second to meterTarget + 20, then falls
			// back at 100 per second to the target. For a target of 171 that is 191 after 0.38 s,
			// then 0.2 s back.
			if (meterVisible) {
				if (meterStarted) {
					if (!meterDone) {
						if (meterValue < meterTarget + 20) {
							meterValue += 500 * deltaTime;
						} else {
							meterDone = true;
						}
					} else {
						if (meterValue > meterTarget) {
							meterValue -= 100 * deltaTime;
						} else {
							meterValue = meterTarget;
							meterDone = false;
							meterStarted = false;
						}
					}
				}
			}
		} else {
			oppController.update(deltaTime, this.listener);
		}

		// Match end: the banner slides from 805 to 500 at 500 per second, about 0.61 s, then after
		// 1.5 s more the win counters are written and flushed and the screen is replaced.
		// getInteger without a default yields 0 for a missing key.
		if (playerWon) {

			if (bannerY > 500) {
				bannerY -= 500 * deltaTime;
			} else {
				if (endTimerStart == 0) {
					endTimerStart = TimeUtils.millis();
				}
				endTimer = (TimeUtils.millis() - endTimerStart) / 1000f;
				if (endTimer >= 1.5f) {
					prefs.putBoolean("oppLost", true);
					prefs.putInteger("playerWins",
							prefs.getInteger("playerWins") + 1);

					if (handName.equals("kubolor")) {
						prefs.putInteger("kubolorWins",
								prefs.getInteger("kubolorWins") + 1);
					} else if (handName.equals("odeneho")) {
						prefs.putInteger("odenehoWins",
								prefs.getInteger("odenehoWins") + 1);
					} else if (handName.equals("dadaba")) {
						prefs.putInteger("dadabaWins", prefs.getInteger("dadabaWins") + 1);
					} else if (handName.equals("opeimu")) {
						prefs.putInteger("opeimuWins", prefs.getInteger("opeimuWins") + 1);
					} else if (handName.equals("oldSoldier")) {
						prefs.putInteger("oldSoldierWins",
								prefs.getInteger("oldSoldierWins") + 1);
					}

					prefs.flush();
					stopAmbient();
					game.setScreen(new GameScreen(game));
					markDisposed();
				}
			}
		} else if (playerLost) {

			// Same timing as a win; the opponent's counter key is oppName followed by "Wins".
			if (bannerY > 500) {
				bannerY -= 500 * deltaTime;
			} else {

				if (endTimerStart == 0) {
					endTimerStart = TimeUtils.millis();
				}
				endTimer = (TimeUtils.millis() - endTimerStart) / 1000f;
				if (endTimer >= 1.5f) {
					prefs.putBoolean("playerLost", true);
					prefs.putInteger(oppName + "Wins",
							prefs.getInteger(oppName + "Wins", 0) + 1);

					if (handName.equals("kubolor")) {
						prefs.putInteger("kubolorLosses",
								prefs.getInteger("kubolorLosses") + 1);
					} else if (handName.equals("odeneho")) {
						prefs.putInteger("odenehoLosses",
								prefs.getInteger("odenehoLosses") + 1);
					} else if (handName.equals("dadaba")) {
						prefs.putInteger("dadabaLosses",
								prefs.getInteger("dadabaLosses") + 1);
					} else if (handName.equals("opeimu")) {
						prefs.putInteger("opeimuLosses",
								prefs.getInteger("opeimuLosses") + 1);
					} else if (handName.equals("oldSoldier")) {
						prefs.putInteger("oldSoldierLosses",
								prefs.getInteger("oldSoldierLosses") + 1);
					}

					prefs.flush();
					stopAmbient();
					game.setScreen(new GameScreen(game));
					markDisposed();
				}
			}
		}
		
		// Scrolls the scene to -480 at 200 per second, then switches to GameScreen2 and frees this
		// screen.
		if(leavingScreen){
			if(sceneOffset>-480){
				sceneOffset-=200*deltaTime;
				if(sceneOffset<-480){
					sceneOffset=-480;
				}
			}else{
				sceneOffset=-480;
				stopAmbient();
				game.setScreen(new GameScreen2(game));
				markDisposed();
			}
			
		}
	}

	@Override
	public boolean zoom(float x, float y) {
		
		return true;
	}

	@Override
	public boolean tap(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public void pause() {
		super.pause();
	}

	/**
	 * Paints one frame in three batch passes: background and sprites, then drawThrower and drawPen
	 * with their own passes, then result sprites, meter, drag strip and HUD. The disposed check
	 * matters because updateScene can free the assets earlier in the same frame.
	 */
	@Override
	public void drawScene(float delta) {
		if (disposed) {
			return;
		}

		com.badlogic.gdx.graphics.GL20 gl = Gdx.gl;
		// clear colour and depth buffers
		gl.glClear(16640);

		this.transform.setToOrtho2D(0, 0, 480, 800);

		// While zooming, the batch takes the zoomed camera's matrix; otherwise the fixed ortho
		// transform.
		if (cameraMoving) {
			batch.a(camera2D.combined);
			camera2D.update();
		} else {
			batch.a(this.transform);
		}

		batch.b();
		batch.h();
		batch.a(Color.WHITE);

		if (leavingScreen) {

			// The leaving view: background plus a logo and two rows of four hitSprite copies, all
			// offset by sceneOffset + 480 so they scroll with the background.
			batch.a(this.background, sceneOffset, 0, 960, 800);

			batch.a(logoSprite, sceneOffset + 480 + 200, 530, 105,
					105);

			batch.a(hitSprite, sceneOffset + 480 + 10, 400,
					65.2f, 104.4f);
			batch.a(hitSprite, sceneOffset + 480 + 150, 400,
					65.2f, 104.4f);
			batch.a(hitSprite, sceneOffset + 480 + 280, 400,
					65.2f, 104.4f);
			batch.a(hitSprite, sceneOffset + 480 + 410, 400,
					65.2f, 104.4f);

			batch.a(hitSprite, sceneOffset + 480 + 10, 100,
					65.2f, 104.4f);
			batch.a(hitSprite, sceneOffset + 480 + 150, 100,
					65.2f, 104.4f);
			batch.a(hitSprite, sceneOffset + 480 + 280, 100,
					65.2f, 104.4f);
			batch.a(hitSprite, sceneOffset + 480 + 410, 100,
					65.2f, 104.4f);

		} else {

			batch.a(this.background, sceneOffset, 0, 960, 800);

			if (mainPlayActive) {

				if (!cameraMoving) {
					if (pen.bounced) {

						// Bubble and tag take pulseScale as the fourth colour value, then 1 is
						// passed back; they appear only while bouncing and not zooming.
						batchColor = batch.e();
						batch.a(batchColor.r, batchColor.g, batchColor.b, pulseScale);
						batch.a(this.bubbleSprite, targetMin,
								targetMax, 41.538464f, 31.538464f);
						batch.a(this.tagSprite, targetMin - 20, indicatorY, 78.666664f, 32);
						batch.a(batchColor.r, batchColor.g, batchColor.b, 1);
					}
				}

				if (playerTurn) {

					if (bonusReady || bonusActive) {

						if (waitingDrop) {

							// Both halves use the itemsTex10 rectangle at 5, 440 of size 169 by
							// 182 that handSprite covers; the split at x 240 picks the form used
							// on the left half.
							if (penTargetX < 240) {
								batch.a(itemsTex10, penTargetX - 70, penTargetY - 70, 130, 140, 5, 440, 169, 182, true, false);
							} else {
								batch.a(this.handSprite,
										penTargetX - 70,
										penTargetY - 70,
										130,
										140);
							}

						} else {

							if (dragX < 240) {
								batch.a(itemsTex10, dragX - 70, dragY - 70, 140, 130, 5, 440, 169, 182, true, false);
							} else {
								batch.a(this.handSprite, dragX - 70,
										dragY - 70, 130, 140);
							}
						}
					}

				} else {

					// Intro: above handY 220 the torso is given oppTilt; at or below it the hand
					// sprite and the arm at a fixed 280.
					if (introActive) {

						if (handY > 220) {
							batch.a(oppTorso,
									handX - 140, handY + 100,
									oppTorso.d() / 2.0f, 0,
									oppTorso.e() / 1.9f, oppTorso.d() / 1.9f,
									1, 1, oppTilt, false);
						} else {
							batch.a(this.handSprite,
									handX - 80, handY + 100,
									112.666664f, 0, 99.41176f,
									107.05882f, 1, 1, -70, false);

							// When hasLegs is set, oppArm.a(true, false) is called once before and
							// once after each oppArm draw; oppArm is shared by every such draw, so
							// keep the calls paired.
							if (hasLegs) {
								oppArm.a(true, false);
							}
							batch.a(oppArm,
									handX - 140, 280,
									oppArm.d() / 2.2f,
									oppArm.e() / 2.2f);
							if (hasLegs) {
								oppArm.a(true, false);
							}
						}

					} else {
						if (canAim || handOut) {
							if (!handOut) {

								if (hasLegs) {
									oppArm.a(true, false);
								}
								batch.a(oppArm,
										handX,
										handY,
										oppArm.d() / 2.2f,
										oppArm.e() / 2.2f);
								if (hasLegs) {
									oppArm.a(true, false);
								}
							} else {

								// After release the alternate arm is bracketed the same way; while
								// the result shows, an opponent with hasLegs uses oppSpecial
								// instead.
								if (!resetPending) {
									oppArmAlt.a(true, false);
									batch.a(
											oppArmAlt,
											handX,
											handY,
											oppArmAlt.d() / 2.2f,
											oppArmAlt.e() / 2.2f);
									oppArmAlt.a(true, false);
								} else {
									if (hasLegs) {
										if (showResult) {
											batch.a(this.oppSpecial,
													handX - 10,
													handY + 10, 123, 91.5f);
										} else {
											if (hasLegs) {
												oppArm.a(true, false);
											}
											batch.a(oppArm,
													handX,
													handY,
													oppArm.d() / 2.2f,
													oppArm.e() / 2.2f);
											if (hasLegs) {
												oppArm.a(true, false);
											}
										}

									} else {
										if (hasLegs) {
											oppArm.a(true, false);
										}
										batch.a(oppArm,
												handX,
												handY,
												oppArm.d() / 2.2f,
												oppArm.e() / 2.2f);
										if (hasLegs) {
											oppArm.a(true, false);
										}
									}
								}
							}
						}
					}
				}

				// The batch is ended so drawThrower can run its own pass and drawPen can render
				// the 3D model, then it is begun again for the overlays.
				batch.d();

				if (canAim) {
					drawThrower(pen);
				}

				if (pen.movingBack) {
					drawPen(gl, delta);
				}

				batch.b();
				batch.h();
				batch.a(Color.WHITE);

				if (showResult) {
					batch.a(this.curSprite1,
							150.0f,
							blockY,
							this.curSprite1.d() / 1.4f,
							this.curSprite1.e() / 1.4f);
					batch.a(this.curSprite2,
							blockX,
							blockY2,
							this.curSprite2.d() / 1.5f,
							this.curSprite2.e() / 1.5f);
				}

				// The meter sits at a fixed spot with meterValue as the fill's height.
				if (meterVisible) {
					batch.a(meterBack, 12, 165, 14, 348);
					batch.a(meterFill, 13, 166, 11, meterValue);
					batch.a(meterTick, 0, 342, 36, 4);
				}

				if (playerTurn) {
					if (dragging) {
						// The strip runs between meterX and dragX; its length is meterX - dragX +
						// 10 facing right and dragX - meterX + 10 facing left.
						if (!waitingDrop) {
							if (pen.facingRight) {
								batch.a(this.bannerStrip,
										meterX - 10, dragY,
										(meterX - dragX) + 10, 41);
							} else {
								batch.a(this.bannerStrip,
										meterX - 10, dragY,
										(dragX - meterX) + 10, 41);
							}
						}
					}
				}

			} else {

				this.oppController.render(batch);
			}
			batch.a(this.panelBottom, 0, 695, 480, 106);
			batch.a(this.handPortrait, 40, 755,
					this.handPortrait.d() / 7.0f, this.handPortrait.e() / 7.0f);
			batch.a(this.oppPortrait, 402, 704, 70, 72);
			batch.a(this.oppPortraitFrame, 404, 704, 70, 71);
			// The same bracketing pair as for oppArm, around the small body draw in the HUD.
			this.oppBody.a(true, false);
			batch.a(this.oppBody, 375, 757, this.oppBody.d() / 6.0f,
					this.oppBody.e() / 6.0f);
			this.oppBody.a(true, false);

			fontSmall.draw(batch, playerName, 98, 765);
			fontSmall.draw(batch, oppName, 293, 765);

			fontWhite.draw(batch, playerScore + "", 100, 737);
			fontWhite.draw(batch, oppScore + "", 350, 737);

			// Lengths 5 and 6 are the formatted 4- and 5-digit prizes such as "1,000" and
			// "25,000"; other lengths draw nothing.
			if (prize.length() == 5) {
				fontGold.draw(batch, prize + "", 172, 735);
				batch.a(moneyIcon, 251, 708, 53.68421f, 37.36842f);
			} else if (prize.length() == 6) {
				fontGold.draw(batch, prize + "", 160, 735);
				batch.a(moneyIcon, 260, 708, 53.68421f, 37.36842f);
			}

			batch.a(healthBarLeft, 0, 670, 228, 18);
			batch.a(healthFill, 216, 676, playerHealth, 9);
			batch.a(this.healthBarRight, 252, 670, 228, 18);
			batch.a(healthFill, 264, 676, oppHealth, 9);

			// The menu overlay shows while blinking, with the extra icon when sound is off.
			if (blinking) {
				batch.a(this.handIcon, 379, 361, 102, 208);

				if (!soundOn) {
					batch.a(this.cursorIcon, 414, 380,
							30, 33);
				}
			}

			if (playerWon) {
				batch.a(this.resultBanner, 140, bannerY - 60, 205, 143);
				batch.a(bannerWin, 164, bannerY);
			} else if (playerLost) {
				batch.a(this.resultBanner, 115, bannerY - 80, 250, 180);
				batch.a(bannerLose, 140, bannerY);
			}
		}

		batch.d();
	}

	/**
	 * Ends a drag on the player's turn. A grabbed bonus hand is dropped where released, and the
	 * drop is queued only when released at dragY 500 or higher; a normal drag sets waitingDrop so
	 * the next pan re-anchors. Outside main play the release goes to the battle.
	 */
	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		if (playerTurn) {

			if (mainPlayActive) {

				if (bonusActive && grabbed) {
					waitingDrop = true;
					bonusReady = true;
					penTargetX = dragX;
					penTargetY = dragY;
					dropX = penTargetX;
					
					if(dragY>=500){
						dropQueued = true;
					}
					
					playSound(dragFallSound, 0.3f);

				} else if (dragging) {
					waitingDrop = true;
				}

			} else {

				oppController.onTouchUp();
			}

			return true;
		}

		return false;
	}

	/**
	 * Sets disposed first so drawScene skips its work, then disposes sounds, music, textures,
	 * fonts, the model and model batch, calls batch.c() and has oppController dispose its assets.
	 */
	@Override
	public void markDisposed() {
		disposed = true;

		dropSound.dispose();
		hitSound.dispose();
		toppleSound.dispose();
		slideSound.dispose();
		stretchSound.dispose();
		dragFallSound.dispose();
		applauseSound.dispose();
		hahaSound.dispose();
		spinSound.dispose();
		starSound.dispose();
		itemsTex4.dispose();
		itemsTex2.dispose();
		itemsTex8.dispose();
		itemsTex5.dispose();
		itemsTex9.dispose();
		itemsTex10.dispose();
		itemsTex1.dispose();
		stoneTex.dispose();
		logosTex.dispose();
		soldierTex.dispose();
		fontWhite.dispose();
		fontGold.dispose();
		fontSmall.dispose();
		obroniTex.dispose();
		dadabaTex.dispose();
		spinnersTex.dispose();
		fallSound.dispose();
		whistleSound.dispose();
		ohSound.dispose();
		impactSound.dispose();
		coolSound.dispose();
		penTexture.dispose();
		penModel.dispose();
		modelBatch.dispose();
		batch.c();

		this.oppController.disposeAssets();
	}
}
