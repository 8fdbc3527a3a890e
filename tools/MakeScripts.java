import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes the event scripts (plain UTF-8 text read by ScriptLoader) into the directory given as the
 * only argument: /start.txt (GameConfig.initScript, run by a new game) and the scripts of the
 * triggers of map0 (talk, shop, mission, door1) and map1 (door0, boss, end).
 *
 * The language: one command a line, arguments separated by spaces, "..." for a text with spaces;
 * ":name" a label, "#" a comment, "$name" a variable ($money is the money, $choice the answer of a
 * menu or note). "[...]" in a dialog text is drawn yellow. Speakers, missions, chests and mailboxes
 * are indices of the tables of tools/MakeTables.java (Npc, Mission, Box, Rms).
 *
 * Run: java tools/MakeScripts.java <outdir>
 */
public class MakeScripts {

	/**
	 * Each pair is a file name without ".txt" and the script text. $step gates the story: mission
	 * sets 1, talk sets 2, boss sets 3, end sets 4. Boss sees a win only by $money changing, so 杰斯
	 * in MakeTables must keep a nonzero gold value.
	 */
	static final String[][] SCRIPTS = {
		{ "start", """
			# 新游戏：队伍、任务、宝箱与存档处，不带上一局的天气
			weather 0 0 0
			party 0 1
			party 1 1
			chest 0 1
			chest 1 1
			chest 2 1
			mailbox 0 1
			set $step 0
			set $money 100
			mission 0 1
			say 0 "今天天气真好……咦，[呼呼]去哪儿了？"
			say 1 "呼呼一早就出门了，说是要去[村口]。"
			say 0 "我们去村口找找她吧！按*键可以看任务。"
			""" },
		{ "mission", """
			# 村口：起雾，任务推进
			if $step != 0 done
			weather 3 2 1
			say 0 "起雾了……村口一个人也没有。"
			say 1 "街上的[乞丐]整天在外面，也许见过呼呼。"
			mission 0 2
			mission 1 1
			set $step 1
			:done
			""" },
		{ "talk", """
			# 乞丐：说话并让玩家选择
			if $step >= 2 after
			say 5 "行行好，给点钱吧……我已经三天没吃东西了。这条街上发生的事，没有我不知道的，给点钱我就告诉你们。"
			if $step < 1 quit
			menu "给乞丐10块钱吗？" "给,不给"
			if $choice = 1 refuse
			if $money < 10 poor
			add $money -10
			say 5 "谢谢！早上我看见[杰斯]把一只小猪抓去了[东边的街上]。"
			say 0 "那一定是呼呼！我们快去东边！"
			mission 1 2
			mission 2 1
			set $step 2
			end
			:poor
			say 0 "我们的钱不够……"
			end
			:refuse
			say 5 "小气鬼……"
			end
			:after
			say 5 "快去东边的街上吧！"
			:quit
			""" },
		{ "shop", """
			# 商人：开店
			say 4 "欢迎光临！好东西应有尽有。"
			note "要看看货吗？" "确定" "取消"
			if $choice = 1 bye
			shop
			end
			:bye
			say 4 "慢走，欢迎下次再来！"
			""" },
		{ "door1", """
			# 去东边的街上：换地图，下雨
			map map1 1 7
			mailbox 1 1
			weather 1 3 2
			trans 0
			""" },
		{ "door0", """
			# 回小镇：换地图，雨停
			map map0 18 7
			weather 0 0 0
			trans 1
			""" },
		{ "boss", """
			# 杰斯：固定的boss战
			if $step < 2 quiet
			if $step >= 3 quiet
			fx E03 0
			say 3 "哼，又是你们两个小家伙！"
			say 0 "快放了[呼呼]！"
			shake 20 1
			say 3 "有本事就来抢吧！"
			set $purse $money
			battle 2,0,1,1,3 T
			# 打赢了才有金钱：钱没变就是输了
			if $money = $purse beaten
			say 3 "可恶……我还会回来的！"
			mission 2 2
			set $step 3
			end
			:beaten
			say 3 "哼，不自量力！"
			end
			:quiet
			say 1 "这里静悄悄的。"
			""" },
		{ "end", """
			# 结局：闪光、震动、字幕
			if $step < 3 captive
			if $step > 3 quit
			curtain 0 40 240 280
			say 2 "猫兮，犬也，谢谢你们来救我！"
			say 0 "我们回家吧！"
			weather 2 2 1
			flash 10 FFFFFF FF0000
			shake 30 0
			wait 1500
			curtain 0 0 240 320
			credits N01 40 "宠物大冒险|||策划  猫兮|程序  犬也|美术  呼呼|||谢谢游玩"
			weather 0 0 0
			set $step 4
			end
			:captive
			say 2 "呜呜……救命啊……"
			:quit
			""" },
	};

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : ".");
		dir.mkdirs();
		for (String[] script : SCRIPTS) {
			// UTF-8 is given explicitly because the scripts hold Chinese text. Files.write with no
			// options creates the file or truncates an existing one.
			Files.write(new File(dir, script[0] + ".txt").toPath(), script[1].getBytes(StandardCharsets.UTF_8));
		}
	}
}
