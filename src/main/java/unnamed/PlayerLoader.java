/*
 * Reads /player1.bin into players: an int length and that many bytes are skipped, then an int row
 * count and nine ints per row, seven kept as a PlayerRecord. Any failure is printed, leaving
 * players null or partly filled.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * The level table of hero 1 (the dog), read from /player1.bin in the same layout as /player0.bin.
 */
public final class PlayerLoader {
	public static PlayerRecord[] players = null;

	public static void load() {
		String bspath = "/player1.bin";
		try {
			DataInputStream dos = new DataInputStream(bspath.getClass().getResourceAsStream(bspath));
			int count = dos.readInt();
			for (int i = 0; i < count; i++) {
				dos.readByte();
			}
			players = new PlayerRecord[dos.readInt()];
			for (int i = 0; i < players.length; i++) {
				PlayerRecord pe = new PlayerRecord();
				// Read and dropped so the fields after it stay aligned.
				dos.readInt();
				pe.nextExp = dos.readInt();
				pe.hp = dos.readInt();
				pe.mp = dos.readInt();
				pe.attack = dos.readInt();
				pe.def = dos.readInt();
				pe.speed = dos.readInt();
				dos.readInt();
				pe.attrYun = dos.readInt();
				players[i] = pe;
			}
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
