package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The list of what was won (a chest): one line per name with its amount, or 什么也没有.
 */
public final class RewardPopup extends SceneManager {
	public RewardPopup(Vector names, Vector amounts, int duration, boolean blocking) {
		// One extra line for the heading, so an empty win still shows one line.
		this.lines = new String[names.size() + 1];
		this.lines[0] = names.size() == 0 ? "什么也没有" : "获得";
		for (int i = 0; i < names.size(); i++) {
			// amounts must be as long as names and hold Integers, or the cast throws.
			this.lines[i + 1] = names.elementAt(i) + " x" + ((Integer) amounts.elementAt(i)).intValue();
		}
		this.duration = duration;
		this.blocking = blocking;
	}

	public final void render(Graphics graphics) {
		drawBox(graphics, -1);
	}
}
