package com.bridatia.cn.xps.downloadTorrent;

import com.galderia.azureus.core.AzureusCoreFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.lanlelin.azureus2.core3.config.COConfigurationManager;
import org.lanlelin.azureus2.core3.disk.DiskManagerFileInfo;
import org.lanlelin.azureus2.core3.download.DownloadManager;
import org.lanlelin.azureus2.core3.download.DownloadManagerInitialisationAdapter;
import org.lanlelin.azureus2.core3.global.GlobalManager;
import org.lanlelin.azureus2.core3.internat.LocaleTorrentUtil;
import org.lanlelin.azureus2.core3.internat.LocaleUtilDecoder;
import org.lanlelin.azureus2.core3.torrent.TOTorrent;
import org.lanlelin.azureus2.core3.torrent.TOTorrentException;
import org.lanlelin.azureus2.core3.torrent.TOTorrentFile;
import org.lanlelin.azureus2.core3.util.Debug;
import org.lanlelin.azureus2.core3.util.SystemProperties;
import org.lanlelin.azureus2.core3.util.TorrentUtils;
import org.lanlelin.azureus2.ui.swt.game.manage.set.LinuxRelationalParam;

public class DownloadAndOpenTorrent {
	/**
	 * <b> 对象串行化 </b>
	 */
	public static HashMap<String, String> allTorrentMap = new HashMap<String, String>();
	/**
	 * Game names, not paths, of tasks opened in the global manager and not yet seeding; its size
	 * is what is compared with download_nb.
	 */
	public static LinkedList<String> downloadList = new LinkedList<String>();
	/**
	 * Names of seeding tasks, oldest first; keepTheTorrentNB removes from the head when the list
	 * grows past upload_nb.
	 */
	public static LinkedList<String> uploadList = new LinkedList<String>();
	/**
	 * Last state passed to dodownloadedTorrent; it is static, so reports for different games and
	 * from different instances all share this one value.
	 */
	private static int status=0;

	/**
	 * 1048576 bytes, i.e. 1 MiB; okToDisable only lets smaller files be skipped in seeding mode.
	 */
	private static final int MIN_NODOWNLOAD_SIZE = 1048576;
	private static final String PARAM_DEFSAVEPATH = "Default save path";
	private static final String PARAM_MOVEWHENDONE = "Move Completed When Done";
	/**
	 * Compared against TorrentInfo.iStartID; in openTorrents only STOPPED yields a stopped
	 * manager, and every other mode is added as queued.
	 */
	private static final int STARTMODE_QUEUED = 0;

	private static final int STARTMODE_STOPPED = 1;

	private static final int STARTMODE_FORCESTARTED = 2;

	private static final int STARTMODE_SEEDING = 3;

	private static final int QUEUELOCATION_TOP = 0;

	private static final int QUEUELOCATION_BOTTOM = 1;

	private Logger log = Logger.getLogger(getClass().getName());

	private boolean bOverrideStartModeToStopped = false;

	private boolean bDefaultForSeeding = false;

	private GlobalManager gm;

