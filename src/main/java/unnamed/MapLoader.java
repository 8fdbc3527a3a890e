package unnamed;

import java.io.DataInputStream;

/**
 * Per-kind battle data of the enemies of GameState.mapDefs, read from /EnemyData.bin: an int count,
 * then for each kind exp, hp, mp, energy, atk, def, speed, luck, boss flag, gold and the drop rows.
 */
public final class MapLoader {
	public static EnemyStats[] stats = null;
	public static EnemyType[] rewards = null;

	public static void load() {
		String path = "/" + GameConfig.enemyName + "Data.bin";
		try {
			DataInputStream in = new DataInputStream(path.getClass().getResourceAsStream(path));
			int count = in.readInt();
			stats = new EnemyStats[count];
			rewards = new EnemyType[count];
			for (int i = 0; i < count; i++) {
				// The exp goes into mapDefs, so mapDefs must already hold at least count entries
				// or this throws.
				GameState.mapDefs[i].exp = in.readInt();
				EnemyStats st = new EnemyStats();
				st.hp = in.readInt();
				st.mp = in.readInt();
				st.energy = in.readInt();
				st.atk = in.readInt();
				st.def = in.readInt();
				st.speed = in.readInt();
				st.luck = in.readInt();
				stats[i] = st;
				EnemyType type = new EnemyType();
				// Fields must be read in the file's exact order; one misplaced read shifts every
				// later kind.
				type.boss = in.readInt();
				type.gold = in.readInt();
				type.drops = in.readUTF();
				rewards[i] = type;
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
