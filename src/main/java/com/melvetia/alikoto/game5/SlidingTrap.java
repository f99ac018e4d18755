/*
 * A model instance that, once movingOut or returning is set, loops between sinking and sliding
 * back, and checks each frame for a hit on the snail. Both flags start false, so update and render
 * do nothing until one is set. triggeredSide and speed are static, so all instances share them,
 * and each new instance resets them.
 */
package com.melvetia.alikoto.game5;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.i;

public class SlidingTrap extends ModelInstance {
	
	
	/**
	 * -1 means no side has been hit.
	 */
	public static int triggeredSide;
	
	public i position = new i();
	
	float elapsed;
	boolean movingOut = false;
	boolean returning = false;
	public static float speed;
	
	int side; //0 is left, 1 is center, 2 is right
	int stage;
	
	public SlidingTrap(Model m, float x, float y, float z, int side) {
		super(m, x, y, z);
		this.side = side;
		triggeredSide = -1;
		speed = 12;
		stage = 0;
	}
	
	private void applyTransform (PerspectiveCamera camera) {
		transform.getTranslation(position);
		camera.position.a(position.a, 6, 2); //set camera position
		camera.direction.a(position.a, 0.0f, -4f).c(camera.position).c(); //point the camera at the trap
		camera.update();	
	}
	
	public void playSound(com.badlogic.gdx.audio.Sound sound, boolean soundOn) {
		if (soundOn) {
			sound.play(1);
		}
	}
	
	public void render(GL20 gl,ModelBatch b, PerspectiveCamera camera) {
		if (movingOut || returning) {
			gl.glEnable(2929); //depth test
			gl.glEnable(2884); //cull face
			
			applyTransform (camera);
			b.begin(camera);
			if (side == 0)
				transform.translate(-5, 0, 0);
			else if (side == 2)
				transform.translate(5, 0, 0);
			
			// The rotation adds to the transform on every drawn frame, which gives a steady spin;
			// a speed of 1 or less slows it to 0.5 degrees a frame.
			if(speed>1)
				transform.rotate(0f,1f,0f,-5f);
			else
				transform.rotate(0f,1f,0f,-0.5f);
			b.render(this);
			
			b.end();
			com.badlogic.gdx.Gdx.gl.glDisable(2884);
			com.badlogic.gdx.Gdx.gl.glDisable(2929);
		}
	}
	
	public void update(GameScreen3.SnailActor snail, float pos, float delta) {
		if (!movingOut && !returning) return; //no updating when waiting at start
		
		elapsed += delta;
		transform.getTranslation(position);
		
		if (movingOut) { //spike out
			if (position.b > -7) {
				transform.translate(0, -5 * delta, 0);
			} else {
				// Snaps to exactly -7, dropping any overshoot from the last step, before switching
				// to returning.
				transform.setTranslation(position.a, -7, position.c);	
				movingOut = false;
				returning = true;
				playSound(GameScreen3.toppleSound, GameScreen3.soundOn);
			}
		} else if (returning) { //spike back in
			if (position.c < 0) {
				transform.translate(0, 0, speed*delta);
			} else {
				// Resets to the start point, with y -2 and z -25, and begins the next sink.
				transform.setTranslation(position.a, -2, -25.0f);
				returning = false;
				movingOut = true;
			}
		}
		
		//detect collisions
		if (snail.ready && !snail.launched) {
			// A hit needs position.c between -5 and -4 and the snail in this trap's lane. Side 0
			// needs pos at or below -1.8 and side 2 at or above 1.8. Side 1 needs position.a
			// within 1.5 of pos, so pos 1.0 hits at position.a 0.5.
			if (side == 0 && pos <= -1.8f && position.c >= -5f && position.c <= -4) {
				//collision with left spot
				if (!snail.hitByBarrel) {
					// Because hitByBarrel is checked first, the crash sound and triggeredSide fire
					// only once per hit.
					snail.hitByBarrel = true;
					playSound(GameScreen3.crashSound, GameScreen3.soundOn);
					triggeredSide=0;
				}
			} else if (side == 1 && position.a >= (pos - 1.5f) && position.a <= (1.5f + pos) && position.c >= -5f && position.c <= -4) {
				//collision with center spot
				if (!snail.hitByBarrel) {
					snail.hitByBarrel = true;
					playSound(GameScreen3.crashSound, GameScreen3.soundOn);
					triggeredSide=1;
				}
			} else if (side == 2 && pos >= 1.8f && position.c >= -5f && position.c <= -4) {
				//collision with right spot
				if (!snail.hitByBarrel) {
					snail.hitByBarrel = true;
					playSound(GameScreen3.crashSound, GameScreen3.soundOn);
					triggeredSide=2;
				}
			}
		}
	}
}
