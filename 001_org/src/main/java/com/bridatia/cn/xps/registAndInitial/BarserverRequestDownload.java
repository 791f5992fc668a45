/*
 * Runs a registration and update client for a server program. The constructor configures logging,
 * reads a machine identifier and repeats registration until the licensed bar ID passes
 * MacAddress.isBarID_OK. It then writes a new resetTime and runs one round of work, and run()
 * repeats that round forever, sleeping intervalRequest minutes between rounds. Each round may
 * start a background statistics post, then calls doTasks. doTasks sends a signed GET request,
 * retries and switches endpoints until the reply parses into a map keyed by "*name=" markers, then
 * acts on each item present. The volatile static stat records startup progress, and the static
 * serialID and torrentsURL are shared with other code.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Implements Runnable so the endless loop in run() can go on its own thread, but the constructor
 * itself blocks, shows dialogs and finishes one full round before it returns.
 */
public class BarserverRequestDownload implements Runnable {

	private BarserverConfig barserverConfiger;
	/**
	 * The constructor resets this to "" before each registration attempt and saves whatever it
	 * holds after a successful one, so it must be assigned while processOfRegisterySWT runs, for
	 * example through setSerialID.
	 */
	public static String serialID;
	private boolean firstTimeOfJaguar;

	public static org.apache.log4j.Logger log;
	public String cpuID;
	public static Thread barserverRequestThread = null;
	private BarserverLicense barserverLicense;

	// 默认请求种子的url
	public static String torrentsURL;
	public static Thread getBarserverRequestThread() {
		return barserverRequestThread;
	}

	/**
	 * Volatile so readers on other threads see the latest step. The constructor and run() set it
	 * in order: 0 at start, 1 after the startup log, 2 after the MAC is read, 3 on each
	 * registration attempt, 4 and 5 after registration, 6 before the first round, and 7 when run()
	 * begins.
	 */
	private static volatile char stat = 0;

	// 游戏数据库文件的下载线程
	private Thread down;

	public BarserverRequestDownload() throws IOException {
		setStat((char) 0);
		log = Logger.getLogger(this.getClass().getName());
		PropertyConfigurator.configure("conf/log4j.properties");

		firstTimeOfJaguar = true;
		this.barserverConfiger = new BarserverConfig();
		barserverLicense = BarserverLicense.getInstance();
		String barID = barserverLicense.getLicenseConfigItems().getProperty(
				"barserverID");
		// The same literal is sent as barVersion in doTasks, so both places must change together.
		String version = "1.7-50-0828-t-GUI";
		log.info("服务器["+barID+"]"+"正在启动"+" <"+
				BarserverTime.getCurrentDateTime()+">"+"  版本号: "+version);
		setStat((char) 1);
		// cpuID is the registration key passed to the register URL, and getConfigVars reuses it
		// for the torrent lookup.
		cpuID = MacAddress.getMac();
		setStat((char) 2);
		log.info("Have got cpuID !");

		// There is no attempt limit, so startup blocks here until registration succeeds. Each
		// failure shows a confirm dialog holding the register URL, then loops again.
		while (!MacAddress.isBarID_OK(barID)) {
			setStat((char) 3);
			log.debug("cpuID is: " + cpuID + " barserverID is: " + barID);
			serialID = "";
			String loginfoURL = BarserverConfig.getConfigItems().getProperty(
					"registerUserInfoURL")
					+ "?cpuID=" + cpuID;
			BarserverRegister register = new BarserverRegister();
			if (register.processOfRegisterySWT(cpuID, loginfoURL)) {
				// The licence is read again because a successful registration is expected to
				// change barserverID, and the loop condition is rechecked against this new value.
				barID = barserverLicense.getLicenseConfigItems().getProperty(
						"barserverID");
				barserverLicense.saveSerialID(serialID);
			} else {
				JOptionPane.showConfirmDialog(null, "本机已注册过了! "+"或者序列号有误,请重新输入!"
						+ "\n" + loginfoURL);
			}
		}

		setStat((char) 4);
		log.info("Creating games' access db ...");
		setStat((char) 5);
		// Integer.parseInt throws NumberFormatException if intervalRequest is missing or not a
		// number, and that exception escapes the constructor before any round runs.
		String intervalRequest = BarserverConfig.getConfigItems().getProperty(
				"intervalRequest");
		String newResetTime = BarserverTime.randomTimeInRange("09:00", Integer
				.parseInt(intervalRequest));
		try {
			BarserverConfig.setConfig("resetTime", newResetTime);
		} catch (FileNotFoundException e) {
			log
					.error("Can't write the resetTime to BarserverConfig! Due to: "
							+ e.toString());
		}

		setStat((char) 6);
		log.info("Starting doing tasks ...");
		 // Runs the first round synchronously, so the caller gets an object whose first request
		 // has already been handled.
		 forRegister();
	}

