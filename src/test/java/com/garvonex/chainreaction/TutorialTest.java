/*
 * Plays the whole tutorial by touch, then checks that ordinary answering works afterwards.
 */
package com.garvonex.chainreaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

public class TutorialTest extends GameHarness {

	@Test
	public void theWholeTutorialIsPlayedByTouch() {
		openFromMenu(0);
		State game = screen();
		Vector2[] taps = field(game, "tutorialTapLocations");
		// The loop never runs past the number of taps and stops early once isTutorial clears.
		for (int i = 0; i < taps.length && (Boolean) field(game, "isTutorial"); i++) {
			// The tap is chosen by the current tutorialStep; a null location means a tap anywhere,
			// made at the screen's center.
			Vector2 at = taps[(Integer) field(game, "tutorialStep")];
			if (at == null) {
				tap(360, 640);
			} else {
				tap((int) at.x, (int) at.y);
			}
		}
		assertFalse((Boolean) field(game, "isTutorial"));
		assertEquals("1,1,1,0,0,0,0,1,1", prefs().getString("answers"));

		// Ordinary play: the selected row is TIME, below the tutorial's last answer.
		type("IME");
		tap(638, 920); // submit
		assertEquals("1,1,1,0,0,0,1,1,1", prefs().getString("answers"));
	}
}
