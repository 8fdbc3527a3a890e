/*
 * Runs the explore-map scene: it holds the party's heroes, the tile map and the current weather
 * effect, and advances and draws them each frame. update and render both dispatch on the state
 * field: 0 is free roaming, 1 a retry message, 2 a scrolling list panel, and 3 starts a random
 * battle on the next update. resetMap must create the heroes before update, render, saveData or
 * loadData run, because those index heroes directly. setEffect frees the old effect's particle
 * arrays before it allocates the new ones that renderWorld animates. saveData and loadData write
 * and read the same fields in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 地图场景
 */
public final class MapScreen implements GameState2 {
	/**
	 * Owner scene switcher, used to reach battleScene and mainMenu and to change the active game
	 * state.
	 */
	public GameMain game;
	/**
	 * 主角编号
	 */
	private int mainHeroIndex;
	/** 提示信息 */
	private static String[] tips = {
			"立刻获得20000资金，不再为钱所困，购买道具随心所欲",
			"地图上的小怪太多，想躲躲不过？开启免战免疫，所有的小怪不过是过眼云烟"
	};
    /** 地图 */
    public TileMap world;
    /**
     * Null until resetMap fills it with heroCount roles, so getMainHero returns null before then.
     */
    public Role[] heroes;
    /**
     * Handed to every Role that resetMap builds.
     */
    public PathFinder controller;
    /**
     * 0 roams the map, 1 shows the retry message, 2 shows the list panel, and 3 makes the next
     * update call loadLevel(0, "", "F").
     */
    public int state;
	public static boolean debugEnabled = false;
	/*
	 * 常量
	 */
	/** 英雄数量 */
	private int heroCount = 2;
	/*
	 * 面板与列表
	 */
	/** 背景 人物 */
	private AnimPlayer panel;
	/** 选中的索引 */
	private int selectedIndex;
	/** 显示列表从第几个开始显示 */
	private int scrollOffset;
	/** 文字滚动偏移 */
	private int textScrollOffset = 0;
	/**
	 * Number of wrapped tip lines from the last state-2 render; it sets when textScrollOffset
	 * wraps back to 0.
	 */
	private int lineCount = 0;
	/**
	 * Cleared whenever the list selection moves, and rebuilt from tips[selectedIndex] while state
	 * 2 is drawn.
	 */
	private String[] lines;
	/** 背景 */
	private Image background;
	/*
	 * 碰撞盒子
	 */
	public Rect[] collisionBoxes;
	/**
	 * Entries for the state-2 panel, shown three at a time; selectedIndex and scrollOffset are
	 * clamped against its size.
	 */
	private Vector items = new Vector();
	/*
	 * 效果
	 */
	/** 当前效果 */
	private int effectType;
	/** 效果密度 */
	private int effectLevel;
	/** 效果参数，取决于效果类型，对于 *雨* 来说是倾斜角度 */
	private int effectParam;
	/** 粒子数量 */
	private int particleCount;
	/** 基础长度（用于雨滴效果（线条）中，是线条的基础长度） */
	private int particleBaseLength;
	/** 范围（用于雨滴效果（线条）中，有基础长度加上一个小于该值的随机数） */
	private int particleRange;
	/** 倾斜度 */
	private int particleSlant;
	// ---------------------------------------个性化参数---------------------------------------
	/** 用于雨滴效果（线条），当前及之前的的X坐标 */
	private int[] rainX;
	/** 用于雨滴效果（线条），当前及之前的的Y坐标 */
	private int[] rainY;
	/** 用于雨滴效果（线条），寿命（计时器） */
	private int[] rainLife;
	/** 用于雪花效果（粒子），雪花向左飞 */
	private boolean[] flowsLeft;
	/** 用于雪花效果（粒子），雪花的X坐标 */
	private int[] snowX;
	/** 用于雪花效果（粒子），雪花的Y坐标 */
	private int[] snowY;
	/** 用于雪花效果（粒子），雪花的速度 */
	private int[] snowSpeed;
	/** 用于雪花效果（粒子），雪花的Y轴速度 */
	private int[] snowDrift;
	/** 用于雪花效果（粒子），雪花的大小 */
	private int[] snowSize;
	/** 用于雪花效果（粒子），雪花计时器 */
	private int windTick;
	/** 用于雾效果，雾（瓦片） */
	private Image fogTile;
	/** 用于云朵效果（粒子），淡雾 */
	private Image fogLightImage;
	/** 用于云朵效果（粒子），浓雾 */
	private Image fogDarkImage;
	/** 用于云朵效果（粒子），雾位置X */
	private int[] fogX;
	/** 用于云朵效果（粒子），雾位置Y */
	private int[] fogY;
	/** 用于云朵效果（粒子），淡雾与浓雾 索引 */
	private boolean[] fogIsLight;
	/** 用于云朵效果（粒子），雾移动速度 */
	private int fogSpeed;
	/** 用于雪天效果（粒子），风暴计时器 */
	private int gustTimer;
	/** 用于雪天效果（粒子），风向 */
	private int gustDirection;

	static {
		new Vector();
	}

	/**
	 * Heroes are not created here; resetMap does that later, through start and startDefaultMap.
	 */
	public MapScreen(GameMain game) {
		super();
		this.game = game;
		controller = new PathFinder(this);
		world = new TileMap(this);
		state = 0;
	}

