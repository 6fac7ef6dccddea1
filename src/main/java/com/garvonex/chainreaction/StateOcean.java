/*
 * Runs the ocean screen. One fish swims for each completed level, the player can buy exotic fish
 * with coins, and hints can be bought with coins or through store purchase requests. The screen
 * has two states. While Loading, update polls the AssetManager jobs queued by load and render
 * shows a loading text. When the jobs finish, update calls assignResources, builds the fish and
 * switches to Active. Coins, hints, owned exotic fish, level and the mute flag live in one
 * Preferences store, which is read on resume and assignResources and written on every change. A
 * press and release over the same button drives the shop overlays, and back or escape closes the
 * topmost overlay before leaving the screen.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.garvonex.chainreaction.StateGame.BubbleType;

import java.util.ArrayList;
import java.util.Random;

/**
 * Coins bought from the hint shop are spent at once, but each hint is credited only when its
 * flying bubble reaches the hint counter, so the two counts can briefly disagree on screen.
 */
public class StateOcean extends com.garvonex.chainreaction.State {
	/**
	 * Loading means assets are still being polled. resume() sets the state back to Loading, so
	 * each return to this screen reloads and reassigns resources.
	 */
	public enum State {
		Loading, Active
	}

	/**
	 * buyButtons and buyAnimations are parallel lists in exotic-fish order. touchUp uses the same
	 * index i to read prices, owned flags and the matching animation.
	 */
	private ArrayList<Button> buyButtons = new ArrayList<Button>();
	private ArrayList<OpenAnimation> buyAnimations = new ArrayList<OpenAnimation>();
	private Music _song;   private boolean muted; private Sound clickSound; private Sound purchaseSound;
	private BitmapFont fontGame; private BitmapFont fontGameSm; private BitmapFont fontDescription; private BitmapFont fontPrice;private BitmapFont fontShop;
	private Button backButton, fishShopButton, cashShopButton; private Random r = new Random();
	private int shopPage = 1; private int shopItemsPerPage = 6;
	private boolean openShop = false; private boolean openCashShop = false;
	private Vector2 hintBubbleLocation = new Vector2(10, 810); private Vector2 coinBubbleLocation = new Vector2(10, 740);
	/**
	 * Filled in assignResources. The slot order matters because touchUp sends slots 0 to 2 to
	 * store purchase requests and slots 3 to 5 to coinBuy.
	 */
	private ShopButton[] cashShopButtons = new ShopButton[6];
	/**
	 * A value of 1 marks a fish as owned. assignResources replaces this array with one sized to
	 * the saved comma list.
	 */
	private int[] exoticFishOwned = new int[5];
	/**
	 * The names, prices, descriptions and scales are parallel arrays indexed like Fish.EXOTIC_FISH
	 * and the buy buttons.
	 */
	private String[] exoticFishNames = new String[] { "Alpha", "Squishy", "Seabiscuit", "Hard Hat Jr.", "Mr. Snaps" };
	private int[] exoticFishPrices = new int[] { 100, 200, 200, 300, 300   };
	private String[] exoticFishDescription = new String[] { "Unlock All First Letters", "+1 Hint per Level", "+10 Coins per Level", "+1 Hint per Level", "+10 Coins per Level" };
	/**
	 * Scale factors for the shop animations, with 1.5 drawing the last two fish half again as
	 * large.
	 */
	private float[] exoticFishScales = new float[] { 1.0f, 1.0f, 1.0f, 1.5f, 1.5f  };
	
	private State _state;
	// Assets
	private ParticleEffect _effect ;
	private ParticleEffectPool _effectPool ;
	private Array<PooledEffect> _effects ;
	/**
	 * Most regions are flipped vertically in assignResources to match the y-down drawing used
	 * throughout, and the fonts are generated with flip set as well.
	 */
	private TextureRegion imgBackground, imgCoinHolder, imgBubble,imgHintHolder, imgDarken, imgShopBG,imgShop, imgShopButton, imgShopButtonDown,imgShopButton2, imgShopButtonDown2, imgCoin, imgHint,imgCoins1, imgCoins2 , imgCoins3,imgHints1,imgHints2,imgHints3,imgBackgroundOver;
		
	/**
	 * Count and speed of the decorative air bubbles that assignResources creates. unload clears
	 * them so that re-entering the screen does not double them.
	 */
	private int BUBBLE_COUNT = 8;
	private int BUBBLE_SPEED = 150;
	private ArrayList<AirBubble> airBubbles = new ArrayList<AirBubble>();
	/**
	 * Hint bubbles flying toward the hint counter. update removes each one when it finishes and
	 * credits it.
	 */
	private ArrayList<BubbleItem> bubbles = new ArrayList<BubbleItem>();
	/**
	 * One vector is reused to unproject every touch, so input handling allocates nothing per
	 * event.
	 */
	private Vector3 _mousePos;
	private ArrayList<OceanFish> fish = new ArrayList<OceanFish>();
	private ArrayList<ExoticFish> exoticFish = new ArrayList<ExoticFish>();
	/**
	 * Draw positions for the cash shop counters. hintShopLocation is also the target that
	 * purchased hint bubbles fly to.
	 */
	private Vector2 hintShopLocation = new Vector2(145, 220); private Vector2 coinShopLocation = new Vector2(405, 220);
	 
	/**
	 * Two-column grid for the fish shop with 325 by 333 blocks starting at (35, 150). For item 3,
	 * column is 3 % 2 = 1 and row is 3 / 2 = 1, giving a block origin of (360, 483).
	 */
	int  startX = 35; int startY = 150;  int blockWidth = 325; int blockHeight = 333;
	/**
	 * coinPosition places the coin counter near the bottom of the 1280-high screen while the fish
	 * shop is open.
	 */
	int count = 0; int coinCount = 0; int hintCount = 0; private Vector2 coinPosition = new Vector2(435, 950);

