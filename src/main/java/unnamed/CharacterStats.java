/*
 * Holds one combatant's level and battle stats. init fills them either for one of the two player
 * characters from per-level tables, or for an enemy from MapLoader.stats and GameState.mapDefs.
 * Player equipment in GameState.equipGrid[kind] is summed slot by slot. HP and MP bonuses raise
 * the maxima used by init and applyEffect, while getStat adds attack, crit and dodge bonuses at
 * read time. gainExp levels a player by re-running init at the new level.
 */
package unnamed;

/**
 * Battle stats. mp is the current mana, capped by mpBase plus equipment; rage is capped at 100.
 */
public final class CharacterStats {
	/**
	 * Player index 0 or 1, or -1 for enemies, while typeId holds the enemy index and is -1 for
	 * players. A negative kind makes every equipment sum 0.
	 */
	public int kind;
	public int typeId;
	public String name;
	public String imagePath;
	public int level;
	public int hpBase;
	public int hpCur;
	public int atkBase;
	/**
	 * init sets attack from atkBase. Crit starts at the speed stat and dodge at the luck stat.
	 */
	private int attack;
	public int mpBase;
	public int mp;
	public int rage;
	public int defBase;
	private int critChance;
	public int speedBase;
	private int dodgeChance;
	public int luckBase;
	public int exp;
	public boolean levelUp;
	private boolean maxLevel;

	public CharacterStats() {
		levelUp = false;
		maxLevel = false;
	}

	/**
	 * Levels are 1-based, so newLevel - 1 indexes the level tables. Player 0 uses PlayerData;
	 * other players use PlayerLoader.
	 */
	public final void init(int index, int newLevel, boolean player) {
		if (player) {
			if (index == 0) {
				this.name = "猫兮";
				this.imagePath = "/N01";
			} else {
				this.name = "犬也";
				this.imagePath = "/N02";
			}
			this.kind = index;
			this.typeId = -1;
			this.level = newLevel;
			// Level 1 reads row 0. Rage is not set on this path, so a player keeps its rage across
			// init and level-ups.
			this.hpBase = index == 0 ? PlayerData.plTable[newLevel - 1].hp : PlayerLoader.players[newLevel - 1].hp;
			// Each base stat is paired with an equipment sum. hpCur starts full, at the base plus
			// equipped attrHp.
			this.hpCur = this.hpBase + this.sumHp();
			this.mpBase = index == 0 ? PlayerData.plTable[newLevel - 1].mp : PlayerLoader.players[newLevel - 1].mp;
			this.mp = this.mpBase + this.sumMp();
			this.atkBase = index == 0 ? PlayerData.plTable[newLevel - 1].attack : PlayerLoader.players[newLevel - 1].attack;
			this.attack = this.atkBase;
			this.defBase = index == 0 ? PlayerData.plTable[newLevel - 1].def : PlayerLoader.players[newLevel - 1].def;
			this.speedBase = index == 0 ? PlayerData.plTable[newLevel - 1].speed : PlayerLoader.players[newLevel - 1].speed;
			this.critChance = this.speedBase;
			this.luckBase = index == 0 ? PlayerData.plTable[newLevel - 1].attrYun : PlayerLoader.players[newLevel - 1].attrYun;
			this.dodgeChance = this.luckBase;
			// gainExp writes the leftover exp back after this reset.
			this.exp = 0;
			return;
		}
		this.name = GameState.mapDefs[index].name;
		this.imagePath = "/" + GameState.mapDefs[index].image;
		this.kind = -1;
		this.typeId = index;
		this.level = newLevel;
		this.hpBase = MapLoader.stats[index].hp;
		this.hpCur = this.hpBase;
		this.mpBase = MapLoader.stats[index].mp;
		this.mp = this.mpBase;
		this.rage = MapLoader.stats[index].energy;
		this.atkBase = MapLoader.stats[index].atk;
		this.attack = this.atkBase;
		this.defBase = MapLoader.stats[index].def;
		this.speedBase = MapLoader.stats[index].speed;
		this.critChance = this.speedBase;
		this.luckBase = MapLoader.stats[index].luck;
		this.dodgeChance = this.luckBase;
		// For enemies, exp holds the reward from mapDefs rather than progress.
		this.exp = GameState.mapDefs[index].exp;
	}

	/**
	 * Codes 0 to 6 give level, HP, MP, attack, defense, crit and dodge. Equipment counts only for
	 * attack, crit and dodge, and any other code gives 0.
	 */
	public final int getStat(int stat) {
		int ret = 0;
		switch (stat) {
		case 0: {
			ret = this.level;
			break;
		}
		case 1: {
			ret = this.hpCur;
			break;
		}
		case 2: {
			ret = this.mp;
			break;
		}
		case 3: {
			ret = this.attack + this.sumAttack();
			break;
		}
		case 4: {
			ret = this.defBase;
			break;
		}
		case 5: {
			ret = this.critChance + this.sumCrit();
			break;
		}
		case 6: {
			ret = this.dodgeChance + this.sumDodge();
			break;
		}
		}
		return ret;
	}

