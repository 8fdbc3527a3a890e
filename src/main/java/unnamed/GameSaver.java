/*
 * Serializes the whole game as one flat stream of ints and strings and reads it back in exactly
 * the same order, so any field added to saveData must be read at the same point in loadData.
 * Lengths are written only for the script variables, the inventory and the skills. The party
 * levels, the equipment grid and the hero stats rely on their arrays having the same sizes at load
 * as at save.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * GameMain.gameSaver: writes and reads the saved game. First the game's own state (script
 * variables, money, party, equipment, heroes, items, missions), then each of the savables
 * (MapScreen: leader, heroes, the map and position, chests and save points) in the order they
 * were added.
 */
public final class GameSaver implements Persistable {
	public Vector savables = new Vector();

	public GameSaver(GameMain game) {
	}

	public final void saveData(RecordWriter writer) {
		// Variables are stored by name, so loading finds or creates each one by its name rather
		// than by its position.
		writer.write(ScriptLoader.vars.size());
		for (int i = 0; i < ScriptLoader.vars.size(); i++) {
			Setting var = (Setting) ScriptLoader.vars.elementAt(i);
			writer.write(var.name);
			writer.write(var.getValue());
		}
		writer.write(GameState.money);
		for (int i = 0; i < GameState.partyLevels.length; i++) {
			writer.write(GameState.partyLevels[i]);
		}
		for (int i = 0; i < GameState.equipGrid.length; i++) {
			for (int j = 0; j < GameState.equipGrid[i].length; j++) {
				// An empty slot is stored as -1; otherwise the equipment's index in
				// GameState.entries, which loadData turns back into the object.
				writer.write(GameState.equipGrid[i][j] == null ? -1 : GameState.equipGrid[i][j].index);
			}
		}
		for (int i = 0; i < GameState.heroStats.length; i++) {
			CharacterStats hero = GameState.heroStats[i];
			writer.write(hero.level);
			writer.write(hero.exp);
			writer.write(hero.hpCur);
			writer.write(hero.mp);
			writer.write(hero.rage);
		}
		writer.write(GameState.entries.length);
		for (int i = 0; i < GameState.entries.length; i++) {
			writer.write(GameState.entries[i].count);
		}
		writer.write(GameState.skillDefs.length);
		for (int i = 0; i < GameState.skillDefs.length; i++) {
			writer.write(GameState.skillDefs[i].state);
		}
		for (int i = 0; i < savables.size(); i++) {
			((Persistable) savables.elementAt(i)).saveData(writer);
		}
	}

	public final void loadData(DataInputStream in) throws IOException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			String name = in.readUTF();
			MessageBox.findSetting(name).setValue(in.readInt());
		}
		GameState.money = in.readInt();
		for (int i = 0; i < GameState.partyLevels.length; i++) {
			GameState.partyLevels[i] = in.readInt();
		}
		for (int i = 0; i < GameState.equipGrid.length; i++) {
			for (int j = 0; j < GameState.equipGrid[i].length; j++) {
				int index = in.readInt();
				// The stored index must refer to an EquipDef entry for this cast to hold.
				GameState.equipGrid[i][j] = index < 0 ? null : (EquipDef) GameState.entries[index];
			}
		}
		// init needs the equipment: it adds the equipped bonuses to the level's stats.
		for (int i = 0; i < GameState.heroStats.length; i++) {
			CharacterStats hero = new CharacterStats();
			// Rebuilds each hero from its saved level, then restores the saved exp, current hp, mp
			// and rage over it.
			hero.init(i, in.readInt(), true);
			hero.exp = in.readInt();
			hero.hpCur = in.readInt();
			hero.mp = in.readInt();
			hero.rage = in.readInt();
			GameState.heroStats[i] = hero;
		}
		count = in.readInt();
		for (int i = 0; i < count; i++) {
			GameState.entries[i].count = in.readInt();
		}
		count = in.readInt();
		for (int i = 0; i < count; i++) {
			GameState.skillDefs[i].state = in.readInt();
		}
		// Same order as saveData, so each savable reads exactly what it wrote.
		for (int i = 0; i < savables.size(); i++) {
			((Persistable) savables.elementAt(i)).loadData(in);
		}
	}
}
