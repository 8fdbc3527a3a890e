package unnamed;

/**
 * Settings of the game: debug switches, the frame budget and the names of the data resources.
 */
public final class GameConfig {
	/** 调试输出 **/
	public static boolean debug = false;
	/** 显示内存与调试文字 **/
	public static boolean debugMap = false;
	/** 显示坐标与触发区域 **/
	public static boolean showBounds = false;
	/** 图片为png文件 **/
	public static boolean usePng = true;
	/** 调试文字，debugMap 时画在屏幕上 **/
	public static String[] names;
	/** 每帧的毫秒数，由 GameState.setFrameRate 设置 **/
	public static int frameMillis;
	/** 敌人、人物名与任务的数据表文件名 **/
	public static String enemyName = "Enemy";
	public static String npcName = "Npc";
	public static String missionName = "Mission";
	/** 新游戏的脚本、第一张地图与宝箱的图集 **/
	public static String initScript = "start";
	public static String mapName = "map0";
	public static String boxSprite = "BX";

	static {
		// Sets the frame rate on first use of the class, before any frame is timed.
		load();
	}

	/**
	 * 20 frames per second.
	 */
	public static void load() {
		// 20 frames per second is one frame every 50 ms.
		GameState.setFrameRate(20);
	}
}
