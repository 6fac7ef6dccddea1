/*
 * Connects the shared game to Android. The constructor puts the Google Play key into the game's
 * purchase config and hands that config and the game's purchase observer to initializeIAP. Each ad
 * method forwards to the launcher.
 */
package com.garvonex.chainreaction.android;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.garvonex.chainreaction.ChainReactionGame;
import com.garvonex.chainreaction.PlatformResolver;

/**
 * Android implementation of the PlatformResolver class.
 *
 */
public class AndroidResolver extends PlatformResolver {

    public ChainReactionGame game;
    public AndroidApplication androidApplication;
    public AndroidLauncher androidLauncher; // Android Launcher for ads

    public AndroidResolver(ChainReactionGame game, AndroidApplication androidApplication, AndroidLauncher androidLauncher) {
        this.game = game;
        this.androidApplication = androidApplication;
        this.androidLauncher = androidLauncher;

        PurchaseManagerConfig purchaseManagerConfig = game.purchaseManagerConfig;
        // The key goes into the game's own config object before initializeIAP receives it, so the
        // config passed on already holds the store parameter.
        purchaseManagerConfig.addStoreParam("GooglePlay", GOOGLEKEY);
        initializeIAP(null, game.purchaseObserver, purchaseManagerConfig);
    }

    @Override
    public void removeBannerAd() {
        // Ad calls only delegate, so a null launcher given to the constructor makes them throw
        // NullPointerException.
        androidLauncher.removeBannerAd();
    }

    @Override
    public void showBannerAd() {
        androidLauncher.showBannerAd();
    }

    @Override
    public void showInterstitialAd() {
        androidLauncher.showInterstitialAd();
    }

    @Override
    public void requestNewInterstitial() {
        androidLauncher.requestNewInterstitial();
    }

    @Override
    public void showVideoAd() {
        androidLauncher.showVideoAd();
    }

    /**
     * Being static, this constant is set before the constructor reads it, even though it is
     * declared below.
     */
    private static final String GOOGLEKEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    static final int RC_REQUEST = 10001;

}
