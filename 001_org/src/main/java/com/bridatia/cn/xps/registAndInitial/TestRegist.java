/*
 * Constructs a BarserverRequestDownload once, printing any IOException its constructor throws.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.IOException;

public class TestRegist
{
  public static void main(String[] args)
  {
    try
    {
      new BarserverRequestDownload();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
