/*
 * Reads, prunes and checksums line-based info files whose sections are bounded by marker lines
 * containing the section name. File access goes through the inherited getFileContent, writeFile
 * and appendToFile. The second-to-last element holds a HashMd5.sign signature of all earlier lines
 * joined without separators. isChecksumOK checks that signature and deletInfo rewrites it after
 * pruning. loadInfo drops the last two elements, so the other methods see only data lines.
 */
package org.lanlelin.azureus2.ui.swt.game.barServer;

import java.io.Serializable;

import com.bridatia.cn.xps.registAndInitial.HashMd5;
import com.bridatia.cn.xps.registAndInitial.InfoHandle;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * 实现AD信息、游戏信息和普通信息的保存和读取。
 */
public class StaticInfo extends InfoHandle implements Serializable {
	private static final long serialVersionUID = 5378715643564140732L;

	public static Logger log;

	public StaticInfo() {
		log = Logger.getLogger(this.getClass().getName());
		// Each construction replaces the shared static logger and reconfigures log4j for the whole
		// process.
		PropertyConfigurator.configure("conf/log4j.properties");
	}

	/**
	 * 读取文件中所有的信息，除校验和。用于文件数据比较少的情况。
	 * 
	 * @param file：
	 *            文件的名字。
	 */
	public String[] loadInfo(String file) {
		String[] content = this.getFileContent(file);
		// Content with fewer than two elements gives a negative size here and throws
		// NegativeArraySizeException.
		String[] info = new String[content.length - 2];
		for (int i = 0; i < content.length - 2; i++) {
			info[i] = content[i];
		}

		return info;
	}

	/**
	 * 读取文件中指定区域的数据。
	 * 
	 * @param file：
	 *            文件的名字。
	 * @param infoType
	 *            : 信息的类型，即分割标志符。
	 */
	public String[] loadInfo(String file, String infoType) {
		// 读取所有数据。
		String[] info = loadInfo(file);
		String[] range = getRange(info, infoType);
		int len = Integer.parseInt(range[1]) - Integer.parseInt(range[0]) - 1;
		if (len <= 0) {
			len = 0;
			String[] infoRequired = new String[len];
			return infoRequired;
		}

		String[] infoRequired = new String[len];
		// 读取该范围数据。
		int i = Integer.parseInt(range[0]) + 1;
		for (int k = 0; i < Integer.parseInt(range[1]); i++, k++) {
			infoRequired[k] = info[i];
		}

		return infoRequired;
	}

	/**
	 * 获得特定信息在文件数据中的区间范围。
	 * 
	 * @param file：
	 *            文件的名字。
	 * @param infoType
	 *            : 信息的类型，开始同时也是结束的分割标志符。
	 */
	public String[] getRange(String file, String infoType) {
		int i = 0;
		int startLine = 0;
		int endLine = 0;
		String[] info = loadInfo(file);

		// 找到startLine
		for (; i < info.length && !info[i].contains(infoType); i++) {
		}
		// Here the end is the next marker after the start; the array overload takes the last
		// occurrence instead.
		startLine = i;
		i++;

		// 找到stopLine
		for (; i < info.length && !info[i].contains(infoType); i++) {
		}
		endLine = i;

		// loadInfo已去掉最后的校验和，所以只判断是否找到了结束的分割标志符。
		// 数据的有效性是指，每个region(如ad、game、other)都大于一行。
		if ((endLine <= startLine) || (endLine >= info.length)) {
			// A missing end marker collapses the range to 0/0, which callers read as empty.
			endLine = 0;
			startLine = 0;
		}

		String[] range = new String[2];
		// 保存信息开始和结束的分割标志符分别所在的行号。
		range[0] = String.valueOf(startLine);
		range[1] = String.valueOf(endLine);

		return range;
	}

