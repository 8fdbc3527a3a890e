package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The map the party walks on: a grid of tiles, each of a kind with its colour and whether it can
 * be walked on, the roles on it (actors), its triggers and the camera. A map is read from
 * "/{name}.map" (written by tools/MakeMaps.java, DataInputStream):
 * <pre>
 * UTF title, byte mapId (battle background /bg{mapId}.png), byte stage (music: 0-2 play 1-3)
 * byte kinds, per kind: int colour, boolean walkable
 * short width, short height, then width*height bytes of tile kinds, row by row
 * the entries (EntityLoader): byte count, per entry a byte kind (1 trigger: ScriptEntry, else a
 * role: PlainEntry) and its body
 * </pre>
 */
public final class TileMap {
	/**
	 * Pixel size of a tile for every map; a tile position times this gives its pixel position.
	 */
	public static int tileSize = 16;

	public int width;
	public int height;
	public RoleList actors = new RoleList();
	/** Trigger */
	public Vector triggers = new Vector();
	public int cameraX;
	public int cameraY;
	public String mapName;
	public String mapTitle;
	public int stage;
	public int mapId;
	private MapScreen screen;
	private byte[] tiles;
	private int[] colors;
	private boolean[] walkable;
	/** 地面，画好一次后每帧贴上 */
	private Image ground;
	/** 镜头要去的位置 */
	private int targetX;
	private int targetY;
	/** 新地图的镜头直接到位 */
	private boolean snap;

	public TileMap(MapScreen screen) {
		this.screen = screen;
	}

