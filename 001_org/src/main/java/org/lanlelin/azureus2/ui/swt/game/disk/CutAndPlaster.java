/*
 * Moves game folders and files by renaming them with Ant's Move task, whose renameFile this class
 * inherits. cutFiles walks a folder recursively and cuts each file. When a rename fails it puts
 * the source/target pair on two parallel queues. compareAndCut and cutSingleGame first run that
 * walk, then drain the queues: they retry early entries after a pause and fall back to copying the
 * rest. singleFileRename and cutSingleFile rename one file and report whether it worked.
 */
package org.lanlelin.azureus2.ui.swt.game.disk;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Move;
import org.lanlelin.azureus2.ui.swt.game.common.ConfigProperties;
import org.lanlelin.azureus2.ui.swt.game.common.FileOperate;

/**
 * renameFile(source, target, filtering=false, overwrite=false) inherited from Move does each
 * actual move.
 */
public class CutAndPlaster extends Move {//继承了move类，以使用其renameFile
	/**
	 * Parallel queues: entry k of each list is one source/target pair. Pairs are added with
	 * addFirst and taken with getLast, so the oldest failure is retried first, and both lists must
	 * always change together.
	 */
	public LinkedList oldFileList;
	public LinkedList newFileList;
	public static Logger log;
	public static Logger log2;
	
	public CutAndPlaster() {
		super();
		// log is static, so each new instance reassigns the shared logger.
		log = Logger.getLogger(CutAndPlaster.class);
		this.oldFileList=new LinkedList();
		this.newFileList=new LinkedList();
	}
	