	private static final String single = "single";

	
	static{
		// Each file is read only if it exists; otherwise the empty collection stays. An exception
		// from any read skips the remaining loads and the addGameInforToAllTorrentMap call, and it
		// is only printed, so class loading still succeeds.
		ReadAndWriteObjectToDisk readAndWrite = new ReadAndWriteObjectToDisk();
		File allTorrent = new File("conf/allTorrent.obj");
		File downloadTorrent = new File("conf/downloadTorrent.obj");
		File uploadTorrent = new File("conf/uploadTorrent.obj");
		try {
			if(allTorrent.exists()){
				allTorrentMap = (HashMap)readAndWrite.readObjectFromDisk("conf/allTorrent.obj");				
			}
			if(downloadTorrent.exists()){
				downloadList = (LinkedList) readAndWrite.readObjectFromDisk("conf/downloadTorrent.obj");
			}
			if(uploadTorrent.exists()){
				uploadList = (LinkedList)readAndWrite.readObjectFromDisk("conf/uploadTorrent.obj");
			}
			readAndWrite.addGameInforToAllTorrentMap(allTorrentMap);
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
	}
	
	
	/**
	 * <b>
	 * 
	 * Config logger
	 * </b>
	 */
	public DownloadAndOpenTorrent() {
		// The path is relative to the working directory, and log4j is reconfigured each time an
		// instance is created.
		PropertyConfigurator.configure("conf/log4j.properties");
		gm = AzureusCoreFactory.getSingleton().getGlobalManager();
	}

	/**
	 * <b>
	 * 
	 * one is add ;试图添加一个新的任务，并且能够保证如果下载的任务超过了限制 那么这个任务会在下载完成之后添加进去
	 * 调用这个添加任务方法的时候 首先会将这个任务添加到AllTask里面，然后在试图添加到下载任务中 
	 * 下载的任务可能增加 ，可能不增加 如果没有增加还是在下载队列中，如果增加了 
	 * 那么需要将它移动到所有的任务队列里面去 2 界面UI添加任务
	 * </b>
	 * 
	 * @param torrentsPath
	 * @param destPath
	 * @throws TOTorrentException
	 */
	public void addTorrent(String torrentsPath,String destPath) throws TOTorrentException {
		
		// The same lock guards removeTorrentFromUI and keepTheTorrentNB, so a task cannot be
		// counted and opened while another thread frees or fills a slot.
		synchronized (single) { // 这里变成临界区
			
			File torrentFile = new File(torrentsPath); // 新添加的种子
			// A missing torrent file returns before anything is recorded or saved.
			if (!torrentFile.exists()) {
				return;
			}
			// The key is torrentsPath exactly as passed. removeTorrentFromUI and keepTheTorrentNB
			// look tasks up by the absolute path of ./torrents/<name>.torrent, so callers must
			// pass that absolute form for those removals to find the entry.
			allTorrentMap.put(torrentsPath,destPath); // 将其存入全路径任务当中
			saveAllTorrentMap(allTorrentMap);
			LinuxRelationalParam param = LinuxRelationalParam.getInstance();
			List<DownloadManager> dmList = gm.getDownloadManagers();
			// Reconciling the lists with the live managers first keeps names with no manager from
			// holding a download slot.
			exame(dmList);
			// With the limit reached, the task stays only in allTorrentMap; the private addTorrent
			// opens it later when a slot frees. For example, download_nb 2 with two names in
			// downloadList returns here.
			if (downloadList.size() >= param.download_nb) { // 如果下载超过最大值
				return;
			} 
			
		 
			// The torrent is parsed only after the limit check, so a waiting task's file is read
			// when it is actually opened.
			TOTorrent torrent = TorrentUtils.readFromFile(torrentFile, false);
			log.debug("传入的目的地址是： "+destPath);
			TorrentInfo info = new TorrentInfo(torrentsPath, torrent, false,destPath); //添加当前这个任务到下载任务里面去
			// The smart directory is only logged; openTorrents uses sDestDir, which is destPath.
			log.debug("取得的地址是： "+info.getSmartDestDir());
			ArrayList<TorrentInfo> list = new ArrayList<TorrentInfo>();
			list.add(info);
			openTorrents(list);
			String fileName = torrentFile.getName();
			// Takes the text before the first dot, so IGP-RUN-000016-10.torrent gives
			// IGP-RUN-000016-10; a file name with no dot makes indexOf return -1 and substring
			// throw.
			String gameName = fileName.substring(0,fileName.indexOf("."));//得到游戏的名字

			downloadList.add(gameName);
			saveDownloadTorrent(downloadList);
		}
	}

	
	/**
	 * <b>
	 * 
   *   any task is completed; removeTorrent from the User Interface
	 * </b>
	 * 
	 * @param gameName :IGP-RUN-000016-10
	 */
	public void   removeTorrentFromUI(String  gameName) { //  
		synchronized (single) { 
			String torrentPath = "./torrents/"+  gameName + ".torrent";
			
			// The relative path resolves against the working directory, so it only matches keys
			// stored in that same absolute form.
			allTorrentMap.remove(new File(torrentPath).getAbsolutePath());// 移除这个地址的内容
			saveAllTorrentMap(allTorrentMap);//进行从内存到磁盘的写	
			// Only removing a downloading task frees a slot; in that case the private addTorrent
			// starts the first waiting task it finds.
			if(downloadList.contains(gameName)){
				downloadList.remove(gameName);
				saveDownloadTorrent(downloadList);
				LinuxRelationalParam param = LinuxRelationalParam.getInstance();
				if (downloadList.size() >= param.download_nb) { //如果移除一个任务之后够那么，就直接返回
					return;
				}else{ //这个时候可能有任务可以下载
					try {
						// Runs while this thread still holds the lock on single, so the chosen
						// task cannot be opened twice by another caller.
						addTorrent(allTorrentMap);
					} catch (TOTorrentException e) {
						log.error("fail to add the game : "+gameName+" to update ; due to "+LinuxRelationalParam.detailExceptionInfor(e));
					}
				}
				
			}else{
				uploadList.remove(gameName);
			}

		}
	}
	/**
	 * The game name for each manager is the last element of its absolute save location. Managers
	 * whose name is in neither list are removed through UpdateTorrent, and list names with no
	 * manager are dropped. Example: downloadList [A, B] with managers A and C removes C and leaves
	 * [A].
	 */
	private void exame(List<DownloadManager> dmList) {
		   Iterator<DownloadManager> it = dmList.iterator();
		   LinkedList<String> managedGames = new LinkedList<String>();
		   while(it.hasNext()){
			   DownloadManager dm = it.next();
			   String gameName = dm.getAbsoluteSaveLocation().getName();
			   if(!downloadList.contains(gameName) && !uploadList.contains(gameName)){
				   UpdateTorrent updateTorrent = new UpdateTorrent();
				   updateTorrent.removeTaskAndTorrent(gameName);
				   
			   }else{
				   managedGames.add(gameName);
			   }
		   }
		   for(int i=0;i<downloadList.size();i++){
				   String gameName = downloadList.get(i);
				   if(!managedGames.contains(gameName)){
					   downloadList.remove(gameName);
					   // remove shifts later names left by one, so stepping back rechecks the name
					   // that moved into slot i.
					   i--;
				   }
			   }
		   for(int k=0;k<uploadList.size();k++){
			   String gameName = uploadList.get(k);
			   if(!managedGames.contains(gameName)){
				   uploadList.remove(gameName);
				   k--;
			   }
		   }
	   }

	
	
	/**
	 * <b>
	 * 
   *  从所有任务中找出第一个既不在下载列表也不在上传列表中的种子，把它加入下载
	 * </b>
	 * 
	 * @param allTorrentMap
	 * @throws TOTorrentException
	 */
	private void addTorrent(HashMap<String, String> allTorrentMap)throws TOTorrentException {
		// HashMap iteration order is unspecified, so the waiting task chosen is not necessarily
		// the oldest one added.
		Set<String> keySet = allTorrentMap.keySet();
		Iterator<String> it = keySet.iterator();
		while(it.hasNext()){
			String torrentsPath = it.next();
			String fileName = new File(torrentsPath).getName();
			String gameName = fileName.substring(0,fileName.indexOf("."));
			   // A waiting task is a map key whose name is in neither list; only the first one
			   // found is opened before returning, and if there is none nothing happens.
			   if(!downloadList.contains(gameName) && !uploadList.contains(gameName)){
					log.debug("传入的目的地址是： "+allTorrentMap.get(torrentsPath));
					TOTorrent torrent = TorrentUtils.readFromFile(new File(torrentsPath),false);
					System.out.println("allTorrentMap.get(torrentsPath)"+allTorrentMap.get(torrentsPath));
					TorrentInfo info = new TorrentInfo(torrentsPath, torrent, false,allTorrentMap.get(torrentsPath));
					log.debug("取得的地址是： "+info.getSmartDestDir());
					ArrayList<TorrentInfo> list = new ArrayList<TorrentInfo>();
					list.add(info);
					openTorrents(list);
					downloadList.add(gameName);
					saveDownloadTorrent(downloadList);
					return ;
			   }     
		}
	}

	/**
	 * <b>
	 * 
	 * move a finished game to the upload list, start the next waiting task
	 * and keep the upload list within its limit
	 * </b>
	 * 
	 * @throws TOTorrentException
	 */
	public void keepTheTorrentNB(String  gameName) throws TOTorrentException {


		synchronized (single) {
			// A name that is not downloading is ignored, so a repeated seeding report cannot move
			// the same task twice.
			if(!downloadList.contains(gameName))
				return;
			downloadList.remove(gameName);
			saveDownloadTorrent(downloadList);
			
			
			String key = new File("./torrents/"+gameName+".torrent").getAbsolutePath();
			String value = allTorrentMap.remove(key);
			// A missing key is only diagnosed by logging every entry; the move to uploadList
			// continues either way.
			if(value==null){
				Iterator<Map.Entry<String, String>> it = allTorrentMap.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry<String, String> entry = it.next();
					log.info("key : "+entry.getKey());
					log.info("value : "+entry.getValue());
				}
			}
				
		
			saveAllTorrentMap(allTorrentMap);
			uploadList.add(gameName);
			saveUploadTorrent(uploadList);
			// The finished task has freed a download slot, so one waiting task is started.
			addTorrent(allTorrentMap);
			
				
			LinuxRelationalParam param = LinuxRelationalParam.getInstance();
			// The oldest names are evicted first. Example: upload_nb 3 with [A, B, C, D] removes A
			// through UpdateTorrent and saves [B, C, D]; the list is saved after each removal.
			while (uploadList.size() > param.upload_nb) {
				String removePath = uploadList.getFirst();
				String removeObject = removePath;
			
				removePath = new StringBuilder(SystemProperties.getUserPath())
						.append(removePath).append(".torrent").toString();
				UpdateTorrent updateTorrent = new UpdateTorrent();
				updateTorrent.removeTaskAndTorrent(removeObject);
				uploadList.removeFirst();
				saveUploadTorrent(uploadList);
				
			}
		}
	}

