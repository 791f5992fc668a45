/*
 * Coordinates game synchronization between this Windows host and Linux servers, which pull game
 * directories from this host over rsync. To push an update, a SendMessage opens a socket to a
 * Linux server, sends a one-line rsync command naming the game module here and the target
 * directory, and reads back a one-byte status where 0 means success. Each outcome is recorded in a
 * per-server XML file under resources. SendThread drains the shared static sendList of
 * server-to-game maps, retrying failed pairs and stamping the local update database on success.
 * updateGameWithCenterServer runs rsync locally in the other direction, and sendDBtoLinux pushes a
 * database file to every configured Linux server.
 */
package com.bridatia.cn.xps.linux.communications;

import com.bridatia.cn.xps.linux.rsync.Rsync;
import com.bridatia.cn.xps.linux.rsync.SaveGamePathToRsyncConf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.lanlelin.azureus2.core3.downloadsynrecord.DateDealWith;
import org.lanlelin.azureus2.core3.downloadsynrecord.SynXmlDom4j;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.manage.set.LinuxRelationalParam;

/**
 * update game with Rsync and XPS Center Server
 * @see Rsync
 * @see SendMessage
 */
public class Communicate {
    /**
     * Pending updates shared with SendThread: each map pairs a Linux server IP (key) with a game
     * name (value); pairs are removed once they sync, and emptied maps are dropped from the list.
     */
    private static ArrayList <HashMap<String,String>> sendList = new ArrayList<HashMap<String,String>>();
    private static ArrayList<String> workingList = new ArrayList<String>();
    private static SendThread sendThread;
    /**
     * Most recent rsync process started by main or updateGameWithCenterServer; the output-draining
     * threads read this static field rather than a local.
     */
    private static Process process = null;
    
    /**
     * send database to Linux Server from window server<br>
     * @param dbPath database file's  path on Window, <pre>exp:</pre><code>"X:\dirA\dirB\GameDB.dat"</code>
     * @see Rsync
     * @see SendMessage
     * @exception IOException if the linux Server can't be connected
     * @exception CommunicationException if database's path on linux is not setted
     */
    public static void sendDBtoLinux(String dbPath)
    throws UnknownHostException,IOException,CommunicationException{
        LinuxRelationalParam param = LinuxRelationalParam.getInstance();
        // The Linux-side target path must be set before anything is sent; null and the empty
        // string both abort the call with CommunicationException.
        if (param.L_database_path == null || param.L_database_path.equals("")) {
        	/**
        	 * 当linux上面数据库的路径没有设置时 运行该方法时就抛出异常！
        	 */
            throw new CommunicationException("database's path on linux server was not setted");
        }
        // Sends to each configured server in list order with a fresh SendMessage; an IOException
        // from one server propagates out and the remaining servers are not contacted.
        ArrayList<String> IPs = param.linuxIPs;
        for (Iterator<String> it = IPs.iterator();it.hasNext();) {
            String IP = it.next();
            SendMessage sendMess = new SendMessage();
            sendMess.sendDB(IP,param.L_listen_port,param.L_database_path,dbPath);
        }
    }
    /**
     * update the server of linux and set the newly development of log
     * @param IP 
     * @param gameName
     * @return the update result read from the linux server, 0 on success
     * @throws UnknownHostException
     * @throws IOException
     */
    public static int sendAndUpdate(String IP, String gameName)throws UnknownHostException ,IOException{
        LinuxRelationalParam param = LinuxRelationalParam.getInstance();
        SendMessage sendMessage = new SendMessage();
        // Null when the game is not in the online game list; SendMessage then sends nothing and
        // the result becomes -100, which is recorded as a failure.
        String distentPath = getGameLinuxPath(gameName);
       SaveGamePathToRsyncConf rsyncConf = new SaveGamePathToRsyncConf();
       // log4j is reconfigured from conf/log4j.properties on every call.
       PropertyConfigurator.configure("conf/log4j.properties");
       Logger log = Logger.getLogger(Communicate.class);
       try {
		// The rsync configuration step must succeed before the Linux server is asked to pull; a
		// failure is logged and rethrown as IOException, so no message is sent and no sync record
		// is written.
		rsyncConf.addModuleIfMissing(gameName) ;
       } catch (IOException e) {
		   log.error("fail to exist the game inforamtion is in the rsync configure file ! ,due to : "+ LinuxRelationalParam.detailExceptionInfor(e));
    	   throw new IOException("fail to exist the game inforamtion is in the rsync configure file ! ,due to : "+ LinuxRelationalParam.detailExceptionInfor(e));
       }
		sendMessage.sendMessage(IP,param.L_listen_port,gameName,param.window_IP,distentPath);
		// Blocks until the server writes its status byte: returns that byte (0 to 255), -1 if the
		// server closes without writing, or -100 when no socket was opened.
		int result = sendMessage.updateReslut () ;
		// Any non-zero value, including -1 and -100, is recorded as a failure.
		if(result == 0){
			// Ensures resources/<IP>syn.xml exists before looking up the game's record; an
			// existing record gets the current date and the success text, otherwise a new record
			// is added.
			SynXmlDom4j.createDocumentIfMissing("resources/"+IP+"syn.xml");
			  if(SynXmlDom4j.isExist(gameName,"resources/"+IP+"syn.xml"))
			  {
		    	    SynXmlDom4j.setSyntimeAndSynresult(gameName, new DateDealWith().getDate(), "同步成功","resources/"+IP+"syn.xml");
		    	   
			  }
			  else{
		    	  SynXmlDom4j.newBuildRecord(gameName, new DateDealWith().getDate(), "同步成功", "resources/"+IP+"syn.xml");
			  }
		}else{
			// Same record-keeping as the success branch, but with the failure text.
			SynXmlDom4j.createDocumentIfMissing("resources/"+IP+"syn.xml");
			if(SynXmlDom4j.isExist(gameName,"resources/"+IP+"syn.xml")){
				SynXmlDom4j.setSyntimeAndSynresult(gameName, new DateDealWith().getDate(), "同步失败","resources/"+IP+"syn.xml");
			}else{
				SynXmlDom4j.newBuildRecord(gameName, new DateDealWith().getDate(), "同步失败", "resources/"+IP+"syn.xml");
			}
		}
		
		return result ;
    }

