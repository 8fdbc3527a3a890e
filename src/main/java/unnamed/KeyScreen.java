package unnamed;

import java.util.Vector;

/**
 * Key handling base of the game: a pressed key becomes GameState.gameState, which the screens
 * test once per frame and clear with GameState.resetGameState.
 */
public abstract class KeyScreen implements GameScene {
   /** key codes held down */
   public static Vector heldKeys = new Vector();

   public static void clearKeys() {
      GameState.resetGameState();
   }

   public final void keyPressed(int keyCode) {
      // Only the newest press is kept; a press not yet read this frame is overwritten.
      GameState.gameState = GameState.normalizeKey(keyCode);
      heldKeys.addElement(new Integer(keyCode));
   }

   public final void keyReleased(int keyCode) {
      // removeElement drops one equal Integer, so a key pressed twice stays held once.
      heldKeys.removeElement(new Integer(keyCode));
   }
}
