package unnamed;

/**
 * A tile of PathFinder's open and closed lists. cost is the steps from the start plus the tile
 * distance to the goal (PathFinder.goalX/goalY).
 */
public final class PathNode {
	public int x;
	public int y;
	public int cost;
	public PathNode next;
	public PathNode parent;

	/** The head of a list. */
	public PathNode() {
	}

	public PathNode(int x, int y, PathNode parent) {
		this.x = x;
		this.y = y;
		this.parent = parent;
		// The parent's steps are its cost less its distance: cost 7 with distance 4 is 3 steps, so
		// this node has 4. The goal must not change while a search builds nodes.
		int steps = parent == null ? 0 : parent.cost - parent.distance() + 1;
		cost = steps + distance();
	}

	private int distance() {
		return Math.abs(x - PathFinder.goalX) + Math.abs(y - PathFinder.goalY);
	}
}
