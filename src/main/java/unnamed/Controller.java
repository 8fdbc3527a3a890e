package unnamed;

/**
 * What the game asks of the screen it draws on: repaint now, and stop the frame loop.
 */
public interface Controller {
   /**
    * stop ends the frame loop, while repaint only asks for a redraw.
    */
   void stop();

   void repaint();

   void serviceRepaints();
}
