/*
 * A model instance that spins and slides sideways, drawn from its own camera. While active, update
 * turns it 150 degrees per second and sets offset: in level four mode before a piece lands, offset
 * swings between random bounds, otherwise it copies the caller's pos. render then moves the
 * transform by the change in offset. The camera is placed from the translation read before that
 * move.
 */
package com.melvetia.alikoto.game5;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.i;
import com.melvetia.alikoto.games.game5.GameScreen;

import java.util.Random;

public class BobbingTrap extends ModelInstance {
	
	public i position = new i();
	
	float elapsed;
	/**
	 * Static, so every instance shares it, and each constructor resets it to 12.
	 */
	public static float speed;
	Random random = new Random();

	//stuff for levelFourMode
	public float offset;
	float appliedOffset = 0; // offset already applied to the transform
	float moveSpeed = 3;
	/**
	 * Each bound is drawn from five fixed values, 0 among them, and redrawn whenever offset turns
	 * back from the other bound.
	 */
	float minOffset;
	float maxOffset;
	public boolean active = false;
	boolean reversing = false;
	
	public BobbingTrap(Model m, float x, float y, float z) {
		super(m, x, y, z);
		offset = 0.0f;
		speed = 12;
		randomizeMinOffset();
		randomizeMaxOffset();
	}
	
	private void applyTransform (PerspectiveCamera camera) {
		transform.getTranslation(position);
		camera.position.a(position.a, 6, 2); //set camera position
		camera.direction.a(position.a, 0.0f, -4f).c(camera.position).c(); //point the camera at the trap
		camera.update();	
	}
	
	private void randomizeMinOffset() {
		int test = random.nextInt(5);
		switch (test) {
		case 0:
			minOffset = -4.8f;
			break;
		case 1:
			minOffset = -3.8f;
			break;
		case 2:
			minOffset = -2.8f;
			break;
		case 3:
			minOffset = -1.8f;
			break;
		case 4:
			minOffset = 0.0f;
			break;
			
		}
	}
	private void randomizeMaxOffset() {
		int test = random.nextInt(5);
		switch (test) {
		case 0:
			maxOffset = 4.8f;
			break;
		case 1:
			maxOffset = 3.8f;
			break;
		case 2:
			maxOffset = 2.8f;
			break;
		case 3:
			maxOffset = 1.8f;
			break;
		case 4:
			maxOffset = 0.0f;
			break;
			
		}
	}

	public void render(GL20 gl,ModelBatch b, PerspectiveCamera camera) {
		
		gl.glEnable(2929); //depth test
		gl.glEnable(2884); //cull face
		
		applyTransform (camera);
		b.begin(camera);
		
		// Only the change since the last render is applied, because the transform keeps earlier
		// moves; with offset 2 already applied and offset now 1.5, the move is -0.5.
		transform.translate(offset - appliedOffset, 0, 0);
		appliedOffset = offset;
		
		b.render(this);
		
		b.end();
		com.badlogic.gdx.Gdx.gl.glDisable(2884);
		com.badlogic.gdx.Gdx.gl.glDisable(2929);
	}
	
	public void update(GameScreen.Snail snail, float pos, float delta) {
		elapsed += delta;
		
		transform.getTranslation(position);
		if (active) {
			transform.rotate(0,1,0,15*10*delta);

			
			if (GameScreen.levelFourMode && !GameScreen.pieceLanded) {
				if(!reversing) {
					// Offset moves 3 units per second; with delta 0.5 going from 0 toward -2.8 it
					// steps to -1.5 and then -3.0, overshooting before it reverses.
					if (offset > minOffset) {
						offset -= 3*delta;
					} else {
						reversing = true;
						randomizeMaxOffset();
					}
				} else {
					if (offset < maxOffset) {
						offset += 3*delta;
					} else {
						reversing = false;
						randomizeMinOffset();
					}
				}
			} else {
				offset = pos;
			}		
			
		}
	}
}
