/*
 * Represents a treasure chest on the map as a Role: load fills its tile, reward rows and gold
 * range from a BoxEntry, and open pays the rewards into GameState only while the chest is still
 * closed. The opened flag selects frame 1 or 0 of one sprite shared by all chests.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Box extends Role {
   public boolean opened;
   public String itemName;
   private byte chestState;
   private static String[] chestNames = new String[]{"宝箱", "宝箱", "宝箱"};
   public int tileX;
   public int tileY;
   public boolean visible;
   private Reward[] rewards;
   private int goldMin;
   private int goldMax;
   private static String imagePath = "/" + GameConfig.boxSprite;
   /**
    * Shared by every chest, so paint must set this chest's frame with playState before each draw.
    */
   private static AnimPlayer chestSprite = new AnimPlayer(imagePath);
   private int animFrame;

   public Box() {
      super(-2, null, null, null);
      this.name = chestNames[0];
   }

   public final void load(BoxEntry entry) {
      this.itemName = entry.name;
      this.chestState = 0;
      this.tileX = entry.tileX;
      this.tileY = entry.tileY;
      this.visible = false;
      // Each parsed row becomes a Reward with item index, percent chance and count range taken
      // from values 1 to 4, so every row needs at least five values.
      String[][] table = Parser.parse(entry.rewards);
      this.rewards = new Reward[table.length];

      for (int i = 0; i < table.length; ++i) {
         Reward reward = new Reward(this);
         String[] row = table[i];
         int[] values = Parser.parse(row);
         reward.itemIndex = values[1];
         reward.chance = values[2];
         reward.min = values[3];
         reward.max = values[4];
         this.rewards[i] = reward;
      }

      this.goldMin = entry.goldMin;
      this.goldMax = entry.goldMax;
   }

   public final void setOpened(boolean opened) {
      this.opened = opened;
      if (opened) {
         this.animFrame = 1;
      } else {
         this.animFrame = 0;
      }

   }

   /**
    * On first open, each reward is rolled against its percent chance and won items go into
    * GameState entries. A gold roll is added to GameState.money, one popup is queued, and
    * the chest is marked opened. An already opened chest queues a text event instead, and
    * resetGameState runs in both cases.
    */
   public final void open() {
      Box box;
      label35: {
         if (!this.opened) {
            box = this;
            Vector names = new Vector();
            Vector amounts = new Vector();
            int i = 0;

            while(true) {
               if (i >= box.rewards.length) {
                  int gold;
                  // A zero gold roll, e.g. goldMin and goldMax both 0, leaves money unchanged and
                  // adds no gold line to the popup.
                  if ((gold = GameUtils.randomRange(box.goldMin, box.goldMax)) != 0) {
                     names.addElement("金钱");
                     GameState.money += gold;
                     amounts.addElement(new Integer(gold));
                  }

                  // The popup lists the won items in reward order, then gold last; the labelled
                  // break then skips the already-open message.
                  GameState.pendingEvents.addElement(new RewardPopup(names, amounts, 10000, true));
                  box.setOpened(true);
                  break label35;
               }

               Reward reward = box.rewards[i];
               String label = null;
               // A failed roll leaves label null, so that reward is neither counted nor listed.
               if (GameUtils.rollPercent(reward.chance, 100)) {
                  reward.amount = GameUtils.randomRange(reward.min, reward.max);
                  GameState.entries[reward.itemIndex].addCount(reward.amount);
                  label = GameState.entries[reward.itemIndex].name;
               }

               String rewardLabel = label;
               if (label != null) {
                  names.addElement(rewardLabel);
                  amounts.addElement(new Integer(box.rewards[i].amount));
               }

               ++i;
            }
         }

         GameState.pendingEvents.addElement(new TextEvent("D箱子是开着的", 1500, true));
      }

      GameState.resetGameState();
   }

   public final void paint(Graphics graphics, int offsetX, int offsetY) {
      // Drawn at its map position minus the camera offset, and only while active.
      if (this.active) {
         chestSprite.playState(this.animFrame, -1);
         chestSprite.draw(graphics, this.posX - offsetX, this.posY - offsetY);
      }

   }

   public final void onEvent(TileMap map) {
   }

   public final void onReset() {
   }
}
