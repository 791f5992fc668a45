package org.lanlelin.azureus2.core3.global;

import org.lanlelin.azureus2.core3.download.DownloadManager;

/**
 * 传递从GlobalManager的事件。
 * 添加一个注册事件此接口的新侦听器
 */
public interface 
GlobalManagerListener 
{
	/**
	 * Triggered when a DownloadManager is added to the GlobalManager
	 * @param dm the DownloadManager
	 */
	public void
	downloadManagerAdded(
		DownloadManager		dm);

	/**
	 * Triggered when a DownloadManager is removed from the GlobalManager
	 * @param dm the DownloadManager
	 */
	public void
	downloadManagerRemoved(
		DownloadManager		dm);
		
  /**
   * The global manager is going to be stopped.
   */
  public void destroyInitiated();
  
  /**
   * The global manager has completely stopped.
   */
  public void destroyed();
	
  /**
   * Stuff to do when seeding status is changed.
   * @param seedingOnly
   */
  public void seedingStatusChanged( boolean seedingOnly );

}
