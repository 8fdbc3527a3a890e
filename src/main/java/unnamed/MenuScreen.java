/*
 * Runs the game's front end as one state machine around the public state field. update reads the
 * GameState input predicates and moves between the logo intro and sound prompt (0), loading (27),
 * story pages (1), the seven main menu items (2–8) and their sub-screens (9–18). render draws the
 * current state, but in the intro, story-free loading and about screens it also advances frame
 * counters, so both must run every tick. Sprite sets and images load lazily and are dropped by
 * clear and releaseSprites, after which init must rebuild the menu sprites before the menu is
 * drawn. Help and about text is wrapped once, in the constructor, into static line arrays.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements GameState2 {
   private GameMain game;
   /**
    * Screen codes: 0 intro, 1 story, 2–8 menu items in display order, 9 save list, 10 help, 11
    * about, 12 exit confirm, 13 and 16 return-or-exit screens, 14 music prompt, 18 more-games
    * page, 27 loading. Values without a case are neither updated nor drawn.
    */
   public int state;
   private boolean stateFlag;
   private static boolean showBackground = true;
   /**
    * Cleared by render after 21 logo frames. Being static, it stays cleared for any later
    * MenuScreen instance.
    */
   private static boolean showLogo = true;
   /**
    * While true, state 0 shows the sound prompt and update waits for an answer. Once answered,
    * render plays the animTable sequence instead.
    */
   private static boolean introPending = true;
   private Image gameLogo;
   private Image logoSub;
   private Image soundPrompt;
   private Image background;
   private Image menuFrame;
   private Image[] logoImages;
   private Image endImage;
   /**
    * Placement inside the background image: [0] and [1] are added as x and y, [2] is divided among
    * the three logo slots, and half of [3] gives their shared y.
    */
   private int[] frameOffsets = new int[]{12, 89, 148, 96};
   private int spareIndex = 0;
   // per frame: y offset and image index for each of the three logo slots (-1 = nothing drawn)
   private int[][] animTable = new int[][]{
      {0, 2, 0, 0, 0, 1},
      {0, 2, 0, 0, 0, 1},
      {0, 2, 0, 0, 0, 1},
      {0, 2, 0, 0, 0, 1},
      {0, 2, 0, 0, 0, 1},
      {0, 2, 0, 0, 0, 1},
      {0, 2, 0, 0, 0, 1},
      {0, 2, 0, 0, 0, 1},
      {0, 2, 0, 0, 0, 1},
      {11, 2, 11, 0, 11, 1},
      {0, -1, 0, -1, 0, -1},
      {0, -1, 0, 5, 0, -1},
      {0, -1, 0, -1, 0, -1},
      {0, -1, 0, 5, -2, 6},
      {-2, 6, 0, -1, -2, 7},
      {-2, 7, 0, 5, -2, 6},
      {-2, 6, 0, -1, -2, 7},
      {0, -1, 0, 5, 0, -1},
      {0, -1, 0, -1, 0, -1},
      {0, -1, 0, 5, -2, 6},
      {-2, 6, 0, -1, -2, 7},
      {-2, 7, 0, 5, -2, 6},
      {-2, 6, 0, -1, -2, 7},
      {0, -1, 0, 5, 0, -1},
      {0, -1, 0, -1, 0, -1},
      {0, -1, 0, 5, -2, 6},
      {-2, 6, 0, -1, -2, 7},
      {-2, 7, 0, 5, -2, 6},
      {-2, 6, 0, -1, -2, 7},
      {0, -1, 11, 2, 0, 5},
      {0, 5, 4, 2, 0, -1},
      {0, -1, -4, 2, 0, 5},
      {11, 3, 0, 2, 0, -1},
      {-4, 3, 0, 2, 0, 5},
      {0, 4, 0, 2, 11, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3},
      {0, 4, 0, 2, 0, 3}
   };
   /**
    * Used twice: as the 0..20 counter for the plain logo, then as the animTable row. render resets
    * it to 0 between the two uses.
    */
   private int animFrame = 0;
   private AnimPlayer menuSprites;
   /**
    * Boxes of menuSprites frame 0; only [0] is read, as the box the current item's label is
    * centered in.
    */
   public Rect[] menuRegions;
   /**
    * Boxes of menuSprites frame 3, one per save slot. drawSaveList indexes it up to
    * GameState.saveSlots - 1, so it needs at least that many.
    */
   public Rect[] listRegions;
   /**
    * The move arrow is drawn only while this is below 2. Each menu move resets it, so the arrow
    * shows for two rendered frames.
    */
   private int blinkCount;
   /**
    * 0 after a backward move draws menuSprites frame 1; 1 after a forward move draws frame 2.
    */
   private int cursorPhase;
   private AnimPlayer backSprites;
   private AnimPlayer pageSprite;
   /**
    * Boxes of backSprites frame pageIndex + 2: [0] is the area the page sprite stands in, [1] the
    * box the story text is revealed in.
    */
   private Rect[] pageRegions;
   private String[] storyLines;
   private int pageIndex;
   /**
    * Height of the clip over the text box. It grows by 2 per update, so the text is revealed from
    * the top down.
    */
   private int textScroll;
   /**
    * Update ticks spent after the text is fully revealed. The page turns at 20.
    */
   private int holdTicks;
   private int lineHeight;
   /**
    * Animation state index written into pageSprite before every play.
    */
   private int spriteFrame;
   /**
    * Index into loadingTexts. render advances it and holds it at the last entry.
    */
   private int loadingStep;
   private String[] loadingTexts;
   /**
    * Makes state 27 take two update ticks: the first builds the story, the second switches to
    * state 1.
    */
   private boolean storyStarted;
   /**
    * Selected row in the save list. It wraps across GameState.saveSlots.
    */
   public int saveSlot;
   private static String[] aboutLines;
   /**
    * Starts just above the bottom edge so the about text scrolls in from below. update resets
    * it to the same value whenever the about page is left.
    */
   private int aboutScroll = GameState.screenHeight - headerHeight - GameState.fontHeight;
   /**
    * Pixels the about text moves up per rendered frame.
    */
   private int aboutSpeed = 2;
   private static String[] helpLines;
   /**
    * Left x for help and about text. Wrapping width is the screen width minus twice this (50
    * pixels).
    */
   private static int textMargin = 25;
   /**
    * y of the help and about titles. Also used in the lines-per-page formula.
    */
   private static int headerHeight = 10;
   public int helpPage;
   /**
    * Set only by loadHelpLines, as a ceiling division of line count by lines per page.
    */
   public static int helpPageCount;

   /**
    * Splits the help text on "|", wraps each part to the screen width minus both margins, and sets
    * helpPageCount. It reads GameState.smallFont and screen sizes, so those must be ready before
    * MenuScreen is constructed.
    */
   private static String[] loadHelpLines() {
      String[] parts = GameUtils.split("操作说明|左软键：确定/菜单|右软键：返回|导航键或数字键2/8/4/6：上/下/左/右移动|导航中键或数字键5：确认|*号键：查看当前任务", "|");
      Vector collected = new Vector();

      for(int part = 0; part < parts.length; ++part) {
         String[] wrapped = GameUtils.wrapText(GameState.smallFont, parts[part], GameState.screenWidth - (textMargin << 1));

         for(int index = 0; index < wrapped.length; ++index) {
            String line = wrapped[index];
            collected.addElement(line);
            // Each wrapped line is also printed to standard error.
            System.err.println(line);
         }
      }

      String[] lines = new String[collected.size()];
      collected.copyInto(lines);
      // Must match the formula in drawHelp. Example: screenHeight 320, fontHeight 20 gives (320 -
      // 20 - 20) / 20 = 14 lines per page; 20 lines then make 20 / 14 + 1 = 2 pages.
      int linesPerPage = (GameState.screenHeight - (headerHeight << 1) - GameState.fontHeight) / GameState.fontHeight;
      helpPageCount = lines.length / linesPerPage + (lines.length % linesPerPage == 0 ? 0 : 1);
      return lines;
   }

   /**
    * Same splitting and wrapping as loadHelpLines, but without pagination, because the about page
    * scrolls instead.
    */
   private static String[] loadAboutLines() {
      String[] parts = GameUtils.split("星辰互娱工作室|客服电话：|000-00000000|客服EMAIL：|service@studio.example|星辰互娱工作室|为罪恶都市-宠物相争|游戏的软件著作权人。|星辰互娱工作室|授权蓝海通信运营商在|中国大陆从事本游戏的商业|运营蓝海通信运营商|同时负责处理本游戏运营的|相关客户服务及技术支持。", "|");
      Vector collected = new Vector();

      for(int part = 0; part < parts.length; ++part) {
         String[] wrapped = GameUtils.wrapText(GameState.smallFont, parts[part], GameState.screenWidth - (textMargin << 1));

         for(int index = 0; index < wrapped.length; ++index) {
            collected.addElement(wrapped[index]);
         }
      }

      String[] lines = new String[collected.size()];
      collected.copyInto(lines);
      return lines;
   }

   /**
    * The menu puts nothing into saves, so this writes nothing.
    */
   public final void saveData(RecordWriter writer) {
   }

   public final void onExit() {
   }

   /**
    * Loads all intro images in one try block. An exception stops at the failing image, leaving it
    * and every later field null; the exception is printed, not rethrown.
    */
   private void loadImages() {
      try {
         this.gameLogo = GameUtils.loadImage("/gameLogo.png");
         System.out.println("gamelogo........");
         this.logoSub = GameUtils.loadImage("/logo2.png");
         this.soundPrompt = GameUtils.loadImage("/soundAsk.png");
         this.background = GameUtils.loadImage("/bg03.png");
         // Slots 0–5 hold logo0..logo5 and slots 6 and 7 hold logo51 and logo52. These are the
         // image numbers used in animTable.
         this.logoImages = new Image[8];

         for(int index = 0; index <= 5; ++index) {
            this.logoImages[index] = GameUtils.loadImage("/logo" + index + ".png");
         }

         this.logoImages[6] = GameUtils.loadImage("/logo51.png");
         this.logoImages[7] = GameUtils.loadImage("/logo52.png");
         this.endImage = GameUtils.loadImage("/last.png");
         this.state = 0;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Safe to call repeatedly, since sprite sets are created only when absent. The region arrays
    * are refetched each time because clear nulls them. Resetting blinkCount and cursorPhase shows
    * the backward arrow on entry.
    */
   public final void init() {
      if (this.menuSprites == null) {
         this.menuSprites = new AnimPlayer("/UI00");
      }

      this.menuRegions = this.menuSprites.getFrame(0).getBoxes();
      this.listRegions = this.menuSprites.getFrame(3).getBoxes();
      this.blinkCount = 0;
      this.cursorPhase = 0;
      if (this.backSprites == null) {
         this.backSprites = new AnimPlayer("/KJ");
      }
   }

   /**
    * Drops everything held for the story pages. backSprites is released here and is recreated by
    * init when the menu opens.
    */
   private void releaseSprites() {
      if (this.backSprites != null) {
         this.backSprites.release();
      }

      this.backSprites = null;
      this.pageRegions = null;
      this.storyLines = null;
      if (this.pageSprite != null) {
         this.pageSprite.release();
      }

      this.pageSprite = null;
   }

   /**
    * Prepares state 27. storyStarted false makes the next update in that state build the story,
    * and loadingStep 0 restarts the dots.
    */
   private void resetLoading() {
      this.loadingStep = 0;
      this.loadingTexts = new String[]{"加载中", "加载中.", "加载中..", "加载中..."};
      this.storyStarted = false;
   }

   /**
    * Applies at most one input-driven transition per call. GameState.resetGameState runs after
    * every case, except when the story's last page returns early.
    */
   public final void update() {
      switch(this.state) {
      case 0:
         // Once the prompt is answered, state stays 0 and render plays the animation, then moves
         // to 27 itself. That is why resetLoading runs here.
         if (introPending) {
            // Either accept predicate turns music on and starts a new MusicPlayer; otherwise only
            // isStateFail declines. Any other input leaves the prompt up.
            if (!GameState.isStateEquip() && !GameState.isStateEquipOrMenu()) {
               if (GameState.isStateFail()) {
                  System.out.println("Global.Cancel()");
                  introPending = false;
                  GameState.isNewGame = false;
                  this.game.stopMusic();
                  this.resetLoading();
               }
            } else {
               System.out.println("Global.Fire()");
               introPending = false;
               GameState.isNewGame = true;
               this.game.musicPlayer = new MusicPlayer("sound0", 1);
               this.game.musicPlayer.play();
               this.resetLoading();
            }
         }
         break;
      case 1:
         // Example: a text box 60 high is revealed in 30 ticks, then held 20 more, so each page
         // lasts 50 ticks.
         this.textScroll += 2;
         if (this.textScroll >= this.pageRegions[1].height) {
            ++this.holdTicks;
            if (this.holdTicks >= 20) {
               this.textScroll = 0;
               this.holdTicks = 0;
               ++this.pageIndex;
               if (this.pageSprite != null) {
                  this.pageSprite.release();
               }

               this.pageSprite = null;
               // Page 0's sprite (N01, frame 13) is set up in state 27. Pages 1–3 load theirs
               // here, and any later index leaves pageSprite null.
               switch(this.pageIndex) {
               case 1:
                  this.pageSprite = new AnimPlayer("/N02");
                  this.spriteFrame = 14;
                  break;
               case 2:
                  this.pageSprite = new AnimPlayer("/N10");
                  this.spriteFrame = 4;
                  break;
               case 3:
                  this.pageSprite = new AnimPlayer("/E00");
                  this.spriteFrame = 11;
               }

               // storyLines has four entries, so reaching index 4 ends the story. The return skips
               // the resetGameState call at the end of update for this tick.
               if (this.pageIndex > this.storyLines.length - 1) {
                  this.pageIndex = 0;
                  this.state = 2;
                  this.releaseSprites();
                  this.init();
                  return;
               }

               this.pageRegions = this.backSprites.getFrame(this.pageIndex + 2).getBoxes();
            }
         }

         // Skips the rest of the story at any point, straight to the first menu item.
         if (GameState.isStateFail()) {
            this.state = 2;
            this.releaseSprites();
            this.init();
         }
         break;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
         // isStateInventory or isStateMenu step back, wrapping 2 to 8. isStateStatus or
         // isStateShop step forward, wrapping 8 to 2. isStateEquip or isStateEquipOrMenu activate
         // the current item.
         if (!GameState.isStateInventory() && !GameState.isStateMenu()) {
            if (!GameState.isStateStatus() && !GameState.isStateShop()) {
               if (GameState.isStateEquip() || GameState.isStateEquipOrMenu()) {
                  switch(this.state) {
                  case 2:
                     // state stays 2 while menu assets are freed and control passes to
                     // game.mapScreen, so init must run again before the menu is drawn.
                     this.clear();
                     this.game.mapScreen.init();
                     this.game.mapScreen.start();
                     break;
                  case 3:
                     this.saveSlot = 0;
                     this.state = 9;
                     break;
                  case 4:
                     this.state = 18;
                     this.stateFlag = false;
                     break;
                  case 5:
                     // isNewGame doubles as the music switch. render's label for item 5 reads it,
                     // so the label flips on the same tick.
                     GameState.isNewGame = !GameState.isNewGame;
                     if (GameState.isNewGame) {
                        this.game.startMusic();
                     } else {
                        this.game.stopMusic();
                     }
                     break;
                  case 6:
                     this.state = 10;
                     break;
                  case 7:
                     this.state = 11;
                     break;
                  case 8:
                     this.state = 12;
                  }
               }
            } else {
               ++this.state;
               if (this.state > 8) {
                  this.state = 2;
               }

               this.blinkCount = 0;
               this.cursorPhase = 1;
            }
         } else {
            --this.state;
            if (this.state < 2) {
               this.state = 8;
            }

            this.blinkCount = 0;
            this.cursorPhase = 0;
         }
         break;
      case 9:
         if (!GameState.isStateInventory() && !GameState.isStateMenu()) {
            if (!GameState.isStateStatus() && !GameState.isStateShop()) {
               if (GameState.isStateEquip()) {
                  // Only slots flagged in GameState.slotExists are loaded; an empty slot shows a
                  // message box and keeps the list open.
                  if (GameState.slotExists[this.saveSlot]) {
                     this.clear();
                     MessageBox.loadSave(this.game, this.saveSlot);
                  } else {
                     MessageBox.show("无存档", true);
                  }
               } else if (GameState.isStateFail()) {
                  // Backing out returns to the continue item (3), not the first item.
                  this.state = 3;
               }
            } else {
               ++this.saveSlot;
               if (this.saveSlot > GameState.saveSlots - 1) {
                  this.saveSlot = 0;
               }
            }
         } else {
            --this.saveSlot;
            if (this.saveSlot < 0) {
               this.saveSlot = GameState.saveSlots - 1;
            }
         }
         break;
      case 10:
         if (!GameState.isStateMenu() && !GameState.isStateInventory()) {
            if (!GameState.isStateShop() && !GameState.isStateStatus()) {
               if (GameState.isStateFail()) {
                  this.helpPage = 0;
                  this.state = 6;
               }
            } else if (this.helpPage < helpPageCount - 1) {
               ++this.helpPage;
            }
         } else if (this.helpPage > 0) {
            --this.helpPage;
         }
         break;
      case 11:
         if (GameState.isStateFail()) {
            this.state = 7;
            // Restores the starting scroll so the about text enters from the bottom again the next
            // time it opens.
            this.aboutScroll = GameState.screenHeight - headerHeight - GameState.fontHeight;
            this.aboutSpeed = 2;
         }
         break;
      case 12:
         if (GameState.isStateEquipOrMenu()) {
            GameMain.instance.exitGame();
         } else if (GameState.isStateFail()) {
            this.state = 8;
         }
         break;
      case 13:
         // States 13 and 16 handle input the same way: one predicate rebuilds the menu, the other
         // exits.
         if (GameState.isStateEquipOrMenu()) {
            this.state = 2;
            this.init();
         } else if (GameState.isStateFail()) {
            GameMain.instance.exitGame();
         }
         break;
      case 14:
         // Both answers to the music prompt lead to the loading state; they differ only in the
         // music flag and whether music starts.
         if (!GameState.isStateEquip() && !GameState.isStateEquipOrMenu()) {
            if (GameState.isStateFail()) {
               GameState.isNewGame = false;
               this.game.stopMusic();
               this.state = 27;
               this.resetLoading();
            }
         } else {
            GameState.isNewGame = true;
            this.game.startMusic();
            this.state = 27;
            this.resetLoading();
         }
         break;
      case 16:
         if (GameState.isStateEquipOrMenu()) {
            this.state = 2;
            this.init();
         } else if (GameState.isStateFail()) {
            GameMain.instance.exitGame();
         }
         break;
      case 18:
         // isStateDead issues a platform request and exits. If the request throws
         // ConnectionNotFoundException, the trace is printed, exitGame is skipped, and the screen
         // stays in 18.
         if (GameState.isStateDead()) {
            try {
               this.game.stopMusic();
               MainLet.instance.platformRequest("http://games.example/gamecms/wap/game/jpgd?cpId=YOUR_CP_ID&contentID=YOUR_CONTENT_ID");
               GameMain.instance.exitGame();
            } catch (ConnectionNotFoundException e) {
               e.printStackTrace();
            }
         } else if (GameState.isStateFail()) {
            // Keys are cleared before returning to item 4.
            KeyScreen.clearKeys();
            this.state = 4;
         }
         break;
      case 27:
         // Second tick in state 27: switches to the story and starts music if the flag is on.
         if (this.storyStarted) {
            this.state = 1;
            this.loadingTexts = null;
            if (GameState.isNewGame) {
               this.game.startMusic();
            }
         } else {
            // First tick: rebuilds the story from page 0, recreating backSprites if releaseSprites
            // or clear dropped it. GameState.initGame runs here once per story start.
            this.pageIndex = 0;
            this.textScroll = 0;
            this.holdTicks = 0;
            this.lineHeight = GameState.fontHeight;
            if (this.backSprites == null) {
               this.backSprites = new AnimPlayer("/KJ");
            }

            this.pageRegions = this.backSprites.getFrame(this.pageIndex + 2).getBoxes();
            this.storyLines = new String[]{"猫兮，过着被主人宠爱着的幸福生活。故事的主角，喜欢和主人朋友家的犬也斗嘴吵架。外表可爱，但性格刚强，不服输。", "犬也，懂得许多人类的知识他在强硬的外表下有一颗柔软的心灵，毫无保留的将感情交给主人以求换去相等的关心与爱。", "呼呼，虽然自称是 \u201c快乐的蠢猪\u201d，但十分聪明。看似笨拙的她，其实深藏不露，拥有让人看到后会吃惊不已的好身手。", "杰斯，拥有强大职权的政府高官。虽然一生做了许多错事，但十分疼爱自己的养子，甚至不惜为他策划危害社会的惊世阴谋。"};
            if (this.pageSprite == null) {
               this.pageSprite = new AnimPlayer("/N01");
            }

            this.spriteFrame = 13;
            GameState.initGame();
            this.storyStarted = true;
         }
         break;
      default:
         break;
      }

      GameState.resetGameState();
   }

   /**
    * Draws the current state. The intro, about and loading screens also advance their counters
    * here, so the rate at which render is called sets their speed.
    */
   public final void render(Graphics graphics) {
      switch(this.state) {
      case 0:
         try {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            if (showLogo) {
               // Centers the logo horizontally and places it above mid-screen. Example:
               // screenHeight 320 and logo height 50 give y = 160 - 50 - 30 - 27 = 53.
               graphics.drawImage(this.gameLogo, GameState.screenWidth / 2 - this.gameLogo.getWidth() / 2, GameState.screenHeight / 2 - this.gameLogo.getHeight() - (110 - this.gameLogo.getHeight()) / 2 - 27, 0);
               graphics.drawRegion(this.logoSub, 0, 0, this.logoSub.getWidth(), this.logoSub.getHeight(), 0, GameState.screenWidth / 2 - this.logoSub.getWidth() / 2, GameState.screenHeight / 2, 0);
               ++this.animFrame;
               if (this.animFrame > 20) {
                  this.animFrame = 0;
                  showLogo = false;
               }
            } else if (introPending) {
               graphics.drawImage(this.gameLogo, GameState.screenWidth / 2 - this.gameLogo.getWidth() / 2, GameState.screenHeight / 2 - this.gameLogo.getHeight() - (110 - this.gameLogo.getHeight()) / 2 - 27, 0);
               graphics.drawRegion(this.logoSub, 0, 0, this.logoSub.getWidth(), this.logoSub.getHeight(), 0, GameState.screenWidth / 2 - this.logoSub.getWidth() / 2, GameState.screenHeight / 2, 0);
               // Anchor 36 (LEFT | BOTTOM) pins the prompt to the bottom-left corner.
               graphics.drawImage(this.soundPrompt, 0, GameState.screenHeight, 36);
            } else if (showBackground) {
               int secondShift = 0;
               int thirdShift = 0;
               int divisor = 6;
               // Sets each slot's x relative to the background's left edge plus frameOffsets[0].
               // Narrow screens (divisor 6) give 36, 86 and 135; widths from 240 (divisor 4,
               // shifts 3 and 5) give 49, 120 and 192.
               if (GameState.screenWidth >= 240) {
                  secondShift = 3;
                  thirdShift = 5;
                  divisor = 4;
               }

               graphics.drawImage(this.background, GameState.screenWidth / 2, GameState.screenHeight / 2, 3);
               // Each animTable row holds three (y offset, image index) pairs, one per slot. An
               // index of -1 leaves that slot empty for the frame.
               if (this.animTable[this.animFrame][1] != -1) {
                  graphics.drawImage(this.logoImages[this.animTable[this.animFrame][1]], GameState.screenWidth / 2 - this.background.getWidth() / 2 + this.frameOffsets[0] + this.frameOffsets[2] / divisor, GameState.screenHeight / 2 - this.background.getHeight() / 2 + this.frameOffsets[1] + this.frameOffsets[3] / 2 + this.animTable[this.animFrame][0], 3);
               }

               if (this.animTable[this.animFrame][3] != -1) {
                  graphics.drawImage(this.logoImages[this.animTable[this.animFrame][3]], GameState.screenWidth / 2 - this.background.getWidth() / 2 + this.frameOffsets[0] + (this.frameOffsets[2] * 3) / divisor - secondShift, GameState.screenHeight / 2 - this.background.getHeight() / 2 + this.frameOffsets[1] + this.frameOffsets[3] / 2 + this.animTable[this.animFrame][2], 3);
               }

               if (this.animTable[this.animFrame][5] != -1) {
                  graphics.drawImage(this.logoImages[this.animTable[this.animFrame][5]], GameState.screenWidth / 2 - this.background.getWidth() / 2 + this.frameOffsets[0] + (this.frameOffsets[2] * 5) / divisor - thirdShift, GameState.screenHeight / 2 - this.background.getHeight() / 2 + this.frameOffsets[1] + this.frameOffsets[3] / 2 + this.animTable[this.animFrame][4], 3);
               }

               ++this.animFrame;
               // After all 54 rows, the intro images are dropped and the loading state takes over.
               if (this.animFrame >= this.animTable.length) {
                  this.animFrame = 0;
                  this.gameLogo = null;
                  this.logoSub = null;
                  this.soundPrompt = null;
                  this.background = null;
                  this.logoImages = new Image[8];

                  for(int index = 0; index <= 5; ++index) {
                     this.logoImages[index] = null;
                  }

                  this.logoImages[6] = null;
                  this.logoImages[7] = null;
                  this.state = 27;
               }
            }
            break;
         } catch (Exception e) {
            // An exception in the intro is printed and the frame ends without drawing more.
            e.printStackTrace();
            return;
         }
      case 1:
         this.backSprites.getFrame(this.pageIndex + 2).draw(graphics, GameState.stateTimer >> 1, GameState.cursor >> 1);
         String[] lines = GameUtils.wrapText(GameState.smallFont, this.storyLines[this.pageIndex], this.pageRegions[1].width);
         // Centers the wrapped block vertically in the text box. Example: box height 60, line
         // height 12 and 3 lines give a top of (60 - 36) / 2 = 12.
         int textTop = (this.pageRegions[1].height - this.lineHeight * lines.length) / 2;
         int textX = GameState.stateTimer / 2 + this.pageRegions[1].x;
         int textY = GameState.cursor / 2 + this.pageRegions[1].y;
         // The clip height is textScroll, so the text appears top-down as update increases
         // it.
         graphics.setClip(textX, textY, this.pageRegions[1].width, this.textScroll);
         graphics.setColor(16777215);
         graphics.setFont(GameState.smallFont);

         for(int line = 0; line < lines.length; ++line) {
            graphics.drawString(lines[line], textX, textTop + textY + line * this.lineHeight, 0);
         }

         // Lifts the text clip so the sprite and skip label can draw outside the text box.
         graphics.setClip(0, 0, GameState.stateTimer, GameState.cursor);
         int spriteX = this.pageRegions[0].width / 2 + GameState.stateTimer / 2 + this.pageRegions[0].x;
         // The sprite's x is the box's center, and its y sits two thirds of the way down the box.
         int spriteY = (this.pageRegions[0].height / 3 << 1) + GameState.cursor / 2 + this.pageRegions[0].y;
         if (this.pageSprite != null) {
            this.pageSprite.state = this.spriteFrame;
            this.pageSprite.play();
            this.pageSprite.draw(graphics, spriteX, spriteY);
         }

         graphics.drawString("跳过", GameState.screenWidth, GameState.screenHeight, 40);
         break;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
         // Loaded on first use and kept; neither clear nor releaseSprites releases menuFrame.
         if (this.menuFrame == null) {
            this.menuFrame = GameUtils.loadImage("/fm.png");
         }

         this.backSprites.getFrame(0).draw(graphics, GameState.stateTimer >> 1, GameState.cursor >> 1);
         graphics.drawImage(this.menuFrame, 0, 0, 0);
         this.menuSprites.getFrame(0).draw(graphics, GameState.stateTimer >> 1, GameState.cursor >> 1);
         String label;
         if (this.blinkCount < 2) {
            if (this.cursorPhase == 0) {
               this.menuSprites.getFrame(1).draw(graphics, GameState.stateTimer >> 1, GameState.cursor >> 1);
            } else if (this.cursorPhase == 1) {
               this.menuSprites.getFrame(2).draw(graphics, GameState.stateTimer >> 1, GameState.cursor >> 1);
            }

            ++this.blinkCount;
         }

         label = null;
         switch(this.state) {
         case 2:
            label = "新游戏";
            break;
         case 3:
            label = "继续游戏";
            break;
         case 4:
            label = "更多游戏";
            break;
         case 5:
            label = "音乐" + (GameState.isNewGame ? "开" : "关");
            break;
         case 6:
            label = "帮助";
            break;
         case 7:
            label = "关于";
            break;
         case 8:
            label = "退出";
         }

         // Item 4's label is drawn in red (0xFF0000) with Graphics, one pixel higher; every other
         // label goes through textRenderer. Centering assumes each character is
         // textRenderer.charWidth() wide.
         if (label.equals("更多游戏")) {
            graphics.setColor(16711680);
            int labelX = GameState.stateTimer / 2 + this.menuRegions[0].x + (this.menuRegions[0].width - this.game.textRenderer.charWidth() * label.length()) / 2;
            int labelY = GameState.cursor / 2 + this.menuRegions[0].y + (this.menuRegions[0].height - this.game.textRenderer.lineHeight()) / 2 - 1;
            graphics.drawString(label, labelX, labelY, 0);
         } else {
            TextRenderer renderer = this.game.textRenderer;
            int labelX = GameState.stateTimer / 2 + this.menuRegions[0].x + (this.menuRegions[0].width - this.game.textRenderer.charWidth() * label.length()) / 2;
            int labelY = GameState.cursor / 2 + this.menuRegions[0].y + (this.menuRegions[0].height - this.game.textRenderer.lineHeight()) / 2;
            renderer.drawString(graphics, label, labelX, labelY, 0);
         }
         break;
      case 9:
         this.drawSaveList(graphics);
         this.drawBackButton(graphics);
         break;
      case 10:
         this.drawHelp(graphics);
         this.drawBackButton(graphics);
         break;
      case 11:
         this.drawAbout(graphics);
         this.drawBackButton(graphics);
         break;
      case 12:
         graphics.setColor(16777215);
         // With shift binding looser than minus, y is (cursor - fontHeight) / 2. Anchor 17 is
         // HCENTER | TOP.
         graphics.drawString("是否退出游戏？", GameState.stateTimer >> 1, GameState.cursor - GameState.fontHeight >> 1, 17);
         graphics.drawString("是", 0, GameState.screenHeight, 36);
         graphics.drawString("否", GameState.screenWidth, GameState.screenHeight, 40);
         break;
      case 13:
         // -16777216 is opaque black (0xFF000000) and -1 is opaque white.
         graphics.setColor(-16777216);
         graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
         graphics.setColor(-1);
         DrawUtil.drawText(graphics, "游戏结束！", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 33);
         DrawUtil.drawText(graphics, "返回菜单", 0, GameState.screenHeight, 36);
         DrawUtil.drawText(graphics, "退出游戏", GameState.screenWidth, GameState.screenHeight, 40);
         break;
      case 14:
         graphics.setColor(-16777216);
         graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
         graphics.setColor(-1);
         // Anchor 65 is HCENTER | BASELINE, so the question's baseline sits at mid-screen.
         graphics.drawString("是否开启音乐？", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 65);
         graphics.drawString("是", 0, GameState.screenHeight, 36);
         graphics.drawString("否", GameState.screenWidth, GameState.screenHeight, 40);
         break;
      default:
         break;
      case 16:
         graphics.setColor(-16777216);
         graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
         graphics.setColor(-1);
         DrawUtil.drawText(graphics, "游戏结束", GameState.screenWidth / 2, GameState.screenHeight / 2, 33);
         DrawUtil.drawText(graphics, "返回菜单", 0, GameState.screenHeight, 36);
         DrawUtil.drawText(graphics, "退出游戏", GameState.screenWidth, GameState.screenHeight, 40);
         break;
      case 18:
         graphics.setColor(0);
         graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
         // The image is centered horizontally and raised 50 pixels above center. The text lines
         // below use fixed y values 80, 110 and 140.
         graphics.drawImage(this.endImage, GameState.screenWidth / 2 - this.endImage.getWidth() / 2, GameState.screenHeight / 2 - this.endImage.getHeight() / 2 - 50, 0);
         graphics.setColor(16777215);
         graphics.drawString("更多精彩游戏", GameState.screenWidth / 2, 80, 17);
         graphics.drawString("尽在游戏频道", GameState.screenWidth / 2, 110, 17);
         graphics.drawString("games.example", GameState.screenWidth / 2, 140, 17);
         graphics.drawString("确定", 0, GameState.screenHeight, 36);
         graphics.drawString("返回", GameState.screenWidth, GameState.screenHeight, 40);
         break;
      case 27:
         graphics.setFont(GameState.smallFont);
         graphics.setColor(16777215);
         // Advances once per rendered frame and stops at the last entry, so the dots grow over
         // three frames and then stay.
         ++this.loadingStep;
         if (this.loadingStep > this.loadingTexts.length - 1) {
            this.loadingStep = this.loadingTexts.length - 1;
         }

         graphics.drawString(this.loadingTexts[this.loadingStep], GameState.stateTimer >> 1, GameState.cursor >> 1, 17);
      }

   }

   /**
    * Placed two character widths in from the right of GameState.stateTimer and one text line above
    * GameState.cursor.
    */
   private void drawBackButton(Graphics graphics) {
      this.game.textRenderer.drawString(graphics, "返回", GameState.stateTimer - (this.game.textRenderer.charWidth() << 1), GameState.cursor - this.game.textRenderer.lineHeight(), 0);
   }

   /**
    * Draws the list frame, the cursor at the selected row, and each slot's text. Filled slots use
    * the system small font, centered by measured width; empty slots use textRenderer with
    * fixed-width centering.
    */
   private void drawSaveList(Graphics graphics) {
      int cursorX = GameState.stateTimer / 2 + this.listRegions[0].x;
      // The cursor keeps the first row's x and takes only the selected row's y.
      int cursorY = GameState.cursor / 2 + this.listRegions[this.saveSlot].y;
      this.menuSprites.getFrame(3).draw(graphics, GameState.stateTimer >> 1, GameState.cursor >> 1);
      this.menuSprites.getFrame(4).draw(graphics, cursorX, cursorY);
      this.menuSprites.getFrame(5).draw(graphics, GameState.stateTimer >> 1, GameState.cursor >> 1);

      for(int slot = 0; slot < GameState.saveSlots; ++slot) {
         String text = GameState.slotNames[slot] + GameState.slotInfos[slot];
         int slotX = GameState.stateTimer / 2 + this.listRegions[slot].x;
         int slotY = GameState.cursor / 2 + this.listRegions[slot].y;
         if (GameState.slotExists[slot]) {
            graphics.setFont(GameState.smallFont);
            graphics.setColor(16777215);
            graphics.drawString(text, (this.listRegions[slot].width - GameState.smallFont.stringWidth(text)) / 2 + slotX, (this.listRegions[slot].height - GameState.fontHeight) / 2 + slotY, 0);
         } else {
            int offsetX = (this.listRegions[slot].width - this.game.textRenderer.charWidth() * text.length()) / 2;
            int offsetY = (this.listRegions[slot].height - this.game.textRenderer.lineHeight()) / 2;
            this.game.textRenderer.drawString(graphics, text, offsetX + slotX, offsetY + slotY, 0);
         }
      }

   }

   /**
    * Moves the text up by aboutSpeed each frame and wraps it. Example: 14 lines at fontHeight 16
    * wrap once aboutScroll drops below -224, restarting at the bottom edge.
    */
   private void drawAbout(Graphics graphics) {
      this.aboutScroll -= this.aboutSpeed;
      if (this.aboutScroll < -GameState.fontHeight * aboutLines.length) {
         this.aboutScroll = GameState.screenHeight;
      }

      graphics.setColor(-1);
      graphics.drawString("关于", GameState.screenWidth >> 1, headerHeight, 17);
      int clipTop = headerHeight + GameState.fontHeight;
      // The clip keeps scrolling text out of the title and out of the bottom strip used by the
      // back label.
      graphics.setClip(0, clipTop, GameState.screenWidth, GameState.screenHeight - (clipTop + this.game.textRenderer.lineHeight() + 3));
      int lineY = this.aboutScroll;

      for(int index = 0; index < aboutLines.length; ++index) {
         // A line is drawn only strictly between the top and one font height above the bottom. The
         // loop stops at the first line past that, since every later line is lower still.
         if (lineY > 0 && lineY < GameState.screenHeight - GameState.fontHeight) {
            graphics.drawString(aboutLines[index], textMargin, lineY, 20);
         } else if (lineY > GameState.screenHeight - GameState.fontHeight) {
            break;
         }

         lineY += GameState.fontHeight;
      }

      graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
   }

   /**
    * Draws only the current page's slice of helpLines. This lines-per-page formula must match
    * loadHelpLines, or helpPageCount and the drawn pages disagree.
    */
   public final void drawHelp(Graphics graphics) {
      graphics.setFont(GameState.smallFont);
      graphics.setColor(-1);
      graphics.drawString("帮助", GameState.screenWidth >> 1, headerHeight, 17);
      int linesPerPage = (GameState.screenHeight - (headerHeight << 1) - GameState.fontHeight) / GameState.fontHeight;

      for(int index = this.helpPage * linesPerPage; index < helpLines.length && index < (this.helpPage + 1) * linesPerPage; ++index) {
         // The +1 puts the page's first line one font height below the title.
         graphics.drawString(helpLines[index], textMargin, headerHeight + (index - this.helpPage * linesPerPage + 1) * GameState.fontHeight, 20);
      }

   }

   /**
    * Frees the menu assets before gameplay or loading a save. init must run again before state
    * 2 is drawn.
    */
   public final void clear() {
      this.logoImages = null;
      if (this.menuSprites != null) {
         this.menuSprites.release();
      }

      this.menuSprites = null;
      this.menuRegions = null;
      this.listRegions = null;
      if (this.backSprites != null) {
         this.backSprites.release();
      }

      this.backSprites = null;
   }

   public final void loadData(DataInputStream stream) {
   }

   /**
    * Rebuilds the static help and about lines on every construction, then loads the intro images.
    */
   public MenuScreen(GameMain game) {
      this.game = game;
      helpLines = loadHelpLines();
      aboutLines = loadAboutLines();
      this.loadImages();
   }
}
