/*
 * Every overload builds a GlobalManagerImpl. When an argument is left out, the progress listener
 * defaults to null and the load delay for existing torrents defaults to 0.
 */
package org.lanlelin.azureus2.core3.global;

import org.lanlelin.azureus2.core3.global.impl.GlobalManagerImpl;

public class 
GlobalManagerFactory 
{	
	public static GlobalManager 
	create( 
		GlobalMangerProgressListener	operation ) 
	{
	  return new GlobalManagerImpl(operation, 0);
	}

	public static GlobalManager
	create() {
	  return new GlobalManagerImpl(null, 0);
	}
	
	public static GlobalManager
	create(
		GlobalMangerProgressListener	operation,
	  long			existingTorrentLoadDelay ) 
	{
	  return new GlobalManagerImpl(operation, existingTorrentLoadDelay);
	}

	public static GlobalManager
	create(
	  long			existingTorrentLoadDelay ) 
	{
	  return new GlobalManagerImpl(null, existingTorrentLoadDelay);
	}
}
