/*
 * Paints a small badge with a player's bid: a background image, then, once the player has bid,
 * pictures chosen by the bid's suit value. setModel must be called before the first paint, because
 * paint reads the player without checking it.
 */
package pref;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BidBadge extends Widget
{


	BidBadge(int left, int top)
	{
		setBounds(left, top, 28, 12);
	}

	void setModel(Player p)
	{
		model = p;
	}

	void paint(Graphics g)
	{
		g.drawImage(backImage, this.left, this.top, Graphics.TOP | Graphics.LEFT);
		if(!model.isBidDone())
			return;
		g.setColor(0, 0, 0);
		int suit = model.getBidSuit();
		int tricks = model.getBidTricks();
		// The suit value picks the picture. 5, -1 and -2 draw a centred image. 0 to 3 draw the
		// trick digit plus a suit mark. 4 draws the count with a text suffix. Any other value
		// stops after the background. When Widget.ready is set, each case falls through into the
		// cases below it.
		switch(suit)
		{
		
		default:
			return;

		case 5:
			g.drawImage(topImage, this.left + this.width / 2, this.top + this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
			if(!Widget.ready)
				return;
			// fall through

		case -1:
			g.drawImage(midImage, this.left + this.width / 2, this.top + this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
			if(!Widget.ready)
				return;
			// fall through

		case -2:
			g.drawImage(lowImage, this.left + this.width / 2, this.top + this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
			if(!Widget.ready)
				return;
			// fall through

		case 0:
		case 1:
		case 2:
		case 3:
			drawNumber(g, tricks, this.left + this.width / 2, this.top + 1);
			ScoreRenderer.drawAligned(g, suit, this.left + this.width / 2 + 1, this.top + 1);
			if(!Widget.ready)
				return;
			// fall through

		case 4:
			TextRenderer.drawText(g, (new StringBuffer()).append(tricks).append("бк").toString(), this.left + this.width / 2, this.top + this.height / 2, 1, 1);
		}
	}

	void drawNumber(Graphics g, int digit, int x, int y)
	{
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		// Ten has no single glyph, so it is drawn as glyph 1 placed five pixels left of glyph 0.
		if(digit == 10)
		{
			TextRenderer.drawGlyph(g, GameScreen.arrowImage, 1, (x - 7) - 5, y);
			TextRenderer.drawGlyph(g, GameScreen.arrowImage, 0, x - 7, y);
			if(Widget.ready)
				TextRenderer.drawGlyph(g, GameScreen.arrowImage, digit, x - 7, y);
		} else
		{
			TextRenderer.drawGlyph(g, GameScreen.arrowImage, digit, x - 7, y);
		}
		// Puts back the clip saved on entry, so no clip left by glyph drawing carries over into
		// later painting.
		g.setClip(clipX, clipY, clipW, clipH);
	}

	Player model;
	static Image backImage;
	static Image topImage;
	static Image midImage;
	static Image lowImage;

}
