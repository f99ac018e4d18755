/*
 * Plays one exchange of a turn-based strike game. The constructor loads sounds, sprite sheets and
 * the regions for the stored hand and opponent choices. reset() decides whether the player or the
 * opponent acts this exchange. The touch handlers, or the connected watch through GameListener,
 * set up the player's drop; update() moves both sides, scores hits and times the result popups;
 * render() draws from the same fields. Construct once, call reset() before each exchange (it
 * creates random, which update() needs), then call update() and render() each frame, and dispose()
 * at the end. When an exchange ends, update() flips PenGameScreen.dragMode or sets victory, defeat
 * or ending, and writes progress into preferences.
 */
package com.melvetia.alikoto.game3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.GameListener;

import java.util.Random;

/**
 * Runs one exchange of the match on a fixed 480x800 world: the player drops a hand onto the
 * opponent's piece, or the opponent strikes at the player's. update() advances state, render()
 * draws it and the touch handlers feed input. Shared match state (health, scores, whose turn)
 * lives in static fields on PenGameScreen.
 */
public class MatchScreen {
    /**
     * The constructor gives this camera a 480x800 viewport and moves its centre to (240, 400), so
     * world coordinates run from 0 to 480 across and 0 to 800 up.
     */
    OrthographicCamera camera;

    /**
     * Settings store read for the vibrate flag, hand and opponent choices, and written for the
     * running score, the level-completion flags and the level-two snapshot.
     */
    Preferences prefs;

    /**
     * Every sound is created in the constructor and released in dispose(). hahaSound is loaded a
     * second time from another file for two of the opponent choices.
     */
    public Sound dragFallSound;
    public Sound hitSound;
    public Sound dropSound;
    public Sound missSound;
    public Sound eeiiiSound;
    public Sound hotSound;
    public Sound kwasiaSound;
    public Sound stretchSound, applauseSound, starSound, cashSound;
    public Sound hahaSound;

    /**
     * Height of the result banner. reset() puts it at 400; the popup steps raise it to 500 and
     * hold it there while the two-second timers run. It is an int, so each compound add truncates:
     * at delta 0.016, 600 * delta is 9.6 and the banner moves 9.
     */
    private int popupY;

    /**
     * onTouchUp() sets dropped when the hand is released at dragY 300 or more. It sets skipHit
     * when the release is below 450, which turns a hit into the 1-point light hit.
     */
    private boolean dropped, skipHit;

    /**
     * Sprite sheets, each loaded with linear filtering and released in dispose().
     */
    private Texture items9Sheet, items10Sheet, nobroniSheet, dadabaSheet, oldSoldierSheet,
            levelLogosSheet, spinnersSheet, items2Sheet, items4Sheet, items5Sheet, items8Sheet;
    /**
     * hitEffectRegion is replaced on every scored hit, either picked at random or set to the fixed
     * light-hit banner. render() recomputes burstAnimFrame each frame.
     */
    TextureRegion missBanner, hitEffectRegion, oppHitBanner, burstAnimFrame;
    TextureRegion playerHandRegion;
    private TextureRegion sparkBurst;

    /**
     * Region for the stored hand choice. It is assigned only when the stored name equals one of
     * the five names checked in the constructor. The opponent phase draws it and uses its width
     * for the hit test.
     */
    private TextureRegion activePlayerHand;

    private int lastSelection;

    /**
     * Gates the hit and miss banners. It is set on landing and cleared when the popup timer ends.
     */
    private boolean showHitEffect;

    /**
     * Bursts 5 to 8 start at the burst base and move right; burstTime drives the animation frame.
     */
    private float burstTime, burstY, burstX5, burstX6, burstX7, burstX8;
    /**
     * Direction of the automatic sweep of targetX: true sweeps toward 300, false toward 20.
     */
    private boolean swingUp;
    /**
     * inputEnabled gates all of update(). onTouchDragged() clears it so the scene freezes while
     * the hand is held, and onTouchUp() sets it again. playerTurn is cleared on landing, so the
     * landing and scoring code runs once per drop.
     */
    private boolean isDragging, playerStrike, playerTurn, playerStrikeActive,
            playerMissActive, levelDone, inputEnabled, penRetracted, missSoundPlayed, autoSwing, startSoundPlayed;
    /**
     * Set by a watch feint. The hand then drops quickly to 380 and the feint is cleared on the
     * watch side.
     */
    private boolean remoteLowering;
    /**
     * targetX is the x of the opponent's piece during the player's turn. playerX and playerY place
     * the hand. playerBaseX is the release x; below 240 the left-side, mirrored art is used.
     * shadowAlpha, hitFade and flashAlpha are alphas in 0..1.
     */
    private float dragX, dragY, playerX, playerY, playerBaseX, shadowAlpha, hitFade, targetX, flashAlpha;
    /**
     * penDrawY is the hand's height during the struck animation. penOffset is its rotation in
     * degrees for the right-side draw. penX and penY anchor the stretched pen; -1000 keeps it off
     * screen.
     */
    private float penDrawY, penOffset, penX, penY;

    /**
     * Opponent-phase flags. oppStruck means the player has already moved their piece, by touch or
     * watch, so later dodges are ignored. oppLanded, oppWindup and oppRetreating mark the rise,
     * feint and strike stages.
     */
    private boolean aimLeft, aimRight, oppPhase, oppStruck, oppLanded, strikeLanded, oppRetreating, oppMissShown,
            oppHitShown;
    private boolean swingDone;
    private boolean oppWindup, burstActive;
    /**
     * oppX is the player's piece, which the opponent strikes at. oppTargetX is where the dodge
     * sends it. oppStrikeX is the aim captured during the strike. oppSpeed is in px/s.
     * oppMoveSpeed is the rotation step per frame.
     */
    private float oppX, oppY, oppRotation, oppBodyX, oppSpeed, oppStrikeX, oppHitX, oppTargetX;
    private float burstX1, burstX2, burstX3, burstX4, burstBaseX;
    /**
     * Millisecond timestamps; 0 means the timer has not started yet.
     */
    long celebrateStart, strikeStart, oppWindupStart;
    private float celebrateElapsed, strikeElapsed, windupElapsed;
    TextureRegion burstFrame0, burstFrame1, burstFrame2, burstFrame3, burstFrame4,
    burstFrame5, burstFrame6, burstFrame7, burstFrame8;

    String playerHandName;
    String oppName;
    TextureRegion oppPortrait;
    TextureRegion oppHandSprite;
    private TextureRegion oppFallSprite;
    private TextureRegion oppSwingSprite;
    TextureRegion oppFaceSprite;
    TextureRegion bubbleSprite;
    TextureRegion penSprite;
    private TextureRegion playerHandSprite;
    private TextureRegion playerHandOutline;
    private Animation burstAnimation;
    TextureRegion oppBannerSprite;
    TextureRegion bigBannerSprite, tallSprite, smallIconSprite;
    /**
     * Display size in pixels, read once in the constructor.
     */
    float screenWidth, screenHeight;

    /**
     * Set for three of the opponent choices. It raises the rise limit from 430 to 580, reverses
     * the rotation direction and doubles the rotation step.
     */
    private boolean bigOpponent;
    /**
     * Batch colour captured before an alpha change, so the later reset to alpha 1 keeps the same
     * rgb.
     */
    Color savedTint;
    private float oppMoveSpeed;
    /**
     * Created by reset(), not by the constructor. update() and playCheerSound() use it, so reset()
     * must run first.
     */
    Random random;
    /**
     * Read once here; update() vibrates the device only when it is true, and still sends "vibrate"
     * to the watch either way.
     */
    private boolean vibrateEnabled;