	/**
	 * @param sourceGamePath_Name:游戏源路径
	 * @param gamePathAndName:游戏目标路径
	 */
	public  void createNewGame(File sourceGamePath_Name, File gamePathAndName) {
		// Identical paths mean there is nothing to move. Any rename exception is swallowed, so the
		// caller gets no failure signal.
		if(sourceGamePath_Name.compareTo(gamePathAndName)==0){
			return;
		}
		try {
			this.renameFile(sourceGamePath_Name, gamePathAndName,false, false);
		} catch (BuildException e) {
		} catch (IOException e) {
		}
	}
	/**
	 * 剪切单个文件，失败时记入待重试列表
	 */
	private void cutFile(File oldFile,File newFile){
		try {
			// A BuildException, or a false return for a file (e.g. a move across volumes), queues
			// the pair for retry. An IOException is only logged.
			if (!renameFile(oldFile, newFile,false, false) && oldFile.isFile()) {
				throw new BuildException("fail to rename");
			}
		} catch (BuildException e) {
			oldFileList.addFirst(oldFile);
			newFileList.addFirst(newFile);
			log.info("fail to cut "+oldFile.toString()+"  to  "+newFile.toString()+",due to "+e.toString()+". It will be try again");
		} catch (IOException e) {
			log.info(" this fail  will try again ! due to"+e.getMessage());
			e.printStackTrace();
		}
	}
	/**
	 * 把文件夹oldPath下的文件递归剪切到newPath，然后删除oldPath
	 * @param oldPath:游戏临时目录下游戏的文件夹路径
	 * @param newPath:游戏目录下游戏的文件夹路径
	 * @throws Exception
	 */
	private  void cutFiles(String oldPath, String newPath) throws Exception {
 		File oldPathObj=new File(oldPath);
		String[] games = oldPathObj.list();
		if(games.length==0){
			// An empty folder is moved as a whole so that it exists at the target.
			cutFile(new File(oldPath),new File(newPath));
		}
		File oldPathAndName;
		File newPathObj;
		for (int i = 0; i < games.length; i++) {
			oldPathAndName=new File(oldPath + File.separator + games[i]);
			newPathObj=new File(newPath+File.separator + games[i]);
			if (oldPathAndName.isFile()) {//如果第i个游戏是文件
				cutFile(oldPathAndName,newPathObj);
			} else {
				this.cutFiles(oldPath + File.separator + games[i], newPath + File.separator + games[i]);
			}
		}
		
		// The delete only succeeds if the folder is now empty; folders that still hold queued
		// failures remain.
		oldPathObj.delete();
	}
	/**
	 * 把oldPath下的文件剪切到newPath，剪切失败的文件重试两次后改用拷贝方式
	 * @param oldPath：临时文件夹路径
	 * @param newPath：游戏文件夹路径
	 * @param sleepThread：未使用
	 * @return：全部完成返回true，拷贝失败返回false
	 * @throws Exception
	 */
	public boolean compareAndCut(String oldPath, String newPath, Thread sleepThread) throws Exception{
		log.info("得到的临时文件夹的名称是："+oldPath);
		log.info("得到的游戏文件夹的名称是："+newPath);
		File oldPathObj=new File(oldPath);
		File newPathObj=new File(newPath);
		if(!newPathObj.exists()){
			// Only the last path element is created, since this uses mkdir rather than mkdirs.
			newPathObj.mkdir();
		}
		cutFiles(oldPath,newPath);
		// retryCount is shared by the whole queue. The first two entries taken get another cut
		// with a 5 s pause each, and every later entry is copied instead. A retried entry that
		// fails again is queued again, so it can come round later to the copy step.
		int retryCount=0;
		int sleepTime=5000;
		while(oldFileList.size()>0){
			File oldFilePath=(File)this.oldFileList.getLast();
			File newFilePath=(File)this.newFileList.getLast();
			oldFileList.removeLast();
			newFileList.removeLast();
			if (retryCount<2) {
				cutFile(oldFilePath, newFilePath);
				try {
					Thread.sleep(sleepTime);// 睡5秒
				} catch (Exception e) {
					log.error("fail to sleep 1000*10,due to "+e.getMessage());
				}
				retryCount++;
				continue;
			}
			log.info("循环剪切了2次不成功，对文件"+oldFilePath.toString()+" ,采用拷贝方式");
			boolean copyOK=ConfigProperties.copyFile(oldFilePath.getAbsolutePath(), newFilePath.getAbsolutePath());
			if(copyOK){
				FileOperate.delFile(oldFilePath.toString());
			}else{
				// Stops at the first failed copy, and the remaining pairs stay in this instance's
				// lists.
				return false;
			}
		}
		return true;
	}
	public boolean singleFileRename(File oldFile, File newFile){
		boolean isSuccess=true;
		try {
			 isSuccess=renameFile(oldFile, newFile, false, false);
		} catch (BuildException e) {
			isSuccess=false;
			log.error("fail to copy Rename "+oldFile.toString()+" to "+newFile.toString()+", due to "+e.toString());
		} catch (IOException e) {
			isSuccess=false;
			log.error("fail to copy Rename "+oldFile.toString()+" to "+newFile.toString()+", due to "+e.toString());
		}
		return isSuccess;
	}
	public boolean cutSingleFile(String srcPath,String destPath){
		boolean renameSuccess=false;
		// Up to three attempts, pausing one second before the second and the third.
		for(int i=0;renameSuccess==false && i<3; i++){
			if(i!=0){
				try {
					Thread.sleep(1*1000);
				} catch (InterruptedException e) {
				}
			}
			renameSuccess=this.singleFileRename(new File(srcPath),new File(destPath));
		}
		return renameSuccess;
	}
	/**
	 * 把oldPath下名为gameName的游戏文件夹剪切到newPath，剪切失败的文件重试两次后改用拷贝方式
	 * @param oldPath：临时文件夹路径
	 * @param newPath：游戏文件夹路径
	 * @param gameName：游戏文件夹名称
	 * @param sleepThread：未使用
	 * @return：全部完成返回true，拷贝失败返回false
	 * @throws Exception
	 */
	public boolean cutSingleGame(String oldPath, String newPath, String gameName, Thread sleepThread) throws Exception{
		log.info("得到的临时文件夹的名称是："+oldPath);
		log.info("得到的游戏文件夹的名称是："+newPath);
		try {
			File gameFolder=new File(oldPath+File.separator+gameName);
			if(gameFolder.isDirectory()){
				File createFolder=new File(newPath+File.separator+gameName);
				createFolder.mkdirs();
				cutFiles(oldPath+File.separator+gameName,newPath+File.separator+gameName);
			}else{
				// A non-folder entry with the game's name is deleted, not moved.
				gameFolder.delete();
			}
		} catch (Exception e) {
			// Errors from cutFiles are only printed, and the queue drain below still runs.
			e.printStackTrace();
		}
		int retryCount=0;
		int sleepTime=5000;
		while(oldFileList.size()>0){
			File oldFilePath=(File)this.oldFileList.getLast();
			File newFilePath=(File)this.newFileList.getLast();
			oldFileList.removeLast();
			newFileList.removeLast();
			if (retryCount<2) {
				cutFile(oldFilePath, newFilePath);
				try {
					Thread.sleep(sleepTime);// 睡5秒
				} catch (Exception e) {
					log.error("fail to sleep 1000*10,due to "+e.getMessage());
				}
				retryCount++;
				continue;
			}
			log.info("循环剪切了2次不成功，对文件"+oldFilePath.toString()+" ,采用拷贝方式");
			try {
				Copy copy=new Copy();
				// Copy.copyFile treats its second argument as a folder and copies only zip files;
				// any other source clears isSuccess, which makes this method return false.
				copy.copyFile(oldFilePath.getAbsolutePath(), newFilePath.getAbsolutePath());
				if(copy.isSuccess){
					FileOperate.delFile(oldFilePath.toString());
				}else{
					return false;
				}
			} catch (Exception e) {
				// An exception here is logged, and the loop goes on to the next queued pair.
				log.error("fail to copy file "+oldFilePath+" to "+newFilePath+", due to "+e.getStackTrace());
			}
		}
		return true;
	}
	public static void main(String[] args) {
		CutAndPlaster cutAndPlaster=new CutAndPlaster();
		File newFile=new File("K:\\test1\\shkjb06a.bin");
		File oldFile=new File("K:\\user1\\JB\\shkjb06a.bin");
		try {
			cutAndPlaster.cutFiles("D:\\workspace\\xgamebar\\PATCH\\QQ堂", "D:\\workspace\\xgamebar\\PATCH\\tem");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			cutAndPlaster.cutSingleGame("E:", "E:\\游戏", "映月", new Thread());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
