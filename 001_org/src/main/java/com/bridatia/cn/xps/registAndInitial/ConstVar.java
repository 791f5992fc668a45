/*
 * Holds the server's fixed settings: relative paths for logs, config files and serialized torrent
 * maps, working directories, numeric protocol key codes paired with value names, retry counts,
 * database connection strings and torrent sizing. Fields initialize in textual order when the
 * class loads, and several flags plus the location are read once from BarserverConfig's items at
 * that moment, so they stay fixed for the run unless non-final. The torrent sizing fits together:
 * a 256 KiB slice holds 16 ranges of 16 KiB, and the 1 MiB minimum equals four slices. Class
 * loading also calls getLanIP to build REQUEST_NUM_ONLINE.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.net.UnknownHostException;

public class ConstVar {
	
	public static final String BAR_VERSION="1.7-50-0828-t-GUI";

	public static final String PROJECTNAME="XPS 2.2";
	
	public static final String LOG="logs/bar.log";
	
	public static final String LOGCONFIG="conf/log4j.properties";
	
	public static final String GAMECONFIG="conf/game.properties";
	
	public static final String GAMELISTCONFIG="conf/gamelist.properties";
	
	public static final String GAMESTATIC="conf/gamestatic.properties";
	
	public static final String BARCONFIG="conf/config.ini";
	
	public static final String BAR_LOCAL_CONFIG="conf/configLocal.properties";
	
	public static final String BAR_LICENSE="conf/license.properties";
	
	public static final String RESPONSEITEMS="conf/responseItems.properties";
	
	//存放所有的种子文件与游戏名的映射
	public static final String allTorrentMapOBJ_path="conf/allTorrent.obj";
	//存放下载用的种子文件与游戏名的映射
	public static final String downloadListOBJ_path="conf/downloadTorrent.obj";
	//存放上传用的种子文件与游戏名的映射
	public static final String uploadListOBJ_path="conf/uploadTorrent.obj";
	
	public static final String PATCHLOG="logs/barPatch.log";
	
	public static final String AD_STATIC="EBGame/EB-Game/data.xml";
	
	/**
	 * Read during class initialization; Boolean.parseBoolean yields true only for "true" in any
	 * letter case, so a missing key or any other text leaves DEBUG false.
	 */
	private static String debug=BarserverConfig.getConfigItems().getProperty("debug");
	
	public static final boolean DEBUG=(debug==null?false:Boolean.parseBoolean(debug));
	
	public static final String REQUEST_URL="http://barserver.example/EB-GAME/manage/barserver/BarserverRequest.asp";

	public static final String EBGAME_DIR="EBGame";
	
	public static final String GAME_CG_DIR="EBGame\\游戏CG";
	
	public static final String TMP_DIR="tmp";
	
	public static String GAME_BARS_DIR="EBGame\\网吧游戏";
	
	/**
	 * GAME_BARS_DIR and GAME_DIR are not final, so other code may repoint them; GameConfig builds
	 * per-game folders under GAME_DIR with a backslash and the ad folder with File.separatorChar.
	 */
	public static String GAME_DIR="EBGame\\XPSGame";
	
	/**
	 * Rate limits are kept as strings: 10000000 for unlimited in each direction and 20 as the
	 * lowest limited value.
	 */
	public static final String UPLOADUNLIMITED="10000000";
	
	public static final String DOWNLOADUNLIMITED="10000000";
	
	public static final String UPLOADLIMITED_MIN="20";
	
	public static final String DOWNLOADLIMITED_MIN="20";
	
	/**
	 * Each KEY is a short numeric string paired with a VALUE name; keys run from 0 to 9 plus 99
	 * for the end marker, so a new pair needs a key that is not yet taken.
	 */
	public static final String BITTORRENT_KEY="0";
	
	public static final String BITTORRENT_VALUE="a";
	
	public static final String ADVERTISEMENT_KEY="1";
	
	public static final String ADVERTISEMENT_VALUE="b";
	
	public static final String DATETIME_KEY="2";
	
	public static final String DATETIME_VALUE="c";
	
	public static final String CONFIGVARS_KEY="3";
	
	public static final String CONFIGVARS_VALUE="configVars";
	
	public static final String GAMELIST_KEY="4";
	
	public static final String GAMELIST_VALUE="gamelist";
	
	public static final String GAMEIDNAME_KEY="5";
	
	public static final String GAMEIDNAME_VALUE="gameIdName";
	
	public static final String ACCESSDBM_KEY="6";
	
	public static final String ACCESSDBM_VALUE="accessDBM";
	
	public static final String ACCESSDBM_LASTMODIFIEDTIME_KEY="7";
	
	public static final String ACCESSDBM_LASTMODIFIEDTIME_VALUE="accessDBMLastModifiedTime";
	
	public static final String TORRENT_LASTMODIFIEDTIME_KEY="8";
	
	public static final String TORRENT_LASTMODIFIEDTIME_VALUE="torrentLastModifiedTime";
	
	public static final String BARSERVER_UPDATE_KEY="9";
	
	public static final String BARSERVER_UPDATE_VALUE="barserverUpdateFile";
	
	public static final String REPONSEEND_KEY="99";
	
	public static final String REPONSEEND_VALUE="reponseEnd";
	
	public static final String SERAILID_KEY="serialID";
	
	public static final String TorrentsURL="requestTorrentsURL";
	
	/**
	 * Written as products: 10*60 gives 600 and 1*60 gives 60.
	 */
	public static final long TIME_DELAY_FOR_BITTORRENT_PREPARE=10*60;
	
	public static final long TIME_DELAY_FOR_WEBSERVER_PREPARE=1*60;
	
	public static final long TIME_INTERVAL_FOR_DOWNLOAD_FAILED_TRY_AGAIN=30;
	
	/**
	 * The access-database and torrent download settings form parallel groups: a wait unit of 10, a
	 * count of 45 such units and 3 attempts.
	 */
	public static final long TIMEUNIT_WAIT_FOR_DOWNLOAD_ACCESS_DBM= 10L;
	
	public static final int TIMES_OF_TIMEUNIT_WAIT_FOR_DOWNLOAD_ACCESS_DBM= 45;
	
	public static final int TIMES_OF_TRYING_TO_DOWNLOAD_ACCESS_DBM=3;
	
	public static final long TIMEUNIT_WAIT_FOR_DOWNLOAD_BITTORRENT= 10L;
	
	public static final int TIMES_OF_TIMEUNIT_WAIT_FOR_DOWNLOAD_BITTORRENT= 45;
	
	public static final int TIMES_OF_TRYING_TO_DOWNLOAD_BITTORRENT=3;
	
	public static final int TIME_OF_SLEEP_TO_RETRYING_TO_DOWNLOAD_BITTORRENT=3;
	
	//ACCESS数据库相关的常量
	public static final String ACCESS_DRIVER="sun.jdbc.odbc.JdbcOdbcDriver";
	
	/**
	 * ACCESS_URL and ACCESS_UPDATEINFO_URL stop at a directory prefix (tmp\ or resources\),
	 * whereas ACCESS_EBGAME_DB_URL and ACCESS_GAMES_IN_BAR name a complete file.
	 */
	public static final String ACCESS_URL="jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=tmp\\";
	
	public static final String ACCESS_UPDATEINFO_URL="jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=resources\\";
	
	public static final String ACCESS_EBGAME_DB_URL="jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=tmp\\EB-Game.bak";
	
	public static final String ACCESS_GAMES_IN_BAR="jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=resources\\UserEB-Game.dat";
	
	public static final String ACCESS_USER="";
	
	public static final String ACCESS_PWD="";
	
	public static final String DB_TABLE_NAME="FileAndDirList";
	
	public static final String DB_DIR="gameDB\\";
	
	public static final String DB_TMPT_DIR="tmp\\";
	
	public static final String DB_TMP_FILE="_aaa.dat";
	
	public static final String DB_EB_Game_FILE="EB-Game.bak";
	
	public static final String DB_EB_Game_NAME="GameInfo";
	
	public static final String DB_EB_Game_FIELD="Name";
	
	public static final String DB_EB_Game_FIELD_VALUE="QQ幻想";
	
	public static final int LEASE_TIME=3600;
	
	public static final String UPDATE_PATH="update";
	
	public static final String UPDATE_MAIN_JAR="xgameBarserver.jar";
	
	public static final boolean RESET_BAR_EVERYDAY=true;
	
	public static final boolean RESET_BAR_WHEN_FETAL=false;
	
	public static final String RESET_BASE_TIME="09:00";
	
	/**
	 * Unlike DEBUG, these four settings default to true when the key is absent; once present, only
	 * the text "true" in any case keeps them on, so a value such as "yes" turns them off.
	 */
	private static String downloadGamesFirstSetting=BarserverConfig.getConfigItems().getProperty("DOWNLOAD_GAMES_IN_BAR_FIRST");
	
	public static final boolean DOWNLOAD_GAMES_IN_BAR_FIRST=(downloadGamesFirstSetting==null?true:Boolean.parseBoolean(downloadGamesFirstSetting));
	
	private static String unpatchAsSoonSetting=BarserverConfig.getConfigItems().getProperty("UNPATCH_AS_SOON_AS_DOWNLOAD");
	
	public static final boolean UNPATCH_AS_SOON_AS_DOWNLOAD=(unpatchAsSoonSetting==null?true:Boolean.parseBoolean(unpatchAsSoonSetting));
	
	private static String uncheckInstalledPatchsSetting=BarserverConfig.getConfigItems().getProperty("UNCHECK_INSTALLED_PATCHS");
	
	public static final boolean UNCHECK_INSTALLED_PATCHS=(uncheckInstalledPatchsSetting==null?true:Boolean.parseBoolean(uncheckInstalledPatchsSetting));
	
	private static String saveDiskSetting=BarserverConfig.getConfigItems().getProperty("SAVE_DISK");
	
	public static final boolean SAVE_DISK=(saveDiskSetting==null?true:Boolean.parseBoolean(saveDiskSetting));
	
	public static final int MAX_PIECES_IN_SHORT_JOB = 10;
	
	/**
	 * MULTI_BARSERVERS and UPNP default to false when the key is absent.
	 */
	private static String multiBarserversSetting=BarserverConfig.getConfigItems().getProperty("MULTI_BARSERVERS");
	
	public static final boolean MULTI_BARSERVERS=(multiBarserversSetting==null?false:Boolean.parseBoolean(multiBarserversSetting));
	
	private static String upnp=BarserverConfig.getConfigItems().getProperty("UPNP");
	
	public static final boolean UPNP=(upnp==null?false:Boolean.parseBoolean(upnp));
	
	/**
	 * Computed once during class initialization, so it carries the LAN address found at load time
	 * between the fixed "|Begin|05|~|" and "|#||End|" markers.
	 */
	public static final String REQUEST_NUM_ONLINE="|Begin|05|~|"+ConstVar.getLanIP()+"|#||End|";
	
	/**
	 * Delegates to InetAddressUtil; when the host cannot be resolved it returns a fixed private
	 * address instead of throwing, so building REQUEST_NUM_ONLINE cannot abort class loading on
	 * that lookup.
	 */
	public static String getLanIP(){
		try{
			return InetAddressUtil.getLanIP();
		}catch(UnknownHostException unke){
			return "192.168.1.100";
		}
		
	}

	
	//种子文件后缀
	public static final String SUFF = ".pz";
	
	//种子文件的slice大小，默认256k
	public static final int SLICE_SIZE = 262144;
	
	//种子文件每个piece大小，默认16K
	public static final int RANGE = 16 * 1024;
	
	//种子至少包含的字节数
	public static final int MIN_LENGTH = 1024 * 1024;
	
	//种子文件的最大分片数
	public static final int MAX_SLICES = 4096;
	
	//当前网吧位置
	private static String loc=BarserverConfig.getConfigItems().getProperty("location");
	
	/**
	 * Not final: GameConfig.mkADdir re-reads "location" and overwrites this field, and a missing
	 * key becomes an empty string.
	 */
	public static String LOCATION=(loc==null?"":loc);	
	
	public static final String AdPrefix="ad";



	public static void main(String[] args) {
		
	}

}