	/**
	 * The requirement for the next level sits in that level's row. At level 2 with
	 * plTable[2].nextExp 100, 90 exp plus 30 gives 120, so level 3 is reached with 20 left, and
	 * the next requirement is read from plTable[3]. The cap is the length of PlayerData.plTable
	 * for both players. Hitting it sets the level to that length and breaks without setting
	 * levelUp.
	 */
	public final void gainExp(int amount) {
		this.levelUp = false;
		this.exp += amount;
		if (this.level >= PlayerData.plTable.length) {
			this.maxLevel = true;
		}
		int requiredExp;
		if (this.kind == 0) {
			requiredExp = PlayerData.plTable[this.maxLevel ? (this.level - 1) : this.level].nextExp;
		} else {
			requiredExp = PlayerLoader.players[this.maxLevel ? (this.level - 1) : this.level].nextExp;
		}
		while (this.exp >= requiredExp) {
			int remainder = this.exp - requiredExp;
			this.level++;
			if (this.level >= PlayerData.plTable.length) {
				this.maxLevel = true;
				this.level = PlayerData.plTable.length;
				this.init(this.kind, this.level, true);
				this.exp = remainder;
				break;
			}
			this.init(this.kind, this.level, true);
			this.exp = remainder;
			this.levelUp = true;
			requiredExp = (this.kind == 0 ? PlayerData.plTable : PlayerLoader.players)[this.level].nextExp;
		}
	}

	/**
	 * kind >= 0 in the loop condition skips enemies, and null slots are empty and add nothing. The
	 * other four sums follow the same pattern.
	 */
	public final int sumHp() {
		int sum = 0;
		for (int i = 0; this.kind >= 0 && i < GameState.equipGrid[this.kind].length; i++) {
			if (GameState.equipGrid[this.kind][i] != null) {
				sum += GameState.equipGrid[this.kind][i].attrHp;
			}
		}
		return sum;
	}

	public final int sumMp() {
		int sum = 0;
		for (int i = 0; this.kind >= 0 && i < GameState.equipGrid[this.kind].length; i++) {
			if (GameState.equipGrid[this.kind][i] != null) {
				sum += GameState.equipGrid[this.kind][i].attrMp;
			}
		}
		return sum;
	}

	private int sumAttack() {
		int sum = 0;
		for (int i = 0; this.kind >= 0 && i < GameState.equipGrid[this.kind].length; i++) {
			if (GameState.equipGrid[this.kind][i] != null) {
				sum += GameState.equipGrid[this.kind][i].attack;
			}
		}
		return sum;
	}

	private int sumCrit() {
		int sum = 0;
		for (int i = 0; this.kind >= 0 && i < GameState.equipGrid[this.kind].length; i++) {
			if (GameState.equipGrid[this.kind][i] != null) {
				sum += GameState.equipGrid[this.kind][i].attrSpeed;
			}
		}
		return sum;
	}

	private int sumDodge() {
		int sum = 0;
		for (int i = 0; this.kind >= 0 && i < GameState.equipGrid[this.kind].length; i++) {
			if (GameState.equipGrid[this.kind][i] != null) {
				sum += GameState.equipGrid[this.kind][i].attrYun;
			}
		}
		return sum;
	}

	/**
	 * One unit is consumed before the cast, so the holding is taken to be an Item. Type 0 heals
	 * hpAdd plus hpRate percent of max HP: with max 200, hpAdd 10 and hpRate 25 that is 10 + 50 =
	 * 60. The stat is capped at its maximum (rage at 100), but the uncapped amount is returned.
	 * Other types change nothing and return 0.
	 */
	public final int applyEffect(Holding holding) {
		holding.consume(1);
		Item item = (Item) holding;
		int value = 0;
		int mode = 0;
		switch (item.effectType) {
		case 0: {
			int total = this.hpBase + this.sumHp();
			value = item.hpAdd + item.hpRate * total / 100;
			this.hpCur += value;
			if (this.hpCur >= total) {
				this.hpCur = total;
			}
			break;
		}
		case 1: {
			int total = this.mpBase + this.sumMp();
			value = item.mpAdd + item.mpRate * total / 100;
			this.mp += value;
			if (this.mp >= total) {
				this.mp = total;
			}
			break;
		}
		case 2: {
			value = item.energyAdd;
			this.rage += value;
			if (this.rage >= 100) {
				this.rage = 100;
			}
			break;
		}
		}
		return value;
	}
}
