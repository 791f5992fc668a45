/*
 * Feeds transferred byte counts in and shows the computed rate on an SWT label.
 */
package com.bridatia.ftp.finj.speed;

import org.eclipse.swt.widgets.Label;

public interface SpeedInterface {
	public void showSpeed(Label speedCom);
	public void calculateSpeed(int transportLong);
}
