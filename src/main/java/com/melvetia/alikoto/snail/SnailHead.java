/*
 * Animates the snail model through one round, driven by SnailGame's public flags: a climb and drop
 * while moving, a back-and-forth slide while retracting, a turn while raised, then two progress
 * bars while showing. Each phase clears its own flag and sets the next one, and the showing phase
 * ends by arming the second stage that SnailMover.retract runs. Sway is advanced separately
 * whenever game.swaying is set.
 */
package com.melvetia.alikoto.snail;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.i;
import com.melvetia.alikoto.screen.MainMenuScreen;

import java.util.Random;

public class SnailHead extends ModelInstance {
	public float targetX;
	public float targetY;
	public float tilt;
	int tick;
	float time = 0;
	public static float targetHeight;
	public i position;
	public float minBound, maxBound;
	public float sway, drift;
	public float swaySpeed, driftSpeed;
	public float swayLimit;
	Quaternion tempVector;
	Random random;
	static float idleAmount = 0.5f;
	public boolean settled;
	float swingRange;

	private boolean atUpperLimit;
	private boolean atLowerLimit;
	private boolean soundPlayed;
	public int offsetX, offsetY, initialX, offsetZ;
	public int elapsed;

	public float rotation;
	boolean flagA, flagB, flagC, flagD, flagE, flagF;

