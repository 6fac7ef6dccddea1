/*
 * Swims an animated fish inside a rectangle inset by a 15-unit gap, turning back at the edges
 * instead of wrapping. One constructor places the fish at a given point with decoration scale 0.5;
 * the other picks a random point and draws the animation at 1.5. update moves and clamps the fish
 * and flips sprite and decoration together, and render centres the decoration over the animation.
 * The static arrays hold sheet and decoration asset paths.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class Fish {
	public static String BIG_FISHES[] = {"data/fishyb1.png", "data/fishyb2.png", "data/fishyb3.png", "data/fishyb4.png", "data/fishyb5.png", "data/fishyb6.png", "data/fishyb7.png", "data/fishyb8.png"};
	public static String FISHES[]	  = {"data/fishy1.png", "data/fishy2.png", "data/fishy3.png", "data/fishy4.png", "data/fishy5.png", "data/fishy6.png", "data/fishy7.png", "data/fishy8.png" };
	public static String DECOS[]		  = {"data/deco1.png", "data/deco2.png", "data/deco3.png", "data/deco4.png", "data/deco5.png"};
	public  static String EXOTIC_FISH[] = {"data/bettasheet.png", "data/jellysheet.png", "data/seahorsesheet.png", "data/turtlesheet.png","data/crabsheet.png"};
	/**
	 * Matches the eight entries in each of BIG_FISHES and FISHES.
	 */
	public static int FISH_COLORS = 8;
	TextureRegion deco;
	Random random;
	double xSpeed, ySpeed;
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
	private int gap = 15;
	double lastTurn = 0;
	float scale;
	Fish(int minX, int minY, int maxX, int maxY, String sheet, int x, int y, String deco, ChainReactionGame game){
		if(deco.length() >  1){
			this.deco = new TextureRegion(game.getAssetManager().get(deco, Texture.class));
			this.deco.flip(false, true);
			this.deco.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);}
		random = new Random();
		// xSpeed is 30..49 and ySpeed 5..14 units per second.
		xSpeed = random.nextInt(20) + 30;
		ySpeed = random.nextInt(10) + 5;
		point = new Vector2(x, y);
		ani = new OpenAnimation((int) point.x, (int) point.y, 2, 5, 10, false, 0, sheet);
		ani.setLoop(true);
		ani.setFrame(random.nextInt(10));
		width = ani.frames[0].getRegionWidth();
		height = ani.frames[0].getRegionHeight();
		if(random.nextBoolean()){
			dirX = -1;
			ani.setFlip(true, false);
		}
		if(random.nextBoolean()){
			dirY = -1;
		}
		
		// Only x is clamped into the gap-inset range here; y stays as given until update clamps
		// it.
		if(point.x < gap+ minX){
			point.x = gap+ minX;
		}
		else if(point.x > maxX - width - gap){
			point.x = maxX - width - gap;
		}
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		lastTurn = random.nextInt(5) + random.nextDouble();
		scale = 0.5f;
	}
	Fish(int minX, int minY, int maxX, int maxY, String sheet, String deco, ChainReactionGame game){
		if(deco.length() >  1){
			this.deco = new TextureRegion(game.getAssetManager().get(deco, Texture.class));
			this.deco.flip(false, true);
			this.deco.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}
		random = new Random();
		xSpeed = random.nextInt(20) + 30;
		ySpeed = random.nextInt(10) + 5;
		// The random start keeps two gaps, 30 units, from each edge: with minX 0 and maxX 720, x
		// falls in 30..689, and each range must exceed 60 or nextInt throws.
		point = new Vector2(random.nextInt(maxX - minX - gap*4) + minX + gap*2, random.nextInt(maxY - minY - gap*4) + minY + gap*2);
		ani = new OpenAnimation((int) point.x, (int) point.y, 2, 5, 10, false, 0, sheet);
		ani.setLoop(true);
		ani.setFrame(random.nextInt(10));
		width = ani.frames[0].getRegionWidth();
		height = ani.frames[0].getRegionHeight();
		if(random.nextBoolean()){
			dirX = -1;
			ani.setFlip(true, false);
			if(this.deco != null)this.deco.flip(true, false);
		}
		if(random.nextBoolean()){
			dirY = -1;
			
		}
		
		if(point.x < gap+ minX){
			point.x = gap+ minX;
		}
		else if(point.x > maxX - ani.frames[0].getRegionWidth() - gap){
			point.x = maxX - ani.frames[0].getRegionWidth() - gap;
		}
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		lastTurn = random.nextInt(5) + random.nextDouble();
		scale = 0.75f;
		// The animation draws at 1.5, while render scales the decoration by scale, 0.75.
		ani.setScale(scale * 2);
	}
	
	public void update(double deltaT){
		point.x += xSpeed * deltaT * dirX;
		point.y += ySpeed * deltaT * dirY;
		ani.setPos(this.point.x, this.point.y);
		lastTurn += deltaT;
		// An edge hit forces the direction and flips sprite and decoration; with width 100 and
		// maxX 720 the right limit is x 605.
		if(this.point.x < minX + gap){
			dirX = 1;
			this.point.x = minX + gap;
			ani.setFlip(true, false);
			if(deco != null)deco.flip(true, false);
		}
		else if(this.point.x > maxX - ani.frames[0].getRegionWidth() - gap){
			dirX = -1;
			this.point.x = maxX - ani.frames[0].getRegionWidth() - gap;
			ani.setFlip(true, false);
			if(deco != null)deco.flip(true, false);
		}
		else if(lastTurn >= 5 && random.nextInt(500) == 1){
			dirX *= -1;
			ani.setFlip(true, false);
			lastTurn= 0;
			if(deco != null)deco.flip(true, false);
		}
		if(this.point.y < minY + gap){
			dirY = 1;
			this.point.y = minY + gap;
		}
		else if(this.point.y > maxY - gap){
			dirY = -1;
			this.point.y = maxY - gap;
		}
	}
	
	public void render(SpriteBatch sb){
		ani.render(sb);
		if(deco != null)sb.draw(deco, ani.x + (width - deco.getRegionWidth()) / 2, ani.y + (height - deco.getRegionHeight()) / 2, deco.getRegionWidth() / 2, deco.getRegionHeight() / 2, deco.getRegionWidth(),
			deco.getRegionHeight(), scale, scale, 0);

	}
	/**
	 * setScale passes the value to the animation unchanged, while the random-start constructor
	 * doubles it.
	 */
	public void setScale(float scale){
		this.scale = scale;
		ani.setScale(scale);
	}
}
