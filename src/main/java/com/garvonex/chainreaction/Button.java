package com.garvonex.chainreaction;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * A clickable image with optional centered text. The pressed state is set by isClicked and cleared
 * by touchUp.
 */
public class Button
{
	protected ChainReactionGame _game;
	protected String _text;
	protected TextureRegion _background;
	protected BitmapFont _font;
	protected boolean _clicked;
	protected Vector2 _pos;
	protected TextureRegion _backgroundClicked;
	protected int _width, _height;
	protected Vector2 textPos;
	protected float alpha;
	protected int clickNudge;
	protected boolean disabled;
	protected int price;
	protected static double ALPHA_SPEED = 2.0;
	protected float colorR = 1, colorG = 1, colorB = 1;
	
	/**
	 * 
	 * Construct Button with game pointer, xpos, ypos, text on button and font
	 * 
	 * @param game pointer
	 * @param x pos
	 * @param y pos
	 * @param text button text
	 * @param font button font
	 */
	public Button (ChainReactionGame game, int x, int y, String text, BitmapFont font)
	{
		// This form leaves width, height and textPos unset, so hits never register until
		// setBackground is called. Alpha starts at 0, so update fades the button in.
		_game = game;
		_text = text;
		_background = null;
		_font = font;
		_clicked = false;
		_pos = new Vector2(x,y);
	}
	/**
	 * 
	 * Construct Button with game pointer, position, text, background images and font
	 * 
	 * @param game pointer
	 */
	public Button (ChainReactionGame game, int x, int y, String text, TextureRegion background,
			TextureRegion backgroundDown, BitmapFont font)
	{		
		_game = game;
		_background = background;
		_backgroundClicked = backgroundDown;
		_font = font;
		_text = text;
		_pos = new Vector2(x,y);
		_width = background.getRegionWidth();
		_height = background.getRegionHeight();
		_clicked = false;
		if (font != null)
		{
			GlyphLayout glyphLayout = new GlyphLayout(font, text);
			// Centers the text on the background, e.g. 200x80 with 100x20 text gives an offset of
			// (50, 30).
			textPos = new Vector2((background.getRegionWidth() - glyphLayout.width) / 2,
					(background.getRegionHeight() - glyphLayout.height) / 2);
		}
		alpha = 1;

		clickNudge = 5;
		disabled = false;
	}
	/**
	 * update() for this class just animates the buttons in with a fade animation
	 * */
	public void update(double dT)
	{
		if (alpha < 1)
		{
			alpha += ALPHA_SPEED * dT;
			if (alpha >= 1)
				alpha = 1;
		}
	}

	/**
	 * Renders the button
	 */
	public void render()
	{
		SpriteBatch sB = _game.getSpriteBatch();

		// The batch tint is only changed when it differs from opaque white or the button is
		// disabled. The matching reset at the end restores white for later draws.
		if (alpha < 1 
			|| colorR < 1 
			|| colorG < 1 
			|| colorB < 1
			|| disabled)
		{
			if (!disabled)
				sB.setColor(colorR, colorG, colorB, alpha);
			else
			{
				sB.setColor(0.5f, 0.5f, 0.5f, alpha);
			}
		}

		// If down or up image
		if (!_clicked && _background != null)
		{
			sB.draw(_background, _pos.x, _pos.y);
		}
		else if (_backgroundClicked != null)
		{
			sB.draw(_backgroundClicked, _pos.x, _pos.y);
		}
		if (_font != null)
		{
			if (disabled)
			{
				// Disabled text is greyed, then the font is reset to opaque white rather than to
				// its previous color.
				_font.setColor(0.7f, 0.7f, 0.7f, 1);
			}
			if (_clicked)
			{
				// Pressed text shifts right and down by clickNudge, which defaults to 5. The
				// background does not move.
				_font.draw(sB, _text, _pos.x + textPos.x + clickNudge, _pos.y + textPos.y + clickNudge);
			}
			else
			{
				_font.draw(sB, _text, _pos.x + textPos.x, _pos.y + textPos.y);
			}

			if (disabled)
			{
				_font.setColor(1, 1, 1, 1);
			}
		}


		if (alpha < 1 
			|| colorR < 1 
			|| colorG < 1 
			|| colorB < 1
			|| disabled)
			sB.setColor(1, 1, 1, 1);
	}
	