	public SnailHead (Model model, float x, float y, float z) {
		super(model, x, y, z);
		reset();
		position = new i();
		minBound = model.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox()).getWidth();
		maxBound = model.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox()).getHeight();
		tempVector = new Quaternion();
		random = new Random();
	}

	public void update (float delta, SnailGame game) {
		time += delta;
		transform.getTranslation(position);
		if (game.moving) {
			// game.peaked is shared with SnailMover.rise, which clears it when setting snailOut,
			// so this climb starts fresh: up at 15 per second until position.b reaches 8, then
			// down until it passes -2.5.
			if (!game.peaked) {
				if (position.b < 8) {
					transform.translate(0, 15 * delta, 0f);
				} else {
					game.peaked = true;
				}
			} else {
				if (position.b > -2.5f) {
					transform.translate(0, -15 * delta, 0f);
				} else {
					game.moving = false;
					game.retracting = true;
					if (MainMenuScreen.musicEnabled) {
						MainMenuScreen.bgMusic.setVolume(0.2f);
						MainMenuScreen.spinMusic.setVolume(0.5f);
						MainMenuScreen.spinMusic.play();
					}

				}
			}
		}

		if (game.retracting) {

			if (!atLowerLimit) {
				if (position.c < -3.5f) {
					transform.translate(0f, 0f, 3 * delta);
				} else {
					atLowerLimit = true;
					atUpperLimit = false;
				}
			} else if (!atUpperLimit) {
				if (position.c > -10) {
					transform.translate(0f, 0f, -3 * delta);
				} else {
					atUpperLimit = true;
					atLowerLimit = false;
				}
			}
			// sway starts at 10 and rises to 17 at 1.4 per second in the swaying block below, then
			// falls; the spin music stops under 5 and the mover is pulled in under 4.
			if (sway < 5 && !soundPlayed) {
				MainMenuScreen.spinMusic.setVolume(0);
				MainMenuScreen.spinMusic.stop();
				soundPlayed = true;
			}
			if (sway < 4) {

				if (game.mover.extension > 200) {
					game.mover.extension -= 350 * delta;
				} else {
					game.mover.extension = 200;
				}

				if (game.mover.height < targetHeight) {
					game.mover.height += 350 * delta;
				} else {
					game.mover.height = targetHeight;
				}

				// Exact equality holds because both else branches assign the limits; the pose is
				// then set absolutely and swaying is cleared, which leaves sway at 1.
				if ((game.mover.extension == 200) && (game.mover.height == targetHeight)) {
					MainMenuScreen.playSound(MainMenuScreen.slideSound);
					game.raised = true;
					game.swaying = false;
					game.retracting = false;

					sway = 1;
					transform.setToRotation(-1f, 0f, 0f, 18);
					transform.rotate(0f, 0f, 1f, 5);
					transform.setTranslation(0, -2.5f, position.c);

				}

			}
		} else if (game.raised) {
			if (transform.getRotation(tempVector).getAngleAround(i.f) < 185) {
				drift += driftSpeed * delta;
			}
			// This is SnailGame's settled flag, distinct from this head's own settled field used
			// by SnailMover.retract.
			if (!game.settled) {
				if (transform.getRotation(tempVector).getAngleAround(i.f) >= 185) {
					drift = 0;
					game.settled = true;
					transform.setTranslation(0, -2.5f, position.c);
					MainMenuScreen.playSoundAtVolume(MainMenuScreen.h33Sound, 0.4f);
				}
			} else {
				// Grows 0.08 per frame, not per second, so from 1 it reaches 7 after 75 frames.
				if (sway < 7) {
					sway += 0.08;
				} else {
					transform.setToRotation(0, 0, 1, 185);
					transform.setTranslation(0, -2.5f, position.c);
					sway = 0;
					game.settled = false;
					game.movable = false;
					game.raised = false;
					game.showing = true;
					MainMenuScreen.playSound(MainMenuScreen.toppleSound);
					game.choice = game.random.nextInt(3);
				}
			}

		} else if (game.showing) {

			// progressA and progressB are ints, so the compound add drops the fraction every frame.
			// At 60 fps, 150 * delta = 2.5 adds only 2. Below 1/150 s per frame it adds 1.
			if (game.progressA < 520) {
				game.progressA += Math.max(1, (int) (150 * delta));
			}
			if (game.progressB < 800) {
				game.progressB += Math.max(1, (int) (160 * delta));
			}

			// Once both bars are full, set everything up for the next round
			if (game.progressA >= 520 && game.progressB >= 800) {

				if (game.alternate) {
					game.tailMover.extension = 250;
				} else {
					game.tailMover.extension = 170;
				}
				game.tailMover.height = 190;
				// Clearing snailOut stops SnailGame calling this method, and mover.active false
				// with tailMover.running true routes the next frames to SnailMover.retract.
				// mover.speed is the static rate shared by both movers.
				game.snailOut = false;
				game.mover.active = false;
				game.tailMover.running = true;
				game.moving = true;
				game.mover.extension = 380;
				game.mover.height = 350;
				game.mover.angle = -90f;
				game.mover.speed = 50f;
				game.returning = false;
				game.peaked = false;
				game.snail.targetX = 320;
				game.snail.targetY = 170;
				game.snail.tilt = -60;
				game.progressA = 230;
				game.progressB = 350;
				game.choice = game.random.nextInt(3);

				game.showing = false;
			}

		}

		if (game.swaying) {
			// swaySpeed turns negative once and stays negative until reset(), so sway climbs to
			// the limit one time and then falls to 0.
			if (sway >= swayLimit) {
				swaySpeed = -Math.abs(swaySpeed);
			}
			sway += swaySpeed * delta;
			if (sway < 0) {
				sway = 0;
			}
		}
		// extension is exactly 280 only after rise sets it or retract clamps it. The offsets are
		// ints: at 60 fps from the reset values, offsetX and offsetZ gain 4 per frame and offsetY
		// loses 5, because each sum is truncated; elapsed and rotation change per frame.
		if ((game.moving || game.retracting) && (game.mover.extension == 280)) {

			if (offsetX < 600) {
				offsetX += 250 * delta;
			}
			if (offsetY > -200) {
				offsetY -= 250 * delta;
			}
			if (offsetZ < 900) {
				offsetZ += 270 * delta;
			}

			elapsed += 10;
			rotation += -0.5f;
		}
	}

	public void reset () {
		offsetX = 280;
		offsetY = 280;
		initialX = 300;
		offsetZ = 230;
		elapsed = 0;
		rotation = 90;
		atUpperLimit = false;
		atLowerLimit = false;
		flagA = false;
		flagB = false;
		flagC = false;
		flagD = false;
		flagE = false;
		flagF = false;
		settled = false;
		soundPlayed = false;
		swingRange = 4.5f;
		swaySpeed = 1.4f;
		driftSpeed = 1.5f;
		sway = 10;
		drift = 0;
		swayLimit = 17f;
		tick = 0;
	}

}
