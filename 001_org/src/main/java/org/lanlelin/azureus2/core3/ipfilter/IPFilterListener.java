package org.lanlelin.azureus2.core3.ipfilter;

/**
 * 
 * Interface should be added to a class when it wants to be informed
 * when a peer is banned.
 */

public interface IPFilterListener {
  
  /**
   * New banned ip.
   * @param banned_ip reporter of ban
   */
  public void IPBanned(BannedIp banned_ip);

}
