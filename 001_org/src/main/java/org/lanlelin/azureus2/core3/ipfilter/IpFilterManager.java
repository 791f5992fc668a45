/*
 * Gives access to the IP filter and the bad-IP record, and manages cached byte-array descriptions
 * of IP ranges.
 */
package org.lanlelin.azureus2.core3.ipfilter;

public interface IpFilterManager {

	public IpFilter getIPFilter();
	
	public BadIps getBadIps();

	public byte[] getDescription(Object info);

	public Object addDecription(IpRange range, byte[] description);

	public void cacheAllDescriptions();

	public void clearDescriptionCache();
}
