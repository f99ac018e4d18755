package com.melvetia.alikoto;

import com.badlogic.gdx.a_2;
import com.badlogic.gdx.e_2;
import com.badlogic.gdx.f;
import com.badlogic.gdx.j;
import com.badlogic.gdx.n;
import com.melvetia.alikoto.snail.SnailGame;
import com.melvetia.alikoto.screen.BaseScreen;
import com.melvetia.alikoto.screen.IntroScreen2;
import com.melvetia.alikoto.screen.MainMenuScreen;

public class Game extends e_2 implements j {
	public GameListener callbacks;

	/**
	 * listener may be null; the key handler checks for it before use.
	 */
	public Game(GameListener listener){
		this.callbacks = listener;
	}

	@Override
	public void a() {
		a(new IntroScreen2(this));

		f.d.a(true);	
		f.d.a(this);
	}

	@Override
	public void b() {
		getGameScreen().a(f.b.c());
	}

	@Override
	public boolean a(char character) {
		return false;
	}

	@Override
	public boolean a(int keycode) {
		return false;
	}

	@Override
	public boolean a(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean a(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean b(int keycode) {
		// 66 is the Enter key code, 4 the Back key code
		if(keycode == 66 && f.a.c() == a_2.a.WebGL) {
			if(!f.b.f()) f.b.a(f.b.d());
		}

		else if(MainMenuScreen.shown && keycode == 4){
			// A paused snail game is resumed first and its ending flag cleared, without opening
			// the overlay.
			if(SnailGame.paused) {
				SnailGame.ending = false;
				SnailGame.paused = false;
			}
			else {
				// The first back press after the menu shows calls showInterstitialAd once; later
				// presses toggle the overlay.
				if(MainMenuScreen.ready) SceneRenderer.overlayVisible = !SceneRenderer.overlayVisible;
				else {
					MainMenuScreen.ready = true;
					if(callbacks != null) callbacks.showInterstitialAd();

				}
			}
		}

		// Every key code is reported as handled, including ones ignored above.
		return true;

	}

	@Override
	public boolean b(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean c(int amount) {
		return false;
	}

	@Override
	public boolean a(int x, int y) {
		return false;
	}

	@Override
	public n f() {
		return getGameScreen();
	}

	public BaseScreen getGameScreen(){
		// The current screen must be a BaseScreen, or this cast throws.
		return (BaseScreen)super.f();
	}
}
