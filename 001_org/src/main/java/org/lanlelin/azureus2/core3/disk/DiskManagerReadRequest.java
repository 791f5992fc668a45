/*
 * Describes a disk read of part of a piece, given by piece number, offset and length, with a
 * resettable creation time plus flush and cache flags.
 */
package org.lanlelin.azureus2.core3.disk;

import org.lanlelin.azureus2.plugins.peers.PeerReadRequest;

public interface DiskManagerReadRequest 
	extends PeerReadRequest, DiskManagerRequest
{
	
	public void reSetTime(long timeCreated);

	public int getPieceNumber();
	public int getOffset();
	public int getLength();
	
	public long
	getTimeCreated(
		long	now );
	
	public void
	setFlush(
		boolean	flush );
	
	public boolean
	getFlush();
	
	public void
	setUseCache(
		boolean use_cache );
	
	public boolean
	getUseCache();
}
