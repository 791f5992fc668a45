/*
 * Runs registration with a serial that a UI timer types into its dialog. It then checks that the
 * serial is recorded, that the licence keeps no barserverID, and that MacAddress rejects both null
 * and the serial.
 */
package com.bridatia.cn.xps.registAndInitial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Registration as a new bar server meets it: the serial-number dialog, and the licence server's refusal. */
class BarserverRegisterTest {

	@TempDir
	Path temp;
	AreaServerHome home;

	@BeforeEach
	void start() throws Exception {
		home = new AreaServerHome(temp);
	}

	@AfterEach
	void stop() {
		home.stop();
	}

	@Test
	void aSerialTypedInTheDialogIsRefusedAndNoLicenceIsStored() throws Exception {
		final Display display = Display.getDefault();
		// Scheduled before the call below, so it fires on the UI thread while the dialog titled 提示
		// is open; it fills every text field and presses the 确定 button.
		display.timerExec(500, () -> {
			for (Shell shell : display.getShells()) {
				if ("提示".equals(shell.getText())) {
					for (Control control : shell.getChildren()) {
						if (control instanceof Text) {
							((Text) control).setText("0123-4567");
						}
					}
					for (Control control : shell.getChildren()) {
						if (control instanceof Button && "确定".equals(((Button) control).getText())) {
							control.notifyListeners(SWT.Selection, new Event());
						}
					}
				}
			}
		});
		// The area server refuses every serial, so registration reports false.
		assertFalse(new BarserverRegister().processOfRegisterySWT("00-11-22-33-44-55",
				"http://127.0.0.1/EB-GAME/userlogin.asp?cpuID=00-11-22-33-44-55"));
		assertEquals("0123-4567", BarserverRequestDownload.serialID);
		assertNull(BarserverLicense.getInstance().getLicenseConfigItems().getProperty("barserverID"));
		assertFalse(MacAddress.isBarID_OK(null));
		assertFalse(MacAddress.isBarID_OK("0123-4567"));
	}
}
