/*
 * Timer task that creates a fresh ClientRequest on each run and calls its four operations in a
 * fixed order; each catches its own IOException, so a network failure in one step does not skip
 * the later ones.
 */
package com.bridatia.cd2.request;

import java.util.TimerTask;

import org.apache.log4j.Logger;

public class RequestTask extends TimerTask {
	private static Logger logger = Logger.getLogger(RequestTask.class);

	@Override
	public void run() {
		ClientRequest request = new ClientRequest();
		logger.info("Start report download information task");
		request.reportData();
		logger.info("Start report error information task");
		request.reportError();		
		logger.info("Start request transport speed task");
		request.requestSpeed();		
		logger.info("Start remove overdue files task");
		request.overdueFile();
	}

}
