package unnamed;

/**
 * A label of a script: the index of the instruction that follows it.
 */
public final class Label {
	public int line;

	public Label(int line) {
		// Counts instructions only; comment, blank and label rows don't advance it.
		this.line = line;
	}
}
