package unnamed;

/**
 * Battle constants: the command labels of the command panel and the unit positions on a 240x320
 * screen. Row n-1 of a position table holds n units of one side, unit c at [2c] (x) and [2c+1]
 * (y), in screen pixels (the point a unit sprite is drawn at). Heroes (side 0, leftPositions)
 * stand on the right, because they attack from the right of an enemy and are pushed right when
 * hit; enemies (side 1, rightPositions) stand on the left.
 */
public interface BattleText {
	/** Commands in selectedIndex order: attack, skill, item, flee. */
	String[] labels = { "攻击", "技能", "道具", "逃跑" };

	/** Hero positions for one, two and three heroes. */
	int[][] leftPositions = {
		{ 180, 190 },
		{ 170, 160, 195, 220 },
		{ 165, 145, 190, 185, 215, 225 } };

	/** Enemy positions for one, two and three enemies. */
	int[][] rightPositions = {
		{ 60, 190 },
		{ 70, 160, 45, 220 },
		{ 75, 145, 50, 185, 25, 225 } };
}
