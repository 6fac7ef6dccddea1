package com.garvonex.chainreaction;

import com.badlogic.gdx.InputAdapter;

/**
 * A screen of the game. Each state is its own input processor and is driven by ChainReactionGame:
 * load() when it opens, resume() after that, update() and render() every frame, unload() when it
 * closes.
 */
public abstract class State extends InputAdapter {
	protected ChainReactionGame _parent;

	public State(ChainReactionGame game) {
		_parent = game;
	}

	public abstract void load();

	public abstract void unload();

	public void assignResources() {
	}

	public abstract void update(double deltaT);

	public abstract void render();

	public abstract void resume();

	/**
	 * Called after a purchase has added coins, with the amount added.
	 */
	public void checkHints(int reward) {
	}
}
