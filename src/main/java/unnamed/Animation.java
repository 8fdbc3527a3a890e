/*
 * Runs the shop as a small state machine. update reads the pending key from GameState once per
 * frame, moves a cursor or changes phase, then clears the key. render redraws the map underneath
 * and the panel for the current phase. setPhase rebuilds the box layout and the list each time a
 * phase is entered, while the confirmation phases reuse that list and listIndex unchanged. init
 * must run before render or update, because it creates altBoxes and the first boxes; clear drops
 * them again.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The shop (GameMain.animation), drawn over the map. phase 0 picks 购买, 出售 or 离开 by
 * selectedIndex; phase 1 lists the goods for sale, phase 2 what the party holds; phases 3 and 4
 * confirm the buy or the sale (left soft yes, right soft no), which moves the money
 * (GameState.money) and the stock. Boxes are offsets from the screen centre, as
 * GameCanvas reads them: in phase 0 boxes 0 to 2 are the three choices, in phases 1 and 2 boxes 0
 * and 1 are the left and right arrows; altBoxes 2 and 3 are yes and no of the confirmation.
 */
public final class Animation implements GameState2 {
    /**
     * Labels of phase 0 in selectedIndex order; indexes 0 and 1 also pick the list title in phases
     * 1 to 4.
     */
    private static final String[] choices = { "购买", "出售", "离开" };
    /**
     * Rows per page of a list; the page shown is the block of five rows that holds listIndex.
     */
    private static final int rows = 5;
    /**
     * 0 is the menu, 1 the buy list and 2 the sell list; 3 and 4 are the confirmations of 1 and 2,
     * always their list phase plus 2.
     */
    public int phase;
    public int selectedIndex;
    public Rect[] boxes;
    public Rect[] altBoxes;
    /**
     * Holdings shown in phases 1 to 4, rebuilt by setPhase; listIndex is its cursor, kept within 0
     * to size - 1, or 0 when the list is empty.
     */
    private Vector listItems;
    private int listIndex;
    private GameMain game;

    public Animation(GameMain game) {
        this.game = game;
    }

    public final void init() {
        // The confirmation panel, its text area and its yes and no buttons, as offsets from the
        // panel centre; they do not change between phases.
        this.altBoxes = new Rect[] { box(-100, -50, 200, 100), box(-90, -44, 180, 56), box(-90, 18, 60, 24), box(30, 18, 60, 24) };
        this.selectedIndex = 0;
        this.setPhase(0);
    }

    /**
     * Drops the layout and the list; init must run again before the next render or update.
     */
    public final void clear() {
        this.boxes = null;
        this.altBoxes = null;
        this.listItems = null;
    }

    private static Rect box(int x, int y, int width, int height) {
        Rect rect = new Rect();
        rect.x = x;
        rect.y = y;
        rect.width = width;
        rect.height = height;
        return rect;
    }

    /**
     * Phase 1 lists every entry that has a price; phase 2 the held equipment, then the held items.
     */
    private void setPhase(int phase) {
        this.phase = phase;
        if (phase == 0) {
            // Three 80 x 28 buttons, 44 pixels apart and centred horizontally.
            this.boxes = new Rect[] { box(-40, -60, 80, 28), box(-40, -16, 80, 28), box(-40, 28, 80, 28) };
        } else if (phase == 1 || phase == 2) {
            // The two page arrows below the list, at the left and right edges of the panel.
            this.boxes = new Rect[] { box(-110, 96, 40, 28), box(70, 96, 40, 28) };
            this.listItems = new Vector();
            if (phase == 1) {
                // The buy list ignores count: every priced entry is offered, held or not, and an
                // entry priced 0 is never offered.
                for (int i = 0; i < GameState.entries.length; ++i) {
                    if (price(GameState.entries[i]) > 0) {
                        this.listItems.addElement(GameState.entries[i]);
                    }
                }
            } else {
                // Only held entries (count > 0), equipment before items, so a sold-out entry drops
                // off on the next rebuild.
                Vector held = InventoryManager.getItems(0);
                for (int i = 0; i < held.size(); ++i) {
                    this.listItems.addElement(held.elementAt(i));
                }

                held = InventoryManager.getItems(1);
                for (int i = 0; i < held.size(); ++i) {
                    this.listItems.addElement(held.elementAt(i));
                }
            }

            // Clamps the kept cursor into the new list. Selling the last one of row 2 in a list of
            // 3 leaves 2 rows and moves listIndex from 2 to 1. An empty list gives -1 here, which
            // is put back to 0 below.
            if (this.listIndex > this.listItems.size() - 1) {
                this.listIndex = this.listItems.size() - 1;
            }

            if (this.listIndex < 0) {
                this.listIndex = 0;
            }
        }
    }

