/*
 * Timer job whose whole pass is constructing a FileCarrier.
 */
package com.bridatia.cd2.download;

import java.util.TimerTask;

public class MoveFileTask extends TimerTask{
	public void run() {
		new FileCarrier();
	}
}
