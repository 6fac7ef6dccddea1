/*
 * A bubble image of a given type moves in a straight line from a start point to an end point at
 * 850 units per second, fading in as it goes. When the distance it has covered reaches the
 * start-to-end distance, it snaps to the end and stops. Callers poll isDone to learn it has
 * arrived.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

//--------------------------------------------------------------------------------
//--moving bubbles that fly from a start point to an end point
//------------------------------
public class BubbleItem
{
	//---animation data
	private static float
		ALPHA_SPEED = 2.0f,
		BUBBLE_SPEED = 850.0f;

	StateGame.BubbleType type;
	TextureRegion imgBubble;
	Vector2 start, end;
	float distance;
	float alpha;
	Vector2 direction;
	Vector2 position;
	boolean moving;
	//------------------------------
	public BubbleItem(ChainReactionGame game, Vector2 s, Vector2 e, String asset, StateGame.BubbleType t)
	{
		// The texture is looked up in the game's asset manager and flipped vertically.
		imgBubble = new TextureRegion(game.getAssetManager().get(asset, Texture.class));
		imgBubble.flip(false, true);
		type = t;
		// The start and the position are copies, so moving never changes the caller's vector. The
		// end is kept by reference and is used only for the final snap.
		start = s.cpy();
		position = s.cpy();
		end = e;
		distance = Vector2.dst(s.x, s.y, e.x, e.y);
		// When the start equals the end, the distance is 0, so the first update snaps to the end
		// and finishes.
		direction = new Vector2(e.x - s.x, e.y - s.y).nor();
		moving = true;
		alpha = 0;
	}
	//------------------------------
	public void update(double deltaT)
	{
		if (moving)
		{
			if (alpha < 1)
			{
				// The fade-in takes half a second.
				alpha += ALPHA_SPEED * deltaT;
				if (alpha >= 1)
					alpha = 1;
			}
			//--update our position according to our direction and speed
			position.x += direction.x * BUBBLE_SPEED * deltaT;
			position.y += direction.y * BUBBLE_SPEED * deltaT;
			//--if our distance is greater than the total distance, we are done
			if (Vector2.dst(start .x, start .y, position.x, position.y) >= distance)
			{
				// Arrival is measured from the start, so overshooting still ends here. Over 100
				// units at dT 1/60, each step moves about 14.17, so seven steps reach 99.2 and the
				// eighth finishes.
				position.x = end .x;
				position.y = end .y;
				moving = false;
			}
		}
	}
	//------------------------------
	public void draw(SpriteBatch sB)
	{
		sB.setColor(1, 1, 1, alpha);
		sB.draw(imgBubble, position.x, position.y);
		// Resets the batch tint to opaque white after drawing with alpha.
		sB.setColor(1, 1, 1, 1);
	}
	//------------------------------
	public boolean isDone()
	{
		return !moving;
	}
	//------------------------------
	public StateGame.BubbleType getType()
	{
		return type;
	}
	//------------------------------
}
