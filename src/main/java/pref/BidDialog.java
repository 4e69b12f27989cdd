/*
 * Two-option dialog drawn as a frame with two stacked labels on card images; the inherited level
 * chooses which option gets the pointer image.
 */
package pref;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BidDialog extends Counter
{

	static Image cardImage;

	public BidDialog()
	{
		super(2);
		setSlot(0, "Вист");
		setSlot(1, "Пас");
	}

	public void paint(Graphics g)
	{
		GameScreen.drawFrame(g, left, top, width, height);
		g.drawImage(cardImage, left + width / 2, (top + height / 2) - 11, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(cardImage, left + width / 2, top + height / 2 + 13, Graphics.HCENTER | Graphics.VCENTER);
		TextRenderer.drawTextAlt(g, (String)slots[0], left + width / 2, (top + height / 2) - 12, 1, 1);
		TextRenderer.drawTextAlt(g, (String)slots[1], left + width / 2, top + height / 2 + 12, 1, 1);
		// Level 0 puts the pointer beside the upper option; any other level puts it beside the
		// lower one, 24 pixels further down.
		if(level == 0)
		{
			g.drawImage(GameScreen.handImage, (left + width) - 15, ((top + height / 2) - 12) + 3, Graphics.TOP | Graphics.LEFT);
			if(!Widget.ready)
				return;
		}
		g.drawImage(GameScreen.handImage, (left + width) - 15, (top + height / 2 + 12) + 3, Graphics.TOP | Graphics.LEFT);
	}

}
