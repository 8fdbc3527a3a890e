package unnamed;

/**
 * One animation of a SpriteSheet: its frames in order and how long each is shown, in ms.
 */
public final class Action {
	public SpriteFrame[] frames;
	/**
	 * durations[i] is how long frames[i] is shown, so both arrays must stay equally long.
	 */
	public int[] durations;
}
