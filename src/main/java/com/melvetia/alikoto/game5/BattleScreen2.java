/*
 * Runs one exchange of a two-sided, turn-based duel on a 480 by 800 camera. On the player's turn a
 * touch drag launches a shot that either lands inside the opponent's target window or misses; on
 * the opponent's turn a swinging attacker comes down toward the player's body, which the player
 * can move with a single tap. The constructor loads sounds and textures and picks sprites from
 * saved preferences, and reset must run after it and before each round, because reset creates the
 * random source and chooses which half of the round is live. The host then passes touches to
 * onTouchDown, onTouchDragged and onTouchUp, calls update once per frame with elapsed seconds,
 * then render, and finally dispose. Results leave through static fields of GameScreen3 (health,
 * scores, turn, running and leaving flags) and through the preference keys "score",
 * "playerCompleteLevelThree" and "oppCompleteLevelThree".
 */
package com.melvetia.alikoto.game5;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;

import java.util.Random;

public class BattleScreen2 {
	final com.badlogic.gdx.math.i touchPoint = new com.badlogic.gdx.math.i();
	/**
	 * After the translate in the constructor, the visible world runs from 0 to 480 across and 0 to
	 * 800 up, which is why the code splits left from right at x = 240.
	 */
	com.badlogic.gdx.graphics.OrthographicCamera camera = new com.badlogic.gdx.graphics.OrthographicCamera(
			480, 800);
	Preferences prefs;
	/**
	 * Read once from the "vibrate" preference, defaulting to true, and checked before
	 * listener.vibrate when the attacker strikes.
	 */
	private boolean vibrateOn;
	/**
	 * Millisecond stamps from TimeUtils.millis(), where zero means the matching wait has not
	 * begun; each one is set back to zero when its wait ends, so the next round starts a fresh
	 * timer.
	 */
	long winTimerStart,oppWinTimerStart,oppHitTimerStart;
	private boolean isReleased,playerActive,playerHitting,playerMissing,playerFinished,bounceSoundPlayed,oppPositionLocked,shotValid,
	resultLocked,showingEffects,playerHasTurn,movingRight,dragging,oppMissed,playerTapped,inRound,oppArrived,oppReturning,oppHitHandled,
	showHitEffect,winSoundPlayed,touchedRight,touchedLeft,oppWindup,weakShot,oppWonRound;
	/**
	 * Set by the constructor only for "Prof. Allotey", "Uncle Ebo" and "Kofi"; it selects the
	 * higher climb (oppY up to 580, oppAngle toward -160) and the faster swing steps.
	 */
	private boolean isLaunched;
	/**
	 * Starts at 400 in reset and climbs to 500, where every result timer starts counting.
	 */
	private int bannerY;
	private float fadeAlpha,effectAlpha,sparkAlpha,burstTime,burstCenterX,burstX1,burstX2,burstX3,burstX4,burstX5,burstX6,burstX7,burstX8,
	playerDragX,playerDragY,playerX,playerY,playerTargetX,playerBodyX,hitterX,oppBodyX,oppTargetX,oppY,oppAngle,oppSpeed,dropX,dropY,
	groundY,touchX,winElapsed,oppWinElapsed,oppHitElapsed,dropRotation,shotX,shotY;
	/**
	 * Angle step per frame, not per second, while the attacker climbs: .6 or .3 from the
	 * constructor, raised to 2 or 1.5 after a feint and not lowered again.
	 */
	private float oppSwingSpeed;
	com.badlogic.gdx.graphics.Color savedColor;
	Random random;
	com.badlogic.gdx.graphics.g2d.TextureRegion currentFrame,itemsRegion;
	public com.badlogic.gdx.audio.Sound dropSound,hitSound,dropSoundAlt,cheerSound1,cheerSound2,cheerSound3,stretchSound,dragFallSound,applauseSound,
	starSound,cashSound,laughSound;
	private Texture items4Texture, items2Texture, items8Texture, items5Texture, items9Texture, items10Texture,
	levelLogosTexture, spinnersTexture, dadabaItemsTexture, niceObroniItemsTexture, oldSoldierItemsTexture;
	com.badlogic.gdx.graphics.g2d.i tapIcon,missEffect,hitEffect;
	private com.badlogic.gdx.graphics.g2d.i playerBody,bonusBanner;
	com.badlogic.gdx.graphics.g2d.i splashFrame1,splashFrame2,splashFrame3,splashFrame4,splashFrame5,splashFrame6,splashFrame7,splashFrame8,splashFrame9;
	/**
	 * Read from the "playerOneHand" preference; it selects playerSprite in the constructor.
	 */
	String playerHandName;
	com.badlogic.gdx.graphics.g2d.i playerSprite;
	private com.badlogic.gdx.graphics.g2d.i playerSpriteRef;
	/**
	 * Read from the "oppName" preference with "Kofi" as the default.
	 */
	String oppName;
	com.badlogic.gdx.graphics.g2d.i oppLogo,oppBodySprite;
	private com.badlogic.gdx.graphics.g2d.i oppHand,oppSpriteIdle;
	com.badlogic.gdx.graphics.g2d.i oppFace,playerArm;
	private com.badlogic.gdx.graphics.g2d.Animation hitAnimation;
	com.badlogic.gdx.graphics.g2d.i oppBanner,scoreBar,arrowSprite,dotSprite;
	float screenWidth,screenHeight;
	public BattleScreen2() {
		
	    // Moving the camera by half its viewport puts world point (0,0) at the lower-left corner
	    // of the view.
	    camera.translate(480/2,800/2);
	    camera.update();
	    prefs=com.badlogic.gdx.Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
	    vibrateOn=prefs.getBoolean("vibrate", true);
		dropSound=com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drop.ogg"));
		hitSound=com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/hit.ogg"));
		// A second Sound loaded from the same file as dropSound, held and disposed separately;
		// update plays only this one.
		dropSoundAlt=com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drop.ogg"));
		cheerSound1=com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/eeiii.ogg"));
		cheerSound2=com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/eeii_this_is_hot.ogg"));
		cheerSound3=com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/kwasia.ogg"));
		stretchSound=com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/stretch.ogg"));
		dragFallSound=com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drag_fall.ogg"));
		applauseSound=com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/applause.ogg"));
		starSound=com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/star_sound.ogg"));
		cashSound=com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/cash.ogg"));
		laughSound=com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/haha.ogg"));
		
		// Every sheet is given linear filtering for both minification and magnification, and
		// dispose releases each of these textures.
		items4Texture=new Texture(com.badlogic.gdx.Gdx.files
				.internal("data/items4.png"));
		items4Texture.setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		items2Texture=new Texture(com.badlogic.gdx.Gdx.files
				.internal("data/items2.png"));
		items2Texture.setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		items8Texture=new Texture(com.badlogic.gdx.Gdx.files
				.internal("data/items8.png"));
		items8Texture.setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		items5Texture=new Texture(com.badlogic.gdx.Gdx.files
				.internal("data/items5.png"));
		items5Texture.setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		items9Texture=new Texture(com.badlogic.gdx.Gdx.files
				.internal("data/items9.png"));
		items9Texture.setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		items10Texture=new Texture(com.badlogic.gdx.Gdx.files
				.internal("data/items10.png"));
		items10Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		levelLogosTexture=new Texture(com.badlogic.gdx.Gdx.files
				.internal("data/levels_logos.png"));
		levelLogosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		spinnersTexture=new Texture(com.badlogic.gdx.Gdx.files
				.internal("data/spinners_hitters.png"));
		spinnersTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		dadabaItemsTexture=new Texture(com.badlogic.gdx.Gdx.files
				.internal("data/dadaba_items.png"));
		dadabaItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		niceObroniItemsTexture=new Texture(com.badlogic.gdx.Gdx.files
				.internal("data/nice_obroni_items.png"));
		niceObroniItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		oldSoldierItemsTexture=new Texture(com.badlogic.gdx.Gdx.files
				.internal("data/old_soldier_items.png"));
		oldSoldierItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		tapIcon=
						new com.badlogic.gdx.graphics.g2d.i(
								items10Texture,915,202,102,71);
		
		missEffect=
				new com.badlogic.gdx.graphics.g2d.i(
						items9Texture, 765,204,250,131);
		hitEffect=
				new com.badlogic.gdx.graphics.g2d.i(
						items10Texture, 724,600,315,141);

		playerBody=new com.badlogic.gdx.graphics.g2d.i(
				items10Texture, 350,844,168,179);
		bonusBanner=new com.badlogic.gdx.graphics.g2d.i(
				items4Texture, 16,457,344,114);
		
		// Nine frames from items10Texture feed hitAnimation below, which plays them in the order
		// listed here.
		splashFrame1 =new com.badlogic.gdx.graphics.g2d.i(
				items10Texture, 330,0,104,112);
		splashFrame2 =new com.badlogic.gdx.graphics.g2d.i(
				items10Texture, 441,0,107,114);
		splashFrame3 =new com.badlogic.gdx.graphics.g2d.i(
				items10Texture, 559,0,116,116);
		splashFrame4 =new com.badlogic.gdx.graphics.g2d.i(
				items10Texture, 684,0,121,118);
		splashFrame5 =new com.badlogic.gdx.graphics.g2d.i(
				items10Texture, 816,0,129,120);
		splashFrame6 =new com.badlogic.gdx.graphics.g2d.i(
				items10Texture, 8,115,135,122);
		splashFrame7 =new com.badlogic.gdx.graphics.g2d.i(
				items10Texture, 160,118,136,125);
		splashFrame8 =new com.badlogic.gdx.graphics.g2d.i(
				items10Texture, 307,120,134,126);
		splashFrame9 =new com.badlogic.gdx.graphics.g2d.i(
				items10Texture, 461,119,133,125);
	
		// The stored hand name must be one of these five, since playerSpriteRef is read by update
		// and render during the opponent's round; "kubolor" is used when nothing is saved.
		playerHandName=prefs.getString("playerOneHand", "kubolor");
		if (this.playerHandName.equals("kubolor")) {
			playerSprite = 
					new com.badlogic.gdx.graphics.g2d.i(
							items2Texture, 365,685,302,344);
			this.playerSpriteRef = playerSprite;
		} else if (this.playerHandName.equals("odeneho")) {
			playerSprite = 
					new com.badlogic.gdx.graphics.g2d.i(
							niceObroniItemsTexture, 320,72,352,145);
			this.playerSpriteRef = playerSprite;
		} else if (this.playerHandName.equals("dadaba")) {
			playerSprite = 
					new com.badlogic.gdx.graphics.g2d.i(
							dadabaItemsTexture, 10,5,277,262);
			this.playerSpriteRef = playerSprite;
		}else if (this.playerHandName.equals("opeimu")) {
			playerSprite = 
					new com.badlogic.gdx.graphics.g2d.i(
							items5Texture, 318,12,213,262);
			this.playerSpriteRef = playerSprite;
		}else if (this.playerHandName.equals("oldSoldier")) {
			playerSprite = 
					new com.badlogic.gdx.graphics.g2d.i(
							oldSoldierItemsTexture, 18,864,306,159);
			this.playerSpriteRef = playerSprite;
		}
		// Each known opponent name picks a logo, body, swinging hand, idle sprite and face; "Ama"
		// and "Abena" also swap in a different laugh sound. render reads oppSpriteIdle and
		// oppFace, so the saved name must match one of these branches.
		oppName=prefs.getString("oppName", "Kofi");
		if (oppName.equals("Jack")) {

			oppLogo = new com.badlogic.gdx.graphics.g2d.i(
					levelLogosTexture, 934, 82, 85, 96);

			oppBodySprite = new com.badlogic.gdx.graphics.g2d.i(
					oldSoldierItemsTexture, 18, 864, 306, 159);
			oppHand= new com.badlogic.gdx.graphics.g2d.i(
					spinnersTexture, 630,40,332,379);
			oppSpriteIdle = new com.badlogic.gdx.graphics.g2d.i(
					niceObroniItemsTexture, 320, 72, 352, 145);
			oppFace = 
					new com.badlogic.gdx.graphics.g2d.i(
							oldSoldierItemsTexture, 36,314,157,306);
		}else if (oppName.equals("Ama")) {

			oppLogo =
					new com.badlogic.gdx.graphics.g2d.i(
							levelLogosTexture, 935,179,77,95);

			oppBodySprite = 
					new com.badlogic.gdx.graphics.g2d.i(
							dadabaItemsTexture, 10,5,277,262);
			oppHand= 
					new com.badlogic.gdx.graphics.g2d.i(
							spinnersTexture, 292,122,282,275);
			oppSpriteIdle = new com.badlogic.gdx.graphics.g2d.i(
					dadabaItemsTexture, 10, 5, 277, 262);
			oppFace = 
					new com.badlogic.gdx.graphics.g2d.i(
							dadabaItemsTexture, 0,286,288,267);
			laughSound=com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/female_haha.ogg"));
			
		}else if (oppName.equals("Prof. Allotey")) {

			oppLogo =
					new com.badlogic.gdx.graphics.g2d.i(
							levelLogosTexture, 936,273,84,92);

			oppBodySprite = 
					new com.badlogic.gdx.graphics.g2d.i(
							items2Texture, 365,685,302,344);
			oppHand= 
					new com.badlogic.gdx.graphics.g2d.i(
							spinnersTexture, 3,46,221,340);
			oppSpriteIdle = 
					new com.badlogic.gdx.graphics.g2d.i(
							items2Texture, 365,685,302,344);
			oppFace = 
					new com.badlogic.gdx.graphics.g2d.i(
							items2Texture, 758,382,224,293);
			isLaunched=true;
		}else if (oppName.equals("Kobby")) {

			oppLogo =
					new com.badlogic.gdx.graphics.g2d.i(
							levelLogosTexture, 936,367,85,74);

			oppBodySprite = 
					new com.badlogic.gdx.graphics.g2d.i(
							niceObroniItemsTexture, 320,72,352,145);
			oppHand= 
					new com.badlogic.gdx.graphics.g2d.i(
							spinnersTexture, 16,463,255,332);
			oppSpriteIdle = new com.badlogic.gdx.graphics.g2d.i(
					niceObroniItemsTexture, 320, 72, 352, 145);
			oppFace = 
					new com.badlogic.gdx.graphics.g2d.i(
							niceObroniItemsTexture, 40,283,192,283);
		}else if (oppName.equals("Uncle Ebo")) {

			oppLogo = new com.badlogic.gdx.graphics.g2d.i(
					levelLogosTexture, 936,441,84,85);

			oppBodySprite = new com.badlogic.gdx.graphics.g2d.i(
					items2Texture, 365,685,302,344);
			oppHand= 
					new com.badlogic.gdx.graphics.g2d.i(
							spinnersTexture, 3,46,221,340);
			oppSpriteIdle = 
					new com.badlogic.gdx.graphics.g2d.i(
							items2Texture, 365,685,302,344);
			oppFace = 
					new com.badlogic.gdx.graphics.g2d.i(
							items2Texture, 758,382,224,293);
			isLaunched=true;
		}else if (oppName.equals("Kareem")) {

			oppLogo =
					new com.badlogic.gdx.graphics.g2d.i(
							levelLogosTexture, 936,527,82,85);
			
			oppBodySprite = 
					new com.badlogic.gdx.graphics.g2d.i(
							items5Texture, 318,12,213,262);
			oppHand= 
					new com.badlogic.gdx.graphics.g2d.i(
							spinnersTexture, 639,467,346,320);
			oppSpriteIdle = 
					new com.badlogic.gdx.graphics.g2d.i(
							items5Texture, 318,12,213,262);
			oppFace = 
					new com.badlogic.gdx.graphics.g2d.i(
							items5Texture, 540,0,250,262);
		}else if (oppName.equals("Abena")) {

			oppBodySprite = 
					new com.badlogic.gdx.graphics.g2d.i(
							dadabaItemsTexture, 10,5,277,262);
			oppHand= 
					new com.badlogic.gdx.graphics.g2d.i(
							spinnersTexture, 292,122,282,275);
			oppSpriteIdle = 
					new com.badlogic.gdx.graphics.g2d.i(
							dadabaItemsTexture, 10, 5, 277, 262);
			
			oppFace = 
					new com.badlogic.gdx.graphics.g2d.i(
							dadabaItemsTexture, 0,286,288,267);
			laughSound=com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/female_haha.ogg"));
		}else if (oppName.equals("Kofi")) {

			oppLogo =
					new com.badlogic.gdx.graphics.g2d.i(
							levelLogosTexture, 936,694,88,99);
			
			oppBodySprite = 
					new com.badlogic.gdx.graphics.g2d.i(
							items2Texture, 365,685,302,344);
			oppHand= 
					new com.badlogic.gdx.graphics.g2d.i(
							spinnersTexture, 3,46,221,340);
			oppSpriteIdle = 
					new com.badlogic.gdx.graphics.g2d.i(
							items2Texture, 365,685,302,344);
			oppFace = 
					new com.badlogic.gdx.graphics.g2d.i(
							items2Texture, 758,382,224,293);
			isLaunched=true;
		}else if (oppName.equals("Shaka Zulu")) {

			oppLogo = 
					new com.badlogic.gdx.graphics.g2d.i(
							levelLogosTexture, 939,877,77,91);
			
			oppBodySprite = new com.badlogic.gdx.graphics.g2d.i(
					items5Texture, 318,12,213,262);
			oppHand= 
					new com.badlogic.gdx.graphics.g2d.i(
							spinnersTexture, 639,467,346,320);
			oppSpriteIdle = new com.badlogic.gdx.graphics.g2d.i(
					items5Texture, 318,12,213,262);
			oppFace = 
					new com.badlogic.gdx.graphics.g2d.i(
							items5Texture, 540,0,250,262);
		}
		// Launched opponents step their angle by .6 per frame and the others by .3; the else-if
		// always holds when the first test fails.
		if (isLaunched) {
			oppSwingSpeed=.6f;
		}else if (!isLaunched) {
			oppSwingSpeed=.3f;
		}
		playerArm=new com.badlogic.gdx.graphics.g2d.i(
				items10Texture, 856,749,161,269);
		
		// Each of the nine frames lasts .2 seconds of animation time, and LOOP_PINGPONG plays them
		// forward and then back; render passes burstTime * 2, so in real time each frame shows for
		// .1 second.
		hitAnimation = new com.badlogic.gdx.graphics.g2d.Animation(.2f, splashFrame1,
				splashFrame2, splashFrame3, splashFrame4, splashFrame5, splashFrame6, 
				splashFrame7, splashFrame8, splashFrame9);
		hitAnimation.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode
				.LOOP_PINGPONG);
		oppBanner = new com.badlogic.gdx.graphics.g2d.i(
				levelLogosTexture, 465, 0, 160, 153);
		scoreBar=new com.badlogic.gdx.graphics.g2d.i(
				items10Texture, 190,485,480,106);
		arrowSprite =  new com.badlogic.gdx.graphics.g2d.i(
				items10Texture, 729,749,102,208);
		dotSprite =  new com.badlogic.gdx.graphics.g2d.i(
				items10Texture, 684,989,30,33);
		screenWidth=com.badlogic.gdx.Gdx.graphics.getWidth();
		screenHeight=com.badlogic.gdx.Gdx.graphics.getHeight();
		
