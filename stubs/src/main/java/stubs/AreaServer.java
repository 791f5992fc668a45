/*
 * Stand-in for the area server, the central server that the bar server (com.bridatia.cn.xps.registAndInitial)
 * registers with, checks in with, and posts its statistics and errors to. It is also the licence server, so
 * registration always refuses. A plain HTTP server on 127.0.0.1 that answers the .asp pages of conf/config.ini
 * from the files in its folder:
 *   /EB-GAME/manage/barserver/registry.asp, configVars.asp   registration: always "refused"
 *   /EB-GAME/userlogin.asp                                    the page the serial-number dialog opens
 *   /EB-GAME/manage/barserver/BarserverRequest.asp            the check-in: "*<item>=<value><BR>" for every item,
 *       in the order 0..9, 99 of conf/responseItems.properties. The date item when the request is signed (md);
 *       the orders from the folder: configVars.ini (config.ini keys), gamelist.properties (gameID=rank),
 *       gameIdName.properties (gameID=name, those above maxID), EB-Game.zip (the game database, with its
 *       time), ad.zip (advertisement), update.zip (barserver update); files are named by /files/<name>
 *   /EB-GAME/manage/barserver/AdGameInfoPost.asp              statistics posts: appended, URL-decoded, to posts.log, answered
 *       with the date of the last record of each part (the bar server deletes the records up to it)
 *   /EB-GAME/manage/barserver/BarserverErrResponse.asp        error posts: appended, URL-decoded, to errors.log
 *   /files/<name>                                             the file <folder>/<name>
 *   /EB-GAME/manage/barserver/torrentFileList.asp             "requestTorrentsURL=" the next page (the configVars
 *       order's registryURL names this page; the check-in then asks it for the torrents URL)
 *   /EB-GAME/manage/barserver/requestTorrents.asp             the game torrents (<folder>/*.torrent):
 *       "torrentFilePath=<URL of /files/><BR>torrentFileList=<name>.torrent#<file time>,...<BR>"
 * Usage: java stubs.AreaServer <folder> <port>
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AreaServer {

	static final String PAGES = "/EB-GAME/manage/barserver/";

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Area server stand-in on 127.0.0.1:" + args[1] + ", folder " + args[0]);
	}

	public static HttpServer start(final File folder, int port) throws IOException {
		folder.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PAGES + "registry.asp", exchange -> send(exchange, "refused"));
		server.createContext(PAGES + "configVars.asp", exchange -> send(exchange, "refused"));
		server.createContext("/EB-GAME/userlogin.asp", exchange -> send(exchange,
				"<html><body>Registration is closed: this licence server gives no serial numbers.</body></html>"));
		server.createContext(PAGES + "BarserverRequest.asp", exchange -> send(exchange, checkIn(folder, exchange)));
		server.createContext(PAGES + "AdGameInfoPost.asp", exchange -> send(exchange, post(folder, exchange)));
		server.createContext(PAGES + "BarserverErrResponse.asp", exchange -> {
			log(folder, "errors.log", URLDecoder.decode(body(exchange), StandardCharsets.UTF_8));
			send(exchange, "ok");
		});
		server.createContext("/files/", exchange -> {
			File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
			send(exchange, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
		});
		server.createContext(PAGES + "torrentFileList.asp", exchange -> send(exchange, "requestTorrentsURL=http://"
				+ exchange.getRequestHeaders().getFirst("Host") + PAGES + "requestTorrents.asp"));
		server.createContext(PAGES + "requestTorrents.asp", exchange -> send(exchange, torrents(folder, exchange)));
		server.start();
		return server;
	}

	static String checkIn(File folder, HttpExchange exchange) {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
		File db = new File(folder, "EB-Game.zip");
		String md = query.get("md");
		int maxID = Integer.parseInt(query.getOrDefault("maxID", "0"));
		List<String> games = new ArrayList<>();
		for (String game : lines(new File(folder, "gameIdName.properties"))) {
			if (Integer.parseInt(game.substring(0, game.indexOf('=')).trim()) > maxID) {
				games.add(game);
			}
		}
		return "*a=<BR>"
				+ "*b=" + (new File(folder, "ad.zip").isFile() ? files + "ad.zip" : "") + "<BR>"
				+ "*c=" + (md != null && md.length() == 32 ? date(new Date()) : "") + "<BR>"
				+ "*configVars=" + String.join(";", lines(new File(folder, "configVars.ini"))) + "<BR>"
				+ "*gamelist=" + String.join(";", lines(new File(folder, "gamelist.properties"))) + "<BR>"
				+ "*gameIdName=" + String.join(";", games) + "<BR>"
				+ "*accessDBM=" + (db.isFile() ? files + db.getName() : "") + "<BR>"
				+ "*accessDBMLastModifiedTime=" + (db.isFile() ? date(new Date(db.lastModified())) : "") + "<BR>"
				+ "*torrentLastModifiedTime=<BR>"
				+ "*barserverUpdateFile=" + (new File(folder, "update.zip").isFile() ? files + "update.zip" : "")
				+ "<BR>*reponseEnd=<BR>";
	}

	static String torrents(File folder, HttpExchange exchange) {
		List<String> list = new ArrayList<>();
		for (File torrent : folder.listFiles((dir, name) -> name.endsWith(".torrent"))) {
			list.add(torrent.getName() + "#" + date(new Date(torrent.lastModified())));
		}
		return "torrentFilePath=http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/<BR>"
				+ "torrentFileList=" + String.join(",", list) + "<BR>";
	}

	/** Posts of barID=<id>&staticInfo=<info>: the statistics file's parts, or the ad counts. */
	static String post(File folder, HttpExchange exchange) throws IOException {
		String body = URLDecoder.decode(body(exchange), StandardCharsets.UTF_8);
		log(folder, "posts.log", body);
		String info = body.substring(body.indexOf("staticInfo=") + "staticInfo=".length());
		if (info.startsWith("xps_ad_static_info")) {
			return "xps_ad_static_info=" + date(new Date()) + "<BR>";
		}
		String reply = "";
		for (String part : new String[] { "xgame_ad_static_info", "xgame_game_static_info", "xgame_other_static_info" }) {
			int start = info.indexOf(part + "_start;");
			int end = info.indexOf(part + "_end;");
			String last = "1900-01-01 00:00:00";
			Matcher record = Pattern.compile("#(\\d{4}-\\d\\d-\\d\\d)_(\\d\\d:\\d\\d)")
					.matcher(start < 0 || end < start ? "" : info.substring(start, end));
			while (record.find()) {
				last = record.group(1) + " " + record.group(2) + ":00";
			}
			reply += part + "=" + last + "<BR>";
		}
		return reply;
	}

	static String date(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** The key=value lines of a file of the folder, without comments and blank lines. */
	static List<String> lines(File file) {
		List<String> lines = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					lines.add(line.trim());
				}
			}
		} catch (IOException e) {
			// no such order
		}
		return lines;
	}

	static Map<String, String> query(String query) {
		Map<String, String> params = new HashMap<>();
		for (String param : (query == null ? "" : query).split("&")) {
			int k = param.indexOf('=');
			if (k > 0) {
				params.put(param.substring(0, k), param.substring(k + 1));
			}
		}
		return params;
	}

	static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	static void log(File folder, String log, String text) throws IOException {
		Files.writeString(new File(folder, log).toPath(), date(new Date()) + " " + text + "\n",
				StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	static void send(HttpExchange exchange, String text) throws IOException {
		send(exchange, text.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
