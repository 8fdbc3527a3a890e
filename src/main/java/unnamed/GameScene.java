package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scene callbacks cover resume and pause, a per-frame update, drawing, and raw key codes on press
 * and release.
 */
public interface GameScene {
   void setCanvas(Controller controller);

   void resume();

   void pause();

   void render(Graphics graphics);

   void update();

   void keyPressed(int keyCode);

   void keyReleased(int keyCode);
}
