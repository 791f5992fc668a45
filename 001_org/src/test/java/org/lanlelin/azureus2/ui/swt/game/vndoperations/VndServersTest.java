/*
 * Drives the bar-server code against a VndServer on a loopback address of its own. start() lays
 * out a fresh working directory, points LinuxRelationalParam at that address, installs and starts
 * the rsync daemon through Rsync, and opens telnet and agent listeners over a disk folder under
 * the temp dir. Tests sync games through Communicate, Synchronization, CycleSynchronization,
 * Jtelnet and the TestViewVND window. They check the files that arrive on that disk, the commands
 * logged in commands.log, and the success and failure lists that SynXmlDom4j reads from the sync
 * log. Games added to the GameInforList singleton stay there for later tests.
 */
package org.lanlelin.azureus2.ui.swt.game.vndoperations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lanlelin.azureus2.core3.downloadsynrecord.CycleSynchronization;
import org.lanlelin.azureus2.core3.downloadsynrecord.SynXmlDom4j;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.LinuxIPShell;
import org.lanlelin.azureus2.ui.swt.game.manage.set.LinuxRelationalParam;

import com.bridatia.cn.jtelnet.Jtelnet;
import com.bridatia.cn.xps.linux.communications.Communicate;
import com.bridatia.cn.xps.linux.rsync.Rsync;
import com.bridatia.cn.xps.linux.rsync.SaveGamePathToRsyncConf;

import stubs.VndServer;

/**
 * The bar server and a Linux VND server (the stand-in, with its disk in a temp folder) on this machine: games are
 * synced by the rsync daemon that Rsync runs, the VND server is driven over its agent port and telnet.
 */
class VndServersTest {

	/**
	 * A single static temp folder serves all tests of the class, holding the VND disk and the
	 * bar-side game folders.
	 */
	@TempDir
	static Path tmp;
	/**
	 * The VND server's root: server paths such as /mnt/wingame/xpsgame/NAME resolve beneath it.
	 */
	static File disk;
	/**
	 * Kept so that stop() can close both listeners.
	 */
	static ServerSocket telnet, agent;
	/** The VND server and this bar server's rsync daemon are on an address of their own, apart from a bar server that runs meanwhile. */
	static final String VND = "127.0.0.2", SYN_LOG = "resources/" + VND + "syn.xml";
	/** The code fixes the ports of telnet (23) and of the rsync daemon (873): test runs on one machine take turns. */
	static FileLock ports;

