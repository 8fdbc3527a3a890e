package unnamed;

/**
 * Battle stats of one enemy kind (MapLoader.stats). speed is the critical and luck the dodge chance in
 * percent; energy the rage it starts with.
 */
public final class EnemyStats {
	public int hp;
	public int mp;
	public int energy;
	public int atk;
	public int def;
	/**
	 * speed and luck are percentages, so 0 to 100 is the useful range.
	 */
	public int speed;
	public int luck;
}
