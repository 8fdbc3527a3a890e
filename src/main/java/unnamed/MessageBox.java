package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

/**
 * Popup messages, the global script variables, and saving to and loading from the save slots:
 * RMS record store GameState.P_RMS_PREFIX + slot, record 1 = slot name, slot info, then the game
 * (GameSaver).
 */
public final class MessageBox {
	/** Queues a popup message; a blocking one waits for fire. */
	public static void show(String text, boolean blocking) {
		GameState.pendingEvents.addElement(new TipEvent(text, blocking));
	}

	/** A global script variable, created with 0 when absent. */
	public static Setting findSetting(String name) {
		return ScriptLoader.findVar(ScriptLoader.vars, name);
	}

	public static void saveSlot(GameMain game, int slot) {
		try {
			// writeUTF cannot take null, so a map without a title saves an empty name.
			String name = game.mapScreen.world.mapTitle == null ? "" : game.mapScreen.world.mapTitle;
			String info = " Lv" + GameState.heroStats[0].level + " $" + GameState.money;
			RecordWriter writer = new RecordWriter();
			writer.write(name);
			writer.write(info);
			game.gameSaver.saveData(writer);
			byte[] data = writer.toByteArray();
			// true creates the store the first time a slot is saved.
			RecordStore store = RecordStore.openRecordStore(GameState.P_RMS_PREFIX + slot, true);
			// A new store's first record is numbered 1 by RMS; later saves overwrite that record.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
			// The cached slot list changes only after the record was written; a failure leaves it
			// as before.
			GameState.slotExists[slot] = true;
			GameState.slotNames[slot] = name;
			GameState.slotInfos[slot] = info;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Loads a slot from the in-game menu and goes back to the map. */
	public static void loadSlot(GameMain game, int slot) {
		if (read(game, slot)) {
			game.setGameState(game.mapScreen, -1, true, true, true);
		}
	}

	/** Continue from the title (its screen is already cleared). */
	public static void loadSave(GameMain game, int slot) {
		if (read(game, slot)) {
			game.setGameState(game.mapScreen, -1, false, true, true);
		}
	}

	private static boolean read(GameMain game, int slot) {
		try {
			// false: a slot never saved throws here, so read returns false and nothing changes.
			RecordStore store = RecordStore.openRecordStore(GameState.P_RMS_PREFIX + slot, false);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// Skips the slot name and info that precede the game data.
			in.readUTF();
			in.readUTF();
			// The map is reset before the save is read; a read failing after this leaves the reset
			// map.
			game.mapScreen.resetMap();
			game.gameSaver.loadData(in);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