    /**
     * Equipment is bought and sold at its saleMoney, an item at its price.
     */
    private static int price(Holding holding) {
        // Any holding that is not an EquipDef is cast to Item, so entries may hold only these two
        // kinds.
        if (holding instanceof EquipDef) {
            return ((EquipDef) holding).saleMoney;
        }

        return ((Item) holding).price;
    }

    private Holding selected() {
        // Needs a non-empty list; update enters phases 3 and 4 only when the list has an entry.
        return (Holding) this.listItems.elementAt(this.listIndex);
    }

    public final void render(Graphics g) {
        // The map is drawn first each frame, so the shop panel appears over it.
        this.game.mapScreen.render(g);
        TextRenderer text = this.game.textRenderer;
        // The panel centre is half of GameState.stateTimer across and half of GameState.cursor
        // down; every box offset is added to it.
        int centerX = GameState.stateTimer / 2;
        int centerY = GameState.cursor / 2;
        g.setColor(0x202040);
        g.fillRect(centerX - 110, centerY - 130, 220, 260);
        g.setColor(-1);
        g.drawRect(centerX - 110, centerY - 130, 220, 260);
        text.drawString(g, "商店", centerX - text.charWidth(), centerY - 124, 0);
        g.setFont(GameState.smallFont);
        // Anchor 24 is TOP|RIGHT, so the money ends 6 pixels inside the right border of the panel.
        g.drawString("金钱 " + GameState.money, centerX + 104, centerY - 124, 24);
        if (this.phase == 0) {
            for (int i = 0; i < choices.length; ++i) {
                Rect r = this.boxes[i];
                if (i == this.selectedIndex) {
                    g.setColor(0x4060c0);
                    g.fillRect(centerX + r.x, centerY + r.y, r.width, r.height);
                }

                g.setColor(-1);
                g.drawRect(centerX + r.x, centerY + r.y, r.width, r.height);
                // Centres the label in its box: for a width of 80, two characters and a charWidth
                // of 12, x is r.x + (80 - 24) / 2 = r.x + 28.
                text.drawString(g, choices[i], centerX + r.x + (r.width - text.charWidth() * choices[i].length()) / 2, centerY + r.y + (r.height - text.lineHeight()) / 2, 0);
            }
        } else {
            // Title: 购买 for the buy list and its confirmation, 出售 for the sell list and its
            // confirmation.
            text.drawString(g, choices[this.phase == 1 || this.phase == 3 ? 0 : 1], centerX - 104, centerY - 124, 0);
            // First row of the page: listIndex 7 gives 7 - 2 = 5, so rows 5 to 9 are drawn,
            // stopping early at the end of the list.
            int first = this.listIndex - this.listIndex % rows;
            for (int i = first; i < first + rows && i < this.listItems.size(); ++i) {
                Holding holding = (Holding) this.listItems.elementAt(i);
                // Each row sits fontHeight + 8 pixels below the previous one, starting 96 above
                // the centre.
                int top = centerY - 96 + (i - first) * (GameState.fontHeight + 8);
                if (i == this.listIndex) {
                    g.setColor(0x4060c0);
                    g.fillRect(centerX - 104, top - 2, 208, GameState.fontHeight + 4);
                }

                g.setColor(-1);
                // Anchor 20 is TOP|LEFT; the price after it uses TOP|RIGHT so the prices line up
                // at the right edge.
                g.drawString(holding.name + " x " + holding.count, centerX - 100, top, 20);
                g.drawString("" + price(holding), centerX + 100, top, 24);
            }

            if (this.listItems.size() == 0) {
                // Anchor 17 is TOP|HCENTER.
                g.drawString("无", centerX, centerY - 96, 17);
            }

            for (int i = 0; i < 2; ++i) {
                Rect r = this.boxes[i];
                g.drawRect(centerX + r.x, centerY + r.y, r.width, r.height);
                g.drawString(i == 0 ? "<" : ">", centerX + r.x + r.width / 2, centerY + r.y + (r.height - GameState.fontHeight) / 2, 17);
            }

            // The confirmation is drawn over the list, which stays visible behind it.
            if (this.phase == 3 || this.phase == 4) {
                Rect r = this.altBoxes[0];
                g.setColor(0x404080);
                g.fillRect(centerX + r.x, centerY + r.y, r.width, r.height);
                g.setColor(-1);
                g.drawRect(centerX + r.x, centerY + r.y, r.width, r.height);
                r = this.altBoxes[1];
                Holding holding = this.selected();
                g.drawString((this.phase == 3 ? "购买 " : "出售 ") + holding.name, centerX + r.x + r.width / 2, centerY + r.y, 17);
                g.drawString("价格 " + price(holding), centerX + r.x + r.width / 2, centerY + r.y + GameState.fontHeight + 4, 17);
                r = this.altBoxes[2];
                text.drawString(g, "确定", centerX + r.x + (r.width - text.charWidth() * 2) / 2, centerY + r.y + (r.height - text.lineHeight()) / 2, 0);
                r = this.altBoxes[3];
                text.drawString(g, "取消", centerX + r.x + (r.width - text.charWidth() * 2) / 2, centerY + r.y + (r.height - text.lineHeight()) / 2, 0);
                // Returns early so the back label is not drawn over the confirmation.
                return;
            }
        }

        // Reached only in phases 0 to 2: two characters in from GameState.stateTimer and one line
        // up from GameState.cursor.
        text.drawString(g, "返回", GameState.stateTimer - (text.charWidth() << 1), GameState.cursor - text.lineHeight(), 0);
    }

