package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The script ball (typeId -1): while it is active, the leader coming next to it starts a battle
 * (MapScreen state 3) and the ball goes out. Drawn as a plain ball.
 */
public final class GenericActor extends Role {

	public GenericActor() {
		// typeId -1 with no sprite; paint draws the ball itself.
		super(-1, null, null, null);
	}

	public final void paint(Graphics g, int x, int y) {
		if (active) {
			g.setColor(0xD02020);
			// A red disk 2 pixels inside the tile, with a small white highlight.
			g.fillArc(posX - x + 2, posY - y + 2, TileMap.tileSize - 4, TileMap.tileSize - 4, 0, 360);
			g.setColor(0xFFFFFF);
			g.fillArc(posX - x + 5, posY - y + 5, 3, 3, 0, 360);
		}
	}
}
