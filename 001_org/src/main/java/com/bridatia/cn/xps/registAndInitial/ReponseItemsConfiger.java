/*
 * Loads conf/responseItems.properties once, at construction, through the inherited loadConfig and
 * exposes the resulting Properties.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.FileNotFoundException;
import java.util.Properties;

public class ReponseItemsConfiger extends ConfigHandle
{
  private Properties reponseItems;

  public ReponseItemsConfiger()
  {
    try
    {
      this.reponseItems = loadConfig("conf/responseItems.properties");
    } catch (FileNotFoundException e) {
      // If the file is missing, the trace is printed and getReponseItems returns null.
      e.printStackTrace();
    }
  }

  public Properties getReponseItems() {
    return this.reponseItems;
  }
}
