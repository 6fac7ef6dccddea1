/*
 * Tests the in-game cash shop: store purchases add coins only once paid, and hint packs cost coins
 * and arrive as hint bubbles.
 */
package com.garvonex.chainreaction;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.pay.PurchaseSystem;
import com.garvonex.chainreaction.stubs.BillingStandIn;

import org.junit.Test;

public class ShopTest extends GameHarness {

	@Test
	public void coinsAreAddedOnlyForAPaidPurchase() {
		playLevel(1);
		tap(655, 215); // the quick shop button opens the cash shop
		tap(360, 365); // 100 Coins
		frames(1);
		// Until answerPaid, BillingStandIn answers every purchase as canceled.
		assertEquals(0, prefs().getInteger("coinCount"));

		((BillingStandIn) PurchaseSystem.getManager()).answerPaid();
		tap(360, 365);
		// The purchase posts its coin update; this frame's executeRunnables applies it.
		frames(1);
		assertEquals(100, prefs().getInteger("coinCount"));
		assertEquals(100, (int) field(screen(), "coinCount"));
	}

	@Test
	public void hintPacksCostCoinsAndArriveAsBubbles() {
		prefs().putInteger("coinCount", 250).flush();
		playLevel(1);
		tap(655, 215);
		tap(360, 809); // 1 Hint, 5 coins
		assertEquals(245, prefs().getInteger("coinCount"));
		assertEquals(17, (int) field(screen(), "hintCount")); // the hint is still a bubble
		tap(360, 957); // 10 Hints, 45 coins
		assertEquals(200, prefs().getInteger("coinCount"));
		tap(360, 1105); // 50 Hints, 200 coins
		// 250 - 5 - 45 - 200 = 0.
		assertEquals(0, prefs().getInteger("coinCount"));
		frames(40);
		// 40 frames are 2 s, enough for all bubbles: 17 + 1 + 10 + 50 = 78.
		assertEquals(78, prefs().getInteger("hintCount"));

		tap(360, 809); // too few coins
		frames(40);
		assertEquals(0, prefs().getInteger("coinCount"));
		assertEquals(78, prefs().getInteger("hintCount"));
	}
}
