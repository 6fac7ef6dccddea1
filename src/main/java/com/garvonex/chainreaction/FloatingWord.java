/*
 * Draws a word that bobs vertically between startY and startY+distanceY. update accelerates it by
 * gravity, reverses the acceleration each time the midpoint is passed, and clamps y to that range;
 * draw renders the cached GlyphLayout.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class FloatingWord {
	private float x, y, startY;
	private double rotation, speed;
	private int dir, distanceY;
	private  double [] nudge;
	private GlyphLayout gl;
	private BitmapFont font;
	private double gravity;
	
	FloatingWord(int x, int y, int distanceY, String word, double gravity, BitmapFont font){
		gl = new GlyphLayout(font, word);
		nudge = new double[word.length()];
		// x is set so the word ends 20 units left of the given x.
		this.x = x - gl.width - 20;
		this.y = y;
		startY = y;
		this.gravity = gravity;
		this.font = font;
		this.distanceY = distanceY;
		dir = 1;
	}
	
	public void update(double deltaTime){
		speed += dir*gravity*deltaTime;
		y += speed*deltaTime;
		// distanceY/2 uses integer division, so distanceY 15 puts the turning point 7 units above
		// startY.
		if((dir == 1 && y-startY > distanceY/2) || dir == -1 && y-startY < distanceY/2)dir = dir*-1;
		if(y > startY+distanceY)y = startY+distanceY;
		if(y < startY)y = startY;
	}
	
	public void draw(SpriteBatch sb){
		font.draw(sb,gl,x,y);
	}
	
	public void setWord(String word){
		gl = new GlyphLayout(font, word);
		// The new word is right-aligned to end 60 units before x 720, whatever x the constructor
		// used.
		x = 720 - gl.width - 60;
		nudge = new double[word.length()];
	}
}
