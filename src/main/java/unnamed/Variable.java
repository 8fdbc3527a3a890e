package unnamed;

/**
 * A script variable.
 */
public interface Variable {
	int getValue();

	void setValue(int value);
}
