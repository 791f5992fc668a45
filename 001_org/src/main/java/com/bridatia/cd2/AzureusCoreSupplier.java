/*
 * Base for classes that need the Azureus download state. Its constructor takes the core
 * singleton's global manager and keeps it, together with that manager's download manager list, for
 * subclasses.
 */
package com.bridatia.cd2;

import com.galderia.azureus.core.AzureusCore;
import com.galderia.azureus.core.AzureusCoreFactory;

import java.util.ArrayList;
import java.util.List;

import org.lanlelin.azureus2.core3.global.GlobalManager;

/**
 * 
 * 获取Azureus Globle Instance, and give a Download Manager List
 *
 */
public abstract class AzureusCoreSupplier {
	
	protected GlobalManager gm;
	protected List dmList = new ArrayList();
	
	protected AzureusCoreSupplier(){
		AzureusCore core = AzureusCoreFactory.getSingleton();
		this.gm = core.getGlobalManager();
		this.dmList = gm.getDownloadManagers();
	}
}