	/**
	 * 进入地图（新游戏、从菜单、战斗或商店回来）
	 */
	public final void init() {
		// Only resets the scene state to roaming; heroes, map and effect are kept.
		state = 0;
	}

	/**
	 * 新游戏：开始默认剧情，切到地图
	 */
	public final void start() {
		// Builds the party and map and runs the start script before this scene becomes the active
		// game state.
		startDefaultMap();
		game.setGameState(this, -1, false, false, true);
	}

	public final Role getMainHero() {
		if (null == heroes) {
			return null;
		}
		// Non-null once resetMap has run.
		return heroes[mainHeroIndex];
	}

	/**
	 * 设置主角，其余英雄依次跟随
	 * 
	 * @param index 主角索引，从0开始
	 */
	public final void setMainHero(int index) {
		// Only index 0 changes anything; for any other index the party keeps its current leader
		// and followers.
		if (GameConfig.debug) {
			System.out.println("==================setMainHero " + index);
		}
		int i;
		Role mainHero;
		Role oldHero;
		if (index == 0) {
			mainHeroIndex = index;
			mainHero = heroes[index];
			mainHero.active = true;
			// Mode 0 for the leader and mode 4 for the others; the leader follows no one.
			mainHero.setMode(0);
			mainHero.setFollowTarget(null);
			oldHero = mainHero;
			for (i = 0; i < heroes.length; i++) {
				if (index != i) {
					if (GameConfig.debug) {
						System.out.println(heroes[i].typeId + " follow " + oldHero.typeId);
					}
					// Each follower trails the hero placed before it, so with two heroes hero 1
					// follows hero 0, and a third would follow hero 1.
					heroes[i].setMode(4);
					// 其他人跟在主人（上一个）后面，形成队列
					heroes[i].setFollowTarget(oldHero);
					oldHero = heroes[i];
				}
			}
			// Publishes the leader to the shared GameState so that other screens see the same
			// hero.
			GameState.selectedSlot = index;
			GameState.leader = heroes[index];
		}
	}

