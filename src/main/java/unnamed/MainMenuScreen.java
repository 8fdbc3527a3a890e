/*
 * Runs the in-game menu drawn over the map screen. It has a tab list (screen 6) that opens six
 * pages: role stats (0), equipment (1), inventory with equip and use popups (2), skills (3),
 * save/load (4) and settings (5). setScreen takes each page's box rectangles from one frame of the
 * UI02 sprite set, and both render and update index into those boxes, so a page's box numbers must
 * match that frame. Each update call reads the GameState.isState… predicates, moves cursors or
 * changes game data, then clears the input with GameState.resetGameState(). init must run before
 * the first render or update, and after clear.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The unqualified tables such as menuTabs, statNames, itemTypes and saveLoadLabels come from the
 * implemented interfaces, and the drawing loops size their box ranges by their lengths.
 */
public final class MainMenuScreen implements TextStrings, GameState2 {
    /**
     * Current page: 6 is the tab list, and 0 to 5 are the pages opened from tab cursor 0 to 5.
     * Both render and update switch on it.
     */
    public int screen;
    /**
     * Highlighted tab on screen 6, wrapping over menuTabs.length. update passes it straight to
     * setScreen, so tab i opens page i.
     */
    public int cursor;
    /**
     * Index shared by heroStats, partyLevels, equipGrid, heroSkills and images for the role shown
     * on pages 0, 1 and 3. Role cycling skips entries whose partyLevels value is 0.
     */
    private int roleIndex;
    /**
     * One portrait per partyLevels entry, loaded from /hero0<i>.png the first time a role page
     * opens and kept until clear.
     */
    private Image[] images;
    /**
     * Half of each portrait's width, so drawRoleInfo copies only the left half of the image.
     */
    private int[] imageWidths;
    private int[] imageHeights;
    /**
     * Number glyph strip for page 0. Its width is split into 11 equal cells.
     */
    private Image digitStrip;
    /**
     * Selected slot on page 1, wrapping within the current role's equipGrid row.
     */
    private int equipIndex;
    /**
     * Absolute index of the highlighted inventory entry. render turns it into a visible row as
     * listIndex - listScroll, which the scrolling rules in update keep between 0 and 2.
     */
    private int listIndex;
    /**
     * Index of the first of the three visible inventory rows.
     */
    private int listScroll;
    /**
     * Inventory tab passed to InventoryManager.getItems. Tab 0 holds EquipDef entries and tab 1
     * holds Item entries.
     */
    private int tabType;
    /**
     * True while the action popup is open over the highlighted entry. update clears it when it
     * opens the role chooser, so it is never set together with subSelecting.
     */
    private boolean itemSelected;
    /**
     * True while the role chooser popup is open. optionIndex moves inside it.
     */
    private boolean subSelecting;
    /**
     * Role chooser entries from buildRoleNames, rebuilt each time page 2 opens.
     */
    private String[] subItems;
    /**
     * Cursor in the action popup. Index 0 opens the role chooser, and any other index just closes
     * the popup.
     */
    private int subIndex;
    /**
     * Cursor in the role chooser. Unless it is on the last (cancel) entry, it is used directly as
     * the heroStats index of the target role.
     */
    private int optionIndex;
    /**
     * Selected skill on page 3. It also picks heroFrame, so the sprite shows the chosen skill's
     * animation.
     */
    private int detailIndex;
    /**
     * Selected settings entry on page 5. Entry 0 leads to the confirm popup, 1 toggles music and 2
     * opens help.
     */
    public int storeIndex;
    private String[] menuItems;
    /**
     * True while page 5 shows startScreen's help pages instead of the settings list.
     */
    private boolean helpOpen;
    /**
     * Selected slot on page 4. In save mode it runs 0 to saveSlots - 2, and in load mode 0 to
     * saveSlots - 1.
     */
    public int slotIndex;
    /**
     * 0 for saving and 1 for loading. It picks the MessageBox call made on the slot, the dialog
     * message and the mode highlight box.
     */
    public int storeMode;
    /**
     * True while page 4 shows the confirm popup for the selected slot.
     */
    public boolean dialogOpen;
    /**
     * Wrapped description lines produced by wrapText and scrolled by drawTextScroll.
     */
    private String[] messageLines;
    /**
     * Current inventory tab contents from InventoryManager.getItems. Null or empty means there is
     * nothing to draw, select or open a popup on.
     */
    private Vector listItems;
    /**
     * UI sprite set. It supplies both the frames that are drawn and, through getBoxes, the layout
     * rectangles of every page and popup.
     */
    private AnimPlayer spriteSet;
    /**
     * Animated role sprite drawn in the portrait box. It is rebuilt whenever the shown role
     * changes.
     */
    private AnimPlayer heroSprite;
    /**
     * Animation state passed to heroSprite.playState. On a role change it is 13 for role 0 and 14
     * otherwise; on page 3 it is 13, 14, 17 or 15 for skills 0 to 3.
     */
    private int heroFrame;
    /**
     * Boxes of the current page's frame, relative to the point (stateTimer / 2, cursor / 2). The
     * third-to-last box is the scrolling description area.
     */
    public Rect[] layout;
    /**
     * Boxes of the open popup frame (15, 16 or 17). Confirm popup boxes share the page origin,
     * while the inventory popup boxes are offsets from the highlighted row's centre.
     */
    public Rect[] popupLayout;
    private GameMain game;
    /**
     * Pixel offset of the scrolling description. Each drawTextScroll call adds one to it.
     */
    private int textScroll = 0;
    /**
     * Number of wrapped description lines. drawTextScroll uses it to know when the last line has
     * scrolled out.
     */
    private int textScrollMax = 0;
    /**
     * True while page 5 shows the confirm popup that leads to startScreen. While it is set, the up
     * and down inputs do not move storeIndex.
     */
    public boolean confirming;

    /**
     * Keeps the owning GameMain for its mapScreen, textRenderer, startScreen and state changes.
     * Nothing is loaded until init.
     */
    public MainMenuScreen(GameMain game) {
        this.game = game;
    }

    /**
     * Releases both sprite players, empties the list and drops every image, label and layout
     * reference. render and update need init to run again afterwards, and portraits are reloaded
     * the next time page 0, 1 or 3 opens.
     */
    public final void clear() {
        this.layout = null;
        this.popupLayout = null;
        if (this.spriteSet != null) {
            this.spriteSet.release();
        }

        this.spriteSet = null;
        if (this.heroSprite != null) {
            this.heroSprite.release();
        }

        this.heroSprite = null;
        // isListEmpty also covers a null list, so removeAllElements only runs on a Vector that
        // holds something.
        if (!this.isListEmpty()) {
            this.listItems.removeAllElements();
        }

        this.listItems = null;
        this.messageLines = null;
        this.digitStrip = null;

        // The loop condition tests images for null on every pass, so clear also works when no
        // portrait page was ever opened.
        for (int i = 0; this.images != null && i < this.images.length; ++i) {
            this.images[i] = null;
        }

        this.images = null;
        this.subItems = null;
        this.imageHeights = null;
        this.imageWidths = null;
        this.menuItems = null;
    }

    /**
     * spriteSet and digitStrip are loaded only when missing, so repeated init calls reuse them.
     * Every call returns to the tab list with the first tab highlighted.
     */
    public final void init() {
        if (this.spriteSet == null) {
            this.spriteSet = new AnimPlayer("/UI02");
        }

        if (this.digitStrip == null) {
            this.digitStrip = GameUtils.loadImage("/sz2.png");
        }

        this.cursor = 0;
        this.setScreen(6);
    }

