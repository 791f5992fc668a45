/*
 * Stops and removes the download whose save-folder name equals a given game name, using the core's
 * global manager. The manager's download list is fetched once in the constructor and iterated on
 * each call. The stop and removal run on a separate thread, so removeTaskAndTorrent returns before
 * they finish. Only the first matching download is handled.
 */
package com.bridatia.cn.xps.downloadTorrent;

import com.galderia.azureus.core.AzureusCore;
import com.galderia.azureus.core.AzureusCoreFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.lanlelin.azureus2.core3.download.DownloadManager;
import org.lanlelin.azureus2.core3.global.GlobalManager;
import org.lanlelin.azureus2.core3.global.GlobalManagerDownloadRemovalVetoException;
import org.lanlelin.azureus2.core3.util.AEThread;
import org.lanlelin.azureus2.core3.util.Debug;
import org.lanlelin.azureus2.ui.swt.Alerts;

public  class UpdateTorrent
{
  protected GlobalManager gm;
  protected List dmList = new ArrayList();

  protected UpdateTorrent()
  {
    AzureusCore core = AzureusCoreFactory.getSingleton();
    this.gm = core.getGlobalManager();
    this.dmList = this.gm.getDownloadManagers();
  }

  private static Logger logger  = Logger.getLogger(UpdateTorrent.class);

  /**
   * synchronized only serializes calls on the same instance, and DownloadTorrent creates a new
   * instance for each replacement.
   */
  public synchronized void removeTaskAndTorrent(String gameName)
  {

	  Iterator iter = dmList.iterator();
	  while(iter.hasNext()){
		  final DownloadManager dm = (DownloadManager)iter.next();
		   String torrentName = dm.getAbsoluteSaveLocation().getName();
		   // The save folder's name is compared exactly with the game name, the same key
		   // DownloadThread reports.
		   if(gameName.equals(torrentName)){
			   logger.info("要移出的游戏的是："+ gameName);
				new AEThread( "asyncStop", true) {
					public void runSupport()
					{
						try {
							// The download is stopped before it is removed from the global
							// manager.
							dm.stopIt(DownloadManager.STATE_STOPPED, true, false);
							UpdateTorrent.this.gm.removeDownloadManager( dm );
						} catch( GlobalManagerDownloadRemovalVetoException f ) {

							// A removal veto marked silent is dropped without any message box.
							if ( !f.isSilent()) {
								Alerts.showErrorMessageBoxUsingResourceString(
										"globalmanager.download.remove.veto", f);
							}
						} catch (Exception ex) {
							Debug.printStackTrace(ex);
						}
					}
				}.start();
				
				// The method returns after starting the first match's thread, so any later
				// duplicates are left running.
				return;
			   
		   }
	  }
	  

  }

}
