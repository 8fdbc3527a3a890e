package unnamed;

import java.io.DataInputStream;

/**
 * The items table, read from /Item.bin in the layout of the other tables: an int count, that many
 * single bytes, an int count, then fixed-layout records.
 */
public final class ItemData {
	public static Item[] items = null;

	public static void load() {
		String bspath = "/Item.bin";
		try {
			DataInputStream in = new DataInputStream(bspath.getClass().getResourceAsStream(bspath));
			// The leading byte block is skipped unread; only the second count sizes the table.
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				in.readByte();
			}
			items = new Item[in.readInt()];
			for (int i = 0; i < items.length; i++) {
				Item item = new Item();
				// The first int of each record is dropped; an item's index in items is its place
				// in the file.
				in.readInt();
				item.name = in.readUTF();
				item.description = in.readUTF();
				item.category = in.readUTF();
				item.effectType = in.readInt();
				item.hpAdd = in.readInt();
				item.hpRate = in.readInt();
				item.mpAdd = in.readInt();
				item.mpRate = in.readInt();
				item.energyAdd = in.readInt();
				item.price = in.readInt();
				items[i] = item;
			}
			in.close();
		} catch (Exception e) {
			// A failed read is only printed: items stays null, or keeps null entries after the
			// last record read.
			e.printStackTrace();
		}
	}
}
