package unnamed;

import java.io.DataInputStream;

/**
 * Per-kind battle data of the enemies of GameState.mapDefs, read from /EnemyData.bin: an int count,
 * then for each kind exp, hp, mp, energy, atk, def, speed, luck, boss flag, gold and the drop rows.
 */
public final class MapLoader {
	public static EnemyStats[] stats = null;
	public static EnemyType[] typeTable = null;

	public static void load() {
		String bspath = "/" + GameConfig.enemyName + "Data.bin";
		try {
			DataInputStream dos = new DataInputStream(bspath.getClass().getResourceAsStream(bspath));
			int count = dos.readInt();
			stats = new EnemyStats[count];
			typeTable = new EnemyType[count];
			for (int i = 0; i < count; i++) {
				GameState.mapDefs[i].exp = dos.readInt();
				EnemyStats st = new EnemyStats();
				st.hp = dos.readInt();
				st.mp = dos.readInt();
				st.energy = dos.readInt();
				st.atk = dos.readInt();
				st.def = dos.readInt();
				st.speed = dos.readInt();
				st.luck = dos.readInt();
				stats[i] = st;
				EnemyType type = new EnemyType();
				type.jumpFlag = dos.readInt();
				type.speed = dos.readInt();
				type.skillList = dos.readUTF();
				typeTable[i] = type;
			}
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
