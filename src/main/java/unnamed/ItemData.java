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
			DataInputStream dos = new DataInputStream(bspath.getClass().getResourceAsStream(bspath));
			int count = dos.readInt();
			for (int i = 0; i < count; i++) {
				dos.readByte();
			}
			items = new Item[dos.readInt()];
			for (int i = 0; i < items.length; i++) {
				Item item = new Item();
				dos.readInt();
				item.name = dos.readUTF();
				item.description = dos.readUTF();
				item.category = dos.readUTF();
				item.effectType = dos.readInt();
				item.hpAdd = dos.readInt();
				item.hpRate = dos.readInt();
				item.mpAdd = dos.readInt();
				item.mpRate = dos.readInt();
				item.energyAdd = dos.readInt();
				item.price = dos.readInt();
				items[i] = item;
			}
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
