/*
 * Full-screen MIDP canvas that runs the game loop and routes input into the active GameScene. A
 * thread running run() repeatedly calls the scene's update, forces a repaint through paint, and
 * sleeps to fill the frame budget. This continues until stop() sets the shared stopped flag, after
 * which the application is quit. Key presses and releases go straight to the scene, except that a
 * hidden canvas stays paused until the next key. Pointer presses are never handled on their own:
 * pointerPressed checks which screen of GameMain.instance is active, hit-tests the tap against
 * that screen's boxes and replays it as a synthetic keyPressed call, sometimes after storing a
 * selection index on the screen object first.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * scene must be set through setScene before the canvas can be hidden, receive keys or start run,
 * since hideNotify, both key handlers and run call it without a null check.
 */
public final class GameCanvas extends Canvas implements Controller, Runnable {
    /**
     * Set only by hideNotify and cleared only by the next key press or release; while true, paint
     * shows the prompt instead of the scene.
     */
    private boolean paused;
    private GameScene scene;
    private static long elapsedMillis = 0L;
    private static volatile boolean stopped;
    private int pointerX;
    private int pointerY;
    /**
     * Two corner boxes in {left, top, right, bottom} form, each two CJK characters wide and two
     * font lines tall: index 0 at bottom left, index 1 at bottom right. With a 240x320 screen, a
     * 16-pixel font height and a 16-pixel CJK width they are {0, 288, 32, 320} and {208, 288, 240,
     * 320}. Field initialisers run before the constructor body, so these use GameState.screenWidth
     * and screenHeight, not the sizes the constructor stores.
     */
    private int[][] touchZones = new int[][]{{0, GameState.screenHeight - (GameState.fontHeight << 1), GameState.cjkCharWidth << 1, GameState.screenHeight}, {GameState.screenWidth - (GameState.cjkCharWidth << 1), GameState.screenHeight - (GameState.fontHeight << 1), GameState.screenWidth, GameState.screenHeight}};
    /**
     * Map-screen boxes in the same form. Box 0 is a strip at top left, four CJK characters wide
     * and one line tall. Boxes 1 and 3 are one-line boxes two characters wide at bottom left and
     * bottom right. Box 2 is a full-width strip over the bottom 75 pixels, and box 4 covers the
     * whole screen. Boxes 1 and 3 lie inside box 2, so the order of checks in pointerPressed
     * decides which one wins.
     */
    private int[][] menuZones = new int[][]{{0, 0, GameState.cjkCharWidth << 2, GameState.fontHeight}, {0, GameState.screenHeight - GameState.fontHeight, GameState.cjkCharWidth << 1, GameState.screenHeight}, {0, GameState.screenHeight - 75, GameState.screenWidth, GameState.screenHeight}, {GameState.screenWidth - (GameState.cjkCharWidth << 1), GameState.screenHeight - GameState.fontHeight, GameState.screenWidth, GameState.screenHeight}, {0, 0, GameState.screenWidth, GameState.screenHeight}};

    public GameCanvas() {
        this.setFullScreenMode(true);
        // Canvas width and height go into GameState.stateTimer and GameState.cursor.
        // pointerPressed adds half of each to scene box coordinates, so those boxes are laid out
        // relative to the canvas centre.
        GameState.stateTimer = this.getWidth();
        GameState.cursor = this.getHeight();
    }

    protected final void hideNotify() {
        super.hideNotify();
        // The flag is not cleared by showNotify, so after the canvas returns the game stays frozen
        // on the prompt until the player presses or releases a key.
        this.scene.pause();
        this.paused = true;
    }

    protected final void showNotify() {
        super.showNotify();
    }

    public final void paint(Graphics graphics) {
        try {
            if (this.paused) {
                // The screen is filled black and a white prompt asking for any key is drawn in the
                // middle. 65 is Graphics.HCENTER | Graphics.BASELINE, so the text is centred
                // horizontally with its baseline on the middle row.
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                graphics.setColor(16777215);
                graphics.drawString("按任意键继续", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 65);
                return;
            }

            this.scene.render(graphics);
        } catch (Exception e) {
            // A rendering exception is printed and swallowed, so it does not escape
            // serviceRepaints and end the loop in run.
            e.printStackTrace();
        }
    }

    public final void setScene(GameScene scene) {
        this.scene = scene;
    }

    protected final void keyPressed(int keyCode) {
        // The first key after a pause only resumes the scene; the key itself is consumed and never
        // reaches the scene's handler, so resuming never doubles as an in-game action.
        if (this.paused) {
            this.scene.resume();
            this.paused = false;
        } else {
            this.scene.keyPressed(keyCode);
        }
    }

