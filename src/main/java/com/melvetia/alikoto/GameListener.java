package com.melvetia.alikoto;

/**
 * Host-side callbacks the game uses. Game calls only onBackRequested, and only when a listener is
 * set.
 */
public interface GameListener {	
	boolean isSoundEnabled();	
	boolean isMusicEnabled();
	boolean isGamePaused();
	boolean isGameOver();

	int getScore();	
	int getCoins();	
	int getLevel();	

	void startNewGame ();
	void exitGame ();	
	void openMenu ();
	void saveGame();
	void resumeGame ();
	void pauseGame ();	
	void setSoundEnabled (final boolean enabled);

	void showMessage (final String msg);
	void setPlayerName(String newName);
	void onBackRequested();

}
