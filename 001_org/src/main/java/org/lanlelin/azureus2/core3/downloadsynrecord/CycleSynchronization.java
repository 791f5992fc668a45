/*
 * Retries syncing games that are marked as failed, for each configured Linux server, and repeats
 * this on a timer. An instance loads its servers as {IP, user, password} when it is built. run
 * then works through each server's "resources/<IP>syn.xml" record file. startCycleSynchronization
 * reads an interval in minutes from ftpLogin.ini and starts a new instance on its own thread each
 * cycle.
 */
package org.lanlelin.azureus2.core3.downloadsynrecord;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.lanlelin.azureus2.ui.swt.game.manage.set.LinuxRelationalParam;
import org.lanlelin.azureus2.ui.swt.game.vndoperations.Synchronization;

public class CycleSynchronization implements Runnable {
		
		/**
		 * 存放所有linux服务器IP地址、用户名和密码的集合
		 */
		 List<String[]> linuxIP = new ArrayList<String[]>();
		
		
		public CycleSynchronization(){
				linuxIP = getLinuxIP();
		}
		
		/**
		 * Each property value is "user;password", stored as {IP, user, password}. IPs with a
		 * missing, empty or no ";" value are skipped. Returns null when no IP list is configured.
		 */
		public List<String[]> getLinuxIP(){
				LinuxRelationalParam param = LinuxRelationalParam.getInstance();
				ArrayList<String> list = param.linuxIPs;
				
				if(list == null){
						return null;
				}
				Iterator<String> it = list.iterator();	
				Properties pro = param.linuxPro;
				
				// This also assigns the field, and the constructor then assigns the same list
				// again.
				linuxIP = new ArrayList<String[]>();
				while(it.hasNext()){
						String IP = it.next();
						String login = pro.getProperty(IP);
						if(login == null || login.indexOf(";") < 0){
								continue;
						}
						// The -1 limit keeps trailing empty parts, so "root;" gives {"root", ""}
						// and index 1 exists. With "a;b;c", only "a" and "b" are used.
						String[] UserAndPassWord = login.split(";", -1);

						linuxIP.add(new String[] { IP, UserAndPassWord[0],
								UserAndPassWord[1] });
				}
				return linuxIP;
		}

		public void run() {
				for(int i = 0; i < linuxIP.size(); i++){
						String IP = linuxIP.get(i)[0];
						// The record file is created first, so that the queries below have a
						// document to read.
						SynXmlDom4j.createDocumentIfMissing("resources/" + IP + "syn.xml");
						List list = SynXmlDom4j.querySynFaildGame("resources/" + IP + "syn.xml");
						List listSynSucce = SynXmlDom4j.querySynSuccGame("resources/" + IP + "syn.xml");
						// Records of successful syncs are removed before any failed game is
						// retried.
						for (int y = 0; y < listSynSucce.size(); y++) {
							SynXmlDom4j.removeRecode((String) listSynSucce.get(y),"resources/" + IP + "syn.xml");
						}
						if (list.size() > 0) {

							for (int j = 0; j < list.size(); j++) {
								// 每个同步失败的游戏最多重试两次，成功即停止
								int synResult = 0;
								// The loop runs twice but calls the sync only while the result is
								// not 1. A first call that returns 1 means no second call.
								for (int x = 0; x < 2; x++) {
									if (synResult != 1) {
										synResult = Synchronization.manualsynchronization(IP, (String) list.get(j));
									}
								}
							}
						}
			}
				}
		
		
		/**
		 * 读取自动同步时间
		 * 
		 * 
		 */
		public static String getCycleSynchronizationTime() { // 返回字符串
			String ftpLogin = "./resources/ftpLogin.ini";
			Properties props = new Properties();
			try {
				FileInputStream fileIn = new FileInputStream(ftpLogin);
				props.load(fileIn);
				// This is the interval in minutes, kept as text. It is null when the key or the
				// file is missing.
				String value = props.getProperty("CycleSynchronizationTime");
				fileIn.close();
				return value;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		
		/**
		 * 轮询同步
		 */
		public void startCycleSynchronization(){
				
				
				// The value is converted from minutes to milliseconds, so "5" becomes 300000. A
				// missing value makes parseLong throw.
				long time = Long.parseLong(getCycleSynchronizationTime()) * 1000 * 60;
				while (true) {
					Date dateStart = new Date();
					CycleSynchronization syc = new CycleSynchronization();
					Thread th = new Thread(syc);
					th.start();
					// dateEnd is taken right after start(), so the elapsed time covers only
					// starting the thread. The sleep therefore lasts almost the whole interval,
					// whether or not the previous thread has finished.
					Date dateEnd = new Date();
					
					//如果本轮耗时小于轮询时间，等待剩余时间
					if (dateEnd.getTime() - dateStart.getTime() < time) {
						try {
							Thread.sleep(time - (dateEnd.getTime() - dateStart.getTime()));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
		}
		
		
		
		public static void main(String[] args){
				System.out.println(Long.parseLong(getCycleSynchronizationTime()));
				
		}
}
