/*
 * The constructor installs a new BillingStandIn through initializeIAP, using the game's observer
 * and config. Each ad method records its own name through AdStandIn.call, which lets tests count
 * ad calls.
 */
package com.garvonex.chainreaction.desktop;

import com.garvonex.chainreaction.ChainReactionGame;
import com.garvonex.chainreaction.PlatformResolver;
import com.garvonex.chainreaction.stubs.AdStandIn;
import com.garvonex.chainreaction.stubs.BillingStandIn;

/**
 * Desktop platform: ads go to the ad stand-in and purchases to the billing stand-in.
 */
public class DesktopResolver extends PlatformResolver {

	public DesktopResolver(ChainReactionGame game) {
		// A non-null manager replaces whatever PurchaseSystem held. The game must already be
		// built, because its constructor makes the observer and the config.
		initializeIAP(new BillingStandIn(), game.purchaseObserver, game.purchaseManagerConfig);
	}

	@Override
	public void removeBannerAd() {
		AdStandIn.call("removeBannerAd");
	}

	@Override
	public void showBannerAd() {
		AdStandIn.call("showBannerAd");
	}

	@Override
	public void showInterstitialAd() {
		AdStandIn.call("showInterstitialAd");
	}

	@Override
	public void requestNewInterstitial() {
		AdStandIn.call("requestNewInterstitial");
	}

	@Override
	public void showVideoAd() {
		AdStandIn.call("showVideoAd");
	}
}
