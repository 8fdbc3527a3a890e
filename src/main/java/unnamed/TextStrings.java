/*
 * Fixed Chinese interface labels kept as constant arrays: menu tabs, stat names, item kinds, save
 * and load, the main options with music on or off, two character descriptions, and two-choice
 * confirm lists. The two music arrays differ only in their middle label.
 */
package unnamed;

public interface TextStrings {

	public static final String[] menuTabs = { "人物", "装备", "道具", "技能", "存档",
			"系统" };
	public static final String[] statNames = { "等级", "生命", "法力", "攻击", "防御",
			"暴击", "闪躲", };
	public static final String[] itemTypes = { "装备", "药品" };
	public static final String[] saveLoadLabels = { "存储", "读取" };

	public static final String[] menuMusicOnOptions = { "主选单", "音乐开", "帮助" };

	public static final String[] menuMusicOffOptions = { "主选单", "音乐关", "帮助" };

	public static final String[] catDescriptions = {
			"猫兮，过着被主人宠爱着的幸福生活。外表可爱，但性格刚强，不服输。",
			"犬也，强硬的外表下有一颗柔软的心灵，毫无保留的将感情交给主人。"};

	public static final String[] equipCancelOptions = { "装备", "取消" };

	public static final String[] useCancelOptions = { "使用", "取消" };
	
}
