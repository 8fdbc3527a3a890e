package unnamed;

import java.util.Vector;

/**
 * The held entries of GameState.entries for a list tab: 0 equipment, 1 items.
 */
public final class InventoryManager {

	public static Vector getItems(int tab) {
		Vector list = new Vector();
		for (int i = 0; i < GameState.entries.length; i++) {
			Holding holding = GameState.entries[i];
			// Tab 0 takes only equipment and any other tab only non-equipment; zero counts are
			// left out.
			if (holding.count > 0 && (holding instanceof EquipDef) == (tab == 0)) {
				list.addElement(holding);
			}
		}
		return list;
	}
}