	/**
	 * 获得特定信息在文件数据中的区间范围。
	 * 
	 * @param info：
	 *            文件的数据。
	 * @param infoType
	 *            : 信息的类型，开始同时也是结束的分割标志符。
	 */
	public String[] getRange(String[] info, String infoType) {
		int i = 0;
		int startLine = 0;
		int endLine = 0;
		int flag = 0;

		// 找到对应信息的起始行和结束行
		flag = 0;
		for (i = 0; i < info.length; i++) {
			// On the first match both ifs fire, so endLine equals startLine until a later match
			// moves it; a lone marker line therefore yields 0/0.
			if (info[i].contains(infoType) && (flag == 0)) {
				startLine = i;
				flag = 1;
			}
			if (info[i].contains(infoType) && (flag == 1)) {
				endLine = i;
			}
		}

		// 数据的有效性是指，每个region(如ad、game、other)都大于一行。
		if (endLine <= startLine) {
			endLine = 0;
			startLine = 0;
		}

		String[] range = new String[2];
		// 保存信息开始和结束的分割标志符分别所在的行号。
		range[0] = String.valueOf(startLine);
		range[1] = String.valueOf(endLine);

		return range;
	}

	/**
	 * 删除特定类型的信息，从最早的日期起始到特定的时间节点。
	 * 
	 * @param file
	 *            :文件的名字。
	 * @param infoType
	 *            : 信息的类型
	 * @param dateTime
	 *            : 删除到的日期。
	 */
	public boolean deletInfo(String file, String infoType, String dateTime) {
		boolean hasDel = true;
		String[] info = loadInfo(file);
		String[] range = getRange(info, infoType);

		// 删除到输入日期为止的条目并重新生成文件校验和。
		int delLine = 0;
		boolean findLine = false;

		// 起始和结束的行。
		int startLine = Integer.parseInt(range[0]);
		int endLine = Integer.parseInt(range[1]);

		// 找到上次时间节点对应的行。每行的日期为一个条目。
		for (int i = startLine + 1; i < endLine; i++) {
			// 去掉回车符。
			if (!BarserverTime.dateTimeBigger(info[i].substring(1), dateTime)) {
				// Because of the extra i++ below, only every other line (startLine+1, +3, ...) is
				// tested. Each tested line whose date, read after its first character, is not
				// later than dateTime moves delLine to the following line, so the last such match
				// decides.
				delLine = i + 1;
				findLine = true;
			}
			i++;
		}

		// 如果没找到需要删除的信息。
		if (findLine == false) {
			// When nothing is old enough, the file is not rewritten and true is returned.
			hasDel = true;
			return true;
		}

		// 剩下的信息，最后一个位置留给校验和。
		String[] newInfo = new String[info.length - (delLine - startLine) + 1];
		String newInfoStr = "";
		int k = 0;

		for (int i = 0; i < info.length; i++) {
			// 剩下的数据
			if (i <= startLine) {
				newInfo[k] = info[i].toString();
				newInfoStr += newInfo[k].toString();
				k++;
			}
			if (i > delLine) {
				newInfo[k] = info[i].toString();
				newInfoStr += newInfo[k].toString();
				k++;
			}
		}
		newInfo[newInfo.length - 1] = HashMd5.sign(newInfoStr) + "";
		hasDel = this.writeFile(file, newInfo);
		log.info("Delete the static info has been successful!");
		return hasDel;
	}

	/**
	 * 检查文件数据的校验和是否吻合。
	 * 
	 * @param fileName
	 *            :文件名。
	 */
	public boolean isChecksumOK(String fileName) {
		boolean checksumOK = true;
		String[] content = this.getFileContent(fileName);
		// 检查校验和是否吻合。
		String checksum = content[content.length - 2].trim();
		String contentInfo = "";// 文件数据
		String contentMD5 = "";
		// Hashes every element before the last two and compares the trimmed result with the
		// trimmed second-to-last element.
		for (int i = 0; i < content.length - 2; i++) {
			contentInfo += content[i];
		}
		contentMD5 = HashMd5.sign(contentInfo).trim();
		if (!checksum.equals(contentMD5)) {
			checksumOK = false;
		}

		return checksumOK;
	}

	/**
	 * 给文件数据添加校验和。
	 * 
	 * @param fileName
	 *            :文件名。
	 */
	public boolean appendChecksum(String fileName) {
		boolean hasAppended = true;
		String[] info = loadInfo(fileName);// 得到文件数据
		String infoStr = "";
		for (int i = 0; i < info.length; i++) {
			infoStr += info[i];
		}
		// Uses the same separator-free concatenation that isChecksumOK hashes and appends the
		// signature as one new element.
		String[] checksum = { HashMd5.sign(infoStr).trim() };

		hasAppended = appendToFile(fileName, checksum);

		return hasAppended;
	}

}
