/*
 * Entry point of the MIDlet. Its constructor creates the canvas and the game scene, links the two
 * to each other, runs the canvas on a new thread and shows it. The static instance lets other code
 * reach the display and quit the application.
 */
package cat.platform.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Controller;
import unnamed.GameCanvas;
import unnamed.GameMain;
import unnamed.GameScene;

public final class MainLet extends MIDlet {
	public static MainLet instance;
	public GameCanvas canvas;
	public Controller platform; // a field to store platform instance
	public Display display;
	public GameScene engine;

	protected final void destroyApp(boolean unconditional) {}

	protected final void pauseApp() {}

	protected final void startApp() {}

	public MainLet() {
		try {
			instance = this;
			canvas = new GameCanvas();
			platform = canvas; // assign instance to field
			engine = new GameMain();
			canvas.setScene(engine);
			engine.setCanvas(canvas);
			// Both links are set before start, so the canvas thread sees its scene from its first
			// run.
			new Thread(canvas).start();
			display = Display.getDisplay(this);
			display.setCurrent(canvas);
		} catch (Exception e) {
			// startup errors are ignored
		}
	}

	public static void quitApp() {
		instance.notifyDestroyed();
		instance = null;
	}

	public static Display getDisplay() {
		return instance.display;
	}
}
