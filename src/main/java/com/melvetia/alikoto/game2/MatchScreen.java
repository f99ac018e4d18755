/*
 * Animates and scores a single turn of a throwing duel on a 480 by 800 camera field, with libGDX
 * sounds, textures and preferences loaded once in the constructor. reset() is what arms a turn:
 * until it sets touchFree, update() does nothing, and it creates the Random that the scoring paths
 * draw from. The owner feeds touches to onDragged(), onTouchUp() and onSwipeStart(), calls
 * update() each frame to move the hand or the opponent and decide hits, and calls draw() to render
 * those same fields. Results leave through PenScreen's static fields (health, scores, turn,
 * isPlaying, quitRequested, playerWon, playerLost) and through preference keys for the running
 * score and level completion.
 */
package com.melvetia.alikoto.game2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.g;
import com.badlogic.gdx.math.i;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;

import java.util.Random;

/**
 * Runs one throw exchange on a 480x800 play field: either the player drags and releases a hand at
 * a paddle, or the opponent rises and strikes while the player swipes. Turn ownership and health
 * live in PenScreen; this class only animates one turn between reset() calls.
 */
public class MatchScreen {

    final i touchPoint = new i();
    OrthographicCamera camera;
    Preferences prefs;
    public Sound dropSound, hitSound, missSound, eeiiiSound, eeiiHotSound, kwasiaSound,
            stretchSound, dragFallSound, applauseSound, starSound, cashSound, laughSound;
    private Texture items4Texture, items2Texture, items8Texture, items5Texture, items9Texture,
            items10Texture, levelLogosTexture, spinners2Texture, dadabaItemsTexture,
            obroniItemsTexture, oldSoldierItemsTexture;
    TextureRegion hitTextRegion, playerRegion, comboRegion, roundEndRegion,
            oppAvatarRegion, oppSprite,
            oppHeadRegion, playerBodyRegion,
            sparkRegion, hitBurstRegion, hitFrame1, hitFrame2,
            hitFrame3, hitFrame4, hitFrame5, hitFrame6, hitFrame7, hitFrame8,
            hitFrame9, decorRegion, bannerRegion,
            sideRegion, sparkFrame;
    private TextureRegion playerHandRegion, comboBarRegion, oppBodyRegion, playerPaddleRegion,
            playerSprite;
    private Animation hitAnimation;
    /**
     * Screen size in pixels, read once in the constructor; every position below is in the 480 by
     * 800 camera space instead, where x 240 is the horizontal middle.
     */
    float scaleX, scaleY;

    private float playerElapsed;
    private float oppElapsed;
    /**
     * Millisecond timestamps from TimeUtils.millis(). Zero means the wait has not started: each
     * wait stamps its timer on its first frame and sets it back to zero when done. levelStartTime
     * times the player's result, oppStartTime the opponent's result and pullbackStartTime the
     * feint pause.
     */
    long levelStartTime, oppStartTime, pullbackStartTime;
    /**
     * Positions are in camera units. During the opponent's turn oppX is where playerSprite sits,
     * oppDropX and oppLift place the opponent's strike, and oppTilt is stepped per frame and
     * handed to draw(). sparkX1 to sparkX4 drift left and sparkX5 to sparkX8 drift right from
     * sparkBaseX.
     */
    private float sparkBaseX, oppDropX, oppX, playerX, playerPaddleX, oppLift, oppTilt,
            oppSpeed, playerDragY, playerDragX, playerY, oppHitX, sparkX1, sparkX2, sparkX3,
            sparkX4, sparkX5, sparkX6, sparkX7, sparkX8, sparkBaseY, anchorX,
            effectTime, touchX,
            playerHealth, hitEffectY, swingX, swingY, playerAlpha, hudAlpha, fadeAlpha,
            oppSpeedScale, oppPauseElapsed, oppTargetX;
    /**
     * Vertical position of the result banner: reset() puts it at 400 and update() raises it to
     * 500, where the two-second result wait begins. Because it is an int, each += of a float step
     * is truncated.
     */
    private int textY;
    /**
     * playerHitPending and playerMissPending mark the result phase after the player's hand lands.
     * pendingDodge is set by onTouchUp() for releases below y 450 and turns a hit into the weaker
     * 5-damage kind.
     */
    private boolean playerTurn, oppScored, pendingDodge, playerHitPending, playerMissPending;
    private boolean oppAttacking, swipeRight, swipeLeft, swipeHandled, hitDone, playerRecoiled,
            missSoundPlayed;
    /**
     * bobEnabled lets the paddle slide during a throw, and bobRising picks the direction (toward
     * 300 rather than toward 20). swingReady marks a release high enough to be judged, and
     * playerLocked stops the hand's sideways slide once it reaches its limit.
     */
    private boolean oppWindUp, oppRetreated, dragging,
    bobEnabled, swingReady, bobRising, playerLocked, cheerPlayed;
    /**
     * Colour read from batch.e() before each alpha change, so the RGB parts are kept and alpha can
     * be set back to 1 afterwards.
     */
    Color tint;
    Random random;
    /**
     * touchFree is false while the player is dragging, and update() does nothing then. oppArrived
     * and oppRetreated mark the top and bottom of the opponent's strike, and oppHitPhase marks the
     * recoil after a strike lands. bigOpponent picks taller travel limits and different tilt
     * steps.
     */
    private boolean vibrateEnabled, touchFree, oppArrived, oppHitPhase, showHitEffect,
            showSparkles, oppRoundEnd, bigOpponent;
    String playerHandName;
    String oppName;