	/**
	 * Reads the map of that name, puts the heroes on it (at their old place until setHeroPosition),
	 * then its roles and triggers, and places the chests and save points.
	 */
	public final void loadMap(String name) {
		try {
			DataInputStream in = GameUtils.openResource("/" + name + ".map");
			// The old roles, triggers and drawn ground go before reading; draw remakes the ground
			// at the new size.
			actors.clearRoles();
			triggers.removeAllElements();
			ground = null;
			mapName = name;
			mapTitle = in.readUTF();
			mapId = in.readByte();
			stage = in.readByte();
			// The kind count and the tile bytes are signed, so kinds must stay within 0 to 127 to
			// index colors and walkable.
			colors = new int[in.readByte()];
			walkable = new boolean[colors.length];
			for (int i = 0; i < colors.length; i++) {
				colors[i] = in.readInt();
				walkable[i] = in.readBoolean();
			}
			width = in.readShort();
			height = in.readShort();
			// Tile (x, y) is tiles[y * width + x]; a 20 by 15 map takes 300 bytes.
			tiles = new byte[width * height];
			in.readFully(tiles);
			screen.clearHeroState();
			screen.refreshHeroes(actors);
			new EntityLoader().readEntries(in, screen.game.overlayScreen);
			in.close();
			screen.updateWorld();
			// The next centerOn jumps the camera instead of easing it from where it was on the old
			// map.
			snap = true;
			GameState.loaded = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the chests and save points of this map on the tiles of their table rows.
	 */
	public final void update() {
		for (Role role = actors.head; role != null; role = role.next) {
			// typeId -2 is a chest (Box) and -7 a save point (RmsEntry); the casts depend on that
			// pairing.
			if (role.typeId == -2) {
				Box box = (Box) role;
				box.setPosition(box.tileX * tileSize, box.tileY * tileSize);
			} else if (role.typeId == -7) {
				RmsEntry entry = (RmsEntry) role;
				entry.setPosition(entry.tileX * tileSize, entry.tileY * tileSize);
			}
		}
	}

	/**
	 * One frame of the camera: it moves half way to where centerOn points it.
	 */
	public final void advance() {
		// Division truncates toward zero, so a 1 pixel gap is never closed: a gap of 100 shrinks
		// to 50, 25, 13, 7, 4, 2, 1 and stays there.
		cameraX += (targetX - cameraX) / 2;
		cameraY += (targetY - cameraY) / 2;
	}

	/**
	 * Points the camera so the tile-sized square at the pixel (x, y) is in the middle of the screen,
	 * kept inside the map (a map smaller than the screen stays centred). Right after a map is
	 * loaded it goes there at once.
	 */
	public final void centerOn(int x, int y) {
		// With a 240 wide screen, x 200 gives 200 + 8 - 120 = 88; on a 40 tile map the limit is
		// 640 - 240 = 400.
		targetX = clamp(x + (tileSize >> 1) - (GameState.screenWidth >> 1), width * tileSize - GameState.screenWidth);
		targetY = clamp(y + (tileSize >> 1) - (GameState.screenHeight >> 1), height * tileSize - GameState.screenHeight);
		if (snap) {
			snap = false;
			cameraX = targetX;
			cameraY = targetY;
		}
	}

	private static int clamp(int value, int max) {
		// A map smaller than the screen gives a negative max, and half of it centres the map: 160
		// wide on 240 gives -80, so the camera sits at -40 with 40 pixels of margin on each side.
		if (max < 0) {
			return max / 2;
		}
		return Math.max(0, Math.min(value, max));
	}

	/**
	 * A role may step on the tile: it is on the map, of a walkable kind, and no other active role
	 * but a hero stands there.
	 */
	public final boolean isWalkable(Role role, int x, int y) {
		// Off-map positions are refused first, so the tiles index is always in range.
		if (x < 0 || y < 0 || x >= width || y >= height || !walkable[tiles[y * width + x]]) {
			return false;
		}
		for (Role other = actors.head; other != null; other = other.next) {
			// typeId 0 and 1 are the heroes: they, inactive roles and the role itself never block.
			if (other != role && other.active && other.typeId != 0 && other.typeId != 1 && other.tileX == x
					&& other.tileY == y) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Draws the ground and, with drawRoles, the roles, seen from the camera and moved by (x, y).
	 */
	public final void draw(Graphics g, int x, int y, boolean drawRoles) {
		if (ground == null) {
			// The whole map is filled into one offscreen image once; later frames only copy it. A
			// 40 by 30 map makes 640 by 480 pixels.
			ground = Image.createImage(width * tileSize, height * tileSize);
			Graphics gg = ground.getGraphics();
			for (int i = 0; i < tiles.length; i++) {
				gg.setColor(colors[tiles[i]]);
				// i % width is the column, i / width the row.
				gg.fillRect(i % width * tileSize, i / width * tileSize, tileSize, tileSize);
			}
		}
		g.drawImage(ground, x - cameraX, y - cameraY, Graphics.LEFT | Graphics.TOP);
		if (drawRoles) {
			for (Role role = actors.head; role != null; role = role.next) {
				// Roles get the view origin, camera less shift, the opposite sign of the ground's
				// offset above.
				role.draw(g, cameraX - x, cameraY - y);
			}
		}
	}

	/**
	 * Lets the drawn ground go (before a battle); draw makes it again.
	 */
	public final void clear() {
		ground = null;
	}

	/**
	 * Writes the map's name, the leader's position, each chest's opened and enabled flags, each
	 * save point's enabled flag and whether each script ball of the map is still there.
	 */
	public final void save(RecordWriter writer) {
		// The order must match load field for field: name, x, y, two flags per chest, one per save
		// point, then one per script ball.
		writer.write(mapName);
		writer.write(screen.getMainHero().posX);
		writer.write(screen.getMainHero().posY);
		for (int i = 0; i < GameState.boxes.length; i++) {
			writer.write(GameState.boxes[i].opened);
			writer.write(GameState.boxes[i].active);
		}
		for (int i = 0; i < GameState.rmsItems.length; i++) {
			writer.write(GameState.rmsItems[i].active);
		}
		for (Role role = actors.head; role != null; role = role.next) {
			// typeId -1 is a script ball; the flags go in actors order, and load reads them back
			// in the reloaded map's actors order.
			if (role.typeId == -1) {
				writer.write(role.active);
			}
		}
	}

	/**
	 * Reads what save wrote: the map is loaded behind the loading bar with the party where it was.
	 */
	public final void load(DataInputStream in) throws IOException {
		String name = in.readUTF();
		int x = in.readInt();
		int y = in.readInt();
		// The map is loaded before the flags are read, so they land on the new map's chests, save
		// points and balls.
		ScreenRenderer.loadMap(screen.game, name, x, y);
		for (int i = 0; i < GameState.boxes.length; i++) {
			GameState.boxes[i].setOpened(in.readBoolean());
			GameState.boxes[i].setEnabled(in.readBoolean());
		}
		for (int i = 0; i < GameState.rmsItems.length; i++) {
			GameState.rmsItems[i].setEnabled(in.readBoolean());
		}
		for (Role role = actors.head; role != null; role = role.next) {
			if (role.typeId == -1) {
				role.active = in.readBoolean();
			}
		}
	}
}
