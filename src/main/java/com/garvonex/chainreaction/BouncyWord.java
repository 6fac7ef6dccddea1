/*
 * Splits a string into BouncyLetters placed side by side and centred across 720 units, with start
 * delays staggered so the bounce ripples left to right. update and draw forward to each letter in
 * order.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class BouncyWord
{
	BouncyLetter[] letters;

	BouncyWord(String s, int x, int y, BitmapFont f, double v, double g)
	{
		GlyphLayout gl = new GlyphLayout(f, s);
		// Centring offset: a 300-wide string gives (720 - 300) / 2 = 210.
		int xOffset = (int)(720.0f - gl.width) / 2;
		int totalWidth = 0;
		int totalLetters = 0; 

		letters = new BouncyLetter[s.length()];
		for (int i = 0; i < s.length(); i ++)
		{
			// The first letter starts after 0.2 s and each non-space letter adds 0.1 s, so a space
			// shares its delay with the next letter. All letters repeat after 0.1 × (length + 2)
			// s, which is 0.7 s for five characters.
			letters[i] = new BouncyLetter(xOffset + totalWidth, y, s.charAt(i) + "", f, v, g, 
				0.1 * (totalLetters + 2),
				0.1 * (s.length() + 2));
			totalWidth += letters[i].getWidth();
			if (s.charAt(i) != ' ')
				totalLetters++;
		}	
	}

	public void draw(SpriteBatch sB)
	{
		for (int i = 0; i < letters.length; i ++)
		{
			letters[i].draw(sB);
		}
	}
	public void update(double dT)
	{
		for (int i = 0; i < letters.length; i ++)
		{
			letters[i].update(dT);
		}
	}
}