	public final void update() {
		try {
			switch (state) {
			case 0: {
				MapScreen s2 = this;
				try {
					// The map only advances while both of these GameState values are zero; sprites
					// animate in either case.
					if (GameState.selectedPage == 0 && GameState.pageCount == 0) {
						s2.world.advance();
					}
					s2.updateSprites();
					if (GameState.loaded) {
						// Triggers are tested in list order, and the first one whose check
						// succeeds while the leader can act stops the scan, so at most one fires
						// per frame.
						for (int i = 0; i < s2.world.triggers.size(); i++) {
							Trigger t = (Trigger) s2.world.triggers.elementAt(i);
							if (s2.getMainHero().canAct() && t.check(s2)) {
								break;
							}
						}
						Role mainHero = s2.heroes[s2.mainHeroIndex];
						TileMap map = s2.world;
						// Actors of type -7 light up while their box overlaps the leader's; each
						// box is tileSize + 8 on a side, for example 24 pixels for a 16-pixel
						// tile.
						for (Role actor = map.actors.head; actor != null;) {
							if (actor.typeId == -7) {
								if (GameUtils.isRectOverlapCentered(mainHero.posX, mainHero.posY, TileMap.tileSize + 8,
										TileMap.tileSize + 8, actor.posX, actor.posY, TileMap.tileSize + 8,
										TileMap.tileSize + 8)) {
									if (GameConfig.debug) {
										System.out.println("towards box");
									}
									((RmsEntry) actor).setLit(true);
								} else {
									((RmsEntry) actor).setLit(false);
								}
							}
							actor = actor.next;
						}
						// 主角接触到可用的脚本球时，关闭该球并进入战斗
						Role mainHero2 = s2.heroes[s2.mainHeroIndex];
						TileMap map2 = s2.world;
						boolean found = false;
						// Only the first active type -1 actor within the tileSize + 4 boxes is
						// taken; marking it inactive stops it from starting a second battle on
						// later frames.
						for (Role actor = map2.actors.head; actor != null; actor = actor.next) {
							if (actor.typeId == -1 && actor.active
									&& GameUtils.isRectOverlapCentered(mainHero2.posX, mainHero2.posY,
											TileMap.tileSize + 4, TileMap.tileSize + 4, actor.posX, actor.posY,
											TileMap.tileSize + 4, TileMap.tileSize + 4)) {
								actor.active = false;
								found = true;
								break;
							}
						}
						if (found) {
							// 战斗
							s2.state = 3;
							return;
						}
					}
					// 英雄需要路径时，地图跟随主角
					if (GameState.loaded) {
						if (s2.heroes[s2.mainHeroIndex].needsPath) {
							s2.world.centerOn(s2.heroes[s2.mainHeroIndex].posX, s2.heroes[s2.mainHeroIndex].posY);
						}
					}
					// Before the map is loaded, no input is handled.
					if (!GameState.loaded) {
						return;
					}
					// A leader with a non-zero pixel offset or an ongoing move is between tiles,
					// so no new step or action starts until it lands.
					if (s2.heroes[s2.mainHeroIndex].offsetX != 0 || s2.heroes[s2.mainHeroIndex].offsetY != 0
							|| s2.heroes[s2.mainHeroIndex].isMoving()) {
						// A direction key let go during the step ends the walk on the next tile.
						if (KeyScreen.heldKeys.size() == 0 && (GameState.isStateMenu() || GameState.isStateShop()
								|| GameState.isStateInventory() || GameState.isStateStatus())) {
							KeyScreen.clearKeys();
						}
					} else if (GameState.isStateMenu()) {
						s2.heroes[s2.mainHeroIndex].moveUp(s2.world, true);
					} else if (GameState.isStateShop()) {
						s2.heroes[s2.mainHeroIndex].moveDown(s2.world, true);
					} else if (GameState.isStateInventory()) {
						s2.heroes[s2.mainHeroIndex].moveLeft(s2.world, true);
					} else if (GameState.isStateStatus()) {
						s2.heroes[s2.mainHeroIndex].moveRight(s2.world, true);
					} else if (GameState.isStateEquip()) {
						// 与相邻的箱子或开关交互
						Role leader = s2.heroes[s2.mainHeroIndex];
						TileMap map4 = s2.world;
						Role candidate = map4.actors.head;
						while (true) {
							if (candidate == null) {
								break;
							} else if (candidate.typeId == -2) {
								// 如果这个角色与传入的接触过，或相邻
								Role other = candidate;
								if (!other.equals(leader) && (leader.isAdjacentTo(other.tileX, other.tileY)
										|| (other.tileX == leader.tileX && other.tileY == leader.tileY))) {
									if (GameConfig.debug) {
										System.out.println("towards box");
									}
									((Box) candidate).open();
									break;
								}
							} else if (candidate.typeId == -7) {
								if (GameUtils.isRectOverlapCentered(leader.posX, leader.posY, TileMap.tileSize + 8,
										TileMap.tileSize + 8, candidate.posX, candidate.posY, TileMap.tileSize + 8,
										TileMap.tileSize + 8)) {
									if (GameConfig.debug) {
										System.out.println("towards box");
									}
									RmsEntry.saveGame();
									break;
								}
							}
							candidate = candidate.next;
						}
					} else if (GameState.isStateDead()) {
						// 回标题
						s2.game.mainMenu = new MainMenuScreen(s2.game);
						int mode = -1;
						s2.game.setGameState(s2.game.mainMenu, mode, false, true, false);
					} else if (GameState.isStateTitle()) {
						int skillIndex = -1;
						for (int index = 0; index < GameState.skillDefs.length; index++) {
							if (GameState.skillDefs[index].state == 1) {
								skillIndex = index;
								break;
							}
						}
						String skillName = GameState.skillDefs[skillIndex].label;
						GameState.pendingEvents.addElement(new DialogEvent(skillName, 10000, true));
						KeyScreen.clearKeys();
					} else if (GameState.isStateFail()) {
						KeyScreen.clearKeys();
						return;
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}
				return;
			}
			// The world keeps animating under the retry message; the equip check drops back to
			// roaming and queues a tip.
			case 1: {
				MapScreen s2 = this;
				if (GameState.selectedPage == 0 && GameState.pageCount == 0) {
					s2.world.advance();
				}
				s2.updateSprites();
				if (GameState.isStateEquip()) {
					s2.state = 0;
					GameState.pendingEvents.addElement(new TipEvent("需要回主界面！", true));
				}
				break;
			}
			// Moves the list selection. Going up lowers selectedIndex to no less than 0, and the
			// window scrolls back while the index is at most size - 3. With 5 items, moving up to
			// index 2 lowers scrollOffset by one.
			case 2: {
				MapScreen s2 = this;
				if (GameState.isStateMenu()) {
					int oldIndex = s2.selectedIndex;
					s2.selectedIndex = oldIndex - 1;
					if (s2.selectedIndex < 0) {
						s2.selectedIndex = 0;
					}
					if (s2.selectedIndex <= s2.items.size() - 3) {
						int oldOffset = s2.scrollOffset;
						s2.scrollOffset = oldOffset - 1;
						if (s2.scrollOffset < 0) {
							s2.scrollOffset = 0;
						}
					}
					s2.lines = null;
					KeyScreen.clearKeys();
					return;
				} else if (GameState.isStateShop()) {
					// Going down caps selectedIndex at size - 1. Once the index reaches 2 the
					// window scrolls, capped at size - 3. With 5 items the offset stops at 2,
					// which shows items 2 to 4.
					int oldIndex = s2.selectedIndex;
					s2.selectedIndex = oldIndex + 1;
					if (s2.selectedIndex > s2.items.size() - 1) {
						s2.selectedIndex = s2.items.size() - 1;
					}
					if (s2.selectedIndex >= 2) {
						int oldOffset = s2.scrollOffset;
						s2.scrollOffset = oldOffset + 1;
						if (s2.scrollOffset > s2.items.size() - 3) {
							s2.scrollOffset = s2.items.size() - 3;
						}
					}
					s2.lines = null;
					KeyScreen.clearKeys();
					return;
				} else {
					if (GameState.isStateEquip()) {
					} else if (GameState.isStateFail()) {
						s2.state = 0;
						MapScreen s21 = s2;
						s2.panel = null;
						s21.collisionBoxes = null;
						s21.background = null;
						KeyScreen.clearKeys();
					}
					return;
				}
			}
			// Starts a random non-boss battle; loadLevel switches the game to the battle scene.
			case 3: {
				loadLevel(0, "", "F");
				return;
			}
			default:
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * bossFlag "T" marks a boss battle, and any other value does not. Mode 0 builds a random
	 * encounter; any other mode reads the enemies from script.
	 */
	public final void loadLevel(int mode, String script, String bossFlag) {
		boolean isBoss = false;
		if (bossFlag.equals("T")) {
			isBoss = true;
		}
		if (mode == 0) {
			boolean originalIsBoss = isBoss;
			MapScreen x = this;
			try {
				int enemyCount = 0;
				// Counts the party levels equal to 1, and that count sets how many enemy ids are
				// taken.
				for (int i = 0; i < GameState.partyLevels.length; i++) {
					if (GameState.partyLevels[i] == 1) {
						enemyCount++;
					}
				}
				// Only as many enemy ids are taken as there are party levels equal to 1. The ids
				// are read from the front of heroStats.
				int[] enemyIds = new int[enemyCount];
				for (int i = 0; i < enemyIds.length; i++) {
					enemyIds[i] = GameState.heroStats[i].kind;
				}
				// Type slots are the enemy count plus GameUtils.randomInt(2).
				int[] types = new int[enemyIds.length + GameUtils.randomInt(2)];
				int extra;
				for (int i = 0; i < types.length; i++) {
					// For each slot the target code is the first hero's stat 0 plus randomInt(4).
					// mapDefs is scanned from the start, and after each full pass the offset is
					// rolled again, until a def with that code is found; its id is used.
					int baseLevel = GameState.heroStats[0].getStat(0);
					extra = GameUtils.randomInt(4);
					int expectedLevel = baseLevel + extra;
					int j = -1;
					do {
						j++;
						if (j > GameState.mapDefs.length - 1) {
							j = 0;
							extra = GameUtils.randomInt(4);
							expectedLevel = baseLevel + extra;
						}
					} while (GameState.mapDefs[j].code != expectedLevel);
					types[i] = GameState.mapDefs[j].id;
				}
				MapScreen s2 = x;
				// Switches to the battle scene first, then sets the boss flag, the actors and the
				// battle state on it.
				s2.game.setGameState(s2.game.battleScene, -1, true, true, true);
				s2.game.battleScene.bossBattle = originalIsBoss;
				s2.game.battleScene.initActors(enemyIds, types);
				s2.game.battleScene.setState(0);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else {
			boolean isBossBattle = isBoss;
			MapScreen s2 = this;
			// The script is comma-separated integers: an enemy count, the enemy ids, a type count,
			// then the types. "2,5,6,1,9" gives enemyIds {5, 6} and types {9}.
			String[] strSplit = GameUtils.split(script, ",");
			int[] parameters = new int[strSplit.length];
			for (int i = 0; i < parameters.length; i++) {
				parameters[i] = Integer.valueOf(strSplit[i]).intValue();
			}
			int[] enemyIds = new int[parameters[0]];
			for (int i = 0; i < enemyIds.length; i++) {
				enemyIds[i] = parameters[i + 1];
			}
			int[] types = new int[parameters[enemyIds.length + 1]];
			for (int i = 0; i < types.length; i++) {
				types[i] = parameters[i + enemyIds.length + 2];
			}
			s2.game.setGameState(s2.game.battleScene, -1, true, true, true);
			s2.game.battleScene.bossBattle = isBossBattle;
			s2.game.battleScene.initActors(enemyIds, types);
			s2.game.battleScene.setState(0);
		}
	}

	/**
	 * 更新精灵动画
	 */
	private void updateSprites() {
		// Steps every actor in the map's linked actor list once per frame, in list order.
		for (Role actor = world.actors.head; actor != null;) {
			actor.update(world);
			actor = actor.next;
		}
	}

	public final void render(Graphics g) {
		// Every state draws the map first, and then adds its own overlay on top.
		switch (state) {
		case 0: {
			renderWorld(g);
			break;
		}
		case 1: {
			renderWorld(g);
			// The retry screen puts a grayscale layer over the map, with a large centered message
			// and a smaller exit hint near the bottom.
			g.drawImage(GameUtils.toGrayscale((Image) null), 0, 0, Graphics.LEFT | Graphics.TOP);
			g.setFont(GameState.largeFont);
			DrawUtil.drawText(g, "英雄请重新来过！", GameState.screenWidth / 2, GameState.screenHeight / 2,
					Graphics.HCENTER | Graphics.BASELINE, 0xFF000000, 0xFFFF0000);
			g.setFont(GameState.smallFont);
			DrawUtil.drawText(g, "按5键退出", GameState.screenWidth / 2, GameState.screenHeight - 10,
					Graphics.HCENTER | Graphics.BASELINE, 0xFF000000, 0xFFFF0000);
			break;
		}
		case 2:
			renderWorld(g);
			((AnimPlayer) null).getFrame(5).draw(g, GameState.stateTimer >> 1, GameState.cursor >> 1);
			((AnimPlayer) null).getFrame(7).draw(g, GameState.stateTimer / 2 + ((Rect) null).x,
					GameState.cursor / 2 + ((Rect) null).y);
			g.setFont(GameState.smallFont);
			g.setColor(0xFFFFFFFF);
			// Shows at most three entries from scrollOffset; with 5 items and offset 2 it draws
			// items 2, 3 and 4.
			int start = scrollOffset;
			int end = start + 3 > items.size() ? items.size() : start + 3;
			for (int i = start; i < end; i++) {
				String text = items.elementAt(i).toString();
				g.drawString(text, (GameState.stateTimer / 2 + ((Rect) null).x) + 0
						+ (((Rect) null).width - GameState.smallFont.stringWidth(text)) / 2,
						(GameState.cursor / 2 + ((Rect) null).y) + 0
								+ (((Rect) null).height - GameState.fontHeight) / 2,
						0);
			}
			MapScreen s2 = this;
			// The current tip is split at "|" and each part is wrapped to the box width; this is
			// rebuilt on every frame drawn.
			String[] strs = GameUtils.split(tips[selectedIndex], "|");
			Vector vector = new Vector();
			for (int i = 0; i < strs.length; i++) {
				String[] arrayString = GameUtils.wrapText(GameState.smallFont, strs[i], ((Rect) null).width);
				for (int j = 0; j < arrayString.length; j++) {
					vector.addElement(arrayString[j]);
				}
			}
			s2.lines = new String[vector.size()];
			vector.copyInto(s2.lines);
			lineCount = lines.length;
			g.setFont(GameState.smallFont);
			g.setColor(0xFF000000);
			g.setClip((GameState.stateTimer / 2 + ((Rect) null).x),
					(GameState.cursor / 2 + ((Rect) null).y), ((Rect) null).width,
					((Rect) null).height);
			// The offset grows by one each frame, so the lines rise from below the box; once it
			// passes the box height plus every line's height, the text starts again from the
			// bottom.
			textScrollOffset++;
			if (textScrollOffset > ((Rect) null).height + lineCount * GameState.fontHeight) {
				textScrollOffset = 0;
			}
			for (int i = 0; lines != null && i < lines.length; i++) {
				g.drawString(lines[i],
						(GameState.stateTimer / 2 + ((Rect) null).x) + 0,
						(GameState.cursor / 2 + ((Rect) null).y) + 0
								+ ((Rect) null).height + i * GameState.fontHeight - textScrollOffset,
						0);
			}
			// Resets the clip after drawing the tip text.
			g.setClip(0, 0, GameState.stateTimer, GameState.cursor);
			DrawUtil.drawRegion(g, null, (GameState.stateTimer / 2 + ((Rect) null).x) + 0
					+ (((Rect) null).width - 11) / 2,
					(GameState.cursor / 2 + ((Rect) null).y) + 0
							+ (((Rect) null).height - 11) / 2,
					10, 0, 11, 11);
			break;
		}
	}

	private void renderWorld(Graphics g) {
		try {
			// Draws the map before anything else, so that the name banner, weather and labels
			// appear above it.
			world.draw(g, 0, 0, true);
			for (Role actor = world.actors.head; actor != null;) {
				// Shows a name banner for only the first active actor next to the leader, other
				// than the leader itself.
				if (actor.typeId != getMainHero().typeId && actor.active
						&& getMainHero().isAdjacentTo(actor)) {
					DrawUtil.drawFilledRect(g,
							(GameState.screenWidth - GameState.smallFont.stringWidth(actor.name) >> 1) - 5,
							GameState.fontHeight,
							GameState.smallFont.stringWidth(actor.name) + 10, GameState.fontHeight + 10,
							0x7AC8FF, 0x1184B6);
					g.setColor(0xFFFFFFFF);
					DrawUtil.drawText(g, actor.name, GameState.screenWidth >> 1, GameState.fontHeight + 5,
							Graphics.HCENTER | Graphics.TOP);
					break;
				}
				actor = actor.next;
			}
			if (effectType > 0) {
				MapScreen s2 = this;
				switch (effectType) {
				case 1:
					// Rain: every drop gets a new random position each frame. Its top is shifted
					// left by length * slant / 10, so a 20-pixel drop with slant 2 leans 4 pixels.
					g.setColor(0xFFFFFFFF);
					for (int i = 0; i < s2.particleCount; i++) {
						int x = GameUtils.nextNonNegativeInt() % GameState.screenWidth;
						int y = GameUtils.nextNonNegativeInt() % GameState.screenHeight;
						int length = s2.particleBaseLength
								+ GameUtils.nextNonNegativeInt() % s2.particleRange;
						g.drawLine(x - (length * s2.particleSlant) / 10, y, x, y + length);
						// When a drop's life counter reaches 0 it records a splash at the drop's
						// lower end and starts the counter at 3; otherwise the counter counts
						// down.
						if (s2.rainLife[i] == 0) {
							s2.rainX[i] = x;
							s2.rainY[i] = y + length;
							s2.rainLife[i] = 3;
						} else {
							s2.rainLife[i]--;
						}
					}
					for (int i = 0; i < s2.particleCount; i++) {
						if (s2.rainLife[i] > 1) {
							g.drawLine(s2.rainX[i] - 3 - s2.rainLife[i], s2.rainY[i] - 3,
									s2.rainX[i] - 3 - s2.rainLife[i], s2.rainY[i] - 3);
							g.drawLine(s2.rainX[i] + 3 + s2.rainLife[i], s2.rainY[i] - 3,
									s2.rainX[i] + 3 + s2.rainLife[i], s2.rainY[i] - 3);
						}
						// The splash ellipse shrinks as life falls: at life 3 it is 10 by 6, and
						// at life 0 it is 1 by 0. The two side dots only show while life is above
						// 1.
						g.drawArc(s2.rainX[i] - s2.rainLife[i], s2.rainY[i] + (6 - s2.rainLife[i]),
								10 - (3 - s2.rainLife[i]) * 3, 6 - ((3 - s2.rainLife[i]) << 1), 0, 360);
					}
					break;
				case 2:
					// 暴风雪的风向
					if (s2.gustTimer > 0) {
						s2.gustTimer--;
						switch (s2.gustDirection) {
						case 0:
							for (int i = 0; i < s2.snowY.length; i++) {
								s2.snowY[i]++;
							}
							break;
						case 1:
							for (int i = 0; i < s2.snowY.length; i++) {
								s2.snowY[i]--;
							}
							break;
						case 2:
							for (int i = 0; i < s2.snowX.length; i++) {
								s2.snowX[i]--;
							}
							break;
						case 3:
							for (int i = 0; i < s2.snowX.length; i++) {
								s2.snowX[i]++;
							}
							break;
						}
					} else {
						// When there is no gust, each frame rolls rollPercent(1, 100) to start a
						// 120-frame gust in a random direction.
						s2.gustTimer = GameUtils.rollPercent(1, 100) ? 120 : 0;
						if (s2.gustTimer > 0) {
							s2.gustDirection = GameUtils.nextNonNegativeInt() % 4;
						}
					}
					g.setColor(-1);

					for (int i = 0; i < s2.snowX.length; i++) {
						g.drawRect(s2.snowX[i], s2.snowY[i], s2.snowSize[i], s2.snowSize[i]);
					}
					// Because 20 mod 19 is 1, windTick counts 0, 1, ... 18, 0. Every 19th frame,
					// flakes from a random start of 0 to 9, taken with a step of 1 to 10, get a
					// new direction and new speeds.
					s2.windTick = (s2.windTick + 20) % 19;
					if (s2.windTick == 0) {
						int start = GameUtils.nextNonNegativeInt() % 10;
						int step = GameUtils.nextNonNegativeInt() % 10 + 1;
						for (int i = start; i < s2.snowX.length; i += step) {
							s2.flowsLeft[i] = GameUtils.nextNonNegativeInt() % 2 == 0;
							s2.snowSpeed[i] = (GameUtils.nextNonNegativeInt() % 2 + s2.effectParam);
							s2.snowDrift[i] = (1 + GameUtils.nextNonNegativeInt() % 2);
						}
					}
					for (int i = 0; i < s2.snowX.length; i++) {
						s2.snowY[i] += s2.snowDrift[i];
						s2.snowX[i] = s2.flowsLeft[i] ? (s2.snowX[i] - s2.snowSpeed[i])
								: (s2.snowX[i] + s2.snowSpeed[i]);
						// Wraps the x position horizontally; on a 240-wide screen, x = -2 becomes
						// 238.
						s2.snowX[i] = (s2.snowX[i] + GameState.screenWidth) % GameState.screenWidth;
						// A flake that falls past the bottom comes back at the top with a new
						// column, speeds and size.
						if (s2.snowY[i] >= GameState.screenHeight) {
							s2.snowY[i] = 0;
							s2.snowX[i] = GameUtils.nextNonNegativeInt() % GameState.screenWidth;

							s2.flowsLeft[i] = GameUtils.nextNonNegativeInt() % 2 == 0;
							s2.snowSpeed[i] = (GameUtils.nextNonNegativeInt() % 2 + s2.effectParam);

							s2.snowDrift[i] = (1 + GameUtils.nextNonNegativeInt() % 2);
							s2.snowSize[i] = GameUtils.nextNonNegativeInt() % 3 < 1 ? 1 : 0;
						}
					}
					break;
				case 3:
					// Fog tiles are laid in a grid one column and one row wider than the screen
					// divides into, so the edges are covered.
					for (int i = 0; i < GameState.screenWidth / s2.fogTile.getWidth() + 1; i++) {
						for (int j = 0; j < GameState.screenHeight / s2.fogTile.getHeight() + 1; j++) {
							g.drawImage(s2.fogTile, i * s2.fogTile.getWidth(), j * s2.fogTile.getHeight(),
									Graphics.LEFT | Graphics.TOP);
						}
					}
					for (int i = 0; i < s2.particleCount; i++) {
						g.drawImage(s2.fogIsLight[i] ? s2.fogLightImage : s2.fogDarkImage, s2.fogX[i],
								s2.fogY[i], Graphics.LEFT | Graphics.TOP);
						// fogSpeed's sign sets the drift direction. A cloud past the right edge
						// comes back fully hidden at the left, and one fully past the left comes
						// back at the right edge, each time at a new random height.
						s2.fogX[i] += s2.fogSpeed;
						if (s2.fogX[i] > GameState.screenWidth) {
							s2.fogX[i] = -(s2.fogIsLight[i] ? s2.fogLightImage.getWidth()
									: s2.fogDarkImage.getWidth());
							s2.fogY[i] = GameUtils.randomInt(GameState.screenHeight);
						} else if (s2.fogX[i] + (s2.fogIsLight[i] ? s2.fogLightImage.getWidth()
								: s2.fogDarkImage.getWidth()) < 0) {
							s2.fogX[i] = GameState.screenWidth;
							s2.fogY[i] = GameUtils.randomInt(GameState.screenHeight);
						}
					}
					break;
				}
			}
			boolean showBounds = GameConfig.showBounds;
			if (showBounds) {
				// Debug only: outlines each trigger's bounds, offset by the camera.
				for (int i = 0; i < world.triggers.size(); i++) {
					Trigger trigger = (Trigger) world.triggers.elementAt(i);
					g.setColor(0xFF0000FF);
					g.drawRect(trigger.bounds.x - world.cameraX, trigger.bounds.y - world.cameraY,
							trigger.bounds.width, trigger.bounds.height);
				}
			}
			// The map title goes at the top right, and the quest-key hint at the top left.
			DrawUtil.drawText(g, world.mapTitle, GameState.screenWidth, 0,
					Graphics.RIGHT | Graphics.TOP, 0,
					0xFFFFFF);
			DrawUtil.drawText(g, "*键任务", 0, 0, Graphics.LEFT | Graphics.TOP, 0,
					0xFFFFFF);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置游戏效果
	 * 
	 * @param type  效果类型
	 * @param level 效果密度
	 * @param param 效果参数
	 */
	public final void setEffect(int type, int level, int param) {
		MapScreen s2 = this;
		// Drops the arrays and images of the effect being replaced before the new type is stored.
		switch (effectType) {
		case 1:
			s2.rainX = null;
			s2.rainY = null;
			s2.rainLife = null;
			break;
		case 2:
			s2.snowX = null;
			s2.snowY = null;
			s2.snowSpeed = null;
			s2.snowDrift = null;
			s2.snowSize = null;
			break;
		case 3:
			s2.fogX = null;
			s2.fogY = null;
			s2.fogIsLight = null;
			s2.fogTile = null;
			s2.fogLightImage = null;
			s2.fogDarkImage = null;
			break;
		}
		effectType = type;
		effectLevel = level;
		effectParam = param;
		switch (effectType) {
		case 1:
			s2 = this;
			// Rain: 10 drops per level, with length 10 plus a value below 30 - 5 * |param|. For
			// level 2 and param 2 that gives 20 drops of 10 to 29 pixels.
			s2.particleCount = 10 * s2.effectLevel;
			s2.particleBaseLength = 10;
			s2.particleRange = 30 - Math.abs(s2.effectParam) * 5;
			s2.particleSlant = s2.effectParam;
			s2.rainX = new int[s2.particleCount];
			s2.rainY = new int[s2.particleCount];
			s2.rainLife = new int[s2.particleCount];
			for (int i = 0; i < s2.particleCount; i++) {
				// Life counters start at 0 to 2, so the splashes do not all fire on the same
				// frame.
				s2.rainLife[i] = GameUtils.nextNonNegativeInt() % 3;
			}
			break;
		case 2:
			s2 = this;
			// Snow: 64 flakes per level, placed randomly over the screen, with a side speed of
			// param plus 0 or 1 and a fall speed of 1 or 2.
			s2.particleCount = s2.effectLevel << 6;
			s2.snowX = new int[s2.particleCount];
			s2.snowY = new int[s2.particleCount];
			s2.flowsLeft = new boolean[s2.particleCount];
			s2.snowSpeed = new int[s2.particleCount];
			s2.snowDrift = new int[s2.particleCount];
			s2.snowSize = new int[s2.particleCount];
			for (int i = 0; i < s2.snowX.length; i++) {
				s2.snowX[i] = GameUtils.nextNonNegativeInt() % GameState.screenWidth;
				s2.snowY[i] = GameUtils.nextNonNegativeInt() % GameState.screenHeight;
				s2.flowsLeft[i] = (GameUtils.rn.nextInt() % 2) == 0;
				s2.snowSpeed[i] = (GameUtils.nextNonNegativeInt() % 2 + s2.effectParam);
				s2.snowDrift[i] = (1 + GameUtils.nextNonNegativeInt() % 2);
				s2.snowSize[i] = GameUtils.nextNonNegativeInt() % 3 < 1 ? 1 : 0;
			}
			break;
		case 3:
			s2 = this;
			// Fog: two clouds per level, with the light or dark image chosen at random for each,
			// moving by param each frame.
			s2.fogTile = GameUtils.loadImage("/fog.png");
			s2.fogLightImage = GameUtils.loadImage("/fog01.png");
			s2.fogDarkImage = GameUtils.loadImage("/fog02.png");
			s2.particleCount = s2.effectLevel << 1;
			s2.fogSpeed = s2.effectParam;
			s2.fogX = new int[s2.particleCount];
			s2.fogY = new int[s2.particleCount];
			s2.fogIsLight = new boolean[s2.particleCount];
			for (int i = 0; i < s2.particleCount; i++) {
				s2.fogX[i] = GameUtils.randomInt(GameState.screenWidth);
				s2.fogY[i] = GameUtils.randomInt(GameState.screenHeight);
				s2.fogIsLight[i] = GameUtils.randomBool();
			}
			break;
		}
	}

	/**
	 * 开始默认剧情
	 */
	public final void startDefaultMap() {
		if (GameConfig.debug) {
			System.out.println("MapManager.initDefaultStart()");
		}
		// The order matters: resetMap creates the heroes, showScreen loads the map, and only then
		// does the start script run with the leader as its subject.
		this.resetMap();
		this.showScreen();
		Script script = ScriptLoader.load("/" + GameConfig.initScript, heroes[mainHeroIndex], true);
		ScriptLoader.run(script);
	}

	/**
	 * 重置地图管理器
	 */
	public final void resetMap() {
		// Clears the shared tables: entry counts, the equipment grid and skill states.
		for (int i = 0; i < GameState.entries.length; i++) {
			GameState.entries[i].count = 0;
		}
		for (int i = 0; i < GameState.equipGrid.length; i++) {
			for (int j = 0; j < GameState.equipGrid[i].length; j++) {
				GameState.equipGrid[i][j] = null;
			}
		}
		for (int i = 0; i < GameState.skillDefs.length; i++) {
			GameState.skillDefs[i].state = 0;
		}
		GameState.cache.clear();
		ScriptLoader.clear();
		// Only indices 0 and 1 are filled, so changing heroCount also means constructing the extra
		// roles.
		heroes = new Role[heroCount];
		heroes[0] = new Role(0, null, controller, world);
		heroes[0].active = false;
		GameState.leader = heroes[0];
		heroes[1] = new Role(1, null, controller, world);
		heroes[1].active = false;
		for (int i = 0; i < 1; i++) {
			heroes[0].active = false;
		}
		// Reuses the current mainHeroIndex, so the leader and followers are set up again on the
		// new roles.
		setMainHero(mainHeroIndex);
		// Every hero stat slot gets a fresh CharacterStats, initialised with its index and 1.
		for (int i = 0; i < GameState.heroStats.length; i++) {
			GameState.heroStats[i] = new CharacterStats();
			GameState.heroStats[i].init(i, 1, true);
		}
		// All boxes are disabled and closed, all rms entries are disabled, and money is set to
		// zero.
		for (int i = 0; i < GameState.boxes.length; i++) {
			GameState.boxes[i].setEnabled(false);
			GameState.boxes[i].setOpened(false);
		}
		for (int i = 0; i < GameState.rmsItems.length; i++) {
			GameState.rmsItems[i].setEnabled(false);
		}
		GameState.money = 0;
	}

	public final void showScreen() {
		// Loads the configured map with 0, 0 as its last two arguments.
		ScreenRenderer.loadMap(game, GameConfig.mapName, 0, 0);
	}

	/**
	 * 保存主角索引、英雄状态与地图状态
	 */
	public final void saveData(RecordWriter writer) {
		// The write order here, leader index, then each hero's active flag, then the map, must
		// match the read order in loadData.
		writer.write(mainHeroIndex);
		for (int i = 0; i < heroes.length; i++) {
			writer.write(heroes[i].active);
		}
		world.save(writer);
	}

	/**
	 * The heroes must already exist with the same length as when saved, because one flag is read
	 * per hero. The leader is applied again before the map loads.
	 */
	public final void loadData(DataInputStream dataInputStream) throws IOException {
		mainHeroIndex = dataInputStream.readInt();
		for (int i = 0; i < heroes.length; i++) {
			heroes[i].active = dataInputStream.readBoolean();
		}
		setMainHero(mainHeroIndex);
		world.load(dataInputStream);
	}

	/**
	 * 更新自己的英雄列表信息
	 */
	public final void refreshHeroes(RoleList list) {
		// Unlinks every hero first, so no old next chain is carried into the list; the heroes are
		// then reset and added in index order.
		for (int i = 0; i < heroes.length; i++) {
			heroes[i].next = null;
		}
		int i = 0;
		while (true) {
			if (i >= heroes.length) {
				return;
			}
			heroes[i].reset();
			list.addRole(heroes[i]);
			i++;
		}
	}

	/**
	 * 设置主角位置
	 */
	public final void setHeroPosition(int x, int y) {
		// Puts every hero, followers included, on the same point.
		for (int i = 0; i < heroes.length; i++) {
			heroes[i].setPosition(x, y);
		}
	}

	/**
	 * Resets the game before clearing the map.
	 */
	public final void clear() {
		game.reset();
		world.clear();
	}

	/**
	 * 世界心跳
	 */
	public final void updateWorld() {
		world.update();
	}

	/**
	 * Empties each hero's queued moves and history when there is a queue, and zeroes the pixel
	 * offsets. With the offsets zeroed, update's mid-step check passes and the leader can take new
	 * input.
	 */
	public final void clearHeroState() {
		Role target = null;
		for (int i = 0; i < heroes.length; i++) {
			target = heroes[i];
			if (target.moveQueue != null) {
				target.moveQueue.removeAllElements();
				target.moveHistory.removeAllElements();
			}
			target.offsetY = 0;
			target.offsetX = 0;
		}
	}
}