    /**
     * Drops the previous page's list, text, layouts and sprite, then takes the new page's boxes
     * from its sprite frame and resets its cursors. The layout must be assigned before the
     * show…Text calls, because wrapText measures against layout's third-to-last box. Pages 1 and 3
     * share frame 1's boxes.
     */
    private void setScreen(int screen) {
        this.screen = screen;
        this.listItems = null;
        this.messageLines = null;
        this.layout = null;
        this.popupLayout = null;
        this.screen = screen;
        this.heroSprite = null;
        switch (screen) {
            case 0:
                this.layout = this.spriteSet.getFrame(0).getBoxes();
                this.roleIndex = 0;
                this.showRoleText();
                this.loadResources();
                break;
            case 1:
                this.layout = this.spriteSet.getFrame(1).getBoxes();
                this.equipIndex = 0;
                this.roleIndex = 0;
                this.showEquipText();
                this.loadResources();
                break;
            case 2:
                this.layout = this.spriteSet.getFrame(2).getBoxes();
                this.tabType = 0;
                this.listIndex = 0;
                this.listScroll = 0;
                this.itemSelected = false;
                this.subSelecting = false;
                // listItems was set to null just above, so this always supplies an empty Vector,
                // because loadList calls size() on it.
                if (this.listItems == null) {
                    this.listItems = new Vector();
                }

                this.loadList(this.tabType);
                this.showListItemText();
                // The role chooser reflects partyLevels as they are when the page opens, not when
                // the popup opens.
                this.subItems = buildRoleNames();
                this.subIndex = 0;
                this.optionIndex = 0;
                break;
            case 3:
                this.layout = this.spriteSet.getFrame(1).getBoxes();
                this.detailIndex = 0;
                this.roleIndex = 0;
                this.showSkillText();
                this.loadResources();
                break;
            case 4:
                this.layout = this.spriteSet.getFrame(3).getBoxes();
                this.dialogOpen = false;
                break;
            case 5:
                this.layout = this.spriteSet.getFrame(4).getBoxes();
                this.helpOpen = false;
                this.storeIndex = 0;
                // Picks the settings label set that matches the current music flag.
                this.loadToggleLabels();
                break;
            case 6:
                this.layout = this.spriteSet.getFrame(12).getBoxes();
                break;
            default:
                break;
        }
    }

    /**
     * Portraits are loaded once for the whole partyLevels range and kept. A sprite is built only
     * when setScreen or clear has dropped the previous one, and it is built for the current
     * roleIndex. Example: a 96x48 portrait image gives imageWidths 48 and imageHeights 48.
     */
    private void loadResources() {
        if (this.images == null) {
            // Sized by partyLevels, so every index the role-cycling loops test in partyLevels also
            // has a portrait.
            this.images = new Image[GameState.partyLevels.length];
            this.imageWidths = new int[this.images.length];
            this.imageHeights = new int[this.images.length];

            for (int i = 0; i < this.images.length; ++i) {
                this.images[i] = GameUtils.loadImage("/hero0" + i + ".png");
                this.imageWidths[i] = this.images[i].getWidth() / 2;
                this.imageHeights[i] = this.images[i].getHeight();
            }
        }

        if (this.heroSprite == null) {
            this.heroSprite = new AnimPlayer(GameState.heroStats[this.roleIndex].imagePath);
            if (this.roleIndex == 0) {
                this.heroFrame = 13;
            } else {
                this.heroFrame = 14;
            }
        }

    }

    private void loadToggleLabels() {
        // GameState.isNewGame is the flag that settings entry 1 flips together with startMusic or
        // stopMusic, so it decides which label set is shown.
        this.menuItems = GameState.isNewGame ? menuMusicOnOptions : menuMusicOffOptions;
    }

    /**
     * The fresh list from getItems replaces the old Vector. Clearing the old one first empties it
     * for any holder that still keeps a reference to it.
     */
    private void loadList(int type) {
        if (this.listItems.size() > 0) {
            this.listItems.removeAllElements();
        }

        this.listItems = InventoryManager.getItems(type);
    }

    private boolean isListEmpty() {
        // Null counts as empty, so callers need no separate null check.
        return this.listItems == null || this.listItems.size() <= 0;
    }

    private boolean isEquipEmpty(int slot) {
        // A null cell means the slot holds nothing. roleIndex picks the row and slot picks the
        // column.
        return GameState.equipGrid[this.roleIndex][slot] == null;
    }

    /**
     * One entry per party slot whose level is exactly 1, then "cancel" as the last entry. update()
     * relies on cancel always being last. Names come from the first count entries of heroStats.
     * For example, partyLevels {1,1,0} gives two names plus cancel, which picks the three-option
     * popup frame.
     */
    private static String[] buildRoleNames() {
        int count = 0;

        int i;
        for (i = 0; i < GameState.partyLevels.length; ++i) {
            if (GameState.partyLevels[i] == 1) {
                ++count;
            }
        }

        String[] names = new String[count + 1];

        for (i = 0; i < names.length; ++i) {
            if (i == names.length - 1) {
                names[i] = "取消";
            } else {
                names[i] = GameState.heroStats[i].name;
            }
        }

        return names;
    }

    /**
     * Turns a layout-relative rectangle into absolute clip coordinates by adding stateTimer / 2
     * and cursor / 2, the same origin every box is drawn from.
     */
    private void setClipRegion(Graphics g, int x, int y, int width, int height) {
        g.setClip(GameState.stateTimer / 2 + x, GameState.cursor / 2 + y, width, height);
    }

