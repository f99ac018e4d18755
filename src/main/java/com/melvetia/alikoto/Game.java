/*
 * Runs a libGDX game that opens on the intro screen and takes all key and touch input itself,
 * though it acts only on released keys. Each frame it renders the current screen by hand, and the
 * screen must be a BaseScreen. On web builds, releasing Enter switches to fullscreen. Back works
 * only once the main menu has been shown: it unpauses the snail game, or else it toggles the scene
 * overlay or asks the host listener for an interstitial ad. These choices read and write static
 * flags on MainMenuScreen, SnailGame and SceneRenderer.
 */
package com.melvetia.alikoto;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.melvetia.alikoto.snail.SnailGame;
import com.melvetia.alikoto.screen.BaseScreen;
import com.melvetia.alikoto.screen.IntroScreen2;
import com.melvetia.alikoto.screen.MainMenuScreen;

public class Game extends com.badlogic.gdx.Game implements InputProcessor {
	public GameListener callbacks;

	public Game(GameListener listener){
		this.callbacks = listener;
	}

	@Override
	public void create() {
		setScreen(new IntroScreen2(this));

		// Catching Back stops the platform from closing the app, so the key reaches keyUp.
		Gdx.input.setCatchBackKey(true);	
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void render() {
		// Calls the screen directly instead of super.render(); the delta is the time since the
		// last frame, in seconds.
		getGameScreen().render(Gdx.graphics.getDeltaTime());
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// 66 is the Enter key code, 4 the Back key code
		if(keycode == 66 && Gdx.app.getType() == Application.ApplicationType.WebGL) {
			if(!Gdx.graphics.isFullscreen()) Gdx.graphics.setDisplayMode(Gdx.graphics.getDesktopDisplayMode());
		}

		else if(MainMenuScreen.shown && keycode == 4){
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

		// Every key release is reported as handled, including keys that change nothing.
		return true;

	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public Screen getScreen() {
		return getGameScreen();
	}

	public BaseScreen getGameScreen(){
		// Throws ClassCastException if a screen set here is not a BaseScreen.
		return (BaseScreen)super.getScreen();
	}
}
