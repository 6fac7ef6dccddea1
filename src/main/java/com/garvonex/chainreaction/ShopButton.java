/*
 * A shop entry button that draws a title, a subtitle, a price and an optional left-side icon over
 * its background. The constructor measures the strings once to fix their offsets from the button
 * position. render applies those offsets and shifts every element by clickNudge while the button
 * is pressed.
 */
package com.garvonex.chainreaction;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class ShopButton extends Button {
	private String subText;
	private  TextureRegion icon;
	private String price;
	private  BitmapFont subFont;
	private Vector2 subTextPos;
	private Vector2 pricePos;

	public ShopButton(ChainReactionGame game, int x, int y, String text, String subtext, String price, TextureRegion bgUp, TextureRegion bgDown,
			BitmapFont font, BitmapFont _subFont,  TextureRegion icon) {
		super(game, x, y, text, bgUp, bgDown, font);
		setNudge(2);
		subText = subtext;
		this.icon = icon;
		subFont = _subFont;
		
		this.price = price;
		
		GlyphLayout layout = new GlyphLayout(font, text);
		// The title sits 125 px in and is roughly centered vertically, less 5. The subtitle's y
		// adds both text heights to the title's y, then subtracts 6.
		textPos = new Vector2(125,(bgUp.getRegionHeight()-layout.height)/2.0f - 5);

		int h = (int)layout.height;

		layout = new GlyphLayout(subFont, subText);
		subTextPos = new Vector2(125,textPos.y + layout.height + h - 6);
		
		layout = new GlyphLayout(subFont, price);
		// The price is right-aligned 30 px from the edge: a 400 px background and a 60 px wide
		// price give x = 310.
		pricePos = new Vector2( bgUp.getRegionWidth() - layout.width - 30,(bgUp.getRegionHeight()-layout.height)/2.0f);
				
	}

	@Override
	public void render() {
		SpriteBatch g = _game.getSpriteBatch();
		if (alpha < 1 || colorR < 1 || colorG < 1 || colorB < 1)
			g.setColor(colorR, colorG, colorB, alpha);
		if (!_clicked && _background != null) {
			g.draw(_background, _pos.x, _pos.y);
		} else if (_backgroundClicked != null) {
			g.draw(_backgroundClicked, _pos.x, _pos.y);
		}
		
		// Text and icon get only the alpha, not the color tint. Each font is reset to opaque white
		// after drawing, so later users of that font are not left tinted.
		g.setColor(1,1,1, alpha);
		if (_font != null) {
			_font.setColor(1, 1, 1, alpha);
			if (_clicked) {
				_font.draw(g, _text, _pos.x + textPos.x + clickNudge, _pos.y + textPos.y + clickNudge);
			} else {
				_font.draw(g, _text, _pos.x + textPos.x, _pos.y + textPos.y);
			}
			_font.setColor(1, 1, 1, 1);
		}
		if (subFont != null) {
		subFont.setColor(0.8f, 1, 1, alpha);
			if (_clicked) {
				subFont.draw(g, subText, _pos.x + subTextPos.x + clickNudge, _pos.y + subTextPos.y + clickNudge);
				subFont.draw(g, price, _pos.x + pricePos.x + clickNudge, _pos.y + pricePos.y + clickNudge);
			} else {
				subFont.draw(g, subText, _pos.x + subTextPos.x, _pos.y + subTextPos.y);
				subFont.draw(g, price, _pos.x + pricePos.x, _pos.y + pricePos.y);				
			}
			subFont.setColor(1,1,1,1);
		}
	
		
		// Render icon
		if (icon != null) {
			// The icon sits 20 px from the left and is centered against the normal background's
			// height, even while the button is pressed.
			if (_clicked) {
				g.draw(icon,
						_pos.x + 20 + clickNudge, _pos.y + (_background.getRegionHeight() - icon.getRegionHeight())/2 + clickNudge);
			} else {
				g.draw(icon,
						_pos.x + 20, _pos.y + (_background.getRegionHeight() - icon.getRegionHeight())/2);
			}
		}
		if (alpha < 1 || colorR < 1 || colorG < 1 || colorB < 1)
			g.setColor(1, 1, 1, 1);
	}
}
