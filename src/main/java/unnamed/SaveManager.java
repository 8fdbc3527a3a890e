package unnamed;

/**
 * GameMain.saveManager: refresh() runs each frame on the map while no dialog, menu or credits is
 * open and lets the waiting scripts go on; save() saves the game to the last slot.
 */
public final class SaveManager {
	public SaveManager(GameMain game) {
	}

	public final void refresh() {
		ScriptLoader.resume();
	}

	public static void save() {
		// The last slot, saveSlots - 1; this overwrites whatever is saved there.
		MessageBox.saveSlot(GameMain.instance, GameState.saveSlots - 1);
	}
}