	// Preferences
	Preferences prefs = Gdx.app.getPreferences("ChainGamePrefs");
	
	/**
	 * Built in the constructor, not in load, so that text can be drawn before any queued asset is
	 * ready.
	 */
	private BitmapFont _fontLoading;
	
	
/**
 * Builds only what the loading screen and particle effects need. Every other asset is queued by
 * load() and picked up in assignResources.
 */
public StateOcean(ChainReactionGame game) {
		super(game);
		this._state = State.Loading;
		imgBackground = null; imgCoinHolder = null;

		
		// Create loading font
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/normal.ttf"));
		FreeTypeFontParameter parameter = new FreeTypeFontParameter();
		// flip must be true so the glyphs match the y-down camera and the flipped regions, or the
		// text would draw upside down.
		parameter.flip = true;
		parameter.color = Color.WHITE;
		parameter.size = 70;
		parameter.minFilter = TextureFilter.Linear;
		parameter.magFilter = TextureFilter.Linear;
		parameter.borderColor = Color.BLACK;
		parameter.borderWidth = 2;

		generator.scaleForPixelHeight(70);
		
		_fontLoading = generator.generateFont(parameter);
		// The generator can be disposed once the font is generated, since the font is not tied to
		// it afterwards.
		generator.dispose();
			
		_effect = new ParticleEffect();
		// Dont forget the second parameter, otherwise it will not find the texture
		_effect.load(Gdx.files.internal("data/particleStars"),Gdx.files.internal("data"));
		// The pool starts with 10 effects and keeps at most 100 freed ones for reuse.
		// removeEndedParticles returns finished effects to it.
		_effectPool = new ParticleEffectPool(_effect, 10, 100);
		_effects = new Array<PooledEffect>();
		_mousePos = new Vector3();
	}

	//
	// BEHAVIOUR
	//

	/**
	 * The load method should load all the assets involved in this state.
	 */
	@Override
	public void load() {
		// Loading only queues the files here. The actual loading happens across frames as update
		// calls assetManager.update().
		AssetManager assetManager = _parent.getAssetManager();
		assetManager.load("data/bgmenu.mp3", Music.class);
		assetManager.load("data/oceanbg.png", Texture.class);
		assetManager.load("data/oceanbgover.png", Texture.class);
		assetManager.load("data/title.png", Texture.class);
		assetManager.load("data/backbutton.png", Texture.class);
		assetManager.load("data/backbuttondown.png", Texture.class);
		assetManager.load("data/quickFishShop.png", Texture.class);
		assetManager.load("data/quickFishShopDown.png", Texture.class);
		assetManager.load("data/airbubble.png", Texture.class);
		assetManager.load("data/darken.png", Texture.class);
		assetManager.load("data/fishyshopbg.png", Texture.class);
		assetManager.load("data/shopButtonSmall.png", Texture.class);
		assetManager.load("data/shopButtonSmallDown.png", Texture.class);
		assetManager.load("data/quickShopBig.png", Texture.class);
		assetManager.load("data/quickShopBigDown.png", Texture.class);
		assetManager.load("data/coinHolder.png", Texture.class);
		assetManager.load("data/shop.png", Texture.class);
		assetManager.load("data/shopButton.png", Texture.class);
		assetManager.load("data/shopButtonDown.png", Texture.class);
		assetManager.load("data/backbutton.png", Texture.class);
		assetManager.load("data/backbuttondown.png", Texture.class);
		assetManager.load("data/coins1.png", Texture.class);
		assetManager.load("data/coins2.png", Texture.class);
		assetManager.load("data/coins3.png", Texture.class);
		assetManager.load("data/hints1.png", Texture.class);
		assetManager.load("data/hints2.png", Texture.class);
		assetManager.load("data/hints3.png", Texture.class);
		assetManager.load("data/hintHolder.png", Texture.class);
		assetManager.load("data/coin.png", Texture.class);
		assetManager.load("data/hintIcon.png", Texture.class);
		assetManager.load("data/purchase.wav", Sound.class);
		assetManager.load("data/select.ogg", Sound.class);
		
		// Queues one texture for every decoration, covering every index getDeco can return.
		for (int i = 0; i < Fish.DECOS.length; i++) {
			assetManager.load(Fish.DECOS[i], Texture.class);
		}

		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/normal.ttf"));
		FreeTypeFontParameter parameter = new FreeTypeFontParameter();
	    parameter.size = 36;
	    parameter.flip = true;
	    parameter.borderWidth = 5.0f;
	    parameter.shadowOffsetX = 2;
	    parameter.shadowOffsetY = 2;
	    generator.dispose();
	    
	    // The game fonts are generated synchronously here instead of going through the
	    // AssetManager, which is why unload disposes them directly.
	    generator = new FreeTypeFontGenerator(Gdx.files.internal("data/gamefont.ttf"));
	    parameter.flip = true;
	    parameter.borderWidth = 2.0f;
	    // Copies are taken so that later edits to the parameter colors cannot change the shared
	    // Color constants.
	    parameter.borderColor = Color.BLACK.cpy();
	    parameter.shadowOffsetX = 1;
	    parameter.shadowOffsetY = 1;
		parameter.color = Color.WHITE.cpy();
		parameter.size = 35;
		parameter.minFilter = TextureFilter.Linear;
		parameter.magFilter = TextureFilter.Linear;
		generator.scaleForPixelHeight(35);
		fontGame = generator.generateFont(parameter);
		
		// The parameter object is reused, so each later font keeps any setting not overwritten.
		// For example, fontShop keeps borderWidth 1 from fontGameSm and the white fill set for
		// fontGame.
		parameter.size = 30;
		parameter.borderWidth = 1f;
		generator.scaleForPixelHeight(25);
		fontGameSm = generator.generateFont(parameter);
	
		parameter.size = 45;
		generator.scaleForPixelHeight(45);
		fontShop = generator.generateFont(parameter);
		
		parameter.size = 25;
		generator.scaleForPixelHeight(25);
		parameter.borderWidth = 1f;
		// fontDescription and fontPrice differ mainly in fill color: light gray for descriptions
		// and yellow for prices.
		parameter.color = Color.LIGHT_GRAY.cpy();
		fontDescription = generator.generateFont(parameter);
		
		parameter.size = 35;
		generator.scaleForPixelHeight(35);
		parameter.borderWidth = 1f;
		parameter.color = Color.YELLOW.cpy();
		fontPrice = generator.generateFont(parameter);
		generator.dispose();
		
		assetManager.load("data/select.ogg", Sound.class);
		
	}

