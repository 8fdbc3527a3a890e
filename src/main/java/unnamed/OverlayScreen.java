package unnamed;

/**
 * What a map's entries are read into (EntityLoader, SceneEntry): the game's map.
 */
public final class OverlayScreen {
	public TileMap tileMap;

	public OverlayScreen(GameMain game) {
		// Keeps the world object current at construction, not a later lookup.
		tileMap = game.mapScreen.world;
	}
}
