/*
 * Runs the word-chain puzzle screen. It loads fonts, textures and sounds, draws nine word blocks
 * joined by pipes, and turns touches and key presses into guesses, hints and shop actions.
 * Progress is kept in a Preferences store and written back after each change, so resetGame can
 * rebuild the board from it: level, solved flags, hint counts per word, hint and coin totals, mute
 * and exotic fish owned. The State enum drives update and render. Loading polls the AssetManager,
 * then runs assignResources, loadLevel and resetGame. Finishing a chain passes through Wait,
 * Fall1, Fall2 and Fall3 and moves to the next level, while reward bubbles fly to the counters and
 * credit them when they land.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Builds on the project's State base, whose constructor takes the parent game; _parent supplies
 * the asset manager, camera and sprite batch used throughout. assignResources registers this
 * object as the input processor.
 */
public class StateGame extends com.garvonex.chainreaction.State {
	/**
	 * Number of blocks in the chain. Blocks 0 and 8 hold the given first and last words (the
	 * default saved answers mark them solved), so getHint only builds hints for blocks 1 to 7.
	 */
	private static final int wordCount = 9;
	/**
	 * Seconds since the last PLUS or MENU key press; update clears menuCount once this passes 0.5.
	 */
	private double menuTime;
	/**
	 * Asset paths of the flag images. load, unload and assignResources all walk this array, and
	 * getFlag picks one entry by level.
	 */
	String[] flagStr = new String[] {
												"data/flag0.png",
												"data/flag1.png",
												"data/flag2.png",
												"data/flag3.png",
												"data/flag4.png",
												"data/flag5.png"
												};
	/**
	 * Regions built from flagStr in assignResources, in the same index order, each flipped
	 * vertically.
	 */
	TextureRegion[] flags = new TextureRegion[flagStr.length];

	/**
	 * Seconds left to show a rejected guess. checkAnswer sets 0.5, and update counts it down and
	 * blanks wrongGuess once it is no longer positive.
	 */
	private double wrongGuessTime;
	/**
	 * Seconds spent in Wait; once it passes 1 the falling fish is created and Fall1 begins.
	 */
	private double waitTime;
	/**
	 * Limits the plop sound to one play per fall; cleared when Fall1 starts.
	 */
	private boolean playedPlop;
	/**
	 * Set by loadLevel when the saved level lies past the end of the level file; render then shows
	 * the closing popup and touch handling stops early.
	 */
	private boolean isLastLevel = false;
	/**
	 * True while the guided first level runs; touchDown then sends each tap to touchDownTutorial
	 * instead of the normal board handling.
	 */
	private boolean isTutorial = false;
	/**
	 * Index into tutorialSteps, tutorialText and tutorialTapLocations, which must stay the same
	 * length (24 entries each) because all three are read at this index.
	 */
	private int tutorialStep = 0;
	/**
	 * The action each step waits for: one letter means that keyboard key, ENTER the submit area of
	 * the guess strip, HINT the hint button, and SWITCH a tap on a selectable row. An empty entry
	 * lets any tap pass.
	 */
	private String[] tutorialSteps = {
									"", "", "", "", "", "O", "U", "S", "E", "ENTER",
									"", "", "HINT", "HINT", "", "Y", "ENTER", "",
									"SWITCH", "", "P", "ENTER", "", ""
	};
	/**
	 * Popup text for each step. drawFinger shows it only when the step has no tap location, and an
	 * empty entry draws nothing.
	 */
	private String[] tutorialText = {
									"Welcome to the School of Fish!\nMy name is Professor Omega.",
									"I will be teaching you how to play Fishy Flush: Chain Reaction!",
									"The object of the game is to save the fishies by chaining words together using compound words and common phrases.",
									"The first and last words are filled in automatically, and the first letter of connecting words is given to you.",
									"Our first word is DOG H____.\n\nTry HOUSE!",
									"", "", "", "", "",
									"Great job!",
									"The next word is HOUSE F__.\n\nLets try to use some hints!",
									"", "",
									"The spinning letter means you have reached the last letter.\n\nTry FLY!",
									"", "",
									"If you're still stuck or out of hints, you can always start from the bottom!\n\nTry it out now!",
									"",
									"U_ CLOSE\n\nTry UP!",
									"", "",
									"That's it!\n\nYour training is complete!",
									"Now go save the fishies  and populate your ocean!"
	};
	// finger tap position for each tutorial step, null shows the text popup instead
	private Vector2[] tutorialTapLocations = {
									null, null, null, null, null,
									new Vector2(608, 1037), new Vector2(464, 1036), new Vector2(138, 1142), new Vector2(176, 1036), new Vector2(524, 918),
									null, null,
									new Vector2(75, 931), new Vector2(75, 931),
									null,
									new Vector2(392, 1037), new Vector2(524, 920),
									null,
									new Vector2(453, 759),
									null,
									new Vector2(681, 1030), new Vector2(524, 920),
									null, null
	};
	/**
	 * Count of PLUS or MENU presses made within 0.5 s of each other; update resets it after a
	 * pause.
	 */
	int menuCount = 0;
	/**
	 * The six shop rows built in assignResources. In touchUp, rows 0 to 2 request platform
	 * purchases and rows 3 to 5 spend coins through coinBuy.
	 */
	private ShopButton[] cashShopButtons = new ShopButton[6];
	private ShopButton[] coinShopButtons = new ShopButton[3];
	/**
	 * Extra hint bubbles per finished chain: one for each of exotic fish 1 and 3 owned. Recomputed
	 * from zero in assignResources.
	 */
	private int bonusHints = 0;
	/**
	 * Extra coin bubbles per finished chain: ten for each of exotic fish 2 and 4 owned.
	 */
	private int bonusCoins = 0;
	
	/**
	 * Reward icons in flight. When one arrives, update plays a star burst and calls getBubbleItem
	 * to credit it, then removes it.
	 */
	private Array<BubbleItem> bubbles = new Array<BubbleItem>();
	/**
	 * Top-left of the on-board hint counter. Hint bubbles fly here, and the holder image is drawn
	 * 10 px to its left.
	 */
	private Vector2 hintBubbleLocation = new Vector2(10,810);
	/**
	 * Top-left of the coin counter, 70 px above the hint counter. Coin bubbles fly here, and a tap
	 * over either counter opens the shop.
	 */
	private Vector2 coinBubbleLocation = new Vector2(10,740);
	/**
	 * Counter positions used inside the shop overlay. Hints bought with coins fly to
	 * hintShopLocation while the shop is open.
	 */
	private Vector2 hintShopLocation = new Vector2(145,220);
	private Vector2 coinShopLocation = new Vector2(405,220);
	
	/**
	 * Seconds into the current shuffler slide. update adds dt in its default branch, which covers
	 * Playing, and drawShuffler resets it to 0 after each slide.
	 */
	double slideTime = 0;
	/**
	 * Duration of one shuffler letter slide, 0.1 s (a float literal widened to double).
	 */
	private static double SLIDE_TIME = 0.1f;
	/**
	 * Top-left of block 0 in the 720 by 1280 camera space. Block i sits at firstBlock plus i times
	 * spacing, so block 8 starts at (55 + 8*30, 179 + 8*78) = (295, 803).
	 */
	private static final Vector2 firstBlock = new Vector2(55, 179);
	/**
	 * Offset between neighbouring blocks: each row moves 30 px right and 78 px down, which gives
	 * the staircase layout.
	 */
	private static final Vector2 spacing = new Vector2(30, 78);
	/**
	 * Size of one block. It is used for hit tests, for centring solved words and for placing the
	 * pipes.
	 */
	private static final Vector2 blockSize = new Vector2(400, 60);
	private static String LEVEL_COMPLETE_STR = "FISHY SAVED!";
	/**
	 * Base number of hint bubbles per finished chain; checkAnswer adds bonusHints. COINS_REWARD
	 * below works the same way with bonusCoins.
	 */
	private static int HINTS_REWARD = 2;
	private static int COINS_REWARD = 15;
	
	/**
	 * Drawn on the Loading screen. This and the other fonts are generated in load and disposed in
	 * unload.
	 */
	private BitmapFont _fontLoading;
	private BitmapFont fontGame;
	private BitmapFont fontGameSm;
	private BitmapFont fontKeyHint;
	private BitmapFont fontGameXs;
	private BitmapFont fontButtons;
	private BitmapFont fontGUI;
	private BitmapFont fontWin;
	private BitmapFont fontShop;
	private BitmapFont fontBlur;

	private TextureRegion imgTeacher;
	private TextureRegion imgBubble;
	private TextureRegion imgBoard;
	private TextureRegion imgMenuButton;
	private TextureRegion imgMenuButtonDown;
	private TextureRegion imgShopButton;
	private TextureRegion imgShopButtonDown;
	private TextureRegion imgSelectedBlock;
	private TextureRegion imgBlockArms;
	private TextureRegion imgBlock;
	private TextureRegion imgKey;
	private TextureRegion imgKeyDown;
	private TextureRegion imgKeyHint;
	private TextureRegion imgBackKey;
	private TextureRegion imgBackKeyDown;
	private TextureRegion imgPipeRight;
	private TextureRegion imgPipeLeft;
	private TextureRegion imgPipeStart;
	private TextureRegion imgPipeEnd;
	private TextureRegion imgTankOver;
	private TextureRegion imgPlus;
	private TextureRegion imgDarken;
	private TextureRegion imgShop;
	private TextureRegion imgQuickShop;
	private TextureRegion imgQuickShopDown;
	private TextureRegion imgQuickSound;
	private TextureRegion imgQuickSoundDown;
	private TextureRegion imgQuickMute;
	private TextureRegion imgQuickMuteDown;
	private TextureRegion imgQuickVideo;
	private TextureRegion imgQuickVideoDown;
	private TextureRegion imgQuickVideoDropdown;
	private TextureRegion imgCoinHolder;
	private TextureRegion imgHintHolder;
	private TextureRegion imgCoins1;
	private TextureRegion imgCoins2;
	private TextureRegion imgCoins3;
	private TextureRegion imgHints1;
	private TextureRegion imgHints2;
	private TextureRegion imgHints3;
	private TextureRegion imgHint;
	private TextureRegion imgCoin;
	private TextureRegion imgDropBg1;
	private TextureRegion imgDropBg2;
	private TextureRegion imgDropPipeFront;
	private TextureRegion imgPopup;
	/**
	 * Looping finger animation drawn at the current tutorial step's tap location.
	 */
	private OpenAnimation fingerTap;
	
	/**
	 * On-screen keyboard created once assets finish loading. Its top edge sits at y 962, which is
	 * why touches below y 960 are sent to it.
	 */
	private Keyboard keyboard;
	private Button backButton;
	private Button hintButton;
	private Button submitButton;
	private Button shopButton;
	private Button soundButton;
	private Button muteButton;
	private Button videoButton;
	private Button videoDropdownButton;
	private Button nextButton;
	private Button oceanButton;

	private Sound _match1SFX;
	private Sound _match2SFX;
	private Sound _match3SFX;
	private Sound _selectSFX;
	private Sound _fallSFX;
	private Sound plopSFX;
	private Sound splashSFX;
	private Music _song;
	private Sound correctSFX;
	private Sound wrongSFX;
	private Sound winSFX;
	private Sound buttonSFX;
	private Sound purchaseSound;

	/**
	 * Degrees left in the plus sign's spin. checkAnswer sets 180, and update lowers it by
	 * plusRotationSpeed per second until it reaches 0.
	 */
	private int plusRotation = 0;
	private int plusRotationSpeed = 720;
	/**
	 * Fish swimming in the tank. resetGame clears the list and adds one small fish for the level.
	 */
	private ArrayList<Fish> fish = new ArrayList<Fish>();
	/**
	 * Words of the current level, split by commas from one entry of levels.txt. Index 0 and 8 are
	 * the given words, and guesses must match an entry exactly.
	 */
	private String[] answers = new String[wordCount];
	/**
	 * Which blocks are solved. It is saved as the "answers" key, a comma list of 1 and 0, after
	 * each correct guess.
	 */
	private boolean[] answered = new boolean[wordCount];
	/**
	 * Extra letters revealed per block beyond the first. It is saved as the "hints" key, and
	 * addHint caps it at the word length minus one.
	 */
	private int[] hints = new int[wordCount];
	/**
	 * Letters typed for the selected word. Selection changes, checkAnswer and resetGame set it
	 * back to getHint of the selected block, so typing continues after the revealed prefix.
	 */
	private String currentGuess;
	/**
	 * Copy of a rejected guess, shown shaking while wrongGuessTime is positive.
	 */
	private String wrongGuess;
	private int hintCount;
	private int coinCount;
	/**
	 * Position in shutters. While a wrong guess is shown, update moves it one step per frame,
	 * wrapping after 12.
	 */
	private int shutterFrame = 0;
	/**
	 * Horizontal offsets in pixels. Cycling through them moves the wrong guess left and right by
	 * up to 9 px, making it shake.
	 */
	private int[] shutters = { 0, -3, -6, -9, -6, -3, 0, 3, 6, 9, 6, 3};
	/**
	 * Direction the chain grows: 1 when the solved neighbour is above, so the selection moves down
	 * after a correct answer, and -1 when it is below. It also chooses which water animation
	 * checkAnswer starts.
	 */
	private int direction = 1;
	/**
	 * Store named ChainGamePrefs. Keys used here are level, muted, answers, hints, hintCount,
	 * coinCount, exoticFishOwned and lastVideoTime.
	 */
	private Preferences prefs = Gdx.app.getPreferences("ChainGamePrefs");
	private int level;
	/**
	 * True when more than 300000 ms (five minutes) have passed since the last video; the video
	 * button is drawn and accepted only then.
	 */
	private boolean allowVideo = false;
	/**
	 * When true, playSound stays silent and the background music is stopped; toggleMute flips it
	 * and saves it.
	 */
	private boolean muted;
	/**
	 * Animation objects for the finish sequence: fallingFish in Fall1, winFish in Fall2, and
	 * savedFish with completeBounceWord in Fall3.
	 */
	private FallingFish fallingFish;
	private WinFish winFish;
	private Fish savedFish;
	private BouncyWord completeBounceWord;
	private FloatingWord levelFloat;
	/**
	 * Top of the guess strip; subHeight is its height. Guess text is centred vertically inside,
	 * and taps inside it reach the submit and hint buttons.
	 */
	private int subStartY = 880;
	private int subHeight = 80;

