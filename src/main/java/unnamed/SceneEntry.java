package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One entry of a map file, read by EntityLoader into the map of the OverlayScreen.
 */
public abstract class SceneEntry {

	/**
	 * An entry must read exactly its own bytes; the next entry starts where this one stops.
	 */
	public abstract void load(DataInputStream stream, OverlayScreen context) throws IOException;
}
