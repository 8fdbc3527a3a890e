import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the game's data tables into the directory given as the only argument:
 * /Equip.bin, /Item.bin, /Magic.bin, /player0.bin, /player1.bin, /Enemy.bin, /EnemyData.bin,
 * /Npc.bin, /Mission.bin, /Box.bin and /Rms.bin. Each file is written in exactly the field order
 * its loader reads (GameState.initGame and load*, ItemData, PlayerLoader, MapLoader).
 *
 * Run: java tools/MakeTables.java <outdir>
 */
public class MakeTables {

	// ---- equipment: name, description, column (0 武器 1 衣服 2 帽子 3 饰品), required level,
	// attack, hp, mp, speed (critical %), luck (dodge %), price
	static final Object[][] EQUIP = {
		{ "木棍", "随手捡来的木棍，攻击+3", 0, 1, 3, 0, 0, 0, 0, 50 },
		{ "铁棒", "结实的铁棒，攻击+8", 0, 3, 8, 0, 0, 0, 0, 200 },
		{ "钢刀", "锋利的钢刀，攻击+15", 0, 6, 15, 0, 0, 0, 0, 600 },
		{ "布衣", "粗布缝的衣服，生命+20", 1, 1, 0, 20, 0, 0, 0, 40 },
		{ "皮甲", "厚实的皮甲，生命+50", 1, 4, 0, 50, 0, 0, 0, 300 },
		{ "草帽", "遮阳的草帽，法力+10", 2, 1, 0, 0, 10, 0, 0, 40 },
		{ "皮帽", "暖和的皮帽，法力+25", 2, 5, 0, 0, 25, 0, 0, 350 },
		{ "幸运铃铛", "叮当作响的铃铛，幸运+5", 3, 2, 0, 0, 0, 0, 5, 150 },
		{ "疾风项圈", "轻巧的项圈，速度+5", 3, 5, 0, 0, 0, 5, 0, 400 },
	};

	// ---- items: name, description, category, effect (0 hp, 1 mana, 2 rage), hpAdd, hpRate,
	// mpAdd, mpRate, energyAdd, price. "营养剂" revives a fallen hero.
	static final Object[][] ITEM = {
		{ "小鱼干", "恢复50点生命", "药品", 0, 50, 0, 0, 0, 0, 20 },
		{ "大鱼干", "恢复30点加三成生命", "药品", 0, 30, 30, 0, 0, 0, 60 },
		{ "牛奶", "恢复30点法力", "药品", 1, 0, 0, 30, 0, 0, 30 },
		{ "蜂蜜", "恢复20点加三成法力", "药品", 1, 0, 0, 20, 30, 0, 80 },
		{ "辣椒", "增加50点怒气", "药品", 2, 0, 0, 0, 0, 50, 100 },
		{ "营养剂", "救醒昏死的同伴，恢复三成生命", "营养剂", 0, 0, 30, 0, 0, 0, 150 },
	};

	/** entry index (GameState.entries) of ITEM[i]: equipment comes first */
	static int item(int i) {
		// Drop and reward rows name GameState entries, with the equipment first. For example,
		// item(0) is 9 and item(5) is 14. Bare numbers in those rows, such as "1,0,10,1,1" or
		// "0,1,100,1,1", are equipment rows. Adding equipment shifts every item() value but not
		// those bare numbers.
		return EQUIP.length + i;
	}

	// ---- skills: hero, name, description, mana cost (0: a rage skill, costs 100 rage), power %.
	// Per hero in slot order: 0 and 1 hit one enemy, 2 hits all enemies, 3 is the rage skill.
	static final Object[][] MAGIC = {
		{ 0, "猫爪", "锋利的猫爪，单体攻击", 5, 130 },
		{ 0, "飞扑", "高高跃起扑向敌人，单体攻击", 10, 170 },
		{ 0, "喵喵乱舞", "在敌群中乱舞，攻击全体敌人", 15, 120 },
		{ 0, "九命怒击", "消耗怒气的必杀一击", 0, 300 },
		{ 1, "撕咬", "狠狠咬上一口，单体攻击", 5, 130 },
		{ 1, "冲撞", "全力撞向敌人，单体攻击", 10, 170 },
		{ 1, "狂吠", "震耳的吠声，攻击全体敌人", 15, 110 },
		{ 1, "忠犬之怒", "消耗怒气的必杀一击", 0, 300 },
	};

