/*
 * Moves a decorated animated sea creature across a bounded area. The constructor picks a random
 * speed, position, frame and facing. update advances the position with decaying touch and turn
 * boosts, wraps it horizontally and bounces it vertically. render draws the animation with an
 * optional centred decoration, and checkTouch sets the boost that later update calls spend.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class ExoticFish {

	TextureRegion deco;
	Random random;
	double xSpeed, ySpeed;
	double boost, turnBoost;
	Vector2 point;
	OpenAnimation ani;
	double dirY = 1;
	double dirX = 1;
	int width;
	int height;
	int minX;
	int minY;
	int maxX;
	int maxY;
	double lastTurn = 0;
	double lastTurnY;
	int frameCount = 20;
	boolean blockBoost = false;
	int oceanGap = 1;

	ExoticFish(int minX, int minY, int maxX, int maxY, String sheet, String deco, ChainReactionGame game) {
		if (deco.length() > 1) {
			this.deco = new TextureRegion(game.getAssetManager().get(deco, Texture.class));
			this.deco.flip(false, true);
			this.deco.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		random = new Random();
		// nextInt(n) yields 0..n-1, so xSpeed ends up in 50..74 and ySpeed in 10..24 units per
		// second.
		xSpeed = random.nextInt(25) + 50;
		ySpeed = random.nextInt(15) + 10;
		// nextInt throws unless maxX exceeds minX and maxY exceeds minY; the start lies in [minX,
		// maxX) by [minY, maxY).
		point = new Vector2(random.nextInt(maxX - minX) + minX, random.nextInt(maxY - minY) + minY);
		ani = new OpenAnimation((int) point.x, (int) point.y, 4, 5, frameCount, false, 0, sheet);
		ani.setLoop(true);

		width = ani.frames[0].getRegionWidth();
		height = ani.frames[0].getRegionHeight();
		// Starts on a random one of the 20 frames, so fish made together do not animate in step.
		ani.setFrame(random.nextInt(frameCount));

		if (random.nextBoolean()) {
			dirX = -1;
			ani.setFlip(true, false);
			if (this.deco != null)
				this.deco.flip(true, false);
		}
		if (random.nextBoolean()) {
			dirY = -1;

		}

		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		boost = 0;
		// The first random horizontal turn needs lastTurn to reach 5, so this head start of 0 to
		// under 5 seconds staggers it.
		lastTurn = random.nextInt(5) + random.nextDouble();
		lastTurnY = 0;
	}

	public void update(double deltaT) {
		if (!blockBoost) {
			point.x += xSpeed * deltaT * dirX + boost * dirX + turnBoost * dirX;
			point.y += ySpeed * deltaT * dirY + (boost * dirY / 3) + (turnBoost * dirY / 3);
		} else {
			// With blockBoost set, the touch boost counts half horizontally, and the vertical move
			// ignores dirY and both boosts, so y always grows by ySpeed times deltaT.
			point.x += xSpeed * deltaT * dirX + (boost * dirX / 2) + turnBoost * dirX;
			point.y += ySpeed * deltaT;
		}
		// The touch boost of 10 decays by 10 per second and turnBoost of 2 by 1 per second, so each
		// fades out over about 1 and 2 seconds.
		if (boost > 0)
			boost -= deltaT * 10;
		else
			boost = 0;
		if (turnBoost > 0)
			turnBoost -= deltaT * 1;
		else
			turnBoost = 0;
		ani.setPos(point.x, point.y);
		// wrap around horizontally once the fish has left the visible area
		if (this.point.x < minX - width * oceanGap) {
			// With oceanGap 1 and width 100, a fish passing below minX-100 reappears at maxX, and
			// one passing maxX reappears at minX-100, so it re-enters from off-screen on the far
			// side.
			this.point.x = maxX + width * (oceanGap - 1);
		} else if (this.point.x > maxX + width * (oceanGap - 1)) {
			this.point.x = minX - width * oceanGap;
		}
		lastTurn += deltaT;
		lastTurnY += deltaT;
		// After 5 seconds each frame has a 1 in 500 chance to flip horizontally; lastTurn is reset
		// only here, so the vertical reversal below shares this timer.
		if (lastTurn >= 5 && random.nextInt(500) == 1) {
			lastTurn = 0;
			dirX *= -1;
			ani.setFlip(true, false);
			if (deco != null)
				deco.flip(true, false);
		}
		// A random vertical reversal also sets turnBoost, giving a short burst in the new direction.
		if (lastTurn >= 5 && random.nextInt(800) == 1) {
			dirY *= -1;
			turnBoost = 2;
		}
		// Vertical edges bounce rather than wrap; the lower limit subtracts height so the whole
		// sprite stays above maxY, and resetting lastTurnY makes checkTouch wait again.
		if (this.point.y < minY) {
			dirY = 1;
			this.point.y = minY;
			lastTurnY = 0;
		} else if (this.point.y > maxY - height) {
			dirY = -1;
			this.point.y = maxY - height;
			lastTurnY = 0;
		}
	}

	public void render(SpriteBatch sb) {
		ani.render(sb);
		if (deco != null)
			sb.draw(deco, ani.x + (width - deco.getRegionWidth()) / 2, ani.y + (height - deco.getRegionHeight()) / 2);
	}

	public void checkTouch(int x, int y) {
		if (x >= point.x && x <= point.x + width && y >= point.y && y <= point.y + height) {
			boost = 10;
			// The 0.25 second guard keeps repeated touches from reversing the fish on every frame.
			if (lastTurnY > 0.25) {
				dirY *= -1;
				lastTurnY = 0;
			}
		}
	}
}
