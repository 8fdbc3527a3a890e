package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One frame of a SpriteSheet: image pieces placed relative to an origin, and boxes relative to
 * the same origin.
 */
public final class SpriteFrame {
	/** Per piece: image index, source x, source y, width, height, offset x, offset y. */
	int[][] pieces;
	Image[] images;
	public Rect[] boxes;

	/**
	 * Each piece goes at the origin plus its own offset (p[5], p[6]); p[0] must be a valid index
	 * into images.
	 */
	public final void draw(Graphics g, int x, int y) {
		for (int i = 0; i < pieces.length; i++) {
			int[] p = pieces[i];
			DrawUtil.drawRegion(g, images[p[0]], x + p[5], y + p[6], p[1], p[2], p[3], p[4]);
		}
	}

	public final Rect[] getBoxes() {
		return boxes;
	}

	/**
	 * The smallest box holding every piece: x, y its top left and dx, dy its size.
	 */
	public final TileCell getBounds() {
		TileCell bounds = new TileCell();
		// Without pieces the bounds stay all zero; the MIN and MAX seeds below would otherwise
		// give an overflowing size.
		if (pieces.length == 0) {
			return bounds;
		}
		int left = Integer.MAX_VALUE;
		int top = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE;
		int bottom = Integer.MIN_VALUE;
		for (int i = 0; i < pieces.length; i++) {
			int[] p = pieces[i];
			left = Math.min(left, p[5]);
			top = Math.min(top, p[6]);
			// Right and bottom are exclusive: a piece at offset -8 and 16 wide gives left -8,
			// right 8, dx 16.
			right = Math.max(right, p[5] + p[3]);
			bottom = Math.max(bottom, p[6] + p[4]);
		}
		bounds.x = left;
		bounds.y = top;
		bounds.dx = right - left;
		bounds.dy = bottom - top;
		return bounds;
	}
}