    /**
     * Draws the map screen first, then the menu over it. Screen 6 draws frame 12, the frame 14
     * highlight on the cursor tab, frame 13 and the centred tab labels. Every other page draws
     * frame 5, its own frame and highlight, frame 6 and then its text. The closing label is drawn
     * on every page.
     */
    public final void render(Graphics g) {
        this.game.mapScreen.render(g);
        SpriteFrame frame;
        int boxX;
        int left;
        int boxY;
        switch (this.screen) {
            case 6:
                this.spriteSet.getFrame(12).draw(g, GameState.stateTimer >> 1, GameState.cursor >> 1);
                frame = this.spriteSet.getFrame(14);
                boxX = this.layout[this.cursor].x;
                left = GameState.stateTimer / 2 + boxX;
                boxY = this.layout[this.cursor].y;
                frame.draw(g, left, GameState.cursor / 2 + boxY);
                this.spriteSet.getFrame(13).draw(g, GameState.stateTimer >> 1, GameState.cursor >> 1);

                for (int i = 0; i < menuTabs.length; ++i) {
                    // Centres each label from the fixed character width. Example: charWidth 12 and
                    // a 3-character label in an 80-pixel box give offsetX (80 - 36) / 2 = 22.
                    int offsetX = (this.layout[i].width - this.game.textRenderer.charWidth() * menuTabs[i].length()) / 2;
                    int offsetY = (this.layout[i].height - this.game.textRenderer.lineHeight()) / 2;
                    int tabX = this.layout[i].x;
                    int tabLeft = GameState.stateTimer / 2 + tabX;
                    int tabY = this.layout[i].y;
                    int tabTop = GameState.cursor / 2 + tabY;
                    this.game.textRenderer.drawString(g, menuTabs[i], offsetX + tabLeft, offsetY + tabTop, 0);
                }
                break;
            default:
                // Frame 5 goes under every page other than 6. Frame 6 is drawn after the highlight
                // frames, so it sits above them and below the text.
                this.spriteSet.getFrame(5).draw(g, GameState.stateTimer >> 1, GameState.cursor >> 1);

                switch (this.screen) {
                    case 0:
                        this.spriteSet.getFrame(0).draw(g, GameState.stateTimer >> 1, GameState.cursor >> 1);
                        break;
                    case 1:
                        this.spriteSet.getFrame(1).draw(g, GameState.stateTimer >> 1, GameState.cursor >> 1);
                        frame = this.spriteSet.getFrame(7);
                        boxX = this.layout[this.equipIndex].x;
                        left = GameState.stateTimer / 2 + boxX;
                        boxY = this.layout[this.equipIndex].y;
                        frame.draw(g, left, GameState.cursor / 2 + boxY);
                        break;
                    case 2:
                        this.spriteSet.getFrame(2).draw(g, GameState.stateTimer >> 1, GameState.cursor >> 1);
                        frame = this.spriteSet.getFrame(8);
                        boxX = this.layout[this.tabType].x;
                        left = GameState.stateTimer / 2 + boxX;
                        boxY = this.layout[this.tabType].y;
                        frame.draw(g, left, GameState.cursor / 2 + boxY);
                        frame = this.spriteSet.getFrame(9);
                        // The row highlight boxes follow the 2 * itemTypes.length tab boxes, so
                        // the visible row number (0 to 2) picks among them.
                        boxX = this.layout[this.listIndex - this.listScroll + (itemTypes.length << 1)].x;
                        left = GameState.stateTimer / 2 + boxX;
                        boxY = this.layout[this.listIndex - this.listScroll + (itemTypes.length << 1)].y;
                        frame.draw(g, left, GameState.cursor / 2 + boxY);
                        break;
                    case 3:
                        this.spriteSet.getFrame(1).draw(g, GameState.stateTimer >> 1, GameState.cursor >> 1);
                        frame = this.spriteSet.getFrame(7);
                        boxX = this.layout[this.detailIndex].x;
                        left = GameState.stateTimer / 2 + boxX;
                        boxY = this.layout[this.detailIndex].y;
                        frame.draw(g, left, GameState.cursor / 2 + boxY);
                        break;
                    case 4:
                        this.spriteSet.getFrame(3).draw(g, GameState.stateTimer >> 1, GameState.cursor >> 1);
                        frame = this.spriteSet.getFrame(8);
                        // storeMode also selects the mode highlight box, and the slot highlight
                        // boxes follow the 2 * saveLoadLabels.length mode boxes.
                        boxX = this.layout[this.storeMode].x;
                        left = GameState.stateTimer / 2 + boxX;
                        boxY = this.layout[this.storeMode].y;
                        frame.draw(g, left, GameState.cursor / 2 + boxY);
                        frame = this.spriteSet.getFrame(10);
                        boxX = this.layout[this.slotIndex + (saveLoadLabels.length << 1)].x;
                        left = GameState.stateTimer / 2 + boxX;
                        boxY = this.layout[this.slotIndex + (saveLoadLabels.length << 1)].y;
                        frame.draw(g, left, GameState.cursor / 2 + boxY);
                        break;
                    case 5:
                        this.spriteSet.getFrame(4).draw(g, GameState.stateTimer >> 1, GameState.cursor >> 1);
                        frame = this.spriteSet.getFrame(11);
                        // storeIndex picks the highlight box directly. drawSubmenu puts the labels
                        // three boxes further on.
                        boxX = this.layout[this.storeIndex].x;
                        left = GameState.stateTimer / 2 + boxX;
                        boxY = this.layout[this.storeIndex].y;
                        frame.draw(g, left, GameState.cursor / 2 + boxY);
                        break;
                    default:
                        break;
                }

                this.spriteSet.getFrame(6).draw(g, GameState.stateTimer >> 1, GameState.cursor >> 1);
                switch (this.screen) {
                    case 0: {
                        // the digit strip holds 11 glyphs: 0-9 and a separator
                        int digitWidth = this.digitStrip.getWidth() / 11;
                        int digitHeight = this.digitStrip.getHeight();

                        // With n = statNames.length, the labels use boxes 0 to n - 1 and their
                        // values use boxes n to 2n - 1. drawRoleInfo then takes boxes 2n and 2n +
                        // 1.
                        for (int i = 0; i < statNames.length; ++i) {
                            int labelOffsetY = (this.layout[i].height - this.game.textRenderer.lineHeight()) / 2;
                            boxX = this.layout[i].x;
                            int labelLeft = GameState.stateTimer / 2 + boxX;
                            boxY = this.layout[i].y;
                            int labelTop = GameState.cursor / 2 + boxY;
                            this.game.textRenderer.drawString(g, statNames[i], labelLeft, labelOffsetY + labelTop, 0);
                            int valueOffsetX = this.layout[i + statNames.length].width / 2;
                            int valueOffsetY = (this.layout[i + statNames.length].height - digitHeight) / 2;
                            boxX = this.layout[i + statNames.length].x;
                            // valueLeft + valueOffsetX lands one digit width left of the value box
                            // centre. Example: a strip 110 wide gives digitWidth 10. With
                            // stateTimer 240 and a box at x -30 with width 60, the centre is 120,
                            // so the separator cell covers 110 to 120 and the second number starts
                            // at 120.
                            int valueLeft = GameState.stateTimer / 2 + boxX - digitWidth;
                            boxY = this.layout[i + statNames.length].y;
                            int valueTop = GameState.cursor / 2 + boxY;
                            String text;
                            // Rows 1 and 2 show a current value and a maximum on either side of
                            // the separator glyph from cell 10. The maximum is the base value plus
                            // sumHp() or sumMp(). The current value is drawn from the separator's
                            // x with the flag false, and the maximum one cell to the right with
                            // the flag true.
                            if (i == 1) {
                                text = "" + GameState.heroStats[this.roleIndex].hpCur;
                                DrawUtil.drawNumber(g, this.digitStrip, 11, text, valueOffsetX + valueLeft, valueOffsetY + valueTop, false, GameState.stateTimer, GameState.cursor);
                                text = "" + (GameState.heroStats[this.roleIndex].hpBase + GameState.heroStats[this.roleIndex].sumHp());
                                DrawUtil.drawNumber(g, this.digitStrip, 11, text, valueOffsetX + valueLeft + digitWidth, valueOffsetY + valueTop, true, GameState.stateTimer, GameState.cursor);
                                DrawUtil.drawRegion(g, this.digitStrip, valueOffsetX + valueLeft, valueOffsetY + valueTop, digitWidth * 10, 0, digitWidth, digitHeight);
                            } else if (i == 2) {
                                text = "" + GameState.heroStats[this.roleIndex].mp;
                                DrawUtil.drawNumber(g, this.digitStrip, 11, text, valueOffsetX + valueLeft, valueOffsetY + valueTop, false, GameState.stateTimer, GameState.cursor);
                                text = "" + (GameState.heroStats[this.roleIndex].mpBase + GameState.heroStats[this.roleIndex].sumMp());
                                DrawUtil.drawNumber(g, this.digitStrip, 11, text, valueOffsetX + valueLeft + digitWidth, valueOffsetY + valueTop, true, GameState.stateTimer, GameState.cursor);
                                DrawUtil.drawRegion(g, this.digitStrip, valueOffsetX + valueLeft, valueOffsetY + valueTop, digitWidth * 10, 0, digitWidth, digitHeight);
                            } else {
                                // Every other row shows one getStat(i) value, drawn from one digit
                                // width further left than the current and maximum pair.
                                text = "" + GameState.heroStats[this.roleIndex].getStat(i);
                                DrawUtil.drawNumber(g, this.digitStrip, 11, text, valueOffsetX + valueLeft - digitWidth, valueOffsetY + valueTop, true, GameState.stateTimer, GameState.cursor);
                            }
                        }

                        // drawTextScroll advances the scroll offset as it draws, so the
                        // description moves once per render of this page.
                        this.drawTextScroll(g);
                        this.drawRoleInfo(g, statNames.length << 1);
                        break;
                    }
                    case 1:
                        this.drawEquipList(g);
                        break;
                    case 2:
                        this.drawItemList(g);
                        break;
                    case 3:
                        this.drawSkillList(g);
                        break;
                    case 4:
                        this.drawStorage(g);
                        break;
                    case 5:
                        this.drawSubmenu(g);
                        break;
                    default:
                        break;
                }
                break;
        }

        // Placed two character widths left of stateTimer and one line height above cursor.
        this.game.textRenderer.drawString(g, "返回", GameState.stateTimer - (this.game.textRenderer.charWidth() << 1), GameState.cursor - this.game.textRenderer.lineHeight(), 0);
    }

    /**
     * Help mode fills the whole area with colour 0 and lets startScreen draw its current help
     * page. Otherwise the labels are centred in boxes 3 onward, after the boxes that render uses
     * for the storeIndex highlight.
     */
    private void drawSubmenu(Graphics g) {
        if (this.helpOpen) {
            g.setColor(0);
            g.fillRect(0, 0, GameState.stateTimer, GameState.cursor);
            this.game.startScreen.drawHelp(g);
        } else {
            for (int i = 0; i < this.menuItems.length; ++i) {
                int offsetX = (this.layout[i + 3].width - this.game.textRenderer.charWidth() * this.menuItems[i].length()) / 2;
                int offsetY = (this.layout[i + 3].height - this.game.textRenderer.lineHeight()) / 2;
                int boxX = this.layout[i + 3].x;
                int left = GameState.stateTimer / 2 + boxX;
                int boxY = this.layout[i + 3].y;
                int top = GameState.cursor / 2 + boxY;
                this.game.textRenderer.drawString(g, this.menuItems[i], offsetX + left, offsetY + top, 0);
            }

            // The confirm popup is drawn over the labels and reads popupLayout, which update sets
            // when confirming turns on.
            if (this.confirming) {
                this.drawConfirm(g, GameState.smallFont, -1, "返回主选单");
            }
        }
    }

