/*
 * Owns the snail scene. It loads the textured model, plays a one-time intro that eases introY,
 * slideX, camY and offsetY to fixed limits, and then hands each frame to the two SnailMover
 * instances and the SnailHead. Those classes read and write its public flags directly, so the
 * phase of a round is the set of flags currently true. The static ending and paused flags drive a
 * separate score tally, which is saved to preferences when it completes.
 */
package com.melvetia.alikoto.snail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.SceneRenderer;
import com.melvetia.alikoto.screen.MainMenuScreen;

import java.util.Random;

public class SnailGame implements Disposable {
	public enum GameState {
		Ready, Running
	};

	/**
	 * Static, so shared by all instances; init and the finished tally both clear them.
	 */
	public static boolean ending;
	public static boolean paused;

	Preferences prefs;
	public float score;
	public float progress;
	public long startTime;
	public float secondsElapsed;

	public SnailHead snail;
	public Model model;
	public SnailMover mover, tailMover;

	public boolean movable;
	public boolean moving, swaying, retracting, sirenOn, peaked, returning, raised, settled, snailOut;
	public boolean showing;
	public boolean alternate;
	public boolean swinging, settling;
	public boolean entering;

	public int progressA, progressB;

	public int choice;
	Random random;

	private float speed;
	public GameState state;
	public float pivotX;
	public float camY;
	public float shownY;
	public float introY;
	public float slideX;
	public float targetY;
	public float offsetY;
	public float sizeA, sizeB;
	public float sizeC, sizeD;
	public boolean muted;

	public SnailGame () {
		init();
	}

	private void init () {
		// state becomes Ready only here and entering is set only in init, so the intro plays once
		// per instance; reset() restarts rounds while state stays Running.
		state = GameState.Ready;

		model = new com.badlogic.gdx.graphics.g3d.loader.ObjLoader().loadModel(Gdx.files.internal("data/lil_curved_snail.obj"));

		Texture texture = new Texture(Gdx.files.internal("data/snail_texture_a.png"), Pixmap.Format.RGB565, true);
		texture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
		model.materials.get(0).set(TextureAttribute.createDiffuse(texture));

		mover = new SnailMover();
		tailMover = new SnailMover();

		entering = true;
		alternate = false;
		swinging = false;
		settling = false;
		ending = false;
		paused = false;
		speed = 150f;
		reset();

		random = new Random();
		prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		score = prefs.getInteger("score", 0);

		progress = 0;
		sizeA = 20;
		sizeB = 235;
		sizeC = 20;
		sizeD = 235;
	}

	/**
	 * Steps are per call, not per second: progress gains 0.5 and score 0.4 each frame, so reaching
	 * 200 takes 400 calls and adds 160 to the score.
	 */
	private void tickScore (float delta) {
		if (progress < 200) {
			if (sizeA < 190) {
				sizeA += 330f * delta;
			} else {
				sizeA = 190;
			}

			if (sizeB < 375) {
				sizeB += 250f * delta;

				if ((int)sizeB % 20 == 0) {
					MainMenuScreen.playSoundAtVolume(MainMenuScreen.cashSound, 0.5f);
				}
			} else {
				sizeB = 375;
			}

			// Equality works because the else branches assign exact caps; a sizeA that overshoots
			// to 195 becomes 190 on the next call. Once both are capped, the pair restarts at 25
			// and 311.
			if ((sizeA == 190) && (sizeB == 375)) {
				sizeA = 25;
				sizeB = 311;
			}
			if (sizeC < 190) {
				sizeC += 260f * delta;
			} else {
				sizeC = 190;
			}

			if (sizeD < 375) {
				sizeD += 200f * delta;

				if ((int)sizeD % 20 == 0) {
					MainMenuScreen.playSoundAtVolume(MainMenuScreen.cashSound, 0.5f);
				}
			} else {
				sizeD = 375;
			}

			if ((sizeC == 190) && (sizeD == 375)) {
				sizeC = 25;
				sizeD = 311;
			}

			progress += 0.5f;
			score += 0.4f;
		} else {
			// Tally finished: save the score once three seconds have passed
			if (startTime == 0) {
				startTime = TimeUtils.millis();
			}
			secondsElapsed = (TimeUtils.millis() - startTime) / (1000f);

			if (secondsElapsed >= 3f) {
				prefs.putInteger("score", Math.round(score)).flush();
				SnailGame.paused = false;
				SnailGame.ending = false;
			}
		}
	}

	/**
	 * Creates a fresh head at the start pose and restores the round's flags and positions; state,
	 * entering and speed are left alone.
	 */
	public void reset () {
		snail = new SnailHead(model, 0, -9.5f, -6.5f);
		snail.transform.rotate(-1, 0, 0, 35);
		introY = 500;
		pivotX = 62f;
		camY = 145;
		targetY = 570;
		slideX = 426;
		shownY = 570;
		offsetY = 96;

		snailOut = false;
		mover.visible = true;
		mover.active = true;
		mover.extension = 360;
		mover.height = 300;
		tailMover.running = false;
		moving = true;
		swaying = false;
		retracting = false;
		sirenOn = false;
		peaked = false;
		returning = false;
		raised = false;
		settled = false;
		movable = true;
		showing = false;

		progressA = 230;
		progressB = 350;

	}

	public void update (float delta) {
		// The tally runs before the pause check, so it keeps advancing while paused.
		if (ending) {
			tickScore(delta);
		}

		if (!paused) {
			if (state == GameState.Ready) {
				// Clamp the frame time during the intro animation
				delta = Math.min(delta, 0.0333333333f);

				// introY falls from 500 at 150 per second, then at 80 once it is at or below 330,
				// and stops at 199: roughly 1.1 s plus 1.6 s.
				if (entering) {
					targetY = introY + 70;
					shownY = targetY;
					if (introY > 199) {
						introY -= (delta * speed);
						if (introY <= 330) {
							speed = 80f;
						}
					} else {
						introY = 199;
						entering = false;
						swinging = true;
					}
				} else if (swinging) {

					if (slideX > -100) {
						slideX -= (530f * delta);
					} else {
						slideX = -100;
					}

					if (slideX <= 439) {

						if (camY > -300) {
							camY -= (500f * delta);
						} else {
							camY = -300;
						}
						SceneRenderer.lightSprite.setY(camY + 35);
					}

					if (offsetY >= -100) {
						offsetY -= (500f * delta);
					} else {
						offsetY = -100;
					}

					// Relies on the clamps above; offsetY's >= test dips it below -100 and back on
					// alternate frames, so this fires on a frame where all three sit on their
					// limits.
					if ((slideX == -100) && camY == -300 && offsetY == -100) {
						targetY = 290;
						MainMenuScreen.playSound(MainMenuScreen.crashSound);
						settling = true;
						swinging = false;
					}
				} else if (settling) {
					if (slideX < 230) {
						slideX += delta * 300;
					} else {
						state = GameState.Running;
					}
				}
			} else {
				if (mover.active || mover.running) {
					mover.update(delta, this);
				}

				if (tailMover.active || tailMover.running) {
					tailMover.update(delta, this);
				}

				if (snailOut) {
					snail.update(delta, this);
				}
			}
		}
	}

	@Override
	public void dispose () {
		model.dispose();

	}

}
