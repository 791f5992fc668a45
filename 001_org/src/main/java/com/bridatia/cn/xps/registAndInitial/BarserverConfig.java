/*
 * Manages the barserver configuration in conf/config.ini and keeps conf/config.ini.bak as the last
 * accepted copy. Most reads and writes of the main file are serialised on the shared configLock.
 * resetBarserverConfig and setConfig save changes, then compare the saved file with the backup
 * through barContendOK, and either refresh the backup or restore from it. configByResponseStr
 * applies the config lines found in a server reply. The class also builds a 20-byte peer ID from
 * barserverID and the LAN IP, and can read an IP back out of an ID string.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class BarserverConfig extends ConfigHandle {
    /**
     * This snapshot is loaded by the constructor and read by getProperty and contendOK; the static
     * getConfigItems reloads from disk instead.
     */
    private static Properties configItems;
    public static Logger log ;
    private static String configFile = "conf/config.ini";
    /**
     * A string literal used as the monitor. Literals are interned, so any code that locks on an
     * equal literal shares this lock.
     */
    public static String configLock = "configLock";
    
    public BarserverConfig() {
        log = Logger.getLogger(getClass().getName());
        PropertyConfigurator.configure("conf/log4j.properties");
        // 在锁内读入, 以免读到其他线程正在保存的半个文件而误从备份恢复
        synchronized (configLock) {
            try {
                configItems = loadConfig(configFile);
                // contendOK only checks that requestURL is present. If it is missing, the backup
                // is copied over conf/config.ini and the file is loaded again.
                if(!contendOK()){ //如果config文件不完整，尝试读取备份文件
                    try {
                        FileUtil.restoreFile("conf/config.ini");
                        configItems = loadConfig(configFile);
                    }
                    catch (IOException e) {
                        Out.printExecption(e);
                    }
                
                }
            }
            catch (FileNotFoundException e) {
                log.error("The file " + configFile + " not found!");
            }
        }
    }

    /**
     * Each item must have the form key=value and is split at the first '='. For example, " a = b=c
     * " sets a to b=c after trimming. An item without '=' makes indexOf return -1, and substring
     * then throws.
     */
    public boolean resetBarserverConfig(String[] itmes) {
        boolean configOK = false;
        boolean saveOK = false;
        // 读入、修改和保存在同一个锁内, 以免丢掉其他线程同时保存的配置
        synchronized (configLock) {
            // Starts from a fresh load of the file rather than the cached snapshot, so keys not
            // named in itmes keep their on-disk values.
            Properties newconfigItems = getConfigItems();
            for (int i = 0; i < itmes.length; i++) {
                int k = itmes[i].indexOf("=");// configuration service need key=value
                String key = itmes[i].substring(0, k).trim();// key不能含有跨行换行等；需要在外面加替换动作
                String value = itmes[i].substring(k + 1).trim();
                // barserverPWD is matched ignoring case and replaced by XXTEA.encrypt2String
                // output. If that call throws, the value is left unchanged.
                if (key.equalsIgnoreCase("barserverPWD")) {
                    try {
                        value = XXTEA.encrypt2String(value);
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                newconfigItems.setProperty(key, value);
            }
            saveOK = save(configFile, newconfigItems);
        }
        // Checking and backup run outside the lock. configOK becomes true only when the save
        // worked and barContendOK accepted the file, after which the backup is refreshed. A
        // rejected save is rolled back from the backup.
        if(saveOK){
            try {
                if(barContendOK()){
                    // 如果config文件保存正常，则备份配置文件
                    FileUtil.backupFile("conf/config.ini");
                    configOK = true;
                }
                else{
                    FileUtil.restoreFile("conf/config.ini");
                }
            }
            catch (IOException e) {
                Out.printExecption(e);
            }
        }
        return configOK;
    }

    /**
     * 按分隔符拆分配置串后重置配置
     * 
     * @param games
     * @param spliter
     */
    public boolean resetBarserverConfig(String games, String spliter) {
        // spliter is a regular expression for String.split, so characters such as '.' or '|' need
        // escaping. An empty piece between two separators has no '=' and makes the other overload
        // throw.
        String[] game = games.split(spliter);
        return resetBarserverConfig(game);
    }
    
    @SuppressWarnings("unchecked")
    public boolean configByResponseStr(String responseStr){
        boolean suc = true;
        ReponseItemsConfiger reponseItems = new ReponseItemsConfiger();
        Properties starterItem = reponseItems.getReponseItems();
        // 依次加上, 注意用!zzz!分隔
        Iterator it = starterItem.keySet().iterator();
        String itemStr = "";
        while(it.hasNext()){
            itemStr = "*" + starterItem.getProperty(it.next().toString()).toString() +"=!zzz!" + itemStr; 
        }
        String[] starter =  itemStr.split("!zzz!");
        String sp = ";";
        Map info = new HashMap();
        
        try {
            info = ResponseParse.parseString(responseStr, starter, sp);
        }
        catch (Exception e) {
            // On a parse failure info stays an empty map, so no config is applied. suc reports
            // only the parse, not whether a later save succeeded.
            log.error("The operation ofResponseParse.parseString failed! Due to: " + e.toString());
            suc = false;
        }
        // Only the item stored under key "3" carries config. Its value is split on ';' into
        // key=value items and applied, and an empty value changes nothing.
        if(info.containsKey("*" + starterItem.getProperty("3") + "=")){
            String configStr = info.get("*" + starterItem.getProperty("3") + "=").toString().trim();
            if (!configStr.equals("")) {
                resetBarserverConfig(configStr.split(";"));
                log.info("Config has been changed !"); 
            }
        }
          
        return suc;
        
    }
    /**
     * 返回 barserver config
     * 
     * @return
     */
    public static Properties getConfigItems() {
        // Every call reloads the file under configLock, so it reflects the latest save. A failed
        // load is logged and returns null.
        Properties p = null;
        synchronized (configLock) {
            try {
                p = loadConfig(configFile);
                return p;
            }
            catch (Exception e) {
                log.error("Maybe the file " + configFile + " not found! "
                        + Out.getExceptionInfo(e));
                return null;
            }
        }
    }

    /**
     * Reads the backup without taking configLock; it returns null if the file can't be loaded.
     */
    public static Properties getConfigItemsFromBackFile() {
        Properties p;
        try {
            p = loadConfig("conf/config.ini.bak");
            return p;
        }
        catch (Exception e) {
            log.error("Maybe the file " + "conf/config.ini.bak" + " not found! "
                    + Out.getExceptionInfo(e));
            return null;
        }
    }    
    
    /**
     * Reads the snapshot taken by the constructor or setConfigItems, which may lag behind the
     * file.
     */
    public String getProperty(String itemkey) {
        return configItems.getProperty(itemkey);
    }

    public static void setConfigItems(Properties configItems) {
        // Replaces only the in-memory snapshot; the file is not written.
        BarserverConfig.configItems = configItems;
    }

    public static String getApplicationPath() {
        return System.getProperty("user.dir")
                + System.getProperty("file.separator");
    }

    public Properties getConfig() {
        try {
            // Resolves configFile against the working directory, which is the same file the other
            // methods open by relative path.
            return loadConfig(getApplicationPath() + configFile);
        }
        catch (FileNotFoundException e) {
            log.error("The file " + configFile + " not found!");
            return null;
        }
    }

    public static boolean setConfig(String file_config, String configName,
            String configValue) throws FileNotFoundException {
        boolean hasSaved = true;
        Properties property = null;
        // Load, change and rewrite all happen under configLock. A FileNotFoundException from the
        // load propagates, while any later failure returns false. Properties.store also writes
        // file_config and a timestamp as header comments.
        synchronized (configLock) {
            property = loadConfig(getApplicationPath() + file_config);
            try {
                property.setProperty(configName, configValue);
                try (FileOutputStream out = new FileOutputStream(getApplicationPath() + file_config)) {
                    property.store(out, file_config);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                hasSaved = false;
            }
        }
        return hasSaved;
    }
    
    /**
     * 增加配置文件每次更新后的验证，如果更新错误，则从备份文件恢复
     * 
     * @param configName
     * @param configValue
     * @return
     * @throws FileNotFoundException
     */
    public static boolean setConfig(String configName, String configValue)
            throws FileNotFoundException {
        
        // Up to three rounds follow a successful save. In each round, if barContendOK accepts the
        // file the backup is refreshed and the loop stops; otherwise the backup is restored and
        // checked again. The method returns true whenever the save itself worked, whatever the
        // checks found.
        if(setConfig(configFile, configName, configValue)){
            int i = 0;
            for(i = 0; i < 3; i++){
                try {
                    if(barContendOK()){
                        //如果config文件保存正常，则备份配置文件
                        FileUtil.backupFile(configFile);
                        break;
                    }
                    else{
                        System.out.println("sth wrong during save config.ini .");
                        FileUtil.restoreFile(configFile);
                    }
                }
                catch (Exception e) {
                    Out.printExecption(e);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 用于获得peer控制端的id，由 barserverID 和 IP 地址构成，不足 20 字节时以 '#' 补齐。
     * 
     * @return
     */
    public static byte[] generatePeerID() {
        byte[] id = new byte[20];
        int i = 0;
        //region code 暂时设定为 barserverID
        String barID = BarserverLicense.getConfigItems().getProperty("barserverID");
        for (int k = 0; k < barID.length(); k++) {
            id[i++] = (byte) barID.charAt(k);
        }
        // Any failure while getting or parsing the IP is ignored, including running past 20 bytes
        // with an ID longer than 16 characters. The ID then carries no address or only part of
        // one, followed by padding.
        try {
            // 加入 ip address
            String ipaddress = InetAddressUtil.getLanIP();
            String[] ip = new String[4];
            for (int k = 0; k < 4; k++) {
                if (k == 3)
                    ip[k] = ipaddress;
                else {
                    ip[k] = ipaddress.substring(0, ipaddress.indexOf("."));
                    ipaddress = ipaddress.substring(ipaddress.indexOf(".") + 1);
                }
                int m = Integer.parseInt(ip[k]);
                // Maps octets 128..255 onto the signed byte range, so 200 becomes -56.
                if (m > 127) {
                    m = m - 256;
                }
                ip[k] = (byte) m + "";
            }

            if (ip.length != -1) {
                for (int k = 0; k < ip.length; k++) {
                    id[i++] = (byte) Integer.parseInt(ip[k]);
                }
            }

        }
        catch (UnknownHostException e) {
        }
        catch (Exception e) {
        }

        while (i < 20) {
            id[i++] = 35;
        }

        return id;
    }

    /**
     * 从 id 中获取其包含的 IP 地址
     * 
     * @param id
     * @return
     */
    public static String getIpFromID(String id) {
        // id must have at least 32 characters, and those from index 24 to 31 must be eight hex
        // digits, two per octet. For example, 0A0000C8 there gives 10.0.0.200.
        id = id.substring(24, 32);
        String[] p = new String[4];
        String ip = "";
        for (int i = 0; i < 4; i++) {
            if (i == 3) {
                p[i] = id;
            }
            else
                p[i] = id.substring(0, 2);
            if (i < 3) {
                id = id.substring(2);
            }
            int m = Integer.parseInt(p[i], 16);
            p[i] = Integer.toString(m);
            ip += String.valueOf(m);
            if (i < 3) {
                ip += '.';
            }
        }
        return ip;
    }

    public boolean contendOK() {
        // Looks only at the cached snapshot, and only checks that requestURL exists.
        if (configItems.getProperty("requestURL") != null) {
            return true;
        }
        return false;
    }
    
    public static boolean barContendOK() {
        // Accepts the current file only if it has at least as many entries as the backup and
        // contains requestURL. An unreadable backup counts as zero entries. For example, a backup
        // with 11 keys and a file with 10 gives false.
        Properties p = getConfigItemsFromBackFile();
        int itemsNumInBak = 0;
        if(p!= null){
            itemsNumInBak = p.size();
        }
        if (getConfigItems().size()<itemsNumInBak) {
            return false;
        }
        if (getConfigItems().getProperty("requestURL") != null) {
            return true;
        }
        return false;
    }

    public static void main(String args[]) throws IOException {

        // Manual test: three started threads and the main thread keep writing the config through
        // both setConfig and resetBarserverConfig. bc.run() never returns, so the later run()
        // calls are not reached.
        BarserverConfig b = new BarserverConfig();
        System.out.println(b.contendOK());
        class Bc implements Runnable {
            private int i ;
            private int k ;
            public Bc(int k){
                this.k = k;
                i = 0;
                System.out.println(": "+BarserverConfig.getConfigItems().size());
                System.out.println("contents ok?  "+BarserverConfig.barContendOK());
                Thread th = new Thread(this);
                th.start();
            }
            
            public void run() {
                while(true){
                    System.out.println(BarserverConfig.getConfigItems().size()+"/"+i++ +": "+BarserverConfig.getConfigItems().getProperty("lan")); 
                    try {
                        System.out.print("Save ok? "+BarserverConfig.setConfig("lan", "192.168."+k)+"  :  ");
                        BarserverConfig bc = new BarserverConfig();
                        System.out.println(bc.resetBarserverConfig(
                            "intervalRequest=180;intervalPost=480;registryURL=http://203.0.113.10/EB-GAME/manage/barserver/configVars.asp;postURL=http://203.0.113.10/EB-GAME/manage/barserver/AdGameInfoPost.asp;registerUserInfoURL=http://203.0.113.10/EB-GAME/userlogin.asp;postErrURL=http://203.0.113.10/EB-GAME/manage/barserver/BarserverErrResponse.asp?;requestURL=http://203.0.113.10/EB-GAME/manage/barserver/BarserverRequest.asp;registryInitURL=http://203.0.113.10/EB-GAME/manage/barserver/registry.asp;requestURLdefault=http://barserver.example/EB-GAME/manage/barserver/BarserverRequest.asp;location=3_55;timediff=6"
                            .split(";")));
                    }
                    catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        Thread.sleep(1);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                
                
            }
        }
        Bc bc = new Bc(1);
        Bc ac = new Bc(2);
        Bc cc = new Bc(3);
        bc.run();
        ac.run();
        cc.run();
    }
}
