/*
 * Restarts a Java service on remote Linux hosts over telnet on port 23. Credentials come from
 * LinuxRelationalParam's linuxPro, keyed by host IP as "user;password", and shell prompts come
 * from its prompt key. listener restarts the host that connects to it, one thread per connection.
 * cycleStartingJava repeatedly kills and restarts java on every configured host. Its pacing and
 * on/off switch are read from ./resources/ftpLogin.ini on each call.
 */
package com.bridatia.cn.jtelnet;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.lanlelin.azureus2.ui.swt.game.manage.set.LinuxRelationalParam;

public class Jtelnet {
	private Socket sock;
	private String propertiesPath="Jtelnet.ini";
	private Properties loaderConfig(String propertiesPath) throws IOException {
		Properties properties=new Properties();
		FileInputStream fileIn=new FileInputStream(propertiesPath);
		properties.load(fileIn);
		fileIn.close();
		return properties;	
	}	
	/**
	 * start xps
	 * @param IP
	 * @param pro
	 * @param split:如果IP用户名密码string里面是";"形式的需要用split是";".如果是"\r\n"形式的split就是"\r\n" 
	 * @throws IOException
	 */
	private void startXPS(String IP,Properties pro,String split) throws IOException{
		System.out.println("begin to start Server : "+IP);
		String UserAndPassWord=pro.getProperty(IP);
		// limit -1 keeps a trailing empty field, so "admin;" still yields an empty password at
		// index 1.
		String [] UandPW=UserAndPassWord.split(split, -1);
		// The prompt property must split into at least two entries, since prompts[1] is printed
		// before login.
		String[] prompts=pro.getProperty("prompt").split(split);
		TelnetWrapper telnet=new TelnetWrapper();
		telnet.connect(IP,23);
		System.out.println("begin to login:  "+UandPW[0]);
		System.out.println("prompts"+prompts[0]+":"+prompts[1]);
		telnet.login(UandPW[0],UandPW[1]);
		telnet.send("cd /VND/xps",prompts);
		// The start script runs in the background, and this send gets these two reply strings
		// instead of the shell prompts.
		telnet.send("sh linux.sh &",new String[]{"xps successful","Address already in use"});
		telnet.send("exit",prompts);
		telnet.disconnect();			
	}
	/**
	 * 开启多线程监听linux server 端发送过来的监听消息
	 * @throws IOException
	 */
	public void listener() throws IOException {
		
		final LinuxRelationalParam param = LinuxRelationalParam.getInstance();
		// The loop never ends, and each accepted connection gets its own thread, with no limit on
		// how many run at once.
		ServerSocket sockS = new ServerSocket(param.W_listen_port);
		System.out.println("...............begin to listen .............");
		while (true) {
			sock = sockS.accept();
			// each handler keeps its own socket, the field is overwritten by the next accept
			final Socket client = sock;
			new Thread() {
				public void run() {
					InetAddress inetAddress = client.getInetAddress();
					String IP = inetAddress.getHostAddress();
					byte[] readMessage =new byte[40];				
					try {
						// A single read of at most 40 bytes. The message is only printed; the
						// restart target is the peer's own address.
						client.getInputStream().read(readMessage);
						System.out.println("receive the message form the server "+IP+"  is :"+new String(readMessage));
						String split=";";
						startXPS(IP, param.linuxPro, split);
						OutputStream outS = client.getOutputStream();
						// The success reply is written only when startXPS returns; on any
						// exception the finally block closes the socket without a reply.
						outS.write("Start sucessfull".getBytes());
						outS.flush();
						outS.close();
					} catch (Exception ex) {
						ex.printStackTrace();
						System.out
								.println("fail to start Server : " + IP);
					
					} finally {
						try {
							client.close();
						} catch (IOException e) {
							e.printStackTrace();
					}	}		
			}}.start();
	}}
	public static void main(String[] args) throws IOException {
		System.out.println(getRestartJavaTime());
	}
	/**
	 * 周期性得重启所有服务器上面得java程序
	 */
	public void cycleStartingJava(){
		// The flag is reread before each full pass over the servers, so switching it off stops the
		// cycle after the current pass.
		while (getcyclestartingjava()) {
			// Snapshot of the configured server list for this pass; each entry is also its
			// credentials key in linuxPro.
			String [] IP=LinuxRelationalParam.getInstance().linuxIPs.toArray(new String[LinuxRelationalParam.getInstance().linuxIPs.size()]);
		    for (int i = 0; i < IP.length; i++) {
			String UserAndPassWord=LinuxRelationalParam.getInstance().linuxPro.getProperty(IP[i]);
			String [] UandPW=UserAndPassWord.split(";", -1);
			String[] prompts=LinuxRelationalParam.getInstance().linuxPro.getProperty("prompt").split(";");
			TelnetWrapper telnet=new TelnetWrapper();
			try {
				// Only a failed connect skips a server; later failures in the kill and restart
				// steps are printed and the sequence goes on.
				telnet.connect(IP[i], 23);
			} catch (IOException e1) {
				System.out.println(IP[i]+"连接不上");
				continue;
			}
			try {
				telnet.login(UandPW[0], UandPW[1]);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				telnet.send("cd /VND/xps",prompts);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				// Kills every java process on the host, then pauses 3 seconds before closing this
				// session and opening a second one for the start script.
				telnet.send("killall java");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			try {
				telnet.send("exit",prompts);
			} catch (IOException e1) {
				
				e1.printStackTrace();
			}
			try {
				telnet.disconnect();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			TelnetWrapper startTelnet=new TelnetWrapper();
			try {
				startTelnet.connect(IP[i], 23);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				startTelnet.login(UandPW[0], UandPW[1]);
			} catch (IOException e1) {											
				e1.printStackTrace();
			}
			try {
				startTelnet.send("cd /VND/xps",prompts);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				startTelnet.send("sh linux.sh &",new String[]{"xps successful","Address already in use"});
			} catch (IOException e1) {
				e1.printStackTrace();
			}		
			 try {
				try {
					// Spreads the restarts over the configured minutes: with restartJavaTime 6 and
					// 3 servers, 60000*6/3 = 120000 ms, so each start session stays open 2 minutes
					// and a full pass takes about 6.
					Thread.sleep(60000*getRestartJavaTime()/IP.length);
				} catch (ArithmeticException e) {
					System.out.println("IP address of the server does not set");
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			 try {
				startTelnet.send("exit",prompts);
			} catch (IOException e) {
				e.printStackTrace();
			}
			 try {
				startTelnet.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		}
	}
	
	/**
	 * Returns true only when cyclestartingjava equals "true", and also returns true when
	 * ftpLogin.ini cannot be read, so the cycle keeps running.
	 */
	public static boolean getcyclestartingjava(){
		String ftpLogin = "./resources/ftpLogin.ini";		
		Properties properties = new Properties();
		try {
			FileInputStream fileIn = new FileInputStream(ftpLogin);
			properties.load(fileIn);
			String value = properties.getProperty("cyclestartingjava");
			fileIn.close();
			if(value.equals("true")||value=="true")
				return true;
			else
				return false;
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	
/**
 * Gives restartJavaTime in whole minutes for the sleep in cycleStartingJava, falling back to 6
 * when ftpLogin.ini cannot be read.
 */
public static int getRestartJavaTime(){
	String ftpLogin = "./resources/ftpLogin.ini";		
	Properties properties = new Properties();
	try {
		FileInputStream fileIn = new FileInputStream(ftpLogin);
		properties.load(fileIn);
		String value = properties.getProperty("restartJavaTime");
		fileIn.close();
		return Integer.parseInt(value);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	return 6;
}
}
