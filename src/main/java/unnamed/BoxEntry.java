package unnamed;

/**
 * A chest row of /Box.bin: its tile on the map, its reward rows for Parser
 * ("n,entry,chance,min,max;...") and the range of gold in it.
 */
public final class BoxEntry {
	public String name;
	public int tileX;
	public int tileY;
	public String rewards;
	/**
	 * The gold lies between goldMin and goldMax; equal values give a fixed amount.
	 */
	public int goldMin;
	public int goldMax;
}
