/*
 * Drops one animated fish, drawn at double scale and rotated 90 degrees, straight down from a
 * fixed start above the screen at 1750 units per second. update moves it and marks it done once y
 * passes 1280, and render draws it with an optional decoration scaled and rotated the same way.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class FallingFish {

	TextureRegion deco;
	Vector2 point;
	OpenAnimation ani;
	int width, height;
	double speed;
	int frameCount = 10;
	int minX, minY, maxX, maxY;
	double lastTurn = 0;
	boolean done;
	double lastTurnY;

	FallingFish(String sheet, String deco, ChainReactionGame game) {
		if (deco.length() > 1) {
			this.deco = new TextureRegion(game.getAssetManager().get(deco, Texture.class));
			this.deco.flip(false, true);
			this.deco.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}

		speed = 1750;
		// Starting at y -420, the fish needs (1280+420)/1750, about 0.97 seconds, to become done.
		point = new Vector2(293, -240 - 180);
		ani = new OpenAnimation((int) point.x, (int) point.y, 2, 5, frameCount, false, 0, sheet);
		ani.setLoop(true);
		ani.setRotation(90);
		ani.setScale(2);
		width = ani.frames[0].getRegionWidth();
		height = ani.frames[0].getRegionHeight();
		done = false;
	}

	public void update(double deltaT) {
		point.y += speed * deltaT;
		ani.setPos(point.x, point.y);
		if (this.point.y > 1280)
			done = true;
	}

	public void render(SpriteBatch sb) {
		ani.render(sb);
		if (deco != null)
			sb.draw(deco, ani.x + (width - deco.getRegionWidth()) / 2, ani.y + (height - deco.getRegionHeight()) / 2,
					deco.getRegionWidth() / 2f, deco.getRegionHeight() / 2f, deco.getRegionWidth(),
					deco.getRegionHeight(), 2, 2, 90);

	}

	public boolean isDone() {
		return done;
	}

}
