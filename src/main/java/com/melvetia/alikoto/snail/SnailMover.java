/*
 * Drives SnailGame.mover's height, angle and extension in stages: rise brings the snail out,
 * extend runs while the head is raised, and retract plays the second stage and then resets the
 * whole round. update picks the stage from game.mover.active and game.tailMover.running rather
 * than from this instance's flags, and each stage writes game.mover directly.
 */
package com.melvetia.alikoto.snail;

import com.melvetia.alikoto.screen.MainMenuScreen;

public class SnailMover {
	public float angle;
	public boolean visible;
	public float extension;
	public boolean active;
	public boolean running;
	public boolean ready;
	public boolean retracting;
	float elapsed = 0;
	/**
	 * Static, so both movers share one rate: reset() sets it to 30, rise and retract raise it at
	 * their peaks, and SnailHead sets it to 50 before retract.
	 */
	static float speed;
	public boolean peaked;
	public boolean returning;
	public float height;
	public boolean soundPlayed;
	public float fade;
	private boolean endSoundPlayed;

	public SnailMover () {
		reset();
	}

	private void reset () {
		speed = 30f;
		ready = false;
		retracting = false;
		soundPlayed = false;
		peaked = false;
		visible = false;
		active = false;
		running = false;
		returning = false;
		endSoundPlayed = false;
		angle = -90;
		fade = 0.5f;

	}

	public void update (float delta, SnailGame game) {

		if (game.mover.active) {
			if (!game.returning) {
				rise(delta, game);
			} else if (game.raised) {
				extend(delta, game);
			}
		} else if (game.tailMover.running) {
			retract(delta, game);
		}
	}

	public void rise (float delta, SnailGame game) {
		elapsed += delta;
		if (game.moving) {
			if (!game.peaked) {
				// From reset's height of 300, climbing at 30 per second takes about 5.7 s; the
				// angle steps per frame, +0.3 toward -50 when alternate is set, or -0.6 toward
				// -160 otherwise.
				if (game.mover.height < 470) {
					game.mover.height += speed * delta;
					if (game.alternate) {
						if (game.mover.angle < -50) {
							game.mover.angle += 0.3f;
						}
					} else {
						if (game.mover.angle > -160) {
							game.mover.angle -= 0.6f;
						}
					}
				} else {
					game.peaked = true;
					game.returning = false;
					speed = 300f;
				}
			} else if (!game.returning) {
				if (game.mover.height > 50) {
					game.mover.height -= speed * delta;
					if (game.alternate) {
						if (game.mover.angle > -150) {
							game.mover.angle -= 1f;
						}
					} else {
						if (game.mover.angle < -75) {
							game.mover.angle += 1f;
						}
					}
				} else {
					game.swaying = true;
					game.returning = true;
					game.snailOut = true;
					game.peaked = false;
					// Exactly 280 starts SnailHead's offset animation.
					game.mover.extension = 280;
					game.mover.height = 35;
					MainMenuScreen.playSoundAtVolume(MainMenuScreen.crashSound, 0.2f);
				}
			}
		}
	}

	public void extend (float delta, SnailGame game) {

		// speed is still 300 from rise here, so growing from 200 to 430 takes under 0.8 s.
		if (game.mover.extension < 430) {
			game.mover.extension += speed * delta;
		} else {
			game.mover.extension = 430;
		}

	}

	public void retract (float delta, SnailGame game) {
		elapsed += delta;
		if (game.moving) {
			if (!game.peaked) {
				game.sirenOn = false;
				if (game.mover.height < 470) {
					game.mover.height += speed * delta;
					if (game.alternate) {
						if (game.mover.angle < -50) {
							game.mover.angle += 0.3f;
						}
					} else {
						if (game.mover.angle > -160) {
							game.mover.angle -= 0.6f;
						}
					}
				} else {
					// tailMover starts at 170 or 250; 170 grows for a third of a second, while 250
					// clamps to 220 at once.
					if (game.tailMover.extension < 220) {
						game.tailMover.extension += 150 * delta;
					} else {
						game.tailMover.extension = 220;
						game.peaked = true;
						game.returning = false;
						speed = 600f;
					}
				}
			} else if (!game.returning) {
				if (game.mover.height > 50) {
					game.mover.height -= speed * delta;
					if (game.alternate) {
						if (game.mover.angle > -150) {
							game.mover.angle -= 1f;
						}
					} else {
						if (game.mover.angle < -100) {
							game.mover.angle += 1f;
						}
					}
					// sirenOn is cleared each frame before the peak, so these sounds play once per
					// descent, when height falls to snail.targetY, which SnailHead sets to 170.
					if ((game.mover.height <= game.snail.targetY) && !game.sirenOn) {
						game.sirenOn = true;
						MainMenuScreen.playSound(MainMenuScreen.hitSound);
						MainMenuScreen.playSoundAtVolume(MainMenuScreen.eeiiiSound, 0.4f);
					}
				} else {
					if (game.mover.extension > 280) {
						game.mover.extension -= 150 * delta;
					} else {
						game.mover.extension = 280;
					}
					game.mover.height = 35;
				}

				if (game.sirenOn) {
					if (game.progressA < 520) {
						game.progressA += 140 * delta;
					}
					if (game.progressB < 800) {
						game.progressB += 150 * delta;
					}

					if (!game.snail.settled) {
						// targetY climbs at speed/2, 300 per second, to 800, then falls at 1800
						// per second to 150; tilt drops 1 per frame on the way up.
						if (game.snail.targetY < 800) {
							game.snail.tilt -= 1;
							game.snail.targetY += (speed / 2) * delta;
						} else {
							game.snail.targetX = 200;
							game.snail.targetY = 800;
							game.snail.settled = true;
						}
					} else {
						if (game.snail.targetY > 150) {
							game.snail.targetY -= (speed * 3) * delta;
						} else {
							game.snail.targetY = 150;
							if (!endSoundPlayed) {
								MainMenuScreen.playSound(MainMenuScreen.landSound);
								endSoundPlayed = true;
							}
							// Fade out, then flip sides and restart the round
							if (fade > 0) {
								// At 0.005 per frame from 0.5, the restart comes 100 frames after
								// landing.
								fade -= 0.005f;
							} else {
								fade = 0;
								game.alternate = game.alternate ? false : true;
								// game.reset() replaces game.snail, so the snail.reset() below
								// acts on the new head; reset() restores this instance, including
								// the shared speed.
								game.reset();
								reset();
								game.snail.reset();
							}
						}
					}

				}
			}
		}
	}
}
