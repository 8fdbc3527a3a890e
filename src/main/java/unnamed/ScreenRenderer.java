package unnamed;

/**
 * Shows a map: the loading bar (sprite /LD, its frame 0 boxes: the fill and the bar) with a tip
 * runs while the map of that name is loaded and the party is put on the pixel (x, y).
 */
public final class ScreenRenderer {

	public static void loadMap(GameMain game, String mapName, int x, int y) {
		GameMain.loadingSprite = new AnimPlayer(GameMain.loadingSprite, "/LD");
		GameMain.loadingLayers = GameMain.loadingSprite.getFrame(0).getBoxes();
		GameMain.messageIndex = GameUtils.randomInt(GameMain.messages.length);
		GameMain.loadProgress = 0;
		// Scripts wait in resume until loadProgress reaches 100.
		GameMain.loadTarget = 100;
		// The map loads in this call, before the hero is placed, so the position applies to the
		// new map.
		game.mapScreen.world.loadMap(mapName);
		game.mapScreen.setHeroPosition(x, y);
	}
}
