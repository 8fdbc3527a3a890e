import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the maps (/map0.map, /map1.map) into the directory given as the only argument, in the
 * format TileMap.loadMap reads (DataOutputStream):
 * <pre>
 * UTF title, byte mapId (battle background /bg{mapId}.png), byte stage (music: 0-2 play 1-3)
 * byte kinds, per kind: int colour, boolean walkable
 * short width, short height, then width*height bytes of tile kinds, row by row
 * byte entries, per entry a byte kind and its body (EntityLoader):
 *   1 a trigger (ScriptEntry): short x, y, width, height in tiles, UTF script name
 *   0 a role (PlainEntry): byte typeId; -2 chest / -7 save point: byte row of /Box.bin or /Rms.bin
 *     (the row carries the tile); else UTF name, UTF sprite ("" none), short tile x, y
 *     (-1 a script ball, 2 and up a character: its id is its speaker index in /Npc.bin)
 * </pre>
 * A new game shows map0 with the party at tile (0, 0), the door of the heroes' home. Trigger
 * scripts are written by tools/MakeScripts.java; chests and save points by tools/MakeTables.java.
 *
 * Run: java tools/MakeMaps.java <outdir>
 */
public class MakeMaps {

	/** Tile kinds: the character in the rows, colour, walkable. */
	static final String KINDS = "prg#T~D";
	/**
	 * COLORS and WALKABLE are indexed by a character's position in KINDS, so all three must keep
	 * the same order and length (7).
	 */
	static final int[] COLORS = { 0xC8B48C, 0x808080, 0x4CA04C, 0x8B5A2B, 0x1E6B1E, 0x3070D0, 0x5A3214 };
	static final boolean[] WALKABLE = { true, true, true, false, false, false, true };

	/** 小镇: home door (0,0), mailbox 0 (6,2), chests 0 (4,3) and 1 (12,5), way east at x 19. */
	static final String[] MAP0 = {
		"D###########TTTTTTTT",
		"p###########TTTTTTTT",
		"pppppppppppppppppppp",
		"pppppppppppppppppppp",
		"pppppppppppppppppppp",
		"rrrrrrrrrrrrrrrrrrrr",
		"rrrrrrrrrrrrrrrrrrrr",
		"rrrrrrrrrrrrrrrrrrrr",
		"rrrrrrrrrrrrrrrrrrrr",
		"pppppppppppppppppppp",
		"pppp#####ppp#####ppp",
		"pppp#####ppp#####ppp",
		"pppp##D##ppp#####ppp",
		"pppppppppppppppppppp",
		"gggggggggggggggggggg",
		"ggTTggggggggggggTTgg",
		"gggggg~~~~gggggggggg",
		"gggggg~~~~gggggggggg",
		"gggggggggggggggggggg",
		"TTTTTTTTTppTTTTTTTTT",
		"TTTTTTTTTppTTTTTTTTT",
		"TTTTTTTTTppTTTTTTTTT",
		"TTTTTTTTTppTTTTTTTTT",
		"TTTTTTTTTppTTTTTTTTT",
	};

	/**
	 * Kind 0 rows are roles: {0, typeId, name, sprite, x, y}, or {0, typeId, row} for -2 and -7.
	 * Kind 1 rows are triggers: {1, x, y, width, height, script}. All numbers must be Integer, or
	 * the casts in write throw.
	 */
	static final Object[][] MAP0_ENTRIES = {
		// roles: typeId, name, sprite, x, y / typeId, table row
		{ 0, 5, "乞丐", "N06", 14, 9 },
		{ 0, 4, "商人", "N05", 6, 13 },
		{ 0, -1, "小怪", "", 15, 17 },
		{ 0, -1, "小怪", "", 3, 18 },
		{ 0, -2, 0 },
		{ 0, -2, 1 },
		{ 0, -7, 0 },
		// triggers: x, y, width, height, script
		{ 1, 13, 8, 3, 3, "talk" },
		{ 1, 5, 13, 3, 2, "shop" },
		{ 1, 9, 21, 2, 3, "mission" },
		{ 1, 19, 5, 1, 4, "door1" },
	};

