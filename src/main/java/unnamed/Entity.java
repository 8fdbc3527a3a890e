package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something drawn on the map: the roles of TileMap and what GameMain draws from GameState.messages.
 * Only an active entity is drawn.
 */
public abstract class Entity {
	/**
	 * Checked only when drawing; clearing it hides the entity.
	 */
	public boolean active;

	/**
	 * Draws the entity; x and y are the camera position subtracted from its map position.
	 */
	public abstract void draw(Graphics g, int x, int y);
}
