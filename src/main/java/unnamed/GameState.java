/*
 * Holds the game's shared state as static fields and loads the static game data once at startup.
 * initGame is guarded by isInited. It first runs GameConfig.load, then reads the binary resource
 * tables: equipment, items, magic, player stats, the three files named in GameConfig, Box.bin and
 * Rms.bin. After that it probes the record stores for save slots and finally builds the dialog
 * sprite, the actor pools and the effect animations. Each loader catches its own exceptions, so a
 * missing or short resource leaves its table null, empty or partly filled, and loading goes on.
 * The isState helpers only read gameState, which is set elsewhere.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

public final class GameState {
	
	/** 小写字体 **/
	public static Font smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/** 字体尺寸 **/
	public static int fontHeight = smallFont.getHeight();
	
	/**
	 * Width of one CJK ideograph in smallFont, measured once when the class loads.
	 */
	public static int cjkCharWidth=smallFont.charWidth('啊');
	/** 大写字体 **/
	public static Font largeFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_LARGE);
	
	static {
		// The medium font is fetched but not kept; only largeFont and smallFont are stored.
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}
	
	public static int stateTimer = 0;
	
	public static int cursor = 0;
	
	public static long startTime = 0;
	
	public static String[] recordNames = null;
	
	public static int[] slotCounts = null;
	
	public static int[] slotColors = null;
	
	public static boolean soundOn;
	
	public static boolean paused = false;
	
	public static String[] menuItems = null;
	public static String statusText;
	public static String messageText;
	public static boolean dialogOpen;
	
	public static boolean needsRedraw = false;
	
	public static int scrollMax = 0;
	
	public static int scrollOffset = 0;
	
	public static boolean catOpenedBox = false;
	
	public static int bossSpawnTimer = 0;
	
	public static boolean touchHeld = false;
	
	public static int gameState;
	
	public static int screenWidth=240,screenHeight=320;
	
	public static Vector pendingEvents = new Vector();
	
	public static SceneManager sceneManager;
	
	public static Vector messages = new Vector();
	
	public static Role leader = null;
	
	public static int sceneDuration=2000;
	
	public static boolean isNewGame=false;
	
	public static ItemDef[] itemDefs = null;
	
	public static int time=0;
	public static int sync=0;
	public static int dataRetry=0;
	
	public static boolean gameOver = false;
	
	public static int roleCanvasTimer;
	
	public static Hashtable cache=new Hashtable();
	
	public static SkillDef[] skillDefs = null;
	
	public static Holding[] entries = null;
	
	/**
	 * partyLevels.length (2) sets the size of heroStats, equipGrid and heroSkills, so changing it resizes all of them
	 * together.
	 */
	public static int[] partyLevels =new int[2];
	
	public static CharacterStats[] heroStats =new CharacterStats[partyLevels.length];
	
	public static EquipDef[][] equipGrid = new EquipDef[partyLevels.length][4];
	
	public static Vector[] heroSkills=new Vector[partyLevels.length];
	
	public static Actor2[] allyActors=new Actor2[2];
	
	public static Actor2[] enemyActors=new Actor2[3];
	
	/**
	 * Four animations, filled by initEffectImages; the array length decides how many are loaded.
	 */
	private static AnimPlayer[] effectImage=new AnimPlayer[4];
	
	public static AnimPlayer dialogSprite;
	
	/**
	 * Boxes of frame 0 of dialogSprite, set near the end of initGame.
	 */
	public static Rect[] dialogFrames;
	
	public static int callFun;
	
	/** 金钱 **/
	public static int money;
	/** index into itemDefs of the speaker of the open dialog **/
	public static int speakerIndex;
	public static boolean loaded;
	public static int pageCount;
	public static int selectedPage;
	public static int selectedSlot;
	
	/**
	 * Each save store is named by this prefix plus the slot number, so three slots use "rpg_mg0",
	 * "rpg_mg1" and "rpg_mg2".
	 */
	public static String P_RMS_PREFIX = "rpg_mg";
	public static int saveSlots = 3;
	/**
	 * Must hold at least saveSlots entries, because initGame indexes it by slot.
	 */
	public static boolean[] slotExists = new boolean[3];
	/**
	 * readSaveSlot fills this with the save's first string, or with a placeholder label when the
	 * slot cannot be read; slotInfos gets the second string or is cleared.
	 */
	public static String[] slotNames = new String[saveSlots];
	public static String[] slotInfos = new String[saveSlots];
	
	public static EnemyDef[] mapDefs = null;
	
	public static Box[] boxes = null;
	
	public static RmsEntry[] rmsItems = null;
	
	/**
	 * Set at the start of initGame, so any later call returns at once, even if the first load
	 * failed partway.
	 */
	private static boolean isInited = false;
	
	/**
	 * 初始化缓存对象
	 */
	private static void initPools(){
		// The pools are filled once, sized by their declarations: 2 ally actors and 3 enemy
		// actors.
		for(int i=0;i<allyActors.length;i++){
			allyActors[i]=new Actor2();
		}
		
		for(int i=0;i<enemyActors.length;i++){
			enemyActors[i]=new Actor2();
		}
		
	}
	
	private static void initEffectImages(){
		for(int i=0;i<effectImage.length;i++){
			// Paths are "/E0" plus the index, giving "/E00" to "/E03"; the form holds only up to
			// ten entries, because index 10 would give "/E010".
			effectImage[i]=new AnimPlayer("/E0"+i);
		}
	}
	
	/**
	 * Reads Magic.bin into MagicData: a length, then that many byte entries, then a count and that
	 * many DataRecords, which are then grouped into heroSkills. A read error is printed, and
	 * grouping still runs over whatever chTable holds.
	 */
	private static void loadMagicData(){
		try{
			String bspath="/Magic.bin";
			try{
				DataInputStream dos = new DataInputStream(bspath.getClass().getResourceAsStream(bspath));
				MagicData.intTable=new int[dos.readInt()];
				for(int i=0;i<MagicData.intTable.length;i++){
					// Each entry is one signed byte widened to int, so values run from -128 to
					// 127.
					MagicData.intTable[i]=dos.readByte();
				}
				MagicData.chTable=new DataRecord[dos.readInt()];
				for(int i=0;i<MagicData.chTable.length;i++){
					DataRecord dr=new DataRecord();
					dr.code=dos.readInt();
					dr.hero=dos.readInt();
					dr.name=dos.readUTF();
					dr.desc=dos.readUTF();
					// Each record's layout is code, hero, name, desc, this skipped int, then mp,
					// attack, hurtCount, swing and cold.
					dos.readInt();
					dr.mp=dos.readInt();
					dr.attack=dos.readInt();
					dr.hurtCount=dos.readInt();
					dr.swing=dos.readInt();
					dr.cold=dos.readInt();
					MagicData.chTable[i]=dr;
				}
				dos.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// Skills are grouped by DataRecord.hero. A hero of 0 or below, or at or above
			// heroSkills.length, throws, and the outer catch quietly ends the grouping.
			for(int i=0;i<heroSkills.length;i++){
				// The Vectors are replaced here, so skills from any earlier call are dropped
				// before regrouping.
				heroSkills[i]=new Vector();
			}
			for(int i=0;i<MagicData.chTable.length;i++){
				// The hero field is the heroSkills index itself, so with two party slots only
				// records with hero 0 or 1 can be added.
				heroSkills[MagicData.chTable[i].hero].addElement(new Skill(MagicData.chTable[i]));
			}
			
		}
		catch (Exception e) {
		}
		
		
	}
	
	/**
	 * Reads the file named by GameConfig.enemyName. It holds a skipped leading string and a count,
	 * then for each entry a name, a skipped string and int, code, spawnLevel, image and music.
	 * MapLoader.load runs only after the whole table has been read, so any failure skips it and
	 * leaves mapDefs null or partly filled.
	 */
	private static void loadMapDefs(){
		try {
			DataInputStream dataInputStream = GameUtils.openResource("/" + GameConfig.enemyName +".bin");
			dataInputStream.readUTF();
			int index = dataInputStream.readInt();
			mapDefs = new EnemyDef[index];
			for (int i = 0; i < index; i++) {
				mapDefs[i]=new EnemyDef(i);
				EnemyDef mapDef=mapDefs[i];
				
				mapDef.name = dataInputStream.readUTF();
				dataInputStream.readUTF();
				dataInputStream.readInt();
				mapDef.code = dataInputStream.readInt();
				mapDef.spawnLevel = dataInputStream.readInt();
				
				mapDef.image = dataInputStream.readUTF();
				mapDef.music = dataInputStream.readUTF();
				
				
			}
		
			dataInputStream.close();
			// 加载地图数据
			MapLoader.load();
		} catch (Exception e) {
		} 
		
	}
	
	/**
	 * Reads the file named by GameConfig.npcName: a skipped leading string, a count, then three
	 * strings for each ItemDef.
	 */
	private static void loadItemDefs(){
		try {
			
			DataInputStream dataInputStream = GameUtils.openResource("/" + GameConfig.npcName +".bin");
			dataInputStream.readUTF();
			int index = dataInputStream.readInt();
			itemDefs = new ItemDef[index];
			for (int i = 0; i <index ;i++) {
				// Java evaluates the arguments left to right, so the three readUTF calls take the
				// strings in file order.
				itemDefs[i]=new ItemDef(dataInputStream.readUTF(),dataInputStream.readUTF(),dataInputStream.readUTF());
				
			}
			dataInputStream.close();
		} catch (Exception e) {
		} 
		
	}
	
	
	
	
	
	/**
	 * Same pattern for GameConfig.missionName: a skipped string, a count, then two ints and two
	 * strings for each SkillDef, read left to right.
	 */
	private static void loadSkillDefs(){
		try {
			DataInputStream dataInputStream = GameUtils.openResource("/" + GameConfig.missionName +".bin");
			dataInputStream.readUTF();
			int index = dataInputStream.readInt();
			skillDefs = new SkillDef[index];
			for (int i = 0; i < index; i++) {
				skillDefs[i]=new SkillDef(dataInputStream.readInt(),dataInputStream.readInt(),dataInputStream.readUTF(),dataInputStream.readUTF());
			}
			dataInputStream.close();
		} catch (Exception e) {
		} 
		
	}
	
	/**
	 * Reads Box.bin into BoxData, then builds one Box for each BoxEntry. If bxTable was never
	 * built, the length access throws and the outer catch leaves boxes as an empty array rather
	 * than null.
	 */
	private static void loadBoxes(){
		try {
			
			String bspath="/Box.bin";
			try{
				DataInputStream dos = new DataInputStream(bspath.getClass().getResourceAsStream(bspath));
				BoxData.intTable=new int[dos.readInt()];
				for(int i=0;i<BoxData.intTable.length;i++){
					BoxData.intTable[i]=dos.readByte();
				}
				BoxData.bxTable=new BoxEntry[dos.readInt()];
				for(int i=0;i<BoxData.bxTable.length;i++){
					BoxEntry bx=new BoxEntry();
					// The leading int of each box record is skipped; the rest are name, tile
					// position, reward string and the gold range.
					dos.readInt();
					bx.name=dos.readUTF();
					bx.tileX=dos.readInt();
					bx.tileY=dos.readInt();
					bx.rewards=dos.readUTF();
					bx.goldMin=dos.readInt();
					bx.goldMax=dos.readInt();
					BoxData.bxTable[i]=bx;
				}
				dos.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
				
			boxes=new Box[BoxData.bxTable.length];
			for(int i=0;i<boxes.length;i++){
				boxes[i]=new Box();
				boxes[i].load(BoxData.bxTable[i]);
			}
			
		} catch (Exception e) {
			boxes=new Box[0];
		} 
		
	}
	
	
	/**
	 * Same flow as loadBoxes for Rms.bin: records hold a skipped int, a label and a tile position.
	 * When the table was never built, rmsItems ends up an empty array.
	 */
	private static void loadRmsData(){
		try {
			
			String bspath="/Rms.bin";
			try{
				DataInputStream dos = new DataInputStream(bspath.getClass().getResourceAsStream(bspath));
				RmsData.intTable=new int[dos.readInt()];
				for(int i=0;i<RmsData.intTable.length;i++){
					RmsData.intTable[i]=dos.readByte();
				}
				RmsData.rmTable=new RmsRecord[dos.readInt()];
				for(int i=0;i<RmsData.rmTable.length;i++){
					RmsRecord rd=new RmsRecord();
					dos.readInt();
					rd.label=dos.readUTF();
					rd.tileX=dos.readInt();
					rd.tileY=dos.readInt();
					RmsData.rmTable[i]=rd;
					
				}
				dos.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
				
			rmsItems=new RmsEntry[RmsData.rmTable.length];
			for(int i=0;i<rmsItems.length;i++){
				rmsItems[i]=new RmsEntry();
				rmsItems[i].load(RmsData.rmTable[i]);
			}
			
		} catch (Exception e) {
			rmsItems=new RmsEntry[0];
		} 
		
	}
	/**
	 *  初始化个体
	 */
	public static void initGame() {
		// Order matters here. GameConfig.load must come first, because the later loaders build
		// file names from its fields. Equipment and items must exist before entries is built.
		if (!isInited) {
			isInited = true;
			/** 加载配置 **/
			GameConfig.load();
						
			// Equip.bin records hold eid, name, equipDesc, a skipped string, attack,
			// requiredLevel, the hp, mp, speed and yun attributes, saleMoney and column.
			String bspath="/Equip.bin";
			try{
				try{
					DataInputStream dos = new DataInputStream(bspath.getClass().getResourceAsStream(bspath));
					EquipData.intTable=new int[dos.readInt()];
					for(int i=0;i<EquipData.intTable.length;i++){
						EquipData.intTable[i]=dos.readByte();
					}
					EquipData.egTable=new EquipDef[dos.readInt()];
					for(int i=0;i<EquipData.egTable.length;i++){
						EquipDef eg=new EquipDef();
						eg.eid=dos.readInt();
						eg.name=dos.readUTF();
						eg.equipDesc=dos.readUTF();
						dos.readUTF();
						eg.attack=dos.readInt();
						eg.requiredLevel=dos.readInt();
						eg.attrHp=dos.readInt();
						eg.attrMp=dos.readInt();
						eg.attrSpeed=dos.readInt();
						eg.attrYun=dos.readInt();
						eg.saleMoney=dos.readInt();
						eg.column=dos.readInt();
						EquipData.egTable[i]=eg;
						
					}
					dos.close();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				
				
				// ItemData.load must run before entries is sized, because entries holds equipment
				// and items together.
				ItemData.load();		
				// Equipment fills the low indices and items follow. With 5 equipment entries and 3
				// items, entries 0 to 4 are EquipDefs and 5 to 7 are items, each with index set to
				// its position. If egTable is null the length access throws and entries stays
				// null.
				entries = new Holding[EquipData.egTable.length+ItemData.items.length];	        
				for (int i = 0; i < entries.length; i++) {
					entries[i]=new Holding();
					if(i<EquipData.egTable.length){
						entries[i]=EquipData.egTable[i];	
						entries[i].index=i;
						entries[i].name=EquipData.egTable[i].name;
					}
					else{
						entries[i]=ItemData.items[i-EquipData.egTable.length];	
						entries[i].index=i;
						entries[i].name=ItemData.items[i-EquipData.egTable.length].name;
					}
				}
			}
			catch (Exception e) {
			}
			// Magic must be loaded before the loops below; it also needs heroSkills sized by
			// partyLevels.length.
			loadMagicData();
			
				
			// player0.bin records hold a skipped int, nextExp, hp, mp, attack, def, speed, a
			// skipped int and attrYun. PlayerLoader.load runs once the table is read, even after a
			// printed read error.
			bspath="/player0.bin";
			try{
				try{
					DataInputStream dos = new DataInputStream(bspath.getClass().getResourceAsStream(bspath));
					PlayerData.intTable=new int[dos.readInt()];
					for(int i=0;i<PlayerData.intTable.length;i++){
						PlayerData.intTable[i]=dos.readByte();
					}
					PlayerData.plTable=new PlayerRecord[dos.readInt()];
					for(int i=0;i<PlayerData.plTable.length;i++){
						PlayerRecord pe=new PlayerRecord();
						dos.readInt();
						pe.nextExp=dos.readInt();
						pe.hp=dos.readInt();
						pe.mp=dos.readInt();
						pe.attack=dos.readInt();
						pe.def=dos.readInt();
						pe.speed=dos.readInt();
						dos.readInt();
						pe.attrYun=dos.readInt();
						PlayerData.plTable[i]=pe;
						
					}
					dos.close();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				PlayerLoader.load();
				
			}
			catch (Exception e) {
			}
			

			loadMapDefs();
			loadSkillDefs();
			loadItemDefs();
			loadBoxes();
			loadRmsData();
			
			
			// Slot i maps to store P_RMS_PREFIX + i, and slotExists[i] records whether a save
			// could be read from it.
			for (int i = 0; i < saveSlots; i++) {
				String storeName = P_RMS_PREFIX + i;
				slotExists[i] = readSaveSlot(i, storeName);
				
			}
			
			
		//	初始化图片集
			dialogSprite=new AnimPlayer("/DH");
			// Only frame 0 of the "/DH" animation supplies dialogFrames.
			dialogFrames=dialogSprite.getFrame(0).getBoxes();
			
			initPools();
			initEffectImages();
		}
	}

	/**
	 * Returns true only when the store exists and record 1 yields two UTF strings, the save name
	 * and its info line.
	 */
	private static boolean readSaveSlot(int slot, String storeName) {
		RecordStore theRecordStore = null;
		
		try {
			// 存档不存在时抛出异常
			RecordStore.openRecordStore(storeName, false).closeRecordStore();
			DataInputStream dataInputStre = null;
			theRecordStore = RecordStore.openRecordStore(storeName, true);
			byte[] temp = theRecordStore.getRecord(1);
			dataInputStre = new DataInputStream(new ByteArrayInputStream(temp));
			slotNames[slot] = dataInputStre.readUTF();
			slotInfos[slot] = dataInputStre.readUTF();
			if(GameConfig.debug)
			System.out.println(storeName+ " exists:" +slotNames[slot]);
			theRecordStore.closeRecordStore();
			
			
			
			return true;
		} catch (Exception e) {
			// On any failure the slot gets a placeholder label, and the store is closed if the
			// second open had succeeded.
			slotNames[slot] = "无存档";
			slotInfos[slot] = "";
			try {
				if (theRecordStore != null) {
					theRecordStore.closeRecordStore();
				}
			} catch (Exception notOpen) {
			}
		}
		return false;
	}


	/**
	 * 设置帧率
	 * @param i
	 */
	public static void setFrameRate(int i) {
		

		// Whole milliseconds per frame by integer division: 30 gives 33 and 60 gives 16; a rate of
		// 0 throws ArithmeticException.
		GameConfig.frameMillis = 1000/i;
	}
	

	/**
	 * 按键归一化
	 * 
	 * @param code
	 * @return 以数字定义的按键代码
	 */
	public static int normalizeKey(int code) {
		// 数字和*#
		switch (code) {
		case Canvas.KEY_NUM0:
			return Canvas.KEY_NUM0;
		case Canvas.KEY_NUM1:
			return Canvas.KEY_NUM1;
		case Canvas.KEY_NUM2:
			return Canvas.KEY_NUM2;
		case Canvas.KEY_NUM3:
			return Canvas.KEY_NUM3;
		case Canvas.KEY_NUM4:
			return Canvas.KEY_NUM4;
		case Canvas.KEY_NUM5:
			return Canvas.KEY_NUM5;
		case Canvas.KEY_NUM6:
			return Canvas.KEY_NUM6;
		case Canvas.KEY_NUM7:
			return Canvas.KEY_NUM7;
		case Canvas.KEY_NUM8:
			return Canvas.KEY_NUM8;
		case Canvas.KEY_NUM9:
			return Canvas.KEY_NUM9;
		case Canvas.KEY_STAR:
			return Canvas.KEY_STAR;
		case Canvas.KEY_POUND:
			return Canvas.KEY_POUND;
			// 方向键、确认键及软键的原始键码
		case -1:
			return -1;
		case -2:
			return -2;
		case -3:
			return -3;
		case -4:
			return -4;
		case -5:
			return -5;
		case -6:
			return -6;
		case -7:
			return -7;
		}
		// Any other code collapses to 0, so callers see only digits, star, pound, the raw codes -1
		// to -7, or 0.
		return 0;
	}

	/**
	 * Each mode check accepts one negative and one positive code; here the menu is -1 or 50.
	 */
	public final static boolean isStateMenu() {
		if (GameState.gameState == -1) {
			return true;
		}
		if (GameState.gameState == 50) {
			return true;
		}
		return false;
	}

	public final static boolean isStateShop() {
		if (GameState.gameState == -2) {
			return true;
		}
		if (GameState.gameState == 56) {
			return true;
		}
		return false;
	}

	public final static boolean isStateInventory() {
		if (GameState.gameState == -3) {
			return true;
		}
		if (GameState.gameState == 52) {
			return true;
		}
		return false;
	}

	public final static boolean isStateStatus() {
		if (GameState.gameState == -4) {
			return true;
		}
		if (GameState.gameState == 54) {
			return true;
		}
		return false;
	}

	public final static boolean isStateEquip() {
		if (GameState.gameState == -5) {
			return true;
		}
		if (GameState.gameState == 53) {
			return true;
		}
		return false;
	}

	/**
	 * True for the equip codes -5 and 53 and for -6, the code isStateDead tests; the menu codes -1
	 * and 50 do not match.
	 */
	public final static boolean isStateEquipOrMenu() {
		if (GameState.gameState == -5) {
			return true;
		}
		if (GameState.gameState == 53) {
			return true;
		}
		if (GameState.gameState == -6) {
			return true;
		}
		return false;
	}

	public final static boolean isStateDead() {
		if (GameState.gameState == -6) {
			return true;
		}
		
		return false;
	}

	public final static boolean isStateFail() {
		if (GameState.gameState == -7) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * The title screen is the single code 42.
	 */
	public final static boolean isStateTitle() {
		if (GameState.gameState == 42) {
			return true;
		}
		return false;
	}

	
	/**
	 * 重置游戏
	 */
	public static void resetGameState() {
		// Clears GameMain.heldKeys, not the pendingEvents Vector in this class.
		GameMain.heldKeys.removeAllElements();
		// The value 0 matches none of the isState helpers.
		gameState = 0;
	}
	
}