	/** 东边的街上: way back west at x 0, mailbox 1 (10,8), chest 2 (8,10). */
	static final String[] MAP1 = {
		"####################",
		"####################",
		"pppppppppppppppppp##",
		"ppppppppppppppppppp#",
		"pppppppppppppppppppp",
		"rrrrrrrrrrrrrrrrrrrr",
		"rrrrrrrrrrrrrrrrrrrr",
		"rrrrrrrrrrrrrrrrrrrr",
		"rrrrrrrrrrrrrrrrrrrr",
		"pppppppppppppppppppp",
		"pppppppppppppppppppp",
		"pppp####pppp####pppp",
		"pppp####pppp####pppp",
		"####################",
	};

	static final Object[][] MAP1_ENTRIES = {
		{ 0, 3, "杰斯", "N04", 14, 6 },
		{ 0, 2, "呼呼", "N03", 18, 4 },
		{ 0, -1, "小怪", "", 5, 3 },
		{ 0, -2, 2 },
		{ 0, -7, 1 },
		{ 1, 0, 5, 1, 4, "door0" },
		{ 1, 13, 5, 3, 3, "boss" },
		{ 1, 17, 3, 3, 3, "end" },
	};

	public static void main(String[] args) throws IOException {
		// Without an argument the files go into the current directory.
		File dir = new File(args.length > 0 ? args[0] : ".");
		dir.mkdirs();
		write(dir, "map0", "小镇", 0, 0, MAP0, MAP0_ENTRIES);
		write(dir, "map1", "东边的街上", 1, 1, MAP1, MAP1_ENTRIES);
	}

	static void write(File dir, String name, String title, int mapId, int stage, String[] rows, Object[][] entries)
			throws IOException {
		// try-with-resources closes the file even when a bad row or tile throws partway through.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, name + ".map")))) {
			out.writeUTF(title);
			out.writeByte(mapId);
			out.writeByte(stage);
			// The kind count comes from COLORS, so WALKABLE must be at least as long.
			out.writeByte(COLORS.length);
			for (int i = 0; i < COLORS.length; i++) {
				out.writeInt(COLORS[i]);
				out.writeBoolean(WALKABLE[i]);
			}
			// The width is taken from the first row, and every row is checked against it. MAP0 is
			// 20 wide and 24 tall, so 480 tile bytes follow.
			out.writeShort(rows[0].length());
			out.writeShort(rows.length);
			for (String row : rows) {
				if (row.length() != rows[0].length()) {
					throw new IllegalArgumentException(name + ": row \"" + row + "\" is not " + rows[0].length() + " wide");
				}
				for (char c : row.toCharArray()) {
					// The byte written is the position in KINDS, for example 'D' gives 6.
					int kind = KINDS.indexOf(c);
					if (kind < 0) {
						throw new IllegalArgumentException(name + ": unknown tile '" + c + "'");
					}
					out.writeByte(kind);
				}
			}
			// The count and the kind are single bytes, so each must fit in a byte.
			out.writeByte(entries.length);
			for (Object[] e : entries) {
				out.writeByte((Integer) e[0]);
				if ((Integer) e[0] == 1) {
					// x, y, width and height are in e[1]..e[4], each written as a short.
					for (int i = 1; i <= 4; i++) {
						out.writeShort((Integer) e[i]);
					}
					out.writeUTF((String) e[5]);
				} else {
					int typeId = (Integer) e[1];
					out.writeByte(typeId);
					// Chests and save points carry only their table row, because their tile comes
					// from Box.bin or Rms.bin.
					if (typeId == -2 || typeId == -7) {
						out.writeByte((Integer) e[2]);
					} else {
						out.writeUTF((String) e[2]);
						out.writeUTF((String) e[3]);
						out.writeShort((Integer) e[4]);
						out.writeShort((Integer) e[5]);
					}
				}
			}
		}
	}
}
