package com.melvetia.alikoto.game3;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.PerspectiveCamera;

// block that drops in one of three lanes and slides towards the player
public class LaneBlock extends com.badlogic.gdx.graphics.g3d.ModelInstance {
	/**
	 * Shared by all blocks. Building any block resets it to -1; a hit sets it to that block's
	 * lane, 0, 1 or 2.
	 */
	public static int lastLane;
	public static float speed;

	public com.badlogic.gdx.math.i position = new com.badlogic.gdx.math.i(); // current position
	float elapsed;
	boolean falling = false;
	boolean rising = false;
	int lane = 0;
	int counter = 0;

	public LaneBlock(Model region, float x, float y, float z, int i) {
		super(region, x, y, z);
		lane = i;
		lastLane = -1;
		speed = 12;
	}

	// aim the camera along this object's x position
	private void positionCamera(PerspectiveCamera spikeCamera) {
		transform.getTranslation(position);
		spikeCamera.position.a(position.a, 6, 2);
		spikeCamera.direction.a(position.a, 0, -4).c(spikeCamera.position).c();
		spikeCamera.update();
	}

	public void playSound(com.badlogic.gdx.audio.Sound sound, boolean enabled) {
		if (enabled)
			sound.play(1);
	}

	public void render(com.badlogic.gdx.graphics.GL20 glc, ModelBatch modelBatch, PerspectiveCamera camera) {
		if (falling || rising) {
			glc.glEnable(2929); // depth test
			glc.glEnable(2884); // should keep the textures from being drawn on the backfaces
			positionCamera(camera);
			modelBatch.begin(camera);
			// Lanes 0 and 2 are shifted 5 to either side; lane 1 gets no shift.
			if (lane == 0)
				transform.translate(-5, 0, 0);
			else if (lane == 2)
				transform.translate(5, 0, 0);
			if (speed > 1)
				transform.rotate(0, 1, 0, -5);
			else
				transform.rotate(0, 1, 0, -0.5f);
			modelBatch.render(this);
			modelBatch.end();
			com.badlogic.gdx.Gdx.gl.glDisable(2884);
			com.badlogic.gdx.Gdx.gl.glDisable(2929);
		}
	}

	/**
	 * Falling moves 5 per second to -7, taking 1 second from -2. Rising moves speed (12) per
	 * second from -25 to 0, taking about 2.1 seconds. Unlike the spike, the restart keeps
	 * position.a.
	 */
	public void update(GameScreen2.Pen pen, float barHeight, float deltaTime) {
		if (falling || rising) {
			elapsed += deltaTime;
			transform.getTranslation(position);
			if (falling) {
				if (position.b > -7) {
					transform.translate(0, ((-5) * deltaTime), 0);
				} else {
					// Pins exactly -7 so an overshoot does not carry into rising.
					transform.setTranslation(position.a, -7, position.c);
					falling = false;
					rising = true;
					playSound(GameScreen2.toppleSound, GameScreen2.soundOn);
				}
			} else if (rising) {
				if (position.c < 0) {
					transform.translate(0, 0, (speed * deltaTime));
				} else {
					transform.setTranslation(position.a, -2, -25);
					rising = false;
					falling = true;
				}
			}
			// All lanes share the 1-deep window from -5 to -4. Side lanes only need barHeight at
			// or beyond ±1.8, the smallest non-zero SwayingBar limit (0.9 * 2). The centre lane
			// needs position.a within 1.5 of barHeight. Each hit fires only while hitBarrel is
			// false.
			if (pen.ready && !pen.toppling) {
				// check hit in left lane
				if (lane == 0 && barHeight <= -1.8f && position.c >= -5 && position.c <= -4) {
					// not crashed yet
					if (!pen.hitBarrel) {
						pen.hitBarrel = true;
						playSound(GameScreen2.crashSound, GameScreen2.soundOn);
						lastLane = 0;
					}
				} // check hit in center lane
				else if (lane == 1 && position.a >= (barHeight - 1.5f)
						&& position.a <= (barHeight + 1.5f)
							&& position.c >= -5 && position.c <= -4) {
					if (!pen.hitBarrel) {
						pen.hitBarrel = true;
						playSound(GameScreen2.crashSound, GameScreen2.soundOn);
						lastLane = 1;
					}
				} // check hit in right lane
				else if (lane == 2 && barHeight >= 1.8f && position.c >= -5 && position.c <= -4) {
					// not crashed yet
					if (!pen.hitBarrel) {
						pen.hitBarrel = true;
						playSound(GameScreen2.crashSound, GameScreen2.soundOn);
						lastLane = 2;
					}
				}
			}
		}
	}
}
