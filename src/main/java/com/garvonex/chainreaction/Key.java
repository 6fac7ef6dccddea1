/*
 * Keyboard key: a Button that, while pressed and labelled with a letter, also draws a hint bubble
 * above itself showing the letter in the hint font.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class Key extends Button {
	TextureRegion imgHint;
	Vector2 pos;
	ChainReactionGame game;
	String text;
	BitmapFont font;
	Vector2 textPos;
	
	public Key(ChainReactionGame game, int x, int y, String text,
			TextureRegion background, TextureRegion backgroundDown,
			BitmapFont font, TextureRegion hint, BitmapFont fontKeyHint) {
		super(game, x, y, text, background, backgroundDown, font);
		
		imgHint = hint;
		// The hint is centred horizontally on the key background and sits its own height above y,
		// so a 60-wide hint on a 100-wide key at x 10 lands at x 30.
		pos = new Vector2((background.getRegionWidth()-hint.getRegionWidth())/2+x, y-hint.getRegionHeight());
		this.game = game;
		this.text = text;
		this.font = fontKeyHint;
		GlyphLayout gl = new GlyphLayout(fontKeyHint, text);
		// textPos is relative to the hint: centred across it and a third of the spare height down.
		textPos = new Vector2((hint.getRegionWidth()-gl.width)/2,(hint.getRegionHeight()-gl.height)/3);
		setNudge(1);
	}

	@Override
	public void render() {
		super.render();
		// The space key fails the letter test, so it shows no hint.
		if(_clicked && Character.isLetter(this.text.charAt(0))){
			SpriteBatch sb = game.getSpriteBatch();
			sb.draw(imgHint, pos.x, pos.y);
			font.draw(sb, text, pos.x + textPos.x, pos.y + textPos.y);
		}
	}
}
