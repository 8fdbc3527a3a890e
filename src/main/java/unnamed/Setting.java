/*
 * Named integer variable used by scripts. A name matching SystemVars.names at index 1 is tied both
 * ways to GameState.money.
 */
package unnamed;

public final class Setting implements Variable {
	public String name;
	private int value;

	public Setting(String name, int value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Two system variable names are special. Index 1 reads GameState.money and index 3
	 * always reads 0.
	 */
	public final int getValue() {
		for (int i = 0; i < SystemVars.names.length; i++) {
			if (this.name.equals(SystemVars.names[i])) {
				switch (i) {
				case 1:
					return GameState.money;
				case 3:
					return 0;
				}
			}
		}
		return value;
	}

	/**
	 * The local value is stored even for system names.
	 */
	public final void setValue(int value) {
		this.value = value;
		for (int i = 0; i < SystemVars.names.length; i++) {
			if (this.name.equals(SystemVars.names[i])) {
				switch (i) {
				case 1: {
					GameState.money = value;
					break;
				}
				}
			}
		}
	}

	/**
	 * Prints the stored value rather than getValue, so it can differ from GameState.money.
	 */
	public final String toString() {
		return this.name + " " + this.value;
	}
}
