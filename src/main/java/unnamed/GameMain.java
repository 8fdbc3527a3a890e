/*
 * Owns the current GameState2 and the shared subsystems, and draws and advances the game one frame
 * at a time. render paints layers in a fixed order: screen-shake offset, a loading screen that
 * returns early, the current state, map curtain bars, dialog, menu or credits overlays, queued
 * scenes, colour flash, the transition effect, then debug text. update handles paging, menu
 * selection and credits for whichever overlay GameState reports active, then calls
 * checkAutoAdvance to either skip a blocking scene or update the current state. setGameState swaps
 * states, optionally clears the old one and inits the new one, and primes the transition fields
 * that drawTransition consumes frame by frame. Most coordination happens through static fields of
 * GameState and this class, and setCanvas must run before exitGame or repaintNow because display
 * starts null.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMain extends KeyScreen {

    /**
     * Set by the constructor, so it refers to the most recently built GameMain.
     */
    public static GameMain instance;
    public TextRenderer textRenderer;
    public BattleScene battleScene;
    public Animation animation;
    public MainMenuScreen mainMenu;
    public MenuScreen startScreen;
    public MapScreen mapScreen;
    public SaveManager saveManager;
    public GameSaver gameSaver;
    public OverlayScreen overlayScreen;
    public MusicPlayer musicPlayer;
    private Controller display;
    
    /**
     * The constructor replaces this vector with a new one holding mapScreen and overlayScreen.
     */
    public Vector screenList = new Vector();
    /**
     * Drawn by render only while GameState.soundOn is set: fxMode 1 draws the current frame,
     * fxMode 0 advances it with play first. update releases and nulls it when the last dialog page
     * is passed.
     */
    public static AnimPlayer fxSprite;
    public static int fxMode;
    public GameState2 gameState;
    public GameState2 previousState;
    /**
     * The four *Target fields are where drawCurtain moves the matching current edge, one pixel per
     * call.
     */
    public int leftEdgeTarget = 0;
    public int topEdgeTarget = 0;
    public int rightEdgeTarget = GameState.screenWidth;
    public int bottomEdgeTarget = GameState.screenHeight;
    /**
     * Current curtain edges; everything outside the rectangle they bound is painted black on the
     * map screen.
     */
    public int leftEdge = 0;
    public int topEdge = 0;
    public int rightEdge = GameState.screenWidth;
    public int bottomEdge = GameState.screenHeight;
    /**
     * Remaining frames of screen shake; render decrements it once per frame and applies the offset
     * while it is above zero.
     */
    public static int transitionFrames;
    /**
     * Style 1 adds a horizontal component to the shake; any other value leaves shakeX at its last
     * value.
     */
    public static byte transitionStyle;
    private boolean shakeRising, shakeFlip = true;
    private int shakeX, shakeOffset;
    /**
     * Values below 100 make render show only the loading screen; each frame raises it by one while
     * it is below loadTarget, so loadTarget caps how far the bar can advance.
     */
    public static int loadProgress = 100;
    public static int loadTarget;
    /**
     * While flashFrames is above zero, render fills the screen with flashColor0 on even counts and
     * flashColor1 on odd counts.
     */
    public static int flashFrames, flashColor0, flashColor1;
    /**
     * Selects which of messages is wrapped and drawn on the loading screen.
     */
    public static int messageIndex = 0;
    public static String[] messages = { "升级记得换装备", "大街上的邮筒是存档处",
                    "*键是任务提示", "大街上有很多可以进去的屋子", "打boss时要多准备些药物" };
    /**
     * Set by pause and cleared by resume; while set, update returns at once.
     */
    private boolean paused;
    /**
     * When set, render skips drawing the current state but still draws every overlay.
     */
    private boolean locked;

    /**
     * Tile-shatter transition state: each cell holds a position and velocity, and transitionImage
     * is the captured frame the cells are cut from.
     */
    private TileCell[][] tileGrid;
    private Image transitionImage;
    /**
     * With a 240x320 screen this gives a 10 by 13 grid (320 / 24 = 13); leftover pixels are not
     * covered by any tile.
     */
    private int tileSize = 24;
    private boolean transitionActive;
    /**
     * Transition 0 starts it at 40 and shrinks it by 2 per frame, so the effect lasts 20 frames.
     */
    private int squareSize;
    /**
     * Transition 1 sweeps each of five wedges down from 72 degrees by 3 per frame; transition 100
     * grows them from 0 up to 72.
     */
    private int arcSweep;
    private int transitionType;
    /**
     * Credits move up scrollSpeed pixels once every scrollDivisor frames, so by default one pixel
     * every two frames.
     */
    private int scrollSpeed = 1, scrollTimer, scrollDivisor = 2;
    public AnimPlayer creditsSprite;
    private int menuCursor = 0;
    /**
     * Index in GameState.recordNames of the first line on the current text page.
     */
    private int lineStart;
    /**
     * How many characters of the current page drawTypewriter reveals; it grows by one per draw
     * call and is reset to 0 when the page changes.
     */
    public static int charsShown;
    private static int margin = 5;
    /**
     * Not final: drawMenu overrides it during its own drawTypewriter call.
     */
    private static int linesPerPage = 2;
    /**
     * Evaluated once at class load, after margin and linesPerPage are initialized, so later
     * changes to linesPerPage do not resize the box; with a 16-pixel font it is 16 * 2 + 10 = 42.
     */
    private static int textBoxHeight = GameState.fontHeight * linesPerPage + (margin << 1);
    public static int textStartX = 25;
    /**
     * Loading screen art: loadingLayers[1] is the track the sprite marker travels along and
     * loadingLayers[0] is the region whose clipped width reveals frame 1 as progress grows.
     */
    public static AnimPlayer loadingSprite;
    public static Rect[] loadingLayers;

    /**
     * Each subsystem gets this instance so it can call back; mapScreen is both a screen in
     * screenList and a savable, and the game starts in startScreen.
     */
    public GameMain() {
        shakeRising = shakeFlip = true;
        textRenderer = new TextRenderer();
        battleScene = new BattleScene(this);
        startScreen = new MenuScreen(this);
        mapScreen = new MapScreen(this);
        animation = new Animation(this);
        gameSaver = new GameSaver(this);
        overlayScreen = new OverlayScreen(this);
        saveManager = new SaveManager(this);
        screenList = new Vector();
        screenList.addElement(mapScreen);
        screenList.addElement(overlayScreen);
        gameSaver.savables.addElement(mapScreen);
        gameState = startScreen;
        instance = this;
    }
    
    /**
     * Every layer is drawn onto the same Graphics, so the shake translate applied near the top
     * shifts everything drawn after it in this call.
     */
    public final void render(Graphics graphics) {
        try {
            graphics.setFont(GameState.smallFont);
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            // screen shake
            if (transitionFrames > 0) {
                // The offset bounces in steps of 2. Style 1 traces -2, 0, -2, 0 vertically because
                // it flips back at 0; other styles wait for a positive value and trace -2, 0, 2,
                // 0, -2.
                transitionFrames--;
                if (shakeRising) {
                    shakeOffset -= 2;
                    if (shakeOffset < 0) {
                        shakeRising = false;
                        shakeFlip = !shakeFlip;
                    }
                } else {
                    shakeOffset += 2;
                    if (transitionStyle == 1) {
                        if (shakeOffset >= 0) {
                            shakeRising = true;
                        }
                    } else if (shakeOffset > 0) {
                        shakeRising = true;
                    }
                }
                // For style 1, shakeFlip (toggled on each downward crossing) and the current
                // direction choose the sign of shakeX, giving a diagonal wobble.
                if (transitionStyle == 1) {
                    if (shakeFlip) {
                        shakeX = shakeRising ? shakeOffset : -shakeOffset;
                    } else {
                        shakeX = shakeRising ? -shakeOffset : shakeOffset;
                    }
                }
                graphics.translate(shakeX, shakeOffset);
            }
            // While loading, nothing else is drawn this frame; once progress reaches loadTarget
            // but not 100, only the black fill stays on screen.
            if (loadProgress < 100) {
                if (loadProgress < loadTarget) {
                    loadProgress++;
                    graphics.setColor(255, 255, 255);
                    // The hint text is wrapped to stateTimer - 30 pixels and centred on stateTimer
                    // / 2; all loading art is placed relative to (stateTimer / 2, cursor / 2).
                    String[] theText = GameUtils.wrapText(GameState.smallFont,
                                    messages[messageIndex], GameState.stateTimer - 30);
                    for (int i = 0; i < theText.length; i++) {
                        graphics.drawString(theText[i], GameState.stateTimer >> 1,
                                        20 + (i * GameState.fontHeight),
                                        Graphics.TOP | Graphics.HCENTER);
                    }
                    DrawUtil.drawText(graphics, "载入中" + loadProgress + "%",
                            GameState.screenWidth >> 1, GameState.screenHeight >> 1,
                            Graphics.TOP | Graphics.HCENTER);
                    int barWidth = loadingLayers[1].width;
                    int barHeight = loadingLayers[1].height;
                    // The marker x is scaled by progress, for example a 100-pixel track at 40%
                    // puts the sprite 40 pixels from the track start.
                    int barX = GameState.stateTimer / 2 + loadingLayers[1].x;
                    int barY = GameState.cursor / 2 + loadingLayers[1].y;
                    loadingSprite.playState(0, -1);
                    loadingSprite.draw(graphics, barX + (barWidth * loadProgress / 100),
                                    barY + barHeight);
                    loadingSprite.getFrame(0).draw(graphics,
                                    (GameState.stateTimer >> 1),
                                    (GameState.cursor >> 1));
                    // Clipping loadingLayers[0] to progress percent of its width lets frame 1
                    // cover frame 0 proportionally, for example half of it at 50%.
                    graphics.setClip(GameState.stateTimer / 2 + loadingLayers[0].x,
                                    GameState.cursor / 2 + loadingLayers[0].y,
                                    loadingLayers[0].width * loadProgress / 100,
                                    loadingLayers[0].height);
                    loadingSprite.getFrame(1).draw(graphics,
                                    (GameState.stateTimer >> 1),
                                    (GameState.cursor >> 1));
                    // At 100 the loading art is released and nulled so the next frame falls
                    // through to normal drawing; transition type 2 also captures a frame of the
                    // state and stretches it.
                    if (loadProgress == 100) {
                        loadTarget = 0;
                        loadingSprite.release();
                        loadingSprite = null;
                        loadingLayers = null;
                        if (transitionType == 2) {
                            Image temp = Image.createImage(GameState.screenWidth,
                                            GameState.screenHeight);
                            gameState.render(temp.getGraphics());
                            GameUtils.stretchImage(temp, 256, 256);
                            return;
                        }
                        return;
                    }
                }
                return;
            }
            if (!locked) {
                gameState.render(graphics);
            }
            // On the map the curtain is drawn twice per frame, so each edge moves up to two pixels
            // per frame toward its target.
            if (gameState instanceof MapScreen) {
                textRenderer.drawString(graphics, "系统", 5, GameState.cursor
                                - textRenderer.lineHeight() - 5, 0);
                drawCurtain(graphics);
                drawCurtain(graphics);
            }
            // Dialog layout: the speaker name is centred in dialogFrames[0], for example (80 - 12
            // * 3) / 2 = 22 pixels in for a three-character name in an 80-pixel frame, and the
            // page text starts margin pixels inside dialogFrames[1].
            if (GameState.soundOn) {
                if (fxSprite != null) {
                    if (fxMode == 1) {
                        fxSprite.draw(graphics, GameState.screenWidth >> 1,
                                        GameState.screenHeight >> 1);
                    } else if (fxMode == 0) {
                        fxSprite.play();
                        fxSprite.draw(graphics, GameState.screenWidth >> 1,
                                        GameState.screenHeight >> 1);
                    }
                }
                GameState.dialogSprite.getFrame(0).draw(graphics,
                                (GameState.stateTimer >> 1),
                                (GameState.cursor >> 1));
                String theText = GameState.itemDefs[GameState.speakerIndex].name;
                int theX = (GameState.dialogFrames[0].width - (textRenderer
                                .charWidth() * theText.length())) / 2;
                int theY = (GameState.dialogFrames[0].height - textRenderer
                                .lineHeight()) / 2;
                int boxX = GameState.stateTimer / 2
                                + GameState.dialogFrames[0].x;
                int boxY = GameState.cursor / 2 + GameState.dialogFrames[0].y;
                textRenderer.drawString(graphics, theText, theX + boxX, theY
                                + boxY, 0);
                drawTypewriter(graphics, GameState.stateTimer / 2
                                + GameState.dialogFrames[1].x + margin,
                                GameState.cursor / 2
                                                + GameState.dialogFrames[1].y);
            } else if (GameState.dialogOpen) {
                // A box along the bottom edge, with the typewriter text above the status text at
                // left and the message text at right.
                DrawUtil.drawFrame(graphics, 0, GameState.screenHeight - textBoxHeight,
                                GameState.screenWidth, textBoxHeight);
                drawTypewriter(graphics, textStartX, GameState.screenHeight
                                - textBoxHeight + margin);
                DrawUtil.drawText(graphics, GameState.statusText, textStartX,
                                GameState.screenHeight - margin, Graphics.BOTTOM
                                                | Graphics.LEFT);
                DrawUtil.drawText(graphics, GameState.messageText, GameState.screenWidth
                                - textStartX, GameState.screenHeight - margin,
                                Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                // The menu wins over the credits; the credits clear the screen again because they
                // draw over a blank background.
                if (GameState.paused) {
                    drawMenu(graphics);
                } else if (GameState.needsRedraw) {
                    graphics.setColor(0x000000);
                    graphics.fillRect(0, 0, GameState.screenWidth,
                                    GameState.screenHeight);
                    drawCredits(graphics);
                }
            }
            // Each Entity in GameState.messages is drawn at no offset on top of the map.
            if (gameState instanceof MapScreen) {
                for (int i = 0; i < GameState.messages.size(); i++) {
                    Entity entity = (Entity) GameState.messages.elementAt(i);
                    entity.draw(graphics, 0, 0);
                }
            }
            // gameOver acts as the scene-playing flag: when it is clear, a pending scene is
            // started; while it is set, the current scene is drawn until sceneDuration
            // milliseconds have passed, then the queue advances, which clears the flag if the
            // queue is empty.
            if (!GameState.gameOver) {
                if (GameState.pendingEvents.size() > 0) {
                    advanceQueue();
                }
            } else if (System.currentTimeMillis() - GameState.startTime > GameState.sceneDuration) {
                advanceQueue();
            } else {
                GameState.sceneManager.render(graphics);
            }
            // Alternating the two colours by parity flickers; for example flashFrames 3 gives
            // flashColor1, flashColor0, flashColor1 on the next three frames.
            if (flashFrames > 0) {
                if (flashFrames % 2 == 0) {
                    graphics.setColor(flashColor0);
                } else {
                    graphics.setColor(flashColor1);
                }
                graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                flashFrames--;
            }
            // Drawn after the state and overlays so the transition covers them.
            if (transitionActive) {
                drawTransition(graphics);
            }
            // Shows the hero position divided by 16, and the map name; any exception inside is
            // swallowed so this debug text cannot end the frame early.
            if (GameConfig.showBounds && mapScreen.getMainHero() != null) {
                try {
                graphics.setColor(0, 0, 255);
                DrawUtil.drawText(graphics, "Debug-On 坐标："
                        + mapScreen.getMainHero().posX / 16 + "-" + mapScreen.getMainHero().posY / 16, 0,
                        0, Graphics.TOP | Graphics.LEFT);
                DrawUtil.drawText(graphics, "地图："  + mapScreen.world.mapName, 0,
                        GameState.fontHeight, Graphics.TOP | Graphics.LEFT);
                } catch(Exception e){
                    
                }
            }
            if (GameConfig.debugMap) {
                graphics.setColor(0, 0, 255);
                // Free and total heap in kilobytes, one line below the map name.
                DrawUtil.drawText(graphics, Runtime.getRuntime().freeMemory() / 1024
                        + "/" + Runtime.getRuntime().totalMemory() / 1024,
                        0, GameState.fontHeight << 1, Graphics.TOP | Graphics.LEFT);
            }
            if(GameConfig.debugMap && GameConfig.names != null){
                graphics.setFont(GameState.smallFont);
                graphics.setColor(255, 255, 255);
                for(int i = 0;i < GameConfig.names.length;i++){
                    if(GameConfig.names[i] != null){
                        graphics.drawString(GameConfig.names[i], 0, GameState.fontHeight * (i + 3), Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends drawing for this frame only; the next render starts from the
            // black fill again.
            e.printStackTrace();
        }
    }
    
    
    /**
     * Sets current edges and targets together, so the curtain opens fully at once instead of
     * sliding.
     */
    public final void reset() {
        leftEdge = topEdge = 0;
        leftEdgeTarget = topEdgeTarget = 0;
        rightEdgeTarget = rightEdge = GameState.screenWidth;
        bottomEdgeTarget = bottomEdge = GameState.screenHeight;
    }

    // moves each edge one pixel toward its target and blacks out the area outside
    private void drawCurtain(Graphics graphics) {
        if (leftEdge < leftEdgeTarget) {
            leftEdge++;
        } else if (leftEdge > leftEdgeTarget) {
            leftEdge--;
        }
        if (rightEdge > rightEdgeTarget) {
            rightEdge--;
        } else if (rightEdge < rightEdgeTarget) {
            rightEdge++;
        }
        if (topEdge < topEdgeTarget) {
            topEdge++;
        } else if (topEdge > topEdgeTarget) {
            topEdge--;
        }
        if (bottomEdge > bottomEdgeTarget) {
            bottomEdge--;
        } else if (bottomEdge < bottomEdgeTarget) {
            bottomEdge++;
        }
        // The top and bottom bars span the full width; the side bars only fill between topEdge and
        // bottomEdge so no pixel is painted twice. For example, leftEdge 10 gives a 10-pixel black
        // bar on the left.
        graphics.setColor(0x000000);
        if (topEdge > 0) {
            graphics.fillRect(0, 0, GameState.screenWidth, topEdge);
        }
        if (GameState.screenHeight - bottomEdge > 0) {
            graphics.fillRect(0, bottomEdge, GameState.screenWidth, GameState.screenHeight
                            - bottomEdge);
        }
        if ((bottomEdge - topEdge) > 0) {
            graphics.fillRect(0, topEdge, leftEdge, bottomEdge - topEdge);
        }
        if ((bottomEdge - topEdge) > 0 && (GameState.screenWidth - rightEdge) > 0) {
            graphics.fillRect(rightEdge, topEdge, GameState.screenWidth - rightEdge, bottomEdge
                            - topEdge);
        }
    }

    /**
     * Pops the first pending SceneManager and makes it current for scene.duration milliseconds
     * counted from now. An empty queue clears gameOver, which ends scene playback.
     */
    public static void advanceQueue() {
        int queueSize = GameState.pendingEvents.size();
        if (queueSize != 0) {
            GameState.gameOver = true;
            SceneManager scene = (SceneManager) GameState.pendingEvents.elementAt(0);
            GameState.sceneManager = scene;
            GameState.sceneDuration = scene.duration;
            // Element 0 is this same object, so removeElement takes it off the front of the queue.
            GameState.pendingEvents.removeElement(scene);
            GameState.startTime = System.currentTimeMillis();
        } else {
            GameState.gameOver = false;
        }
    }

    /**
     * Order matters: the new state is set before clear, init and the transition capture, so the
     * captured frame in cases 2 and 3 already shows the new state. A transType of -1 turns off any
     * running transition.
     */
    public final void setGameState(GameState2 gameState, int transType,
                    boolean freeMemory, boolean loadNow, boolean restartMusic) {
        if (GameConfig.debug) {
            System.out.print("====SimpleGame.setGameState from" + this.gameState
                            + " ");
        }
        previousState = this.gameState;
        this.gameState = gameState;
        if (GameConfig.debug) {
            System.out.println("====to " + this.gameState);
        }
        if (freeMemory) {
            if (GameConfig.debug) {
                System.out.println("====" + previousState + " clear");
            }
            // clear is called on the state being left, and only when freeMemory is true.
            previousState.clear();
        }
        if (loadNow) {
            if (GameConfig.debug) {
                System.out.println("====" + this.gameState + " init");
            }
            this.gameState.init();
        }
        if (transType != -1) {
            switch (transitionType = transType) {
            case 0:
                squareSize = 40;
                break;
            case 1:
                arcSweep = 72;
                break;
            case 2:
                Image temp = Image.createImage(GameState.screenWidth, GameState.screenHeight);
                render(temp.getGraphics());
                // Type 2 renders the frame offscreen and stretches it; no per-frame animation is
                // prepared for it.
                GameUtils.stretchImage(temp, 256, 256);
                break;
            case 3:
                initTiles();
                break;
            case 100:
                arcSweep = 0;
                break;
            }
            transitionActive = true;
        } else {
            transitionActive = false;
        }
        // isNewGame gates music here as well as in pause and resume.
        if (restartMusic&& GameState.isNewGame) {
            startMusic();
        }
        // Called after every state switch, whatever options were passed.
        GameState.resetGameState();
    }
    
    /**
     * Does nothing when no player exists; otherwise stops, closes and drops it so startMusic
     * builds a new one.
     */
    public final void stopMusic(){
        if(musicPlayer != null){
            musicPlayer.stop();
            musicPlayer.close();
            musicPlayer = null;
        }
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Track choice by state type: battles use "4", map stages 0, 1 and 2 use "1" to "3", and
     * everything else, including other stage values, uses "0".
     */
    public final void startMusic() {
        if(musicPlayer != null){
            musicPlayer.stop();
            musicPlayer.close();
            musicPlayer = null;
        }
        String file = "0";
        if (gameState instanceof BattleScene) {
                file = "4";
        } else if (gameState instanceof MapScreen) {
            switch (((MapScreen) gameState).world.stage) {
            case 0:
                    file = "1";
                    break;
            case 1:
                    file = "2";
                    break;
            case 2:
                    file = "3";
                    break;
            }
        } else if (gameState instanceof MenuScreen) {
            file = "0";
        }
        musicPlayer = new MusicPlayer(file);
        if(musicPlayer != null)
            musicPlayer.play();
        if(GameConfig.debug)
            System.out.println("play");
    }

    /**
     * Velocities come from a non-negative random value modulo 10 minus 5, so dx and dy range from
     * -5 to 4. The current frame is captured into transitionImage for the tiles to cut up.
     */
    private void initTiles() {
        tileGrid = new TileCell[GameState.screenWidth / tileSize][GameState.screenHeight / tileSize];
        for (int i = 0; i < tileGrid.length; i++) {
            for (int j = 0; j < tileGrid[i].length; j++) {
                tileGrid[i][j] = new TileCell();
                tileGrid[i][j].x = tileSize * i;
                tileGrid[i][j].y = tileSize * j;
                tileGrid[i][j].dx = GameUtils.nextNonNegativeInt() % 10 - 5;
                tileGrid[i][j].dy = GameUtils.nextNonNegativeInt() % 10 - 5;
            }
        }
        transitionImage = Image.createImage(GameState.screenWidth, GameState.screenHeight);
        render(transitionImage.getGraphics());
    }

    private void drawTransition(Graphics graphics) {
        switch (transitionType) {
        case 3:
            int minY = Integer.MAX_VALUE;
            for (int i = 0; i < tileGrid.length; i++) {
                for (int j = 0; j < tileGrid[i].length; j++) {
                    TileCell tile = tileGrid[i][j];
                    graphics.setClip(tile.x, tile.y, tileSize, tileSize);
                    // Drawing the whole image offset by the tile's grid origin places the tile's
                    // own square of the captured frame at its current position inside the clip.
                    graphics.drawImage(transitionImage, tileGrid[i][j].x - tileSize
                                                    * i, tileGrid[i][j].y - tileSize
                                                    * j, Graphics.TOP | Graphics.LEFT);
                    tile.x += tile.dx;
                    tile.y += tile.dy;
                    // Incrementing dy each frame acts as gravity: a tile starting at dy -5 rises
                    // 5, 4, 3 pixels and then falls faster and faster.
                    tile.dy++;
                    minY = Math.min(tile.y, minY);
                }
            }
            // The effect ends only when even the highest tile is below the screen; the image and
            // every tile are then dropped.
            if (minY > GameState.screenHeight) {
                transitionActive = false;
                transitionImage = null;
                for (int i = 0; i < tileGrid.length; i++) {
                    for (int j = 0; j < tileGrid[i].length; j++) {
                        tileGrid[i][j] = null;
                    }
                }
            }
            break;
        case 1:
            if (arcSweep > 0) {
                arcSweep -= 3;
            } else {
                transitionActive = false;
            }
            graphics.setColor(0x000000);
            // A 640-pixel circle is centred on the screen, large enough for the wedges to cover
            // the corners of a small display.
            int dx = (GameState.screenWidth - 640) >> 1;
            int dy = (GameState.screenHeight - 640) >> 1;
            for (int i = 0; i < 5; i++) {
                // Five wedges 72 degrees apart; at a sweep of 72 they cover the full circle, and
                // as the sweep falls each wedge shrinks toward its end angle, opening the view
                // over 24 frames.
                graphics.fillArc(dx, dy, 640, 640,
                                162 - arcSweep + i * 72, arcSweep);
            }
            break;
        case 0:
            if (squareSize > 0) {
                squareSize -= 2;
            } else {
                transitionActive = false;
            }
            graphics.setColor(0x000000);
            // One extra row and column of 40-pixel cells covers partial cells at the screen edges;
            // each cell holds a centred black square that shrinks 2 pixels per frame.
            for (int x = 0; x < (GameState.screenWidth / 40 + 1); x++)
                for (int y = 0; y < (GameState.screenHeight / 40 + 1); y++) {
                    graphics.fillRect(x * 40 + ((40 - squareSize) >> 1), y * 40
                                    + ((40 - squareSize) >> 1), squareSize, squareSize);
                }
            break;
        case 2:
            break;
        case 100:
            if (arcSweep < 72) {
                arcSweep += 3;
            } else {
                transitionActive = false;
            }
            graphics.setColor(0x000000);
            dx = (GameState.screenWidth - 640) >> 1;
            dy = (GameState.screenHeight - 640) >> 1;
            for (int i = 0; i < 5; i++) {
                // The reverse of type 1: wedges grow from 90 + i * 72 until they meet at 72
                // degrees and the screen is black.
                graphics.fillArc(dx, dy, 640, 640, 90 + i * 72, arcSweep);
            }
            break;
        }
    }

    /**
     * The frame height is one row per recordNames line plus one per menu item plus one spare row,
     * centred vertically and three quarters of the screen wide.
     */
    private void drawMenu(Graphics graphics) {
        int totalHeight = (GameState.recordNames.length + GameState.menuItems.length + 1)
                        * GameState.fontHeight;
        DrawUtil.drawFrame(graphics, GameState.screenWidth >> 3, (GameState.screenHeight - totalHeight) >> 1,
                        (GameState.screenWidth >> 2) * 3, totalHeight);
        // Raising linesPerPage lets this one typewriter call show every line at once; restoring it
        // to 2 keeps the normal dialog paging.
        linesPerPage = GameState.recordNames.length;
        drawTypewriter(graphics, (GameState.screenWidth >> 3) + textStartX,
                        ((GameState.screenHeight - totalHeight) >> 1) + margin);
        linesPerPage = 2;
        for (int i = 0; i < GameState.menuItems.length; i++) {
            int selected;
            // The selected index is read from the setting for settingKeys[2] each frame, the same
            // setting update changes on menu input.
            if ((selected = MessageBox.findSetting(Strings.settingKeys[2])
                            .getValue()) == i) {
                graphics.setColor(0xff0000);
            } else {
                graphics.setColor(0xffffff);
            }
            DrawUtil.drawText(graphics, GameState.menuItems[i], GameState.screenWidth >> 2,
                            ((GameState.screenHeight - totalHeight) >> 1)
                                            + GameState.fontHeight / 2
                                            + (GameState.recordNames.length + i)
                                            * GameState.fontHeight, Graphics.TOP
                                            | Graphics.LEFT);
        }
    }

    /**
     * Line i sits at scrollMax + i * font height and is drawn only while strictly between 0 and
     * screenHeight.
     */
    private void drawCredits(Graphics graphics) {
        graphics.setColor(0xffffff);
        for (int i = 0; i < GameState.recordNames.length; i++) {
            if (((GameState.scrollMax + i
                            * graphics.getFont().getHeight()) > 0)
                    && (GameState.scrollMax + i * graphics.getFont().getHeight()) < GameState.screenHeight) {
                DrawUtil.drawText(graphics, GameState.recordNames[i],
                                GameState.scrollOffset, GameState.scrollMax
                                                + (i * graphics.getFont().getHeight()),
                                Graphics.TOP | Graphics.LEFT);
            }
        }
        if (creditsSprite != null) {
            creditsSprite.playState(0, -1);
            creditsSprite.draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
        }
        // scrollMax drops only when scrollTimer wraps to 0, so with scrollDivisor 2 it moves every
        // second frame.
        scrollTimer = (scrollTimer + 1) % scrollDivisor;
        if (scrollTimer == 0) {
            GameState.scrollMax -= scrollSpeed;
        }
        // Ends once the bottom of the last line is above the top, for example 10 lines of 16
        // pixels end when scrollMax is below -160.
        if (GameState.scrollMax + GameState.recordNames.length
                * graphics.getFont().getHeight() < 0) {
            finishCredits();
        }
        graphics.setColor(0xffffff);
        DrawUtil.drawText(graphics, "跳过", GameState.screenWidth,
                        GameState.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Clearing needsRedraw stops both render and update from treating the credits as active.
     */
    private void finishCredits() {
        GameState.needsRedraw = false;
        if (creditsSprite != null) {
            creditsSprite.release();
            creditsSprite = null;
        }
    }

    // draws the current page one character more per call, coloured by character position
    private void drawTypewriter(Graphics graphics, int theX, int theY) {
        // worstCase first becomes the character index, across all of recordNames, of the page's
        // first character; slotCounts holds ascending thresholds and slotColors the colour that
        // starts at each one.
        charsShown++;
        graphics.setColor(0xffffff);
        int originX = theX;
        int originY = theY;
        int fontHeight = graphics.getFont().getHeight();
        int worstCase = 0;
        int charsDrawn = 0;
        for (int i = 0; i < lineStart; i++) {
            worstCase += GameState.recordNames[i].length();
        }
        // Picks the colour of the slot containing the starting index: with slotCounts {0, 5}, a
        // page starting at index 3 begins in slotColors[0].
        if (worstCase <= GameState.slotCounts[GameState.slotCounts.length - 1]) {
            for (int i = 0; i < GameState.slotCounts.length; i++) {
                if (worstCase < GameState.slotCounts[i]) {
                    graphics.setColor(GameState.slotColors[i - 1]);
                    break;
                }
            }
        } else {
            graphics.setColor(GameState.slotColors[GameState.slotCounts.length - 1]);
        }
        for (int i = lineStart; i < GameState.recordNames.length; i++) {
            // Only linesPerPage lines are drawn from lineStart. drawMenu sets linesPerPage for its
            // own call and then sets it back to 2.
            if (i >= (lineStart + linesPerPage)) {
                break;
            }
            for (int j = 0; j < GameState.recordNames[i].length(); j++) {
                for (int k = 0; k < GameState.slotCounts.length; k++) {
                    // Switches colour exactly when the running index reaches a threshold, so in
                    // the same example the sixth character overall turns slotColors[1].
                    if (worstCase == GameState.slotCounts[k]) {
                        graphics.setColor(GameState.slotColors[k]);
                        break;
                    }
                }
                char theChar = GameState.recordNames[i].charAt(j);
                graphics.drawChar(theChar, theX, theY, Graphics.TOP
                                | Graphics.LEFT);
                theX += graphics.getFont().charWidth(theChar);
                worstCase++;
                charsDrawn++;
                // Stops as soon as charsShown characters of the page have been drawn, which
                // produces the one-more-character-per-frame reveal.
                if (charsDrawn == charsShown) {
                    return;
                }
            }
            theX = originX;
            theY += fontHeight;
        }
    }

    /**
     * update runs only the branch for the first active overlay, in the order dialog, credits,
     * menu; with none active it refreshes saveManager on the map.
     */
    public final void update() {
        try {
        if (paused) {
            return;
        }
        if (!(GameState.soundOn || GameState.paused || GameState.needsRedraw)) {
            // The refresh is skipped while a blocking scene is playing.
            if ((!GameState.gameOver || !GameState.sceneManager.blocking)
                    && gameState.equals(mapScreen)) {
                saveManager.refresh();
            }
        } else {
        if (GameState.soundOn) {
            if (GameState.isStateEquip()) {
                // Counts at most the two lines from lineStart. A first press reveals the page at
                // once; a press on a fully shown page moves to the next page or, after the last
                // one, closes the dialog.
                int theCount = GameState.recordNames[lineStart].length();
                if (GameState.recordNames.length > (lineStart + 1)) {
                    theCount += GameState.recordNames[(lineStart + 1)].length();
                }
                if (charsShown < theCount) {
                    charsShown = theCount;
                } else {
                    if ((lineStart + linesPerPage) >= GameState.recordNames.length) {
                        lineStart = 0;
                        if (fxSprite != null) {
                            fxSprite.release();
                            fxSprite = null;
                        }
                        GameState.soundOn = false;
                    } else {
                        charsShown = 0;
                        lineStart += linesPerPage;
                        if (GameConfig.debug){
                        System.out.println("nextLine maxline="+linesPerPage+" start="+lineStart);
                        }
                    }
                }
            } else if (GameState.isStateDead()) {
                // Here the page advances or the dialog closes without first revealing the rest of
                // the text.
                if ((lineStart + linesPerPage) >= GameState.recordNames.length) {
                    lineStart = 0;
                    if (fxSprite != null) {
                        fxSprite.release();
                        fxSprite = null;
                    }
                    GameState.soundOn = false;
                } else {
                    charsShown = 0;
                    lineStart += linesPerPage;
                    if (GameConfig.debug){
                    System.out.println("nextLine maxline="+linesPerPage+" start="+lineStart);
                    }
                }
            }
        } else if (GameState.needsRedraw) {
            if (GameState.isStateFail()) {
                finishCredits();
            } else {
                // Otherwise credits scroll faster, since drawCredits moves by scrollSpeed.
                scrollSpeed = 2;
            }
        } else if (GameState.paused) {
            Setting setting = MessageBox.findSetting(Strings.settingKeys[2]);
            if (GameState.isStateMenu()) {
                // Moves the selection back with wrap-around: with 3 items, index 0 becomes (0 + 3
                // - 1) % 3 = 2, and the branch below moves forward, so 2 becomes 0.
                setting.setValue((setting.getValue() + GameState.menuItems.length - 1) % GameState.menuItems.length);
            } else if (GameState.isStateShop()) {
                setting.setValue((setting.getValue() + GameState.menuItems.length + 1) % GameState.menuItems.length);
            } else if (GameState.isStateEquip()) {
                GameState.paused = false;
            }
        }
        // Runs only when one of the overlay branches was taken.
        GameState.resetGameState();
        }
        // Reached on every unpaused update, whether or not an overlay was handled.
        checkAutoAdvance();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Nothing advances while loading or during a transition. During a blocking scene only
     * isStateEquipOrMenu ends it early by starting the next queued scene; the current state itself
     * is updated only when no blocking scene plays.
     */
    public final void checkAutoAdvance() {
        if (loadProgress < 100 || transitionActive) {
            return;
        }
        if (GameState.gameOver && GameState.sceneManager.blocking) {
            if (GameState.isStateEquipOrMenu()) {
                advanceQueue();
                GameState.resetGameState();
            }
        } else if (!transitionActive) {
            gameState.update();
        }
    }
    
    public final void exitGame(){
        display.stop();
    }

    public final void setCanvas(Controller display) {
        this.display = display;
    }

    /**
     * Asks display to repaint and then to service pending repaints, in that order.
     */
    public final void repaintNow() {
        display.repaint();
        display.serviceRepaints();
    }
    
    /**
     * Music is stopped only when isNewGame is set, matching the check in resume.
     */
    public final void pause() {
        if (GameState.isNewGame){
            stopMusic();
        }
        paused = true;
    }

    public final void resume() {
        if (GameState.isNewGame){
            startMusic();
        }
        paused = false;
    }
}
