/*
 * Pushes a game's files to a Linux host by logging in over telnet and running rsync there, then
 * records the outcome in a per-host XML file. The constructor must connect and log in before
 * sendCommand is used, and disconnect ends the session. readUntil scans the shell output and turns
 * rsync's messages into the 1 or 0 result. autosynchronization repeats the manual run for every
 * host in the configured list.
 */
package org.lanlelin.azureus2.ui.swt.game.vndoperations;

import com.bridatia.cn.xps.linux.rsync.SaveGamePathToRsyncConf;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.net.telnet.TelnetClient;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.lanlelin.azureus2.core3.downloadsynrecord.CycleSynchronization;
import org.lanlelin.azureus2.core3.downloadsynrecord.DateDealWith;
import org.lanlelin.azureus2.core3.downloadsynrecord.SynXmlDom4j;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.manage.set.LinuxRelationalParam;

/**
 * 该类用于手动同步和自动同步
 *
 */
public class Synchronization {
	private TelnetClient telnet = new TelnetClient();
	/**
	 * log4j
	 */
	private static Logger logger = Logger.getLogger(Synchronization.class);
	private InputStream in;
	private  PrintStream out;
	byte[] byte1= new byte[100];
	/**
	 * readUntil waits for "# " after login and after each command, so it returns only once the
	 * shell prints this prompt or the stream ends.
	 */
	private char prompt = '#';
	/**
	 * 端口号
	 */
	private String port;
	/**
	 * 用户名
	 */
	private String user;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * IP
	 */
	private String ip;
	/**
	 * Login is a fixed handshake on port 23: wait for "login: ", send the user, wait for
	 * "Password: ", send the password, then wait for the prompt. Exceptions are printed and
	 * swallowed, so the object is returned even if connecting or logging in failed.
	 */
	public Synchronization(String IP,String userName ,String passWord){
		try{
			this.ip=IP;
			this.password=passWord;
			this.user=userName;
			this.port="23";
			telnet.connect(ip, Integer.parseInt(port));

			in = telnet.getInputStream();
			out = new PrintStream(telnet.getOutputStream());
			readUntil("login: ");
			write(user);
			readUntil("Password: ");
			write(password);
			readUntil(prompt + " ");
		}
		catch (Exception e){
			e.printStackTrace();
		}		
	}  
	
	/**
	 * Returns 1 only if a "total size is" line was seen before the pattern. It returns 0 at once
	 * on an "rsync error" line. If the stream ends first, it returns whatever was set so far.
	 */
	public int readUntil(String pattern)
	{
		int result=0;
		try{	
			char lastChar = pattern.charAt(pattern.length() - 1);
			StringBuffer sb = new StringBuffer();
			int b = in.read();
			char ch = (char)b;

			while (b != -1){ // 连接断开时结束
				sb.append(ch);
				// The buffer is cleared at each newline, so the pattern is matched only against
				// the current, unfinished line such as a prompt.
				if(sb.toString().indexOf("\n")!=-1){
					// Each char holds one raw byte, so ISO-8859-1 encoding restores the original
					// bytes before they are decoded for printing.
					String str = new String(sb.toString().getBytes("8859_1"));
					System.out.println(str);
					if(str.contains("rsync error")){
						result=0;
						return result;
					}else if(str.contains("total size is")){
						result=1;
					}
					sb=new StringBuffer();
				}
				// Comparing the last char first avoids an endsWith test on every byte; for "# "
				// the trigger char is a space.
				if (ch == lastChar){
					if (sb.toString().endsWith(pattern)){
						System.out.println(new String(sb.toString().getBytes("8859_1"),"UTF-8"));
						return result;
					}
				}
				ch = (char)(b = in.read());
			}
			return result;
		}
		catch (Exception e){
			e.printStackTrace();
			return result;
		}
	}