    /**
     * Mode labels go in boxes 2 onward and slot entries in boxes 7 onward. A slot with data is
     * drawn in smallFont and centred with stringWidth, while an empty slot uses textRenderer,
     * centred by charWidth times the string length.
     */
    private void drawStorage(Graphics g) {
        int i;
        for (i = 0; i < saveLoadLabels.length; ++i) {
            int offsetX = (this.layout[i + 2].width - this.game.textRenderer.charWidth() * saveLoadLabels[i].length()) / 2;
            int offsetY = (this.layout[i + 2].height - this.game.textRenderer.lineHeight()) / 2;
            int boxX = this.layout[i + 2].x;
            int left = GameState.stateTimer / 2 + boxX;
            int boxY = this.layout[i + 2].y;
            int top = GameState.cursor / 2 + boxY;
            this.game.textRenderer.drawString(g, saveLoadLabels[i], offsetX + left, offsetY + top, 0);
        }

        for (i = 0; i < GameState.saveSlots; ++i) {
            // Each entry joins the slot's name and info strings from GameState.
            String label = GameState.slotNames[i] + GameState.slotInfos[i];
            int boxX = this.layout[i + 7].x;
            int left = GameState.stateTimer / 2 + boxX;
            int boxY = this.layout[i + 7].y;
            int top = GameState.cursor / 2 + boxY;
            if (GameState.slotExists[i]) {
                g.setFont(GameState.smallFont);
                g.setColor(-1);
                g.drawString(label, (this.layout[i + 7].width - GameState.smallFont.stringWidth(label)) / 2 + left, (this.layout[i + 7].height - GameState.fontHeight) / 2 + top, 0);
            } else {
                int offsetX = (this.layout[i + 7].width - this.game.textRenderer.charWidth() * label.length()) / 2;
                int offsetY = (this.layout[i + 7].height - this.game.textRenderer.lineHeight()) / 2;
                this.game.textRenderer.drawString(g, label, offsetX + left, offsetY + top, 0);
            }
        }

        if (this.dialogOpen) {
            // The question asked follows storeMode: saving for 0 and loading for 1.
            this.drawConfirm(g, GameState.smallFont, -1, this.storeMode == 0 ? "是否存储记录" : "是否读取记录");
        }

    }

    /**
     * With count skills, the names use boxes count to 2 * count - 1 and boxes 0 to count - 1 are
     * the detailIndex highlight positions. drawRoleInfo takes 2 * count and 2 * count + 1, so the
     * frame 1 layout must hold that many boxes.
     */
    private void drawSkillList(Graphics g) {
        int i = 0;
        g.setFont(GameState.smallFont);
        g.setColor(-1);

        for (int count = GameState.heroSkills[this.roleIndex].size(); i < count; ++i) {
            Skill skill = (Skill) GameState.heroSkills[this.roleIndex].elementAt(i);
            int offsetX = (this.layout[i + count].width - GameState.smallFont.stringWidth(skill.name)) / 2;
            int offsetY = (this.layout[i + count].height - GameState.fontHeight) / 2;
            int boxX = this.layout[i + count].x;
            int left = GameState.stateTimer / 2 + boxX;
            int boxY = this.layout[i + count].y;
            int top = GameState.cursor / 2 + boxY;
            g.drawString(skill.name, offsetX + left, offsetY + top, 0);
        }

        this.drawTextScroll(g);
        this.drawRoleInfo(g, GameState.heroSkills[this.roleIndex].size() << 1);
    }

    /**
     * Draws the tab labels, then up to three entries starting at listScroll in boxes 7 to 9. After
     * that it draws the description and, when one is open, a single popup centred on the
     * highlighted row's box.
     */
    private void drawItemList(Graphics g) {
        for (int i = 0; i < itemTypes.length; ++i) {
            int offsetX = (this.layout[i + 2].width - this.game.textRenderer.charWidth() * itemTypes[i].length()) / 2;
            int offsetY = (this.layout[i + 2].height - this.game.textRenderer.lineHeight()) / 2;
            int boxX = this.layout[i + 2].x;
            int left = GameState.stateTimer / 2 + boxX;
            int boxY = this.layout[i + 2].y;
            int top = GameState.cursor / 2 + boxY;
            this.game.textRenderer.drawString(g, itemTypes[i], offsetX + left, offsetY + top, 0);
        }

        if (!this.isListEmpty()) {
            g.setFont(GameState.smallFont);
            g.setColor(-1);
            int first = this.listScroll;
            // Example: 5 entries with listScroll 2 give first 2 and last 5, so rows 0 to 2 are
            // drawn. With 2 entries and listScroll 0, last is 2 and only rows 0 and 1 are drawn.
            int end = first + 3;
            int last;
            if (end > this.listItems.size()) {
                last = this.listItems.size();
            } else {
                last = end;
            }

            for (int index = first; index < last; ++index) {
                int row = (index - this.listScroll) % 3;
                byte firstRowBox = 7;
                int box = firstRowBox + row;
                int offsetY = (this.layout[box].height - GameState.fontHeight) / 2;
                int centerX = GameState.stateTimer / 2;
                int boxY = this.layout[box].y;
                int top = GameState.cursor / 2 + boxY;
                String text;
                // Tab 0 holds EquipDef entries and the other tab holds Item entries. The cast must
                // match what InventoryManager returned for that tab.
                if (this.tabType == 0) {
                    EquipDef equip = (EquipDef) this.listItems.elementAt(index);
                    text = equip.name + " x " + equip.count;
                } else {
                    Item item = (Item) this.listItems.elementAt(index);
                    text = item.name + " x " + item.count;
                }

                // Anchor 17 is Graphics.HCENTER | TOP, so each row is centred on the horizontal
                // origin and not on its box's x.
                g.drawString(text, centerX, offsetY + top, 17);
            }

            this.drawTextScroll(g);
            if (this.itemSelected) {
                // The frame 16 popup and its cursor are placed from the centre of the highlighted
                // row's box. In popupLayout, the first count boxes are cursor positions and the
                // next count boxes hold the option labels.
                int anchorX = this.layout[this.listIndex - this.listScroll + (itemTypes.length << 1)].width / 2;
                int anchorY = this.layout[this.listIndex - this.listScroll + (itemTypes.length << 1)].height / 2;
                int boxX = this.layout[this.listIndex - this.listScroll + (itemTypes.length << 1)].x;
                int left = GameState.stateTimer / 2 + boxX;
                int boxY = this.layout[this.listIndex - this.listScroll + (itemTypes.length << 1)].y;
                int top = GameState.cursor / 2 + boxY;
                SpriteFrame frame = this.spriteSet.getFrame(16);
                frame.draw(g, anchorX + left, anchorY + top);
                int cursorX = this.popupLayout[this.subIndex].x;
                int cursorY = this.popupLayout[this.subIndex].y;
                frame = this.spriteSet.getFrame(8);
                frame.draw(g, anchorX + left + cursorX, anchorY + top + cursorY);
                // Tab 1 draws the use/cancel labels and tab 0 the equip/cancel labels. Any other
                // tabType draws only the frame and cursor, then returns.
                if (this.tabType != 0) {
                    if (this.tabType == 1) {
                        for (int i = 0; i < useCancelOptions.length; ++i) {
                            int count = useCancelOptions.length;
                            int offsetX = (this.popupLayout[i + count].width - this.game.textRenderer.charWidth() * useCancelOptions[i].length()) / 2;
                            int offsetY = (this.popupLayout[i + count].height - this.game.textRenderer.lineHeight()) / 2;
                            int optionX = this.popupLayout[i + count].x;
                            int optionY = this.popupLayout[i + count].y;
                            this.game.textRenderer.drawString(g, useCancelOptions[i], anchorX + left + offsetX + optionX, anchorY + top + offsetY + optionY, 0);
                        }
                    }

                    return;
                }

                for (int i = 0; i < equipCancelOptions.length; ++i) {
                    int count = equipCancelOptions.length;
                    int offsetX = (this.popupLayout[i + count].width - this.game.textRenderer.charWidth() * equipCancelOptions[i].length()) / 2;
                    int offsetY = (this.popupLayout[i + count].height - this.game.textRenderer.lineHeight()) / 2;
                    int optionX = this.popupLayout[i + count].x;
                    int optionY = this.popupLayout[i + count].y;
                    this.game.textRenderer.drawString(g, equipCancelOptions[i], anchorX + left + offsetX + optionX, anchorY + top + offsetY + optionY, 0);
                }
            } else if (this.subSelecting) {
                int anchorX = this.layout[this.listIndex - this.listScroll + (itemTypes.length << 1)].width / 2;
                int anchorY = this.layout[this.listIndex - this.listScroll + (itemTypes.length << 1)].height / 2;
                int boxX = this.layout[this.listIndex - this.listScroll + (itemTypes.length << 1)].x;
                int left = GameState.stateTimer / 2 + boxX;
                int boxY = this.layout[this.listIndex - this.listScroll + (itemTypes.length << 1)].y;
                int top = GameState.cursor / 2 + boxY;
                SpriteFrame frame;
                // Frame 16 fits two entries and frame 17 three. With any other number of names no
                // frame is drawn, but the cursor and labels still use the popupLayout that update
                // chose.
                if (this.subItems.length == 2) {
                    frame = this.spriteSet.getFrame(16);
                    frame.draw(g, anchorX + left, anchorY + top);
                } else if (this.subItems.length == 3) {
                    frame = this.spriteSet.getFrame(17);
                    frame.draw(g, anchorX + left, anchorY + top);
                }

                int cursorX = this.popupLayout[this.optionIndex].x;
                int cursorY = this.popupLayout[this.optionIndex].y;
                frame = this.spriteSet.getFrame(8);
                frame.draw(g, anchorX + left + cursorX, anchorY + top + cursorY);

                for (int i = 0; i < this.subItems.length; ++i) {
                    int count = this.subItems.length;
                    int offsetX = (this.popupLayout[i + count].width - this.game.textRenderer.charWidth() * this.subItems[i].length()) / 2;
                    int offsetY = (this.popupLayout[i + count].height - this.game.textRenderer.lineHeight()) / 2;
                    int optionX = this.popupLayout[i + count].x;
                    int optionY = this.popupLayout[i + count].y;
                    this.game.textRenderer.drawString(g, this.subItems[i], anchorX + left + offsetX + optionX, anchorY + top + offsetY + optionY, 0);
                }
            }

        }
    }

