package unnamed;

/**
 * A save point row of /Rms.bin: its name and tile.
 */
public final class RmsRecord {
	public String label;
	/**
	 * Tiles, not pixels; multiply by TileMap.tileSize for a position.
	 */
	public int tileX;
	public int tileY;
}