    /**
     * Up and down pick a choice in phase 0; in the lists up or left steps back and down or right
     * steps on, wrapping round; fire opens the confirmation, the right soft key goes back.
     */
    public final void update() {
        switch (this.phase) {
            case 0:
                if (GameState.isStateMenu()) {
                    // Wraps, so stepping back from 0 gives 2 and stepping on from 2 gives 0.
                    --this.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = choices.length - 1;
                    }
                } else if (GameState.isStateShop()) {
                    ++this.selectedIndex;
                    if (this.selectedIndex > choices.length - 1) {
                        this.selectedIndex = 0;
                    }
                } else if (GameState.isStateEquip()) {
                    // Index 2 is 离开, which goes back to the map; 0 and 1 open phase 1 or 2 with
                    // the cursor on the first row.
                    if (this.selectedIndex == 2) {
                        this.game.setGameState(this.game.mapScreen, -1, false, true, false);
                    } else {
                        this.listIndex = 0;
                        this.setPhase(this.selectedIndex + 1);
                    }
                } else if (GameState.isStateFail()) {
                    this.game.setGameState(this.game.mapScreen, -1, false, true, false);
                }
                break;
            case 1:
            case 2:
                // Each direction has two keys, and both directions wrap: stepping back from 0
                // gives size - 1.
                if (GameState.isStateMenu() || GameState.isStateInventory()) {
                    --this.listIndex;
                    if (this.listIndex < 0) {
                        this.listIndex = this.listItems.size() - 1;
                    }
                } else if (GameState.isStateShop() || GameState.isStateStatus()) {
                    ++this.listIndex;
                    if (this.listIndex > this.listItems.size() - 1) {
                        this.listIndex = 0;
                    }
                } else if (GameState.isStateEquip()) {
                    // On an empty list there is nothing to confirm, so the key is ignored. Adding
                    // 2 without setPhase keeps the list, boxes and cursor for the confirmation.
                    if (this.listItems.size() > 0) {
                        this.phase += 2;
                    }
                } else if (GameState.isStateFail()) {
                    // Rebuilds the menu boxes; selectedIndex is kept, so the menu shows the last
                    // choice highlighted.
                    this.setPhase(0);
                }

                // On an empty list the wrap above sets -1; this puts it back to 0.
                if (this.listIndex < 0) {
                    this.listIndex = 0;
                }
                break;
            case 3:
            case 4:
                if (GameState.isStateDead()) {
                    Holding holding = this.selected();
                    if (this.phase == 3) {
                        // Not enough money, e.g. 30 against a price of 50: the message is queued
                        // and nothing changes, but the phase still goes back to the list.
                        if (GameState.money < price(holding)) {
                            MessageBox.show("金钱不足", true);
                        } else {
                            GameState.money -= price(holding);
                            holding.addCount(1);
                        }
                    } else {
                        // Selling needs no count check, because phase 2 lists only holdings with a
                        // count above 0.
                        GameState.money += price(holding);
                        holding.consume(1);
                    }

                    // Rebuilds the list so that a sold-out entry leaves the sell list and
                    // listIndex is clamped.
                    this.setPhase(this.phase - 2);
                } else if (GameState.isStateFail()) {
                    // Cancel goes back to the list with the same cursor; nothing changed, so no
                    // rebuild is needed.
                    this.phase -= 2;
                }
                break;
            default:
                break;
        }

        // Clears the key every frame, so one press acts once even when no case used it.
        GameState.resetGameState();
    }

    /**
     * The shop keeps no saved state, so both persistence methods do nothing.
     */
    public final void loadData(DataInputStream stream) {
    }

    public final void saveData(RecordWriter writer) {
    }
}
