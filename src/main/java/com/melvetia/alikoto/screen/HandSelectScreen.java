/*
 * Runs the hand-selection screen, where the player steps through five hands (kubolor, odeneho,
 * dadaba, opeimu, oldSoldier), unlocks the two locked ones with score and picks one before a
 * match. The constructor reads the preferences, loads textures, sounds and music and installs a
 * GestureDetector. Each frame, updateScene first runs updateSlideAnimation, which moves the hand
 * columns while a slide is active. It then runs updateMenuLogic, which steps the selected hand's
 * animation and polls touches and the back key. drawScene paints everything in a fixed 480 by 800
 * space from the same fields, and every way off the screen calls markDisposed after
 * game.setScreen.
 */
package com.melvetia.alikoto.screen;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.math.Matrix4;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;
import com.melvetia.alikoto.HitTest;

import java.util.Random;

/**
 * Of the GestureListener callbacks, fling is the only one that changes screen state; taps on
 * buttons are not handled here but read by polling Gdx.input in updateMenuLogic.
 */
public class HandSelectScreen extends BaseScreen implements com.badlogic.gdx.input.GestureDetector.GestureListener {
    /**
     * Reused by drawScene on every frame instead of allocating a new matrix each time.
     */
    final private Matrix4 projectionMatrix = new Matrix4();

    Game game;
    GameListener listener;

    /**
     * Exactly one of these five flags is true at any time: the constructor sets kubolorSelected,
     * and each finished slide in updateSlideAnimation clears one flag and sets its neighbour in
     * the same step. The order kubolor, odeneho, dadaba, opeimu, oldSoldier is the order of the
     * slides and of column1X to column5X.
     */
    private boolean kubolorSelected;
    private boolean odenehoSelected;
    private boolean dadabaSelected;
    private boolean opeimuSelected;
    private boolean oldSoldierSelected;
    /**
     * slidingOut moves to the next hand in that order and slidingIn to the previous one. While
     * either is true, updateMenuLogic ignores all input and holds the crossfade at its start
     * values; updateSlideAnimation clears the flag once both moving columns reach their end
     * positions.
     */
    private boolean slidingOut;
    private boolean slidingIn;
    /**
     * While true, the dialog image is drawn over the hands and a touch is checked only against the
     * confirm and cancel rectangles. It is set by a select tap on a locked hand when score is
     * below that hand's cost.
     */
    private boolean notEnoughScore;
    /**
     * Public and static so other classes can read it; the constructor resets it to false, and it
     * becomes true only when this screen hands over to OffersScreen.
     */
    public static boolean gameStarted;

    /**
     * Countdown before each crossfade, lowered by 0.3 per second of delta from 1, so it lasts
     * about 3.3 seconds; at a delta of 1/60 that is 200 frames.
     */
    private float reelTimer;
    /**
     * Passed along with previousColor's r, g and b before the upper copy of each hand is drawn.
     * Once reelTimer is 0 it falls from 1 at 0.5 per second, and when it has reached 0 the
     * selected hand moves to its next frame.
     */
    private float fadeAlpha;
    /**
     * Counterpart of fadeAlpha for the lower copy of each hand. It starts at 0.13 and falls at 0.1
     * per second during the same phase, clamped at 0, so it reaches 0 after about 1.3 of the 2
     * seconds fadeAlpha takes.
     */
    private float fadeOutAlpha;

    com.badlogic.gdx.Preferences prefs;
    /**
     * Read from isFirstTimeHere, default true. While set, the help overlay covers the screen and a
     * touch is checked only against firstTimeOkBounds; tapping OK clears it both here and in the
     * stored preferences.
     */
    private boolean firstTimeHere;
    /**
     * Read once in the constructor and never changed afterwards, so every later check of it agrees
     * with whether the constructor created bgMusic.
     */
    private boolean musicEnabled;
    /**
     * Static and read from the playSound key in the constructor; playSound checks it before every
     * sound, so switching sound off silences the slide and drop sounds alike.
     */
    static boolean soundEnabled;
    /**
     * Stored score, spent on unlocks; scoreText is rebuilt right after each change so drawScene
     * shows the new value in the same frame.
     */
    private int score;
    private String scoreText;
    /**
     * Win, tie and loss counts for each hand, turned into text once in the constructor; nothing on
     * this screen changes them.
     */
    private String kubolorWinsText, kubolorTiesText, kubolorLossesText;
    private String odenehoWinsText, odenehoTiesText, odenehoLossesText;
    private String dadabaWinsText, dadabaTiesText, dadabaLossesText;
    private String opeimuWinsText, opeimuTiesText, opeimuLossesText;
    private String oldSoldierWinsText, oldSoldierTiesText, oldSoldierLossesText;
    /**
     * Unlock state of the two hands that cost score. The other three hands have no such flag and
     * can always be picked.
     */
    private boolean opeimuUnlocked;
    private boolean oldSoldierUnlocked;
    /**
     * Copy of selectSecondHand taken at construction. When true, a pick is stored only as
     * playerTwoHand and leads to MatchScreen; when false, the pick becomes playerOneHand, a random
     * playerTwoHand is drawn and ChoiceScreen follows.
     */
    private boolean secondPlayerSelected;
    private com.badlogic.gdx.audio.Sound slideSound;

    /**
     * Horizontal position of each hand's column in the 480-wide space. 140 for column1, 120 for
     * column2 and 130 for the rest is the on-screen slot, 540 is parked past the right edge and
     * -320 past the left edge; at start only kubolor sits in its slot.
     */
    private float column1X, column2X, column3X, column4X, column5X;

    private com.badlogic.gdx.graphics.g2d.g spriteBatch;
    float screenWidth, screenHeight;
    com.badlogic.gdx.graphics.OrthographicCamera camera;
    com.badlogic.gdx.input.GestureDetector inputProcessor;
    /**
     * Bounds for the buttons. The confirm and cancel rectangles only matter while notEnoughScore
     * is set, and firstTimeOkBounds only while firstTimeHere is set.
     */
    com.badlogic.gdx.math.Rectangle rightArrowBounds, leftArrowBounds,
            selectButtonBounds, startButtonBounds, backButtonBounds, confirmUnlockBounds,
            cancelUnlockBounds, firstTimeOkBounds;
    /**
     * Public and static, so each construction with music enabled replaces the track held here; it
     * is assigned only when musicEnabled is true.
     */
    static public com.badlogic.gdx.audio.Music bgMusic;

    /**
     * Shared vector reused for every polled touch and passed through camera.unproject before the
     * hit tests read it.
     */
    public static com.badlogic.gdx.math.i touchPos;
    /**
     * True on each frame updateMenuLogic sees a finger down and false on frames it sees none; it
     * is left as it was while a slide runs.
     */
    public static boolean touched;

