/*
 * Tests winning a level: the reward animation states, the saved rewards and level, the
 * interstitial ad calls, and the move to the next level through Next Level or My Ocean. It also
 * tests the popup past the last level.
 */
package com.garvonex.chainreaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.garvonex.chainreaction.stubs.AdStandIn;

import java.util.List;

import org.junit.Test;

public class WinTest extends GameHarness {

	@Test
	public void aWinDropsTheFishRewardsAndOpensTheNextLevel() {
		playLevel(1);
		winLevel();
		// At 0.05 s per frame, 25 frames wait 1.25 s.
		assertEquals(StateGame.State.Wait, field(screen(), "_state"));
		frames(25);
		assertEquals(StateGame.State.Fall1, field(screen(), "_state"));
		// The default 17 is returned while hintCount is not yet saved.
		assertEquals(17, prefs().getInteger("hintCount", 17));

		frames(100);
		assertEquals(StateGame.State.Fall3, field(screen(), "_state"));
		assertEquals(2, prefs().getInteger("level"));
		// 17 + 2 reward hints.
		assertEquals(19, prefs().getInteger("hintCount"));
		assertEquals(15, prefs().getInteger("coinCount"));
		// The interstitial is requested during the reward, then shown on Next Level.
		assertTrue(AdStandIn.CALLS.contains("requestNewInterstitial"));

		tap(360, 975); // Next Level
		assertTrue(AdStandIn.CALLS.contains("showInterstitialAd"));
		frames(2);
		assertEquals(StateGame.State.Playing, field(screen(), "_state"));
		assertArrayEquals("FIRE,WORK,SHOP,LIFT,OFF,SHORE,LINE,UP,BEAT".split(","), field(screen(), "answers"));
		// The guess starts with WORK's first letter.
		assertEquals("W", field(screen(), "currentGuess"));
	}

	@Test
	public void myOceanAfterAWinAdvancesTheLevelOnce() {
		playLevel(1);
		winLevel();
		frames(80);
		tap(360, 1165); // My Ocean
		frames(3);
		// Level 2, not 3: the win advanced the level once, although both the game and the ocean
		// were opened.
		assertEquals(2, prefs().getInteger("level"));
		assertTrue(screen() instanceof StateOcean);
		assertEquals(2, ((List<?>) field(screen(), "fish")).size());

		key(Input.Keys.ESCAPE); // back to the game, at the next level
		frames(3);
		assertArrayEquals("FIRE,WORK,SHOP,LIFT,OFF,SHORE,LINE,UP,BEAT".split(","), field(screen(), "answers"));
	}

	@Test
	public void pastTheLastLevelTheEndPopupBlocksPlay() {
		playLevel(4);
		assertTrue((Boolean) field(screen(), "isLastLevel"));
		tap(375, 521); // a row
		type("AB");
		tap(638, 920); // submit
		assertEquals("B", field(screen(), "currentGuess"));
		// The screen keeps level 3 with isLastLevel set, and the submit tap does not advance
		// anything.
		assertEquals(3, (int) field(screen(), "level"));
	}
}
