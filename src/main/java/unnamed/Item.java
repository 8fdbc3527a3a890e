package unnamed;

/**
 * A consumable from /Item.bin (ItemData.items). effectType says what it restores (0 hp, 1 mana,
 * 2 rage): a flat amount plus a percentage of the full value. The category "营养剂" marks the revive
 * item.
 */
public final class Item extends Holding {
	public String description;
	/**
	 * Only the exact category "营养剂" marks the revive item.
	 */
	public String category;
	public int effectType;
	public int hpAdd;
	public int hpRate;
	public int mpAdd;
	public int mpRate;
	public int energyAdd;
	/** 买卖价格 **/
	public int price;
}