    /**
     * Played for each button that leaves the screen, for closing the unlock dialog and for the
     * back action.
     */
    public static com.badlogic.gdx.audio.Sound dropSound;
    private com.badlogic.gdx.graphics.Texture items2Texture, items4Texture,
            items5Texture, items9Texture, obroniItemsTexture,
            dadabaItemsTexture, oldSoldierItemsTexture, settingsTexture;
    private com.badlogic.gdx.graphics.g2d.i bannerRegion, scoreLabelRegion,
            scoreBoxRegion, gameTitleRegion, kubolorLabelRegion, opeimuLabelRegion,
            odenehoLabelRegion, dadabaLabelRegion, oldSoldierLabelRegion,
            odenehoPanelRegion, opeimuPanelRegion, oldSoldierPanelRegion;
    com.badlogic.gdx.graphics.g2d.i kubolorPanelRegion, dadabaPanelRegion,
            creditsRegion, playButtonRegion, startButtonRegion, unlockButtonRegion,
            backLabelRegion, lockIconRegion, opeimuLockRegion, oldSoldierLockRegion,
            notEnoughScoreRegion, firstTimeRegion, overlayRegion;
    com.badlogic.gdx.graphics.g2d.i kubolorFrame0, kubolorFrame1,
            kubolorFrame2, kubolorFrame3, kubolorFrame4, kubolorFrame5,
            kubolorFrame6, kubolorFrame7, kubolorFrame8;
    com.badlogic.gdx.graphics.g2d.i odenehoFrame0, odenehoFrame1,
            odenehoFrame2, odenehoFrame3;
    com.badlogic.gdx.graphics.g2d.i dadabaFrame0, dadabaFrame1,
            dadabaFrame2, dadabaFrame3, dadabaFrame4, dadabaFrame5;
    com.badlogic.gdx.graphics.g2d.i opeimuFrame0, opeimuFrame1,
            opeimuFrame2, opeimuFrame3, opeimuFrame4;
    com.badlogic.gdx.graphics.g2d.i oldSoldierFrame0, oldSoldierFrame1,
            oldSoldierFrame2, oldSoldierFrame3, oldSoldierFrame4,
            oldSoldierFrame5, oldSoldierFrame6, oldSoldierFrame7;
    /**
     * Frame currently shown for each hand. Each starts at frame 0 and only the selected hand's
     * field advances, so coming back to a hand resumes on the frame where it stopped.
     */
    com.badlogic.gdx.graphics.g2d.i kubolorFrame, odenehoFrame, dadabaFrame,
            opeimuFrame, oldSoldierFrame;
    private final com.badlogic.gdx.graphics.g2d.BitmapFont arial22Font, arial16Font;
    /**
     * Holds the value taken from spriteBatch before the hands are drawn; its r, g and b are reused
     * with the two fade values and then with 1.
     */
    com.badlogic.gdx.graphics.Color previousColor;
    /**
     * Slide speed in camera units per second; at 850, column1X covers the 460 units from 140 to
     * -320 in about 0.54 seconds.
     */
    private float slideSpeed;

    /**
     * The banner ad shown here is hidden again in returnToMenu. The selectSecondHand key is read
     * and cleared before any asset is loaded.
     */
    public HandSelectScreen(Game game) {
        this.game = game;
        this.listener = game.callbacks;
        this.listener.showBannerAd();
        slideSpeed = 850;
        touched = false;
        kubolorSelected = true;
        odenehoSelected = dadabaSelected = opeimuSelected = oldSoldierSelected = false;
        notEnoughScore = false;
        gameStarted = false;

        slidingOut = slidingIn = false;
        // The same start values the crossfade resets to after each frame change and during slides,
        // so the first frame also gets a full wait before it changes.
        reelTimer = 1;
        fadeAlpha = 1;
        fadeOutAlpha = 0.13f;

        prefs = com.badlogic.gdx.Gdx.app.getPreferences("com.melvetia.alikoto.settings.prefs");
        // Each getter's second argument is the default for a key never stored. A fresh install
        // therefore starts with the help shown, music and sound on, a score of 0, zeroed
        // statistics and both paid hands locked.
        firstTimeHere = prefs.getBoolean("isFirstTimeHere", true);
        musicEnabled = prefs.getBoolean("playMusic", true);
        soundEnabled = prefs.getBoolean("playSound", true);
        score = prefs.getInteger("score", 0);
        scoreText = score + "";
        kubolorWinsText = prefs.getInteger("kubolorWins", 0) + "";
        kubolorTiesText = prefs.getInteger("kubolorTies", 0) + "";
        kubolorLossesText = prefs.getInteger("kubolorLosses", 0) + "";
        odenehoWinsText = prefs.getInteger("odenehoWins", 0) + "";
        odenehoTiesText = prefs.getInteger("odenehoTies", 0) + "";
        odenehoLossesText = prefs.getInteger("odenehoLosses", 0) + "";
        dadabaWinsText = prefs.getInteger("dadabaWins", 0) + "";
        dadabaTiesText = prefs.getInteger("dadabaTies", 0) + "";
        dadabaLossesText = prefs.getInteger("dadabaLosses", 0) + "";
        opeimuWinsText = prefs.getInteger("opeimuWins", 0) + "";
        opeimuTiesText = prefs.getInteger("opeimuTies", 0) + "";
        opeimuLossesText = prefs.getInteger("opeimuLosses", 0) + "";
        oldSoldierWinsText = prefs.getInteger("oldSoldierWins", 0) + "";
        oldSoldierTiesText = prefs.getInteger("oldSoldierTies", 0) + "";
        oldSoldierLossesText = prefs.getInteger("oldSoldierLosses", 0) + "";
        opeimuUnlocked = prefs.getBoolean("isOpeimuUnlocked", false);
        oldSoldierUnlocked = prefs.getBoolean("isOldSoldierUnlocked", false);
        secondPlayerSelected = prefs.getBoolean("selectSecondHand", false);
        // The second-player request is one-shot: it is cleared and flushed at once, so the next
        // construction of this screen picks for player one unless the key is set to true again.
        if (secondPlayerSelected) {
            prefs.putBoolean("selectSecondHand", false).flush();
            game.callbacks.showToast("Second Player");
        }
        // Reports the stored player-one hand through the GameListener, which is kubolor when no
        // hand was ever chosen.
        listener.sendToWatch(prefs.getString("playerOneHand", "kubolor"));
        slideSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/slide.ogg"));
        // Start layout: kubolor at 140, every other hand parked at 540 past the right edge.
        column1X = 140;
        column2X = 540;
        column3X = 540;
        column4X = 540;
        column5X = 540;

        // bgMusic is only created when music is enabled. stopBgMusic and markDisposed() test the same flag
        // before touching it.
        if (musicEnabled) {
            bgMusic = com.badlogic.gdx.Gdx.audio.newMusic(com.badlogic.gdx.Gdx.files.getFileHandle("data/hitman.ogg", Files.FileType.Internal));
            bgMusic.setVolume(0.3f);
            bgMusic.setLooping(true);
            bgMusic.play();
        }

        spriteBatch = new com.badlogic.gdx.graphics.g2d.g();
        screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
        screenHeight = com.badlogic.gdx.Gdx.graphics.getHeight();

        // Layout, touch bounds and the projection in drawScene all use a fixed 480 by 800 space, whatever
        // screenWidth and screenHeight are.
        camera = new com.badlogic.gdx.graphics.OrthographicCamera(480, 800);
        camera.translate(240, 400);
        camera.update();

        // The detector delivers swipes to fling; button taps are handled separately by polling in
        // updateMenuLogic, since tap here returns false and does nothing.
        inputProcessor = new com.badlogic.gdx.input.GestureDetector(this);
        com.badlogic.gdx.Gdx.input.setInputProcessor(inputProcessor);

        // The arrow, select and back rectangles line up with where drawScene draws those images. Moving an
        // image means moving its bounds as well.
        rightArrowBounds = new com.badlogic.gdx.math.Rectangle(374, 90, 86, 75);
        leftArrowBounds = new com.badlogic.gdx.math.Rectangle(20, 90, 86, 75);
        selectButtonBounds = new com.badlogic.gdx.math.Rectangle(162, 5, 157, 69);
        startButtonBounds = new com.badlogic.gdx.math.Rectangle(400, 613, 81, 53);
        backButtonBounds = new com.badlogic.gdx.math.Rectangle(4, 10, 98, 41);
        confirmUnlockBounds = new com.badlogic.gdx.math.Rectangle(96, 189, 123, 62);
        cancelUnlockBounds = new com.badlogic.gdx.math.Rectangle(282, 189, 123, 62);
        firstTimeOkBounds = new com.badlogic.gdx.math.Rectangle(150, 254, 175, 54);

        touchPos = new com.badlogic.gdx.math.i();
        dropSound = com.badlogic.gdx.Gdx.audio.newSound(com.badlogic.gdx.Gdx.files.internal("data/drop.ogg"));

        items2Texture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/items2.png"));
        items2Texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);

