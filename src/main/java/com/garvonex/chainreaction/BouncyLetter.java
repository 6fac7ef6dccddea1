/*
 * A single letter that waits out a delay, then jumps with an initial speed and falls back under
 * gravity, fading in on its first bounce. When it passes its starting y, it snaps back, restores
 * its jump speed and waits repeatDelay before jumping again.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class BouncyLetter
{
	private double speed;
	private double originalJump;
	private Vector2 position;
	private BitmapFont font;
	private double gravity;
	private boolean bouncing;
	private GlyphLayout gl;
	String letter;
	private double delay;
	double repeatDelay;
	private int originalY;
	float alpha;

	BouncyLetter(int x, int y, String c, BitmapFont f, double s, double gr, double d, double rD)
	{
		position = new Vector2(x, y);
		originalY = y;
		gl = new GlyphLayout(f, c);
		font = f;
		speed = s;
		originalJump = s;
		gravity = gr;
		bouncing = false;
		letter = c;
		delay = d;
		repeatDelay = rD;
		alpha = 0;
	}
	public void update(double dT)
	{
		delay -= dT;
		if (delay <= 0)
		bouncing = true;

		if (bouncing)
		{
			if (alpha < 1)
			{
				// Fades in over a quarter second.
				alpha += 4 * dT;
				if (alpha > 1)
					alpha = 1;
			}
			speed -= gravity * dT;
			// Gravity is scaled by dT, but the position moves by the full speed on each update.
			// With speed 10, gravity 60 and dT 1/60, the speed falls by 1 per update, so the
			// letter lands after about 21 updates.
			position.y -= speed;
			if (position.y > originalY)
			{
				position.y = originalY;
				speed = originalJump;
				bouncing = false;
				delay = repeatDelay;
			}
		}
	}
	public void draw(SpriteBatch sB)
	{
		font.setColor(1, 1, 1, alpha);
		// Rebuilt on each draw, so getWidth reflects the current font and letter.
		gl = new GlyphLayout(font, letter);
		font.draw(sB, gl, position.x, position.y);
		font.setColor(1, 1, 1, 1);
	}
	public int getWidth()
	{
		return (int)gl.width;
	}
}
