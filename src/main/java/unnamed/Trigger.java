package unnamed;

/**
 * An area of the map (bounds, in pixels) that runs its script when the leader steps into it. The
 * first check only notes whether the leader is already inside, so arriving on a map inside an
 * area does not run it; the leader has to leave and come back.
 */
public final class Trigger {
	public Rect bounds;
	/** 脚本名 */
	public String script;
	private boolean checked;
	private boolean inside;

	/**
	 * True when the script was started.
	 */
	public final boolean check(MapScreen screen) {
		Role leader = screen.getMainHero();
		// The leader's tile centre is tested: posX 32 with 16 pixel tiles tests x 40.
		int x = leader.posX + (TileMap.tileSize >> 1);
		int y = leader.posY + (TileMap.tileSize >> 1);
		// Right and bottom edges are outside, so areas that touch share no point.
		boolean now = x >= bounds.x && x < bounds.x + bounds.width && y >= bounds.y && y < bounds.y + bounds.height;
		// The first call cannot count as entering, because checked is still false.
		boolean entered = checked && now && !inside;
		checked = true;
		inside = now;
		if (entered) {
			// inside is already set, so a check made while the script runs sees the leader inside
			// and does not start it again.
			ScriptLoader.run(ScriptLoader.load("/" + script, leader, true));
		}
		return entered;
	}
}