	// ---- level tables: exp to reach the level, then per hero base + growth per level of
	// hp, mp, attack, defence, speed (critical %), luck (dodge %)
	static final int LEVELS = 10;
	/**
	 * NEXT_EXP needs LEVELS entries, and index n is level n+1.
	 */
	static final int[] NEXT_EXP = { 0, 30, 60, 100, 150, 210, 280, 360, 450, 550 };
	/**
	 * A stat at level n+1 is base + growth * n. Speed and luck grow only every two levels. For
	 * example, 猫兮 at level 10 has hp 100 + 20 * 9 = 280 and speed 10 + 1 * (9 / 2) = 14.
	 */
	static final int[][] HERO = {
		// hp, +hp, mp, +mp, atk, +atk, def, +def, speed, +speed, luck, +luck (per 2 levels)
		{ 100, 20, 30, 6, 18, 4, 6, 2, 10, 1, 8, 1 }, // 猫兮
		{ 130, 25, 20, 5, 16, 4, 8, 3, 6, 1, 5, 1 }, // 犬也
	};

	// ---- enemies: name, description, random-battle level (0: only in scripted battles),
	// fighting level, sprite sheet (E00-E03), exp, hp, mp, energy, attack, defence, speed,
	// luck, boss, gold, drop rows "n,entry,chance,min,max;..."
	static final Object[][] ENEMY = {
		{ "乞丐", "街头的乞丐", 1, 1, "E00", 12, 60, 0, 0, 14, 4, 5, 3, 0, 8,
			"0," + item(0) + ",40,1,1" },
		{ "酒鬼", "喝醉了的酒鬼", 2, 2, "E01", 18, 80, 0, 0, 18, 6, 8, 8, 0, 10,
			"0," + item(0) + ",30,1,1;1," + item(2) + ",20,1,1" },
		{ "巡警", "爱找麻烦的巡警", 3, 3, "E02", 26, 110, 0, 0, 22, 8, 6, 5, 0, 18,
			"0," + item(1) + ",25,1,1;1,0,10,1,1" },
		{ "杰斯", "抢走呼呼的坏蛋", 0, 4, "E03", 200, 250, 0, 0, 26, 10, 10, 5, 1, 300,
			"0," + item(5) + ",100,1,2;1,2,50,1,1" },
		{ "保安", "凶巴巴的保安", 5, 5, "E01", 40, 160, 0, 0, 30, 12, 8, 8, 0, 30,
			"0," + item(1) + ",30,1,1;1," + item(4) + ",15,1,1" },
		{ "贾路", "杰斯雇来的打手", 7, 7, "E02", 60, 230, 0, 0, 40, 16, 8, 5, 0, 45,
			"0," + item(3) + ",25,1,1;1," + item(5) + ",10,1,1" },
		{ "布岚", "一帮流氓的头目", 10, 10, "E00", 90, 330, 0, 0, 52, 22, 10, 6, 0, 70,
			"0," + item(1) + ",40,1,2;1," + item(5) + ",20,1,1" },
	};

	// ---- characters (index = speaker index of the dialogs): name, portrait, note
	static final String[][] NPC = {
		{ "猫兮", "N01", "一只勇敢的猫" },
		{ "犬也", "N02", "猫兮的好朋友，一条忠实的狗" },
		{ "呼呼", "N03", "猫兮的小伙伴" },
		{ "杰斯", "N04", "镇上的坏蛋" },
		{ "商人", "N05", "卖东西的商人" },
		{ "乞丐", "N06", "街头的乞丐" },
	};

	// ---- missions: text shown with the * key, description
	static final String[][] MISSION = {
		{ "去村口找呼呼", "呼呼一早出门，到现在还没回来。" },
		{ "向乞丐打听呼呼的下落", "乞丐整天在街上，也许见过呼呼。" },
		{ "打败杰斯，救出呼呼", "呼呼被杰斯抓走了，快去救他！" },
	};

	// ---- chests on map 0: tileX, tileY, reward rows "n,entry,chance,min,max;...", gold min, max
	static final Object[][] BOX = {
		{ 4, 3, "0," + item(0) + ",100,2,3;1," + item(2) + ",50,1,1", 20, 50 },
		{ 12, 5, "0,1,100,1,1", 0, 0 },
		{ 8, 10, "0," + item(5) + ",100,1,1;1," + item(4) + ",50,1,1", 50, 100 },
	};

