/*
 * Redirects System.err to a log file twice, once through each Out class, and checks that the log
 * keeps the earlier text and both runs' lines in order.
 */
package com.bridatia.cn.xps.registAndInitial;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The error output redirected to the log file (both copies). */
class OutTest {

	@TempDir
	Path temp;

	@Test
	void theErrorLogKeepsTheErrorsOfEarlierRuns() throws Exception {
		PrintStream err = System.err;
		Path log = temp.resolve("err.log");
		Files.writeString(log, "earlier\n");
		try {
			Out.changeStdErr(log.toString(), temp.resolve("err.bak").toString());
			System.err.println("first");
			// Closing flushes the line and releases the file before the next redirect.
			System.err.close();
			org.lanlelin.azureus2.ui.swt.game.barServer.Out.changeStdErr(log.toString(), temp.resolve("err.bak").toString());
			System.err.println("second");
			System.err.close();
		} finally {
			// Restores the console stream, whatever the redirects left in place.
			System.setErr(err);
		}
		assertEquals("earlier\nfirst\nsecond\n", Files.readString(log));
	}
}
