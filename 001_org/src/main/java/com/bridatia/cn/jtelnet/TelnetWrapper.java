/*
 * Scripts a telnet session: connect() opens the streams, and login() answers the login and
 * password prompts. send() writes a line, while waitfor() reads until the output ends with one of
 * the expected strings. The other calls need connect() first, as send and waitfor throw
 * IOException while their stream is null.
 */
package com.bridatia.cn.jtelnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.net.telnet.TelnetClient;

/**
 * telnet会话（commons-net的TelnetClient）：连接，登录，发送命令并等待给定的提示之一
 */
public class TelnetWrapper {
	private TelnetClient telnet = new TelnetClient();
	private InputStream in;
	private PrintStream out;
	/**
	 * 登录后shell的提示符
	 */
	protected String[] prompt = { "# " };

	public void connect(String host, int port) throws IOException {
		telnet.connect(host, port);
		in = telnet.getInputStream();
		out = new PrintStream(telnet.getOutputStream(), true, "UTF-8");
	}

	public void login(String user, String password) throws IOException {
		waitfor(new String[] { "login: " });
		send(user, new String[] { "Password: " });
		send(password, prompt);
	}

	public void send(String cmd) throws IOException {
		if (out == null) {
			throw new IOException("not connected");
		}
		out.println(cmd);
	}

	/**
	 * 发送命令，返回直到出现waitFor之一为止的输出；连接先断开时返回null
	 */
	public String send(String cmd, String[] waitFor) throws IOException {
		send(cmd);
		return waitfor(waitFor);
	}

	public String waitfor(String[] waitFor) throws IOException {
		if (in == null) {
			throw new IOException("not connected");
		}
		StringBuilder sb = new StringBuilder();
		int b;
		while ((b = in.read()) != -1) {
			// Each byte becomes one char, so UTF-8 text is only put back together on return.
			sb.append((char) b);
			for (String s : waitFor) {
				// Only the tail is searched: with "# " the read stops once the last two chars are
				// '#' and a space.
				if (sb.length() >= s.length() && sb.indexOf(s, sb.length() - s.length()) >= 0) {
					return new String(sb.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	public void disconnect() throws IOException {
		telnet.disconnect();
	}
}
