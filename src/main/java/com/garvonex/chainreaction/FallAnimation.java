/*
 * Plays a sprite-sheet animation drawn rotated by 90 degrees. The constructor cuts the sheet into
 * rows by columns, keeps the first frameCount cells flipped vertically, and builds an Animation.
 * render advances stateTime by the frame delta, shows a still frame until delay passes, then plays
 * forward or reversed. done is set once the end frame has been shown, and isDone reports it only
 * when not looping.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FallAnimation {
	private int                 cols        = 1, rows = 10;
	private float               aniTime     = 0.05f;
	Texture                     sheet;
	TextureRegion               frames[];
	TextureRegion               currentFrame;
	Animation<TextureRegion>    animation;
	float                       stateTime;
	boolean                     reversed;
	int                         x, y;
	boolean                     done;
	double						delay;
	boolean						loop;
	
    public FallAnimation(int x, int y, int inRows, int inCols, int frameCount, boolean reverse, double delay, String sheetIn) {
    	
        sheet = new Texture(Gdx.files.internal(sheetIn));
        rows = inRows;
        cols = inCols;
        // Cell size is the sheet size divided by cols and rows using integer division, so leftover
        // pixels at the right and bottom are dropped.
        TextureRegion[][] tmp = TextureRegion.split(sheet, sheet.getWidth() / cols, sheet.getHeight() / rows);
        frames = new TextureRegion[frameCount];
        int index = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
            	
            	// Only the first frameCount cells, read row by row, become frames.
            	if(index < frameCount){
                tmp[i][j].flip(false, true);
                tmp[i][j].getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                frames[index++] = tmp[i][j];
            	}
            }
        }
        
        animation = new Animation<TextureRegion>(aniTime, frames);
        if(reverse)animation.setPlayMode(Animation.PlayMode.REVERSED);
        stateTime = 0f;
        reversed = reverse;
        this.x = x; this.y = y;
        done = false;
        this.delay = delay;
        loop = false;
    }
    public void setLoop(boolean loop){
    	this.loop = loop;
    }
    public void render(SpriteBatch batch) {
        
        // Time advances only inside render, so the animation progresses only while drawn, starting
        // from any stateTime that setFrame set.
        stateTime += Gdx.graphics.getDeltaTime();
        if(reversed){
        	if(stateTime < delay){
        		batch.draw(frames[frames.length - 1], x, y);
        
        	}
        	else{
        		// Once done and not looping, the reversed animation holds on frames[0], the last
        		// frame it shows.
        		if(done && !loop)currentFrame = frames[0];
        		else currentFrame = animation.getKeyFrame((float) (stateTime - delay), true);
                  // Drawn with its origin at the frame centre, scale 1 and rotation 90, while the
                  // still frame shown before the delay is drawn unrotated.
                  batch.draw(currentFrame, x, y, currentFrame.getRegionWidth() / 2, currentFrame.getRegionHeight() / 2, currentFrame.getRegionWidth(), currentFrame.getRegionHeight(), 1, 1, 90);

        		// done compares frames by reference and is also set while looping, but isDone
        		// hides it while loop is true.
        		if(currentFrame == frames[0])done = true;
        	}
        }else{
        	if(stateTime < delay){
        		batch.draw(frames[0], x, y);
        
        	}
        	else{
        		if(done && !loop)currentFrame = frames[frames.length - 1];
        		else currentFrame = animation.getKeyFrame(stateTime - (float) delay, true);
                batch.draw(currentFrame, x, y, currentFrame.getRegionWidth() / 2, currentFrame.getRegionHeight() / 2, currentFrame.getRegionWidth(), currentFrame.getRegionHeight(), 1, 1, 90);
        		
        		if(currentFrame == frames[frames.length - 1])done = true;
        	}
        }
      
    }
    public boolean isDone(){
    	if(loop) return false;
    	return done;
    }
    
    public void setPos(float x, float y){
    	this.x = (int) x;
    	this.y = (int) y;
    }
    public void setFlip(boolean xFlip, boolean yFlip){
    	for(TextureRegion grid: frames){
    		grid.flip(xFlip, yFlip);
    	}
    }
    public void setFrame(int frame){
		// With aniTime 0.05, setFrame(4) gives stateTime 0.2, so with no delay the next render
		// shows frame 4.
		stateTime = aniTime * frame;
	}
}
