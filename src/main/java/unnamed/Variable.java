package unnamed;

/**
 * A script variable.
 */
public interface Variable {
}