	/**
	 * Screen phases. update moves Loading to Playing, NewLevel to Playing, Wait to Fall1, Fall1 to
	 * Fall2 and Fall2 to Fall3. Touches and keys switch between Playing and CashShop and start
	 * NewLevel after Fall3.
	 */
	public enum State {
		Loading,
		NewLevel,
		Wait,
		Fall1,
		Fall2,
		Fall3,
		Playing,
		CashShop,
		CoinShop
	}
	/**
	 * Layout reused by render to measure text before centring it.
	 */
	private GlyphLayout gl;
	/**
	 * Water animations in the pipes. resetGame rebuilds them for blocks already solved, and
	 * addWaterAni adds one for each new correct answer.
	 */
	private Array<OpenAnimation> waters = new Array<OpenAnimation>();
	/**
	 * Number of air bubbles released when the fish splashes down at the end of Fall1; BUBBLE_SPEED
	 * is passed to each bubble.
	 */
	private int BUBBLE_COUNT = 50;
	private int BUBBLE_SPEED = 200;
	private ArrayList<AirBubble> airBubbles = new ArrayList<AirBubble>();
	/**
	 * Block currently being guessed. resetGame sets it to the first unsolved block, or to 1 when
	 * it starts a fresh board.
	 */
	private int selectedWord = 1;
	private Vector3 _mousePos = null;
	private State _state = State.Loading;
	private Random r;
	private ParticleEffect _effect;
	private ParticleEffectPool _effectPool;
	/**
	 * Star effects now playing. removeEndedParticles returns finished ones to _effectPool.
	 */
	private Array<ParticleEffectPool.PooledEffect> _effects;

	/**
	 * Builds the particle pool and reads the level and mute setting from prefs. Textures, fonts
	 * and buttons come later, through load and assignResources.
	 */
	public StateGame(ChainReactionGame parent) {
		super(parent);
		r = new Random();
		_mousePos = new Vector3();

		//pooled effect for popping bubbles
		_effect = new ParticleEffect();
		// The effect file is read from data, and its images are looked up in the same directory.
		_effect.load(Gdx.files.internal("data/particleStars"),
			Gdx.files.internal("data"));
		// The pool creates 10 effects up front and keeps at most 100 freed ones for reuse.
		_effectPool = new ParticleEffectPool(_effect, 10, 100);
		_effects = 	new Array<ParticleEffectPool.PooledEffect>();
		
		init();
	}

	/**
	 * Generates every font right away with FreeType, then queues textures, sounds and music on the
	 * AssetManager. update polls the manager while in Loading and calls assignResources once
	 * everything has arrived, so no region or sound can be used before then.
	 */
	@Override
	public void load() {
		AssetManager assets = _parent.getAssetManager();

		FreeTypeFontGenerator generator;
		FreeTypeFontGenerator.FreeTypeFontParameter parameter;
		generator = new FreeTypeFontGenerator(Gdx.files.internal("data/normal.ttf"));
		parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		// flip makes glyphs draw upright in the same y-down space as the flipped texture regions,
		// with y 0 at the top.
		parameter.flip = true;
		parameter.color = Color.WHITE.cpy();
		parameter.size = 70;
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.magFilter = Texture.TextureFilter.Linear;
		parameter.borderWidth = 2f;
		parameter.borderColor = Color.BLACK.cpy();
		// Each font is made by setting parameter.size and scaleForPixelHeight before generateFont;
		// fontGUI keeps the loading font's border and colour.
		generator.scaleForPixelHeight(70);
		_fontLoading = generator.generateFont(parameter);
		parameter.borderWidth = 2f;
		parameter.borderColor = Color.BLACK.cpy();
		parameter.size = 45;
		generator.scaleForPixelHeight(45);
		fontGUI = generator.generateFont(parameter);
		generator.dispose();

		// The second generator reuses the same parameter object, so settings made above carry over
		// unless they are overwritten here.
		generator = new FreeTypeFontGenerator(Gdx.files.internal("data/gamefont.ttf"));
		parameter.flip = true;
		parameter.borderWidth = 2f;
		parameter.borderColor = Color.BLACK.cpy();
		parameter.shadowOffsetX = 1;
		parameter.shadowOffsetY = 1;
		parameter.color = Color.WHITE.cpy();
		parameter.size = 35;
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.magFilter = Texture.TextureFilter.Linear;
		generator.scaleForPixelHeight(35);
		fontGame = generator.generateFont(parameter);
		parameter.size = 55;
		generator.scaleForPixelHeight(55);
		fontButtons = generator.generateFont(parameter);
		parameter.size = 45;
		generator.scaleForPixelHeight(45);
		fontShop = generator.generateFont(parameter);
		parameter.size = 30;
		generator.scaleForPixelHeight(30);
		fontBlur = generator.generateFont(parameter);
		parameter.size = 30;
		parameter.borderWidth = 1f;
		generator.scaleForPixelHeight(25);
		fontGameSm = generator.generateFont(parameter);
		parameter.size = 15;
		parameter.borderWidth = 1f;
		generator.scaleForPixelHeight(15);
		fontGameXs = generator.generateFont(parameter);
		parameter.size = 50;
		parameter.borderWidth = 2f;
		generator.scaleForPixelHeight(50);
		fontKeyHint = generator.generateFont(parameter);
		parameter.size = 70;
		parameter.borderWidth = 2f;
		generator.scaleForPixelHeight(70);
		fontWin = generator.generateFont(parameter);
		generator.dispose();
		
		// Created here so a BouncyWord exists before the first finish; Fall2 builds a new one each
		// time so its animation starts over.
		completeBounceWord = new BouncyWord(LEVEL_COMPLETE_STR, 0, 500, fontWin, 6, 36);
		// Its text is replaced in loadLevel with the one-based level number.
		levelFloat = new FloatingWord(720,15,15,"Level #", 10, fontGameSm);

		assets.load("data/teacherfish.png", Texture.class);
		assets.load("data/airbubble.png", Texture.class);
		assets.load("data/selectedBlock.png", Texture.class);
		assets.load("data/block.png", Texture.class);
		assets.load("data/blockarms.png", Texture.class);
		assets.load("data/key.png", Texture.class);
		assets.load("data/keydown.png", Texture.class);
		assets.load("data/keyhint.png", Texture.class);
		assets.load("data/backkey.png", Texture.class);
		assets.load("data/backkeydown.png", Texture.class);
		assets.load("data/button.png", Texture.class);
		assets.load("data/buttonDown.png", Texture.class);
		assets.load("data/gamebg.png", Texture.class);
		assets.load("data/selector.png", Texture.class);
		assets.load("data/pipe.png", Texture.class);
		assets.load("data/pipestart.png", Texture.class);
		assets.load("data/pipeend.png", Texture.class);
		assets.load("data/fishtankover.png", Texture.class);
		assets.load("data/plus.png", Texture.class);
		assets.load("data/darken.png", Texture.class);
		assets.load("data/shop.png", Texture.class);
		assets.load("data/shopButton.png", Texture.class);
		assets.load("data/shopButtonDown.png", Texture.class);
		assets.load("data/backbutton.png", Texture.class);
		assets.load("data/backbuttondown.png", Texture.class);
		assets.load("data/coinHolder.png", Texture.class);
		assets.load("data/coins1.png", Texture.class);
		assets.load("data/coins2.png", Texture.class);
		assets.load("data/coins3.png", Texture.class);
		assets.load("data/hints1.png", Texture.class);
		assets.load("data/hints2.png", Texture.class);
		assets.load("data/hints3.png", Texture.class);
		assets.load("data/coin.png", Texture.class);
		assets.load("data/hintIcon.png", Texture.class);
		assets.load("data/hintHolder.png", Texture.class);
		assets.load("data/quickShop.png", Texture.class);
		assets.load("data/quickSound.png", Texture.class);
		assets.load("data/quickMute.png", Texture.class);
		assets.load("data/quickMuteDown.png", Texture.class);
		assets.load("data/quickShopDown.png", Texture.class);
		assets.load("data/quickSoundDown.png", Texture.class);
		assets.load("data/quickVideo.png", Texture.class);
		assets.load("data/quickVideoDown.png", Texture.class);
		assets.load("data/quickVideoDropdown.png", Texture.class);
		assets.load("data/dropbg1.png", Texture.class);
		assets.load("data/oceanbg.png", Texture.class);
		assets.load("data/droppipefront.png", Texture.class);
		assets.load("data/submitButton.png", Texture.class);
		assets.load("data/submitButtonDown.png", Texture.class);
		assets.load("data/menuButton.png", Texture.class);
		assets.load("data/menuButtonDown.png", Texture.class);
		assets.load("data/popup.png", Texture.class);
		
		// Decoration images are queued from Fish.DECOS, so the paths getDeco returns are loaded
		// with the rest.
		for (int i = 0; i < Fish.DECOS.length; i++) {
			assets.load(Fish.DECOS[i], Texture.class);
		}

		for (int i = 0; i < flagStr.length; i++) {
			assets.load(flagStr[i], Texture.class);
		}
		assets.load("data/match1.ogg", Sound.class);
		assets.load("data/match2.ogg", Sound.class);
		assets.load("data/match3.ogg", Sound.class);
		assets.load("data/select.ogg", Sound.class);
		assets.load("data/fall.ogg", Sound.class);
		assets.load("data/plop.ogg", Sound.class);
		assets.load("data/splash.ogg", Sound.class);
		assets.load("data/correct.wav", Sound.class);
		assets.load("data/wrong.wav", Sound.class);
		assets.load("data/win.wav", Sound.class);
		assets.load("data/button.wav", Sound.class);
		assets.load("data/purchase.wav", Sound.class);
		// Streamed as Music rather than loaded as a Sound, so assignResources can loop it.
		assets.load("data/bg.mp3", Music.class);
	}

