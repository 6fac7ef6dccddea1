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
		assertEquals(0, prefs().getInteger("coinCount"));

		((BillingStandIn) PurchaseSystem.getManager()).answerPaid();
		tap(360, 365);
		frames(1);
		assertEquals(100, prefs().getInteger("coinCount"));
		assertEquals(100, (int) field(screen(), "coinCount"));
	}
}