    protected final void keyReleased(int keyCode) {
        // Either a press or a release ends the pause, and whichever comes first is swallowed.
        if (this.paused) {
            this.scene.resume();
            this.paused = false;
        } else {
            this.scene.keyReleased(keyCode);
        }
    }

    public final void run() {
        try {
            System.currentTimeMillis();

            // stopped is static and volatile, so a stop() call from another thread is seen at the
            // next check. The flag is never cleared in this class, so once it is set every run
            // loop exits and MainLet.quitApp is called.
            while (!stopped) {
                elapsedMillis += 1000L;
                // frameStart is taken one millisecond early, so the measured frameTime is one
                // larger than the real work time and the sleep below is one shorter.
                long frameStart = System.currentTimeMillis() - 1L;
                // update runs before repaint, and serviceRepaints blocks until paint has run. Each
                // frame therefore draws the state from that frame's update, and the timing below
                // includes the render.
                this.scene.update();
                this.repaint();
                this.serviceRepaints();
                long frameTime;
                // GameConfig.frameMillis is the frame budget in milliseconds. A frame
                // that ran over it only yields, and a shorter frame sleeps off the rest. For
                // example, a budget of 50 and a frame of 30 ms gives a 20 ms sleep.
                if ((frameTime = System.currentTimeMillis() - frameStart) >= GameConfig.frameMillis) {
                    Thread.yield();
                } else {
                    try {
                        Thread.sleep(GameConfig.frameMillis - frameTime);
                    } catch (InterruptedException e) {
                    }
                }

                System.currentTimeMillis();
                System.currentTimeMillis();
            }

            // Reached only when the loop ends through stopped. An exception from update skips this
            // call and goes to the catch below, ending the thread without quitting.
            MainLet.quitApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zone arrays are {left, top, right, bottom} and every edge is inclusive; the test reads the
     * coordinates stored by the latest pointerPressed. With zone {208, 288, 240, 320}, a tap at
     * (240, 320) counts, while (207, 300) does not.
     */
    private boolean isPointerIn(int[] zone) {
        return this.pointerX >= zone[0] && this.pointerX <= zone[2] && this.pointerY >= zone[1] && this.pointerY <= zone[3];
    }

    /**
     * Releases are ignored; every touch action happens on press.
     */
    protected final void pointerReleased(int x, int y) {
    }

    // Translates a touch on the current screen's boxes (positioned relative to the view centre) into key presses.
    protected final void pointerPressed(int x, int y) {
        // isPointerIn reads these fields rather than taking the tap as arguments, so they must be
        // set before any zone test below.
        this.pointerX = x;
        this.pointerY = y;
        // On the start screen, states 0 and 14 fall to the two-corner handling at the end of this
        // branch, and state 1 answers only the bottom-right corner. States 2 to 8 use the three
        // menuRegions, states 9, 10, 11, 12 and 18 have their own handling below, and any other
        // state ignores the tap.
        if (GameMain.instance.gameState == GameMain.instance.startScreen) {
            if (GameMain.instance.startScreen.state != 14 && GameMain.instance.startScreen.state != 0) {
                if (GameMain.instance.startScreen.state == 1) {
                    if (this.isPointerIn(this.touchZones[1])) {
                        this.keyPressed(-7);
                    }
                } else if (GameMain.instance.startScreen.state != 2 && GameMain.instance.startScreen.state != 3 && GameMain.instance.startScreen.state != 5 && GameMain.instance.startScreen.state != 6 && GameMain.instance.startScreen.state != 4 && GameMain.instance.startScreen.state != 7 && GameMain.instance.startScreen.state != 8) {
                    if (GameMain.instance.startScreen.state == 9) {
                        // Each list region is shifted by half the canvas width and height stored
                        // by the constructor. For a 240x320 canvas, a region at x -60, y -20 that
                        // is 120 wide and 24 tall becomes the zone {60, 140, 180, 164}.
                        int x0 = GameMain.instance.startScreen.listRegions[0].x + GameState.stateTimer / 2;
                        int y0 = GameMain.instance.startScreen.listRegions[0].y + GameState.cursor / 2;
                        int x1 = GameMain.instance.startScreen.listRegions[1].x + GameState.stateTimer / 2;
                        int y1 = GameMain.instance.startScreen.listRegions[1].y + GameState.cursor / 2;
                        int x2 = GameMain.instance.startScreen.listRegions[2].x + GameState.stateTimer / 2;
                        int y2 = GameMain.instance.startScreen.listRegions[2].y + GameState.cursor / 2;
                        int[][] zones = new int[][]{{x0, y0, x0 + GameMain.instance.startScreen.listRegions[0].width, y0 + GameMain.instance.startScreen.listRegions[0].height}, {x1, y1, x1 + GameMain.instance.startScreen.listRegions[1].width, y1 + GameMain.instance.startScreen.listRegions[1].height}, {x2, y2, x2 + GameMain.instance.startScreen.listRegions[2].width, y2 + GameMain.instance.startScreen.listRegions[2].height}};
                        if (this.isPointerIn(zones[0])) {
                            // saveSlot is written before the synthetic key so that the scene's key
                            // handler sees the tapped entry. Boxes are tested in order and the
                            // first hit wins; the bottom-right corner is tested only after all
                            // three miss.
                            GameMain.instance.startScreen.saveSlot = 0;
                            this.keyPressed(-5);
                        } else if (this.isPointerIn(zones[1])) {
                            GameMain.instance.startScreen.saveSlot = 1;
                            this.keyPressed(-5);
                        } else if (this.isPointerIn(zones[2])) {
                            GameMain.instance.startScreen.saveSlot = 2;
                            this.keyPressed(-5);
                        } else if (this.isPointerIn(this.touchZones[1])) {
                            this.keyPressed(-7);
                        }
                    } else if (GameMain.instance.startScreen.state == 10) {
                        if (this.isPointerIn(this.touchZones[1])) {
                            this.keyPressed(-7);
                        }
                    } else if (GameMain.instance.startScreen.state == 11) {
                        if (this.isPointerIn(this.touchZones[1])) {
                            this.keyPressed(-7);
                        }
                    } else if (GameMain.instance.startScreen.state == 12) {
                        // States 12 and 18 answer both corners, testing the left corner first.
                        if (this.isPointerIn(this.touchZones[0])) {
                            this.keyPressed(-6);
                        } else if (this.isPointerIn(this.touchZones[1])) {
                            this.keyPressed(-7);
                        }
                    } else if (GameMain.instance.startScreen.state == 18) {
                        if (this.isPointerIn(this.touchZones[0])) {
                            this.keyPressed(-6);
                        } else if (this.isPointerIn(this.touchZones[1])) {
                            this.keyPressed(-7);
                        }
                    }
                } else {
                    // States 2 to 8 have no corner fallback. The first menu region confirms with
                    // -5, and the second and third send -3 and -4, the same pair used by two-box
                    // rows on the animation and main-menu screens.
                    int x0 = GameMain.instance.startScreen.menuRegions[0].x + GameState.stateTimer / 2;
                    int y0 = GameMain.instance.startScreen.menuRegions[0].y + GameState.cursor / 2;
                    int x1 = GameMain.instance.startScreen.menuRegions[1].x + GameState.stateTimer / 2;
                    int y1 = GameMain.instance.startScreen.menuRegions[1].y + GameState.cursor / 2;
                    int x2 = GameMain.instance.startScreen.menuRegions[2].x + GameState.stateTimer / 2;
                    int y2 = GameMain.instance.startScreen.menuRegions[2].y + GameState.cursor / 2;
                    int[][] zones = new int[][]{{x0, y0, x0 + GameMain.instance.startScreen.menuRegions[0].width, y0 + GameMain.instance.startScreen.menuRegions[0].height}, {x1, y1, x1 + GameMain.instance.startScreen.menuRegions[1].width, y1 + GameMain.instance.startScreen.menuRegions[1].height}, {x2, y2, x2 + GameMain.instance.startScreen.menuRegions[2].width, y2 + GameMain.instance.startScreen.menuRegions[2].height}};
                    if (this.isPointerIn(zones[0])) {
                        this.keyPressed(-5);
                    } else if (this.isPointerIn(zones[1])) {
                        this.keyPressed(-3);
                    } else if (this.isPointerIn(zones[2])) {
                        this.keyPressed(-4);
                    }
                }
            } else {
                // States 0 and 14 map the bottom-left corner to -6 and the bottom-right corner to
                // -7, left first.
                if (this.isPointerIn(this.touchZones[0])) {
                    this.keyPressed(-6);
                } else if (this.isPointerIn(this.touchZones[1])) {
                    this.keyPressed(-7);
                }
            }
        } else if (GameMain.instance.gameState == GameMain.instance.mapScreen) {
            // Tests run in this order and stop at the first hit. The top-left strip sends 42, the
            // value of Canvas.KEY_STAR. The bottom-left box sends -6 even though it lies inside
            // the bottom strip. The bottom strip sends -5 only while GameState.soundOn is true.
            if (this.isPointerIn(this.menuZones[0])) {
                this.keyPressed(42);
            } else if (this.isPointerIn(this.menuZones[1])) {
                this.keyPressed(-6);
            } else if (this.isPointerIn(this.menuZones[2]) && GameState.soundOn) {
                this.keyPressed(-5);
            } else if (!this.isPointerIn(this.menuZones[3]) && this.isPointerIn(this.menuZones[4]) && GameState.gameOver && GameState.sceneManager.blocking) {
                this.keyPressed(-5);
            }

            if (GameMain.instance.mapScreen.state == 2) {
                Rect closeBox = null;
                int closeX = closeBox.x + GameState.stateTimer / 2;
                int closeY = closeBox.y + GameState.cursor / 2;
                if (this.isPointerIn(new int[]{closeX, closeY, closeX + closeBox.width, closeY + closeBox.height})) {
                    this.keyPressed(-7);
                }
            }
        } else if (GameMain.instance.gameState == GameMain.instance.animation) {
            // Animation phase 0 offers three boxes that store selectedIndex before confirming.
            // Phases 1 and 2 use two boxes for -3 and -4, phases 3 and 4 use altBoxes 2 and 3 for
            // -6 and -7, and any other phase ignores the tap.
            if (GameMain.instance.animation.phase == 0) {
                int x0 = GameMain.instance.animation.boxes[0].x + GameState.stateTimer / 2;
                int y0 = GameMain.instance.animation.boxes[0].y + GameState.cursor / 2;
                int x1 = GameMain.instance.animation.boxes[1].x + GameState.stateTimer / 2;
                int y1 = GameMain.instance.animation.boxes[1].y + GameState.cursor / 2;
                int x2 = GameMain.instance.animation.boxes[2].x + GameState.stateTimer / 2;
                int y2 = GameMain.instance.animation.boxes[2].y + GameState.cursor / 2;
                int[][] zones = new int[][]{{x0, y0, x0 + GameMain.instance.animation.boxes[0].width, y0 + GameMain.instance.animation.boxes[0].height}, {x1, y1, x1 + GameMain.instance.animation.boxes[1].width, y1 + GameMain.instance.animation.boxes[1].height}, {x2, y2, x2 + GameMain.instance.animation.boxes[2].width, y2 + GameMain.instance.animation.boxes[2].height}};
                if (this.isPointerIn(zones[0])) {
                    GameMain.instance.animation.selectedIndex = 0;
                    this.keyPressed(-5);
                } else if (this.isPointerIn(zones[1])) {
                    GameMain.instance.animation.selectedIndex = 1;
                    this.keyPressed(-5);
                } else if (this.isPointerIn(zones[2])) {
                    GameMain.instance.animation.selectedIndex = 2;
                    this.keyPressed(-5);
                } else if (this.isPointerIn(this.touchZones[1])) {
                    this.keyPressed(-7);
                }
            } else if (GameMain.instance.animation.phase != 1 && GameMain.instance.animation.phase != 2) {
                if (GameMain.instance.animation.phase == 3 || GameMain.instance.animation.phase == 4) {
                    // Only entries 2 and 3 of altBoxes are hit-tested, so altBoxes must hold at
                    // least four entries in these phases; there is no corner fallback here.
                    int x0 = GameMain.instance.animation.altBoxes[2].x + GameState.stateTimer / 2;
                    int y0 = GameMain.instance.animation.altBoxes[2].y + GameState.cursor / 2;
                    int x1 = GameMain.instance.animation.altBoxes[3].x + GameState.stateTimer / 2;
                    int y1 = GameMain.instance.animation.altBoxes[3].y + GameState.cursor / 2;
                    int[][] zones = new int[][]{{x0, y0, x0 + GameMain.instance.animation.altBoxes[2].width, y0 + GameMain.instance.animation.altBoxes[2].height}, {x1, y1, x1 + GameMain.instance.animation.altBoxes[3].width, y1 + GameMain.instance.animation.altBoxes[3].height}};
                    if (this.isPointerIn(zones[0])) {
                        this.keyPressed(-6);
                    } else if (this.isPointerIn(zones[1])) {
                        this.keyPressed(-7);
                    }
                }
            } else {
                // Phases 1 and 2 test two boxes for -3 and -4, then fall back to the bottom-right
                // corner.
                int x0 = GameMain.instance.animation.boxes[0].x + GameState.stateTimer / 2;
                int y0 = GameMain.instance.animation.boxes[0].y + GameState.cursor / 2;
                int x1 = GameMain.instance.animation.boxes[1].x + GameState.stateTimer / 2;
                int y1 = GameMain.instance.animation.boxes[1].y + GameState.cursor / 2;
                int[][] zones = new int[][]{{x0, y0, x0 + GameMain.instance.animation.boxes[0].width, y0 + GameMain.instance.animation.boxes[0].height}, {x1, y1, x1 + GameMain.instance.animation.boxes[1].width, y1 + GameMain.instance.animation.boxes[1].height}};
                if (this.isPointerIn(zones[0])) {
                    this.keyPressed(-3);
                } else if (this.isPointerIn(zones[1])) {
                    this.keyPressed(-4);
                } else if (this.isPointerIn(this.touchZones[1])) {
                    this.keyPressed(-7);
                }
            }
        } else if (GameMain.instance.gameState == GameMain.instance.mainMenu) {
            // Main-menu screen 6 has six layout boxes that set cursor to the tapped index before
            // confirming. Screens 0, 1 and 3 answer only the bottom-right corner, handled at the
            // end of this branch. Screens 2, 4 and 5 have their own layouts, and other screens
            // ignore the tap.
            if (GameMain.instance.mainMenu.screen == 6) {
                int x0 = GameMain.instance.mainMenu.layout[0].x + GameState.stateTimer / 2;
                int y0 = GameMain.instance.mainMenu.layout[0].y + GameState.cursor / 2;
                int x1 = GameMain.instance.mainMenu.layout[1].x + GameState.stateTimer / 2;
                int y1 = GameMain.instance.mainMenu.layout[1].y + GameState.cursor / 2;
                int x2 = GameMain.instance.mainMenu.layout[2].x + GameState.stateTimer / 2;
                int y2 = GameMain.instance.mainMenu.layout[2].y + GameState.cursor / 2;
                int x3 = GameMain.instance.mainMenu.layout[3].x + GameState.stateTimer / 2;
                int y3 = GameMain.instance.mainMenu.layout[3].y + GameState.cursor / 2;
                int x4 = GameMain.instance.mainMenu.layout[4].x + GameState.stateTimer / 2;
                int y4 = GameMain.instance.mainMenu.layout[4].y + GameState.cursor / 2;
                int x5 = GameMain.instance.mainMenu.layout[5].x + GameState.stateTimer / 2;
                int y5 = GameMain.instance.mainMenu.layout[5].y + GameState.cursor / 2;
                int[][] zones = new int[][]{{x0, y0, x0 + GameMain.instance.mainMenu.layout[0].width, y0 + GameMain.instance.mainMenu.layout[0].height}, {x1, y1, x1 + GameMain.instance.mainMenu.layout[1].width, y1 + GameMain.instance.mainMenu.layout[1].height}, {x2, y2, x2 + GameMain.instance.mainMenu.layout[2].width, y2 + GameMain.instance.mainMenu.layout[2].height}, {x3, y3, x3 + GameMain.instance.mainMenu.layout[3].width, y3 + GameMain.instance.mainMenu.layout[3].height}, {x4, y4, x4 + GameMain.instance.mainMenu.layout[4].width, y4 + GameMain.instance.mainMenu.layout[4].height}, {x5, y5, x5 + GameMain.instance.mainMenu.layout[5].width, y5 + GameMain.instance.mainMenu.layout[5].height}};
                if (this.isPointerIn(zones[0])) {
                    GameMain.instance.mainMenu.cursor = 0;
                    this.keyPressed(-5);
                } else if (this.isPointerIn(zones[1])) {
                    GameMain.instance.mainMenu.cursor = 1;
                    this.keyPressed(-5);
                } else if (this.isPointerIn(zones[2])) {
                    GameMain.instance.mainMenu.cursor = 2;
                    this.keyPressed(-5);
                } else if (this.isPointerIn(zones[3])) {
                    GameMain.instance.mainMenu.cursor = 3;
                    this.keyPressed(-5);
                } else if (this.isPointerIn(zones[4])) {
                    GameMain.instance.mainMenu.cursor = 4;
                    this.keyPressed(-5);
                } else if (this.isPointerIn(zones[5])) {
                    GameMain.instance.mainMenu.cursor = 5;
                    this.keyPressed(-5);
                } else if (this.isPointerIn(this.touchZones[1])) {
                    this.keyPressed(-7);
                }
            } else if (GameMain.instance.mainMenu.screen != 0 && GameMain.instance.mainMenu.screen != 1 && GameMain.instance.mainMenu.screen != 3) {
                if (GameMain.instance.mainMenu.screen == 2) {
                    // Screen 2 has two boxes sending -3 and -4 and falls back to the bottom-right
                    // corner.
                    int x0 = GameMain.instance.mainMenu.layout[0].x + GameState.stateTimer / 2;
                    int y0 = GameMain.instance.mainMenu.layout[0].y + GameState.cursor / 2;
                    int x1 = GameMain.instance.mainMenu.layout[1].x + GameState.stateTimer / 2;
                    int y1 = GameMain.instance.mainMenu.layout[1].y + GameState.cursor / 2;
                    int[][] zones = new int[][]{{x0, y0, x0 + GameMain.instance.mainMenu.layout[0].width, y0 + GameMain.instance.mainMenu.layout[0].height}, {x1, y1, x1 + GameMain.instance.mainMenu.layout[1].width, y1 + GameMain.instance.mainMenu.layout[1].height}};
                    if (this.isPointerIn(zones[0])) {
                        this.keyPressed(-3);
                    } else if (this.isPointerIn(zones[1])) {
                        this.keyPressed(-4);
                    } else if (this.isPointerIn(this.touchZones[1])) {
                        this.keyPressed(-7);
                    }
                } else if (GameMain.instance.mainMenu.screen == 4) {
                    if (GameMain.instance.mainMenu.dialogOpen) {
                        // While the dialog is open, only popupLayout entries 1 and 2 respond,
                        // mapping to -6 and -7; the list behind the dialog cannot be tapped.
                        int x0 = GameMain.instance.mainMenu.popupLayout[1].x + GameState.stateTimer / 2;
                        int y0 = GameMain.instance.mainMenu.popupLayout[1].y + GameState.cursor / 2;
                        int x1 = GameMain.instance.mainMenu.popupLayout[2].x + GameState.stateTimer / 2;
                        int y1 = GameMain.instance.mainMenu.popupLayout[2].y + GameState.cursor / 2;
                        int[][] zones = new int[][]{{x0, y0, x0 + GameMain.instance.mainMenu.popupLayout[1].width, y0 + GameMain.instance.mainMenu.popupLayout[1].height}, {x1, y1, x1 + GameMain.instance.mainMenu.popupLayout[2].width, y1 + GameMain.instance.mainMenu.popupLayout[2].height}};
                        if (this.isPointerIn(zones[0])) {
                            this.keyPressed(-6);
                        } else if (this.isPointerIn(zones[1])) {
                            this.keyPressed(-7);
                        }
                    } else {
                        // With the dialog closed, layout entries 2 and 3 are skipped. Entries 0
                        // and 1 send -3 and -4, and entries 4, 5 and 6 set slotIndex to 0, 1 and 2
                        // before confirming.
                        int x0 = GameMain.instance.mainMenu.layout[0].x + GameState.stateTimer / 2;
                        int y0 = GameMain.instance.mainMenu.layout[0].y + GameState.cursor / 2;
                        int x1 = GameMain.instance.mainMenu.layout[1].x + GameState.stateTimer / 2;
                        int y1 = GameMain.instance.mainMenu.layout[1].y + GameState.cursor / 2;
                        int x2 = GameMain.instance.mainMenu.layout[4].x + GameState.stateTimer / 2;
                        int y2 = GameMain.instance.mainMenu.layout[4].y + GameState.cursor / 2;
                        int x3 = GameMain.instance.mainMenu.layout[5].x + GameState.stateTimer / 2;
                        int y3 = GameMain.instance.mainMenu.layout[5].y + GameState.cursor / 2;
                        int x4 = GameMain.instance.mainMenu.layout[6].x + GameState.stateTimer / 2;
                        int y4 = GameMain.instance.mainMenu.layout[6].y + GameState.cursor / 2;
                        int[][] zones = new int[][]{{x0, y0, x0 + GameMain.instance.mainMenu.layout[0].width, y0 + GameMain.instance.mainMenu.layout[0].height}, {x1, y1, x1 + GameMain.instance.mainMenu.layout[1].width, y1 + GameMain.instance.mainMenu.layout[1].height}, {x2, y2, x2 + GameMain.instance.mainMenu.layout[4].width, y2 + GameMain.instance.mainMenu.layout[4].height}, {x3, y3, x3 + GameMain.instance.mainMenu.layout[5].width, y3 + GameMain.instance.mainMenu.layout[5].height}, {x4, y4, x4 + GameMain.instance.mainMenu.layout[6].width, y4 + GameMain.instance.mainMenu.layout[6].height}};
                        if (this.isPointerIn(zones[0])) {
                            this.keyPressed(-3);
                        } else if (this.isPointerIn(zones[1])) {
                            this.keyPressed(-4);
                        } else if (this.isPointerIn(zones[2])) {
                            GameMain.instance.mainMenu.slotIndex = 0;
                            this.keyPressed(-5);
                        } else if (this.isPointerIn(zones[3])) {
                            GameMain.instance.mainMenu.slotIndex = 1;
                            this.keyPressed(-5);
                        } else if (this.isPointerIn(zones[4]) && GameMain.instance.mainMenu.storeMode == 1) {
                            GameMain.instance.mainMenu.slotIndex = 2;
                            this.keyPressed(-5);
                        } else if (this.isPointerIn(this.touchZones[1])) {
                            this.keyPressed(-7);
                        }
                    }
                } else if (GameMain.instance.mainMenu.screen == 5) {
                    // Screen 5 follows the same pattern as screen 4: a confirmation popup uses
                    // popupLayout 1 and 2, and otherwise three layout boxes set storeIndex to 0, 1
                    // or 2 before confirming.
                    if (GameMain.instance.mainMenu.confirming) {
                        int x0 = GameMain.instance.mainMenu.popupLayout[1].x + GameState.stateTimer / 2;
                        int y0 = GameMain.instance.mainMenu.popupLayout[1].y + GameState.cursor / 2;
                        int x1 = GameMain.instance.mainMenu.popupLayout[2].x + GameState.stateTimer / 2;
                        int y1 = GameMain.instance.mainMenu.popupLayout[2].y + GameState.cursor / 2;
                        int[][] zones = new int[][]{{x0, y0, x0 + GameMain.instance.mainMenu.popupLayout[1].width, y0 + GameMain.instance.mainMenu.popupLayout[1].height}, {x1, y1, x1 + GameMain.instance.mainMenu.popupLayout[2].width, y1 + GameMain.instance.mainMenu.popupLayout[2].height}};
                        if (this.isPointerIn(zones[0])) {
                            this.keyPressed(-6);
                        } else if (this.isPointerIn(zones[1])) {
                            this.keyPressed(-7);
                        }
                    } else {
                        int x0 = GameMain.instance.mainMenu.layout[0].x + GameState.stateTimer / 2;
                        int y0 = GameMain.instance.mainMenu.layout[0].y + GameState.cursor / 2;
                        int x1 = GameMain.instance.mainMenu.layout[1].x + GameState.stateTimer / 2;
                        int y1 = GameMain.instance.mainMenu.layout[1].y + GameState.cursor / 2;
                        int x2 = GameMain.instance.mainMenu.layout[2].x + GameState.stateTimer / 2;
                        int y2 = GameMain.instance.mainMenu.layout[2].y + GameState.cursor / 2;
                        int[][] zones = new int[][]{{x0, y0, x0 + GameMain.instance.mainMenu.layout[0].width, y0 + GameMain.instance.mainMenu.layout[0].height}, {x1, y1, x1 + GameMain.instance.mainMenu.layout[1].width, y1 + GameMain.instance.mainMenu.layout[1].height}, {x2, y2, x2 + GameMain.instance.mainMenu.layout[2].width, y2 + GameMain.instance.mainMenu.layout[2].height}};
                        if (this.isPointerIn(zones[0])) {
                            // This branch is reached only when confirming is false, so these checks
                            // always pass.
                            if (!GameMain.instance.mainMenu.confirming) {
                                GameMain.instance.mainMenu.storeIndex = 0;
                                this.keyPressed(-5);
                            }
                        } else if (this.isPointerIn(zones[1])) {
                            if (!GameMain.instance.mainMenu.confirming) {
                                GameMain.instance.mainMenu.storeIndex = 1;
                                this.keyPressed(-5);
                            }
                        } else if (this.isPointerIn(zones[2])) {
                            if (!GameMain.instance.mainMenu.confirming) {
                                GameMain.instance.mainMenu.storeIndex = 2;
                                this.keyPressed(-5);
                            }
                        } else if (this.isPointerIn(this.touchZones[1]) && !GameMain.instance.mainMenu.confirming) {
                            this.keyPressed(-7);
                        }
                    }
                }
            } else if (this.isPointerIn(this.touchZones[1])) {
                this.keyPressed(-7);
            }
        } else if (GameMain.instance.gameState == GameMain.instance.battleScene) {
            if (GameMain.instance.battleScene.state == 1) {
                // Battle state 1 uses layoutRects 0 to 3 as four choices that set selectedIndex
                // before confirming, and layoutRects 9 as the box for -7. layoutRects therefore
                // needs at least ten entries in this state.
                int x0 = GameMain.instance.battleScene.layoutRects[0].x + GameState.stateTimer / 2;
                int y0 = GameMain.instance.battleScene.layoutRects[0].y + GameState.cursor / 2;
                int x1 = GameMain.instance.battleScene.layoutRects[1].x + GameState.stateTimer / 2;
                int y1 = GameMain.instance.battleScene.layoutRects[1].y + GameState.cursor / 2;
                int x2 = GameMain.instance.battleScene.layoutRects[2].x + GameState.stateTimer / 2;
                int y2 = GameMain.instance.battleScene.layoutRects[2].y + GameState.cursor / 2;
                int x3 = GameMain.instance.battleScene.layoutRects[3].x + GameState.stateTimer / 2;
                int y3 = GameMain.instance.battleScene.layoutRects[3].y + GameState.cursor / 2;
                int x4 = GameMain.instance.battleScene.layoutRects[9].x + GameState.stateTimer / 2;
                int y4 = GameMain.instance.battleScene.layoutRects[9].y + GameState.cursor / 2;
                int[][] zones = new int[][]{{x0, y0, x0 + GameMain.instance.battleScene.layoutRects[0].width, y0 + GameMain.instance.battleScene.layoutRects[0].height}, {x1, y1, x1 + GameMain.instance.battleScene.layoutRects[1].width, y1 + GameMain.instance.battleScene.layoutRects[1].height}, {x2, y2, x2 + GameMain.instance.battleScene.layoutRects[2].width, y2 + GameMain.instance.battleScene.layoutRects[2].height}, {x3, y3, x3 + GameMain.instance.battleScene.layoutRects[3].width, y3 + GameMain.instance.battleScene.layoutRects[3].height}, {x4, y4, x4 + GameMain.instance.battleScene.layoutRects[9].width, y4 + GameMain.instance.battleScene.layoutRects[9].height}};
                if (this.isPointerIn(zones[0])) {
                    GameMain.instance.battleScene.selectedIndex = 0;
                    this.keyPressed(-5);
                } else if (this.isPointerIn(zones[1])) {
                    GameMain.instance.battleScene.selectedIndex = 1;
                    this.keyPressed(-5);
                } else if (this.isPointerIn(zones[2])) {
                    GameMain.instance.battleScene.selectedIndex = 2;
                    this.keyPressed(-5);
                } else if (this.isPointerIn(zones[3])) {
                    GameMain.instance.battleScene.selectedIndex = 3;
                    this.keyPressed(-5);
                } else if (this.isPointerIn(zones[4])) {
                    this.keyPressed(-7);
                }
            } else if (GameMain.instance.battleScene.state != 4 && GameMain.instance.battleScene.state != 6) {
                if (GameMain.instance.battleScene.state == 2 || GameMain.instance.battleScene.state == 7) {
                    // States 2 and 7 use a box at the top-right corner sized from the text
                    // renderer: two character widths wide and one line tall. With charWidth 12 and
                    // lineHeight 14 on a 240-wide screen, the zone is {216, 0, 240, 14}. The
                    // return ends handling whether or not the box was hit.
                    if (this.isPointerIn(new int[]{GameState.screenWidth - (GameMain.instance.textRenderer.charWidth() << 1), 0, GameState.screenWidth, GameMain.instance.textRenderer.lineHeight()})) {
                        this.keyPressed(-7);
                    }
                    return;
                }

                // In state 13 any on-screen tap counts, since the zone is the full screen.
                if (GameMain.instance.battleScene.state == 13 && this.isPointerIn(new int[]{0, 0, GameState.screenWidth, GameState.screenHeight})) {
                    this.keyPressed(-5);
                }
            } else if (GameMain.instance.battleScene.layoutRects != null && GameMain.instance.battleScene.layoutRects.length > 8) {
                // States 4 and 6 use layoutRects entry 8 as a close box. It is tested only when
                // the array exists and has more than eight entries, so a shorter layout simply
                // ignores the tap.
                int closeX = GameMain.instance.battleScene.layoutRects[8].x + GameState.stateTimer / 2;
                int closeY = GameMain.instance.battleScene.layoutRects[8].y + GameState.cursor / 2;
                if (this.isPointerIn(new int[]{closeX, closeY, closeX + GameMain.instance.battleScene.layoutRects[8].width, closeY + GameMain.instance.battleScene.layoutRects[8].height})) {
                    this.keyPressed(-7);
                }
            }
        }
    }

    public final void stop() {
        // This only sets the shared flag. run finishes its current frame, including any sleep,
        // before it sees the flag and quits the application.
        stopped = true;
    }
}