        items4Texture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/items4.png"));
        items4Texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);

        items5Texture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/items5.png"));
        items5Texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);

        items9Texture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/items9.png"));
        items9Texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);

        obroniItemsTexture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/nice_obroni_items.png"));
        obroniItemsTexture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);

        dadabaItemsTexture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/dadaba_items.png"));
        dadabaItemsTexture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);

        oldSoldierItemsTexture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/old_soldier_items.png"));
        oldSoldierItemsTexture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);

        settingsTexture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("data/settings.png"));
        settingsTexture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);

        bannerRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 225, 601,
                481, 178);
        scoreLabelRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 406, 541,
                285, 55);
        scoreBoxRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 493, 325,
                131, 59);
        gameTitleRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 221, 811,
                353, 68);
        kubolorFrame0 = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 365, 685,
                302, 344);
        kubolorFrame1 = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 23, 28,
                225, 237);
        kubolorFrame2 = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 379, 25,
                287, 271);
        kubolorFrame3 = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 729, 45,
                224, 244);
        kubolorFrame4 = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 19, 357,
                315, 264);
        kubolorFrame5 = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 422, 351,
                269, 269);
        kubolorFrame6 = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 758, 382,
                224, 293);
        kubolorFrame7 = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 75, 704,
                239, 315);
        kubolorFrame8 = new com.badlogic.gdx.graphics.g2d.i(items2Texture, 685, 728,
                315, 259);
        odenehoFrame0 = new com.badlogic.gdx.graphics.g2d.i(obroniItemsTexture, 320, 72,
                352, 145);
        odenehoFrame1 = new com.badlogic.gdx.graphics.g2d.i(obroniItemsTexture, 10, 10,
                267, 239);
        odenehoFrame2 = new com.badlogic.gdx.graphics.g2d.i(obroniItemsTexture, 40,
                283, 192, 283);
        odenehoFrame3 = new com.badlogic.gdx.graphics.g2d.i(obroniItemsTexture, 410,
                281, 156, 313);
        dadabaFrame0 = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 10, 5,
                277, 262);
        dadabaFrame1 = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 303, 18,
                300, 258);
        dadabaFrame2 = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 0, 286,
                288, 267);
        dadabaFrame3 = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 303,
                308, 250, 258);
        dadabaFrame4 = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 10,
                592, 249, 251);
        dadabaFrame5 = new com.badlogic.gdx.graphics.g2d.i(dadabaItemsTexture, 300,
                592, 257, 248);
        opeimuFrame0 = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 318, 12,
                213, 262);
        opeimuFrame1 = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 540, 0,
                250, 262);
        opeimuFrame2 = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 802, 24,
                222, 183);
        opeimuFrame3 = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 332, 283,
                185, 303);
        opeimuFrame4 = new com.badlogic.gdx.graphics.g2d.i(items5Texture, 546, 283,
                150, 256);
        firstTimeRegion = new com.badlogic.gdx.graphics.g2d.i(settingsTexture, 561, 726,
                455, 298);
        overlayRegion = new com.badlogic.gdx.graphics.g2d.i(items9Texture, 0, 0,
                480, 99);
        oldSoldierFrame0 = new com.badlogic.gdx.graphics.g2d.i(oldSoldierItemsTexture, 0,
                4, 258, 280);
        oldSoldierFrame1 = new com.badlogic.gdx.graphics.g2d.i(oldSoldierItemsTexture,
                279, 4, 163, 308);
        oldSoldierFrame2 = new com.badlogic.gdx.graphics.g2d.i(oldSoldierItemsTexture,
                36, 314, 157, 306);
        oldSoldierFrame3 = new com.badlogic.gdx.graphics.g2d.i(oldSoldierItemsTexture,
                485, 4, 235, 320);
        oldSoldierFrame4 = new com.badlogic.gdx.graphics.g2d.i(oldSoldierItemsTexture,
                720, 12, 293, 264);
        oldSoldierFrame5 = new com.badlogic.gdx.graphics.g2d.i(oldSoldierItemsTexture,
                232, 314, 164, 308);
        oldSoldierFrame6 = new com.badlogic.gdx.graphics.g2d.i(oldSoldierItemsTexture,
                403, 360, 317, 251);
        oldSoldierFrame7 = new com.badlogic.gdx.graphics.g2d.i(oldSoldierItemsTexture,
                17, 631, 343, 162);
        creditsRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 221, 900,
                373, 22);
        kubolorLabelRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 722, 653,
                136, 38);
        opeimuLabelRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 790, 544,
                133, 38);
        odenehoLabelRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 723, 610,
                148, 28);
        dadabaLabelRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 883, 606,
                142, 38);
        oldSoldierLabelRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 723, 700,
                191, 38);
        kubolorPanelRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 610, 805,
                405, 65);
        odenehoPanelRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 198, 955,
                405, 65);
        dadabaPanelRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 617, 951,
                410, 65);
        opeimuPanelRegion = new com.badlogic.gdx.graphics.g2d.i(obroniItemsTexture, 597,
                340, 410, 65);
        oldSoldierPanelRegion = new com.badlogic.gdx.graphics.g2d.i(obroniItemsTexture,
                597, 450, 410, 65);
        lockIconRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 835, 186,
                115, 82);
        opeimuLockRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 846, 274,
                116, 38);
        oldSoldierLockRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 846, 322,
                114, 30);
        playButtonRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 4, 372,
                157, 69);
        startButtonRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 911, 101,
                105, 41);
        unlockButtonRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 935, 148,
                81, 41);
        backLabelRegion = new com.badlogic.gdx.graphics.g2d.i(items4Texture, 4, 319,
                78, 21);
        notEnoughScoreRegion = new com.badlogic.gdx.graphics.g2d.i(obroniItemsTexture,
                587, 547, 405, 305);
        // Every hand starts on its frame 0.
        kubolorFrame = kubolorFrame0;
        odenehoFrame = odenehoFrame0;
        dadabaFrame = dadabaFrame0;
        opeimuFrame = opeimuFrame0;
        oldSoldierFrame = oldSoldierFrame0;

        // arial22Font draws the score and arial16Font the per-hand win, loss and tie counts.
        arial22Font = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial22.fnt"),
                com.badlogic.gdx.Gdx.files.internal("data/arial22.png"), false);
        arial16Font = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("data/arial16.fnt"),
                com.badlogic.gdx.Gdx.files.internal("data/arial16.png"), false);
    }

    /**
     * Runs after updateSlideAnimation in each frame. When no slide is active it steps the
     * crossfade, advances the selected hand's frame and then reacts to the polled touch and the
     * back key; during a slide it only resets the crossfade values.
     */
    private void updateMenuLogic(float delta) {

        if (!slidingOut && !slidingIn) {
            // reelTimer can drop slightly below 0 on one frame; the else branch on the next frame
            // sets it to exactly 0, which the equality test below needs before the fade can start.
            if (reelTimer > 0) {
                reelTimer -= 0.3f * delta;
            } else {
                reelTimer = 0;
            }
            if (reelTimer == 0) {
                if (fadeOutAlpha > 0) {
                    fadeOutAlpha -= 0.1f * delta;
                }
                if (fadeOutAlpha < 0) fadeOutAlpha = 0;
                // fadeAlpha is clamped to 0 in the frame it crosses, and the reset branch runs on
                // the following frame. At a steady delta of 1/60 the wait takes about 200 frames
                // and the fade 120, so each frame of a hand lasts a little over 5.3 seconds.
                if (fadeAlpha > 0) {
                    fadeAlpha -= 0.5f * delta;
                    if (fadeAlpha < 0) fadeAlpha = 0;
                } else {
                    // Restart the wait and move the selected hand to its next frame, wrapping from
                    // the last back to frame 0: kubolor has 9 frames, odeneho 4, dadaba 6, opeimu
                    // 5 and oldSoldier 8.
                    fadeAlpha = 1;
                    fadeOutAlpha = 0.13f;
                    reelTimer = 1;
                    if (kubolorSelected) {
                        if (kubolorFrame == kubolorFrame0) {
                            kubolorFrame = kubolorFrame1;
                        } else if (kubolorFrame == kubolorFrame1) {
                            kubolorFrame = kubolorFrame2;
                        } else if (kubolorFrame == kubolorFrame2) {
                            kubolorFrame = kubolorFrame3;
                        } else if (kubolorFrame == kubolorFrame3) {
                            kubolorFrame = kubolorFrame4;
                        } else if (kubolorFrame == kubolorFrame4) {
                            kubolorFrame = kubolorFrame5;
                        } else if (kubolorFrame == kubolorFrame5) {
                            kubolorFrame = kubolorFrame6;
                        } else if (kubolorFrame == kubolorFrame6) {
                            kubolorFrame = kubolorFrame7;
                        } else if (kubolorFrame == kubolorFrame7) {
                            kubolorFrame = kubolorFrame8;
                        } else if (kubolorFrame == kubolorFrame8) {
                            kubolorFrame = kubolorFrame0;
                        }
                    } else if (odenehoSelected) {
                        if (odenehoFrame == odenehoFrame0) {
                            odenehoFrame = odenehoFrame1;
                        } else if (odenehoFrame == odenehoFrame1) {
                            odenehoFrame = odenehoFrame2;
                        } else if (odenehoFrame == odenehoFrame2) {
                            odenehoFrame = odenehoFrame3;
                        } else if (odenehoFrame == odenehoFrame3) {
                            odenehoFrame = odenehoFrame0;
                        }
                    } else if (dadabaSelected) {
                        if (dadabaFrame == dadabaFrame0) {
                            dadabaFrame = dadabaFrame1;
                        } else if (dadabaFrame == dadabaFrame1) {
                            dadabaFrame = dadabaFrame2;
                        } else if (dadabaFrame == dadabaFrame2) {
                            dadabaFrame = dadabaFrame3;
                        } else if (dadabaFrame == dadabaFrame3) {
                            dadabaFrame = dadabaFrame4;
                        } else if (dadabaFrame == dadabaFrame4) {
                            dadabaFrame = dadabaFrame5;
                        } else if (dadabaFrame == dadabaFrame5) {
                            dadabaFrame = dadabaFrame0;
                        }
                    } else if (opeimuSelected) {
                        if (opeimuFrame == opeimuFrame0) {
                            opeimuFrame = opeimuFrame1;
                        } else if (opeimuFrame == opeimuFrame1) {
                            opeimuFrame = opeimuFrame2;
                        } else if (opeimuFrame == opeimuFrame2) {
                            opeimuFrame = opeimuFrame3;
                        } else if (opeimuFrame == opeimuFrame3) {
                            opeimuFrame = opeimuFrame4;
                        } else if (opeimuFrame == opeimuFrame4) {
                            opeimuFrame = opeimuFrame0;
                        }
                    } else if (oldSoldierSelected) {
                        if (oldSoldierFrame == oldSoldierFrame0) {
                            oldSoldierFrame = oldSoldierFrame1;
                        } else if (oldSoldierFrame == oldSoldierFrame1) {
                            oldSoldierFrame = oldSoldierFrame2;
                        } else if (oldSoldierFrame == oldSoldierFrame2) {
                            oldSoldierFrame = oldSoldierFrame3;
                        } else if (oldSoldierFrame == oldSoldierFrame3) {
                            oldSoldierFrame = oldSoldierFrame4;
                        } else if (oldSoldierFrame == oldSoldierFrame4) {
                            oldSoldierFrame = oldSoldierFrame5;
                        } else if (oldSoldierFrame == oldSoldierFrame5) {
                            oldSoldierFrame = oldSoldierFrame6;
                        } else if (oldSoldierFrame == oldSoldierFrame6) {
                            oldSoldierFrame = oldSoldierFrame7;
                        } else if (oldSoldierFrame == oldSoldierFrame7) {
                            oldSoldierFrame = oldSoldierFrame0;
                        }
                    }
                }
            }
            // Gdx.input.isTouched is polled on every frame, so each check below runs on every
            // frame a finger stays down, not once per tap.
            if (com.badlogic.gdx.Gdx.input.isTouched()) {
                touched = true;
                // Screen pixels from Gdx.input are converted through camera into the 480 by 800
                // space, so the fixed rectangles match on any screen size.
                touchPos.a(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY(), 0);
                camera.unproject(touchPos);
                // The help overlay and the unlock dialog are modal: each returns early so no
                // button under them reacts. The return also skips the back-key check on that
                // frame, though the back key is still read on frames with no touch.
                if (firstTimeHere) {
                    if (HitTest.contains(firstTimeOkBounds, touchPos.a, touchPos.b)) {
                        firstTimeHere = false;
                        prefs.putBoolean("isFirstTimeHere", false).flush();
                    }
                    return;
                } else if (notEnoughScore) {
                    // Confirm leaves for OffersScreen the same way the start rectangle does;
                    // cancel only closes the dialog and stays on this screen.
                    if (HitTest.contains(confirmUnlockBounds, touchPos.a, touchPos.b)) {
                        stopBgMusic();
                        playSound(dropSound);
                        gameStarted = true;
                        game.setScreen(new OffersScreen(game));
                        markDisposed();
                    }
                    if (HitTest.contains(cancelUnlockBounds, touchPos.a, touchPos.b)) {
                        notEnoughScore = false;
                        playSound(dropSound);
                    }
                    return;
                }
                // Leaves for OffersScreen, stopping this screen's music first and setting
                // gameStarted.
                if (HitTest.contains(startButtonBounds, touchPos.a, touchPos.b)) {
                    stopBgMusic();
                    playSound(dropSound);
                    gameStarted = true;
                    game.setScreen(new OffersScreen(game));
                    markDisposed();
                }
                // The left arrow starts a slide back to the previous hand and is ignored on
                // kubolor, the first; the right arrow starts a slide forward and is ignored on
                // oldSoldier, the last. drawScene hides the same arrows in the same cases.
                if (HitTest.contains(leftArrowBounds, touchPos.a, touchPos.b) && !kubolorSelected) {
                    slidingIn = true;
                    playSound(slideSound);
                }
                if (HitTest.contains(rightArrowBounds, touchPos.a, touchPos.b) && !oldSoldierSelected) {
                    slidingOut = true;
                    playSound(slideSound);
                }
                if (HitTest.contains(selectButtonBounds, touchPos.a, touchPos.b)) {

                    // Unlocking costs 35000 for opeimu and 50000 for oldSoldier. For example, a
                    // score of 40000 unlocking opeimu leaves 5000. The new score and the unlock
                    // flag are both put before the single prefs.flush() call, so they are stored as a
                    // pair. A successful unlock stays on this screen; the next tap on select picks
                    // the hand.
                    if (opeimuSelected && !opeimuUnlocked) {
                        if (score >= 35000) {
                            score -= 35000;
                            scoreText = score + "";
                            opeimuUnlocked = true;
                            prefs.putInteger("score", score);
                            prefs.putBoolean("isOpeimuUnlocked", true);
                            prefs.flush();
                        } else {
                            notEnoughScore = true;
                        }
                    } else if (oldSoldierSelected && !oldSoldierUnlocked) {
                        if (score >= 50000) {
                            score -= 50000;
                            scoreText = score + "";
                            oldSoldierUnlocked = true;
                            prefs.putInteger("score", score);
                            prefs.putBoolean("isOldSoldierUnlocked", true);
                            prefs.flush();
                        } else {
                            notEnoughScore = true;
                        }
                    } else {
                        // Reached for kubolor, odeneho and dadaba at any time, and for opeimu and
                        // oldSoldier once they are unlocked.
                        if (kubolorSelected) {
                            if (secondPlayerSelected) {
                                prefs.putString("playerTwoHand", "kubolor");
                            } else {
                                prefs.putString("playerOneHand", "kubolor");
                                // nextInt(4) gives 0 to 3, and each case names one of the four
                                // other hands, so the opponent is never the player's own hand; for
                                // example picking kubolor with a roll of 2 stores opeimu. The roll
                                // does not look at the unlock flags.
                                switch (new Random().nextInt(4)) {
                                    case 0:
                                        prefs.putString("playerTwoHand", "odeneho");
                                        break;
                                    case 1:
                                        prefs.putString("playerTwoHand", "dadaba");
                                        break;
                                    case 2:
                                        prefs.putString("playerTwoHand", "opeimu");
                                        break;
                                    case 3:
                                        prefs.putString("playerTwoHand", "oldSoldier");
                                        break;
                                }
                            }
                            // The chosen hand's name is sent in both the one-player and the
                            // two-player case.
                            listener.sendToWatch("kubolor");
                        } else if (odenehoSelected) {
                            if (secondPlayerSelected) {
                                prefs.putString("playerTwoHand", "odeneho");
                            } else {
                                prefs.putString("playerOneHand", "odeneho");
                                switch (new Random().nextInt(4)) {
                                    case 0:
                                        prefs.putString("playerTwoHand", "kubolor");
                                        break;
                                    case 1:
                                        prefs.putString("playerTwoHand", "dadaba");
                                        break;
                                    case 2:
                                        prefs.putString("playerTwoHand", "opeimu");
                                        break;
                                    case 3:
                                        prefs.putString("playerTwoHand", "oldSoldier");
                                        break;
                                }
                            }
                            listener.sendToWatch("odeneho");
                        } else if (dadabaSelected) {
                            if (secondPlayerSelected) {
                                prefs.putString("playerTwoHand", "dadaba");
                            } else {
                                prefs.putString("playerOneHand", "dadaba");
                                switch (new Random().nextInt(4)) {
                                    case 0:
                                        prefs.putString("playerTwoHand", "odeneho");
                                        break;
                                    case 1:
                                        prefs.putString("playerTwoHand", "kubolor");
                                        break;
                                    case 2:
                                        prefs.putString("playerTwoHand", "opeimu");
                                        break;
                                    case 3:
                                        prefs.putString("playerTwoHand", "oldSoldier");
                                        break;
                                }
                            }
                            listener.sendToWatch("dadaba");
                        } else if (opeimuSelected) {
                            if (secondPlayerSelected) {
                                prefs.putString("playerTwoHand", "opeimu");
                            } else {
                                prefs.putString("playerOneHand", "opeimu");
                                switch (new Random().nextInt(4)) {
                                    case 0:
                                        prefs.putString("playerTwoHand", "odeneho");
                                        break;
                                    case 1:
                                        prefs.putString("playerTwoHand", "dadaba");
                                        break;
                                    case 2:
                                        prefs.putString("playerTwoHand", "kubolor");
                                        break;
                                    case 3:
                                        prefs.putString("playerTwoHand", "oldSoldier");
                                        break;
                                }
                            }
                            listener.sendToWatch("opeimu");
                        } else if (oldSoldierSelected) {
                            if (secondPlayerSelected) {
                                prefs.putString("playerTwoHand", "oldSoldier");
                            } else {
                                prefs.putString("playerOneHand", "oldSoldier");
                                switch (new Random().nextInt(4)) {
                                    case 0:
                                        prefs.putString("playerTwoHand", "odeneho");
                                        break;
                                    case 1:
                                        prefs.putString("playerTwoHand", "dadaba");
                                        break;
                                    case 2:
                                        prefs.putString("playerTwoHand", "opeimu");
                                        break;
                                    case 3:
                                        prefs.putString("playerTwoHand", "kubolor");
                                        break;
                                }
                            }
                            listener.sendToWatch("oldSoldier");
                        }
                        // One prefs.flush() follows all the puts in this branch. A two-player pick
                        // goes straight to MatchScreen; a single-player pick goes to ChoiceScreen.
                        prefs.flush();
                        stopBgMusic();
                        playSound(dropSound);
                        if (secondPlayerSelected) {
                            game.setScreen(new MatchScreen(game));
                        } else {
                            game.setScreen(new ChoiceScreen(game));
                        }
                        markDisposed();
                    }
                }

                // The back rectangle and the Android back key below both lead through
                // returnToMenu.
                if (HitTest.contains(backButtonBounds, touchPos.a, touchPos.b)) {
                    returnToMenu();
                }
            } else {
                touched = false;
            }
            // 4 is the Android back key
            if (com.badlogic.gdx.Gdx.input.isKeyPressed(4)) {
                returnToMenu();
            }
        } else {
            // During a slide the crossfade is held at its start values, so once the slide ends the
            // new hand waits the full 3.3 seconds before its first frame change.
            fadeAlpha = 1;
            fadeOutAlpha = 0.13f;
            reelTimer = 1;
        }
    }

    /**
     * Moves two columns per frame while a slide flag is set: the column of the hand being left and
     * that of the hand being entered. Each column moves by slideSpeed * delta until it passes its
     * target and is set exactly to the target on the next frame; the selection changes only when
     * both columns have been set.
     */
    private void updateSlideAnimation(float delta) {
        if (slidingOut) {
            if (kubolorSelected) {
                // Worked example at a delta of 1/60: each step is about 14.2 units, so column2X
                // needs about 30 frames for the 420 units from 540 to 120 and column1X about 33
                // for its 460 units; the slide ends when the slower column lands.
                if (column1X > -320) {
                    column1X -= slideSpeed * delta;
                } else {
                    column1X = -320;
                }
                if (column2X > 120) {
                    column2X -= slideSpeed * delta;
                } else {
                    column2X = 120;
                }
                if (column1X == -320 && column2X == 120) {
                    kubolorSelected = false;
                    odenehoSelected = true;
                    slidingOut = false;
                }
            } else if (odenehoSelected) {
                if (column2X > -320) {
                    column2X -= slideSpeed * delta;
                } else {
                    column2X = -320;
                }
                // From column3 onward the on-screen slot is 130 rather than 120; the slide-in
                // branches use the same values, so each column returns exactly to where it came
                // from.
                if (column3X > 130) {
                    column3X -= slideSpeed * delta;
                } else {
                    column3X = 130;
                }
                if (column2X == -320 && column3X == 130) {
                    odenehoSelected = false;
                    dadabaSelected = true;
                    slidingOut = false;
                }
            } else if (dadabaSelected) {
                if (column3X > -320) {
                    column3X -= slideSpeed * delta;
                } else {
                    column3X = -320;
                }
                if (column4X > 130) {
                    column4X -= slideSpeed * delta;
                } else {
                    column4X = 130;
                }
                if (column4X == 130 && column3X == -320) {
                    dadabaSelected = false;
                    opeimuSelected = true;
                    slidingOut = false;
                }
            } else if (opeimuSelected) {
                if (column4X > -320) {
                    column4X -= slideSpeed * delta;
                } else {
                    column4X = -320;
                }
                if (column5X > 130) {
                    column5X -= slideSpeed * delta;
                } else {
                    column5X = 130;
                }
                if (column4X == -320 && column5X == 130) {
                    opeimuSelected = false;
                    oldSoldierSelected = true;
                    slidingOut = false;
                }
            }
        } else if (slidingIn) {
            // Reverse of slidingOut: the previous hand's column returns from -320 to its slot and
            // the current hand's column goes back to 540.
            if (odenehoSelected) {
                if (column1X < 140) {
                    column1X += slideSpeed * delta;
                } else {
                    column1X = 140;
                }
                if (column2X < 540) {
                    column2X += slideSpeed * delta;
                } else {
                    column2X = 540;
                }
                if (column1X == 140 && column2X == 540) {
                    kubolorSelected = true;
                    odenehoSelected = false;
                    slidingIn = false;
                }
            } else if (dadabaSelected) {
                if (column2X < 120) {
                    column2X += slideSpeed * delta;
                } else {
                    column2X = 120;
                }
                if (column3X < 540) {
                    column3X += slideSpeed * delta;
                } else {
                    column3X = 540;
                }
                if (column2X == 120 && column3X == 540) {
                    odenehoSelected = true;
                    dadabaSelected = false;
                    slidingIn = false;
                }
            } else if (opeimuSelected) {
                if (column3X < 130) {
                    column3X += slideSpeed * delta;
                } else {
                    column3X = 130;
                }
                if (column4X < 540) {
                    column4X += slideSpeed * delta;
                } else {
                    column4X = 540;
                }
                if (column3X == 130 && column4X == 540) {
                    dadabaSelected = true;
                    opeimuSelected = false;
                    slidingIn = false;
                }
            } else if (oldSoldierSelected) {
                if (column4X < 130) {
                    column4X += slideSpeed * delta;
                } else {
                    column4X = 130;
                }
                if (column5X < 540) {
                    column5X += slideSpeed * delta;
                } else {
                    column5X = 540;
                }
                if (column5X == 540 && column4X == 130) {
                    opeimuSelected = true;
                    oldSoldierSelected = false;
                    slidingIn = false;
                }
            }
        }
    }

    /**
     * Stops this screen's music. MainMenuScreen's music is restarted only if that screen has music
     * on. hideBannerAd pairs with the showBannerAd call in the constructor.
     */
    private void returnToMenu() {
        stopBgMusic();
        playSound(dropSound);
        if (MainMenuScreen.musicEnabled) {
            MainMenuScreen.bgMusic.setVolume(0.4f);
            MainMenuScreen.spinMusic.setVolume(0.5f);
            MainMenuScreen.bgMusic.play();
        }
        MainMenuScreen.ready = false;
        listener.hideBannerAd();
        game.setScreen(IntroScreen2.nextScreen);
        markDisposed();
    }

    private void stopBgMusic() {
        if (musicEnabled) {
            bgMusic.setVolume(0);
            bgMusic.stop();
        }
    }

    /**
     * Hands inputProcessor to Gdx.input.setInputProcessor again, the same call the constructor makes. The null check
     * covers calls made before the constructor has created it.
     */
    @Override
    public void show() {
        super.show();
        if (inputProcessor != null) {
            com.badlogic.gdx.Gdx.input.setInputProcessor(inputProcessor);
        }
    }

    /**
     * Every sound on this screen goes through here, so the single soundEnabled check covers them
     * all; playback is always at volume 1.
     */
    public void playSound(com.badlogic.gdx.audio.Sound sound) {
        if (soundEnabled) {
            sound.play(1);
        }
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        com.badlogic.gdx.math.i touch = new com.badlogic.gdx.math.i(x, y, 0);
        camera.unproject(touch);
        return true;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // Only mostly horizontal swipes count. A rightward fling, with positive velocityX, moves
        // back to the previous hand and a leftward one moves forward, with the same first-hand and
        // last-hand limits as the arrows. This path does not check firstTimeHere or
        // notEnoughScore.
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX > 0) {
                if (!kubolorSelected) {
                    slidingIn = true;
                    playSound(slideSound);
                }
            } else if (velocityX < 0) {
                if (!oldSoldierSelected) {
                    slidingOut = true;
                    playSound(slideSound);
                }
            }
        }
        return true;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean pinch(com.badlogic.gdx.math.Vector2 initialFirstPointer, com.badlogic.gdx.math.Vector2 initialSecondPointer, com.badlogic.gdx.math.Vector2 firstPointer, com.badlogic.gdx.math.Vector2 secondPointer) {
        return false;
    }

    /**
     * The slide runs first, so on the frame a slide finishes updateMenuLogic already sees the new
     * selection and accepts input again.
     */
    @Override
    public void updateScene(float delta) {
        updateSlideAnimation(delta);
        updateMenuLogic(delta);
    }

    @Override
    public boolean zoom(float x, float y) {
        return true;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        return false;
    }

    /**
     * Paints the whole screen each frame in back-to-front order: background images and score,
     * arrows and buttons, the selected hand's label and statistics, the five hand columns, and
     * then the dialog and help overlay on top.
     */
    @Override
    public void drawScene(float delta) {
        // Draws nothing once markDisposed() has set disposed.
        if (!disposed) {
            com.badlogic.gdx.Gdx.gl.glClearColor(178 / 255f, 190 / 255f, 181 / 255f, 1);
            // clears the color and depth buffers
            com.badlogic.gdx.Gdx.gl.glClear(16640);
            projectionMatrix.setToOrtho2D(0, 0, 480, 800);
            spriteBatch.a(projectionMatrix);
            spriteBatch.b();
            spriteBatch.h();
            spriteBatch.a(com.badlogic.gdx.graphics.Color.WHITE);
            spriteBatch.a(gameTitleRegion, 107, 549, 271.53848f, 52.307693f);
            spriteBatch.a(creditsRegion, 35, 250, 373, 22);
            spriteBatch.a(bannerRegion, -1, 622, 481, 178);
            spriteBatch.a(scoreLabelRegion, 120, 667, 219.23077f, 42.307693f);
            // The score box and the text move left as the score gets longer, so the number stays
            // inside the box: one digit puts the text at x 400, five digits at 353 and seven at
            // 325. Lengths outside 1 to 7 draw neither.
            if (scoreText.length() == 1) {
                spriteBatch.a(scoreBoxRegion, 260, 617, 131, 59);
                arial22Font.draw(spriteBatch, scoreText, 400, 654);
            } else if (scoreText.length() == 2) {
                spriteBatch.a(scoreBoxRegion, 240, 617, 131, 59);
                arial22Font.draw(spriteBatch, scoreText, 380, 654);
            } else if (scoreText.length() == 3) {
                spriteBatch.a(scoreBoxRegion, 240, 617, 131, 59);
                arial22Font.draw(spriteBatch, scoreText, 375, 654);
            } else if (scoreText.length() == 4) {
                spriteBatch.a(scoreBoxRegion, 228, 617, 131, 59);
                arial22Font.draw(spriteBatch, scoreText, 363, 654);
            } else if (scoreText.length() == 5) {
                spriteBatch.a(scoreBoxRegion, 218, 617, 131, 59);
                arial22Font.draw(spriteBatch, scoreText, 353, 654);
            } else if (scoreText.length() == 6) {
                spriteBatch.a(scoreBoxRegion, 205, 617, 131, 59);
                arial22Font.draw(spriteBatch, scoreText, 340, 654);
            } else if (scoreText.length() == 7) {
                spriteBatch.a(scoreBoxRegion, 190, 617, 131, 59);
                arial22Font.draw(spriteBatch, scoreText, 325, 654);
            }
            // The arrows are drawn at the same places as leftArrowBounds and rightArrowBounds and
            // are hidden on the first and last hand, matching the taps that are ignored there.
            if (!kubolorSelected) {
                spriteBatch.a(items4Texture, 20, 90, 86, 75, 9, 227, 86, 75, true, false);
            }
            if (!oldSoldierSelected) {
                spriteBatch.a(items4Texture, 374, 90, 86, 75, 9, 227, 86, 75, false, false);
            }
            spriteBatch.a(playButtonRegion, 167, 5, 157, 69);
            spriteBatch.a(backLabelRegion, 4, 10, 78, 21);
            previousColor = spriteBatch.e();
            // Label, statistics panel and counts are drawn for the selected hand only, with wins
            // at x 190, losses at 312 and ties at 407.
            if (kubolorSelected) {
                spriteBatch.a(kubolorLabelRegion, 185, 564, 123.63636f, 34.545452f);
                spriteBatch.a(kubolorPanelRegion, 35, 180, 405, 64);
                arial16Font.draw(spriteBatch, kubolorWinsText, 190, 270);
                arial16Font.draw(spriteBatch, kubolorLossesText, 312, 270);
                arial16Font.draw(spriteBatch, kubolorTiesText, 407, 270);
                spriteBatch.a(startButtonRegion, 193, 17, 105, 41);
            } else if (odenehoSelected) {
                spriteBatch.a(odenehoLabelRegion, 175, 567, 134.54546f, 25.454544f);
                spriteBatch.a(odenehoPanelRegion, 35, 180, 405, 65);
                arial16Font.draw(spriteBatch, odenehoWinsText, 190, 270);
                arial16Font.draw(spriteBatch, odenehoLossesText, 312, 270);
                arial16Font.draw(spriteBatch, odenehoTiesText, 407, 270);
                spriteBatch.a(startButtonRegion, 193, 17, 105, 41);
            } else if (dadabaSelected) {
                spriteBatch.a(dadabaLabelRegion, 178, 564, 129.09091f, 34.545452f);
                spriteBatch.a(dadabaPanelRegion, 35, 180, 410, 65);
                arial16Font.draw(spriteBatch, dadabaWinsText, 190, 270);
                arial16Font.draw(spriteBatch, dadabaLossesText, 312, 270);
                arial16Font.draw(spriteBatch, dadabaTiesText, 407, 270);
                spriteBatch.a(startButtonRegion, 193, 17, 105, 41);
            } else if (opeimuSelected) {
                spriteBatch.a(opeimuLabelRegion, 179, 564, 120.90909f, 34.545452f);
                spriteBatch.a(opeimuPanelRegion, 35, 180, 410, 65);
                arial16Font.draw(spriteBatch, opeimuWinsText, 190, 270);
                arial16Font.draw(spriteBatch, opeimuLossesText, 312, 270);
                arial16Font.draw(spriteBatch, opeimuTiesText, 407, 270);
                // A locked hand shows the unlock button and lock images in place of the start
                // button; a tap in the select rectangle then runs the unlock in updateMenuLogic
                // instead of a pick.
                if (opeimuUnlocked) {
                    spriteBatch.a(startButtonRegion, 193, 17, 105, 41);
                } else {
                    spriteBatch.a(unlockButtonRegion, 205, 17, 81, 41);
                    spriteBatch.a(lockIconRegion, 144, 100, 95.83333f, 68.33333f);
                    spriteBatch.a(opeimuLockRegion, 247, 116, 96.666664f, 31.666666f);
                }
            } else if (oldSoldierSelected) {
                spriteBatch.a(oldSoldierLabelRegion, 159, 564, 173.63635f, 34.545452f);
                spriteBatch.a(oldSoldierPanelRegion, 35, 180, 410, 65);
                arial16Font.draw(spriteBatch, oldSoldierWinsText, 190, 270);
                arial16Font.draw(spriteBatch, oldSoldierLossesText, 312, 270);
                arial16Font.draw(spriteBatch, oldSoldierTiesText, 407, 270);
                if (oldSoldierUnlocked) {
                    spriteBatch.a(startButtonRegion, 193, 17, 105, 41);
                } else {
                    spriteBatch.a(unlockButtonRegion, 205, 17, 81, 41);
                    spriteBatch.a(lockIconRegion, 144, 100, 95.83333f, 68.33333f);
                    spriteBatch.a(oldSoldierLockRegion, 248, 119, 95, 24.999998f);
                }
            }
            // Each hand is drawn twice at its column's x: a lower copy after fadeOutAlpha is
            // passed and an upper copy after fadeAlpha is passed. All five columns are drawn every
            // frame; the parked ones sit at 540 or -320.
            spriteBatch.a(previousColor.r, previousColor.g, previousColor.b, fadeOutAlpha);
            kubolorFrame.a(false, true);
            // kubolorFrame1 and kubolorFrame3 use the divisor 1.1 and y values 170 and 330, where
            // the other kubolor frames use 1.3 with 135 and 295.
            if (kubolorFrame == kubolorFrame1 || kubolorFrame == kubolorFrame3) {
                spriteBatch.a(kubolorFrame, column1X, 170, kubolorFrame.d() / 1.1f,
                        kubolorFrame.e() / 1.1f);
            } else {
                spriteBatch.a(kubolorFrame, column1X, 135, kubolorFrame.d() / 1.3f,
                        kubolorFrame.e() / 1.3f);
            }
            spriteBatch.a(previousColor.r, previousColor.g, previousColor.b, fadeAlpha);
            kubolorFrame.a(false, true);
            if (kubolorFrame == kubolorFrame1 || kubolorFrame == kubolorFrame3) {
                spriteBatch.a(kubolorFrame, column1X, 330, kubolorFrame.d() / 1.1f,
                        kubolorFrame.e() / 1.1f);
            } else {
                spriteBatch.a(kubolorFrame, column1X, 295, kubolorFrame.d() / 1.3f,
                        kubolorFrame.e() / 1.3f);
            }
            spriteBatch.a(previousColor.r, previousColor.g, previousColor.b, fadeOutAlpha);
            odenehoFrame.a(false, true);
            // odenehoFrame0 has its own y values, 265 and 370, and the divisor 1.2; the other
            // odeneho frames are shifted right by 30 or 20 and use 1.3.
            if (odenehoFrame == odenehoFrame0) {
                spriteBatch.a(odenehoFrame, column2X, 265, odenehoFrame.d() / 1.2f,
                        odenehoFrame.e() / 1.2f);
            } else {
                spriteBatch.a(odenehoFrame, column2X + 30, 150,
                        odenehoFrame.d() / 1.3f, odenehoFrame.e() / 1.3f);
            }
            spriteBatch.a(previousColor.r, previousColor.g, previousColor.b, fadeAlpha);
            odenehoFrame.a(false, true);
            if (odenehoFrame == odenehoFrame0) {
                spriteBatch.a(odenehoFrame, column2X, 370, odenehoFrame.d() / 1.2f,
                        odenehoFrame.e() / 1.2f);
            } else {
                spriteBatch.a(odenehoFrame, column2X + 20, 310,
                        odenehoFrame.d() / 1.3f, odenehoFrame.e() / 1.3f);
            }
            spriteBatch.a(previousColor.r, previousColor.g, previousColor.b, fadeOutAlpha);
            dadabaFrame.a(false, true);
            spriteBatch.a(dadabaFrame, column3X, 155, dadabaFrame.d() / 1.2f,
                    dadabaFrame.e() / 1.2f);
            spriteBatch.a(previousColor.r, previousColor.g, previousColor.b, fadeAlpha);
            dadabaFrame.a(false, true);
            spriteBatch.a(dadabaFrame, column3X, 315, dadabaFrame.d() / 1.2f,
                    dadabaFrame.e() / 1.2f);
            spriteBatch.a(previousColor.r, previousColor.g, previousColor.b, fadeOutAlpha);
            opeimuFrame.a(false, true);
            spriteBatch.a(opeimuFrame, column4X + 10, 155, opeimuFrame.d() / 1.2f,
                    opeimuFrame.e() / 1.2f);
            spriteBatch.a(previousColor.r, previousColor.g, previousColor.b, fadeAlpha);
            opeimuFrame.a(false, true);
            spriteBatch.a(opeimuFrame, column4X + 10, 315, opeimuFrame.d() / 1.2f,
                    opeimuFrame.e() / 1.2f);
            spriteBatch.a(previousColor.r, previousColor.g, previousColor.b, fadeOutAlpha);
            oldSoldierFrame.a(false, true);
            spriteBatch.a(oldSoldierFrame, column5X + 20, 130,
                    oldSoldierFrame.d() / 1.3f, oldSoldierFrame.e() / 1.3f);
            spriteBatch.a(previousColor.r, previousColor.g, previousColor.b, fadeAlpha);
            oldSoldierFrame.a(false, true);
            spriteBatch.a(oldSoldierFrame, column5X + 20, 315, oldSoldierFrame.d() / 1.3f,
                    oldSoldierFrame.e() / 1.3f);
            // Back to 1 so that the dialog and the help image are drawn without either fade value.
            spriteBatch.a(previousColor.r, previousColor.g, previousColor.b, 1);
            // The unlock dialog is drawn above the hands and below the help overlay.
            if (notEnoughScore) {
                spriteBatch.a(notEnoughScoreRegion, 44, 160, 405, 305);
            }
            // The help overlay goes last so it covers everything, including the unlock dialog:
            // overlayRegion is drawn at 480 by 800 after 0.9 is passed as the fourth value, and
            // then the help image follows after 1 is restored.
            if (firstTimeHere) {
                previousColor = spriteBatch.e();
                spriteBatch.a(previousColor.r, previousColor.g, previousColor.b, 0.9f);
                spriteBatch.a(overlayRegion, 0, 0, 480, 800);
                spriteBatch.a(previousColor.r, previousColor.g, previousColor.b, 1);
                spriteBatch.a(firstTimeRegion, 17, 227, 455, 298);
            }
            spriteBatch.d();
        }
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public void resume() {
        super.resume();
    }

    /**
     * disposed is set first, so drawScene stops drawing from then on. bgMusic is guarded because it exists
     * only when music was enabled at construction.
     */
    @Override
    public void markDisposed() {
        disposed = true;
        slideSound.dispose();
        items2Texture.dispose();
        items4Texture.dispose();
        items5Texture.dispose();
        obroniItemsTexture.dispose();
        dadabaItemsTexture.dispose();
        oldSoldierItemsTexture.dispose();
        arial22Font.dispose();
        arial16Font.dispose();
        if (musicEnabled) {
            bgMusic.dispose();
        }
        settingsTexture.dispose();
        items9Texture.dispose();
    }
}
