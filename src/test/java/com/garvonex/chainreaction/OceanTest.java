/*
 * Tests the ocean's fish shop and cash shop: buying with coins, a tap that must not buy through
 * the cash shop, and back closing one layer at a time.
 */
package com.garvonex.chainreaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import java.util.List;

import org.junit.Test;

public class OceanTest extends GameHarness {

	@Test
	public void exoticFishAreBoughtWithCoinsAndGiveTheirBonus() {
		prefs().putInteger("level", 2).putInteger("coinCount", 250).flush();
		restart();
		openFromMenu(1);
		// At level 2 the ocean holds two fish.
		assertEquals(2, ((List<?>) field(screen(), "fish")).size());

		tap(625, 60); // fish shop
		tap(522, 427); // Squishy, 200 coins: +1 hint per level
		assertEquals("0,1,0,0,0", prefs().getString("exoticFishOwned"));
		// 250 - 200 leaves 50 coins.
		assertEquals(50, prefs().getInteger("coinCount"));
		assertEquals(1, ((List<?>) field(screen(), "exoticFish")).size());
		tap(522, 760); // Hard Hat Jr., 300 coins
		// 300 is more than the 50 left, so the cash shop opens and no coins are taken.
		assertTrue((Boolean) field(screen(), "openCashShop"));
		assertEquals(50, prefs().getInteger("coinCount"));

		// One ESCAPE each closes the cash shop, the fish shop and the ocean.
		key(Input.Keys.ESCAPE);
		key(Input.Keys.ESCAPE);
		key(Input.Keys.ESCAPE);
		frames(2);
		openFromMenu(0);
		winLevel();
		frames(130);
		// A win gives 17 + 2 = 19 hints, and Squishy's bonus adds 1.
		assertEquals(20, prefs().getInteger("hintCount"));
	}

	@Test
	public void aTapInTheCashShopBuysNoFishUnderIt() {
		prefs().putInteger("coinCount", 150).flush();
		restart();
		openFromMenu(1);
		tap(625, 60); // fish shop
		tap(522, 427); // Squishy, 200 coins: too few, so the cash shop opens
		// BillingStandIn answers canceled, so no coins arrive, and the tap must not reach the fish
		// button below.
		tap(197, 400); // 100 Coins, over Alpha's buy button (100 coins)
		assertEquals("0,0,0,0,0", prefs().getString("exoticFishOwned"));
		assertEquals(150, prefs().getInteger("coinCount"));
	}

	@Test
	public void backClosesTheCashShopThenTheFishShopThenTheOcean() {
		openFromMenu(1);
		tap(625, 60); // fish shop
		tap(625, 145); // cash shop
		tap(80, 60);
		assertFalse((Boolean) field(screen(), "openCashShop"));
		assertTrue((Boolean) field(screen(), "openShop"));
		tap(80, 60);
		assertFalse((Boolean) field(screen(), "openShop"));
		assertTrue(screen() instanceof StateOcean);
		tap(80, 60);
		frames(2);
		assertTrue(screen() instanceof StateMenu);
	}
}