		// Clearing both completion flags at construction means update only treats the level as
		// done once both sides have finished a round after this screen was built.
		prefs.putBoolean("playerCompleteLevelThree", false);
		prefs.putBoolean("oppCompleteLevelThree", false);
		prefs.flush();
		
	}



	/**
	 * Runs only while showingEffects. It advances burstTime and pushes the eight spray copies
	 * outward from the centre until each is past the view edge: burstX1 to burstX4 move left at
	 * 120, 160, 180 and 200 units per second and stop below -150, -180, -210 and -240, while
	 * burstX5 to burstX8 move right at 100 to 200 and stop beyond 490 to 580. Example: starting
	 * from 200, burstX4 passes -240 after 2.2 seconds.
	 */
	private void updateEffects(float delta) {
		if (showingEffects) {
			burstTime += delta;
			if (burstCenterX > -150) {
				burstCenterX -= 100 * delta;
			}
			if (burstX1 > -150) {
				burstX1 -= 120 * delta;
			}
			if (burstX2 > -180) {
				burstX2 -= 160 * delta;
			}
			if (burstX3 > -210) {
				burstX3 -= 180 * delta;
			}
			if (burstX4 > -240) {
				burstX4 -= 200 * delta;
			}
			if (burstX5 < 490) {
				burstX5 += 100 * delta;
			}
			if (burstX6 < 520) {
				burstX6 += 140 * delta;
			}
			if (burstX7 < 550) {
				burstX7 += 180 * delta;
			}

			if (burstX8 < 580) {
				burstX8 += 200 * delta;
			}
		}
	}
	/**
	 * Picks one of three cheer sounds with equal chance; random only exists after reset has run.
	 */
	private void playRandomCheer() {
		int choice = random.nextInt(3);
		switch (choice) {
		case 0:
			playSound(cheerSound1);

			break;
		case 1:
			playSound(cheerSound2);
			break;

		case 2:
			playSound(cheerSound3);
			break;
		
		}
	}
	/**
	 * Releases all eleven textures and twelve sounds held in the fields. If any release throws,
	 * the rest of the list is skipped and the exception is only printed.
	 */
	public void dispose(){
		try {
			dadabaItemsTexture.dispose();
			spinnersTexture.dispose();
			items2Texture.dispose();
			items4Texture.dispose();
			items5Texture.dispose();
			items8Texture.dispose();
			items9Texture.dispose();
			items10Texture.dispose();
			niceObroniItemsTexture.dispose();
			oldSoldierItemsTexture.dispose();
			levelLogosTexture.dispose();
			hitSound.dispose();
			dragFallSound.dispose();
			dropSound.dispose();
			dropSoundAlt.dispose();
			cheerSound1.dispose();
			cheerSound2.dispose();
			cheerSound3.dispose();
			stretchSound.dispose();
			applauseSound.dispose();
			starSound.dispose();
			cashSound.dispose();
			laughSound.dispose();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Advances one frame by delta seconds, but only while isReleased, so nothing moves while the
	 * player's finger is still dragging. The player's-turn half (playerActive, playerHitting,
	 * playerMissing) and the opponent's-turn half (inRound) are both tested in the same call, and
	 * reset decides which of them is live. listener is used only to vibrate.
	 */
	public void update( float delta, GameListener listener ) {
		
		if (isReleased) {

			// After release the shot body first slides sideways. One let go left of 240 moves
			// right at 700 units per second to playerTargetX + 225; one let go right of 240 moves
			// left to playerTargetX - 195. Example: released at 100, playerX runs to 325 in about
			// .32 seconds. A release at exactly 240 gets no sideways move, and oppPositionLocked
			// stops the slide once it has snapped.
			if (playerActive) {
				if (shotValid) {
					if (playerTargetX < 240) {
						if (!oppPositionLocked) {
							if (playerX < playerTargetX + 225) {
								playerX += (700f * delta);
							} else {
								playerX = playerTargetX + 225;
								oppPositionLocked = true;
							}
						}
					} else if (playerTargetX > 240) {
						if (!oppPositionLocked) {
							if (playerX > playerTargetX - 195) {
								playerX -= (700f * delta);
							} else {
								playerX = playerTargetX - 195;
								oppPositionLocked = true;
							}
						}
					}
				} 

				// The shot falls at 1700 units per second to 150; from a release at 450 that takes
				// about .18 seconds.
				if (playerY > 150) {
					playerY -= (1700f * delta);
					// The opponent's hitter slides aside while the shot falls
					if (playerHasTurn && !resultLocked) {
						// The hitter slides at 2000 units per second and snaps to 300 going right
						// or 20 going left; from 10 to 300 takes about .145 seconds. Setting
						// resultLocked stops any further slide before the shot lands. reset's coin
						// flip on playerHasTurn means only some of the player's rounds have a
						// moving target.
						if (movingRight) {
							if (hitterX < 300) {
								hitterX = (hitterX + (2000f * delta));
							} else {
								hitterX = 300;
								resultLocked = true;
							}
						} else if (!movingRight) {
							if (hitterX > 20) {
								hitterX = (hitterX - (2000f * delta));
							} else {
								hitterX = 20;
								resultLocked = true;
							}
						}
					}
				} else {
					// On landing the aim sprite is put back at the landing spot. When shotValid is
					// false (pulled below 300) nothing else happens and playerActive stays true,
					// so the player can drag again.
					playerY = 150;
					dragging = false;
					playerDragY = 150;
					playerDragX = playerX;
					if (shotValid) {
						effectAlpha = 1.0f;
						// Every spray copy starts at the landing x; updateEffects then spreads
						// them apart.
						burstCenterX = playerX;
						burstX1 = burstCenterX;
						burstX2 = burstCenterX;
						burstX3 = burstCenterX;
						burstX4 = burstCenterX;
						burstX5 = burstCenterX;
						burstX6 = burstCenterX;
						burstX7 = burstCenterX;
						burstX8 = burstCenterX;
						resultLocked = true;
						
							showingEffects = true;
							showHitEffect = true;
						// Clearing playerActive makes onTouchDragged and onTouchUp ignore input
						// until reset.
						playerActive = false;
					// The hit window runs from hitterX + 20 to hitterX + oppSpriteIdle.d() / 1.9 -
					// 15. Example: with hitterX at 20 the lower bound is 40, so a landing at 35
					// misses whatever the upper bound is.
					if (playerX >= hitterX + 20
							&& playerX <= hitterX + oppSpriteIdle.d()
									/ 1.9f - 15) {
						playerHitting = true;
						playSound(hitSound);
						// A full-length drag scores the big hit, a short one a small hit
						if (!weakShot) {

							
								playRandomCheer();
							
							

							// One of three result banners is chosen with equal chance; the
							// attacker's strike reuses the same three rectangles.
							int newRandom = random.nextInt(3);
							switch (newRandom) {
							case 0:
								itemsRegion = new com.badlogic.gdx.graphics.g2d.i(
										items9Texture, 752, 774, 277, 131);
								break;
							case 1:
								itemsRegion = new com.badlogic.gdx.graphics.g2d.i(
										items9Texture, 2, 749, 263, 131);
								break;
							case 2:
								itemsRegion = new com.badlogic.gdx.graphics.g2d.i(
										items9Texture, 745, 625, 299, 145);
								break;

							}

							// A strong hit removes 30 health, clamped at zero: oppHealth 20
							// becomes -10 and then 0. The in-game score and the saved "score" both
							// gain 5, and the save is flushed immediately.
							if (GameScreen3.oppHealth > 0) {
								GameScreen3.oppHealth -= 30;
							}
							if (GameScreen3.oppHealth < 0) {
								GameScreen3.oppHealth = 0;
							}
							GameScreen3.playerScore += 5;
							prefs.putInteger("score",
									prefs.getInteger("score", 0) + 5);
							prefs.flush();

							// The throw animation in the playerHitting block starts from the
							// landing height of 150.
							dropY = playerY;
						} else {
							// A weak hit removes 5 health, adds 1 point and uses its own banner;
							// weakShot is cleared here so the next shot's value comes only from
							// onTouchUp.
							if (GameScreen3.oppHealth > 0) {
								GameScreen3.oppHealth -= 5;
							}
							if (GameScreen3.oppHealth < 0) {
								GameScreen3.oppHealth = 0;
							}
							GameScreen3.playerScore += 1;
							prefs.putInteger("score",prefs.getInteger("score", 0) + 1);
							prefs.flush();
							dropY = playerY;
							itemsRegion = new com.badlogic.gdx.graphics.g2d.i(
									items10Texture, 481, 626, 232, 133);
							weakShot = false;
						}
					} else {
						// On a miss the drop sound plays with a laugh at .3 volume, and
						// playerMissing starts the miss banner below.
						playSound(dropSoundAlt);
						playSoundWithVolume(laughSound, .3f);
						playerMissing = true;
					}
					}
					}
			}
			// Fades in at .5 per second, so from 0 it reaches full in two seconds; onTouchDragged
			// jumps it straight to 1.
			if (playerActive) {
				if (fadeAlpha < 1) {
					fadeAlpha += (.5f * delta);
				}
				if (fadeAlpha > 1) {
					fadeAlpha = 1.0f;
				}

			}

			// PlayerHit
			if (playerHitting) {
				// The banner rises at 600 units per second, from 400 to 500 in about .17 seconds,
				// before the two-second wait starts.
				if (bannerY < 500) {
					bannerY = (int) (bannerY + (600f * delta));
				} else {
					bannerY = 500;
					// Wait two seconds before leaving
					if (winTimerStart == 0)
						winTimerStart = TimeUtils.millis();
					winElapsed = (TimeUtils.millis() - winTimerStart) / 1000f;
					// The star sound plays once, inside the 2 to 3 second window; because the test
					// below also ends the phase at 2 seconds, both happen in the same frame.
					if (winElapsed >= 2 && winElapsed < 3) {
						if (!winSoundPlayed) {
							playSound(this.starSound);
							winSoundPlayed = true;
						}
						showHitEffect = false;
					}
					// Ends the hit phase. When oppHealth has reached zero the player wins.
					// Otherwise the player's round is marked done, and if the opponent's is
					// already marked, both flags are cleared, isPlayerStartLevelFour is saved as
					// false, scores and health are saved and leavingLevel is set. If not, the turn
					// passes across and gameRunning is set.
					if (winElapsed >= 2) {
						winTimerStart = 0;
						playerHitting = false;
						shotValid = false;
						oppPositionLocked = false;
						showingEffects = false;
						if (GameScreen3.oppHealth <= 0) {
							GameScreen3.playerWon = true;
							playSound(applauseSound);
						} else {
							prefs.putBoolean(
									"playerCompleteLevelThree",
									true);
							prefs.flush();
							// Both players have finished the level
							if (prefs.getBoolean(
									"oppCompleteLevelThree")) {
								prefs.putBoolean(
										"oppCompleteLevelThree",
										false);prefs.putBoolean("playerCompleteLevelThree",
										false);prefs.putBoolean("isPlayerStartLevelFour", false);
								prefs.putInteger("currentPlayerScore", GameScreen3.playerScore);
								prefs.putInteger("currentOppScore", GameScreen3.oppScore);
								prefs.putFloat("currentPlayerHealth", GameScreen3.playerHealth);
								prefs.putFloat("currentOppHealth", GameScreen3.oppHealth);
								prefs.flush();
								GameScreen3.leavingLevel = true;
								
								
							} else {
								GameScreen3.gameRunning = true;
								GameScreen3.playerTurn = !GameScreen3.playerTurn;
							}
						}
					}
				}
			
				// The struck sprite rises at 500 units per second and turns by -1 per frame until
				// dropY hits 800 (about 1.3 seconds from 150), and playerX moves to 270. It then
				// falls at 1800 per second to 100, plays a bounce once and lowers sparkAlpha by
				// .005 per frame, 200 frames from 1.
				if (!playerFinished) {
					if (dropY < 800) {
						dropRotation -= 1f;
						dropY += (500 * delta);
					} else {
						playerX = 270;
						dropY = 800;

						playerFinished = true;
					}
				} else {
					if (dropY > 100) {
						dropY -= (1800 * delta);
					} else {
						dropY = 100;
						if (!bounceSoundPlayed) {
							playSound(dropSoundAlt);

							bounceSoundPlayed = true;
						}
						if (sparkAlpha > 0) {
							sparkAlpha -= .005;

						}
						if (sparkAlpha < 0) {
							sparkAlpha = 0;
						}
					}
				}
			} else if (playerMissing) {
				// The miss banner rises faster, at 1600 units per second, then waits more than two
				// seconds. After that the aim state is restored, the shot is parked at -1000 out
				// of view, playerActive is set again and the turn passes across.
				if (bannerY < 500) {
					bannerY = (int) (bannerY + (1600 * delta));
				} else {
					bannerY = 500;
					if (winTimerStart == 0)
						winTimerStart = TimeUtils.millis();
					winElapsed = (TimeUtils.millis() - winTimerStart) / 1000f;
					if (winElapsed > 2) {
						showHitEffect = false;
						winTimerStart = 0;
						playerMissing = false;
						playerActive = true;
						shotValid = false;
						oppPositionLocked = false;
						showingEffects = false;
						playerDragY = 150;
						playerY = 150;
						shotX = -1000;
						shotY = -1000;
						GameScreen3.gameRunning = true;
						// Switches between the players' turn each time
						GameScreen3.playerTurn = !GameScreen3.playerTurn;

					}
				}
			
			}

			// Player's hitter follows the tapped position
			if (inRound && playerTapped) {
				// The player's body runs at 2500 units per second toward touchX - 5 after a left
				// tap, or touchX - 20 after a right tap, and snaps there. touchX is only clamped
				// to [-5, 350] after the move. Example: a tap at 400 first heads for 380, then the
				// clamp makes the next frame snap to 330.
				if (touchedLeft) {
					if (playerBodyX > touchX - 5) {
						playerBodyX -= (2500f * delta);
					} else {
						playerBodyX = touchX - 5;
					}
				} else if (touchedRight) {
					if (playerBodyX < touchX - 20) {
						playerBodyX += (2500f * delta);
					} else {
						playerBodyX = touchX - 20;

					}

				}
				if (touchX < -5)
					touchX = -5;
				if (touchX > 350)
					touchX = 350;

			}

			// Enemy hits the player
			if (inRound) {
			

				// While climbing, oppHitHandled is cleared every frame. The attacker climbs at
				// oppSpeed (80 after reset) to 580 if launched or 430 otherwise; from 300 to 430
				// that takes 1.625 seconds. oppAngle steps per frame toward -50 or -160.
				if (!oppArrived) {
					oppHitHandled = false;
			
					if ((isLaunched && oppY < 580) || (!isLaunched && oppY < 430)) {
						oppY += (oppSpeed * delta);
					
						if (!isLaunched) {
							if (oppAngle < -50) {
								oppAngle += oppSwingSpeed;
							}
						} else {
							if (oppAngle > -160) {
								oppAngle -= oppSwingSpeed;
							
							}
						}
					
					} else {
						oppArrived = true;
						
						// Feint a swing at random while the player has not moved
						if (!this.playerTapped
								&& random.nextInt(2) == 0) {
							oppWindup = true;
						} else {
							oppReturning = false;
						}
						
						// Update the target position and then start to move
						oppBodyX = touchX;
						// oppTargetX keeps the raw touchX while oppBodyX is held at 170 or more,
						// so the hit test uses where the player tapped rather than where the
						// attacker is shown.
						oppTargetX = oppBodyX;
						// Adjust if out of the screen
						if (oppBodyX < 170)
							oppBodyX = 170;

						// oppSpeed jumps from 80 to 700 for the strike and for any later climb;
						// only reset sets it back to 80.
						oppSpeed = 700;
					
					}
				} else {
					// A feint drops at 700 units per second to 250 and holds for one second. It
					// then sets the angle to -90, raises the swing step and clears oppArrived, so
					// the attacker climbs again and decides afresh between another feint and a
					// real strike.
					if (oppWindup) {
						if (oppY > 250f) {
							oppY -= (oppSpeed * delta);
							if (!isLaunched) {
								if (oppAngle > -90) {
									oppAngle -= 2;
								}
							} else {
								if (oppAngle < -40) {
							
									oppAngle += 3;
								}
							}

						} else {
							oppY = 250;
						
							if (oppHitTimerStart == 0) {
								oppHitTimerStart = TimeUtils.millis();
							}
							oppHitElapsed = (TimeUtils.millis() - oppHitTimerStart) / 1000f;
							if (oppHitElapsed >= 1) {
								oppHitTimerStart = 0;
								oppHitElapsed = 0;
								
						
								oppAngle = -90;
								if (isLaunched) {
									oppSwingSpeed = 2;
								} else {
									oppSwingSpeed = 1.5f;
								}
								oppArrived = false;
								oppWindup = false;
								playSoundWithVolume(laughSound, .3f);
							}
						}
					} else if (!oppReturning) {
						// Not in windup and not returning, so must be
						// moving down
						if (oppY > 140f) {
							// A real strike descends to 140. Only while oppY is between 230 and
							// 330 does it follow touchX, so a tap after it passes 230 (about .13
							// seconds before the bottom at 700 per second) is not followed.
							oppY -= (oppSpeed * delta);
							if ((oppY >= 230) && (oppY <= 330)) {
								// Updating the x position as the hitter descends
								oppBodyX = touchX;
								dropX = touchX;
								oppTargetX = oppBodyX;
								if (oppBodyX < 170)
									oppBodyX = 170;
							}
						
							if (!isLaunched) {
								if (oppAngle > -150) {
									oppAngle -= 1.5f;
								}
							} else {
								if (oppAngle < -100) {
									
									oppAngle += 1;
								}
							}

						} else {
							// At the bottom the spray is centred on the player's body. The
							// attacker counts as a hit when oppTargetX lies between playerBodyX
							// and playerBodyX + playerSpriteRef.d() / 1.9. Example: with no tap,
							// touchX and playerBodyX are both 145 from reset, so oppTargetX equals
							// the lower bound and it hits.
							oppY = 140f;
							oppReturning = true;
							burstCenterX = playerBodyX;
							burstX1 = burstCenterX;
							burstX2 = burstCenterX;
							burstX3 = burstCenterX;
							burstX4 = burstCenterX;
							burstX5 = burstCenterX;
							burstX6 = burstCenterX;
							burstX7 = burstCenterX;
							burstX8 = burstCenterX;
							showingEffects = true;
						
		
							// Player hit by attacker
							if (oppTargetX >= playerBodyX
									&& oppTargetX <= playerBodyX
											+ (playerSpriteRef.d() / 1.9f)) {
								// On a strike the hit and cheer sounds play, the device vibrates
								// if enabled, and the opponent gains 5. Setting playerTapped
								// blocks any later tap, and the banner is chosen the same way as
								// for a strong shot.
								playSound(hitSound);
								playRandomCheer();
								if (vibrateOn) {
									listener.vibrate();
								}
								oppHitHandled = true;
								oppWonRound = true;

								if (GameScreen3.playerHealth < 0) {
									GameScreen3.playerHealth = GameScreen3.playerHealth + 30;
								}
								if (GameScreen3.playerHealth > 0) {
									GameScreen3.playerHealth = 0;
								}
								GameScreen3.oppScore += 5;
								playerTapped = true;
								
								int newRandom = random.nextInt(3);
								switch (newRandom) {
								case 0:
									itemsRegion = new com.badlogic.gdx.graphics.g2d.i(
											items9Texture, 752,774,277,131);
									break;
								case 1:
									itemsRegion = new com.badlogic.gdx.graphics.g2d.i(
											items9Texture, 2,749,263,131);
									break;
								case 2:
									itemsRegion = new com.badlogic.gdx.graphics.g2d.i(
											items9Texture, 745,625,299,145);
									break;
								}
							} 
							
							else {
								// On a miss the attacker is moved to 40 and the player gains 2
								// points in the game and in the saved score.
								oppY = 40f;// Reset off-screen
								playSound(dropSoundAlt);
				
								oppMissed = true;
								GameScreen3.playerScore += 2;
								prefs.putInteger("score", prefs.getInteger(
										"score", 0) + 2);
								prefs.flush();
							}

						}
					}
				}

				// Same throw animation as after the player's hit, except that dropX moves to 50 at
				// the top and showingEffects ends when the sprite lands.
				if (oppHitHandled) {

					if (!playerFinished) {
						if (dropY < 800) {
							dropRotation -= 1f;
							dropY += (500 * delta);
						} else {
							dropX = 50;
							dropY = 800;

							playerFinished = true;
						}
					} else {
						if (dropY > 100) {
							dropY -= (1800 * delta);
						} else {
							dropY = 100;
							showingEffects = false;
							if (!bounceSoundPlayed) {
								playSound(dropSoundAlt);

								bounceSoundPlayed = true;
							}
							if (sparkAlpha > 0) {
								sparkAlpha -= .005;

							}
							if (sparkAlpha < 0) {
								sparkAlpha = 0;
							}
						}
					}
				}
			}
			// The opponent's win banner climbs to 500 and waits two seconds. Then playerLost is
			// set when GameScreen3.playerHealth is zero or more; otherwise the opponent's round is
			// marked done. If the player's round is already marked, both flags are cleared,
			// isPlayerStartLevelFour is saved as true and scores are saved; otherwise the turn
			// passes across.
			if (oppWonRound) {
				if (bannerY < 500) {
					bannerY = (int) (bannerY + (600f * delta));
				} else {
					bannerY = 500;
					
					if (oppWinTimerStart == 0) {
						oppWinTimerStart = TimeUtils.millis();
					}
					oppWinElapsed = (TimeUtils.millis() - oppWinTimerStart) / 1000f;
					if (oppWinElapsed >= 2) {
						oppWinTimerStart = 0;
						oppWinElapsed = 0;
						if (GameScreen3.playerHealth >= 0) {
							GameScreen3.playerLost = true;
						

						} else {
							prefs.putBoolean(
									"oppCompleteLevelThree", true);
							prefs.flush();
							// Both players have finished the level
							if (prefs
									.getBoolean("playerCompleteLevelThree")) {
								prefs.putBoolean(
										"playerCompleteLevelThree", false);// Reset
								prefs.putBoolean(
										"oppCompleteLevelThree", false);prefs.putBoolean("isPlayerStartLevelFour", true);
								//Save Scores
								prefs.putInteger("currentPlayerScore", GameScreen3.playerScore);
								prefs.putInteger("currentOppScore", GameScreen3.oppScore);
								prefs.putFloat("currentPlayerHealth", GameScreen3.playerHealth);
								prefs.putFloat("currentOppHealth", GameScreen3.oppHealth);
								prefs.flush();
								
								
								GameScreen3.leavingLevel = true;
								
							} else {
								GameScreen3.gameRunning = true;
								GameScreen3.playerTurn = !GameScreen3.playerTurn;
							}
						}
					}
				}
			} else {
				// After the attacker misses, the banner climbs, the star sound plays once, and
				// after two seconds inRound ends and the turn passes across.
				if (oppMissed) {
					if (bannerY < 500) {
						bannerY = (int) (bannerY + (600f * delta));
					} else {
						if (!winSoundPlayed) {
							playSound(starSound);

							winSoundPlayed = true;
						}
						if (oppWinTimerStart == 0) {
							oppWinTimerStart = TimeUtils.millis();
						}
						oppWinElapsed = (TimeUtils.millis() - oppWinTimerStart) / 1000f;
						if (oppWinElapsed >= 2) {
							oppMissed = false;
							inRound = false;
							bannerY = 500;
							oppWinTimerStart = 0;
							oppWinElapsed = 0;
							showingEffects = false;
							GameScreen3.gameRunning = true;
							GameScreen3.playerTurn = !GameScreen3.playerTurn;
						}
					}
				}
			}
			
			// effectAlpha falls by .011 per frame rather than per second, so from 1 it fades out
			// in about 91 frames.
			if (playerHitting || playerMissing) {
				if (effectAlpha > 0) {
					effectAlpha -= .011f;

				}
				if (effectAlpha < 0) {
					effectAlpha = 0;
				}
			}
			// Called on every released frame, but it changes nothing unless showingEffects is set.
			updateEffects(delta);
		}
	}

	/**
	 * Both play helpers do nothing unless GameScreen3.soundOn; this one plays at full volume.
	 */
	public void playSound(com.badlogic.gdx.audio.Sound sound) {
		if (GameScreen3.soundOn) 
			sound.play(1.0f);
	}
	public void playSoundWithVolume(com.badlogic.gdx.audio.Sound sound, float volume) {
		if (GameScreen3.soundOn) 
			sound.play(volume);
	}
	/**
	 * Reads only state that update has set. On the player's turn it covers the target at hitterX,
	 * the aim or flying shot and then the hit or miss aftermath. While inRound it covers the
	 * player's body and the attacker, and the spray comes last.
	 */
	public void render(com.badlogic.gdx.graphics.g2d.g batch) {
		//When playerTurn, Opponent's hitter is seen by player
		
		if (GameScreen3.playerTurn) {
				if (playerActive) {
					
					// The target's sizes are divided by 1.9, the same divisor update uses for its
					// hit window.
					batch.a(oppSpriteIdle, hitterX, 90f,
							oppSpriteIdle.d() / 1.9f, oppSpriteIdle
									.e() / 1.9f);
				
					if (isReleased) {
						// Draw player's arm from shoulder to fixed hand
						// position
						savedColor = batch.e();
						batch.a(savedColor.r,
								savedColor.g, savedColor.b, fadeAlpha);
						// Left-half shots pass items10Texture rectangles with trailing true,
						// false. Right-half shots pass playerArm and playerBody, which the
						// constructor cut from those same rectangles (856,749,161,269 and
						// 350,844,168,179).
						if (playerTargetX < 240) {
							
							// The arm is anchored at shotX, shotY with playerY - shotY as its
							// span. Example: a release at 450 gives 0 at first and -300 once the
							// shot reaches 150.
							batch.a(items10Texture,
								shotX, shotY, 130, (playerY - shotY), 856, 749,
								161, 269, true, false);
							batch.a(items10Texture,
								playerX - 70, playerY - 70, 112, 358f/3f,
								350, 844, 168, 179, true, false);
							
						} else {

							batch.a(playerArm,
									shotX - 200, shotY, 130, (playerY - shotY));
							batch.a(playerBody,
								playerX - 70, playerY - 70, 112, 358f/3f);
						}
						batch.a(savedColor.r,
								savedColor.g, savedColor.b, 1.0f);
						
					} else {
						// Draw player's sprite without arm

						if (playerDragX < 240) {
							batch.a(items10Texture,
								playerDragX - 70, playerDragY - 70, 112,
								358f / 3f, 350, 844, 168, 179, true, false);
						} else {
							batch.a(playerBody,
								playerDragX - 70, playerDragY - 70, 112,
								358f / 3f);
						}
					}
				}
				
			// In the aftermath the arm uses effectAlpha, which update lowers every frame.
			if (playerHitting || playerMissing) {
				savedColor = batch.e();
				batch.a(savedColor.r,
						savedColor.g, savedColor.b, effectAlpha);

				if (playerTargetX < 240) {
					batch.a(items10Texture,
						shotX, shotY, 130, (playerY - shotY), 856, 749,
						161, 269, true, false);
				} else {
					batch.a(playerArm,
						shotX - 200, shotY, 130, (playerY - shotY));
				}
				batch.a(savedColor.r, savedColor.g, savedColor.b, 1.0f);

				batch.a(oppSpriteIdle, hitterX, 90f,
						oppSpriteIdle.d() / 1.9f, oppSpriteIdle.e() / 1.9f);
				if (playerHitting) {
					
					if (playerTargetX < 240) {
						batch.a(items10Texture,
							playerX - 70, dropY, 112, 358f/3f, 350, 844,
							168, 179, true, false);
					} else {
						batch.a(playerBody,
							playerX - 70, dropY, 84, 89.5f, (358f/3f),
							112, 1, 1, dropRotation, false);
					}
					// Five bonusBanner copies are placed around hitterX at sparkAlpha, which the
					// throw animation lowers after landing.
					if (sparkAlpha > 0) {
						savedColor = batch.e();
						batch.a(savedColor.r,
								savedColor.g, savedColor.b, sparkAlpha);

						batch.a(bonusBanner, 30 + hitterX, 121, 172, 57);
						batch.a(bonusBanner,
							220 + hitterX, 100, 98.28571f, 32.57143f);
						batch.a(bonusBanner,
							hitterX - 100, 100, 98.28571f, 32.57143f);
						batch.a(bonusBanner,
							280 + hitterX, 200, 98.28571f, 32.57143f);
						batch.a(bonusBanner,
							hitterX - 160, 200, 98.28571f, 32.57143f);

						batch.a(savedColor.r,
								savedColor.g, savedColor.b, 1.0f);
					}
					// Result banner at x 140 and height bannerY, with both sizes divided by 1.3.
					if (showHitEffect) {
						batch.a(itemsRegion,
								140, bannerY, (itemsRegion.d() / 1.3f),
								(itemsRegion.e() / 1.3f));
					}
				} else if (playerMissing) {
					if (playerTargetX < 240) {
						batch.a(items10Texture,
							playerX - 70, playerY - 70, 112, 358f / 3f,
							350, 844, 168, 179, true, false);
					} else {
						batch.a(playerBody,
							playerX - 70, playerY - 70, 112, 358f / 3f);
					}
					if (showHitEffect) {
						batch.a(missEffect,
							140,  bannerY, (missEffect.d() / 1.3f),
							(missEffect.e() / 1.3f));
					}
				}
			}

		}
		if (inRound) {
			
			// The player's sprite uses the same 1.9 divisor as the attacker's hit range in update.
			batch.a(playerSpriteRef, playerBodyX, 90f,
					playerSpriteRef.d() / 1.9f,
					playerSpriteRef.e() / 1.9f);
			// After a strike the face and the thrown body at dropX and dropY replace the attacker.
			if (oppHitHandled) {
				
				if (sparkAlpha > 0) {
					savedColor = batch.e();
					batch.a(savedColor.r,
							savedColor.g, savedColor.b, sparkAlpha);

					batch.a(bonusBanner,30 + playerBodyX, 121, 172, 57);
					batch.a(bonusBanner,220 + playerBodyX, 100, 98.28571f, 32.57143f);
					batch.a(bonusBanner,playerBodyX - 100, 100, 98.28571f, 32.57143f);
					batch.a(bonusBanner,280 + playerBodyX, 200, 98.28571f, 32.57143f);
					batch.a(bonusBanner,playerBodyX - 160, 200, 98.28571f, 32.57143f);

					batch.a(savedColor.r,
							savedColor.g, savedColor.b, 1.0f);
				}
				batch.a(
					oppFace, oppBodyX - 150, 280,
					oppFace.d() / 2, oppFace.e() / 2);
				batch.a(playerBody, dropX, dropY,
						(336f / 3.4f), (358f / 3.4f));
			} else {
				// Above oppY 220 the swinging hand is used with oppAngle; below that, playerBody
				// and the face. A feint stops at 250, so only a real strike (down to 140) reaches
				// the second case.
				if (oppY > 220) {
					batch.a(oppHand, oppBodyX - 150, 100 + oppY, oppHand.d() / 2f,
				0, oppHand.e() / 2f, oppHand.d() / 2f, 1, 1, oppAngle, false);

				} else {
					batch.a(playerBody,
							oppBodyX - 30, 100f + oppY, 112, 0, ((358f / 3.4f)),
							(336f / 3.4f), 1, 1, oppAngle, false);

					batch.a(
							oppFace, oppBodyX - 150, 280,
							oppFace.d() / 2, oppFace.e() / 2);
						
				}
			}
			
			// The miss banner hitEffect has a fixed size of 225 by 100.71429, while a strike uses
			// the randomly chosen itemsRegion scaled by 1/1.3.
			if (oppWonRound||oppMissed) {
				batch.a(
					oppFace, oppBodyX - 150, 280,
					oppFace.d() / 2, oppFace.e() / 2);
				
				if (oppMissed) {
							
			batch.a(hitEffect,140, bannerY, 225, 100.71429f);
				} else if (oppWonRound) {
					batch.a(
							itemsRegion, 140,bannerY, 
							(itemsRegion.d() / 1.3f), (itemsRegion.e() / 1.3f));

				}

			}

		
		}

		// Two copies at .65 alpha sit at burstCenterX and 42 to its left. Eight more at .35 alpha
		// follow burstX1 to burstX8, raised 20 to 35 above groundY (90 from reset), and full alpha
		// is passed back at the end.
		if (showingEffects) {
			savedColor = batch.e();
			batch.a( savedColor.r,
					savedColor.g, savedColor.b, .65f);
			currentFrame = hitAnimation.getKeyFrame(burstTime * 2, true);
			batch.a(currentFrame, burstCenterX,
					groundY,  currentFrame.d() / 1.1f,
currentFrame.e() / 1.1f);
			batch.a(currentFrame, burstCenterX - 42,
					groundY, currentFrame.d() / 1.1f,
currentFrame.e() / 1.1f);
			batch.a(savedColor.r, 
					savedColor.g, savedColor.b, .35f);
							batch.a(currentFrame, burstX1,
									(groundY + 20), currentFrame.d(), currentFrame.e());
							batch.a(currentFrame, burstX2,
									(groundY + 25), currentFrame.d(), currentFrame.e());
							batch.a(currentFrame, burstX3,
									(groundY + 30), currentFrame.d(), currentFrame.e());
							batch.a(currentFrame, burstX4,
									(groundY + 35), currentFrame.d(), currentFrame.e());
							batch.a(currentFrame, burstX5,
									(groundY + 20), currentFrame.d(), currentFrame.e());
							batch.a(currentFrame, burstX6,
									(groundY + 25), currentFrame.d(), currentFrame.e());
							batch.a(currentFrame, burstX7,
									(groundY + 30), currentFrame.d(), currentFrame.e());
							batch.a(currentFrame, burstX8,
									(groundY + 35), currentFrame.d(), currentFrame.e());
			
			batch.a(savedColor.r, savedColor.g, savedColor.b, 1f);
		}
	
	}

	/**
	 * Only the first tap of an opponent round counts, and only when point.b is below 250; a tap
	 * with point.a exactly 240 is ignored. The tap sets touchX and the side the body moves toward
	 * in update.
	 */
	public void onTouchDown(com.badlogic.gdx.math.i point) {
			if (inRound && !playerTapped) {
					// Touch is above left sea
					if (point.a < 240
							&& point.b < 250) {
						touchedLeft = true;
						touchedRight = false;
					
						touchX = point.a;
					
						playerTapped = true;

					}
					// Touch is above right sea
					else if (point.a > 240
							&& point.b < 250) {
						touchedRight = true;
						touchedLeft = false;
					
						touchX = point.a;
						playerTapped = true;

					}
				}
	}

	/**
	 * Must run before every round, and before any update, since it creates random. It restores
	 * every phase flag, position and timer, then lets GameScreen3.playerTurn choose the player's
	 * shot or the attacker's round.
	 */
	public void reset() {
			random = new Random();
			touchedRight = false;
			touchedLeft = false;
			oppMissed = false;
			inRound = false;
			resultLocked = false;
			playerTapped = false;
			dragging = false;
			weakShot = false;
			oppWonRound = false;
			oppBodyX = 145;

			oppY = 300;
			oppAngle=-90;
			
				isReleased = true;

			fadeAlpha = 0.0f;
			sparkAlpha = 1.0f;
			effectAlpha = 0.0f;

			playerDragX = 400;
			playerDragY = 150;

			playerX = 400;
			playerY = 150;
			bannerY = 400;
			playerBodyX = 145;
			touchX = 145;
			dropY = 150;
			movingRight = false;
			// Three equally likely setups: hitterX 10 sliding right; hitterX 145 with a coin flip
			// for direction; or hitterX 300 sliding left with the player's aim moved to 100, on
			// the opposite side.
			int num=random.nextInt(3);
			switch (num) {
			case 0:
				hitterX = 10;
				movingRight = true;
				break;

			case 1:
				hitterX = 145;
				int num2=random.nextInt(2);
				if (num2==0)
				movingRight = true;
				break;

			case 2:
				hitterX = 300;
				playerDragX = 100;
				playerX = playerDragX;
				break;

			}

		// oppSpeed 80 gives the slow first climb, and shotX at -1000 keeps the arm out of view
		// until a release.
		oppSpeed = 80;
		shotX = -1000;
		oppArrived = false;
		oppReturning = false;
		oppHitHandled = false;
		winTimerStart = 0;
		winElapsed = 0;
		oppWinTimerStart = 0;
		oppWinElapsed = 0;
		dropRotation = -60f;
		groundY = 90;
		playerActive = false;
		playerHitting = false;
		shotValid = false;
		oppPositionLocked = false;
		showHitEffect = false;
		winSoundPlayed = false;
		playerFinished = false;
		bounceSoundPlayed = false;
		showingEffects = false;
		oppWindup=false;
		// On the player's turn aiming is enabled and a coin flip decides whether the target slides
		// while the shot falls; otherwise inRound starts the attacker.
		if (GameScreen3.playerTurn) {
			// Player has the turn, so the opponent's hitter may slide aside
			playerActive = true;
			if (random.nextInt(2) == 0) {
				playerHasTurn = true;
			} else {
				playerHasTurn = false;
			}
		} else {
			inRound = true;
		}
	}

	/**
	 * A drag only starts inside a box around the aim sprite. Example: at the default 400, 150 that
	 * is point.a from 300 to 510 and point.b from 50 to 260. Once started, isReleased false pauses
	 * update, and playerDragX is held between 70 and 452.
	 */
	public void onTouchDragged(com.badlogic.gdx.math.i point) {
		if (playerActive) {
				// Dragging starts only when touching near the player's sprite
				if (!dragging) {
					if (point.a >= playerDragX - 100
							&& point.a <= playerDragX + 110
							&& point.b >= playerDragY - 100
							&& point.b <= playerDragY + 110) {
						dragging=true;
						isReleased = false;
						playerDragX = point.a;
						playerDragY = point.b;

						if (playerDragX < 70)
							playerDragX = 70;
						if (playerDragX > 452)
							playerDragX = 452;
						if (fadeAlpha < 1)
							fadeAlpha = 1.0f;
					}
				} else {
					isReleased = false;
					playerDragX = point.a;
					playerDragY = point.b;

					if (playerDragX < 70)
						playerDragX = 70;
					if (playerDragX > 452)
						playerDragX = 452;
					if (fadeAlpha < 1)
						fadeAlpha = 1.0f;
					// The stretch sound plays only on frames where the whole-number drag height is
					// a multiple of 20, so it sounds now and then as the finger moves.
					if ((((int) playerDragY) % 20) ==0) {
						playSound(stretchSound);
						
					}
				}
		}
	}
	/**
	 * Turns the drag into a shot. Example: a release at 300, 350 sets shotX to 450 (below 400,
	 * right side, +150), marks the shot valid (350 is at least 300) and weak (350 is under 450).
	 */
	public void onTouchUp() {
		if (playerActive && dragging) {
			isReleased = true;
			playerX = playerDragX;
			playerY = playerDragY;
			playerTargetX=playerX;
			shotX=playerTargetX;
			shotY=playerY;
			// Below 400 the arm anchor is pushed outward, 150 to the right of a right-side release
			// or 140 to the left of a left-side one.
			if (shotY < 400) {
				if (shotX > 240) {
					shotX += 150;
					
				} else {
					shotX -= 140;
					
				}
			}
			// A pull to 300 or more is a valid shot; under 450 it is weak. Example: 500 gives a
			// strong shot, while 250 is not valid, so the sprite just lands and the player may
			// drag again.
			if (playerDragY >= 300) {
				shotValid = true;
			}
			weakShot = playerDragY < 450;
			playSoundWithVolume(dragFallSound, .3f);

			
		}
	}
}
