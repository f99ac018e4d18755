/*
 * Runs one match of the spinning-snail game on a 480x800 virtual screen. The constructor loads
 * sounds, textures, fonts and the 3D model, reads names and hands from Preferences, randomly picks
 * who starts, and calls resetGame() to prepare the first round. Each frame, updateScene() advances
 * the crane, hook, opponent hand, power meter, menu and end-of-match checks, while the inner Snail
 * (a ModelInstance) runs its lift, bounce, spin, release and lay-down stages through advance(),
 * choosing its human or opponent path from humanTurn. The gesture callbacks pan(), fling() and
 * panStop() grab and drop the hook and release the spinning snail, and drawScene() renders the
 * same flags as 2D sprites plus the 3D model. Almost all state lives in shared fields and static
 * flags, so each stage hands over by setting the booleans the next stage checks. When playerTurn
 * is false, input, update and drawing go to the MatchScreen in opponent; a win, a loss or
 * returnToMenu switches screens and calls markDisposed().
 */
package com.melvetia.alikoto.game.match;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.HitTest;
import com.melvetia.alikoto.screen.BaseScreen;
import com.melvetia.alikoto.screen.HandSelectScreen;
import com.melvetia.alikoto.game4.MatchScreen;

import java.util.Random;

/**
 * Implements GestureDetector.GestureListener so the detector built in the constructor delivers
 * pan, fling and panStop here. touchDown, tap, longPress and pinch return false, and zoom returns
 * true without changing anything.
 */
public class GameScreen extends BaseScreen implements GestureDetector.GestureListener {
    /**
     * These are static, so they are shared with any code that reads GameScreen and outlive a
     * single instance; the constructor sets playerTurn true and the other three false. playerWon
     * or playerLost starts the banner slide and the 1.5 s countdown to a new screen, and
     * returnToMenu switches to GameScreen4 on the next update.
     */
    public static boolean playerTurn, playerWon, playerLost, returnToMenu;
    /**
     * These are streamed Music rather than Sound, so they can loop and be checked with
     * isPlaying(). spinSound loops at volume 0.5 while a snail spins; coolSound is the background
     * loop at 0.1 and is started in the constructor only if sound is on.
     */
    public static Music spinSound, coolSound;
    public static float leftScrollOffset, rightScrollOffset;
    /**
     * Running totals drawn in the HUD. A human landing adds 2 and a winning lay-down adds 5, and
     * each amount is also added to the saved 'score' preference. The opponent path in Snail adds
     * the same amounts to oppScore without touching Preferences.
     */
    public static int score, oppScore;
    /**
     * Reused every frame for the Gdx.input position after cam2d.unproject, so it holds 480x800
     * coordinates; it is also passed to opponent.onTouchDown.
     */
    public static Vector3 screenTouch;
    /**
     * touched remembers whether the screen was held on the last frame, so a new press can be told
     * from a hold. waiting turns on the opponent's sway of swingAngle and its hookX tracking, and
     * swayReversing picks the sway direction. humanTurn chooses Snail's update path and decides
     * whether gestures act. wobaMode is copied from session.isWatchConnected().
     */
    public static boolean touched, waiting, swayReversing, humanTurn, wobaMode;
    Game game;
    GameListener session;
    private int introY;
    /**
     * Hit boxes in 480x800 coordinates. The close, home and sound boxes sit inside the menu panel
     * drawn from pickupRegion at (379, 361) with size 102x208. That panel spans x 379 to 481 and y
     * 361 to 569, so it covers all three boxes.
     */
    Rectangle pauseButton, closeButton, homeButton, soundButton;
    Preferences prefs;
    /**
     * dragEnabled lets updateCrane drive cranePos from the tilt. hookActive marks the
     * grab-and-drop phase before the snail is lifted. oppTurnActive runs the opponent hand's
     * two-way move in updateScene.
     */
    public boolean dragEnabled, hookActive, oppTurnActive;
    MatchScreen opponent;
    /**
     * Scales the tilt in updateCrane. It starts at 1000 and becomes 2000 the first time the crane
     * reaches 40; resetGame does not restore it.
     */
    public float dropSpeed;
    Color tintColor;
    /**
     * Stage flags read across updateScene, drawScene and Snail. dropReady starts Snail.advance and
     * drawSnail, and aiming allows a swipe release. snailDropped marks the laid-down snail, and
     * powerMeterFull marks the meter's overshoot peak. reelingBack blocks pan while the hook
     * retracts, and hookDescended then hookRetracted order the opponent hand's two moves.
     */
    public boolean dropReady, aiming, snailDropped, powerMeterActive, powerMeterFull, reelingBack, hookDescended, hookRetracted;
    /**
     * cranePos is clamped to 40..170 on each human frame. swingAngle is added to the model's
     * translation on every rendered frame, so it acts as a drift per frame. tilt is the negated
     * accelerometer X. hookSpeed is the opponent hand's speed: 90 on its first move and 450 on the
     * way back. zoomStep is the zoom change per frame.
     */
    public float cranePos, swingAngle, tilt, hookSpeed, zoomStep;
    public Snail snail;
    TextureRegion modelFrame;
    TextureRegion waterRegion;
    private float dragSpeed;
    /**
     * Millisecond start stamps from TimeUtils.millis(). A value of 0 means not started, so each is
     * set on first use and cleared by resetGame or updateToggle.
     */
    long endTimer, toggleTimer, stickTimer, resultTimer;
    /**
     * Copies of hookX and cameraY taken when an aiming drag starts; they anchor the swipe box
     * tested in pan.
     */
    float touchStartX, touchStartY;
    /**
     * Set once a drag during aiming enters the swipe box; it is cleared only when the snail is
     * released by a fling or by the watch path.
     */
    boolean swipeReady;
    /**
     * Positions in 480x800 units. hookX follows swingAngle while spinning, and targetX/targetY
     * follow the finger. pickupX/dropY are the resting hook, homeX is the last drop x, and
     * oppSnailX/oppSnailY are the opponent hand. sparkle1X..sparkle8X place the moving spin
     * frames, and cameraY is the projected height of the 3D snail.
     */
    private float hookX, targetX, targetY, pickupX, dropY, homeX, oppSnailX, oppSnailY, sparkle1X, sparkle2X, sparkle3X, sparkle4X,
            sparkle5X, sparkle6X, sparkle7X, sparkle8X, cameraY;

    /**
     * cameraZoomed, zoomingOut and zoomingIn drive updateZoom, and celebrating shows the shell
     * overlay. starPlayed and ohPlayed make their sounds act once. menuOpen shows the pause panel,
     * and hookReady records a swipe reaching the upper part of the box. resultPending starts the 2
     * s wait after a spin runs out.
     */
    private boolean cameraZoomed, zoomingOut, zoomingIn, celebrating, starPlayed, menuOpen, hookReady, resultPending;
    /**
     * Opponent arm value. It starts at -90 and changes by a fixed amount per frame, not per
     * second, while the hand moves.
     */
    private float oppArmAngle;
    /**
     * stageLowering and stageRaised are updateCrane's two half-swings, and sidestepDone ends the
     * sideways move after a high drop. hookIdle is true when no drag is in progress, and
     * droppedHigh is set when the hook is let go at y 500 or more. oppSettled and oppRetracting
     * track the opponent hand around the snail.
     */
    private boolean stageLowering, stageRaised, sidestepDone, hookIdle, droppedHigh, ohPlayed, powerMeterAnimating, snailGrabbed,
            oppSettled, oppRetracting;
    /**
     * These are ints, so each += of a float truncates. At 60 fps, overlayX += 150 * delta adds 2.5
     * and keeps 2, so the overlay moves 120 units per second.
     */
    private int swingCount, overlayBaseY, overlayX, overlayY;
    private float snailScreenY, elapsed;
    private boolean bonusRound;
    /**
     * dragStartX is the rope's moving end. powerMeter is the drawn fill height and
     * powerMeterTarget the value it settles on. The *Elapsed values are seconds since their
     * matching timers, and hudX/hudY move the HUD panel out of view during the spin.
     */
    private float dragStartX, powerMeter, powerMeterTarget, endElapsed, toggleElapsed, fallElapsed, loseElapsed, hudX, hudY;
    Vector3 dragPoint, touchPoint;
    /**
     * A fixed 480x800 orthographic matrix rebuilt in each drawScene. It is used whenever the view
     * is not zoomed, and always by drawSnail.
     */
    private final Matrix4 projection = new Matrix4();
    final Vector3 scratchVec = new Vector3();
    private SpriteBatch batch;
    OrthographicCamera cam2d;
    private PerspectiveCamera cam3d;
    GestureDetector inputListener;
    private boolean musicOn, soundOn;
    public Sound dropSound, crashSound, chimeSound, toppleSound, slideSound, stretchSound, dragFallSound, applauseSound,
            starSound, laughSound, landSound, whistleSound, ohSound;
    private Texture items1Tex, items4Tex, items2Tex, items11Tex, items5Tex, items9Tex, items10Tex, waterTex, water2Tex,
            stoneHolderTex, logosTex, dadabaTex, obroniTex, oldSoldierTex, spinnersTex;
    private TextureRegion backgroundRegion;
    TextureRegion cloudsRegion, waterLineRegion, skyRegion, logoRegion;
    String oppName;
    TextureRegion oppIconRegion;
    private TextureRegion oppPortrait, oppHeadRegion, oppBodyRegion, oppAltRegion;
    TextureRegion bonusRegion, shellRegion;
    private TextureRegion snailBodyRegion, legRegion, headRegion;
    TextureRegion bannerRegion, loseBannerRegion, winBannerRegion, spinFrame1, spinFrame2,
            spinFrame3, spinFrame4, spinFrame5, spinFrame6, spinFrame7, spinFrame8, spinFrame9, waterFrame1,
            waterFrame2, waterFrame3, waterFrame4, waterFrame5, waterFrame6, waterFrame7, waterFrame8, waterFrame9,
            stoneHolderTop, stoneHolderLow, stoneHolderMid, ropeRegion;
    private TextureRegion meterBarRegion, meterFillRegion, meterTickRegion;
    TextureRegion groundRegion, pickupRegion, muteRegion, prizeBadgeRegion, barLeftRegion, barRightRegion,
            meterTrackRegion, hudPanelRegion, shellTopRegion, shellLeftRegion, shellRightRegion, shellBaseRegion,
            shellBottomRegion, shellLeftBaseRegion, currentBodyRegion, currentBaseRegion;
    /**
     * The saved hand name picks playerHandRegion, forms the prefix of the win and loss counters,
     * and is sent with session.sendToWatch at the end of a round.
     */
    String playerHand;
    private TextureRegion playerHandRegion;

    /**
     * Both animations ping-pong through nine frames. drawSnail reads spinAnim at elapsed * 2, so
     * its 0.2 s frames each show for 0.1 s.
     */
    private Animation spinAnim, waterAnim;
    public Model snailModel;
    private Texture monoTexture;
    private ModelBatch modelBatch;
    /**
     * The real pixel size, read once in the constructor; renderSnailModel uses screenH to map
     * projected heights into 800-unit coordinates.
     */
    float screenW, screenH;
    private final BitmapFont whiteFont, bigFont, smallFont;
    String playerName, prizeText;
    /**
     * logoY is the cloud sway value, moving between -95 and -85 at 10 units per second, and
     * logoRising holds its direction. wideArt is set by some opponent branches and changes the
     * opponent hand's path and its mirrored draws.
     */
    private float logoY;
    private boolean logoRising, wideArt;