	@BeforeAll
	static void start() throws Exception {
		// lock() blocks while another JVM on the machine holds the file, and the lock is held
		// until stop() releases it.
		ports = FileChannel.open(Path.of(System.getProperty("java.io.tmpdir"), "vnd-servers-test.lock"),
				StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
		// a fresh working directory as the start lays it
		Path home = Path.of("../../001_org/home");
		try (Stream<Path> files = Files.walk(home)) {
			// Casting the method reference to Iterable lets a for-each loop walk the stream; only
			// regular files are copied, and their directories are created as needed.
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				Path to = home.relativize(f);
				// toAbsolutePath is needed because a relative path with a single name has a null
				// parent.
				Files.createDirectories(to.toAbsolutePath().getParent());
				Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Files.createDirectories(Path.of("rsserver/bin"));
		// COPY_ATTRIBUTES keeps the executable permission of the copied binaries.
		for (String f : new String[] { "cygrunsrv.exe", "rsync.exe" }) {
			Files.copy(Path.of("../../stubs/bin", f), Path.of("rsserver/bin", f), StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.COPY_ATTRIBUTES);
		}
		// The sync log is deleted so the success and failure lists start empty for this run.
		Files.deleteIfExists(Path.of(SYN_LOG));
		LinuxRelationalParam param = LinuxRelationalParam.getInstance();
		param.window_IP = VND;
		param.linuxIPs = new ArrayList<String>(List.of(VND));
		// Credentials are stored per address as user and password separated by a semicolon.
		param.linuxPro.setProperty(VND, "root;secret");
		// Port 0 asks the system for a free port, and the socket is closed at once so Jtelnet's
		// listener can bind that number later.
		try (ServerSocket free = new ServerSocket(0)) {
			param.W_listen_port = free.getLocalPort();
		}
		Path conf = Path.of("rsserver/rsyncd.conf");
		// The daemon is rebound from the default loopback address to the VND address.
		Files.writeString(conf, Files.readString(conf).replace("address = 127.0.0.1", "address = " + VND));
		Rsync rsync = new Rsync();
		rsync.stop(); // one that a broken-off run left
		rsync.install();
		rsync.start();
		disk = tmp.resolve("vnd").toFile();
		VndServer vnd = new VndServer(disk);
		telnet = vnd.listen(VND, 23, true);
		agent = vnd.listen(VND, param.L_listen_port, false);
		// The daemon starts asynchronously, so setup waits until port 873 on the VND address
		// accepts a connection.
		waitFor(() -> {
			try (Socket s = new Socket(VND, 873)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@AfterAll
	static void stop() throws Exception {
		new Rsync().stop();
		// The service is stopped before it is removed.
		new Rsync().remove();
		telnet.close();
		agent.close();
		ports.release();
	}

	/** A network game, first in the catalogue as loaded, with one file in its folder on this server. */
	static void addGame(String name, boolean withFolder) throws Exception {
		GameInforBeen game = new GameInforBeen();
		game.setType(1);
		game.setName(name);
		// ServerPath is the folder on this side, while DirC is the target on the VND server that
		// arrived() looks for under disk.
		game.setServerPath(tmp.resolve("games").resolve(name).toString());
		game.setDirC("/mnt/wingame/xpsgame/" + name);
		if (withFolder) {
			addFile(name);
		}
		// Inserting at index 0 puts the game ahead of those earlier tests added.
		GameInforList.getInstance().OnlineGame.add(0, game);
	}

	static void addFile(String game) throws Exception {
		Files.createDirectories(tmp.resolve("games").resolve(game));
		Files.writeString(tmp.resolve("games").resolve(game).resolve("game.exe"), game);
	}

	static boolean arrived(String game) {
		// DirC without its leading slash, resolved under the disk folder.
		return new File(disk, "mnt/wingame/xpsgame/" + game + "/game.exe").isFile();
	}

	/**
	 * The log only grows, so tests take its length first and then read only the part written after
	 * that point.
	 */
	static String commands() throws Exception {
		File log = new File(disk, "commands.log");
		return log.exists() ? Files.readString(log.toPath()) : "";
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 200 times at 100 ms, about 20 s, then asserts once more so a timeout fails
		// the test.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	void gameSyncedOverTheAgentArrivesAndIsLogged() throws Exception {
		addGame("AgentGame", true);
		// A result of 0 means the agent sync succeeded; afterwards the game is also a module in
		// rsyncd.conf.
		assertEquals(0, Communicate.sendAndUpdate(VND, "AgentGame"));
		assertTrue(arrived("AgentGame"));
		assertTrue(SynXmlDom4j.querySynSuccGame(SYN_LOG).contains("AgentGame"));
		assertTrue(Files.readString(Path.of("rsserver/rsyncd.conf")).contains("[AgentGame]"));
	}

	@Test
	void gameUpdatedFromTheCentreServerWithMuchRsyncOutputEnds() throws Exception {
		Path centre = Files.createDirectories(tmp.resolve("centre"));
		// 2000 files produce enough rsync output to fill a pipe, so the call ends only if that
		// output is drained.
		for (int i = 0; i < 2000; i++) { // more rsync output than a pipe holds
			Files.writeString(centre.resolve("file" + i + ".dat"), "" + i);
		}
		new SaveGamePathToRsyncConf().addModuleIfMissing("CentreGame", centre.toString());
		addGame("CentreGame", false);
		Files.createDirectories(tmp.resolve("games/CentreGame"));
		// assertTimeoutPreemptively runs the call in another thread and aborts it after 60 s,
		// turning a hang into a failure.
		assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(60), () -> Communicate.updateGameWithCenterServer(VND, "CentreGame")));
		assertTrue(Files.isRegularFile(tmp.resolve("games/CentreGame/file1999.dat")));
	}

	@Test
	void gameSyncedOverTelnetToEachServerArrivesAndIsLogged() throws Exception {
		addGame("TelnetGame", true);
		Synchronization.autosynchronization("TelnetGame");
		assertTrue(arrived("TelnetGame"));
		assertTrue(SynXmlDom4j.querySynSuccGame(SYN_LOG).contains("TelnetGame"));
	}

	@Test
	void failedSyncIsRetriedByTheCycle() throws Exception {
		addGame("RetryGame", false);
		// The game has no folder yet, so this sync fails: it returns 0 and the game lands in the
		// failure list, which the cycle later retries once the file exists.
		assertEquals(0, Synchronization.manualsynchronization(VND, "RetryGame"));
		assertTrue(SynXmlDom4j.querySynFaildGame(SYN_LOG).contains("RetryGame"));
		addFile("RetryGame");
		new CycleSynchronization().run();
		assertTrue(arrived("RetryGame"));
		assertTrue(SynXmlDom4j.querySynSuccGame(SYN_LOG).contains("RetryGame"));
	}

	@Test
	void gameMissingFromTheListIsNotSynced() throws Exception {
		int from = commands().length();
		// The two calls signal failure differently: manualsynchronization returns 0 and
		// sendAndUpdate returns something other than 0.
		assertEquals(0, Synchronization.manualsynchronization(VND, "UnlistedGame"));
		assertNotEquals(0, Communicate.sendAndUpdate(VND, "UnlistedGame"));
		// Only commands logged after the recorded length are searched for the game's name.
		assertFalse(commands().substring(from).contains("UnlistedGame"));
	}

	@Test
	void syncToAServerThatClosesTheSessionEndsAsFailed() throws Exception {
		String closing = "127.0.0.3";
		// A second loopback address with a password that the session below rejects.
		LinuxRelationalParam.getInstance().linuxPro.setProperty(closing, "root;wrong");
		addGame("ClosedGame", true);
		try (ServerSocket server = new ServerSocket(23, 50, InetAddress.getByName(closing))) {
			// Plays a telnet login: it sends both prompts, reads the user and password lines,
			// reports the failed login, then closes the socket.
			Thread session = new Thread(() -> { // refuses the password and hangs up
				try (Socket s = server.accept()) {
					OutputStream out = s.getOutputStream();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					out.write("login: ".getBytes());
					in.readLine();
					out.write("Password: ".getBytes());
					in.readLine();
					out.write("\r\nLogin incorrect\r\n".getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			session.setDaemon(true);
			session.start();
			// A 20 s limit turns a sync that waits forever on the closed session into a failure.
			assertEquals(0, assertTimeoutPreemptively(Duration.ofSeconds(20),
					() -> Synchronization.manualsynchronization(closing, "ClosedGame")));
		}
		// Each server has its own sync log, named resources/ADDRESS syn.xml without the space.
		assertTrue(SynXmlDom4j.querySynFaildGame("resources/" + closing + "syn.xml").contains("ClosedGame"));
	}

	@Test
	void serverWithAnEmptyPasswordIsListedAndSyncedTo() throws Exception {
		Properties pro = LinuxRelationalParam.getInstance().linuxPro;
		pro.setProperty(VND, "root;");
		LinuxIPShell shell = null;
		try {
			shell = new LinuxIPShell(Display.getDefault(), SWT.NONE, "EmptyPasswordGame");
			// With "root;" the password is empty, and both the window's third column and
			// getLinuxIP's third element must show the empty string.
			assertEquals("", ((Table) shell.getChildren()[0]).getItem(0).getText(2));
			assertEquals("", new CycleSynchronization().getLinuxIP().stream().filter(s -> s[0].equals(VND)).findFirst().get()[2]);
			addGame("EmptyPasswordGame", true);
			// Here 1 signals a successful manual sync.
			assertEquals(1, Synchronization.manualsynchronization(VND, "EmptyPasswordGame"));
			assertTrue(arrived("EmptyPasswordGame"));
		} finally {
			pro.setProperty(VND, "root;secret");
			if (shell != null) {
				shell.dispose();
			}
		}
	}

	@Test
	void startNoticeOfAServerStartsItsXps() throws Exception {
		Thread listener = new Thread(() -> {
			try {
				new Jtelnet().listener();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		listener.setDaemon(true);
		listener.start();
		// Gives the listener thread time to bind W_listen_port before the notice is sent.
		Thread.sleep(500);
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		// Binding the client to the VND address makes the notice come from that server's address.
		try (Socket s = new Socket(VND, LinuxRelationalParam.getInstance().W_listen_port, InetAddress.getByName(VND), 0)) {
			s.getOutputStream().write("linux server started".getBytes());
			InputStream in = s.getInputStream();
			// readAllBytes returns only after the listener closes the connection, so the whole
			// reply is compared.
			assertEquals("Start sucessfull", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			System.setOut(out);
		}
		assertTrue(commands().contains("cd /VND/xps\nsh linux.sh &\n"));
		assertTrue(console.toString().contains("begin to login:  root"));
		assertFalse(console.toString().contains("secret")); // the console shows no password
	}

	@Test
	void rsyncServiceInstalledFromAFolderWithASpace() throws Exception {
		Path bin = Files.createDirectories(tmp.resolve("bar server/rsserver/bin"));
		Files.copy(Path.of("rsserver/bin/cygrunsrv.exe"), bin.resolve("cygrunsrv.exe"), StandardCopyOption.COPY_ATTRIBUTES);
		// a bar server started in that folder installs the service (Rsync's main)
		Process install = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), Rsync.class.getName()).directory(bin.getParent().getParent().toFile())
				.inheritIO().start();
		assertEquals(0, install.waitFor());
		// The generated service file must single-quote the rsync path, which contains the space.
		assertTrue(Files.readString(bin.resolve("XPSyncserver.service")).contains("exec '" + bin + "/rsync.exe'"));
	}

	@Test
	void cycleRestartsJavaOnEachServerUntilManualMode() throws Exception {
		int from = commands().length();
		TestViewVND.setcyclestartingjavatrue();
		Thread cycle = new Thread(() -> new Jtelnet().cycleStartingJava());
		cycle.setDaemon(true);
		cycle.start();
		waitFor(() -> {
			try {
				// (?s) lets .* span lines, so killall java must come before the restart of
				// linux.sh, with anything in between.
				return commands().substring(from).matches("(?s).*killall java\n.*cd /VND/xps\nsh linux.sh &\n.*");
			} catch (Exception e) {
				return false;
			}
		});
		// The flag is cleared first, and then the interrupt cuts short any wait; the thread must
		// end within 10 s.
		TestViewVND.setcyclestartingjavafalse();
		cycle.interrupt();
		cycle.join(10000);
		assertFalse(cycle.isAlive());
	}

	static void click(Composite view, String text) {
		for (Control c : view.getChildren()) {
			if (c instanceof Button && ((Button) c).getText().equals(text)) {
				// Fires the Selection listeners directly on the first button with exactly this
				// text; no real click happens.
				c.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	@Test
	void memoryInfoButtonShowsTheServersMemory() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			TestViewVND view = new TestViewVND(shell, SWT.NONE);
			// The second child of the view is the server combo, and selecting its first entry
			// needs the event for the view to react.
			Combo ips = (Combo) view.getChildren()[1];
			ips.select(0);
			ips.notifyListeners(SWT.Selection, new Event());
			int from = commands().length();
			click(view, "查看VND 内存信息");
			String command = commands().substring(from).lines().filter(l -> l.contains("meminfo")).findFirst().get();
			// as the server's shell runs it
			Process sh = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
			assertTrue(new String(sh.getInputStream().readAllBytes()).contains("MemTotal:"));
		} finally {
			shell.dispose();
		}
	}

	@Test
	void adminWindowCommandsReachTheServerAndItsAnswersShowInTheConsole() throws Exception {
		addGame("AdminGame", true);
		// Both streams are saved before the console area is created and are restored in finally.
		PrintStream out = System.out, err = System.err;
		Shell shell = new Shell(Display.getDefault());
		try {
			ConsoleTextArea console = new ConsoleTextArea();
			TestViewVND view = new TestViewVND(shell, SWT.NONE);
			Combo ips = (Combo) view.getChildren()[1];
			ips.select(0);
			ips.notifyListeners(SWT.Selection, new Event());
			int from = commands().length();
			click(view, "查看VND cpu信息");
			click(view, "切换人工维护模式");
			assertFalse(Jtelnet.getcyclestartingjava());
			click(view, "切换自动更新模式");
			assertTrue(Jtelnet.getcyclestartingjava());
			assertTrue(commands().substring(from).matches(
					"(?s).*cat /proc/cpuinfo\n.*killall java\numount /mnt/wingame -fl\n.*sh linux.sh &\nsh mountDisk.sh\n.*"));
			waitFor(() -> console.getText().contains("xps successful"));
		} finally {
			System.setOut(out);
			System.setErr(err);
			shell.dispose();
			TestViewVND.setcyclestartingjavafalse(); // the restart cycle of a bar server opened in this JVM stays off
		}
	}
}
