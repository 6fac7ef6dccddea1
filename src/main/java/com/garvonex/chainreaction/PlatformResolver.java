package com.garvonex.chainreaction;

import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;

/**
 * What the game needs from the platform it runs on: in-app purchases and ads.
 */
public abstract class PlatformResolver {

	/**
	 * Installs the store. A null manager keeps the one PurchaseSystem already holds.
	 */
	public void initializeIAP(PurchaseManager manager, PurchaseObserver observer, PurchaseManagerConfig config) {
		if (manager != null) {
			PurchaseSystem.setManager(manager);
		}
		PurchaseSystem.install(observer, config);
	}

	public void requestPurchase(String productId) {
		PurchaseSystem.purchase(productId);
	}

	public abstract void removeBannerAd();

	public abstract void showBannerAd();

	public abstract void showInterstitialAd();

	public abstract void requestNewInterstitial();

	public abstract void showVideoAd();
}