	/**
	 * The unload method should unload all the assets involved in this state.
	 */
	@Override
	public void unload() {
		airBubbles.clear();
		imgBackground = null;
		imgDarken = null;
		imgShopBG = null;
		_song = null;
		// The fonts were never registered with the AssetManager, so they must be disposed by hand
		// here. Unloading the textures alone would not free them.
		fontGame.dispose(); fontGameSm.dispose(); fontShop.dispose(); fontDescription.dispose(); fontPrice.dispose();
		AssetManager assetManager = _parent.getAssetManager();
		assetManager.unload("data/oceanbg.png");
		assetManager.unload("data/oceanbgover.png");
		assetManager.unload("data/title.png");
		assetManager.unload("data/backbutton.png");
		assetManager.unload("data/backbuttondown.png");
		assetManager.unload("data/quickFishShop.png");
		assetManager.unload("data/quickFishShopDown.png");
		assetManager.unload("data/airbubble.png");
		assetManager.unload("data/darken.png");
		assetManager.unload("data/fishyshopbg.png");
		assetManager.unload("data/shopButtonSmall.png");
		assetManager.unload("data/shopButtonSmallDown.png");
		assetManager.unload("data/coinHolder.png");
		assetManager.unload("data/quickShopBig.png");
		assetManager.unload("data/quickShopBigDown.png");
		assetManager.unload("data/purchase.wav");
		assetManager.unload("data/select.ogg");
		assetManager.unload("data/select.ogg");
		assetManager.unload("data/bgmenu.mp3");
		assetManager.unload("data/shop.png");
		assetManager.unload("data/shopButton.png");
		assetManager.unload("data/shopButtonDown.png");
		assetManager.unload("data/backbutton.png");
		assetManager.unload("data/backbuttondown.png");
		assetManager.unload("data/coins1.png");
		assetManager.unload("data/coins2.png");
		assetManager.unload("data/coins3.png");
		assetManager.unload("data/hints1.png");
		assetManager.unload("data/hints2.png");
		assetManager.unload("data/hints3.png");
		assetManager.unload("data/hintHolder.png");
		assetManager.unload("data/coin.png");
		assetManager.unload("data/hintIcon.png");
		for (int i = 0; i < Fish.DECOS.length; i++) {
			assetManager.unload(Fish.DECOS[i]);
		}
		// Clearing these lists is required because assignResources appends to them. Without it,
		// re-entering the screen would stack duplicate buttons, animations and fish.
		buyButtons.clear(); buyAnimations.clear();
		fish.clear();
		exoticFish.clear();
		
		
	}

