package unnamed;

/**
 * Reads the plain row tables of the data files: rows separated by ';', values by ',', e.g.
 * "0,12,50,1,2;1,13,20,1,1". An empty text has no rows.
 */
public final class Parser {

	public static String[][] parse(String text) {
		// null is treated like empty text: a table with no rows.
		if (text == null || text.length() == 0) {
			return new String[0][];
		}
		String[] rows = GameUtils.split(text, ";");
		String[][] table = new String[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			table[i] = GameUtils.split(rows[i], ",");
		}
		return table;
	}

	public static int[] parse(String[] row) {
		int[] values = new int[row.length];
		for (int i = 0; i < row.length; i++) {
			// Values are trimmed, so "1, 2" parses; a non-number throws NumberFormatException.
			values[i] = Integer.parseInt(row[i].trim());
		}
		return values;
	}
}
