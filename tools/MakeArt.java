import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the game's art into the directory given: placeholder images (plain single-colour PNGs of
 * the sizes the code expects), the sprite sheets (.bin, read by unnamed.SpriteSheet) with the
 * frames, boxes and actions each screen uses, and silent music. Run: java tools/MakeArt.java outdir
 *
 * Sheet format (DataOutputStream, big-endian): short imageCount, UTF image names; short
 * frameCount, per frame short pieceCount, per piece byte image, short srcX, srcY, width, height,
 * offsetX, offsetY, then short boxCount, per box short x, y, width, height, byte type; short
 * actionCount, per action short length, per step short frame, short duration (ms).
 *
 * Layout sheets (UI00, UI01, UI02, KJ, DH, LD) have their origin at the screen centre of a 240x320
 * screen: callers draw them at (width/2, height/2) and add the same to every box. Character sheets
 * have 18 actions: 0-3 standing facing down, up, left, right and 4-7 walking the same ways, drawn
 * with the origin at the top left of the role's 16x16 tile; 8-17 are the battle and pose actions
 * (8 idle, 9 hit, 10 down, 11 attack, 12 crouch/enemy skill, 13-15 skill strikes, 16 cast, 17 area
 * skill), drawn with the origin at the feet.
 */
public class MakeArt {
	/**
	 * The output directory, set in main before anything is written.
	 */
	static File out;

	// colours of the placeholder images the sheets cut their pieces from
	static final int PANEL = 0x1C2A4A, BORDER = 0xB8C8E8, HILITE = 0xE0A030, HP = 0xD03030, MP = 0x3060D0,
			RAGE = 0xE0C020, WHITE = 0xFFFFFF, DARK = 0x202020, PAGE = 0x302040, BACK = 0x204030, LIGHT = 0x7AC8FF;

	public static void main(String[] args) throws IOException {
		out = new File(args[0]);
		// args[0] is required; the directory is created if it does not exist.
		out.mkdirs();
		images();
		sheets();
		music();
	}

	// ------------------------------------------------------------------ images

