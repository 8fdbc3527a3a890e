package unnamed;

/**
 * What an enemy kind is worth (MapLoader.typeTable): jumpFlag 1 marks a boss, speed is the gold it
 * drops and skillList its drop rows for Parser ("n,entry,chance,min,max;...").
 */
public final class EnemyType {
	public int jumpFlag;
	public int speed;
	public String skillList;
}