	// ---- save points (mailboxes): name, tileX, tileY
	static final Object[][] RMS = {
		{ "存档处", 6, 2 },
		{ "存档处", 10, 8 },
	};

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : ".");
		dir.mkdirs();
		writeEquip(dir);
		writeItems(dir);
		writeMagic(dir);
		writePlayer(dir, "player0.bin", HERO[0]);
		writePlayer(dir, "player1.bin", HERO[1]);
		writeEnemies(dir);
		writeNpc(dir);
		writeMissions(dir);
		writeBoxes(dir);
		writeRms(dir);
	}

	/**
	 * The caller owns the stream and must close it. Every caller here uses try-with-resources.
	 */
	static DataOutputStream open(File dir, String name) throws IOException {
		return new DataOutputStream(new FileOutputStream(new File(dir, name)));
	}

	/**
	 * Throws ClassCastException for a non-Integer cell and NullPointerException for null.
	 */
	static int i(Object o) {
		return ((Integer) o).intValue();
	}

	/** the leading byte table of the *Data files: none */
	static void noBytes(DataOutputStream out) throws IOException {
		// The zero is the length of the leading table, so no bytes follow it.
		out.writeInt(0);
	}

	/** GameState.initGame: eid, name, equipDesc, (UTF), attack, requiredLevel, hp, mp, speed, luck, price, column */
	static void writeEquip(File dir) throws IOException {
		try (DataOutputStream out = open(dir, "Equip.bin")) {
			noBytes(out);
			out.writeInt(EQUIP.length);
			for (int n = 0; n < EQUIP.length; n++) {
				Object[] e = EQUIP[n];
				out.writeInt(n);
				out.writeUTF((String) e[0]);
				out.writeUTF((String) e[1]);
				// The third string is always written empty.
				out.writeUTF("");
				// The file order differs from the table order: attack (e[4]) comes before the
				// required level (e[3]), and the column (e[2]) is written last.
				out.writeInt(i(e[4]));
				out.writeInt(i(e[3]));
				out.writeInt(i(e[5]));
				out.writeInt(i(e[6]));
				out.writeInt(i(e[7]));
				out.writeInt(i(e[8]));
				out.writeInt(i(e[9]));
				out.writeInt(i(e[2]));
			}
		}
	}

	/** ItemData.load: id, name, description, category, effect, hpAdd, hpRate, mpAdd, mpRate, energyAdd, price */
	static void writeItems(File dir) throws IOException {
		try (DataOutputStream out = open(dir, "Item.bin")) {
			noBytes(out);
			out.writeInt(ITEM.length);
			for (int n = 0; n < ITEM.length; n++) {
				Object[] e = ITEM[n];
				out.writeInt(n);
				out.writeUTF((String) e[0]);
				out.writeUTF((String) e[1]);
				out.writeUTF((String) e[2]);
				// Writes effect, hpAdd, hpRate, mpAdd, mpRate, energyAdd and price, seven ints in
				// table order.
				for (int k = 3; k <= 9; k++) {
					out.writeInt(i(e[k]));
				}
			}
		}
	}

	/** GameState.loadMagicData: code, hero, name, desc, (int), mana cost, power, hits, swing, cold */
	static void writeMagic(File dir) throws IOException {
		try (DataOutputStream out = open(dir, "Magic.bin")) {
			noBytes(out);
			out.writeInt(MAGIC.length);
			for (int n = 0; n < MAGIC.length; n++) {
				Object[] e = MAGIC[n];
				out.writeInt(n);
				out.writeInt(i(e[0]));
				out.writeUTF((String) e[1]);
				out.writeUTF((String) e[2]);
				// The slot is n % 4, so MAGIC must list exactly four skills per hero, in slot
				// order. For example, row 6 (狂吠) gets slot 2, the one that hits all enemies.
				out.writeInt(n % 4);
				out.writeInt(i(e[3]));
				out.writeInt(i(e[4]));
				// hits 1, swing 0, cold 0, the same for every skill.
				out.writeInt(1);
				out.writeInt(0);
				out.writeInt(0);
			}
		}
	}

	/** GameState.initGame / PlayerLoader.load: id, nextExp, hp, mp, attack, def, speed, (level), luck */
	static void writePlayer(File dir, String name, int[] h) throws IOException {
		try (DataOutputStream out = open(dir, name)) {
			noBytes(out);
			out.writeInt(LEVELS);
			for (int n = 0; n < LEVELS; n++) {
				out.writeInt(n);
				out.writeInt(NEXT_EXP[n]);
				out.writeInt(h[0] + h[1] * n);
				out.writeInt(h[2] + h[3] * n);
				out.writeInt(h[4] + h[5] * n);
				out.writeInt(h[6] + h[7] * n);
				out.writeInt(h[8] + h[9] * (n / 2));
				// The level is written as n + 1, so row 0 is level 1.
				out.writeInt(n + 1);
				out.writeInt(h[10] + h[11] * (n / 2));
			}
		}
	}

	/**
	 * GameState.loadMapDefs (/Enemy.bin): title, count, then name, description, id, random-battle
	 * level, fighting level, sprite sheet, music; MapLoader.load (/EnemyData.bin): count, then exp,
	 * hp, mp, energy, atk, def, speed, luck, boss, gold, drop rows.
	 */
	static void writeEnemies(File dir) throws IOException {
		try (DataOutputStream out = open(dir, "Enemy.bin")) {
			// Enemy.bin starts with a title string instead of the leading table, and EnemyData.bin
			// has neither.
			out.writeUTF("Enemy");
			out.writeInt(ENEMY.length);
			for (int n = 0; n < ENEMY.length; n++) {
				Object[] e = ENEMY[n];
				out.writeUTF((String) e[0]);
				out.writeUTF((String) e[1]);
				// The id is the row index. EnemyData.bin is written in the same order, so row n of
				// both files is the same enemy.
				out.writeInt(n);
				out.writeInt(i(e[2]));
				out.writeInt(i(e[3]));
				out.writeUTF((String) e[4]);
				// Empty music string for every enemy.
				out.writeUTF("");
			}
		}
		try (DataOutputStream out = open(dir, "EnemyData.bin")) {
			out.writeInt(ENEMY.length);
			for (int n = 0; n < ENEMY.length; n++) {
				Object[] e = ENEMY[n];
				// Ten ints, from exp (e[5]) through gold (e[14]). The drop rows (e[15]) follow as
				// a string.
				for (int k = 5; k <= 14; k++) {
					out.writeInt(i(e[k]));
				}
				out.writeUTF((String) e[15]);
			}
		}
	}

	/** GameState.loadItemDefs: title, count, then name, portrait, note */
	static void writeNpc(File dir) throws IOException {
		try (DataOutputStream out = open(dir, "Npc.bin")) {
			out.writeUTF("Npc");
			out.writeInt(NPC.length);
			for (String[] e : NPC) {
				out.writeUTF(e[0]);
				out.writeUTF(e[1]);
				out.writeUTF(e[2]);
			}
		}
	}

	/** GameState.loadSkillDefs: title, count, then id, 0, text, description */
	static void writeMissions(File dir) throws IOException {
		try (DataOutputStream out = open(dir, "Mission.bin")) {
			out.writeUTF("Mission");
			out.writeInt(MISSION.length);
			// The id is the row index, which is the number the scripts' "mission" command uses.
			for (int n = 0; n < MISSION.length; n++) {
				out.writeInt(n);
				out.writeInt(0);
				out.writeUTF(MISSION[n][0]);
				out.writeUTF(MISSION[n][1]);
			}
		}
	}

	/** GameState.loadBoxes: id, name, tileX, tileY, reward rows, gold min, gold max */
	static void writeBoxes(File dir) throws IOException {
		try (DataOutputStream out = open(dir, "Box.bin")) {
			noBytes(out);
			out.writeInt(BOX.length);
			for (int n = 0; n < BOX.length; n++) {
				Object[] e = BOX[n];
				out.writeInt(n);
				// Every chest gets the same name.
				out.writeUTF("宝箱");
				// A chest's tile comes only from here, because the map entry carries just its row.
				out.writeInt(i(e[0]));
				out.writeInt(i(e[1]));
				out.writeUTF((String) e[2]);
				out.writeInt(i(e[3]));
				out.writeInt(i(e[4]));
			}
		}
	}

	/** GameState.loadRmsData: id, name, tileX, tileY */
	static void writeRms(File dir) throws IOException {
		try (DataOutputStream out = open(dir, "Rms.bin")) {
			noBytes(out);
			out.writeInt(RMS.length);
			for (int n = 0; n < RMS.length; n++) {
				Object[] e = RMS[n];
				out.writeInt(n);
				out.writeUTF((String) e[0]);
				out.writeInt(i(e[1]));
				out.writeInt(i(e[2]));
			}
		}
	}
}
