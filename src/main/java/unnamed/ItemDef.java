package unnamed;

/**
 * A character of /Npc.bin (GameState.itemDefs): the name shown over the dialogs they speak.
 */
public final class ItemDef {
	public String name;

	/**
	 * The portrait and the note of the row are not used by the game.
	 */
	public ItemDef(String name, String portrait, String note) {
		// Only the name is kept, so the other two row values are gone once built.
		this.name = name;
	}
}
