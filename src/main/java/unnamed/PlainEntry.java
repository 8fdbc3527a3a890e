package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A role entry: byte typeId; a chest (-2) or save point (-7) then gives the byte index of its row
 * in GameState.boxes or rmsItems (which carries its tile); any other role gives its UTF name, UTF
 * sprite ("" for none) and short tile x, y (-1 is the script ball). Adds the role to the map.
 */
public final class PlainEntry extends SceneEntry {

	public final void load(DataInputStream stream, OverlayScreen context) throws IOException {
		int typeId = stream.readByte();
		Role role;
		if (typeId == -2) {
			// Chests and save points are the shared instances; their tile comes from their row, so
			// no name, sprite or position is read.
			role = GameState.boxes[stream.readByte()];
		} else if (typeId == -7) {
			role = GameState.rmsItems[stream.readByte()];
		} else {
			String name = stream.readUTF();
			String sprite = stream.readUTF();
			if (typeId == -1) {
				// The script ball ignores the name and sprite read above, but they must still be
				// read to keep the stream aligned.
				role = new GenericActor();
			} else {
				role = new Role(typeId, sprite.length() == 0 ? null : "/" + sprite, null, context.tileMap);
			}
			role.name = name;
			// The file stores tiles; they are scaled to pixels here and setPosition turns them
			// back into tiles.
			role.setPosition(stream.readShort() * TileMap.tileSize, stream.readShort() * TileMap.tileSize);
		}
		context.tileMap.actors.addRole(role);
	}
}
