package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text shown in the dialog place at the bottom of the screen (the current mission on `*`).
 */
public final class DialogEvent extends SceneManager {
	public DialogEvent(String text, int duration, boolean blocking) {
		this.lines = wrap(text);
		this.duration = duration;
		this.blocking = blocking;
	}

	public final void render(Graphics graphics) {
		// The box sits 20 pixels above the bottom with 10 pixels of padding: height 320, 3 lines,
		// font 16 gives 242.
		drawBox(graphics, GameState.screenHeight - 20 - lines.length * GameState.fontHeight - 10);
	}
}
