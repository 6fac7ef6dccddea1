/*
 * Builds and drives an on-screen QWERTY keyboard of 27 Key buttons. The constructor lays the keys
 * out and draw renders each one. touch and touchUp record the text of the key hit, and getClicked
 * hands that text out once, then returns "-" until another key is recorded.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Keyboard {
	private char chars[]={'Q','W','E','R','T','Y','U','I','O','P',
						  'A','S','D','F','G','H','J','K','L',
						  'Z','X','C','V','B','N','M',' '};

	private Key [] keys = new Key [chars.length];
	private int rows = 3, cols = 10;
	private String lastClicked = null;

	public Keyboard(ChainReactionGame game, int x, int y, int width, int height, TextureRegion bg, TextureRegion bgDown, BitmapFont font, TextureRegion backBg, TextureRegion backBgDown, TextureRegion hint, BitmapFont fontKeyHint){
		// Each column is width/10 and each row height/3 wide, integer divided.
		int spacingX = width / cols;
		int spacingY = height / rows;
		int row = 0, col = 0;
		int indent = 0;
		for(int i = 0; i < chars.length; i++){
			keys[i] = new Key(game, spacingX * col + x + indent, spacingY * row + y, ""+chars[i], bg, bgDown, font, hint, fontKeyHint);
			col++;
			// After P (index 9) and L (index 18) a new row starts, each shifted a further half key
			// right; the space key ends the third row after M.
			if(i == 9 || i == 18){
				indent += spacingX/2;
				row++;
				col = 0;
			}
		}
		// The last key, the space, gets its own backgrounds.
		keys[keys.length-1].setBackground(backBg);
		keys[keys.length-1].setBackgroundClicked(backBgDown);
	}

	public void draw(){
		for(Button b : keys){
			b.render();
		}
	}

	public boolean touch(int x, int y){
		boolean found = false;
		for(Button b : keys){
			if(b.isClicked(x, y)){
				lastClicked = b.getText();
				found = true;
				break;
			}
		}
		return found;
	}

	public boolean touchUp(int x, int y){
		boolean found = false;
		for(Button b : keys){
			// Only a key already pressed through touch counts on release, so sliding onto another
			// key and lifting records nothing.
			if(b._clicked && b.isClickedUp(x, y)){
				lastClicked = b.getText();
				found = true;
				break;
			}
		}
		return found;
	}

	public void touchUp(){
		for(Button b : keys){
			b.touchUp();
		}
	}

	public String getClicked(){
		String ret;
		if(this.lastClicked != null){
			ret = this.lastClicked;
			lastClicked = null;
		}else ret = "-";
		return ret;
	}
}
