package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A character on the map, by typeId: 0 and 1 the heroes, -1 the script ball (GenericActor), -2 a
 * chest (Box), -7 a save point (RmsEntry), 2 and up the other characters. It stands on a tile and
 * steps one tile at a time; posX/posY is the top left of its tile plus the pixels still to go
 * (offsetX/offsetY). A follower (mode 4) walks the tiles its target has left, one by one; a path
 * filled by PathFinder is walked step by step. The map sprite is drawn at the top left of the tile,
 * its actions 0-3 stand and 4-7 walk facing down, up, left, right; the heroes' sprite is also their
 * battle sprite.
 */
public class Role extends Entity {
	/** 每帧移动的像素 */
	private static final int SPEED = 4;
	/** 朝向：下、上、左、右 */
	private static final int[] DX = { 0, 0, -1, 1 };
	/**
	 * The index order is also the sprite action order, so direction + 4 is the matching walk
	 * action.
	 */
	private static final int[] DY = { 1, -1, 0, 0 };

	public int typeId;
	public String name;
	/** 像素坐标（所在格子的左上角，移动时加上 offset） */
	public int posX;
	public int posY;
	public int tileX;
	public int tileY;
	/** 移到当前格子还差的像素 */
	public int offsetX;
	public int offsetY;
	/** RoleList 中的下一个 */
	public Role next;
	/** PathFinder 填的路径，每步 (y << 16) + x */
	public int[] path;
	public int pathStep;
	/** 跟随者要走的格子 */
	public Vector moveQueue;
	/** 走过的格子，留给跟随者 */
	public Vector moveHistory;
	/** 镜头跟随 */
	public boolean needsPath = true;
	public AnimPlayer sprite;
	private int mode;
	private Role followTarget;
	private int direction;

	/**
	 * A hero (typeId 0 or 1) with no sprite name takes /N01 or /N02 and keeps the tiles it leaves
	 * for its follower. The path finder and the map it walks on are not kept (null for chests and
	 * save points): moves and update are given the map.
	 */
	public Role(int typeId, String spriteName, PathFinder finder, TileMap map) {
		this.typeId = typeId;
		if (spriteName == null && (typeId == 0 || typeId == 1)) {
			// Hero 0 gets /N01, hero 1 /N02.
			spriteName = "/N0" + (typeId + 1);
		}
		if (spriteName != null) {
			sprite = new AnimPlayer(spriteName);
		}
		if (typeId == 0 || typeId == 1) {
			moveQueue = new Vector();
			moveHistory = new Vector();
		}
		// Every role starts shown; setEnabled can hide chests and save points.
		active = true;
	}

	/**
	 * 0: walks by the keys; 4: follows the target of setFollowTarget.
	 */
	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setFollowTarget(Role target) {
		followTarget = target;
	}

	/**
	 * An enabled chest or save point shows on the maps that list it (a script enables it).
	 */
	public final void setEnabled(boolean enabled) {
		active = enabled;
	}

	public final void moveUp(TileMap map, boolean check) {
		move(map, 1, check);
	}

	public final void moveDown(TileMap map, boolean check) {
		move(map, 0, check);
	}

	public final void moveLeft(TileMap map, boolean check) {
		move(map, 2, check);
	}

	public final void moveRight(TileMap map, boolean check) {
		move(map, 3, check);
	}

	/**
	 * Turns to dir and steps to the next tile; with check it only turns when that tile is not
	 * walkable.
	 */
	private void move(TileMap map, int dir, boolean check) {
		direction = dir;
		// The tile is tested only with check; queued and path steps pass false and may enter any
		// tile.
		if (check && !map.isWalkable(this, tileX + DX[dir], tileY + DY[dir])) {
			return;
		}
		if (moveHistory != null) {
			// The tile being left is packed like a path step, (y << 16) + x: tile (3, 2) is
			// 131075.
			moveHistory.addElement(new Integer((tileY << 16) + tileX));
			// Nobody follows the last of the party: only the newest tiles are kept.
			if (moveHistory.size() > 8) {
				moveHistory.removeElementAt(0);
			}
		}
		tileX += DX[dir];
		tileY += DY[dir];
		// The offset starts one tile back against the move, e.g. moving right with tileSize 16
		// gives offsetX -16, which update walks down to 0.
		offsetX = -DX[dir] * TileMap.tileSize;
		offsetY = -DY[dir] * TileMap.tileSize;
		place();
	}

