/*
 * Animates a fish sprite sheet dropping in from (293, -84) at 1500 units per second, slowing by
 * 1500 per second squared while its rotation winds from 90 degrees to 0 at 90 per second. After
 * about one second both reach zero, the fish has travelled roughly 750 units and isDone turns
 * true. An optional decoration is drawn centred on the fish at double scale with the same
 * rotation.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class WinFish {
	
	
	
	WinFish(String sheetStr, String decoStr, ChainReactionGame game) {
		// A decoration name of one character or less leaves deco null, so render skips it.
		if( decoStr.length() > 1 ) {
			deco = new TextureRegion( game.getAssetManager().get(decoStr, Texture.class ) );
			deco.flip(false, true);
			deco.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		
		speed = 1500.0;
		speedDrop = 1500;
		rotation = 90.0;
		rotSpeed = 90;
		point = new Vector2(293,-84);
		// frameCount is already 10 here because field initializers run before the constructor
		// body.
		ani = new OpenAnimation( (int)point.x, (int)point.y, 2, 5, frameCount, false, 0.0, sheetStr);

		// Constant loop
		ani.setLoop(true);

        // Rotate and Scale animation
       	ani.setRotation(90);
       	ani.setScale(2.0f);

       	width = ani.frames[0].getRegionWidth();
       	height = ani.frames[0].getRegionHeight();
        
        done = false;
	}
	
    public void update(double deltaT) {
		// Position uses the speed from before this step's slowdown; for example, at 1500 and
		// deltaT 0.016 the fish moves 24 units.
		point.y += speed * deltaT;
		rotation -= (rotSpeed * deltaT);
		if(rotation < 0.0) rotation = 0.0;
		
		speed -= (speedDrop * deltaT);
		if(speed < 0.0) {
			speed = 0.0;
			done = true;
		}
		
		ani.setPos(point.x, point.y);
		ani.setRotation((int)rotation);
	}
	
	public void render(SpriteBatch batch) {
		ani.render(batch);
		
		
		if(deco != null)
			batch.draw(deco, ani.x + ((width-deco.getRegionWidth())/2), ani.y + ((height-deco.getRegionHeight())/2), deco.getRegionWidth()/2.0f, deco.getRegionHeight()/2.0f, deco.getRegionWidth(), deco.getRegionHeight(), 2.0f, 2.0f, (float)rotation);
	}
	
	public boolean isDone() {
		return done;
	}
	
	int width, height;
	double speed;
	double rotation;
	int speedDrop;
	int rotSpeed;
	Vector2 point;
	OpenAnimation ani;
	TextureRegion deco;
	boolean done;
	double lastTurn = 0.0;
	double lastTurnY;
	int maxX;
	int maxY;
	int minX;
	int minY;
	int frameCount = 10;
}
