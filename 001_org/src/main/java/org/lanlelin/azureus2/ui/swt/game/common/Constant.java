/*
 * Holds the shared constants of the game-management UI as static fields: table and tree header
 * labels, relative paths to configuration, database and icon files, ODBC connection strings for
 * the same database files, and bracketed keys for a PC configuration file. Relative paths resolve
 * against the process's working directory. The paths built from tempFolder are assembled once,
 * when the class initialises, with the platform's File.separator. Several constants name the same
 * file through different fields, so moving a file means changing each of them.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import java.io.File;

/**
 * Every member is a static field, read directly as Constant.X.
 */
public class Constant {
	// 表格列表头名字

	public static final String[] gameTableViewerColumnName = new String[] {
			"网吧游戏名称", "优先级", "游戏拼音", "游戏类型", "主程序路径", "XPS游戏资源", "注册表路径",
			"实盘分区", "虚盘分区", "游戏对应Linux路径", "客户端虚盘路径" };

	public static final String[] gameFileColumnName = new String[] { "文件名",
			"文件大小", "文件类型", "最近修改" };

	public static final String[] gameUpdateTableViewerColumnName = new String[] {
			"游戏资源名称", "更新量", "更新时间", "同步时间", "备注" };
	
	/**
	 * Four top-level tree nodes; the last three are the same strings as gameUpdateTime, in the
	 * same order.
	 */
	public static final String[] firstLevelTree = new String[] {
			"游戏信息", "今日更新", "本周更新", "本月更新" };

	/**
	 * A plain relative path, with no file: scheme, unlike the toolbar icon constants near the end.
	 */
	public static final String defaultICO = "image/default.ico";

	/**
	 * Not final, so it can be reassigned at run time; uses backslash separators, whereas
	 * localGamepath spells the same folder text with a forward slash.
	 */
	public static String GAME_BARS_DIR = "EBGame\\网吧游戏";

	public static String GAME_DIR = "EBGame\\XPSGame";

	/**
	 * tempBarInforProPath, subareaInforPathTmp, temConfigFile and temDiskProPath join this with
	 * File.separator, giving "./tmp\eb-game.ini" on Windows and "./tmp/eb-game.ini" elsewhere.
	 */
	public static final String tempFolder = "./tmp";

	// ui configuration file
	public static final String UIPropertiesPath = "./resources/ui.ini";

	public static final String DB_TABLE_NAME = "FileAndDirList";

	public static final String xmlFile = "kuaizhao.xml";

	/**
	 * Destination of CopyDatabaseAndProperties.copyEB_gameIni, which copies
	 * ./resources/eb-game.ini (the path in BarInforPropertiesPath) over this file.
	 */
	public static final String barInforProPath = "./EBGame/EB-Game/eb-game.ini";

	public static final String tempBarInforProPath = tempFolder+File.separator+"eb-game.ini";

	public static final String localGamepath = "EBGame/网吧游戏";

	/**
	 * A folder, not a file: the database copy methods join it with updataVersionFile and delete
	 * the resulting marker file.
	 */
	public static final String gameVersionPath = "./EBGame/EB-Game/gameVersion";

	public static final String subareaInforPath = "./EBGame/EB-Game/IPScope.ini";
	
	public static final String subareaInforPathTmp = tempFolder+File.separator+"IPScope.ini";

	public static final String vituralPathProperites = "./resources/VituralPathPro.ini";

	public static final String pcPropertiesPath = "./resources/pcPro.ini";

	public static final String BarInforPropertiesPath = "./resources/eb-game.ini";

	public static final String[] columnNames = new String[] { "游戏名称",
			"补丁大小(k)", "更新时间", "备注" };

	public static final String[] month = new String[] { "一月", "二月", "三月",
			"四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月", };