    /**
     * Loads every sound and texture, cuts regions for the hand stored under "playerOneHand" and
     * the opponent stored under "oppName", and clears the level-completion flags. Nothing here
     * arms a turn; reset() does that.
     */
    public MatchScreen () {

        // Translating by half the viewport puts the origin at the bottom-left corner, so world x
        // runs 0 to 480 and y runs 0 to 800, with x 240 as the dividing line that the input and
        // draw code test against.
        camera = new OrthographicCamera(480, 800);
        camera.translate(240, 400);
        camera.update();

        prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");

        // Read only here, so changing the setting later has no effect on an existing instance.
        vibrateEnabled = prefs.getBoolean("vibrate", true);

        dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        hitSound = Gdx.audio.newSound(Gdx.files.internal("data/hit.ogg"));
        missSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        eeiiiSound = Gdx.audio.newSound(Gdx.files.internal("data/eeiii.ogg"));
        eeiiHotSound = Gdx.audio.newSound(Gdx.files.internal("data/eeii_this_is_hot.ogg"));
        kwasiaSound = Gdx.audio.newSound(Gdx.files.internal("data/kwasia.ogg"));
        stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
        dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
        applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
        starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
        cashSound = Gdx.audio.newSound(Gdx.files.internal("data/cash.ogg"));
        laughSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));

        // Linear filtering is used because almost every region is drawn scaled (by 1/2.2, 1/1.3,
        // 1/1.5 and so on), and it smooths those resized draws.
        items4Texture = new Texture(Gdx.files.internal("data/items4.png"));
        items4Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items2Texture = new Texture(Gdx.files.internal("data/items2.png"));
        items2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items8Texture = new Texture(Gdx.files.internal("data/items8.png"));
        items8Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items5Texture = new Texture(Gdx.files.internal("data/items5.png"));
        items5Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items9Texture = new Texture(Gdx.files.internal("data/items9.png"));
        items9Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items10Texture = new Texture(Gdx.files.internal("data/items10.png"));
        items10Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        levelLogosTexture = new Texture(Gdx.files.internal("data/levels_logos.png"));
        levelLogosTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        spinners2Texture = new Texture(Gdx.files.internal("data/spinners2.png"));
        spinners2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        dadabaItemsTexture = new Texture(Gdx.files.internal("data/dadaba_items.png"));
        dadabaItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        obroniItemsTexture = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
        obroniItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        oldSoldierItemsTexture = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
        oldSoldierItemsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // TextureRegion rectangles are x, y, width and height in sheet pixels, and draw() derives
        // most on-screen sizes from them. For example, comboRegion's 250 by 131 is drawn at
        // 192.3077 by 100.76923, which is that size divided by 1.3.
        hitBurstRegion = new TextureRegion(items10Texture, 915, 202, 102, 71);
        comboRegion = new TextureRegion(items9Texture, 765, 204, 250, 131);
        roundEndRegion = new TextureRegion(items10Texture, 724, 600, 315, 141);
        playerHandRegion = new TextureRegion(items10Texture, 5, 440, 169, 182);
        comboBarRegion = new TextureRegion(items4Texture, 16, 457, 344, 114);
        // Nine frames of growing size for hitAnimation, which draw() uses for the sparkles.
        hitFrame1 = new TextureRegion(items10Texture, 330, 0, 104, 112);
        hitFrame2 = new TextureRegion(items10Texture, 441, 0, 107, 114);
        hitFrame3 = new TextureRegion(items10Texture, 559, 0, 116, 116);
        hitFrame4 = new TextureRegion(items10Texture, 684, 0, 121, 118);
        hitFrame5 = new TextureRegion(items10Texture, 816, 0, 129, 120);
        hitFrame6 = new TextureRegion(items10Texture, 8, 115, 135, 122);
        hitFrame7 = new TextureRegion(items10Texture, 160, 118, 136, 125);
        hitFrame8 = new TextureRegion(items10Texture, 307, 120, 134, 126);
        hitFrame9 = new TextureRegion(items10Texture, 461, 119, 133, 125);
        
        // Each hand choice puts one sheet rectangle into both playerRegion and playerSprite.
        // playerSprite is what draw() shows and update() measures during the opponent's turn. A
        // stored name matching none of the five branches leaves both null.
        playerHandName = prefs.getString("playerOneHand", "kubolor");
        if (playerHandName.equals("kubolor")) {
            playerRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
            playerSprite = playerRegion;
        } else if (playerHandName.equals("odeneho")) {
            playerRegion = new TextureRegion(obroniItemsTexture, 320, 72, 352, 145);
            playerSprite = playerRegion;
        } else if (playerHandName.equals("dadaba")) {
            playerRegion = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
            playerSprite = playerRegion;
        } else if (playerHandName.equals("opeimu")) {
            playerRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
            playerSprite = playerRegion;
        } else if (playerHandName.equals("oldSoldier")) {
            playerRegion = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306, 159);
            playerSprite = playerRegion;
        }

        // Each opponent branch picks an avatar, a sprite, a body drawn while the opponent is high,
        // a paddle for the player's turn and a head, and several branches share the same
        // rectangles. Three branches set bigOpponent, and two replace laughSound with the female
        // laugh file. A name matching no branch leaves these regions null.
        oppName = prefs.getString("oppName", "Kofi");
        if (oppName.equals("Jack")) {
            oppAvatarRegion = new TextureRegion(levelLogosTexture, 934, 82, 85, 96);
            oppSprite = new TextureRegion(oldSoldierItemsTexture, 18, 864, 306,
                    159);
            oppBodyRegion = new TextureRegion(spinners2Texture, 637, 47, 333, 363);
            playerPaddleRegion = new TextureRegion(obroniItemsTexture, 320, 72, 352, 145);
            oppHeadRegion = new TextureRegion(oldSoldierItemsTexture, 36, 314, 157, 306);
        } else if (oppName.equals("Ama")) {
            oppAvatarRegion = new TextureRegion(levelLogosTexture, 935, 179, 77, 95);
            oppSprite = new TextureRegion(dadabaItemsTexture, 10, 5, 277,
                    262);
            oppBodyRegion = new TextureRegion(spinners2Texture, 292, 122, 282, 275);
            playerPaddleRegion = new TextureRegion(dadabaItemsTexture, 10, 5, 277,
                    262);
            oppHeadRegion = new TextureRegion(dadabaItemsTexture, 0, 286, 288,
                    267);
            laughSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
        } else if (oppName.equals("Prof. Allotey")) {
            oppAvatarRegion = new TextureRegion(levelLogosTexture, 936, 273, 84, 92);
            oppSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
            oppBodyRegion = new TextureRegion(spinners2Texture, 0, 64, 223, 317);
            playerPaddleRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
            oppHeadRegion = new TextureRegion(items2Texture, 758, 382, 224,
                    293);
            bigOpponent = true;
        } else if (oppName.equals("Kobby")) {
            oppAvatarRegion = new TextureRegion(levelLogosTexture, 936, 367, 85, 74);
            oppSprite = new TextureRegion(obroniItemsTexture, 320, 72, 352, 145);
            oppBodyRegion = new TextureRegion(spinners2Texture, 0, 460, 285, 329);
            playerPaddleRegion = new TextureRegion(obroniItemsTexture, 320, 72, 352,
                    145);
            oppHeadRegion = new TextureRegion(obroniItemsTexture, 40, 283, 192, 283);
        } else if (oppName.equals("Uncle Ebo")) {
            oppAvatarRegion = new TextureRegion(levelLogosTexture, 936, 441, 84, 85);
            oppSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
            oppBodyRegion = new TextureRegion(spinners2Texture, 0, 64, 223, 317);
            playerPaddleRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
            oppHeadRegion = new TextureRegion(items2Texture, 758, 382, 224,
                    293);
            bigOpponent = true;
        } else if (oppName.equals("Kareem")) {
            oppAvatarRegion = new TextureRegion(levelLogosTexture, 936, 527, 82, 85);
            oppSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
            oppBodyRegion = new TextureRegion(spinners2Texture, 639, 443, 351, 307);
            playerPaddleRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
            oppHeadRegion = new TextureRegion(items5Texture, 540, 0, 250, 262);
        } else if (oppName.equals("Abena")) {
            oppSprite = new TextureRegion(dadabaItemsTexture, 10, 5, 277, 262);
            oppBodyRegion = new TextureRegion(spinners2Texture, 292, 122, 282, 275);
            playerPaddleRegion = new TextureRegion(dadabaItemsTexture, 10, 5, 277,
                    262);
            oppHeadRegion = new TextureRegion(dadabaItemsTexture, 0, 286, 288,
                    267);
            laughSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
        } else if (oppName.equals("Kofi")) {
            oppAvatarRegion = new TextureRegion(levelLogosTexture, 936, 694, 88, 99);
            oppSprite = new TextureRegion(items2Texture, 365, 685, 302, 344);
            oppBodyRegion = new TextureRegion(spinners2Texture, 0, 64, 223, 317);
            playerPaddleRegion = new TextureRegion(items2Texture, 365, 685, 302, 344);
            oppHeadRegion = new TextureRegion(items2Texture, 758, 382, 224,
                    293);
            bigOpponent = true;
        } else if (oppName.equals("Shaka Zulu")) {
            oppAvatarRegion = new TextureRegion(levelLogosTexture, 939, 877, 77, 91);
            oppSprite = new TextureRegion(items5Texture, 318, 12, 213, 262);
            oppBodyRegion = new TextureRegion(spinners2Texture, 639, 443, 351, 307);
            playerPaddleRegion = new TextureRegion(items5Texture, 318, 12, 213, 262);
            oppHeadRegion = new TextureRegion(items5Texture, 540, 0, 250, 262);
        }

        // oppSpeedScale is the per-frame tilt step while the opponent rises: 0.6 for big opponents
        // and 0.3 otherwise. A feint later raises it to 2 or 1.5, and reset() does not set it
        // again.
        if (bigOpponent) {
            oppSpeedScale = 0.6f;
        } else {
            oppSpeedScale = 0.3f;
        }

        // Same 856,749,161,269 rectangle that draw() reads straight from items10Texture, with the
        // first boolean true, for throws on the left half, so both sides show one arm image.
        playerBodyRegion = new TextureRegion(items10Texture, 856, 749, 161, 269);

        // Frames last 0.2 s and ping-pong through all nine. draw() passes effectTime * 2, so each
        // frame shows for 0.1 s of effectTime. For example, effectTime 0.45 gives a state time of
        // 0.9 and frame index 4, the fifth frame.
        hitAnimation = new Animation(0.2f, hitFrame1, hitFrame2,
                hitFrame3, hitFrame4, hitFrame5, hitFrame6, hitFrame7, hitFrame8,
                hitFrame9);
        hitAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        decorRegion = new TextureRegion(levelLogosTexture, 465, 0, 160, 153);
        bannerRegion = new TextureRegion(items10Texture, 190, 485, 480, 106);
        sideRegion = new TextureRegion(items10Texture, 729, 749, 102, 208);
        sparkRegion = new TextureRegion(items10Texture, 684, 989, 30, 33);

        scaleX = Gdx.graphics.getWidth();
        scaleY = Gdx.graphics.getHeight();

        // Both completion flags start false for a new instance. update() sets its own side's flag
        // after a scoring turn, and it ends the level, with saved scores and health, only when it
        // finds the other side's flag already set.
        prefs.putBoolean("oppCompleteLevelTwo", false);
        prefs.putBoolean("playerCompleteLevelTwo", false);
        prefs.flush();
    }

    /**
     * Moves the sparkle copies outward while showSparkles is on: sparkBaseX and sparkX1 to sparkX4
     * go left at 100 to 200 units per second, and sparkX5 to sparkX8 go right at 100 to 200. Each
     * limit is checked before the step, so a copy can end one step past its limit. The limits lie
     * beyond the field edges (-150 to -240 and 490 to 580); at 60 fps sparkX4 moves about 3.3
     * units a frame. effectTime also grows here, and reset() never clears it.
     */
    private void updateSparks(float dt) {
        if (showSparkles) {
            effectTime += dt;
            if (sparkBaseX > -150) {
                sparkBaseX -= (100 * dt);
            }
            if (sparkX1 > -150) {
                sparkX1 -= (120 * dt);
            }
            if (sparkX2 > -180) {
                sparkX2 -= (160 * dt);
            }
            if (sparkX3 > -210) {
                sparkX3 -= (180 * dt);
            }
            if (sparkX4 > -240) {
                sparkX4 -= (200 * dt);
            }
            if (sparkX5 < 490) {
                sparkX5 += (100 * dt);
            }
            if (sparkX6 < 520) {
                sparkX6 += (140 * dt);
            }
            if (sparkX7 < 550) {
                sparkX7 += (180 * dt);
            }
            if (sparkX8 < 580) {
                sparkX8 += (200 * dt);
            }
        }
    }

    /**
     * Plays one of three voice clips with equal odds. It needs the Random created by reset().
     */
    private void playRandomHitSound() {
        switch (random.nextInt(3)) {
            case 0:
                playSound(eeiiiSound);
                break;
            case 1:
                playSound(eeiiHotSound);
                break;
            case 2:
                playSound(kwasiaSound);
                break;
        }
    }

    /**
     * All disposals sit in one try block, so an exception from any of them skips the rest and is
     * only printed.
     */
    public void dispose() {
        try {
            dadabaItemsTexture.dispose();
            spinners2Texture.dispose();
            items2Texture.dispose();
            items4Texture.dispose();
            items5Texture.dispose();
            items8Texture.dispose();
            items9Texture.dispose();
            items10Texture.dispose();
            obroniItemsTexture.dispose();
            oldSoldierItemsTexture.dispose();
            levelLogosTexture.dispose();

            hitSound.dispose();
            dragFallSound.dispose();
            dropSound.dispose();
            missSound.dispose();
            eeiiiSound.dispose();
            eeiiHotSound.dispose();
            kwasiaSound.dispose();
            stretchSound.dispose();
            applauseSound.dispose();
            starSound.dispose();
            cashSound.dispose();
            laughSound.dispose();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Advances the turn by delta seconds and changes nothing while touchFree is false, which lasts
     * from the first accepted drag until onTouchUp(). The blocks run in a fixed order each frame:
     * the player's falling hand and its hit test, the player's result wait, the opponent's
     * movement and strike test, the opponent's result wait, then fades and sparkles. listener is
     * used only to vibrate when the opponent's strike lands.
     */
    public void update(float delta, GameListener listener) {
        if (touchFree) {
            if (playerTurn) {
                if (swingReady) {
                    // A throw that can be judged first slides sideways at 700 units per second.
                    // From a left-half release it stops at anchorX + 225, and from a right-half
                    // release at anchorX - 195; released at x 100, it locks at 325. A release at
                    // exactly 240 does not slide.
                    if (anchorX < 240) {
                        if (!playerLocked) {
                            if (playerX < anchorX + 225) {
                                playerX += (700 * delta);
                            } else {
                                playerX = anchorX + 225;
                                playerLocked = true;
                            }
                        }
                    } else if (anchorX > 240) {
                        if (!playerLocked) {
                            if (playerX > anchorX - 195) {
                                playerX -= (700 * delta);
                            } else {
                                playerX = anchorX - 195;
                                playerLocked = true;
                            }
                        }
                    }
                }
                // The hand falls at 1700 units per second to the floor at y 150; from y 500 that
                // takes about 0.2 s. While it falls, a bob-enabled paddle slides at 2000 per
                // second to 300 or 20 and then sets hitDone, which only reset() clears, so it
                // slides at most once per turn.
                if (playerY > 150) {
                    playerY -= (1700 * delta);
                    if (bobEnabled && !hitDone) {
                        if (bobRising) {
                            if (playerPaddleX < 300) {
                                playerPaddleX += (2000 * delta);
                            } else {
                                playerPaddleX = 300;
                                hitDone = true;
                            }
                        } else {
                            if (playerPaddleX > 20) {
                                playerPaddleX -= (2000 * delta);
                            } else {
                                playerPaddleX = 20;
                                hitDone = true;
                            }
                        }
                    }
                } else {
                    // Landing snaps the drag point to the hand, so the next onDragged() must start
                    // near where the hand now rests.
                    playerY = 150;
                    dragging = false;
                    playerDragY = 150;
                    playerDragX = playerX;
                    // Only a swingReady throw (released at y 300 or higher) is judged. A lower
                    // release just lands, keeps playerTurn true and lets the player drag again.
                    if (swingReady) {
                        fadeAlpha = 1;
                        // Sparkles spread outward from the landing x.
                        sparkBaseX = playerX;
                        sparkX1 = sparkBaseX;
                        sparkX2 = sparkBaseX;
                        sparkX3 = sparkBaseX;
                        sparkX4 = sparkBaseX;
                        sparkX5 = sparkBaseX;
                        sparkX6 = sparkBaseX;
                        sparkX7 = sparkBaseX;
                        sparkX8 = sparkBaseX;
                        hitDone = true;
                        showSparkles = true;
                        showHitEffect = true;
                        // Clearing playerTurn stops onDragged() and onTouchUp() from acting on
                        // this object.
                        playerTurn = false;
                        // The throw lands on the paddle only inside its visible width
                        if ((playerX >= playerPaddleX + 20)
                                && (playerX <= playerPaddleX
                                + (playerPaddleRegion.d() / 2.2f) - 15)) {
                            // With playerPaddleX at 145, the hit window starts at x 165 and ends
                            // 15 units short of 145 plus the paddle region's d() divided by 2.2,
                            // the same size that draw() gives the paddle.
                            playerHitPending = true;
                            playSound(hitSound);
                            // A release at y 450 or higher gives the full hit: 30 damage, a random
                            // banner and 5 points. A release from 300 to 449 sets pendingDodge and
                            // gives 5 damage, 1 point and a fixed banner. Damage is skipped once
                            // health is zero and clamped afterwards; for example, oppHealth 20
                            // goes to -10 and then to 0.
                            if (!pendingDodge) {
                                playRandomHitSound();
                                switch (random.nextInt(3)) {
                                    case 0:
                                        hitTextRegion = new TextureRegion(items9Texture,
                                                752, 774, 277, 131);
                                        break;
                                    case 1:
                                        hitTextRegion = new TextureRegion(items9Texture,
                                                2, 749, 263, 131);
                                        break;
                                    case 2:
                                        hitTextRegion = new TextureRegion(items9Texture,
                                                745, 625, 299, 145);
                                        break;
                                }
                                if (PenScreen.oppHealth > 0) {
                                    PenScreen.oppHealth -= 30;
                                }
                                if (PenScreen.oppHealth < 0) {
                                    PenScreen.oppHealth = 0;
                                }
                                PenScreen.playerScore += 5;
                                // The running total under "score" is updated and flushed right
                                // away, separately from PenScreen.playerScore.
                                prefs.putInteger("score", prefs.getInteger("score", 0) + 5).flush();
                                // The recoil animation below starts from the landing height, 150.
                                hitEffectY = playerY;
                            } else {
                                if (PenScreen.oppHealth > 0) {
                                    PenScreen.oppHealth -= 5;
                                }
                                if (PenScreen.oppHealth < 0) {
                                    PenScreen.oppHealth = 0;
                                }
                                PenScreen.playerScore += 1;
                                prefs.putInteger("score", prefs.getInteger("score", 0) + 1).flush();
                                hitEffectY = playerY;
                                hitTextRegion = new TextureRegion(items10Texture, 481,
                                        626, 232, 133);
                                pendingDodge = false;
                            }

                        } else {
                            // Nothing is deducted on a miss; playerMissPending only starts the
                            // banner and its wait.
                            playSound(missSound);
                            playSoundWithVolume(laughSound, 0.3f);
                            playerMissPending = true;
                        }
                    }
                }
            }

            // The hand fades in at 0.5 alpha per second, so from reset()'s 0 it reaches full after
            // 2 seconds, unless a drag sets it to 1 at once.
            if (playerTurn) {
                if (playerAlpha < 1) {
                    playerAlpha += (0.5f * delta);
                }
                if (playerAlpha > 1) {
                    playerAlpha = 1;
                }
            }

            // The banner rises at 600 units per second from 400, which takes about 0.17 s, and
            // then a two-second wait starts.
            if (playerHitPending) {
                if (textY < 500) {
                    textY += (600 * delta);
                } else {
                    textY = 500;
                    if (levelStartTime == 0) {
                        levelStartTime = TimeUtils.millis();
                    }
                    playerElapsed = (TimeUtils.millis() - levelStartTime) / 1000f;
                    // The star sound and hiding the banner happen on the same frame that ends the
                    // wait below, and only if that frame arrives before 3 seconds.
                    if (playerElapsed >= 2 && playerElapsed < 3) {
                        if (!cheerPlayed) {
                            playSound(starSound);
                            cheerPlayed = true;
                        }
                        showHitEffect = false;
                    }
                    if (playerElapsed >= 2) {
                        levelStartTime = 0;
                        playerHitPending = false;
                        swingReady = false;
                        playerLocked = false;
                        showSparkles = false;
                        // Clearing playerHitPending stops this branch from running again. Zero
                        // opponent health wins the match. Otherwise the player's level-completion
                        // flag is saved. If the opponent's flag is already set, both are cleared,
                        // scores and health are saved, isPlayerStartLevelTwo is set false and a
                        // quit is requested. Failing that, the turn passes by flipping
                        // PenScreen.playerTurn.
                        if (PenScreen.oppHealth <= 0) {
                            PenScreen.playerWon = true;
                            playSound(applauseSound);
                        } else {
                            prefs.putBoolean("playerCompleteLevelTwo", true).flush();
                            if (prefs.getBoolean("oppCompleteLevelTwo")) {
                                prefs.putBoolean("oppCompleteLevelTwo", false);
                                prefs.putBoolean("playerCompleteLevelTwo", false);
                                prefs.putBoolean("isPlayerStartLevelTwo", false);
                                prefs.putInteger("currentPlayerScore", PenScreen.playerScore);
                                prefs.putInteger("currentOppScore", PenScreen.oppScore);
                                prefs.putFloat("currentPlayerHealth", PenScreen.playerHealth);
                                prefs.putFloat("currentOppHealth", PenScreen.oppHealth);
                                prefs.flush();
                                PenScreen.quitRequested = true;
                            } else {
                                PenScreen.isPlaying = true;
                                PenScreen.playerTurn = !PenScreen.playerTurn;
                            }
                        }
                    }
                }
                // Independently of the wait above, the hand rises from 150 to 800 at 500 per
                // second (1.3 s), jumps to x 270 and drops back to 100 at 1800 per second. It then
                // plays missSound once and fades the HUD by 0.005 a frame, about 200 frames from
                // full.
                if (!playerRecoiled) {
                    if (hitEffectY < 800) {
                        // This field is local to the animation, separate from
                        // PenScreen.playerHealth. It drops by 1 per frame, not per second, and
                        // draw() passes it along with the hand.
                        playerHealth -= 1;
                        hitEffectY += (500 * delta);
                    } else {
                        playerX = 270;
                        hitEffectY = 800;
                        playerRecoiled = true;
                    }
                } else {
                    if (hitEffectY > 100) {
                        hitEffectY -= (1800 * delta);
                    } else {
                        hitEffectY = 100;
                        if (!missSoundPlayed) {
                            playSound(missSound);
                            missSoundPlayed = true;
                        }
                        if (hudAlpha > 0) {
                            hudAlpha -= 0.005f;
                        }
                        if (hudAlpha < 0) {
                            hudAlpha = 0;
                        }
                    }
                }
            } else if (playerMissPending) {
                if (textY < 500) {
                    textY += (1600 * delta);
                } else {
                    textY = 500;
                    if (levelStartTime == 0) {
                        levelStartTime = TimeUtils.millis();
                    }
                    playerElapsed = (TimeUtils.millis() - levelStartTime) / 1000f;
                    if (playerElapsed > 2) {
                        showHitEffect = false;
                        levelStartTime = 0;
                        playerMissPending = false;
                        playerTurn = true;
                        swingReady = false;
                        playerLocked = false;
                        showSparkles = false;
                        playerDragY = 150;
                        playerY = 150;
                        swingX = -1000;
                        swingY = -1000;
                        PenScreen.isPlaying = true;
                        PenScreen.playerTurn = !PenScreen.playerTurn;
                    }
                }
            }

            // After a swipe, playerSprite's x moves at 2500 per second to touchX - 5 (left) or
            // touchX - 20 (right). touchX is clamped to -5..350 only after this frame's move, so a
            // touch at 400 first aims at 380 and from the next frame at 330.
            if (oppAttacking) {
                if (swipeHandled) {
                    if (swipeLeft) {
                        if (oppX > touchX - 5) {
                            oppX -= (2500 * delta);
                        } else {
                            oppX = touchX - 5;
                        }
                    } else if (swipeRight) {
                        if (oppX < touchX - 20) {
                            oppX += (2500 * delta);
                        } else {
                            oppX = touchX - 20;
                        }
                    }

                    if (touchX < -5) {
                        touchX = -5;
                    }
                    if (touchX > 350) {
                        touchX = 350;
                    }
                }
            }
            if (oppAttacking) {
                if (!oppArrived) {
                    oppHitPhase = false;
                    // The opponent rises at oppSpeed (80 after reset()) until oppLift reaches 430,
                    // or 580 for a big opponent, stepping oppTilt each frame by oppSpeedScale.
                    // From reset()'s 300 that takes about 1.6 s, or 3.5 s for a big opponent.
                    if ((bigOpponent && oppLift < 580)
                            || (!bigOpponent && oppLift < 430)) {
                        oppLift += (oppSpeed * delta);
                        if (!bigOpponent) {
                            if (oppTilt < -50) {
                                oppTilt += oppSpeedScale;
                            }
                        } else {
                            if (oppTilt > -160) {
                                oppTilt -= oppSpeedScale;
                            }
                        }
                    } else {
                        // At the top, if no swipe has happened yet, a coin flip chooses a feint;
                        // otherwise the strike follows. oppSpeed becomes 700 and stays there for
                        // the rest of the turn, so the rise after a feint (250 to 430) takes about
                        // 0.26 s.
                        oppArrived = true;
                        if (!swipeHandled && random.nextInt(2) == 0) {
                            oppWindUp = true;
                        } else {
                            oppRetreated = false;
                        }
                        // The drawn strike x is floored at 170, while oppTargetX keeps the raw
                        // touchX for the hit test. With the default touchX of 145, the strike is
                        // drawn at 170 but tested at 145.
                        oppDropX = touchX;
                        oppTargetX = oppDropX;
                        if (oppDropX < 170) {
                            oppDropX = 170;
                        }
                        oppSpeed = 700;
                    }
                } else {
                    // The feint drops to 250 at 700 per second and pauses one second on
                    // pullbackStartTime. It then clears oppArrived so the rise repeats with tilt
                    // steps of 2 or 1.5, and plays the laugh.
                    if (oppWindUp) {
                        if (oppLift > 250) {
                            oppLift -= (oppSpeed * delta);
                            if (!bigOpponent) {
                                if (oppTilt > -90) {
                                    oppTilt -= 2;
                                }
                            } else {
                                if (oppTilt < -40) {
                                    oppTilt += 3;
                                }
                            }
                        } else {
                            oppLift = 250;
                            if (pullbackStartTime == 0) {
                                pullbackStartTime = TimeUtils.millis();
                            }
                            oppPauseElapsed = (TimeUtils.millis() - pullbackStartTime) / 1000f;
                            if (oppPauseElapsed >= 1) {
                                pullbackStartTime = 0;
                                oppPauseElapsed = 0;
                                oppTilt = -90;
                                if (bigOpponent) {
                                    oppSpeedScale = 2f;
                                } else {
                                    oppSpeedScale = 1.5f;
                                }
                                oppArrived = false;
                                oppWindUp = false;
                                playSoundWithVolume(laughSound, 0.3f);
                            }

                        }
                    } else {
                        // The strike descends at 700 per second to 140. Only while oppLift is
                        // between 230 and 330, about 0.14 s, does it keep following touchX, so a
                        // swipe before or during that band moves the strike and a later one does
                        // not.
                        if (!oppRetreated) {
                            if (oppLift > 140) {
                                oppLift -= (oppSpeed * delta);
                                if (oppLift >= 230 && oppLift <= 330) {
                                    oppDropX = touchX;
                                    oppHitX = touchX;
                                    oppTargetX = oppDropX;
                                    if (oppDropX < 170) {
                                        oppDropX = 170;
                                    }
                                }
                                if (!bigOpponent) {
                                    if (oppTilt > -150) {
                                        oppTilt -= 1.5f;
                                    }
                                } else {
                                    if (oppTilt < -100) {
                                        oppTilt += 1;
                                    }
                                }
                            } else {
                                // At the bottom the sparkles start from oppX, and oppRetreated
                                // keeps this step from repeating. The strike counts when
                                // oppTargetX lies between oppX and oppX plus playerSprite's d()
                                // divided by 2.2, the size that draw() gives that sprite.
                                oppLift = 140;
                                oppRetreated = true;
                                sparkBaseX = oppX;
                                sparkX1 = sparkBaseX;
                                sparkX2 = sparkBaseX;
                                sparkX3 = sparkBaseX;
                                sparkX4 = sparkBaseX;
                                sparkX5 = sparkBaseX;
                                sparkX6 = sparkBaseX;
                                sparkX7 = sparkBaseX;
                                sparkX8 = sparkBaseX;
                                showSparkles = true;
                                if ((oppTargetX >= oppX)
                                        && (oppTargetX <= oppX
                                        + (playerSprite.d() / 2.2f))) {
                                    playSound(hitSound);
                                    playRandomHitSound();
                                    if (vibrateEnabled) {
                                        listener.vibrate();
                                    }
                                    oppHitPhase = true;
                                    oppScored = true;
                                    // The code treats PenScreen.playerHealth as a value that rises
                                    // toward zero. A negative value gains 30, anything above zero
                                    // is set back to zero, and the result wait below calls the
                                    // match lost at zero or more. Unlike the player's points, the
                                    // opponent's 5 are not added to the "score" preference.
                                    if (PenScreen.playerHealth < 0) {
                                        PenScreen.playerHealth += 30;
                                    }
                                    if (PenScreen.playerHealth > 0) {
                                        PenScreen.playerHealth = 0;
                                    }
                                    PenScreen.oppScore += 5;
                                    // Setting swipeHandled here also makes onSwipeStart() ignore
                                    // any later touch this turn.
                                    swipeHandled = true;
                                    switch (random.nextInt(3)) {
                                        case 0:
                                            hitTextRegion = new TextureRegion(items9Texture,
                                                    752, 774, 277, 131);
                                            break;
                                        case 1:
                                            hitTextRegion = new TextureRegion(items9Texture,
                                                    2, 749, 263, 131);
                                            break;
                                        case 2:
                                            hitTextRegion = new TextureRegion(items9Texture,
                                                    745, 625, 299, 145);
                                            break;
                                    }
                                } else {
                                    // A missed strike sets oppLift to 40 for the low drawing, ends
                                    // the attack through oppRoundEnd and gives the player 2
                                    // points, which are also saved to "score".
                                    oppLift = 40;
                                    playSound(missSound);
                                    oppRoundEnd = true;
                                    PenScreen.playerScore += 2;
                                    prefs.putInteger("score", prefs.getInteger("score",0) + 2).flush();
                                }
                            }
                        }
                    }
                }
                // Same recoil sequence as the player's hit, but oppHitX is set to 50 at the top
                // instead of playerX, and the sparkles are hidden once it lands.
                if (oppHitPhase) {
                    if (!playerRecoiled) {
                        if (hitEffectY < 800) {
                            playerHealth -= 1;
                            hitEffectY += (500 * delta);
                        } else {
                            oppHitX = 50;
                            hitEffectY = 800;
                            playerRecoiled = true;
                        }
                    } else {
                        if (hitEffectY > 100) {
                            hitEffectY -= (1800 * delta);
                        } else {
                            hitEffectY = 100;
                            showSparkles = false;
                            if (!missSoundPlayed) {
                                playSound(missSound);
                                missSoundPlayed = true;
                            }
                            if (hudAlpha > 0) {
                                hudAlpha -= 0.005f;
                            }
                            if (hudAlpha < 0) {
                                hudAlpha = 0;
                            }
                        }
                    }
                }
            }
            // After the banner and a two-second wait, a PenScreen.playerHealth of zero or more
            // loses the match. Otherwise the opponent's completion flag is saved. If the player's
            // flag is already set, both are cleared, scores and health are saved,
            // isPlayerStartLevelTwo is set true (the player-side branch sets it false) and a quit
            // is requested; otherwise the turn passes.
            if (oppScored) {
                if (textY < 500) {
                    textY += (600 * delta);
                } else {
                    textY = 500;
                    if (oppStartTime == 0) {
                        oppStartTime = TimeUtils.millis();
                    }
                    oppElapsed = (TimeUtils.millis() - oppStartTime) / 1000f;
                    if (oppElapsed >= 2) {
                        oppStartTime = 0;
                        oppElapsed = 0;
                        if (PenScreen.playerHealth >= 0) {
                            PenScreen.playerLost = true;
                        } else {
                            prefs.putBoolean("oppCompleteLevelTwo", true).flush();
                            if (prefs.getBoolean("playerCompleteLevelTwo")) {
                                prefs.putBoolean("playerCompleteLevelTwo", false);
                                prefs.putBoolean("oppCompleteLevelTwo", false);
                                prefs.putBoolean("isPlayerStartLevelTwo", true);
                                prefs.putInteger("currentPlayerScore", PenScreen.playerScore);
                                prefs.putInteger("currentOppScore", PenScreen.oppScore);
                                prefs.putFloat("currentPlayerHealth", PenScreen.playerHealth);
                                prefs.putFloat("currentOppHealth", PenScreen.oppHealth);
                                prefs.flush();
                                PenScreen.quitRequested = true;
                            } else {
                                PenScreen.isPlaying = true;
                                PenScreen.playerTurn = !PenScreen.playerTurn;
                            }
                        }
                    }
                }
            } else if (oppRoundEnd) {
                // After the banner reaches 500 the star sound plays once, and two seconds later
                // oppAttacking is cleared and the turn passes.
                if (textY < 500) {
                    textY += (600 * delta);
                } else {
                    if (!cheerPlayed) {
                        playSound(starSound);
                        cheerPlayed = true;
                    }
                    if (oppStartTime == 0) {
                        oppStartTime = TimeUtils.millis();
                    }
                    oppElapsed = (TimeUtils.millis() - oppStartTime) / 1000f;
                    if (oppElapsed >= 2) {
                        oppRoundEnd = false;
                        oppAttacking = false;
                        textY = 500;
                        oppStartTime = 0;
                        oppElapsed = 0;
                        showSparkles = false;
                        PenScreen.isPlaying = true;
                        PenScreen.playerTurn = !PenScreen.playerTurn;
                    }
                }
            }
            // The arm behind the landed hand fades by 0.011 per frame, going from 1 to 0 in about
            // 91 frames.
            if (playerHitPending || playerMissPending) {
                if (fadeAlpha > 0) {
                    fadeAlpha -= 0.011f;
                }
                if (fadeAlpha < 0) {
                    fadeAlpha = 0;
                }
            }
            // Sparkles move on every frame that touchFree allows, whichever side is acting.
            updateSparks(delta);
        }
    }

    /**
     * Every effect goes through these two methods, so PenScreen.soundEnabled mutes them all in
     * one place.
     */
    public void playSound(Sound sound) {
        if (PenScreen.soundEnabled) {
            sound.play(1);
        }
    }

    /**
     * Volume runs 0 to 1, as in Sound.play(float); 0.3 is used for the laugh and the drag-release
     * sound.
     */
    public void playSoundWithVolume(Sound sound, float volume) {
        if (PenScreen.soundEnabled) {
            sound.play(volume);
        }
    }

    /**
     * Draws only from state kept by update() and the input methods. The player's part is skipped
     * whenever PenScreen.playerTurn is false, and the opponent's part shows only while
     * oppAttacking is set. Sparkles are drawn last so they sit over both.
     */
    public void draw(g batch) {
        if (PenScreen.playerTurn) {
            // While the local playerTurn is set, the paddle and the player's hand are shown. The
            // sizes 112.6666667 by 121.3333333 are the hand region's 169 by 182 divided by 1.5.
            if (playerTurn) {
                batch.draw(playerPaddleRegion, playerPaddleX, 90,
                        playerPaddleRegion.d() / 2.2f,
                        playerPaddleRegion.e() / 2.2f);

                // After a release, the arm and hand fade in with playerAlpha, and anchorX picks
                // the side. The left-half calls read the same sheet rectangles as playerBodyRegion
                // and playerHandRegion, with the first boolean true.
                if (touchFree) {
                    tint = batch.e();
                    batch.setColor(tint.r, tint.g, tint.b, playerAlpha);
                    // The arm is 130 wide and playerY - swingY tall, so it spans from the release
                    // point to the falling hand. Released at y 500 with the hand at 150, that
                    // value is -350.
                    if (anchorX < 240) {
                        batch.draw(items10Texture, swingX, swingY, 130,
                                playerY - swingY, 856, 749, 161, 269, true,
                                false);
                        batch.draw(items10Texture, playerX - 70, playerY - 70, 121.3333333f,
                                112.6666667f, 5, 440, 169, 182, true, false);
                    } else {
                        batch.draw(playerBodyRegion, swingX - 200, swingY, 130,
                                playerY - swingY);
                        batch.draw(playerHandRegion, playerX - 70, playerY - 70, 112.6666667f, 121.3333333f);
                    }
                    batch.setColor(tint.r, tint.g, tint.b, 1);

                } else {
                    // While dragging, the hand is drawn at full alpha at the drag point, and
                    // playerDragX picks the side instead of anchorX.
                    if (playerDragX < 240) {
                        batch.draw(items10Texture, playerDragX - 70, playerDragY - 70, 112.6666667f,
                                121.3333333f, 5, 440, 169, 182, true, false);
                    } else {
                        batch.draw(playerHandRegion, playerDragX - 70, playerDragY - 70, 112.6666667f, 121.3333333f);
                    }
                }
            }

            // After a landing, the arm fades with fadeAlpha and the paddle stays in place under
            // the result.
            if (playerHitPending || playerMissPending) {
                tint = batch.e();
                batch.setColor(tint.r, tint.g, tint.b, fadeAlpha);
                if (anchorX < 240) {
                    batch.draw(items10Texture, swingX, swingY, 130, playerY
                            - swingY, 856, 749, 161, 269, true, false);
                } else {
                    batch.draw(playerBodyRegion, swingX - 200, swingY, 130, playerY
                            - swingY);
                }
                batch.setColor(tint.r, tint.g, tint.b, 1);

                batch.draw(playerPaddleRegion, playerPaddleX, 90,
                        playerPaddleRegion.d() / 2.2f,
                        playerPaddleRegion.e() / 2.2f);

                if (playerHitPending) {
                    if (anchorX < 240) {
                        batch.draw(items10Texture, playerX - 70, hitEffectY, 112.6666667f,
                                121.3333333f, 5, 440, 169, 182, true, false);
                    } else {
                        // The right-half hit drawing passes the local playerHealth, lowered by one
                        // per frame from -60, as its ninth argument.
                        batch.draw(playerHandRegion, playerX - 70, hitEffectY, 112.6666667f,
                                121.3333333f, 112.6666667f, 121.3333333f, 1, 1, playerHealth,
                                false);
                    }

                    // Five comboBarRegion copies placed around the paddle fade with hudAlpha. 172
                    // by 57 is its 344 by 114 halved, and 98.28571 by 32.57143 is that size
                    // divided by 3.5.
                    if (hudAlpha > 0) {
                        tint = batch.e();
                        batch.setColor(tint.r, tint.g, tint.b, hudAlpha);
                        batch.draw(comboBarRegion, 30 + playerPaddleX, 121, 172, 57);
                        batch.draw(comboBarRegion, 220 + playerPaddleX, 100, 98.28571f, 32.57143f);
                        batch.draw(comboBarRegion, playerPaddleX - 100, 100, 98.28571f, 32.57143f);
                        batch.draw(comboBarRegion, 280 + playerPaddleX, 200, 98.28571f,
                                32.57143f);
                        batch.draw(comboBarRegion, playerPaddleX - 160, 200, 98.28571f,
                                32.57143f);
                        batch.setColor(tint.r, tint.g, tint.b, 1);
                    }
                    if (showHitEffect) {
                        batch.draw(hitTextRegion, 140, textY, hitTextRegion.d() / 1.3f,
                                hitTextRegion.e() / 1.3f);
                    }
                } else if (playerMissPending) {
                    if (anchorX < 240) {
                        batch.draw(items10Texture, playerX - 70, playerY - 70, 121.3333333f, 112.6666667f, 5, 440, 169, 182, true,
                                false);
                    } else {
                        batch.draw(playerHandRegion, playerX - 70, playerY - 70, 112.6666667f, 121.3333333f);
                    }

                    if (showHitEffect) {
                        // The miss banner is comboRegion's 250 by 131 divided by 1.3.
                        batch.draw(comboRegion, 140, textY, 192.30770f, 100.769230f);
                    }
                }
            }
        }

        if (oppAttacking) {
            // During the opponent's turn, playerSprite is drawn at oppX, the x that swipes move,
            // at the same 1/2.2 scale that the strike test measures.
            batch.draw(playerSprite, oppX, 90,
                    playerSprite.d() / 2.2f,
                    playerSprite.e() / 2.2f);

            if (oppHitPhase) {
                if (hudAlpha > 0) {
                    tint = batch.e();
                    batch.setColor(tint.r, tint.g, tint.b, hudAlpha);
                    batch.draw(comboBarRegion, 30 + oppX, 121, 172, 57);
                    batch.draw(comboBarRegion, 220 + oppX, 100, 98.28571f, 32.57143f);
                    batch.draw(comboBarRegion, oppX - 100, 100, 98.28571f, 32.57143f);
                    batch.draw(comboBarRegion, 280 + oppX, 200, 98.28571f,
                            32.57143f);
                    batch.draw(comboBarRegion, oppX - 160, 200, 98.28571f,
                            32.57143f);
                    batch.setColor(tint.r, tint.g, tint.b, 1);
                }
                // Once a strike lands, the opponent's head stays at oppDropX - 150, and the
                // recoiling hand is drawn at oppHitX, hitEffectY at 169 by 182 divided by 1.7.
                batch.draw(oppHeadRegion, oppDropX - 150, 280, oppHeadRegion.d() / 2,
                        oppHeadRegion.e() / 2);

                batch.draw(playerHandRegion, oppHitX, hitEffectY, 99.41176f, 107.05882f);
            } else {
                // Above oppLift 220 the body is drawn; below it, the hand (sized at 1/1.7 with
                // oppTilt passed) and the head are drawn instead. Both track oppDropX, at y 100 +
                // oppLift.
                if (oppLift > 220) {
                    batch.draw(oppBodyRegion, oppDropX - 150, 100 + oppLift,
                            oppBodyRegion.d() / 2f, 0,
                            oppBodyRegion.e() / 2f, oppBodyRegion.d() / 2f, 1, 1,
                            oppTilt, false);
                } else {
                    batch.draw(playerHandRegion, oppDropX - 30, 100 + oppLift,
                            112.6666667f, 0, 107.05882f,
                            99.41176f, 1, 1, oppTilt, false);
                    batch.draw(oppHeadRegion, oppDropX - 150, 280,
                            oppHeadRegion.d() / 2, oppHeadRegion.e() / 2);
                }
            }

            if (oppScored || oppRoundEnd) {

                batch.draw(oppHeadRegion, oppDropX - 150, 280,
                        oppHeadRegion.d() / 2, oppHeadRegion.e() / 2);

                if (oppRoundEnd) {
                    // 225 by 100.71429 is roundEndRegion's 315 by 141 divided by 1.4.
                    batch.draw(roundEndRegion, 140, textY, 225, 100.71429f);
                } else if (oppScored) {
                    batch.draw(hitTextRegion, 140, textY, hitTextRegion.d()
                            / 1.3f, hitTextRegion.e() / 1.3f);
                }
            }
        }

        // Two brighter copies at 0.65 alpha sit at sparkBaseY, 42 units apart. Eight fainter ones
        // at 0.35 alpha are raised 20 to 35 units and spread out by updateSparks(). Alpha goes
        // back to 1 afterwards.
        if (showSparkles) {
            tint = batch.e();
            batch.setColor(tint.r, tint.g, tint.b, 0.65f);
            sparkFrame = hitAnimation.getKeyFrame(effectTime * 2, true);
            batch.draw(sparkFrame, sparkBaseX, sparkBaseY, sparkFrame.d() / 1.1f,
                    sparkFrame.e() / 1.1f);
            batch.draw(sparkFrame, sparkBaseX - 42, sparkBaseY,
                    sparkFrame.d() / 1.1f, sparkFrame.e() / 1.1f);
            batch.setColor(tint.r, tint.g, tint.b, 0.35f);
            batch.draw(sparkFrame, sparkX1, 20 + sparkBaseY, sparkFrame.d(),
                    sparkFrame.e());
            batch.draw(sparkFrame, sparkX2, 25 + sparkBaseY, sparkFrame.d(),
                    sparkFrame.e());
            batch.draw(sparkFrame, sparkX3, 30 + sparkBaseY, sparkFrame.d(),
                    sparkFrame.e());
            batch.draw(sparkFrame, sparkX4, 35 + sparkBaseY, sparkFrame.d(),
                    sparkFrame.e());
            batch.draw(sparkFrame, sparkX5, 20 + sparkBaseY, sparkFrame.d(),
                    sparkFrame.e());
            batch.draw(sparkFrame, sparkX6, 25 + sparkBaseY, sparkFrame.d(),
                    sparkFrame.e());
            batch.draw(sparkFrame, sparkX7, 30 + sparkBaseY, sparkFrame.d(),
                    sparkFrame.e());
            batch.draw(sparkFrame, sparkX8, 35 + sparkBaseY, sparkFrame.d(),
                    sparkFrame.e());
            batch.setColor(tint.r, tint.g, tint.b, 1f);
        }
    }

    /**
     * Accepts one swipe per opponent turn, and only while oppAttacking is set. touch.b must be
     * below 250; a touch.a below 240 swipes left and one above 240 swipes right. A touch.a of
     * exactly 240, or a touch.b of 250 or more, is ignored.
     */
    public void onSwipeStart(i touch) {
        if (oppAttacking && !swipeHandled) {
            if ((touch.a < 240) && (touch.b < 250)) {
                swipeLeft = true;
                swipeRight = false;
                touchX = touch.a;

                swipeHandled = true;

            } else if ((touch.a > 240) && (touch.b < 250)) {
                swipeRight = true;
                swipeLeft = false;
                touchX = touch.a;

                swipeHandled = true;
            }
        }
    }

    // Prepares a new turn; the shared turn flag decides who throws
    public void reset() {
        // A fresh Random for each turn; update() and playRandomHitSound() draw banner choices,
        // voice clips and the feint coin flip from it.
        random = new Random();
        swipeRight = false;
        swipeLeft = false;
        oppRoundEnd = false;
        oppAttacking = false;
        hitDone = false;
        swipeHandled = false;
        dragging = false;
        pendingDodge = false;
        oppScored = false;
        oppDropX = 145;
        oppLift = 300;
        oppTilt = -90;
        touchFree = true;
        playerAlpha = 0;
        hudAlpha = 1;
        fadeAlpha = 0;
        playerDragX = 400;
        playerDragY = 150;
        playerX = 400;
        playerY = 150;
        textY = 400;

        oppX = 145;
        touchX = 145;
        hitEffectY = 150;
        // Case 0 puts the paddle at 10 and sets bobRising. Case 1 puts it at 145 and sets
        // bobRising on one chance in two. Case 2 puts it at 300, leaves bobRising alone and moves
        // the hand to x 100, so the hand starts on the opposite side.
        switch (random.nextInt(3)) {
            case 0:
                playerPaddleX = 10;
                bobRising = true;
                break;
            case 1:
                playerPaddleX = 145;
                if (random.nextInt(2) == 0) {
                    bobRising = true;
                }
                break;
            case 2:
                playerPaddleX = 300;
                playerDragX = 100;
                playerX = 100;
                break;
        }

        // Slow first rise; update() raises this to 700 once the opponent reaches the top.
        oppSpeed = 80;
        // Keeps the arm off screen until a release sets swingX.
        swingX = -1000;
        oppArrived = false;
        oppRetreated = false;
        oppHitPhase = false;
        levelStartTime = 0;
        playerElapsed = 0;
        oppStartTime = 0;
        oppElapsed = 0;
        // Starting value for the local playerHealth, which update() lowers by one per frame during
        // a recoil.
        playerHealth = -60;
        // Sparkles sit at y 90, the same baseline as the paddle and playerSprite.
        sparkBaseY = 90;
        playerTurn = false;
        playerHitPending = false;
        swingReady = false;
        playerLocked = false;
        showHitEffect = false;
        cheerPlayed = false;

        playerRecoiled = false;
        missSoundPlayed = false;
        showSparkles = false;
        oppWindUp = false;

        // The shared flag picks who acts. On the player's turn a coin flip also decides whether
        // the paddle bobs; otherwise the opponent's attack starts.
        if (PenScreen.playerTurn) {
            playerTurn = true;
            if (random.nextInt(2) == 0) {
                bobEnabled = true;
            } else {
                bobEnabled = false;
            }
        } else {
            oppAttacking = true;
        }
    }

    /**
     * A drag starts only on the hand: touch.a must be within 100 left and 110 right of
     * playerDragX, and touch.b within 100 below and 110 above playerDragY. With reset()'s hand at
     * 400,150, that is 300 to 510 and 50 to 260. Once started, every move is followed, with x
     * clamped to 70..452, and clearing touchFree pauses update() for the whole drag.
     */
    public void onDragged(i touch) {
        if (playerTurn) {
            if (!dragging) {
                if ((touch.a >= playerDragX - 100 && touch.a <= playerDragX
                        + 110)
                        && (touch.b >= playerDragY - 100 && touch.b <= playerDragY
                        + 110)) {
                    dragging = true;
                    touchFree = false;
                    playerDragX = touch.a;
                    playerDragY = touch.b;
                    if (playerDragX < 70) {
                        playerDragX = 70;
                    }
                    if (playerDragX > 452) {
                        playerDragX = 452;
                    }
                    if (playerAlpha < 1) {
                        playerAlpha = 1;
                    }
                }
            } else {
                touchFree = false;
                playerDragX = touch.a;
                playerDragY = touch.b;
                if (playerDragX < 70) {
                    playerDragX = 70;
                }
                if (playerDragX > 452) {
                    playerDragX = 452;
                }
                if (playerAlpha < 1) {
                    playerAlpha = 1;
                }
                // Plays the stretch sound when the whole part of playerDragY is a multiple of 20,
                // so how often it sounds depends on which y values the moves land on.
                if ((int) playerDragY % 20 == 0) {
                    playSound(stretchSound);
                }
            }
        }

    }

    /**
     * Release turns the drag into a throw, and the drop height decides the outcome: y 450 or more
     * is a full hit, 300 to 449 the weaker pendingDodge hit, and below 300 nothing is judged.
     */
    public void onTouchUp() {
        if (playerTurn) {
            if (dragging) {
                touchFree = true;
                playerX = playerDragX;
                playerY = playerDragY;
                anchorX = playerX;
                swingX = anchorX;
                swingY = playerY;
                // For releases below y 400 the arm anchor is pushed outward: 150 to the right from
                // the right half, or 140 to the left otherwise. A release at 300,350 puts swingX
                // at 450, which draw() places at 250 after its -200 offset.
                if (swingY < 400) {
                    if (swingX > 240) {
                        swingX += 150;
                    } else {
                        swingX -= 140;
                    }
                }

                if (playerDragY >= 300) {
                    swingReady = true;
                }

                if (playerDragY < 450) {
                    pendingDodge = true;
                } else {
                    pendingDodge = false;
                }
                playSoundWithVolume(dragFallSound, 0.3f);
            }
        }
    }

}
