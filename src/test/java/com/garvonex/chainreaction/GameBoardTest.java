/*
 * Tests the word board at level 1 by tapping and typing as a player would. They cover answering
 * rows, hints, sound, the video timer, restoring saved progress and the back button, with results
 * checked through preferences and the screen's fields.
 */
package com.garvonex.chainreaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.TimeUtils;
import com.garvonex.chainreaction.stubs.AdStandIn;

import java.util.Collections;

import org.junit.Test;

/** Level 1 is SUN, LIGHT, HOUSE, BOAT, YARD, STICK, MAN, HOLE, PUNCH. */
public class GameBoardTest extends GameHarness {

	private String guess() {
		return field(screen(), "currentGuess");
	}

	@Test
	public void aRowIsAnsweredOnlyWithItsWord() {
		playLevel(1);
		// Tapping a row that is not next to an answered word leaves LIGHT selected.
		tap(375, 521); // row 4 does not touch the chain
		assertEquals("L", guess());
		tap(465, 755); // row 7, above the last word
		assertEquals("H", guess());
		// '-' is the delete key, so O, X, delete leaves HO.
		type("OX-");
		keys("LE");
		assertEquals("HOLE", guess());
		tap(638, 920); // submit
		// Rows 0 and 8 start answered; the 1 at index 7 is HOLE.
		assertEquals("1,0,0,0,0,0,0,1,1", prefs().getString("answers"));

		// The chain grows upwards: row 6 is next.
		assertEquals("M", guess());
		keys("AX");
		// MAX is wrong, so ENTER saves nothing and the guess falls back to its first letter.
		key(Input.Keys.ENTER);
		assertEquals("1,0,0,0,0,0,0,1,1", prefs().getString("answers"));
		assertEquals("M", guess());
	}

	@Test
	public void hintsRevealAllButTheLastLetter() {
		playLevel(1);
		for (int i = 0; i < 5; i++) {
			tap(73, 920); // hint
		}
		// Four hints fill LIGH; the fifth does nothing, since the last letter is never revealed.
		assertEquals("LIGH", guess());
		// 17 starting hints minus the 4 used give 13.
		assertEquals(13, prefs().getInteger("hintCount"));
		assertEquals("0,4,0,0,0,0,0,0,0", prefs().getString("hints"));

		prefs().putInteger("hintCount", 0).flush();
		playLevel(1);
		// With no hints left, asking for one opens the cash shop.
		key(Input.Keys.SPACE);
		assertEquals(StateGame.State.CashShop, field(screen(), "_state"));
	}

	@Test
	public void theSoundButtonMutesAndUnmutes() {
		playLevel(1);
		tap(655, 295);
		assertTrue(prefs().getBoolean("muted"));
		tap(655, 295);
		assertFalse(prefs().getBoolean("muted"));
	}

	@Test
	public void theVideoIsOfferedFiveMinutesAfterTheLast() {
		playLevel(1);
		tap(655, 375);
		assertEquals(1, Collections.frequency(AdStandIn.CALLS, "showVideoAd"));
		assertTrue(TimeUtils.millis() - prefs().getLong("lastVideoTime") < 60000);

		// 290 s ago is under five minutes, so no video is offered and the count stays at 1.
		prefs().putLong("lastVideoTime", TimeUtils.millis() - 290000).flush();
		key(Input.Keys.F1);
		openFromMenu(0);
		tap(655, 375);
		assertEquals(1, Collections.frequency(AdStandIn.CALLS, "showVideoAd"));

		// 301 s ago is past five minutes, so the video plays again.
		prefs().putLong("lastVideoTime", TimeUtils.millis() - 301000).flush();
		key(Input.Keys.F1);
		openFromMenu(0);
		tap(655, 375);
		assertEquals(2, Collections.frequency(AdStandIn.CALLS, "showVideoAd"));
	}

	@Test
	public void progressIsRestoredOnReturn() {
		prefs().putInteger("coinCount", 7).flush();
		playLevel(1);
		keys("IGHT");
		key(Input.Keys.ENTER);
		tap(73, 920); // a hint on HOUSE
		key(Input.Keys.F1);

		// restart rebuilds the game from the saved preferences alone.
		restart();
		openFromMenu(0);
		assertArrayEquals(new boolean[] { true, true, false, false, false, false, false, false, true }, field(screen(), "answered"));
		assertEquals("HO", guess());
		// 17 minus the one hint used on HOUSE.
		assertEquals(16, (int) field(screen(), "hintCount"));
		assertEquals(7, (int) field(screen(), "coinCount"));
	}

	@Test
	public void backLeavesTheGameOnAFirstTouch() {
		playLevel(1);
		// The last frame saw the pointer over a key, not over back.
		type("H"); // the last frame saw the pointer on a key
		press(80, 60); // back
		frames(2);
		assertTrue(screen() instanceof StateMenu);
	}

	@Test
	public void backClosesTheShopThenLeavesTheGame() {
		prefs().putInteger("coinCount", 50).flush();
		playLevel(1);
		tap(75, 770); // the coin counter opens the shop
		tap(360, 957); // 10 Hints for 45 coins: ten hint bubbles on their way
		tap(80, 60); // back
		assertTrue(screen() instanceof StateGame);
		assertEquals(StateGame.State.Playing, field(screen(), "_state"));
		tap(80, 60);
		frames(2);
		assertTrue(screen() instanceof StateMenu);
		// 17 plus the 10 bought: the bubbles still in flight count once the game is left.
		assertEquals(27, prefs().getInteger("hintCount"));

		openFromMenu(0);
		tap(655, 215); // shop
		// The device back key closes the shop like the on-screen back button does.
		key(Input.Keys.BACK);
		assertEquals(StateGame.State.Playing, field(screen(), "_state"));
		key(Input.Keys.F1);
		frames(2);
		assertTrue(screen() instanceof StateMenu);
	}
}
