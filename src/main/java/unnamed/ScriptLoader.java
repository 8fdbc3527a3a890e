package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads the plain event scripts (resource "/name.txt") into Script and runs them. A line is a
 * command and its arguments separated by spaces ("..." keeps spaces), ":name" is a label, "#" a
 * comment, "$name" a variable ($money is the money and $choice the answer of a menu or note, see
 * SystemVars and Strings.settingKeys). A script runs until a command waits (dialog, menu, credits,
 * the loading bar, a battle, the shop, a timed wait) and goes on from SaveManager.refresh, which
 * the game calls each frame on the map only while no dialog, menu or credits is open.
 */
public final class ScriptLoader {
	/** 全局脚本变量（存档保存） */
	public static Vector vars = new Vector();
	/** 运行中的脚本 */
	private static Vector running = new Vector();
	/** 参数不小于此值时为变量引用 */
	private static final int VAR = 1048576;
	/**
	 * A command's index is its opcode in execute's switch; COMMANDS, KINDS and the cases must stay
	 * in the same order.
	 */
	private static final String[] COMMANDS = { "end", "if", "set", "add", "wait", "say", "fx", "note", "menu",
			"credits", "flash", "shake", "curtain", "trans", "map", "weather", "battle", "party", "mission", "chest",
			"mailbox", "shop" };
	/** 每个命令的参数：i 数字或变量，s 文字 */
	private static final String[] KINDS = { "", "isis", "ii", "ii", "i", "is", "si", "sss", "ss", "sis", "iss", "ii",
			"iiii", "i", "sii", "iii", "ss", "ii", "ii", "ii", "ii", "" };