    /**
     * Loads the sounds, sprite sheets and regions, then picks the hand and opponent art from the
     * stored names. Texture creation in libGDX needs the GL context, so this must run on the
     * render thread.
     */
    public MatchScreen() {
        camera = new OrthographicCamera(480, 800);
        camera.translate(480 / 2, 800 / 2);
        camera.update();

        // Same preference file name used for every read and write in this class.
        prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
        vibrateEnabled = prefs.getBoolean("vibrate", true);

        dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        hitSound = Gdx.audio.newSound(Gdx.files.internal(
                "data/hit.ogg"));
        missSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        eeiiiSound = Gdx.audio.newSound(Gdx.files.internal("data/eeiii.ogg"));
        hotSound = Gdx.audio.newSound(Gdx.files.internal(
                "data/eeii_this_is_hot.ogg"));
        kwasiaSound = Gdx.audio.newSound(Gdx.files
                .internal("data/kwasia.ogg"));
        stretchSound = Gdx.audio.newSound(Gdx.files
                .internal("data/stretch.ogg"));
        dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
        applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
        starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
        cashSound = Gdx.audio.newSound(Gdx.files.internal("data/cash.ogg"));
        hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));

        items4Sheet = new Texture(Gdx.files.internal("data/items4.png"));
        items4Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items2Sheet = new Texture(Gdx.files.internal("data/items2.png"));
        items2Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items8Sheet = new Texture(Gdx.files.internal("data/items8.png"));
        items8Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items5Sheet = new Texture(Gdx.files.internal("data/items5.png"));
        items5Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items9Sheet = new Texture(Gdx.files.internal("data/items9.png"));
        items9Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items10Sheet = new Texture(Gdx.files.internal("data/items10.png"));
        items10Sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        levelLogosSheet = new Texture(Gdx.files.internal("data/levels_logos.png"));
        levelLogosSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        spinnersSheet = new Texture(Gdx.files.internal("data/spinners2.png"));
        spinnersSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        dadabaSheet = new Texture(Gdx.files.internal("data/dadaba_items.png"));
        dadabaSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        nobroniSheet = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
        nobroniSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        oldSoldierSheet = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
        oldSoldierSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        bubbleSprite = new TextureRegion(items10Sheet, 915, 202, 102, 71);
        missBanner = new TextureRegion(items9Sheet, 765, 204, 250, 131);
        oppHitBanner = new TextureRegion(items10Sheet, 785 - 61, 600, 375 - 60, 150 - 9);
        playerHandSprite = new TextureRegion(items10Sheet, 5, 440, 175 - 6, 191 - 9);
        sparkBurst = new TextureRegion(items4Sheet, 16, 457, 349 - 5, 170 - 56);
        burstFrame0 = new TextureRegion(items10Sheet, 330, 0, 104, 112);
        burstFrame1 = new TextureRegion(items10Sheet, 441, 0, 107, 114);
        burstFrame2 = new TextureRegion(items10Sheet, 559, 0, 116, 116);
        burstFrame3 = new TextureRegion(items10Sheet, 684, 0, 121, 118);
        burstFrame4 = new TextureRegion(items10Sheet, 816, 0, 129, 120);
        burstFrame5 = new TextureRegion(items10Sheet, 8, 115, 135, 122);
        burstFrame6 = new TextureRegion(items10Sheet, 160, 118, 136, 125);
        burstFrame7 = new TextureRegion(items10Sheet, 307, 120, 134, 126);
        burstFrame8 = new TextureRegion(items10Sheet, 461, 119, 133, 125);
        // The stored hand name defaults to "kubolor". Each recognised name selects one rectangle
        // from one sheet.
        playerHandName = prefs.getString("playerOneHand", "kubolor");
        if (playerHandName.equals("kubolor")) {
            playerHandRegion = new TextureRegion(items2Sheet, 365, 685, 302, 344);
            activePlayerHand = playerHandRegion;
        } else if (playerHandName.equals("odeneho")) {
            playerHandRegion = new TextureRegion(nobroniSheet, 320, 72, 352, 145);
            activePlayerHand = playerHandRegion;
        } else if (playerHandName.equals("dadaba")) {
            playerHandRegion = new TextureRegion(dadabaSheet, 10, 5, 277, 262);
            activePlayerHand = playerHandRegion;
        } else if (playerHandName.equals("opeimu")) {
            playerHandRegion = new TextureRegion(items5Sheet, 318, 12, 213, 262);
            activePlayerHand = playerHandRegion;
        } else if (playerHandName.equals("oldSoldier")) {
            playerHandRegion = new TextureRegion(oldSoldierSheet, 18, 864, 306, 159);
            activePlayerHand = playerHandRegion;
        }
        // The stored opponent name picks the portrait, hand, falling, swing and face regions. An
        // unrecognised name leaves them null.
        oppName = prefs.getString("oppName", "Kofi");
        if (oppName.equals("Jack")) {
            oppPortrait = new TextureRegion(levelLogosSheet, 934, 82, 85, 96);
            oppHandSprite = new TextureRegion(oldSoldierSheet, 18, 864, 306, 159);
            oppFallSprite = new TextureRegion(spinnersSheet, 637, 47, 333, 363);
            oppSwingSprite = new TextureRegion(nobroniSheet, 320, 72, 352, 145);
            oppFaceSprite = new TextureRegion(oldSoldierSheet, 36, 314, 157, 306);
        } else if (oppName.equals("Ama")) {
            oppPortrait = new TextureRegion(levelLogosSheet, 935, 179, 77, 95);
            oppHandSprite = new TextureRegion(dadabaSheet, 10, 5, 277, 262);
            oppFallSprite = new TextureRegion(spinnersSheet, 292, 122, 282, 275);
            oppSwingSprite = new TextureRegion(dadabaSheet, 10, 5, 277, 262);
            oppFaceSprite = new TextureRegion(dadabaSheet, 0, 286, 288, 267);
            hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
        } else if (oppName.equals("Prof. Allotey")) {
            oppPortrait = new TextureRegion(levelLogosSheet, 936, 273, 84, 92);
            oppHandSprite = new TextureRegion(items2Sheet, 365, 685, 302, 344);
            oppFallSprite = new TextureRegion(spinnersSheet, 0, 64, 223, 317);
            oppSwingSprite = new TextureRegion(items2Sheet, 365, 685, 302, 344);
            oppFaceSprite = new TextureRegion(items2Sheet, 758, 382, 224, 293);
            bigOpponent = true;
        } else if (oppName.equals("Kobby")) {
            oppPortrait = new TextureRegion(levelLogosSheet, 936, 367, 85, 74);
            oppHandSprite = new TextureRegion(nobroniSheet, 320, 72, 352, 145);
            oppFallSprite = new TextureRegion(spinnersSheet, 0, 460, 285, 329);
            oppSwingSprite = new TextureRegion(nobroniSheet, 320, 72, 352, 145);
            oppFaceSprite = new TextureRegion(nobroniSheet, 40, 283, 192, 283);
        } else if (oppName.equals("Uncle Ebo")) {
            oppPortrait = new TextureRegion(levelLogosSheet, 936, 441, 84, 85);
            oppHandSprite = new TextureRegion(items2Sheet, 365, 685, 302, 344);
            oppFallSprite = new TextureRegion(spinnersSheet, 0, 64, 223, 317);
            oppSwingSprite = new TextureRegion(items2Sheet, 365, 685, 302, 344);
            oppFaceSprite = new TextureRegion(items2Sheet, 758, 382, 224, 293);
            bigOpponent = true;
        } else if (oppName.equals("Kareem")) {
            oppPortrait = new TextureRegion(levelLogosSheet, 936, 527, 82, 85);
            oppHandSprite = new TextureRegion(items5Sheet, 318, 12, 213, 262);
            oppFallSprite = new TextureRegion(spinnersSheet, 639, 443, 351, 307);
            oppSwingSprite = new TextureRegion(items5Sheet, 318, 12, 213, 262);
            oppFaceSprite = new TextureRegion(items5Sheet, 540, 0, 250, 262);
        } else if (oppName.equals("Abena")) {
            oppHandSprite = new TextureRegion(dadabaSheet, 10, 5, 277, 262);
            oppFallSprite = new TextureRegion(spinnersSheet, 292, 122, 282, 275);
            oppSwingSprite = new TextureRegion(dadabaSheet, 10, 5, 277, 262);
            oppFaceSprite = new TextureRegion(dadabaSheet, 0, 286, 288, 267);
            hahaSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));
        } else if (oppName.equals("Kofi")) {
            oppPortrait = new TextureRegion(levelLogosSheet, 936, 694, 88, 99);
            oppHandSprite = new TextureRegion(items2Sheet, 365, 685, 302, 344);
            oppFallSprite = new TextureRegion(spinnersSheet, 0, 64, 223, 317);
            oppSwingSprite = new TextureRegion(items2Sheet, 365, 685, 302, 344);
            oppFaceSprite = new TextureRegion(items2Sheet, 758, 382, 224, 293);
            bigOpponent = true;
        } else if (oppName.equals("Shaka Zulu")) {
            oppPortrait = new TextureRegion(levelLogosSheet, 939, 877, 77, 91);
            oppHandSprite = new TextureRegion(items5Sheet, 318, 12, 213, 262);
            oppFallSprite = new TextureRegion(spinnersSheet, 639, 443, 351, 307);
            oppSwingSprite = new TextureRegion(items5Sheet, 318, 12, 213, 262);
            oppFaceSprite = new TextureRegion(items5Sheet, 540, 0, 250, 262);
        }
        // Rotation step per frame while the opponent's hand rises. It is reassigned to 2 or 1.5
        // after a feint.
        if (bigOpponent) {
            oppMoveSpeed = (float) 0.6;
        } else {
            oppMoveSpeed = (float) 0.3;
        }
        penSprite = new TextureRegion(items10Sheet, 856, 749, 161, 269);
        // Nine frames of 0.2 s each, played in ping-pong. One full cycle covers 16 steps, or 3.2 s
        // of animation time. render() passes burstTime * 2, so that cycle takes 1.6 s of real
        // time.
        burstAnimation = new Animation(0.2f, burstFrame0, burstFrame1, burstFrame2,
                burstFrame3, burstFrame4, burstFrame5, burstFrame6,
                burstFrame7, burstFrame8);
        burstAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        oppBannerSprite = new TextureRegion(levelLogosSheet, 465, 0, 160, 153);
        bigBannerSprite = new TextureRegion(items10Sheet, 190, 485, 480, 106);
        tallSprite = new TextureRegion(items10Sheet, 729, 749, 102, 208);
        smallIconSprite = new TextureRegion(items10Sheet, 684, 989, 30, 33);
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        // Both completion flags are cleared whenever this screen is built. The level-two hand-off
        // therefore needs both sides to finish after construction.
        prefs.putBoolean("oppCompleteLevelOne", false);
        prefs.putBoolean("playerCompleteLevelOne", false);
        prefs.flush();
    }

    final com.badlogic.gdx.math.i tempVector = new com.badlogic.gdx.math.i();

    /**
     * Moves the burst copies outward while burstActive is set. Each copy has its own speed and
     * stops once it passes its own limit. For example, burstX4 starting at 240 and moving 200 px/s
     * reaches -240 after 2.4 s. burstBaseX also drifts left, at 100 px/s.
     */
    private void updateBursts(float delta) {
        if (burstActive) {
            burstTime += delta;
            if (burstBaseX > -150) {
                burstBaseX -= 100 * delta;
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
     * Picks one of three cheer clips with equal odds; random must already exist, so reset() has to
     * run first.
     */
    private void playCheerSound() {
        switch (random.nextInt(3)) {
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
     * Releases each sheet and sound created in the constructor, in this order. An exception from
     * any call is caught and printed, and the calls after it in the list are not reached.
     */
    public void dispose() {
        try{
        dadabaSheet.dispose();
        spinnersSheet.dispose();
        items2Sheet.dispose();
        items4Sheet.dispose();
        items5Sheet.dispose();
        items8Sheet.dispose();
        items9Sheet.dispose();
        items10Sheet.dispose();
        nobroniSheet.dispose();
        oldSoldierSheet.dispose();
        levelLogosSheet.dispose();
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
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Advances one frame, with delta in seconds. It does nothing while inputEnabled is false, that
     * is, while the hand is held. The steps run in this order: watch-driven throw, touch-driven
     * drop, shadow fade-in, the player's result popup, watch dodge, opponent movement, the
     * opponent's result popup, fades and bursts. The exchange ends by flipping PenGameScreen state
     * after a two-second popup.
     */
    public void update(float delta, GameListener listener) {
        if (inputEnabled) {
            // In an online match the throw is driven by the remote side
            if (listener.isWatchConnected() && playerTurn) {
                // A feint takes priority over a strike in the same frame. A strike starts on a hit
                // value above -1, or on a spin once the hand is at or above 400.
                if (listener.isWatchFake()) {
                    remoteLowering = true;
                } else if (listener.getWatchHit() > -1 || (listener.isWatchSpin() && playerY >= 400)) {
                    playerStrike = true;
                }
                // While idle, the hand rises at 300 px/s to 600 and tracks targetX. A target below
                // 20 snaps both to 60, which keeps them equal for the landing check.
                if (!remoteLowering && !playerStrike) {
                    if (playerY < 600) {
                        playerY += (300 * delta);
                    } else {
                        playerY = 600;
                    }
                    playerX = targetX;
                    if (playerX < 20) {
                        playerX = 60;
                        targetX = playerX;
                    }
                    playerBaseX = playerX;
                }
                // The feint drops the hand at 1000 px/s to 380, then clears the watch's spin and
                // fake flags so the next frame reads fresh input.
                if (remoteLowering) {
                    if (playerY > 380) {
                        playerY -= (1000 * delta);
                    } else {
                        playerY = 380;
                        remoteLowering = false;
                        listener.clearWatchSpinAndFake();
                    }
                } else if (playerStrike) {
                    // The strike falls at 2000 px/s, so a drop from 600 to 150 takes 0.225 s.
                    // Meanwhile autoSwing slides the piece at 2000 px/s to 300 or 20, and playerX
                    // does not follow it.
                    if (playerY > 150) {
                        playerY -= (2000 * delta);
                        if (autoSwing && !swingDone) {
                            if (swingUp) {
                                if (targetX < 300) {
                                    targetX += (2000 * delta);
                                } else {
                                    targetX = 300;
                                    swingDone = true;
                                }
                            } else {
                                if (targetX > 20) {
                                    targetX -= (2000 * delta);
                                } else {
                                    targetX = 20;
                                    swingDone = true;
                                }
                            }
                        }
                    } else {
                        // Landing clears playerTurn, so this block and its scoring run once per
                        // strike. The bursts start at the hand's x.
                        playerStrike = false;
                        playerY = 150;
                        isDragging = false;
                        dragY = 150;
                        dragX = playerX;
                        hitFade = 1.0f;
                        burstBaseX = playerX;
                        burstX1 = burstBaseX;
                        burstX2 = burstBaseX;
                        burstX3 = burstBaseX;
                        burstX4 = burstBaseX;
                        burstX5 = burstBaseX;
                        burstX6 = burstBaseX;
                        burstX7 = burstBaseX;
                        burstX8 = burstBaseX;
                        swingDone = true;
                        burstActive = true;
                        showHitEffect = true;
                        playerTurn = false;
                        // On the watch path, a hit needs the hand's x to still equal targetX. If
                        // autoSwing moved the piece during the fall, the two differ and the strike
                        // counts as a miss.
                        if (playerX == targetX) {
                            playerX = targetX;
                            playerStrikeActive = true;
                            playSound(hitSound);
                            // A full hit takes 30 off rightBarWidth, clamped at 0, and adds 5 to
                            // both the static score and the stored running score. For example, a
                            // width of 20 becomes -10 and is then clamped to 0.
                            if (!skipHit) {
                                playCheerSound();
                                switch (random.nextInt(3)) {
                                case 0:
                                    hitEffectRegion = new TextureRegion(items9Sheet, 752, 774, 277, 131);
                                    break;
                                case 1:
                                    hitEffectRegion = new TextureRegion(items9Sheet, 2, 749, 263, 131);
                                    break;
                                case 2:
                                    hitEffectRegion = new TextureRegion(items9Sheet, 745, 625, 299, 145);
                                    break;
                                }
                                if (PenGameScreen.rightBarWidth > 0) {
                                    PenGameScreen.rightBarWidth -= 30;
                                }
                                if (PenGameScreen.rightBarWidth < 0) {
                                    PenGameScreen.rightBarWidth = 0;
                                }
                                PenGameScreen.score += 5;
                                prefs.putInteger("score", (prefs.getInteger("score", 0) + 5));
                                prefs.flush();
                                // The struck-hand animation starts from the landing height, 150.
                                penDrawY = playerY;
                            } else {
                                // A light hit, from a release below 450, takes only 5 off
                                // rightBarWidth and scores 1. It uses the fixed light-hit banner.
                                if (PenGameScreen.rightBarWidth > 0) {
                                    PenGameScreen.rightBarWidth -= 5;
                                }
                                if (PenGameScreen.rightBarWidth < 0) {
                                    PenGameScreen.rightBarWidth = 0;
                                }
                                PenGameScreen.score += 1;
                                prefs.putInteger("score", (prefs.getInteger("score", 0) + 1));
                                prefs.flush();
                                penDrawY = playerY;
                                hitEffectRegion = new TextureRegion(items10Sheet, 481, 626, 232, 133);

                                skipHit = false;
                            }
                        } else {
                            // A miss plays the drop and laugh sounds and hands control to the miss
                            // popup below.
                            playSound(missSound);
                            playSound(hahaSound, 0.3f);
                            playerMissActive = true;
                        }
                    }
                }
            } else if (playerTurn) {
                // After a drop, the hand slides sideways at 700 px/s: a release left of 240 moves
                // 225 right, and a release right of it moves 195 left. Released at 100, it stops
                // at 325. A release at exactly 240 does not slide. levelDone stops the slide.
                if (dropped) {
                    if (playerBaseX < 240) {
                        if (!levelDone) {
                            if (playerX < playerBaseX + 225) {
                                playerX += (700 * delta);
                            } else {
                                playerX = playerBaseX + 225;
                                levelDone = true;
                            }
                        }
                    } else if (playerBaseX > 240) {
                        if (!levelDone) {
                            if (playerX > playerBaseX - 195) {
                                playerX -= (700 * delta);
                            } else {
                                playerX = playerBaseX - 195;
                                levelDone = true;
                            }
                        }
                    }
                }
                // The hand falls at 1700 px/s to 150, with the same optional autoSwing sweep of
                // the piece.
                if (playerY > 150) {
                    playerY -= (1700 * delta);
                    if (autoSwing && !swingDone) {
                        if (swingUp) {
                            if (targetX < 300) {
                                targetX += (2000 * delta);
                            } else {
                                targetX = 300;
                                swingDone = true;
                            }
                        } else {
                            if (targetX > 20) {
                                targetX -= (2000 * delta);
                            } else {
                                targetX = 20;
                                swingDone = true;
                            }
                        }
                    }
                } else {
                    // At 150 the hand rests. Without a drop (release below 300), playerTurn stays
                    // set, nothing is scored and the player can grab the hand again.
                    playerY = 150;
                    isDragging = false;
                    dragY = 150;
                    dragX = playerX;
                    if (dropped) {
                        hitFade = 1.0f;
                        burstBaseX = playerX;
                        burstX1 = burstBaseX;
                        burstX2 = burstBaseX;
                        burstX3 = burstBaseX;
                        burstX4 = burstBaseX;
                        burstX5 = burstBaseX;
                        burstX6 = burstBaseX;
                        burstX7 = burstBaseX;
                        burstX8 = burstBaseX;
                        swingDone = true;
                        burstActive = true;
                        showHitEffect = true;
                        playerTurn = false;
                    }
                    if (dropped) {
                        // Hit window, in terms of the piece drawn at 1/1.9 scale: from targetX +
                        // 20 to targetX + width / 1.9 - 15. For a region 302 wide with targetX
                        // 145, a hit needs playerX between 165 and about 288.9.
                        if (playerX >= targetX + 20 && playerX <= targetX + (oppSwingSprite.getRegionWidth() / 1.9f) - 15) {
                            playerStrikeActive = true;
                            playSound(hitSound);
                            if (!skipHit) {
                                playCheerSound();
                                switch (random.nextInt(3)) {
                                case 0:
                                    hitEffectRegion = new TextureRegion(items9Sheet, 752, 774, 277, 131);
                                    break;
                                case 1:
                                    hitEffectRegion = new TextureRegion(items9Sheet, 2, 749, 263, 131);
                                    break;
                                case 2:
                                    hitEffectRegion = new TextureRegion(items9Sheet, 745, 625, 299, 145);
                                    break;
                                }
                                if (PenGameScreen.rightBarWidth > 0) {
                                    PenGameScreen.rightBarWidth -= 30;
                                }
                                if (PenGameScreen.rightBarWidth < 0) {
                                    PenGameScreen.rightBarWidth = 0;
                                }
                                PenGameScreen.score += 5;
                                prefs.putInteger("score", (prefs.getInteger("score", 0) + 5));
                                prefs.flush();
                                penDrawY = playerY;
                            } else {
                                if (PenGameScreen.rightBarWidth > 0) {
                                    PenGameScreen.rightBarWidth -= 5;
                                }
                                if (PenGameScreen.rightBarWidth < 0) {
                                    PenGameScreen.rightBarWidth = 0;
                                }
                                PenGameScreen.score += 1;
                                prefs.putInteger("score", (prefs.getInteger("score", 0) + 1));
                                prefs.flush();
                                penDrawY = playerY;
                                hitEffectRegion = new TextureRegion(items10Sheet, 481, 626, 232, 133);

                                skipHit = false;
                            }
                        } else {
                            playSound(missSound);
                            playSound(hahaSound, 0.3f);
                            playerMissActive = true;
                        }
                    }
                }
            }
            // The pen shadow fades in at 0.5 per second, reaching full alpha 2 s after starting
            // from 0.
            if (playerTurn) {
                if (shadowAlpha < 1) {
                    shadowAlpha += (0.5f * delta);
                }
                if (shadowAlpha > 1) {
                    shadowAlpha = 1;
                }
            }

            // After a hit, the banner rises at 600 px/s to 500 and a two-second timer starts
            // there. Both elapsed checks first pass on the same frame, so the star sound, the
            // hidden banner and the end of the exchange all happen on that frame.
            if (playerStrikeActive) {
                if (popupY < 500) {
                    popupY += (600 * delta);
                } else {
                    popupY = 500;
                    if (celebrateStart == 0) {
                        celebrateStart = TimeUtils.millis();
                    }
                    celebrateElapsed = (TimeUtils.millis() - celebrateStart) / 1000.0f;
                    if ((celebrateElapsed >= 2.0f) && celebrateElapsed < 3.0f) {
                        if (!startSoundPlayed) {
                            playSound(starSound);
                            startSoundPlayed = true;
                        }
                        showHitEffect = false;
                    }
                    if (celebrateElapsed >= 2.0f) {
                        celebrateStart = 0;
                        playerStrikeActive = false;
                        dropped = false;
                        levelDone = false;
                        burstActive = false;

                        // rightBarWidth at 0 or below means the player has won the fight.
                        if (PenGameScreen.rightBarWidth <= 0) {//PLAYER WIN FIGHT
                            PenGameScreen.victory = true;
                            playSound(applauseSound);
                        } else {
                            // Marks the player's side done. If the opponent's side is also done
                            // and the game is not paused, the scores and bar widths are saved for
                            // level two and the ending starts. Otherwise the watch is told, and
                            // dragMode flips so the opponent acts next.
                            prefs.putBoolean("playerCompleteLevelOne", true).flush();
                            if (prefs.getBoolean("oppCompleteLevelOne") && !PenGameScreen.gamePaused) {
                                prefs.putBoolean("oppCompleteLevelOne", false);
                                prefs.putBoolean("playerCompleteLevelOne", false);
                                prefs.putBoolean("isPlayerStartLevelTwo", false);//Opponent starts level two
                                prefs.putInteger("currentPlayerScore", PenGameScreen.score);
                                prefs.putInteger("currentOppScore", PenGameScreen.opponentScore);
                                prefs.putFloat("currentPlayerHealth", PenGameScreen.leftBarWidth);
                                prefs.putFloat("currentOppHealth", PenGameScreen.rightBarWidth);
                                prefs.flush();
                                PenGameScreen.ending = true;
                                PenGameScreen.scrollX = 0;
                            } else {//Opp turn next
                                listener.sendToWatch("isPenTop");
                                PenGameScreen.gameplayActive = true;
                                PenGameScreen.dragMode = !PenGameScreen.dragMode;
                            }
                        }
                    }
                }
                // The struck hand rises at 500 px/s to 800 while penOffset turns it by 1 degree
                // per frame. It then moves to x 270 and falls at 1800 px/s to 100, and plays the
                // drop clip once. flashAlpha falls by 0.005 per frame, so from 1 it takes 200
                // frames, about 3.3 s at 60 frames per second.
                if (!penRetracted) {
                    if (penDrawY < 800) {
                        penOffset -= 1.0f;
                        penDrawY += (500 * delta);
                    } else {
                        playerX = 270;
                        penDrawY = 800;
                        penRetracted = true;
                    }
                } else {
                    if (penDrawY > 100) {
                        penDrawY -= (1800 * delta);
                    } else {
                        penDrawY = 100;
                        if (!missSoundPlayed) {
                            playSound(missSound);
                            missSoundPlayed = true;
                        }
                        if (flashAlpha > 0) {
                            flashAlpha -= 0.005f;
                        }
                        if (flashAlpha < 0) {
                            flashAlpha = 0;
                        }
                    }
                }
            } else if (playerMissActive) {
                if (popupY < 500) {
                    popupY += (1600 * delta);
                } else {
                    popupY = 500;
                    if (celebrateStart == 0) {
                        celebrateStart = TimeUtils.millis();
                    }
                    celebrateElapsed = (TimeUtils.millis() - celebrateStart) / 1000.0f;
                    if (celebrateElapsed > 2.0f) {
                        showHitEffect = false;
                        celebrateStart = 0;
                        playerMissActive = false;
                        playerTurn = true;
                        dropped = false;
                        levelDone = false;
                        burstActive = false;
                        dragY = 150;
                        playerY = 150;
                        penX = -1000;
                        penY = -1000;
                        listener.sendToWatch("isPenTop");
                        PenGameScreen.gameplayActive = true;
                        PenGameScreen.dragMode = !PenGameScreen.dragMode;
                    }
                }
            }
            // A watch dodge counts once per opponent phase. Value 0 aims left at 380; any other
            // value aims right at 0.
            if (listener.isWatchConnected() && oppPhase && !oppStruck && listener.getWatchDodge() > -1) {
                oppStruck = true;
                if (listener.getWatchDodge() == 0) {
                    aimLeft = true;
                    oppTargetX = 380;
                } else {
                    aimRight = true;
                    oppTargetX = 0;
                }
            }
            // The piece slides at 2500 px/s and stops 5 short of the target when aiming right, or
            // 20 short when aiming left. The clamp to [-5, 350] applies after the move, so it
            // takes effect from the next frame. A watch-left aim of 380 becomes 350, and the piece
            // settles at 330.
            if (oppPhase && oppStruck) {

                if (aimRight) {
                    if (oppX > oppTargetX - 5) {
                        oppX -= (2500 * delta);
                    } else {
                        oppX = oppTargetX - 5;
                    }
                } else if (aimLeft) {
                    if (oppX < oppTargetX - 20) {
                        oppX += (2500 * delta);
                    } else {
                        oppX = oppTargetX - 20;
                    }
                }

                if (oppTargetX < -5) {
                    oppTargetX = -5;
                }
                if (oppTargetX > 350) {
                    oppTargetX = 350;
                }
            }

            // The opponent's hand first rises at oppSpeed, 80 px/s from 300: 1.6 s to 430, or 3.5
            // s to 580 for a big opponent. It then may feint, and finally strikes down.
            if (oppPhase) {

                if (!oppLanded) {
                    strikeLanded = false;
                    if ((bigOpponent && oppY < 580) || (!bigOpponent && oppY < 430)) {
                        oppY += (oppSpeed * delta);
                        if (!bigOpponent) {
                            if (oppRotation < -50) {
                                oppRotation += oppMoveSpeed;
                            }
                        } else {
                            if (oppRotation > -160) {
                                oppRotation -= oppMoveSpeed;
                            }
                        }
                    } else {
                        // On reaching the top with no dodge yet, there is a one-in-two chance of a
                        // feint. The body x copies the aim, is floored at 170, and the speed jumps
                        // to 700.
                        oppLanded = true;
                        if (!oppStruck && random.nextInt(2) == 0) {
                            oppWindup = true;
                        } else {
                            oppRetreating = false;
                        }

                        oppBodyX = oppTargetX;
                        oppStrikeX = oppBodyX;
                        if (oppBodyX < 170) {
                            oppBodyX = 170;
                        }
                        oppSpeed = 700;
                    }
                } else if (oppWindup) {
                    if (oppY > 250) {
                        oppY -= (oppSpeed * delta);
                        if (!bigOpponent) {
                            if (oppRotation > -90) {
                                oppRotation -= 2;
                            }
                        } else {
                            if (oppRotation < -40) {
                                oppRotation += 3;
                            }
                        }
                    } else {
                        oppY = 250;
                        if (oppWindupStart == 0) {
                            oppWindupStart = TimeUtils.millis();
                        }
                        windupElapsed = (TimeUtils.millis() - oppWindupStart) / 1000.0f;
                        if (windupElapsed >= 1.0f) {
                            oppWindupStart = 0;
                            windupElapsed = 0;
                            oppRotation = -90;
                            if (bigOpponent) {
                                oppMoveSpeed = 2;
                            } else {
                                oppMoveSpeed = (float) 1.5;
                            }
                            oppLanded = false;
                            oppWindup = false;
                            playSound(hahaSound, 0.3f);
                        }
                    }
                } else if (!oppRetreating) {
                    if (oppY > 140) {
                        oppY -= (oppSpeed * delta);
                        if (oppY >= 230 && oppY <= 330) {
                            oppBodyX = oppTargetX;
                            oppHitX = oppTargetX;
                            oppStrikeX = oppBodyX;
                            if (oppBodyX < 170) {
                                oppBodyX = 170;
                            }
                        }
                        if (!bigOpponent) {
                            if (oppRotation > -150) {
                                oppRotation -= 1.5f;
                            }
                        } else {
                            if (oppRotation < -100) {
                                oppRotation += 1;
                            }
                        }
                    } else {
                        // At 140 the strike resolves once, since oppRetreating stops this branch
                        // from running again. It hits when oppStrikeX lies between oppX and oppX +
                        // width / 1.9 of the player's hand. With width 302 and oppX 145, that span
                        // is 145 to about 303.9, so an undodged strike lands.
                        oppY = 140;
                        oppRetreating = true;
                        burstBaseX = oppX;
                        burstX1 = burstBaseX;
                        burstX2 = burstBaseX;
                        burstX3 = burstBaseX;
                        burstX4 = burstBaseX;
                        burstX5 = burstBaseX;
                        burstX6 = burstBaseX;
                        burstX7 = burstBaseX;
                        burstX8 = burstBaseX;
                        burstActive = true;
                        if (oppStrikeX >= oppX && oppStrikeX <= oppX + (activePlayerHand.getRegionWidth() / 1.9f)) {
                            playSound(hitSound);
                            playCheerSound();
                            if (vibrateEnabled) {
                                listener.vibrate();
                            }
                            listener.sendToWatch("vibrate");
                            strikeLanded = true;
                            oppHitShown = true;
                            // The player's bar is held as a negative width that rises toward 0. A
                            // hit adds 30 and clamps at 0; for example, -20 becomes 10 and then 0.
                            if (PenGameScreen.leftBarWidth < 0) {
                                PenGameScreen.leftBarWidth += 30;
                            }
                            if (PenGameScreen.leftBarWidth > 0) {
                                PenGameScreen.leftBarWidth = 0;
                            }
                            PenGameScreen.opponentScore += 5;
                            oppStruck = true;
                            switch (random.nextInt(3)) {
                            case 0:
                                hitEffectRegion = new TextureRegion(items9Sheet, 752, 774, 277, 131);
                                break;
                            case 1:
                                hitEffectRegion = new TextureRegion(items9Sheet, 2, 749, 263, 131);
                                break;
                            case 2:
                                hitEffectRegion = new TextureRegion(items9Sheet, 745, 625, 299, 145);
                                break;
                            }
                        } else {
                            // A dodged strike drops the hand to 40 and gives the player 2 points,
                            // both in the static score and in the stored running score.
                            oppY = 40;
                            playSound(missSound);
                            oppMissShown = true;
                            PenGameScreen.score += 2;
                            prefs.putInteger("score", (prefs.getInteger("score", 0) + 2));
                            prefs.flush();
                        }
                    }
                }
                // The same rise-and-fall animation as the player's hit, but the hand moves to x 50
                // at the top and the bursts stop at the bottom.
                if (strikeLanded) {
                    if (!penRetracted) {
                        if (penDrawY < 800) {
                            penOffset -= 1.0f;
                            penDrawY += (500 * delta);
                        } else {
                            oppHitX = 50;
                            penDrawY = 800;
                            penRetracted = true;
                        }
                    } else {
                        if (penDrawY > 100) {
                            penDrawY -= (1800 * delta);
                        } else {
                            penDrawY = 100;
                            burstActive = false;
                            if (!missSoundPlayed) {
                                playSound(missSound);
                                missSoundPlayed = true;
                            }
                            if (flashAlpha > 0) {
                                flashAlpha -= 0.005f;
                            }
                            if (flashAlpha < 0) {
                                flashAlpha = 0;
                            }
                        }
                    }
                }
            }

            // After the opponent's hit the banner rises at 600 px/s and waits 2 s. The bar
            // reaching 0 means defeat; otherwise the same two-sided completion check runs as for
            // the player, with the player starting level two.
            if (oppHitShown) {

                if (popupY < 500) {
                    popupY += (600 * delta);
                } else {

                    popupY = 500;
                    if (strikeStart == 0) {
                        strikeStart = TimeUtils.millis();
                    }
                    strikeElapsed = (TimeUtils.millis() - strikeStart) / 1000.0f;
                    if (strikeElapsed >= 2.0f) {
                        strikeStart = 0;
                        strikeElapsed = 0;
                        if (PenGameScreen.leftBarWidth >= 0) {//OPPONENT WIN
                            PenGameScreen.defeat = true;
                        } else {
                            prefs.putBoolean("oppCompleteLevelOne", true).flush();
                            if (prefs.getBoolean("playerCompleteLevelOne") && !PenGameScreen.gamePaused) {
                                prefs.putBoolean("playerCompleteLevelOne", false);
                                prefs.putBoolean("oppCompleteLevelOne", false);
                                prefs.putBoolean("isPlayerStartLevelTwo", true);//Player starts level two
                                prefs.putInteger("currentPlayerScore", PenGameScreen.score);
                                prefs.putInteger("currentOppScore", PenGameScreen.opponentScore);
                                prefs.putFloat("currentPlayerHealth", PenGameScreen.leftBarWidth);
                                prefs.putFloat("currentOppHealth", PenGameScreen.rightBarWidth);
                                prefs.flush();
                                PenGameScreen.ending = true;
                                PenGameScreen.scrollX = 0;
                            } else {
                                listener.sendToWatch("isPenTop");
                                PenGameScreen.gameplayActive = true;
                                PenGameScreen.dragMode = !PenGameScreen.dragMode;
                            }
                        }
                    }
                }
            } else if (oppMissShown) {
                if (popupY < 500) {
                    popupY += (600 * delta);
                } else {
                    if (!startSoundPlayed) {
                        playSound(starSound);
                        startSoundPlayed = true;
                    }
                    if (strikeStart == 0) {
                        strikeStart = TimeUtils.millis();
                    }
                    strikeElapsed = (TimeUtils.millis() - strikeStart) / 1000.0f;
                    if (strikeElapsed >= 2.0f) {
                        oppMissShown = false;
                        oppPhase = false;
                        popupY = 500;
                        strikeStart = 0;
                        strikeElapsed = 0;
                        burstActive = false;
                        listener.sendToWatch("isPenTop");
                        PenGameScreen.gameplayActive = true;
                        PenGameScreen.dragMode = !PenGameScreen.dragMode;
                    }
                }
            }

            // The pen fades by 0.011 per frame during the player's result, about 91 frames from
            // full alpha to 0.
            if (playerStrikeActive || playerMissActive) {
                if (hitFade > 0) {
                    hitFade -= 0.011f;
                }
                if (hitFade < 0) {
                    hitFade = 0;
                }
            }
            updateBursts(delta);
        }
    }

    /**
     * Volume 1 is full volume. Nothing plays when sound is turned off in PenGameScreen.
     */
    public void playSound(Sound sound) {
        if (PenGameScreen.soundOn) {
            sound.play(1);
        }
    }

    /**
     * Same sound gate, with a chosen volume; 0.3 is used for the quieter cues.
     */
    public void playSound(Sound sound, float volume) {
        if (PenGameScreen.soundOn) {
            sound.play(volume);
        }
    }

    /**
     * Draws into the given batch; this method does not call begin or end. There are three
     * independent layers: the player's turn and result while dragMode is set, the opponent phase,
     * then the bursts on top.
     */
    public void render(SpriteBatch batch, GameListener listener) {
        if (PenGameScreen.dragMode) {
            if (playerTurn) {
                // The piece is drawn at 1/1.9 scale, the same scale the hit window in update()
                // uses.
                batch.draw(oppSwingSprite,
                        targetX,
                        90,
                        oppSwingSprite.getRegionWidth() / 1.9f,
                        oppSwingSprite.getRegionHeight() / 1.9f);
                // While the hand is not held, the pen is stretched from its anchor up to the hand,
                // at the shadow alpha. The raw-sheet draws use the same source rectangles as
                // penSprite and playerHandSprite with flipX set, giving mirrored copies for
                // releases left of 240.
                if (inputEnabled || listener.isWatchConnected()) {
                    savedTint = batch.getColor();

                    batch.setColor(savedTint.r, savedTint.g, savedTint.b, shadowAlpha);
                    if (playerBaseX < 240) {
                        batch.draw(items10Sheet,
                                penX,
                                penY,
                                130,
                                playerY - penY,
                                856, 749,
                                161, 269,
                                true, false);
                        batch.draw(items10Sheet,
                                playerX - 70,
                                playerY - 70,
                                121.333336f, 112.666664f,
                                5, 440,
                                175 - 6, 191 - 9,
                                true, false);
                    } else {
                        batch.draw(penSprite,
                                penX - 200,
                                penY,
                                130,
                                playerY - penY);
                        batch.draw(playerHandSprite,
                                playerX - 70,
                                playerY - 70,
                                112.666664f, 121.333336f);
                    }
                    batch.setColor(savedTint.r, savedTint.g, savedTint.b, 1.0f);
                } else {
                    // While held, the hand follows the drag point and is mirrored left of 240.
                    if (dragX < 240) {
                        batch.draw(items10Sheet,
                                dragX - 70,
                                dragY - 70,
                                112.666664f, 121.333336f,
                                5, 440,
                                175 - 6, 191 - 9,
                                true, false);
                    } else {
                        batch.draw(playerHandSprite,
                                dragX - 70,
                                dragY - 70,
                                112.666664f, 121.333336f);
                    }
                }
            }

            // During a result the pen fades with hitFade, then alpha is restored to 1.
            if (playerStrikeActive || playerMissActive) {
                savedTint = batch.getColor();

                batch.setColor(savedTint.r, savedTint.g, savedTint.b, hitFade);
                if (playerBaseX < 240) {
                    batch.draw(items10Sheet,
                            penX,
                            penY,
                            130,
                            playerY - penY,
                            856, 749,
                            161, 269,
                            true, false);
                } else {
                    batch.draw(penSprite,
                            penX - 200,
                            penY,
                            130,
                            playerY - penY);
                }
                batch.setColor(savedTint.r, savedTint.g, savedTint.b, 1.0f);

                batch.draw(oppSwingSprite,
                        targetX,
                        90,
                        oppSwingSprite.getRegionWidth() / 1.9f,
                        oppSwingSprite.getRegionHeight() / 1.9f);
                // The struck hand is drawn at penDrawY. On the right side it turns by penOffset
                // about its top-right corner, because the origin equals its drawn size.
                if (playerStrikeActive) {

                    if (playerBaseX < 240) {
                        batch.draw(items10Sheet,
                                playerX - 70,
                                penDrawY,
                                112.666664f, 121.333336f,
                                5, 440,
                                175 - 6, 191 - 9,
                                true, false);
                    } else {
                        batch.draw(playerHandSprite, playerX - 70, penDrawY, 112.666664f,
                                121.333336f, 112.666664f, 121.333336f, 1, 1, penOffset, false);

                    }
                    // Five copies of the spark image, placed around the piece and faded by
                    // flashAlpha.
                    if (flashAlpha > 0) {
                        savedTint = batch.getColor();

                        batch.setColor(savedTint.r, savedTint.g, savedTint.b, flashAlpha);
                        batch.draw(sparkBurst,
                                30 + targetX,
                                121,
                                172,
                                57);
                        batch.draw(sparkBurst,
                                220 + targetX,
                                100,
                                98.28571f,
                                32.57143f);
                        batch.draw(sparkBurst,
                                -100 + targetX,
                                100,
                                98.28571f,
                                32.57143f);
                        batch.draw(sparkBurst,
                                280 + targetX,
                                200,
                                98.28571f,
                                32.57143f);
                        batch.draw(sparkBurst,
                                -160 + targetX,
                                200,
                                98.28571f,
                                32.57143f);
                        batch.setColor(savedTint.r, savedTint.g, savedTint.b, 1.0f);
                    }
                    // The hit banner is drawn at x 140 and the rising popupY, scaled by 1/1.3.
                    if (showHitEffect) {
                        batch.draw(hitEffectRegion, 140, popupY,
                                hitEffectRegion.getRegionWidth() / 1.3f,
                                hitEffectRegion.getRegionHeight() / 1.3f);
                    }
                } else if (playerMissActive) {
                    if (playerBaseX < 240) {
                        batch.draw(items10Sheet,
                                playerX - 70,
                                playerY - 70,
                                121.333336f, 112.666664f,
                                5, 440,
                                175 - 6, 191 - 9,
                                true, false);

                    } else {
                        batch.draw(playerHandSprite,
                                playerX - 70,
                                playerY - 70,
                                112.666664f,
                                121.333336f);
                    }
                    if (showHitEffect) {
                        batch.draw(missBanner, 140, popupY, 250 / 1.3f, 131 / 1.3f);
                    }
                }
            }
        }

        // The player's piece is drawn at oppX, at the same 1/1.9 scale used by the opponent's hit
        // test.
        if (oppPhase) {
            batch.draw(activePlayerHand,
                    oppX,
                    90,
                    activePlayerHand.getRegionWidth() / 1.9f,
                    activePlayerHand.getRegionHeight() / 1.9f);
            // After a landed strike: sparks around the player's piece, the opponent's face, and
            // the hand moving with penDrawY.
            if (strikeLanded) {
                if (flashAlpha > 0) {
                    savedTint = batch.getColor();
                    batch.setColor(savedTint.r, savedTint.g, savedTint.b, flashAlpha);
                    batch.draw(sparkBurst,
                            30 + oppX,
                            121,
                            172,
                            57);
                    batch.draw(sparkBurst,
                            220 + oppX,
                            100,
                            98.28571f,
                            32.57143f);
                    batch.draw(sparkBurst,
                            -100 + oppX,
                            100,
                            98.28571f,
                            32.57143f);
                    batch.draw(sparkBurst,
                            280 + oppX,
                            200,
                            98.28571f,
                            32.57143f);
                    batch.draw(sparkBurst,
                            -160 + oppX,
                            200,
                            98.28571f,
                            32.57143f);
                    batch.setColor(savedTint.r, savedTint.g, savedTint.b, 1.0f);
                }
                batch.draw(oppFaceSprite,
                        oppBodyX - 150,
                        280,
                        oppFaceSprite.getRegionWidth() / 2,
                        oppFaceSprite.getRegionHeight() / 2);
                batch.draw(playerHandSprite,
                        oppHitX, penDrawY, 99.41176f, 107.05882f);
            } else {

                // Above 220 the rising hand sprite is drawn rotated by oppRotation about a point
                // on its lower edge. Lower down, the hand and face are drawn instead.
                if (oppY > 220) {
                    batch.draw(oppFallSprite,
                            oppBodyX - 150,
                            100 + oppY,
                            oppFallSprite.getRegionWidth() / 2.0f,
                            0,
                            oppFallSprite.getRegionHeight() / 2.0f,
                            oppFallSprite.getRegionWidth() / 2.0f,
                            1, 1,
                            oppRotation, false);
                } else {
                    batch.draw(playerHandSprite,
                            oppBodyX - 30,
                            100 + oppY,
                            112.666664f,
                            0,
                            107.05882f,
                            99.41176f,
                            1, 1,
                            oppRotation, false);

                    batch.draw(oppFaceSprite,
                            oppBodyX - 150,
                            280,
                            oppFaceSprite.getRegionWidth() / 2,
                            oppFaceSprite.getRegionHeight() / 2);
                }
            }
            // The face stays up during either result. A dodged strike draws oppHitBanner; a landed
            // one draws the chosen hit banner.
            if (oppHitShown || oppMissShown) {

                batch.draw(oppFaceSprite,
                        oppBodyX - 150,
                        280,
                        oppFaceSprite.getRegionWidth() / 2,
                        oppFaceSprite.getRegionHeight() / 2);
                if (oppMissShown) {
                    batch.draw(oppHitBanner, 140, popupY, 225.0f, 100.71429f);
                } else if (oppHitShown) {
                    batch.draw(hitEffectRegion, 140, popupY,
                            hitEffectRegion.getRegionWidth() / 1.3f,
                            hitEffectRegion.getRegionHeight() / 1.3f);
                }
            }
        }
        // Two burst copies at alpha 0.65 sit at the base, and eight at alpha 0.35 spread outward a
        // little higher. All of them share one frame, looked up at double speed.
        if (burstActive) {
            savedTint = batch.getColor();
            batch.setColor(savedTint.r, savedTint.g, savedTint.b, 0.65f);
            burstAnimFrame = burstAnimation.getKeyFrame(burstTime * 2,
                    true);
            batch.draw(burstAnimFrame,
                    burstBaseX,
                    burstY,
                    burstAnimFrame.getRegionWidth() / 1.1f,
                    burstAnimFrame.getRegionHeight() / 1.1f);
            batch.draw(burstAnimFrame,
                    burstBaseX - (6 * 7),
                    burstY,
                    burstAnimFrame.getRegionWidth() / 1.1f,
                    burstAnimFrame.getRegionHeight() / 1.1f);
            batch.setColor(savedTint.r, savedTint.g, savedTint.b, 0.35f);

            batch.draw(burstAnimFrame,
                    burstX1,
                    20 + burstY,
                    burstAnimFrame.getRegionWidth(),
                    burstAnimFrame.getRegionHeight());
            batch.draw(burstAnimFrame,
                    burstX2,
                    25 + burstY,
                    burstAnimFrame.getRegionWidth(),
                    burstAnimFrame.getRegionHeight());
            batch.draw(burstAnimFrame,
                    burstX3,
                    30 + burstY,
                    burstAnimFrame.getRegionWidth(),
                    burstAnimFrame.getRegionHeight());
            batch.draw(burstAnimFrame,
                    burstX4,
                    35 + burstY,
                    burstAnimFrame.getRegionWidth(),
                    burstAnimFrame.getRegionHeight());
            batch.draw(burstAnimFrame,
                    burstX5,
                    20 + burstY,
                    burstAnimFrame.getRegionWidth(),
                    burstAnimFrame.getRegionHeight());
            batch.draw(burstAnimFrame,
                    burstX6,
                    25 + burstY,
                    burstAnimFrame.getRegionWidth(),
                    burstAnimFrame.getRegionHeight());
            batch.draw(burstAnimFrame,
                    burstX7,
                    30 + burstY,
                    burstAnimFrame.getRegionWidth(),
                    burstAnimFrame.getRegionHeight());
            batch.draw(burstAnimFrame,
                    burstX8,
                    35 + burstY,
                    burstAnimFrame.getRegionWidth(),
                    burstAnimFrame.getRegionHeight());
            batch.setColor(savedTint.r, savedTint.g, savedTint.b, 1.0f);
        }
    }

    public void onTouchDown(com.badlogic.gdx.math.i touchPoint) {
        // Touching the lower half picks which side the opponent aims at
        if (oppPhase && !oppStruck) {
            // Only the first qualifying touch counts, because oppStruck is set. A touch with a
            // below 240 aims right and one above 240 aims left; both need b below 250. A touch at
            // exactly 240, or with b of 250 or more, is ignored.
            if (touchPoint.a < 240 && touchPoint.b < 250) {
                aimRight = true;
                aimLeft = false;
                oppTargetX = touchPoint.a;
                oppStruck = true;
            } else if (touchPoint.a > 240 && touchPoint.b < 250) {
                aimLeft = true;
                aimRight = false;
                oppTargetX = touchPoint.a;
                oppStruck = true;
            }
        }
    }

    /**
     * Starts a new exchange. It recreates random, puts every position, timer and flag back to its
     * start value, and places the piece at 10, 145 or 300. The 300 case moves the hand to x 100 on
     * the far side.
     */
    public void reset() {

        random = new Random();

        lastSelection = -1;
        remoteLowering = false;
        playerStrike = false;
        aimLeft = false;
        aimRight = false;
        oppMissShown = false;
        oppPhase = false;
        swingDone = false;
        oppStruck = false;
        isDragging = false;
        skipHit = false;
        oppHitShown = false;
        oppBodyX = 145;
        oppY = 300;
        oppRotation = -90;
        inputEnabled = true;
        shadowAlpha = 0;
        flashAlpha = 1;
        hitFade = 0;
        dragX = 400;
        dragY = 150;
        playerX = 400;
        playerY = 150;
        popupY = 400;
        oppX = 145;
        oppTargetX = 145;
        penDrawY = 150;
        switch (random.nextInt(3)) {
        case 0:
            targetX = 10;
            swingUp = true;
            break;
        case 1:
            targetX = 145;
            // At 145, the sweep direction is set toward 300 on a one-in-two roll.
            if (random.nextInt(2) == 0) {
                swingUp = true;
            }
            break;
        case 2:
            targetX = 300;
            dragX = 100;
            playerX = 100;
            break;
        }
        oppSpeed = 80;
        penX = -1000;

        oppLanded = false;
        oppRetreating = false;
        strikeLanded = false;
        celebrateStart = 0;
        celebrateElapsed = 0;
        strikeStart = 0;
        strikeElapsed = 0;

        penOffset = -60;
        burstY = 90;

        playerTurn = false;
        playerStrikeActive = false;
        playerMissActive = false;
        levelDone = false;

        showHitEffect = false;
        startSoundPlayed = false;
        penRetracted = false;
        missSoundPlayed = false;
        burstActive = false;
        oppWindup = false;

        // dragMode gives the player the turn, with an automatic sweep on one roll in three when
        // the game is paused and one in two otherwise. Without dragMode, the opponent phase
        // starts.
        if (PenGameScreen.dragMode) {
            playerTurn = true;
            if (PenGameScreen.gamePaused) {
                playerX = targetX;
                if (random.nextInt(3) == 0) {
                    autoSwing = true;
                } else {
                    autoSwing = false;
                }
            } else {
                if (random.nextInt(2) == 0) {
                    autoSwing = true;
                } else {
                    autoSwing = false;
                }
            }
        } else {
            oppPhase = true;
        }
    }

    /**
     * A grab starts only inside a box from 100 before to 110 past the hand: at (400, 150) that is
     * 300..510 by 50..260. From then on the hand follows the touch, dragX is clamped to [70, 452],
     * and update() is frozen.
     */
    public void onTouchDragged(com.badlogic.gdx.math.i touchPoint) {
        if (playerTurn) {
            if (!isDragging) {
                if (touchPoint.a >= dragX - 100 && touchPoint.a <= dragX + 110 && touchPoint.b >= dragY - 100 && touchPoint.b <= dragY + 110) {
                    isDragging = true;
                    inputEnabled = false;
                    dragX = touchPoint.a;
                    dragY = touchPoint.b;
                    if (dragX < 70) {
                        dragX = 70;
                    }
                    if (dragX > 452) {
                        dragX = 452;
                    }
                    if (shadowAlpha < 1) {
                        shadowAlpha = 1;
                    }
                }
            } else {
                inputEnabled = false;
                dragX = touchPoint.a;
                dragY = touchPoint.b;
                if (dragX < 70) {
                    dragX = 70;
                }
                if (dragX > 452) {
                    dragX = 452;
                }

                if (shadowAlpha < 1) {
                    shadowAlpha = 1;
                }
                // The stretch clip plays whenever the truncated drag height is a multiple of 20,
                // so it repeats as the hand moves.
                if (((int) dragY) % 20 == 0) {
                    playSound(stretchSound);
                }
            }
        }
    }

    /**
     * Commits the release. The hand and pen anchor move to the release point, and releases below
     * 400 push the anchor 150 right or 140 left. Release height decides the outcome: below 300
     * there is no drop, 300 to 449 gives a light hit, and 450 or more gives a full hit.
     */
    public void onTouchUp() {
        if (playerTurn && isDragging) {
            inputEnabled = true;
            playerX = dragX;
            playerY = dragY;
            playerBaseX = playerX;
            penX = playerBaseX;
            penY = playerY;
            if (penY < 400) {
                if (penX > 240) {
                    penX += 150;
                } else {
                    penX -= 140;
                }
            }
            if (dragY >= 300) {
                dropped = true;
            }
            if (dragY < 450) {
                skipHit = true;
            } else {
                skipHit = false;
            }
            playSound(dragFallSound, 0.3f);
        }
    }
}