	/**
	 * Drops references to regions, sounds and button images, disposes the generated fonts, and
	 * unloads the paths queued in load so the AssetManager can release them.
	 */
	@Override
	public void unload() {
		imgTeacher = null;
		imgBubble = null;
		imgBoard = null;
		imgSelectedBlock = null;
		imgBlock = null;
		imgBlockArms = null;
		imgKey = null;
		imgBackKey = null;
		imgBackKeyDown = null;
		imgKeyDown = null;
		imgKeyHint = null;
		imgPipeRight = null;
		imgPipeLeft = null;
		imgPipeStart = null;
		imgPipeEnd = null;
		imgTankOver = null;
		imgMenuButton = null;
		imgMenuButtonDown = null;
		imgDarken = null;
		imgShop = null;
		imgShopButton = null;
		imgShopButtonDown = null;
		imgQuickShop = null;
		imgQuickShopDown = null;
		imgQuickMute = null;
		imgQuickMuteDown = null;
		imgQuickVideo = null;
		imgQuickVideoDown = null;
		imgQuickVideoDropdown = null;
		imgQuickSound = null;
		imgQuickSoundDown = null;
		imgCoin = null;
		imgCoinHolder = null;
		imgHintHolder = null;
		imgHint = null;
		imgCoins1 = null;
		imgCoins2 = null;
		imgCoins3 = null;
		imgHints1 = null;
		imgHints2 = null;
		imgHints3 = null;
		imgPopup = null;

		// These fonts came from FreeTypeFontGenerator rather than from the AssetManager, so this
		// class has to dispose them itself.
		for (BitmapFont font : new BitmapFont[] { _fontLoading, fontGUI, fontGame, fontButtons, fontShop, fontBlur, fontGameSm, fontGameXs, fontKeyHint, fontWin }) {
			font.dispose();
		}
		fontGame = null;
		fontGameSm = null;
		fontGameXs = null;
		fontKeyHint = null;
		fontButtons = null;
		fontShop = null;
		fontWin = null;
		fontGUI = null;

		_match1SFX = null;
		_match2SFX = null;
		_match3SFX = null;
		_selectSFX = null;
		_fallSFX = null;
		plopSFX = null;
		splashSFX = null;
		_song = null;
		purchaseSound = null;
		
		imgPlus = null;
		// The buttons hold their own references to regions and fonts, so those are cleared too.
		backButton.setBackground(null);
		hintButton.setBackground(null);
		submitButton.setBackground(null);
		shopButton.setBackground(null);
		muteButton.setBackground(null);
		soundButton.setBackground(null);
		backButton.setFont(null);
		hintButton.setFont(null);
		submitButton.setFont(null);
		shopButton.setFont(null);
		muteButton.setFont(null);
		soundButton.setFont(null);
		
		AssetManager assets = _parent.getAssetManager();
		assets.unload("data/teacherfish.png");
		assets.unload("data/airbubble.png");
		assets.unload("data/selectedBlock.png");
		assets.unload("data/block.png");
		assets.unload("data/blockarms.png");
		assets.unload("data/key.png");
		assets.unload("data/keydown.png");
		assets.unload("data/keyhint.png");
		assets.unload("data/backkey.png");
		assets.unload("data/backkeydown.png");
		assets.unload("data/button.png");
		assets.unload("data/buttonDown.png");
		assets.unload("data/gamebg.png");
		assets.unload("data/selector.png");
		assets.unload("data/fishtankover.png");
		assets.unload("data/plus.png");
		assets.unload("data/darken.png");
		assets.unload("data/shop.png");
		assets.unload("data/shopButton.png");
		assets.unload("data/shopButtonDown.png");
		assets.unload("data/quickShop.png");
		assets.unload("data/quickSound.png");
		assets.unload("data/quickMute.png");
		assets.unload("data/quickMuteDown.png");
		assets.unload("data/quickShopDown.png");
		assets.unload("data/quickSoundDown.png");
		assets.unload("data/quickVideo.png");
		assets.unload("data/quickVideoDown.png");
		assets.unload("data/quickVideoDropdown.png");
		assets.unload("data/backbutton.png");
		assets.unload("data/backbuttondown.png");
		assets.unload("data/pipe.png");
		assets.unload("data/pipestart.png");
		assets.unload("data/pipeend.png");
		assets.unload("data/dropbg1.png");
		assets.unload("data/oceanbg.png");
		assets.unload("data/droppipefront.png");
		
		assets.unload("data/menuButton.png");
		assets.unload("data/menuButtonDown.png");
		assets.unload("data/submitButton.png");
		assets.unload("data/submitButtonDown.png");
		assets.unload("data/popup.png");

		assets.unload("data/coinHolder.png");
		assets.unload("data/hintHolder.png");
		assets.unload("data/coin.png");
		assets.unload("data/hintIcon.png");
		assets.unload("data/coins1.png");
		assets.unload("data/coins2.png");
		assets.unload("data/coins3.png");
		assets.unload("data/hints1.png");
		assets.unload("data/hints2.png");
		assets.unload("data/hints3.png");
		assets.unload("data/match1.ogg");
		assets.unload("data/match2.ogg");
		assets.unload("data/match3.ogg");
		assets.unload("data/select.ogg");
		assets.unload("data/fall.ogg");
		assets.unload("data/bg.mp3");
		assets.unload("data/plop.ogg");
		assets.unload("data/splash.ogg");
		assets.unload("data/correct.wav");
		assets.unload("data/wrong.wav");
		assets.unload("data/win.wav");
		assets.unload("data/button.wav");
		assets.unload("data/purchase.wav");
		
		// Unloads decorations and flags by walking the same arrays load used, so additions to
		// those arrays are handled in both places.
		for (int i = 0; i < Fish.DECOS.length; i++) {
			assets.unload(Fish.DECOS[i]);
		}

		for (int i = 0; i < flagStr.length; i++) {
			assets.unload(flagStr[i]);
		}
		
	}

	/**
	 * Runs once, after the AssetManager finishes loading. It wraps textures in regions, flips them
	 * vertically, sets linear filtering, builds buttons and shop rows, fetches sounds, works out
	 * exotic fish bonuses from prefs, starts the music and takes over input.
	 */
	@Override
	public void assignResources() {
		super.assignResources();

		AssetManager assets = _parent.getAssetManager();

		Texture.TextureFilter min = Texture.TextureFilter.Linear;
		Texture.TextureFilter max = Texture.TextureFilter.Linear;

		// The bubble region is built apart from the others because it is handed to each AirBubble.
		imgBubble = new TextureRegion(assets.get("data/airbubble.png", Texture.class));
		imgBubble.flip(false, true);
		imgBubble.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		imgTeacher = new TextureRegion(assets.get("data/teacherfish.png", Texture.class));
		imgBoard = new TextureRegion(assets.get("data/gamebg.png", Texture.class));
		imgSelectedBlock = new TextureRegion(assets.get("data/selectedBlock.png", Texture.class));
		imgBlock = new TextureRegion(assets.get("data/block.png", Texture.class));
		imgBlockArms = new TextureRegion(assets.get("data/blockarms.png", Texture.class));
		imgKey = new TextureRegion(assets.get("data/key.png", Texture.class));
		imgBackKey = new TextureRegion(assets.get("data/backkey.png", Texture.class));
		imgBackKeyDown = new TextureRegion(assets.get("data/backkeydown.png", Texture.class));
		imgKeyDown = new TextureRegion(assets.get("data/keydown.png", Texture.class));
		imgKeyHint = new TextureRegion(assets.get("data/keyhint.png", Texture.class));
		// Both pipe regions use pipe.png; the left copy is mirrored horizontally further down so
		// it faces the other way. The start region uses pipeend.png and the end region uses
		// pipestart.png.
		imgPipeLeft = new TextureRegion(assets.get("data/pipe.png", Texture.class));
		imgPipeRight = new TextureRegion(assets.get("data/pipe.png", Texture.class));
		imgPipeStart = new TextureRegion(assets.get("data/pipeend.png", Texture.class));
		imgPipeEnd = new TextureRegion(assets.get("data/pipestart.png", Texture.class));
		imgTankOver = new TextureRegion(assets.get("data/fishtankover.png", Texture.class));
		imgPlus = new TextureRegion(assets.get("data/plus.png", Texture.class));

		imgShopButton = new TextureRegion(assets.get("data/shopButton.png", Texture.class));
		imgShopButtonDown = new TextureRegion(assets.get("data/shopButtonDown.png", Texture.class));
		imgQuickShop = new TextureRegion(assets.get("data/quickShop.png", Texture.class));
		imgQuickShopDown = new TextureRegion(assets.get("data/quickShopDown.png", Texture.class));
		imgQuickMute = new TextureRegion(assets.get("data/quickMute.png", Texture.class));
		imgQuickMuteDown = new TextureRegion(assets.get("data/quickMuteDown.png", Texture.class));
		imgQuickVideo = new TextureRegion(assets.get("data/quickVideo.png", Texture.class));
		imgQuickVideoDown = new TextureRegion(assets.get("data/quickVideoDown.png", Texture.class));
		imgQuickVideoDropdown = new TextureRegion(assets.get("data/quickVideoDropdown.png", Texture.class));
		imgQuickSound = new TextureRegion(assets.get("data/quickSound.png", Texture.class));
		imgQuickSoundDown = new TextureRegion(assets.get("data/quickSoundDown.png", Texture.class));
		imgCoins1 = new TextureRegion(assets.get("data/coins1.png", Texture.class));
		imgCoins2 = new TextureRegion(assets.get("data/coins2.png", Texture.class));
		imgCoins3 = new TextureRegion(assets.get("data/coins3.png", Texture.class));
		imgHints1 = new TextureRegion(assets.get("data/hints1.png", Texture.class));
		imgHints2 = new TextureRegion(assets.get("data/hints2.png", Texture.class));
		imgHints3 = new TextureRegion(assets.get("data/hints3.png", Texture.class));

		imgCoin = new TextureRegion(assets.get("data/coin.png", Texture.class));
		imgHint = new TextureRegion(assets.get("data/hintIcon.png", Texture.class));
		imgCoinHolder = new TextureRegion(assets.get("data/coinHolder.png", Texture.class));
		imgHintHolder = new TextureRegion(assets.get("data/hintHolder.png", Texture.class));
		imgDropBg1 = new TextureRegion(assets.get("data/dropbg1.png", Texture.class));
		imgDropBg2 = new TextureRegion(assets.get("data/oceanbg.png", Texture.class));
		imgDropPipeFront = new TextureRegion(assets.get("data/droppipefront.png", Texture.class));

		imgMenuButton = new TextureRegion(assets.get("data/menuButton.png", Texture.class));
		imgMenuButtonDown = new TextureRegion(assets.get("data/menuButtonDown.png", Texture.class));
		imgDarken = new TextureRegion(assets.get("data/darken.png", Texture.class));
		imgShop = new TextureRegion(assets.get("data/shop.png", Texture.class));
		imgPopup = new TextureRegion(assets.get("data/popup.png", Texture.class));

		for (int i = 0; i < flagStr.length; i++) {
			flags[i] = new TextureRegion(assets.get(flagStr[i], Texture.class));
			flags[i].flip(false, true);
			flags[i].getTexture().setFilter(min, max);
		}

		// Vertical flips keep images upright in the y-down layout used with the flipped fonts.
		imgTeacher.flip(false, true);
		imgMenuButton.flip(false, true);
		imgMenuButtonDown.flip(false, true);
		imgBoard.flip(false, true);
		imgBlockArms.flip(false, true);
		imgSelectedBlock.flip(false, true);
		imgBlock.flip(false, true);
		imgKeyHint.flip(false, true);
		imgKey.flip(false, true);
		imgBackKey.flip(false, true);
		imgBackKeyDown.flip(false, true);
		imgPipeRight.flip(false, true);
		// Mirrored horizontally, not vertically, so the pipes on even rows point opposite to those
		// on odd rows.
		imgPipeLeft.flip(true, false);
		imgPipeStart.flip(false, true);
		imgPipeEnd.flip(true, false);
		imgTankOver.flip(false, true);
		imgShop.flip(false, true);
		imgPopup.flip(false, true);
		imgShopButton.flip(false, true);
		imgShopButtonDown.flip(false, true);
		imgQuickShop.flip(false, true);
		imgQuickShopDown.flip(false, true);
		imgQuickMute.flip(false, true);
		imgQuickMuteDown.flip(false, true);
		imgQuickVideo.flip(false, true);
		imgQuickVideoDown.flip(false, true);
		imgQuickVideoDropdown.flip(false, true);
		imgQuickSound.flip(false, true);
		imgQuickSoundDown.flip(false, true);
		imgCoins1.flip(false, true);
		imgCoins2.flip(false, true);
		imgCoins3.flip(false, true);
		imgHints1.flip(false, true);
		imgHints2.flip(false, true);
		imgHints3.flip(false, true);
		imgCoin.flip(false, true);
		imgHint.flip(false, true);
		imgCoinHolder.flip(false, true);
		imgHintHolder.flip(false, true);
		imgDropBg1.flip(false, true);
		imgDropBg2.flip(false, true);
		imgDropPipeFront.flip(false, true);

		// Linear filtering smooths the textures when the camera scales the 720 by 1280 layout to
		// the real screen.
		imgTeacher.getTexture().setFilter(min, max);
		imgBlock.getTexture().setFilter(min, max);
		imgBlockArms.getTexture().setFilter(min, max);
		imgSelectedBlock.getTexture().setFilter(min, max);
		imgBoard.getTexture().setFilter(min, max);
		imgSelectedBlock.getTexture().setFilter(min, max);
		imgBlock.getTexture().setFilter(min, max);
		imgBlockArms.getTexture().setFilter(min, max);
		imgKey.getTexture().setFilter(min, max);
		imgKeyDown.getTexture().setFilter(min, max);
		imgBackKey.getTexture().setFilter(min, max);
		imgBackKeyDown.getTexture().setFilter(min, max);
		imgKeyHint.getTexture().setFilter(min, max);
		imgPipeRight.getTexture().setFilter(min, max);
		imgPipeLeft.getTexture().setFilter(min, max);
		imgPipeStart.getTexture().setFilter(min, max);
		imgPipeEnd.getTexture().setFilter(min, max);
		imgTankOver.getTexture().setFilter(min, max);
		imgPlus.getTexture().setFilter(min, max);
		imgMenuButton.getTexture().setFilter(min, max);
		imgMenuButtonDown.getTexture().setFilter(min, max);
		imgShop.getTexture().setFilter(min, max);
		imgShopButton.getTexture().setFilter(min, max);
		imgShopButtonDown.getTexture().setFilter(min, max);
		imgQuickShop.getTexture().setFilter(min, max);
		imgQuickShopDown.getTexture().setFilter(min, max);
		imgQuickMute.getTexture().setFilter(min, max);
		imgQuickMuteDown.getTexture().setFilter(min, max);
		imgQuickVideo.getTexture().setFilter(min, max);
		imgQuickVideoDown.getTexture().setFilter(min, max);
		imgQuickVideoDropdown.getTexture().setFilter(min, max);
		imgQuickSound.getTexture().setFilter(min, max);
		imgQuickSoundDown.getTexture().setFilter(min, max);
		imgPopup.getTexture().setFilter(min, max);
		imgCoins1.getTexture().setFilter(min, max);
		imgCoins2.getTexture().setFilter(min, max);
		imgCoins3.getTexture().setFilter(min, max);
		imgHints1.getTexture().setFilter(min, max);
		imgHints2.getTexture().setFilter(min, max);
		imgHints3.getTexture().setFilter(min, max);

		imgCoin.getTexture().setFilter(min, max);
		imgCoinHolder.getTexture().setFilter(min, max);
		imgHint.getTexture().setFilter(min, max);
		imgHintHolder.getTexture().setFilter(min, max);
		imgDropBg1.getTexture().setFilter(min, max);
		imgDropBg2.getTexture().setFilter(min, max);
		imgDropPipeFront.getTexture().setFilter(min, max);

		TextureRegion buttonBackground = new TextureRegion(assets.get("data/button.png", Texture.class));
		TextureRegion buttonBackgroundClicked = new TextureRegion(assets.get("data/buttonDown.png", Texture.class));

		TextureRegion submitButtonBackground = new TextureRegion(assets.get("data/submitButton.png", Texture.class));
		TextureRegion submitButtonBackgroundClicked = new TextureRegion(assets.get("data/submitButtonDown.png", Texture.class));

		buttonBackground.flip(false, true);
		submitButtonBackground.flip(false, true);
		submitButtonBackgroundClicked.flip(false, true);
		
		// Finger sprite sheet for the tutorial, looped with 0.4 s per frame.
		fingerTap = new OpenAnimation(0,0,1,5,5, false, 0, "data/fingertapsheet.png");
		fingerTap.setLoop(true);
		fingerTap.animation.setFrameDuration(0.4f);

		TextureRegion button = new TextureRegion(assets.get("data/backbutton.png", Texture.class));
		TextureRegion buttonDown = new TextureRegion(
				assets.get("data/backbuttondown.png", Texture.class));
		button.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		buttonDown.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Back button at the top-left corner, with no label.
		backButton = new Button(_parent, 20, 20, "", button, buttonDown, null);
		buttonBackground.getTexture().setFilter(min, max);
		buttonBackgroundClicked.getTexture().setFilter(min, max);

		submitButtonBackground.getTexture().setFilter(min, max);
		submitButtonBackgroundClicked.getTexture().setFilter(min, max);
		
		// Hint button at the left end of the guess strip (y 888) and submit button at x 568 on the
		// same strip. nudge is set to 2 on each.
		hintButton = new Button(_parent, 8, 888, "Hint", buttonBackground,
				buttonBackgroundClicked, fontGame);
		hintButton.setNudge(2);
		submitButton = new Button(_parent, 568, 888, "",
				submitButtonBackground, submitButtonBackgroundClicked, fontGame);
		submitButton.setNudge(2);
		
		// Quick buttons stack on the right edge, 10 px in, from y 175 downward: shop first, then
		// sound or mute in one shared slot, then video with its blinking dropdown.
		shopButton = new Button(_parent, 720-imgQuickShop.getRegionWidth()-10, 175, "", imgQuickShop, imgQuickShopDown, fontGame);
		shopButton.setNudge(2);
		soundButton = new Button(_parent, 720-imgQuickShop.getRegionWidth()-10, imgQuickShop.getRegionHeight()+175, "", imgQuickSound, imgQuickSoundDown, fontGame);
		soundButton.setNudge(2);
		muteButton = new Button(_parent, 720-imgQuickMute.getRegionWidth()-10, imgQuickMute.getRegionHeight()+175, "", imgQuickMute, imgQuickMuteDown, fontGame);
		muteButton.setNudge(2);
		videoButton = new Button(_parent, 720-imgQuickVideo.getRegionWidth()-10, imgQuickVideo.getRegionHeight()*2+175, "", imgQuickVideo, imgQuickVideoDown, fontGame);
		videoButton.setNudge(2);
		videoDropdownButton = new Button(_parent, 720-imgQuickVideoDropdown.getRegionWidth()-10, imgQuickVideoDropdown.getRegionHeight()*2+175, "", imgQuickVideoDropdown, imgQuickVideoDown, fontGame);
		videoDropdownButton.setNudge(2);
		
		
		// Both finish buttons are centred horizontally; the ocean button sits 40 px above the
		// bottom and the next button one button height plus 80 px above it.
		oceanButton = new Button(_parent, (720 - imgMenuButton.getRegionWidth()) / 2, 1280 - imgMenuButton.getRegionHeight() - 40, "My Ocean", imgMenuButton, imgMenuButtonDown, fontButtons);
		nextButton = new Button(_parent, (720 - imgMenuButton.getRegionWidth()) / 2, 1280 - imgMenuButton.getRegionHeight() * 2 - 80, "Next Level", imgMenuButton, imgMenuButtonDown, fontButtons);

		// Parallel arrays for the shop rows; entry i of each array feeds row i.
		String[] shopButtonText = { "100 Coins", "250 Coins", "1000 Coins", "1 Hint", "10 Hints", "50 Hints" };
		String[] shopButtonSubtext = { "", "50 Free Coins!", "500 Free Coins!", "", "", "Best Offer" };
		String[] shopButtonPrice = {"$0.99", "$1.99", "$4.99", "5 Coins", "45 Coins", "200 Coins"};
		TextureRegion[] shopButtonIcon = { imgCoins1, imgCoins2, imgCoins3, imgHints1, imgHints2, imgHints3};
		
		// Rows start at y 300 and are 148 px apart, so the sixth row starts at 300 + 5*148 = 1040.
		int shopStart = 300;
		int buttonSpace = 148;
		for (int i = 0; i < shopButtonText.length; i++) {
			cashShopButtons[i] = new ShopButton(_parent, (720 - imgShopButton.getRegionWidth()) / 2, shopStart + i * buttonSpace, shopButtonText[i], shopButtonSubtext[i], shopButtonPrice[i], imgShopButton, imgShopButtonDown, fontShop, fontGameSm,
					shopButtonIcon[i]);
			cashShopButtons[i].setColor(0.055f, 0.722f, 0.666f);
		}
		
		oceanButton.setColor(0, 0.45f, 0.75f);
		nextButton.setColor(0, 0.75f, 0.5f);

		_match1SFX = assets.get("data/match1.ogg", Sound.class);
		_match2SFX = assets.get("data/match2.ogg", Sound.class);
		_match3SFX = assets.get("data/match3.ogg", Sound.class);
		_selectSFX = assets.get("data/select.ogg", Sound.class);
		_fallSFX = assets.get("data/fall.ogg", Sound.class);
		plopSFX = assets.get("data/plop.ogg", Sound.class);
		splashSFX = assets.get("data/splash.ogg", Sound.class);
		_song = assets.get("data/bg.mp3", Music.class);
		correctSFX = assets.get("data/correct.wav", Sound.class);
		wrongSFX = assets.get("data/wrong.wav", Sound.class);
		winSFX = assets.get("data/win.wav", Sound.class);
		buttonSFX = assets.get("data/button.wav", Sound.class);
		purchaseSound = assets.get("data/purchase.wav", Sound.class);
		exoticFishOwned = new int[Fish.EXOTIC_FISH.length];
		// Ownership is saved as a comma list of 0 and 1, with "0,0" as the default.
		String prefFish = prefs.getString("exoticFishOwned","0,0");
		String[] prefFishSplit = prefFish.split(",");
		// A saved list shorter than Fish.EXOTIC_FISH is padded with ",0" and saved again. For
		// example, "0,0" with five exotic fish gains three entries and becomes "0,0,0,0,0".
		if(prefFishSplit.length<Fish.EXOTIC_FISH.length){
			for(int i=0;i<Fish.EXOTIC_FISH.length-prefFishSplit.length;i++){
				prefFish += ",0";
			}
			prefFishSplit = prefFish.split(",");
			prefs.putString("exoticFishOwned", prefFish);
			prefs.flush();
		}
		
		// Sized from the saved list. The bonus checks below read up to index 4, so they depend on
		// the list holding at least five entries.
		exoticFishOwned = new int[prefFishSplit.length];
		for(int i=0;i<prefFishSplit.length;i++){
			exoticFishOwned[i] = Integer.parseInt(prefFishSplit[i]);
		}
		// Reset before counting, so entering the screen again does not add the bonuses twice.
		bonusHints = 0;
		bonusCoins = 0;
		if(exoticFishOwned[1] == 1){
			bonusHints++;
		}
		if(exoticFishOwned[2] == 1){
			bonusCoins+=10;
		}
		if(exoticFishOwned[3] == 1){
			bonusHints++;
		}
		if(exoticFishOwned[4] == 1){
			bonusCoins+=10;
		}
		// Starts the looping song only if sound is on and the song is not already playing, so
		// returning to this screen does not restart it.
		if (!muted && !_song.isPlaying()) {
			_song.setLooping(true);
			_song.play();
		}
		Gdx.input.setInputProcessor(this);
	}
	/**
	 * Owned flags per exotic fish, 1 meaning owned. Index 0 makes render show hints on every
	 * unsolved block, and indices 1 to 4 add reward bonuses.
	 */
	private int[] exoticFishOwned;
	
