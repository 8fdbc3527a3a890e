package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Adds activation, deactivation, painting and refresh to the Persistable callbacks.
 */
public interface GameState2 extends Persistable {
   void activate();

   void deactivate();

   void paint(Graphics graphics);

   void refresh();
}
