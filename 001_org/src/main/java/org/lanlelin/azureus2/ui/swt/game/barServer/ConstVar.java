/*
 * Holds the shared constants: relative paths of configuration and log files, key codes paired with
 * names, timing and retry counts, size limits, and feature flags read from BarserverConfig. The
 * flags are read when the class is first initialized, in textual order, so the final ones do not
 * change if the configuration changes later. LOCATION, GAME_BARS_DIR and GAME_DIR are not final,
 * and GameConfig.mkADdir reassigns LOCATION. All paths are relative to the working directory.
 */
package org.lanlelin.azureus2.ui.swt.game.barServer;

public class ConstVar {
    public final static String barVersionConfig = "conf/barVersion.ini";
    public final static String LOG = "logs/bar.log";
    public final static String LOGCONFIG = "conf/log4j.properties";
    public final static String GAMECONFIG = "conf/game.properties";
    public final static String GAMELISTCONFIG = "conf/gamelist.properties";
    public final static String GAMESTATIC = "conf/gamestatic.properties";
    public final static String BARCONFIG = "conf/config.ini";
    public final static String BAR_LOCAL_CONFIG = "conf/configLocal.properties";

    public final static String BAR_LICENSE = "conf/license.properties";
    public final static String RESPONSEITEMS = "conf/responseItems.properties";
    public final static String PATCHLOG = "logs/barPatch.log";
    public final static String AD_STATIC = "EBGame/EB-Game/data.xml";
    private static String debug = BarserverConfig.getConfigItems().getProperty("debug");

    /**
     * A missing "debug" entry means false; Boolean.parseBoolean is true only for "true" in any
     * case, so a value such as "yes" also gives false.
     */
    public final static boolean DEBUG = debug == null ? false : Boolean.parseBoolean(debug);

    public final static String REQUEST_URL = "http://barserver.example/EB-GAME/manage/barserver/BarserverRequest.asp";


    //----- Dir Name ----------------------------
    public final static String EBGAME_DIR = "EBGame";
    /**
     * These directory names use backslash separators, while GameConfig.mkADdir joins GAME_DIR with
     * File.separator and mkDirs joins it with a backslash.
     */
    public final static String GAME_CG_DIR = "EBGame\\\ufffd\ufffd\u03f7CG";
    public final static String TMP_DIR = "tmp";
    public static String GAME_BARS_DIR = "EBGame\\\ufffd\ufffd\ufffd\ufffd\ufffd\u03f7";
    public static String GAME_DIR = "EBGame\\XPSGame";


    public final static String UPLOADUNLIMITED = "10000000";
    public final static String DOWNLOADUNLIMITED = "10000000";
    public final static String UPLOADLIMITED_MIN = "20";
    public final static String DOWNLOADLIMITED_MIN = "20";

    /**
     * Each *_KEY is a short numeric code paired with a *_VALUE name: codes 0 to 9 in order, plus
     * 99 for REPONSEEND.
     */
    public final static String BITTORRENT_KEY = "0";
    public final static String BITTORRENT_VALUE = "a";
    public final static String ADVERTISEMENT_KEY = "1";
    public final static String ADVERTISEMENT_VALUE = "b";
    public final static String DATETIME_KEY = "2";
    public final static String DATETIME_VALUE = "c";
    public static final String CONFIGVARS_KEY = "3";
    public static final String CONFIGVARS_VALUE = "configVars";
    public static final String GAMELIST_KEY = "4";
    public static final String GAMELIST_VALUE = "gamelist";
    public static final String GAMEIDNAME_KEY = "5";
    public static final String GAMEIDNAME_VALUE = "gameIdName";
    public static final String ACCESSDBM_KEY = "6";
    public static final String ACCESSDBM_VALUE = "accessDBM";
    public static final String ACCESSDBM_LASTMODIFIEDTIME_KEY = "7";
    public static final String ACCESSDBM_LASTMODIFIEDTIME_VALUE = "accessDBMLastModifiedTime";
    public static final String TORRENT_LASTMODIFIEDTIME_KEY = "8";
    public static final String TORRENT_LASTMODIFIEDTIME_VALUE = "torrentLastModifiedTime";
    public static final String BARSERVER_UPDATE_KEY = "9";
    public static final String BARSERVER_UPDATE_VALUE = "barserverUpdateFile";
    public static final String REPONSEEND_KEY = "99";
    public static final String REPONSEEND_VALUE = "reponseEnd";


    /**
     * *********************************
     * **
     * **preparing Time
     */
    public static final long TIME_DELAY_FOR_BITTORRENT_PREPARE = 10 * 60;
    public static final long TIME_DELAY_FOR_WEBSERVER_PREPARE = 60;
    public static final long TIME_INTERVAL_FOR_DOWNLOAD_FAILED_TRY_AGAIN = 30;


    /**
     * *********************************
     * **
     * **downloading access.dbm times
     */
    public static final long TIMEUNIT_WAIT_FOR_DOWNLOAD_ACCESS_DBM = 10;
    /**
     * Each download try waits up to 10 × 45 = 450 of the time unit used by
     * TIMEUNIT_WAIT_FOR_DOWNLOAD_ACCESS_DBM, for three tries in all.
     */
    public static final int TIMES_OF_TIMEUNIT_WAIT_FOR_DOWNLOAD_ACCESS_DBM = 45;
    public static final int TIMES_OF_TRYING_TO_DOWNLOAD_ACCESS_DBM = 3;


