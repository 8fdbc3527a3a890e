package unnamed;

/**
 * A skill row of /Magic.bin (MagicData.chTable). hero is the hero it belongs to, mp its mana cost
 * (0: a rage skill), attack its power in percent of the hero's attack.
 */
public final class DataRecord {
	public int code;
	public int hero;
	public String name;
	public String desc;
	public int mp;
	/**
	 * Percent of the hero's attack: 150 on attack 40 gives 60.
	 */
	public int attack;
	public int hurtCount;
	public int swing;
	public int cold;
}
