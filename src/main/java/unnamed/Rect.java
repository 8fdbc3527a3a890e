package unnamed;

/**
 * A box of a sprite frame (a layout region or a hit box): x and y are relative to the frame's
 * origin, type is the kind of box as stored in the sprite sheet.
 */
public final class Rect {
	/**
	 * Pixels when built by ScriptEntry, which scales tiles by tileSize.
	 */
	public int x;
	public int y;
	public int width;
	public int height;
	public int type;
}
