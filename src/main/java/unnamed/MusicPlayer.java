package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the MIDI resource "/" + name + ".mid". Without a sound device or the resource it stays
 * silent and throws nothing.
 */
public final class MusicPlayer {
	private Player player;

	/** Loops until stopped. */
	public MusicPlayer(String name) {
		this(name, -1);
	}

	/** Plays loops times; -1 loops until stopped. */
	public MusicPlayer(String name, int loops) {
		try {
			// Any failure here, a missing resource included, leaves player null and every later
			// call a no-op.
			InputStream in = name.getClass().getResourceAsStream("/" + name + ".mid");
			player = Manager.createPlayer(in, "audio/midi");
			player.realize();
			player.setLoopCount(loops);
		} catch (Throwable e) {
			// Throwable rather than Exception, so errors from the media layer end in silence too.
			player = null;
		}
	}

	public final void play() {
		try {
			if (player != null) {
				player.start();
			}
		} catch (Throwable e) {
		}
	}

	public final void stop() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Throwable e) {
		}
	}

	public final void close() {
		try {
			if (player != null) {
				player.close();
			}
		} catch (Throwable e) {
		}
		// Nulled even when close throws, so a closed player is never touched again.
		player = null;
	}
}
