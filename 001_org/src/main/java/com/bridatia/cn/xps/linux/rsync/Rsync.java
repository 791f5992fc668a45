/*
 * Installs, starts, stops, restarts and removes a Windows service named by serverName that runs
 * rsync as a daemon, by running rsserver/bin/cygrunsrv.exe with one option per action. Each public
 * method builds an argument array and hands it to exeFile, which runs the process and returns what
 * it wrote to its error stream, or null if it wrote nothing. An IOException is turned into its own
 * string. All paths are relative to the working directory, so the rsserver folder must sit there.
 */
package com.bridatia.cn.xps.linux.rsync;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Rsync {
		
	/**
	 * Service name passed with -I, -S, -E and -R, so every action addresses the same service.
	 */
	private static String serverName = "XPSyncserver"; 
	/**
	 * Also used by SaveGamePathToRsyncConf to locate rsyncd.conf.
	 */
	public static String rsyncFolder = "rsserver";
	public Rsync(){
		
	}
	
	public String install(){
		//rsync server-install
		String path = new File("rsserver").getAbsolutePath();
		
		// The absolute path keeps Windows backslashes. PATH, the working directory and rsync.exe
		// all point at path\bin, while the config is path\rsyncd.conf, named from that working
		// directory (../) so that rsync's argument string holds no path. --no-detach keeps rsync in
		// the foreground under the service. Each argument is its own element, so a path with a
		// space stays one argument.
		String[] isntaller = {rsyncFolder+"/"+"bin/cygrunsrv.exe", "-I", serverName, "-e", "PATH="+path+"\\bin", "-c", path+"\\bin", "-p",
		path+"\\bin\\rsync.exe", "-a", "--config=../rsyncd.conf --daemon --no-detach", "-f", "server for  synchronization window game to linux"};
		String result = null;
		// Printed for tracing only; the array itself is executed, so arguments with spaces are not
		// split.
		System.out.println(String.join(" ", isntaller));
		try {
			result = exeFile(isntaller);
		} catch (IOException e) {
			e.printStackTrace();
			result = e.toString();
		}
		return result;
	}
	public String stop(){
		String[] stopCommand = {rsyncFolder+"/"+"bin/cygrunsrv.exe", "-E", serverName};
		String result = null;
		try {
			result = exeFile(stopCommand);
		} catch (IOException e) {
			e.printStackTrace();
			result = e.toString();
		}
		return result;
	}
	public String start(){
		// A leftover rsyncd.pid in bin is deleted before the service starts; if the delete fails,
		// the start goes ahead anyway.
		File file = new File(rsyncFolder+"/"+"bin/"+"rsyncd.pid");
		if(file.exists()){
			file.delete();
		}
		String[] startCommand = {rsyncFolder+"/"+"bin/cygrunsrv.exe", "-S", serverName};
		String result = null;
		try {
			result = exeFile(startCommand);
		} catch (IOException e) {
			e.printStackTrace();
			result = e.toString();
		}
		return result;
	}
	
	public String restart(){
		// A non-null result from stop means cygrunsrv wrote error output or threw, so restart
		// returns that text and never calls start.
		String result = stop();
		if(result!=null){
			return result;
		}
		try {
			// A 100 ms pause between stop and start; if it is interrupted, this is only logged and
			// start still runs.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		result = start();
		return result;
	}
	
	public String remove(){
		String[] rm = {rsyncFolder+"/"+"bin/cygrunsrv.exe", "-R", serverName};
		String result = null;
		try {
			result = exeFile(rm);
		} catch (IOException e) {
			e.printStackTrace();
			result = e.toString();
		}
		return result;
	}
	
	/**
	 * Turns the absolute Windows path of rsserver into a lower-case drive letter joined by
	 * slashes, e.g. "D:\work\rsserver" becomes "d/work/rsserver".
	 */
	private String getPath(){
		File file = new File("rsserver");
		String[] pathArray = file.getAbsolutePath().split("\\\\");
		String tempPath = "";
		for(int i=0;i<pathArray.length;i++){
			if(i==0){
				tempPath = pathArray[0].substring(0, 1).toLowerCase();
				continue;
			}
				tempPath = tempPath+"/"+pathArray[i];
			}
		return tempPath;
		}

	// 执行命令，返回其错误输出；没有输出时返回null
	private String exeFile(String[] commandAndParam) throws IOException{
		// Each line read is added with a leading "\r\n", so any non-empty result starts with a
		// line break.
		String returnString = "";		
		Process p = Runtime.getRuntime().exec(commandAndParam,null,null);
		InputStream ins = p.getErrorStream();
		BufferedReader br = new BufferedReader(new InputStreamReader(ins)); 
		
		// Polls the error stream up to ten times, 10 ms apart (about 100 ms), and leaves early
		// once bytes are available; reading then proceeds either way, and readLine blocks until
		// the process closes its error stream.
		for(int i=0;i<10;i++){
			if(ins.available()>0){
				break;
			}else{
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
			}
			if(i==10){
				return null;
			}	
		}
		
		String line = "";
		while((line = br.readLine())!=null) {
			// Cuts the text up to "cygrunsrv" plus two more characters, e.g. "/bin/cygrunsrv:
			// Error starting" becomes "Error starting"; if fewer than two characters follow,
			// substring throws and the line is kept whole.
			int matchPoint = line.indexOf("cygrunsrv");
			if(matchPoint!=-1){
				try{
					line = line.substring(matchPoint+11);	
				}catch(Exception e){
					
				}
			}
			returnString = returnString +"\r\n"+ line;
		}	
		// No output at all gives null, which callers such as restart treat as success.
		if(returnString.length()<1){
			returnString=null;
		}
		return returnString;
	}
	
	/**
	 * Runs install against the current working directory and prints what it returns.
	 */
	public static void main(String[] args) throws IOException{
		Rsync r = new Rsync();
		
		String install = "rsserver/bin/cygrunsrv.exe     -I \"Rsyncss\" " + 
		"-p d:\\workspace\\xpsAzureus2\\rsserver\\bin\\rsync.exe -a " +
		"\"-config=d:\\workspace\\xpsAzureus2\\rsserver\\rsyncd.conf --daemon --no-detach\" " +
		"-f \"Rsync\"";
		
		String rm = "rsserver/bin/cygrunsrv.exe -R XPSyncserver";
		String start = "D:/workspace/xpsAzureus2/rsserver/bin/cygrunsrv.exe -S Rsync";
		String stop = "D:/workspace/xpsAzureus2/rsserver/bin/cygrunsrv.exe -E Rsync";
		System.out.println(r.install());
	}
}