	/**
	 * <b>
	 * 
	 * 通过这个方法来移动，最新下载的任务
	 * </b>
	 * 
	 * @param status
	 * @param gameName
	 */
	public void dodownloadedTorrent(int status,String gameName) {
		
		// A move happens only when SEEDING arrives and the previous recorded state was not
		// FINISHING. Trace: FINISHING then SEEDING records SEEDING without moving, and a second
		// SEEDING report then moves the task and resets status to 0.
		if(status==DownloadManager.STATE_SEEDING&&this.status!=DownloadManager.STATE_FINISHING){
			try {
				keepTheTorrentNB(gameName);
			} catch (TOTorrentException e) {
				Debug.printStackTrace(e);
			}
			this.status=0;
		}else{
			this.status=status;
		}
	
	}

	/**
	 * IOExceptions are only printed, so the in-memory map keeps the change even when the file on
	 * disk does not.
	 */
	private void saveAllTorrentMap(HashMap map){
		try {

			new ReadAndWriteObjectToDisk().saveObjectToDisk(map,"conf/allTorrent.obj");
		} catch (IOException e) {
			Debug.printStackTrace(e);
		}
	}
	
	private void saveDownloadTorrent(LinkedList list){
		try {
			new ReadAndWriteObjectToDisk().saveObjectToDisk(list,"conf/downloadTorrent.obj");
		} catch (IOException e) {
			Debug.printStackTrace(e);
		}
	}
	
	
	private void saveUploadTorrent(LinkedList list){
		try {
			
			new ReadAndWriteObjectToDisk().saveObjectToDisk(list,"conf/uploadTorrent.obj");
		} catch (IOException e) {
			Debug.printStackTrace(e);
		}
	}

