/*
 * Builds a fixed set of client settings (no total upload speed cap, five uploads per torrent, no
 * limit on active or downloading torrents, fast resume on) plus the TCP listen port read from
 * COConfigurationManager at construction. saveConfig resolves the torrent directory, writes each
 * setting back as a named parameter, marks the setup wizard completed and calls save to persist
 * them.
 */
package com.bridatia.cn.xps.changeAzureusConfig;

import java.io.File;
import java.io.IOException;

import org.lanlelin.azureus2.core3.config.COConfigurationManager;

public class Configure {

	private int maxUpSpeed; // 所有种子总共最大上升速度
	private int nbUploadsPerTorrent; // 每个种子的最大上传数
	private int maxActiveTorrents; // 最大的可以同时运行的种子数量
	private int maxDownloads; // 可以同时下载的种子数量
	private String torrentPath; // 种子的存放路径
	boolean fastResume; // 快速继续，影响检查
	int serverTCPListenPort; // 服务器的端口号

	public Configure() {
		maxUpSpeed = 0; // 所有种子总共最大上升速度=0 没有限制
		nbUploadsPerTorrent = 5; // 每个种子的最大上传数 默认为5
		maxActiveTorrents = 0; // 最大的可以同时运行的种子数量 0 没有限制
		maxDownloads = 0; //可以同时下载的种子数量　0 没有限制
		fastResume = true; // 快速继续，影响检查
		// Writing this value back in saveConfig leaves the TCP port unchanged, and the same number
		// is also used for both UDP ports, so all three end up equal.
		serverTCPListenPort = COConfigurationManager.getIntParameter("TCP.Listen.Port");
		// 服务器的端口号
	}

	public void saveConfig() {
		//设置种子的存放路径
		try {
			torrentPath = COConfigurationManager.getDirectoryParameter("General_sDefaultTorrent_Directory");
		} catch (IOException e) {
			//配置路径出错交给这里来处理,当前路径下的torrents文件存放种子如果没有这个文件夹就会自动创建
			File file = new File("./torrents/");
			// If the configured directory cannot be read, ./torrents under the working directory
			// is used and created when absent; if mkdir fails, torrentPath keeps its previous
			// value, which is null on the first call.
			if (!file.exists()) { // 如果文件夹不存在
				boolean bWasSuccessful = file.mkdir();
				if (bWasSuccessful) {
					try {
						// 将公用抽象路径名形式转换为绝对路径名形式
						torrentPath = file.getCanonicalPath();
					} catch (IOException e1) {
						torrentPath = "";
					}
				}
			} else {
				try {
					// 将公用抽象路径名形式转换为绝对路径名形式
					torrentPath = file.getCanonicalPath();
				} catch (IOException e1) {
					torrentPath = "";
				}
			}
		}

		COConfigurationManager.setParameter("Max Upload Speed KBs", maxUpSpeed);
		COConfigurationManager.setParameter("Max Uploads", nbUploadsPerTorrent);
		COConfigurationManager.setParameter("max active torrents",maxActiveTorrents);
		COConfigurationManager.setParameter("max downloads",maxDownloads);
		COConfigurationManager.setParameter("TCP.Listen.Port",serverTCPListenPort);
		COConfigurationManager.setParameter("UDP.Listen.Port", serverTCPListenPort);
		//UDP端口使用TCP端口号
		COConfigurationManager.setParameter("UDP.NonData.Listen.Port",serverTCPListenPort);
		COConfigurationManager.setParameter("General_sDefaultTorrent_Directory",torrentPath);
		COConfigurationManager.setParameter("Use Resume", fastResume);
		COConfigurationManager.setParameter("Wizard Completed", true);
		COConfigurationManager.save();
	}

	public static void main(String args[]) {
	}
	
}
