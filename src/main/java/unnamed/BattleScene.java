/*
 * Runs a turn-based battle screen in which one state number decides both what update() does each
 * frame and what render() draws, while setState() prepares the fields that the new state reads.
 * Allies choose a command (attack, skill, item or flee) and a target through states 0 to 8,
 * enemies choose and play an attack through states 9 to 12, and state 13 shows the outcome and
 * leaves the battle. init() must load the images and animations, and initActors() must fill the
 * two actor vectors, before update() or render() run; clear() releases both. activeActor and
 * targetActor are shared by every state, and nextTurn() hands the turn to the next ready actor
 * once an action ends.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * loadData and saveData have empty bodies, so no battle state is read or written through them.
 */
public final class BattleScene implements BattleText, GameState2 {
	private Image background; //背景图
	public Image slotImage0;
	public Image slotImage1;
	/**
	 * drawActorStatus slices this strip into 11 equal-width cells and draws cell 10 between a
	 * current and a maximum value.
	 */
	private Image slotImage2; //数字图片
	/**
	 * Slot 0 marks an ally (side 0) and slot 1 marks an enemy; drawActorMarker chooses between
	 * them by side.
	 */
	private Image[] zzImages = new Image[2]; //当前角色指示标记
	private Image returnImage; //返回图标
	/**
	 * Indexes both labels and the highlight rectangles of frame 8, and wraps around at either end
	 * in state 1.
	 */
	public int selectedIndex; //状态1中选中的指令编号
	/**
	 * Set only in state 8, from the flee roll.
	 */
	private boolean escaped=false;//是否逃跑
	/**
	 * initActors sets this when any enemy reports boss, and init() clears it; in state 1 it blocks
	 * command 3 (flee).
	 */
	public boolean bossBattle; //敌方有boss时不能逃跑
	/**
	 * Besides the highlighted row, this list position picks battleType in state 4 and the cost and
	 * animation branch in setState(5).
	 */
	public int cursor; //状态4中选中的技能编号
	/**
	 * textScroll is the pixel offset of the scrolling description and returns to 0 whenever a
	 * description is rebuilt; index is the first of the three visible skill rows.
	 */
	private int textScroll, index, //技能列表首行
	  itemRun, itemIndex; //物品选中编号，物品列表首行
	/**
	 * actorIndex selects the ally in allyList and also its skill list in GameState.heroSkills;
	 * enemy turns reuse it to pick a target. enemyIndex is reused as an ally index in state 7.
	 */
	private int actorIndex, enemyIndex;
	private Vector allyList; //我方角色
	private Vector enemyList; //怪物角色
	/**
	 * The turn-end check at the top of update() runs only while both of these are non-null, which
	 * is why nextTurn() nulls them before choosing the next actor.
	 */
	public Actor2 activeActor, //当前行动的角色(攻击方，无论我方还是敌方)
		targetActor; //当前被攻击的角色(防守方)
	private Skill selectedSkill; //所选技能
	private Item selectedItem; //所选物品
	/**
	 * Used only for enemy battleType 4: false while the attacker animates, true while the effect
	 * plays, false again once damage lands.
	 */
	private boolean specialReady = false; //敌方特技动画是否开始
	/**
	 * For a single-target skill the first finished animation only puts the target into defence and
	 * sets this flag; damage comes on a later frame.
	 */
	private boolean waitingHit = false; //我方单体技能用
	private boolean aoeAnimating; //群体特技是否在播放动画
	private AnimPlayer uiAnim, aoeEffect; //界面动画文件，群体特技动画
	public AnimPlayer statusEffect; // 攻击用特效文件
	/**
	 * Replaced in every setState call and null in states that do not set it. The last rectangle
	 * holds the return button and the third from last is the description area, as used by
	 * drawReturnButton and drawScrollingText.
	 */
	public Rect[] layoutRects; //界面矩形
	/**
	 * Boxes of frame 0 of the UI animation: 0 is the portrait, 1 to 3 are the hp, mp and rage
	 * bars, and the last is the name box.
	 */
	private Rect[] barRects; //状态栏矩形
	/**
	 * flashCounter counts frames up to 20 before a turn ends or evasion ends; every setState call
	 * resets it to 0.
	 */
	public int state, //当前状态
			flashCounter; //闪避停顿定时器
	/**
	 * Values in use: 0 plain attack, 1 single-target skill, 2 ally group skill, 3 enemy group
	 * attack, 4 enemy special, 5 other enemy attack, 6 item.
	 */
	private int battleType; //攻击类型
	/**
	 * alliesDefeated leads state 13 to the defeat handling; showResults leads it to the experience
	 * and loot pages.
	 */
	private boolean alliesDefeated, //我方全灭
			showResults; //需要结算
	/**
	 * On the first frame of a defeat this is 0 and allies are restored or warned; on the next
	 * frame it is non-zero and the battle is left.
	 */
	private int deadCount; //我方全灭的处理次数
	/**
	 * 0 shows the experience page, 1 the drops and gold page, and 2 leaves to the map.
	 */
	private int levelUpPage;
	private Vector messages; //战斗消息
	/**
	 * Shared by the scrolling description and the results box; textLineCount mirrors its length
	 * and textWidth holds the widest line measured by buildMessageLines.
	 */
	private String[] textLines; //显示用的字符串数组
	private int textWidth,
			textLineCount;
	public GameMain game; //游戏主类实例
	/**
	 * Changes defeat handling: the game goes back to the start screen and saves instead of
	 * restoring the party.
	 */
	public boolean heroMode; //英雄模式

	/**
	 * Only the vectors are created here; images and animations are left null until init() loads
	 * them.
	 */
	public BattleScene(GameMain g) {
		allyList = new Vector();
		enemyList = new Vector();
		messages = new Vector();
		deadCount = 0;
		textScroll = 0;
		textLineCount = 0;
		textWidth = 0;
		game = g;
	}

	@Override
	public final void loadData(DataInputStream dis) {
	}

	@Override
	public final void saveData(RecordWriter cb) {
	}

	/**
	 * Releases the three animations and every actor, then empties both actor vectors and the
	 * message list; every load in init() tests for null, so init() reloads everything after this.
	 */
	public final void clear() {
		if (uiAnim != null) {
			uiAnim.release();
		}
		uiAnim = null;
		barRects = null;
		if (aoeEffect != null) {
			aoeEffect.release();
		}
		aoeEffect = null;
		if (statusEffect != null) {
			statusEffect.release();
		}
		statusEffect = null;
		background = null;
		slotImage0 = null;
		slotImage1 = null;
		slotImage2 = null;
		returnImage = null;
		if (zzImages != null) {
			for (int i = 0; i < zzImages.length; i++) {
				zzImages[i] = null;
			}
		}
		layoutRects = null;
		textLines = null;
		selectedSkill = null;
		selectedItem = null;
		activeActor = null;
		targetActor = null;
		if (allyList != null) {
			for (int i = 0; i < allyList.size(); i++) {
				Actor2 actor = (Actor2) allyList.elementAt(i);
				actor.release();
			}
			allyList.removeAllElements();
		}
		if (enemyList != null) {
			for (int i = 0; i < enemyList.size(); i++) {
				Actor2 actor = (Actor2) enemyList.elementAt(i);
				actor.release();
			}
			enemyList.removeAllElements();
		}
		if ((itemEntry != null)&&(!isItemListEmpty())) {
			itemEntry.removeAllElements();
		}
		itemEntry = null;
		if (messages != null) {
			messages.removeAllElements();
		}
	}

	/**
	 * Each resource loads only while its field is null, so calling this again keeps what is
	 * already loaded; the turn indices, the death count, the boss flag and the defeat flag are
	 * reset on every call.
	 */
	public final void init() {
		//载入界面动画
		if (uiAnim == null) {
			uiAnim = new AnimPlayer("/UI01"); //战斗ui场景动画
			// barRects is taken once here, together with the UI animation, and is reused for every
			// status panel.
			barRects = uiAnim.getFrame(0).getBoxes(); //状态栏部件的矩形数组
		}
		//载入群体攻击特效动画
		if (aoeEffect == null) {
			aoeEffect = new AnimPlayer("/M03"); //群体攻击特效动画
		}
		//载入攻击用特效文件
		if (statusEffect == null) {
			statusEffect = new AnimPlayer("/M00");
		}
		//载入背景图片
		if (background == null) {
			// The background file name is built from the current map id: map 3, for example, gives
			// "/bg3.png".
			background = GameUtils.loadImage("/bg" + game.mapScreen.world.mapId + ".png"); 
		}
		if (slotImage0 == null) {
			slotImage0 = GameUtils.loadImage("/sz0.png");
		}
		if (slotImage1 == null) {
			slotImage1 = GameUtils.loadImage("/sz1.png");
		}
		if (slotImage2 == null) {
			slotImage2 = GameUtils.loadImage("/sz2.png"); //数字图片
		}
		//载入返回图标
		if (returnImage == null) {
			returnImage = GameUtils.loadImage("/return.png");
		}
		// Loads "/zz0.png" and "/zz1.png", the ally and enemy markers.
		for (int i = 0; i < zzImages.length; i++) {
			if (zzImages[i] == null) {
				zzImages[i] = GameUtils.loadImage("/zz" + i + ".png");
			}
		}
		actorIndex = 0;
		enemyIndex = 0;
		deadCount = 0;
		cursor=0;
		bossBattle = false;
		alliesDefeated = false;
	}

