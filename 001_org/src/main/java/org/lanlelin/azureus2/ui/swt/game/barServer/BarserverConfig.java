/*
 * Holds the bar server settings from conf/config.ini and keeps that file recoverable. The
 * constructor, getConfigItems and the save paths synchronize on configLock. After a save,
 * barContendOK compares the file with conf/config.ini.bak: when the file looks complete it is
 * backed up through FileUtil, and otherwise it is restored. Settings arrive as key=value strings,
 * either directly or extracted from a server reply by configByResponseStr, and barserverPWD is
 * encrypted with XXTEA before it is stored. Static helpers also reread the file on demand, build a
 * 20-byte peer ID from the bar ID and turn a hex segment of an ID into a dotted IP address.
 */
package org.lanlelin.azureus2.ui.swt.game.barServer;

import java.io.FileNotFoundException;

import com.bridatia.cn.xps.registAndInitial.XXTEA;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class BarserverConfig extends ConfigHandle{
	/**
	 * Static, so each constructor call or setConfigItems replaces the values that getProperty and
	 * contendOK see on every instance.
	 */
	private static Properties configItems;
	public static Logger log ; 
	private static String configFile = "conf/config.ini";
	private static String barVersionFile = "conf/barVersion.ini";
	/**
	 * 锁定配置文件，防止多线程读写配置文件时遇到io错误
	 */
	public static String configLock = "configLock";
	
	
	/**
	 * If requestURL is missing after loading, the file is restored from backup and loaded again. A
	 * missing file is only logged, which leaves configItems as it was.
	 */
	public BarserverConfig(){
		log = Logger.getLogger(getClass().getName());
	    PropertyConfigurator.configure("conf/log4j.properties");
		// 在锁内读入，以免读到其他线程正在保存的半个文件而误从备份恢复
		synchronized (configLock) {
			try {
				this.configItems = this.loadConfig(configFile);
				if(!contendOK()){
					try {
						FileUtil.restoreFile(configFile);
						this.configItems = this.loadConfig(configFile);
					} catch (IOException e) {
						Out.printExecption(e);
					}
				}
			
			} catch (FileNotFoundException e) {
				log.error("The file "+configFile+" not found!");
			}
		}

	}

	/**
	 * 重新配置配置文件。每次配置成功，配置文件将备份一份
	 */
	 public boolean resetBarserverConfig(String[] itmes){
		 // Returns true only when the save succeeded and the saved file passed barContendOK and
		 // was backed up. A failed check restores the backup and returns false.
		 boolean configOK = false;
		 boolean saveOK = false;
		 // 读入、修改和保存在同一个锁内，以免丢掉其他线程同时保存的配置
		 synchronized (configLock) {
			 // Starts from a fresh read of the file rather than from the static configItems, so
			 // keys absent from itmes keep their stored values.
			 Properties newconfigItems = getConfigItems();
			 for(int i = 0; i < itmes.length; i ++){
				 // Each item must have the form key=value. An item without '=' makes indexOf
				 // return -1, and substring then throws StringIndexOutOfBoundsException. Only the
				 // first '=' splits, so "a=b=c" sets a to "b=c".
				 int k = itmes[i].indexOf("=");
				 String key = itmes[i].substring(0, k).trim();
				 String value = itmes[i].substring(k+1).trim();
				 if(key.equalsIgnoreCase("barserverPWD")){
					 try {
						 // If encryption throws, the exception is printed and the unencrypted
						 // value is stored.
						 value = XXTEA.encrypt2String(value);
					 } catch (UnsupportedEncodingException e) {
						 e.printStackTrace();
					 }
				 }
				 newconfigItems.setProperty(key, value);
			}
			saveOK = save(configFile, newconfigItems); 
		}
		 if(saveOK){
			 try {
				if(barContendOK()){
					FileUtil.backupFile(configFile);
					configOK = true;
				 }else{
					  FileUtil.restoreFile(configFile);
				 }
			} catch (IOException e) {
				Out.printExecption(e);
			}
		 }
		 return configOK;
	 }
	 
	 /**
	  * 重新配置配置文件
	  * @param games
	  * @param spliter
	  */
	 public boolean resetBarserverConfig(String games, String spliter){
		 // split treats spliter as a regular expression, so characters such as '|' or '.' need
		 // escaping.
		 String[] game = games.split(spliter);
		 return resetBarserverConfig(game);
	 }
	 
	 
	/**
     * According to the response string from areaserver, changing configure items' value on the local machine
     * @param responseStr the response form the areaserver
     * @return ture if the responseStr contend the configure items' value and the configure items' value changed OK, 
     * 	false if failed or the responseStr contend anything but the configure items' value
     */
	public boolean configByResponseStr(String responseStr){
		// Stays true unless parsing throws; the result of the config reset below does not change
		// it.
		boolean suc = true;
		
		//here read the configure items
		ReponseItemsConfiger reponseItems = new ReponseItemsConfiger();
		Properties starterItem= reponseItems.getReponseItems();
		Iterator it = starterItem.keySet().iterator();
		String itemStr = "";
		while(it.hasNext()){
			// Builds starters from every value in the response-items list, prepending each one:
			// values v1 then v2 give "*v2=!zzz!*v1=!zzz!", and splitting on !zzz! yields "*v2="
			// and "*v1=".
			itemStr = "*"+starterItem.getProperty(it.next().toString()).toString()
						+"=!zzz!"+itemStr;
		}
		
		//Parse the response to abstract the configure items' value
		String[] starter = itemStr.split("!zzz!");// the key field of info
		String sp = ";";// the ender field of the item info
		
		Map info = new HashMap();
		try {
			info = ResponseParse.parseString(responseStr, starter, sp);
		} catch (Exception e) {
			log.error("The operation of"+"ResponseParse.parseString failed! Due to: "+e.toString());
			suc = false;
		}	
		
		// change configure items' value at the local machine
		if(info.containsKey("*"+starterItem.getProperty("3")+"=")){
			// Only the item stored under key 3 of the response-items list is applied. Its text is
			// split on ';' into key=value pairs and saved through resetBarserverConfig; a blank
			// value changes nothing.
			String configStr = info.get("*"+starterItem.getProperty("3")+"=").toString().trim();
			if(!configStr.equals("")){
				this.resetBarserverConfig(configStr.split(";"));
				log.info("Config has been changed !");
			}
		}
		
		return suc;
	} 
	public static Properties getConfigItems() {
		// Rereads the file on every call instead of returning configItems, and returns null when
		// loading fails, so callers that chain getProperty then get a NullPointerException.
		synchronized (configLock) {
			try {
				return loadConfig(configFile);
			} catch (Exception e) {
				log.error("Maybe the file "+configFile+" not found! "+Out.getExceptionInfo(e));
				return null;
			}				
		}	
	}
	
	public static Properties getBarVersionConfigItems() {
		try {
			return loadConfig(barVersionFile);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}				
	}
	
	
	/**
	 * 从备份文件里面载入配置信息
	 */
	public static Properties getConfigItemsFromBackFile() {
		try {
			// Reads the backup copy that barContendOK compares against; returns null on any
			// failure.
			return loadConfig(configFile+".bak");
		} catch (Exception e) {
			log.error("Maybe the file "+configFile+".bak"+" not found! "+Out.getExceptionInfo(e));
			return null;
		}	
	}
	
	public String getProperty(String itemkey){
		return this.configItems.getProperty(itemkey);
	}

	public static void setConfigItems(Properties configItems) {
		BarserverConfig.configItems = configItems;
	}
	/**
	 * 获取程序运行目录
	 */
	public static String getApplicationPath() {
        // Resolves against the working directory. getConfig and setConfig prefix file names with
        // this path, while the other loaders use the bare relative path.
        String currWorkingDir = System.getProperty("user.dir");
        String fileSep = System.getProperty("file.separator");
        return currWorkingDir + fileSep;
    }
	public Properties getConfig(){
		try {
			return loadConfig(getApplicationPath()+configFile);
		} catch (FileNotFoundException e) {
			log.error("The file "+configFile+" not found!");
			return null;
		}
	}
	/**
	 * 用于设置配置文件
	 */
	public static boolean setConfig(String file_config,String configName,String configValue) throws FileNotFoundException{
		boolean hasSaved = true;
		synchronized (configLock) {
			// A missing file throws FileNotFoundException out of the method. Later write failures
			// are printed and make the method return false.
			Properties property = loadConfig(getApplicationPath() + file_config);
			try {
				property.setProperty(configName, configValue);
				try (FileOutputStream out = new FileOutputStream(getApplicationPath() + file_config)) {
					property.store(out, file_config);
				}
			} catch (Exception e) {
				e.printStackTrace();
				hasSaved = false;
			}
		}
		return hasSaved;	
	}
	/**
	 * 用于设置配置文件
	 * @throws FileNotFoundException
	 */
	public static boolean setConfig(String configName,String configValue) throws FileNotFoundException{
		//配置文件当设置成功之后，将再次检查一次，当失败时，使用备份文件恢复
		boolean hasSaved = setConfig(configFile, configName, configValue);
		if(hasSaved){
			// Makes up to three passes. A passing check backs up the file and stops; a failing one
			// restores the backup and checks again. The returned value reflects only the write,
			// not the check.
			for(int i = 0; i < 3; i ++){
				try {
					if(barContendOK()){
						FileUtil.backupFile(configFile);
						break;
					}else{
						System.out.println("sth wrong during save "+configFile+" .");
						FileUtil.restoreFile(configFile);
					}
				} catch (Exception e) {
					Out.printExecption(e);
				}	
			}
		}
		return hasSaved;	
		
	}
/**
 * Generate peerId form the barserver ID
 */
	public static byte[] generatePeerID(){
		// Each char of the bar ID becomes one byte holding its low 8 bits, and the rest is padded
		// with '#': "AB12" gives A, B, 1 and 2 followed by sixteen '#'. An ID longer than 20
		// characters throws ArrayIndexOutOfBoundsException.
		byte[] id = new byte[20];
	    int i = 0;
	    String barID = BarserverLicense.getConfigItems().getProperty("barserverID");
	    for(int k=0;k<barID.length();k++){
	    	id[i++] = (byte)barID.charAt(k);
	    }
	    while(i < 20) {
	      id[i++] = '#';
	    }
	    return id;
	}
	/**
	 * Get IP from ID
	 * @param id
	 */
	public static String getIpFromID(String id) {
		 // Uses characters 24 to 31 as four hex pairs and converts each to decimal, so "c0a80001"
		 // at that position gives 192.168.0.1. IDs shorter than 32 characters throw
		 // StringIndexOutOfBoundsException, and non-hex text throws NumberFormatException.
		 id = id.substring(24,32);
	       String[] p = new String[4];
	       String ip = "";
	       int m;
	       for(int i=0; i< 4; i++){
	           if(i == 3)
	               p[i] = id;
	           else
	               p[i] = id.substring(0,2);
	           
	           if(i<3)
	               id = id.substring(2);
	           
	           m = Integer.parseInt(p[i],16);
	           p[i] = Integer.toString(m);
	           ip =  ip+String.valueOf(m);
	           if(i<3)
	               ip = ip + '.' ;
	       }
	       return ip; 
	}
	
	/**
	 * Check if the essencial items of common are here
	 */
	public boolean contendOK(){
		// Checks the static configItems, so it throws NullPointerException if no load has
		// succeeded yet.
		if(configItems.getProperty("requestURL") != null){
			return true;
		}
		return false;
	}
	/**
	 * Check if sth wrong during save the common.
	 */
	public static boolean barContendOK(){
		Properties p = getConfigItemsFromBackFile();//读取备份文件中的属性
		int itemsNumInBak = 0;
		if(p != null )
			itemsNumInBak = p.size();//在备份文件中的属性个数
		// A current file with fewer entries than the backup counts as a partial save: a backup
		// with 10 entries and a current file with 7 gives false. With no backup the count is 0,
		// and only requestURL decides.
		if(getConfigItems().size() < itemsNumInBak)//如果当前配置文件中的属性个数小于备份文件中的属性个数
			return false;
		if(getConfigItems().getProperty("requestURL") != null){
			return true;
		}
		return false;
	}
	
	/**
	 * 配置项检查
	 * @throws IOException 
	 */
	public static void main(String[] args) throws IOException {
		// Stress test: each Bc starts a thread in its constructor that endlessly rewrites lan and
		// resets the config, so three threads contend for configLock.
		BarserverConfig b = new BarserverConfig();
		System.out.println(b.contendOK());
		class Bc implements Runnable{
			private int k;
			private int i ;
			public Bc(int k) {
				this.k = k;
				i = 0;
				System.out.println(": "+getConfigItems().size());
				System.out.println("contents ok?  "+barContendOK());
				Thread th = new Thread(this);
				th.start();
			}

    		public void run(){
        		while(true){
        			System.out.println(getConfigItems().size()+"/"+(i++)+": "+getConfigItems().getProperty("lan"));
        			try {
    					System.out.print("Save ok? "+setConfig("lan","192.168."+k)+"  :  ");
    					BarserverConfig bc = new BarserverConfig();;
    					System.out.println(bc.resetBarserverConfig(("intervalRequest=180;intervalPost=480;registryURL=" +
    							"http://203.0.113.10/EB-GAME/manage/barserver/configVars.asp;" +
    							"postURL=http://203.0.113.10/EB-GAME/manage/barserver/AdGameInfoPost.asp;" +
    							"registerUserInfoURL=http://203.0.113.10/EB-GAME/userlogin.asp;" +
    							"postErrURL=http://203.0.113.10/EB-GAME/manage/barserver/BarserverErrResponse.asp?;" +
    							"requestURL=http://203.0.113.10/EB-GAME/manage/barserver/BarserverRequest.asp;" +
    							"registryInitURL=http://203.0.113.10/EB-GAME/manage/barserver/registry.asp;" +
    							"requestURLdefault=http://barserver.example/EB-GAME/manage/barserver/BarserverRequest.asp;" +
    							"location=3_55;" +
    							"timediff=6").split(";")));
        			
        				} catch (FileNotFoundException e1) {
        					e1.printStackTrace();
        				}
        				try {
        					Thread.sleep(1);
        				} catch (InterruptedException e) {
        					e.printStackTrace();
        				}
        		
        		}
        	}
		}
		Bc bc = new Bc(1);
		Bc ac = new Bc(2);
		Bc cc = new Bc(3);
		// run loops forever, so the main thread joins the first object's loop and the next two
		// calls are not reached.
		bc.run();
		ac.run();
		cc.run();
	}
}
