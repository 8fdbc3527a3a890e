package game;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game's MIDlet in MicroEmulator (the large 240x320 device, memory RMS) the way a phone
 * runs it, presses its keys through the emulator's display, and reads the game's own state.
 */
public final class Phone {
	/**
	 * The negative codes are the emulator's key codes for the arrows, fire and the soft keys; 42
	 * is the character code of '*'.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6,
			RIGHT_SOFT = -7, STAR = 42;

	private Object midlet;

	/** Starts the MIDlet from the compiled game classes and waits for its canvas. */
	public static Phone start() throws Exception {
		// The game.classes system property points at the game's compiled classes; target/classes
		// is used when it is unset.
		Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml", "--appclasspath",
				System.getProperty("game.classes", "target/classes"), "cat.platform.j2me.MainLet" });
		Phone phone = new Phone();
		// Polls up to 200 times at 50 ms each, ten seconds in all, for the MIDlet.
		for (int i = 0; i < 200 && phone.midlet == null; i++) {
			phone.midlet = MIDletBridge.getCurrentMIDlet();
			Thread.sleep(50);
		}
		if (phone.midlet == null) {
			throw new IllegalStateException("the MIDlet did not start");
		}
		return phone;
	}

	private DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Presses and releases a key, then waits until the game has taken it. */
	public void press(int keyCode) throws Exception {
		// The frame count is read before the press so that settle can count frames from it.
		long frame = frame();
		display().keyPressed(keyCode);
		// Holding the key for 60 ms lets the game loop see it down before the release.
		Thread.sleep(60);
		display().keyReleased(keyCode);
		settle(frame);
	}

	public void tap(int x, int y) throws Exception {
		long frame = frame();
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		settle(frame);
	}

	/** The game loop's frame count, in thousands (GameCanvas.elapsedMillis). */
	private long frame() throws Exception {
		return ((Long) get("GameCanvas", "elapsedMillis")).longValue();
	}

	/**
	 * Waits, up to five seconds, until a whole frame has run since the key, the game has taken it
	 * and the frame that took it has ended, so that the next key does not fall into a frame that is
	 * still busy. A screen takes a key when it clears GameState.gameState; the map, once the leader
	 * stands on a tile again (after a step, or facing a wall).
	 */
	private void settle(long pressed) throws Exception {
		// One five-second deadline is shared by the three waits, each getting what is left. A wait
		// that runs out returns false, so settle never fails by itself.
		long end = System.currentTimeMillis() + 5000;
		// 2000 past the press: a key pressed at 5300 waits for 7300, the rest of the running frame
		// and one whole frame.
		waitFor(() -> frame() >= pressed + 2000, end - System.currentTimeMillis());
		waitFor(this::taken, end - System.currentTimeMillis());
		// Read after the key was taken, so the next wait lets the frame that took it end.
		long took = frame();
		waitFor(() -> frame() >= took + 1000, end - System.currentTimeMillis());
	}

	private boolean taken() throws Exception {
		Object map = get("GameMain", "instance.mapScreen");
		if (get("GameMain", "instance.gameState") != map) {
			return getInt("GameState", "gameState") == 0;
		}
		// The leader is heroes[mainHeroIndex], not always hero 0.
		Object leader = Array.get(field(map, "heroes"), intField(map, "mainHeroIndex"));
		return intField(leader, "offsetX") == 0 && intField(leader, "offsetY") == 0;
	}

	/** Puts another screen on the display, as an incoming call would, or the game's canvas back. */
	public void show(javax.microedition.lcdui.Displayable screen) throws Exception {
		display().getDisplay().setCurrent(screen);
		// Gives the emulator 300 ms to switch screens.
		Thread.sleep(300);
	}

	/** The running MainLet. */
	public Object midlet() {
		return midlet;
	}

	/** A class of the game, as the emulator loaded it. */
	public Class type(String name) throws ClassNotFoundException {
		// In the emulator the game's classes sit in the package "unnamed" and are loaded by the
		// MIDlet's class loader; the lookup also initialises them.
		return Class.forName("unnamed." + name, true, midlet.getClass().getClassLoader());
	}

	/** Follows a path of fields from a static field of a game class: get("GameMain", "instance.mapScreen"). */
	public Object get(String className, String path) throws Exception {
		Object value = null;
		Class type = type(className);
		// The first name is a static field of className. Each later one is a field of the value
		// found so far, looked up by its runtime class, and a null on the way throws
		// NullPointerException.
		String[] names = path.split("\\.");
		for (int i = 0; i < names.length; i++) {
			Field field = field(i == 0 ? type : value.getClass(), names[i]);
			value = field.get(i == 0 ? null : value);
		}
		return value;
	}

	public int getInt(String className, String path) throws Exception {
		return ((Number) get(className, path)).intValue();
	}

	public void set(String className, String name, Object value) throws Exception {
		field(type(className), name).set(null, value);
	}

	/** Sets a field of an object of the game (its class's or a superclass's). */
	public static void setField(Object target, String name, Object value) throws Exception {
		field(target.getClass(), name).set(target, value);
	}

	public static int intField(Object target, String name) throws Exception {
		return ((Number) field(target, name)).intValue();
	}

	public static Object field(Object target, String name) throws Exception {
		return field(target.getClass(), name).get(target);
	}

	private static Field field(Class type, String name) throws NoSuchFieldException {
		// Walks up the superclasses, so inherited private fields are found; setAccessible lets
		// them be read and set.
		for (Class c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(type.getName() + "." + name);
	}

	public static Object invoke(Object target, String name) {
		try {
			for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
				Method[] methods = c.getDeclaredMethods();
				for (int i = 0; i < methods.length; i++) {
					// Takes the first method of that name with no parameters, subclass before
					// superclass.
					if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == 0) {
						methods[i].setAccessible(true);
						return methods[i].invoke(target);
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(name, e);
		}
		throw new IllegalStateException("no method " + name);
	}

	/** Waits up to the given time for a condition on the game's state. */
	public boolean waitFor(Condition condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(10);
		}
		// One last check after the deadline, so a wait given zero or less time still tests the
		// condition once.
		return condition.holds();
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** The title screen's state (MenuScreen.state). */
	public int titleState() throws Exception {
		return getInt("GameMain", "instance.startScreen.state");
	}

	/** From a fresh start: music off at the prompt, story skipped, on the main menu. */
	public void toMainMenu() throws Exception {
		if (!waitFor(new Condition() {
			public boolean holds() throws Exception {
				// showLogo false means the logo is over and the sound prompt shows.
				return !((Boolean) get("MenuScreen", "showLogo")).booleanValue();
			}
		}, 10000)) {
			throw new IllegalStateException("no sound prompt");
		}
		// The right soft key at the prompt turns the music off. State 1 is waited for up to 20 s,
		// then the second press skips the story to state 2.
		press(RIGHT_SOFT);
		waitFor(new Condition() {
			public boolean holds() throws Exception {
				return titleState() == 1;
			}
		}, 20000);
		press(RIGHT_SOFT);
		waitFor(new Condition() {
			public boolean holds() throws Exception {
				return titleState() == 2;
			}
		}, 5000);
	}

	/** A started game, through the title to a new game on the map. */
	public static Phone startNewGame() throws Exception {
		Phone phone = start();
		phone.toMainMenu();
		phone.newGame();
		return phone;
	}

	/** From the main menu: a new game, on the map once the loading bar is full, the start dialogs closed. */
	public void newGame() throws Exception {
		// Fire on the first entry starts a new game.
		press(FIRE);
		if (!waitFor(new Condition() {
			public boolean holds() throws Exception {
				return get("GameMain", "instance.gameState") == get("GameMain", "instance.mapScreen")
						&& getInt("GameMain", "loadProgress") >= 100;
			}
		}, 15000)) {
			throw new IllegalStateException("the map did not load");
		}
		closeDialogs();
	}

	/** Pages through the dialog on screen with fire until it closes. */
	public void closeDialogs() throws Exception {
		// GameState.soundOn is read as a dialog being open; at most 12 fires are pressed.
		for (int i = 0; i < 12 && ((Boolean) get("GameState", "soundOn")).booleanValue(); i++) {
			press(FIRE);
		}
	}

	/** The entry of GameState.entries (equipment and items) with that name. */
	public Object entry(String name) throws Exception {
		Object entries = get("GameState", "entries");
		for (int i = 0; i < Array.getLength(entries); i++) {
			if (name.equals(field(Array.get(entries, i), "name"))) {
				return Array.get(entries, i);
			}
		}
		throw new IllegalArgumentException(name);
	}
}
