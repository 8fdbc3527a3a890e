package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A short tip near the top of the screen, shown for a second and a half.
 */
public final class TipEvent extends SceneManager {
	public TipEvent(String text, boolean blocking) {
		this.lines = wrap(text);
		// 1500 ms.
		this.duration = 1500;
		this.blocking = blocking;
	}

	public final void render(Graphics graphics) {
		// The box sits three text lines down from the top.
		drawBox(graphics, GameState.fontHeight * 3);
	}
}
