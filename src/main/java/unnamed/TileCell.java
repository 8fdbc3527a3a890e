package unnamed;

/**
 * A position with a step: a falling screen tile of the tile transition (x, y moved by dx, dy),
 * and a sprite frame's bounds (x, y the top left relative to the origin, dx, dy the size).
 */
public final class TileCell {
	/**
	 * Plain fields with no rules; each user decides whether dx, dy mean a step or a size.
	 */
	public int x;
	public int y;
	public int dx;
	public int dy;
}
