package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A sprite sheet read from our .bin format (DataInputStream, big-endian):
 * <pre>
 * short imageCount, then imageCount UTF image names (loaded with GameUtils.loadImage)
 * short frameCount, then per frame:
 *   short pieceCount, per piece: byte image, short srcX, srcY, width, height, offsetX, offsetY
 *   short boxCount, per box: short x, y, width, height, byte type
 * short actionCount, then per action:
 *   short length, per step: short frame index, short duration in ms
 * </pre>
 * Offsets and boxes are relative to the frame's origin, the point passed to SpriteFrame.draw.
 */
public final class SpriteSheet {
	public String path;
	public Action[] actions = new Action[0];
	public SpriteFrame[] frames = new SpriteFrame[0];
	private Image[] images;

	public SpriteSheet(String path, boolean option) {
		this.path = path;
		try {
			DataInputStream in = GameUtils.openResource(path);
			images = new Image[in.readShort()];
			for (int i = 0; i < images.length; i++) {
				images[i] = GameUtils.loadImage(in.readUTF());
			}
			frames = new SpriteFrame[in.readShort()];
			for (int i = 0; i < frames.length; i++) {
				SpriteFrame frame = new SpriteFrame();
				// Every frame shares the sheet's one images array, so release emptying it reaches
				// all frames too.
				frame.images = images;
				frame.pieces = new int[in.readShort()][7];
				for (int j = 0; j < frame.pieces.length; j++) {
					// The image index is read as a signed byte, so only 0 to 127 can index images.
					frame.pieces[j][0] = in.readByte();
					for (int k = 1; k < 7; k++) {
						frame.pieces[j][k] = in.readShort();
					}
				}
				frame.boxes = new Rect[in.readShort()];
				for (int j = 0; j < frame.boxes.length; j++) {
					Rect box = new Rect();
					box.x = in.readShort();
					box.y = in.readShort();
					box.width = in.readShort();
					box.height = in.readShort();
					box.type = in.readByte();
					frame.boxes[j] = box;
				}
				frames[i] = frame;
			}
			actions = new Action[in.readShort()];
			for (int i = 0; i < actions.length; i++) {
				Action action = new Action();
				int length = in.readShort();
				action.frames = new SpriteFrame[length];
				action.durations = new int[length];
				for (int j = 0; j < length; j++) {
					// Steps name frames by index into the frames read above, so actions can share
					// or repeat frames; each index must be below frameCount.
					action.frames[j] = frames[in.readShort()];
					action.durations[j] = in.readShort();
				}
				actions[i] = action;
			}
			in.close();
		} catch (IOException e) {
			if (GameConfig.debug) {
				System.out.println("error loading " + path);
			}
		}
	}

	/**
	 * AnimPlayer tells the sheet when it takes it up and lets it go; the sheet keeps nothing of it.
	 */
	public final void addListener(AnimPlayer player) {
	}

	public final void removeListener(AnimPlayer player) {
	}

	public final void release() {
		// The null check lets release run twice, or after a load that failed before images was
		// made.
		for (int i = 0; images != null && i < images.length; i++) {
			images[i] = null;
		}
		images = null;
		// Empty arrays rather than null, so code walking frames or actions after release finds
		// nothing to do.
		frames = new SpriteFrame[0];
		actions = new Action[0];
	}
}