    /**
     * Lists every slot of the role's equipGrid row in boxes count onward, showing the placeholder
     * text for null slots. Names are centred with smallFont.stringWidth and GameState.fontHeight.
     */
    private void drawEquipList(Graphics g) {
        g.setColor(-1);
        int count = GameState.equipGrid[this.roleIndex].length;

        for (int i = 0; i < count; ++i) {
            String name;
            if (this.isEquipEmpty(i)) {
                name = "无装备";
            } else {
                name = GameState.equipGrid[this.roleIndex][i].name;
            }

            int offsetX = (this.layout[i + count].width - GameState.smallFont.stringWidth(name)) / 2;
            int offsetY = (this.layout[i + count].height - GameState.fontHeight) / 2;
            int boxX = this.layout[i + count].x;
            int left = GameState.stateTimer / 2 + boxX;
            int boxY = this.layout[i + count].y;
            g.drawString(name, offsetX + left, offsetY + (GameState.cursor / 2 + boxY), 0);
        }

        this.drawTextScroll(g);
        this.drawRoleInfo(g, GameState.equipGrid[this.roleIndex].length << 1);
    }

    /**
     * box holds the role name and box + 1 the portrait. The left imageWidths part of the role's
     * image is centred horizontally at the box top. heroSprite is drawn at the box's horizontal
     * centre, 10 pixels above its bottom, and playState is called with heroFrame on every draw, so
     * the animation follows whatever update last chose.
     */
    private void drawRoleInfo(Graphics g, int box) {
        int nameOffsetX = (this.layout[box].width - this.game.textRenderer.charWidth() * GameState.heroStats[this.roleIndex].name.length()) / 2;
        int nameOffsetY = (this.layout[box].height - GameState.fontHeight) / 2;
        int boxX = this.layout[box].x;
        int left = GameState.stateTimer / 2 + boxX;
        int boxY = this.layout[box].y;
        int top = GameState.cursor / 2 + boxY;
        this.game.textRenderer.drawString(g, GameState.heroStats[this.roleIndex].name, nameOffsetX + left, nameOffsetY + top, 0);
        int imageOffsetX = (this.layout[box + 1].width - this.imageWidths[this.roleIndex]) / 2;
        boxX = this.layout[box + 1].x;
        int portraitLeft = GameState.stateTimer / 2 + boxX;
        boxY = this.layout[box + 1].y;
        int portraitTop = GameState.cursor / 2 + boxY;
        DrawUtil.drawRegion(g, this.images[this.roleIndex], imageOffsetX + portraitLeft, portraitTop, 0, 0, this.imageWidths[this.roleIndex], this.imageHeights[this.roleIndex]);
        int spriteOffsetX = this.layout[box + 1].width / 2;
        int spriteOffsetY = this.layout[box + 1].height - 10;
        if (this.heroSprite != null) {
            this.heroSprite.playState(this.heroFrame, -1);
            this.heroSprite.draw(g, spriteOffsetX + portraitLeft, spriteOffsetY + portraitTop);
        }

    }

