package com.melvetia.alikoto.game3;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.melvetia.alikoto.games.game3.GameScreen;

import java.util.Random;

public class SwayingBar extends com.badlogic.gdx.graphics.g3d.ModelInstance {
	public static float amplitude;
	public com.badlogic.gdx.math.i position = new com.badlogic.gdx.math.i(); // current position
	Random random = new Random();
	float swaySpeed = 3;
	float upperLimit, lowerLimit;
	public boolean active = false;
	boolean returning = false;
	public float offset = 0;
	float appliedOffset = 0; // offset already applied to the transform
	float elapsed;

	public SwayingBar(Model region, float x, float y, float z) {
		super(region, x, y, z);
		// Static, so every constructor resets it to 12 for all bars.
		amplitude = 12;
		// The sway starts towards lowerLimit, since returning begins false.
		pickLowerLimit();
		pickUpperLimit();
	}

	// aim the camera along this object's x position
	private void positionCamera(PerspectiveCamera barCamera) {
		transform.getTranslation(position);
		barCamera.position.a(position.a, 6, 2);
		barCamera.direction.a(position.a, 0, -4).c(barCamera.position).c();
		barCamera.update();
	}

	// pick a random upper position for the swaying bar to swing to
	private void pickUpperLimit() {
		// Each of 4.8, 3.8, 2.8, 1.8 and 0 has a 1 in 5 chance; pickLowerLimit gives the same
		// values negated.
		switch(random.nextInt(5)) {
			case 0:
				upperLimit = 2.4f * 2;
				break;
			case 1:
				upperLimit = 1.9f * 2;
				break;
			case 2:
				upperLimit = 1.4f * 2;
				break;
			case 3:
				upperLimit = 0.9f * 2;
				break;
			case 4:
				upperLimit = 0;
				break;
		}
	}

	// pick a random lower position for the swaying bar to swing to
	private void pickLowerLimit() {
		switch(random.nextInt(5)) {
			case 0:
				lowerLimit = -2.4f * 2;
				break;
			case 1:
				lowerLimit = -1.9f * 2;
				break;
			case 2:
				lowerLimit = -1.4f * 2;
				break;
			case 3:
				lowerLimit = -0.9f * 2;
				break;
			case 4:
				lowerLimit = 0;
				break;
		}
	}

	public void render(com.badlogic.gdx.graphics.GL20 glc, ModelBatch modelBatch, PerspectiveCamera camera) {
		glc.glEnable(2929); // depth test
		glc.glEnable(2884); // should keep the textures from being drawn on the backfaces
		positionCamera(camera);
		modelBatch.begin(camera);
		transform.translate(offset - appliedOffset, 0, 0);
		appliedOffset = offset;
		modelBatch.render(this);
		modelBatch.end();
		com.badlogic.gdx.Gdx.gl.glDisable(2884);
		com.badlogic.gdx.Gdx.gl.glDisable(2929);
	}

	/**
	 * Offset moves 3 per second of deltaTime and can pass a limit by one step before turning. For
	 * example, 0 to -4.8 takes 1.6 seconds.
	 */
	public void update(GameScreen.PlayerBlock pen, float barHeight, float deltaTime) {
		elapsed += deltaTime;
		transform.getTranslation(position);
		if (active) {
			transform.rotate(0, 1, 0, 150 * deltaTime); // spin around the y axis
			// Otherwise offset snaps to barHeight. returning is kept, so the sway resumes in the
			// same direction.
			if (GameScreen.isPlayerTurn && !GameScreen.blockLanded) { // player turn and not yet landed
				if (!returning) {
					// If both limits come up 0 while offset is 0, the direction flips every frame
					// and the bar stays still.
					if (offset > lowerLimit)
						offset -= (3 * deltaTime);
					else {
						returning = true;
						pickUpperLimit(); // randomise the swing amplitude
					}
				} else {
					if (offset < upperLimit)
						offset += (3 * deltaTime);
					else {
						returning = false;
						pickLowerLimit(); // randomise the swing amplitude
					}
				}
			} else
				offset = barHeight;
		}
	}
}
