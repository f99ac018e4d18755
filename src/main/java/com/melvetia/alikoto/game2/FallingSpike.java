package com.melvetia.alikoto.game2;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.i;

// obstacle that drops, slides towards the player and can hit them
public class FallingSpike extends com.badlogic.gdx.graphics.g3d.ModelInstance {
	/**
	 * Static, so every spike shares it: each new spike resets it to -1, and a hit by any spike
	 * sets it to 1.
	 */
	public static int lastHit;
	public static float speed;
	public i position = new i(); // current position
	float elapsed;
	boolean falling = false;
	boolean rising = false;
	int index = 0;

	public FallingSpike(Model region, float x, float y, float z, int i) {
		super(region, x, y, z);
		lastHit = -1;
		speed = 9;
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

	/**
	 * Draws nothing while idle. Depth test and culling are switched off again after the draw, so
	 * later draws start without them.
	 */
	public void render(com.badlogic.gdx.graphics.GL20 glc, ModelBatch modelBatch, PerspectiveCamera camera) {
		if (falling || rising) { // only visible when falling or rising
			glc.glEnable(2929); // depth test
			glc.glEnable(2884); // should keep the textures from being drawn on the backfaces
			positionCamera(camera);
			modelBatch.begin(camera);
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
	 * Falling steps down 20 per second until -20, then rising steps up by speed per second until
	 * 0, then the cycle restarts falling.
	 */
	public void update(PenScreen.Pen player, float playerX, float deltaTime) {
		if (falling || rising) { // updated when falling or rising
			elapsed += deltaTime;
			transform.getTranslation(position);
			if (falling) {
				if (position.b > -20) {
					transform.translate(0,  ((-20) * deltaTime), 0);
				} else {
					// Pins exactly -20 so an overshooting last step does not carry into the rising
					// phase.
					transform.setTranslation(position.a, -20, position.c);
					falling = false;
					rising = true;
					playSound(PenScreen.toppleSound, PenScreen.soundEnabled);
				}
			} else if (rising) {
				if (position.c < 0) {
					transform.translate(0, 0, (speed * deltaTime));
				} else {
					// At speed 9, climbing from -35 to 0 takes about 3.9 seconds.
					transform.setTranslation(0, -2, -35);
					rising = false;
					falling = true;
				}
			}
			// if it is the player's turn, the player has not toppled and is not already hit
			if (player.ready && !player.tumbled) {
				// The hit zone is 3 wide (playerX ± 1.5) and 1 deep, from -12 to -11.
				if (position.a >= ((playerX - 1.5f)) && position.a <= (playerX + 1.5f) && position.c >= -12 && position.c <= -11) {
					// The sound and lastHit fire only on the frame stopped turns from false to true.
					if (!player.stopped) {
						player.stopped = true;
						playSound(PenScreen.crashSound, PenScreen.soundEnabled);
						lastHit = 1;
					}
				}
			}
		}
	}
}
