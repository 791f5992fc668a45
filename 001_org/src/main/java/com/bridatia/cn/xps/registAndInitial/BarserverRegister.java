/*
 * Registers this machine with an area server over HTTP GET and applies the configuration it
 * returns. The constructor sets up log4j and caches the configuration items. initRegister
 * announces a cpuID. applyRegister sends the MAC address with a serial number and, on a
 * well-formed reply, resets both the barserver configuration and the license from the returned
 * values. The two processOfRegistery variants call initRegister first, collect a serial number
 * from the user through a Swing dialog or an SWT window, then pass it to applyRegister.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.awt.HeadlessException;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 初始注册使用和更新注册的处理类
 */
public class BarserverRegister {
	public static Logger log = null;
	/**properties为属性文件对象*/
	Properties properties;
	/**
	 * Each construction replaces the shared static logger and reloads log4j settings from
	 * conf/log4j.properties, resolved against the working directory.
	 */
	public BarserverRegister()
	{
		log = Logger.getLogger(this.getClass().getName()); 
		PropertyConfigurator.configure("conf/log4j.properties");
		properties = BarserverConfig.getConfigItems();	
	}

	/**
	 *初始注册的处理方法
	 *将本机mac地址作为cpuID发送给areaserver. */
	public boolean initRegister() throws IOException
	{
		String registerURL =BarserverConfig.getConfigItems().getProperty("registryInitURL");
		String mac = MacAddress.getMac();
		String reponse="";
		// A failed request is swallowed and leaves reponse empty, which falls to the failure
		// branch below.
		try {
			reponse=BarServerRequest.sendGet(registerURL, "cpuID="+mac);
		} catch (Exception e) {
		}
		if (reponse.indexOf("successful!")!=-1)
		{
			log.debug("Send cpuID to areaserver has been succesful!");
			return true;
		}
		else
		{
			log.info("Send cpuID to areaserver has been failed! Due to the response from webserver is: "+reponse);
			return false;
		}				
	}
	
	/**
	 *初始注册的处理方法
	 *将给定的cpuID发送给areaserver. */
	public boolean initRegister(String cpuID)
	{
		// Reads the URL from the properties cached by the constructor, trimmed, instead of
		// reloading the configuration as the no-argument overload does.
		String registerURL =properties.get("registryInitURL").toString().trim();
		String reponse="";
		try {
			reponse=BarServerRequest.sendGet(registerURL, "cpuID="+cpuID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(reponse.equals(""))
			return false;
		if (reponse.indexOf("successful!")!=-1)
		{
			log.debug("Send cpuID to areaserver has been succesful!");
			return true;
		}
		else
		{
			log.info("Send cpuID to areaserver has been failed! Due to: "+reponse);
			return false;
		}				
	}
	
	/**
	 * 由注册序列号向areaserver申请注册的处理方法，并用返回的configVars重置配置和许可<br>
	 * reponse中configVars的格式为：*configVars=以分号分隔的配置值<BR><br>
	 * */
	public boolean applyRegister(String serialID) throws IOException {
		String registerURL = BarserverConfig.getConfigItems().getProperty("registryURL");
		
		String mac=MacAddress.getMac();
		
		String reponse="";
		try
		{
			reponse=BarServerRequest.sendGet(registerURL, "cpuID="+mac+"&serialID="+serialID);
		}
		catch(Exception e){}
		log.debug("Request to areaserver for config has been success! reponse: "+reponse);
		// Example reply "ok*configVars=a;b;c<BR>": start is the marker index plus its 12
		// characters, end is the index of "<BR>", and configStr becomes "a;b;c".
		if(!reponse.equalsIgnoreCase(""))
		{
			int start=reponse.indexOf("*configVars=");
				start+=12;
			int end=reponse.indexOf("<BR>");
			log.debug("start and end are:"+start+" and "+end);
			if(start<end){
				
				String configStr=reponse.substring(start, end);
				BarserverConfig barconf = new BarserverConfig();
				// The same split values go to both the config and the license singleton, so one
				// reply resets both.
				barconf.resetBarserverConfig(configStr.split(";"));
				BarserverLicense barserverLicense = BarserverLicense.getInstance();
				barserverLicense.resetConfig(configStr.split(";"));
				log.info("Initial Config success!");
				return true;
			}
			else
			{
				log.info("Initial Config failed!");
				return false;
			}
				
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * 使用java的Swing的对话框提示用户输入的处理方法，用于输入序列号
	 * */
	public boolean processOfRegistery(String cpuID) throws HeadlessException, IOException {
		String serialID = "";
		if (initRegister()) {
			// Only the prompt text depends on whether initRegister succeeded; either way the
			// entered serial goes to applyRegister.
			serialID = "" + JOptionPane.showInputDialog("正在启动IE,以获取免费序列号!\n请稍等...\n\n请输入获取的序列号:");//本机未注册过
		} else {
			serialID = JOptionPane.showInputDialog("本机已注册过。\n正在启动IE,以获取免费序列号!\n请稍等...\n\n请输入获取的序列号:");
			
		}
				
		return applyRegister(serialID);
	}
	
	/**
	 *打开显示loginfoURL页面的输入窗口，用于输入序列号等的输入。
	 * */
	public boolean processOfRegisterySWT(final String cpuID,final String loginfoURL) throws IOException {
		initRegister();
		// syncExec runs the window on the SWT display thread and returns only after run finishes,
		// so the serial is read afterwards from the static BarserverRequestDownload.serialID.
		Display.getDefault().syncExec(new Runnable() 
		{
			public void run() 
			{
				InputWindow inst = new InputWindow(new Shell(), 0, loginfoURL);
				inst.open();
			}
		});
		
		return applyRegister(BarserverRequestDownload.serialID);
	}
	
	
	public Properties getProperties() {
		return properties;
	}
	
}