	/**
	 * Still has queued tiles or path steps to walk.
	 */
	public final boolean isMoving() {
		return (moveQueue != null && moveQueue.size() > 0) || (path != null && pathStep < path.length);
	}

	/**
	 * Stands still on its tile.
	 */
	public final boolean canAct() {
		return offsetX == 0 && offsetY == 0 && !isMoving();
	}

	/**
	 * The other role stands on the tile this one faces.
	 */
	public final boolean isAdjacentTo(Role other) {
		return other.tileX == tileX + DX[direction] && other.tileY == tileY + DY[direction];
	}

	/**
	 * The tile is one of the four next to this role's tile.
	 */
	public final boolean isAdjacentTo(int x, int y) {
		return Math.abs(x - tileX) + Math.abs(y - tileY) == 1;
	}

	/**
	 * Stops walking; a hero takes the name of its stats.
	 */
	public final void reset() {
		// moveQueue is not cleared, so a follower keeps its queued tiles.
		path = null;
		offsetX = 0;
		offsetY = 0;
		if (typeId == 0 || typeId == 1) {
			name = GameState.heroStats[typeId].name;
		}
		onReset();
	}

	/**
	 * Puts the role on the tile holding the pixel (x, y).
	 */
	public final void setPosition(int x, int y) {
		// Integer division rounds down to the tile: pixel 37 with tileSize 16 is tile 2. Clearing
		// the offsets ends any step in progress.
		tileX = x / TileMap.tileSize;
		tileY = y / TileMap.tileSize;
		offsetX = 0;
		offsetY = 0;
		place();
	}

	/**
	 * One frame: a follower takes the tiles its target left and is shown while its hero is in the
	 * party; a role on its tile starts the next queued or path step; a stepping role moves on.
	 */
	public void update(TileMap map) {
		if (mode == 4 && followTarget != null) {
			// Only heroes have a moveQueue, so mode 4 works only for typeId 0 or 1; the follower
			// shows only while its partyLevels entry is 1.
			active = GameState.partyLevels[typeId] == 1;
			// Drains the target's whole history; the target keeps nothing until it steps again.
			while (followTarget.moveHistory.size() > 0) {
				moveQueue.addElement(followTarget.moveHistory.elementAt(0));
				followTarget.moveHistory.removeElementAt(0);
			}
		}
		if (offsetX == 0 && offsetY == 0) {
			int step = -1;
			if (moveQueue != null && moveQueue.size() > 0) {
				step = ((Integer) moveQueue.elementAt(0)).intValue();
				moveQueue.removeElementAt(0);
			} else if (path != null && pathStep < path.length) {
				// pathStep moves on whether or not the step turns out to be next to the tile.
				step = path[pathStep++];
			}
			if (step != -1) {
				// A step that is not exactly one tile away, or is on the current tile, matches no
				// direction and is dropped.
				int dx = (step & 0xFFFF) - tileX;
				int dy = (step >> 16) - tileY;
				for (int i = 0; i < 4; i++) {
					if (DX[i] == dx && DY[i] == dy) {
						move(map, i, false);
					}
				}
			}
		}
		// tileSize must be a multiple of SPEED for the offsets to reach exactly 0.
		if (offsetX > 0) {
			offsetX -= SPEED;
		} else if (offsetX < 0) {
			offsetX += SPEED;
		}
		if (offsetY > 0) {
			offsetY -= SPEED;
		} else if (offsetY < 0) {
			offsetY += SPEED;
		}
		place();
		// onEvent sees this frame's move and the new position.
		onEvent(map);
	}

	private void place() {
		posX = tileX * TileMap.tileSize + offsetX;
		posY = tileY * TileMap.tileSize + offsetY;
	}

	public final void draw(Graphics g, int x, int y) {
		paint(g, x, y);
	}

	/**
	 * Draws the sprite standing (0-3) or walking (4-7) the way the role faces.
	 */
	public void paint(Graphics g, int x, int y) {
		if (active && sprite != null) {
			// Walking frames while an offset remains, standing frames once on the tile.
			sprite.playState(offsetX != 0 || offsetY != 0 ? direction + 4 : direction, -1);
			// x, y is the top left of the view; the sprite is drawn relative to it.
			sprite.draw(g, posX - x, posY - y);
		}
	}

	/** Called each frame after the role has moved. */
	public void onEvent(TileMap map) {
	}

	/** Called by reset. */
	public void onReset() {
	}
}
