/*
 * Runs the main menu screen as a small state machine. While Loading, update polls the shared asset
 * manager, and once it finishes, assignResources builds textures, buttons, bubbles and music and
 * the state becomes TransitionIn. During TransitionIn, render fades the first logo in over the
 * first second and the second logo over the next second, after which the state is Active.
 * Releasing a pressed button stores its target state name and switches to PlayClicked. render then
 * shows a loading text and passes that name to the parent game one frame later. load queues the
 * files that update waits for, and unload disposes the menu font.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

/**
 * The superclass is named in full because the nested State enum below hides the simple name inside
 * this class.
 */
public class StateMenu extends com.garvonex.chainreaction.State {
    //++++MEMBERS++++//
    // Main menu animation values
    private int BUBBLE_COUNT;
    private int BUBBLE_SPEED;
    private ArrayList<AirBubble> bubbles;
    /**
     * Frames rendered since the state became PlayClicked; the state change fires when it equals 1,
     * so the loading text is on screen for one frame first.
     */
    private int clickedFrames;
    /**
     * Name passed to the parent's changeState, taken from the second half of the released button's
     * pair.
     */
    private String newState;
    /**
     * Holds this class's nested enum, not the superclass type.
     */
    private State _state;
    // Option Buttons
    private Array<Pair<Button, String>> _options;
    /**
     * Vertical position of the first button; each further button sits _menuGap lower, giving 490,
     * 690 and 890.
     */
    private int _menuStart;
    private int _menuGap;
    // Audio
    private Music _song;
    private Sound _selectSFX;
    // Textures
    private TextureRegion _imgBackground;
    private TextureRegion imgLogo;
    private TextureRegion imgLogo2;
    private TextureRegion imgBubble;
    // Fonts
    private BitmapFont _fontLoading;
    private BitmapFont _fontMenu;
    // MISC
    private Vector3 _mousePos;
    /**
     * Counts up only during TransitionIn, then is pinned to _animLogoTime so render treats both
     * logos as fully shown.
     */
    private double _animTime;               // Animation time
    private double _animTotalTime;          // Total transition time
    private double _animLogoTime;           // Logo transition time
    private double _animLogo2Time;          // Logo2 transition time


