/*
 * Tests the menu from a fresh start: PLAY opens the tutorial level, My Ocean opens the ocean, back
 * returns, and the third entry ends the application. Each screen's banner calls and font disposal
 * are checked along the way.
 */
package com.garvonex.chainreaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.garvonex.chainreaction.stubs.AdStandIn;

import java.util.Arrays;

import org.junit.Test;

public class MenuTest extends GameHarness {

	@Test
	public void playOpensTheTutorialLevel() {
		assertTrue(screen() instanceof StateMenu);
		openFromMenu(0);
		assertTrue(screen() instanceof StateGame);
		// With fresh preferences, PLAY gives the tutorial's word list.
		assertArrayEquals("DOG,HOUSE,FLY,BALL,GAME,SHOW,TIME,UP,CLOSE".split(","), field(screen(), "answers"));
		assertTrue((Boolean) field(screen(), "isTutorial"));
		// The menu shows the banner; the game removes it.
		assertEquals(Arrays.asList("showBannerAd", "removeBannerAd"), AdStandIn.CALLS);
	}

	@Test
	public void myOceanOpensTheOceanAndQuitLeaves() {
		BitmapFont menuFont = field(screen(), "_fontMenu");
		openFromMenu(1);
		assertTrue(screen() instanceof StateOcean);
		// The harness hands out texture handle 1, and a disposed texture goes back to 0.
		assertTrue(disposed(menuFont)); // leaving a screen disposes the fonts it made
		BitmapFont oceanFont = field(screen(), "fontGame");
		tap(80, 60); // back
		frames(2);
		assertTrue(screen() instanceof StateMenu);
		assertTrue(disposed(oceanFont));
		// The menu shows the banner; the ocean removes it.
		assertEquals(Arrays.asList("showBannerAd", "removeBannerAd", "showBannerAd"), AdStandIn.CALLS);

		assertFalse(app.exited());
		// Option 2 taps y = 565 + 2 * 200 = 965, the third entry.
		openFromMenu(2);
		assertTrue(app.exited());
	}
}