	/**
	 * Runs every frame. It counts down timers, maps the pointer into camera space and advances
	 * whichever animation the state needs. In Loading it only polls the AssetManager, and when
	 * that reports done it assigns resources, builds the keyboard, loads the level, restores the
	 * board and switches to Playing.
	 */
	@Override
	public void update(double dt) {
		//if Timer is running, decrement it
		if(wrongGuessTime>0){
			// While a wrong guess is shown, the shake frame moves one step per update and wraps at
			// 12.
			wrongGuessTime -= dt;
			shutterFrame++;
			if (shutterFrame >= shutters.length)
				shutterFrame = 0;
		}else{
			// Blanking the copy means a later wrong-guess draw cannot show an old guess.
			wrongGuess = "";
		}
		
		//reset the menu key count if there is no input after 0.5 seconds
		if(menuCount>0){
			// A pause longer than 0.5 s ends the current PLUS or MENU press sequence.
			menuTime+=dt;
			if (menuTime > 0.5) {
				menuCount = 0;
			}
		}
		
		//if the + symbol needs to rotate
		if (plusRotation > 0) {
			// Compound assignment truncates to int. For example, at dt 0.016, 180 - 720*0.016 =
			// 168.48 becomes 168, so a half turn takes about 16 frames.
			plusRotation -= plusRotationSpeed * dt;
			if (plusRotation < 0) {
				plusRotation = 0;
			}
		}
		
		//map mouse pos to 0 to 720 by 0 to 1280
		_mousePos.x = Gdx.input.getX();
		_mousePos.y = Gdx.input.getY();
		// Turns window pixels into layout coordinates, which the hit tests and popups use.
		_parent.getCamera().unproject(_mousePos);
		if (_state != State.Loading) {
			//falling fish animation
			if (_state == State.Fall1) {
				// When the fall ends, a WinFish takes over, and 50 air bubbles are spawned around
				// x 310 to 334 at y 15. Each gets a negated random speed up to 799 and a sideways
				// speed up to 199.
				fallingFish.update(dt);
				if (fallingFish.isDone()) {
					playSound(splashSFX);
					_state = State.Fall2;
					fallingFish = null;
					winFish = new WinFish(getBigFish(), getDeco(), _parent);
					for (int i = 0; i < BUBBLE_COUNT; i++) {
						AirBubble airBubble = new AirBubble(imgBubble,
								BUBBLE_SPEED);
						airBubble.setSpeed(r.nextInt(800) * -1);
						airBubble.alpha = 1f;
						airBubble.setY(15f);
						airBubble.setX(r.nextInt(25) + 310);
						airBubble.setXSpeed(r.nextInt(200));
						airBubble.setLoop(false);
						airBubbles.add(airBubble);
					}
				} else if (fallingFish.point.y > 0 && !playedPlop) {
					// The plop plays once, the first frame the falling fish's y is above 0.
					playSound(plopSFX);
					playedPlop = true;
				}
			} else if (_state == State.Fall2) {
				winFish.update(dt);
				if (winFish.isDone()) {
					// The saved fish starts where winFish ended, drawn at double scale with double
					// horizontal speed, and is turned to face right so the sprite matches its
					// motion.
					savedFish = new Fish(0, 0, 720, 1055, getBigFish(), (int) winFish.point.x, (int) winFish.point.y, getDeco(), _parent);
					savedFish.ySpeed = 0;
					savedFish.setScale(2f);
					if (savedFish.dirX == -1) {
						savedFish.ani.setFlip(true, false);
						savedFish.dirX = 1;
					}
					savedFish.xSpeed *= 2;
					winFish = null;
					// nextLevel runs here, before Fall3 is shown, so the level and saved progress
					// already point to the next puzzle when the player picks a button.
					nextLevel();
					completeBounceWord = new BouncyWord(LEVEL_COMPLETE_STR, 0, 500, fontWin, 6, 36);
					oceanButton.setAlpha(0f);
					nextButton.setAlpha(0f);
					_state = State.Fall3;
				}
			} else if (_state == State.Fall3) {
				completeBounceWord.update(dt);
				savedFish.update(dt);
				oceanButton.update(dt);
				nextButton.update(dt);
			} else if (_state == State.Wait) {
				// After a correct final answer the board waits one second, with tank fish still
				// swimming, before the fall starts.
				waitTime += dt;
				if (waitTime > 1) {
					fallingFish = new FallingFish(getBigFish(), getDeco(),
							_parent);
					playedPlop = false;
					_state = State.Fall1;
				}
				for (Fish f : fish) {
					f.update(dt);
				}
			} else if (_state == State.CashShop) {
				for(ShopButton b : cashShopButtons){
					b.update(dt);
				}
			} else {
				// Covers Playing, NewLevel and CoinShop. NewLevel lasts a single update, so
				// touches ignored during NewLevel are accepted again on the next frame.
				if (_state == State.NewLevel) {
					_state = State.Playing;
				}
				slideTime += dt;
				for (Fish f : fish) {
					f.update(dt);
				}
			}

			//update bubbles
			if (_state != State.Wait && _state != State.Fall1 && _state != State.Fall2) {
				// Reward bubbles are frozen during Wait, Fall1 and Fall2, so they only arrive and
				// credit during the other states.
				for(BubbleItem b : bubbles){
					b.update(dt);
				}
				// Walks by index and steps i and nb back after each removeIndex, so the item
				// shifted into slot i is not skipped.
				int nb = bubbles.size;
				for (int i = 0; i < nb; i++) {
					BubbleItem b = bubbles.get(i);
					if (b.isDone()) {
						// The star burst is centred on the hint icon size at the bubble's end
						// point.
						ParticleEffectPool.PooledEffect effect = _effectPool
							.obtain();
						effect.setPosition(b.end.x + imgHint.getRegionWidth()
								/ 2, b.end.y + imgHint.getRegionHeight() / 2);
						effect.start();
						_effects.add(effect);
						playSound(plopSFX);
						
						// The reward is credited on arrival, not when the bubble is spawned, so
						// quitting early relies on quitGame to credit bubbles still in flight.
						getBubbleItem(b);
						
						bubbles.removeIndex(i);
						i--;
						nb--;
					}
				}
			}
			
			for (AirBubble bubble : airBubbles) {
				bubble.update(dt);
			}
			if(_state == State.Playing){
				levelFloat.update(dt);
			}
			// Effects advance by Gdx.graphics.getDeltaTime() rather than by dt.
			int nb = _effects.size;
			for (int j = 0; j < nb; j++) {
				ParticleEffectPool.PooledEffect effect = _effects.get(j);
				effect.update(Gdx.graphics.getDeltaTime());
			}
			//destroy particle
			removeEndedParticles();
		} else {
			// AssetManager.update loads a little more each call and returns true only once every
			// queued asset is ready.
			if (_parent.getAssetManager().update()) {
				assignResources();
				keyboard = new Keyboard(_parent, 0, 962, 720, 318, imgKey, imgKeyDown, fontGame, imgBackKey, imgBackKeyDown, imgKeyHint, fontKeyHint);
				loadLevel();
				resetGame();
				
				_state = State.Playing;
			}
		}
	}

