/*
 * Memoizes images from GameUtils.loadImageScaled keyed by path alone, so a later call with another
 * palette index returns the first image. A null result is not stored, so a failed load is retried.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public abstract class ImageCache {
	private Hashtable images = new Hashtable();

	public final Image loadImage(String path, int paletteIndex) {
		if (images.containsKey(path)) {
			return (Image) images.get(path);
		}
		Image img = GameUtils.loadImageScaled("/" + path, paletteIndex);
		if (img != null && !images.containsKey(path)) {
			images.put(path, img);
		}
		return img;
	}

	public void clearImages() {
		images.clear();
	}
}
