/*
 * Each bubble drifts toward smaller y across a 720 by 1280 area. update moves it at a vertical
 * speed and adds a random jitter, plus an optional sideways push that dies away. A looping bubble
 * that passes y minus 30 reappears near the far edge and fades back in. draw renders it at its
 * position plus the jitter.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

//--------------------------------------------------------------------------------
//--the little bubbles that rise up while you play
//--------------------------------------------------------------------------------
public class AirBubble
{
	private TextureRegion bubbleImage;
	private double speed, xSpeed, endSpeed;
	private Vector2 position;
	private Vector2 wobble;
	private Random random;
	private boolean loop;
	private boolean moveRight;

	float alpha;

	AirBubble(TextureRegion image, double s)
	{
		moveRight = false;
		loop = true;
		random = new Random();
		speed = s;
		endSpeed = s;
		bubbleImage = image;
		// Starts at a random whole-number spot inside the 720 by 1280 area.
		position = new Vector2(random.nextInt(720), random.nextInt(1280));
		wobble = new Vector2();
		xSpeed = 0;

		alpha = 0.8f;
	}
	public void update(double dT)
	{
		if (alpha < 1)
		{
			// The alpha rises at a third per second: from 0.8 it reaches 1 in 0.6 seconds, and
			// from 0 it takes 3 seconds.
			alpha += dT / 3;
			if (alpha > 1)
				alpha = 1;
		}

		if (xSpeed > 0)
		{
			// The sideways speed drops by 1 per second, and is clamped to zero on the first update
			// after it stops being positive.
			xSpeed -= dT;
		}
		else xSpeed = 0;

		// After setSpeed lowers the speed, it climbs back at three times the constructor speed per
		// second. For example, with 100 it regains 300 per second, so from 0 it returns in about a
		// third of a second.
		if (speed < endSpeed)
			speed += endSpeed * dT * 3;

		// The jitter moves up to 1 unit per axis on each update, not scaled by time, and grows
		// until the bubble respawns.
		if (random.nextBoolean())
			wobble.x += random.nextFloat();
		else
			wobble.x -= random.nextFloat();

		if (random.nextBoolean())
			wobble.y += random.nextFloat();
		else
			wobble.y -= random.nextFloat();

		position.y -= speed * dT;
		if (moveRight)
		{
			position.x += xSpeed * dT;
		}
		else
		{
			position.x -= xSpeed * dT;
		}

		//--screen loop
		if (position.y + wobble.y < -30 && loop)
		{
			position.x = random.nextInt(720);
			// Respawns at a y from 1255 to 1304 with the jitter cleared.
			position.y = random.nextInt(50) + 1280 - 25;
			wobble.x = 0;
			wobble.y = 0;
			alpha = 0;
		}
	}
	public void setLoop(boolean b)
	{
		loop = b;
	}
	public void setSpeed(double s)
	{
		speed = s;
	}
	public void setY(float f)
	{
		position.y = f;
	}
	public void setX(float f)
	{
		position.x = f;
	}
	public void setXSpeed(float f)
	{
		xSpeed = f;
		// Each call picks a fresh random sideways direction.
		moveRight = random.nextBoolean();
	}
	public void draw(SpriteBatch sB)
	{
		sB.setColor(1, 1, 1, alpha);
		sB.draw(bubbleImage, 
			position.x + wobble.x,
			position.y + wobble.y);
		// Restores opaque white so later batch draws are not tinted.
		sB.setColor(1, 1, 1, 1);
	}
}