	/**
	 * Config is rebuilt on every pass, so settings that doTasks rewrote through
	 * resetBarserverConfig apply to the next round. An interrupt only cuts the current sleep
	 * short, and the loop goes on.
	 */
	public void run() {
		setStat((char) 7);
		while (true) {
			BarserverConfig barserverConfig = new BarserverConfig();
			String lastPostTime = barserverConfig.getProperty("lastPostTime");
			String lastRequestTime = barserverConfig
					.getProperty("lastRequestTime");

			// Both intervals are in minutes. intervalRequest must be nonzero, because post /
			// request below divides by it.
			int request = Integer.parseInt(barserverConfig
					.getProperty("intervalRequest"));
			int post = Integer.parseInt(barserverConfig
					.getProperty("intervalPost"));
			int round = post / request;

			// doPost only starts a thread and returns at once, so the statistics upload runs
			// alongside doTasks.
			if (BarserverTime.isTimesUp(lastPostTime, post)) {
				doPost();
			}
			doTasks();
			// 每隔intervalRequest分钟请求一次
			try {
				// Example: intervalRequest=10 gives 10*60*1000 = 600000 ms between rounds, and the
				// long literal keeps the product from overflowing int.
				Thread.sleep(request * 60 * 1000L);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Does the same work as one pass of run() without the sleep, and the constructor uses it for
	 * the first round.
	 */
	private void forRegister() {
		BarserverConfig barserverConfig = new BarserverConfig();
		String lastPostTime = barserverConfig.getProperty("lastPostTime");
		String lastRequestTime = barserverConfig
				.getProperty("lastRequestTime");

		int request = Integer.parseInt(barserverConfig
				.getProperty("intervalRequest"));
		int post = Integer.parseInt(barserverConfig
				.getProperty("intervalPost"));
		int round = post / request;

		if (BarserverTime.isTimesUp(lastPostTime, post)) {
			doPost();
		}
		doTasks();

	}

	private void doTasks() {
		BarserverConfig barserverConfig = new BarserverConfig();
		// 获取当前日期时间的字符串
                String date = BarserverTime.getCurrentDateTime();
                // 获取网吧Id

		String barID = barserverLicense.getLicenseConfigItems()
				.getProperty("barserverID");
		// barID and date identify the request, and the same date string is appended to the
		// password below before hashing, so the server can recompute md.
		String params = "barID=" + barID + "&date=" + date + "&patchversion="
				+ barserverConfig.getProperty("patchVersion");
		// 获取密钥签名值
		String md = "";
		// If the stored password cannot be decoded, md stays "" and the request is still sent.
		try {
			md = HashMd5.sign(XXTEA.decrypt2String(BarserverLicense
					.getConfigItems().getProperty("barserverPWD"))
					+ date);

		} catch (UnsupportedEncodingException e3) {
			log.error("Can't get passwd from file config.ini ! Due to: "
					+ e3.toString());
		}
		// 获取最大游戏id
		String maxGameID = String.valueOf(GameConfig.getMaxID());
		String barVersion = "1.7-50-0828-t-GUI";
		String requestURL = barserverConfig.getProperty("requestURL");

		params += "&md=" + md + "&maxID=" + maxGameID + "&barVersion="
				+ barVersion;

		boolean requestOK = false;
		String responseStr = "";
		Map info = new HashMap();
		ReponseItemsConfiger reponseItems = new ReponseItemsConfiger();
		Properties starterItem = reponseItems.getReponseItems();
		String itemStr = "";
		// 按项号倒序加到前面, 使starter[0]为回复的第一项(*a=)
		for (Iterator it = new java.util.TreeSet(starterItem.keySet()).descendingIterator(); it.hasNext();) {
			itemStr = "*" + starterItem.getProperty(it.next().toString())
					.toString() + "=!zzz!" + itemStr;
		}
		// The loop over keys goes in descending order and prepends, so the split gives markers in
		// ascending key order. For example, keys "0"->a and "1"->b build "*a=!zzz!*b=!zzz!", which
		// splits to ["*a=","*b="], and split drops the trailing empty piece. The TreeSet compares
		// keys as strings, so "10" would sort before "2".
		String[] starter = itemStr.split("!zzz!");

		int parseTime = 0;
		// The outer loop repeats until the reply parses. The inner loop repeats until sendGet
		// returns without throwing.
		while (!requestOK) {
			int serverOK = 1;
			while (serverOK != 0) {
				try {
					// 主动向服务器发送请求
					responseStr = BarServerRequest.sendGet(requestURL, params);
					serverOK = 0;
					Flags.setWebServerState(0);
				} catch (Exception e2) {
					Flags.setWebServerState(1);
					// serverOK starts at 1 and goes up once per failure, so it equals failures+1.
					// From the 9th to the 11th failure the configured requestURLdefault is used.
					// From the 12th failure on, the built-in address is used.
					if (++serverOK >= 10 && serverOK < 13) {
						try {
							requestURL = barserverConfig
									.getProperty("requestURLdefault");
						} catch (Exception e) {
							requestURL = "http://requests.example/EB-GAME/manage/barserver/BarserverRequest.asp";
						}
					} else if (serverOK >= 13) {
						requestURL = "http://requests.example/EB-GAME/manage/barserver/BarserverRequest.asp";
					}

					// 线程睡眠
					try {
						long t = 60;
						// Each failed send waits 60 seconds. After the sleep that follows the 15th
						// failure (serverOK=16), a restart is requested.
						Thread.sleep(t * 1000);
						// 当请求15次后仍据无返回失败,重启Bar
						if (serverOK > 15) {
							RestartBarserver
									.restart("None response from Web-Server!");
						}
					} catch (IOException e) {
						log
								.error("Can't reset\t program ! Due to: "
										+ e.toString());
					} catch (InterruptedException e) {
						log
								.error("Can't reset program !The sleep be interrupted. Due to: "
										+ e.toString());
					}
				}
			}

			log.debug("请求的服务器地址是: " + requestURL + "?" + params);

			String sp = ";";
			// 异常捕获
			try {
				// parseTime counts parse attempts for this call only, and it is never reset after
				// a success.
				parseTime++;
				// The reply is split on ";" and matched against the starter markers, and the
				// resulting map is keyed by the marker text, such as "*a=".
				info = ResponseParse.parseString(responseStr, starter, sp);
				requestOK = true;
			} catch (ParseException e) {
				log
						.error("Failed in parse the response info from webserver! Due to: "
								+ e.toString()
								+ "\nThe response from WEB is: " + responseStr);
			} catch (Exception e1) {
				log
						.error("Failed in parse the response info from webserver! Due to: "
								+ e1.toString()
								+ "\nThe response from WEB is: " + responseStr);
			}

			if (!requestOK) {
				// Endpoint rotation after failed parses: the 1st keeps the URL, the 2nd uses
				// requestURLdefault, the 3rd the built-in address, the 4th requestURL again, and
				// the 5th onward a restart. If the restart throws, the rotation starts over from
				// requestURL with parseTime at 0.
				if (parseTime > 1 && parseTime <= 2) {
					requestURL = barserverConfig
							.getProperty("requestURLdefault");
				} else if (parseTime > 2 && parseTime <= 3) {
					requestURL = "http://requests.example/EB-GAME/manage/barserver/BarserverRequest.asp";
				} else if (parseTime > 3 && parseTime <= 4) {
					requestURL = barserverConfig
							.getProperty("requestURL");
				} else if (parseTime > 4) {
					try {
						RestartBarserver
								.restart("Can't parse response for this requestURL! Maybe the wrong URL!");
					} catch (Exception e) {
						requestURL = barserverConfig
								.getProperty("requestURL");
						parseTime = 0;
						log.error(Out.getExceptionInfo(e));
					}
				}

				try {
					// Waits 5 minutes (300000 ms) after a failed parse before sending again.
					Thread.sleep(300000L);
				} catch (InterruptedException e) {
				}
			}
		}

		Iterator keyValuePairs = info.entrySet().iterator();
		String parseInfo = "";
		for (int k = 0; k < info.size(); k++) {
			Map.Entry entry = (Map.Entry) keyValuePairs.next();
			String key = entry.getKey().toString();
			String value = entry.getValue().toString();
			// Each entry is prepended, so the debug text lists the entries in the reverse of the
			// map's iteration order.
			parseInfo = key + value + "\n" + parseInfo;
		}
		log.debug("The response from webserver is: \n" + parseInfo);

		String dateTime = getItemProperty(info, starterItem, "2");
		// Item "2" is checked only for presence. An empty value ends the whole process after the
		// dialog is dismissed.
		if (dateTime.equals("")) {
			JOptionPane.showConfirmDialog(null, "本机身份鉴别失败!");

			log.error("本机身份鉴别失败!");
			System.exit(0);
		}

//          下载更新
		String bittorrent = getItemProperty(info, starterItem, "0");
		if (!bittorrent.equals("")) {
           }

		// Item "1" is the advertisement URL.
		String advertisementFileURL = getItemProperty(info, starterItem, "1");
		if (!advertisementFileURL.equals("")) {
			String advertisement = barserverConfig
					.getProperty("advertisement");
			File advertisementFile = new File(advertisement);
			int tryTimes = 2;
			boolean hasDownload = false;
			while (!(hasDownload = downloadAdvertisement(advertisementFileURL,
					advertisementFile))) {
				// With tryTimes=2 the post-decrement test passes twice and then fails, which gives
				// three download attempts at most, with a sleep after each of the first two
				// failures.
				if (tryTimes-- > 0) {
					try {
						Thread.sleep(ConstVar.TIME_INTERVAL_FOR_DOWNLOAD_FAILED_TRY_AGAIN * 1000);
					} catch (InterruptedException e) {
						log
								.error("Sleep in download advertisement file has been interrupted! Due to: "
										+ e.toString());
					}
					log.warn("Download the advertisement file has been failed!");
				} else {
					break;
				}
			}
			if (hasDownload) {
				try {
					// The target directory is everything before the last "/". A path without "/"
					// makes substring throw, and the catch below logs that as an unzip failure.
					String advertisementPath = advertisement.substring(0,
							advertisement.lastIndexOf("/"));
					FileHandle.unZip(advertisement, advertisementPath);
					log.info("Advertisement has been downloaded and unzipped !");
					log.info("Advertisement 文件已下载并解压!");
				} catch (Exception e) {
					log
							.error("Advertisement has been downloaded! But can't be unzipped! Due to: "
									+ e.toString());
				}
			}
		}

//      更新配置信息
		String configStr = getItemProperty(info, starterItem, "3");
		// Item "3" holds ';'-separated config entries. getConfigVars later parses the same string
		// for registryURL. A failed update is also reported to the server.
		if (!configStr.equals("")) {
			if (barserverConfiger.resetBarserverConfig(configStr.split(";"))) {
				log.info("本机配置已更新!");
			} else {
				BarServerRequest.postErrorInfo("本机配置文件config.ini中参数更新出错!");
				log.error("本机配置更新出错!");
			}
		}

//      排行榜
		String gameListStr = getItemProperty(info, starterItem, "4");
		// Item "4" is the ranking list, split on ';' into entries.
		if (!gameListStr.equals("")) {
			GameListConfig gameListConfig = new GameListConfig();
			gameListConfig.resetGameListConfig(gameListStr.split(";"));
			log.info("游戏排行榜已更新!");
		}

//      游戏信息更新
		String gamesStr = getItemProperty(info, starterItem, "5");
		// Item "5" is the game list, passed whole with ';' as its separator.
		if (!gamesStr.equals("")) {
			GameConfig gameConfig = new GameConfig();
			gameConfig.resetGameItems(gamesStr, ";");
			log.info("游戏列表已更新!");
		}

//        游戏数据库文件
		GameConfig.mkADdir();
		// Item "6" is the database URL and item "7" its remote modification time. The file name
		// after the last "/" is appended directly to accessDBMPath, so that path must end with a
		// separator.
		String accessDbmFileURL = getItemProperty(info, starterItem, "6");
		if (!accessDbmFileURL.equals("")) {
			String mdbLastModifiedTime = getItemProperty(info, starterItem, "7");
			String accessDBMPath = barserverConfig
					.getProperty("accessDBMPath");
			String dbmFile = accessDbmFileURL.substring(accessDbmFileURL
					.lastIndexOf("/") + 1);
			File accessDBMFile = new File(accessDBMPath + dbmFile);
			// Creates an empty file first when none exists at that path.
			if (!accessDBMFile.exists()) {
				try {
					accessDBMFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Nothing is downloaded unless the reply carries a modification time.
			if (!mdbLastModifiedTime.equals("")) {
				// 把时间转成yyyy-MM-dd HH:mm:ss格式
				mdbLastModifiedTime = BarserverTime
						.formatDateTimeString(mdbLastModifiedTime);
				log.debug("time_mdbLastModifiedTime : "
						+ mdbLastModifiedTime);
				log.debug("time_local_mdbTime       : "
						+ BarserverTime.getDateString(new java.io.File(
								accessDBMFile.toString().replaceAll(".zip",
										".bak")).lastModified()));
				// The local time is taken from the sibling file with ".bak" in place of ".zip". If
				// that file is absent, File.lastModified returns 0, so any remote time counts as
				// newer and the download runs.
				if (BarserverTime.dateTimeBigger(mdbLastModifiedTime,
						BarserverTime.getDateString(new java.io.File(
								accessDBMFile.toString().replaceAll(".zip",
										".bak")).lastModified()))) {
					try {
						// The new file name goes into config.ini before the download, whatever the
						// download's outcome.
						BarserverConfig.setConfig("conf/config.ini",
								"accessDBM", dbmFile);
					} catch (FileNotFoundException e) {
						log
								.error("Write the accessFileName to config.ini failed ! Due to :"
										+ e.toString());
					}
					log.debug("The file of accessDBM is : "
							+ accessDBMFile.toString());

					downloadFileForTimes(accessDbmFileURL, accessDBMFile, ConstVar.TIMES_OF_TIMEUNIT_WAIT_FOR_DOWNLOAD_ACCESS_DBM,
							ConstVar.TIMEUNIT_WAIT_FOR_DOWNLOAD_ACCESS_DBM, ConstVar.TIMES_OF_TRYING_TO_DOWNLOAD_ACCESS_DBM);
					// The outcome is read from the static FileDownload.hasDownload flag, which the
					// download thread sets, not from the return value.
					if (FileDownload.hasDownload) {
						// For a zip, for example games.zip, the archive is unpacked into tmp. If
						// the database check passes, tmp/games.bak is copied to
						// accessDBMPath/games.bak and the tmp copy is deleted. A non-zip download
						// is used as it stands.
						if (dbmFile.indexOf(".zip") != -1) {
							boolean unzipOK = true;
							try {
								FileHandle.unZip(accessDBMPath + dbmFile,
										"tmp");
							} catch (Exception e) {
								unzipOK = false;
								log
										.error("This accessDBM zip file can't be unzipped! Due to : "
												+ e.toString());
							}
							if (unzipOK) {
								dbmFile = dbmFile.replaceAll(".zip", ".bak");
								if (AccessEBGameDB.isAccessDB_Ok()) {
									FileUtil.copyBinFile("tmp" + File.separator
											+ dbmFile, accessDBMPath + dbmFile);
									InfoHandle.delFile("tmp" + File.separator
											+ dbmFile);
									log.info("游戏数据库已更新!");
								}
							}
						} else {
							log.info("游戏数据库已更新!");
						}
					} else {
						log.error("网络原因目前不能更新游戏数据库,稍后进行!");
					}
				} else
					log.info("游戏数据库已是最新版本,不用更新!");
			}
		}

//        更新程序
		File update = new File("update");
		// Each round empties the update directory first. delete removes files and empty
		// subdirectories only.
		if (update.isDirectory()) {
			File[] files = update.listFiles(); // 删除update中的所有文件
			int max = files.length;
			for (int i = 0; i < max; i++) {
				files[i].delete();
			}
		}

		// Item "9" is the program update URL, and its last path segment becomes the file name
		// under update.
		String barserverUpdatURL = getItemProperty(info, starterItem, "9");
		if (!barserverUpdatURL.equals("")) {
			String barserverUpdate = barserverUpdatURL
					.substring(barserverUpdatURL.lastIndexOf("/") + 1);
			File updatePath = new File("update");
			updatePath.mkdir();
			String updateFullName = updatePath + File.separator
					+ barserverUpdate;
			File barserverUpdatFile = new File(updateFullName); // 在update文件夹中重新建立升级文件
			if (!barserverUpdatFile.exists()) {
				try {
					barserverUpdatFile.createNewFile();
				} catch (IOException e) {
					log.error("The file xgameBarserverUpdate.jar can't be created! Due to: " + e.toString());
				}
			}

			// With tryTimes=1 there are at most two download attempts.
			int tryTimes = 1;
			boolean hasDownload = false;
			while (!(hasDownload = downloadAdvertisement(barserverUpdatURL,
					barserverUpdatFile))) {
				if (tryTimes-- > 0) {
					try {
						Thread.sleep(ConstVar.TIME_INTERVAL_FOR_DOWNLOAD_FAILED_TRY_AGAIN * 1000);
					} catch (InterruptedException e) {
						log
								.error("Sleep in download barserverUpdatFile has been interrupted! Due to: "
										+ e.toString());
					}
					log.warn("Download the barserverUpdatFile has been failed!");
				} else {
					break;
				}
			}

			if (hasDownload) {
				// The extension after the last '.' is compared case-insensitively. A zip is
				// unpacked into the working directory, and the restart uses the new jar when one
				// was found. Any other file is handed to the restart as it is.
				if (barserverUpdate.substring(
						barserverUpdate.lastIndexOf(".") + 1)
						.equalsIgnoreCase("zip")) {
					try {

						boolean hasJar = FileHandle.unZipForUpdate(
								updateFullName, ".");
						log
								.info("服务器升级程序已成功下载和解压,现正在安装 ...");
						try {
							if (hasJar) {
								RestartBarserver.restart("update"
										+ File.separator + "xgameBarserver.jar",
										"xgameBarserver.jar");
							} else {
								RestartBarserver
										.restart("Update files of barserver has been downloaded successfully!");
							}
						} catch (IOException e) {
							log
									.error("BarserverUpdatFile has been download! But can't invoke Updata.exe to reset! Due to:"
											+ e.toString());
						}
					} catch (Exception e) {
						log
								.error("This update zip file can't be unzipped! Due to : "
										+ e.toString());
					}
				} else {
					log.info("服务器升级程序已成功下载,现正在安装 ...");
					try {
						RestartBarserver.restart(updateFullName,
								barserverUpdate);
					} catch (IOException e) {
						log
								.error("BarserverUpdatFile has been download! But can't invoke Updata.exe to reset! Due to:"
										+ e.toString());
					}
				}
			}
		}
		//获取种子文件地址
		try {
			// If the lookup throws, the exception is printed and torrentsURL keeps its previous
			// value.
			torrentsURL = getConfigVars(info, starterItem, cpuID, serialID);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posting runs on a new thread named postTask, so the round does not wait for it. lastPostTime
	 * is written only after postStaticInfo succeeds, so a failed post is tried again on a later
	 * round. A failure in postAdStaticInfo does not undo the saved time.
	 */
	private void doPost() {

		Runnable postTask = new Runnable() {
			public void run() {
				try {
					BarServerRequest.postStaticInfo();
					log.info("统计信息上报成功!");
					try {
						BarserverConfig.setConfig("lastPostTime", BarserverTime
								.getCurrentDateTime());
					} catch (FileNotFoundException e) {
						log.error("Can't open the config.ini! Due to: "
								+ e.toString());
					}
					BarServerRequest.postAdStaticInfo();
				} catch (Exception e) {
					log.info("统计信息上报失败!" + " 原因: " + e.toString());
					Out.printExecption(e);
				}
			}
		};
		new Thread(postTask, "postTask").start();
	}

	/**
	 * Starts the configured patch command through cmd.exe with the upload and download speed
	 * limits and the file. It reads the command's output until a line contains "Need 0 (0MB)". If
	 * the output ends first, readLine returns null, indexOf throws, and the method returns false.
	 * Afterwards "quit" is written to the process's input.
	 */
	private boolean downloadPatch(String bitfile) {

		boolean hasdown = true;
		try {
			String limitSpeedUpload = BarserverConfig.getConfigItems()
					.getProperty("limitSpeedUpload");
			String limitSpeedDownload = BarserverConfig.getConfigItems()
					.getProperty("limitSpeedDownload");

			String cmdline = "cmd.exe /c "
					+ BarserverConfig.getConfigItems().getProperty(
							"patchDownloadCmd") + " --speed "
					+ limitSpeedUpload + " " + limitSpeedDownload + " "
					+ bitfile;

			Process p = Runtime.getRuntime().exec(cmdline);
			BufferedReader input = new BufferedReader(new InputStreamReader(p
					.getInputStream()));
			String line = "";
			while (line.indexOf("Need 0 (0MB)") == -1)
				// 读取程序执行结果直到下载完成
				line = input.readLine();

			System.out.println("Bittorent info: Download finished!");
			input.close();
			BufferedOutputStream bout = new BufferedOutputStream(p
					.getOutputStream());
			bout.write(("quit").getBytes());
			bout.flush();
			bout.close();

		} catch (Exception err) {
			err.printStackTrace();
			hasdown = false;
		}
		return hasdown;
	}

	/**
	 * Used for both advertisement and update files. Any existing file is deleted, the URL is
	 * copied to the file byte by byte through buffers, and any exception is logged and turned into
	 * false.
	 */
	private boolean downloadAdvertisement(String advertisementFileURL,
			File advertisementFile) {
		boolean hasDownload = true;

		try {
			URL url = new URL(advertisementFileURL);
			URLConnection urlc = url.openConnection();
			if (advertisementFile.exists())
				advertisementFile.delete();
			InputStream is = urlc.getInputStream();
			BufferedInputStream bin = new BufferedInputStream(is);

			FileOutputStream out = new FileOutputStream(advertisementFile);
			BufferedOutputStream bout = new BufferedOutputStream(out);
			int c;
			while ((c = bin.read()) != -1) {
				bout.write(c);
			}

			bin.close();
			bout.close();
		} catch (Exception e) {
			log.error(e.toString());
			hasDownload = false;
		}
		return hasDownload;
	}

	public static void setSerialID(String serialID) {
		BarserverRequestDownload.serialID = serialID;
	}

	/**
	 * Calls downloadFileForLimitTime up to times attempts and stops at the first true. times of 0
	 * or less returns false without trying.
	 */
	private boolean downloadFileForTimes(String URL, File file,
			int timesForSleep, long sleepTime, int times) {
		boolean res = false;
		for (int i = 0; i < times; i++) {
			if (downloadFileForLimitTime(URL, file, timesForSleep, sleepTime)) {
				res = true;
				break;
			}
		}
		return res;
	}

	/**
	 * Starts a FileDownload thread only when none is alive, so a download that timed out earlier
	 * keeps running and is waited on again. Polling checks once at once, then sleeps sleepTime
	 * seconds between further checks, with timesForSleep checks in total. Example: timesForSleep=3
	 * gives three checks and two sleeps, and 1 gives a single check with no sleep.
	 */
	private boolean downloadFileForLimitTime(String URL, File file,
			int timesForSleep, long sleepTime) {
		// 上次超时的下载还在写这个文件时, 继续等它, 不另开一个
		if (down == null || !down.isAlive()) {
			down = new FileDownload(URL, file);
			down.start();
		}
		int t = timesForSleep;
		do {
			if (t < timesForSleep) {
				try {
					Thread.sleep(sleepTime * 1000);
				} catch (InterruptedException e) {
					log
							.error("Sleep in download accessDBM file has been interrupted! Due to: "
									+ e.toString());
				}
			}
		} while (!FileDownload.hasDownload && --t > 0);
		return FileDownload.hasDownload;
	}

	/**
	 * Builds the key "*"+name+"=" from the item number. An unknown item number makes the key
	 * "*null=". The value comes back trimmed, or as "" when absent.
	 */
	private static String getItemProperty(Map info, Properties starterItem,
			String item) {
		String itemValue = "";
		if (info
				.containsKey("*" + starterItem.getProperty(item) + "=")) {
			itemValue = info.get("*" + starterItem.getProperty(item) + "=")
					.toString().trim();
		}
		return itemValue;

	}

	/**
	 * Splits torrentFile at its first separator into a directory and a file name, then deletes
	 * every other entry there whose name contains ".bittorrent". A value without a separator makes
	 * substring throw, and a missing directory makes list return null.
	 */
	private static void clearBittorrentFile() {
		String torrent = BarserverConfig.getConfigItems().getProperty(
				"torrentFile");
		String path = torrent.substring(0, torrent.indexOf(File.separator));
		String file = torrent.substring(torrent.indexOf(File.separator) + 1);
		File tPath = new File(path);
		String f[] = tPath.list();
		for (int i = 0; i < f.length; i++) {
			if (f[i].indexOf(".bittorrent") != -1
					&& !f[i].equalsIgnoreCase(file)) {
				System.out.println(f[i].toString());
				new File(tPath + File.separator + f[i]).delete();
			}
		}
	}

	/**
	 * The serialID argument is replaced by the licence's value. registryURL comes from the last
	 * item "3" entry that contains it, taking the text after the first "=". The result is the text
	 * after "=" in the first ';'-separated reply entry containing requestTorrentsURL, or null if
	 * there is none. Exceptions from sendGet are passed to the caller.
	 */
	private String  getConfigVars(Map info, Properties starterItem,String cupID,String serialID) throws Exception {

		String torrentsURL = null;
		serialID = barserverLicense.getSerialID();
		if(serialID==null||serialID.equals("")){
			log.error("fail to get the serialID ;");
		}
		String  configStr = getItemProperty(info, starterItem, "3");
		String [] configs=configStr.split(";");
		String getTorrentsURL = null;
		for (int i = 0; i < configs.length; i++) {
			if(configs[i].contains("registryURL")){
				getTorrentsURL=configs[i].substring(configs[i].indexOf("=") + 1);
			}
		}
		String params = "cpuID="+cupID+"&serialID="+serialID;
		String responseStr = BarServerRequest.sendGet(getTorrentsURL, params);
		String [] cofigues=responseStr.split(";");
		for (int i = 0; i < cofigues.length; i++) {
			String temp=cofigues[i];
			if(temp.contains("requestTorrentsURL")){
				torrentsURL=temp.substring(temp.indexOf("=")+1);
				break;
			}
		}
		
		System.out.println(torrentsURL);
		return torrentsURL;
	}


	//案例
	public static void main(String[] args) throws Exception {
		// Runs one torrent-list request by itself, using the licence serial and MAC address, and
		// prints the raw reply.
		BarserverLicense barserverLicense = BarserverLicense.getInstance();
		String serialID = barserverLicense.getSerialID();
		String cpuID = MacAddress.getMac();
		String params = "cpuID="+cpuID+"&serialID="+serialID;
		String getTorrentsURL = "http://203.0.113.10/EB-GAME-VND/manage/barserver/torrentFileList.asp";
		String responseStr = BarServerRequest.sendGet(getTorrentsURL, params);
		System.out.println(responseStr);
	}


	public static char getStat() {
		return stat;
	}

	public static void setStat(char stat) {
		BarserverRequestDownload.stat = stat;
	}

}
