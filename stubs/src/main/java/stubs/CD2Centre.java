/*
 * Stand-in for the CD2 centre, the server that the CD2 client (com.bridatia.cd2) pulls movie
 * torrents from and reports to. A plain HTTP server on 127.0.0.1 that answers the .asp pages the
 * client calls from the files in its folder and records the reports it gets:
 *   /CD2/torrentMgmt.asp   the names of the files in <folder>/upload, joined by '&' ("0" when none)
 *   /CD2/upload/<name>     that file
 *   /CD2/property.asp      <folder>/property.txt: "download&upload" speed limits in KB/s
 *   /CD2/overdue.asp       <folder>/overdue.txt: expired files under the movie folder, joined by '&'
 *   /CD2/reportdownlog.asp, /CD2/reporterr.asp   each form is appended to <folder>/reports.log
 * Usage: java stubs.CD2Centre <folder> <port>
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Date;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CD2Centre {

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("CD2 centre stand-in on 127.0.0.1:" + args[1] + ", folder " + args[0]);
	}

	public static HttpServer start(final File folder, int port) throws IOException {
		new File(folder, "upload").mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/CD2/", exchange -> answer(folder, exchange));
		server.start();
		return server;
	}

	private static void answer(File folder, HttpExchange exchange) throws IOException {
		String page = exchange.getRequestURI().getPath().substring("/CD2/".length());
		String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(),
				StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		File reply = null;
		String text = null;
		if (page.startsWith("upload/")) {
			reply = new File(new File(folder, "upload"), new File(page).getName());
		} else if (page.equals("torrentMgmt.asp")) {
			String[] names = new File(folder, "upload").list();
			Arrays.sort(names);
			text = names.length == 0 ? "0" : String.join("&", names);
		} else if (page.equals("property.asp")) {
			reply = new File(folder, "property.txt");
		} else if (page.equals("overdue.asp")) {
			reply = new File(folder, "overdue.txt");
		} else if (page.equals("reportdownlog.asp") || page.equals("reporterr.asp")) {
			Files.writeString(new File(folder, "reports.log").toPath(), new Date() + " " + page + " "
					+ form.replace('\n', ' ') + "\n", StandardCharsets.UTF_8,
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			text = "OK";
		}
		byte[] body = text != null ? text.getBytes(StandardCharsets.UTF_8)
				: reply != null && reply.isFile() ? Files.readAllBytes(reply.toPath()) : null;
		exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
