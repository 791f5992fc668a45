/*
 * Singleton for conf/license.properties, loaded once when the class is initialised. It can update
 * barserverPWD, barserverID and serialID and write them back to the file.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class BarserverLicense extends BarserverConfig {
    private static Properties configItems;
    private static String configFile = "conf/license.properties";
    public static Logger log;
    /**
     * Built during class initialisation; BarserverConfig's constructor runs first and reloads
     * conf/config.ini under configLock.
     */
    private static BarserverLicense barserverLicense = new BarserverLicense();//调用了super中的无参构造方法，所以如果super中不写默认构造方法，此处就会出错


    private BarserverLicense() {
        log = Logger.getLogger(getClass().getName());
        PropertyConfigurator.configure("conf/log4j.properties");
       try {
            configItems = loadConfig(configFile);
        }
        catch (FileNotFoundException e) {
            log.error("The file conf/license.property not found!");
        }
    }
    
    public static BarserverLicense getInstance() {
        return barserverLicense;
    }
    
    public Properties getLicenseConfigItems(){
        return configItems;
    }

    /**
     * Only barserverPWD (passed through XXTEA.encrypt2String) and barserverID are applied, both
     * matched ignoring case; other keys are parsed and dropped. The cached Properties are edited
     * in place before saving. An item without '=' throws.
     */
    public void resetConfig(String[] itmes) {
        Properties newconfigItems = configItems;
        for (int i = 0; i < itmes.length; i++) {
            int k = itmes[i].indexOf("=");// configuration service need key=value
            String key = itmes[i].substring(0, k).trim();// key不能含有跨行换行等；需要在外面加替换动作
            String value = itmes[i].substring(k + 1).trim();
            if(key.equalsIgnoreCase("barserverPWD")){
                try {
                    value = XXTEA.encrypt2String(value);                   
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                newconfigItems.setProperty(key, value);
            }
            if(key.equalsIgnoreCase("barserverID"))
                newconfigItems.setProperty(key, value);
        }
        save(configFile,newconfigItems);
    }
    
    /**
     * 在更新配置的时候，把 serialID 也更新上去
     * 
     * @param serialID
     * @throws IOException
     */
    public void saveSerialID(String serialID) throws IOException{
        // The cached value changes before the file is opened, so it stays changed even if writing
        // fails.
        configItems.setProperty("serialID", serialID);
        FileOutputStream fops = new FileOutputStream(configFile);
        configItems.store(fops, null);
        fops.close();
    }
    
    public String getSerialID(){
        return configItems.getProperty("serialID");
    }
    
    public static void main(String[] args){
        
    }
}