	//初始化双方角色
	public final void initActors(int[] allyIds, int[] enemyIds) {
		// Slot i of each id array initialises slot i of GameState.allyActors or
		// GameState.enemyActors, so those arrays must be at least as long as the id arrays. An
		// exception is printed and leaves the lists only partly filled.
		try {
			for (int i = 0; i < allyIds.length; i++) {
				// A hero entering with 0 hp or less is raised to 1 in heroStats before its actor's
				// init runs.
				if (GameState.heroStats[i].hpCur <= 0) {
					GameState.heroStats[i].hpCur = 1;
				}
				GameState.allyActors[i].init(this, 0, allyIds[i], allyIds.length, i);
				//只有一个我方角色时不能以死亡状态开始
				if (i == 0 && GameState.allyActors[i].dead && allyIds.length == 1) {
					GameState.allyActors[i].stats.hpCur = 1;
					GameState.allyActors[i].dead = false;
				}
				allyList.addElement(GameState.allyActors[i]);
			}
			// Only slot 0 is checked: with two allies and slot 0 dead, the first turn goes to slot
			// 1; with one ally actorIndex stays at the 0 set by init().
			if (allyIds.length > 1) {
				actorIndex = ((Actor2) allyList.elementAt(0)).dead ? 1 : 0;
			}
			activeActor = (Actor2) allyList.elementAt(actorIndex);
			// Enemies are initialised with side 1, which drawActorMarker, drawActorStatus and
			// nextTurn test against ally side 0.
			for (int i = 0; i < enemyIds.length; i++) {
				GameState.enemyActors[i].init(this, 1, enemyIds[i], enemyIds.length, i);
				if (GameState.enemyActors[i].boss) {
					bossBattle = true;
				}
				enemyList.addElement(GameState.enemyActors[i]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//设定状态，然后初始化
	public final void setState(int n) {
		// Every call clears the layout, the item list, the text lines and the frame counter before
		// the case prepares what the new state needs, so a state that draws rectangles or lists
		// must set them here.
		state = n;
		layoutRects = null;
		itemEntry = null;
		textLines = null;
		flashCounter = 0;
		switch (state) {
			// Unknown states share case 0 and prepare nothing.
			default:
			case 0:
				break;
			case 1:
				// In frame 8 the first labels.length boxes are highlight positions, the next
				// labels.length are text boxes and the last holds the return button, matching how
				// render() indexes them.
				layoutRects = uiAnim.getFrame(8).getBoxes();
				selectedIndex = 0;
				selectedSkill = null;
				selectedItem = null;
				break;
			case 2:

				// Starting from -1, the loop stops on the first living enemy from index 0, so at
				// least one enemy must be alive.
				enemyIndex = -1;
				do {
					enemyIndex++;
					if (enemyIndex > enemyList.size() - 1) {
						enemyIndex = 0;
					}
					targetActor = (Actor2) enemyList.elementAt(enemyIndex);
				} while (targetActor.dead);
				break;
			case 3:
				// The attacker enters its attack state 4 and the target its defence state 1 before
				// update() waits for the attack animation to finish.
				activeActor.setState(4);
				targetActor.setState(1);
				break;
			case 4:
				// Frame 5 boxes 0 to 2 are highlight positions and 3 to 5 the three list rows; the
				// same frame also lays out the item list in state 6.
				layoutRects = uiAnim.getFrame(5).getBoxes();
				cursor = 0;
				
				index = 0;
				// Reads the skill at cursor 0, so the acting hero's skill list must hold at least
				// one entry.
				refreshSkillDescription();
				break;
			case 5: //播放己方技能动画
				// The branch follows the list position, not the skill's costType: positions 0, 1
				// and 3 play a single-target animation (state 5), position 2 hits every living
				// enemy (state 6), and position 3 spends rage instead of mana. For example mp 10
				// with cost 15 gives -5, which is clamped to 0.
				switch (cursor) {
					case 0:
						activeActor.stats.mp -= selectedSkill.mpCost; //扣法力
						if (activeActor.stats.mp <= 0) {
							activeActor.stats.mp = 0;
						}
						activeActor.setState(5);
						waitingHit = false;
						break;
					case 1:
						activeActor.stats.mp -= selectedSkill.mpCost; //扣法力
						if (activeActor.stats.mp <= 0) {
							activeActor.stats.mp = 0;
						}
						activeActor.setState(5);
						waitingHit = false;
						break;
					case 2:
						activeActor.stats.mp -= selectedSkill.mpCost; //扣法力
						if (activeActor.stats.mp <= 0) {
							activeActor.stats.mp = 0;
						}
						// The target list is rebuilt on each cast so that enemies killed earlier
						// are not hit again.
						if (activeActor.targets.size() > 0) {
							activeActor.targets.removeAllElements();
						}
						for (int i = 0; i < enemyList.size(); i++) {
							Actor2 actor = (Actor2) enemyList.elementAt(i);
							if (!actor.dead) {
								activeActor.targets.addElement(actor); //只加入存活的敌人
							}
						}
						activeActor.setState(6);
						aoeAnimating = false;
						break;
					case 3:
						activeActor.stats.rage -= selectedSkill.rageCost; //扣怒气
						if (activeActor.stats.rage <= 0) {
							activeActor.stats.rage = 0;
						}
						activeActor.setState(5);
						waitingHit = false;
						break;
				}
				break;
			case 6:
				layoutRects = uiAnim.getFrame(5).getBoxes();
				// Both the highlighted item and the first visible row start at the top of the
				// list.
				itemRun = 0;
				itemIndex = 0;
				//初始化物品列表
				if (itemEntry == null){
					itemEntry = new Vector();
				}
				if (itemEntry.size() > 0) {
					itemEntry.removeAllElements();
				}
				// The list comes from InventoryManager.getItems(1); selectedItem follows itemRun
				// and keeps its old value when the list is empty.
				itemEntry = InventoryManager.getItems(1);
				refreshItemDescription();
				if (!isItemListEmpty()) {
					selectedItem = (Item) itemEntry.elementAt(itemRun);
				}
				break;
			case 7: //选择目标：物品
				// Item use starts with the acting ally as its own target; state 7 then cycles
				// through the allies.
				battleType = 6;
				targetActor = activeActor;
				break;
			case 8: //逃跑
				break;
			case 9: //敌方行动-准备
				break;
			case 10: //敌方行动-随机
				break;
			case 11: //敌方选择目标
				// The random pick may be a dead ally; state 11 walks forward from it to a living
				// one.
				actorIndex = GameUtils.randomInt(allyList.size());
				targetActor = (Actor2) allyList.elementAt(actorIndex);
				break;
			case 12: //播放敌方攻击动画

				// The attacker's animation state follows battleType: 0 uses 4, 3 and 4 use 6, and
				// 5 uses 5.
				if (battleType == 0) {
					activeActor.setState(4);
				} else if (battleType == 3) {
					activeActor.setState(6);
				} else if (battleType == 4) {
					activeActor.setState(6);
				} else if (battleType == 5) {
					activeActor.setState(5);
				}
				// For battleType 5 the target is not put into defence here; update() does that
				// when the attack animation is on its first frame.
				if (battleType == 3) { //全体攻击：所有目标进入防御
					for (int i = 0; i < activeActor.targets.size(); i++) {
						Actor2 actor = (Actor2) activeActor.targets.elementAt(i);
						actor.setState(1);
					}
				} else if (battleType != 5) { //单体攻击：目标进入防御
					targetActor.setState(1);
				}
				break;
			case 13: //战斗结果
				// The results panel shows the first ally's status.
				activeActor = (Actor2) allyList.elementAt(0);
				// After a defeat showResults is false, so nothing is computed and only the status
				// bar is drawn.
				if (showResults) {
					if (levelUpPage == 0) {
						if (messages.size() > 0) {
							messages.removeAllElements();
						}
						//计算总经验
						int sumExp = 0; //总经验
						// The sum covers every enemy in the list: two enemies worth 12 and 8 give
						// 20.
						for (int i = 0; i < enemyList.size(); i++) {
							Actor2 actor = (Actor2) enemyList.elementAt(i);
							sumExp += actor.exp;
						}
						System.out.println("expSum = " + sumExp);
						//分配经验
						for (int i = 0; i < allyList.size(); i++) {
							Actor2 actor = (Actor2) allyList.elementAt(i);
							// Experience is not divided: every living ally gains the full sum. The
							// gain and level-up flag are read from heroStats[i], indexed by the
							// ally's position.
							if (sumExp != 0 && !actor.dead) {
								//经验获得计算值及等级状态更新
								GameState.heroStats[i].gainExp(sumExp);
								//显示在战后信息框
								messages.addElement(actor.stats.name + "经验 +" + sumExp);
								//检查升级
								if (GameState.heroStats[i].levelUp) {
									messages.addElement(actor.stats.name + "升到" + actor.stats.level + "级");
								}
							}
						}
						buildMessageLines();
					} else if (levelUpPage == 1) {
						if (messages.size() > 0) {
							messages.removeAllElements();
						}
						//计算掉落物品和金钱
						int sumGold = 0; //总金钱
						for (int i = 0; i < enemyList.size(); i++) {
							Actor2 actor = (Actor2) enemyList.elementAt(i);
							for (int j = 0; j < actor.drops.length; j++) {
								//按几率掉落
								int id = actor.drops[j].itemId;
								String text = null;
								if (GameUtils.rollPercent(actor.drops[j].chance, 100)) {
									actor.drops[j].amount = GameUtils.randomRange(actor.drops[j].minCount, actor.drops[j].maxCount);
									GameState.entries[id].addCount(actor.drops[j].amount);
									text = GameState.entries[id].name;
								}
								if (text != null) {
									messages.addElement(text + " x" + actor.drops[j].amount);
								}
							}
							// Gold is added for every enemy whether or not any of its drops
							// succeeded.
							sumGold += actor.gold;
						}
						if (sumGold != 0) {
							// Gold from the battle is added to GameState.money.
							GameState.money += sumGold; //我方获得金钱
							messages.addElement("金钱 x" + sumGold);
						}
						buildMessageLines();
					}
				}
				break;
			case 14: // 敌方自动出手
				break;
		}
	}

	/**
	 * A null list and an empty list both count as empty.
	 */
	private boolean isItemListEmpty() {
		if ((itemEntry == null)||(itemEntry.size() <= 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Draws the background, the base UI frame 0, all actors and then the overlay for the current
	 * state; an exception is printed and the rest of that frame is skipped.
	 */
	public final void render(Graphics comp) {
		try {			
			comp.drawImage(background, 0, 0, 0); //画背景
			//画界面底层
			drawUiOverlay(comp, 0);
			Actor2 actor;
			// In states 3 and 5 (ally attacks) enemies are drawn first so that allies appear above
			// them; in every other state enemies are drawn last and appear on top.
			if ((state == 3) || (state == 5)) {
				//我方攻击时先画敌方
				for (int i = 0; i < enemyList.size(); i++) {
					actor = (Actor2) enemyList.elementAt(i);
					actor.draw(comp);
				}
				for (int i = 0; i < allyList.size(); i++) {
					actor = (Actor2) allyList.elementAt(i);
					actor.draw(comp);
				}
			}else {
				for (int i = 0; i < allyList.size(); i++) {
					actor = (Actor2) allyList.elementAt(i);
					actor.draw(comp);
				}						
				for (int i = 0; i < enemyList.size(); i++) {
					actor = (Actor2) enemyList.elementAt(i);
					actor.draw(comp);
				}
			}
			switch (state) {
				case 0:
					drawActorStatus(comp, activeActor);
					drawActorMarker(comp, activeActor);
					break;
				case 1: //绘制指令面板
					drawActorStatus(comp, activeActor);
					//绘制UI框
					drawUiOverlay(comp, 8);
					// Frame 10 is the highlight, drawn on the selected box; every UI box is offset
					// by half of GameState.stateTimer and GameState.cursor, the same origin
					// drawUiFrame uses for whole frames.
					uiAnim.getFrame(10).draw(comp, layoutRects[selectedIndex].x + (GameState.stateTimer / 2), layoutRects[selectedIndex].y + (GameState.cursor / 2));
					drawUiFrame(comp, 9);
					//绘制战斗选项文字
					for (int i = 0; i < labels.length; i++) {
						// Centres each label in its box with a fixed character width: a box 60
						// wide and a two-character label at 12 per character give (60 - 24) / 2 =
						// 18.
						int offsetX = (layoutRects[labels.length + i].width - game.textRenderer.charWidth() * labels[i].length()) / 2;
						int offsetY = (layoutRects[labels.length + i].height - game.textRenderer.lineHeight()) / 2;
						game.textRenderer.drawString(comp, labels[i], offsetX + (layoutRects[i + labels.length].x + (GameState.stateTimer / 2)), offsetY + (layoutRects[i + labels.length].y + (GameState.cursor / 2)), 0);
					}
					drawReturnButton(comp);
					break;
				case 2:
					drawActorStatus(comp, targetActor);
					drawActorMarker(comp, targetActor);
					//返回提示
					game.textRenderer.drawString(comp, "返回",GameState.stateTimer-(game.textRenderer.charWidth()<<1),0,0);
					break;
				case 3: // 我方普通攻击
					drawActorStatus(comp, targetActor);
					break;
				case 4:
					drawActorStatus(comp, activeActor);
					drawUiOverlay(comp, 5);
					//选择框
					uiAnim.getFrame(7).draw(comp, layoutRects[cursor - index].x + (GameState.stateTimer / 2), layoutRects[cursor - index].y + (GameState.cursor / 2));
					drawUiFrame(comp, 6);
					comp.setFont(GameState.smallFont);
					comp.setColor(0xFFFFFFFF);
					// At most three rows are drawn from index on: with 5 skills and index 2,
					// skills 2, 3 and 4 go into boxes 3, 4 and 5.
					int skillMaxIteration = (index + 3) > GameState.heroSkills[actorIndex].size() ? GameState.heroSkills[actorIndex].size() : index + 3;
					for (int i = index; i < skillMaxIteration; i++) {
						Skill skill = (Skill) GameState.heroSkills[actorIndex].elementAt(i);
						int labelIndex = (i - index) % 3 + 3;
						int drawX = (layoutRects[labelIndex].width - GameState.smallFont.stringWidth(skill.name)) / 2;
						int drawY = (layoutRects[labelIndex].height - GameState.fontHeight) / 2;
						comp.drawString(skill.name, drawX + (layoutRects[labelIndex].x + (GameState.stateTimer / 2)), drawY + (layoutRects[labelIndex].y + (GameState.cursor / 2)), 0);
					}
					drawScrollingText(comp);
					drawReturnButton(comp);
					break;
				case 5: //播放我方技能动画
					drawActorStatus(comp, targetActor);
					// The group effect is drawn at the same half-offset origin as the UI frames,
					// only while aoeAnimating is set.
					if (aoeAnimating) {
						aoeEffect.draw(comp, GameState.stateTimer >> 1, GameState.cursor >> 1);
					}
					break;
				case 6:
					drawActorStatus(comp, activeActor);
					drawUiOverlay(comp, 5);
					// The highlight box is drawn even when the list is empty; the names and the
					// description are not.
					uiAnim.getFrame(7).draw(comp, layoutRects[itemRun - itemIndex].x + (GameState.stateTimer / 2), layoutRects[itemRun - itemIndex].y + (GameState.cursor / 2));
					drawUiFrame(comp, 6);
					if (!isItemListEmpty()) {
						comp.setFont(GameState.smallFont);
						comp.setColor(0xFFFFFFFF);
						int itemMaxIteration = (itemIndex + 3) > itemEntry.size() ? itemEntry.size() : itemIndex + 3;
						for (int i = itemIndex; i < itemMaxIteration; i++) {
							Item item = (Item) itemEntry.elementAt(i);
							String text = item.name + " x " + item.count;
							int labelIndex = (i - itemIndex) % 3 + 3;
							int drawX = (layoutRects[labelIndex].width - GameState.smallFont.stringWidth(text)) / 2;
							int drawY = (layoutRects[labelIndex].height - GameState.fontHeight) / 2;
							comp.drawString(text, drawX + (layoutRects[labelIndex].x + (GameState.stateTimer / 2)), drawY + (layoutRects[labelIndex].y + (GameState.cursor / 2)), 0);
						}
						drawScrollingText(comp);
					}
					drawReturnButton(comp);
					break;
				case 7:
					drawActorStatus(comp, targetActor);
					drawActorMarker(comp, targetActor);
					break;
				case 9: //敌方行动-准备
					drawActorStatus(comp, activeActor);
					break;
				case 10: //敌方行动-随机
					drawActorStatus(comp, activeActor);
					break;
				case 11: //敌方选择目标
					drawActorStatus(comp, targetActor);
					break;
				case 12: //播放敌方攻击动画
					drawActorStatus(comp, targetActor);
					//敌方特技
					if (battleType == 4) {
						if (specialReady) {
							aoeEffect.draw(comp, targetActor.x, targetActor.y);
						}
					}
					break;
				case 13: //战斗结果
					drawActorStatus(comp, activeActor);
					if (showResults) {
						// The results box appears only after a victory; after a defeat state 13
						// shows just the status bar.
						drawMessageBox(comp);
					}
					break;
				case 14: // 敌方自动出手
					drawActorStatus(comp, activeActor);
					break;
				default:
					break;
			} //end switch
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Anchor 10 is RIGHT|VCENTER and anchor 6 is LEFT|VCENTER, so an ally's marker ends 15 px left
	 * of the actor and an enemy's starts 15 px right, both centred 31 px above the actor's y.
	 */
	private void drawActorMarker(Graphics comp, Actor2 actor) {
		if (actor.side == 0) {
			comp.drawImage(zzImages[0], actor.x - 15, actor.y - 31, 10); //第四个参数是锚点
		} else {
			comp.drawImage(zzImages[1], actor.x + 15, actor.y - 31, 6);
		}
	}

	private void drawActorStatus(Graphics comp, Actor2 actor) {
		//计算数字所占空间规格
		try {
			// The strip holds 11 cells: a strip 88 px wide gives 8 px per digit.
			int imgLen = slotImage2.getWidth() / 11; //单个数字宽度
			int h = slotImage2.getHeight(); //数字高度
			// Allies get a portrait and filled hp, mp and rage bars with values; enemies get only
			// hp, with the mp and rage bars clipped to zero width.
			if (actor.side == 0) { //如果是我方角色
				//画头像
				int offsetX = (barRects[0].width - actor.width) / 2;
				int offsetY = barRects[0].height - actor.height;
				DrawUtil.drawRegion(comp, actor.image, offsetX + (barRects[0].x + (GameState.stateTimer / 2)), offsetY + (barRects[0].y + (GameState.cursor / 2)), 0, 0, actor.width, actor.height);
				//绘制生命槽
				comp.setClip(barRects[1].x + (GameState.stateTimer / 2), barRects[1].y + (GameState.cursor / 2), barRects[1].width * actor.stats.hpCur / (actor.stats.hpBase + actor.stats.sumHp()), barRects[1].height);
				drawUiOverlay(comp, 1);
				offsetX = barRects[1].width / 2;
				offsetY = barRects[1].height - h;
				String numbers = "" + actor.stats.hpCur;
				// The current value starts at the bar's middle, the maximum starts one cell to its
				// right, and cell 10 of the strip is drawn at the middle between them; the two
				// drawNumber calls differ only in that position and their boolean argument.
				DrawUtil.drawNumber(comp, slotImage2, 11, numbers, offsetX + (barRects[1].x + (GameState.stateTimer / 2)), offsetY + (barRects[1].y + (GameState.cursor / 2)), false, GameState.stateTimer, GameState.cursor);
				numbers = "" + (actor.stats.hpBase + actor.stats.sumHp());
				DrawUtil.drawNumber(comp, slotImage2, 11, numbers, offsetX + (barRects[1].x + (GameState.stateTimer / 2)) + imgLen, offsetY + (barRects[1].y + (GameState.cursor / 2)), true, GameState.stateTimer, GameState.cursor);
				DrawUtil.drawRegion(comp, slotImage2, offsetX + (barRects[1].x + (GameState.stateTimer / 2)), offsetY + (barRects[1].y + (GameState.cursor / 2)), imgLen * 10, 0, imgLen, h);
				// The clip is reset to the full drawing area after each bar so the next bar is not
				// cut by this one.
				comp.setClip(0, 0, GameState.stateTimer, GameState.cursor); //消除血条裁剪
				//绘制魔法槽
				comp.setClip(barRects[2].x + (GameState.stateTimer / 2), barRects[2].y + (GameState.cursor / 2), barRects[2].width * actor.stats.mp / (actor.stats.mpBase + actor.stats.sumMp()), barRects[2].height);
				drawUiOverlay(comp, 2);
				offsetX = barRects[2].width / 2;
				offsetY = barRects[2].height - h;
				numbers = "" + actor.stats.mp;
				DrawUtil.drawNumber(comp, slotImage2, 11, numbers, offsetX + (barRects[2].x + (GameState.stateTimer / 2)), offsetY + (barRects[2].y + (GameState.cursor / 2)), false, GameState.stateTimer, GameState.cursor);
				numbers = "" + (actor.stats.mpBase + actor.stats.sumMp());
				DrawUtil.drawNumber(comp, slotImage2, 11, numbers, offsetX + (barRects[2].x + (GameState.stateTimer / 2)) + imgLen, offsetY + (barRects[2].y + (GameState.cursor / 2)), true, GameState.stateTimer, GameState.cursor);
				DrawUtil.drawRegion(comp, slotImage2, offsetX + (barRects[2].x + (GameState.stateTimer / 2)), offsetY + (barRects[2].y + (GameState.cursor / 2)), imgLen * 10, 0, imgLen, h);
				comp.setClip(0, 0, GameState.stateTimer, GameState.cursor); //消除魔法条裁剪
				//绘制怒气槽
				comp.setClip(barRects[3].x + (GameState.stateTimer / 2), barRects[3].y + (GameState.cursor / 2), barRects[3].width * actor.stats.rage / 100, barRects[3].height);
				drawUiOverlay(comp, 3);
				offsetX = barRects[3].width / 2;
				offsetY = barRects[3].height - h;
				numbers = "" + actor.stats.rage;
				DrawUtil.drawNumber(comp, slotImage2, 11, numbers, offsetX + (barRects[3].x + (GameState.stateTimer / 2)), offsetY + (barRects[3].y + (GameState.cursor / 2)), false, GameState.stateTimer, GameState.cursor);
				numbers = "" + 100;
				DrawUtil.drawNumber(comp, slotImage2, 11, numbers, offsetX + (barRects[3].x + (GameState.stateTimer / 2)) + imgLen, offsetY + (barRects[3].y + (GameState.cursor / 2)), true, GameState.stateTimer, GameState.cursor);
				DrawUtil.drawRegion(comp, slotImage2, offsetX + (barRects[3].x + (GameState.stateTimer / 2)), offsetY + (barRects[3].y + (GameState.cursor / 2)), imgLen * 10, 0, imgLen, h);
				comp.setClip(0, 0, GameState.stateTimer, GameState.cursor); //取消裁剪
				//绘制框并显示名字
				drawUiFrame(comp, 4);
				//计算名字显示位置
				int textInsetX = (barRects[barRects.length - 1].width - game.textRenderer.charWidth() * actor.stats.name.length()) / 2;
				int textInsetY = (barRects[barRects.length - 1].height - game.textRenderer.lineHeight()) / 2;
				game.textRenderer.drawString(comp, actor.stats.name, textInsetX + (barRects[barRects.length - 1].x + (GameState.stateTimer / 2)), textInsetY + (barRects[barRects.length - 1].y + (GameState.cursor / 2)), 0);
				// Returning here keeps the enemy-only drawing below from running for an ally.
				return;
			} //if
			//敌方角色
			comp.setClip(barRects[1].x + (GameState.stateTimer / 2), barRects[1].y + (GameState.cursor / 2), barRects[1].width * actor.stats.hpCur / actor.stats.hpBase, barRects[1].height);
			drawUiOverlay(comp, 1);
			int offsetX = barRects[1].width / 2;
			int offsetY = barRects[1].height - h;
			String numbers = "" + actor.stats.hpCur;
			DrawUtil.drawNumber(comp, slotImage2, 11, numbers, offsetX + (barRects[1].x + (GameState.stateTimer / 2)), offsetY + (barRects[1].y + (GameState.cursor / 2)), false, GameState.stateTimer, GameState.cursor);
			numbers = "" + actor.stats.hpBase;
			DrawUtil.drawNumber(comp, slotImage2, 11, numbers, offsetX + (barRects[1].x + (GameState.stateTimer / 2)) + imgLen, offsetY + (barRects[1].y + (GameState.cursor / 2)), true, GameState.stateTimer, GameState.cursor);
			DrawUtil.drawRegion(comp, slotImage2, offsetX + (barRects[1].x + (GameState.stateTimer / 2)), offsetY + (barRects[1].y + (GameState.cursor / 2)), imgLen * 10, 0, imgLen, h);
			comp.setClip(0, 0, GameState.stateTimer, GameState.cursor);
			//敌方魔法槽为空
			comp.setClip(barRects[2].x + (GameState.stateTimer / 2), barRects[2].y + (GameState.cursor / 2), 0, barRects[2].height);
			drawUiOverlay(comp, 2);
			comp.setClip(0, 0, GameState.stateTimer, GameState.cursor);
			//敌方怒气槽为空
			comp.setClip(barRects[3].x + (GameState.stateTimer / 2), barRects[3].y + (GameState.cursor / 2), 0, barRects[3].height);
			drawUiOverlay(comp, 3);
			comp.setClip(0, 0, GameState.stateTimer, GameState.cursor);
			//----------------画框 开始画怪物名字-------
			drawUiFrame(comp, 4);
			//计算名字显示位置
			int textInsetX = (barRects[barRects.length - 1].width - game.textRenderer.charWidth() * actor.stats.name.length()) / 2;
			int textInsetY = (barRects[barRects.length - 1].height - game.textRenderer.lineHeight()) / 2;
			game.textRenderer.drawString(comp, actor.stats.name, textInsetX + (barRects[barRects.length - 1].x + (GameState.stateTimer / 2)), textInsetY + (barRects[barRects.length - 1].y + (GameState.cursor / 2)), 0);
		} catch (Exception ex) {
			//忽略绘制异常
		}
	}

	//---------------------------------共用函数--------------------------------------------------
	private void drawReturnButton(Graphics comp) {
		// The button is an 11 x 11 region taken from returnImage at x = 10 and centred in the last
		// layout box.
		int imgWidth = 11;
		int imgHeight = 11; //返回按钮规格
		int insetX = (layoutRects[layoutRects.length - 1].width - imgWidth) / 2;
		int insetY = (layoutRects[layoutRects.length - 1].height - imgHeight) / 2;
		DrawUtil.drawRegion(comp, returnImage, insetX + (layoutRects[layoutRects.length - 1].x + (GameState.stateTimer / 2)), insetY + (layoutRects[layoutRects.length - 1].y + (GameState.cursor / 2)), 10, 0, imgWidth, imgHeight);
	}

	/**
	 * Draws the whole UI frame n at half of stateTimer and cursor, the origin all UI coordinates
	 * share.
	 */
	private void drawUiFrame(Graphics comp, int n) {
		uiAnim.getFrame(n).draw(comp, GameState.stateTimer >> 1, GameState.cursor >> 1); //调用ui动画文件
	}

	/**
	 * Draws frame n the same way as drawUiFrame, at the shared half-offset origin.
	 */
	private void drawUiOverlay(Graphics comp, int n) {
		uiAnim.getFrame(n).draw(comp, GameState.stateTimer >> 1, GameState.cursor >> 1);
	}

	/**
	 * Scrolls the description up by one pixel per call inside the third-from-last box. It starts
	 * just below the box and restarts once the scroll passes box height plus text height: a 40 px
	 * box with 3 lines of 12 px restarts after the offset reaches 77.
	 */
	private void drawScrollingText(Graphics comp) {
		comp.setFont(GameState.smallFont);
		comp.setColor(0xFF000000);
		int clipOffsetX = (GameState.stateTimer / 2) + layoutRects[layoutRects.length - 3].x;
		int clipOffsetY = GameState.cursor / 2 + layoutRects[layoutRects.length - 3].y;
		int clipWidth = layoutRects[layoutRects.length - 3].width;
		int clipHeight = layoutRects[layoutRects.length - 3].height;
		comp.setClip(clipOffsetX, clipOffsetY, clipWidth, clipHeight);
		textScroll++;
		if (textScroll > (clipHeight + textLineCount * GameState.fontHeight)) {
			textScroll = 0;
		}
		for (int i = 0; textLines != null && i < textLines.length; i++) {
			// Line i sits at box top + box height + i * fontHeight - textScroll, so at offset 0
			// the first line is just below the visible area.
			comp.drawString(textLines[i], clipOffsetX, clipOffsetY + clipHeight + i * GameState.fontHeight - textScroll, 0);
		}
		comp.setClip(0, 0, GameState.stateTimer, GameState.cursor);
	}

	/**
	 * Sizes a box from the widest line and the line count and centres it on the full area:
	 * textWidth 80 and 2 lines with fontHeight 12 give a 100 x 40 box.
	 */
	private void drawMessageBox(Graphics comp) {
		try {
			int padding = 2;
			int strokeWidth = 4;
			int lineHeight = GameState.fontHeight + 3; // 行距
			int boundWidth = textWidth + 20;
			int boundHeight = textLineCount * lineHeight + 10;
			int boundX = (GameState.stateTimer - boundWidth) / 2;
			int boundY = (GameState.cursor - boundHeight) / 2;
			//draw pane
			comp.setColor(0x7AC8FF); // 浅蓝外框
			comp.fillRoundRect(boundX, boundY, boundWidth, boundHeight, 5, 5);
			comp.setColor(0x1184B6); // 深蓝内框
			// The inner rectangle is inset by 2 px on each side, so it is 4 px narrower and
			// shorter than the outer one.
			comp.fillRoundRect(boundX + padding, boundY + padding, boundWidth - strokeWidth, boundHeight - strokeWidth, 5, 5);
			//draw messages
			int textX = (boundWidth - textWidth) / 2;
			int textY = (boundHeight - textLineCount * lineHeight) / 2;
			comp.setFont(GameState.smallFont);
			comp.setColor(0xFFFFFFFF);
			for (int i = 0; textLines != null && i < textLines.length; i++) {
				comp.drawString(textLines[i], textX + boundX, textY + boundY + i * lineHeight, 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Filled by setState(6) and set back to null by every other setState call.
	 */
	private Vector itemEntry;

	/**
	 * Ignores a null list or an out-of-range itemRun, keeping the old description in those cases.
	 */
	private void refreshItemDescription() {
		if (itemEntry == null) {
			return;
		}
		if (itemRun < 0 || itemRun >= itemEntry.size()) {
			return;
		}		
		textScroll = 0;
		setDescription(((Item) itemEntry.elementAt(itemRun)).description);
	}

	/**
	 * No bounds check here: cursor must lie inside the acting hero's skill list.
	 */
	private void refreshSkillDescription() {
		textScroll = 0;
		setDescription(((Skill) GameState.heroSkills[actorIndex].elementAt(cursor)).description);
	}

	/**
	 * Splits the text on "|" into paragraphs and wraps each one to the width of the description
	 * box, so layoutRects must already be set; "A|B" gives at least two lines.
	 */
	private void setDescription(String desc) {
		String[] rows = GameUtils.split(desc, "|");
		Vector vector = new Vector();
		for (int i = 0; i < rows.length; i++) {
			String[] array = GameUtils.wrapText(GameState.smallFont, rows[i], layoutRects[layoutRects.length - 3].width);
			for (int j = 0; j < array.length; j++) {
				vector.addElement(array[j]);
			}
		}
		textLines = new String[vector.size()];
		vector.copyInto(textLines);
		textLineCount = textLines.length;
	}

	/**
	 * Copies the messages into textLines and records the widest line in smallFont, which
	 * drawMessageBox uses to size its box.
	 */
	private void buildMessageLines() { //消息列表转为字符串数组
		textLines = new String[messages.size()];
		messages.copyInto(textLines);
		textLineCount = textLines.length;
		int maxWidth = 0;
		for (int i = 0; i < textLines.length; i++) {
			int messageWidth = GameState.smallFont.stringWidth(textLines[i]);
			if (maxWidth < messageWidth) {
				maxWidth = messageWidth;
			}
		}
		textWidth = maxWidth;
	}

	/**
	 * Each frame first checks whether the current action has ended, then updates every actor, then
	 * runs the step for the current state, and finally resets GameState input. An early return
	 * skips that reset, and an exception is printed and ends the frame.
	 */
	public final void update() {
		try {
			// Once the attacker is ready and the target shows a popup, 20 frames are counted; then
			// actors get new actions, defeat and victory are checked, and nextTurn() picks the
			// next actor.
			if ((activeActor != null) && (activeActor.ready) && (targetActor != null)) {
				if (targetActor.hasPopup()) {
					flashCounter++;
					if (flashCounter >= 20) {
						flashCounter = 0;
						// Single-target types give only the target a new action; group types 2 and
						// 3 clear evaded on every target and give each one a new action.
						if (battleType == 0 || battleType == 1 || battleType == 4 || battleType == 5 || battleType == 6) {
							//让目标拿到一个新的随机动作 
							targetActor.setAction(targetActor.chooseAction());
						} else if (battleType == 2 || battleType == 3) { //群攻时每个目标都要重新随机
							for (int i = 0; i < activeActor.targets.size(); i++) {
								Actor2 actor = (Actor2) activeActor.targets.elementAt(i);
								actor.evaded = false;
								actor.setAction(actor.chooseAction());
							}
						}
						//检查我方是否还有存活的
						boolean allAlliesDead = true;
						for (int i = 0; i < allyList.size(); i++) {
							Actor2 actor = (Actor2) allyList.elementAt(i);
							if (!actor.dead) {
								allAlliesDead = false;
								break;
							}
						}
						// Defeat is checked before victory, so it wins when both sides are down.
						if (allAlliesDead) {
							alliesDefeated = true;
							levelUpPage = 0;
							setState(13);
							return;
						}
						if (allEnemiesDead()) {
							showResults = true; //我方胜利，进入结算
							levelUpPage = 0;
							setState(13);
							return;
						}
						//下一人行动
						nextTurn();
					}
				}
			}			
			//所有角色调用各自update方法
			for (int i = 0; i < allyList.size(); i++) {
				Actor2 actor = (Actor2) allyList.elementAt(i);
				actor.update();
			}					
			for (int i = 0; i < enemyList.size(); i++) {
				Actor2 actor = (Actor2) enemyList.elementAt(i);
				actor.update();
			}
			switch (state) {
				case 0: //选择角色
					// isStateMenu moves to the previous ally and isStateShop to the next, wrapping
					// and skipping allies that are ready or dead; at least one living ally that
					// has not acted must exist, or the loop never ends.
					if (GameState.isStateMenu()) {
						do {
							actorIndex--;
							if (actorIndex < 0) {
								actorIndex = allyList.size() - 1;
							}
							activeActor = (Actor2) allyList.elementAt(actorIndex);
						} while ((activeActor.ready) || (activeActor.dead)); //跳过已行动和死亡的
					} else if (GameState.isStateShop()) {
						do {
							actorIndex++;
							if (actorIndex > allyList.size() - 1) {
								actorIndex = 0;
							}
							activeActor = (Actor2) allyList.elementAt(actorIndex);
						} while ((activeActor.ready) || (activeActor.dead));
					} else if (GameState.isStateEquip()) {
						setState(1);
					}
					break;
				case 1: //选择指令
					// With four labels, moving back from 0 wraps to 3 and moving on from 3 wraps
					// to 0.
					if (GameState.isStateMenu()) {
						selectedIndex--;
						if (selectedIndex < 0) {
							selectedIndex = labels.length - 1;
						}
					} else if (GameState.isStateShop()) {
						selectedIndex++;
						if (selectedIndex > labels.length - 1) {
							selectedIndex = 0;
						}
					} else if (GameState.isStateEquip()) {
						// Command 0 sets a plain attack and chooses an enemy, 1 opens the skill
						// list, 2 opens the item list, and 3 flees unless a boss is present.
						switch (selectedIndex) {
							case 0:
								battleType = 0;
								setState(2); //选择目标：敌方
								break;
							case 1:
								setState(4); //选择技能
								break;
							case 2:
								setState(6); //选择道具
								break;
							case 3:
								if (bossBattle) {
									escaped=false;
									// With a boss present the message is shown and the battle
									// stays on the command panel.
									MessageBox.show("boss战不能逃跑", true);
									GameState.resetGameState();
									break;
								}
								setState(8);
								break;
						}
					} else if (GameState.isStateFail()) {
						setState(0);
					}
					break;
				case 2: //选择目标：敌方
					// A group skill was given battleType 2 in state 4; it skips target choice,
					// although setState(2) has already placed the first living enemy in
					// targetActor.
					if (battleType == 2) { //全体攻击不需选择目标
						setState(5);
						GameState.resetGameState(); //刷新键盘状态
						break;
					}
					if (GameState.isStateMenu()) {
						do {
							enemyIndex--;
							if (enemyIndex < 0) {
								enemyIndex = enemyList.size() - 1;
							}
							targetActor = (Actor2) enemyList.elementAt(enemyIndex);
						} while (targetActor.dead);
					} else if (GameState.isStateShop()) {
						do {
							enemyIndex++;
							if (enemyIndex > enemyList.size() - 1) {
								enemyIndex = 0;
							}
							targetActor = (Actor2) enemyList.elementAt(enemyIndex);
						} while (targetActor.dead);
					} else if (GameState.isStateEquip()) {
						// Confirm starts a plain attack for battleType 0 or a skill for battleType
						// 1; any other value stays in state 2.
						if (battleType == 0) {
							setState(3); //普通攻击
						} else if (battleType == 1) {
							setState(5); //技能攻击
						}
					} else if (GameState.isStateFail()) {
						setState(1); //返回指令面板
					}
					break;
				case 3: //我方普通攻击
					// Once the attack animation ends, damage is applied and hp is clamped at 0;
					// the target then enters state 2 at 0 hp or state 0 otherwise. Setting ready
					// hands the end of the turn to the popup check at the top of update().
					if (activeActor.anim.isFinished()) {
						activeActor.beginAction();
						applyDamage(activeActor, targetActor, 0);
						targetActor.stats.hpCur -= targetActor.damage;
						if (targetActor.stats.hpCur <= 0) {
							targetActor.stats.hpCur = 0;
							targetActor.setState(2);
						} else {
							targetActor.setState(0);
						}
						activeActor.ready = true;
					}
					// An evaded attack waits 20 frames, clears the evade flag and passes the turn.
					if (activeActor.ready && targetActor.evaded) {
						System.out.println("^^^闪躲^^^ = " + flashCounter);
						flashCounter++;
						if (flashCounter >= 20) {
							flashCounter = 0;
							targetActor.evaded = false;
							nextTurn();
						}
					}
					break;
				case 4: //选择技能
					if (GameState.isStateMenu()) {
						// Moving back stops at 0 without wrapping, and the first visible row moves
						// back while cursor <= size - 3: with 5 skills, going from 3 to 2 lowers
						// index.
						cursor--;
						if (cursor < 0) {
							cursor = 0;
						}
						//滚动列表
						if (cursor <= GameState.heroSkills[actorIndex].size() - 3) {
							index--;
							if (index < 0) {
								index = 0;
							}
						}
						refreshSkillDescription();
					} else if (GameState.isStateShop()) {
						// Moving forward stops at the last skill, and index moves forward once
						// cursor >= 2, capped at size - 3: with 5 skills, going from 1 to 2 makes
						// index 1, so rows 1 to 3 show with the highlight on row 1.
						cursor++;
						if (cursor > GameState.heroSkills[actorIndex].size() - 1) {
							cursor = GameState.heroSkills[actorIndex].size() - 1;
						}
						if (cursor >= 2) {
							index++;
							if (index > GameState.heroSkills[actorIndex].size() - 3) {
								index = GameState.heroSkills[actorIndex].size() - 3;
							}
						}
						refreshSkillDescription();
					} else if (GameState.isStateEquip()) {
						selectedSkill = (Skill) GameState.heroSkills[actorIndex].elementAt(cursor);
						// Each costType checks its own cost (0 = mana, 1 = rage). On failure a
						// message is shown and the frame returns early, skipping the key reset at
						// the end of update().
						switch (selectedSkill.costType) {
							case 0: //消耗法力
								if (activeActor.stats.mp < selectedSkill.mpCost) {
									MessageBox.show("法力不足", true);
									GameState.resetGameState();
									return;
								}
								break;
							case 1: //消耗怒气
								if (activeActor.stats.rage<selectedSkill.rageCost) {
									MessageBox.show("怒气不足", true);
									GameState.resetGameState();
									return;
								}
								break;
						}
						// List position 2 is the group skill; positions 0, 1 and 3 are
						// single-target, and a higher position keeps the previous battleType.
						switch (cursor) {
							case 0:
								battleType = 1;
								break;
							case 1:
								battleType = 1;
								break;
							case 2: //群体技能
								battleType = 2;
								break;
							case 3:
								battleType = 1;
								break;
						}
						setState(2); //开始选怪
					} else if (GameState.isStateFail()) {
						setState(1);
					}
					break;
				case 5: //播放我方技能动画
					// The first finished animation puts the target into defence; a later frame
					// with the animation still finished applies the skill damage and marks the
					// attacker ready.
					if (battleType == 1) { //单体技能
						if (activeActor.anim.isFinished()) {
							if (!waitingHit) { //先让目标进入防御
								waitingHit = true;
								targetActor.setState(1);
							} else {
								activeActor.beginAction();
								applyDamage(activeActor, targetActor, 1);
								targetActor.stats.hpCur -= targetActor.damage;
								if (targetActor.stats.hpCur <= 0) {
									targetActor.stats.hpCur = 0;
									targetActor.setState(2);
								} else {
									targetActor.setState(0);
								}
								activeActor.ready = true;
							}
						}
						// A hit that was not evaded ends through the popup check at the top of
						// update(); only an evaded hit waits here and then reaches nextTurn()
						// below.
						if (!activeActor.ready || !targetActor.evaded) {
							break;
						}
						System.out.println("^^^闪躲^^^ = " + flashCounter);
						flashCounter++;
						if (flashCounter < 20) { //在定时中
							break;
						}
						flashCounter = 0; //初始化闪避定时器
						targetActor.evaded = false;
					} else {
						if (battleType != 2) {
							break;
						}
						//群体技能
						if (activeActor.anim.isFinished()) {
							// When the cast animation ends, every target enters defence once; the
							// group effect then plays each frame and damage is dealt only when it
							// finishes.
							if (!aoeAnimating) { //开始播放特效
								aoeAnimating = true;
								for (int i = 0; i < activeActor.targets.size(); i++) {
									Actor2 actor = (Actor2) activeActor.targets.elementAt(i);
									actor.setState(1); //all enemies in defense
								}
								activeActor.beginAction();
							}
						}
						if (aoeAnimating) {
							// The effect is played in the state numbered by actorIndex, so each
							// ally slot plays its own effect state.
							aoeEffect.playState(actorIndex, 1);
							if (aoeEffect.isFinished()) { //群体攻击完成
								aoeEffect.reset();
								aoeAnimating = false;
								//依次结算所有目标
								for (int i = 0; i < activeActor.targets.size(); i++) {
									Actor2 actor = (Actor2) activeActor.targets.elementAt(i);
									// Every target receives applyDamage; an evaded target takes 0
									// but its state is still set from its hp.
									applyDamage(activeActor, actor, 1);
									actor.stats.hpCur -= actor.damage;
									if (actor.stats.hpCur <= 0) {
										actor.stats.hpCur = 0;
										actor.setState(2);
									} else {
										actor.setState(0);
									}
								}
								activeActor.ready = true;
							}
						}
						// The evasion wait here is keyed on targetActor, the enemy chosen when
						// state 2 was entered.
						if (!activeActor.ready || !targetActor.evaded) {
							break;
						}
						System.out.println("^^^闪躲^^^ = " + flashCounter);
						flashCounter++;
						if (flashCounter < 20) { //在定时中
							break;
						}
						flashCounter = 0; //初始化闪避定时器
						for (int i = 0; i < activeActor.targets.size(); i++) {
							Actor2 actor = (Actor2) activeActor.targets.elementAt(i);
							actor.evaded = false;
							actor.setAction(actor.chooseAction());
						}
					}
					//一轮攻击完成 
					nextTurn();
					break;
				case 6: //选择道具
					if (GameState.isStateMenu()) {
						// With no items the frame returns early, which also skips the input reset
						// at the end of update().
						if(isItemListEmpty()){
							return;
						}
						itemRun--;
						if (itemRun < 0) {
							itemRun = 0;
						}
						//滚动列表
						if (itemRun <= itemEntry.size() - 3) {
							itemIndex--;
							if (itemIndex < 0) {
								itemIndex = 0;
							}
						}
						refreshItemDescription();
						selectedItem = (Item) itemEntry.elementAt(itemRun);
					} else if (GameState.isStateShop()) {
						if(isItemListEmpty()){
							return;
						}
						itemRun++;
						if (itemRun > itemEntry.size() - 1) {
							itemRun = itemEntry.size() - 1;
						}
						if (itemRun >= 2) {
							itemIndex++;
							if (itemIndex > itemEntry.size() - 3) {
								itemIndex = itemEntry.size() - 3;
							}
						}
						refreshItemDescription();
						selectedItem = (Item) itemEntry.elementAt(itemRun);
					} else if (GameState.isStateEquipOrMenu()) {
						if(isItemListEmpty()){
							return;
						}
						setState(7); //选择道具->选择目标:我方
					} else if (GameState.isStateFail()) {
						setState(1);
					}
					break;
				case 7: //选择目标：我方
					// Unlike enemy choice this cycles through every ally, dead ones included, so a
					// revive item can reach them; enemyIndex serves as the ally index here.
					if (GameState.isStateMenu()) {
						enemyIndex--;
						if (enemyIndex < 0) {
							enemyIndex = allyList.size() - 1;
						}
						targetActor = (Actor2) allyList.elementAt(enemyIndex);
					} else if (GameState.isStateShop()) {
						enemyIndex++;
						if (enemyIndex > allyList.size() - 1) {
							enemyIndex = 0;
						}
						targetActor = (Actor2) allyList.elementAt(enemyIndex);
					} else if (GameState.isStateEquip()) {
						// A dead target accepts only the category "营养剂" and a living one refuses
						// it; a refusal shows a message and leaves the turn unused.
						if (targetActor.dead) {
							if (selectedItem.category.equals("营养剂")) {
								// The amount from applyEffect goes to applyItem. With a full hp of
								// 200 the threshold is 60, so 50 hp gives the low-hp pose and 60
								// gives state 0.
								int amount = targetActor.stats.applyEffect(selectedItem);
								targetActor.applyItem(selectedItem.effectType, amount);
								// Below 30% of the full hp (base plus worn equipment) the target
								// takes the low-hp pose, state 3; otherwise it returns to state 0.
								if (targetActor.stats.hpCur > 0 && targetActor.stats.hpCur < (targetActor.stats.hpBase + targetActor.stats.sumHp()) * 30 / 100) {
									targetActor.setState(3);
								} else if (targetActor.stats.hpCur >= (targetActor.stats.hpBase + targetActor.stats.sumHp()) * 30 / 100) {
									targetActor.setState(0);
								}
								// No nextTurn() here: the turn ends through the popup wait at the
								// top of update().
								activeActor.ready = true;
								break;
							} else {
								MessageBox.show("此人已昏死，吃喝不进，请撒营养剂", true);
								break;
							}
						} else {
							if (selectedItem.category.equals("营养剂")) {
								MessageBox.show("活着就要节约。。。", true);
								break;
							}
						}
						// While the target still shows a popup, the item is not applied again.
						if (targetActor.hasPopup()) {
							return;
						}
						int amount = targetActor.stats.applyEffect(selectedItem);
						targetActor.applyItem(selectedItem.effectType, amount);
						if (targetActor.stats.hpCur > 0 && targetActor.stats.hpCur < (targetActor.stats.hpBase + targetActor.stats.sumHp()) * 30 / 100) {
							targetActor.setState(3);
						} else if (targetActor.stats.hpCur >= (targetActor.stats.hpBase + targetActor.stats.sumHp()) * 30 / 100) {
							targetActor.setState(0);
						}
						activeActor.ready = true;
					} else if (GameState.isStateFail()) {
						setState(1);
					}
					break;
				case 8: //逃跑
					// Roughly a 1-in-5 chance to flee. A success returns to the map at state
					// 0; a failure uses up this ally's turn.
					int fleeRoll = GameUtils.randomRange(0, 100);
					if (fleeRoll < 20) {
						escaped = true;
					}else{
						escaped = false;
					}
					if (escaped) {
						MessageBox.show("逃跑成功", true);
						// A successful flee switches the game to the map screen and sets the map's
						// state to 0.
						game.setGameState(game.mapScreen, -1, true, true, true);
						game.mapScreen.state = 0;
					} else {
						MessageBox.show("逃跑失败", true);
						activeActor.ready = true;
						nextTurn();
					}
					break;
				case 9: //敌方行动-准备
					// State 9 passes to state 10 on the next frame.
					setState(10);
					break;
				case 10: //敌方行动-随机选择攻击方式
					// The attack type depends on the attacker's name: the first name tested
					// plain-attacks below 99 and otherwise uses the special (type 4), the second
					// plain-attacks below 70 and otherwise hits every living ally (type 3), and
					// any other enemy plain-attacks below 50 and otherwise uses type 5.
					int attackRoll = GameUtils.randomInt(100);
					if (activeActor.stats.name.equals("乞丐")) {
						if (attackRoll < 99) {
							battleType = 0;
							setState(11);
						} else {
							battleType = 4;
							specialReady = false;
							setState(11);
						}
						break;
					}else if (activeActor.stats.name.equals("杰斯")) {
						if (attackRoll < 70) { //单体
							battleType = 0;
							setState(11);
							break;
						} else {
							battleType = 3;
							if (activeActor.targets.size() > 0) {
								activeActor.targets.removeAllElements();
							}
							for (int i = 0; i < allyList.size(); i++) { //只攻击存活的我方角色
								Actor2 actor = (Actor2) allyList.elementAt(i);
								if (!(actor.dead)) {
									activeActor.targets.addElement(actor);
								}
							}
							//默认选择第一个存活角色
							actorIndex = -1;
							do {
								actorIndex += 1;
								if (actorIndex > allyList.size() - 1) {
									actorIndex = 0;
								}
								targetActor = (Actor2) allyList.elementAt(actorIndex);
							} while (targetActor.dead);
							setState(11);
						}
					}
					else {
						//其他敌人
						if (attackRoll < 50) {
							battleType = 0;
							setState(11);
						} else {
							battleType = 5;
							setState(11);
						}
					}
					break;
				case 11: //选择目标：必须是我方
					// Steps forward from the random pick to a living ally, wrapping: with 3 allies
					// and slot 2 dead the target becomes slot 0. At least one ally must be alive.
					while (targetActor.dead) {
						actorIndex++;
						if (actorIndex > allyList.size() - 1) {
							actorIndex = 0;
						}
						targetActor = (Actor2) allyList.elementAt(actorIndex);
					}
					setState(12);
					break;
				case 12: //播放敌方攻击动画
					if (battleType == 0) {
						// On the last frame of the attack the target is flagged `effectVisible` so its
						// reaction plays before the damage.
						if (activeActor.anim.currentFrame() == activeActor.anim.lastFrameOf(activeActor.animState)) {
							targetActor.effectVisible = true;
						}
						// Damage leaves the ally dead at 0 hp, in the low-hp pose below 30% of
						// full hp, or in state 0 otherwise.
						if (activeActor.anim.isFinished()) {
							targetActor.beginAction();
							applyDamage(activeActor, targetActor, 0); //算出所受伤害
							targetActor.stats.hpCur -= targetActor.damage;
							if (targetActor.stats.hpCur <= 0) {
								targetActor.stats.hpCur = 0;
								targetActor.setState(2);
							} else if (targetActor.stats.hpCur > 0 && targetActor.stats.hpCur < (targetActor.stats.hpBase + targetActor.stats.sumHp()) * 30 / 100) {
								targetActor.setState(3);
							} else if (targetActor.stats.hpCur >= (targetActor.stats.hpBase + targetActor.stats.sumHp()) * 30 / 100) {
								targetActor.setState(0);
							}
							activeActor.ready = true;
						}
						if (activeActor.ready && targetActor.evaded) {
							System.out.println("^^^闪躲^^^ = " + flashCounter);
							flashCounter++;
							if (flashCounter >= 20) {
								flashCounter = 0; //初始化闪避定时器
								targetActor.evaded = false;
								nextTurn();
							}
						}
					} else if (battleType == 3) { //群体攻击
						// Only targetActor is flagged for the effect, not every target.
						if (activeActor.anim.currentFrame() == activeActor.anim.lastFrameOf(activeActor.animState)) {
							targetActor.effectVisible = true;
						}
						if (activeActor.anim.isFinished()) {
							for (int i = 0; i < activeActor.targets.size(); i++) {
								Actor2 actor = (Actor2) activeActor.targets.elementAt(i);
								// Evaded allies are skipped entirely: no hit reaction, no damage
								// and no state change.
								if (!actor.evaded) {
									actor.beginAction();
									applyDamage(activeActor, actor, 0);
									actor.stats.hpCur -= actor.damage;
									if (actor.stats.hpCur <= 0) {
										actor.stats.hpCur = 0;
										actor.setState(2);
									} else if (actor.stats.hpCur > 0 && actor.stats.hpCur < (actor.stats.hpBase + actor.stats.sumHp()) * 30 / 100) {
										actor.setState(3);
									} else if (actor.stats.hpCur >= (actor.stats.hpBase + actor.stats.sumHp()) * 30 / 100) {
										actor.setState(0);
									}
								}
							}
							activeActor.ready = true;
						}
						if (activeActor.ready && targetActor.evaded) {
							System.out.println("^^^闪躲^^^ = " + flashCounter);
							flashCounter++;
							if (flashCounter >= 20) {
								flashCounter = 0; //初始化闪避定时器
								for (int i = 0; i < activeActor.targets.size(); i++) {
									Actor2 actor = (Actor2) activeActor.targets.elementAt(i);
									actor.evaded = false;
									actor.setAction(actor.chooseAction());
								}
								nextTurn();
							}
						}
					} else if (battleType == 4) { //特技
						// After the attack animation the special effect plays in state 2 of the
						// group effect, and damage lands once it finishes; clearing specialReady
						// stops the effect from being drawn.
						if (activeActor.anim.isFinished() && !specialReady) { //动作完成后播放特效
							specialReady = true;
						}
						if (specialReady) {
							aoeEffect.playState(2, 1);
							if (aoeEffect.isFinished()) { //特效完成，结算伤害
								targetActor.beginAction();
								applyDamage(activeActor, targetActor, 0); //算出所受伤害
								targetActor.stats.hpCur -= targetActor.damage;
								if (targetActor.stats.hpCur <= 0) {
									targetActor.stats.hpCur = 0;
									targetActor.setState(2);
								} else if (targetActor.stats.hpCur > 0 && targetActor.stats.hpCur < (targetActor.stats.hpBase + targetActor.stats.sumHp()) * 30 / 100) {
									targetActor.setState(3);
								} else if (targetActor.stats.hpCur >= (targetActor.stats.hpBase + targetActor.stats.sumHp()) * 30 / 100) {
									targetActor.setState(0);
								}
								specialReady = false;
								activeActor.ready = true;
							}
						}
						if (activeActor.ready && targetActor.evaded) {
							System.out.println("^^^闪躲^^^ = " + flashCounter);
							flashCounter++;
							if (flashCounter >= 20) {
								flashCounter = 0; //初始化闪避定时器
								targetActor.evaded = false;
								nextTurn();
							}
						}
					} else if (battleType == 5) {
						// For type 5 the target enters defence on the attacker's first animation
						// frame, since setState(12) did not do it.
						if (!activeActor.ready && activeActor.anim.currentFrame() == activeActor.anim.firstFrameOf(activeActor.animState)) {
							targetActor.setState(1);
						}
						if (activeActor.anim.currentFrame() == activeActor.anim.lastFrameOf(activeActor.animState)) {
							targetActor.effectVisible = true;
						}
						if (activeActor.anim.isFinished()) {
							targetActor.beginAction();
							applyDamage(activeActor, targetActor, 0); //算出所受伤害
							targetActor.stats.hpCur -= targetActor.damage;
							if (targetActor.stats.hpCur <= 0) {
								targetActor.stats.hpCur = 0;
								targetActor.setState(2);
							} else if (targetActor.stats.hpCur > 0 && targetActor.stats.hpCur < (targetActor.stats.hpBase + targetActor.stats.sumHp()) * 30 / 100) {
								targetActor.setState(3);
							} else if (targetActor.stats.hpCur >= (targetActor.stats.hpBase + targetActor.stats.sumHp()) * 30 / 100) {
								targetActor.setState(0);
							}
							activeActor.ready = true;
						}
						if (activeActor.ready && targetActor.evaded) {
							System.out.println("^^^闪躲^^^ = " + flashCounter);
							flashCounter++;
							if (flashCounter >= 20) {
								flashCounter = 0;//初始化闪避定时器
								targetActor.evaded = false;
								nextTurn();
							}
						}
					}
					break;
				case 13: //战斗结果
					// On the first defeat frame, deadCount 0 restores every ally to full hp and mp
					// with rage 0, or in hero mode only shows a message; on the next frame the
					// battle is left, to the map or, in hero mode, to start screen state 2 with a
					// save.
					if (alliesDefeated) {
						if (deadCount != 0) {
							if (!heroMode) {
								System.out.println("deadCount > 0 死");
								game.setGameState(game.mapScreen, -1, true, true, true);
								game.mapScreen.state = 0;
							}else{
								game.setGameState(game.startScreen, -1, true, true, true);
								game.startScreen.state = 2;
								game.startScreen.init();
								SaveManager.save();
							}
							GameState.resetGameState();
							return;
						} else { //我方全灭，恢复状态
							if (!heroMode) {
								for (int i = 0; i < allyList.size(); i++) {
									Actor2 actor = (Actor2) allyList.elementAt(i);
									actor.stats.hpCur = actor.stats.hpBase + actor.stats.sumHp();
									System.out.println("两人，第一个死。脚本战斗fo.roleInfo.hp = " + actor.stats.hpCur);
									actor.stats.mp = actor.stats.mpBase + actor.stats.sumMp();
									actor.stats.rage = 0;
								}
							} else {
								MessageBox.show("英雄已死，请重新来过！", true);
							}
							deadCount++;
						}										
					} //end if alliesDefeated
					// Each confirm after a victory moves to the next page; at page 2 the battle
					// ends and the map takes over.
					if (GameState.isStateEquip() && showResults) { //确定后显示下一页
						levelUpPage += 1;
						if (levelUpPage < 2) {
							setState(13);
						} else { //结算完毕返回地图
							showResults = false;
							game.setGameState(game.mapScreen, -1, true, true, true);
							game.mapScreen.state = 0;
						}
					}
					break;
				case 14: //敌方自动出手
					// Waits while GameMain.flashFrames is positive, then every 20 frames gives
					// each enemy a new action and checks for victory.
					if (GameMain.flashFrames > 0) {
						break;
					}
					flashCounter++;
					if (flashCounter >= 20) {
						flashCounter = 0;
						//赋予敌方一个随机动作
						for (int i = 0; i < enemyList.size(); i++) {
							Actor2 actor = (Actor2) enemyList.elementAt(i);
							actor.setAction(actor.chooseAction());
						}
						//检查敌人是否全部阵亡
						if (allEnemiesDead()) {
							//显示战斗结果
							showResults = true;
							levelUpPage = 0;
							setState(13);
							return;
						}
					}
					break;
			}
			// Input is reset after every state step, so one confirm is acted on only once.
			GameState.resetGameState();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * On the ally side, once every living ally is ready the first living enemy acts (state 9);
	 * otherwise the next living ally that has not acted does. On the enemy side, once every living
	 * enemy is ready both sides' living actors are cleared and the first living ally acts (state
	 * 0); otherwise the next enemy moves straight to state 10.
	 */
	private void nextTurn() {
		if (activeActor.side == 0) { //我方行动
			System.out.println("我方行动中……");
			boolean allAlliesActed = true;
			for (int i = 0; i < allyList.size(); i++) {
				Actor2 actor = (Actor2) allyList.elementAt(i);
				if (!actor.dead) {
					if (!actor.ready) {
						allAlliesActed = false;
						break;
					}
				}
			}
			if (allAlliesActed) { //我方全部行动完毕 
				System.out.println("转为敌方行动");
				selectedSkill = null;
				selectedItem = null;
				activeActor = null; //执行前重置
				targetActor = null;
				enemyIndex = -1;
				// Starting from -1, this picks the first living enemy from index 0.
				do {
					enemyIndex++;
					if (enemyIndex > enemyList.size() - 1) {
						enemyIndex = 0;
					}
					activeActor = (Actor2) enemyList.elementAt(enemyIndex);
					System.out.println("敌方攻击者 = " + activeActor.stats.name);
				} while (activeActor.dead);
				setState(9);
			} else {
				System.out.println("我方继续行动");
				do {
					actorIndex++;
					if (actorIndex > allyList.size() - 1) {
						actorIndex = 0;
					}
					activeActor = (Actor2) allyList.elementAt(actorIndex);
					System.out.println("我方 新攻击者名称 = " + activeActor.stats.name);
				} while (activeActor.dead || activeActor.ready); //死亡或已行动完毕的跳过
				setState(0);
			}
		} else { //敌方行动
			System.out.println("敌方行动中……");
			if (allEnemiesActed()) { //敌方全部行动完毕 
				System.out.println("转为我方行动");
				//重置存活角色的行动状态
				for (int i = 0; i < allyList.size(); i++) {
					Actor2 actor = (Actor2) allyList.elementAt(i);
					if (!actor.dead) {
						actor.ready = false;
					}
				}
				// Enemies' ready flags are cleared here as well, so the next enemy phase starts
				// fresh; dead actors keep their flags.
				for (int i = 0; i < enemyList.size(); i++) {
					Actor2 actor = (Actor2) enemyList.elementAt(i);
					if (!actor.dead) {
						actor.ready = false;
					}
				}
				activeActor = null; //执行前重置
				targetActor = null;
				actorIndex = -1;
				do {
					actorIndex++;
					if (actorIndex > allyList.size() - 1) {
						actorIndex = 0;
					}
					activeActor = (Actor2) allyList.elementAt(actorIndex);
					System.out.println("我方攻击者 = " + activeActor.stats.name);
				} while (activeActor.dead);
				setState(0);
			} else {
				System.out.println("敌方继续行动");
				do {
					enemyIndex++;
					if (enemyIndex > enemyList.size() - 1) {
						enemyIndex = 0;
					}
					activeActor = (Actor2) enemyList.elementAt(enemyIndex);
					System.out.println("敌方 新攻击者名称 = " + activeActor.stats.name);
				} while (activeActor.dead || activeActor.ready);
				// Later enemies in the same phase skip the preparation state 9.
				setState(10);
			}
		} //if
	}

	/**
	 * Dead enemies are ignored, so an empty list or a list of only dead enemies returns true.
	 */
	private boolean allEnemiesActed() {
		for (int i = 0; i < enemyList.size(); i++) {
			Actor2 actor = (Actor2) enemyList.elementAt(i);
			if (!(actor.dead)) {
				if (!actor.ready) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Writes the damage into `two` through takeDamage; the caller then subtracts `two.damage` from
	 * hp. Type 0 is a plain hit and type 1 a skill. An evaded target takes 0, and a critical
	 * doubles the value with a left shift. takeDamage raises a hit below 1 (defense at or above
	 * the attack) to 1.
	 */
	private void applyDamage(Actor2 one, Actor2 two, int type) {
		int finalDamage = 0;
		if (type == 0) { //普通攻击
			// A plain hit is attack minus defence: attack 30 against defence 10 gives 20, or 40 on
			// a critical.
			int hurt = one.attackPower() - two.defensePower();
			if (!two.evaded) { //闪避时无伤害
				if (!one.critical) {
					finalDamage = hurt;
				} else { //暴击双倍
					finalDamage = hurt << 1;
				}
			}
			two.takeDamage(finalDamage);
			System.out.println("普通伤害：" + finalDamage);
		} else if (type == 1) { //技能攻击
			//按技能威力百分比计算
			int hurt = (one.attackPower() * selectedSkill.power) / 100 - two.defensePower();
			// A skill scales attack by its power in percent before defence is taken off: attack
			// 30, power 150 and defence 10 give 45 - 10 = 35, or 70 on a critical. This reads
			// selectedSkill, so it must be set for type 1.
			if (!two.evaded) { //闪避时无伤害
				if (!one.critical) {
					finalDamage = hurt;
				} else { //暴击双倍
					finalDamage = hurt << 1;
				}
			}
			two.takeDamage(finalDamage);
			System.out.println("技能伤害：" + finalDamage);
		}
	}

	/**
	 * An empty list counts as all enemies dead.
	 */
	private boolean allEnemiesDead() {
		boolean dead = true;
		for (int i = 0; i < enemyList.size(); i++) {
			Actor2 actor = (Actor2) enemyList.elementAt(i);
			if (!actor.dead) {
				dead = false;
				break;
			}
		}
		return dead;
	}
}