	public  void write(String value){
		try{
			out.println(value);
			out.flush();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	public int sendCommand(String command)
	{
		try{
			write(command);
			return readUntil(prompt + " ");			
		}
		catch (Exception e){
			e.printStackTrace();
			return 0;
		}
	}
	/**
	 * Output is not read here, so it stays in the stream and is consumed by the next readUntil.
	 */
	public void sendCommandNoWait(String command){
	    write(command);
	}
	public void disconnect(){
		try{
			telnet.disconnect();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/** 
	 * @param ip 用于连接Linux得IP
	 * @param gameName 需要同步的游戏名称
	 * @return 同步操作结果
	 */
	public static int manualsynchronization(String ip,String gameName){
		
		LinuxRelationalParam param=LinuxRelationalParam.getInstance();
		//存储BT服务器IP和用户名密码
		Properties pro=param.linuxPro;
		//获得用户名密码
		String login=pro.getProperty(ip);
		// Each value has the form "user;password". A limit of -1 keeps an empty trailing field, so
		// "root;" still yields an empty password at index 1.
		String[] UserAndPassWord=login.split(";", -1);
		String userName=UserAndPassWord[0];
		String userPassword=UserAndPassWord[1];
		Synchronization telnet = new Synchronization(ip,userName,userPassword); 
		//获取需要同步的游戏路径
		String distentPath=Synchronization.getGameLinuxPath(gameName);
		//这里对rsync的配置文件进行操作
		SaveGamePathToRsyncConf rsyncConf=new SaveGamePathToRsyncConf();
		PropertyConfigurator.configure("conf/log4j.properties");
		Logger log = Logger.getLogger(Synchronization.class);
		// A missing rsync module for the game is only logged on failure, and the command is still
		// sent. The command pulls the module named after the game, as that user, from window_IP
		// into the game's Linux path, and --delete removes extra files there.
		try{
			//判断配置文件中是否存在需要同步的游戏信息
		    rsyncConf.addModuleIfMissing(gameName);
		}catch(IOException e){
			log.error("fail to exist the game inforamtion is in the rsync configure file ! ,due to : "+LinuxRelationalParam.detailExceptionInfor(e));
		}
		
		//拼装脚本命令
		String command="rsync -vlrtogp --bwlimit=2000 --progress --delete "+shellQuote(gameName+"@"+param.window_IP+"::"+gameName)+" "+shellQuote(distentPath);
		//打印出同步命令
		logger.info(command);
		//执行脚本；游戏不在网络游戏列表中（没有Linux路径）时不执行，算同步失败
		int result=distentPath==null?0:telnet.sendCommand(command);
		//如果同步成功，输出到日志并且写入XML文档
		if(result==1){
			// Both branches create resources/<ip>syn.xml if needed, then update the game's record
			// or add one with the current date and the result text.
			logger.info(gameName+"同步到"+ip+"成功!");
			SynXmlDom4j.createDocumentIfMissing("resources/"+ip+"syn.xml");
			if(SynXmlDom4j.isExist(gameName,"resources/"+ip+"syn.xml")){
				SynXmlDom4j.setSyntimeAndSynresult(gameName, new DateDealWith().getDate(), "同步成功","resources/"+ip+"syn.xml");
			}else{
				SynXmlDom4j.newBuildRecord(gameName, new DateDealWith().getDate(), "同步成功","resources/"+ip+"syn.xml");
			}
		}else{
			logger.info(gameName+"同步到"+ip+"失败!");
			SynXmlDom4j.createDocumentIfMissing("resources/"+ip+"syn.xml");
			if(SynXmlDom4j.isExist(gameName,"resources/"+ip+"syn.xml")){
				SynXmlDom4j.setSyntimeAndSynresult(gameName, new DateDealWith().getDate(), "同步失败","resources/"+ip+"syn.xml");
			}else{
				SynXmlDom4j.newBuildRecord(gameName, new DateDealWith().getDate(), "同步失败","resources/"+ip+"syn.xml");
			}
		}
		telnet.disconnect();
		return result;
	}
	
	/**
	 * 将参数用单引号包裹，作为shell命令中的单个参数
	 */
	private static String shellQuote(String value){
		// Each quote closes the quoting, adds an escaped quote and reopens it, so O'Neil becomes
		// 'O'\''Neil'. A null value becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
	
	/**
	 * @param gameName 自动同步的游戏名称 
	 */
	public  static void autosynchronization(String gameName){
		// Each element is a String[] whose first entry is the host IP. Hosts run one after
		// another, each in its own telnet session, and their results are ignored.
		List listIP=new CycleSynchronization().getLinuxIP();
		for(int i=0;i<listIP.size();i++){
			String[] ip=(String[]) listIP.get(i);
			manualsynchronization(ip[0],gameName);
		}
	}
	
	/**
	 * @param gameName 游戏名称
	 * @return Linux服务器路径
	 * 
	 * 该方法由于从gameList中取出游戏在linux服务器中的路径
	 */
	private static String getGameLinuxPath(String gameName){
		// Returns getDirC of the first online game whose name matches exactly, or null, which
		// makes the manual run count as failed.
		GameInforList gameInforList=GameInforList.getInstance();
		ArrayList<GameInforBeen> list=gameInforList.OnlineGame;
		Iterator<GameInforBeen> it=list.iterator();
		while(it.hasNext()){
			GameInforBeen infor=it.next();
			if(infor.getName().equals(gameName)){
				return infor.getDirC();
			}
		}
		return null;
	}

	public static void main(String[] args) {
		Synchronization.manualsynchronization("192.168.1.212","aQQ魔域");
		Synchronization.manualsynchronization("192.168.1.212", "QQ幻想");
	}
}
