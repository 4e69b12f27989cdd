/*
 * Lays out and paints a player's hand as an overlapping row of cards. It tracks a cursor and up to
 * two selected cards as indices into that hand. Navigation wraps around the ends, and the two
 * selected indices can be saved to and loaded from two bytes. setList must be called first, since
 * painting, moving and the selection lookups all read the hand through it.
 */
package pref;

import javax.microedition.lcdui.Graphics;

public class CardRow extends Widget
{
	HumanPlayer list;
	/**
	 * Hand indices, -1 when unset; a selected card is drawn 3 pixels higher than the rest.
	 */
	int firstSelected;
	int secondSelected;
	int cursor;
	int scrollOffset;
	int visibleCount;


	CardRow()
	{
		visibleCount = -1;
		cursor = -1;
		scrollOffset = 0;
		firstSelected = -1;
		secondSelected = -1;
	}

	void setList(HumanPlayer p)
	{
		list = p;
	}

	void paint(Graphics g)
	{
		boolean break_label = ready;
		g.setColor(23, 154, 8);
		g.drawLine(left, top - 1, left + width, top - 1);
		g.setColor(0, 0, 0);
		g.drawLine(left, top - 2, left + width, top - 2);
		g.drawLine(left, top + 0, left + width, top + 0);
		g.drawLine(left, top + 1, left + width, top + 1);
		if(visibleCount == -1)
			visibleCount = (width - 14) / ScoreRenderer.cardWidth;
		int total = list.cardCount();
		int rightCard = 1;
		if(cursor != -1 && cursor != total - 1)
			rightCard++;
		int fixedW = rightCard * ScoreRenderer.cardWidth;
		// visibleCount ends up equal to the hand size, and moveNext and movePrevious use it for
		// scrolling.
		visibleCount = total;
		int step = ScoreRenderer.cardWidth;
		// With more than four cards, the non-full-width cards share the width that is left.
		// Example: width 176, card width 20, ten cards, cursor on the fourth gives rightCard 2,
		// step (176-40-4)/8 = 16 and a starting x of (176-168)/2+1 = 5.
		if(total > 4)
			step = (width - fixedW - 4) / (total - rightCard);
		if(step > ScoreRenderer.cardWidth)
			step = ScoreRenderer.cardWidth;
		int cx = ((width - (fixedW + (total - rightCard) * step)) / 2 + 1) - 1 + 1;
		boolean compact = (ScoreRenderer.cardWidth * 3) / 5 < step;
		for(int i = 0; i < total; i++)
		{
			Card c = list.getCard(i);
			boolean active = cursor == i;
			drawn:
			{
				// the cursor card and the last card are shown at full width
				if(active || i == total - 1)
				{
					ScoreRenderer.drawCardFace(g, c, cx, (top + 4) - 1 + 2 - (i != firstSelected ? i != secondSelected ? 0 : 3 : 3), active);
					cx += ScoreRenderer.cardWidth;
					// When cards overlap, step back 2 pixels so the next card slightly covers this
					// full-width one.
					if(step >= ScoreRenderer.cardWidth)
						break drawn;
					cx -= 2;
					if(!break_label)
						break drawn;
				}
				ScoreRenderer.drawCardFace(g, c, cx, (top + 4) - 1 + 2 - (i != firstSelected ? i != secondSelected ? 0 : 3 : 3), active);
				cx += step;
			}
			if(break_label)
				break;
		}

	}

	public void restoreSelection(ItemVector cards)
	{
		boolean break_label = ready;
		cursor = 0;
		scrollOffset = 0;
		for(int i = 0; i < list.cardCount(); i++)
		{
			// Cards are matched by reference, so the vector must hold the same Card objects that
			// are in the hand.
			if(list.getCard(i) == cards.get(0))
			{
				firstSelected = i;
				if(!break_label)
					continue;
			}
			if(list.getCard(i) == cards.get(1))
				secondSelected = i;
			if(break_label)
				break;
		}

	}

	public void resetCursor()
	{
		scrollOffset = 0;
		cursor = -1;
	}

