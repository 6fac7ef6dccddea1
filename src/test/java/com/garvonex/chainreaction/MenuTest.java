package com.garvonex.chainreaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest extends GameHarness {

	@Test
	public void playOpensTheTutorialLevel() {
		assertTrue(screen() instanceof StateMenu);
		openFromMenu(0);
		assertTrue(screen() instanceof StateGame);
		assertArrayEquals("DOG,HOUSE,FLY,BALL,GAME,SHOW,TIME,UP,CLOSE".split(","), field(screen(), "answers"));
		assertTrue((Boolean) field(screen(), "isTutorial"));
	}
}
