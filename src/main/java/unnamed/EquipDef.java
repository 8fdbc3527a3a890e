package unnamed;

/**
 * A piece of equipment from /Equip.bin (EquipData.egTable). column is the equip slot 0-3 of the hero;
 * attack, attrHp, attrMp, attrSpeed and attrYun are the bonuses it adds while worn.
 */
public final class EquipDef extends Holding {
	public int eid;
	public String equipDesc;
	public int attack;
	public int requiredLevel;
	public int attrHp;
	public int attrMp;
	public int attrSpeed;
	public int attrYun;
	/** 买卖价格 **/
	public int saleMoney;
	/**
	 * Picks the slot of GameState.equipGrid[hero] this piece can occupy.
	 */
	public int column;
}