	/**
	 * Index 0 and the last five entries are empty strings; the names sit between them.
	 */
	public static final String[] gameNames = new String[] { "", "DJMAX", "EVE",
			"QQ幻想", "QQ音速", "RF", "霸王大陆", "飚车", "超级乐者", "超级舞者", "传奇3G",
			"传奇世界", "大话西游2", "大唐豪侠", "疯狂赛车", "凤舞天骄", "华夏2", "剑侠情缘2",
			"街头篮球", "劲爆足球", "劲舞团", "梦幻西游", "魔兽世界", "跑跑卡丁车", "泡泡堂", "奇迹MU",
			"热血传奇", "热血江湖", "三国策", "三国群英传", "盛大富翁", "水浒Q传", "天堂2", "挑战",
			"完美世界", "问道", "武林外传", "征途", "蒸汽幻想", "傲神传", "傲世Online", "传奇私服",
			"传说", "大海战2", "大唐风云", "刀剑Online", "地球文明", "帝国传奇", "都市2046", "飞飞",
			"封神榜", "钢甲洪流", "海盗王", "海之乐章", "航海世纪", "华夏Online", "幻灵游侠", "辉煌",
			"剑侠情缘", "江湖", "江山", "金庸群侠传", "金庸群侠传2", "金庸免费版", "劲乐团", "凯旋",
			"快乐西游", "洛奇", "冒险岛", "美丽世界", "猛将", "梦幻国度", "密传", "命运2", "魔法飞球2",
			"魔域", "飘流幻境", "少林传奇", "圣战", "天方夜谭", "天骄2", "天龙八部", "天使之恋", "天之炼狱",
			"希望", "侠义道", "仙界传", "仙境传说", "仙侣奇缘2", "新石器时代", "新郑和", "鱼儿与无缺", "真封神",
			"征服", "吞食天地", "星钻物语2", "永恒", "墨香", "三国豪侠传", "三国名将录", "战国2",
			"恋爱盒子", "新墨香", "童话", "QQ堂", "彩虹冒险", "机战", "新魔界", "热血英豪",
			"机甲世纪", "神泣", "惊天动地", "完美国际版", "明星3缺一", "丝路传说", "风云", "神界", "天下2",
			"黄易群侠传", "龙虎门", "大唐", "什么大冒险", "功夫小子", "激战", "彩虹岛", "精灵复兴",
			"九洲英雄", "侠义道2", "奇迹世界", "诛仙", "天机", "劲舞世界", "封神国际版", "QQ华夏",
			"QQ三国", "舞街区", "超级跑跑", "踢踢球", "倚天2", "大话西游3", "新蜀山剑侠", "富甲西游", "战火",
			"天上人间", "征途时间版", "光之国度", "QQ自由幻想", "特种部队", "壮志凌云", "春秋Q传",
			"突袭ONLINE", "QQ飘飘", "宝贝坦克", "封印传说", "功夫世界", "功夫小子", "魔兽世界台湾",
			"特勤队", "天下无双", "武林外史", "新破天一剑", "迅雷魔域", "英雄2", "纸客帝国", "", "", "", "",
			"" };

	public static final String[] gameType = new String[] { "网络游戏", "单机游戏",
			"竞技游戏", "聊天休闲", "游戏辅助" };

	public static final String[] gameUpdateTime = new String[] { "今日更新", "本周更新",
			"本月更新" };

	/**
	 * Fully qualified class name of the JDBC-ODBC bridge driver that serves the jdbc:odbc URLs
	 * below.
	 */
	public static final String databaseDrive = "sun.jdbc.odbc.JdbcOdbcDriver";

	/**
	 * Each URL below names the .mdb desktop-database ODBC driver and a DBQ file path relative to
	 * the working directory, so .dat and .bak files are opened in that format whatever their
	 * extension.
	 */
	public static final String dbURL = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/updateInfor.mdb";

	/**
	 * Same file as EB_GamePath and UserEB_GamePath.
	 */
	public static final String barServerInforURL = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/EB-Game.dat";

	public static final String XPSGameInforURL = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/EB-Game.bak";

	/**
	 * Same file as tmpUserEB_Game and tempEB_GameBakPath.
	 */
	public static final String TempXPSGameInforURL = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./tmp/EB-Game.dat";

	public static final String XPSGameInforURLCopy = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.bak";

	/**
	 * Identical to barServerInforURLCopy; both address the file in EB_GameCopyPath.
	 */
	public static final String XPSGameInforURLCopyDat = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat";

	public static final String barServerInforURLCopy = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat";

	public static final String gameUpdateDat = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/GameUpdate.dat";

	public static final String name = "";

	public static final String password = "";

	public static final String UserEB_GamePath = "./EBGame/EB-Game/EB-Game.dat";

	public static final String UserEB_GameCopyPath = "./resources/EB-Game.dat";

	public static final String tmpUserEB_Game = "./tmp/EB-Game.dat";

	public static final String EB_GamePath = "./EBGame/EB-Game/EB-Game.dat";

	/**
	 * The .bak counterpart of EB_GamePath; XPSGameInforURL opens this same file.
	 */
	public static final String EB_GameBakPath = "./EBGame/EB-Game/EB-Game.bak";

	public static final String EB_GameCopyPath = "./resources/EB-Game.dat";

	public static final String tempEB_GameBakPath = "./tmp/EB-Game.dat";

	public static final String eb_gameDat = "EB-Game.dat";

