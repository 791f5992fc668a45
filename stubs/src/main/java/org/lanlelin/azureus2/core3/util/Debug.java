package org.lanlelin.azureus2.core3.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.lanlelin.azureus2.core3.logging.Logger;

/**
 * Stand-in for the BitTorrent client host's error printer: prints the trace and keeps it for the
 * error report.
 */
public class Debug {

	public static void printStackTrace(Throwable t) {
		t.printStackTrace();
		StringWriter trace = new StringWriter();
		t.printStackTrace(new PrintWriter(trace));
		Logger.reportErr(trace.toString());
	}
}
