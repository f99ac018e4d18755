/*
 * Runs one round screen of the game. The constructor loads fonts, textures and sounds, reads the
 * chosen hand, playground, names, score and the last game's result from preferences, records a
 * playground title and clears the stored result. On each frame updateScene first plays the intro
 * through animateRound, which flies cards and moves bonusPoints into score. It then slides the
 * menu in, runs the opponent's timed picks in updateTurnTimer or the start countdown, and handles
 * touches. drawScene renders everything from the same shared fields. Leaving through exitScreen or
 * the countdown saves score, switches screen and calls markDisposed, after which drawScene draws
 * nothing.
 */
package com.melvetia.alikoto.screen;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.melvetia.alikoto.Game;
import com.melvetia.alikoto.GameListener;

import java.util.Random;

/**
 * All round state lives in instance fields that updateScene writes and drawScene reads; the two
 * methods communicate only through them.
 */
public class GameScreen extends BaseScreen {
    /**
     * touchPoint is static and replaced by a new vector in each constructor; updateScene reuses it
     * for every unprojected touch, and touching mirrors whether a touch is held this frame.
     */
    public static Vector3 touchPoint;
    public static boolean touching;
    /**
     * playMusic is created only when musicOn is true, so stopMusic and markDisposed test musicOn
     * before touching it.
     */
    public static Music playMusic;
    /**
     * Loaded in the constructor, played through playSound so the sound preference applies to each
     * of them, and disposed in markDisposed.
     */
    public static Sound dropSound, cashSound, beepSound;

    /**
     * The player's current choice. The four flags stay one-hot because each choice button clears
     * the other three before setting its own, and drawScene shows the first true one at x 180.
     */
    private boolean choice1Selected;

    private boolean choice2Selected;

    private boolean choice3Selected;

    private boolean choice4Selected;

    /**
     * The opponent's choice, set only by updateTurnTimer after its two-second delay; drawScene
     * checks them in order 1 to 4 and draws the first true one at x 245.
     */
    private boolean oppChoice1;

    private boolean oppChoice2;

    private boolean oppChoice3;

    private boolean oppChoice4;

    /**
     * Batch colour captured at the start of the intro drawing so the flying cards can be faded and
     * the alpha put back to 1 afterwards.
     */
    Color savedColor;

    /**
     * The player's chosen tip, one-hot like the choice flags: each tip button sets its own flag
     * and clears the other five.
     */
    private boolean tip1Selected;

    private boolean tip2Selected;

    private boolean tip3Selected;

    private boolean tip4Selected;

    private boolean tip5Selected;

    private boolean tip6Selected;

    /**
     * The opponent's tip, set only by updateTurnTimer; while oppLost is false tip 6 is never
     * picked.
     */
    private boolean oppTip1Selected;

    private boolean oppTip2Selected;

    private boolean oppTip3Selected;

    private boolean oppTip4Selected;

    private boolean oppTip5Selected;

    private boolean oppTip6Selected;

    /**
     * Set by the start button; once true, updateScene runs the three-second countdown instead of
     * updateTurnTimer.
     */
    private boolean countdownStarted;

    /**
     * Set when the countdown is between one and two seconds in and not cleared in this class, so
     * the warning banner stays up until the screen changes.
     */
    private boolean countdownWarning;

    /**
     * Reused by every drawScene call for a 480x800 orthographic projection, so no matrix is
     * allocated per frame.
     */
    private final Matrix4 projMatrix = new Matrix4();

    Game game;

    Random random;

    GameListener navigator;

    /**
     * Hit areas in the same 480x800 world space that camera.unproject produces. continueBtn and
     * startBtn match where the side menu buttons end up once menuY reaches 140, and tipsBtn
     * matches the fixed tips button. The choice and tip rectangles lie inside the tips panel drawn
     * at (50, 5).
     */
    Rectangle continueBtn, startBtn, exitBtn, tipsBtn, closeTipsBtn, choice1Btn, choice2Btn,
            choice3Btn, choice4Btn, tip1Btn, tip2Btn, tip3Btn, tip4Btn, tip5Btn, tip6Btn;

    /**
     * The opponent's choice is due; updateTurnTimer reads and clears it.
     */
    private boolean oppTurnPending;

    /**
     * This flag triggers the opponent's tip pick in updateTurnTimer. It is set when the intro ends
     * after an opponent win, or when the player picks a tip after an opponent loss.
     */
    private boolean playerTurnPending;

    /**
     * Seconds since turnStartMs, recomputed on each call of updateTurnTimer that has something
     * pending.
     */
    float turnElapsed;

    /**
     * Zero means no turn timer is running; updateTurnTimer stamps the current time on the first
     * pending call and zeroes it again after each opponent pick.
     */
    long turnStartMs;

    /**
     * Same scheme as the turn timer, driven only after countdownStarted.
     */
    float countdownElapsed;

    long countdownStartMs;

    /**
     * Rotation angle in degrees for the spinning frame, raised by 2 on every drawScene call. The
     * spin speed therefore follows the frame rate, about 120 degrees per second at 60 frames per
     * second.
     */
    private int spinTicks;

    /**
     * Y of the turn banner, starting at 805 just above the 800-high view and falling to 435 during
     * the intro. It is an int, so each compound subtraction truncates: with dt capped at 1/30 s
     * the first step gives (int)(805 - 33.3) = 771.
     */
    private int bannerY;

    /**
     * Y of the left and right menu buttons, rising from -10 to 140 once the result phase begins.
     */
    private int menuY;

    /**
     * X at which drawScene places playerHeadRegion; nothing in this class changes it.
     */
    float playerHandX;

    /**
     * Positions of the two cards that fly during the intro. Both start at (195, 170), where the
     * static card is drawn, and animateRound moves them and snaps them back there.
     */
    float cardX1;

    float cardY1;

    float cardX2;

    float cardY2;

    /**
     * introPhase starts true, and animateRound swaps it for resultPhase once score reaches
     * targetScore; nothing sets introPhase back.
     */
    private boolean introPhase;

    private boolean resultPhase;

