package com.garvonex.chainreaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class WinTest extends GameHarness {

	@Test
	public void myOceanAfterAWinAdvancesTheLevelOnce() {
		playLevel(1);
		winLevelOne();
		frames(80);
		tap(360, 1165); // My Ocean
		frames(3);
		assertEquals(2, prefs().getInteger("level"));
		assertTrue(screen() instanceof StateOcean);
		assertEquals(2, ((List<?>) field(screen(), "fish")).size());
	}
}
