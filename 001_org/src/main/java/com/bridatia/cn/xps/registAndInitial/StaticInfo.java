/*
 * Reads and maintains a line-based info file whose sections are delimited by lines containing a
 * type tag, with an MD5 checksum line near the end. loadInfo drops the file's last two lines, and
 * getRange locates a section so that loadInfo and deletInfo can read or remove the lines inside
 * it. deletInfo and appendChecksum recompute the checksum with HashMd5.sign, and isChecksumOK
 * compares it with the stored value. File I/O goes through the inherited getFileContent, writeFile
 * and appendToFile.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class StaticInfo extends InfoHandle
  implements Serializable
{
  private static final long serialVersionUID = 5378715643564140732L;
  public static Logger log;

  public StaticInfo()
  {
    // Each new instance reassigns the shared static logger and reloads conf/log4j.properties.
    log = Logger.getLogger(getClass().getName());
    PropertyConfigurator.configure("conf/log4j.properties");
  }

  public String[] loadInfo(String file)
  {
    String[] content = getFileContent(file);
    // A file with fewer than two lines gives a negative array length and
    // NegativeArraySizeException.
    String[] info = new String[content.length - 2];
    for (int i = 0; i < content.length - 2; i++) {
      info[i] = content[i];
    }
    return info;
  }

  public String[] loadInfo(String file, String infoType)
  {
    String[] info = loadInfo(file);
    String[] range = getRange(info, infoType);
    int len = Integer.parseInt(range[1]) - Integer.parseInt(range[0]) - 1;
    String[] infoRequired;
    if (len <= 0) {
      len = 0;
      infoRequired = new String[len];
      return infoRequired;
    }
    infoRequired = new String[len];
    int i = Integer.parseInt(range[0]) + 1; int k = 0;
    while (i < Integer.parseInt(range[1])) {
      infoRequired[k] = info[i];
      i++; k++;
    }
    return infoRequired;
  }

  /**
   * Uses the first and second occurrence. It returns "0","0" when there is no second one.
   */
  public String[] getRange(String file, String infoType) {
    String[] info = loadInfo(file);
    int i = 0;
    int startLine = 0;
    int endLine = 0;
    while ((i < info.length) && (!info[i].contains(infoType))) {
      i++;
    }
    startLine = i;
    i++;
    while ((i < info.length) && (!info[i].contains(infoType))) {
      i++;
    }
    endLine = i;
    if ((endLine <= startLine) || (endLine >= info.length)) {
      endLine = 0;
      startLine = 0;
    }
    String[] range = new String[2];
    range[0] = String.valueOf(startLine);
    range[1] = String.valueOf(endLine);
    return range;
  }

  public String[] getRange(String[] info, String infoType) {
    int i = 0;
    int startLine = 0; int endLine = 0;
    int flag = 0;
    flag = 0;
    for (i = 0; i < info.length; i++) {
      // The first match falls through to the next test with flag already 1, so endLine equals
      // startLine until a later match. The range is therefore the first and last matches, and a
      // single match or no match gives 0,0.
      if ((info[i].contains(infoType)) && (flag == 0)) {
        startLine = i;
        flag = 1;
      }
      if ((info[i].contains(infoType)) && (flag == 1)) {
        endLine = i;
      }
    }
    if (endLine <= startLine) {
      endLine = 0;
      startLine = 0;
    }
    String[] range = new String[2];
    range[0] = String.valueOf(startLine);
    range[1] = String.valueOf(endLine);
    return range;
  }

  public boolean deletInfo(String file, String infoType, String dateTime) {
    boolean hasDel = true;
    String[] info = loadInfo(file);
    String[] range = getRange(info, infoType);
    int delLine = 0;

    int startLine = Integer.parseInt(range[0]);
    int endLine = Integer.parseInt(range[1]);

    // Only every second line inside the range is checked
    for (int i = startLine + 1; i < endLine; i += 2) {
      // delLine ends up one past the last checked line whose text, minus its first character,
      // BarserverTime.dateTimeBigger does not rank above dateTime.
      if (!BarserverTime.dateTimeBigger(info[i].substring(1), dateTime)) {
        delLine = i + 1;
      }
    }

    // When there is nothing to delete, the method reports success without writing.
    if (delLine == 0) {
      hasDel = true;
      return hasDel;
    }

    String[] newInfo = new String[info.length - (delLine - startLine) + 1];
    String newInfoStr = "";

    int k = 0;
    for (int i = 0; i < info.length; i++) {
      if (i <= startLine) {
        newInfo[k] = info[i];
        newInfoStr = newInfoStr + newInfo[k];
        k++;
      }
      if (i > delLine) {
        newInfo[k] = info[i];
        newInfoStr = newInfoStr + newInfo[k];
        k++;
      }
    }
    // The checksum is the MD5 of the kept lines joined with no separator.
    newInfo[(newInfo.length - 1)] = (HashMd5.sign(newInfoStr) + "");
    hasDel = writeFile(file, newInfo);
    log.info("Delete the static info has been successful!");
    return hasDel;
  }

  public boolean isChecksumOK(String fileName) {
    boolean checksumOK = true;
    String[] content = getFileContent(fileName);

    // The stored checksum is the second-to-last line, and it must match the hash of every line
    // before it joined together.
    String checksum = content[(content.length - 2)].trim();

    String contentInfo = "";
    for (int i = 0; i < content.length - 2; i++) {
      contentInfo = contentInfo + content[i];
    }
    String contentMD5 = HashMd5.sign(contentInfo).trim();
    if (!checksum.equals(contentMD5)) {
      checksumOK = false;
    }
    return checksumOK;
  }

  public boolean appendChecksum(String fileName) {
    boolean hasAppended = true;
    String[] info = loadInfo(fileName);
    String infoStr = "";
    for (int i = 0; i < info.length; i++) {
      infoStr = infoStr + info[i];
    }
    String[] checksum = new String[1];
    // Hashes the same lines loadInfo returns, meaning every line except the last two, and appends
    // the hash as one new line.
    checksum[0] = HashMd5.sign(infoStr).trim();
    hasAppended = appendToFile(fileName, checksum);
    return hasAppended;
  }
}
