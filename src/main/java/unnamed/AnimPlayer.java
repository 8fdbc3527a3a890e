/*
 * Plays timed frame sequences of a SpriteSheet and shares each loaded sheet between players
 * through a static reference-counted cache. A constructor loads or reuses the sheet and registers
 * the player as its listener. release undoes one load, and the last release drops the cache entry
 * and the sheet. playState is called once per 50 ms tick to pick an action, count its loops and
 * advance frames, while draw and the getters read the result.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AnimPlayer {
	private int frameIndex;
	private boolean playing = false;
	/**
	 * Plays still owed for the current action. It is refilled from totalLoops only at 0 or below,
	 * so a count passed while one is pending is ignored, even on an action change.
	 */
	private int loopsLeft = 0;
	private int frameTimer;

	public int state;
	public SpriteSheet data;

	private boolean paused;

	/**
	 * Parallel static vectors: slot i holds a .bin file name, its SpriteSheet and the number of
	 * players using it.
	 */
	private static Vector cachedNames = new Vector();
	private static Vector cachedData = new Vector();
	private static Vector cachedRefs = new Vector();

	public AnimPlayer(AnimPlayer existing, String fileName) {
		this.paused = false;
		if (existing != null) {
			existing.release();
		}
		this.load(fileName, false);
	}

	public AnimPlayer(String fileName) {
		this(fileName, false);
	}

	private AnimPlayer(String fileName, boolean option) {
		this.paused = false;
		this.load(fileName, false);
	}

	/**
	 * Adding .bin first makes "hero" and "hero.bin" share one entry. A hit raises the count, and a
	 * miss builds the sheet and stores it with count 1.
	 */
	private void load(String fileName, boolean option) {
		int index;
		String compiledFileName = fileName;
		if (!compiledFileName.endsWith(".bin")) {
			compiledFileName = compiledFileName + ".bin";
		}
		if ((index = cachedNames.indexOf(compiledFileName)) != -1) {
			data = (SpriteSheet) cachedData.elementAt(index);
			int refCount = ((Integer) cachedRefs.elementAt(index)).intValue();
			cachedRefs.setElementAt(new Integer(refCount + 1), index);
		} else {
			data = new SpriteSheet(compiledFileName, option);
			this.cachedNames.addElement(compiledFileName);
			this.cachedData.addElement(data);
			this.cachedRefs.addElement(new Integer(1));
		}
		this.data.addListener(this);
	}

	public final void reset() {
		this.frameIndex = 0;
		this.frameTimer = 0;
	}

	public final void play() {
		// Passes loopsLeft as the loop count, so once it has run down to 0 the refill keeps it at
		// 0 and the action repeats.
		playState(state, this.loopsLeft);
	}

	/**
	 * Advances by one 50 ms tick. playing is false once the loops run out
	 * or the state or frame is invalid.
	 */
	public final void playState(int targetState, int totalLoops) {
		if (targetState >= this.data.actions.length) {
			this.playing = false;
			return;
		} else if ((this.data.actions[this.state].frames.length) <= this.frameIndex) {
			this.playing = false;
			return;
		}
		if (this.state != targetState) {
			this.frameIndex = 0;
			this.frameTimer = 0;
		}
		this.state = targetState;
		this.playing = true;
		// With totalLoops at 0 or below, the decrement at the end of the action goes negative
		// instead of to 0, and the next tick refills it, so the action repeats without end.
		if (this.loopsLeft <=  0) {
			this.loopsLeft = totalLoops;
		}
		if (this.playing) {
			// Worked tick with durations {100, 50} and totalLoops 1: ticks one and two stay on
			// frame 0 (timer 50, then 100), tick three moves to frame 1, and tick four finds frame
			// 1 due, drops loopsLeft to 0 and stops.
			if (this.frameTimer >= this.data.actions[this.state].durations[this.frameIndex]) {
				this.frameTimer = 0;
				if (this.frameIndex < this.data.actions[this.state].frames.length - 1) {
					this.frameIndex++;
				} else {
					this.loopsLeft--;
					if (this.loopsLeft == 0) {
						this.playing = false;
					} else {
						this.frameIndex = 0;
					}
				}
			}
			this.frameTimer += 50;
			return;
		}
	}

	public final void draw(Graphics g, int x, int y) {
		if ((this.data.actions[this.state].frames.length) <= this.frameIndex) {
			return;
		}
		this.data.actions[this.state].frames[this.frameIndex].draw(g, x, y);
	}

	public final SpriteFrame currentFrame() {
		return this.data.actions[this.state].frames[this.frameIndex];
	}

	public final TileCell getFrameBounds(int state) {
		return this.data.actions[state].frames[0].getBounds();
	}

	/**
	 * Returns the inverse of the internal playing flag.
	 */
	public final boolean isFinished() {
		if (!this.playing) {
			return true;
		}
		return false;
	}

	public final SpriteFrame getFrame(int frameIndex) {
		return this.data.frames[frameIndex];
	}

	public final Action getAction(int state) {
		return this.data.actions[state];
	}

	public final SpriteFrame firstFrameOf(int state) {
		return this.data.actions[state].frames[0];
	}

	public final SpriteFrame lastFrameOf(int state) {
		return this.data.actions[state].frames[this.data.actions[state].frames.length - 1];
	}

	/**
	 * Looks the entry up by data.path, which has to equal the .bin name that load stored. Above 1
	 * the count just drops; at 1 all three slots go and the sheet itself is released.
	 */
	public final void release() {
		int index = cachedNames.indexOf(this.data.path);
		int refCount;
		if ((refCount = ((Integer) cachedRefs.elementAt(index)).intValue()) > 1) {
			cachedRefs.setElementAt(new Integer(refCount - 1), index);
		} else {
			cachedNames.removeElementAt(index);
			cachedData.removeElementAt(index);
			data.release();
			cachedRefs.removeElementAt(index);
		}
		data.removeListener(this);
	}

	/**
	 * Each search returns at the first frame, in order, that holds any box of the given type. When
	 * none does, the find methods give null and the has methods give false.
	 */
	public final boolean hasBox0(int state) {
		Action action = this.data.actions[state];
		for (int i = 0; i < action.frames.length; i++) {
			SpriteFrame frame = action.frames[i];
			for (int j = 0; j < frame.boxes.length; j++) {
				if (frame.boxes[j].type == 0) {
					return true;
				}
			}
		}
		return false;
	}

	public final SpriteFrame findBox0Frame(int state) {
		Action action = this.data.actions[state];
		for (int i = 0; i < action.frames.length; i++) {
			SpriteFrame frame = action.frames[i];
			for (int j = 0; j < frame.boxes.length; j++) {
				if (frame.boxes[j].type == 0) {
					return action.frames[i];
				}
			}
		}
		return null;
	}

	public final SpriteFrame findBox1Frame(int state) {
		Action action = this.data.actions[state];
		for (int i = 0; i < action.frames.length; i++) {
			SpriteFrame frame = action.frames[i];
			for (int j = 0; j < frame.boxes.length; j++) {
				if (frame.boxes[j].type == 1) {
					return action.frames[i];
				}
			}
		}
		return null;
	}

	public final boolean hasBox1(int state) {
		Action action = this.data.actions[state];
		for (int i = 0; i < action.frames.length; i++) {
			SpriteFrame frame = action.frames[i];
			for (int j = 0; j < frame.boxes.length; j++) {
				if (frame.boxes[j].type == 1) {
					return true;
				}
			}
		}
		return false;
	}
}
