/*
 * Holds a compiled script as per-line tables indexed by curLine: opcodes, integer arguments and
 * string arguments, with labels mapping names to Label lines. Integer arguments may be literals or
 * variable slots resolved through localVars and then globalVars. pushVars and popVars swap
 * globalVars with a saved vector on a stack, so each push needs a matching pop.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class Script {
	// 标签表
	public Hashtable labels;
	// 变量表
	public Vector localVars;
	// 当前作用域变量表
	public Vector globalVars;
	// 变量堆栈
	private Stack varStack;
	public short[] opcodes;
	// 指令参数
	public int[][] intArgs;
	// 字符串参数
	public String[][] strArgs;
	public int instrCount;
	// 当前指令
	public int curLine;
	public boolean flagA;
	public long stamp;
	public boolean awaitingKey;
	public boolean flagC;
	public boolean flagD;
	public boolean flagE;
	// 参数值不小于此值时表示变量引用
	private static int varBase = 1048576;

	public final void jumpToMain() {
		Label label = (Label) labels.get("main");
		if (label == null) {
			curLine = 0;
		} else {
			curLine = label.line;
		}
	}

	/**
	 * Lists the current line's integer arguments, then its strings in quotes.
	 */
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("参数：");
		for (int i = 0; i < intArgs[curLine].length; i++) {
			sb.append(intArgs[curLine][i]).append(" ");
		}
		for (int i = 0; i < strArgs[curLine].length; i++) {
			sb.append("\"").append(strArgs[curLine][i]).append("\"").append(" ");
		}
		return sb.toString();
	}

	/**
	 * Values at or above varBase refer to variables. For example, 1048578 gives slot 2,
	 * looked up first in localVars and then past them in globalVars.
	 */
	public final int getIntArg(int startIndex) {
		int arg = intArgs[curLine][startIndex];
		if (arg >= varBase) {
			arg -= varBase;
			Script self = this;
			if (arg < self.localVars.size()) {
				return ((Setting) self.localVars.elementAt(arg)).getValue();
			}
			return ((Setting) self.globalVars.elementAt(arg - self.localVars.size())).getValue();
		}
		return arg;
	}

	public final boolean hasArg(int startIndex) {
		int arg = intArgs[curLine][0];
		if (arg != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Strings are returned as stored, with no variable lookup.
	 */
	public final String getStringArg(int startIndex) {
		String arg = strArgs[curLine][startIndex];
		return arg;
	}

	public final Setting findGlobalVar(String varName) {
		for (int i = 0; i < globalVars.size(); i++) {
			Setting var = (Setting) globalVars.elementAt(i);
			if (var.name.equals(varName)) {
				return var;
			}
		}
		return null;
	}

	public final void pushVars() {
		varStack.addElement(globalVars);
		globalVars = new Vector();
	}

	/**
	 * Empties the current vector before restoring the saved one, so Settings held only there are
	 * dropped. With nothing pushed, Stack.pop throws EmptyStackException.
	 */
	public final void popVars() {
		globalVars.removeAllElements();
		globalVars = (Vector) varStack.pop();
	}

	/**
	 * The line tables stay null until assigned.
	 */
	public Script(Role sprite) {
		localVars = new Vector();
		globalVars = new Vector();
		varStack = new Stack();
		labels = new Hashtable();
	}
}