    /**
     * Draws frame 15 at the origin, then the message wrapped to the width of popupLayout box 0 and
     * clipped to that box. It then draws the two button labels at the top-left of the last two
     * popupLayout boxes.
     */
    private void drawConfirm(Graphics g, Font font, int color, String message) {
        this.spriteSet.getFrame(15).draw(g, GameState.stateTimer >> 1, GameState.cursor >> 1);
        this.setClipRegion(g, this.popupLayout[0].x, this.popupLayout[0].y, this.popupLayout[0].width, this.popupLayout[0].height);
        g.setFont(font);
        g.setColor(-1);
        String[] lines = GameUtils.wrapText(font, message, this.popupLayout[0].width);
        int lineHeight = font.getHeight() + 1;
        int centerX = GameState.stateTimer >> 1;
        // >> binds after + and -, so the whole sum is halved, and adding popupLayout[0].y centres
        // the line block in box 0. Example: cursor 320, box height 60, font height 12 (lineHeight
        // 13) and two lines give (320 + 60 - 26) >> 1 = 177, so the block starts 17 pixels below
        // the box top at 160 + y.
        int startY = GameState.cursor + this.popupLayout[0].height - lineHeight * lines.length >> 1;

        for (int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], centerX, startY + this.popupLayout[0].y + i * lineHeight, 17);
        }

        // The clip is reset to the full (0, 0, stateTimer, cursor) rectangle before the buttons,
        // so they are not cut to the message box.
        g.setClip(0, 0, GameState.stateTimer, GameState.cursor);
        int boxX = this.popupLayout[this.popupLayout.length - 2].x;
        int left = GameState.stateTimer / 2 + boxX;
        int boxY = this.popupLayout[this.popupLayout.length - 2].y;
        int top = GameState.cursor / 2 + boxY;
        this.game.textRenderer.drawString(g, "确定", left, top, 0);
        boxX = this.popupLayout[this.popupLayout.length - 1].x;
        left = GameState.stateTimer / 2 + boxX;
        boxY = this.popupLayout[this.popupLayout.length - 1].y;
        top = GameState.cursor / 2 + boxY;
        this.game.textRenderer.drawString(g, "取消", left, top, 0);
    }

    /**
     * Scrolls messageLines upward through the third-to-last layout box, clipped to it. The lines
     * start just below the box bottom and rise one pixel per call. The offset returns to 0 once it
     * passes the box height plus the height of all lines.
     */
    private void drawTextScroll(Graphics g) {
        g.setFont(GameState.smallFont);
        g.setColor(-16777216);
        int boxX = this.layout[this.layout.length - 3].x;
        int left = GameState.stateTimer / 2 + boxX;
        int boxY = this.layout[this.layout.length - 3].y;
        int top = GameState.cursor / 2 + boxY;
        int width = this.layout[this.layout.length - 3].width;
        int height = this.layout[this.layout.length - 3].height;
        this.setClipRegion(g, this.layout[this.layout.length - 3].x, this.layout[this.layout.length - 3].y, width, height);
        // Example: box height 40, 5 lines and fontHeight 12 let textScroll reach 100, and the next
        // call resets it to 0, so the text re-enters from the bottom.
        ++this.textScroll;
        if (this.textScroll > height + this.textScrollMax * GameState.fontHeight) {
            this.textScroll = 0;
        }

        for (int i = 0; this.messageLines != null && i < this.messageLines.length; ++i) {
            g.drawString(this.messageLines[i], left, top + height + i * GameState.fontHeight - this.textScroll, 0);
        }

        g.setClip(0, 0, GameState.stateTimer, GameState.cursor);
    }

    /**
     * Each show…Text method restarts the scroll at 0 before rewrapping, so new text always enters
     * from the bottom of the box.
     */
    private void showRoleText() {
        this.textScroll = 0;
        // catDescriptions is indexed by roleIndex, so it needs an entry for every role the cycling
        // can reach.
        this.wrapText(catDescriptions[this.roleIndex]);
    }

    private void showEquipText() {
        this.textScroll = 0;
        // An empty slot shows the same placeholder text that drawEquipList prints in the slot box.
        if (this.isEquipEmpty(this.equipIndex)) {
            this.wrapText("无装备");
        } else {
            this.wrapText(GameState.equipGrid[this.roleIndex][this.equipIndex].equipDesc);
        }
    }

    private void showListItemText() {
        // The bounds check leaves the previous text and scroll offset as they were when the list
        // is null, empty or listIndex is out of range.
        if (this.listItems != null && this.listIndex >= 0 && this.listIndex < this.listItems.size()) {
            this.textScroll = 0;
            String description;
            if (this.tabType == 0) {
                EquipDef equip = (EquipDef) this.listItems.elementAt(this.listIndex);
                description = equip.equipDesc;
            } else {
                Item item = (Item) this.listItems.elementAt(this.listIndex);
                description = item.description;
            }

            this.wrapText(description);
        }
    }

    private void showSkillText() {
        this.textScroll = 0;
        // detailIndex must be a valid index into the role's skill Vector. The page opens at 0, so
        // the first role shown needs at least one skill.
        this.wrapText(((Skill) GameState.heroSkills[this.roleIndex].elementAt(this.detailIndex)).description);
    }

    /**
     * Treats '|' as a forced line break: each piece is wrapped with smallFont to the scroll box
     * width, and the lines are collected in order. Example: "A|B", where B needs two lines, gives
     * three lines and textScrollMax 3.
     */
    private void wrapText(String text) {
        String[] paragraphs = GameUtils.split(text, "|");
        Vector lines = new Vector();

        for (int i = 0; i < paragraphs.length; ++i) {
            String[] wrapped = GameUtils.wrapText(GameState.smallFont, paragraphs[i], this.layout[this.layout.length - 3].width);

            for (int j = 0; j < wrapped.length; ++j) {
                lines.addElement(wrapped[j]);
            }
        }

        this.messageLines = new String[lines.size()];
        lines.copyInto(this.messageLines);
        this.textScrollMax = this.messageLines.length;
    }

    /**
     * Acts on the current page through the GameState.isState… predicates. Within a page the checks
     * are tested in order and the first match wins. Every path ends with
     * GameState.resetGameState(), except the two page 5 branches that switch to startScreen and
     * return.
     */
    public final void update() {
        switch (this.screen) {
            case 0:
                // isStateInventory and isStateStatus step to the previous or next role with
                // wrap-around, skipping roles whose partyLevels value is 0. At least one role must
                // have a nonzero value, or the loop never ends.
                if (GameState.isStateInventory()) {
                    do {
                        --this.roleIndex;
                        if (this.roleIndex < 0) {
                            this.roleIndex = GameState.heroStats.length - 1;
                        }
                    } while (GameState.partyLevels[this.roleIndex] == 0);

                    this.showRoleText();
                    // A fresh sprite is built for the new role, and heroFrame is set to 13 for
                    // role 0 or 14 otherwise, as in loadResources.
                    this.heroSprite = null;
                    this.heroSprite = new AnimPlayer(GameState.heroStats[this.roleIndex].imagePath);
                    if (this.roleIndex == 0) {
                        this.heroFrame = 13;
                    } else {
                        this.heroFrame = 14;
                    }
                } else if (GameState.isStateStatus()) {
                    do {
                        ++this.roleIndex;
                        if (this.roleIndex > GameState.heroStats.length - 1) {
                            this.roleIndex = 0;
                        }
                    } while (GameState.partyLevels[this.roleIndex] == 0);

                    this.showRoleText();
                    this.heroSprite = null;
                    this.heroSprite = new AnimPlayer(GameState.heroStats[this.roleIndex].imagePath);
                    if (this.roleIndex == 0) {
                        this.heroFrame = 13;
                    } else {
                        this.heroFrame = 14;
                    }
                } else if (GameState.isStateFail()) {
                    // Going back returns to the tab list with the tab cursor still on this page's
                    // tab, because setScreen leaves cursor alone.
                    this.setScreen(6);
                }
                break;
            case 1:
                // equipIndex wraps within the role's equipGrid row. A role change keeps it, so
                // showEquipText reads the same slot number of the new role.
                if (GameState.isStateMenu()) {
                    --this.equipIndex;
                    if (this.equipIndex < 0) {
                        this.equipIndex = GameState.equipGrid[this.roleIndex].length - 1;
                    }

                    this.showEquipText();
                } else if (GameState.isStateShop()) {
                    ++this.equipIndex;
                    if (this.equipIndex > GameState.equipGrid[this.roleIndex].length - 1) {
                        this.equipIndex = 0;
                    }

                    this.showEquipText();
                } else if (GameState.isStateInventory()) {
                    do {
                        --this.roleIndex;
                        if (this.roleIndex < 0) {
                            this.roleIndex = GameState.heroStats.length - 1;
                        }
                    } while (GameState.partyLevels[this.roleIndex] == 0);
                    this.showEquipText();

                    this.heroSprite = null;
                    this.heroSprite = new AnimPlayer(GameState.heroStats[this.roleIndex].imagePath);
                    if (this.roleIndex == 0) {
                        this.heroFrame = 13;
                    } else {
                        this.heroFrame = 14;
                    }
                } else if (GameState.isStateStatus()) {
                    do {
                        ++this.roleIndex;
                        if (this.roleIndex > GameState.heroStats.length - 1) {
                            this.roleIndex = 0;
                        }
                    } while (GameState.partyLevels[this.roleIndex] == 0);
                    this.showEquipText();

                    this.heroSprite = null;
                    this.heroSprite = new AnimPlayer(GameState.heroStats[this.roleIndex].imagePath);
                    if (this.roleIndex == 0) {
                        this.heroFrame = 13;
                    } else {
                        this.heroFrame = 14;
                    }
                } else if (!GameState.isStateEquipOrMenu() && GameState.isStateFail()) {
                    this.setScreen(6);
                }
                break;
            case 2:
                // Page 2 has three levels, tested in this order: the action popup (itemSelected),
                // the role chooser (subSelecting), and the list itself.
                if (this.itemSelected) {
                    if (GameState.isStateMenu()) {
                        --this.subIndex;
                        if (this.subIndex < 0) {
                            // Wraps over the current tab's option table: equipCancelOptions for
                            // tab 0, useCancelOptions otherwise.
                            this.subIndex = this.tabType == 0 ? equipCancelOptions.length - 1 : useCancelOptions.length - 1;
                        }
                        break;
                    }
                    if (GameState.isStateShop()) {
                        ++this.subIndex;
                        if (this.subIndex > (this.tabType == 0 ? equipCancelOptions.length - 1 : useCancelOptions.length - 1)) {
                            this.subIndex = 0;
                        }
                        break;
                    }
                    // Option 0 opens the role chooser and switches to frame 17's boxes when there
                    // are three names; otherwise it keeps the frame 16 boxes set when the popup
                    // opened. Every option closes the action popup and resets its cursor.
                    if (GameState.isStateEquipOrMenu()) {
                        switch (this.subIndex) {
                            case 0:
                                this.subSelecting = true;
                                if (this.subItems.length == 3) {
                                    this.popupLayout = null;
                                    this.popupLayout = this.spriteSet.getFrame(17).getBoxes();
                                }
                                break;
                            default:
                                break;
                        }

                        this.subIndex = 0;
                        this.itemSelected = false;
                        break;
                    }
                    if (GameState.isStateFail()) {
                        this.subIndex = 0;
                        this.itemSelected = false;
                        break;
                    }
                } else if (this.subSelecting) {
                    if (GameState.isStateMenu()) {
                        --this.optionIndex;
                        if (this.optionIndex < 0) {
                            this.optionIndex = this.subItems.length - 1;
                        }
                        break;
                    }
                    if (GameState.isStateShop()) {
                        ++this.optionIndex;
                        if (this.optionIndex > this.subItems.length - 1) {
                            this.optionIndex = 0;
                        }
                        break;
                    }
                    if (GameState.isStateEquipOrMenu()) {
                        // the last option is "cancel"
                        if (this.optionIndex != this.subItems.length - 1) {
                            if (this.tabType == 0) {
                                // Equipping checks the chosen role's level against requiredLevel.
                                // On success, one unit leaves the inventory, a piece already in
                                // the target slot gets one unit added back to its own count, and
                                // the slot takes this EquipDef. The grid row is actor.kind and the
                                // column is equip.column.
                                Holding holding = (Holding) this.listItems.elementAt(this.listIndex);
                                CharacterStats actor = GameState.heroStats[this.optionIndex];
                                EquipDef equip = (EquipDef) holding;
                                if (actor.level < equip.requiredLevel) {
                                    MessageBox.show("等级不符", true);
                                } else {
                                    holding.consume(1);
                                    if (GameState.equipGrid[actor.kind][equip.column] != null) {
                                        GameState.equipGrid[actor.kind][equip.column].addCount(1);
                                        GameState.equipGrid[actor.kind][equip.column] = null;
                                    }

                                    GameState.equipGrid[actor.kind][equip.column] = equip;
                                }

                                // When the entry's count reaches 0, the highlight moves up one and
                                // the window may scroll up before the list reloads. Example: 4
                                // entries with listIndex 3 and listScroll 1 give listIndex 2, and
                                // since 2 <= 4 - 2, listScroll drops to 0.
                                if (holding.count == 0) {
                                    --this.listIndex;
                                    if (this.listIndex < 0) {
                                        this.listIndex = 0;
                                    }

                                    if (this.listIndex <= this.listItems.size() - 2) {
                                        --this.listScroll;
                                        if (this.listScroll < 0) {
                                            this.listScroll = 0;
                                        }
                                    }
                                }

                                // The list is reloaded after each attempt, so the shown counts and
                                // entries follow the change.
                                this.loadList(this.tabType);
                                this.showListItemText();
                            } else if (this.tabType == 1) {
                                Holding holding;
                                // The item with this name is applied only to a role whose hpCur is
                                // 0 or less. For any other role a message is shown, and
                                // applyEffect is not called and the list is not reloaded.
                                if ((holding = (Holding) this.listItems.elementAt(this.listIndex)).name.equals("营养剂")) {
                                    if (GameState.heroStats[this.optionIndex].hpCur > 0) {
                                        MessageBox.show("活着就要节约。。。", true);
                                    } else {
                                        GameState.heroStats[this.optionIndex].applyEffect(holding);
                                        if (holding.count == 0) {
                                            --this.listIndex;
                                            if (this.listIndex < 0) {
                                                this.listIndex = 0;
                                            }

                                            if (this.listIndex <= this.listItems.size() - 2) {
                                                --this.listScroll;
                                                if (this.listScroll < 0) {
                                                    this.listScroll = 0;
                                                }
                                            }
                                        }

                                        this.loadList(this.tabType);
                                        this.showListItemText();
                                    }
                                } else {
                                    // Any other item goes straight to applyEffect for the chosen
                                    // role, followed by the same index and scroll adjustment when
                                    // its count reaches 0.
                                    GameState.heroStats[this.optionIndex].applyEffect(holding);
                                    if (holding.count == 0) {
                                        --this.listIndex;
                                        if (this.listIndex < 0) {
                                            this.listIndex = 0;
                                        }

                                        if (this.listIndex <= this.listItems.size() - 2) {
                                            --this.listScroll;
                                            if (this.listScroll < 0) {
                                                this.listScroll = 0;
                                            }
                                        }
                                    }

                                    this.loadList(this.tabType);
                                    this.showListItemText();
                                }
                            }
                        }

                        // Cancel and every finished action alike close the chooser and reset its
                        // cursor.
                        this.optionIndex = 0;
                        this.subSelecting = false;
                        break;
                    }
                    if (GameState.isStateFail()) {
                        this.optionIndex = 0;
                        this.subSelecting = false;
                        break;
                    }
                }

                // These inputs also run after a popup level handles a key without breaking, and
                // switch tabs with the cursor reset to the top and the popups closed.
                if (GameState.isStateInventory()) {
                    this.tabType = 0;
                    this.listIndex = 0;
                    this.listScroll = 0;
                    this.itemSelected = false;
                    this.subSelecting = false;
                    this.loadList(this.tabType);
                    this.showListItemText();
                } else if (GameState.isStateStatus()) {
                    this.tabType = 1;
                    this.listIndex = 0;
                    this.listScroll = 0;
                    this.itemSelected = false;
                    this.subSelecting = false;
                    this.loadList(this.tabType);
                    this.showListItemText();
                } else if (GameState.isStateMenu()) {
                    // Moving up stops at 0 without wrapping, and the window scrolls up while
                    // listIndex <= size - 3. Example: 5 entries at listIndex 4 and listScroll 2
                    // step to (3,2), then (2,1), (1,0), (0,0).
                    if (!this.isListEmpty()) {
                        --this.listIndex;
                        if (this.listIndex < 0) {
                            this.listIndex = 0;
                        }

                        if (this.listIndex <= this.listItems.size() - 3) {
                            --this.listScroll;
                            if (this.listScroll < 0) {
                                this.listScroll = 0;
                            }
                        }

                        this.showListItemText();
                    }
                } else if (GameState.isStateShop()) {
                    // Moving down stops at the last entry, and from listIndex 2 on each step
                    // scrolls down, capped at size - 3. Example: 5 entries from 0 give (listIndex,
                    // listScroll) (1,0), (2,1), (3,2), (4,2). With 3 entries the cap is 0, so the
                    // window never moves.
                    if (!this.isListEmpty()) {
                        ++this.listIndex;
                        if (this.listIndex > this.listItems.size() - 1) {
                            this.listIndex = this.listItems.size() - 1;
                        }

                        if (this.listIndex >= 2) {
                            ++this.listScroll;
                            if (this.listScroll > this.listItems.size() - 3) {
                                this.listScroll = this.listItems.size() - 3;
                            }
                        }

                        this.showListItemText();
                    }
                } else if (GameState.isStateEquipOrMenu()) {
                    // Confirm opens the action popup with frame 16's boxes. On an empty list it
                    // does nothing.
                    if (!this.isListEmpty()) {
                        this.itemSelected = true;
                        this.popupLayout = this.spriteSet.getFrame(16).getBoxes();
                    }
                } else if (GameState.isStateFail()) {
                    this.setScreen(6);
                }
                break;
            case 3:
                // detailIndex wraps over the role's skill count. Skills 0 to 3 pick heroFrame 13,
                // 14, 17 and 15, and any higher index keeps the previous frame.
                if (GameState.isStateMenu()) {
                    --this.detailIndex;
                    if (this.detailIndex < 0) {
                        this.detailIndex = GameState.heroSkills[this.roleIndex].size() - 1;
                    }

                    this.showSkillText();
                    switch (this.detailIndex) {
                        case 0:
                            this.heroFrame = 13;
                            break;
                        case 1:
                            this.heroFrame = 14;
                            break;
                        case 2:
                            this.heroFrame = 17;
                            break;
                        case 3:
                            this.heroFrame = 15;
                    }
                } else if (GameState.isStateShop()) {
                    ++this.detailIndex;
                    if (this.detailIndex > GameState.heroSkills[this.roleIndex].size() - 1) {
                        this.detailIndex = 0;
                    }

                    this.showSkillText();
                    switch (this.detailIndex) {
                        case 0:
                            this.heroFrame = 13;
                            break;
                        case 1:
                            this.heroFrame = 14;
                            break;
                        case 2:
                            this.heroFrame = 17;
                            break;
                        case 3:
                            this.heroFrame = 15;
                    }
                } else if (GameState.isStateInventory()) {
                    // A role change keeps detailIndex, so the new role's skill Vector must hold
                    // that index for showSkillText.
                    do {
                        --this.roleIndex;
                        if (this.roleIndex < 0) {
                            this.roleIndex = GameState.heroStats.length - 1;
                        }
                    } while (GameState.partyLevels[this.roleIndex] == 0);
                    this.showSkillText();

                    this.heroSprite = null;
                    this.heroSprite = new AnimPlayer(GameState.heroStats[this.roleIndex].imagePath);
                    // Unlike pages 0 and 1, the new sprite's heroFrame follows the selected skill
                    // rather than the role.
                    switch (this.detailIndex) {
                        case 0:
                            this.heroFrame = 13;
                            break;
                        case 1:
                            this.heroFrame = 14;
                            break;
                        case 2:
                            this.heroFrame = 17;
                            break;
                        case 3:
                            this.heroFrame = 15;
                    }
                } else if (GameState.isStateStatus()) {
                    do {
                        ++this.roleIndex;
                        if (this.roleIndex > GameState.heroStats.length - 1) {
                            this.roleIndex = 0;
                        }
                    } while (GameState.partyLevels[this.roleIndex] == 0);
                    this.showSkillText();

                    this.heroSprite = null;
                    this.heroSprite = new AnimPlayer(GameState.heroStats[this.roleIndex].imagePath);
                    switch (this.detailIndex) {
                        case 0:
                            this.heroFrame = 13;
                            break;
                        case 1:
                            this.heroFrame = 14;
                            break;
                        case 2:
                            this.heroFrame = 17;
                            break;
                        case 3:
                            this.heroFrame = 15;
                    }
                } else if (GameState.isStateFail()) {
                    this.setScreen(6);
                }
                break;
            case 4:
                // While the popup is open, isStateDead performs the save or load for slotIndex and
                // isStateFail cancels. Both close the popup and drop its layout.
                if (this.dialogOpen) {
                    if (GameState.isStateDead()) {
                        if (this.storeMode == 0) {
                            MessageBox.saveSlot(this.game, this.slotIndex);
                        } else {
                            MessageBox.loadSlot(this.game, this.slotIndex);
                        }

                        this.popupLayout = null;
                        this.dialogOpen = false;
                    } else if (GameState.isStateFail()) {
                        this.popupLayout = null;
                        this.dialogOpen = false;
                    }
                } else if (GameState.isStateInventory()) {
                    // isStateInventory picks save mode 0 and isStateStatus load mode 1, and both
                    // restart at the first slot.
                    this.storeMode = 0;
                    this.slotIndex = 0;
                } else if (GameState.isStateStatus()) {
                    System.out.println("3333333333333");
                    this.storeMode = 1;
                    this.slotIndex = 0;
                } else if (GameState.isStateMenu()) {
                    // Save mode wraps over slots 0 to saveSlots - 2, and load mode over all slots.
                    // Example: saveSlots 4 lets saving reach slots 0 to 2 and loading reach 0 to
                    // 3.
                    if (this.storeMode == 0) {
                        --this.slotIndex;
                        if (this.slotIndex < 0) {
                            this.slotIndex = GameState.saveSlots - 2;
                        }
                    } else {
                        --this.slotIndex;
                        if (this.slotIndex < 0) {
                            this.slotIndex = GameState.saveSlots - 1;
                        }
                    }
                } else if (GameState.isStateShop()) {
                    if (this.storeMode == 0) {
                        ++this.slotIndex;
                        if (this.slotIndex > GameState.saveSlots - 2) {
                            this.slotIndex = 0;
                        }
                    } else {
                        ++this.slotIndex;
                        if (this.slotIndex > GameState.saveSlots - 1) {
                            this.slotIndex = 0;
                        }
                    }
                } else if (GameState.isStateEquip()) {
                    System.out.println("55555555555555555");
                    // Saving into a slot that has data asks first, while an empty slot is written
                    // at once. Loading asks only when the slot has data, and otherwise shows a
                    // message.
                    if (this.storeMode == 0) {
                        if (GameState.slotExists[this.slotIndex]) {
                            this.dialogOpen = true;
                            this.popupLayout = this.spriteSet.getFrame(15).getBoxes();
                        } else {
                            MessageBox.saveSlot(this.game, this.slotIndex);
                        }
                    } else if (this.storeMode == 1) {
                        if (GameState.slotExists[this.slotIndex]) {
                            this.dialogOpen = true;
                            this.popupLayout = this.spriteSet.getFrame(15).getBoxes();
                        } else {
                            MessageBox.show("无存档", true);
                        }
                    }
                } else if (GameState.isStateFail()) {
                    this.setScreen(6);
                }
                break;
            case 5:
                // In help mode, isStateFail closes help. isStateMenu or isStateInventory go back a
                // page and isStateShop or isStateStatus go forward, within 0 to helpPageCount - 1.
                if (this.helpOpen) {
                    if (GameState.isStateFail()) {
                        this.helpOpen = false;
                    } else if (!GameState.isStateMenu() && !GameState.isStateInventory()) {
                        if ((GameState.isStateShop() || GameState.isStateStatus()) && this.game.startScreen.helpPage < MenuScreen.helpPageCount - 1) {
                            ++this.game.startScreen.helpPage;
                        }
                    } else if (this.game.startScreen.helpPage > 0) {
                        --this.game.startScreen.helpPage;
                    }
                } else if (GameState.isStateMenu()) {
                    // The cursor stays put while the confirm popup is open.
                    if (!this.confirming) {
                        --this.storeIndex;
                        if (this.storeIndex < 0) {
                            this.storeIndex = this.menuItems.length - 1;
                        }
                    }
                } else if (GameState.isStateShop()) {
                    if (!this.confirming) {
                        ++this.storeIndex;
                        if (this.storeIndex > this.menuItems.length - 1) {
                            this.storeIndex = 0;
                        }
                    }
                } else if (GameState.isStateEquip()) {
                    // Entry 0 takes two presses. The first loads frame 15's boxes and opens the
                    // confirm popup. The second switches to startScreen, sets its state to 2,
                    // calls its init and returns before resetGameState.
                    switch (this.storeIndex) {
                        case 0:
                            if (this.confirming) {
                                this.game.setGameState(this.game.startScreen, -1, true, true, true);
                                this.game.startScreen.state = 2;
                                this.game.startScreen.init();
                                this.popupLayout = null;
                                return;
                            }

                            this.popupLayout = this.spriteSet.getFrame(15).getBoxes();
                            this.confirming = !this.confirming;
                            break;
                        case 1:
                            // Entry 1 flips GameState.isNewGame, swaps the labels to match and
                            // starts or stops the music.
                            GameState.isNewGame = !GameState.isNewGame;
                            this.loadToggleLabels();
                            if (GameState.isNewGame) {
                                this.game.startMusic();
                            } else {
                                this.game.stopMusic();
                            }
                            break;
                        case 2:
                            this.helpOpen = true;
                    }
                } else if (GameState.isStateFail()) {
                    // Back first closes an open confirm popup, and only a second back returns to
                    // the tab list.
                    if (this.confirming) {
                        this.confirming = !this.confirming;
                    } else {
                        this.setScreen(6);
                    }
                } else if (GameState.isStateEquipOrMenu()) {
                    // Reached only when none of the earlier checks match. It confirms or toggles
                    // the popup as entry 0 does, whatever storeIndex is, and keeps an existing
                    // popupLayout.
                    if (this.confirming) {
                        this.game.setGameState(this.game.startScreen, -1, true, true, true);
                        this.game.startScreen.state = 2;
                        this.game.startScreen.init();
                        this.popupLayout = null;
                        return;
                    }

                    if (this.popupLayout == null) {
                        this.popupLayout = this.spriteSet.getFrame(15).getBoxes();
                    }

                    this.confirming = !this.confirming;
                }
                break;
            case 6:
                // The tab cursor wraps over menuTabs. isStateEquip or isStateDead opens the page
                // numbered by the cursor, and isStateFail hands control back to mapScreen.
                if (GameState.isStateMenu()) {
                    --this.cursor;
                    if (this.cursor < 0) {
                        this.cursor = menuTabs.length - 1;
                    }
                } else if (GameState.isStateShop()) {
                    ++this.cursor;
                    if (this.cursor > menuTabs.length - 1) {
                        this.cursor = 0;
                    }
                } else if (GameState.isStateEquip() || GameState.isStateDead()) {
                    switch (this.cursor) {
                        case 0:
                            this.setScreen(0);
                            break;
                        case 1:
                            this.setScreen(1);
                            break;
                        case 2:
                            this.setScreen(2);
                            break;
                        case 3:
                            this.setScreen(3);
                            break;
                        case 4:
                            this.setScreen(4);
                            break;
                        case 5:
                            this.setScreen(5);
                    }
                } else if (GameState.isStateFail()) {
                    this.game.setGameState(this.game.mapScreen, -1, false, true, false);
                }
        }

        // Runs after every branch except the two early returns on page 5.
        GameState.resetGameState();
    }

    public final void loadData(DataInputStream stream) {
    }

    public final void saveData(RecordWriter writer) {
    }
}