	/**
	 * Credits one hint for a Hint bubble and one coin for a Coin bubble, saving each at once. Fake
	 * bubbles credit nothing.
	 */
	private void getBubbleItem(BubbleItem b) {
		if(b.getType() == BubbleType.Hint){
			addHints(1);
		}else if(b.getType() == BubbleType.Coin){
			addCoins(1);
		}
	}

	/**
	 * Returns finished effects to the pool and removes them, stepping the index back after each
	 * removal so no effect is skipped.
	 */
	private void removeEndedParticles() {
		int nb = _effects.size;
		for (int i = 0; i < nb; i++) {
			ParticleEffectPool.PooledEffect effect = _effects.get(i);
			if (effect.isComplete()) {
				_effectPool.free(effect);
				_effects.removeIndex(i);
				i--;
				nb--;
			}
		}
	}

	/**
	 * Draws the full-screen scenes for Fall1, Fall2 and Fall3, or else the board with pipes,
	 * blocks, guess strip, buttons and keyboard. On top, in every state except Loading, it adds
	 * air bubbles, the two counters, the tutorial overlay, the shop, the last-level popup,
	 * particles, reward bubbles and the back button. Loading shows only a background and a
	 * caption.
	 */
	@Override
	public void render() {
		SpriteBatch batch = _parent.getSpriteBatch();

		if (_state != State.Loading) {
			if (_state == State.Fall1) {
				batch.draw(imgDropBg1, 0, 0);
				fallingFish.render(batch);
				batch.draw(imgDropPipeFront, (720-imgDropPipeFront.getRegionWidth())/2, 0);
			} else if (_state == State.Fall2) {
				batch.draw(imgDropBg2, 0, 0);
				winFish.render(batch);
			} else if (_state == State.Fall3) {
				batch.draw(imgDropBg2, 0, 0);
				savedFish.render(batch);
				completeBounceWord.draw(batch);
				oceanButton.render();
				nextButton.render();
			} else {
				batch.draw(imgBoard, 0, 0);
				// The flag for the current group of levels sits at (417, 35).
				batch.draw(getFlag(), 417, 35);
				// The plus sign is rotated by plusRotation about its own centre.
				batch.draw(imgPlus, 512, 907, imgPlus.getRegionWidth() / 2, imgPlus.getRegionHeight() / 2, imgPlus.getRegionWidth(), imgPlus.getRegionHeight(), 1, 1, plusRotation);

				for (Fish f : fish) {
					f.render(batch);
				}
				levelFloat.draw(batch);
				
				// The tank overlay covers the fish and the level caption so they appear inside the
				// glass.
				batch.draw(imgTankOver, 0, 0);

				int numWaters = waters.size;
				for (int i = 0; i < numWaters; i++) {
					waters.get(i).render(batch);
				}
				// The start pipe sits at the right edge of block 0 (x 455), aligned with the
				// bottom of that block. The end pipe ends at x 55 + 9*30 = 325, beside block 8.
				batch.draw(imgPipeStart, firstBlock.x + blockSize.x, firstBlock.y - 11 - imgPipeStart.getRegionHeight() + blockSize.y);
				batch.draw(imgPipeEnd, firstBlock.x + spacing.x * (8 + 1) - imgPipeEnd.getRegionWidth(), firstBlock.y + 11 + spacing.y * 8);
				
				for (int i = 0; i < wordCount; i++) {
					// Odd rows get a pipe off their right edge and even rows below 8 one off their
					// left, so water zigzags down the staircase. Block 8 has no pipe.
					if (i % 2 == 1) {
						batch.draw(imgPipeRight, i * spacing.x + firstBlock.x
								+ blockSize.x - 4, i * spacing.y + firstBlock.y
								+ 7);
					} else if (i < 8) {
						batch.draw(imgPipeLeft, i * spacing.x + firstBlock.x
								- imgPipeLeft.getRegionWidth() + spacing.x + 4,
								i * spacing.y + firstBlock.y + 7);
					}
					// The highlight is hidden during Wait, after the chain is finished.
					if (selectedWord == i && _state != State.Wait) {
						batch.draw(imgSelectedBlock, i * spacing.x
								+ firstBlock.x, i * spacing.y + firstBlock.y);
					} else {
						batch.draw(imgBlock, i * spacing.x + firstBlock.x, i
								* spacing.y + firstBlock.y);
					}
					batch.draw(imgBlockArms, i * spacing.x + firstBlock.x - 10,
							i * spacing.y + firstBlock.y);

					// Solved blocks show the full word centred in the block.
					if (answered[i]) {
						gl = new GlyphLayout(fontGame, answers[i]);
						fontGame.draw(batch, gl, i * spacing.x + firstBlock.x
								+ (blockSize.x - gl.width) / 2, i * spacing.y
								+ firstBlock.y + (blockSize.y - gl.height) / 2);
					} else {
						// An unsolved block shows its hint only when a neighbour is solved, or on
						// every block when exotic fish 0 is owned. Rows other than the selected
						// one are drawn at half alpha.
						if (answered[i - 1] || answered[i + 1] || exoticFishOwned[0]==1) {
							if (i != selectedWord) {
								fontGame.setColor(1, 1, 1, 0.5f);
							}
							gl = new GlyphLayout(fontGame, getHint(i));
							fontGame.draw(
									batch,
									gl,
									i * spacing.x + firstBlock.x + 25,
									i * spacing.y + firstBlock.y
											+ (blockSize.y - gl.height) / 2);
							
							// Once every letter but the last is revealed, a shuffling letter is
							// drawn after the hint. For example, FLY with two hints shows "FL"
							// followed by the moving letter.
							if(hints[i]==answers[i].length()-1&&!answered[i]){
								drawShuffler(batch, fontBlur, i * spacing.x + firstBlock.x + 25 + gl.width , i * spacing.y + firstBlock.y
										+ (blockSize.y - gl.height) / 2+3);
							}
							
							fontGame.setColor(1, 1, 1, 1);
						}
					}
				}

				// The font shrinks from fontGame to fontGameSm to fontGameXs until the text fits
				// 350 px. It is centred in 720 minus 40 px and shifted by the shake offset.
				if (wrongGuessTime > 0) {
					fontGame.setColor(1, 1, 1, 0.5f);
					int shutter = shutters[shutterFrame];
					gl = new GlyphLayout(fontGame, wrongGuess);
					if (gl.width > 350) {
						gl = new GlyphLayout(fontGameSm, wrongGuess);
						if (gl.width > 350) {
							gl = new GlyphLayout(fontGameXs, wrongGuess);
							if (gl.width > 350) {
								// If the smallest font is still too wide, checkAnswer runs from
								// inside render and compares currentGuess with the answer.
								checkAnswer();
							}
							fontGameXs.draw(batch, gl, (720 - gl.width - 40) / 2 + shutter, subStartY + (subHeight - gl.height) / 2);
						} else {
							fontGameSm.draw(batch, gl, (720 - gl.width - 40) / 2 + shutter, subStartY + (subHeight - gl.height) / 2);
						}
					} else {
						fontGame.draw(batch, gl, (720 - gl.width - 40) / 2 + shutter, subStartY + (subHeight - gl.height) / 2);
					}
					fontGame.setColor(1, 1, 1, 1f);
				} else {
					// The guess in progress uses the same three-step font fallback as the wrong
					// guess, without the shake.
					if (currentGuess.length() > 0) {
						gl = new GlyphLayout(fontGame, currentGuess);
						if (gl.width > 350) {
							gl = new GlyphLayout(fontGameSm, currentGuess);
							if (gl.width > 350) {
								gl = new GlyphLayout(fontGameXs, currentGuess);
								if (gl.width > 350) {
									// A guess too wide even in the smallest font is submitted at
									// once. Unless it matches, checkAnswer then shows it as wrong
									// and resets it to the hint.
									checkAnswer();
								}
								fontGameXs.draw(batch, gl, (720 - gl.width - 40) / 2, subStartY + (subHeight - gl.height) / 2);
							} else {
								fontGameSm.draw(batch, gl, (720 - gl.width - 40) / 2, subStartY + (subHeight - gl.height) / 2);
							}
						} else {
							fontGame.draw(batch, gl, (720 - gl.width - 40) / 2, subStartY + (subHeight - gl.height) / 2);
						}
					} else {
						// With nothing typed, a faint "WORD" placeholder is drawn at quarter
						// alpha.
						fontGame.setColor(1, 1, 1, 0.25f);
						gl = new GlyphLayout(fontGame, "WORD");
						fontGame.draw(batch, gl, (720 - gl.width - 40) / 2, subStartY + (subHeight - gl.height) / 2);
						fontGame.setColor(1, 1, 1, 1f);
					}
				}
				hintButton.render();
				submitButton.render();
				shopButton.render();
				// Only one of the sound and mute buttons is drawn, chosen by muted; touchDown
				// presses the same one.
				if(!muted){
					soundButton.render();
				}else{
					muteButton.render();
				}
				if(allowVideo){
					videoButton.render();
					// The dropdown blinks, shown only during even-numbered seconds of the system
					// clock.
					if(TimeUtils.millis()/1000%2==0){
						videoDropdownButton.render();
					}
				}
				
				//draw keyboard on top
				keyboard.draw();
			}

			for (AirBubble bubble : airBubbles) {
				bubble.draw(batch);
			}
			// The counters are drawn in every state except Loading, on top of the finish scenes as
			// well.
			batch.draw(imgHintHolder, hintBubbleLocation.x-10, hintBubbleLocation.y);
			GlyphLayout gl = new GlyphLayout(fontGame,""+hintCount);
			fontGame.draw(batch, gl, hintBubbleLocation.x+imgHint.getRegionWidth()+5, hintBubbleLocation.y + (imgHintHolder.getRegionHeight()-gl.height)/2);
			batch.draw(imgCoinHolder, coinBubbleLocation.x-10, coinBubbleLocation.y);
			GlyphLayout coinGl = new GlyphLayout(fontGame,""+coinCount);
			fontGame.draw(batch, coinGl, coinBubbleLocation.x+imgHint.getRegionWidth()+5, coinBubbleLocation.y + (imgCoinHolder.getRegionHeight()-coinGl.height)/2);
			
			// Tutorial overlays come after the counters so the darkened popup covers them.
			if(isTutorial){
				drawFinger(batch);
			}

			if (_state == State.CashShop) {
				drawShop(batch);
			}
			
			// The last-level popup is drawn after the shop, so it stays on top.
			if (isLastLevel) {
				drawLastLevel(batch);
			}

			//draw particles
			int nb = _effects.size;
			for (int i = 0; i < nb; i++) {
				ParticleEffectPool.PooledEffect effect = _effects.get(i);
				effect.draw(batch);
			}

			// Reward bubbles are hidden during Wait, Fall1 and Fall2, the same states in which
			// update freezes them.
			if (_state != State.Wait && _state != State.Fall1 && _state != State.Fall2) {
				for (BubbleItem bubble : bubbles) {
					bubble.draw(batch);
				}
			}
			//draw back button while playing or in the shop
			if (_state != State.Playing && _state != State.CashShop) {
				return;
			}
			// The back button is drawn at 85% alpha, and the batch colour is set back afterwards.
			batch.setColor(1, 1, 1, 0.85f);
			backButton.render();
			batch.setColor(1, 1, 1, 1f);
		} else {
			// The Loading screen can draw before assignResources has run, so it builds the ocean
			// background region from the AssetManager the first time it is needed.
			if(imgDropBg2==null){
				AssetManager assets = _parent.getAssetManager();
				imgDropBg2 = new TextureRegion(assets.get("data/oceanbg.png", Texture.class));
				imgDropBg2.flip(false, true);
			}
			batch.draw(imgDropBg2, 0, 0);

			GlyphLayout gl = new GlyphLayout(_fontLoading, "Loading...");
			_fontLoading.draw(batch, gl, (720 - gl.width) / 2, (1280 - gl.height) / 2);
		}
	}

