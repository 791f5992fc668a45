/*
 * Checks two FTP helpers: the TransportSpeed singleton writes its measured rate onto a bound
 * label, and SaveAndReadStatus saves a FileStatus and reads it back.
 */
package com.bridatia.ftp.finj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.bridatia.ftp.finj.speed.TransportSpeed;
import com.bridatia.ftp.finj.status.FileStatus;
import com.bridatia.ftp.finj.status.SaveAndReadStatus;

class FtpHelpersTest {

	@Test
	void speedMeterShowsTheSpeedOnTheLabel() throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		Label label = new Label(shell, SWT.NONE);
		TransportSpeed meter = TransportSpeed.getInstance();
		meter.showSpeed(label);
		meter.calculateSpeed(0);
		Thread.sleep(600);
		meter.calculateSpeed(600 * 1024); // 600 KB in at least 0.6 s: at most 1000 kb/s
		// Runs pending UI events, so any label update the meter queued is applied before the label
		// is read.
		while (display.readAndDispatch()) {
		}
		String text = label.getText();
		// The label must begin with a whole number placed directly before kb/s, e.g. 950kb/s gives
		// 950.
		int speed = Integer.parseInt(text.substring(0, text.indexOf("kb/s")));
		assertTrue(speed > 0 && speed <= 1000, text);
		shell.dispose();
	}

	@Test
	void statusStoreSavesAndReadsTheStatusBack() throws Exception {
		// Makes sure conf/ exists before the store saves.
		new File("conf").mkdirs();
		FileStatus status = new FileStatus();
		status.setFileName("movie.avi");
		status.setTransferred(4096);
		SaveAndReadStatus store = new SaveAndReadStatus();
		store.saveStatus(status, true);
		FileStatus back = store.getStatus();
		assertEquals("movie.avi", back.getFileName());
		assertEquals(4096, back.getTransferred());
	}
}
