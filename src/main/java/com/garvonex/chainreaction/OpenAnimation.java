/*
 * Loads a sprite sheet, cuts it into a rows-by-cols grid and plays the first given number of
 * cells, row by row, at 0.05 s per frame from an integer position. render advances its own clock
 * by the frame delta and shows the start frame until delay has passed. It then plays frames and
 * sets done once the end frame shows; unless loop is set, it then holds that end frame. Setters
 * for position, scale, rotation, tint and flip take effect on the next render.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class OpenAnimation {
	
	private int cols = 1;
	private int rows = 10;
	private float aniTime = 0.05f;
	
	Texture sheet;
	   TextureRegion[] frames;
	   Animation<TextureRegion> animation;
	   TextureRegion currentFrame;
	   float stateTime;
	   boolean reversed;
	   int x, y, rotation;
	   boolean done;
	   double delay;
	   boolean loop;
	   float scale, r, g, b;
	   
	public OpenAnimation(int _x, int _y, int _rows, int _cols, int frames, boolean _reversed, double _delay, String path) {
		sheet = new Texture(Gdx.files.internal(path));
		
		rows = _rows;
		cols = _cols;
	    // Cell size is the sheet size divided by the grid, using integer division. For 2 rows and
	    // 5 cols, a 500x200 sheet gives 100x100 cells. Cells beyond the requested frame count are
	    // left out.
	    TextureRegion[][] temp = TextureRegion.split(sheet,sheet.getWidth()/cols,sheet.getHeight()/rows);
	    
	    this.frames = new TextureRegion[frames];
	    int index = 0;
		for (int i = 0; i < rows; i++) {
	    	for (int j = 0; j < cols; j++) {
	    		if (index < frames) {
	    			// Each region is flipped vertically here. setFlip flips the same regions in
	    			// place, so two calls with the same flags undo each other.
	    			temp[i][j].flip(false, true);
	    			temp[i][j].getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);	
	    			this.frames[index++] = temp[i][j];
	    		}
	    	}
		}
		animation = new Animation<TextureRegion>(aniTime, this.frames);
		if (_reversed)
			animation.setPlayMode(Animation.PlayMode.REVERSED);
		stateTime = 0;
		reversed = _reversed;
		x = _x;
		y = _y;
		done = false;
		delay = _delay;
		loop = false;
		scale = 1;
		r = g = b = 1;
	}
	public void setLoop(boolean _loop) {
		loop = _loop;
	}
	
	public void render(SpriteBatch batch) {

		stateTime += Gdx.graphics.getDeltaTime();
		
		if (r < 1 || g < 1 || b < 1)
			batch.setColor(r, g, b, 1);

		if (reversed) {
			if (stateTime < delay) {
				batch.draw(frames[frames.length - 1], x, y);
			} else if (done && !loop){
				currentFrame = frames[0];
				// Setting the origin at the frame center makes scale and rotation pivot around the
				// middle. The frames shown during the delay use the plain draw, so they ignore
				// scale and rotation.
				batch.draw(currentFrame, x, y, currentFrame.getRegionWidth()/2, currentFrame.getRegionHeight()/2, currentFrame.getRegionWidth(), currentFrame.getRegionHeight(),scale, scale, rotation);
			} else {
				currentFrame = animation.getKeyFrame((float)(stateTime-delay),true);
				batch.draw(currentFrame, x, y, currentFrame.getRegionWidth()/2, currentFrame.getRegionHeight()/2, currentFrame.getRegionWidth(), currentFrame.getRegionHeight(),scale, scale, rotation);	
				if (currentFrame == frames[0])
					done = true;// If the animation is finished
			}
			
		} else {
			if (stateTime < delay)
				batch.draw(frames[0], x, y);
			else if (done && !loop){
				currentFrame = frames[frames.length - 1];
				batch.draw(currentFrame, x, y, currentFrame.getRegionWidth()/2, currentFrame.getRegionHeight()/2, currentFrame.getRegionWidth(), currentFrame.getRegionHeight(),scale, scale, rotation);
			} else {
				currentFrame = animation.getKeyFrame(stateTime-(float)delay,true);
				batch.draw(currentFrame, x, y, currentFrame.getRegionWidth()/2, currentFrame.getRegionHeight()/2, currentFrame.getRegionWidth(), currentFrame.getRegionHeight(),scale, scale, rotation);
				if (currentFrame == frames[frames.length - 1])
					done = true;// If the animation is finished
			}
		}
		if (r < 1 || g < 1 || b < 1)
			batch.setColor(1, 1, 1, 1);
	}
	
	public boolean isDone() {
		if (loop) return false;
		return done;
	}
	
	public void setPos(float _x, float _y) {
		x = (int)_x;
		y = (int)_y;
	}
	
	public void setFlip(boolean flipX, boolean flipY) {
		for (TextureRegion frame : this.frames)
			frame.flip(flipX, flipY);
	}
	
	public void setFrame(int _frame) {
		// Example: frame 3 sets stateTime to 0.15 s. render still subtracts delay from this clock
		// before choosing a key frame.
		stateTime = aniTime * _frame;
	}
	public void setRotation(int _rot) {
		rotation = _rot;
	}
	public void setScale(float _scale) {
		scale = _scale;
	}
	public void setColor(float _r, float _g, float _b) {
		r = _r;
		g = _g;
		b = _b;
	}
}
