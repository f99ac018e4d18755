/*
 * Runs one exchange of a turn-based slam game on a 480 by 800 layout, where either the player
 * drags and drops a figure onto an opponent's head or the opponent drops onto the player's.
 * reset() places everything and uses GameScreen3.playerTurn to choose which side acts. The touch
 * handlers write drag and tap targets into shared fields, update() advances falling, hit tests,
 * timed result messages and sparks from those fields, and render() draws whatever the phase flags
 * say. The outcome goes into GameScreen3's static score, health and turn fields and into
 * Preferences. reset() must run before update(), because it creates the Random that the hit
 * branches use.
 */
package com.melvetia.alikoto.game3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;

import java.util.Random;

public class BattleScreen {
	final com.badlogic.gdx.math.i touchPoint = new com.badlogic.gdx.math.i();
	private Animation sparkAnimation;
	Color savedColor;
	TextureRegion currentFrame, hitEffect;
	OrthographicCamera camera;

	/**
	 * sparkX1 to sparkX9 are the x positions of nine spark copies drawn in render(). All of them
	 * start at the impact x; updateSparks() then moves X1 to X5 left and X6 to X9 right, each at
	 * its own speed.
	 */
	private float ballBaseY, animTime, sparkX1, sparkX2, sparkX3, sparkX4, sparkX5, sparkX6, sparkX7, sparkX8, sparkX9, oppX, oppY, ballY, ballSpin,
			fadeAlpha, overlayAlpha, hintAlpha, playerTargetX, playerTargetY, playerX, playerY, playerBaseX, oppStartX,
			oppSpriteX, oppSavedX, oppHitX, oppAngle, oppSpeed, shadowX, shadowY, oppSpeedMul;
	private int messageY;
	Preferences prefs;
	/**
	 * dragging gates the whole of update(): it is false while a finger holds the player and true
	 * after a release or reset(). playerPhase, playerHitPhase and playerMissActive track the
	 * player's turn, while oppAttacking, oppDropDone, oppWindup, oppWaitFlag, oppWonPhase and
	 * oppRetreating track the opponent's.
	 */
	private boolean growing, dragStarted, dragging, playerTurnActive, attackDone, comboActive, stretchMode, oppAttacking,
			oppRetreating, oppDropDone, hitResolved, dragLeft, dragRight, oppWaitFlag, oppWonRound, hitUsed, oppWonPhase,
			playerPhase, playerHitPhase, playerMissActive, yClamped, showHit, bonusSoundPlayed, ballReturning, missSoundPlayed,
			oppWindup, vibrateEnabled;
	public Sound dropSound, hitSound, missSound, eeiiiSound, stretchSound, hotSound, kwasiaSound, 
	dragFallSound, applauseSound, starSound, cashSound, hahaSound;
	private Texture items4Texture, items2Texture, items8Texture, items5Texture, items9Texture, items10Texture,
	levelLogosTexture, spinners2Texture, dadabaTexture, obroniTexture, oldSoldierTexture;
	TextureRegion ballSprite, missEffect, loseEffect, frame1, frame2, frame3, frame4, frame5, frame6, frame7, frame8, 
	frame9, logoSprite, banner, sideBar, pointer;
	TextureRegion playerHandSprite;
	private TextureRegion playerSprite, comboSprite;
	TextureRegion oppSprite, oppArmSprite, shadowSprite, oppPortrait;
	private TextureRegion oppBodySprite, oppHeadSprite;
	String oppName, playerHandName;
	/**
	 * Set from Gdx.graphics.getWidth() and getHeight() in the constructor.
	 */
	float initialTimeA, initialTimeB;
	private float winElapsed, loseElapsed, windupElapsed, dragTargetX;
	/**
	 * A value of 0 means the timer is idle. The first frame that needs the timer stores
	 * TimeUtils.millis(), and the branch that ends the phase puts it back to 0 so the next round
	 * starts a fresh count.
	 */
	long winStartTime, loseStartTime, windupStartTime;

	/**
	 * Same region as playerHandSprite. The opponent's attack draws it at oppX and takes the hit
	 * window from it, so it stays null if playerOneHand matches none of the five names.
	 */
	private TextureRegion playerHandRef;

	/**
	 * True for three opponent names. It selects a rise height of 580 instead of 430, the rotation
	 * direction and the larger rotation steps.
	 */
	private boolean bigOpponent;
	Random random;

