package unnamed;

/**
 * One level row of a hero's level table (/player0.bin, /player1.bin): the base stats at that level
 * and nextExp, the experience needed to reach it from the level below.
 */
public final class PlayerRecord {
	/**
	 * A per-level step, not a running total: each level costs its own row's nextExp.
	 */
	public int nextExp;
	public int hp;
	public int mp;
	public int attack;
	public int def;
	public int speed;
	public int attrYun;
}