	public static final String userEb_gameDat = "EB-Game.dat";

	public static final String EB_GameBakCopyPath = "./resources/EB-Game.bak";

	/**
	 * A file name, not an extension: placed after gameVersionPath and a separator, it gives
	 * ./EBGame/EB-Game/gameVersion/-1.ver.
	 */
	public static final String updataVersionFile = "-1.ver";

	public static final String[] defineGameColmnNames = new String[] { "游戏类型",
			"游戏名称", "当前游戏根目录", "主程序相对路径", "注册表相对路径", "初始化后路径" };

	public static final String[] selectGameColmnNames = new String[] { "游戏类型",
			"游戏名称", "主程序路径", "注册表路径", "当前路径", };

	public static final String[] showXPSgameInforColumnName = new String[] {
			"游戏类型", "游戏名称", "最近更新", "是否安装", "更新", "快照", };

	public static final String[] standardlizeGameColumuName = new String[] {
			"     类型", "原游戏名称", "建议名称一", "建议名称二", "建议名称三", };

	public static final String[] xpsTableViewerColumnName = new String[] {
			"游戏名称", "游戏类型", "最近更新", "当前路径", "实盘分区", "虚盘分区", "客户端实盘路径",
			"客户端虚盘路径" };

	public static final String[] localTableViewerColumnName = new String[] {
			"游戏名称", "游戏类型", "服务器游戏路径", "执行文件相对路径", "注册表相对路径", "客户端虚盘路径",
			"更新时间" };

	public static final String berkeleyInstallTable = "InstallInforTable";

	public static final String berkeleyFolder = "database";
	// PC configuration file

	public static final String barTypeKey = "[网吧类型]=";

	public static final String gameDiskDriverKey = "[客户机游戏盘符]=";

	public static final String serverIPKey = "[服务器IP]=";

	public static final String saveGameFilePathKey = "[用户存档目录]=";

	public static final String skinKey = "[皮肤]=";

	public static final String xpsGamePath = "[xpsGamePath]=";

	public static final String localGamePath = "[localGamePath]=";

	public static final String icoPath = "./berkeleyDB/PCgameInformation";

	public static final String barServerProperiesFile = "./conf/config.ini";

	public static final String portConfig = "./conf/portConfig.ini";
	
	/**
	 * Plain key names without brackets or '=', unlike the bracketed keys above.
	 */
	public static final String linuxServerPort = "linuxServerPort";
	
	public static final String windowServerPort = "windowServerPort";
	
	public static final String linuxServerIP = "linuxServerIP";

	public static final String temConfigFile = tempFolder+File.separator+"config.ini";;

	// 托盘图标图片路径
	public static final String trayICOpath = "./resources/tray.ico";

	// tab.choice点击的跳转的图片路径
	public static final String picturePath = "./resources/01tempico12.ico";

	public static final String saveGameRecordFolder = "save";

	public static final String EBGamePath = "EBGame/EB-Game";

	public static final String XPSgamePath = "EBGame/XPSGame";

	public static final String EBGameDir_name = "EB-Game";

	public static final String gameDBDir = "gameDB";

	public static final String localGameRankingFile = "./conf/localgameRanking.ini";

	public static final String xpsGameFolder = "XPSGame";

	public static final String localGameFolder = "网吧游戏";

	public static final String rankingFile = "./conf/gameRanking.properties";

	public static final String helpPropertiesPath = "./resources/help.properties";

	public static final String linuxAndWinPathPro = "./resources/linuxAndWinPath.ini";

	public static final String shareCommandFile = "./resources/share.bat";

	public static final String diskProPath = "./resources/diskInfo.properties";
	
	public static final String temDiskProPath = tempFolder+File.separator+"diskInfo.properties";
	
	/**
	 * CopyDatabaseAndProperties writes EB-Game.dat and eb-game.ini into this subfolder under the
	 * XPS game path.
	 */
	public static final String updateFolder = "updata";
	
	public static final String shallName = "xpsGame";
	
	/**
	 * The icon constants below are URL strings with a file: scheme and a
	 * working-directory-relative path.
	 */
	public static final String refreshIconFile = "file:image/toolbaricons/refresh.gif";
	
	public static final String lastIconFile = "file:image/toolbaricons/last.gif";

	public static final String nextIconFile = "file:image/toolbaricons/next.gif";
	
	public static final String prevIconFile = "file:image/toolbaricons/prev.gif";

	public static final String firstIconFile = "file:image/toolbaricons/first.gif";

	public static final String removeIconFile = "file:image/toolbaricons/redremove.gif";
	
	public static final String ftpLogin = "./resources/ftpLogin.ini";
}