	/**
	 * Gets the button x position
	 */
	public int getX()
	{
		return ((int)_pos.x);
	}
	/**
	 * Gets the button y position
	 */
	public int getY()
	{
		return ((int)_pos.y);
	}
	/**
	 * Sets the button x position
	 */
	public void setX(int x)
	{
		_pos.x = x;
	}
	/** 
	 * Sets the button y position
	 */
	public void setY(int y)
	{
		_pos.y = y;
	}
	
	/**
	 * Sets the button x,y position
	 */
	public void setPosition(int x, int y)
	{
		_pos.x = x;
		_pos.y = y;
	}

	/**
	 * Get the button text
	 */
	public String getText()
	{
		return _text;
	}
	/**
	 * Set the button text
	 */
	public void setText(String text)
	{
		this._text = text;
	}
	/**
	 * Sets the buttons background texture region
	 */
	public void setBackground(TextureRegion background)
	{
		this._background = background;
		if (background !=null)
		{
			_width = _background.getRegionWidth();
			_height = _background.getRegionHeight();
			// Recenters using the current font and text. setText and setFont alone do not
			// recenter.
			if (_font != null)
			{
				GlyphLayout glyphLayout = new GlyphLayout(_font, _text);
				textPos = new Vector2((background.getRegionWidth() - glyphLayout.width) / 2,
						(background.getRegionHeight() - glyphLayout.height) / 2);
			}
		}

	}
	/**
	 *  Sets the buttons clicked state background texture region, for when the button is pushed down, but not released
	 */
	public void setBackgroundClicked(TextureRegion backgroundClicked)
	{
		this._backgroundClicked = backgroundClicked;
	}
	/**
	 * Sets the buttons font
	 */
	public void setFont (BitmapFont font)
	{
		this._font = font;
	}
	/**
	 * Returns if the button has been clicked going down
	 */
	public boolean isClicked (int iX, int iY)
	{
		boolean rc = false;
		// Disabled buttons never enter the pressed state. isClickedUp does not check disabled, so
		// callers decide.
		if (!isDisable())
		{
			// Edges are excluded, and the size comes from the background region.
			if (iX > _pos.x && iX < _pos.x + _width && iY > _pos.y && iY < _pos.y + _height)
			{
				_clicked = true;
				rc = true;
			}
		}
		return (rc);
	}
	/**
	 * Returns if the button has been clicked going up
	 */
	public boolean isClickedUp (int iX, int iY)
	{
		return (iX > _pos.x && iX < _pos.x + _width && iY > _pos.y && iY < _pos.y + _height);
	}
	/**
	 * Resets the clicked state for this button (touchUp basically)
	 */
	public void touchUp()
	{
		// Clears the pressed state wherever the touch ended.
		_clicked = false;
	}
	/**
	 * Gets the button width
	 */
	public int getWidth()
	{
		return (_width);
	}

	/**
	 * Sets the button alpha
	 */
	public void setAlpha(float a)
	{
		// Setting alpha below 1 makes update fade the button back in at 2 per second, e.g. from 0
		// in 0.5 s.
		alpha = a;
	}
	/**
	 * Sets the button tint color
	 */
	public void setColor(float r, float g, float b)
	{
		colorR = r;
		colorG = g;
		colorB = b;
	}
	/**
	 * Set the amount the button text will move down/right when it is pushed.
	 * This does not affect the larger background image
	 */
	public void setNudge(int n)
	{
		clickNudge = n;
	}
	/**
	 * Sets the button price
	 */
	public void setPrice(int x)
	{
		price = x;
	}
	public int getPrice()
	{
		return (price);
	}
	/**
	 * Disables a button, preventing it from being pushed
	 */
	public void setDisabled(boolean d)
	{
		disabled = d;
	}
	/**
	 * Returns if the button is disabled
	 */
	public boolean isDisable()
	{
		return (disabled);
	}
}
