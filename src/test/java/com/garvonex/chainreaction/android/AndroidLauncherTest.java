/*
 * Starts the Android launcher under Robolectric and checks that the launcher, the game, the store
 * and the ads are wired together.
 */
package com.garvonex.chainreaction.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.pay.PurchaseSystem;
import com.garvonex.chainreaction.ChainReactionGame;
import com.garvonex.chainreaction.GameHarness;
import com.garvonex.chainreaction.stubs.AdStandIn;
import com.garvonex.chainreaction.stubs.BillingStandIn;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	@Test
	public void launcherStartsTheGameWithItsResolverStoreAndAds() {
		// create, start and resume run onCreate. The test-only EGL classes let
		// AndroidApplication.initialize finish without native GL.
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().get();

		AndroidResolver resolver = (AndroidResolver) ChainReactionGame.getPlatformResolver();
		assertSame(launcher, resolver.androidLauncher);
		assertTrue(PurchaseSystem.getManager() instanceof BillingStandIn);
		assertTrue(PurchaseSystem.installed());
		// The store must hold the very observer the game built; it is read through reflection.
		assertSame(resolver.game.purchaseObserver, GameHarness.field(PurchaseSystem.getManager(), "observer"));

		// Ad calls made during startup are cleared first, so only the next call is counted.
		AdStandIn.CALLS.clear();
		ChainReactionGame.getPlatformResolver().showVideoAd();
		assertEquals(Arrays.asList("showVideoAd"), AdStandIn.CALLS);
	}
}
