/*
 * Paints an icon with the number of tricks won by the player at index, read from the source
 * thread's scoreboard on every paint; setSource must be called first.
 */
package pref;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChipWidget extends Widget
{
	GameThread source;
	int index;

	ChipWidget(int index, int left, int top)
	{
		this.index = index;
		setBounds(left, top, 13, 10);
	}

	void setSource(GameThread t)
	{
		source = t;
	}

	void paint(Graphics g)
	{
		g.drawImage(icon, this.left, this.top, Graphics.TOP | Graphics.LEFT);
		int value = source.getScoreboard().getTricksWon(index);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		// Ten is drawn as glyphs 1 and 0 side by side; afterwards the clip saved above is
		// restored.
		if(value == 10)
		{
			TextRenderer.drawGlyph(g, GameScreen.arrowImage, 1, left - 1, this.top);
			TextRenderer.drawGlyph(g, GameScreen.arrowImage, 0, left + 5, this.top);
			if(Widget.ready)
				TextRenderer.drawGlyph(g, GameScreen.arrowImage, value, (left + width / 2) - 3, this.top);
		} else
		{
			TextRenderer.drawGlyph(g, GameScreen.arrowImage, value, (left + width / 2) - 3, this.top);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	static Image icon;
}