	/**
	 * Parses "/name.txt". With shared set the script's variables are the global ones (vars);
	 * otherwise it has its own.
	 */
	public static Script load(String name, Role owner, boolean shared) {
		try {
			// "intro" and "/intro" name the same resource.
			if (!name.startsWith("/")) {
				name = "/" + name;
			}
			// A missing resource gives a null stream and the read throws; load then returns null,
			// which run ignores.
			InputStream in = name.getClass().getResourceAsStream(name + ".txt");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				bytes.write(b);
			}
			in.close();
			// Rows are split at \n only; a \r left at a line end is skipped by tokenize like a
			// space.
			String[] rows = GameUtils.split(new String(bytes.toByteArray(), "UTF-8"), "\n");
			Script script = new Script(owner);
			if (shared) {
				script.globalVars = vars;
			}
			Vector codes = new Vector();
			Vector ints = new Vector();
			Vector strs = new Vector();
			for (int r = 0; r < rows.length; r++) {
				Vector tokens = tokenize(rows[r]);
				if (tokens.size() == 0) {
					continue;
				}
				String first = (String) tokens.elementAt(0);
				if (first.startsWith("#")) {
					continue;
				}
				if (first.startsWith(":")) {
					// A label holds the count of instructions so far, the next command; a label at
					// the end equals instrCount and ends the script. A repeated label keeps its
					// last place.
					script.labels.put(first.substring(1), new Label(codes.size()));
					continue;
				}
				int code = -1;
				for (int i = 0; i < COMMANDS.length; i++) {
					if (COMMANDS[i].equals(first)) {
						code = i;
					}
				}
				if (code < 0) {
					// An unknown command fails the whole load, so load returns null.
					throw new IllegalArgumentException(name + " line " + (r + 1) + ": " + first);
				}
				Vector intArgs = new Vector();
				Vector strArgs = new Vector();
				String kinds = KINDS[code];
				for (int i = 1; i < tokens.size(); i++) {
					String token = (String) tokens.elementAt(i);
					// Tokens beyond KINDS count as text. Int and text arguments go to separate
					// lists, so getIntArg(n) is the n-th int argument, not the n-th token.
					char kind = i - 1 < kinds.length() ? kinds.charAt(i - 1) : 's';
					if (kind == 'i') {
						// Numbers and $ references are resolved once, at load, not when the line
						// runs.
						intArgs.addElement(new Integer(parseInt(script, token)));
					} else {
						strArgs.addElement(token);
					}
				}
				int[] intLine = new int[intArgs.size()];
				for (int i = 0; i < intLine.length; i++) {
					intLine[i] = ((Integer) intArgs.elementAt(i)).intValue();
				}
				String[] strLine = new String[strArgs.size()];
				strArgs.copyInto(strLine);
				codes.addElement(new Integer(code));
				ints.addElement(intLine);
				strs.addElement(strLine);
			}
			script.instrCount = codes.size();
			script.opcodes = new short[script.instrCount];
			script.intArgs = new int[script.instrCount][];
			script.strArgs = new String[script.instrCount][];
			for (int i = 0; i < script.instrCount; i++) {
				script.opcodes[i] = (short) ((Integer) codes.elementAt(i)).intValue();
				script.intArgs[i] = (int[]) ints.elementAt(i);
				script.strArgs[i] = (String[]) strs.elementAt(i);
			}
			return script;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Splits a line at spaces and tabs; "..." is one token without its quotes. */
	private static Vector tokenize(String row) {
		Vector tokens = new Vector();
		int i = 0;
		while (i < row.length()) {
			char c = row.charAt(i);
			if (c == ' ' || c == '\t' || c == '\r') {
				i++;
			} else if (c == '"') {
				int end = row.indexOf('"', i + 1);
				if (end < 0) {
					end = row.length();
				}
				tokens.addElement(row.substring(i + 1, end));
				i = end + 1;
			} else {
				int end = i;
				while (end < row.length() && " \t\r".indexOf(row.charAt(end)) < 0) {
					end++;
				}
				tokens.addElement(row.substring(i, end));
				i = end;
			}
		}
		return tokens;
	}

	/** A number or $name, a reference to the script's variable. */
	private static int parseInt(Script script, String token) {
		if (token.startsWith("$")) {
			Setting var = findVar(script.globalVars, token.substring(1));
			// A reference is VAR plus the local count at load plus the global index: with 2
			// locals, global index 3 gives 1048581. varAt subtracts the current local count, so it
			// must be the same.
			return VAR + script.localVars.size() + script.globalVars.indexOf(var);
		}
		// Plain numbers must stay below VAR, or they read as variable references.
		return Integer.parseInt(token);
	}

	/** The variable of that name in vector, added with value 0 when absent. */
	public static Setting findVar(Vector vector, String name) {
		for (int i = 0; i < vector.size(); i++) {
			Setting var = (Setting) vector.elementAt(i);
			if (var.name.equals(name)) {
				return var;
			}
		}
		// New names are appended, so existing variables keep the indexes compiled into scripts.
		Setting var = new Setting(name, 0);
		vector.addElement(var);
		return var;
	}

	/** Starts the script from its "main" label (or its first line). */
	public static void run(Script script) {
		if (script == null) {
			return;
		}
		script.jumpToMain();
		// Stamp 0 is in the past, so a restarted script does not wait on an old timer.
		script.stamp = 0;
		script.awaitingKey = false;
		// A script already running restarts from main instead of being added twice.
		if (!running.contains(script)) {
			running.addElement(script);
		}
		// Runs at once, in the caller's frame, up to the first command that waits.
		step(script);
	}

	/** Stops every script; the global variables go back to 0. */
	public static void clear() {
		running.removeAllElements();
		// The variables stay listed and are only set to 0, so compiled $ references keep their
		// indexes.
		for (int i = 0; i < vars.size(); i++) {
			((Setting) vars.elementAt(i)).setValue(0);
		}
	}

	/**
	 * Goes on with the waiting scripts whose wait is over (SaveManager.refresh). A script waiting on
	 * the bottom dialog takes the keys: fire or the left soft key answers 0, the right soft key 1.
	 */
	public static void resume() {
		// Iterates over a copy because step removes finished scripts from running.
		Script[] list = new Script[running.size()];
		running.copyInto(list);
		for (int i = 0; i < list.length; i++) {
			Script script = list[i];
			if (script.awaitingKey) {
				// Any other key this frame is cleared and the script keeps waiting.
				if (GameState.isStateEquip() || GameState.isStateDead()) {
					MessageBox.findSetting(Strings.settingKeys[2]).setValue(0);
				} else if (GameState.isStateFail()) {
					MessageBox.findSetting(Strings.settingKeys[2]).setValue(1);
				} else {
					GameState.resetGameState();
					continue;
				}
				script.awaitingKey = false;
				// The dialog closes here, and the script can go on in this same call if its timer
				// allows.
				GameState.dialogOpen = false;
				GameState.resetGameState();
			}
			// No script goes on while the loading bar is below 100, so a map command waits for its
			// load.
			if (GameMain.loadProgress < 100 || System.currentTimeMillis() < script.stamp) {
				continue;
			}
			step(script);
		}
	}

	/** Runs instructions until one waits or the script ends. */
	private static void step(Script script) {
		// A script ends when curLine passes the last instruction, and is then removed.
		while (script.curLine < script.instrCount) {
			if (execute(script)) {
				return;
			}
		}
		running.removeElement(script);
	}

	private static Setting varAt(Script script, int arg) {
		arg -= VAR;
		// Locals first, then globals, matching the numbering of parseInt.
		if (arg < script.localVars.size()) {
			return (Setting) script.localVars.elementAt(arg);
		}
		return (Setting) script.globalVars.elementAt(arg - script.localVars.size());
	}

	private static int jump(Script script, String label) {
		// An unknown label throws NullPointerException here; nothing in execute catches it.
		return ((Label) script.labels.get(label)).line;
	}

	/**
	 * Sets the lines of the dialog text; "[...]" is drawn yellow (slotCounts/slotColors).
	 */
	private static void setText(String text, int width) {
		StringBuffer plain = new StringBuffer();
		Vector counts = new Vector();
		Vector colors = new Vector();
		// Segment 0 starts at character 0 in white.
		counts.addElement(new Integer(0));
		colors.addElement(new Integer(0xFFFFFF));
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '[' || c == ']') {
				Integer color = new Integer(c == '[' ? 0xFFFF00 : 0xFFFFFF);
				// A marker where a segment starts recolours it instead of adding an empty one. "Hi
				// [Bob]!" gives counts 0, 3, 6 in white, yellow, white.
				if (((Integer) counts.lastElement()).intValue() == plain.length()) {
					colors.setElementAt(color, colors.size() - 1);
				} else {
					counts.addElement(new Integer(plain.length()));
					colors.addElement(color);
				}
			} else {
				plain.append(c);
			}
		}
		GameState.slotCounts = new int[counts.size()];
		GameState.slotColors = new int[colors.size()];
		for (int i = 0; i < counts.size(); i++) {
			GameState.slotCounts[i] = ((Integer) counts.elementAt(i)).intValue();
			GameState.slotColors[i] = ((Integer) colors.elementAt(i)).intValue();
		}
		GameState.recordNames = GameUtils.wrapText(GameState.smallFont, plain.toString(), width);
		GameMain.charsShown = 0;
	}

	/**
	 * Runs the instruction at curLine and moves curLine on; true when the script must wait.
	 */
	private static boolean execute(Script script) {
		GameMain game = GameMain.instance;
		int line = script.curLine;
		int[] ints = script.intArgs[line];
		String[] strs = script.strArgs[line];
		// The default is the next line; jumps, end and the commands that return early set it
		// themselves.
		int next = line + 1;
		boolean wait = false;
		switch (script.opcodes[line]) {
		case 0: // end
			// Going past the last instruction makes step remove the script.
			next = script.instrCount;
			break;
		case 1: { // if a op b label
			int a = script.getIntArg(0);
			int b = script.getIntArg(1);
			String op = strs[0];
			// Any other operator string, a misspelt one included, tests >=.
			boolean yes = op.equals("=") ? a == b : op.equals("!=") ? a != b : op.equals("<") ? a < b
					: op.equals(">") ? a > b : op.equals("<=") ? a <= b : a >= b;
			if (yes) {
				next = jump(script, strs[1]);
			}
			break;
		}
		case 2: // set $var value
			// ints[0] holds the reference itself, not the value, so varAt finds the variable.
			varAt(script, ints[0]).setValue(script.getIntArg(1));
			break;
		case 3: // add $var value
			// getIntArg(0) reads the variable's value and ints[0] its reference, so "add $x 5"
			// adds 5 to x.
			varAt(script, ints[0]).setValue(script.getIntArg(0) + script.getIntArg(1));
			break;
		case 4: // wait ms
			// The wake time is absolute; resume skips the script until then.
			script.stamp = System.currentTimeMillis() + script.getIntArg(0);
			wait = true;
			break;
		case 5: // say speaker text
			GameState.speakerIndex = script.getIntArg(0);
			// The text wraps 10 pixels inside the width of dialog frame 1.
			setText(strs[0], GameState.dialogFrames[1].width - 10);
			GameState.soundOn = true;
			wait = true;
			break;
		case 6: // fx sprite mode: the effect drawn with the next dialog
			GameMain.fxSprite = new AnimPlayer("/" + strs[0]);
			GameMain.fxMode = script.getIntArg(0);
			break;
		case 7: // note text left right: bottom dialog, waits for a key
			// The width leaves textStartX on both sides.
			setText(strs[0], GameState.screenWidth - (GameMain.textStartX << 1));
			GameState.statusText = strs[1];
			GameState.messageText = strs[2];
			GameState.dialogOpen = true;
			script.awaitingKey = true;
			wait = true;
			break;
		case 8: // menu question item,item,...
			// Three quarters of the screen less the left margin and 5: a 240 screen gives 180 -
			// textStartX - 5.
			setText(strs[0], (GameState.screenWidth >> 2) * 3 - GameMain.textStartX - 5);
			GameState.menuItems = GameUtils.split(strs[1], ",");
			// The answer variable starts at 0, the first item, before the menu opens.
			MessageBox.findSetting(Strings.settingKeys[2]).setValue(0);
			GameState.paused = true;
			wait = true;
			break;
		case 9: // credits sprite x line|line|...
			// "-" means no sprite.
			game.creditsSprite = strs[0].equals("-") ? null : new AnimPlayer("/" + strs[0]);
			GameState.scrollOffset = script.getIntArg(0);
			GameState.scrollMax = GameState.screenHeight;
			GameState.recordNames = GameUtils.split(strs[1], "|");
			GameState.needsRedraw = true;
			wait = true;
			break;
		case 10: // flash frames RRGGBB RRGGBB (colours in hex: numbers from 1048576 up are variables)
			GameMain.flashFrames = script.getIntArg(0);
			GameMain.flashColor0 = Integer.parseInt(strs[0], 16);
			GameMain.flashColor1 = Integer.parseInt(strs[1], 16);
			break;
		case 11: // shake frames style
			GameMain.transitionFrames = script.getIntArg(0);
			// Only the low byte of the style is kept.
			GameMain.transitionStyle = (byte) script.getIntArg(1);
			break;
		case 12: // curtain left top right bottom
			game.leftEdgeTarget = script.getIntArg(0);
			game.topEdgeTarget = script.getIntArg(1);
			game.rightEdgeTarget = script.getIntArg(2);
			game.bottomEdgeTarget = script.getIntArg(3);
			break;
		case 13: // trans type
			game.setGameState(game.gameState, script.getIntArg(0), false, false, false);
			break;
		case 14: // map name tileX tileY: the map changes behind the loading bar
			// The tile arguments are scaled to pixels for loadMap.
			ScreenRenderer.loadMap(game, strs[0], script.getIntArg(0) * TileMap.tileSize,
					script.getIntArg(1) * TileMap.tileSize);
			// resume holds the script until loadProgress reaches 100.
			wait = true;
			break;
		case 15: // weather type level param (0 none, 1 rain, 2 snow, 3 fog)
			game.mapScreen.setEffect(script.getIntArg(0), script.getIntArg(1), script.getIntArg(2));
			break;
		case 16: // battle count,heroes...,count,enemies... T|F
			// curLine moves on before the battle starts, so the script continues after this
			// command; the battle starts within this call.
			script.curLine = next;
			game.mapScreen.loadLevel(1, strs[0], strs[1]);
			return true;
		case 17: // party hero value
			GameState.partyLevels[script.getIntArg(0)] = script.getIntArg(1);
			break;
		case 18: // mission index state
			GameState.skillDefs[script.getIntArg(0)].state = script.getIntArg(1);
			break;
		case 19: // chest index on
			GameState.boxes[script.getIntArg(0)].setEnabled(script.getIntArg(1) != 0);
			break;
		case 20: // mailbox index on
			GameState.rmsItems[script.getIntArg(0)].setEnabled(script.getIntArg(1) != 0);
			break;
		case 21: // shop
			// As for battle, curLine moves on first, so the script continues after the shop.
			script.curLine = next;
			game.setGameState(game.animation, -1, false, true, false);
			return true;
		}
		script.curLine = next;
		return wait;
	}
}
