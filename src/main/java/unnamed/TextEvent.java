package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A message in a box in the middle of the screen. A leading capital letter (as in "D箱子是开着的")
 * is a kind code and is not shown.
 */
public final class TextEvent extends SceneManager {
	public TextEvent(String text, int duration, boolean blocking) {
		// length > 1 keeps a lone capital such as "A" as the text, so it is not left empty.
		if (text.length() > 1 && text.charAt(0) >= 'A' && text.charAt(0) <= 'Z') {
			text = text.substring(1);
		}
		this.lines = wrap(text);
		this.duration = duration;
		this.blocking = blocking;
	}

	public final void render(Graphics graphics) {
		drawBox(graphics, -1);
	}
}
