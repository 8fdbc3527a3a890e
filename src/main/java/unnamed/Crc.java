/*
 * Computes the standard CRC-32 over a byte range and builds its 256-entry lookup table on first
 * use.
 */
package unnamed;

/**
 * The CRC-32 of PNG chunks (polynomial 0xEDB88320).
 */
public final class Crc {
	private static int[] table;

	public static int checksum(byte[] data, int offset, int length) {
		if (table == null) {
			table = new int[256];
			for (int n = 0; n < 256; n++) {
				int c = n;
				for (int k = 0; k < 8; k++) {
					c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
				}
				table[n] = c;
			}
		}
		// Starts at all ones and inverts the result, as CRC-32 requires.
		int crc = 0xFFFFFFFF;
		for (int i = offset; i < offset + length; i++) {
			crc = table[(crc ^ data[i]) & 0xFF] ^ (crc >>> 8);
		}
		return crc ^ 0xFFFFFFFF;
	}
}
