/*
 * A save point on the map as a Role: load copies its label and tile from an RmsRecord, setLit
 * picks frame 0 or 1 of a sprite shared by all save points, and paint draws that frame while
 * active.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RmsEntry extends Role {
   public String label;
   private boolean lit;
   public int tileX;
   public int tileY;
   private static AnimPlayer saveSprite = new AnimPlayer("/CD");
   private int saveFrame;

   public RmsEntry() {
      super(-7, null, null, null);
      this.name = "存档处";
   }

   public final void load(RmsRecord record) {
      this.label = record.label;
      this.tileX = record.tileX;
      this.tileY = record.tileY;
   }

   public final void setLit(boolean lit) {
      this.lit = lit;
      if (!this.lit) {
         this.saveFrame = 0;
      } else {
         this.saveFrame = 1;
      }

   }

   /**
    * Saves to slot 2, shows the success message and then resets the game state.
    */
   public static void saveGame() {
      MessageBox.saveSlot(GameMain.instance, 2);
      MessageBox.show("存档成功", true);
      GameState.resetGameState();
   }

   public final void paint(Graphics graphics, int offsetX, int offsetY) {
      // Debug outline 2 px wider than the tile on each side, drawn before the sprite so it sits
      // underneath it.
      if (GameConfig.showBounds) {
         graphics.setColor(-16711936);
         graphics.fillRect(this.tileX * TileMap.tileSize - offsetX - 2, this.tileY * TileMap.tileSize - offsetY - 2, TileMap.tileSize + 4, TileMap.tileSize + 4);
      }

      if (this.active) {
         saveSprite.playState(this.saveFrame, -1);
         saveSprite.draw(graphics, this.posX - offsetX, this.posY - offsetY);
      }

   }

   public final void onEvent(TileMap map) {
   }

   public final void onReset() {
   }
}
