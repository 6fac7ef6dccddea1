/*
 * Runs the game as a libGDX application listener. create builds the camera, the batch, the asset
 * manager and three named states, then opens the menu. Each frame, render clears the screen and
 * lets the open state update and draw through the shared batch. changeState is the only switch
 * between states: it unloads the old state, then loads and resumes the new one, and previousName
 * lets goBack return one step. The constructor also builds the gdx-pay config and observer that a
 * platform resolver installs. A paid purchase adds coins to the saved preferences and passes the
 * amount to the open state.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The game: owns the camera, sprite batch and asset manager, and switches between the states. The
 * world is 720 x 1280 with y pointing down.
 */
public class ChainReactionGame implements ApplicationListener {
	/**
	 * Static so that any state can reach ads and purchases through getPlatformResolver; both
	 * launchers set it before the application starts.
	 */
	private static PlatformResolver platformResolver;
	// The cash shop's money items and the coins each one buys.
	private static final String[] PRODUCTS = { "com.garvonex.fishyflush.hint100", "com.garvonex.fishyflush.hint250",
			"com.garvonex.fishyflush.hint1000" };
	/**
	 * Parallel to PRODUCTS: a product's coin count sits at the same index.
	 */
	private static final int[] PRODUCT_COINS = { 100, 250, 1000 };

	// Read by the platform resolver before the application starts.
	public PurchaseManagerConfig purchaseManagerConfig;
	public PurchaseObserver purchaseObserver;

	private OrthographicCamera camera;
	private SpriteBatch batch;
	private AssetManager assetManager;
	private HashMap<String, State> states = new HashMap<String, State>();
	private String currentName;
	private String previousName;

	public ChainReactionGame() {
		purchaseManagerConfig = new PurchaseManagerConfig();
		for (String product : PRODUCTS) {
			// Each product is registered as a consumable offer, so it can be bought again and
			// again.
			purchaseManagerConfig.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier(product));
		}
		purchaseObserver = new PurchaseObserver() {
			@Override
			public void handleInstall() {
				log("purchases installed");
			}

			@Override
			public void handleInstallError(Throwable e) {
				log("purchases not installed: " + e.getMessage());
			}

			@Override
			public void handleRestore(Transaction[] transactions) {
			}

			@Override
			public void handleRestoreError(Throwable e) {
			}

			@Override
			public void handlePurchase(Transaction transaction) {
				log("purchased " + transaction.getIdentifier());
				// The identifier's index in PRODUCTS picks its coins: the second identifier gives
				// 250.
				final int coins = PRODUCT_COINS[Arrays.asList(PRODUCTS).indexOf(transaction.getIdentifier())];
				// postRunnable defers the update to the application loop, where it runs between
				// frames; the tests run it through executeRunnables.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						Preferences prefs = Gdx.app.getPreferences("ChainGamePrefs");
						// Adds to the saved total and flushes at once, so the coins survive a
						// restart.
						prefs.putInteger("coinCount", prefs.getInteger("coinCount", 0) + coins);
						prefs.flush();
						// The open state gets the amount added; ShopTest then sees its coinCount
						// field updated.
						states.get(currentName).checkHints(coins);
					}
				});
			}

			@Override
			public void handlePurchaseError(Throwable e) {
				log("purchase failed: " + e.getMessage());
			}

			@Override
			public void handlePurchaseCanceled() {
				log("purchase canceled");
			}
		};
	}

	private static void log(String message) {
		System.out.println("ChainReactionGame: " + message);
	}

	public static PlatformResolver getPlatformResolver() {
		return platformResolver;
	}

	public static void setPlatformResolver(PlatformResolver resolver) {
		platformResolver = resolver;
	}

	@Override
	public void create() {
		camera = new OrthographicCamera();
		camera.setToOrtho(true, 720, 1280);
		batch = new SpriteBatch();
		assetManager = new AssetManager();
		// The back key reaches the states' input processors instead of closing the application.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

		// All three states are built once and kept, and changeState picks among them by name.
		states.put("StateMenu", new StateMenu(this));
		states.put("StateGame", new StateGame(this));
		states.put("StateOcean", new StateOcean(this));
		// currentName is still null here, so nothing is unloaded.
		changeState("StateMenu");
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// The open state's update and render both run inside this begin/end pair, so its drawing
		// uses the camera's projection.
		batch.begin();
		State state = states.get(currentName);
		state.update(Gdx.graphics.getDeltaTime());
		state.render();
		batch.end();
	}

	/**
	 * Closes the open state and opens the named one; "StateQuit" leaves the game.
	 */
	public void changeState(String name) {
		// Quitting returns before the unload, so the open state stays current.
		if (name.equals("StateQuit")) {
			Gdx.app.exit();
			return;
		}
		if (currentName != null) {
			states.get(currentName).unload();
		}
		// Example: menu, then game, then ocean leaves previousName as game; goBack opens game and
		// sets previousName to ocean.
		previousName = currentName;
		currentName = name;
		State state = states.get(name);
		// load always comes before resume when a state opens.
		state.load();
		state.resume();
	}

	/**
	 * Returns to the state that was open before this one.
	 */
	public void goBack() {
		changeState(previousName);
	}

	public AssetManager getAssetManager() {
		return assetManager;
	}

	public SpriteBatch getSpriteBatch() {
		return batch;
	}

	public OrthographicCamera getCamera() {
		return camera;
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		states.get(currentName).resume();
	}

	@Override
	public void dispose() {
		// The camera holds no native resources, so only the batch and the asset manager are
		// disposed.
		batch.dispose();
		assetManager.dispose();
	}
}
