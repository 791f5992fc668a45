/*
 * Loads Java Properties files and writes them back, either as plain key=value text or as XML.
 * saveConfig uses both directions: it loads the whole file, changes one key and rewrites the file,
 * so untouched entries are kept. The save methods overwrite the target file with the Properties
 * object they are given, using the file path as the header comment.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 对配置文件操作的公共类
 * 用于创建、保存和添加配置
 */
public class ConfigHandle {
	
	/**
	 * 装载配置文件到Properties对象中,文件名以String传送.
	 * @param file_config配置文件
	 * @return 成功则返回配置的Properties对象
	 * @exception FileNotFoundException
	 */
	public static Properties loadConfig(String file_config)
			throws FileNotFoundException {
		// A missing file throws FileNotFoundException to the caller, while a read error returns
		// null.
		Properties properties = new Properties();
		//FileInputStream文件输入流
		InputStream in = new FileInputStream(file_config);
		if (in == null) {

			System.out.println(" 打开 " + file_config + "失败！");
			properties = null;
		} else {
			try {
				properties.load(in);
				in.close();
			} catch (IOException e) {
				properties = null;
			}
		}
		return properties;
	}

	/**
	 * 保存或更改配置
	 */
	public boolean saveConfig(String file_config, String configName,
			String configValue) throws FileNotFoundException {
		boolean hasSaved = true; // 返回是否操作成功
		//property为从配置文件载入的Properties对象
		Properties property = ConfigHandle.loadConfig(file_config);
		// If loading returned null, setProperty throws inside this try, and the method reports
		// false instead of propagating the error.
		try {
			property.setProperty(configName, configValue);
			try (FileOutputStream out = new FileOutputStream(file_config)) {
				property.store(out, file_config);
			}
		} catch (Exception e) {
			e.printStackTrace();
			hasSaved = false;
		}
		return hasSaved;
	}

	/**
	 * 保存或更改配置
	 * @param file_config 要保存到的配置文件
	 * @param property 配置的Properties对象
	 * @return 是否创建成功
	 */
	public boolean save(String file_config, Properties property) {
		boolean hasSaved = true;
		// Opening the stream truncates the existing file before storing, and any failure is
		// reported through Out.printExecption and a false return.
		try (FileOutputStream out = new FileOutputStream(file_config)) {
			property.store(out, file_config);
		} catch (Exception e) {
			Out.printExecption(e);
			hasSaved = false;
		}
		return hasSaved;
	}
	
	/**
	 * 以XML格式保存或更改配置
	 * @param file_config 文件字符串
	 * @param property 配置的Properties对象
	 * @return 是否创建成功
	 */
	public boolean saveToXml(String file_config, Properties property) {
		boolean hasSaved = true;
		try (FileOutputStream out = new FileOutputStream(file_config)) {
			property.storeToXML(out, file_config);
		} catch (Exception e) {
			e.printStackTrace();
			hasSaved = false;
		}
		return hasSaved;
	}

}