    /**
     * While true, touches go only to the close, choice and tip buttons of the panel, and drawScene
     * draws the panel over everything else.
     */
    private boolean tipsOpen;
    private SpriteBatch batch;
    OrthographicCamera camera;
    private final BitmapFont nameFont, scoreFont, smallFont;
    private Texture itemsTex10, itemsTex7, itemsTex4, itemsTex2, obroniItemsTex, dadabaItemsTex,
            itemsTex5, oldSoldierItemsTex, logosTex, playgroundsTex, tipsTex;
    private TextureRegion bgRegion, scoreBoardRegion, cardRegion, turnBannerRegion, oppFrameRegion,
            playerFrameRegion, menuRightRegion, menuLeftRegion, menuCenterRegion,
            tipsPanelRegion, avatarRegion, coinRegion, bannerRegion, playerHeadRegion,
            nameplateRegion, oppHeadBgRegion, choiceIcon1, choiceIcon2, choiceIcon3,
            choiceIcon4, startBanner, warningBanner;
    /**
     * Read in the constructor and written on exit and at the end of the countdown; each write is
     * flushed right away.
     */
    Preferences prefs;
    String playerHand, playground;
    private TextureRegion playgroundRegion;
    /**
     * bonusPoints is the playground's reward; animateRound counts it down while adding the same
     * amount to score. playgroundX places the playground art horizontally.
     */
    private int bonusPoints, playgroundX;
    private TextureRegion playerCharRegion;
    /**
     * Y positions of the two hands: 390 by default, lowered for the kubolor and oldSoldier art.
     */
    float oppHandY, playerHandY;
    /**
     * targetScore is the score after the whole bonus has been added; animateRound ends the intro
     * when score reaches it.
     */
    private int score, targetScore;
    private TextureRegion playerHandRegion;
    private boolean soundOn, musicOn;
    String playerName, scoreText, oppName, winsText;
    float oppNameX;
    private TextureRegion oppHeadRegion;
    private TextureRegion oppHandRegion;
    /**
     * oppWinsText is read from the key oppName + "Wins", for example "KofiWins".
     */
    String oppHand, oppWinsText;
    /**
     * Result of the previous game, read once from preferences. It decides which way the cards fly,
     * whether the opponent starts picking on its own, and where the turn banner sits.
     */
    private boolean oppLost;

    /**
     * Loads everything the screen draws and plays, and derives the round's state from preferences.
     * Its writes at the end clear the stored result, so building the screen again reads oppLost
     * false unless something stores a new result first.
     */
    public GameScreen(final Game game) {

        this.game = game;
        random = new Random();
        navigator = game.callbacks;

        // / set the graphics elements
        continueBtn = new Rectangle(15, 140, 140, 55);
        startBtn = new Rectangle(325, 140, 146, 51);
        exitBtn = new Rectangle(5, 0, 128, 91);
        tipsBtn = new Rectangle(207, 135, 72, 64);
        closeTipsBtn = new Rectangle(400, 235, 64, 64);
        choice1Btn = new Rectangle(63, 177, 75, 75);
        choice2Btn = new Rectangle(160, 177, 75, 75);
        choice3Btn = new Rectangle(258, 177, 75, 75);
        choice4Btn = new Rectangle(350, 177, 75, 75);
        tip1Btn = new Rectangle(67, 124, 170, 34);
        tip2Btn = new Rectangle(255, 124, 170, 34);
        tip3Btn = new Rectangle(67, 70, 170, 34);
        tip4Btn = new Rectangle(255, 70, 170, 34);
        tip5Btn = new Rectangle(67, 16, 170, 34);
        tip6Btn = new Rectangle(255, 16, 170, 34);

        oppTurnPending = false;
        playerTurnPending = false;

        turnElapsed = 0;
        turnStartMs = 0;

        countdownElapsed = 0;
        countdownStartMs = 0;


        spinTicks = 0;

        bannerY = 805;
        menuY = -10;

        playerHandX = 320;
        cardX1 = 195;
        cardY1 = 170;

        cardX2 = 195;
        cardY2 = 170;

        touching = false;

        // The screen always opens in the intro; the menu and the input-driven turns follow only
        // after animateRound finishes.
        introPhase = true;
        resultPhase = false;

        tipsOpen = false;
        // / set up the drawing environment
        batch = new SpriteBatch();
        // setup the camera
        camera = new OrthographicCamera(480, 800);
        // Moving the camera by half its size puts world (0, 0) at the bottom-left corner, so
        // unprojected touches use the same coordinates as drawScene's sprites.
        camera.translate(240.0f, 400.0f);
        camera.update();

        // setup the touch point

        touchPoint = new Vector3();

        // create the font
        nameFont = new BitmapFont(Gdx.files.internal("data/arialBlack21.fnt"),
                Gdx.files.internal("data/arialBlack21.png"), false);

        // Like nameFont, built from a .fnt descriptor and its page image, with flip false so text
        // is laid out for a y-up view.
        scoreFont = new BitmapFont(Gdx.files.internal("data/arial30.fnt"),
                Gdx.files.internal("data/arial30.png"), false);

        smallFont = new BitmapFont(Gdx.files.internal("data/arial12.fnt"),
                Gdx.files.internal("data/arial12.png"), false);



        // Linear filtering smooths the many scaled draws in drawScene, whose factors run from
        // 1/1.1 down to 1/5.
        itemsTex10 = new Texture(Gdx.files.internal("data/items10.png"));
        itemsTex10.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        itemsTex7 = new Texture(Gdx.files.internal("data/items7.png"));
        itemsTex7.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        itemsTex4 = new Texture(Gdx.files.internal("data/items4.png"));
        itemsTex4.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        itemsTex2 = new Texture(Gdx.files.internal("data/items2.png"));
        itemsTex2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        obroniItemsTex = new Texture(Gdx.files.internal("data/nice_obroni_items.png"));
        obroniItemsTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        dadabaItemsTex = new Texture(Gdx.files.internal("data/dadaba_items.png"));
        dadabaItemsTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        itemsTex5 = new Texture(Gdx.files.internal("data/items5.png"));
        itemsTex5.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        oldSoldierItemsTex = new Texture(Gdx.files.internal("data/old_soldier_items.png"));
        oldSoldierItemsTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        logosTex = new Texture(Gdx.files.internal("data/levels_logos.png"));
        logosTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        playgroundsTex = new Texture(Gdx.files.internal("data/playgrounds.png"));
        playgroundsTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        tipsTex = new Texture(Gdx.files.internal("data/tips.png"));
        tipsTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Regions cut pixel rectangles (x, y, width, height) out of the atlases, with y measured
        // from the top of the image; bgRegion is exactly 480x800, the view size.
        bgRegion = new TextureRegion(itemsTex7, 543, 224, 480, 800);

        scoreBoardRegion = new TextureRegion(itemsTex10, 0, 252, 326, 91);

        cardRegion = new TextureRegion(itemsTex10, 915, 202, 102, 71);

        turnBannerRegion = new TextureRegion(logosTex, 741, 985, 169, 35);

        // Both frames spin in drawScene: the opponent frame is drawn when oppLost is true and the
        // player frame otherwise.
        oppFrameRegion = new TextureRegion(logosTex, 481, 772, 256, 245);
        playerFrameRegion = new TextureRegion(logosTex, 0, 494, 256, 245);

        menuRightRegion = new TextureRegion(logosTex, 754, 765, 146, 51);
        menuLeftRegion = new TextureRegion(logosTex, 763, 911, 140, 55);
        menuCenterRegion = new TextureRegion(logosTex, 800, 836, 72, 64);

        tipsPanelRegion = new TextureRegion(tipsTex, 598, 722, 416, 286);

        avatarRegion = new TextureRegion(itemsTex10, 747, 140, 150, 136);

        coinRegion = new TextureRegion(itemsTex10, 937, 142, 41, 41);

        bannerRegion = new TextureRegion(itemsTex10, 215, 396, 431, 88);

        playerHeadRegion = new TextureRegion(logosTex, 7, 144, 122, 111);

        nameplateRegion = new TextureRegion(logosTex, 144, 144, 150, 31);

        oppHeadBgRegion = new TextureRegion(logosTex, 465, 0, 160, 153);

        // The four choice icons are shared by player and opponent; drawScene mirrors them for the
        // player and flips them back afterwards.
        choiceIcon1 = new TextureRegion(tipsTex, 607, 643, 57, 55);
        choiceIcon2 = new TextureRegion(tipsTex, 675, 644, 57, 55);
        choiceIcon3 = new TextureRegion(tipsTex, 744, 644, 57, 55);
        choiceIcon4 = new TextureRegion(tipsTex, 817, 644, 57, 55);

        startBanner = new TextureRegion(tipsTex, 834, 482, 180, 58);
        warningBanner = new TextureRegion(tipsTex, 840, 415, 180, 58);


        // load the sounds

        // drop sound
        dropSound = Gdx.audio.newSound(Gdx.files.internal("data/drop.ogg"));
        // score sound
        cashSound = Gdx.audio.newSound(Gdx.files.internal("data/cash.ogg"));

        beepSound = Gdx.audio.newSound(Gdx.files.internal("data/sms.ogg"));


        // ===========================================
        // set up game stuff
        prefs = Gdx.app
                .getPreferences("com.melvetia.alikoto.settings.prefs");

        // The defaults apply when a key is absent: hand kubolor, playground sakora.
        playerHand = prefs.getString("playerOneHand", "kubolor");
        playground = prefs.getString("playground", "sakora");

        // set up the playgrounds
        if (playground.equals("sakora")) {
            // Each playground sets its art, bonus and x. If playground matches none of the four
            // names, playgroundRegion stays null and bonusPoints stays 0, so score already equals
            // targetScore and the intro ends on its first update.
            playgroundRegion = new TextureRegion(playgroundsTex, 13, 14, 326, 140);
            bonusPoints = 1000;
            playgroundX = 80;
        } else if (playground.equals("labadi")) {
            playgroundRegion = new TextureRegion(playgroundsTex, 382, 0, 453, 200);
            bonusPoints = 2000;
            playgroundX = 20;
        } else if (playground.equals("dumsor")) {
            playgroundRegion = new TextureRegion(playgroundsTex, 0, 422, 380, 142);
            bonusPoints = 3000;
            playgroundX = 50;
        } else if (playground.equals("chorkor")) {
            playgroundRegion = new TextureRegion(playgroundsTex, 418, 458, 362, 180);
            bonusPoints = 10000;
            playgroundX = 60;
        }

        // set up the player type
        if (prefs.getBoolean("isWoba", true)) {
            // isWoba defaults to true. The two character regions differ in size, and drawScene
            // scales whichever one is chosen to a fifth.
            playerCharRegion = new TextureRegion(itemsTex4, 208, 127, 245, 319);
        } else {
            playerCharRegion = new TextureRegion(itemsTex4, 648, 103, 174, 216);
        }

        // Defaults are set before the hand branches, which lower the y for kubolor (364) and
        // oldSoldier (370).
        oppHandY = 390;
        playerHandY = 390;

        // The same hand names and regions are used again below for a two-player opponent; a name
        // outside the five leaves playerHandRegion null.
        if (playerHand.equals("kubolor")) {
            playerHandRegion = new TextureRegion(itemsTex2, 365, 685, 302, 344);
            playerHandY = 364;
        } else if (playerHand.equals("odeneho")) {
            playerHandRegion = new TextureRegion(obroniItemsTex, 320, 72, 352, 145);
        } else if (playerHand.equals("dadaba")) {
            playerHandRegion = new TextureRegion(dadabaItemsTex, 10, 5, 277, 262);
        } else if (playerHand.equals("opeimu")) {
            playerHandRegion = new TextureRegion(itemsTex5, 318, 12, 213, 262);
        } else if (playerHand.equals("oldSoldier")) {
            playerHandRegion = new TextureRegion(oldSoldierItemsTex, 403, 360, 317, 251);
            playerHandY = 370;
        }

        // Toggle sound and music based on user preferences
        soundOn = prefs.getBoolean("playSound", true);
        // When enabled, music is loaded quiet (volume 0.1) and looping.
        musicOn = prefs.getBoolean("playMusic", true);

        if (musicOn) {
            playMusic = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/hitman.ogg",
                    Files.FileType.Internal));

