/*
 * Simulates one decorative fish swimming inside a box. It is drawn by an OpenAnimation, with an
 * optional decoration sprite centered over it. The constructor randomizes speed, start position,
 * start frame and facing. update moves the fish each tick, wraps it horizontally, clamps it
 * vertically and now and then reverses its course. checkTouch sets a speed boost that update
 * decays, and render draws the animation where update last placed it.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class OceanFish {
	OpenAnimation ani;
	TextureRegion deco;
	double xSpeed, ySpeed;
	Vector2 point;
	Random random;
	int width, height;
	int minX, maxX, minY, maxY;
	double dirY = 1, dirX=1, lastTurn = 0, boost;
	int oceanGap = 1;
	double turnBoost, lastTurnY = 0;
	int frameCount = 10;
	float scale = 1;
	
	/**
	 * A decoPath of one character or fewer skips the decoration and leaves deco null. The start
	 * position uses random.nextInt on the box size, so maxX must exceed minX and maxY must exceed
	 * minY, or Random throws.
	 */
	OceanFish(int minX, int minY, int maxX, int maxY, String path, String decoPath, ChainReactionGame game, int _oceanGap) {
		if (decoPath.length() > 1) {
			deco = new TextureRegion(game.getAssetManager().get(decoPath, Texture.class));
			deco.flip(false, true);	   
			deco.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);	
		}
		oceanGap = _oceanGap;
		
		random = new Random();
		// Horizontal speed falls in 50..74 and vertical speed in 10..24, in units per second,
		// since update multiplies them by delta.
		xSpeed = random.nextInt(25) + 50;
		ySpeed = random.nextInt(15) + 10;
		point = new Vector2(random.nextInt(maxX-minX)+minX, random.nextInt(maxY-minY)+minY);
		ani = new OpenAnimation((int)point.x, (int)point.y, 2, 5, frameCount, false, 0, path);
		ani.setLoop(true);
		width = ani.frames[0].getRegionWidth();
		height = ani.frames[0].getRegionHeight();
		ani.setFrame(random.nextInt(frameCount));
		
		if (random.nextBoolean()) {
			dirX = -1;
			ani.setFlip(true, false);
			if (deco != null)
				deco.flip(true, false);
		}
		if (random.nextBoolean()) {
			dirY = -1;
		}
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
			
		boost = 0;
		lastTurn = random.nextInt(5)+random.nextDouble();
		lastTurnY = 0;
	}
	public void update(double delta) {
		// Boosts push along the current direction. The vertical push is a third of the horizontal
		// one. boost fades by 10 per second and turnBoost by 1 per second.
		point.x += xSpeed * delta * dirX + boost * dirX + turnBoost * dirX;
		point.y += ySpeed * delta * dirY + boost * dirY / 3 + turnBoost * dirY / 3;
		if (boost > 0) {
			boost -= delta * 10;
		} else
			boost = 0;
		if (turnBoost > 0) {
			turnBoost -= delta;
		} else
			turnBoost = 0;
		
		ani.setPos(point.x, point.y);
		
		// Example with width 40, oceanGap 1, minX 0 and maxX 800: an x below -40 jumps to 800, and
		// an x above 800 jumps to -40. A larger oceanGap pushes both limits further out.
		if (point.x < minX - width * oceanGap) {
			point.x = maxX + width * (oceanGap-1);
		} else if (point.x > maxX + width * (oceanGap-1)) {
			point.x = minX - width * oceanGap;
		}
		lastTurn += delta;
		lastTurnY += delta;
		// A horizontal turn needs at least 5 s since the last one, then has a 1-in-500 chance on
		// each update call, so how often it happens depends on the frame rate. The vertical flip
		// below checks the same timer but does not reset it.
		if (lastTurn >= 5) {		
			if (random.nextInt(500) == 1) {
				lastTurn = 0;
				dirX *= -1;
				ani.setFlip(true, false);
				if (deco != null)
					deco.flip(true, false);
			}
		}
		if (lastTurn >= 5) {		
			if (random.nextInt(800) == 1) {
				dirY *= -1;
				turnBoost = 2;
			}
		}
		if (point.y < minY) {
			dirY = 1;
			point.y = minY;
			lastTurnY = 0;
		} else if (point.y > maxY - height) {
			dirY = -1;
			point.y = maxY - height;
			lastTurnY = 0;
		}
	}
	
	public void render(SpriteBatch g) {
		ani.render(g);
		if (deco != null)
			g.draw(deco, ani.x + (width - deco.getRegionWidth())/2, ani.y + (height - deco.getRegionHeight())/2);
	}
	public void checkTouch(int x, int y) {
		
		// The hit test uses the unscaled width and height. A hit reverses vertical direction only
		// when more than 0.25 s has passed since lastTurnY was last reset, whether by a touch or
		// by the vertical clamp.
		if (x >= point.x && x <= point.x + width && y >= point.y && y <= point.y + height) {
			boost = 10;
			if (lastTurnY > 0.25) {
				dirY *= -1;
				lastTurnY = 0;
			}
		}
	}
	public void setScale(float _scale) {
		ani.setScale(_scale);
		scale = _scale;
	}
}
