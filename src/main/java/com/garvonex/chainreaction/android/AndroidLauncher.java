/*
 * Android entry activity. onCreate builds the game, puts a BillingStandIn into PurchaseSystem,
 * sets the Android resolver and hands the game to libGDX. The launcher's own ad methods each
 * record their call's name through AdStandIn.
 */
package com.garvonex.chainreaction.android;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.garvonex.chainreaction.ChainReactionGame;
import com.garvonex.chainreaction.stubs.AdStandIn;
import com.garvonex.chainreaction.stubs.BillingStandIn;

public class AndroidLauncher extends AndroidApplication {
	
	/**
	 * Creates the game, hands the store's manager to gdx-pay and sets up the Android resolver
	 * before the game starts.
	 */
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChainReactionGame game = new ChainReactionGame();
		// The manager is set before the resolver is built. AndroidLauncherTest expects
		// PurchaseSystem to end up installed on this manager with the game's observer.
		PurchaseSystem.setManager(new BillingStandIn());
		ChainReactionGame.setPlatformResolver(new AndroidResolver(game, this, this));
		// The game starts only after the resolver is in place, so states can use it from create
		// on.
		initialize(game, new AndroidApplicationConfiguration());
	}

	public void removeBannerAd() {
		AdStandIn.call("removeBannerAd");
	}

	public void showBannerAd() {
		AdStandIn.call("showBannerAd");
	}

	public void showInterstitialAd() {
		AdStandIn.call("showInterstitialAd");
	}

	public void requestNewInterstitial() {
		AdStandIn.call("requestNewInterstitial");
	}

	public void showVideoAd() {
		AdStandIn.call("showVideoAd");
	}
}