	/**
	 * Synchronized on this instance, which is a separate lock from single. Each entry's exceptions
	 * are printed and the loop continues with the next entry.
	 */
	private  synchronized void openTorrents(final ArrayList<TorrentInfo> torrentList) {
	
		ArrayList<DownloadManager> addedTorrentsTop = new ArrayList<DownloadManager>();
		for (int i = 0; i < torrentList.size(); i++) {
			final TorrentInfo info = torrentList.get(i);
			DownloadManager dm;

			try {
				if (info.torrent != null) {
					int iStartMode;
					if (info.iStartID == STARTMODE_STOPPED)
						iStartMode = DownloadManager.STATE_STOPPED;
					else
						iStartMode = DownloadManager.STATE_QUEUED;

					final TorrentFileInfo[] files = info.getFiles();

					byte[] hash = null;
					try {
						hash = info.torrent.getHash();
					} catch (TOTorrentException e1) {
					}
					// The hash is null if getHash threw. The download is persistent, and it is
					// seeding-only when iStartID is STARTMODE_SEEDING.
					dm = gm.addDownloadManager(info.sFileName, hash,info.sDestDir, iStartMode, true,//persistent
											 info.iStartID == STARTMODE_SEEDING,//seeding only
										   new DownloadManagerInitialisationAdapter() {
												                      public void initialised(DownloadManager dm) {
												DiskManagerFileInfo[] fileInfos = dm
														.getDiskManagerFileInfo();
												for (int iIndex = 0; iIndex < fileInfos.length; iIndex++) {
													DiskManagerFileInfo fileInfo = fileInfos[iIndex];
													// Per-file settings are applied only when the index
													// and length match the torrent entry; any other file
													// is left as the manager created it.
													if (iIndex >= 0
															&& iIndex < files.length
															&& files[iIndex].lSize == fileInfo
																	.getLength()) {
														File fDest;
														if (files[iIndex].sDestFileName != null) {
															fDest = new File(
																	files[iIndex].sDestFileName);
															fileInfo.setLink(fDest);
														} else {
															fDest = new File(
																	info.sDestDir,
																	files[iIndex].sFullFileName);
														}

														// A file that is not to be downloaded is skipped,
														// and it gets compact storage when nothing exists
														// yet at its destination.
														if (!files[iIndex].bDownload) {
															fileInfo
																	.setSkipped(true);
															if (!fDest.exists())
																fileInfo
																		.setStorageType(DiskManagerFileInfo.ST_COMPACT);
														}
													}
												}
											}
										});


						if (dm != null) {
							if (info.iQueueLocation == QUEUELOCATION_TOP)
								addedTorrentsTop.add(dm);
							if (iStartMode == STARTMODE_FORCESTARTED )
								dm.setForceStart(true);
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (addedTorrentsTop.size() > 0) {
			DownloadManager[] dms = addedTorrentsTop.toArray(new DownloadManager[0]);
			gm.moveTop(dms);
		}
		// Empties the caller's list, so it cannot be reused to reopen the same torrents.
		torrentList.clear();

	}

	
	
	/** ***********************************************TorrentInfo*****************************************************************************/
	private class TorrentInfo {
		// Per torrent
		String sOriginatingLocation;

		String sFileName;

		String sDestDir;

		TOTorrent torrent;

		// Settings for when it is added
		int iStartID;

		int iQueueLocation;

		boolean isValid;

		boolean bDeleteFileOnCancel;

		private TorrentFileInfo[] files = null;

		public TorrentInfo(String sFileName, TOTorrent torrent,
				boolean bDeleteFileOnCancel, String sDestDir) {
			this.bDeleteFileOnCancel = bDeleteFileOnCancel;
			this.sFileName = sFileName;//文件名
			sOriginatingLocation = sFileName;//文件所在位置
			this.torrent = torrent; //种子文件内容
			this.sDestDir = sDestDir;//游戏进度存放位置
			// getDefaultStartMode picks SEEDING if bDefaultForSeeding is set, else STOPPED if
			// overridden or the config asks for stopped starts, else QUEUED.
			iStartID = getDefaultStartMode();
			iQueueLocation = QUEUELOCATION_BOTTOM;//将其放到队列末尾
			isValid = true;//是否有效

			try {
				// The return value is unused; any exception is printed and construction continues.
				LocaleTorrentUtil.getTorrentEncoding(this.torrent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Splits the torrent name and the file path into runs of ASCII letters and sums the
		 * lengths of runs longer than one character. Each manager not in error scores the lengths
		 * of runs found in its lowercased display name, and the best score wins. Example: name
		 * Game Alpha and path /t/Game.torrent give total 4+5+4+7=20; a manager named game alpha
		 * scores 13, which is 65 percent.
		 */
		public String getSmartDestDir() {
			String sSmartDir = this.sDestDir;
			try {

				String name = getTorrentName();

				int totalSegmentsLengths = 0;
				int maxMatches = 0;
				DownloadManager match = null;

				String[][] segments = new String[][] {
						name.split("[^a-zA-Z]+"),
						sFileName.split("[^a-zA-Z]+")
					
				};

				List downloadManagers = gm.getDownloadManagers();


				for (int x = 0; x < segments.length; x++) {
					String[] segmentArray = segments[x];
					for (int i = 0; i < segmentArray.length; i++) {
						int l = segmentArray[i].length();
						if (l > 1) {
							totalSegmentsLengths += l;
						}
					}
				}


				Iterator iter = downloadManagers.iterator();
				while (iter.hasNext()) {
					DownloadManager dm = (DownloadManager) iter.next();
					if (dm.getState() == DownloadManager.STATE_ERROR) {
						continue;
					}
					
					int numMatches = 0;
					String dmName = dm.getDisplayName().toLowerCase();
					for (int x = 0; x < segments.length; x++) {
						String[] segmentArray = segments[x];
						for (int i = 0; i < segmentArray.length; i++) {
							int l = segmentArray[i].length();
							if (l > 1) {
								String segment = segmentArray[i].toLowerCase();
								if (dmName.matches(".*" + (segment) + ".*")) {
									numMatches += l;
								}
							}
						}
					}


					
					if (numMatches > maxMatches) {
						maxMatches = numMatches;
						match = dm;
					}
										
				}
				
				

				if (match != null) {
					// Integer percentage; the total cannot be zero when a match exists, because a
					// match needs at least one run longer than one character.
					int iMatchLevel = (maxMatches * 100) / totalSegmentsLengths;

					if (iMatchLevel >= 30) { //匹配度足够时使用已有任务的保存路径
						// will match, but might not be a Directory.  Use parent
						// if not a Dir
						File f = match.getSaveLocation();
						System.out.println("得到-------------保存地址"+f.getAbsolutePath());
						// A save location that is a file is replaced by its parent, and the result
						// is used only if it is an existing directory.
						if (!f.isDirectory()) {
							f = f.getParentFile();
						}
						if (f != null && f.isDirectory())
							sSmartDir = f.getAbsolutePath();
				
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return sSmartDir;

		}


		/**
		 * Built once and cached; it stays null when there is no torrent.
		 */
		public TorrentFileInfo[] getFiles() {
			if (files == null && torrent != null) {
				TOTorrentFile[] tfiles = torrent.getFiles();
				files = new TorrentFileInfo[tfiles.length];
				for (int i = 0; i < files.length; i++) {
					files[i] = new TorrentFileInfo(this, tfiles[i], i);
				}
			}

			return files;
		}

		public String getTorrentName() {
			if (torrent == null) {
				return "";
			}
			// 支持多种类型
			try {
				// The detected encoding is tried first; if it is absent or decoding throws, the
				// raw name bytes are decoded with the platform default charset.
				LocaleUtilDecoder decoder = LocaleTorrentUtil.getTorrentEncodingIfAvailable(torrent);
				if (decoder != null) {
					return decoder.decodeString(torrent.getName());
				}
			} catch (Exception e) {
				/* sink, decoding error.. try fallback below */
			}

			try {
				return new String(torrent.getName());
			} catch (Exception e) {
				return "TextDecodingError";
			}
		}

		/**
		 * True only if every file has an explicit destination; an empty file list returns true.
		 */
		public boolean allFilesMoving() {
			TorrentFileInfo[] files = getFiles();
			for (int j = 0; j < files.length; j++) {
				if (files[j].sDestFileName == null)
					return false;
			}
			return true;
		}
	}

	/** **************************************************TorrentFileInfo**************************************************************************/
	private class TorrentFileInfo {
		String sFileName;

		String sFullFileName;

		long lSize;

		boolean bDownload;

		String sDestFileName;

		long iIndex;

		boolean isValid;

		final TorrentInfo parent;

		public TorrentFileInfo(TorrentInfo parent, TOTorrentFile torrentFile,
				int iIndex) {
			this.parent = parent;
			lSize = torrentFile.getLength();
			this.iIndex = iIndex;
			bDownload = true;
			sDestFileName = null;
			isValid = true;
			sFileName = torrentFile.getRelativePath();

			// A single-file torrent uses its relative path, while a multi-file one nests it under
			// the torrent name, e.g. Game/data/a.pak; openTorrents resolves this under sDestDir.
			if (parent.torrent.isSimpleTorrent()) {
				sFullFileName = sFileName;
			} else {
				sFullFileName = parent.getTorrentName() + File.separator
						+ torrentFile.getRelativePath();
			}
		}

		/**
		 * Example: a 512 KiB file in QUEUED mode returns false, while the same file in SEEDING
		 * mode returns true.
		 */
		public boolean okToDisable() {
			// Files smaller than 1MB may only be disabled when adding
			// for seeding only.
			if (lSize < MIN_NODOWNLOAD_SIZE && parent.iStartID != STARTMODE_SEEDING) {
				return false;
			}
			return true;
		}
	}

	private int getDefaultStartMode() {
		if (bDefaultForSeeding)
			return STARTMODE_SEEDING;
		return (bOverrideStartModeToStopped || COConfigurationManager
				.getBooleanParameter("Default Start Torrents Stopped") ? STARTMODE_STOPPED
				: STARTMODE_QUEUED);

	}

}
