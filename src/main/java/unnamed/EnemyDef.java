package unnamed;

/**
 * An enemy kind from /Enemy.bin (GameState.mapDefs). code is the level at which it turns up in
 * random battles (0: never, e.g. a boss), spawnLevel the level it fights at, image its sprite sheet
 * (the last character is the digit of "/E0n"). exp is set by MapLoader.
 */
public final class EnemyDef {
	public int id;
	public String name;
	/**
	 * code 0 keeps this kind out of random battles.
	 */
	public int code;
	public int spawnLevel;
	/**
	 * Only the last character counts for the sheet number.
	 */
	public String image;
	public String music;
	/** 击败后获得的经验 **/
	public int exp;

	public EnemyDef(int id) {
		this.id = id;
	}
}
