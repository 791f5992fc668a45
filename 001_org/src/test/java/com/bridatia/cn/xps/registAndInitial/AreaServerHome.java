package com.bridatia.cn.xps.registAndInitial;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

import com.sun.net.httpserver.HttpServer;

import stubs.AreaServer;

/**
 * The shipped conf/ of 001_org/home in the test working directory, pointed at an area server stand-in
 * with its own folder; and a BarserverRequestDownload made behind the licence check (its constructor
 * stays in the registration loop, since the area server refuses every serial).
 */
class AreaServerHome {

	final File folder;
	final HttpServer server;

	AreaServerHome(Path temp) throws Exception {
		folder = temp.toFile();
		server = AreaServer.start(folder, 0);
		File shipped = new File(System.getProperty("basedir", "../.."), "001_org/home/conf");
		new File("conf").mkdirs();
		for (File file : shipped.listFiles()) {
			Files.writeString(Path.of("conf", file.getName()), Files.readString(file.toPath())
					.replace("127.0.0.1\\:8088", "127.0.0.1\\:" + server.getAddress().getPort()));
		}
	}

	void stop() {
		server.stop(0);
	}

	/** Sets the password that signs the check-in, as registration would; no barserverID. */
	void setPassword(String password) throws Exception {
		BarserverConfig.setConfig("barserverPWD", XXTEA.encrypt2String(password));
	}

	/** A zip of the folder, of entry names each followed by its text or bytes. */
	File zip(String zip, Object... namesAndContents) throws Exception {
		File file = new File(folder, zip);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		for (int i = 0; i < namesAndContents.length; i += 2) {
			out.putNextEntry(new ZipEntry((String) namesAndContents[i]));
			Object content = namesAndContents[i + 1];
			out.write(content instanceof byte[] ? (byte[]) content : content.toString().getBytes("UTF-8"));
		}
		out.close();
		return file;
	}

	/** The check-in, as the constructor runs it after the licence check. */
	static void checkIn() throws Exception {
		Method doTasks = BarserverRequestDownload.class.getDeclaredMethod("doTasks");
		doTasks.setAccessible(true);
		doTasks.invoke(behindLicence());
	}

	/** A BarserverRequestDownload as its constructor leaves it once the licence check has passed. */
	static BarserverRequestDownload behindLicence() throws Exception {
		BarserverRequestDownload.log = Logger.getLogger(BarserverRequestDownload.class.getName());
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Object u = unsafe.get(null);
		BarserverRequestDownload download = (BarserverRequestDownload) u.getClass()
				.getMethod("allocateInstance", Class.class).invoke(u, BarserverRequestDownload.class);
		set(download, "barserverConfiger", new BarserverConfig());
		set(download, "barserverLicense", BarserverLicense.getInstance());
		set(download, "cpuID", "00-11-22-33-44-55");
		return download;
	}

	private static void set(Object o, String name, Object value) throws Exception {
		Field field = o.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(o, value);
	}
}