	public BattleScreen(){		

		// A 480 by 800 view moved by half its size, so world (0,0) is the bottom-left corner; the
		// fixed numbers below, such as 240 for the middle, assume this layout.
		camera = new OrthographicCamera(480, 800);
		camera.translate(240, 400);
		camera.update();

		prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
		// Vibration on an opponent hit is on unless the stored setting says otherwise.
		vibrateEnabled = prefs.getBoolean("vibrate", true);
		dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		hitSound = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));
		missSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
		eeiiiSound = Gdx.audio.newSound(Gdx.files.internal("data/eeiii.ogg"));
		stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
		hotSound = Gdx.audio.newSound(Gdx.files.internal("data/eeii_this_is_hot.ogg"));
		kwasiaSound = Gdx.audio.newSound(Gdx.files.internal("data/kwasia.ogg"));
		dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
		applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
		starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
		cashSound = Gdx.audio.newSound(Gdx.files.internal("data/cash.ogg"));
		hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));

		items4Texture = new Texture(Gdx.files.internal("data/items4.png"));
		items4Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		items2Texture = new Texture(Gdx.files.internal("data/items2.png"));
		items2Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		items8Texture = new Texture(Gdx.files.internal("data/items8.png"));
		items8Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		items5Texture = new Texture(Gdx.files.internal("data/items5.png"));
		items5Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		items9Texture = new Texture(Gdx.files.internal("data/items9.png"));
		items9Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		items10Texture = new Texture(Gdx.files.internal("data/items10.png"));
		items10Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		levelLogosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
		levelLogosTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		spinners2Texture = new Texture(Gdx.files.internal("data/spinners2.png"));
		spinners2Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		dadabaTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
		dadabaTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		obroniTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
		obroniTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		oldSoldierTexture = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
		oldSoldierTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		ballSprite = new TextureRegion(items10Texture, 915, 202, 102, 71);
		missEffect = new TextureRegion(items9Texture, 765, 204, 250, 131);
		loseEffect = new TextureRegion(items10Texture, 724, 600, 315, 141);
		playerSprite = new TextureRegion(items10Texture, 5, 440, 169, 182);
		comboSprite = new TextureRegion(items4Texture, 16, 457, 344, 114);
		frame1 = new TextureRegion(items10Texture, 330, 0, 104, 112);
		frame2 = new TextureRegion(items10Texture, 441, 0, 107, 114);
		frame3 = new TextureRegion(items10Texture, 559, 0, 116, 116);
		frame4 = new TextureRegion(items10Texture, 684, 0, 121, 118);
		frame5 = new TextureRegion(items10Texture, 816, 0, 129, 120);
		frame6 = new TextureRegion(items10Texture, 8, 115, 135, 122);
		frame7 = new TextureRegion(items10Texture, 160, 118, 136, 125);
		frame8 = new TextureRegion(items10Texture, 307, 120, 134, 126);
		frame9 = new TextureRegion(items10Texture, 461, 119, 133, 125);

		// The stored hand name picks the player's region, with kubolor as the default. Any other
		// name leaves both playerHandSprite and playerHandRef null.
		playerHandName = prefs.getString("playerOneHand", "kubolor");
		if(playerHandName.equals("kubolor"))
		{
			playerHandSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);			
			playerHandRef = playerHandSprite;
		}
		else if(playerHandName.equals("odeneho"))
		{
			playerHandSprite = new TextureRegion(obroniTexture, 320, 72, 352, 145);			
			playerHandRef = playerHandSprite;
		}
		else if(playerHandName.equals("dadaba"))
		{
			playerHandSprite = new TextureRegion(dadabaTexture, 10, 5, 277, 262);			
			playerHandRef = playerHandSprite;
		}
		else if(playerHandName.equals("opeimu"))
		{
			playerHandSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);			
			playerHandRef = playerHandSprite;
		}
		else if(playerHandName.equals("oldSoldier"))
		{
			playerHandSprite = new TextureRegion(oldSoldierTexture, 18, 864, 306, 159);			
			playerHandRef = playerHandSprite;
		}

		// Each known opponent name sets the portrait and the opponent regions. An unmatched name
		// leaves them null, and Abena sets no portrait. Ama and Abena replace hahaSound with a
		// female clip.
		oppName = prefs.getString("oppName", "Kofi");
		if(oppName.equals("Jack"))
		{
			oppPortrait = new TextureRegion(levelLogosTexture, 934, 82, 85, 96);
			oppSprite = new TextureRegion(oldSoldierTexture, 18, 864, 306, 159);
			oppBodySprite  = new TextureRegion(spinners2Texture, 637, 47, 333, 363);
			oppHeadSprite = new TextureRegion(obroniTexture, 320, 72, 352, 145);
			oppArmSprite = new TextureRegion(oldSoldierTexture, 36, 314, 157, 306);
		}
		else if(oppName.equals("Ama"))
		{
			oppPortrait = new TextureRegion(levelLogosTexture, 935, 179, 77, 95);
			oppSprite = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
			oppBodySprite  = new TextureRegion(spinners2Texture, 292, 122, 282, 275);
			oppHeadSprite = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
			oppArmSprite = new TextureRegion(dadabaTexture, 0, 286, 288, 267);			
			hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
		}
		else if(oppName.equals("Prof. Allotey"))
		{
			oppPortrait = new TextureRegion(levelLogosTexture, 936, 273, 84, 92);
			oppSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppBodySprite  = new TextureRegion(spinners2Texture, 0, 64, 223, 317);
			oppHeadSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppArmSprite = new TextureRegion(items2Texture, 758, 382, 224, 293);
			bigOpponent = true;
		}
		else if(oppName.equals("Kobby"))
		{
			oppPortrait = new TextureRegion(levelLogosTexture, 936, 367, 85, 74);
			oppSprite = new TextureRegion(obroniTexture, 320, 72, 352, 145);
			oppBodySprite  = new TextureRegion(spinners2Texture, 0, 460, 285, 329);
			oppHeadSprite = new TextureRegion(obroniTexture, 320, 72, 352, 145);
			oppArmSprite = new TextureRegion(obroniTexture, 40, 283, 192, 283);
		}
		else if(oppName.equals("Uncle Ebo"))
		{
			oppPortrait = new TextureRegion(levelLogosTexture, 936, 441, 84, 85);
			oppSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppBodySprite  = new TextureRegion(spinners2Texture, 0, 64, 223, 317);
			oppHeadSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppArmSprite = new TextureRegion(items2Texture, 758, 382, 224, 293);
			bigOpponent = true;
		}
		else if(oppName.equals("Kareem"))
		{
			oppPortrait = new TextureRegion(levelLogosTexture, 936, 527, 82, 85);
			oppSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
			oppBodySprite  = new TextureRegion(spinners2Texture, 639, 443, 351, 307);
			oppHeadSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
			oppArmSprite = new TextureRegion(items5Texture, 540, 0, 250, 262);
		}
		else if(oppName.equals("Abena"))
		{			
			oppSprite = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
			oppBodySprite  = new TextureRegion(spinners2Texture, 292, 122, 282, 275);
			oppHeadSprite = new TextureRegion(dadabaTexture, 10, 5, 277, 262);
			oppArmSprite = new TextureRegion(dadabaTexture, 0, 286, 288, 267);
			hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
		}
		else if(oppName.equals("Kofi"))
		{
			oppPortrait = new TextureRegion(levelLogosTexture, 936, 694, 88, 99);
			oppSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppBodySprite  = new TextureRegion(spinners2Texture, 0, 64, 223, 317);
			oppHeadSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
			oppArmSprite = new TextureRegion(items2Texture, 758, 382, 224, 293);
			bigOpponent = true;
		}
		else if(oppName.equals("Shaka Zulu"))
		{
			oppPortrait = new TextureRegion(levelLogosTexture, 939, 877, 77, 91);
			oppSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
			oppBodySprite  = new TextureRegion(spinners2Texture, 639, 443, 351, 307);
			oppHeadSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
			oppArmSprite = new TextureRegion(items5Texture, 540, 0, 250, 262);
		}

		// This is the per-frame rotation step used while the opponent rises. A windup later raises
		// it to 2 or 1.5, and reset() does not set it back.
		if(bigOpponent) oppSpeedMul = 0.6f;
		else oppSpeedMul = 0.3f;

		shadowSprite = new TextureRegion(items10Texture, 856, 749, 161, 269);
		// Each of the nine frames lasts 0.2 s and the sequence plays forward then back. render()
		// samples it at animTime * 2, so each frame shows for 0.1 s of real time.
		sparkAnimation = new Animation(0.2f, frame1, frame2,frame3, frame4, frame5, frame6, frame7, frame8, frame9);
		sparkAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		logoSprite = new TextureRegion(levelLogosTexture, 465, 0, 160, 153);
		banner = new TextureRegion(items10Texture, 190, 485, 480, 106);
		sideBar = new TextureRegion(items10Texture, 729, 749, 102, 208);
		pointer = new TextureRegion(items10Texture, 684, 989, 30, 33);
		initialTimeA = Gdx.graphics.getWidth();
		initialTimeB = Gdx.graphics.getHeight();

		// Both completion flags are cleared each time this screen is built, so the level-two
		// handshake starts with neither side done.
		prefs.putBoolean("oppCompleteLevelTwo", false);
		prefs.putBoolean("playerCompleteLevelTwo", false);
		prefs.flush();
	}

	/**
	 * Runs from update() and does anything only while comboActive is set; animTime also drives the
	 * spark frame in render(). Each copy moves at 100 to 200 px/s until it passes its bound. For
	 * example, sparkX5 moves left at 200 px/s and stops once it is at or below -240, and sparkX9
	 * moves right at 200 px/s until it reaches 580.
	 */
	private void updateSparks(float delta) 
	{
		if(comboActive)
		{
			animTime += delta;
			if(sparkX1 > -150) sparkX1 -= (100 * delta);
			if(sparkX2 > -150) sparkX2 -= (120 * delta);
			if(sparkX3 > -180) sparkX3 -= (100 * 1.6f * delta);
			if(sparkX4 > -210) sparkX4 -= (100 * 1.8f * delta);
			if(sparkX5 > -240) sparkX5 -= (100 * 2.0f * delta);
			if(sparkX6 < 490) sparkX6 += (100 * delta);
			if(sparkX7 < 520) sparkX7 += (100 * 1.4f * delta);
			if(sparkX8 < 550) sparkX8 += (100 * 1.8f * delta);
			if(sparkX9 < 580) sparkX9 += (100 * 2.0f * delta);
		}
	}

	/**
	 * nextInt(3) picks one of three clips with equal odds. random is created in reset(), so this
	 * needs reset() to have run.
	 */
	private void playRandomCheer()
	{
		int selection = random.nextInt(3);
		switch(selection)
		{
		case 0:

			playSound(eeiiiSound);
			break;

		case 1:

			playSound(hotSound);
			break;

		case 2:

			playSound(kwasiaSound);
			break;
		}
	}

	/**
	 * Everything sits in one try block, so an exception from one dispose skips the assets listed
	 * after it and is only printed.
	 */
	public void disposeAssets()
	{
		try{
			dadabaTexture.dispose();
			spinners2Texture.dispose();
			items2Texture.dispose();
			items4Texture.dispose();
			items5Texture.dispose();
			items8Texture.dispose();
			items9Texture.dispose();
			items10Texture.dispose();
			obroniTexture.dispose();
			oldSoldierTexture.dispose();
			levelLogosTexture.dispose();
			hitSound.dispose();
			dragFallSound.dispose();
			dropSound.dispose();
			missSound.dispose();
			eeiiiSound.dispose();
			hotSound.dispose();
			kwasiaSound.dispose();
			stretchSound.dispose();
			applauseSound.dispose();
			starSound.dispose();
			cashSound.dispose();
			hahaSound.dispose();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Advances one frame, and only while dragging is true, so nothing moves while a finger holds
	 * the player. Inside a frame the player-turn blocks run first, then the opponent's drop, then
	 * the result timers, the overlay fade and the sparks. A flag set by an earlier block is
	 * therefore seen by the later blocks in the same frame.
	 */
	public void update(float delta, GameListener gameListener) {

		if(dragging)
		{	
			//player's turn
			if(playerPhase)
			{
				//player gets the ball
				if(playerTurnActive)
				{
					// After release, the player slides at 700 px/s toward the middle. A release at
					// x 100 stops at 325 (100 + 225), and a release right of 240 moves left to
					// base - 195. A base of exactly 240 does not slide. yClamped marks the end of
					// the slide so it runs once.
					if(playerBaseX < 240)
					{
						if(!yClamped)
						{
							if(playerX < playerBaseX + 225) playerX += 700 * delta;
							else 
							{
								playerX = (playerBaseX + 225);
								yClamped = true;
							}
						}						
					}
					else
					{
						if(playerBaseX > 240)
						{
							if(!yClamped)
							{
								if(playerX > playerBaseX - 195) playerX -= 700 * delta;
								else
								{
									playerX = (playerBaseX - 195);
									yClamped = true;
								}
							}
						}
					}
				}

				//player slams the ball
				if(playerY > 150)
				{
					// The player falls at 1700 px/s to the ground line at 150, so a release at 450
					// lands after about 0.18 s.
					playerY -= (1700 * delta);	

					//stretch
					if(stretchMode)
					{
						if(!attackDone)
						{
							if(growing)
							{
								if(oppStartX < 300 ) oppStartX += (2000 * delta);
								else
								{
									oppStartX = 300;
									attackDone = true;
								}
							}
							else
							{
								if(oppStartX > 20 ) oppStartX -= (2000 * delta);
								else
								{
									oppStartX = 20;
									attackDone = true;
								}
							}
						}
					}
				}

				//ball reaches below
				else
				{		
					//end of falling
					playerY = 150;
					// Clearing dragStarted and putting the target at the landing point means a new
					// grab has to start inside the box around where the player came down.
					dragStarted = false;
					playerTargetY = 150;
					playerTargetX = playerX;
					// playerTurnActive is set only by a release at y 300 or higher. A lower
					// release lands with no hit test and leaves playerPhase true, so the player
					// can drag again.
					if(playerTurnActive)
					{
						overlayAlpha = 1.0f;
						// All nine sparks start from the landing x and spread out from there in
						// updateSparks().
						sparkX1 = playerX;
						sparkX2 = sparkX1;
						sparkX3 = sparkX1;
						sparkX4 = sparkX1;
						sparkX5 = sparkX1;
						sparkX6 = sparkX1;
						sparkX7 = sparkX1;
						sparkX8 = sparkX1;
						sparkX9 = sparkX1;
						attackDone = true;
						comboActive = true;
						showHit = true;
						playerPhase = false;


						//hit
						if(playerX >= oppStartX + 20&& playerX <= oppStartX + (oppHeadSprite.d() / 1.9f) - 15)
						{
							playerHitPhase = true;
							playSound(hitSound);

							// hitUsed is set when the release was below 450. That gives the light
							// result: 5 damage and 1 point. A release at 450 or higher gives 30
							// damage, 5 points, a cheer and one of three random hit images. Both
							// results add the same amount to the stored "score".
							if(hitUsed)
							{
								// Damage is subtracted first and then clamped, so a health of 3
								// minus 5 gives -2, which is then set to 0.
								if(GameScreen3.oppHealth > 0) GameScreen3.oppHealth -= 5;
								if(GameScreen3.oppHealth < 0) GameScreen3.oppHealth = 0;
								GameScreen3.playerScore += 1;

								prefs.putInteger("score", prefs.getInteger("score", 0) + 1);
								prefs.flush();
								// The flying figure starts from the landing height, 150, for the
								// fly-up animation below.
								ballY = playerY;
								//trigger small win effect
								hitEffect = new TextureRegion(items10Texture, 481, 626, 232, 133);
								hitUsed = false;
							}
							else
							{
								playRandomCheer();

								int selector = random.nextInt(3);
								switch(selector)
								{
								case 0:

									hitEffect = new TextureRegion(items9Texture, 752, 774, 277, 131);
									break;

								case 1:

									hitEffect = new TextureRegion(items9Texture, 2, 749, 263, 131);
									break;

								case 2:

									hitEffect = new TextureRegion(items9Texture, 745, 625, 299, 145);
									break;
								}

								if(GameScreen3.oppHealth > 0) GameScreen3.oppHealth -= 30;
								if(GameScreen3.oppHealth < 0) GameScreen3.oppHealth = 0;
								GameScreen3.playerScore += 5;

								prefs.putInteger("score", prefs.getInteger("score", 0) + 5);
								prefs.flush();
								ballY = playerY;

							}
						}

						//miss
						else
						{
							// A miss plays the drop clip and the laugh at 0.3 volume. Only the
							// timed miss message follows.
							playSound(missSound);							
							playSoundAtVolume(hahaSound, 0.3f);								
							playerMissActive = true;
						}
					}
				}


			}
			if(playerPhase)
			{
				// Fades the dragged figure in at 0.5 per second, so from 0 it takes 2 s. A grab in
				// onTouchDragged jumps it straight to 1.
				if(fadeAlpha < 1.0f) fadeAlpha += 0.5f * delta;
				if(fadeAlpha > 1.0f) fadeAlpha = 1.0f;
			}
			//player hits opp
			if(playerHitPhase)
			{
				// messageY is an int, so the compound assignment drops the fraction. At 60 fps,
				// 600 * delta adds 10 per frame; a delta under 1/600 s would add 0.
				if(messageY < 500) messageY += (600 * delta);
				else
				{	
					messageY = 500;

					// The clock starts only once the message has reached 500, so the 2 s count
					// begins after the rise from 400, which takes about 10 frames at 60 fps.
					if(winStartTime == 0)
					{
						winStartTime = TimeUtils.millis();
					}

					winElapsed = (TimeUtils.millis() - winStartTime) / 1000.0f;

					// Once two seconds have passed, both checks pass on the same frame, so the
					// star sound plays and the phase ends together.
					if(winElapsed >= 2.0f && winElapsed < 3.0f)
					{
						if(!bonusSoundPlayed)
						{
							playSound(starSound);							
							bonusSoundPlayed = true;
						}
						showHit = false;
					}
					if(winElapsed >= 2.0f)
					{
						winStartTime = 0;							
						playerHitPhase = false;
						playerTurnActive = false;
						yClamped = false;
						comboActive = false;
						
						// With health left, this side's half of level two is marked done. If the
						// opponent's half is also done, both flags clear, the scores and health
						// are stored, and the round is left. Otherwise playerTurn flips and the
						// opponent gets the next turn.
						if(GameScreen3.oppHealth <= 0)
						{
							GameScreen3.playerWon = true;
							playSound(applauseSound);	
						}
						else
						{
							prefs.putBoolean("playerCompleteLevelTwo", true);
							prefs.flush();
							
							if(prefs.getBoolean("oppCompleteLevelTwo"))
							{
								prefs.putBoolean("oppCompleteLevelTwo", false);
								prefs.putBoolean("playerCompleteLevelTwo", false);

								// This branch completes the pair on the player's side, so level
								// three is marked as not started by the player. The opponent's
								// matching branch sets it to true.
								prefs.putBoolean("isPlayerStartLevelThree", false);

								prefs.putInteger("currentPlayerScore", GameScreen3.playerScore);
								prefs.putInteger("currentOppScore", GameScreen3.oppScore);

								prefs.putFloat("currentPlayerHealth", GameScreen3.playerHealth);
								prefs.putFloat("currentOppHealth", GameScreen3.oppHealth);
								prefs.flush();

								GameScreen3.sceneOffset = 0;
								GameScreen3.leavingScreen = true;
							}
							else
							{
								GameScreen3.mainPlayActive = true;
								GameScreen3.playerTurn = !GameScreen3.playerTurn;
							}							
						}
					}
				}

				//ball follows
				if(!ballReturning)
				{
					// The figure flies up at 500 px/s from 150 to 800, which takes 1.3 s, and
					// ballSpin drops by 1 per frame. At the top, playerX snaps to 270 and the
					// figure falls at 1800 px/s to 100. After that, hintAlpha fades by 0.005 per
					// frame, which is 200 frames from 1.
					if(ballY < 800)
					{
						ballSpin -= 1;
						ballY += (500 * delta);
					}
					else
					{
						playerX = 270;
						ballY = 800;
						ballReturning = true;
					}
				}
				else
				{
					if(ballY > 100) ballY -= 1800 * delta;
					else
					{
						ballY = 100;						
						// missSoundPlayed limits the landing sound to one play per round; reset()
						// clears it.
						if(!missSoundPlayed)
						{
							playSound(missSound);							
							missSoundPlayed = true;
						}
						if(hintAlpha > 0) hintAlpha -= 0.005f;
						if(hintAlpha < 0) hintAlpha = 0;
					}
				}	
			}

			//player misses opp
			else if(playerMissActive)
			{

				// This message rises faster. At 60 fps, 1600 * delta is about 26.67, which adds 26
				// because messageY is an int.
				if(messageY < 500) messageY += 1600 * delta;
				else
				{
					messageY = 500;					

					if(winStartTime == 0) 
					{
						winStartTime = TimeUtils.millis();
					}

					winElapsed = (TimeUtils.millis() - winStartTime) / 1000.0f;

					// After 2 s this resets the player's turn state and flips playerTurn, handing
					// over the turn.
					if(winElapsed > 2.0f)
					{
						showHit = false;
						winStartTime = 0;
						playerMissActive = false;
						playerPhase = true;
						playerTurnActive = false;
						yClamped = false;
						comboActive = false;
						playerTargetY = 150;
						playerY = 150;
						shadowX = -1000;
						shadowY = -1000;
						GameScreen3.mainPlayActive = true;
						GameScreen3.playerTurn = !GameScreen3.playerTurn;
					}
				}					
			}

			//drop Opp
			if(oppAttacking && hitResolved)
			{
				// Moves the player's head, drawn at oppX, toward the tapped x at 2500 px/s. A left
				// tap stops 5 short of the target and a right tap stops 20 short, so a tap at 100
				// brings oppX from 145 down to 95.
				if(dragLeft)
				{
					if(oppX > dragTargetX - 5) oppX -= 2500 * delta;
					else oppX = (dragTargetX - 5);
				}
				else if(dragRight)
				{
					if(oppX < dragTargetX - 20) oppX += 2500 * delta;
					else oppX = (dragTargetX - 20);
				}

				// These limits apply after the move, so a target outside -5..350 is used as it is
				// for that one frame.
				if(dragTargetX < -5) dragTargetX = -5;//wall
				if(dragTargetX > 350) dragTargetX = 350;//wall
			}

			//actual dropping
			if(oppAttacking)
			{
				if(!oppDropDone)
				{
					oppWonRound = false;
					// && binds tighter than ||, so this reads as (big and below 580) or (not big
					// and below 430). The first rise uses oppSpeed 80 from reset().
					if(bigOpponent == true && oppY < 580 || (bigOpponent == false && oppY < 430))
					{
						oppY += oppSpeed * delta;

						//rotate
						if(bigOpponent == false)
						{
							// The body turns by oppSpeedMul each frame toward -50, or toward -160
							// for a big opponent. From -90 with a step of 0.3, reaching -50 takes
							// about 134 frames.
							if(oppAngle < -50) oppAngle += oppSpeedMul;
						}
						else
						{
							if(oppAngle > -160) oppAngle -= oppSpeedMul;
						}	
					}
					else
					{
						//end of falling
						oppDropDone = true;
						// If the player has not tapped by the top of the rise, a coin flip decides
						// whether the opponent winds up first. After a tap, the press always
						// follows directly.
						if(!hitResolved)
						{
							int selector = random.nextInt(2);
							if(selector == 0)
							{
								oppWindup = true;
							}
							else oppWaitFlag = false;
						}
						else oppWaitFlag = false;
						// The drawn x is held at 170 or more. oppSavedX keeps the unclamped target
						// because the hit test uses it.
						oppSpriteX = dragTargetX;
						oppSavedX = oppSpriteX;
						if(oppSpriteX < 170) oppSpriteX = 170;
						//press faster
						oppSpeed = 700;
					}
				}			
				else
				{
					if(oppWindup)
					{
						// Windup: the opponent dips to 250 at 700 px/s, holds for 1 s, then clears
						// oppDropDone so the rise branch runs again, this time with the larger
						// rotation step and a laugh.
						if(oppY > 250) 
						{
							oppY -= oppSpeed * delta;
							if(bigOpponent == false)
							{								
								if(oppAngle > -90) oppAngle -= 2;
							}
							else
							{
								if(oppAngle < -40) oppAngle += 3;
							}
						}
						else
						{
							//end of windup
							oppY = 250;

							if(windupStartTime == 0) 
							{
								windupStartTime = TimeUtils.millis();
							}


							windupElapsed = (TimeUtils.millis() - windupStartTime) / 1000.0f;

							if(windupElapsed >= 1)
							{
								windupStartTime = 0;
								windupElapsed = 0;
								oppAngle = -90;
								if(bigOpponent == true)oppSpeedMul = 2;
								else oppSpeedMul = 1.5f;
								oppDropDone = false;
								oppWindup = false;
								playSoundAtVolume(hahaSound, 0.3f);
							}

						}

					}//oppWindup

					else
					{
						if(!oppWaitFlag)
						{
							// The opponent presses down to 140. While oppY is within 230..330, its
							// landing x follows dragTargetX, so a tap before it passes that band
							// changes where it comes down.
							if(oppY > 140) 
							{
								oppY -= oppSpeed * delta;
								if(oppY >= 230 && oppY <= 330)
								{
									oppSpriteX = dragTargetX;
									oppHitX = dragTargetX;
									oppSavedX = oppSpriteX;
									if(oppSpriteX < 170) oppSpriteX = 170;
								}
								//rotate
								if(bigOpponent == false)
								{
									if(oppAngle > -150) oppAngle -= 1.5f;
								}
								else
								{
									if(oppAngle < -100) oppAngle += 1;
								}
							}//will keep pressing until 140
							else 
							{
								//end
								oppY = 140;
								oppWaitFlag = true;
								sparkX1 = oppX;
								sparkX2 = sparkX1;
								sparkX3 = sparkX1;
								sparkX4 = sparkX1;
								sparkX5 = sparkX1;
								sparkX6 = sparkX1;
								sparkX7 = sparkX1;
								sparkX8 = sparkX1;
								sparkX9 = sparkX1;
								comboActive = true;
								// Hit if oppSavedX lies between oppX and oppX + playerHandRef.d()
								// / 1.9. With no tap, dragTargetX, oppX and oppSavedX all stay 145
								// from reset(), so the lower bound is met exactly.
								if(oppSavedX >= oppX && oppSavedX <= oppX + (playerHandRef.d() / 1.9f))
								{
									playSound(hitSound);

									playRandomCheer();										

									if(vibrateEnabled) gameListener.vibrate();
									oppWonRound = true;
									oppWonPhase = true;

									if(GameScreen3.playerHealth < 0)GameScreen3.playerHealth += 30;
									if(GameScreen3.playerHealth > 0) GameScreen3.playerHealth = 0;
									GameScreen3.oppScore += 5;
									hitResolved = true;
									int selector = random.nextInt(3);
									switch(selector)
									{
									case 0:

										hitEffect = new TextureRegion(items9Texture, 752, 774, 277, 131);
										break;

									case 1:

										hitEffect = new TextureRegion(items9Texture, 2, 749, 263, 131);
										break;

									case 2:

										hitEffect = new TextureRegion(items9Texture, 745, 625, 299, 145);
										break;
									}

								}
								else//oppMissPhase
								{
									// On an opponent miss, the body drops to 40 and the player
									// earns 2 points, added to both GameScreen3.playerScore and
									// the stored "score".
									oppY = 40;
									playSound(missSound);

									oppRetreating = true;

									GameScreen3.playerScore += 2;

									prefs.putInteger("score", prefs.getInteger("score", 0) + 2);
									prefs.flush();
								}							
							}
						}
					}
				}//oppDrop done

				// Same fly-up and fall as after the player's hit, but the figure is drawn at
				// oppHitX, which snaps to 50 at the top. comboActive clears once the figure lands.
				if(oppWonRound)
				{
					if(!ballReturning)
					{
						if(ballY < 800)
						{
							ballSpin -= 1;
							ballY += (500 * delta);
						}
						else
						{
							oppHitX = 50;
							ballY = 800;
							ballReturning = true;
						}
					}
					else
					{
						if(ballY > 100) ballY -= 1800 * delta;
						else
						{
							ballY = 100;	
							comboActive = false;
							if(!missSoundPlayed)
							{
								playSound(missSound);							
								missSoundPlayed = true;
							}
							if(hintAlpha > 0) hintAlpha -= 0.005f;
							if(hintAlpha < 0) hintAlpha = 0;
						}
					}	
				}//oppWonRound
			}

			//when opp wins lets show defeat
			if(oppWonPhase)
			{

				if(messageY < 500)  messageY += (600 * delta);
				else
				{
					messageY = 500;					
					if(loseStartTime == 0) 
					{
						loseStartTime = TimeUtils.millis();
					}

					loseElapsed = (TimeUtils.millis() - loseStartTime) / 1000.0f;

					if(loseElapsed >= 2)
					{
						loseStartTime = 0;
						loseElapsed = 0;
						// A health value at or above zero ends the match with playerLost. Only a
						// negative value goes on to the level-two handshake.
						if(GameScreen3.playerHealth >= 0)
						{
							GameScreen3.playerLost = true;
						}
						else
						{
							prefs.putBoolean("oppCompleteLevelTwo", true);
							
							prefs.flush();
							
							if(prefs.getBoolean("playerCompleteLevelTwo"))
							{
								prefs.putBoolean("playerCompleteLevelTwo", false);
								prefs.putBoolean("oppCompleteLevelTwo", false);

								// The opponent's side completes the pair here, so the player is
								// marked to start level three.
								prefs.putBoolean("isPlayerStartLevelThree", true);

								prefs.putInteger("currentPlayerScore", GameScreen3.playerScore);
								prefs.putInteger("currentOppScore", GameScreen3.oppScore);

								prefs.putFloat("currentPlayerHealth", GameScreen3.playerHealth);
								prefs.putFloat("currentOppHealth", GameScreen3.oppHealth);
								prefs.flush();

								GameScreen3.sceneOffset = 0;
								GameScreen3.leavingScreen = true;
							}
							else
							{
								GameScreen3.mainPlayActive = true;
								GameScreen3.playerTurn = !GameScreen3.playerTurn;
							}							
						}						
					}

				}//timer
			}//oppWon phase

			//when opp misses the player
			else if(oppRetreating)
			{

				// The message rises to 500 and the star sound plays once. After 2 s the opponent's
				// flags clear and the turn flips. messageY is only set to 500 at that end.
				if(messageY < 500) 
				{
					messageY += (600 * delta);					
				}
				else
				{
					if(!bonusSoundPlayed)
					{
						playSound(starSound);							
						bonusSoundPlayed = true;
					}

					if(loseStartTime == 0) 
					{
						loseStartTime = TimeUtils.millis();
					}

					loseElapsed = (TimeUtils.millis() - loseStartTime) / 1000.0f;


					if(loseElapsed >= 2.0f)
					{
						oppRetreating = false;
						oppAttacking = false;	
						messageY = 500;
						loseStartTime = 0;
						loseElapsed = 0;
						comboActive = false;
						GameScreen3.mainPlayActive = true;
						GameScreen3.playerTurn = !GameScreen3.playerTurn;
					}
				}//timer
			}

			//OVERLAY
			if(playerHitPhase || playerMissActive)
			{
				// The shadow overlay fades by 0.011 per frame after landing, so from 1 it is gone
				// after about 91 frames.
				if(overlayAlpha > 0) overlayAlpha -= 0.011f;
				if(overlayAlpha < 0) overlayAlpha = 0;
			}

			updateSparks(delta);
		}
	}

	/**
	 * Both helpers play only when GameScreen3.soundOn is set; this one plays at volume 1.
	 */
	public void playSound(Sound sound) {
		if(GameScreen3.soundOn) sound.play(1);
	}

	public void playSoundAtVolume(Sound sound, float volume) {
		if(GameScreen3.soundOn) sound.play(volume);
	}

	/**
	 * Draws purely from the phase flags and positions that update() and the touch handlers set.
	 * The only fields it writes are savedColor and currentFrame.
	 */
	public void render(com.badlogic.gdx.graphics.g2d.g batchTop) {
		if(GameScreen3.playerTurn)
		{
			if(playerPhase)
			{
				batchTop.draw(oppHeadSprite, oppStartX, 90, (oppHeadSprite.d() / 1.9f), (oppHeadSprite.e()/ 1.9f));//oppHead
				if(dragging)
				{
					// savedColor keeps the r, g and b values from e(), so only the alpha changes.
					// Alpha is put back to 1 afterwards, not to savedColor's own alpha.
					savedColor = batchTop.e();
					batchTop.setColor(savedColor.r, savedColor.g, savedColor.b, fadeAlpha);
					if(playerBaseX < 240)
					{
						// Left of 240, the figure and shadow are drawn from the raw texture using
						// the same source rectangles as playerSprite (5,440,169,182) and
						// shadowSprite (856,749,161,269), plus a trailing true,false pair. The
						// shadow's height, playerY - shadowY, stretches it between the ground mark
						// and the falling figure.
						batchTop.draw(items10Texture, shadowX, shadowY, 130, playerY- shadowY, 856, 749, 161, 269, true, false); //shadow on the ground
						batchTop.draw(items10Texture, playerX - 70, playerY - 70, 121.333336f, 112.666664f, 5, 440, 169, 182, true, false);//player
					}
					else
					{
						batchTop.draw(shadowSprite, shadowX - 200, shadowY, 130, playerY - shadowY);//shadow on the ground
						batchTop.draw(playerSprite, playerX - 70, playerY - 70, 112.666664f, 121.333336f);//player
					}
					batchTop.setColor(savedColor.r, savedColor.g, savedColor.b, 1);
				}
				else
				{
					// Before any release, the side is chosen from playerTargetX, because
					// playerBaseX is only set on release.
					if(playerTargetX < 240)
					{
						batchTop.draw(items10Texture, playerTargetX - 70, playerTargetY - 70, 112.666664f, 121.333336f, 5, 440, 169, 182, true, false);
					}
					else
					{
						batchTop.draw(playerSprite, playerTargetX - 70, playerTargetY - 70, 112.666664f, 121.333336f);
					}
				}
			}
			if(playerHitPhase || playerMissActive)
			{
				savedColor = batchTop.e();
				batchTop.setColor(savedColor.r, savedColor.g, savedColor.b, overlayAlpha);
				if(playerBaseX < 240)
				{
					batchTop.draw(items10Texture, shadowX, shadowY, 130 , playerY- shadowY, 856, 749, 161, 269, true, false); //shadow on the ground
				}
				else
				{
					batchTop.draw(shadowSprite, shadowX - 200, shadowY, 130 , playerY - shadowY);//shadow on the ground
				}
				batchTop.setColor(savedColor.r, savedColor.g, savedColor.b, 1);
				batchTop.draw(oppHeadSprite, oppStartX, 90, (oppHeadSprite.d() / 1.9f), (oppHeadSprite.e()/ 1.9f));//oppHead
				if(playerHitPhase)
				{
					if(playerBaseX < 240)
					{
						batchTop.draw(items10Texture, playerX - 70, ballY, 112.666664f, 121.333336f, 5, 440, 169, 182, true, false);//player at height Y
					}
					else
					{
						batchTop.draw(playerSprite, playerX - 70, ballY, 112.666664f, 121.333336f, 112.666664f, 121.333336f, 1.0f, 1.0f, ballSpin, false);
					}
					// Five copies of comboSprite around the opponent's head fade out together with
					// hintAlpha.
					if(hintAlpha > 0)
					{
						savedColor = batchTop.e();
						batchTop.setColor(savedColor.r, savedColor.g, savedColor.b, hintAlpha);
						batchTop.draw(comboSprite, oppStartX + 30, 121, 172, 57);
						batchTop.draw(comboSprite, oppStartX + 220 , 100, 98.28571f, 32.57143f);
						batchTop.draw(comboSprite, oppStartX - 100, 100, 98.28571f, 32.57143f);
						batchTop.draw(comboSprite, oppStartX + 280 , 200, 98.28571f, 32.57143f);
						batchTop.draw(comboSprite, oppStartX - 160, 200, 98.28571f, 32.57143f);
						batchTop.setColor(savedColor.r, savedColor.g, savedColor.b, 1);
					}
					if(showHit)
					{
						// The result image sits at x 140, scaled by 1/1.3, and rises with
						// messageY.
						batchTop.draw(hitEffect, 140, messageY, hitEffect.d() / 1.3f, hitEffect.e() / 1.3f);
					}
				}
				else if(playerMissActive)//MISS
				{
					if(playerBaseX < 240)
					{
						batchTop.draw(items10Texture, playerX - 70, playerY - 70, 121.333336f, 112.666664f, 5, 440, 169, 182, true, false);
					}
					else
					{
						batchTop.draw(playerSprite, playerX - 70, playerY - 70, 112.666664f, 121.333336f);
					}
					if(showHit)
					{
						batchTop.draw(missEffect, 140, messageY, 192.3077f, 100.76923f);
					}
				}
			}
		}
		if(oppAttacking)
		{
			// During the opponent's attack, the player's chosen region is the target, drawn at
			// oppX at 1/1.9 scale.
			batchTop.draw(playerHandRef, oppX, 90, playerHandRef.d() / 1.9f, playerHandRef.e()/ 1.9f);//player's Head			
			if(oppWonRound)
			{
				if(hintAlpha > 0)
				{
					savedColor = batchTop.e();
					batchTop.setColor(savedColor.r, savedColor.g, savedColor.b, hintAlpha);
					batchTop.draw(comboSprite, oppX + 30, 121, 172, 57);
					batchTop.draw(comboSprite, oppX + 220 , 100, 98.28571f, 32.57143f);
					batchTop.draw(comboSprite, oppX - 100, 100, 98.28571f, 32.57143f);
					batchTop.draw(comboSprite, oppX + 280 , 200, 98.28571f, 32.57143f);
					batchTop.draw(comboSprite, oppX - 160, 200, 98.28571f, 32.57143f);
					batchTop.setColor(savedColor.r, savedColor.g, savedColor.b, 1);
				}
				batchTop.draw(oppArmSprite, oppSpriteX - 150, 280, oppArmSprite.d() / 2, oppArmSprite.e()/ 2);

				batchTop.draw(playerSprite, oppHitX, ballY, 99.41176f, 107.05882f);
			}
			else if(oppY > 220)//oppFallingOrWindUp
			{				
				batchTop.draw(oppBodySprite, oppSpriteX - 150, 100 + oppY, oppBodySprite.d() / 2.0f, 0, oppBodySprite.e() / 2.0f, oppBodySprite.d() / 2.0f, 1, 1, oppAngle, false);
			}
			else
			{//oppFalling
				batchTop.draw(playerSprite, oppSpriteX - 30, 100 + oppY, 112.666664f, 0, 107.05882f, 99.41176f, 1, 1, oppAngle, false);
				batchTop.draw(oppArmSprite, oppSpriteX - 150, 280, oppArmSprite.d() / 2, oppArmSprite.e()/ 2);
			}
			if(oppWonPhase || oppRetreating)
			{
				batchTop.draw(oppArmSprite, oppSpriteX - 150, 280, oppArmSprite.d() / 2, oppArmSprite.e()/ 2);
				if(oppRetreating)
				{
					batchTop.draw(loseEffect, 140, messageY, 225, 100.71429f);
				}
				else if(oppWonPhase)
				{
					batchTop.draw(hitEffect, 140, messageY, hitEffect.d() / 1.3f, hitEffect.e() / 1.3f);
				}
			}
		}		
		// Two sparks at alpha 0.65 sit at sparkX1 and 42 px to its left. Eight fainter sparks at
		// alpha 0.35 are stacked 20 to 35 px above ballBaseY, which is 90 after reset().
		if(comboActive)
		{
			savedColor = batchTop.e();
			batchTop.setColor(savedColor.r, savedColor.g, savedColor.b, 0.65f);
			currentFrame = sparkAnimation.getKeyFrame(animTime * 2, true);	
			batchTop.draw(currentFrame, sparkX1, ballBaseY, currentFrame.d() / 1.1f,currentFrame.e() / 1.1f);
			batchTop.draw(currentFrame, sparkX1 - 42, ballBaseY, currentFrame.d() / 1.1f,currentFrame.e() / 1.1f);

			batchTop.setColor(savedColor.r, savedColor.g, savedColor.b, 0.35f);
			batchTop.draw(currentFrame, sparkX2, 20 + ballBaseY, currentFrame.d(), currentFrame.e());
			batchTop.draw(currentFrame, sparkX3, 25 + ballBaseY, currentFrame.d(), currentFrame.e());
			batchTop.draw(currentFrame, sparkX4, 30 + ballBaseY, currentFrame.d(), currentFrame.e());
			batchTop.draw(currentFrame, sparkX5, 35 + ballBaseY, currentFrame.d(), currentFrame.e());

			batchTop.draw(currentFrame, sparkX6, 20 + ballBaseY, currentFrame.d(), currentFrame.e());
			batchTop.draw(currentFrame, sparkX7, 25 + ballBaseY, currentFrame.d(), currentFrame.e());
			batchTop.draw(currentFrame, sparkX8, 30 + ballBaseY, currentFrame.d(), currentFrame.e());
			batchTop.draw(currentFrame, sparkX9, 35 + ballBaseY, currentFrame.d(), currentFrame.e());
			batchTop.setColor(savedColor.r, savedColor.g, savedColor.b, 1);
		}
	}

	/**
	 * Only counts during the opponent's attack before a tap has been taken, and hitResolved then
	 * locks out further taps for the round. touch.b must be below 250, and touch.a must be on
	 * either side of 240; exactly 240 is ignored.
	 */
	public void onTouchDown(com.badlogic.gdx.math.i touch)
	{		
		if(oppAttacking && !hitResolved)
		{
			if(touch.a < 240 && touch.b < 250)
			{
				dragLeft = true; dragRight = false;
				dragTargetX = touch.a;
				hitResolved = true;
			}
			else if(touch.a > 240 && touch.b < 250)
			{
				dragRight = true; dragLeft = false;
				dragTargetX = touch.a;
				hitResolved = true;
			}
		}
	}

	/**
	 * Creates random and puts every phase field back for a new exchange, so it must run before
	 * update() and the cheer and hit-image picks.
	 */
	public void reset()
	{
		random = new Random();
		dragRight = false;
		dragLeft = false;
		oppRetreating = false;
		oppAttacking = false;
		attackDone = false;
		hitResolved = false;
		dragStarted = false;
		hitUsed = false;
		oppWonPhase = false;

		// The opponent starts at 145 with a -90 angle and oppY 300. The player's head (oppX) and
		// dragTargetX also start at 145, which is what the untapped hit test compares.
		oppSpriteX = 145; oppY = 300;
		oppAngle = -90;
		dragging = true;
		fadeAlpha = 0;//drag alpha, gradually increasing
		hintAlpha = 1;
		overlayAlpha = 0;
		playerTargetX = 400;
		playerTargetY = 150;
		playerX = 400; 
		playerY = 150;
		messageY = 400;
		oppX = 145;
		dragTargetX = 145;			
		ballY = 150;

		// Places the opponent's head at 10, 145 or 300. growing is never cleared here, so case 2,
		// and case 1 when the second draw is 1, keep the value from an earlier round.
		int selection = random.nextInt(3);
		switch(selection)
		{
		case 0:
			oppStartX = 10;

			growing = true;
			break;
		case 1:
			oppStartX = 145;

			selection = random.nextInt(2);
			if(selection == 0) growing = true;				
			break;

		case 2:
			// With the head on the right at 300, the player starts on the left at 100 instead of
			// 400.
			oppStartX = 300;
			playerTargetX = 100;
			playerX = 100;
			break;
		}

		// The first rise is slow at 80 px/s; the end of the rise switches to 700.
		oppSpeed = 80;
		shadowX = -1000;
		oppDropDone = false;
		oppWaitFlag = false;
		oppWonRound = false;
		winStartTime = 0; winElapsed = 0;
		loseStartTime = 0; loseElapsed = 0;
		// ballSpin starts at -60 and only decreases during the fly-up. ballBaseY puts the spark
		// row at 90.
		ballSpin = -60;
		ballBaseY = 90;

		playerPhase = false;
		playerHitPhase = false;
		playerTurnActive = false;
		yClamped = false;
		showHit = false;
		bonusSoundPlayed = false;
		ballReturning = false;
		missSoundPlayed = false;
		comboActive = false;
		oppWindup = false;

		// playerTurn decides who acts this round: the player's throw or the opponent's attack.
		if(GameScreen3.playerTurn)
		{
			playerPhase = true;

			// On the player's turn, stretch mode is chosen with even odds.
			selection = random.nextInt(2);
			if(selection == 0) stretchMode = true;
			else stretchMode = false;				
		}
		else
		{
			oppAttacking = true;
		}
	}

	/**
	 * Only acts during the player's phase. A grab has to start inside a box around playerTarget:
	 * for the start point (400,150), touch.a must be in 300..510 and touch.b in 50..260. Later
	 * moves follow the finger without that check.
	 */
	public void onTouchDragged(com.badlogic.gdx.math.i touch)
	{		
		if(playerPhase)
		{
			if(!dragStarted)
			{
				if(touch.a >= playerTargetX - 100 && touch.a <= playerTargetX + 110 && touch.b >= playerTargetY  - 100 && touch.b <= playerTargetY + 110)
				{
					dragStarted = true;						
					// dragging false pauses update() entirely until onTouchUp releases the figure.
					dragging = false;
					playerTargetX = touch.a;
					playerTargetY = touch.b;
					// The figure's x is held within 70..452 so it stays on the 480-wide layout.
					if(playerTargetX < 70) playerTargetX = 70;
					if(playerTargetX > 452) playerTargetX = 452;
					if(fadeAlpha < 1) fadeAlpha = 1;
				}
			}
			else
			{
				dragging = false;
				playerTargetX = touch.a;
				playerTargetY = touch.b;
				if(playerTargetX < 70) playerTargetX = 70;
				if(playerTargetX > 452) playerTargetX = 452;
				if(fadeAlpha < 1) fadeAlpha = 1;

				// The stretch sound plays whenever the integer part of the y value is a multiple
				// of 20, so a slow drag can repeat it.
				if(((int)playerTargetY) % 20 == 0) playSound(stretchSound);
			}							
		}

	}

	/**
	 * Releases the figure only if a grab started during the player's phase. The release point
	 * becomes the start of the fall, the shadow's anchor and the base for the slide in update().
	 */
	public void onTouchUp(){

		if(playerPhase)
		{
			//after touchUP if dragging was started
			if(dragStarted)
			{
				dragging = true;
				playerX = playerTargetX;
				playerY = playerTargetY;
				playerBaseX = playerX;
				shadowX = playerBaseX;
				shadowY = playerY;

				// A shadow below y 400 is pushed out to the side: 150 to the right for a release
				// right of 240, otherwise 140 to the left.
				if(shadowY < 400)
				{
					if(shadowX > 240)
					{
						shadowX += 150;
					}
					else shadowX -= 140;
				}

				// Two height thresholds set the result: at 300 or above the landing is scored, and
				// below 450 hitUsed makes it the light 5-damage hit. A release at 500 therefore
				// gives a scored heavy hit.
				if(playerTargetY >= 300) playerTurnActive = true;
				hitUsed = (playerTargetY < 450);
				playSoundAtVolume(dragFallSound, 0.3f);	
			}
		}
	}
}