	/**
	 * Assign the loaded resources to their TextureRegion fields, so we do not
	 * have to locate them over and over.
	 */
	@Override
	public void assignResources() {
		AssetManager assetManager = _parent.getAssetManager();
		// Replaces any background region that render created during loading with a fresh flipped
		// one.
		imgBackground = new TextureRegion(assetManager.get("data/oceanbg.png", Texture.class));
		imgBackgroundOver = new TextureRegion(assetManager.get("data/oceanbgover.png", Texture.class));
		imgBackground.flip(false, true);
		imgBackgroundOver.flip(false, true);
		// setFilter acts on the shared Texture, so each region made from the same file sees the
		// linear filtering.
		imgBackground.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		imgBackgroundOver.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		imgBubble = new TextureRegion(assetManager.get("data/airbubble.png", Texture.class));
		imgBubble.flip(false, true);
		imgBubble.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		imgCoinHolder = new TextureRegion(assetManager.get("data/coinHolder.png", Texture.class));
		imgCoinHolder.flip(false, true);
		imgCoinHolder.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		imgHintHolder = new TextureRegion(assetManager.get("data/hintHolder.png", Texture.class));
		imgHintHolder.flip(false, true);
		imgHintHolder.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		imgShopBG = new TextureRegion(assetManager.get("data/fishyshopbg.png", Texture.class));
		imgShopBG.flip(false, true);
		imgShopBG.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		imgShop = new TextureRegion(assetManager.get("data/shop.png", Texture.class));
		imgShop.flip(false, true);
		imgShop.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		imgCoins1 = new TextureRegion(assetManager.get("data/coins1.png", Texture.class));
		imgCoins2 = new TextureRegion(assetManager.get("data/coins2.png", Texture.class));
		imgCoins3 = new TextureRegion(assetManager.get("data/coins3.png", Texture.class));
		imgHints1 = new TextureRegion(assetManager.get("data/hints1.png", Texture.class));
		imgHints2 = new TextureRegion(assetManager.get("data/hints2.png", Texture.class));
		imgHints3 = new TextureRegion(assetManager.get("data/hints3.png", Texture.class));
		imgCoin = new TextureRegion(assetManager.get("data/coin.png", Texture.class));
		imgHint = new TextureRegion(assetManager.get("data/hintIcon.png", Texture.class));
		imgCoinHolder = new TextureRegion(assetManager.get("data/coinHolder.png", Texture.class));
		imgHintHolder = new TextureRegion(assetManager.get("data/hintHolder.png", Texture.class));
		
		imgCoins1.flip(false, true);imgCoins2.flip(false, true);imgCoins3.flip(false, true);imgHints1.flip(false, true);imgHints2.flip(false, true);imgHints3.flip(false, true);imgCoin.flip(false, true);imgHint.flip(false, true);imgCoinHolder.flip(false, true);imgHintHolder.flip(false, true);
		
		imgCoins1.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);imgCoins2.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);imgCoins3.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);imgHints1.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);imgHints2.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);imgHints3.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);imgCoin.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		imgHint.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);imgCoinHolder.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);imgHintHolder.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		
		imgShopButton = new TextureRegion(assetManager.get("data/shopButtonSmall.png", Texture.class));
		imgShopButtonDown = new TextureRegion(assetManager.get("data/shopButtonSmallDown.png", Texture.class));
		imgShopButton.flip(false, true);
		imgShopButtonDown.flip(false, true);
		
		imgShopButton.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		imgShopButtonDown.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		imgShopButton2 = new TextureRegion(assetManager.get("data/shopButton.png", Texture.class));
		imgShopButtonDown2 = new TextureRegion(assetManager.get("data/shopButtonDown.png", Texture.class));
		imgShopButton2.flip(false, true);
		imgShopButtonDown2.flip(false, true);
		imgShopButton2.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		imgShopButtonDown2.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		imgDarken = new TextureRegion(assetManager.get("data/darken.png", Texture.class));
		
		TextureRegion button = new TextureRegion(assetManager.get("data/backbutton.png", Texture.class));
		TextureRegion buttonDown = new TextureRegion(assetManager.get("data/backbuttondown.png", Texture.class));
		button.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		buttonDown.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// setup button
		backButton = new Button(_parent, 20, 20, "", button, buttonDown, null);
		
		TextureRegion fishShopButtonUp = new TextureRegion(assetManager.get("data/quickFishShop.png", Texture.class));
		TextureRegion fishShopButtonDown = new TextureRegion(assetManager.get("data/quickFishShopDown.png", Texture.class));
		fishShopButtonUp.flip(false, true);fishShopButtonDown.flip(false, true);
		fishShopButtonUp.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		fishShopButtonDown.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// setup button
		fishShopButton = new Button(_parent, 720 - fishShopButtonUp.getRegionWidth() - 10, 20, "", fishShopButtonUp, fishShopButtonDown, null);
		
		TextureRegion cashShopButtonUp = new TextureRegion(assetManager.get("data/quickShopBig.png", Texture.class));
		TextureRegion cashShopButtonDown = new TextureRegion(assetManager.get("data/quickShopBigDown.png", Texture.class));
		cashShopButtonUp.flip(false, true);cashShopButtonDown.flip(false, true);
		cashShopButtonUp.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		cashShopButtonDown.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// setup button
		cashShopButton = new Button(_parent, 720 - cashShopButtonUp.getRegionWidth() - 10, cashShopButtonUp.getRegionHeight() + 20 + 5, "", cashShopButtonUp, cashShopButtonDown, null);
		
		
		// load owned exotic fish, padding the saved list up to the number of fish
		String prefFish = prefs.getString("exoticFishOwned", "0,0");
		// An empty or short saved list is padded with zeros. For example, the default "0,0" with 5
		// names gains three ",0" entries to become "0,0,0,0,0", which is saved back at once.
		String[] prefFishSplit = prefFish.split(",");
		int i;
		if (prefFishSplit.length < exoticFishNames.length) { 
			for (i = 0; i < exoticFishNames.length - prefFishSplit.length; i++) {prefFish += ",0"; }
			prefFishSplit = prefFish.split(",");
			prefs.putString("exoticFishOwned", prefFish); prefs.flush();
		}
		// Sized to the saved list, which may be longer than the name list, but never shorter after
		// the padding step.
		exoticFishOwned = new int[prefFishSplit.length];
		for(i = 0; i < prefFishSplit.length; i++) {
			// Integer.parseInt throws NumberFormatException if any stored entry is not a number.
			exoticFishOwned[i] = Integer.parseInt(prefFishSplit[i]);
		}
		
		// This local count shadows the field and only drives the grid position of each buy button.
		int count = 0;
		for (i = 0; i < Fish.EXOTIC_FISH.length; i++) {
			// x centers the button in its column. y puts the button's top 1.2 button heights above
			// the block's bottom edge.
			int x = startX + (count % 2) * blockWidth + (blockWidth - imgShopButton.getRegionWidth()) / 2;
			int y = startY + (count / 2) * blockHeight + blockHeight - (int) (imgShopButton.getRegionHeight() * 1.2);
			String buttonText = "Purchase";
			if (exoticFishOwned[i] == 1) {buttonText = "Owned"; }
			Button buyButton = new Button(_parent, x, y, buttonText, imgShopButton, imgShopButtonDown, fontGame);
			if (exoticFishOwned[i] == 1) { buyButton.setDisabled(true); }
			buyButton.setColor(0.0f, 0.8f, 0.9f);
			buyButton.setPrice(exoticFishPrices[i]);
			buyButtons.add(buyButton);
			OpenAnimation animation = new OpenAnimation(x, y, 4, 5, 20, false, 0.0, Fish.EXOTIC_FISH[i]);
			
			// Re-centers the animation in its block and lifts it above the button. When the fish
			// is scaled, y shifts by half the size difference. For a 100 px frame at scale 1.5,
			// (100 - 150) / 2 = -25, so it moves up 25 px.
			x = startX + (count % 2) * blockWidth + (blockWidth - animation.frames[0].getRegionWidth()) / 2;
			y = y - animation.frames[0].getRegionHeight() + (animation.frames[0].getRegionHeight() - (int) (animation.frames[0].getRegionHeight() * exoticFishScales[i])) / 2;
			animation.setPos(x, y);
			animation.setLoop(true);
			animation.setScale(exoticFishScales[i]);
			// disable if owned
			if (exoticFishOwned[i] == 1) { animation.setColor(0.3f, 0.3f, 0.3f); }
			buyAnimations.add(animation);
			count++;
		}
		
		for (i = 0; i < BUBBLE_COUNT; i++) {
			airBubbles.add(new AirBubble(imgBubble, BUBBLE_SPEED));
		}
		
		// Six parallel arrays describe the cash shop items. Their order must match the switch in
		// touchUp and the prices checked in coinBuy.
		String[] shopButtonText = { "100 Coins", "250 Coins", "1000 Coins", "1 Hint", "10 Hints", "50 Hints" };
		String[] shopButtonSubtext = { "", "50 Free Coins!", "500 Free Coins!", "", "", "Best Offer" };
		String[] shopButtonPrice = { "$0.99", "$1.99", "$4.99", "5 Coins", "45 Coins", "200 Coins" };

		TextureRegion[] shopButtonIcon = { imgCoins1, imgCoins2, imgCoins3, imgHints1, imgHints2, imgHints3 };
		 
		// The buttons are stacked 148 px apart from y = 300, so the sixth button sits at 300 + 5 *
		// 148 = 1040.
		int shopStart = 300;
		int buttonSpace = 148;
		for (i = 0; i < shopButtonText.length; i++) {
			cashShopButtons[i] = new ShopButton(_parent, (720 - imgShopButton2.getRegionWidth()) / 2, shopStart + i * buttonSpace, shopButtonText[i], shopButtonSubtext[i], shopButtonPrice[i],imgShopButton2, imgShopButtonDown2,fontShop, fontGameSm, shopButtonIcon[i]);
			cashShopButtons[i].setColor(0.055f, 0.722f, 0.666f);
		}
		
		// Restore the input processor back to us!
				Gdx.input.setInputProcessor(this);
				// The sounds can only be fetched after loading has finished, and playSound skips
				// them while muted.
				purchaseSound = assetManager.get("data/purchase.wav", Sound.class);
				clickSound = assetManager.get("data/select.ogg", Sound.class);
				_song = assetManager.get("data/bgmenu.mp3", Music.class);
				// Mute is re-read on each entry. Music starts looping only when unmuted and not
				// already playing, so returning to the screen does not restart it, and it stops if
				// the player has muted since.
				muted = prefs.getBoolean("muted", false);
				if (!muted && !_song.isPlaying()) {
					_song.setLooping(true);
					_song.play();
				} else if (_song.isPlaying() && muted) {
					_song.stop();
				}
		
	}

	/**
	 * Update the ocean, or keep loading and switch to active when the assets are ready.
	 * 
	 * @param deltaT
	 */
	@Override
	public void update(double deltaT) {
		// After loading, fish move only in Active, while air bubbles, hint bubbles and particle
		// effects advance every frame.
		if (_state != State.Loading) {if (_state == State.Active) {for (OceanFish oceanFish: fish) { oceanFish.update(deltaT); } for (ExoticFish exoticFishItem: exoticFish) { exoticFishItem.update(deltaT); }}
		for (AirBubble bubble: airBubbles) { bubble.update(deltaT); }
		// The loop walks by index and steps i and numBubbles back after each removal, so the item
		// that shifts into slot i is not skipped.
		for (BubbleItem bubbleItem: bubbles) { bubbleItem.update(deltaT); } int numBubbles = bubbles.size(); int i;
		for (i = 0; i < numBubbles; i++) { BubbleItem bubbleItem = bubbles.get(i);
			if (bubbleItem.isDone()) { 
				// A finished bubble starts a pooled star effect centered on its endpoint, offset
				// by half the hint icon size, then plays the click sound and credits the item.
				PooledEffect newEffect = _effectPool.obtain(); newEffect.setPosition(bubbleItem.end.x + imgHint.getRegionWidth() / 2, bubbleItem.end.y + imgHint.getRegionHeight() / 2); newEffect.start(); _effects.add(newEffect); playSound(clickSound);
				getBubbleItem(bubbleItem); bubbles.remove(i); i--; numBubbles--; }}int numParticles = _effects.size;
				// manually update
				for (i = 0; i < numParticles; i++) { _effects.get(i).update(Gdx.graphics.getDeltaTime()); }
				removeEndedParticles();
		return;}
		

		// Check if assets have loaded yet! No? Come back later!
		if (!_parent.getAssetManager().update())return;
		
		// Otherwise we are ready! Assign resources, add the fish and go active!
		this.assignResources();
		// Creates one OceanFish per saved level. oceanGap grows by one every ten levels, so level
		// 25 gives 25 / 10 + 1 = 3.
		int count = prefs.getInteger("level", 0);
		int oceanGap = count / 10 + 1; System.out.print(oceanGap);
		for (int i = 0; i < count; i++) { 
		fish.add(new OceanFish(0, 0, 720, 1055, getBigFish(i), getDeco(i), _parent, oceanGap)); }
		// Builds the exotic fish only after exoticFishOwned has been read in assignResources,
		// which runs just above.
		resetExoticFish();
		// Once loading is complete, change the state.
		_state = State.Active;
	}

	/**
	 * Each finished bubble adds one hint or one coin, and any other type adds nothing. Both counts
	 * are saved at once.
	 */
	private void getBubbleItem(BubbleItem bubbleItem) { if (bubbleItem.getType() == BubbleType.Hint) { addHints(1); } else if (bubbleItem.getType() == BubbleType.Coin) { addCoins(1); }}
	/**
	 * Uses the same index-and-step-back removal as update. Completed effects go back to the pool
	 * so obtain can reuse them.
	 */
	private void removeEndedParticles() { // stop ended particles from being updated
			int numParticles = _effects.size; for (int i = 0; i < numParticles; i++) { PooledEffect effect = _effects.get(i);
				if (effect.isComplete()) { _effectPool.free(effect); _effects.removeIndex(i); i--; numParticles--;}}}
	/**
	 * Each change is flushed right away, so the stored counts never lag the in-memory ones.
	 */
	private void addHints(int amount) { hintCount += amount; prefs.putInteger("hintCount", hintCount); prefs.flush();}
	private void addCoins(int amount) { coinCount += amount; prefs.putInteger("coinCount", coinCount); prefs.flush(); }
	
	/**
	 * Rebuilds the swimming exotic fish from the owned flags, and is called after a purchase so a
	 * new fish appears at once. Index 4 gets its own setup with no vertical speed, a horizontal
	 * speed of 30, y fixed at 1100 and bounds running from 1030 to 1280.
	 */
	public void resetExoticFish() {
		exoticFish.clear();
		for (int i = 0; i < Fish.EXOTIC_FISH.length; i++) {
			if (exoticFishOwned[i] == 1) {
				if (i == 4) { ExoticFish crab =  new ExoticFish(0, 1030, 720, 1280, Fish.EXOTIC_FISH[i], "", _parent); crab.ySpeed = 0; crab.xSpeed = 30; crab.point.y = 1100; crab.blockBoost = true; exoticFish.add(crab);
				} else { exoticFish.add( new ExoticFish(0, 0, 720, 1025, Fish.EXOTIC_FISH[i], "", _parent) ); }}}}
	

	/**
	 * Draw the ocean and its shops, or the loading screen while loading.
	 */
	@Override
	public void render() {
		
		SpriteBatch batch = _parent.getSpriteBatch();

		
		// Draw order is background, air bubbles, fish, exotic fish, then the foreground overlay
		// anchored to the bottom of the 1280-high screen. After that comes at most one shop, the
		// back button, particles, and the hint bubbles on top.
		if (_state != State.Loading) {batch.draw(imgBackground, 0f, 0f);for (AirBubble bubble: airBubbles) {
			bubble.draw(batch);}
			for (OceanFish oceanFish: fish) {
				oceanFish.render(batch);
			}
			for (ExoticFish exoticFishItem: exoticFish) {
				exoticFishItem.render(batch);
			}
			batch.draw(imgBackgroundOver, 0, 1280 - imgBackgroundOver.getRegionHeight());
		// The cash shop takes priority over the fish shop. Trying to buy a fish without enough
		// coins opens the cash shop over the fish shop, so closing it returns to the fish shop.
		if (openCashShop) { drawCashShop(batch);
		} else if (openShop) { drawShop(batch); } else { fishShopButton.render(); cashShopButton.render(); } backButton.render(); int numParticles = _effects.size; for (int i = 0; i < numParticles; i++) {_effects.get(i).draw(batch); }for (BubbleItem bubbleItem: bubbles) { bubbleItem.draw(batch); }return;}
		
		// The background region is created once during loading and reused. assignResources
		// replaces it, and unload sets it back to null.
		if (imgBackground == null) { AssetManager assetManager = _parent.getAssetManager(); imgBackground = new TextureRegion(assetManager.get("data/oceanbg.png",Texture.class)); imgBackground.flip(false, true);}
		// Draw the background with the loading text.
		batch.draw(imgBackground, 0f, 0f);
		// Centers the loading text on the 720 by 1280 screen.
		GlyphLayout gl = new GlyphLayout(_fontLoading, "Loading...");
		_fontLoading.draw(batch, gl,	(720.0f - gl.width) / 2.0f,
										(1280.0f - gl.height) / 2.0f);
	}

	/**
	 * The darkening layer is drawn three times here, against once in drawCashShop.
	 */
	public void drawShop(SpriteBatch batch) {
		drawDarken(batch); drawDarken(batch); drawDarken(batch);
		batch.draw(imgShopBG, 0, 0);
		
		// These locals repeat the field layout values, so the names line up with the buy buttons
		// placed in assignResources.
		int  startX = 35; int startY = 150;  int blockWidth = 325; int blockHeight = 333;
		int count = 0;
		for (int i = 0; i < exoticFishNames.length; i++) {
			// The text wraps to the block width, and 8 is the left alignment value in libGDX. x
			// then centers the measured width inside the block.
			GlyphLayout gl = new GlyphLayout(fontGame, exoticFishNames[i], fontGame.getColor(), blockWidth, 8, true);
			int x = (int) (startX + (count % 2) * blockWidth + (blockWidth - gl.width) / 2.0f);
			int y = startY + (count / 2) * blockHeight + 55;
			fontGame.draw(batch, gl, x, y);
			GlyphLayout gl2 = new GlyphLayout(fontDescription, exoticFishDescription[i], fontDescription.getColor(), blockWidth, 8, true);
			x = (int) (startX + (count % 2) * blockWidth + ( blockWidth - gl2.width) / 2.0f);
			// The description sits 10 px below the name's baseline offset, pushed further down by
			// the height of the wrapped name.
			y = (int) (startY + (count / 2) * blockHeight + 65 + gl.height);
			fontDescription.draw(batch, gl2, x, y);
			GlyphLayout gl3 = new GlyphLayout(fontPrice, "" + exoticFishPrices[i], fontPrice.getColor(), blockWidth, 8, true);
			// The price is pinned 205 px into the block and 8 px below its top edge, regardless of
			// its length.
			x = startX + (count % 2) * blockWidth + 205;
			y = startY + (count / 2) * blockHeight + 8;
			fontPrice.draw(batch, gl3, x, y);
			count++;
		}
		
		for (Button buyButton: buyButtons) {
			buyButton.render();
		}
		for (OpenAnimation animation: buyAnimations) { 
			animation.render(batch); 
		}
		batch.draw(imgCoinHolder, coinPosition.x, coinPosition.y);
		GlyphLayout gl = new GlyphLayout(fontGame, coinCount + "");
		fontGame.draw(batch, gl, coinPosition.x + 70, coinPosition.y + (imgCoinHolder.getRegionHeight() - gl.height) / 2.0f);
		
	}
	
	/**
	 * Stretches the darkening region over the whole 720 by 1280 screen.
	 */
	private void drawDarken(SpriteBatch batch) {
		batch.draw(imgDarken, 0f, 0f, 720, 1280);
	}
	//
	// INPUT
	//
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// A press only marks buttons. touchUp acts on a button only when its _clicked flag is set
		// and isClicked also holds at release, so a press must start and end on the same button.
		if (button == Input.Buttons.LEFT) {
			_mousePos.x = Gdx.input.getX();
			_mousePos.y = Gdx.input.getY();
			// Converts raw screen pixels into the camera's world coordinates, which all hit tests
			// use.
			_parent.getCamera().unproject(_mousePos);
			for (OceanFish oceanFish: fish) { oceanFish.checkTouch((int) _mousePos.x, (int) _mousePos.y); }
			for (ExoticFish exoticFishItem: exoticFish) { exoticFishItem.checkTouch((int) _mousePos.x, (int) _mousePos.y); }
			// Buy buttons are checked whenever the cash shop is closed, but touchUp only acts on
			// them while openShop is true.
			if (!openCashShop) { for (Button buyButton: buyButtons) { buyButton.isClicked((int) _mousePos.x, (int) _mousePos.y); } }
			backButton.isClicked((int) _mousePos.x, (int) _mousePos.y);
			fishShopButton.isClicked((int) _mousePos.x, (int) _mousePos.y);
			cashShopButton.isClicked((int) _mousePos.x, (int) _mousePos.y);
			if (openCashShop) { for (ShopButton itemButton: cashShopButtons) { itemButton.isClicked((int) _mousePos.x, (int) _mousePos.y); }
			backButton.isClicked((int) _mousePos.x, (int) _mousePos.y);
			return false; }
			return false;
		}
		return false;
	}

	/**
	 * While dragging, only fish react. No button state changes.
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		_mousePos.x = Gdx.input.getX();
		_mousePos.y = Gdx.input.getY();
		_parent.getCamera().unproject(_mousePos);
		for (OceanFish oceanFish: fish) { oceanFish.checkTouch((int) _mousePos.x, (int) _mousePos.y); }
		for (ExoticFish exoticFishItem: exoticFish) { exoticFishItem.checkTouch((int) _mousePos.x, (int) _mousePos.y); }
		return false;
	}

	/**
	 * The back button is handled first, so one release closes only the topmost overlay. The
	 * shop-open checks come after it.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (button == Input.Buttons.LEFT) {
			_mousePos.x = Gdx.input.getX(); _mousePos.y = Gdx.input.getY();_parent.getCamera().unproject(_mousePos);
				if (backButton._clicked && backButton.isClicked((int) _mousePos.x, (int) _mousePos.y)) { if (openCashShop) { openCashShop = false;} else if (openShop) { openShop = false; } else { _parent.goBack(); }}
				if (fishShopButton._clicked && fishShopButton.isClicked((int) _mousePos.x, (int) _mousePos.y)) { openShop = true; }
				if (cashShopButton._clicked && cashShopButton.isClicked((int) _mousePos.x, (int) _mousePos.y)) { openCashShop = true; }
				int i;
				if (openShop) { for (i = 0; i < buyButtons.size(); i++) {
					Button buyButton = buyButtons.get(i);
					// Owned fish have disabled buttons, so a release on them does nothing.
					if (buyButton._clicked && buyButton.isClicked((int) _mousePos.x, (int) _mousePos.y) && !buyButton.isDisable()) { 
						// A purchase saves the owned flags as a comma list. Flags {1,0,0,1,0}
						// build ",1,0,0,1,0", and substring(1) stores "1,0,0,1,0". With too few
						// coins, the cash shop opens instead.
						if (coinCount >= exoticFishPrices[i]) {
							playSound(purchaseSound);
							// buy fish
							exoticFishOwned[i] = 1; buyButton.setText("  Owned"); coinCount -= exoticFishPrices[i]; 
							prefs.putInteger("coinCount", coinCount); String tempSave = "";
							for (int x: exoticFishOwned) { tempSave += "," + x; } prefs.putString("exoticFishOwned", tempSave.substring(1)); prefs.flush();
							// refresh
							buyButton.setDisabled(true); buyAnimations.get(i).setColor(0.3f, 0.3f, 0.3f); resetExoticFish();
							} else { openCashShop = true; playSound(clickSound); } }
					// Every buy button is reset on each release, hit or not.
					buyButton.touchUp();
					}}
				if (openCashShop) { for (i = 0; i < cashShopButtons.length; i++) {
					if (cashShopButtons[i]._clicked && cashShopButtons[i].isClicked((int) _mousePos.x, (int) _mousePos.y)) { 
						// Slots 0 to 2 only send a store purchase request with a product id. No
						// coins are added here, and checkHints reloads the counts from the
						// preferences.
						switch (i) {
						// in-app purchases
						case 0: ChainReactionGame.getPlatformResolver().requestPurchase("com.garvonex.fishyflush.hint100"); playSound(clickSound); break;
						case 1: ChainReactionGame.getPlatformResolver().requestPurchase("com.garvonex.fishyflush.hint250"); playSound(clickSound); break;
						case 2: ChainReactionGame.getPlatformResolver().requestPurchase("com.garvonex.fishyflush.hint1000"); playSound(clickSound); break;
						
						default: // buy hints with coins
							coinBuy(i);
						}
					} }	} for (ShopButton itemButton: cashShopButtons) { itemButton.touchUp(); } backButton.touchUp();  fishShopButton.touchUp();  cashShopButton.touchUp();
				return false; } else { 
					return false; }}
	/**
	 * Costs match the shop labels: 5 coins for 1 hint, 45 for 10 and 200 for 50. The coin count is
	 * saved even when the purchase fails and nothing changed.
	 */
	private void coinBuy(int i) { 
		if (i == 3) { if (coinCount >= 5) { coinCount -= 5; coinBuyAnimation(1); playSound(purchaseSound);} else { playSound(clickSound); }} 
		else if (i == 4) { if (coinCount >= 45) { coinCount -= 45; coinBuyAnimation(10); playSound(purchaseSound); } else {playSound(clickSound);} } 
		else if (i == 5) { if (coinCount >= 200) { coinCount -= 200; coinBuyAnimation(50); playSound(purchaseSound); } else {playSound(clickSound);}}
		prefs.putInteger("coinCount", coinCount); prefs.flush(); }
	/**
	 * Each bubble starts at a random point on the 720 by 1280 screen and flies to
	 * hintShopLocation. getBubbleItem credits it on arrival.
	 */
	private void coinBuyAnimation(int count) {
		for (int i = 0; i < count; i++) {
			bubbles.add(new BubbleItem(_parent, new Vector2(r.nextInt(720), r.nextInt(1280)), hintShopLocation, "data/hintIcon.png", BubbleType.Hint));}}
	@Override
	public boolean keyDown(int keycode) {
		// Back and escape follow the same close order as the back button.
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			// Close the open shop, otherwise go back.
			if (openCashShop) { openCashShop = false;} else if (openShop) { openShop = false; } else {_parent.goBack(); } 
		}
		return false;
	}
	
	/**
	 * On resume the state returns to Loading, the banner ad is removed, and the counts are
	 * reloaded, with hints defaulting to 17 when none are stored.
	 */
	@Override
	public void resume() { _state = State.Loading; ChainReactionGame.getPlatformResolver().removeBannerAd(); coinCount = prefs.getInteger("coinCount", 0); hintCount = prefs.getInteger("hintCount", 17); }
	
	/**
	 * Big fish cycle by level: the index is the level modulo the number of big fishes.
	 */
	private String getBigFish(int level) {
		return Fish.BIG_FISHES[level % (Fish.BIG_FISHES.length)];
	}

	/**
	 * Levels below FISH_COLORS get no decoration because x becomes -1. Each later group of
	 * FISH_COLORS levels uses the next decoration. With FISH_COLORS of 4, level 9 gives 9 / 4 - 1
	 * = 1, so it uses DECOS[1]. Indices past the list return an empty string.
	 */
	private String getDeco(int i) {
		int x = i / Fish.FISH_COLORS; x -= 1;
		if (x < 0 || x > Fish.DECOS.length - 1) { return "";}
		return Fish.DECOS[x];
	}
	
	/**
	 * reward is not used. Both counts are reloaded so that values stored elsewhere show up on
	 * screen.
	 */
	@Override
	public void checkHints(int reward) {
		hintCount = prefs.getInteger("hintCount", 17); coinCount = prefs.getInteger("coinCount", 0);
	}
	
	/**
	 * Every sound in this screen goes through here, so the mute flag read in assignResources
	 * silences them all.
	 */
	private void playSound(Sound sound ) { if (!muted) { sound.play();	} }
	
	/**
	 * The counters sit beside their icons, vertically centered in the holders. The back button is
	 * tinted to 85% alpha, and the batch color is reset afterward so later draws are opaque.
	 */
	private void drawCashShop(SpriteBatch batch) {
		drawDarken(batch);
		
		batch.draw(imgShop, (720 - imgShop.getRegionWidth()) / 2, (1280 - imgShop.getRegionHeight()) / 2);

		batch.draw(imgHintHolder, hintShopLocation.x - 10, hintShopLocation.y);
		GlyphLayout gl = new GlyphLayout(fontGame, hintCount + "");
		fontGame.draw(batch, gl, hintShopLocation.x + imgHint.getRegionWidth() + 5, hintShopLocation.y + (imgHintHolder.getRegionHeight() - gl.height) / 2.0f);
		batch.draw(imgCoinHolder, coinShopLocation.x - 10, coinShopLocation.y);
		GlyphLayout gl1 = new GlyphLayout(fontGame, coinCount + ""); fontGame.draw(batch, gl1, coinShopLocation.x + imgHint.getRegionWidth() + 5, coinShopLocation.y + (imgCoinHolder.getRegionHeight() - gl1.height) / 2.0f);
		for (ShopButton itemButton: cashShopButtons) { itemButton.render();}
		batch.setColor(1.0f, 1.0f, 1.0f, 0.85f); backButton.render(); batch.setColor(1,1,1,1);
	}
}
