/*
 * Redirects the process's standard output and error streams into files and formats exceptions as
 * text. changeStdout points System.out at a file, while changeStdErr appends System.err to a file
 * that it rotates by size. Both report their own I/O failures through printExecption, which writes
 * to whatever System.out is at that moment, so calling changeStdout first sends those reports into
 * its file.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class Out
{
  public static void changeStdout(String fileRelating)
  {
    File f = new File(fileRelating);
    if (f.exists()) {
      try
      {
        f.createNewFile();
      } catch (IOException e) {
        printExecption(e);
      }
    }
    try {
      // PrintStream(File) truncates an existing file, so each call starts the stdout file from
      // empty.
      System.setOut(new PrintStream(f));
    }
    catch (FileNotFoundException e) {
      printExecption(e);
    }
  }
  /**
   * Points System.err at the end of the file, rotating it first once it passes 5,000,000 bytes. Any older
   * backup is deleted, so only one backup is ever kept.
   */
  public static void changeStdErr(String fileRelating, String backupFile) {
    long sizeLimit = 5000000L;

    File f = new File(fileRelating);
    if (!f.exists())
    {
      try {
        f.createNewFile();
      } catch (IOException e1) {
        printExecption(e1);
      }
    } else if (f.length() > sizeLimit) {
      File bf = new File(backupFile);
      if (bf.exists()) bf.delete();
      f.renameTo(bf);
      try {
        (new File(fileRelating)).createNewFile();
      } catch (IOException e) {
        printExecption(e);
      }
    }
    try
    {
      // Append mode keeps earlier error output across runs; f still names the original path, so
      // after a rotation this opens the newly created empty file.
      System.setErr(new PrintStream(new FileOutputStream(f, true)));
    } catch (FileNotFoundException e1) {
      printExecption(e1);
    }
  }

  public static void printExecption(Exception e) {
    // Produces the exception class and its localized message, then one stack frame per line, each
    // indented by eight spaces.
    String errInfo = e.getClass() + ":  " + e.getLocalizedMessage() + "\n";
    for (StackTraceElement d : e.getStackTrace()) {
      errInfo = errInfo + "        " + d.toString() + "\n";
    }
    System.out.println(errInfo);
  }

  /**
   * Builds the same text as printExecption but returns it instead of printing it.
   */
  public static String getExceptionInfo(Exception e)
  {
    String errInfo = e.getClass() + ":  " + e.getLocalizedMessage() + "\n";
    for (StackTraceElement d : e.getStackTrace()) {
      errInfo = errInfo + "        " + d.toString() + "\n";
    }
    return errInfo;
  }

  public static void main(String[] args)
  {
  }
}