	/**
	 * Darkens the screen, centres the shop panel, draws the counters at their shop positions and
	 * then the six purchase rows.
	 */
	private void drawShop(SpriteBatch batch) {
		drawDarken(batch);
		batch.draw(imgShop, (720 - imgShop.getRegionWidth()) / 2, (1280 - imgShop.getRegionHeight()) / 2);
		batch.draw(imgHintHolder, hintShopLocation.x-10, hintShopLocation.y);
		GlyphLayout gl = new GlyphLayout(fontGame,""+hintCount);
		fontGame.draw(batch, gl, hintShopLocation.x+imgHint.getRegionWidth()+5, hintShopLocation.y + (imgHintHolder.getRegionHeight()-gl.height)/2);
		batch.draw(imgCoinHolder, coinShopLocation.x-10, coinShopLocation.y);
		GlyphLayout coinGl = new GlyphLayout(fontGame,""+coinCount);
		fontGame.draw(batch, coinGl, coinShopLocation.x+imgHint.getRegionWidth()+5, coinShopLocation.y + (imgCoinHolder.getRegionHeight()-coinGl.height)/2);
		for(ShopButton b : cashShopButtons){
			b.render();
		}
	}

	/**
	 * Shows the fixed popup used when the level file has no more entries.
	 */
	private void drawLastLevel(SpriteBatch batch) {
		drawPopup(batch, "No More Levels... Yet!","More levels are coming soon!\nCheck back regularly for updates.\n\nSend an email to contact@fishgame.example and tell us what you love about Fishy Flush!");
	}

	/**
	 * Centres the popup image. The title is centred 50 px below the popup top, and the message is
	 * wrapped to 580 px, left-aligned, 75 px lower still.
	 */
	private void drawPopup(SpriteBatch batch, String title, String message) {
		drawDarken(batch);
		int top = (1280 - imgPopup.getRegionHeight()) / 2;
		batch.draw(imgPopup, (720 - imgPopup.getRegionWidth()) / 2, top);
		GlyphLayout gl = new GlyphLayout(fontButtons, title);
		fontButtons.draw(batch, gl, (720 - gl.width) / 2, top + 50);
		GlyphLayout messageGlyph = new GlyphLayout(fontGame, message, fontGame.getColor(), 580, Align.left, true);
		fontGame.draw(batch, messageGlyph, (720 - messageGlyph.width) / 2, top + 50 + 75);
	}
	
	/**
	 * Wraps the message to 620 px, centres it, and places it vertically centred on the screen. The
	 * teacher image is drawn at x -100, with its bottom edge on the text's top.
	 */
	private void drawTutorialPopup(SpriteBatch batch, String message) {
		drawDarken(batch);
		GlyphLayout messageGlyph = new GlyphLayout(fontGame, message, fontGame.getColor(), 620, Align.center, true);
		int top = (int) ((1280-messageGlyph.height)/2);
		fontGame.draw(batch, messageGlyph, 75, top);
		batch.draw(imgTeacher, -100, top-imgTeacher.getRegionHeight());
	}

	/**
	 * Stretches the darken image over the whole 720 by 1280 layout.
	 */
	private void drawDarken(SpriteBatch batch) {
		batch.draw(imgDarken, 0, 0, 720, 1280);
	}

	/**
	 * Steps with a tap location show the finger moved by (35, 38) from the point, and other steps
	 * show their text popup when it is not empty.
	 */
	private void drawFinger(SpriteBatch batch) {
		if(tutorialTapLocations[tutorialStep]!=null){
			Vector2 pos = tutorialTapLocations[tutorialStep];
			
			fingerTap.setPos(pos.x-35, pos.y-38);
			fingerTap.render(batch);
		}else if(tutorialText[tutorialStep].length()>0){
			drawTutorialPopup(batch, tutorialText[tutorialStep]);
		}
	}
	
	/**
	 * Draws a letter that slides through a one-letter window beside the hint. Two random letters
	 * move together, clipped by a scissor rectangle, and every SLIDE_TIME seconds the pair
	 * advances to a new random letter that differs from the current one.
	 */
	private void drawShuffler(SpriteBatch batch, BitmapFont font, float x, float y) {
		if(shuffleLetter2==null){
			shuffleLetter2 = getRandomLetter();
		}
		if(shuffleLetter==null){
			shuffleLetter = getRandomLetter();
		}
		
		// On each completed slide the current letter becomes the trailing one and a fresh letter
		// enters; the loop below redraws until the new letter differs.
		if(slideTime>SLIDE_TIME){
			slideTime = 0;
			
			String newLetter;
			do{
				newLetter = getRandomLetter();
			} while(newLetter.equals(shuffleLetter));
			
			shuffleLetter2 = shuffleLetter;
			shuffleLetter = newLetter;
		}
		
		// Flushing before pushing the scissor keeps earlier batched sprites from being clipped;
		// the flush at the end draws the clipped letters before the scissor is popped.
		batch.flush();
		GlyphLayout sizeGlyph = new GlyphLayout(font,"W");
		int width = (int)sizeGlyph.width;
		float height = sizeGlyph.height+12;
		// Offset grows from 0 to height over one slide. For example, with a W 20 px tall, height
		// is 32, and at slideTime 0.05 the offset is 16 px.
		int pos = (int) (slideTime/SLIDE_TIME*height);
		
		// Each letter is drawn twice: a quarter-alpha copy 5 px higher, then a half-alpha copy,
		// which gives a blurred trail.
		font.setColor(1,1,1,0.25f);
		
		GlyphLayout letterGlyph = new GlyphLayout(font, shuffleLetter );
		GlyphLayout nextLetterGlyph = new GlyphLayout(font, shuffleLetter2 );
		
		Rectangle scissors = new Rectangle();
		// The clip box is one W wide and 12 px taller than the letter, starting 6 px above y.
		// calculateScissors turns it from layout units into screen pixels.
		Rectangle clipBounds = new Rectangle(x, y-6, width, letterGlyph.height+12);
		ScissorStack.calculateScissors(_parent.getCamera(), batch.getTransformMatrix(), clipBounds, scissors);
		ScissorStack.pushScissors(scissors);
		
		font.draw(batch, letterGlyph, x, pos + y - height - 5);
		font.draw(batch, nextLetterGlyph, x, pos + y - 5);
		
		font.setColor(1,1,1,0.5f);

		letterGlyph = new GlyphLayout(font, shuffleLetter );
		nextLetterGlyph = new GlyphLayout(font, shuffleLetter2 );
		
		font.draw(batch, letterGlyph, x, pos + y - height);
		font.draw(batch, nextLetterGlyph, x, pos + y);
		
		font.setColor(1,1,1,1f);
		
		batch.flush();
		ScissorStack.popScissors();
	}

	/**
	 * Handles hardware keys. Any key during Fall3 rebuilds the board and starts NewLevel. Outside
	 * Fall1 and NewLevel, BACK or F1 closes the shop or quits, letters are appended, ENTER
	 * submits, DEL deletes and SPACE reveals a hint.
	 */
	@Override
	public boolean keyDown(int keycode) {
		if (_state == State.Fall3) {
			resetGame();
			_state = State.NewLevel;
		} else if (_state != State.Fall1 && _state != State.NewLevel) {
			if (keycode == Input.Keys.BACK || keycode == Input.Keys.F1) {
					if (_state == State.CashShop) {
						_state = State.Playing;
					} else {
						quitGame();
					}
			} else if (keycode >= Input.Keys.A && keycode <= Input.Keys.Z) {
				// Input.Keys.toString gives the capital letter, such as "A", which is appended
				// directly to the guess.
				addLetter(Input.Keys.toString(keycode));
			} else if (keycode == Input.Keys.ENTER) {
				checkAnswer();
			} else if (keycode == Input.Keys.DEL) {
				removeLetter();
			} else if (keycode == Input.Keys.SPACE) {
				playSound(_selectSFX);
				addHint();
			} else if (keycode == Input.Keys.PLUS || keycode == Input.Keys.MENU) {
				// Each press restarts the 0.5 s window that update uses to reset menuCount.
				menuTime = 0;
				menuCount++;
				if (menuCount == 2) {
				} else if (menuCount == 3) {
				}
			}
		}

		// Returns false, so the key event is not marked as consumed.
		return false;
	}

	/**
	 * Credits one hint for each reward bubble still in flight, then asks the parent to switch to
	 * StateMenu.
	 */
	public void quitGame(){
		//drain bubbles
		int nb = bubbles.size;
		// removeIndex(i) followed by i-- removes index 0 every pass, while nb counts down until
		// the list is empty.
		for (int i = 0; i < nb; i++) {
			addHints(1);
			bubbles.removeIndex(i);
			i--;
			nb--;
		}
		
		_parent.changeState("StateMenu");
	}
	
