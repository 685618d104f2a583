/*
 * Block cipher on 64-bit blocks with a 128-bit key. encrypt packs the bytes big-endian into ints
 * after a leading length word, enciphers each following pair of ints in 32 rounds and returns
 * every int as bytes; the length word itself is not enciphered. decrypt checks the shape of the
 * input, runs the rounds backwards and uses the length word to cut the padding off.
 */
package unnamed;

public class TeaCipher
{
	private TeaCipher() {}

	public TeaCipher(byte[] key)
	{
		// The first 16 bytes become four key words, each read little-endian; any extra bytes are
		// ignored.
		this.key = new int[4];
		if (key == null)
		{
			throw new RuntimeException("Invalid key: Key was null");
		}
		if (key.length < 16)
		{
			throw new RuntimeException("Invalid key: Length was less than 16 bytes");
		}
		int index = 0;
		for (int i = 0; i < 4; i++)
		{
			this.key[i] =
			(int) key[index++] & 0xFF
			| ((int) key[index++] & 0xFF) << 8
			| ((int) key[index++] & 0xFF) << 16
			| ((int) key[index++] & 0xFF) << 24;
		}
	}

	public byte[] encrypt(byte[] data)
	{
		// One length int plus two ints for each started 8-byte block; e.g. 10 bytes give 2 blocks,
		// 5 ints and 20 output bytes.
		int[] buffer = new int[(data.length / 8 + (data.length % 8 == 0 ? 0 : 1)) * 2 + 1];
		buffer[0] = data.length;
		bytesToInts(data, buffer, 1);
		this.encrypt(buffer);
		return intsToBytes(buffer, 0, buffer.length * 4);
	}

	public byte[] decrypt(byte[] data)
	{
		if (data.length % 4 != 0)
		{
			return null;
		}
		// Valid input is a whole number of ints and an odd count of them: one length word plus
		// pairs.
		if ((data.length / 4) % 2 != 1)
		{
			return null;
		}
		int[] buffer = new int[data.length / 4];
		bytesToInts(data, buffer, 0);
		this.decrypt(buffer);
		// Returns null if the stored length exceeds the bytes present.
		return intsToBytes(buffer, 1, buffer[0]);
	}

	private void encrypt(int[] buffer)
	{
		if (buffer.length % 2 != 1) // buffer length is odd for a standard message
		{
			return;
		}
		for (int i = 1; i < buffer.length; i += 2)
		{
			int y = buffer[i], z = buffer[i + 1], sum = 0, rounds = 32;
			while (rounds-- > 0)
			{
				sum -= 0x61c88647;
				y += (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
				z += (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
			}
			buffer[i] = y;
			buffer[i + 1] = z;
		}
	}

	private void decrypt(int[] buffer)
	{
		if (buffer.length % 2 != 1) // buffer length is odd for a standard message
		{
			return;
		}
		for (int i = 1; i < buffer.length; i += 2)
		{
			int y = buffer[i], z = buffer[i + 1], sum = 0xC6EF3720, rounds = 32;

			while (rounds-- > 0)
			{
				// Runs the encryption round backwards, undoing z before y and moving sum the
				// opposite way.
				z -= (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
				y -= (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
				sum += 0x61c88647;
			}
			buffer[i] = y;
			buffer[i + 1] = z;
		}
	}

	private static void bytesToInts(byte[] buffer, int[] data, int startIndex)
	{
		if (startIndex + buffer.length / 4 > data.length)
		{
			return;
		}
		// Packs big-endian: the first byte of each group of four lands in the top 8 bits, and a
		// partial last group leaves its low bytes zero.
		data[startIndex] = 0;
		int shift = 24;
		for (int i = 0; i < buffer.length; i++)
		{
			data[startIndex] |= ((int) buffer[i] & 0xFF) << shift;
			if (shift == 0)
			{
				shift = 24;
				startIndex++;
				if (startIndex < data.length)
				{
					data[startIndex] = 0;
				}
			}
			else
			{
				shift -= 8;
			}
		}
	}

	private static byte[] intsToBytes(int[] data, int startIndex, int bytes)
	{
		if (bytes > (data.length - startIndex) << 2)
		{
			return null;
		}
		byte[] buffer = new byte[bytes];
		int shift = 0;
		for (int i = 0; i < bytes; i++)
		{
			buffer[i] = (byte) (data[startIndex] >> (24 - (shift << 3)));
			shift++;
			if (shift == 4)
			{
				shift = 0;
				startIndex++;
			}
		}
		return buffer;
	}

	private int[] key;
}
