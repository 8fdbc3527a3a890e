package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A scene event queued in GameState.pendingEvents and played by GameMain.advanceQueue: it is drawn
 * over the game for duration milliseconds; a blocking one stops the game and is closed by fire.
 */
public abstract class SceneManager {
	/** 显示时长（毫秒） */
	public int duration;
	/** 阻塞：游戏停下，按确定键关闭 */
	public boolean blocking;
	/** 显示的文字行 */
	protected String[] lines;

	public abstract void render(Graphics graphics);

	/**
	 * Draws the lines in a framed box across the screen, its top at y (-1: centred).
	 */
	protected final void drawBox(Graphics graphics, int y) {
		// 5 pixels of padding above and below: three lines of font height 12 give a 46-pixel box.
		int height = lines.length * GameState.fontHeight + 10;
		if (y < 0) {
			// Centres the box, e.g. screen height 320 and box 46 give y 137.
			y = (GameState.screenHeight - height) >> 1;
		}
		graphics.setColor(0x1184B6);
		graphics.fillRect(20, y, GameState.screenWidth - 40, height);
		graphics.setColor(0x7AC8FF);
		// drawRect covers width + 1 by height + 1 pixels, so width - 41 and height - 1 trace the
		// fill's edge.
		graphics.drawRect(20, y, GameState.screenWidth - 41, height - 1);
		graphics.setColor(0xFFFFFF);
		graphics.setFont(GameState.smallFont);
		for (int i = 0; i < lines.length; i++) {
			graphics.drawString(lines[i], GameState.screenWidth >> 1, y + 5 + i * GameState.fontHeight,
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	protected static String[] wrap(String text) {
		// Leaves 25 pixels each side, 5 inside the box's 20-pixel margin.
		return GameUtils.wrapText(GameState.smallFont, text, GameState.screenWidth - 50);
	}
}
