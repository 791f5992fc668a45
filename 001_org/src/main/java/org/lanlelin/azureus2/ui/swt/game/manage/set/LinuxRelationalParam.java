package org.lanlelin.azureus2.ui.swt.game.manage.set;

import java.util.ArrayList;
import java.util.Properties;

import org.lanlelin.azureus2.ui.swt.game.common.Constant;
import org.lanlelin.azureus2.ui.swt.game.common.PropertiesOperate;

import com.bridatia.cn.xps.registAndInitial.Out;

/**
 * Linux服务器相关参数, read once from ./conf/portConfig.ini: linuxServerIP lists the Linux servers
 * (separated by ';'), each server's own key holds "user;password", prompt the telnet prompts,
 * linuxServerPort and windowServerPort the ports that the two sides listen on, and window_IP,
 * L_database_path, download_nb and upload_nb the rest.
 */
public class LinuxRelationalParam {

	private static LinuxRelationalParam param;

	public Properties linuxPro;
	/** null when no Linux server is set */
	public ArrayList<String> linuxIPs;
	public String window_IP;
	public int L_listen_port;
	public int W_listen_port;
	public String L_database_path;
	public int download_nb;
	public int upload_nb;

	private LinuxRelationalParam() {
		linuxPro = PropertiesOperate.loadPropertise(Constant.portConfig);
		String ips = linuxPro.getProperty(Constant.linuxServerIP, "").trim();
		if (!ips.equals("")) {
			linuxIPs = new ArrayList<String>();
			for (String ip : ips.split(";")) {
				linuxIPs.add(ip.trim());
			}
		}
		L_listen_port = Integer.parseInt(linuxPro.getProperty(Constant.linuxServerPort, "0").trim());
		W_listen_port = Integer.parseInt(linuxPro.getProperty(Constant.windowServerPort, "0").trim());
		window_IP = linuxPro.getProperty("window_IP");
		L_database_path = linuxPro.getProperty("L_database_path");
		download_nb = Integer.parseInt(linuxPro.getProperty("download_nb", "0").trim());
		upload_nb = Integer.parseInt(linuxPro.getProperty("upload_nb", "0").trim());
	}

	public static synchronized LinuxRelationalParam getInstance() {
		if (param == null) {
			param = new LinuxRelationalParam();
		}
		return param;
	}

	public static boolean saveProperties(Properties pro, String proPath) {
		return PropertiesOperate.saveProperties(pro, proPath);
	}

	public static String detailExceptionInfor(Exception e) {
		return Out.getExceptionInfo(e);
	}
}