    /**
     * Resets the static match flags, randomly picks the first turn, loads every asset and chooses
     * art from the saved names. Then resetGame() builds the first Snail and session.sendToWatch
     * reports the mode. The assets must exist before resetGame, because spawnSnail uses
     * snailModel. A saved opponent or hand name that matches no branch leaves that branch's
     * regions unassigned.
     */
    public GameScreen(Game app) {
        game = app;
        session = app.callbacks;
        // pauseButton at (200, 755) lies in the top HUD strip, which is drawn from y 695 upward.
        // The other three boxes stack 69 to 70 units apart at x 398.
        pauseButton = new Rectangle(200, 755, 70, 45);
        closeButton = new Rectangle(398, 506, 62, 61);
        homeButton = new Rectangle(398, 437, 62, 60);
        soundButton = new Rectangle(398, 367, 62, 60);
        // The banner starts at 805, just above the 800-unit view, and slides to 500 at 500 units
        // per second. Those 305 units take about 0.61 s before the end timer starts.
        introY = 805;
        playerTurn = true;
        playerWon = false;
        playerLost = false;
        touched = false;
        returnToMenu = false;
        prefs = Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
        score = 0;
        oppScore = 0;
        leftScrollOffset = 199;
        rightScrollOffset = -199;
        // nextInt(2) returns 0 or 1 with equal chance, so each side starts half the time. The four
        // flags must agree, because updateScene and drawScene branch on humanTurn, hookActive and
        // oppTurnActive separately.
        Random randomOpp = new Random();
        switch (randomOpp.nextInt(2)) {
            case 0: // Player turn
                humanTurn = true;
                dragEnabled = true;
                hookActive = true;
                oppTurnActive = false;
                break;
            case 1: // Opponent turn
                humanTurn = false;
                dragEnabled = false;
                hookActive = false;
                oppTurnActive = true;
                break;
        }

        // Receives update, draw and touch calls while playerTurn is false, and resetRound() when a
        // round ends in a celebration.
        opponent = new MatchScreen();
        dropSpeed = 1000f;
        batch = new SpriteBatch();
        // The camera is centred on the origin, so translating it by half its size puts (0, 0) at
        // the bottom left. Every hit box, drag and drawn position uses these 480x800 units, and
        // resetCamera repeats these three calls.
        cam2d = new OrthographicCamera(480, 800);
        cam2d.translate(480 / 2, 800 / 2);
        cam2d.update();
        // Uses the real pixel size; positionCamera moves it to follow the snail before each 3D
        // render.
        cam3d = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // The detector is installed here and again in show(), so returning to this screen restores
        // gesture input.
        inputListener = new GestureDetector(this);
        Gdx.input.setInputProcessor(inputListener);

        // Both default to true. soundOn gates every playSound call and the music. The menu's sound
        // button flips only the field, so the 'playSound' preference is read here and nowhere else
        // in this class.
        musicOn = prefs.getBoolean("playMusic", true);
        soundOn = prefs.getBoolean("playSound", true);
        dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        crashSound = Gdx.audio.newSound(Gdx.files.internal("data/crash.ogg"));
        chimeSound = Gdx.audio.newSound(Gdx.files.internal("data/h33.ogg"));
        toppleSound = Gdx.audio.newSound(Gdx.files.internal("data/topple.ogg"));
        slideSound = Gdx.audio.newSound(Gdx.files.internal("data/slide.ogg"));
        stretchSound = Gdx.audio.newSound(Gdx.files.internal("data/stretch.ogg"));
        dragFallSound = Gdx.audio.newSound(Gdx.files.internal("data/drag_fall.ogg"));
        applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
        starSound = Gdx.audio.newSound(Gdx.files.internal("data/star_sound.ogg"));
        laughSound = Gdx.audio.newSound(Gdx.files.internal("data/haha.ogg"));
        // Music streams from its file instead of being loaded whole; spin.ogg and cool.ogg are the
        // two loops.
        spinSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/spin.ogg", Files.FileType.Internal));
        coolSound = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/cool.ogg", Files.FileType.Internal));
        // Loads the same file as dropSound into a separate Sound, and markDisposed releases each
        // of them.
        landSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        whistleSound = Gdx.audio.newSound(Gdx.files.internal("data/whistle.ogg"));
        ohSound = Gdx.audio.newSound(Gdx.files.internal("data/oh.ogg"));

        spinSound.setVolume(0.5f);
        coolSound.setVolume(0.1f);
        // The background loop starts only if sound was on at construction. Turning sound on later
        // from the menu calls play() if the loop is not playing.
        if (soundOn) {
            coolSound.setLooping(true);
            coolSound.play();
        }
        screenTouch = new Vector3();

        items1Tex = new Texture(Gdx.files.internal("data/items1.png"));
        items1Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items4Tex = new Texture(Gdx.files.internal("data/items4.png"));
        items4Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items2Tex = new Texture(Gdx.files.internal("data/items2.png"));
        items2Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items11Tex = new Texture(Gdx.files.internal("data/items11.png"));
        items11Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items5Tex = new Texture(Gdx.files.internal("data/items5.png"));
        items5Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items9Tex = new Texture(Gdx.files.internal("data/items9.png"));
        items9Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        items10Tex = new Texture(Gdx.files.internal("data/items10.png"));
        items10Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        waterTex = new Texture(Gdx.files.internal("data/water_anims.png"));
        waterTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        water2Tex = new Texture(Gdx.files.internal("data/water_anims2.png"));
        water2Tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        stoneHolderTex = new Texture(Gdx.files.internal("data/stone_holders.png"));
        stoneHolderTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        logosTex = new Texture(Gdx.files.internal("data/levels_logos.png"));
        logosTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        dadabaTex = new Texture(Gdx.files.internal("data/dadaba_items.png"));
        dadabaTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        obroniTex = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
        obroniTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        oldSoldierTex = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
        oldSoldierTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        spinnersTex = new Texture(Gdx.files.internal("data/spinners.png"));
        spinnersTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Crop texture regions as needed:
        backgroundRegion = new TextureRegion(items11Tex, 543, 222, 480, 800);
        // Each region is an (x, y, width, height) pixel rectangle in the given texture, so
        // changing an image means changing these rectangles.
        cloudsRegion = new TextureRegion(water2Tex, 544, 563, 482, 466);
        waterLineRegion = new TextureRegion(water2Tex, 540, 530, 483, 28);
        skyRegion = new TextureRegion(water2Tex, 543, 0, 480, 428);
        logoRegion = new TextureRegion(logosTex, 465, 0, 160, 153);
        // oppIconRegion is dynamically assigned
        oppName = prefs.getString("oppName", "Kofi");
        // Each known name sets the icon, portrait, head, body and alternate regions, and several
        // names reuse the same regions. Names that set wideArt get a longer hand path, mirrored
        // body draws and the bonusRegion celebration. The default name read above matches one of
        // these branches.
        if (oppName.equals("Jack")) {
            oppIconRegion = new TextureRegion(logosTex, 934, 82, 85, 96);
            oppPortrait = new TextureRegion(oldSoldierTex, 18, 864, 306, 159);
            oppHeadRegion = new TextureRegion(spinnersTex, 630, 1, 317, 418);
            oppBodyRegion = new TextureRegion(oldSoldierTex, 36, 314, 157, 306);
            oppAltRegion = new TextureRegion(oldSoldierTex, 720, 12, 293, 264);

        } else if (oppName.equals("Ama")) {
            oppIconRegion = new TextureRegion(logosTex, 935, 179, 77, 95);
            oppPortrait = new TextureRegion(dadabaTex, 10, 5, 277, 262);
            oppHeadRegion = new TextureRegion(spinnersTex, 292, 122, 282, 275);
            oppBodyRegion = new TextureRegion(dadabaTex, 0, 286, 288, 267);
            oppAltRegion = new TextureRegion(dadabaTex, 300, 592, 257, 248);
            laughSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));

        } else if (oppName.equals("Prof. Allotey")) {
            oppIconRegion = new TextureRegion(logosTex, 936, 273, 84, 92);
            oppPortrait = new TextureRegion(items2Tex, 365, 685, 302, 344);
            oppHeadRegion = new TextureRegion(spinnersTex, 3, 3, 221, 383);
            oppBodyRegion = new TextureRegion(items2Tex, 758, 382, 224, 293);
            oppAltRegion = new TextureRegion(items2Tex, 729, 45, 224, 244);
            wideArt = true;

        } else if (oppName.equals("Kobby")) {
            oppIconRegion = new TextureRegion(logosTex, 936, 367, 85, 74);
            oppPortrait = new TextureRegion(obroniTex, 320, 72, 352, 145);
            oppHeadRegion = new TextureRegion(spinnersTex, 16, 428, 255, 367);
            oppBodyRegion = new TextureRegion(obroniTex, 40, 283, 192, 283);
            oppAltRegion = new TextureRegion(obroniTex, 40, 283, 192, 283);

        } else if (oppName.equals("Uncle Ebo")) {
            oppIconRegion = new TextureRegion(logosTex, 936, 441, 84, 85);
            oppPortrait = new TextureRegion(items2Tex, 365, 685, 302, 344);
            oppHeadRegion = new TextureRegion(spinnersTex, 3, 3, 221, 383);
            oppBodyRegion = new TextureRegion(items2Tex, 758, 382, 224, 293);
            oppAltRegion = new TextureRegion(items2Tex, 729, 45, 224, 244);
            wideArt = true;

        } else if (oppName.equals("Kareem")) {
            oppIconRegion = new TextureRegion(logosTex, 936, 527, 82, 85);
            oppPortrait = new TextureRegion(items5Tex, 318, 12, 213, 262);
            oppHeadRegion = new TextureRegion(spinnersTex, 639, 428, 330, 359);
            oppBodyRegion = new TextureRegion(items5Tex, 540, 0, 250, 262);
            oppAltRegion = new TextureRegion(items5Tex, 318, 12, 213, 262);

        } else if (oppName.equals("Abena")) {
            oppIconRegion = new TextureRegion(logosTex, 936, 611, 84, 84);
            oppPortrait = new TextureRegion(dadabaTex, 10, 5, 277, 262);
            oppHeadRegion = new TextureRegion(spinnersTex, 292, 122, 282, 275);
            oppBodyRegion = new TextureRegion(dadabaTex, 0, 286, 288, 267);
            oppAltRegion = new TextureRegion(dadabaTex, 300, 592, 257, 248);
            laughSound = Gdx.audio.newSound(Gdx.files.internal("data/female_haha.ogg"));

        } else if (oppName.equals("Kofi")) {
            oppIconRegion = new TextureRegion(logosTex, 936, 694, 88, 99);
            oppPortrait = new TextureRegion(items2Tex, 365, 685, 302, 344);
            oppHeadRegion = new TextureRegion(spinnersTex, 3, 3, 221, 383);
            oppBodyRegion = new TextureRegion(items2Tex, 758, 382, 224, 293);
            oppAltRegion = new TextureRegion(items2Tex, 729, 45, 224, 244);
            wideArt = true;

        } else if (oppName.equals("Shaka Zulu")) {
            oppIconRegion = new TextureRegion(logosTex, 939, 877, 77, 91);
            oppPortrait = new TextureRegion(items5Tex, 318, 12, 213, 262);
            oppHeadRegion = new TextureRegion(spinnersTex, 639, 428, 330, 359);
            oppBodyRegion = new TextureRegion(items5Tex, 540, 0, 250, 262);
            oppAltRegion = new TextureRegion(items5Tex, 318, 12, 213, 262);
        }
        // bonusRegion exists only with wideArt, and drawScene draws it only under a wideArt test,
        // so the two must stay tied.
        if (wideArt) {
            bonusRegion = new TextureRegion(spinnersTex, 4, 838, 246, 183);
        }

        shellRegion = new TextureRegion(items9Tex, 2, 749, 263, 132);
        snailBodyRegion = new TextureRegion(items4Tex, 208, 127, 245, 319);
        legRegion = new TextureRegion(items4Tex, 545, 157, 95, 89);
        headRegion = new TextureRegion(items5Tex, 510, 656, 175, 96);
        bannerRegion = new TextureRegion(items9Tex, 0, 0, 480, 99);
        loseBannerRegion = new TextureRegion(logosTex, 706, 527, 202, 30);
        winBannerRegion = new TextureRegion(logosTex, 750, 574, 156, 31);
        spinFrame1 = new TextureRegion(items10Tex, 330, 0, 104, 112);
        spinFrame2 = new TextureRegion(items10Tex, 441, 0, 107, 114);
        spinFrame3 = new TextureRegion(items10Tex, 559, 0, 116, 116);
        spinFrame4 = new TextureRegion(items10Tex, 684, 0, 121, 118);
        spinFrame5 = new TextureRegion(items10Tex, 816, 0, 129, 120);
        spinFrame6 = new TextureRegion(items10Tex, 8, 115, 135, 122);
        spinFrame7 = new TextureRegion(items10Tex, 160, 118, 136, 125);
        spinFrame8 = new TextureRegion(items10Tex, 307, 120, 134, 126);
        spinFrame9 = new TextureRegion(items10Tex, 461, 119, 133, 125);
        waterFrame1 = new TextureRegion(waterTex, 0, 0, 480, 333);
        waterFrame2 = new TextureRegion(waterTex, 540, 0, 480, 333);
        waterFrame3 = new TextureRegion(waterTex, 0, 355, 480, 333);
        waterFrame4 = new TextureRegion(waterTex, 540, 350, 480, 333);
        waterFrame5 = new TextureRegion(waterTex, 0, 690, 480, 333);
        waterFrame6 = new TextureRegion(waterTex, 539, 688, 480, 333);
        waterFrame7 = new TextureRegion(water2Tex, 0, 0, 480, 333);
        waterFrame8 = new TextureRegion(water2Tex, 0, 343, 480, 333);
        waterFrame9 = new TextureRegion(water2Tex, 0, 691, 480, 333);
        stoneHolderTop = new TextureRegion(stoneHolderTex, 792, 323, 228, 218);
        stoneHolderLow = new TextureRegion(stoneHolderTex, 0, 628, 158, 256);
        stoneHolderMid = new TextureRegion(stoneHolderTex, 169, 652, 197, 244);
        ropeRegion = new TextureRegion(items1Tex, 0, 983, 233, 41);
        meterBarRegion = new TextureRegion(items10Tex, 12, 658, 14, 348);
        meterFillRegion = new TextureRegion(items10Tex, 57, 665, 11, 342);
        meterTickRegion = new TextureRegion(items10Tex, 85, 922, 36, 4);
        groundRegion = new TextureRegion(items10Tex, 190, 485, 480, 106);
        pickupRegion = new TextureRegion(items10Tex, 729, 749, 102, 208);
        muteRegion = new TextureRegion(items10Tex, 684, 989, 30, 33);
        prizeBadgeRegion = new TextureRegion(items10Tex, 915, 202, 102, 71);
        barLeftRegion = new TextureRegion(items10Tex, 86, 826, 228, 18);
        barRightRegion = new TextureRegion(items10Tex, 92, 854, 228, 18);
        meterTrackRegion = new TextureRegion(items10Tex, 93, 886, 199, 9);
        hudPanelRegion = new TextureRegion(items10Tex, 714, 438, 310, 150);
        shellRegion = new TextureRegion(items4Tex, 811, 1, 214, 79);
        shellTopRegion = new TextureRegion(items4Tex, 5, 4, 200, 111);
        shellLeftRegion = new TextureRegion(items4Tex, 404, 11, 189, 70);
        shellRightRegion = new TextureRegion(items4Tex, 610, 9, 187, 76);
        shellBaseRegion = new TextureRegion(items4Tex, 370, 477, 197, 36);
        shellBottomRegion = new TextureRegion(items4Tex, 824, 461, 177, 54);
        shellLeftBaseRegion = new TextureRegion(items4Tex, 634, 457, 107, 90);
        // The default overlay pair for the celebration. chooseShell and releaseSnail swap it, and
        // drawScene draws it while celebrating.
        currentBodyRegion = shellRegion;
        currentBaseRegion = shellBaseRegion;
        playerHand = prefs.getString("playerOneHand", "kubolor");

        // Each known hand picks a portrait region from the same textures the opponents use. An
        // unknown value leaves playerHandRegion unassigned, yet drawScene draws it every frame.
        if (playerHand.equals("kubolor")) {
            playerHandRegion = new TextureRegion(items2Tex, 365, 685, 302, 344);
        } else if (playerHand.equals("odeneho")) {
            playerHandRegion = new TextureRegion(obroniTex, 320, 72, 352, 145);
        } else if (playerHand.equals("dadaba")) {
            playerHandRegion = new TextureRegion(dadabaTex, 10, 5, 277, 262);
        } else if (playerHand.equals("opeimu")) {
            playerHandRegion = new TextureRegion(items5Tex, 318, 12, 213, 262);
        } else if (playerHand.equals("oldSoldier")) {
            playerHandRegion = new TextureRegion(oldSoldierTex, 18, 864, 306, 159);
        }

        spinAnim = new Animation(0.2f, spinFrame1, spinFrame2, spinFrame3, spinFrame4, spinFrame5, spinFrame6, spinFrame7, spinFrame8, spinFrame9);
        spinAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        waterAnim = new Animation(0.1f, waterFrame1, waterFrame2, waterFrame3, waterFrame4, waterFrame5, waterFrame6, waterFrame7, waterFrame8, waterFrame9);
        waterAnim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

        // The OBJ model's first material gets monoTexture as its diffuse texture, so the loaded
        // model must have at least one material.
        com.badlogic.gdx.graphics.g3d.loader.ObjLoader objLoader = new com.badlogic.gdx.graphics.g3d.loader.ObjLoader();
        snailModel = objLoader.loadModel(Gdx.files.internal("data/lil_curved_snail.obj"));

        // The true argument builds mipmaps, which the MipMap minification filter set on the next
        // line needs.
        monoTexture = new Texture(Gdx.files.internal("data/snail_texture_a.png"), Pixmap.Format.RGB565, true);
        monoTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);

        snailModel.materials.get(0).set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createDiffuse(monoTexture));
        modelBatch = new ModelBatch();

        screenW = Gdx.graphics.getWidth();
        screenH = Gdx.graphics.getHeight();
        whiteFont = new BitmapFont(Gdx.files.internal("data/arial30_white.fnt"), Gdx.files.internal("data/arial30_white.png"), false);
        bigFont = new BitmapFont(Gdx.files.internal("data/arial30.fnt"), Gdx.files.internal("data/arial30.png"), false);
        smallFont = new BitmapFont(Gdx.files.internal("data/arial15.fnt"), Gdx.files.internal("data/arial15.png"), false);

        playerName = prefs.getString("playerName", "(You)");
        // Names over 10 characters are cut to 10 plus '..', so 'ABCDEFGHIJKL' becomes
        // 'ABCDEFGHIJ..'. Opponent names are cut at 14, and that cut name is later used in the
        // opponent's 'Wins' preference key.
        if (playerName.length() > 10) {
            playerName = playerName.substring(0, 10) + "..";
        }
        if (oppName.length() > 14) {
            oppName = oppName.substring(0, 14) + "..";
        }

        prizeText = prefs.getString("gamePrize", "1000");
        // Adds a thousands comma to 4- or 5-character strings: '1000' becomes '1,000' and '25000'
        // becomes '25,000'. Other lengths stay as read, and drawScene draws the prize only when it
        // is 5 or 6 characters long.
        if (prizeText.length() == 4) {
            prizeText = new StringBuilder(prizeText).insert(1, ",").toString();
        } else if (prizeText.length() == 5) {
            prizeText = new StringBuilder(prizeText).insert(2, ",").toString();
        }

        // Initialize logoY member variable:
        logoY = -90f;
        // Starting at -90, the sway first rises to -85 in 0.5 s, then swings the full 10 units
        // each way in 1 s.
        logoRising = false;

        // resetGame reads session.isWatchConnected() and spawns the first Snail before the mode is
        // sent to the watch.
        resetGame();
        session.sendToWatch("isWoba");
    }

    /**
     * Draws the 3D snail with cam3d after the sprite batch has ended. While the snail spins, it
     * also turns the model's projected height into cameraY, which places the 2D spin effects and
     * the opponent hand's target. drawScene calls it only while snail.bounced.
     */
    private void renderSnailModel(com.badlogic.gdx.graphics.GL20 gl, float delta) {
        gl.glEnable(2929);
        gl.glEnable(2884);
        // Position 3D camera.
        positionCamera(snail);
        // The transform edits below change the persistent ModelInstance matrix, so they add up
        // frame by frame. The translate by swingAngle acts as a drift per frame, and rotating by
        // phase turns the model phase degrees each frame: about 660 degrees a second at phase 11
        // and 60 fps.
        modelBatch.begin(cam3d);

        // Some roll and turn.
        snail.transform.translate(swingAngle, 0, 0);
        if (snail.dropping) {
            snail.transform.rotate(0, 1, 0, snail.phase);
            // While phase is below 10, the model also tips 1.2 degrees per frame.
            if (snail.phase < 10) snail.transform.rotate(1, 0, 0, 1.2f);
        }
        // After release, a settled snail keeps spinning by phase and tips 1 degree per frame.
        // Before settling, it turns swingTime degrees per frame about (0, 0, 1). swingTime grows
        // through fallSpeed, so the tip speeds up until Snail detects the target angle.
        if (snail.drifting) {
            if (snail.settled) {
                snail.transform.rotate(0, 1, 0, snail.phase);
                snail.transform.rotate(1, 0, 0, 1f);
            } else {
                snail.transform.rotate(0, 0, 1, snail.swingTime);
            }
        }

        modelBatch.render(snail);
        modelBatch.end();

        // Turns off the same two capabilities that were enabled at the top, so the sprites drawn
        // afterwards run without them.
        Gdx.gl.glDisable(2884);
        Gdx.gl.glDisable(2929);

        // Projects bodyPos through cam3d, subtracts boundsMax * 32 from the .b value, scales by
        // 800 / screenH into view units, then subtracts an offset that depends on screen height.
        // For example, on a 1600-pixel screen with .b 1000 and boundsMax 2: (1000 - 64) * 0.5 =
        // 468, and 468 - 80 = 388.
        if (snail.spinning) {
            snailScreenY = cam3d.project(snail.bodyPos).b - (snail.boundsMax * 32f);
            cameraY = snailScreenY * (800 / screenH);
            if (screenH < 800) cameraY -= 15;
            else if (screenH < 1000) cameraY -= 40;
            else cameraY -= 80;
        }
    }

    /**
     * Draws the 2D lift stage in its own batch sequence, using the fixed projection rather than
     * cam2d, so drawScene must end its batch before calling it. Nothing is drawn once the snail is
     * drifting.
     */
    private void drawSnail(Snail snail) {
        batch.a(projection);
        batch.b();
        batch.h();

        if (!snail.drifting) {
            // Before landing, only the snail body is drawn, at x cranePos and y liftHeight; Snail
            // moves liftHeight from 120 up to 650 and back down to 50.
            if (!snail.liftDown) {
                batch.a(snailBodyRegion, cranePos, snail.liftHeight, 122.5f, 159.5f, 127.6f, 98f, 1, 1, 130, true);
            } else {
                // After landing, the head and eight legRegion copies spread apart. cordLength
                // grows from 280 toward 600, sideOffset falls from 280 toward -200 and highLimit
                // rises from 230 toward 900, so the sprites leave the 480x800 view. hudX and hudY
                // do the same for the HUD panel.
                batch.a(headRegion, cranePos, snail.highLimit, 87f, 48f, 68.57143f, 125f, 1, 1, -snail.spinAngle, false);
                batch.a(legRegion, 100f, snail.highLimit, 47f, 44f, 95f / 2f, 89f / 2f, 1, 1, -snail.offsetAccum, false);
                batch.a(legRegion, 400f, snail.highLimit, 47f, 44f, 95f / 2f, 89f / 2f, 1, 1, -snail.offsetAccum, false);
                batch.a(legRegion, snail.cordLength, snail.lowLimit, 47f, 44f, 95f / 2f, 89f / 2f, 1, 1, -snail.offsetAccum, false);
                batch.a(legRegion, snail.cordLength, (snail.lowLimit + 40), 47f, 44f, 95f / 2f, 89f / 2f, 1, 1, snail.offsetAccum, false);
                batch.a(legRegion, snail.cordLength, (snail.lowLimit + 90), 47f, 44f, 95f / 2f, 89f / 2f, 1, 1, -snail.offsetAccum, false);
                batch.a(legRegion, snail.sideOffset, snail.lowLimit, 47f, 44f, 95f / 2f, 89f / 2f, 1, 1, -snail.offsetAccum, false);
                batch.a(legRegion, snail.sideOffset, (snail.lowLimit + 40), 47f, 44f, 95f / 2f, 89f / 2f, 1, 1, snail.offsetAccum, false);
                batch.a(legRegion, snail.sideOffset, (snail.lowLimit + 90), 47f, 44f, 95f / 2f, 89f / 2f, 1, 1, -snail.offsetAccum, false);

                // HUD:
                batch.a(hudPanelRegion, hudX, hudY, 182.35294f, 93.75f);

                // Spin effects: two frames at hookX and hookX - 42 with alpha 0.65, then eight
                // fainter copies with alpha 0.35 on rows 20 to 35 above cameraY. Both keep the RGB
                // read from batch.e().
                if (snail.spinning) {
                    tintColor = batch.e();
                    batch.a(tintColor.r, tintColor.g, tintColor.b, 0.65f);
                    modelFrame = spinAnim.getKeyFrame(elapsed * 2, true);
                    batch.a(modelFrame, hookX, cameraY, modelFrame.d() / 1.1f, modelFrame.e() / 1.1f);
                    batch.a(modelFrame, hookX - 42f, cameraY, modelFrame.d() / 1.1f, modelFrame.e() / 1.1f);
                    batch.a(tintColor.r, tintColor.g, tintColor.b, 0.35f);
                    batch.a(modelFrame, sparkle1X, cameraY + 20, modelFrame.d(), modelFrame.e());
                    batch.a(modelFrame, sparkle2X, cameraY + 25, modelFrame.d(), modelFrame.e());
                    batch.a(modelFrame, sparkle3X, cameraY + 30, modelFrame.d(), modelFrame.e());
                    batch.a(modelFrame, sparkle4X, cameraY + 35, modelFrame.d(), modelFrame.e());
                    batch.a(modelFrame, sparkle5X, cameraY + 20, modelFrame.d(), modelFrame.e());
                    batch.a(modelFrame, sparkle6X, cameraY + 25, modelFrame.d(), modelFrame.e());
                    batch.a(modelFrame, sparkle7X, cameraY + 30, modelFrame.d(), modelFrame.e());
                    batch.a(modelFrame, sparkle8X, cameraY + 35, modelFrame.d(), modelFrame.e());
                }
            }
        }

        batch.d();
    }

    /**
     * Reads the snail's translation into scratchVec and rebuilds cam3d from scratchVec.a with the
     * fixed values 6 and 2 and (0, -4). Only the first component follows the snail, and update()
     * must run last.
     */
    private void positionCamera(Snail snail) {
        // Look at the snail from above and behind.
        snail.transform.getTranslation(scratchVec);
        cam3d.position.a(scratchVec.a, 6f, 2f);
        cam3d.direction.a(scratchVec.a, 0f, -4f).c(cam3d.position).c();
        cam3d.update();
    }

    /**
     * The automatic crane swing while dragEnabled. Device tilt moves cranePos, so the player tilts
     * one way to bring it down to 40 and the other way to bring it back to 170. With tilt -0.5,
     * dropSpeed 1000 and 60 fps, each frame moves about 8.3 units, so 130 to 40 takes about 11
     * frames.
     */
    private void updateCrane(float delta) {
        // swing the crane down and up, at most three times
        if (!stageLowering) {
            if (cranePos > 40) {
                cranePos += tilt * dropSpeed * delta;
            } else {
                // Reaching the low end starts the return half, doubles the speed to 2000 and
                // counts one swing.
                stageLowering = true;
                stageRaised = false;
                dropSpeed = 2000;
                swingCount++;
            }
        } else if (!stageRaised) {
            if (cranePos < 170) {
                cranePos += tilt * dropSpeed * delta;
            } else {
                stageRaised = true;
                // Only the first two returns re-arm the lowering half. After the third, both flags
                // stay true for the block below.
                if (swingCount < 3) {
                    stageLowering = false;
                }
            }
        }

        // Three full swings are done: the hook phase ends and dropReady starts the lift in
        // Snail.advance.
        if (stageLowering && stageRaised) {
            dragEnabled = false;
            hookActive = false;
            stageLowering = false;
            stageRaised = false;
            swingCount = 0;
            dropReady = true;
        }
    }

    /**
     * Each sparkle moves outward at 150 units per second and jumps back to hookX once past its own
     * limit. The limits differ by 30, so the copies restart at different times. resetGame puts
     * each one exactly on its limit, so the first call moves them all to hookX.
     */
    private void updateSparkles(float delta) {
        // left side:
        if (sparkle1X > -150) {
            // From hookX 210, a left copy needs (210 + 150) / 150 = 2.4 s to reach -150.
            sparkle1X -= 150 * delta;
        } else sparkle1X = hookX;

        if (sparkle2X > -180) {
            sparkle2X -= 150 * delta;
        } else sparkle2X = hookX;

        if (sparkle3X > -210) {
            sparkle3X -= 150 * delta;
        } else sparkle3X = hookX;

        if (sparkle4X > -240) {
            sparkle4X -= 150 * delta;
        } else sparkle4X = hookX;

        // right side:
        if (sparkle5X < 490) {
            sparkle5X += 150 * delta;
        } else sparkle5X = hookX;

        if (sparkle6X < 520) {
            sparkle6X += 150 * delta;
        } else sparkle6X = hookX;

        if (sparkle7X < 550) {
            sparkle7X += 150 * delta;
        } else sparkle7X = hookX;

        if (sparkle8X < 580) {
            sparkle8X += 150 * delta;
        } else sparkle8X = hookX;
    }

    /**
     * Restores the per-round values and builds a fresh Snail. It leaves alone the turn flags
     * (humanTurn, playerTurn, dragEnabled, hookActive, oppTurnActive, waiting), dropSpeed, the
     * scores and cam2d, so each caller sets those itself.
     */
    private void resetGame() {
        // Read again at every reset, so each round follows whether a watch is connected now.
        wobaMode = session.isWatchConnected();
        zoomStep = 0.008f;
        cameraZoomed = false;
        zoomingOut = false;
        zoomingIn = false;
        ohPlayed = false;
        snailGrabbed = false;
        menuOpen = false;
        hookReady = false;
        hookIdle = true;
        hudX = 150;
        hudY = 300;
        // cranePos 130 puts the hook at pickupX 289 once updateScene adds 159.
        cranePos = 130;
        targetX = 300;
        targetY = 150;
        pickupX = 300;
        dropY = 150;
        swingAngle = 0f;
        dragSpeed = 10f;
        overlayX = 150;
        overlayBaseY = 300;
        overlayY = 300;
        swingCount = 0;
        // timers
        endTimer = 0;
        endElapsed = 0;
        toggleTimer = 0;
        toggleElapsed = 0;
        resultTimer = 0;
        loseElapsed = 0;
        stickTimer = 0;
        fallElapsed = 0;

        // spinner effects
        sparkle1X = -150;
        sparkle2X = -180;
        sparkle3X = -210;
        sparkle4X = -240;
        sparkle5X = 490;
        sparkle6X = 520;
        sparkle7X = 550;
        sparkle8X = 580;

        // camera
        cameraY = -300;

        // booleans
        dropReady = false;
        stageLowering = false;
        stageRaised = false;
        aiming = false;
        droppedHigh = false;
        snailDropped = false;
        sidestepDone = false;
        powerMeterActive = false;
        powerMeterAnimating = false;
        powerMeterFull = false;
        celebrating = false;
        starPlayed = false;
        reelingBack = false;
        swayReversing = false;
        resultPending = false;

        // The opponent hand starts at y 300 with arm value -90; oppSnailX below is 145 or 300 at
        // random.
        oppSnailY = 300;
        oppArmAngle = -90;

        hookDescended = false;
        hookRetracted = false;
        bonusRound = false;
        // The hand's first move runs at 90 units per second; the return uses 450.
        hookSpeed = 90;

        Random randomX = new Random();
        switch (randomX.nextInt(2)) {
            case 0:
                oppSnailX = 145;
                break;
            case 1:
                oppSnailX = 300;
        }
        oppSettled = false;
        oppRetracting = false;

        // create Snail
        spawnSnail();
    }

    /**
     * The Snail constructor calls reset(), so a new snail starts in the lift stage with liftHeight
     * 120 and phase 11. The rotations and the 0.75 scale set the model's starting pose.
     */
    private void spawnSnail() {
        snail = new Snail(snailModel, 0, -9.5f, -6);
        snail.transform.rotate(0, 0, -1, -0.5f);
        snail.transform.rotate(-1, 0, 0, 35f);
        snail.transform.scale(0.75f, 0.75f, 0.75f);
    }

    /**
     * Debounces the key. The first call flips menuOpen and stamps the time, and later calls within
     * 0.5 s only measure. After 0.5 s the stamp clears, so a held key flips the menu again on the
     * next frame, about twice a second.
     */
    private void updateToggle() {
        if (toggleTimer == 0) {
            toggleTimer = TimeUtils.millis();
            menuOpen = !menuOpen;
            playSound(dropSound);
        }
        toggleElapsed = (TimeUtils.millis() - toggleTimer) / 1000f;
        if (toggleElapsed >= 0.5f) {
            toggleTimer = 0;
            toggleElapsed = 0;
        }
    }

    /**
     * Stops the spin loop through stopSpinSound, then the background loop; it is called before
     * leaving the screen. With sound off nothing is stopped, because the menu toggle already
     * paused both loops or they never started.
     */
    private void pauseMusic() {
        stopSpinSound();
        if (soundOn) {
            coolSound.setVolume(0f);
            coolSound.stop();
        }
    }

    /**
     * ohPlayed makes this act once per spin. It is set here and cleared only next to the
     * spinSound.play() calls when a spin begins. With sound off nothing is touched and ohPlayed is
     * left as it was.
     */
    private void stopSpinSound() {
        if (soundOn) {
            if (!ohPlayed) {
                spinSound.setVolume(0f);
                spinSound.stop();
                ohPlayed = true;
            }
        }
    }

    /**
     * Called each frame from Snail while spinning. Zoom drops by zoomStep per frame, not per
     * second, down to 0.15, then climbs back to 1, and resetCamera ends it. At 0.008 each half
     * takes about 107 frames; at 0.014, the value set while a watch drives the hook, about 61.
     */
    private void updateZoom() {
        if (cameraZoomed) {
            if (zoomingOut) {
                if (cam2d.zoom > 0.15f) {
                    cam2d.zoom -= zoomStep;
                } else {
                    cam2d.zoom = 0.15f;
                    zoomingOut = false;
                    zoomingIn = true;
                }
            } else if (zoomingIn) {
                if (cam2d.zoom < 1f) {
                    cam2d.zoom += zoomStep;
                } else {
                    resetCamera();
                    zoomingIn = false;
                }
            }
        }
    }

    /**
     * Replaces cam2d with a fresh camera rather than editing the old one, so pan, fling and the
     * touch check all unproject through an unzoomed view. Setting cameraZoomed false makes
     * drawScene use projection again.
     */
    private void resetCamera() {
        cam2d.zoom = 1f;
        cameraZoomed = false;
        // reset camera:
        cam2d = new OrthographicCamera(480, 800);
        cam2d.translate(480 / 2, 800 / 2);
        cam2d.update();
    }

    /**
     * Maps the fling value to a fill height: |touchPoint.a| * 342 / 2300, capped at 342, the
     * height of meterFillRegion. For example, 1150 gives 171, and 3000 gives 446, which is capped
     * to 342. powerMeter is zeroed so the meter refills from the bottom.
     */
    private float computePowerMeter() {
        powerMeter = 0f;
        float meterValue = (Math.abs(touchPoint.a) * 342f) / 2300f;
        float result = meterValue > 342f ? 342f : meterValue;
        return result;
    }

    /**
     * Scales the same fling value by 300 / 2300 and buckets it into the snail's target angle; 185
     * and 220 are the angles that later chime and celebrate. For example, |touchPoint.a| 1400
     * gives 182.6, so 185; 1900 gives 247.8, so 220; 1000 gives 130, so 80; 2300 gives 300, so 85.
     */
    private void setSnailSpeed() {
        float speed = (Math.abs(touchPoint.a) * 300f) / 2300f;
        if (speed < 160) {
            snail.targetAngle = 80;
        } else if (speed >= 160 && speed <= 230) {
            snail.targetAngle = 185;
        } else if (speed > 230 && speed <= 260) {
            snail.targetAngle = 220;
        } else if (speed > 260) {
            snail.targetAngle = 85;
        }
    }

    /**
     * The opponent's pick for one spin: the overlay pair and the phase at which its hand takes the
     * snail. Cases 0 to 3 return 9.5 to 11 and are met as phase falls. Cases 4 and 5 set
     * bonusRound, which turns updateOpponentTurn's test into phase above 14 or 16, met as phase
     * rises from 11.
     */
    private float chooseShell() {
        float fall = 11;
        currentBodyRegion = shellRegion;
        currentBaseRegion = shellBottomRegion;
        Random randomPosition = new Random();
        switch (randomPosition.nextInt(6)) {
            case 0:
                currentBodyRegion = shellRightRegion;
                currentBaseRegion = shellBaseRegion;
                break;

            case 1:
                currentBodyRegion = shellTopRegion;
                currentBaseRegion = shellBaseRegion;
                fall = 10.5f;
                break;

            case 2:
                currentBodyRegion = shellRegion;
                currentBaseRegion = shellBottomRegion;
                fall = 10;
                break;

            case 3:
                currentBodyRegion = shellRegion;
                currentBaseRegion = shellBottomRegion;
                fall = 9.5f;
                break;

            case 4:
                bonusRound = true;
                currentBodyRegion = shellTopRegion;
                currentBaseRegion = shellBaseRegion;
                fall = 14f;
                break;

            case 5:
                bonusRound = true;
                currentBodyRegion = shellLeftRegion;
                currentBaseRegion = shellLeftBaseRegion;
                fall = 16f;
                break;
        }
        return fall;
    }

    /**
     * Re-installs the gesture detector when the screen is shown again, so input returns here after
     * another screen.
     */
    @Override
    public void show() {
        super.show();
        if (inputListener != null) Gdx.input.setInputProcessor(inputListener);
    }

    /**
     * Every sound effect goes through these two methods, so soundOn silences them all; the two
     * Music loops are handled separately.
     */
    public void playSound(Sound sound) {
        if (soundOn) sound.play(1f);
    }

    public void playSound(Sound sound, float volume) {
        if (soundOn) sound.play(volume);
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    /**
     * Handles drags in 480x800 units. It returns false when it is not the human's turn or while
     * the hook reels back. Otherwise it grabs or moves the hook, or during aiming tracks the
     * swipe; while playerTurn is false it only forwards the point to opponent.
     */
    @Override
    public boolean pan(float x, float y, float originX, float originY) {
        boolean handled = false;
        if (humanTurn) {
            dragPoint = new Vector3(x, y, 0);
            cam2d.unproject(dragPoint);

            if (playerTurn) {
                // Any drag cancels a running zoom.
                if (cameraZoomed) resetCamera();
                if (reelingBack) return handled;

                if (hookActive) {
                    if (!snailGrabbed) {
                        // grab the snail if the drag is made in the vicinity
                        if (dragPoint.a >= (pickupX - 100) && dragPoint.a <= (pickupX + 110) &&
                                dragPoint.b >= (dropY - 100) && dragPoint.b <= (dropY + 110)) {
                            // A drag that starts within -100..+110 of (pickupX, dropY) grabs the
                            // hook; with pickupX 289 and dropY 150, that is x 189 to 399 and y 50
                            // to 260. Grabbing stops updateCrane, so the crane then follows tilt
                            // at 100 units per second.
                            snailGrabbed = true;
                            hookIdle = false;
                            dragEnabled = false;
                            targetX = dragPoint.a;
                            targetY = dragPoint.b;
                            // x is kept within 70..422. The dragged snail is drawn 70 units left
                            // of the finger and 98 units wide, so it stays inside the 480-unit
                            // view.
                            if (targetX < 70) targetX = 70;
                            if (targetX > 422) targetX = 422;
                        }
                    } else {
                        // drag the snail around
                        hookIdle = false;
                        targetX = dragPoint.a;
                        targetY = dragPoint.b;
                        if (targetX < 70) targetX = 70;
                        if (targetX > 422) targetX = 422;
                        // rhythm of drag amount to sound
                        if ((int) targetY % 20 == 0) {
                            // Plays only on frames where the truncated y is a multiple of 20, such
                            // as 240 but not 241.
                            playSound(stretchSound);
                        }
                    }
                } else if (aiming) {
                    // aim the snail
                    if (hookIdle) {
                        // The first drag frame after hookIdle anchors the rope end and the swipe
                        // box at the current hookX and cameraY.
                        dragStartX = dragPoint.a;
                        touchStartX = hookX;
                        touchStartY = cameraY;
                    }
                    hookIdle = false;
                    targetX = dragPoint.a;
                    targetY = dragPoint.b;
                    // swipe marker
                    if (targetX >= touchStartX + 50 && targetX <= touchStartX + 100 &&
                            targetY >= touchStartY + 50 && targetY <= touchStartY + 170) {
                        // The box spans x hookX+50..hookX+100 and y cameraY+50..cameraY+170. With
                        // hookX 210 and cameraY 300, that is x 260..310 and y 350..470; reaching y
                        // 427 or more also sets hookReady.
                        swipeReady = true;
                        if (targetY >= (touchStartY + 127)) {
                            hookReady = true;
                        }
                    }
                }
            } else {
                opponent.onTouchDragged(dragPoint);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * touchPoint is the fling velocity passed through cam2d.unproject, and setSnailSpeed and
     * computePowerMeter read its .a. During aiming every fling starts the meter animation and
     * plays the slide sound. Only a mostly horizontal fling after swipeReady releases the snail.
     */
    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        boolean handled = false;
        if (humanTurn) {
            if (cameraZoomed) resetCamera();
            touchPoint = new Vector3(velocityX, velocityY, 0);
            cam2d.unproject(touchPoint);
            if (aiming) {
                powerMeterAnimating = true;
                powerMeterTarget = computePowerMeter();
                playSound(slideSound);
                // a horizontal swipe across the marker releases the snail
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    // Fling direction and hookReady together choose shellFlip: a rightward fling
                    // gives false with hookReady and true without, and a leftward fling gives the
                    // reverse.
                    if (velocityX > 0) {
                        if (swipeReady) {
                            if (hookReady) {
                                snail.shellFlip = false;
                            } else {
                                snail.shellFlip = true;
                            }
                            hookReady = false;
                            aiming = false;
                            swipeReady = false;
                            setSnailSpeed();
                            snail.releaseSnail();
                        }
                    } else if (velocityX < 0 && swipeReady) {
                        if (hookReady) {
                            snail.shellFlip = true;
                        } else {
                            snail.shellFlip = false;
                        }
                        aiming = false;
                        swipeReady = false;
                        setSnailSpeed();
                        snail.releaseSnail();
                    }
                }
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {
        return false;
    }

    /**
     * Per-frame logic. snail.advance runs before the crane and tilt clamps, and touch and menu
     * handling run before the hook and opponent moves. The end-of-match checks come last, so a
     * screen switch follows this frame's updates.
     */
    @Override
    public void updateScene(float delta) {
        // A long frame advances the scene by at most 1/30 s, so one step of introY's 500 * delta
        // never exceeds about 16.7. Timers that read TimeUtils.millis() do not go through delta and are
        // not affected by this cap.
        delta = Math.min(delta, 0.033333335f);
        // elapsed keys the water and spin animations and is never reset in this class.
        elapsed += delta;

        // Rock the clouds region back and forth:
        if (!logoRising) {
            if (logoY < -85f) {
                logoY += 10f * delta;
            } else {
                logoY = -85f;
                logoRising = true;
            }
        } else {
            if (logoY > -95f) {
                logoY -= 10f * delta;
            } else {
                logoY = -95f;
                logoRising = false;
            }
        }

        if (playerTurn) {
            // bounced keeps the snail updating after releaseSnail clears dropReady.
            if (dropReady || snail.bounced) snail.advance(delta);
            if (humanTurn) {
                // tilt feeds updateCrane, the free crane move below and swingAngle.
                tilt = -Gdx.input.getAccelerometerX();
                if (dragEnabled) updateCrane(delta);
                else {
                    // Without the automatic swing, the crane follows tilt at 100 units per second
                    // per unit of tilt, so tilt 2 moves it 200 units per second.
                    cranePos += tilt * 100 * delta;
                }
                // The clamp applies after either move, so pickupX spans 199 to 329.
                if (cranePos < 40) cranePos = 40;
                if (cranePos > 170) cranePos = 170;
                pickupX = cranePos + 159;

                if (dropReady || snail.bounced) {
                    swingAngle += tilt * 3.5f * delta;
                    // While bodyPos.c is below -4 and alignmentFix is unset, swingAngle is pinned
                    // to 0; otherwise it is held within -4..4. Snail ends the spin once swingAngle
                    // passes 2.8 either way while spinning or drifting.
                    if (snail.bodyPos.c < -4f && !snail.alignmentFix) {
                        if (swingAngle < 0) swingAngle = 0;
                        if (swingAngle > 0) swingAngle = 0;
                    } else {
                        if (swingAngle < -4f) swingAngle = -4f;
                        if (swingAngle > 4f) swingAngle = 4f;
                    }

                    if (snail.spinning) {
                        // Maps swingAngle -4..4 to hookX 38..382; 0 gives 210.
                        hookX = ((swingAngle * 43f) + 240) - 30;
                        updateSparkles(delta);
                    }
                }
                // dragSpeed ramps between 10 and 60 at 100 per second: up while tilt is negative,
                // down otherwise.
                if (tilt < 0) {
                    if (dragSpeed < 60) {
                        dragSpeed += 100 * delta;
                    } else {
                        dragSpeed = 60;
                    }
                } else if (dragSpeed > 10) {
                    dragSpeed -= 100 * delta;
                } else {
                    dragSpeed = 10;
                }
            } else { // not humanTurn
                // The opponent's sway while waiting: swingAngle moves at 3.5 per second down to 0
                // or -2, flips swayReversing, then moves back up to 0 or 2. The down leg tests
                // bodyPos.c against -4, and the return leg tests bodyPos.a.
                if (waiting) {
                    // sway left
                    if (!swayReversing) {
                        if (snail.bodyPos.c < -4f) {
                            if (swingAngle > 0) swingAngle -= 3.5f * delta;
                            if (swingAngle < 0) {
                                swingAngle = 0;
                                swayReversing = true;
                            }
                        } else {
                            if (swingAngle > -2) swingAngle -= 3.5f * delta;
                            if (swingAngle < -2) {
                                swingAngle = -2;
                                swayReversing = true;
                            }
                        }
                    } else {
                        // sway right
                        if (snail.bodyPos.a < -4f) {
                            if (swingAngle < 0) swingAngle += 3.5f * delta;
                            if (swingAngle > 0) {
                                swingAngle = 0;
                                swayReversing = false;
                            }
                        } else {
                            if (swingAngle < 2) swingAngle += 3.5f * delta;
                            if (swingAngle > 2) {
                                swingAngle = 2;
                                swayReversing = false;
                            }
                        }
                    }
                }

                if (snail.spinning) {
                    // elapsed advances twice per frame during the opponent's spin. Everything
                    // keyed on elapsed, including the spinAnim.getKeyFrame(elapsed * 2, true) lookup and the
                    // water animation, runs at double rate then.
                    elapsed += delta;
                    // hookX follows the sway only while waiting. Once the hand starts toward the
                    // snail, waiting is false, so the hand's target of hookX plus or minus 100
                    // stays fixed.
                    if (waiting) hookX = ((swingAngle * 43f) + 240) - 30;
                    updateSparkles(delta);
                }
            }
        }

        // fetches the on-screen touch or mouse click
        if (Gdx.input.isTouched()) { // touch or click detected
            // newPress is true only on the first frame of a hold. The pause and sound buttons need
            // it so one press flips them once; close and home act on any held frame.
            boolean newPress = !touched;
            touched = true;
            // get the 2D position of the click
            cam2d.unproject(screenTouch.a(Gdx.input.getX(), Gdx.input.getY(), 0));
            // interact with the various menu items only if it is the user's turn:
            if (playerTurn) {
                // Touches go through cam2d, so while zoomed they map through the zoomed view.
                if (newPress && HitTest.contains(pauseButton, screenTouch.a, screenTouch.b)) {
                    playSound(dropSound);
                    menuOpen = !menuOpen;
                }
                if (menuOpen) {
                    if (HitTest.contains(closeButton, screenTouch.a, screenTouch.b)) {
                        playSound(dropSound);
                        menuOpen = false;
                    } else if (HitTest.contains(homeButton, screenTouch.a, screenTouch.b)) {
                        // Leaving for hand selection: the music stops before markDisposed releases
                        // it.
                        playSound(dropSound);
                        pauseMusic();
                        session.showInterstitialAd();
                        game.setScreen(new HandSelectScreen(game));
                        markDisposed();
                    } else if (newPress && HitTest.contains(soundButton, screenTouch.a, screenTouch.b)) { // pause in-game sounds:
                        playSound(dropSound);
                        // The toggle changes only this screen's soundOn. Turning sound back on
                        // resumes spinSound only while aiming with phase above 3.
                        soundOn = !soundOn;
                        if (!soundOn) {
                            if (spinSound.isPlaying()) spinSound.pause();
                            if (coolSound.isPlaying()) coolSound.pause();
                        } else {
                            if (aiming && snail.phase > 3) {
                                if (!spinSound.isPlaying()) spinSound.play();
                            }
                            if (!coolSound.isPlaying()) coolSound.play();
                        }
                    }

                }

            } else { // it is not the player's turn but the opponent's
                opponent.onTouchDown(screenTouch);
            }
        } else touched = false;

        // key code 4 toggles the menu
        if (Gdx.input.isKeyPressed(4)) {
            // A held key calls this on every frame, and updateToggle spaces the flips about 0.5 s
            // apart.
            updateToggle();
        }

        // Hook, opponent-hand and meter logic run only on this screen's turns; otherwise
        // MatchScreen.update takes the frame.
        if (playerTurn) {
            // With a watch connected, the hook rises on its own and session.isWatchSpin() triggers
            // the release. The touch-driven retraction in the else branch runs only without a
            // watch.
            if (session.isWatchConnected()) {
                if (humanTurn) {
                    if (hookActive) {
                        // zoomStep 0.014 makes the later zoom faster. dropY climbs to 600 at 70
                        // per second by itself until session.isWatchSpin() releases the snail, the
                        // same way a high drop does.
                        zoomStep = 0.014f;
                        if (dropY < 600) {
                            dropY += 70 * delta;
                        } else {
                            dropY = 600;
                        }

                        // The same release as the droppedHigh branch below. snail.reset() followed
                        // by liftHeight 50, liftUp true and liftDown false makes Snail land on its
                        // next update instead of lifting to 650.
                        if (session.isWatchSpin()) {
                            reelingBack = false;
                            snailGrabbed = false;
                            dropY = 150;
                            pickupX = homeX;
                            hookActive = false;
                            dragEnabled = false;
                            dropReady = true;
                            swingCount = 0;

                            // release the snail
                            snail.reset();
                            snail.liftHeight = 50;
                            snail.liftUp = true;
                            snail.liftDown = false;
                        }
                    }
                }
            } else {
                // Runs while the hook is not being dragged. After a high drop, the hook first
                // sidesteps 200 units toward the middle at 700 per second: rightward if homeX is
                // under 240, leftward if over. At exactly 240 it does not move sideways.
                if (humanTurn && hookIdle && hookActive) {
                    if (droppedHigh) {
                        if (homeX < 240) {
                            // move to center
                            if (!sidestepDone) {
                                if (pickupX < (homeX + 200)) {
                                    pickupX += 700 * delta;
                                } else {
                                    pickupX = homeX + 200;
                                    sidestepDone = true;
                                }
                            }
                        } else if (homeX > 240) {
                            // move to center
                            if (!sidestepDone) {
                                if (pickupX > (homeX - 200)) {
                                    pickupX -= 700 * delta;
                                } else {
                                    pickupX = homeX - 200;
                                    sidestepDone = true;
                                }
                            }
                        }
                    }
                    // retract the hook
                    if (dropY > 150) {
                        // Retracts at 1200 units per second, so from y 650 it takes about 0.42 s;
                        // reelingBack makes pan ignore drags meanwhile.
                        dropY -= 1200 * delta;
                        reelingBack = true;
                    } else {
                        reelingBack = false;
                        snailGrabbed = false;
                        dropY = 150;

                        // Only a drop at y 500 or more releases the snail. After a lower drop the
                        // hook comes back with hookActive still true, and panStop has re-enabled
                        // the crane, so the player can grab again.
                        if (droppedHigh) {
                            pickupX = homeX;
                            hookActive = false;
                            dragEnabled = false;
                            dropReady = true;
                            swingCount = 0;

                            // release the snail
                            snail.reset();
                            snail.liftHeight = 50;
                            snail.liftUp = true;
                            snail.liftDown = false;
                        }
                    }
                }
            }

            if (!humanTurn && oppTurnActive) {
                // The opponent hand's first move: y climbs at hookSpeed 90 to 580 with wideArt or
                // to 430 without. From 300 that is 280 or 130 units, about 3.1 s or 1.4 s.
                // Meanwhile the arm value changes by 0.6 or 0.3 per frame within its limit.
                if (!hookDescended) {
                    if ((wideArt && oppSnailY < 580) || (!wideArt && oppSnailY < 430)) {
                        oppSnailY += hookSpeed * delta;
                        if (!wideArt) {
                            if (oppArmAngle < -50) oppArmAngle += 0.3f;
                        } else {
                            if (oppArmAngle > -160) oppArmAngle -= 0.6f;
                        }
                    } else {
                        // At the end of the first move, the hand comes back down at 450 per
                        // second.
                        hookDescended = true;
                        hookRetracted = false;
                        hookSpeed = 450;
                    }
                } else if (!hookRetracted) {
                    // At y 90 the hand lets go. The zoom step returns to 0.008, and the snail is
                    // set up to land on its next update, as in the human release. oppRetracting
                    // starts the hand's slide to (200, 0), and the hand restarts at y 280.
                    if (oppSnailY > 90) {
                        oppSnailY -= hookSpeed * delta;
                        if (!wideArt) {
                            if (oppArmAngle > -150) oppArmAngle -= 1.5f;
                        } else {
                            if (oppArmAngle < -100) oppArmAngle += 1f;
                        }
                    } else {
                        zoomStep = 0.008f;
                        hookRetracted = true;
                        oppTurnActive = false;

                        // release the snail
                        dropReady = true;
                        oppRetracting = true;
                        snail.reset();
                        snail.liftHeight = 50;
                        snail.liftUp = true;
                        snail.liftDown = false;
                        oppSnailX = oppSnailX - 0;
                        oppSnailY = 280;
                    }
                }
            }

            // While aiming in this mode, session.getWatchSwipe() picks the outcome. 0 and 1 give the
            // winning angles 185 and 220, and 2 and 3 give the losing 85 and 80. Any other
            // non-negative value keeps the targetAngle already set, and a negative score leaves
            // the snail to swipe control.
            if (humanTurn & session.isWatchConnected() && aiming && session.getWatchSwipe() > -1) {

                hookReady = false;
                aiming = false;
                swipeReady = false;

                if (session.getWatchSwipe() == 0) {
                    snail.targetAngle = 185;
                } else if (session.getWatchSwipe() == 1) {
                    snail.targetAngle = 220;
                } else if (session.getWatchSwipe() == 2) {
                    snail.targetAngle = 85;
                } else if (session.getWatchSwipe() == 3) {
                    snail.targetAngle = 80;
                }

                // A watch-chosen loss picks shellFlip at random, while the winning angles keep
                // shellFlip as it was. This release skips setSnailSpeed and the power meter.
                if (snail.targetAngle == 85 || snail.targetAngle == 80) {
                    Random randomX = new Random();
                    switch (randomX.nextInt(2)) {
                        case 0:
                            snail.shellFlip = false;
                            break;
                        case 1:
                            snail.shellFlip = true;
                    }
                }

                snail.releaseSnail();
            }

            // pull the rope end towards the finger
            if (humanTurn && aiming && !hookIdle) {
                // The rope end moves toward targetX at 100 units per second, only in the direction
                // shellFlip sets, so it stops once it reaches or passes the finger.
                if (snail.shellFlip) {
                    if (dragStartX > targetX) dragStartX -= 100 * delta;
                } else {
                    if (dragStartX < targetX) dragStartX += 100 * delta;
                }
            }

            // powerMeter
            if (powerMeterActive && powerMeterAnimating) {
                // The fill rises at 500 per second to 20 past the target, then drops at 100 per
                // second back to it. For a target of 171 it takes about 0.38 s up to 191, then 0.2
                // s down.
                if (!powerMeterFull) {
                    if (powerMeter < (powerMeterTarget + 20)) {
                        powerMeter += 500 * delta;
                    } else {
                        powerMeterFull = true;
                    }
                } else {
                    if (powerMeter > powerMeterTarget) {
                        powerMeter -= 100 * delta;
                    } else {
                        powerMeter = powerMeterTarget;
                        powerMeterFull = false;
                        powerMeterAnimating = false;
                    }
                }
            }
        } else {
            opponent.update(delta, session);
        }

        if (playerWon) {
            // Win and loss share the same sequence: slide the banner down to 500, wait 1.5 s from
            // a millisecond stamp, update the counters, flush, then switch screens.
            if (introY > 500) {
                introY -= 500 * delta;
            } else {
                if (endTimer == 0) endTimer = TimeUtils.millis();
                endElapsed = (TimeUtils.millis() - endTimer) / 1000f;
                if (endElapsed >= 1.5f) {
                    prefs.putBoolean("oppLost", true);
                    // Preferences.getInteger returns 0 for a missing key, so counters start from
                    // 0. Each per-hand counter key is the hand name plus 'Wins'.
                    prefs.putInteger("playerWins", prefs.getInteger("playerWins") + 1);
                    if (playerHand.equals("kubolor")) {
                        prefs.putInteger("kubolorWins", prefs.getInteger("kubolorWins") + 1);
                    } else if (playerHand.equals("odeneho")) {
                        prefs.putInteger("odenehoWins", prefs.getInteger("odenehoWins") + 1);
                    } else if (playerHand.equals("dadaba")) {
                        prefs.putInteger("dadabaWins", prefs.getInteger("dadabaWins") + 1);
                    } else if (playerHand.equals("opeimu")) {
                        prefs.putInteger("opeimuWins", prefs.getInteger("opeimuWins") + 1);
                    } else if (playerHand.equals("oldSoldier")) {
                        prefs.putInteger("oldSoldierWins", prefs.getInteger("oldSoldierWins") + 1);
                    }
                    prefs.flush();
                    // Starts com.melvetia.alikoto.screen.GameScreen, a different class with the
                    // same simple name, then releases this screen's assets.
                    game.setScreen(new com.melvetia.alikoto.screen.GameScreen(game));
                    markDisposed();
                }
            }

        } else if (playerLost) {
            if (introY > 500) {
                introY -= 500 * delta;
            } else {
                if (endTimer == 0) endTimer = TimeUtils.millis();
                endElapsed = (TimeUtils.millis() - endTimer) / 1000f;
                if (endElapsed >= 1.5f) {
                    prefs.putBoolean("playerLost", true);
                    // The opponent's counter is keyed by oppName after the 14-character cut,
                    // followed by 'Wins'.
                    prefs.putInteger(oppName + "Wins", prefs.getInteger(oppName + "Wins", 0) + 1);
                    if (playerHand.equals("kubolor")) {
                        prefs.putInteger("kubolorLosses", prefs.getInteger("kubolorLosses") + 1);
                    } else if (playerHand.equals("odeneho")) {
                        prefs.putInteger("odenehoLosses", prefs.getInteger("odenehoLosses") + 1);
                    } else if (playerHand.equals("dadaba")) {
                        prefs.putInteger("dadabaLosses", prefs.getInteger("dadabaLosses") + 1);
                    } else if (playerHand.equals("opeimu")) {
                        prefs.putInteger("opeimuLosses", prefs.getInteger("opeimuLosses") + 1);
                    } else if (playerHand.equals("oldSoldier")) {
                        prefs.putInteger("oldSoldierLosses", prefs.getInteger("oldSoldierLosses") + 1);
                    }

                    prefs.flush();
                    game.setScreen(new com.melvetia.alikoto.screen.GameScreen(game));
                    markDisposed();
                }
            }
        }

        // If the returnToMenu flag is set, level 5 is over: switch to level 6.
        if (returnToMenu) {
            game.setScreen(new com.melvetia.alikoto.game4.GameScreen4(game));
            // pauseMusic runs before markDisposed, so the music is stopped before it is released.
            pauseMusic();
            markDisposed();
        }
    }

    @Override
    public boolean zoom(float x, float y) {
        return true;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public void pause() {
        super.pause();
    }

    /**
     * Redraws everything each frame in one batch sequence, split around drawSnail and
     * renderSnailModel, which need the batch ended. The layers are background, water, sky and
     * clouds; then the turn-specific sprites, snail stages, overlays, meter and rope; then the
     * HUD, menu and banners on top.
     */
    @Override
    public void drawScene(float delta) {
        // markDisposed sets disposed, so no draw touches released textures after a screen switch.
        if (!disposed) {
            com.badlogic.gdx.graphics.GL20 gl = Gdx.gl;
            gl.glClear(0x4000 | 0x100);
            projection.setToOrtho2D(0, 0, 480, 800);
            // While zooming, the background and turn sprites use cam2d.combined; otherwise they
            // use the fixed projection.
            if (cameraZoomed) {
                batch.a(cam2d.combined);
                cam2d.update();
            } else batch.a(projection);
            batch.b();
            batch.h();
            batch.a(Color.WHITE);
            // Draw the background:
            batch.a(backgroundRegion, 0, 0, 480, 800);
            // Draw falling water animation that sits atop the background:
            waterRegion = waterAnim.getKeyFrame(elapsed, true);
            batch.a(waterRegion, 0, 0, 480, 333);
            batch.a(skyRegion, 0, 292, 480, 428);
            // Draw the rocking clouds region:
            batch.a(cloudsRegion, 0, -87, 241, 233, 482, 466, 1, 1, logoY, false);

            if (playerTurn) {
                // draw the snail on player's turn
                if (humanTurn) {
                    if (dragEnabled || hookActive) {
                        // While dragged without a watch, the snail follows the finger; otherwise
                        // it sits at the hook's resting point. With a watch it stays at pickupX
                        // and dropY while dropY climbs.
                        if (!hookIdle && !session.isWatchConnected()) {
                            // being dragged
                            if (targetX < 240) {
                                // Left of the middle, the body is drawn straight from items4Tex
                                // with the same source rectangle as snailBodyRegion plus a (true,
                                // false) pair; right of it, snailBodyRegion is drawn. Both are
                                // 98x127.6, a 1/2.5 scale.
                                batch.a(items4Tex, targetX - 70, targetY - 70, 245f / 2.5f, 319f / 2.5f, 208, 127, 245, 319, true, false);
                            } else {
                                batch.a(snailBodyRegion, targetX - 70, targetY - 70, 245f / 2.5f, 319f / 2.5f);
                            }
                        } else {
                            if (pickupX < 240) {
                                batch.a(items4Tex, pickupX - 70, dropY - 70, 245f / 2.5f, 319f / 2.5f, 208, 127, 245, 319, true, false);
                            } else {
                                batch.a(snailBodyRegion, pickupX - 70, dropY - 70, 245f / 2.5f, 319f / 2.5f);
                            }
                        }
                    }
                } else if (oppTurnActive) {
                    // While the hand is above y 220, the head region is drawn with the arm value;
                    // below that, the body pair is drawn.
                    if (oppSnailY > 220) {
                        batch.a(oppHeadRegion, oppSnailX - 140, oppSnailY + 100, oppHeadRegion.d() / 2f, 0, oppHeadRegion.e() / 1.9f, oppHeadRegion.d() / 1.9f, 1, 1, oppArmAngle, false);

                    } else {
                        batch.a(snailBodyRegion, oppSnailX - 80, oppSnailY + 100, 224f / 2f, 0f, 179f / 2f, 168f / 2f, 1, 1, -70, false);
                        // The two oppBodyRegion.a(true, false) calls bracket the draw under the
                        // same wideArt test and must stay paired.
                        if (wideArt) {
                            oppBodyRegion.a(true, false);
                        }
                        batch.a(oppBodyRegion, oppSnailX - 140, 280, oppBodyRegion.d() / 2.2f, oppBodyRegion.e() / 2.2f);
                        if (wideArt) {
                            oppBodyRegion.a(true, false);
                        }
                    }
                } else {
                    // if piece has been dropped:
                    if (dropReady || oppSettled) {
                        // After the hand lets go: before it reaches the snail, the body region is
                        // drawn. From the opponent's release until the lay-down, the alternate
                        // region is drawn. After the lay-down, the body is drawn again, or
                        // bonusRegion with wideArt while celebrating.
                        if (!oppSettled) {
                            if (wideArt) {
                                oppBodyRegion.a(true, false);
                            }
                            batch.a(oppBodyRegion, oppSnailX, oppSnailY, oppBodyRegion.d() / 2.2f, oppBodyRegion.e() / 2.2f);
                            if (wideArt) {
                                oppBodyRegion.a(true, false);
                            }
                        } else if (!snailDropped) {
                            oppAltRegion.a(true, false);
                            batch.a(oppAltRegion, oppSnailX, oppSnailY, oppAltRegion.d() / 2.2f, oppAltRegion.e() / 2.2f);
                            oppAltRegion.a(true, false);
                        } else {
                            if (wideArt) {
                                if (celebrating) {
                                    batch.a(bonusRegion, oppSnailX - 10, oppSnailY + 10, 246 / 2f, 183 / 2f);
                                } else {
                                    if (wideArt) {
                                        oppBodyRegion.a(true, false);
                                    }
                                    batch.a(oppBodyRegion, oppSnailX, oppSnailY, oppBodyRegion.d() / 2.2f, oppBodyRegion.e() / 2.2f);
                                    if (wideArt) {
                                        oppBodyRegion.a(true, false);
                                    }
                                }
                            } else {
                                if (wideArt) {
                                    oppBodyRegion.a(true, false);
                                }
                                batch.a(oppBodyRegion, oppSnailX, oppSnailY, oppBodyRegion.d() / 2.2f, oppBodyRegion.e() / 2.2f);
                                if (wideArt) {
                                    oppBodyRegion.a(true, false);
                                }
                            }
                        }
                    }
                }

                // drawSnail and renderSnailModel run their own batch.b() to batch.d() sequence and
                // GL calls. The batch.d() here and the batch.b(), batch.h() and batch.a(Color.WHITE)
                // after them must stay in this order.
                batch.d();

                // drawSnail covers the lift stage while dropReady, and renderSnailModel runs once
                // the snail has landed, so both draw during the frames between landing and
                // release.
                if (dropReady) drawSnail(snail);
                // draw the snail's model
                if (snail.bounced) renderSnailModel(gl, delta);

                batch.b();
                batch.h();
                batch.a(Color.WHITE);

                if (celebrating) {
                    // The shell pair slides away as Snail moves overlayBaseY to 500 and
                    // overlayX/overlayY toward 500 and 850.
                    batch.a(currentBodyRegion, 150, overlayBaseY, currentBodyRegion.d() / 1.4f, currentBodyRegion.e() / 1.4f);
                    batch.a(currentBaseRegion, overlayX, overlayY, currentBaseRegion.d() / 1.5f, currentBaseRegion.e() / 1.5f);
                }

                // The powerMeter should be drawn after most of the game objects:
                if (powerMeterActive) {
                    // The bar is 348 tall from y 165. The fill starts at y 166 and is powerMeter
                    // tall; computePowerMeter keeps its target within 342, before the 20-unit
                    // overshoot.
                    batch.a(meterBarRegion, 12, 165, 14, 348);
                    batch.a(meterFillRegion, 13, 166, 11, powerMeter);
                    batch.a(meterTickRegion, 0, 342, 36, 4);
                }

                // draw the rope
                if (humanTurn && aiming && !hookIdle) {
                    // The rope spans from the finger to dragStartX, plus 10, on the side set by
                    // shellFlip.
                    if (snail.shellFlip) {
                        batch.a(ropeRegion, dragStartX - 10, targetY, ((dragStartX - targetX)) + 10, 41);
                    } else {
                        batch.a(ropeRegion, dragStartX - 10, targetY, ((targetX - dragStartX)) + 10, 41);
                    }
                }
            } else { // not playerTurn
                // On MatchScreen's turn, only the water line is drawn here, before opponent.draw
                // adds its own sprites.
                batch.a(waterLineRegion, 0, 123, 483, 28);
                // opponent's movements (if its their turn)
                opponent.draw(batch, session);

            }

            // Draw additional elements regardless of turn:
            batch.a(groundRegion, 0, 695, 480, 106);
            // The HUD strip is drawn on every frame, over both turns: player hand at 1/7 scale,
            // logo, opponent icon and portrait, names, scores and prize.
            batch.a(playerHandRegion, 40, 755, playerHandRegion.d() / 7f, playerHandRegion.e() / 7f);
            batch.a(logoRegion, 402, 704, 70f, 72f);
            batch.a(oppIconRegion, 404, 704, 70, 71);
            oppPortrait.a(true, false);
            batch.a(oppPortrait, 375, 757, oppPortrait.d() / 6f, oppPortrait.e() / 6f);
            oppPortrait.a(true, false);

            smallFont.draw(batch, playerName, 98, 765);
            smallFont.draw(batch, oppName, 293, 765);
            whiteFont.draw(batch, "" + score, 100, 737);
            whiteFont.draw(batch, "" + oppScore, 350, 737);
            // Use prizeBadgeRegion to show prize text
            if (prizeText.length() == 5) {
                // '1,000' is drawn at x 172; '25,000' is drawn 12 units further left, with the
                // badge moved 9 units right.
                bigFont.draw(batch, "" + prizeText, 172, 735);
                batch.a(prizeBadgeRegion, 251, 708, 61.2f / 1.14f, 42.6f / 1.14f);
            } else if (prizeText.length() == 6) {
                bigFont.draw(batch, "" + prizeText, 160, 735);
                batch.a(prizeBadgeRegion, 260, 708, 61.2f / 1.14f, 42.6f / 1.14f);
            }

            // leftScrollOffset and rightScrollOffset are static, start at 199 and -199, and are
            // passed as the widths of the meterTrackRegion draws.
            batch.a(barLeftRegion, 0, 670, 228, 18);
            batch.a(meterTrackRegion, 216, 676, rightScrollOffset, 9);
            batch.a(barRightRegion, 252, 670, 228, 18);
            batch.a(meterTrackRegion, 264, 676, leftScrollOffset, 9);

            // The menu panel; the mute mark covers the sound button area when sound is off.
            if (menuOpen) {
                batch.a(pickupRegion, 379, 361, 102, 208);
                if (!soundOn) {
                    batch.a(muteRegion, 414, 380, 30, 33);
                }
            }
            // The banners follow introY, so they come in from above the view and stop at 500.
            if (playerWon) {
                batch.a(bannerRegion, 140, introY - 60, 205f, 143f);
                batch.a(winBannerRegion, 164, introY);
            } else if (playerLost) {
                batch.a(bannerRegion, 115, introY - 80, 250f, 180f);
                batch.a(loseBannerRegion, 140, introY);
            }

            batch.d();
        }
    }

    /**
     * End of a drag; it returns false only when it is not the human's turn.
     */
    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        boolean handled = true;
        if (!humanTurn) {
            handled = false;
        } else {
            if (playerTurn) {
                // release the dragged snail
                if (hookActive && snailGrabbed) {
                    // Letting go of the hook resumes the crane's automatic swing and leaves the
                    // hook where it was dropped. homeX records that x for the sidestep and the
                    // later reset, and a drop at y 500 or more sets droppedHigh, so the retraction
                    // ends with the lift.
                    hookIdle = true;
                    dragEnabled = true;
                    pickupX = targetX;
                    dropY = targetY;
                    homeX = pickupX;
                    if (targetY >= 500) droppedHigh = true;
                    playSound(dragFallSound, 0.3f);
                } else if (aiming) {
                    // Ending an aiming drag sets hookIdle, so the next drag re-anchors the rope
                    // and the swipe box.
                    hookIdle = true;
                }
            } else {
                opponent.onTouchUp();
            }
        }
        return handled;
    }

    /**
     * Sets disposed, calls dispose() on this screen's sounds, textures, fonts, batches and model, and calls dispose() on
     * opponent. It runs right after each screen switch.
     */
    @Override
    public void markDisposed() {
        // drawScene checks this flag first, so later frames draw nothing with the released assets.
        disposed = true;
        dropSound.dispose();
        crashSound.dispose();
        chimeSound.dispose();
        toppleSound.dispose();
        slideSound.dispose();
        stretchSound.dispose();
        dragFallSound.dispose();
        applauseSound.dispose();
        laughSound.dispose();
        spinSound.dispose();
        coolSound.dispose();
        starSound.dispose();
        items4Tex.dispose();
        items2Tex.dispose();
        items11Tex.dispose();
        items5Tex.dispose();
        items9Tex.dispose();
        items10Tex.dispose();
        items1Tex.dispose();
        stoneHolderTex.dispose();
        logosTex.dispose();
        oldSoldierTex.dispose();
        whiteFont.dispose();
        bigFont.dispose();
        smallFont.dispose();
        obroniTex.dispose();
        dadabaTex.dispose();
        spinnersTex.dispose();
        landSound.dispose();
        whistleSound.dispose();
        waterTex.dispose();
        water2Tex.dispose();
        ohSound.dispose();
        batch.c();
        modelBatch.dispose();
        snailModel.dispose();
        monoTexture.dispose();
        opponent.dispose();
    }

    /**
     * A ModelInstance holding one round's snail stages. As an inner class it reads and writes
     * GameScreen's fields directly, so its stages also set the screen's flags, scores, zoom and
     * round resets. advance() is the per-frame entry point, releaseSnail() is called by fling and
     * the watch path, and reset() restores the lift start.
     */
    class Snail extends com.badlogic.gdx.graphics.g3d.ModelInstance {
        /**
         * releasing is the bounce after landing, spinning the swipe window, drifting the tip-over
         * after release and settled its end. swayLeftDone and swayRightDone alternate the spin
         * sway, and alignmentFix marks a spin ended by tilting.
         */
        public boolean releasing, spinning, settled, dropping, swayLeftDone, swayRightDone, drifting, alignmentFix;
        /**
         * liftHeight is the 2D lift height, targetAngle the result angle chosen at release, and
         * dropHeight the opponent's release phase from chooseShell.
         */
        public float liftHeight, targetAngle, dropHeight;
        public boolean bobbing, liftUp, liftDown, bounced, shellFlip, raised, flipRight, nearTarget;
        float spinAngle;
        /**
         * Int positions for the spreading leg sprites; float steps added to them are truncated.
         */
        public int cordLength, sideOffset, lowLimit, highLimit, offsetAccum, bonusScore;
        float stateTime;
        /**
         * phase is the spin in degrees per frame and also the swing that times releases. swingTime
         * is the tip rotation per frame while drifting. swingSpeed and swingLimit bound phase's
         * rise, and fallSpeed scales how fast swingTime grows.
         */
        public float phase, swingTime, swingSpeed, fallSpeed, swingLimit, liftSpeed;
        public boolean active;
        public Vector3 bodyPos;
        /**
         * The model's bounding-box width and height; boundsMax scales the offset in
         * renderSnailModel.
         */
        public float boundsMin, boundsMax;
        Quaternion rotationVec;
        Random random;

        public Snail(Model snailModel, float x, float y, float z) {
            super(snailModel, x, y, z);
            // reset() runs before bodyPos is created and does not use it.
            reset();
            bodyPos = new Vector3();
            boundsMin = snailModel.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox()).getWidth();
            boundsMax = snailModel.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox()).getHeight();
            rotationVec = new Quaternion();
            random = new Random();
        }

        /**
         * The human path runs lift, landing, bounce and spin, then either a swipe release with
         * tip-over and lay-down or a spin that runs out, and finally the handoff. A fresh snail
         * lifts from 120 to 650 at 1200 per second (about 0.44 s), then comes down to 50 (0.5 s).
         * A hook release starts at 50 with liftUp set, so it lands on the first update.
         */
        private void updateHumanTurn(float delta) {
            // bodyPos is refreshed first, and every threshold below reads this frame-start value.
            transform.getTranslation(bodyPos);

            // snail lifting:
            if (active) {
                if (!liftUp) {
                    if (liftHeight < 650) {
                        liftHeight += (liftSpeed * delta);
                    } else {
                        liftUp = true;
                        liftDown = false;
                    }
                } else {
                    if (!liftDown) {
                        if (liftHeight > 50) {
                            liftHeight -= (liftSpeed * delta);
                        } else {
                            // Landing: dropping starts the phase swing, releasing the bounce, and
                            // bounced the 3D draw and continued updates. flipRight below picks the
                            // direction of a later fall-over.
                            dropping = true;
                            releasing = true;
                            liftUp = false;
                            liftDown = true;
                            bounced = true;
                            active = false;
                            liftSpeed = 4.5f;
                            playSound(crashSound);
                            // coin flip for the landing direction
                            Random rand = new Random();
                            // Case 1 leaves flipRight false, so both sides are equally likely.
                            // flipRight later chooses +50 or -50 for the transform.rotate call when the spin
                            // runs out.
                            switch (rand.nextInt(2)) {
                                case 0:
                                    flipRight = true;
                                    break;

                                case 1:
                                    break;
                            }

                            // Both the on-screen score and the saved 'score' preference get 2 per
                            // landing.
                            score += 2;
                            prefs.putInteger("score", prefs.getInteger("score", 0) + 2).flush();
                        }
                    }
                }
            } else {
                if (releasing) {
                    if (!liftUp) {
                        // The bounce goes up to bodyPos.b 8, then down to -3.5, at 15 units per
                        // second along the model's own axes.
                        if (bodyPos.b < 8) {
                            transform.translate(0, 15 * delta, 0);
                        } else {
                            liftUp = true;
                        }
                    } else {
                        if (bodyPos.b > -3.5f) {
                            transform.translate(0, -15 * delta, 0);
                        } else {
                            // The bottom of the bounce starts the spin: zoom begins, aiming and
                            // the power meter open for a swipe, and ohPlayed is cleared so
                            // stopSpinSound acts once.
                            releasing = false;
                            spinning = true;
                            cameraZoomed = true;
                            zoomingOut = true;
                            aiming = true;
                            hookIdle = true;
                            powerMeterActive = true;
                            powerMeter = 0;

                            // play the 'spin' sound
                            if (soundOn) {
                                spinSound.setVolume(0.5f);
                                spinSound.setLooping(true);
                                spinSound.play();
                                ohPlayed = false;
                            }
                        }
                    }
                }
            }
            // Tilting too far makes the snail fall out of its spin.
            if (!snailDropped) {
                if (spinning || drifting) {
                    // A swingAngle beyond 2.8 either way sets phase 1, which sends the spin into
                    // the fall-over branch below in the same update.
                    if (swingAngle < -2.8f || swingAngle > 2.8f) {
                        alignmentFix = true;
                        phase = 1;
                        drifting = false;
                        spinning = true;
                    }
                }
            }

            if (spinning) {
                updateZoom();

                // The snail sways between bodyPos.c -3 and -12 at 3 units per second.
                if (!swayRightDone) {
                    if (bodyPos.c < -3) {
                        transform.translate(0, 0, 3 * delta);
                    } else {
                        swayRightDone = true;
                        swayLeftDone = false;
                    }
                } else {
                    if (!swayLeftDone) {
                        if (bodyPos.c > -12) {
                            transform.translate(0, 0, -3 * delta);
                        } else {
                            swayLeftDone = true;
                            swayRightDone = false;
                        }
                    }
                }

                // spin has run out: the snail falls over
                if (phase < 3) {
                    // Fall-over: stopSpinSound acts once, the model tips 50 degrees in the
                    // direction flipRight chose at landing, the landing sound plays, and
                    // resultPending starts the 2 s wait. spinning goes false, so this block runs
                    // once.
                    phase = 1;
                    stopSpinSound();
                    if (bodyPos.b > -5) {
                        transform.translate(0, -6 * delta, 0);
                    }
                    if (flipRight) {
                        transform.rotate(1, 0, 0, 50);
                        dropping = false;
                        spinning = false;
                        aiming = false;
                        playSound(landSound);
                        resultPending = true;
                    } else {
                        transform.rotate(1, 0, 0, -50);
                        dropping = false;
                        spinning = false;
                        aiming = false;
                        playSound(landSound);
                        resultPending = true;
                    }
                }

            } else if (drifting) {
                if (!settled) {
                    // cue sound effects when the snail is expected to reach the bucket.
                    if (stickTimer == 0) stickTimer = TimeUtils.millis();
                    // 3 s after drifting starts, the snail counts as settled even if the angle
                    // test never passes.
                    fallElapsed = (TimeUtils.millis() - stickTimer) / 1000f;
                    if (fallElapsed >= 3) {
                        settled = true;
                        swingTime = 0f;
                        if (targetAngle == 185 || targetAngle == 220) {
                            playSound(chimeSound);
                        }
                    }

                    if (shellFlip) {
                        if (swingAngle < 0) swingAngle += 10 * delta;
                        else if (swingAngle > 0) swingAngle -= 10 * delta;

                        // For 85, the angle must first reach 85 and then come back to it or below;
                        // nearTarget remembers the first crossing.
                        if (targetAngle == 85) {
                            swingTime += fallSpeed * delta;
                            if (!nearTarget && transform.getRotation(rotationVec).getAngleAround(Vector3.f) >= targetAngle) {
                                nearTarget = true;
                            } else if (nearTarget && transform.getRotation(rotationVec).getAngleAround(Vector3.f) <= targetAngle) {
                                settled = true;
                                swingTime = 0f;
                                nearTarget = false;
                            }
                        } else {
                            // Other flipped targets tip until getAngleAround(Vector3.f) reaches
                            // targetAngle; a flip toward 185 or 220 chimes on arrival.
                            if (transform.getRotation(rotationVec).getAngleAround(Vector3.f) < targetAngle) {
                                swingTime += fallSpeed * delta;
                            }
                            if (transform.getRotation(rotationVec).getAngleAround(Vector3.f) >= targetAngle) {
                                settled = true;
                                swingTime = 0f;
                                if (targetAngle == 185 || targetAngle == 220) {
                                    playSound(chimeSound);
                                }
                            }
                        }
                    } else {
                        if (swingAngle < 0) swingAngle += 10 * delta;
                        else if (swingAngle > 0) swingAngle -= 10 * delta;

                        // An unflipped release tips the other way, with swingTime falling by
                        // fallSpeed per second. A target of 220 settles after reaching 140 and
                        // coming back to it, 85 after reaching 85 and coming back to it, and other
                        // targets once the angle exceeds targetAngle.
                        swingTime -= fallSpeed * delta;
                        if (targetAngle == 220) {
                            if (!nearTarget && transform.getRotation(rotationVec).getAngleAround(Vector3.f) >= 140) {
                                nearTarget = true;
                            } else if (nearTarget && transform.getRotation(rotationVec).getAngleAround(Vector3.f) <= 140) {
                                settled = true;
                                swingTime = 0f;
                                playSound(chimeSound);
                                nearTarget = false;
                            }
                        } else if (targetAngle == 85) {
                            if (!nearTarget && transform.getRotation(rotationVec).getAngleAround(Vector3.f) >= targetAngle) {
                                nearTarget = true;
                            } else if (nearTarget && transform.getRotation(rotationVec).getAngleAround(Vector3.f) <= targetAngle) {
                                settled = true;
                                swingTime = 0f;
                                nearTarget = false;
                            }
                        } else if (transform.getRotation(rotationVec).getAngleAround(Vector3.f) > targetAngle) {
                            settled = true;
                            swingTime = 0f;
                        }
                    }

                    if (targetAngle == 185 || targetAngle == 220) {
                        if (!raised) {
                            // Winning angles lift the model to bodyPos.b -0.6, or -0.1 for 220, at
                            // 7 per second, then let it sink to -6 at 3.5 per second.
                            if (targetAngle != 220 && bodyPos.b < -0.6f || targetAngle == 220 && bodyPos.b < -0.1f) {
                                transform.translate(0, 7 * delta, 0);
                            } else {
                                raised = true;
                            }
                        } else if (bodyPos.b > -6) {
                            transform.translate(0, -3.5f * delta, 0);
                        }
                    }
                } else if (phase < 7) {
                    // Once settled, phase climbs 0.08 per frame from 1 to 7, about 75 frames,
                    // speeding up the rendered spin before the drop to -6.
                    phase = (float) (phase + 0.08);
                } else if (bodyPos.b > -6) {
                    transform.translate(0, -3 * delta, 0);
                } else {
                    // lay the snail down facing its final angle
                    if (shellFlip) {
                        // Lay-down angle: every winning result lies at 185. Among losses, flipped
                        // 85 lies at -85, flipped 80 at 80, unflipped 80 at -80 and unflipped 85
                        // at 85.
                        if (targetAngle != 185 && targetAngle != 220) {
                            if (targetAngle == 85) {
                                transform.setToRotation(0, 0, 1, -targetAngle);
                            } else {
                                transform.setToRotation(0, 0, 1, targetAngle);
                            }
                        } else {
                            transform.setToRotation(0, 0, 1, 185);
                        }
                    } else if (targetAngle == 80) {
                        transform.setToRotation(0, 0, 1, -targetAngle);
                    } else if (targetAngle == 220) {
                        transform.setToRotation(0, 0, 1, 185);
                    } else {
                        transform.setToRotation(0, 0, 1, targetAngle);
                    }
                    // setToRotation receives the final angle above as follows:
                    transform.rotate(1, 0, 0, 15);
                    // Keeps bodyPos.c from the start of the frame and fixes the height at -6.
                    transform.setTranslation(0, -6, bodyPos.c);
                    phase = 0;
                    settled = false;
                    drifting = false;
                    snailDropped = true;
                    playSound(toppleSound);
                    // A loss plays the 'oh' sound; a win starts the celebration and applause and
                    // adds 5 more points, also saved.
                    if (targetAngle != 185 && targetAngle != 220) {
                        playSound(ohSound, 0.8f);
                    } else {
                        celebrating = true;
                        playSound(applauseSound, 0.2f);
                        score += 5;
                        prefs.putInteger("score", prefs.getInteger("score", 0) + 5).flush();
                    }
                }
            } else if (snailDropped) {
                if (overlayX < 500) overlayX += 150 * delta;
                if (overlayY < 850) overlayY += 150 * delta;
                if (overlayBaseY < 500) {
                    overlayBaseY += 500 * delta;
                } else {
                    overlayBaseY = 500;
                    // When the overlay reaches 500, a loss hands over at once to the opponent path
                    // in this screen by setting humanTurn false. A win plays the star sound, hides
                    // the overlay between 2 and 2.5 s, then sets playerTurn false, giving the turn
                    // to MatchScreen.
                    if (targetAngle != 185 && targetAngle != 220) {
                        // end of round:
                        humanTurn = false;
                        // A lost round ends here: the in-screen opponent path takes over with a
                        // fresh Snail from resetGame and an unzoomed camera.
                        resetGame();
                        reset();
                        resetCamera();
                        waiting = false;
                        oppTurnActive = true;
                    } else {
                        if (!starPlayed) {
                            playSound(starSound);
                            starPlayed = true;
                        }
                        if (endTimer == 0) endTimer = TimeUtils.millis();
                        endElapsed = (TimeUtils.millis() - endTimer) / 1000f;
                        if (endElapsed >= 2 && endElapsed < 2.5f) {
                            celebrating = false;
                        } else if (endElapsed >= 2.5f) {
                            // end of round:
                            opponent.resetRound();
                            resetGame();
                            reset();
                            resetCamera();
                            waiting = false;
                            oppTurnActive = true;
                            session.clearWatchSpinAndFake();
                            playerTurn = false;
                            session.sendToWatch(playerHand);
                            if (session.isWatchConnected()) wobaMode = true;
                        }
                    }
                }
            } else if (resultPending) {
                if (resultTimer == 0) resultTimer = TimeUtils.millis();
                loseElapsed = (TimeUtils.millis() - resultTimer) / 1000f;
                // 2 s after the spin ran out, the opponent path starts in this screen.
                if (loseElapsed >= 2) {
                    // end of round:
                    humanTurn = false;
                    resetGame();
                    reset();
                    resetCamera();
                    waiting = false;
                    oppTurnActive = true;
                }
            }

            // swing the phase back and forth
            if (dropping) {
                // phase rises at swingSpeed 1.4 per second from 11 and turns back at swingLimit
                // 17.6. After turning back it keeps falling until the spin's phase < 3 branch: 11
                // to 17.6 takes about 4.7 s, and 17.6 to 3 about 10.4 s.
                if (phase >= swingLimit) swingSpeed = -swingSpeed;
                phase += swingSpeed * delta;
            }
            if (releasing || spinning) {
                // Spreads the leg and head sprites and moves the HUD panel out of view for
                // drawSnail; offsetAccum and spinAngle change per frame, not per second.
                if (cordLength < 600)
                    cordLength += (250 * delta);
                if (sideOffset > -200)
                    sideOffset -= (250 * delta);
                if (highLimit < 900)
                    highLimit += (250 * delta);
                offsetAccum += 10f;
                spinAngle += -4f;
                if (hudX < 500) hudX += (150 * delta);
                if (hudY < 850) hudY += (180 * delta);
            }
        }

        /**
         * The swipe or watch release. It ends the spin and starts drifting. For winning angles,
         * the current phase and swing direction choose the overlay pair and, on the falling side,
         * a slower fallSpeed.
         */
        private void releaseSnail() {
            drifting = true;
            dropReady = false;
            dropping = false;
            spinning = false;

            // pick the shell face shown for the current swing phase
            if (targetAngle == 185 || targetAngle == 220) {
                // On the rising side, phase 11 to 13 gives shellRightRegion, 13 to 15
                // shellTopRegion, above 15 up to 16 shellRegion, and above 16 shellLeftRegion;
                // below 11 the pair is left as it was.
                if (swingSpeed > 0) {
                    if (phase >= 11f && phase <= 15f) {
                        if (phase < 13f) {
                            currentBodyRegion = shellRightRegion;
                        } else {
                            currentBodyRegion = shellTopRegion;
                        }
                        currentBaseRegion = shellBaseRegion;
                    } else if (phase > 15 && phase <= 16) {
                        currentBodyRegion = shellRegion;
                        currentBaseRegion = shellBottomRegion;
                    } else if (phase > 16) {
                        currentBodyRegion = shellLeftRegion;
                        currentBaseRegion = shellLeftBaseRegion;
                    }
                } else {
                    // On the falling side, 16 to 17 gives shellTopRegion, 12 to under 16 gives
                    // shellRegion with fallSpeed 7, and under 12 gives shellLeftRegion with
                    // fallSpeed 5. Above 17 nothing changes, and fallSpeed stays 9.
                    if (phase >= 16f && phase <= 17f) {
                        currentBodyRegion = shellTopRegion;
                        currentBaseRegion = shellBaseRegion;
                    } else if (phase >= 12f && phase <= 16f) {
                        currentBodyRegion = shellRegion;
                        currentBaseRegion = shellBottomRegion;
                        fallSpeed = 7f;
                    } else if (phase < 12f) {
                        currentBodyRegion = shellLeftRegion;
                        currentBaseRegion = shellLeftBaseRegion;
                        fallSpeed = 5f;
                    }
                }
            }
            // phase 1 slows the rendered spin. The transform is rebuilt from a fixed -15-degree
            // tilt at height -4.5, keeping only bodyPos.c, which drops the spin rotations and the
            // swingAngle drift gathered so far.
            phase = 1;
            transform.getTranslation(bodyPos);
            transform.setToRotation(-1, 0, 0, 15);
            transform.setTranslation(0, -(4.5f), bodyPos.c);
            stopSpinSound();
        }

        /**
         * The opponent path runs the human stages without the swipe. Landing randomly sets
         * shellFlip and adds 2 to oppScore. The spin turns on waiting and takes its release phase
         * from chooseShell, then the opponent hand takes the snail. Every drift ends in the
         * lay-down at 185 with 5 more points, before the turn passes to MatchScreen.
         */
        private void updateOpponentTurn(float delta) {
            transform.getTranslation(bodyPos);
            // snail lifting:
            if (active) {
                if (!liftDown) {
                    if (liftHeight > 50) {
                        liftHeight -= (liftSpeed * delta);
                    } else {
                        dropping = true;
                        releasing = true;
                        liftUp = false;
                        liftDown = true;
                        bounced = true;
                        active = false;
                        liftSpeed = 4.5f;
                        Random randomKotoState = new Random();
                        switch (randomKotoState.nextInt(2)) {
                            case 0:
                                shellFlip = true;
                                break;
                            case 1:
                                break;
                        }

                        playSound(crashSound);
                        oppScore += 2;
                    }
                }
            } else {
                if (releasing) {
                    if (!liftUp) {
                        if (bodyPos.b < 8) {
                            transform.translate(0, 15 * delta, 0);
                        } else {
                            liftUp = true;
                        }
                    } else {
                        if (bodyPos.b > -3.5f) {
                            transform.translate(0, -15 * delta, 0);
                        } else {
                            releasing = false;
                            spinning = true;
                            cameraZoomed = true;
                            zoomingOut = true;
                            aiming = true;
                            // waiting starts the sway and the hookX tracking in updateScene.
                            waiting = true;
                            // play the 'spin' sound
                            if (soundOn) {
                                spinSound.setVolume(0.5f);
                                spinSound.setLooping(true);
                                spinSound.play();
                                ohPlayed = false;
                            }
                            // The release phase is chosen here, once per spin.
                            dropHeight = chooseShell();
                        }
                    }
                }
            }

            if (spinning) {
                updateZoom();
                // After letting go, the hand slides to (200, 0) at 350 per second. The clamps
                // assign exact values, so the equality test below can pass, and the whistle plays
                // once.
                if (oppRetracting) {
                    if (oppSnailX < 200) {
                        oppSnailX += 350f * delta;
                    } else {
                        oppSnailX = 200;
                    }
                    if (oppSnailY > 0) {
                        oppSnailY -= 350f * delta;
                    } else {
                        oppSnailY = 0;
                    }
                    if (oppSnailX == 200 && oppSnailY == 0) {
                        playSound(whistleSound, 0.1f);
                        oppRetracting = false;
                    }
                }

                if (!swayRightDone) {
                    if (bodyPos.c < -3) {
                        transform.translate(0, 0, 3 * delta);
                    } else {
                        swayRightDone = true;
                        swayLeftDone = false;
                    }
                } else {
                    if (!swayLeftDone) {
                        if (bodyPos.c > -12) {
                            transform.translate(0, 0, -3 * delta);
                        } else {
                            swayLeftDone = true;
                            swayRightDone = false;
                        }
                    }
                }

                // Release test: ordinary rounds wait for phase to fall below dropHeight, and bonus
                // rounds for it to rise above. From then on waiting is false, which freezes hookX.
                // The hand moves at 350 per second to hookX plus or minus 100 and to cameraY + 80,
                // on the side shellFlip picks.
                if ((!bonusRound && phase < dropHeight) || (bonusRound && phase > dropHeight)) {
                    oppRetracting = false;
                    waiting = false;
                    // move the opponent's hand next to the snail
                    if (!oppSettled) {
                        if (shellFlip) {
                            if (oppSnailX > hookX - 100) {
                                oppSnailX -= 350f * delta;
                            } else {
                                oppSnailX = hookX - 100;
                            }
                        } else {
                            if (oppSnailX < hookX + 100) {
                                oppSnailX += 350f * delta;
                            } else {
                                oppSnailX = hookX + 100;
                            }
                        }

                        if (oppSnailY < cameraY + 80) {
                            oppSnailY += 350f * delta;
                        } else {
                            oppSnailY = cameraY + 80;
                        }
                    }

                    // With the hand in place, the release matches releaseSnail without its overlay
                    // choice, plus resetCamera and the slide sound.
                    if ((shellFlip && oppSnailX == hookX - 100 || !shellFlip && oppSnailX == hookX + 100) && oppSnailY == cameraY + 80) {
                        stopSpinSound();
                        resetCamera();
                        oppSettled = true;
                        playSound(slideSound);
                        drifting = true;
                        dropReady = false;
                        dropping = false;
                        spinning = false;
                        phase = 1;
                        transform.getTranslation(bodyPos);
                        transform.setToRotation(-1, 0, 0, 15);
                        transform.setTranslation(0, -(4.5f), bodyPos.c);
                    }
                }

            } else if (drifting) {
                if (!settled) {
                    if (stickTimer == 0) stickTimer = TimeUtils.millis();
                    fallElapsed = (TimeUtils.millis() - stickTimer) / 1000f;
                    // A 4 s fallback settles the drift with a chime.
                    if (fallElapsed >= 4) {
                        settled = true;
                        swingTime = 0f;
                        playSound(chimeSound);
                    }

                    if (shellFlip) {
                        if (swingAngle < 0)
                            swingAngle += 10 * delta;
                        else if (swingAngle > 0)
                            swingAngle -= 10 * delta;

                        // Flipped, the snail tips until the angle reaches 185; unflipped, it tips
                        // the other way until the angle lies between 180 and 185.
                        if (transform.getRotation(rotationVec).getAngleAround(Vector3.f) < 185) {
                            swingTime += fallSpeed * delta;
                        }
                        if (transform.getRotation(rotationVec).getAngleAround(Vector3.f) >= 185) {
                            settled = true;
                            swingTime = 0f;
                            playSound(chimeSound);
                        }

                    } else {
                        if (swingAngle < 0)
                            swingAngle += 10 * delta;
                        else if (swingAngle > 0)
                            swingAngle -= 10 * delta;

                        swingTime -= fallSpeed * delta;
                        if ((transform.getRotation(rotationVec).getAngleAround(Vector3.f) > 180) && (transform.getRotation(rotationVec).getAngleAround(Vector3.f) < 185)) {
                            settled = true;
                            swingTime = 0f;
                            playSound(chimeSound);
                        }
                    }

                    // The model lifts to bodyPos.b -0.1 at 7 per second, then sinks to -3.9.
                    if (!raised) {
                        if (bodyPos.b < -0.1f) {
                            transform.translate(0, 7 * delta, 0);
                        } else {
                            raised = true;
                        }
                    } else {
                        if (bodyPos.b > -3.9f) {
                            transform.translate(0, -3.5f * delta, 0);
                        }
                    }
                } else {
                    // The same 75-frame phase ramp as the human path, then the model lowers to
                    // -3.9 and lies at 185.
                    if (phase < 7) {
                        phase = (float) (phase + 0.08);
                    } else {
                        if (bodyPos.b > -3.9f) {
                            transform.translate(0, -3 * delta, 0);
                        } else {
                            // go to celebratory position
                            transform.setToRotation(0, 0, 1, 185);
                            transform.rotate(1, 0, 0, 15);
                            transform.setTranslation(0, -3.9f, bodyPos.c);
                            phase = 0;
                            settled = false;
                            drifting = false;
                            snailDropped = true;
                            celebrating = true;
                            // The opponent's 5 points stay on screen only; no preference is
                            // written.
                            oppScore += 5;
                            playSound(toppleSound);
                            playSound(applauseSound, 0.2f);
                        }
                    }
                }
            } else if (snailDropped) {
                if (overlayX < 500) overlayX += 150 * delta;
                if (overlayY < 850) overlayY += 150 * delta;
                if (overlayBaseY < 500) {
                    overlayBaseY += 500 * delta;
                } else {
                    // After the overlay settles, the star sound plays once and the celebration
                    // hides between 2 and 2.5 s. Then the turn passes to MatchScreen, with
                    // dragEnabled and hookActive set true.
                    overlayBaseY = 500;
                    if (!starPlayed) {
                        playSound(starSound);
                        starPlayed = true;
                    }
                    if (endTimer == 0) endTimer = TimeUtils.millis();
                    endElapsed = (TimeUtils.millis() - endTimer) / 1000f;
                    if (endElapsed >= 2 && endElapsed < 2.5f) {
                        celebrating = false;
                    } else if (endElapsed >= 2.5f) {
                        // end of round:
                        opponent.resetRound();
                        session.clearWatchSpinAndFake();
                        playerTurn = false;
                        session.sendToWatch(playerHand);
                        if (session.isWatchConnected()) wobaMode = true;
                        resetGame();
                        reset();
                        resetCamera();
                        waiting = false;
                        dragEnabled = true;
                        hookActive = true;
                    }
                }
            }

            // swing the phase back and forth
            if (dropping) {
                if (phase >= swingLimit) swingSpeed = -swingSpeed;
                phase += swingSpeed * delta;
            }
            if (releasing || spinning) {
                if (cordLength < 600)
                    cordLength += (250 * delta);
                if (sideOffset > -200)
                    sideOffset -= (250 * delta);
                if (highLimit < 900)
                    highLimit += (250 * delta);
                offsetAccum += 10f;
                spinAngle += -4f;
                if (hudX < 500) hudX += (150 * delta);
                if (hudY < 850) hudY += (180 * delta);
            }
            // slide the opponent's hand away once the snail is taken
            if (oppSettled) {
                // Once the opponent has released, the hand slides away at 380 per second each
                // frame, to x 340 or x 10.
                if (shellFlip) {
                    if (oppSnailX < 340) {
                        oppSnailX += 380f * delta;
                    } else {
                        oppSnailX = 340;
                    }
                } else if (oppSnailX > 10) {
                    oppSnailX -= 380f * delta;
                } else {
                    oppSnailX = 10;
                }
            }
        }

        public void advance(float delta) {
            stateTime += delta;
            // humanTurn is read on every call, so a turn switch takes effect on the next update.
            if (humanTurn) updateHumanTurn(delta);
            else updateOpponentTurn(delta);
        }

        /**
         * Lift-start values. active true with liftUp false means a full lift from 120. phase 11
         * with swingSpeed 1.4 and swingLimit 17.6 sets the swing window. liftSpeed 1200 is the
         * lift speed and drops to 4.5 on landing.
         */
        public void reset() {
            stateTime = 0.0f;
            liftHeight = 120;
            cordLength = 280;
            sideOffset = 280;
            lowLimit = 300;
            highLimit = 230;
            offsetAccum = 0;
            spinAngle = 90;
            active = true;
            releasing = false;
            liftUp = false;
            liftDown = false;
            spinning = false;
            dropping = false;
            swayLeftDone = false;
            swayRightDone = false;
            raised = false;
            bobbing = false;
            drifting = false;
            settled = false;
            bounced = false;
            liftSpeed = 1200;
            swingSpeed = 1.4f;
            fallSpeed = 9f;
            phase = 11;
            swingTime = 0f;
            swingLimit = 17.6f;
            bonusScore = 0;
            dropHeight = 0;
            shellFlip = false;
            flipRight = false;
            nearTarget = false;
            alignmentFix = false;
        }
    }
}
