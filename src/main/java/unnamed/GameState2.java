package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Adds init, clear, rendering and the per-frame update to the Persistable callbacks.
 */
public interface GameState2 extends Persistable {
   void init();

   void clear();

   void render(Graphics graphics);

   void update();
}
