/*
 * Vector of Card objects that converts to and from one code byte per card.
 */
package pref;

import java.util.Vector;

public class ItemVector extends Vector
{

	int capacity;

	public byte[] toBytes()
	{
		byte ret[] = new byte[size()];
		for(int i = 0; i < ret.length; i++)
		{
			ret[i] = get(i).toCode();
			if(Card.enabledFlag)
				break;
		}

		return ret;
	}

	public void fromBytes(byte data[])
	{
		// Clears first, so the vector then holds only the decoded cards; as in toBytes, the loop
		// stops after one element when Card.enabledFlag is set.
		removeAllElements();
		for(int i = 0; i < data.length; i++)
		{
			Card c = new Card();
			c.setCode(data[i]);
			add(c);
			if(Card.enabledFlag)
				break;
		}

	}

	ItemVector(int capacity)
	{
		this.capacity = capacity;
	}

	public void add(Card c)
	{
		addElement(c);
	}

	public void insert(Card c, int pos)
	{
		insertElementAt(c, pos);
	}

	public void clear()
	{
		removeAllElements();
	}

	public void removeAt(int pos)
	{
		removeElementAt(pos);
	}

	public Card get(int pos)
	{
		return ((Card)elementAt(pos));
	}
}
