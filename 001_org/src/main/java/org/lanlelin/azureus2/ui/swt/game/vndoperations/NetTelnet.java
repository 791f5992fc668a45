/*
 * Wraps TelnetWrapper so that connecting, logging in, sending commands and disconnecting print
 * failures instead of throwing them.
 */
package org.lanlelin.azureus2.ui.swt.game.vndoperations;

import com.bridatia.cn.jtelnet.TelnetWrapper;

/**
 * 到VND服务器的telnet会话：构造时连接23端口并登录，sendCommand返回命令的输出
 */
public class NetTelnet extends TelnetWrapper {

	public NetTelnet(String ip, String user, String password) {
		// The constructor never throws, so callers cannot tell from it whether the session is
		// open.
		try {
			connect(ip, 23);
			login(user, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String sendCommand(String command) {
		try {
			// Passes the inherited prompt to send; any exception becomes a null result, so callers
			// must check for null.
			return send(command, prompt);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void sendCommandNoWait(String command) {
		try {
			send(command);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void disconnect() {
		try {
			super.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
