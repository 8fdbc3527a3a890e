/*
 * Static holders for an int table and a DataRecord table, both null until assigned.
 */
package unnamed;

public final class Tables {
	public static int[] intTable;
	public static DataRecord[] records;
}
