/*
 * Redirects System.out and System.err into this text area as soon as it is constructed.
 */
package org.lanlelin.azureus2.ui.swt.game.vndoperations;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * 显示System.out和System.err输出的文本区：两者都改为写到这里
 */
public class ConsoleTextArea extends JTextArea {

	public ConsoleTextArea() throws IOException {
		PrintStream console = new PrintStream(new ByteArrayOutputStream() {
			@Override
			public synchronized void flush() throws IOException {
				// Each flush takes the buffered bytes as UTF-8 and clears the buffer, so every
				// chunk is appended once. The append runs on the Swing event thread, with the
				// caret moved to the end.
				final String text = toString("UTF-8");
				reset();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						append(text);
						setCaretPosition(getDocument().getLength());
					}
				});
			}
		}, true, "UTF-8");
		System.setOut(console);
		System.setErr(console);
	}
}
