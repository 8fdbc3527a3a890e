package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers: a part of an image, digits from a digit strip, plain and outlined text, and
 * framed boxes.
 */
public final class DrawUtil {
	/**
	 * Draws the width x height part of img at sx, sy with its top left at x, y. The part is cut
	 * by the clip, so the clip in force stays respected and is put back afterwards.
	 */
	public static void drawRegion(Graphics g, Image img, int x, int y, int sx, int sy, int width, int height) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// clipRect intersects with the clip already set, so the part never draws outside the area
		// allowed before.
		g.clipRect(x, y, width, height);
		// Shifting by sx, sy puts the part's corner at x, y; the rest of the image is clipped
		// away.
		g.drawImage(img, x - sx, y - sy, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Draws the digits of text from a strip of cells equal cells (cell n is digit n); other
	 * characters are skipped. leftToRight starts the number at x, otherwise it ends at x. Digits
	 * wholly outside the screenWidth x screenHeight screen are not drawn.
	 */
	public static void drawNumber(Graphics g, Image strip, int cells, String text, int x, int y, boolean leftToRight,
			int screenWidth, int screenHeight) {
		// The remainder of a width that cells do not divide is dropped.
		int cellWidth = strip.getWidth() / cells;
		int cellHeight = strip.getHeight();
		int digits = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) >= '0' && text.charAt(i) <= '9') {
				digits++;
			}
		}
		// Only digits count towards the width: right-aligned "-25" at x 100 with 10-pixel cells
		// starts at 80.
		int left = leftToRight ? x : x - digits * cellWidth;
		for (int i = 0; i < text.length(); i++) {
			int digit = text.charAt(i) - '0';
			if (digit < 0 || digit > 9) {
				continue;
			}
			if (left + cellWidth > 0 && left < screenWidth && y + cellHeight > 0 && y < screenHeight) {
				drawRegion(g, strip, left, y, digit * cellWidth, 0, cellWidth, cellHeight);
			}
			// A digit off screen still advances, so later digits keep their place.
			left += cellWidth;
		}
	}

	/**
	 * Draws text in the current font and colour.
	 */
	public static void drawText(Graphics g, String text, int x, int y, int anchor) {
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Draws text in color with a one pixel outline in outlineColor.
	 */
	public static void drawText(Graphics g, String text, int x, int y, int anchor, int outlineColor, int color) {
		// Four offset copies make the outline; the main text comes last so it sits on top.
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Fills the box with borderColor and its inside, 2 pixels in, with fillColor.
	 */
	public static void drawFilledRect(Graphics g, int x, int y, int width, int height, int borderColor, int fillColor) {
		g.setColor(borderColor);
		g.fillRect(x, y, width, height);
		g.setColor(fillColor);
		// The border is 2 pixels, so width and height need at least 4 to leave an inside.
		g.fillRect(x + 2, y + 2, width - 4, height - 4);
	}

	/**
	 * The dialog and menu box: light blue border, dark blue inside.
	 */
	public static void drawFrame(Graphics g, int x, int y, int width, int height) {
		drawFilledRect(g, x, y, width, height, 0x7AC8FF, 0x1184B6);
	}
}
