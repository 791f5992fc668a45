/*
 * Stand-in for the CreativeTorrent publish server (the servlets that CreativeTorrent talks to).
 * It takes the PUT upload of a torrent from the publishing user, keeps it in its folder, answers
 * the list XML and the details XML from the stored torrents' metadata, and serves the .torrent
 * files, counting the downloads. Addresses, headers and the user come from constants.properties.
 * Start: java stubs.PublishServer <folder>
 */
package stubs;

import br.usp.ime.creativetorrent.Constants;
import br.usp.ime.creativetorrent.torrent.AudioMetaInfo;
import br.usp.ime.creativetorrent.torrent.GeneralMetaInfo;
import br.usp.ime.creativetorrent.torrent.MetaInfo;
import br.usp.ime.creativetorrent.torrent.TorrentMetaInfo;
import br.usp.ime.creativetorrent.torrent.VideoMetaInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lanlelin.azureus2.core3.util.BDecoder;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PublishServer {

	private static final String SUFFIX = Constants.getString("torrent.suffix");

	private final File dir;

	/** Downloads served, per torrent name. */
	private final Map<String, Integer> counter = new HashMap<String, Integer>();

	public PublishServer(File dir) {
		this.dir = dir;
	}

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : "published");
		dir.mkdirs();
		new PublishServer(dir).start();
	}

	public HttpServer start() throws IOException {
		String host = Constants.getString("server.host");
		int port = Integer.parseInt(host.substring(host.indexOf(':') + 1));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/" + Constants.getString("servlet.context") + "/" + Constants.getString("servlet.name"), this::publish);
		server.createContext(new URL(Constants.getString("servlet.list.url")).getPath(), this::list);
		server.createContext(new URL(Constants.getString("servlet.mais.info")).getPath(), this::details);
		server.createContext("/" + Constants.getString("server.torrent.download") + "/", this::download);
		server.start();
		System.out.println("publish server on " + host + ", folder " + dir.getAbsolutePath());
		return server;
	}

	private void publish(HttpExchange ex) throws IOException {
		Headers headers = ex.getRequestHeaders();
		String name = headers.getFirst(Constants.getString("servlet.header.file.name"));
		byte[] body = ex.getRequestBody().readAllBytes();
		if (!Constants.getString("publish.user").equals(headers.getFirst(Constants.getString("servlet.header.user.name")))
				|| !Constants.getString("publish.password").equals(headers.getFirst(Constants.getString("servlet.header.password.name")))) {
			reply(ex, 401, "usuario ou senha errados");
			return;
		}
		if (!"PUT".equals(ex.getRequestMethod()) || name == null || !name.endsWith(SUFFIX) || !name.equals(new File(name).getName())) {
			reply(ex, 400, "envie o torrent com PUT e o nome do arquivo");
			return;
		}
		try {
			read(body);
		} catch (Exception e) {
			reply(ex, 400, "torrent invalido: " + e);
			return;
		}
		Files.write(new File(dir, name).toPath(), body);
		System.out.println("publicado: " + name);
		reply(ex, 200, "ok");
	}

	/** One torrent element per stored torrent, with the general metadata and the media type. */
	private void list(HttpExchange ex) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<torrents>\n");
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			if (!file.getName().endsWith(SUFFIX)) continue;
			Map torrent = BDecoder.decode(Files.readAllBytes(file.toPath()));
			List creative = (List) torrent.get(TorrentMetaInfo.TK_CREATIVE);
			Map general = (Map) creative.get(0);
			String name = text(((Map) torrent.get(TorrentMetaInfo.TK_INFO)).get(TorrentMetaInfo.TK_NAME));
			xml.append("<torrent>").append(element("name", name))
					.append(element("author", text(general.get(GeneralMetaInfo.TK_CREATOR))))
					.append(element("contact", text(general.get(GeneralMetaInfo.TK_CONTACT))))
					.append(element("license", text(general.get(GeneralMetaInfo.TK_RIGHTS))))
					.append(element("type", text(((Map) creative.get(creative.size() - 1)).get(MetaInfo.TK_TYPE))))
					.append(element("counter", String.valueOf(counter.getOrDefault(name, 0))))
					.append(element("publish-date", text(general.get(GeneralMetaInfo.TK_PUBLISHING_DATE))))
					.append("</torrent>\n");
		}
		reply(ex, 200, xml.append("</torrents>\n").toString().getBytes(StandardCharsets.UTF_8), "text/xml");
	}

	/** The torrent as TorrentMetaInfo.toXml() gives it; the name follows the address. */
	private void details(HttpExchange ex) throws IOException {
		File file = torrentFile(ex, "");
		if (file == null) return;
		try {
			reply(ex, 200, read(Files.readAllBytes(file.toPath())).toXml().getBytes(StandardCharsets.ISO_8859_1), "text/xml");
		} catch (Exception e) {
			reply(ex, 500, e.toString());
		}
	}

	private void download(HttpExchange ex) throws IOException {
		File file = torrentFile(ex, ".torrent");
		if (file == null) return;
		String name = file.getName().substring(0, file.getName().length() - SUFFIX.length());
		counter.merge(name, 1, Integer::sum);
		reply(ex, 200, Files.readAllBytes(file.toPath()), "application/x-bittorrent");
	}

	/** The stored torrent named by the rest of the address (less the ending), or null after a 404. */
	private File torrentFile(HttpExchange ex, String ending) throws IOException {
		String name = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
		File file = new File(dir, (name.endsWith(ending) ? name.substring(0, name.length() - ending.length()) : name) + SUFFIX);
		if (name.equals(new File(name).getName()) && file.isFile()) return file;
		reply(ex, 404, "nao encontrado: " + name);
		return null;
	}

	/** Reads a torrent back into the client's own model, one metadata block per "creative" map. */
	static TorrentMetaInfo read(byte[] data) throws Exception {
		Map torrent = BDecoder.decode(data);
		Map info = (Map) torrent.get(TorrentMetaInfo.TK_INFO);
		TorrentMetaInfo meta = new TorrentMetaInfo(new URL(text(torrent.get(TorrentMetaInfo.TK_ANNOUNCE))));
		meta.setName(text(info.get(TorrentMetaInfo.TK_NAME)));
		meta.setLength(((Long) info.get(TorrentMetaInfo.TK_LENGTH)).longValue());
		for (Object o : (List) torrent.get(TorrentMetaInfo.TK_CREATIVE)) {
			Map block = (Map) o;
			String type = text(block.get(MetaInfo.TK_TYPE));
			if (type.equals(AudioMetaInfo.TYPE)) {
				meta.addMetaData(new AudioMetaInfo(block));
			} else if (type.equals(VideoMetaInfo.TYPE)) {
				meta.addMetaData(new VideoMetaInfo(block));
			} else {
				// the general block keeps the media type it was published with ("texto", "imagem" ...)
				GeneralMetaInfo general = new GeneralMetaInfo(block);
				general.setType(type);
				meta.addMetaData(general);
			}
		}
		return meta;
	}

	private static String text(Object value) {
		return value == null ? "" : value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value.toString();
	}

	private static String element(String tag, String value) {
		return "<" + tag + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
	}

	private static void reply(HttpExchange ex, int status, String message) throws IOException {
		reply(ex, status, message.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
	}

	private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