	void moveNext()
	{
		if(cursor + 1 < list.cardCount())
		{
			cursor++;
			if(!ready)
			{
				// Scrolls so the cursor stays inside the visible window: with visibleCount 5,
				// moving to index 6 sets scrollOffset to 2.
				if(cursor - visibleCount + 1 > scrollOffset)
					scrollOffset = cursor - visibleCount + 1;
				return;
			}
		}
		scrollOffset = 0;
		cursor = 0;
	}

	void movePrevious()
	{
		if(cursor > 0)
		{
			cursor--;
			if(!ready)
			{
				if(cursor < scrollOffset)
					scrollOffset = cursor;
				return;
			}
		}
		cursor = list.cardCount() - 1;
		if(cursor - visibleCount + 1 > scrollOffset)
			scrollOffset = cursor - visibleCount + 1;
	}

	public boolean removeCurrent()
	{
		if(list.playCard(2, cursor))
		{
			cursor = -1;
			return true;
		} else
		{
			return false;
		}
	}

	public void unselectCurrent()
	{
		if(cursor == firstSelected || cursor == secondSelected)
			selectCurrent();
	}

	/**
	 * Toggles the cursor card. Deselecting the first card promotes the second. Selecting a card
	 * while both slots are full moves the old first into second and drops the old second.
	 */
	public void selectCurrent()
	{
		boolean break_label = ready;
		if(cursor == firstSelected)
		{
			firstSelected = secondSelected;
			secondSelected = -1;
			if(!break_label)
				return;
		}
		if(cursor == secondSelected)
		{
			secondSelected = -1;
			if(!break_label)
				return;
		}
		if(secondSelected == -1)
		{
			if(firstSelected == -1)
			{
				firstSelected = cursor;
				if(!break_label)
					return;
			}
			secondSelected = cursor;
			if(!break_label)
				return;
		}
		secondSelected = firstSelected;
		firstSelected = cursor;
	}

	public boolean toggleFirst()
	{
		if(firstSelected == cursor)
		{
			firstSelected = -1;
			return true;
		} else
		{
			firstSelected = cursor;
			return false;
		}
	}

	public void removeSelected()
	{
		// Removing the first card shifts later cards left by one. So selections 2 and 5 remove
		// index 2, then index 4. Both selections must be set.
		if(secondSelected > firstSelected)
			secondSelected--;
		list.removeCardAt(firstSelected);
		list.removeCardAt(secondSelected);
		cursor = 0;
		scrollOffset = 0;
		secondSelected = -1;
		firstSelected = -1;
	}

	public void applyBid(int first, int second)
	{
		list.applyBid(first, second);
		firstSelected = secondSelected = -1;
	}

	public Card getFirstSelected()
	{
		return ((firstSelected != -1) ? list.getCard(firstSelected) : null);
	}

	public Card getSecondSelected()
	{
		return ((secondSelected != -1) ? list.getCard(secondSelected) : null);
	}

	public void saveTo(byte storage[], int offset)
	{
		// Each index is stored as one signed byte, so -1 survives the round trip and indices up to
		// 127 fit.
		storage[offset] = (byte)firstSelected;
		storage[offset + 1] = (byte)secondSelected;
	}

	public void loadFrom(byte stored[], int offset)
	{
		firstSelected = stored[offset];
		secondSelected = stored[offset + 1];
		cursor = 0;
	}

	/**
	 * Moves the cursor to the first card of suit. If there is none, it moves to the first card of
	 * fallbackSuit when that is 0 to 3; otherwise the cursor stays on card 0.
	 */
	public void focusByValues(int suit, int fallbackSuit)
	{
		boolean break_label = ready;
		cursor = 0;
		if(suit == -1)
			return;
		int n = list.cardCount();
		for(int i = 0; i < n; i++)
		{
			if(list.getCard(i).getSuit() == suit)
			{
				cursor = i;
				return;
			}
			if(break_label)
				break;
		}

		if(fallbackSuit < 0 || fallbackSuit > 3)
			return;
		for(int i = 0; i < n; i++)
		{
			if(list.getCard(i).getSuit() == fallbackSuit)
			{
				cursor = i;
				return;
			}
			if(break_label)
				break;
		}

	}
}