	/**
	 * Key releases are ignored.
	 */
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	/**
	 * Returns true only when the touch performed the action the current step expects, which lets
	 * touchDown advance tutorialStep. Steps with an empty action string (the popups) are passed by
	 * any tap.
	 */
	private boolean touchDownTutorial(int x, int y){
		
		// Empty steps expect no key, button or row tap, so any tap moves on.
		if(tutorialSteps[tutorialStep].length()==0){
			// Popup steps need no particular target.
			return true;
		}else if(tutorialSteps[tutorialStep].length()==1){
			//key
			if (_mousePos.y > 960) {
				// A letter step passes only when the keyboard reports a key under the touch and
				// that key matches the expected letter exactly; the letter is then typed into the
				// guess.
				if (keyboard.touch((int) _mousePos.x, (int) _mousePos.y)) {
					playSound(_selectSFX);
					String letter = keyboard.getClicked();
					if (letter.compareTo(tutorialSteps[tutorialStep]) == 0) {
						addLetter(letter);
					}else{
						return false;
					}
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else if(tutorialSteps[tutorialStep] == "ENTER"){
			if(_mousePos.y < subStartY + subHeight && _mousePos.y > subStartY){
				if((_mousePos.x >= 500 && _mousePos.x <= 565) ){
					checkAnswer();
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else if(tutorialSteps[tutorialStep] == "HINT"){
			// A HINT step needs a touch inside the guess strip that lands on the hint button, and
			// that reveals a letter.
			if(_mousePos.y < subStartY + subHeight && _mousePos.y > subStartY){
				if(hintButton.isClicked((int)_mousePos.x, (int) _mousePos.y) ){
					addHint();
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else if(tutorialSteps[tutorialStep] == "SWITCH"){
			//switch
			int sel = (int) ((_mousePos.y - firstBlock.y) / spacing.y);
			// The row comes from y. For the tutorial point (453, 759): (759 - 179) / 78 gives row
			// 7, whose span runs from x 265 to 665 and down to y 785, so it hits.
			if (_mousePos.y <= spacing.y * sel + firstBlock.y + blockSize.y && _mousePos.x >= firstBlock.x + sel * spacing.x && _mousePos.x <= firstBlock.x + sel * spacing.x + blockSize.x) {
				// The row must be unsolved and next to a solved row. direction points away from
				// the solved neighbour.
				if (sel > 0 && sel < wordCount && !answered[sel] && (answered[sel - 1] || answered[sel + 1])) {
					if (answered[sel - 1])
						direction = 1;
					else
						direction = -1;
				}else{
					return false;
				}
				playSound(_selectSFX);
				// Tapping the row that is already selected does not complete the step.
				if (selectedWord != sel) {
					selectedWord = sel;
					currentGuess = getHint(selectedWord);
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
		
		// Only the branches above that did the expected action reach this line.
		return true;
	}
	
	/**
	 * In the tutorial, a tap advances tutorialStep only if touchDownTutorial accepts it, and the
	 * final step turns the tutorial off. Otherwise, presses are recorded on buttons, board rows
	 * are selected, keyboard keys pressed and the shop opened. Most button actions wait for
	 * touchUp, which requires the press here and a release over the same button.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		if (isTutorial) {
			
			// Only the left button updates the pointer here; for other buttons the tutorial check
			// uses the position update stored this frame.
			if (button == Input.Buttons.LEFT) {
				_mousePos.x = x;
				_mousePos.y = y;
				_parent.getCamera().unproject(_mousePos);
			}
			if(touchDownTutorial(x,y)){
				// When the last step is done the tutorial ends, so tutorialStep never goes past
				// the last array index.
				if (tutorialStep == tutorialTapLocations.length - 1) {
					isTutorial = false;
				} else {
					tutorialStep++;
				}
			}else{
				return false;
			}
		} else {
			// Touches are ignored for the one frame spent in NewLevel.
			if (button == Input.Buttons.LEFT && _state != State.NewLevel) {
				_mousePos.x = x;
				_mousePos.y = y;
				_parent.getCamera().unproject(_mousePos);
				// Records a press on the back button; touchUp performs the action.
				backButton.isClicked((int) _mousePos.x, (int) _mousePos.y);

				// While the last-level popup shows, only the back button press is recorded.
				if (isLastLevel) {
					return false;
				}
				if (_state == State.Fall1 || _state == State.Fall2 || _state == State.Wait) {
					return false;
				} else {
					// During Fall3 presses are only recorded on the two buttons, and touchUp does
					// the work.
					if (_state == State.Fall3) {
						if (oceanButton.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
							airBubbles.clear();
						} else if (nextButton.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
							airBubbles.clear();
						}
						return false;//end of _state == Fall3
					} else if (_state == State.Fall1 || _state == State.NewLevel) {
						return false;
					} else if (_state == State.CashShop) {
						// Records presses on the shop rows and the back button; purchases happen
						// on release.
						for(ShopButton b : cashShopButtons){
							b.isClicked((int)_mousePos.x, (int) _mousePos.y);
						}
						backButton.isClicked((int) _mousePos.x, (int) _mousePos.y);
					} else {
						// The staircase's bounding box spans y 179 to 179 + 8*78 + 60 = 863 and x
						// 55 to 55 + 8*30 + 400 = 695. Because rows shift right, the row's own x
						// span is checked next.
						if (_mousePos.y >= firstBlock.y && _mousePos.y <= firstBlock.y + spacing.y * 8 + blockSize.y && _mousePos.x >= firstBlock.x && _mousePos.x <= firstBlock.x + spacing.x * 8 + blockSize.x) {
							// Integer division picks the row from y. The check below rejects taps
							// in the 18 px gap under a block, since rows are 78 apart but blocks
							// are only 60 tall.
							int sel = (int) ((_mousePos.y - firstBlock.y) / spacing.y);
							if (_mousePos.y <= spacing.y * sel + firstBlock.y + blockSize.y && _mousePos.x >= firstBlock.x + sel * spacing.x && _mousePos.x <= firstBlock.x + sel * spacing.x + blockSize.x) {
								// Only an unsolved row next to a solved one can be selected. The
								// guess is reset to that row's hint and direction points away from
								// the solved neighbour.
								if (sel > 0 && sel < wordCount && !answered[sel] && (answered[sel - 1] || answered[sel + 1])) {
									if (answered[sel - 1])
										direction = 1;
									else
										direction = -1;
									playSound(_selectSFX);
									selectedWord = sel;
									currentGuess = getHint(selectedWord);
								}
							}
							// The quick buttons lie inside the board's bounding box, so their
							// presses are recorded in this branch.
							shopButton.isClicked((int) _mousePos.x, (int) _mousePos.y);
							videoButton.isClicked((int) _mousePos.x, (int) _mousePos.y);
							if(!muted){
								soundButton.isClicked((int) _mousePos.x, (int) _mousePos.y);
							}else{
								muteButton.isClicked((int) _mousePos.x, (int) _mousePos.y);
							}
						} else if (_mousePos.y > 960) {
							keyboard.touch((int) _mousePos.x, (int) _mousePos.y);
						} else if (_mousePos.y > 960) {// keyboard
							if (keyboard.touch((int) _mousePos.x, (int) _mousePos.y)) {
								playSound(_selectSFX);
								String letter = keyboard.getClicked();
								if (letter.compareTo(" ") == 0) {
									removeLetter();
								} else {
									addLetter(letter);
								}
							}
						} else if (_mousePos.y < subStartY + subHeight && _mousePos.y > subStartY) {
							// A touch between x 500 and 565 in the guess strip submits at once;
							// presses on the hint and submit buttons are also recorded for
							// touchUp.
							if ((_mousePos.x >= 500 && _mousePos.x <= 565)) {
								checkAnswer();
							}
							
							hintButton.isClicked((int) _mousePos.x, (int) _mousePos.y);
							submitButton.isClicked((int) _mousePos.x, (int) _mousePos.y);
							
						}
						
						//clicking coin to open shop
						if (_mousePos.x > coinBubbleLocation.x-10 && _mousePos.x <= coinBubbleLocation.x+imgCoinHolder.getRegionWidth()-10
								&& _mousePos.y > coinBubbleLocation.y && _mousePos.y <= hintBubbleLocation.y+imgHintHolder.getRegionHeight()-5) {
							// The shop region takes the coin holder's width and runs from the top
							// of the coin counter (y 740) to near the bottom of the hint counter
							// below it, so a tap over either counter opens the shop.
							_state = State.CashShop;
							playSound(_selectSFX);
						}
					}
				}
			}
			// Returns false outside the tutorial, so the touch is not marked as consumed.
			return false;
		}
		// The tutorial marks an accepted step's touch as consumed.
		return true;
	}

	/**
	 * Button actions run on release: each needs the press recorded in touchDown and a release over
	 * the same control. Afterwards every control's pressed state is cleared, so dragging off a
	 * button cancels it.
	 */
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (button == Input.Buttons.LEFT) {
			_mousePos.x = x;
			_mousePos.y = y;
			_parent.getCamera().unproject(_mousePos);
			// Fall3 offers the ocean and next-level buttons.
			if (_state == State.Fall3) {
				// Going to the ocean first credits bubbles still in flight as hints. It then saves
				// the level with fresh answers and hints, reloads the level data, switches state,
				// and sets Loading so coming back rebuilds the board.
				if(oceanButton._clicked && oceanButton.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
					int nb = bubbles.size;
					for (int i = 0; i < nb; i++) {
						addHints(1);
						bubbles.removeIndex(i);
						i--;
						nb--;
					}
					
					prefs.putInteger("level", level);
					prefs.putString("answers", "1,0,0,0,0,0,0,0,1");
					prefs.putString("hints", "0,0,0,0,0,0,0,0,0");
					prefs.flush();
					loadLevel();
					
					_parent.changeState("StateOcean");
					_state = State.Loading;
					return false;
				}else if(nextButton._clicked && nextButton.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
					// Shows an interstitial ad, then rebuilds the board from the fresh progress
					// saved by nextLevel.
					ChainReactionGame.getPlatformResolver().showInterstitialAd();
					resetGame();
					_state = State.NewLevel;
					return false;
				}
			} else if (_state == State.Playing) {
				// The back button leaves for the menu. The method keeps running afterwards, so the
				// checks below still see this release.
				if(backButton._clicked && backButton.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
					playSound(_selectSFX);
					quitGame();
				}
				// With the last-level popup open, only the back button works.
				if (isLastLevel) {
					return false;
				}
				// Hints are ignored here while the tutorial runs, since the tutorial reveals them
				// in touchDown.
				if (hintButton._clicked && hintButton.isClicked((int) _mousePos.x, (int) _mousePos.y)){
					if (!isTutorial) {
						addHint();
					}
				}else if (submitButton._clicked && submitButton.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
						checkAnswer();
				}else if (shopButton._clicked && shopButton.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
					_state = State.CashShop;
					playSound(_selectSFX);
				}else if (soundButton._clicked && soundButton.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
					toggleMute();
					playSound(_selectSFX);
				}else if (muteButton._clicked && muteButton.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
					toggleMute();
					playSound(_selectSFX);
				}else if (videoButton._clicked && allowVideo && videoButton.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
					// Watching a video records the time in prefs and hides the button until
					// checkAllowVideo allows it again after five minutes.
					playSound(_selectSFX);
					ChainReactionGame.getPlatformResolver().showVideoAd();
					prefs.putLong("lastVideoTime", TimeUtils.millis());
					prefs.flush();
					allowVideo = false;
				}else if (_mousePos.y > 960) {
					// A key is typed only if the release lands on the key that was pressed. The
					// blank key deletes a letter, and tutorial taps are left to touchDown.
					if(keyboard.touchUp((int) _mousePos.x, (int) _mousePos.y)){
						String letter = keyboard.getClicked();
						if (!isTutorial) {
							playSound(_selectSFX);
							if (letter.compareTo(" ") == 0) {
								removeLetter();
							} else {
								addLetter(letter);
							}
						}
					}
				} 
				
			}else if (_state == State.CashShop) {
				// Rows 0 to 2 send a platform purchase request, and rows 3 to 5 pay for hints with
				// coins.
				for(int i=0;i<cashShopButtons.length;i++){
					ShopButton b = cashShopButtons[i];
					if (b._clicked && b.isClicked((int)_mousePos.x, (int) _mousePos.y)) {
						switch (i) {
						case 0:
							ChainReactionGame.getPlatformResolver().requestPurchase("com.garvonex.fishyflush.hint100");
							playSound(_selectSFX);
							break;
						case 1:
							ChainReactionGame.getPlatformResolver().requestPurchase("com.garvonex.fishyflush.hint250");
							playSound(_selectSFX);
							break;
						case 2:
							ChainReactionGame.getPlatformResolver().requestPurchase("com.garvonex.fishyflush.hint1000");
							playSound(_selectSFX);
							break;
						default:
							coinBuy(i);
							break;
						}
					}
				}
				
				// The back button closes the shop without leaving the level.
				if (backButton._clicked && backButton.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
					_state = State.Playing;
					playSound(_selectSFX);
				}
			}
			
			// Clears pressed state on every control after each release, whether or not an action
			// ran.
			keyboard.touchUp();
			hintButton.touchUp();
			submitButton.touchUp();
			oceanButton.touchUp();
			nextButton.touchUp();
			soundButton.touchUp();
			muteButton.touchUp();
			shopButton.touchUp();
			videoButton.touchUp();
			for(ShopButton b : cashShopButtons){
				b.touchUp();
			}
			
			backButton.touchUp();
			
		}
		return false;
	}

	/**
	 * Buys hints with coins: row 3 costs 5 for 1, row 4 costs 45 for 10 and row 5 costs 200 for
	 * 50. The hints arrive as bubbles and are credited on landing. Without enough coins only the
	 * select sound plays. The coin total is saved in both cases; for example, 50 coins on row 4
	 * leaves 5 and sends 10 bubbles.
	 */
	private void coinBuy(int i){
		//buy hints with coins
		if(i==3){
			if(coinCount>=5){
				coinCount-=5;
				coinBuyAnimation(1);
				playSound(purchaseSound);
			}else{
				playSound(_selectSFX);
			}
		}else if(i==4){
			if(coinCount>=45){
				coinCount-=45;
				coinBuyAnimation(10);
				playSound(purchaseSound);
			}else{
				playSound(_selectSFX);
			}
		}else if(i==5){
			if(coinCount>=200){
				coinCount-=200;
				coinBuyAnimation(50);
				playSound(purchaseSound);
			}else{
				playSound(_selectSFX);
			}
		}
		//save coins to prefs
		prefs.putInteger("coinCount", coinCount);
		
		prefs.flush();
	}
	
	/**
	 * Spawns count hint bubbles at random screen points, all flying to the shop's hint counter.
	 */
	private void coinBuyAnimation(int count) {
		for (int i = 0; i < count; i++) {
			bubbles.add(new BubbleItem(_parent,new Vector2(r.nextInt(720),r.nextInt(1280)),hintShopLocation,"data/hintIcon.png", BubbleType.Hint));
		}
		
	}
	

	/**
	 * Switches the chain to the other open end. If the block above the selection is solved and the
	 * one below is not, it scans from block 7 upward for the lowest unsolved block; otherwise it
	 * scans from block 0 downward for the first unsolved one. The result is taken only if it has a
	 * solved neighbour, and then becomes the selection with a new direction.
	 */
	private void flipWord() {
		int sel = -1;
		if (answered[selectedWord - 1]) {
			if (answered[selectedWord + 1]) {
				return;
			} else {
				for (int i = 8 - 1; i > 0 && sel == -1; i--) {
					if (!answered[i]) {
						sel = i;
					}
				}
			}
		} else {
			for (int i = 0; i < 8 && sel == -1; i++) {
				if (!answered[i]) {
					sel = i;
				}
			}
		}
		if (sel > 0 && sel < wordCount && !answered[sel] && (answered[sel - 1] || answered[sel + 1])) {
			if (answered[sel - 1])
				direction = 1;
			else
				direction = -1;
		}else{
			return;
		}
		playSound(_selectSFX);
		selectedWord = sel;
		currentGuess = getHint(selectedWord);
	}

	/**
	 * Adds to the hint total and saves it at once, so credits survive the app closing.
	 */
	private void addHints(int x) {
		hintCount += x;
		prefs.putInteger("hintCount", hintCount);
		prefs.flush();
	}
		
	/**
	 * Adds to the coin total and saves it at once.
	 */
	private void addCoins(int x) {
		coinCount += x;
		prefs.putInteger("coinCount", coinCount);
		prefs.flush();
	}

	/**
	 * Reveals one more letter of the selected word, spends one hint and saves both the total and
	 * all per-word hint counts. The last letter is never revealed. With no hints left it opens the
	 * shop instead, and at the letter limit it does nothing.
	 */
	private void addHint() {
		if(hintCount>0&&hints[selectedWord]<answers[selectedWord].length()-1){
			
			playSound(_selectSFX);
			hints[selectedWord]++;
			currentGuess = getHint(selectedWord);
			hintCount--;
			String hintSave = "";
			for (int i = 0; i < hints.length; i++) {
				// Builds ",a,b,..." and drops the leading comma when saving, giving for example
				// "0,1,0,0,0,0,0,0,0".
				hintSave += "," + hints[i];
			}
			prefs.putString("hints", hintSave.substring(1));
			
			prefs.putInteger("hintCount", hintCount);
			prefs.flush();
		}else if(hintCount<=0){
			_state = State.CashShop;
		}
	}

	/**
	 * Returns the revealed prefix of block i: one letter plus hints[i], capped at the word length
	 * minus one. For example, HOUSE with one hint gives "HO", and UP gives only "U". Blocks 0 and
	 * 8, or any index outside 1 to 7, get an empty string.
	 */
	private String getHint(int i) {
		String hint = "";
		if (i < 1 || i >= 8)
			return hint;
		for (int j = 0; (j <= hints[i] || (i==selectedWord && j==0)) && j < answers[i].length() - 1; j++) {
			hint += answers[i].charAt(j);
		}
		return hint;
	}

	/**
	 * Current and trailing letters of the shuffler; drawShuffler fills them the first time they
	 * are needed.
	 */
	String shuffleLetter;
	String shuffleLetter2;
	/**
	 * Random capital letter from A to Z (char codes 65 to 90).
	 */
	private String getRandomLetter(){
		return ""+(char)(65+r.nextInt(26));
	}
	
	/**
	 * Removes the last typed letter, including hint letters, and does nothing on an empty guess.
	 */
	private void removeLetter() {
		if (currentGuess.length() > 0) {
			currentGuess = currentGuess.substring(0, currentGuess.length() - 1);
		}
	}

	/**
	 * Appends the letter with no length limit; render submits a guess once it is too wide to draw.
	 */
	private void addLetter(String letter) {
		currentGuess += letter;
	}

	/**
	 * Compares the guess exactly and case-sensitively with the selected answer. On a match it
	 * saves the block as solved, starts water and moves the selection by direction. If that next
	 * block is already solved, the chain is complete: rewards are spawned and the state becomes
	 * Wait. A wrong guess is shown shaking for 0.5 s. In both cases the guess resets to the new
	 * selection's hint.
	 */
	private void checkAnswer() {
		// The plus sign spins after every submission, right or wrong.
		plusRotation = 180;
		if (currentGuess.compareTo(answers[selectedWord]) == 0) {
			answered[selectedWord] = true;
			
			// Water fills the pipe between the solved block and the block it connects to: the
			// block's own pipe going down, or the pipe above it (index minus one) going up.
			if(direction == 1){
				addWaterAni(selectedWord);
			}else{
				addWaterAni(selectedWord-1);
			}
			
			String answerSave = "";
			for (boolean b : answered) {
				if (b) {
					answerSave += ",1";
				}else{
					answerSave += ",0";
				}
			}
			prefs.putString("answers", answerSave.substring(1));
			prefs.flush();
			
			playSound(correctSFX);
			// For example, with blocks 0 to 3 solved and block 4 selected going down, a correct
			// answer selects block 5; if block 5 was already solved from below, the chain is
			// finished.
			selectedWord += direction;
			if (answered[selectedWord]) {
				fallingFish = new FallingFish(getBigFish(), getDeco(), _parent);
				// Reward bubbles start at random screen points and fly to the hint and coin
				// counters. They are credited only on arrival.
				for (int i = 0; i < HINTS_REWARD+bonusHints; i++) {
					bubbles.add(new BubbleItem(_parent,new Vector2(r.nextInt(720),r.nextInt(1280)),hintBubbleLocation,"data/hintIcon.png", BubbleType.Hint));
				}
				
				for (int i = 0; i < COINS_REWARD+bonusCoins; i++) {
					bubbles.add(new BubbleItem(_parent,new Vector2(r.nextInt(720),r.nextInt(1280)),coinBubbleLocation,"data/coin.png", BubbleType.Coin));
				}
				
				
				waitTime = 0;
				playSound(winSFX);
				_state = State.Wait;
			}
			currentGuess = getHint(selectedWord);
		} else {
			playSound(wrongSFX);
			// The rejected text is kept for display, and the shake restarts from its first frame.
			wrongGuess = currentGuess;
			wrongGuessTime = 0.5;
			shutterFrame = 0;
			currentGuess = getHint(selectedWord);
		}
	}

	/**
	 * Reads the saved level (0 when absent) and the mute setting, and writes the level back so the
	 * key exists from then on.
	 */
	private void init() {
		level = prefs.getInteger("level", 0);
		muted = prefs.getBoolean("muted", false);
		prefs.putInteger("level", level);
		prefs.flush();
	}
	
	/**
	 * Flips and saves muted. Unmuting starts the looping song, and muting stops it if it is
	 * playing.
	 */
	private void toggleMute(){
		muted = !muted;
		prefs.putBoolean("muted", muted);
		prefs.flush();
		if(!muted && !_song.isPlaying()){
			_song.setLooping(true);
			_song.play();
		}else if(_song.isPlaying()){
			_song.stop();
		}
	}

	/**
	 * Asks the platform to load the next interstitial, advances the level and saves default
	 * progress: only blocks 0 and 8 solved, no hints. It reloads the level words, but the board
	 * arrays are rebuilt later, by resetGame.
	 */
	private void nextLevel() {
		ChainReactionGame.getPlatformResolver().requestNewInterstitial();//load next interstitial ad
		
		playSound(_match3SFX);
		level++;
		prefs.putInteger("level", level);
		prefs.putString("answers", "1,0,0,0,0,0,0,0,1");
		prefs.putString("hints", "0,0,0,0,0,0,0,0,0");

		prefs.flush();
		loadLevel();
	}

	/**
	 * Reads levels.txt, where levels are separated by ';' and words within a level by ','. A level
	 * past the end is clamped to the last entry, which also sets isLastLevel. The tutorial turns
	 * on for level 0 while block 1 is unsolved; on the Loading path, answered still holds its
	 * earlier contents because resetGame runs afterwards.
	 */
	private void loadLevel() {
		FileHandle handle = Gdx.files.internal("data/levels.txt");
		String all = handle.readString();
		String[] levels = all.split(";");
		if (level < levels.length) {
			answers = levels[level].split(",");
		} else {
			level = levels.length - 1;
			answers = levels[level].split(",");
			isLastLevel = true;
		}
		if (level == 0 && !answered[1]) {
			isTutorial = true;
			tutorialStep = 0;
		}else{
			isTutorial = false;
		}
		// Shows the level one-based, so level 0 reads "Level 1".
		levelFloat.setWord("Level "+(level+1));
		
		// The video button's availability is checked again on each level load.
		checkAllowVideo();
	}

	/**
	 * Allows a video when more than 300000 ms (five minutes) have passed since the last one; with
	 * no saved time the default 0 allows it.
	 */
	private void checkAllowVideo() {
		long lastVideoTime = prefs.getLong("lastVideoTime",0);
		long timeNow = TimeUtils.millis();
		if(timeNow-lastVideoTime>300000){
			allowVideo = true;
		}else{
			allowVideo = false;
		}
	}

	/**
	 * Rebuilds the board from prefs: solved flags, selection on the first unsolved block, and hint
	 * counts. When every block is saved as solved it starts a fresh board with only 0 and 8
	 * solved. It then recreates water for stretches already solved, the tank fish, the end-pipe
	 * water and the current guess.
	 */
	private void resetGame() {
		Arrays.fill(hints, 0);
		Arrays.fill(answered, false);

		// Reads nums[0] to nums[8], so the saved list needs at least nine entries.
		String[] nums = prefs.getString("answers", "1,0,0,0,0,0,0,0,1").split(",");
		// Stays -1 only if every block is solved, and the done branch below then sets it to 1.
		selectedWord = -1;
		boolean done = true;
		for (int i = 0; i < wordCount; i++) {
			if (nums[i].compareTo("1") == 0) {
				answered[i] = true;
			} else if (selectedWord == -1) {
				selectedWord = i;
				done = false;
			}
		}

		// The hint list is copied entry by entry, so it must not hold more than nine values.
		nums = prefs.getString("hints", "0,0,0,0,0,0,0,0,0").split(",");
		for (int i = 0; i < nums.length; i++) {
			hints[i] = Integer.parseInt(nums[i]);
		}

		if (done) {
			Arrays.fill(answered, false);
			answered[0] = true;
			answered[8] = true;
			selectedWord = 1;
		}
		// Old water and fish are cleared so repeated resets do not stack animations.
		waters.clear();
		fish.clear();
		fish.add(new Fish(0, 0, 720, 115, getSmallFish(), getDeco(), _parent));
		
		//down animation
		int dir = 1;
		// Walks down from block 1 and adds water for each pipe below a solved run, each delayed
		// 0.5 s more than the last so the water cascades. For example, with 0, 1, 2 and 8 solved,
		// pipes 1 and 2 fill at 0.5 s and 1.0 s; block 3 is unsolved, so dir becomes -1 and the
		// walk stops.
		for (int i = 1; i < 7 && dir == 1; i++) {
			if (!answered[i]) {
				dir = -1;
			}
			float delay = i * .5f;
			if (answered[i - 1] && dir == 1) {
				if (i % 2 == 1) {
					waters.add(new OpenAnimation((int) (spacing.x * i
							+ firstBlock.x + blockSize.x), (int) (spacing.y * i
							+ firstBlock.y + 11), 4, 3, 10, false, delay,
							"data/waterrightdown.png"));
				} else {
					waters.add(new OpenAnimation((int) (spacing.x * i
							+ firstBlock.x - 122 + spacing.x), (int) (spacing.y
							* i + firstBlock.y + 11), 4, 3, 10, false, delay,
							"data/waterleftdown.png"));
				}
			}
		}
		//up animation
		for (int i = 6; i > 0 && dir == -1; i--) {
			// Then, only if the walk down stopped, it walks up from pipe 6, filling each pipe
			// whose lower block is solved with growing delay, until it finds an unsolved block.
			if (!answered[i+1]) {
				dir = 1;
			}
			float delay = (7-i) * .5f;
			if (answered[i + 1] && dir == -1) {
				if (i % 2 == 1) {
					waters.add(new OpenAnimation((int) (spacing.x * i
							+ firstBlock.x + blockSize.x), (int) (spacing.y * i
							+ firstBlock.y + 11), 4, 3, 10, false, delay,
							"data/waterrightup.png"));
				} else {
					waters.add(new OpenAnimation((int) (spacing.x * i
							+ firstBlock.x - 122 + spacing.x), (int) (spacing.y
							* i + firstBlock.y + 11), 4, 3, 10, false, delay,
							"data/waterleftup.png"));
				}
			}
		}
		
		//first and last pipe animations
		direction = -1;
		// addWaterAni reads direction, so it is set before each call: the end pipe flows up from
		// block 8 and the start pipe flows down from block 0. direction stays 1 afterwards.
		addWaterAni(7);
		direction = 1;
		addWaterAni(0);
		
		// The guess starts as the selected block's revealed hint.
		currentGuess = getHint(selectedWord);
	}
	
	/**
	 * Adds water with no delay to pipe i, the pipe below block i. Odd pipes sit at the block's
	 * right edge and even ones 122 px left of the next block's left edge. direction chooses the
	 * down or up sprite sheet.
	 */
	private void addWaterAni(int i){
		if (direction == 1) {
			if (i % 2 == 1) {
				waters.add(new OpenAnimation((int) (spacing.x * i + firstBlock.x
						+ blockSize.x), (int) (spacing.y * i + firstBlock.y + 11),
						4, 3, 10, false, 0, "data/waterrightdown.png"));
			} else {
				waters.add(new OpenAnimation((int) (spacing.x * i + firstBlock.x
						- 122 + spacing.x), (int) (spacing.y * i + firstBlock.y
						+ 11), 4, 3, 10, false, 0, "data/waterleftdown.png"));
			}
		} else {
			if (i % 2 == 1) {
				waters.add(new OpenAnimation((int) (spacing.x * i + firstBlock.x
						+ blockSize.x), (int) (spacing.y * i + firstBlock.y + 11),
						4, 3, 10, false, 0, "data/waterrightup.png"));
			} else {
				waters.add(new OpenAnimation((int) (spacing.x * i + firstBlock.x
						- 122 + spacing.x), (int) (spacing.y * i + firstBlock.y
						+ 11), 4, 3, 10, false, 0, "data/waterleftup.png"));
			}
		}
	}

	/**
	 * Removes the banner ad, reloads the hint and coin totals (17 hints when none are saved), and
	 * returns to Loading so update reloads resources and restores the board.
	 */
	@Override
	public void resume() {
		ChainReactionGame.getPlatformResolver().removeBannerAd();//remove banner ad
		hintCount = prefs.getInteger("hintCount", 17);
		coinCount = prefs.getInteger("coinCount", 0);
		
		_state = State.Loading;
	}
	
	/**
	 * Cycles through the big fish by level, wrapping with modulo; with four fish, for example,
	 * level 5 uses index 1.
	 */
	private String getBigFish(){
		int index = level % Fish.BIG_FISHES.length;
		return Fish.BIG_FISHES[index];
	}
	/**
	 * Small tank fish picked the same way, by level modulo the list length.
	 */
	private String getSmallFish(){
		int index = level%Fish.FISHES.length;
		return Fish.FISHES[index];
	}
	/**
	 * Decoration for the level's group: level divided by Fish.FISH_COLORS, minus one. The first
	 * group gets an empty string, and so do groups past the end of DECOS.
	 */
	private String getDeco(){
		int index=level/Fish.FISH_COLORS;
		index--;
		if(index>=0 && index<=Fish.DECOS.length-1)
			return Fish.DECOS[index];
		return "";
	}
	
	/**
	 * Replaces the in-memory totals with the saved hint and coin counts, then sends reward Fake
	 * coin bubbles toward the coin counter. They credit nothing when they land.
	 */
	@Override
	public void checkHints(int reward){
		hintCount = prefs.getInteger("hintCount", 17);
		coinCount = prefs.getInteger("coinCount", 0);
		for(int i =0;i<reward;i++){
			bubbles.add(new BubbleItem(_parent,new Vector2(r.nextInt(720),r.nextInt(1280)),coinBubbleLocation,"data/coin.png", BubbleType.Fake));
		}
	}
	
	/**
	 * Flag for the level's group, level divided by Fish.FISH_COLORS. A group past the last
	 * decoration is moved back by DECOS.length - 1.
	 */
	private TextureRegion getFlag(){
		int index=level/Fish.FISH_COLORS;
		if(index>Fish.DECOS.length-1){
			index = index-(Fish.DECOS.length-1);
		}
		return flags[index];
	}
	
	/**
	 * Plays a sound effect unless muted; the music is handled apart from this, in toggleMute.
	 */
	private void playSound(Sound sound) {
		if (!muted) {
			sound.play();
		}
	}
	
	/**
	 * What a reward bubble credits on arrival: Hint adds one hint, Coin one coin, and Fake
	 * nothing.
	 */
	public enum BubbleType{
		Hint,Coin,Fake
	}
}
