/*
 * Desktop entry point: it builds the game, sets the desktop resolver and opens a window through
 * LWJGL 3.
 */
package com.garvonex.chainreaction.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.garvonex.chainreaction.ChainReactionGame;

public class DesktopLauncher {
	public static void main(String[] args) {
		ChainReactionGame game = new ChainReactionGame();
		// The resolver must be set before the application runs create.
		ChainReactionGame.setPlatformResolver(new DesktopResolver(game));
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Word Chain");
		// 540 x 960 is three quarters of the 720 x 1280 world, in the same 9:16 shape.
		config.setWindowedMode(540, 960);
		new Lwjgl3Application(game, config);
	}
}
