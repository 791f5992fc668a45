/*
 * Starts gengxin.exe, waits two seconds, then ends the first running process whose tasklist line
 * begins with "bar.exe". run calls killJingCheng, which gets the matching line from HuoQuTask,
 * turns it into a process number with tiquPD, and passes that number to kill, which runs tskill.
 * These calls depend on the Windows tasklist and tskill commands.
 */
package org.lanlelin.azureus2.core3.download.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 启动 gengxin.exe，随后结束 bar.exe 进程
 */
public class GengXin implements Runnable{
		
		/**
		 * 从 tasklist 的一行中取出 ".exe" 与 " Console" 之间的进程号
		 */
		public static int tiquPD(String taskLine) {
				// The text between the end of ".exe" and " Console" holds the process number and
				// its padding. For example, "bar.exe      1234 Console" gives "      1234", and
				// removing the spaces leaves 1234. A line without " Console", or with other text
				// in that gap, makes substring or parseInt throw.
				String fanhui = taskLine.substring(taskLine.indexOf(".exe") + 4, taskLine
						.indexOf(" Console"));
				fanhui = fanhui.replace(" ", "");
				return Integer.parseInt(fanhui);
		}

		public static String HuoQuTask(String xianCheng) throws IOException, InterruptedException {
				Process pc = Runtime.getRuntime().exec("cmd /c tasklist");
				InputStream ins = pc.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(ins));
				String line = "";
				// The output is read line by line, and the first line starting with the given name
				// is returned at once.
				while ((line = br.readLine()) != null) {
						if (line.startsWith(xianCheng)) {
								return line;
						}
				}
				// This point is reached only when no line matched.
				pc.destroy();
				pc.waitFor();
				try {
						pc.exitValue();
				} catch (IllegalThreadStateException e) {
						System.out.println("进程尚未退出！");
				}
				return null;
		}

		public static void kill(int PD) throws IOException {
				Runtime.getRuntime().exec("cmd /c tskill " + PD);
		}

		public static void killJingCheng(String JingChengName) throws IOException, InterruptedException {
				String huoqu = HuoQuTask(JingChengName);
				if (huoqu != null && !huoqu.equals("")) {
						int PD = tiquPD(huoqu);
						kill(PD);
				}
		}
		@Override
		public void run() {
		        Runtime run =  Runtime.getRuntime();
		        try {
		        	System.out.println("主程序启动中");
		            run.exec("./gengxin.exe"); 
		        }catch (IOException e) {
		        	System.out.println("IOException   " + e);
		        }
		        try {
					// The two-second pause separates the launch from the kill.
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} 
		        try {
					GengXin.killJingCheng("bar.exe");
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
}