    //++++CONSTRUCTOR++++//
    public StateMenu(ChainReactionGame game) {
        //++++Init Variables++++//
        super(game);

        BUBBLE_COUNT = 15;
        BUBBLE_SPEED = 150;
        bubbles = new ArrayList<AirBubble>();
        clickedFrames = 0;
        // Starting in Loading makes the first update calls poll the asset manager.
        _state = State.Loading;
        _imgBackground = null;
        imgLogo = null;
        _fontMenu = null;
        imgBubble = null;

        final int FONT_SIZE = 70;
        // The loading font is generated in the constructor rather than in load, so "Loading..."
        // can be drawn before any queued asset is ready.
        FreeTypeFontGenerator fontGen = new FreeTypeFontGenerator(Gdx.files.internal("data/normal.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter fontParam = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Glyphs are flipped to match the texture regions, which are all flipped vertically before
        // drawing.
        fontParam.flip = true;
        fontParam.color = Color.WHITE;
        fontParam.size = FONT_SIZE;
        fontParam.minFilter = Texture.TextureFilter.Linear;
        fontParam.magFilter = Texture.TextureFilter.Linear;
        fontParam.borderColor = Color.BLACK;
        fontParam.borderWidth = 2;
        fontGen.scaleForPixelHeight(FONT_SIZE);
        _fontLoading = fontGen.generateFont(fontParam);
        fontGen.dispose();
        _mousePos = new Vector3();

        _selectSFX = null;
        _animTime = 0.0;
        // Two seconds in total: the first logo fades over the first _animLogoTime second and the
        // second logo over the remaining one.
        _animTotalTime = 2.0;
        _animLogoTime = 1.0;
        _animLogo2Time = 1.0;
    }


    //++++FUNCTIONS++++//
    public void load() {
        // Prevents double load
        clickedFrames = 0;

        //++++Load Asset Manager++++//
        AssetManager manager = _parent.getAssetManager();

        //++++Load Game Resources++++//
        manager.load("data/bgmenu.mp3", Music.class);
        // These calls only queue the files; update loads them step by step, and assignResources
        // reads them once loading reports completion.
        manager.load("data/oceanbg.png", Texture.class);
        manager.load("data/menulogo.png", Texture.class);
        manager.load("data/menuLogo2.png", Texture.class);
        manager.load("data/menuButton.png", Texture.class);
        manager.load("data/menuButtonDown.png", Texture.class);
        manager.load("data/airbubble.png", Texture.class);
        manager.load("data/select.ogg", Sound.class);

        //++++Load Fonts++++//
        FreeTypeFontGenerator fontGen = new FreeTypeFontGenerator(Gdx.files.internal("data/gamefont.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter fontParam = new FreeTypeFontGenerator.FreeTypeFontParameter();
        fontParam.flip = true;
        fontParam.borderWidth = 2;
        fontParam.borderColor = Color.BLACK;
        fontParam.shadowOffsetX = 1;
        fontParam.shadowOffsetY = 1;
        fontParam.color = Color.WHITE;
        final int FONT_SIZE = 55;
        fontParam.size = FONT_SIZE;
        fontParam.minFilter = Texture.TextureFilter.Linear;
        fontParam.magFilter = Texture.TextureFilter.Linear;
        fontGen.scaleForPixelHeight(FONT_SIZE);
        // This font belongs to the menu and is disposed in unload, while the loading font is kept.
        _fontMenu = fontGen.generateFont(fontParam);
        fontGen.dispose();
    }


    //++++FUNCTIONS++++//
    public void unload() {
        //++++Clear Bubbles++++//
        bubbles.clear();

        //++++Remove Resources++++//
        _song = null;
        _imgBackground = null;
        imgLogo = null;
        // Each load generates a fresh menu font, so this one is disposed here and the next load
        // makes a new one.
        _fontMenu.dispose();
        _fontMenu = null;
        _selectSFX = null;

        //++++Remove from Asset Manager++++//
        AssetManager manager = _parent.getAssetManager();
        manager.unload("data/menulogo.png");
        manager.unload("data/menuLogo2.png");
        manager.unload("data/airbubble.png");
        manager.unload("data/select.ogg");
        manager.unload("data/bgmenu.mp3");
    }


    //++++FUNCTIONS++++//
    public void assignResources() {
        //++++Assign Resources++++//
        AssetManager manager = _parent.getAssetManager();

        // AssetManager.get throws for files not yet loaded, so this must run only after update
        // reports the queue finished.
        _imgBackground = new TextureRegion(manager.get("data/oceanbg.png", Texture.class));
        imgLogo = new TextureRegion(manager.get("data/menulogo.png", Texture.class));
        imgLogo2 = new TextureRegion(manager.get("data/menuLogo2.png", Texture.class));
        imgBubble = new TextureRegion(manager.get("data/airbubble.png", Texture.class));
        // Each region is flipped vertically so the images appear upright alongside the flipped
        // fonts.
        _imgBackground.flip(false, true);
        imgLogo.flip(false, true);
        imgLogo2.flip(false, true);
        imgBubble.flip(false, true);
        _imgBackground.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        imgLogo.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        imgLogo2.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        imgBubble.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        _selectSFX = manager.get("data/select.ogg", Sound.class);

        // Build Menu Options
        _menuStart = 490;
        _menuGap = 200;

        TextureRegion imgMenuButton = new TextureRegion(manager.get("data/menuButton.png", Texture.class));
        TextureRegion imgMenuButtonDown = new TextureRegion(manager.get("data/menuButtonDown.png", Texture.class));
        imgMenuButton.flip(false, true);
        imgMenuButtonDown.flip(false, true);
        imgMenuButton.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        imgMenuButtonDown.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        _options = new Array<Pair<Button, String>>();
        // x = (720 - button width) / 2 centres each button in a 720-unit-wide layout; for example,
        // a 400-wide button sits at x 160. Each pair links a button to the state name later given
        // to changeState.
        Button button = new Button(_parent, (720 - imgMenuButton.getRegionWidth()) / 2, _menuStart, "PLAY", imgMenuButton, imgMenuButtonDown, _fontMenu);
        button.setColor(0.0f, 0.75f, 0.5f);
        _options.add(new Pair<Button, String>(button, "StateGame"));
        button = new Button(_parent, (720 - imgMenuButton.getRegionWidth()) / 2, _menuStart + _menuGap, "My Ocean", imgMenuButton, imgMenuButtonDown, _fontMenu);
        button.setColor(0.0f, 0.45f, 0.75f);
        _options.add(new Pair<Button, String>(button, "StateOcean"));
        // Quit Button
        if(Gdx.app.getType() != Application.ApplicationType.WebGL) {
            // The Quit option is added only outside WebGL, so the list holds two or three pairs.
            button = new Button(_parent, (720 - imgMenuButton.getRegionWidth()) / 2, _menuStart + _menuGap*2,	"Quit",	imgMenuButton, imgMenuButtonDown, _fontMenu);
            button.setColor(0.7f, 0.2f, 0.2f);
            _options.add(new Pair<Button, String>(button, "StateQuit"));
        }

        //++++Build bubble list++++//
        bubbles.clear();
        // The list is cleared first because a resume reruns this method, and old bubbles would
        // otherwise stack up.
        for(int i=0;i < BUBBLE_COUNT;i++)
            bubbles.add(new AirBubble(imgBubble, BUBBLE_SPEED));

        // Input is routed here only after the buttons exist, since the touch handlers read
        // _options.
        Gdx.input.setInputProcessor(this);
        _song = manager.get("data/bgmenu.mp3", Music.class);
        // muted defaults to false. Music starts only when unmuted and silent, and stops only when
        // muted and playing, so a running song carries on across reloads.
        boolean muted = Gdx.app.getPreferences("ChainGamePrefs").getBoolean("muted", false);
        if( !muted && !_song.isPlaying() )
        {
            _song.setLooping(true);
            _song.play();
        }
        else if( _song.isPlaying() && muted )
        {
            _song.stop();
        }
    }


    /**
     * Advances loading or animation by deltaT seconds; once out of Loading, bubbles move in every
     * state, including PlayClicked.
     */
    public void update(double deltaT) {
        if(_state == State.Loading)
        {
            // If Resources are loaded, move on to other states
            if( _parent.getAssetManager().update() ) {
                // AssetManager.update loads part of the queue per call and returns true once it is
                // empty; resources are then fetched once before TransitionIn.
                assignResources();

                // Assets loaded, now we ready for TransitionIn
                _state = State.TransitionIn;
            }
        }
        else {
            // Update Time
            if( _state == State.TransitionIn ) {
                _animTime += deltaT;

                if(_animTime >= _animTotalTime) {
                    // With _animTime at 1.0, render draws the first logo at full alpha and the
                    // second through its static branch.
                    _state = State.Active;
                    _animTime = _animLogoTime; // Prevent going into logo1 again
                }
            }

            // Update bubble timers
            for (AirBubble air : bubbles)
                air.update(deltaT);
        }
    }


    // Rendering
    public void render() {
        SpriteBatch batch = _parent.getSpriteBatch();

        // The background can still be null during the first Loading frames, hence the check below.
        if(_state == State.Loading || _state == State.PlayClicked) {
            if(_imgBackground != null) { // Background
                batch.draw(_imgBackground, 0, 0);
            }

            // Loading...
            GlyphLayout layout = new GlyphLayout(_fontLoading, "Loading...");
            // Centres the text in a 720 by 1280 layout; for example, a 300-wide text starts at x
            // 210.
            _fontLoading.draw(batch, layout, (720-layout.width)/2, (1280-layout.height)/2);


            // Do right before transition out
            if(_state == State.PlayClicked) {
                // Change to next state if loading is complete + 1 iteration
                if(clickedFrames == 1)
                    _parent.changeState(newState);
                // The counter keeps rising after the switch, so changeState is called at most once
                // until load resets it.
                clickedFrames++;
            }
        }
        else {
            // RENDERING
            // Background
            batch.draw(_imgBackground, 0, 0);

            //++++Render and update bubbles++++//
            for (AirBubble air : bubbles)
                air.draw(batch);

            // Normal Logo
            if( _animTime < _animLogoTime ) // If we're transitioning.
                batch.setColor(1,1,1,(float)(_animTime / _animLogoTime));
            batch.draw(imgLogo, 0, 0); // Visually static logo, no need for translating details.
            // Animated logo
            if( _animTime > _animLogoTime ) { // If we're transitioning.
                // Second logo alpha is the time past the first logo divided by its own duration;
                // for example, at 1.5 s it is (1.5 - 1.0) / 1.0 = 0.5.
                batch.setColor(1,1,1,(float)((_animTime - _animLogoTime) / _animLogo2Time));
                batch.draw(imgLogo2, (720 - imgLogo2.getRegionWidth()) / 2, 310);
            }
            else if( _state != State.TransitionIn ) // Draw static copy if not transitioning.
            {
                // In Active, _animTime equals _animLogoTime, so this branch draws the second logo
                // at full alpha; in the first second of TransitionIn it is not drawn at all.
                batch.draw(imgLogo2, (720 - imgLogo2.getRegionWidth()) / 2, 310);
            }
            // Resets the tint so the buttons and later draws are not faded.
            batch.setColor(1,1,1,1);

            // Options
            int numOptions = _options.size;
            for (int i = 0; i < numOptions; i++) {
                _options.get(i).getFirst().render();
            }
        }
	}


    // Input Handling
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only button 0, the primary button or a touch, is handled.
        if(button == 0) {
            _mousePos.x = screenX;
            _mousePos.y = screenY;
            // Converts screen pixels into camera coordinates so they compare with the button
            // positions.
            _parent.getCamera().unproject(_mousePos);
            for(int i = 0;i < _options.size;i++) {
                // The return value is not used here; touchUp later checks each button's _clicked
                // flag together with isClicked.
                _options.get(i).getFirst().isClicked((int)_mousePos.x, (int)_mousePos.y);
            }
        }

        // Returning false reports the event as unhandled.
        return false;
    }


    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if(button == 0) {
            _mousePos.x = screenX;
            _mousePos.y = screenY;
            _parent.getCamera().unproject(_mousePos);
            for(int i = 0;i < _options.size;i++) {
                Button currButton = _options.get(i).getFirst();
                // A selection needs the button's _clicked flag and a release point that passes
                // isClicked; if several match, the last in list order wins.
                if(currButton._clicked && currButton.isClicked((int)_mousePos.x, (int)_mousePos.y)) {
                    _state = State.PlayClicked;
                    newState = _options.get(i).getSecond();
                }
                // touchUp runs on every button, matched or not.
                currButton.touchUp();
            }
        }
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        // android back press
        if( keycode == Keys.BACK ) {
            // Back goes straight to the quit state, skipping the PlayClicked loading frame.
            _parent.changeState("StateQuit");
        }
        return false;
    }

    @Override
    public void resume() {
        // Back in Loading, update polls the asset manager again and reruns assignResources,
        // rebuilding buttons, bubbles and the input processor.
        _state = State.Loading;

        ChainReactionGame.getPlatformResolver().showBannerAd();
    }

    //++++ENUMERATION++++//
    // Animation States
    public static enum State {
        Loading, // Only set so we can trigger load
        TransitionIn,	// Transitioning on screen
        Active,			// Fully transitioned on screen
        TransitionOut,	// Transitioning off screen
        /**
         * Set when a button release picks a target; render switches state one frame later.
         */
        PlayClicked
    }
}