	static void png(String name, int w, int h, int argb) throws IOException {
		// Every pixel gets the same ARGB value; png() keeps the caller's alpha, as the see-through
		// fog images need.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, argb);
			}
		}
		ImageIO.write(img, "png", new File(out, name + ".png"));
	}

	static void opaque(String name, int w, int h, int rgb) throws IOException {
		// The OR forces alpha to 0xFF whatever rgb holds.
		png(name, w, h, 0xFF000000 | rgb);
	}

	static void images() throws IOException {
		// bitmap font: 18 columns x 7 rows of 12x12 glyphs (TextRenderer)
		opaque("fonts", 216, 84, 0xF0F0F0);
		// MenuScreen: logo, music prompt, logo animation (logo2 is also the line under the logo), end
		// picture, menu band
		opaque("gameLogo", 200, 80, 0xE06020);
		opaque("soundAsk", 120, 20, 0xC0C0C0);
		int[] logoColours = { 0xE04040, 0x40E040, 0x4040E0, 0xE0E040, 0xE040E0, 0x40E0E0 };
		for (int i = 0; i < 6; i++) {
			// logo0 to logo5 take the six colours in order.
			opaque("logo" + i, 40, 40, logoColours[i]);
		}
		opaque("logo51", 40, 40, 0xF08080);
		opaque("logo52", 40, 40, 0x80F080);
		opaque("last", 160, 60, 0x806040);
		opaque("fm", 240, 40, 0x403020);
		// portraits: two 48x48 halves, only the left one is drawn (Actor2, MainMenuScreen)
		opaque("hero00", 96, 48, 0xF0A040);
		opaque("hero01", 96, 48, 0xA07040);
		// digit strips: sz0/sz1 hold 10 cells (battle popups), sz2 11 (10 digits and a separator)
		opaque("sz0", 70, 10, 0xFF4040);
		// Each digit cell is 7 pixels wide: 10 cells make 70 and 11 make 77.
		opaque("sz1", 70, 10, 0x40FF40);
		opaque("sz2", 77, 10, 0xFFFFFF);
		// battle: turn markers, the back button (cells at x 0 and 10, 11x11), backgrounds by map id
		opaque("zz0", 10, 10, 0xFFFF00);
		opaque("zz1", 10, 10, 0xFF8000);
		// 22 wide, so the cell at x 10 has room for its 11 pixels.
		opaque("return", 22, 11, 0xE0E0E0);
		for (int i = 0; i < 20; i++) {
			// The shade steps by 0x060402 per map, e.g. bg19 = 0x284028 + 19 * 0x060402 =
			// 0x9A8C4E. Red first carries out of its byte at i 36, so all 20 stay within their
			// channels.
			opaque("bg" + i, 240, 320, 0x284028 + (i * 0x060402));
		}
		// bg03 is a separate file from the loop's bg3.
		opaque("bg03", 240, 320, 0x303050);
		// fog (MapScreen): a see-through tile laid over the screen and two clouds
		png("fog", 32, 32, 0x40FFFFFF);
		png("fog01", 120, 50, 0x60FFFFFF);
		png("fog02", 120, 50, 0x60808080);
		// the plain colours sprite sheet pieces are cut from
		opaque("c_panel", 240, 320, PANEL);
		// The colour images are full screen size, so any piece up to 240x320 can be cut from their
		// top left.
		opaque("c_border", 240, 320, BORDER);
		opaque("c_hilite", 240, 320, HILITE);
		opaque("c_hp", 240, 320, HP);
		opaque("c_mp", 240, 320, MP);
		opaque("c_rage", 240, 320, RAGE);
		opaque("c_white", 240, 320, WHITE);
		opaque("c_dark", 240, 320, DARK);
		opaque("c_page", 240, 320, PAGE);
		opaque("c_back", 240, 320, BACK);
		opaque("c_light", 240, 320, LIGHT);
	}

	// ------------------------------------------------------------------ sheets

	static class Sheet {
		/**
		 * Pieces refer to their image by index in this list.
		 */
		List<String> images = new ArrayList<>();
		List<Frame> frames = new ArrayList<>();
		List<int[]> actions = new ArrayList<>();

		/**
		 * A name is added only once, and its index is its position, so repeated fills of one
		 * colour share one entry.
		 */
		int image(String name) {
			if (!images.contains(name)) {
				images.add(name);
			}
			return images.indexOf(name);
		}

		/**
		 * Frames are numbered in creation order; actions and callers use that number.
		 */
		Frame frame() {
			Frame f = new Frame(this);
			frames.add(f);
			return f;
		}

		/** frame, duration, frame, duration, ... */
		void action(int... steps) {
			// Steps must come in (frame, duration) pairs, since write() counts length / 2.
			actions.add(steps);
		}

		void write(String name) throws IOException {
			// A sheet without actions gets one that shows frame 0 for 200 ms, so every sheet has
			// at least one action.
			if (actions.isEmpty()) {
				action(0, 200);
			}
			try (DataOutputStream o = new DataOutputStream(new FileOutputStream(new File(out, name + ".bin")))) {
				o.writeShort(images.size());
				for (String s : images) {
					o.writeUTF(s);
				}
				o.writeShort(frames.size());
				for (Frame f : frames) {
					o.writeShort(f.pieces.size());
					for (int[] p : f.pieces) {
						// writeByte keeps only the low 8 bits of the image index, so a sheet
						// should use at most 256 images.
						o.writeByte(p[0]);
						// Entries 1 to 6 are srcX, srcY, width, height, offsetX and offsetY, in
						// the order Frame.fill stores them.
						for (int k = 1; k < 7; k++) {
							o.writeShort(p[k]);
						}
					}
					o.writeShort(f.boxes.size());
					for (int[] b : f.boxes) {
						for (int k = 0; k < 4; k++) {
							o.writeShort(b[k]);
						}
						o.writeByte(b[4]);
					}
				}
				o.writeShort(actions.size());
				for (int[] a : actions) {
					// Steps are counted as pairs: (0, 200) is one step.
					o.writeShort(a.length / 2);
					for (int v : a) {
						// Frame numbers and durations must fit the 0..32767 range of a signed
						// short.
						if (v < 0 || v > Short.MAX_VALUE) {
							throw new IllegalArgumentException(name + ": bad action step " + v);
						}
						o.writeShort(v);
					}
					for (int k = 0; k < a.length; k += 2) {
						// Every frame number, at the even positions, must name a frame already
						// created.
						if (a[k] >= frames.size()) {
							throw new IllegalArgumentException(name + ": action uses missing frame " + a[k]);
						}
					}
				}
			}
		}
	}

	static class Frame {
		Sheet sheet;
		List<int[]> pieces = new ArrayList<>();
		List<int[]> boxes = new ArrayList<>();

		Frame(Sheet sheet) {
			this.sheet = sheet;
		}

		/** A block of the plain colour image at x, y (relative to the origin). */
		Frame fill(String image, int x, int y, int w, int h) {
			// Pieces are always cut from (0,0), so none can be larger than the 240x320 colour
			// images. Pieces from the 64x64 images must stay within 64x64 themselves.
			if (w > 240 || h > 320 || w <= 0 || h <= 0) {
				throw new IllegalArgumentException("piece too big " + w + "x" + h);
			}
			// Stored as image, srcX, srcY, width, height, offsetX, offsetY.
			pieces.add(new int[] { sheet.image(image), 0, 0, w, h, x, y });
			return this;
		}

		/** A 2 pixel frame around the box. */
		Frame outline(String image, int x, int y, int w, int h) {
			// Full-width bands at top and bottom, with the sides fitted between them so corners
			// are not covered twice. h must exceed 4 or the side pieces fail the size check. A
			// 104x26 box gives two 104x2 bands and two 2x22 sides.
			fill(image, x, y, w, 2);
			fill(image, x, y + h - 2, w, 2);
			fill(image, x, y + 2, 2, h - 4);
			fill(image, x + w - 2, y + 2, 2, h - 4);
			return this;
		}

		/** A framed panel: border colour outline, panel colour inside. */
		Frame panel(int x, int y, int w, int h) {
			// Fill first, then outline, so the border pieces follow the panel in the piece list.
			fill("/c_panel", x, y, w, h);
			return outline("/c_border", x, y, w, h);
		}

		Frame box(int x, int y, int w, int h) {
			// The box type is always 0.
			boxes.add(new int[] { x, y, w, h, 0 });
			return this;
		}
	}

	static void sheets() throws IOException {
		ui00();
		kj();
		dh();
		ui01();
		ui02();
		loading();
		effects();
		mapThings();
		characters();
	}

	/** MenuScreen: title menu (frames 0-2) and the save list (frames 3-5). */
	static void ui00() throws IOException {
		Sheet s = new Sheet();
		// 0: the menu entry box; boxes 0 entry (fire), 1 left arrow, 2 right arrow
		s.frame().panel(-52, 60, 104, 26).fill("/c_border", -84, 64, 20, 18).fill("/c_border", 64, 64, 20, 18)
				.box(-52, 60, 104, 26).box(-86, 60, 24, 26).box(62, 60, 24, 26);
		// 1, 2: the left or right arrow lit
		s.frame().fill("/c_hilite", -84, 64, 20, 18);
		s.frame().fill("/c_hilite", 64, 64, 20, 18);
		// 3: the save list; boxes 0-2 are the three slot rows
		Frame list = s.frame().panel(-96, -66, 192, 132);
		for (int i = 0; i < 3; i++) {
			// Rows 38 apart from -56 put their tops at -56, -18 and 20, each 32 tall, inside the
			// panel's -66..66.
			list.box(-86, -56 + i * 38, 172, 32);
		}
		// 4: the highlight of the chosen row, drawn at the row's top left
		s.frame().fill("/c_hilite", 0, 0, 172, 32);
		// 5: the row frames, drawn over the highlight
		Frame rows = s.frame();
		for (int i = 0; i < 3; i++) {
			rows.outline("/c_border", -86, -56 + i * 38, 172, 32);
		}
		s.write("UI00");
	}

	/** MenuScreen: frame 0 the menu backdrop, frames 2-5 the four story pages. */
	static void kj() throws IOException {
		Sheet s = new Sheet();
		s.frame().fill("/c_back", -120, -160, 240, 320);
		// Frame 1 repeats frame 0, so the story pages start at frame 2.
		s.frame().fill("/c_back", -120, -160, 240, 320);
		for (int i = 0; i < 4; i++) {
			// box 0: where the character stands (drawn 2/3 down, centred), box 1: the page text
			s.frame().fill("/c_page", -120, -160, 240, 320).panel(-104, -146, 208, 130).panel(-108, -4, 216, 138)
					.box(-104, -146, 208, 130).box(-100, 2, 200, 126);
		}
		s.write("KJ");
	}

	/** GameMain dialog: box 0 the speaker's name, box 1 the text (three lines). */
	static void dh() throws IOException {
		Sheet s = new Sheet();
		s.frame().panel(-118, 40, 88, 24).panel(-118, 66, 236, 90).box(-116, 42, 84, 20).box(-116, 70, 232, 84);
		s.write("DH");
	}

	/** BattleScene: status panel, bars, command panel, skill/item list. */
	static void ui01() throws IOException {
		Sheet s = new Sheet();
		// 0: the status panel; boxes 0 portrait, 1 hp, 2 mana, 3 rage, 4 (last) name
		s.frame().panel(-120, 100, 240, 60).fill("/c_dark", -60, 108, 120, 12).fill("/c_dark", -60, 124, 120, 12)
				.fill("/c_dark", -60, 140, 120, 12)
				.box(-116, 104, 48, 52).box(-60, 108, 120, 12).box(-60, 124, 120, 12).box(-60, 140, 120, 12)
				.box(64, 104, 54, 24);
		// 1-3: the bar fills (drawn clipped to the value)
		s.frame().fill("/c_hp", -60, 108, 120, 12);
		s.frame().fill("/c_mp", -60, 124, 120, 12);
		s.frame().fill("/c_rage", -60, 140, 120, 12);
		// 4: the name frame
		s.frame().outline("/c_border", 64, 104, 54, 24);
		// 5: the skill/item list; boxes 0-2 row highlights, 3-5 row texts, 6 description (third
		// last), 7 the list title, 8 (last) back button
		Frame list = s.frame().panel(-118, -44, 236, 140);
		for (int i = 0; i < 3; i++) {
			list.box(-110, -36 + i * 28, 124, 24);
		}
		// The text boxes repeat the highlight boxes: row i has highlight box i and text box i + 3.
		for (int i = 0; i < 3; i++) {
			list.box(-110, -36 + i * 28, 124, 24);
		}
		list.fill("/c_light", 20, -36, 92, 76).box(20, -36, 92, 76).box(-110, 52, 124, 24).box(84, 58, 28, 30);
		// 6: the list's row frames, 7: the row highlight
		Frame rows = s.frame();
		for (int i = 0; i < 3; i++) {
			rows.outline("/c_border", -110, -36 + i * 28, 124, 24);
		}
		// Drawn at a row's top left, hence the origin at (0,0).
		s.frame().fill("/c_hilite", 0, 0, 124, 24);
		// 8: the command panel; boxes 0-3 highlights, 4-7 the texts of 攻击 技能 道具 逃跑, 8 the
		// panel, 9 (last) back button
		Frame cmd = s.frame().panel(-118, 64, 236, 34);
		for (int i = 0; i < 4; i++) {
			cmd.box(-112 + i * 50, 69, 46, 24);
		}
		// Text boxes 4-7 repeat highlight boxes 0-3. Commands sit 50 apart from x -112, so the
		// fourth spans 38..84.
		for (int i = 0; i < 4; i++) {
			cmd.box(-112 + i * 50, 69, 46, 24);
		}
		cmd.box(-118, 64, 236, 34).box(90, 66, 26, 30);
		// 9: the command frames, 10: the command highlight
		Frame frames = s.frame();
		for (int i = 0; i < 4; i++) {
			frames.outline("/c_border", -112 + i * 50, 69, 46, 24);
		}
		s.frame().fill("/c_hilite", 0, 0, 46, 24);
		s.write("UI01");
	}

	/** MainMenuScreen: the in-game menu pages. */
	static void ui02() throws IOException {
		Sheet s = new Sheet();
		// 0: hero page; boxes 0-6 stat names, 7-13 values, 14 name, 15 portrait, 16 description
		// (third last), 17-18 the left and right marks beside the portrait
		Frame role = s.frame();
		for (int i = 0; i < 7; i++) {
			role.box(-110, -144 + i * 22, 40, 20);
		}
		// Value boxes at x -66 sit beside the 40-wide stat names at -110, with rows 22 apart.
		for (int i = 0; i < 7; i++) {
			role.box(-66, -144 + i * 22, 84, 20);
		}
		role.box(26, -144, 86, 20).box(26, -120, 86, 100).box(-110, 14, 220, 110).box(18, -80, 8, 20)
				.box(112, -80, 6, 20);
		role.fill("/c_light", -110, 14, 220, 110).outline("/c_border", 26, -120, 86, 100);
		// 1: equipment page (and skill page); boxes 0-3 highlights, 4-7 texts, 8 name, 9 portrait,
		// 10 description, 11-12 marks
		Frame equip = s.frame();
		for (int i = 0; i < 4; i++) {
			equip.box(-110, -144 + i * 28, 124, 24);
		}
		for (int i = 0; i < 4; i++) {
			equip.box(-110, -144 + i * 28, 124, 24);
		}
		equip.box(22, -144, 90, 20).box(22, -120, 90, 100).box(-110, 14, 220, 110).box(16, -80, 6, 20)
				.box(112, -80, 6, 20);
		equip.fill("/c_light", -110, 14, 220, 110).outline("/c_border", 22, -120, 90, 100);
		for (int i = 0; i < 4; i++) {
			equip.outline("/c_border", -110, -144 + i * 28, 124, 24);
		}
		// 2: items page; boxes 0-1 tab highlights, 2-3 tab texts, 4-6 row highlights, 7-9 row
		// texts, 10 description, 11-12 scroll marks
		Frame items = s.frame();
		// Tab boxes 2-3 repeat 0-1 as the tab texts.
		items.box(-96, -144, 64, 24).box(32, -144, 64, 24).box(-96, -144, 64, 24).box(32, -144, 64, 24);
		for (int i = 0; i < 3; i++) {
			items.box(-110, -110 + i * 30, 220, 26);
		}
		for (int i = 0; i < 3; i++) {
			items.box(-110, -110 + i * 30, 220, 26);
		}
		items.box(-110, -8, 220, 120).box(100, -122, 10, 10).box(100, -24, 10, 10);
		items.fill("/c_light", -110, -8, 220, 120);
		items.outline("/c_border", -96, -144, 64, 24).outline("/c_border", 32, -144, 64, 24);
		for (int i = 0; i < 3; i++) {
			items.outline("/c_border", -110, -110 + i * 30, 220, 26);
		}
		// 3: save/load page; boxes 0-1 mode highlights, 2-3 mode texts, 4-6 slot highlights,
		// 7-9 slot texts
		Frame store = s.frame();
		store.box(-96, -144, 64, 24).box(32, -144, 64, 24).box(-96, -144, 64, 24).box(32, -144, 64, 24);
		for (int i = 0; i < 3; i++) {
			store.box(-110, -100 + i * 44, 220, 38);
		}
		for (int i = 0; i < 3; i++) {
			store.box(-110, -100 + i * 44, 220, 38);
		}
		store.outline("/c_border", -96, -144, 64, 24).outline("/c_border", 32, -144, 64, 24);
		for (int i = 0; i < 3; i++) {
			store.outline("/c_border", -110, -100 + i * 44, 220, 38);
		}
		// 4: system page; boxes 0-2 highlights, 3-5 texts
		Frame sys = s.frame();
		for (int i = 0; i < 3; i++) {
			sys.box(-60, -90 + i * 44, 120, 32);
		}
		for (int i = 0; i < 3; i++) {
			sys.box(-60, -90 + i * 44, 120, 32);
		}
		for (int i = 0; i < 3; i++) {
			sys.outline("/c_border", -60, -90 + i * 44, 120, 32);
		}
		// 5: page background, 6: page frame
		s.frame().fill("/c_panel", -118, -150, 236, 284);
		s.frame().outline("/c_border", -118, -150, 236, 284);
		// 7-11: highlights drawn at a box's top left: equipment/skill row, tab (and popup choice),
		// item row, save slot, system option
		s.frame().fill("/c_hilite", 0, 0, 124, 24);
		s.frame().fill("/c_hilite", 0, 0, 64, 24);
		s.frame().fill("/c_hilite", 0, 0, 220, 26);
		s.frame().fill("/c_hilite", 0, 0, 220, 38);
		s.frame().fill("/c_hilite", 0, 0, 120, 32);
		// 12: tab bar; boxes 0-5 the six tabs, 13: tab frames, 14: tab highlight
		Frame bar = s.frame().panel(-110, -58, 220, 112);
		for (int i = 0; i < 6; i++) {
			// Two rows of three: i % 3 picks the column, 68 apart, and i / 3 the row, 48 apart.
			// Tab 5 sits at (36, 2).
			bar.box(-100 + (i % 3) * 68, -46 + (i / 3) * 48, 64, 40);
		}
		Frame tabs = s.frame();
		for (int i = 0; i < 6; i++) {
			tabs.outline("/c_border", -100 + (i % 3) * 68, -46 + (i / 3) * 48, 64, 40);
		}
		s.frame().fill("/c_hilite", 0, 0, 64, 40);
		// 15: confirmation; boxes 0 message, 1 yes (second last), 2 no (last)
		s.frame().panel(-100, -50, 200, 100).box(-90, -44, 180, 56).box(-86, 20, 48, 24).box(38, 20, 48, 24);
		// 16, 17: choice popups centred on the chosen row; boxes 0..n-1 choice highlights (64x24,
		// frame 8), n..2n-1 their texts
		s.frame().panel(-38, -31, 76, 62).box(-32, -27, 64, 24).box(-32, 3, 64, 24).box(-32, -27, 64, 24)
				.box(-32, 3, 64, 24);
		// The same layout for three choices: boxes 0-2 are highlights and 3-5 texts, 28 apart.
		s.frame().panel(-38, -44, 76, 88).box(-32, -40, 64, 24).box(-32, -12, 64, 24).box(-32, 16, 64, 24)
				.box(-32, -40, 64, 24).box(-32, -12, 64, 24).box(-32, 16, 64, 24);
		s.write("UI02");
	}

	/** GameMain loading bar: frame 0 the bar (box 0 the fill, box 1 the marker track), frame 1 the fill, action 0 the marker. */
	static void loading() throws IOException {
		Sheet s = new Sheet();
		s.frame().panel(-82, 38, 164, 14).box(-80, 40, 160, 10).box(-80, 28, 160, 10);
		s.frame().fill("/c_hilite", -80, 40, 160, 10);
		// Frames 2 and 3 are the marker's two shapes; action 0 alternates them every 150 ms.
		s.frame().fill("/c_white", -4, -8, 8, 8);
		s.frame().fill("/c_white", -3, -9, 6, 8);
		s.action(2, 150, 3, 150);
		s.write("LD");
	}

	/** Battle effects (M00 hit, M03 area skill), the dialog portrait (FX) and the credits (ED). */
	static void effects() throws IOException {
		for (String name : new String[] { "M00", "M03" }) {
			Sheet s = new Sheet();
			int size = name.equals("M00") ? 12 : 40;
			for (int i = 0; i < 3; i++) {
				// w = size/2 + i*size/4 gives 6, 9 and 12 pixels for M00, and 20, 30 and 40 for
				// M03.
				int w = size / 2 + i * size / 4;
				// Centred on x with its bottom at the origin; the middle frame is white.
				s.frame().fill(i == 1 ? "/c_white" : "/c_rage", -w / 2, -w, w, w);
			}
			// The three actions are rotations of the same frames, each starting on a different
			// one.
			s.action(0, 100, 1, 100, 2, 100);
			s.action(1, 100, 2, 100, 0, 100);
			s.action(2, 100, 0, 100, 1, 100);
			s.write(name);
		}
		Sheet fx = new Sheet();
		fx.frame().panel(-40, -100, 80, 96);
		// One pixel higher than frame 0, so the action bobs.
		fx.frame().panel(-40, -101, 80, 96);
		fx.action(0, 300, 1, 300);
		fx.write("FX");
		Sheet ed = new Sheet();
		ed.frame().fill("/c_hilite", -30, -30, 60, 60);
		ed.frame().fill("/c_hilite", -32, -32, 64, 64);
		ed.action(0, 400, 1, 400);
		ed.write("ED");
	}

	/** The chest (BX: 0 closed, 1 open) and the save point (CD: 0 off, 1 lit). */
	static void mapThings() throws IOException {
		// These images are 64x64, and the chest pieces stay within the 16x16 tile.
		opaque("c_BX", 64, 64, 0xA06020);
		opaque("c_BXo", 64, 64, 0xE0C040);
		Sheet bx = new Sheet();
		bx.frame().fill("/c_BX", 1, 3, 14, 12).fill("/c_dark", 1, 7, 14, 1);
		bx.frame().fill("/c_BXo", 1, 3, 14, 12).fill("/c_dark", 1, 3, 14, 3);
		bx.action(0, 200);
		bx.action(1, 200);
		bx.write("BX");
		opaque("c_CD", 64, 64, 0x8080A0);
		opaque("c_CDo", 64, 64, 0xF0F060);
		Sheet cd = new Sheet();
		cd.frame().fill("/c_CD", 3, -6, 10, 12).fill("/c_dark", 7, 6, 2, 10);
		cd.frame().fill("/c_CDo", 3, -6, 10, 12).fill("/c_dark", 7, 6, 2, 10);
		// Frame 2 is frame 1 raised one pixel; action 1 alternates the two.
		cd.frame().fill("/c_CDo", 3, -7, 10, 12).fill("/c_dark", 7, 6, 2, 10);
		cd.action(0, 200);
		cd.action(1, 300, 2, 300);
		cd.write("CD");
	}

	/** Heroes (N01 cat, N02 dog), townsfolk (N03-N12) and enemies (E00-E03, E03 the boss). */
	static void characters() throws IOException {
		int[] npc = { 0xF0A040, 0xA07040, 0x60C060, 0xC0C060, 0x6060C0, 0xC060C0, 0x60C0C0, 0xC08060, 0x8060C0,
				0xE0E0E0, 0x80A040, 0x4080A0 };
		for (int i = 0; i < npc.length; i++) {
			// Names are padded to two digits: i 0 gives N01 and i 11 gives N12.
			String name = "N" + (i + 1 < 10 ? "0" : "") + (i + 1);
			// Townsfolk use a 24x40 battle body facing right; enemies face left.
			character(name, npc[i], 24, 40, true);
		}
		character("E00", 0xC06060, 36, 44, false);
		character("E01", 0x40A060, 32, 36, false);
		character("E02", 0x60A0C0, 32, 40, false);
		character("E03", 0x8040A0, 40, 52, false);
	}

	static void character(String name, int colour, int bw, int bh, boolean facesRight) throws IOException {
		opaque("c_" + name, 64, 64, colour);
		String body = "/c_" + name;
		Sheet s = new Sheet();
		// map frames, origin at the top left of the tile: per direction (down, up, left, right) a
		// standing frame and two walking frames
		int[][] face = { { 5, 10, 6, 4 }, { 5, -6, 6, 4 }, { 1, 0, 4, 6 }, { 11, 0, 4, 6 } };
		for (int d = 0; d < 4; d++) {
			int[] f = face[d];
			// The 14x24 body starts at y -8, rising 8 pixels above the 16x16 tile.
			s.frame().fill(body, 1, -8, 14, 24).fill("/c_dark", f[0], f[1], f[2], f[3]);
			// Walk frame 1 raises the body and face one pixel.
			s.frame().fill(body, 1, -9, 14, 24).fill("/c_dark", f[0], f[1] - 1, f[2], f[3]);
			// Walk frame 2 shifts the face one pixel sideways, only when facing down or up.
			s.frame().fill(body, 1, -8, 14, 24).fill("/c_dark", f[0] + (d < 2 ? 1 : 0), f[1], f[2], f[3]);
		}
		// battle frames, origin at the feet
		int eye = facesRight ? bw / 2 - 6 : -bw / 2 + 2;
		// The eye is 4 wide and sits 2 pixels inside the facing edge: bw 24 facing right gives x
		// 6..10. front is +1 or -1 and moves things toward the face.
		int front = facesRight ? 1 : -1;
		// Frame numbers are taken before each group is made, so the actions below follow if
		// earlier groups change size.
		int idle = s.frames.size();
		s.frame().fill(body, -bw / 2, -bh, bw, bh).fill("/c_dark", eye, -bh + 6, 4, 4);
		s.frame().fill(body, -bw / 2, -bh - 1, bw, bh).fill("/c_dark", eye, -bh + 5, 4, 4);
		int hit = s.frames.size();
		// On a hit the body is pushed 3 pixels away from the face, with a white band on top.
		s.frame().fill(body, -bw / 2 - 3 * front, -bh, bw, bh).fill("/c_white", -bw / 2 - 3 * front, -bh, bw, 4);
		s.frame().fill(body, -bw / 2 - 2 * front, -bh, bw, bh).fill("/c_dark", eye - 2 * front, -bh + 6, 4, 4);
		int down = s.frames.size();
		// Lying down swaps the sides: width bh and height bw / 2, so N01 becomes 40x12.
		s.frame().fill(body, -bh / 2, -bw / 2, bh, bw / 2);
		int attack = s.frames.size();
		for (int i = 0; i < 3; i++) {
			// Each attack frame steps 4 pixels forward, and the white streak in front grows 4, 8
			// and 12 pixels wide.
			s.frame().fill(body, -bw / 2 + 4 * i * front, -bh, bw, bh).fill("/c_dark", eye + 4 * i * front, -bh + 6, 4, 4)
					.fill("/c_white", (facesRight ? bw / 2 : -bw / 2 - 4 - 4 * i) + 4 * i * front, -bh / 2, 4 + 4 * i, 4);
		}
		int crouch = s.frames.size();
		// Crouching cuts the body to three quarters of bh: 40 gives 30.
		s.frame().fill(body, -bw / 2, -bh * 3 / 4, bw, bh * 3 / 4).fill("/c_dark", eye, -bh * 3 / 4 + 6, 4, 4);
		s.frame().fill(body, -bw / 2, -bh * 3 / 4 + 2, bw, bh * 3 / 4 - 2).fill("/c_rage", -bw / 2, -bh - 8, bw, 4);
		int[] strikes = new int[5];
		String[] glow = { "/c_hilite", "/c_white", "/c_rage", "/c_mp", "/c_light" };
		for (int k = 0; k < 5; k++) {
			strikes[k] = s.frames.size();
			for (int i = 0; i < 3; i++) {
				// The glow squares are 6, 12 and 18 pixels.
				int g = 6 + 6 * i;
				// k == 3 (action 16) lifts the body 4 pixels.
				s.frame().fill(body, -bw / 2, -bh - (k == 3 ? 4 : 0), bw, bh).fill("/c_dark", eye, -bh + 6, 4, 4)
						.fill(glow[k], facesRight ? bw / 2 + 2 : -bw / 2 - 2 - g, -bh / 2 - g / 2, g, g);
			}
		}
		// actions 0-3 stand, 4-7 walk
		for (int d = 0; d < 4; d++) {
			// Action d stands on frame d * 3; actions 4-7 walk on frames d * 3 + 1 and d * 3 + 2.
			s.action(d * 3, 200);
		}
		for (int d = 0; d < 4; d++) {
			s.action(d * 3 + 1, 150, d * 3 + 2, 150);
		}
		// The call order fixes action numbers 8-17, since the format stores actions only by
		// position.
		s.action(idle, 250, idle + 1, 250); // 8 idle
		s.action(hit, 100, hit + 1, 150); // 9 hit
		s.action(down, 300); // 10 down
		s.action(attack, 100, attack + 1, 100, attack + 2, 150); // 11 attack
		s.action(crouch, 150, crouch + 1, 150); // 12 crouch / enemy skill
		for (int k = 0; k < 5; k++) { // 13-15 skill strikes, 16 cast, 17 area skill
			// Strike k becomes action 13 + k, giving 37 frames and 18 actions in all.
			s.action(strikes[k], 100, strikes[k] + 1, 100, strikes[k] + 2, 150);
		}
		s.write(name);
	}

	// ------------------------------------------------------------------ music

	/** A silent one-track MIDI file of about a second, for every track MusicPlayer is asked for. */
	static void music() throws IOException {
		byte[] mid = { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, 5,
				(byte) 0x83, 0x00, (byte) 0xFF, 0x2F, 0x00 };
		// Every name is written with the same bytes.
		for (String name : new String[] { "sound0", "0", "1", "2", "3", "4" }) {
			try (FileOutputStream o = new FileOutputStream(new File(out, name + ".mid"))) {
				o.write(mid);
			}
		}
	}
}
