package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scene callbacks cover enter and exit, a per-frame tick, drawing, and raw key codes on press and
 * release.
 */
public interface GameScene {
   void setTarget(Controller controller);

   void enter();

   void exit();

   void draw(Graphics graphics);

   void tick();

   void press(int keyCode);

   void release(int keyCode);
}
