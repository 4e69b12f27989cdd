/*
 * Little-endian 16-bit read and write helpers for byte buffers.
 */
package pref;

public class ByteUtil implements Scorer
{

	static int originX;
	public static int originY;

	// stores the low 16 bits, low byte first
	public static void writeShort(byte[] buf, int pos, int value)
	{
		buf[pos] = (byte)(value & 0xff);
		buf[pos + 1] = (byte)(value >> 8 & 0xff);
	}

	/**
	 * Only the low byte is made unsigned, so the bytes 0xFF, 0xFF read back as -1.
	 */
	public static int readShort(byte[] buf, int pos)
	{
		int lo = buf[pos];
		if (lo < 0)
		{
			lo = 256 + lo;
		}
		int hi = buf[pos + 1];
		return hi << 8 | lo;
	}
}
