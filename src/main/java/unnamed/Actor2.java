/*
 * Models one battle unit in a BattleScene, either a hero (side 0) backed by GameState.heroStats or
 * an enemy (any other side) with its own CharacterStats and reward data. init must run first: it
 * binds the scene, picks stats and animation, and places the unit on its slot. setState picks an
 * animation and position for each battle state and rolls a dodge or critical where needed. update
 * plays that animation and, when it ends, returns action states to a resting state or chains a
 * hero's state 5 into 7, 8 or 9. Damage and stat gains pile up in popup counters that draw shows
 * until chooseAction and setAction clear them one at a time.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Actor2 {
   /**
    * Scene this unit belongs to; draw, setState and update read its targetActor, activeActor,
    * cursor, flashCounter, slot images and statusEffect, so it must be set by init before any of
    * them run.
    */
   private BattleScene owner;
   public AnimPlayer anim;
   /**
    * Animation state id handed to anim.playState every update; setState sets it, e.g. 8 while idle
    * and 9 for a hit that is not dodged.
    */
   public int animState;
   private int animFrame;
   /**
    * Package-visible so another unit's setState can stand next to this one through
    * owner.targetActor; rewritten by updatePosition or setPosition.
    */
   int x;
   int y;
   private int heroIndex;
   /**
    * 0 marks a hero; init sends every other value down the enemy path.
    */
   public int side;
   /**
    * Row is 1-based into the BattleText position tables, so row r reads index r-1; mapCol picks an
    * x,y pair inside that row.
    */
   private int mapRow;
   private int mapCol;
   public Image image;
   public int width;
   public int height;
   /**
    * Popup counters: each keeps adding until setAction zeroes it, and any nonzero one is drawn by
    * draw and makes hasPopup true.
    */
   int damage = 0;
   private int hpDelta = 0;
   private int mpDelta = 0;
   private int rageDelta = 0;
   public boolean critical;
   public boolean evaded;
   public boolean ready;
   public boolean boss;
   public boolean dead;
   public boolean effectVisible;
   /**
    * Changed only through setState; update reads it to decide what follows a finished animation.
    */
   private int state;
   public Drop[] drops;
   public int gold;
   public int exp;
   public CharacterStats stats;
   public Vector targets = new Vector();

   /**
    * Sets the scene, slot and flags, then places the unit before its stats exist; updatePosition
    * reads only state, side, evaded and the slot.
    */
   public final void init(BattleScene scene, int side, int index, int row, int col) {
      this.owner = scene;
      this.side = side;
      this.mapRow = row;
      this.mapCol = col;
      this.ready = false;
      this.effectVisible = false;
      this.critical = false;
      this.evaded = false;
      this.updatePosition();
      if (side == 0) {
         this.heroIndex = index;
         this.stats = GameState.heroStats[this.heroIndex];
         this.image = GameUtils.loadImage("/hero0" + this.heroIndex + ".png");
         // The frame width is half the image width while the height is the full image height.
         this.width = this.image.getWidth() / 2;
         this.height = this.image.getHeight();
         this.dead = false;
         this.boss = false;
         // A hero with no hp left starts in state 2, which also sets dead to true.
         if (this.stats.hpCur > 0) {
            this.setState(0);
         } else {
            this.setState(2);
         }

         // Heroes reuse the sprite of the map screen's hero; release frees anim only on side 1, so
         // this shared sprite stays usable.
         this.anim = scene.game.mapScreen.heroes[this.heroIndex].sprite;
      } else {
         this.heroIndex = index;
         this.stats = new CharacterStats();
         // Enemy stats are built for this index at the spawnLevel of the matching map definition.
         this.stats.init(this.heroIndex, GameState.mapDefs[this.heroIndex].spawnLevel, false);
         this.dead = false;
         // Any nonzero boss value in this type's rewards row marks a boss.
         if (MapLoader.rewards[this.stats.typeId].boss == 0) {
            this.boss = false;
         } else {
            this.boss = true;
         }

         this.loadRewards();
         this.setState(0);
         // The animation number is the last character of imagePath, so a path ending in 3 loads
         // /E03; a non-digit there makes parseInt throw.
         int enemyImage = Integer.parseInt(this.stats.imagePath.substring(this.stats.imagePath.length() - 1));
         this.anim = new AnimPlayer("/E0" + enemyImage);
      }

   }

   /**
    * Clears references so the unit can be set up again through init; only an enemy's anim is
    * released, as a hero's comes from the map screen.
    */
   public final void release() {
      if (this.targets.size() > 0) {
         this.targets.removeAllElements();
      }

      this.stats = null;
      this.image = null;
      if (this.anim != null && this.side == 1) {
         this.anim.release();
      }

      this.anim = null;
      this.owner = null;

      // The null test sits in the loop condition, so a unit that never loaded drops, such as a
      // hero, passes straight through.
      for(int i = 0; this.drops != null && i < this.drops.length; ++i) {
         this.drops[i] = null;
      }

      this.drops = null;
   }

   /**
    * exp is copied from the stats and gold comes from the rewards row for this type; the drop
    * string is parsed into one Drop per row.
    */
   private void loadRewards() {
      this.exp = this.stats.exp;
      this.gold = MapLoader.rewards[this.stats.typeId].gold;
      String[][] table = Parser.parse(MapLoader.rewards[this.stats.typeId].drops);
      this.drops = new Drop[table.length];

      // Drop rows use values 1–4 only, so each row needs at least five values.
      for(int i = 0; i < table.length; ++i) {
         Drop drop = new Drop();
         String[] row = table[i];
         int[] values = Parser.parse(row);
         drop.itemId = values[1];
         drop.chance = values[2];
         drop.minCount = values[3];
         drop.maxCount = values[4];
         this.drops[i] = drop;
      }

   }

   // Places the unit on its slot; while hit (state 1) it is pushed back, further on a dodge.
   private void updatePosition() {
      // States 0, 2, 3, 5 and 6 stand on the slot and state 1 is pushed off it; states 4, 7, 8 and
      // 9 keep the x and y that setPosition gave them.
      if (this.state != 0 && this.state != 3 && this.state != 2 && this.state != 5 && this.state != 6) {
         if (this.state == 1) {
            if (this.side == 0) {
               if (this.evaded) {
                  // Column c uses index 2c for x and 2c+1 for y, so row 2, column 1 reads [1][2]
                  // and [1][3]; a hero is pushed 10 px right on a dodge and 5 on a hit, an enemy
                  // the same distance left.
                  this.x = BattleText.leftPositions[this.mapRow - 1][this.mapCol << 1] + 10;
                  this.y = BattleText.leftPositions[this.mapRow - 1][(this.mapCol << 1) + 1];
               } else {
                  this.x = BattleText.leftPositions[this.mapRow - 1][this.mapCol << 1] + 5;
                  this.y = BattleText.leftPositions[this.mapRow - 1][(this.mapCol << 1) + 1];
               }
            } else if (this.evaded) {
               this.x = BattleText.rightPositions[this.mapRow - 1][this.mapCol << 1] - 10;
               this.y = BattleText.rightPositions[this.mapRow - 1][(this.mapCol << 1) + 1];
            } else {
               this.x = BattleText.rightPositions[this.mapRow - 1][this.mapCol << 1] - 5;
               this.y = BattleText.rightPositions[this.mapRow - 1][(this.mapCol << 1) + 1];
            }
         }
      } else if (this.side == 0) {
         this.x = BattleText.leftPositions[this.mapRow - 1][this.mapCol << 1];
         this.y = BattleText.leftPositions[this.mapRow - 1][(this.mapCol << 1) + 1];
      } else {
         this.x = BattleText.rightPositions[this.mapRow - 1][this.mapCol << 1];
         this.y = BattleText.rightPositions[this.mapRow - 1][(this.mapCol << 1) + 1];
      }

   }

   private void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   /**
    * All popups share one spot 62 px above the unit, shifted by owner.flashCounter; any exception
    * is printed here rather than passed to the caller.
    */
   public final void draw(Graphics graphics) {
      try {
         this.anim.draw(graphics, this.x, this.y);
         // The dodge label shows only while the scene's active actor is ready.
         if (this.owner.activeActor.ready && this.evaded) {
            GameMain.instance.textRenderer.drawString(graphics, "闪躲", this.x, this.y - 62 - this.owner.flashCounter, 0);
         }

         if (this.damage != 0) {
            // Damage is drawn with slotImage0, while the hp, mana and rage gains use slotImage1.
            DrawUtil.drawNumber(graphics, this.owner.slotImage0, 10, this.damage + "", this.x, this.y - 62 - this.owner.flashCounter, true, GameState.screenWidth, GameState.cursor);
         }

         if (this.hpDelta != 0) {
            DrawUtil.drawNumber(graphics, this.owner.slotImage1, 10, this.hpDelta + "", this.x, this.y - 62 - this.owner.flashCounter, true, GameState.screenWidth, GameState.cursor);
         }

         if (this.mpDelta != 0) {
            DrawUtil.drawNumber(graphics, this.owner.slotImage1, 10, this.mpDelta + "", this.x, this.y - 62 - this.owner.flashCounter, true, GameState.screenWidth, GameState.cursor);
         }

         if (this.rageDelta != 0) {
            DrawUtil.drawNumber(graphics, this.owner.slotImage1, 10, this.rageDelta + "", this.x, this.y - 62 - this.owner.flashCounter, true, GameState.screenWidth, GameState.cursor);
         }

         // statusEffect belongs to the scene and is drawn 10 px above this unit only while
         // effectVisible is set.
         if (this.effectVisible) {
            this.owner.statusEffect.draw(graphics, this.x, this.y - 10);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Stores the state, then chooses animState and animFrame, rolls a dodge or critical where the
    * state needs one, and places the unit.
    */
   public final void setState(int state) {
      this.state = state;
      int current = this.state;
      int roll;
      switch(current) {
      case 0:
         this.dead = false;
         this.animState = 8;
         this.animFrame = -1;
         this.updatePosition();
         break;
      case 1:
         this.evaded = false;
         // A hero dodges when the roll is at or below getStat(6), an enemy at or below luckBase;
         // with luckBase 10, a roll of 7 dodges and 11 does not.
         roll = GameUtils.randomInt(100);
         if (this.side == 0) {
            if (roll <= this.stats.getStat(6)) {
               this.evaded = true;
            } else {
               this.evaded = false;
            }
         } else if (roll <= this.stats.luckBase) {
            this.evaded = true;
         } else {
            this.evaded = false;
         }

         // A dodge plays the idle animation 8 instead of the hit animation 9; evaded also sets the
         // push distance and keeps takeDamage from forcing a minimum of 1.
         if (this.evaded) {
            this.animState = 8;
            this.animFrame = -1;
         } else {
            this.animState = 9;
            this.animFrame = -1;
         }

         this.updatePosition();
         break;
      case 2:
         this.dead = true;
         this.animState = 10;
         this.animFrame = -1;
         this.updatePosition();
         break;
      case 3:
         this.dead = false;
         this.animState = 12;
         this.animFrame = -1;
         this.updatePosition();
         break;
      case 4:
         this.animState = 11;
         this.animFrame = 1;
         this.critical = false;
         // The critical roll happens first. A hero then stops 30 px right of the target and an enemy
         // 30 px left.
         this.rollCritical();
         if (this.side == 0) {
            this.setPosition(this.owner.targetActor.x + 30, this.owner.targetActor.y);
         } else {
            this.setPosition(this.owner.targetActor.x - 30, this.owner.targetActor.y);
         }

         return;
      case 5:
         if (this.side == 0) {
            this.animState = 16;
            this.animFrame = 1;
            this.updatePosition();
         } else if (this.side == 1) {
            this.animState = 12;
            this.animFrame = 1;
            this.critical = false;
            this.rollCritical();
            // An enemy in state 5 moves to the middle of the screen at the target's height, e.g. x
            // 120 on a 240-wide screen.
            this.setPosition(GameState.screenWidth / 2, this.owner.targetActor.y);
         }
         break;
      case 6:
         if (this.side == 0) {
            this.animState = 17;
            this.animFrame = 1;
            this.critical = false;
            this.rollCritical();
            this.updatePosition();
         } else if (this.side == 1) {
            this.animState = 12;
            this.animFrame = 1;
            this.critical = false;
            this.rollCritical();
            this.updatePosition();
         }
         break;
      case 7:
         this.animState = 13;
         this.animFrame = 1;
         this.critical = false;
         this.rollCritical();
         // States 7 to 9 stand 30 px right of the target whatever side this unit is on.
         this.setPosition(this.owner.targetActor.x + 30, this.owner.targetActor.y);
         break;
      case 8:
         this.animState = 14;
         this.animFrame = 1;
         this.critical = false;
         this.rollCritical();
         this.setPosition(this.owner.targetActor.x + 30, this.owner.targetActor.y);
         break;
      case 9:
         this.animState = 15;
         this.animFrame = 1;
         this.critical = false;
         this.rollCritical();
         this.setPosition(this.owner.targetActor.x + 30, this.owner.targetActor.y);
      }

   }

   /**
    * Meant to run once per frame after setState: advances the scene's status effect if shown, then
    * this unit's animation, and changes state only once that animation reports finished.
    */
   public final void update() {
      if (this.effectVisible) {
         this.owner.statusEffect.playState(1, 1);
         if (this.owner.statusEffect.isFinished()) {
            this.effectVisible = false;
         }
      }

      this.anim.playState(this.animState, this.animFrame);
      if (this.anim.isFinished()) {
         switch(this.state) {
         case 4:
         case 6:
         case 7:
         case 8:
         case 9:
            if (this.side == 0) {
               // A hero below 30% of its maximum hp (hpBase plus sumHp) rests in state 3 instead
               // of 0; with a maximum of 200 the cut is 60, so 59 hp gives state 3.
               if (this.stats.hpCur < (this.stats.hpBase + this.stats.sumHp()) * 30 / 100) {
                  this.setState(3);
               } else {
                  this.setState(0);
               }
            } else {
               this.setState(0);
            }
            break;
         case 5:
            if (this.side == 0) {
               // The follow-up to a hero's state 5 comes from the scene cursor: 0 gives state 7, 1
               // gives 8 and 3 gives 9.
               if (this.owner.cursor == 0) {
                  this.setState(7);
               } else if (this.owner.cursor == 1) {
                  this.setState(8);
               } else if (this.owner.cursor == 3) {
                  this.setState(9);
               }
            } else {
               this.setState(0);
            }
            break;
         default:
         }
      }

   }

   /**
    * Used with chooseAction and setAction to clear the popups one by one until this turns false.
    */
   public final boolean hasPopup() {
      return this.damage != 0 || this.hpDelta != 0 || this.mpDelta != 0 || this.rageDelta != 0;
   }

   /**
    * Kinds 0–3 are damage, healed hp, mana and rage in that priority, and -1 means none. Passing
    * this result to setAction clears exactly that popup.
    */
   public final int chooseAction() {
      if (this.damage != 0) {
         return 0;
      } else if (this.hpDelta != 0) {
         return 1;
      } else if (this.mpDelta != 0) {
         return 2;
      } else {
         return this.rageDelta != 0 ? 3 : -1;
      }
   }

   public final void setAction(int kind) {
      if (kind == -1) {
         return;
      }

      if (kind == 0) {
         this.damage = 0;
      } else if (kind == 1) {
         this.hpDelta = 0;
      } else if (kind == 2) {
         this.mpDelta = 0;
      } else if (kind == 3) {
         this.rageDelta = 0;
      }

   }

   /**
    * Sets critical when the roll is at or below getStat(5) for a hero or speedBase for an enemy.
    */
   private void rollCritical() {
      int roll = GameUtils.randomInt(100);
      if (this.side == 0) {
         if (roll <= this.stats.getStat(5)) {
            this.critical = true;
         } else {
            this.critical = false;
         }
      } else if (roll <= this.stats.speedBase) {
         this.critical = true;
      } else {
         this.critical = false;
      }

   }

   /**
    * A hero's attack comes from getStat(3) and an enemy's straight from atkBase; defensePower
    * follows the same split with getStat(4) and defBase.
    */
   public final int attackPower() {
      int attack;
      if (this.side == 0) {
         attack = this.stats.getStat(3);
      } else {
         attack = this.stats.atkBase;
      }

      return attack;
   }

   public final int defensePower() {
      int defense;
      if (this.side == 0) {
         defense = this.stats.getStat(4);
      } else {
         defense = this.stats.defBase;
      }

      return defense;
   }

   /**
    * This numbering is shifted from chooseAction and follows Item.effectType: 0 adds healed hp, 1 mana
    * and 2 rage, while damage goes through takeDamage.
    */
   public final void applyItem(int kind, int amount) {
      switch(kind) {
      case 0:
         this.hpDelta += amount;
         break;
      case 1:
         this.mpDelta += amount;
         break;
      case 2:
         this.rageDelta += amount;
      }

   }

   /**
    * Adds to damage. A hit that is not dodged deals at least 1; a dodge stays zero so no popup shows.
    */
   public final void takeDamage(int amount) {
      if (amount <= 0 && !this.evaded) {
         amount = 1;
      }

      this.damage += amount;
   }

   /**
    * Adds 5 to the rage, capped at 100; 97 becomes 100, not 102.
    */
   public final void beginAction() {
      this.stats.rage += 5;
      if (this.stats.rage >= 100) {
         this.stats.rage = 100;
      }

   }
}
