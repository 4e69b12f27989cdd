/*
 * Confirmation dialog with two candidate cards in slots 0 and 1 and the two button labels in slots
 * 2 and 3. setChoices loads the cards and resets the selection. paint shows both cards and puts a
 * pointer on the chosen button.
 */
package pref;

import javax.microedition.lcdui.Graphics;

public class YesNoDialog extends Counter
{

	public YesNoDialog()
	{
		super(4);
		setSlot(2, "Да");
		setSlot(3, "Нет");
	}

	public boolean setChoices(Card yes, Card no)
	{
		setSlot(0, yes);
		setSlot(1, no);
		level = 0;
		// Resets the selection to the left button and reports whether the pair can be used: both
		// cards present and not the same object.
		return yes != null && no != null && yes != no;
	}

	public Card getChoice(int i)
	{
		return (i < 0 || i > 1) ? null : (Card)slots[i];
	}

	public void paint(Graphics g)
	{
		GameScreen.drawFrame(g, left, top, width, height);
		TextRenderer.drawText(g, "Снести?", left + width / 2, top + 3, 1, 0);
		ScoreRenderer.drawCard(g, getChoice(0), (left + width / 2) - 3, top + 15, false, 24);
		ScoreRenderer.drawCard(g, getChoice(1), left + width / 2 + 3, top + 15, false, 20);
		g.drawImage(icon, (left + 0 + 7) + 15, (top + 20 + 17) + 13, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(icon, (left + width - 37) + 15, (top + 20 + 17) + 13, Graphics.HCENTER | Graphics.VCENTER);
		TextRenderer.drawTextAlt(g, (String)slots[2], (left + 0 + 7) + 15, (top + 20 + 17) + 11, 1, 1);
		TextRenderer.drawTextAlt(g, (String)slots[3], (left + width - 37) + 15, (top + 20 + 17) + 11, 1, 1);
		// Level 0 points at the left button; any other level points at the right one.
		if(level == 0)
		{
			g.drawImage(GameScreen.handImage, (left + 0 + 7) + 25, (top + 20 + 17) + 14, Graphics.TOP | Graphics.LEFT);
			if(!Widget.ready)
				return;
		}
		g.drawImage(GameScreen.handImage, (left + width - 37) + 25, (top + 20 + 17) + 14, Graphics.TOP | Graphics.LEFT);
	}
}