    /**
     * *********************************
     * **
     * **downloading bittorrent times
     */
    public static final long TIMEUNIT_WAIT_FOR_DOWNLOAD_BITTORRENT = 10;
    /**
     * Same pattern as the access.dbm values: up to 450 units of waiting per try, with three tries.
     */
    public static final int TIMES_OF_TIMEUNIT_WAIT_FOR_DOWNLOAD_BITTORRENT = 45;
    public static final int TIMES_OF_TRYING_TO_DOWNLOAD_BITTORRENT = 3;

    public static final int TIME_OF_SLEEP_TO_RETRYING_TO_DOWNLOAD_BITTORRENT = 3;


    /**
     * *********************************
     * **
     * **  others.
     */
    public static final int LEASE_TIME = 60 * 60;    //1hour

    public static final String UPDATE_PATH = "update";
    public static final String UPDATE_MAIN_JAR = "xgameBarserver.jar";

    public static final boolean RESET_BAR_EVERYDAY = true;
    public static final boolean RESET_BAR_WHEN_FETAL = false;
    /**
     * Uses the HH:mm form that BarserverTime.randomTimeInRange accepts.
     */
    public static final String RESET_BASE_TIME = "09:00";
    private static String downloadGamesFirstSetting = BarserverConfig.getConfigItems().getProperty("DOWNLOAD_GAMES_IN_BAR_FIRST");
    private static String unpatchAsSoonSetting = BarserverConfig.getConfigItems().getProperty("UNPATCH_AS_SOON_AS_DOWNLOAD");
    private static String uncheckInstalledPatchsSetting = BarserverConfig.getConfigItems().getProperty("UNCHECK_INSTALLED_PATCHS");
    private static String saveDiskSetting = BarserverConfig.getConfigItems().getProperty("SAVE_DISK");
    /**
     * Unlike DEBUG, these four flags default to true when their key is missing; MULTI_BARSERVERS
     * and UPNP below default to false.
     */
    public static final boolean DOWNLOAD_GAMES_IN_BAR_FIRST = downloadGamesFirstSetting == null ? true : Boolean.parseBoolean(downloadGamesFirstSetting);
    public static final boolean UNPATCH_AS_SOON_AS_DOWNLOAD = unpatchAsSoonSetting == null ? true : Boolean.parseBoolean(unpatchAsSoonSetting);
    public static final boolean UNCHECK_INSTALLED_PATCHS = uncheckInstalledPatchsSetting == null ? true : Boolean.parseBoolean(uncheckInstalledPatchsSetting);
    public static final boolean SAVE_DISK = saveDiskSetting == null ? true : Boolean.parseBoolean(saveDiskSetting);

    public static final int MAX_PIECES_IN_SHORT_JOB = 10;
    private static String multiBarserversSetting = BarserverConfig.getConfigItems().getProperty("MULTI_BARSERVERS");
    public static final boolean MULTI_BARSERVERS = multiBarserversSetting == null ? false : Boolean.parseBoolean(multiBarserversSetting);
    private static String upnp = BarserverConfig.getConfigItems().getProperty("UPNP");
    public static final boolean UPNP = upnp == null ? false : Boolean.parseBoolean(upnp);

    /**
     * Built once at class initialization from getLanIP, framed between |Begin| and |End| with code
     * 05.
     */
    public static final String REQUEST_NUM_ONLINE = "|Begin|05|~|" + getLanIP() + "|#||End|";
    public static final String SUFF = ".pz";
    /**
     * SLICE_SIZE is 262144 bytes and RANGE is 16384 bytes, so one slice holds 16 ranges.
     * MIN_LENGTH of 1 MiB equals 4 slices, and MAX_SLICES of 4096 slices covers 1 GiB.
     */
    public static final int SLICE_SIZE = 256 * 1024;
    public static final int RANGE = 16 * 1024;
    public static final int MIN_LENGTH = 1024 * 1024;
    public static final int MAX_SLICES = 4 * 1024;

    private static String loc = BarserverConfig.getConfigItems().getProperty("location");
    /**
     * Empty when "location" is missing; left non-final so GameConfig.mkADdir can refresh it from
     * the current configuration.
     */
    public static String LOCATION = loc == null ? "" : loc;
    public static final String AdPrefix = "ad";
    public static final boolean PIECE_CHECK = false;


    /**
     * ************************************
     * **
     * ** get lan ip
     */
    public static String getLanIP() {
        // Returns a fixed literal; nothing is looked up.
        return "192.168.1.100";
    }

    /**
     * Declared last, so it is assigned after every field above during initialization; it reads a
     * separate version configuration, and no default is applied here.
     */
    private static String barVersion = BarserverConfig.getBarVersionConfigItems().getProperty("BAR_VERSION");
    public final static String BAR_VERSION = barVersion;

    public static void main(String[] args) {
        // Calling mkADdir first touches ConstVar and so runs its static initialization.
        GameConfig.mkADdir();
    }

}