            playMusic.setVolume(0.1f);
            playMusic.setLooping(true);
            playMusic.play();
        }

        playerName = prefs.getString("playerName", "(You)");

        // shorten the player name if the string is > 8
        if (playerName.length() > 8) {
            // For example "Alexander" (9 characters) becomes "Alexande..", 10 characters long,
            // which drawScene places with its > 8 branch at x 39.
            playerName = playerName.substring(0, 8) + "..";
        }

        // set and concat scores
        score = prefs.getInteger("score", 0);
        // Example: a score of 500 on sakora (bonus 1000) gives targetScore 1500 and scoreText
        // "500"; animateRound then climbs 4 per update, which takes 250 updates.
        targetScore = score + bonusPoints;
        scoreText = score + "";

        // set the player's wins count
        winsText = prefs.getInteger("playerWins", 0) + "";

        // Any count of four or more digits shows as "999" (1234 becomes "999"), so drawScene's
        // three width cases always cover it.
        if (winsText.length() > 3) {
            winsText = "999";
        }

        // set the opp's vitals
        oppName = prefs.getString("oppName", "Kofi");

        // "Player Two" marks a local opponent: no head or nameplate is drawn and the hand comes
        // from playerTwoHand. Any other name is a computer opponent with its own head and hand.
        if (oppName.equals("Player Two")) { // 2-player mode
            // oppNameX is the per-name x at which drawScene writes the opponent's name at y 284.
            oppNameX = 330;

            oppHand = prefs.getString("playerTwoHand", "kubolor");

            if (oppHand.equals("kubolor")) {
                oppHandRegion = new TextureRegion(itemsTex2, 365, 685, 302,
                        344);
                oppHandY = 364;
            } else if (oppHand.equals("odeneho")) {
                oppHandRegion = new TextureRegion(obroniItemsTex, 320, 72, 352,
                        145);
            } else if (oppHand.equals("dadaba")) {
                oppHandRegion = new TextureRegion(dadabaItemsTex, 10, 5, 277,
                        262);
            } else if (oppHand.equals("opeimu")) {
                oppHandRegion = new TextureRegion(itemsTex5, 318, 12, 213,
                        262);
            } else if (oppHand.equals("oldSoldier")) {
                oppHandRegion = new TextureRegion(oldSoldierItemsTex, 403, 360,
                        317, 251);
                oppHandY = 370;
            }

        } else { // single-player modes


            // SHOW OPPONENT ON DIFFERENT LEVELS
            if (oppName.equals("Jack")) {
                oppHeadRegion = new TextureRegion(logosTex, 934, 82, 85, 96);
                oppHandRegion = new TextureRegion(oldSoldierItemsTex, 18, 864,
                        306, 159);
                oppNameX = 355;
            } else if (oppName.equals("Ama")) {
                oppHeadRegion = new TextureRegion(logosTex, 935, 179, 77, 95);
                oppHandRegion = new TextureRegion(dadabaItemsTex, 10, 5, 277,
                        262);
                oppNameX = 354;
            } else if (oppName.equals("Prof. Allotey")) {
                oppHeadRegion = new TextureRegion(logosTex, 936, 273, 84, 92);
                oppHandRegion = new TextureRegion(itemsTex2, 365, 685, 302,
                        344);
                oppNameX = 317;
            } else if (oppName.equals("Kobby")) {
                oppHeadRegion = new TextureRegion(logosTex, 936, 367, 85, 74);
                oppHandRegion = new TextureRegion(obroniItemsTex, 320, 72, 352,
                        145);
                oppNameX = 348;
            } else if (oppName.equals("Uncle Ebo")) {
                oppHeadRegion = new TextureRegion(logosTex, 936, 441, 84, 85);
                oppHandRegion = new TextureRegion(itemsTex2, 365, 685, 302,
                        344);
                oppNameX = 327;
            } else if (oppName.equals("Kareem")) {
                oppHeadRegion = new TextureRegion(logosTex, 936, 527, 82, 85);
                oppHandRegion = new TextureRegion(itemsTex5, 318, 12, 213,
                        262);
                oppNameX = 342;
            } else if (oppName.equals("Abena")) {
                oppHeadRegion = new TextureRegion(logosTex, 936, 611, 84, 84);
                oppHandRegion = new TextureRegion(dadabaItemsTex, 10, 5, 277,
                        262);
                oppNameX = 345;
            } else if (oppName.equals("Kofi")) {
                oppHeadRegion = new TextureRegion(logosTex, 936, 694, 88, 99);
                oppHandRegion = new TextureRegion(itemsTex2, 365, 685, 302,
                        344);
                oppNameX = 360;
            } else if (oppName.equals("Shaka Zulu")) {
                oppHeadRegion = new TextureRegion(logosTex, 939, 877, 77, 91);
                oppHandRegion = new TextureRegion(itemsTex5, 318, 12, 213,
                        262);
                oppNameX = 323;
            }
        }

        // Example key "KofiWins". Unlike winsText this count is not capped, and drawScene writes
        // it only when it is 1 to 3 characters long.
        oppWinsText = prefs.getInteger(oppName + "Wins", 0) + "";

        // ============================================================================
        // check for the last game result
        oppLost = prefs.getBoolean("oppLost", false);

        // A stored opponent loss makes the player champion of the current playground; the flag key
        // is picked by playground name.
        if (oppLost == true) {
            if (playground.equals("sakora")) {
                prefs.putBoolean("isSakoraChamp", true);
            } else if (playground.equals("labadi")) {
                prefs.putBoolean("isLabadiChamp", true);
            } else if (playground.equals("dumsor")) {
                prefs.putBoolean("isDumsorChamp", true);
            } else if (playground.equals("chorkor")) {
                prefs.putBoolean("isChorkorChamp", true);
            }
        }



        // reset the result preferences
        prefs.putBoolean("oppLost", false);
        // Clearing both stored results, then flushing, means the next construction of this screen
        // will not grant the title again from the same result.
        prefs.putBoolean("playerLost", false);

        // save options to file
        prefs.flush();

    }

    /**
     * Advances the intro by one step. Both branches drop the banner and loop two cards, which head
     * to x 45 on the player's side when oppLost and to x 340 on the opponent's side otherwise.
     * Points move 4 per call whatever delta is. When score reaches targetScore the intro ends;
     * only after an opponent win does that queue the opponent's automatic choice and tip.
     */
    private void animateRound(float delta) {

        if (oppLost == true) { // animate the win if the opponent lost
            if (bannerY > 435) {
                // With delta capped at 1/30 s the banner falls at most about 33 px per call,
                // reaching 435 in roughly 12 calls.
                bannerY -= 1000 * delta;
            } else {
                bannerY = 435;
            }

            if (cardX1 > 45) {
                // Card 1 travels 150 px in x at 230 px/s (about 0.65 s) but 130 px in y at 330
                // px/s (about 0.39 s), so it rises first and keeps sliding sideways after y is
                // clamped.
                cardX1 -= 230 * delta;
            } else {
                cardX1 = 45;
            }

            if (cardY1 < 300) {
                cardY1 += 330 * delta;
                // The cash sound plays on updates where the truncated y is a multiple of 10, for
                // example 230.4 becomes 230. A step of up to 11 px skips many multiples, so the
                // sound comes at uneven intervals.
                if ((int) cardY1 % 10 == 0) {
                    playSound(cashSound, 0.4f);
                }
            } else {
                cardY1 = 300;
            }

            // The exact float comparison works because both values were just clamped to these
            // constants. The card then jumps back to its start and flies again, so it loops for
            // the whole intro.
            if (cardX1 == 45 && cardY1 == 300) {
                cardX1 = 195;
                cardY1 = 170;
            }

            // Card 2 moves slower (170 and 270 px/s), so the two cards fall out of step and appear
            // as separate flights.
            if (cardX2 > 45) {
                cardX2 -= 170 * delta;
            } else {
                cardX2 = 45;
            }

            if (cardY2 < 300) {
                cardY2 += 270 * delta;
            } else {
                cardY2 = 300;
            }

            if (cardX2 == 45 && cardY2 == 300) {
                cardX2 = 195;
                cardY2 = 170;
            }



            // transfer points from the many playgrounds to the total score
            if (bonusPoints > 0) {
                // Counting down by 4 and flooring at 0 keeps the shown bonus in step with score,
                // which rises by the same 4: for a bonus of 1000 both finish on the 250th call.
                bonusPoints -= 4;
                if (bonusPoints < 0) {
                    bonusPoints = 0;
                }
            }

            // The last step is clamped so score lands exactly on targetScore even when the bonus
            // is not a multiple of 4; a bonus of 1002 would end with a step of 2.
            if (score < targetScore) {
                score += 4;
                if (score > targetScore) {
                    score = targetScore;
                }
                scoreText = score + "";
            } else {
                // Ending the intro here starts the menu sliding on the next update. This branch
                // leaves both pending flags false, so the opponent waits for the player's picks.
                introPhase = false;
                resultPhase = true;
            }
        } else { // opponent won
            if (bannerY > 435) {
                bannerY -= 1000 * delta;
            } else {
                bannerY = 435;
            }

            // Mirror of the win branch: the cards head right to x 340, card 1 covering 145 px at
            // 230 px/s.
            if (cardX1 < 340) {
                cardX1 += 230 * delta;
            } else {
                cardX1 = 340;
            }

            if (cardY1 < 300) {
                cardY1 += 330 * delta;
                // Here the sound plays only on multiples of 20, half as often as in the win
                // branch.
                if ((int) cardY1 % 20 == 0) {
                    playSound(cashSound, 0.4f);
                }
            } else {
                cardY1 = 300;
            }

            if (cardX1 == 340 && cardY1 == 300) {
                cardX1 = 195;
                cardY1 = 170;
            }

            if (cardX2 < 340) {
                cardX2 += 170 * delta;
            } else {
                cardX2 = 340;
            }

            if (cardY2 < 300) {
                cardY2 += 270 * delta;
            } else {
                cardY2 = 300;
            }

            if (cardX2 == 340 && cardY2 == 300) {
                cardX2 = 195;
                cardY2 = 170;
            }



            // ======================================================================================
            // transfer points from the many playgrounds to the total score
            if (bonusPoints > 0) {
                bonusPoints -= 4;
                if (bonusPoints < 0) {
                    bonusPoints = 0;
                }
            }

            if (score < targetScore) {
                score += 4;
                if (score > targetScore) {
                    score = targetScore;
                }
                scoreText = score + "";
            } else {
                introPhase = false;
                resultPhase = true;

                // Init moves
                oppTurnPending = true;
                playerTurnPending = true;
            }
        } // close opp lost condition
    }

    /**
     * Leaves for HandSelectScreen. The music stops and score is saved before the switch, and
     * markDisposed runs last because it frees the sounds, music and textures. The saved score is
     * whatever has been counted so far, so leaving during the intro stores less than targetScore.
     */
    private void exitScreen() {

        stopMusic();
        playSound(dropSound); // sound effect when exiting

        // save score to the preferences
        prefs.putInteger("score", score).flush();

        // New Screen
        navigator.showInterstitialAd();
        game.setScreen(new HandSelectScreen(game));
        markDisposed();
    }

    /**
     * Volume goes to zero before stop. The guard matters because playMusic exists only when
     * musicOn.
     */
    private void stopMusic() {
        if (musicOn) {
            playMusic.setVolume(0.0f);
            playMusic.stop();
        }
    }

    /**
     * Update turn timers and let the opponent pick when time runs out.
     * - Opponent choice picked after 2s
     * - Opponent tip picked after 2s
     */
    private void updateTurnTimer() {
        // Nothing is pending until animateRound (after an opponent win) or a pick in the tips
        // panel (after an opponent loss) sets a flag.
        if (!oppTurnPending && !playerTurnPending) return;

        // Initialize timer
        if (turnStartMs == 0) {
            // Zero is the not-started value, so the first pending call starts the clock and later
            // calls measure from it.
            turnStartMs = TimeUtils.millis();
        }
        // One clock serves both picks. The choice branch runs first, and the else-if holds the tip
        // until the choice is made and the clock restarted, so with both pending they come about 2
        // s apart.
        turnElapsed = (TimeUtils.millis() - turnStartMs) / 1000f;

        // Opponent choice auto-decision
        if (oppTurnPending && turnElapsed > 2.0f) {
            // After an opponent win the opponent picks only choice 1 or choice 4, each with equal
            // chance; after a loss, any of the four.
            if (!oppLost) {
                if (random.nextInt(2) == 0) oppChoice1 = true; else oppChoice4 = true;
            } else {
                // nextInt(4) returns 0 to 3, so every case can occur and exactly one flag is set.
                switch (random.nextInt(4)) {
                    case 0: oppChoice1 = true; break;
                    case 1: oppChoice2 = true; break;
                    case 2: oppChoice3 = true; break;
                    case 3: oppChoice4 = true; break;
                }
            }
            // Clearing the flag and the clock here is what lets the tip branch run on a later
            // call.
            oppTurnPending = false;
            playSound(beepSound);
            // reset timer
            turnStartMs = 0;
            turnElapsed = 0;
        }
        // Opponent tip auto-decision
        else if (playerTurnPending && turnElapsed > 2.0f) {
            // After an opponent loss all six tips can come up, since nextInt(6) covers 0 to 5.
            if (!oppLost) {
                // only the first five tips
                switch (random.nextInt(5)) {
                    case 0: oppTip1Selected = true; break;
                    case 1: oppTip2Selected = true; break;
                    case 2: oppTip3Selected = true; break;
                    case 3: oppTip4Selected = true; break;
                    case 4: oppTip5Selected = true; break;
                }
            } else {
                switch (random.nextInt(6)) {
                    case 0: oppTip1Selected = true; break;
                    case 1: oppTip2Selected = true; break;
                    case 2: oppTip3Selected = true; break;
                    case 3: oppTip4Selected = true; break;
                    case 4: oppTip5Selected = true; break;
                    case 5: oppTip6Selected = true; break;
                }
            }
            playerTurnPending = false;
            playSound(beepSound);
            // reset timer
            turnStartMs = 0;
            turnElapsed = 0;
        }
    }

    /**
     * Plays at full volume when sound is on. Every effect in this screen goes through one of the
     * two overloads, so the playSound preference silences all of them.
     */
    public void playSound(Sound sound) {
        if (soundOn) {
            sound.play(1.0f);
        }
    }

    /**
     * Variant for a chosen volume, used for the cash sound at 0.4.
     */
    public void playSound(Sound sound, float volume) {
        if (soundOn) {
            sound.play(volume);
        }
    }

    @Override
    public void updateScene(float delta) {
        // Capping the step at 1/30 s stops one long frame from making the animation jump; at 1000
        // px/s the banner and menu then move at most about 33 px per update.
        float dt = Math.min(delta, 0.033333333f);
        if (introPhase) {

            animateRound(dt);

        } else if (resultPhase) {

            // Example: menuY goes -10, 23, 56, 89, 122, then 155 because 122 is still below 140,
            // and the next update sets it to 140.
            if (menuY < 140) {
                menuY += 1000 * dt;
            } else {
                menuY = 140;
            }
        }



        // timers per turn
        if (!countdownStarted) {
            // The turn timer stops once the countdown starts, so opponent picks still pending at
            // that moment are never made.
            updateTurnTimer();
        } else {
            // manage game start countdown
            if (countdownStartMs == 0) {
                // Same not-started convention as turnStartMs.
                countdownStartMs = TimeUtils.millis();
            }
            countdownElapsed = (TimeUtils.millis() - countdownStartMs) / 1000f;

            // The warning turns on during the second second and stays on, since nothing clears it.
            if (countdownElapsed > 1.0f && countdownElapsed <= 2.0f) {
                countdownWarning = true;
            }

            // After 3 s the score is saved and the screen moves to TipsScreen. markDisposed frees
            // the resources, and drawScene checks disposed, so it draws nothing afterwards.
            if (countdownElapsed > 3.0f) {
                prefs.putInteger("score", score).flush();
                navigator.showInterstitialAd();
                game.setScreen(new TipsScreen(game));
                markDisposed();
            }
        }

        // START INPUT SECTION





        // Handle touch input
        if (Gdx.input.isTouched()) {

            touching = true;
            // unproject turns window pixels (y down) into world units of the 480x800 camera view
            // (y up), whatever the real screen size.
            camera.unproject(touchPoint.set(Gdx.input.getX(),
                    Gdx.input.getY(), 0));

            // isTouched stays true for every frame a finger is down, so whichever branch matches
            // runs again on each frame until release.
            if (!tipsOpen) {

                // the left button shares the result; the start button leads to the next screen
                if (com.melvetia.alikoto.HitTest.contains(continueBtn, touchPoint.x, touchPoint.y)) {
                    playSound(dropSound);

                    // shareResult receives oppLost as the outcome flag.
                    if (oppLost == true) {
                        navigator.shareResult(true);
                    } else {
                        navigator.shareResult(false);
                    }



                } else if (com.melvetia.alikoto.HitTest.contains(startBtn, touchPoint.x, touchPoint.y)) { // game start countdown

                    // start the countdown.
                    countdownStarted = true;

                } else if (com.melvetia.alikoto.HitTest.contains(exitBtn, touchPoint.x, touchPoint.y)) {//cancel and go to the HandSelectScreen

                    // Same path as the back key: music stops, score is saved and the screen
                    // switches to HandSelectScreen.
                    exitScreen();




                } else if (com.melvetia.alikoto.HitTest.contains(tipsBtn, touchPoint.x, touchPoint.y)) {

                    // show tips menu

                    tipsOpen = true;

                }

            } else {
                // get the tips menu buttons touched

                if (com.melvetia.alikoto.HitTest.contains(closeTipsBtn, touchPoint.x, touchPoint.y)) {

                    // close tips menu

                    tipsOpen = false;

                }

                // Each choice clears the other three so only one shows, and closing the panel
                // sends touches back to the menu. After an opponent loss it also queues the
                // opponent's reply, which updateTurnTimer makes about 2 s later.
                if (com.melvetia.alikoto.HitTest.contains(choice1Btn, touchPoint.x, touchPoint.y)) {
                    playSound(beepSound);

                    choice2Selected = false;
                    choice3Selected = false;
                    choice4Selected = false;


                    choice1Selected = true;
                    if (oppLost == true) {
                        oppTurnPending = true;
                    }

                    tipsOpen = false;

                } else if (com.melvetia.alikoto.HitTest.contains(choice2Btn, touchPoint.x, touchPoint.y)) {

                    playSound(beepSound);

                    choice1Selected = false;
                    choice3Selected = false;
                    choice4Selected = false;

                    choice2Selected = true;
                    if (oppLost == true) {
                        oppTurnPending = true;
                    }

                    tipsOpen = false;
                } else if (com.melvetia.alikoto.HitTest.contains(choice3Btn, touchPoint.x, touchPoint.y)) {

                    choice1Selected = false;
                    choice2Selected = false;
                    choice4Selected = false;

                    choice3Selected = true;
                    if (oppLost == true) {
                        oppTurnPending = true;
                    }

                    tipsOpen = false;

                    playSound(beepSound);

                } else if (com.melvetia.alikoto.HitTest.contains(choice4Btn, touchPoint.x, touchPoint.y)) {

                    choice1Selected = false;
                    choice2Selected = false;
                    choice3Selected = false;

                    choice4Selected = true;
                    if (oppLost == true) {
                        oppTurnPending = true;
                    }

                    tipsOpen = false;

                    playSound(beepSound);

                } else if (com.melvetia.alikoto.HitTest.contains(tip1Btn, touchPoint.x, touchPoint.y)) {

                    // Each tip button leaves only its own tip set. After an opponent loss it
                    // queues the opponent's tip, which updateTurnTimer makes 2 s later, or 2 s
                    // after a pending opponent choice.
                    tip1Selected = true;
                    tip2Selected = false;
                    tip3Selected = false;
                    tip4Selected = false;
                    tip5Selected = false;
                    tip6Selected = false;

                    playSound(beepSound);

                    if (oppLost == true) {
                        playerTurnPending = true;
                    }

                    tipsOpen = false;

                } else if (com.melvetia.alikoto.HitTest.contains(tip2Btn, touchPoint.x, touchPoint.y)) {

                    tip1Selected = false;
                    tip2Selected = true;
                    tip3Selected = false;
                    tip4Selected = false;
                    tip5Selected = false;
                    tip6Selected = false;

                    playSound(beepSound);

                    if (oppLost == true) {
                        playerTurnPending = true;
                    }

                    tipsOpen = false;

                } else if (com.melvetia.alikoto.HitTest.contains(tip3Btn, touchPoint.x, touchPoint.y)) {

                    tip1Selected = false;
                    tip2Selected = false;
                    tip3Selected = true;
                    tip4Selected = false;
                    tip5Selected = false;
                    tip6Selected = false;

                    playSound(beepSound);

                    if (oppLost == true) {
                        playerTurnPending = true;
                    }

                    tipsOpen = false;

                } else if (com.melvetia.alikoto.HitTest.contains(tip4Btn, touchPoint.x, touchPoint.y)) {

                    tip1Selected = false;
                    tip2Selected = false;
                    tip3Selected = false;
                    tip4Selected = true;
                    tip5Selected = false;
                    tip6Selected = false;

                    playSound(beepSound);

                    if (oppLost == true) {
                        playerTurnPending = true;
                    }

                    tipsOpen = false;

                } else if (com.melvetia.alikoto.HitTest.contains(tip5Btn, touchPoint.x, touchPoint.y)) {

                    tip1Selected = false;
                    tip2Selected = false;
                    tip3Selected = false;
                    tip4Selected = false;
                    tip5Selected = true;
                    tip6Selected = false;

                    playSound(beepSound);

                    if (oppLost == true) {
                        playerTurnPending = true;
                    }

                    tipsOpen = false;

                } else if (com.melvetia.alikoto.HitTest.contains(tip6Btn, touchPoint.x, touchPoint.y)) {

                    tip1Selected = false;
                    tip2Selected = false;
                    tip3Selected = false;
                    tip4Selected = false;
                    tip5Selected = false;
                    tip6Selected = true;

                    playSound(beepSound);

                    if (oppLost == true) {
                        playerTurnPending = true;
                    }

                    tipsOpen = false;

                }

            }

        } else {
            // Cleared as soon as no touch is reported, so touching reflects only the current
            // frame.
            touching = false;
        }


        // END INPUT SECTION
        // Whatever happens back button will trigger an exit from this screen
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {

            // Back is polled as a held state, so exitScreen runs on the first frame the key is
            // down, even while the tips panel is open or the countdown is running.
            exitScreen();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Rendering a scene happens here
     */
    @Override
    public void drawScene(float delta) {
        // After markDisposed the batch, fonts and textures are gone, so this early return keeps
        // later calls from using them.
        if (disposed)
            return;

        // The batch uses its own 480x800 projection, equal to the camera view, so sprites and
        // touch hit areas share coordinates.
        projMatrix.setToOrtho2D(0, 0, 480, 800);
        batch.setProjectionMatrix(projMatrix);
        batch.begin();
        batch.h();

        // Opaque white, so no tint from earlier drawing carries into this frame.
        batch.setColor(Color.WHITE);

        // draw the oppHeadBg
        if (!oppName.equals("Player Two")) {
            // Drawn before the full-screen background, so the opponent's head shows only where
            // bgRegion lets it through.
            batch.draw(oppHeadBgRegion, 303, 247, 160, 153);
            batch.draw(oppHeadRegion, 340, 282, 85, 94);
        }

        // draw game background
        batch.draw(bgRegion, 0, 0, 480, 800);


        // In two-player mode the avatar takes the place of the computer opponent's head.
        if (oppName.equals("Player Two")) {
            batch.draw(avatarRegion, 310, 257);
        }

        batch.draw(itemsTex4, 5, 20, 78, 21, 4, 319, 78, 21, false, false);

        if (oppLost == true) {
            // Drawn rotated by spinTicks degrees around the region's centre (128, 122.5). The +=
            // inside the argument both advances and uses the angle, so each frame turns it 2
            // degrees more.
            batch.draw(oppFrameRegion, -15, 220, 256 / 2f, 245 / 2f, 256,
                    245, 1, 1, spinTicks += 2, false);
        } else {
            // The player frame is scaled to about 223x233 and rotated around (116, 111); it spins
            // at the same rate because spinTicks is shared.
            batch.draw(playerFrameRegion, 265, 215, 256 / 2.2f,
                    245 / 2.2f, 245 / 1.1f, 256 / 1.1f, 1, 1, spinTicks += 2, false);
        }

        batch.draw(scoreBoardRegion, 155, 644, 326, 91); // draw score board

        // More digits move the text left so it ends at about the same place: "1500" (4 characters)
        // starts at x 363. Scores longer than 7 characters are not drawn.
        if (scoreText.length() == 1) {
            scoreFont.draw(batch, scoreText, 400, 705);
        } else if (scoreText.length() == 2) {
            scoreFont.draw(batch, scoreText, 380, 705);
        } else if (scoreText.length() == 3) {
            scoreFont.draw(batch, scoreText, 375, 705);
        } else if (scoreText.length() == 4) {
            scoreFont.draw(batch, scoreText, 363, 705);
        } else if (scoreText.length() == 5) {
            scoreFont.draw(batch, scoreText, 353, 705);
        } else if (scoreText.length() == 6) {
            scoreFont.draw(batch, scoreText, 340, 705);
        } else if (scoreText.length() == 7) {
            scoreFont.draw(batch, scoreText, 325, 705);
        }

        // draw the playgrounds, and their corresponding player chars
        batch.draw(playgroundRegion, playgroundX, 450, playgroundRegion.getRegionWidth(),
                playgroundRegion.getRegionHeight());

        // The character is drawn at a fifth of its region size; the isWoba region of 245x319
        // becomes 49x63.8.
        batch.draw(playerCharRegion, 210, 540, playerCharRegion.getRegionWidth() / 5f,
                playerCharRegion.getRegionHeight() / 5f);

        // draw player hand etc
        batch.draw(avatarRegion, 23, 257, 150, 136);

        if (!oppName.equals("Player Two")) {
            // Drawn only against computer opponents, at x playerHandX on the right half of the
            // view.
            batch.draw(playerHeadRegion, playerHandX, 281, 122, 111);
        }

        // The hand is drawn at 1/3.1 scale, so kubolor's 302x344 becomes about 97x111, at y
        // playerHandY.
        batch.draw(playerHandRegion, 0, playerHandY, playerHandRegion.getRegionWidth() / 3.1f,
                playerHandRegion.getRegionHeight() / 3.1f);

        batch.draw(coinRegion, 138, 373, 41, 41); // coin

        // update wins count
        if (winsText.length() == 1) {
            // Same left shift per digit for the wins count; the constructor's cap keeps winsText
            // at 3 characters or fewer.
            smallFont.draw(batch, winsText, 157, 397);
        } else if (winsText.length() == 2) {
            smallFont.draw(batch, winsText, 154, 397);
        } else if (winsText.length() == 3) {
            smallFont.draw(batch, winsText, 150, 397);
        }

        // update the name tags
        if (playerName.length() == 1) {
            // The x shifts with the name's length. Names cut down in the constructor are 10
            // characters and use the > 8 case, and an empty name draws nothing.
            nameFont.draw(batch, playerName, 90, 283);
        } else if (playerName.length() == 2) {
            nameFont.draw(batch, playerName, 80, 283);
        } else if (playerName.length() == 3) {
            nameFont.draw(batch, playerName, 75, 283);
        } else if (playerName.length() == 4) {
            nameFont.draw(batch, playerName, 70, 283);
        } else if (playerName.length() == 5) {
            nameFont.draw(batch, playerName, 68, 283);
        } else if (playerName.length() == 6) {
            nameFont.draw(batch, playerName, 60, 283);
        } else if (playerName.length() == 7) {
            nameFont.draw(batch, playerName, 55, 283);
        } else if (playerName.length() == 8) {
            nameFont.draw(batch, playerName, 45, 283);
        } else if (playerName.length() > 8) {
            nameFont.draw(batch, playerName, 39, 283);
        }

        // draw the opponent hand and name
        if (!oppName.equals("Player Two")) {
            batch.draw(nameplateRegion, 305, 259, 150, 31);
        }

        // Drawn in both modes, at the x chosen for this name in the constructor.
        nameFont.draw(batch, oppName, oppNameX, 284);

        // flip mirrors the region itself, so it is flipped back right after drawing; without the
        // second flip the hand would change direction on every frame.
        oppHandRegion.flip(true, false);
        batch.draw(oppHandRegion, 382, oppHandY, oppHandRegion.getRegionWidth() / 3.1f,
                oppHandRegion.getRegionHeight() / 3.1f);
        oppHandRegion.flip(true, false);

        // Uses the same texels as coinRegion, drawn straight from the texture with flipX true so
        // this coin faces the other way.
        batch.draw(itemsTex10, 302, 373, 41, 41, 937, 142, 41, 41, true, false); // coin

        // update wins count
        if (oppWinsText.length() == 1) {
            smallFont.draw(batch, oppWinsText, 317, 397);
        } else if (oppWinsText.length() == 2) {
            smallFont.draw(batch, oppWinsText, 314, 397);
        } else if (oppWinsText.length() == 3) {
            smallFont.draw(batch, oppWinsText, 310, 397);
        }

        if (introPhase) {

            // Only the alpha is changed below, so restoring with savedColor's r, g, b and alpha 1
            // returns the batch to opaque drawing.
            savedColor = batch.getColor();

            // draw the banner
            batch.draw(bannerRegion, 30, 87, 431, 88);

            // draw the cards

            batch.draw(cardRegion, 195, 170, 102 / 1.1f, 71 / 1.1f);

            // Both cards turn half transparent once either one climbs above y 270, near the 300
            // top of their flight.
            if ((cardY1 > 270) || (cardY2 > 270)) {
                batch.setColor(savedColor.r, savedColor.g,
                        savedColor.b, 0.5f);
            }

            // The moving cards are drawn at 1/1.4 scale, about 73x51, smaller than the 93x65
            // static card where they start.
            batch.draw(cardRegion, cardX1, cardY1, 102 / 1.4f, 71 / 1.4f); // card 1
            batch.draw(cardRegion, cardX2, cardY2, 102 / 1.4f, 71 / 1.4f); // card 2

            batch.setColor(savedColor.r, savedColor.g, savedColor.b,
                    1.0f);

            // draw the bonus points
            if ((bonusPoints + "").length() > 1) {
                // A one-character bonus (0 to 9) is moved right to x 220 so it stays centred;
                // longer values start at 202.
                scoreFont.draw(batch, bonusPoints + "", 202, 138);
            } else {
                scoreFont.draw(batch, bonusPoints + "", 220, 138);
            }

        } else if (resultPhase) {

            // draw the menu
            batch.draw(menuLeftRegion, 15, menuY, 140, 55);
            // The tips button does not slide: it sits on tipsBtn's rectangle from the first result
            // frame, while the side buttons follow menuY.
            batch.draw(menuCenterRegion, 207, 135, 72, 64); //game tips button
            batch.draw(menuRightRegion, 325, menuY, 146, 51);

        }

        // draw the turn instruction banner
        if (oppLost == true) {
            // The banner sits over the player's side (x 50) after an opponent loss and over the
            // opponent's side (x 290) otherwise, dropping with bannerY.
            batch.draw(turnBannerRegion, 50, bannerY, 169 / 1.4f,
                    35 / 1.4f);
        } else {
            batch.draw(turnBannerRegion, 290, bannerY, 169 / 1.4f,
                    35 / 1.4f);
        }

        // draw the player's choice
        if (choice1Selected) {

            // The icons are shared with the opponent drawing below, so each is mirrored for the
            // player and flipped back at once, which leaves the opponent's copy at x 245
            // unmirrored.
            choiceIcon1.flip(true, false);
            batch.draw(choiceIcon1, 180, 380, 57, 55);
            choiceIcon1.flip(true, false);
        } else if (choice2Selected) {

            choiceIcon2.flip(true, false);
            batch.draw(choiceIcon2, 180, 380, 57, 55);
            choiceIcon2.flip(true, false);
        } else if (choice3Selected) {

            choiceIcon3.flip(true, false);
            batch.draw(choiceIcon3, 180, 380, 57, 55);
            choiceIcon3.flip(true, false);

        } else if (choice4Selected) {

            choiceIcon4.flip(true, false);
            batch.draw(choiceIcon4, 180, 380, 57, 55);
            choiceIcon4.flip(true, false);
        }

        // draw the opp's choice
        if (oppChoice1) {

            batch.draw(choiceIcon1, 245, 380, 57, 55);
        } else if (oppChoice2) {

            batch.draw(choiceIcon2, 245, 380, 57, 55);
        } else if (oppChoice3) {

            batch.draw(choiceIcon3, 245, 380, 57, 55);
        } else if (oppChoice4) {

            batch.draw(choiceIcon4, 245, 380, 57, 55);
        }



        // draw the player tip choice

        if (tip1Selected) {

            // Tips are drawn straight from tipsTex at 1/1.5 scale, about 113x23. The player's goes
            // at x 43 and the opponent's at x 325, using the same source rectangle for each tip
            // number.
            batch.draw(tipsTex, 43, 232, 170 / 1.5f, 34 / 1.5f, 614, 856,
                    170, 34, false, false);

        } else if (tip2Selected) {

            batch.draw(tipsTex, 43, 232, 170 / 1.5f, 34 / 1.5f, 803, 855,
                    170, 34, false, false);

        } else if (tip3Selected) {

            batch.draw(tipsTex, 43, 232, 170 / 1.5f, 34 / 1.5f, 616, 910,
                    170, 34, false, false);

        } else if (tip4Selected) {

            batch.draw(tipsTex, 43, 232, 170 / 1.5f, 34 / 1.5f, 803, 910,
                    170, 34, false, false);

        } else if (tip5Selected) {

            batch.draw(tipsTex, 43, 232, 170 / 1.5f, 34 / 1.5f, 616, 963,
                    170, 34, false, false);

        } else if (tip6Selected) {

            batch.draw(tipsTex, 43, 232, 170 / 1.5f, 34 / 1.5f, 803, 963,
                    170, 34, false, false);

        }

        // draw opp tip choice
        if (oppTip1Selected) {

            batch.draw(tipsTex, 325, 232, 170 / 1.5f, 34 / 1.5f, 614, 856,
                    170, 34, false, false);

        } else if (oppTip2Selected) {

            batch.draw(tipsTex, 325, 232, 170 / 1.5f, 34 / 1.5f, 803, 855,
                    170, 34, false, false);

        } else if (oppTip3Selected) {

            batch.draw(tipsTex, 325, 232, 170 / 1.5f, 34 / 1.5f, 616, 910,
                    170, 34, false, false);

        } else if (oppTip4Selected) {

            batch.draw(tipsTex, 325, 232, 170 / 1.5f, 34 / 1.5f, 803, 910,
                    170, 34, false, false);

        } else if (oppTip5Selected) {

            batch.draw(tipsTex, 325, 232, 170 / 1.5f, 34 / 1.5f, 616, 963,
                    170, 34, false, false);

        } else if (oppTip6Selected) {

            batch.draw(tipsTex, 325, 232, 170 / 1.5f, 34 / 1.5f, 803, 963,
                    170, 34, false, false);

        }

        // draw the starting banner
        if (countdownStarted) {
            // The start banner appears on the left once the countdown begins; the warning banner
            // joins it on the right from the second second.
            batch.draw(startBanner, 40, 195, 180 / 1.5f, 58 / 1.5f);
        }

        // draw the warning banner
        if (countdownWarning) {
            batch.draw(warningBanner, 320, 195, 180 / 1.4f, 58 / 1.4f);
        }



        // tipsPanelRegion
        if (tipsOpen) {
            // Drawn last, so the panel covers everything else while tipsOpen sends touches to its
            // buttons.
            batch.draw(tipsPanelRegion, 50, 5, 416, 286);
        }


        /** DONT ADD ANY DRAWING CODE BELOW THIS LINE **/
        batch.end();
    }

    /**
     * Frees every texture, sound, font and the batch this screen created. disposed is set first so
     * drawScene returns early from then on. Music is freed only when musicOn, because only then
     * was it created.
     */
    @Override
    public void markDisposed() {
        disposed = true;
        itemsTex10.dispose();
        itemsTex7.dispose();
        itemsTex4.dispose();
        itemsTex2.dispose();
        logosTex.dispose();
        dropSound.dispose();
        cashSound.dispose();
        beepSound.dispose();

        if (musicOn) {
            playMusic.dispose();
        }

        nameFont.dispose();
        scoreFont.dispose();
        smallFont.dispose();
        obroniItemsTex.dispose();
        dadabaItemsTex.dispose();
        itemsTex5.dispose();
        oldSoldierItemsTex.dispose();
        tipsTex.dispose();
        playgroundsTex.dispose();
        batch.dispose();
    }
}
