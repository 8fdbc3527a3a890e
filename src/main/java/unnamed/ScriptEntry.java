package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A trigger entry: short x, y, width, height in tiles, then the UTF name of its script. Adds a
 * Trigger to the map.
 */
public final class ScriptEntry extends SceneEntry {

	public final void load(DataInputStream stream, OverlayScreen context) throws IOException {
		Trigger trigger = new Trigger();
		trigger.bounds = new Rect();
		// The file stores tiles and the bounds keep pixels: x 3 with tileSize 16 gives 48.
		trigger.bounds.x = stream.readShort() * TileMap.tileSize;
		trigger.bounds.y = stream.readShort() * TileMap.tileSize;
		trigger.bounds.width = stream.readShort() * TileMap.tileSize;
		trigger.bounds.height = stream.readShort() * TileMap.tileSize;
		trigger.script = stream.readUTF();
		// Triggers are appended in file order.
		context.tileMap.triggers.addElement(trigger);
	}
}