		/**
		 * <b>test</b>
		 */
		public static void main(String[] args) {
			org.apache.log4j.PropertyConfigurator.configure("conf/log4j.properties");
			Logger log = Logger.getLogger(Communicate.class);
			try {
				Rsync rs = new Rsync();
				 String  install = "rsserver/bin/cygrunsrv.exe     -I \"Rsyncss\" -p d:\\workspace\\xpsAzureus2\\rsserver\\bin\\rsync.exe -a \"-config=d:\\workspace\\xpsAzureus2\\rsserver\\rsyncd.conf --daemon --no-detach\" -f \"Rsync\"" ;
				 String rm = "rsserver/bin/cygrunsrv.exe -R XPSyncserver";
				 String start = "D:/workspace/xpsAzureus2/rsserver/bin/cygrunsrv.exe -S Rsync" ;
				 process = Runtime.getRuntime().exec("rsync -vlrtogp --progress --delete QQ魔域@192.168.1.200::QQ魔域 /mnt/wingame/xpsgame/QQ魔域" );
				 // Logs only the first line of rsync output; the rest of the stream is left
				 // unread.
				 new Thread(){
					 @Override
					public void run(){
						BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
						try {
							log.debug(in.readLine());
						} catch (Exception e) {
							e.printStackTrace();
						}
					 }
					  
				}.start();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

    /**
     * update the local game with Window Server
     * @param IP the server to update from
     * @param gameName: the game's name which will be updated
     * @return true : update successful ; false : update failed
     */
    public static boolean updateGameWithCenterServer(String IP, String gameName) {
        org.apache.log4j.PropertyConfigurator.configure("conf/log4j.properties");
        Logger log = Logger.getLogger(Communicate.class);
    	String localPath;
            localPath = getGameWindowsPath(gameName);
            // Pulls module gameName from the rsync daemon at IP into the local server path.
            // Passing an array keeps the path a single argument even if it contains spaces, and
            // --delete removes local files that are absent on the source.
            String[] message = {
                    "rsync", "-vlrtogp", "--progress", "--delete",
                    gameName + "@" + IP + "::" + gameName,
                    localPath};
            try {
                 process = Runtime.getRuntime().exec(message);
            } catch (IOException e1) {
            	log.error("启动失败更新进程失败" + e1.getMessage());
                e1.printStackTrace();
            return false;
            }
            // Started before waitFor so rsync's output is consumed while it runs.
            new Thread(){
				 @Override
				public void run(){
					BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
					try {
						String line;
						while ((line = in.readLine()) != null) // 读完rsync的全部输出，否则管道满了rsync就停住
							log.debug(line);
					} catch (Exception e) {
						e.printStackTrace();
					}
				 }
				  
			}.start();
            // Stays -1 if waitFor is interrupted, so an interruption reports failure.
            int returnValue = -1;
            try {
                 returnValue = process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            System.out.println("Rsync 更新: " + (returnValue == 0
                                        ? "成功" : "失败"));
            return returnValue == 0 ;
    }

        class CenterServerState {
           
        	private Socket s;
        	private InputStream is;
        	private OutputStream os;
            /**
             * if CenterServer on LinuxServer is free
             * @return true ：is free ，false：is working
             * @throws UnknownHostException
             * @throws IOException
             */
			public boolean isAvailable(String IP)throws UnknownHostException,IOException{
                // Uses the fixed port 7777, not L_listen_port. The first byte read decides the
                // answer: 0 means free, and any other value, including -1 at end of stream, means
                // busy.
                s = new Socket(IP,7777);
                is= s.getInputStream();
                os = s.getOutputStream();
                int i = is.read();
                if(i ==0){
                    return true;
                }else 
                    return false;
            }
            public void sendBackMessage(){
            	
            }
        }
        /**
         * Polling worker whose run never returns: it sleeps 30 seconds while sendList is empty,
         * otherwise it runs doTask again immediately, so failed pairs are retried pass after pass
         * until they sync.
         */
        static class SendThread extends Thread{
        	private Logger log;
            @Override
            public void run() {
            	// log is assigned only here, so doTask and updateGame depend on run having started
            	// first.
            	org.apache.log4j.PropertyConfigurator.configure("conf/log4j.properties");
            	log = Logger.getLogger(getClass().getName());
                while(true){
                    if(sendList.isEmpty()){
                        try {
                            sleep(1000*30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }else{
                        doTask(sendList);
                    }
                }
            }
            /**
             * Each map is keyed by server IP, so one map holds at most one game per server.
             */
            private void doTask(ArrayList<HashMap<String, String>> sendList) {
                for(int i = 0; i < sendList.size();i++){
                    HashMap<String,String> sendMap = sendList.get(i);
                    Set<String> set = sendMap.keySet();
                    // Keys are copied to an array first, so removing synced pairs from sendMap
                    // inside the loop does not disturb the iteration.
                    String[] key = set.toArray(new String[set.size()]);
                    for(int k = 0; k < key.length;k++){
                    	log.debug("开始向服务器： "+key[k]+" 更新游戏： "+sendMap.get(key[k]));
                        boolean update = updateGame(key[k],sendMap.get(key[k]));
                        if(update){
//                        	检查到执行成功就把游戏从待更新列表中删除
                        	log.debug("游戏： "+sendMap.get(key[k])+" 在服务器： "+key[k]+" 上同步成功！");
                        	sendMap.remove(key[k]);
                        }else{
//                        	如果同步失败就在后面跟踪
                        log.debug("游戏： "+sendMap.get(key[k])+" 在服务器： "+key[k]+" 上同步失败！稍后再试");
                        }
                    }
                    // Stepping i back keeps the next map from being skipped. For example, with [A,
                    // B], if A empties at i=0 it is removed, i becomes -1, and the loop's i++
                    // brings it to 0, which is now B.
                    if(sendMap.isEmpty()){
                        sendList.remove(i);
                        i--;
                    }
                }
            }
            /**
             * Same exchange and XML bookkeeping as sendAndUpdate, but every exception is caught
             * and logged. result starts at -100, so a thrown exception or a missing Linux path
             * counts as a failure and the pair stays queued.
             */
            public boolean updateGame(String IP ,String gameName){
                LinuxRelationalParam param = LinuxRelationalParam.getInstance();
                SendMessage sendMessage = new SendMessage();
                String distentPath = getGameLinuxPath(gameName);
                int result = -100;
				try {
					sendMessage.sendMessage(IP,param.L_listen_port,gameName,param.window_IP,distentPath);
					result = sendMessage.updateReslut () ;
				} catch (Exception e) {
					log.error("fail to update "+IP+": "+gameName+" , due to :"+LinuxRelationalParam.detailExceptionInfor(e));
				}
                 if(result == 0){
                	 	log.info("update "+IP+": "+gameName+", the update result is "+result+" , update seccessfull"); 
                	 	SynXmlDom4j.createDocumentIfMissing("resources/"+IP+"syn.xml");
						  if(SynXmlDom4j.isExist(gameName,"resources/"+IP+"syn.xml"))
						  {
					    	    SynXmlDom4j.setSyntimeAndSynresult(gameName, new DateDealWith().getDate(), "同步成功","resources/"+IP+"syn.xml");
					    	   
						  }
						  else{
					    	  SynXmlDom4j.newBuildRecord(gameName, new DateDealWith().getDate(), "同步成功", "resources/"+IP+"syn.xml");
						  }
                     // Database stamping errors are only logged; the method still returns true, so
                     // the pair is removed from the queue.
                     try {
						saveInforToDB( gameName);
					} catch (ClassNotFoundException e) {
						log.error("fail to insert into the sychronization time to DB ,due to "+LinuxRelationalParam.detailExceptionInfor(e));
					} catch (Exception e) {
						log.error("fail to insert into the sychronization time to DB ,due to "+LinuxRelationalParam.detailExceptionInfor(e));
					}
                }else{
                	log.error("fail to update "+IP+": "+gameName+", the update result is "+result+" , it will be updated again");
 					SynXmlDom4j.createDocumentIfMissing("resources/"+IP+"syn.xml");
					  if(SynXmlDom4j.isExist(gameName,"resources/"+IP+"syn.xml"))
					  {
					    	    SynXmlDom4j.setSyntimeAndSynresult(gameName, new DateDealWith().getDate(), "同步失败","resources/"+IP+"syn.xml");
					    	   
					  }
					  else{
					    	  SynXmlDom4j.newBuildRecord(gameName, new DateDealWith().getDate(), "同步失败", "resources/"+IP+"syn.xml");
					  }
                }
                return result==0;
            }
            
            /**
             * Stamps the current time into synchronizationTime on the game's newest updateGame
             * row, read through the JDBC-ODBC bridge from the Access file under ./EBGame/EB-Game.
             */
            public  void saveInforToDB(String game )throws ClassNotFoundException,SQLException{
            
                Connection conn = DatabaseOperate.getConnection(
                        "sun.jdbc.odbc.JdbcOdbcDriver",
                        "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/GameUpdate.dat", "", "");
                // The innermost query finds the game's latest updateTime, and the middle query
                // picks the ID of the row with that time. The timestamp is concatenated as epoch
                // milliseconds, while the game name is bound as a parameter.
                String sql =
                "update  updateGame set synchronizationTime="+System.currentTimeMillis()+" where ID="
                +"(select ID from updateGame where updateTime="+
                "(select max(updateTime) from updateGame where gameName=?"+
                "))";
                PreparedStatement sm =
                        conn.prepareStatement(sql);
                sm.setString(1, game);
                sm.executeUpdate();
                sm.close();
                conn.close();
            }
            
            
        }
    /**
     * get game's path on linux，the game's name must be equal the one on linux and window
     * @param gameName
     * @return the game's path on linux
     */
private static String  getGameLinuxPath(String gameName){
        
        // Linear scan of the online game list; returns the first name match's getDirC value, or
        // null when no name matches.
        GameInforList gameInforList = GameInforList.getInstance();
        ArrayList<GameInforBeen> list=gameInforList.OnlineGame;
        GameInforBeen infor;
        for(Iterator<GameInforBeen> it = list.iterator();it.hasNext();){
            infor = it.next();
            if(infor.getName().equals(gameName))
                return infor.getDirC();
        }
        return null;
    }
/**
 * Same lookup as getGameLinuxPath, but returns the entry's server-side path, used as the local
 * rsync destination.
 */
private static String  getGameWindowsPath(String gameName){
    GameInforList gameInforList = GameInforList.getInstance();
    ArrayList<GameInforBeen> list=gameInforList.OnlineGame;
    GameInforBeen infor;
    for(Iterator<GameInforBeen> it = list.iterator();it.hasNext();){
        infor = it.next();
        if(infor.getName().equals(gameName))
            return infor.getServerPath();
    }
    return null;
}
}
