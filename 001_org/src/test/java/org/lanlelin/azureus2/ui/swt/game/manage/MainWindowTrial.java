package org.lanlelin.azureus2.ui.swt.game.manage;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.lanlelin.azureus2.ui.swt.mainwindow.MainWindow;

import com.bridatia.cn.xps.registAndInitial.StartBarserver;

/** The bar server's main window for the view tests, opened behind the licence check. */
public class MainWindowTrial {

	/** Copies the bar server's shipped home (001_org/home) into the working directory and returns it. */
	public static Path copyHome() throws Exception {
		Path home = Path.of(System.getProperty("basedir", "."), "001_org", "home");
		try (Stream<Path> files = Files.walk(home)) {
			for (Path from : (Iterable<Path>) files::iterator) {
				Path to = Path.of(home.relativize(from).toString());
				if (Files.isDirectory(from))
					Files.createDirectories(to);
				else
					Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return home;
	}

	/**
	 * Opens the main window as StartBarserver does and runs job in it. Each message box the code
	 * opens is answered with Yes or OK (a posted key would answer No) and its text kept in
	 * messages; every open shell is handed to eachShell. The window is closed when job ends.
	 */
	public static void inMainWindow(Runnable job, final List<String> messages, final Consumer<Shell> eachShell)
			throws Exception {
		final Display display = Display.getDefault();
		final Field modal = Display.class.getDeclaredField("modalDialog");
		modal.setAccessible(true);
		final Field handle = MessageBox.class.getDeclaredField("handle");
		handle.setAccessible(true);
		final boolean[] done = { false };
		display.timerExec(100, new Runnable() {
			Object answered;

			public void run() {
				try {
					Object box = modal.get(display);
					if (box instanceof MessageBox && box != answered) {
						answered = box;
						messages.add(((MessageBox) box).getMessage());
						int yes = (((MessageBox) box).getStyle() & SWT.YES) != 0 ? SWT.YES : SWT.OK;
						OS.g_signal_emit_by_name(handle.getLong(box), "response\0".getBytes(), yes);
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				for (Shell shell : display.getShells())
					eachShell.accept(shell);
				// a watcher left running would answer the boxes of the next test
				if (!done[0])
					display.timerExec(100, this);
			}
		});
		display.asyncExec(() -> {
			try {
				job.run();
			} finally {
				MainWindow.getShell().dispose();
			}
		});
		StartBarserver.open();
		done[0] = true;
		// open() starts the rsync daemon through cygrunsrv; it is stopped as the README start stops it
		if (Files.exists(Path.of("rsserver/bin/cygrunsrv.exe")))
			new ProcessBuilder("rsserver/bin/cygrunsrv.exe", "-E", "XPSyncserver").start().waitFor();
	}
}
