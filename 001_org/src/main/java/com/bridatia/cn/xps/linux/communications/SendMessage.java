/*
 * Runs short request/response exchanges with a Linux server over a plain TCP socket. sendMessage
 * writes one CRLF-terminated rsync command line and keeps the socket in s; updateReslut must then
 * be called on the same instance to read the one-byte status and close the socket. sendDB runs its
 * own exchange: it sends the target path, waits for a zero byte, and then streams the local file.
 */
package com.bridatia.cn.xps.linux.communications;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * send the message to Linux Server
 */
public class SendMessage {
// <pre>exp: </pre> 
//    the parameters which sent to Linux is := rsync -vlrtogp --progress --delete Messageboard@192.168.1.103::Messageboard /tmp/wingame/xpsgame/Messageboard 

    private Socket s;
    Logger log = Logger.getLogger(getClass().getName());
    /**
     * send parameters to Linux
     * @param linuxIP
     * @param listenPort
     * @param gameName
     * @param windowIP
     * @param distentPath
     * @throws UnknownHostException
     */
    public void sendMessage(String linuxIP,int listenPort,String gameName,String windowIP,String distentPath)throws UnknownHostException{
   		org.apache.log4j.PropertyConfigurator.configure("conf/log4j.properties");
        if (distentPath == null) // 游戏不在网络游戏列表中：不发送，updateReslut得到-100
            return;
        try {
            // Opens a new socket per call and stores it in s, replacing any earlier one, for
            // updateReslut to read from.
            s = new Socket(linuxIP,listenPort);
            OutputStream out = s.getOutputStream();
            String message =
                    "rsync -vlrtogp --progress --delete " +
                    gameName + "@" + windowIP + "::" + gameName + " " +
                    distentPath + "\r\n";
            log.info("send to linux params is ::"+message);
            // getBytes uses the platform default charset, so the bytes sent for non-ASCII game
            // names depend on that setting.
            out.write(message.getBytes());
            out.flush();
        } catch (IOException e) {
            // The exception is swallowed. If the socket was never created, s keeps its previous
            // value, which is null on a fresh instance, so updateReslut then returns -100.
            System.out.println("java.net.Socket.<init>");
        }
    }
    public int updateReslut()throws IOException{
    	int result ;
    	if(s!=null && !s.isClosed()){
            InputStream in = s.getInputStream();
          // Reads a single byte: 0 to 255, or -1 if the server closed the connection without
          // replying.
          result = in.read();
    	}else{
    		result=-100;
    	}
        try {
			// The socket is closed after every read; errors here, including a null s, are ignored.
			s.close();
		} catch (Exception e) {
		}
        return result;
    }
    /**
     * send database to linux server,database path on linux as prerequisite 
     * @param linuxIP
     * @param listenPort
     * @param path
     * @param WinPath
     * @throws UnknownHostException
     * @throws IOException
     */
    public void  sendDB(String linuxIP,int listenPort,String path,String WinPath)throws UnknownHostException,IOException{
   		org.apache.log4j.PropertyConfigurator.configure("conf/log4j.properties");
      s = new Socket(linuxIP,listenPort);
        OutputStream out = s.getOutputStream();
        String message =path + "\r\n";
        log.info("send to linux params is ::"+message);
        out.write(message.getBytes());
        out.flush();  
        		//read from linux server 
        		int result = -1 ;
		        // A reply of 0 is the go-ahead to stream the file; any other byte returns without
		        // sending it.
		        if(s!=null && !s.isClosed()){
		            InputStream in = s.getInputStream();
		          result = in.read();
		        }
		        if(result == 0){
		        		OutputStream ops = s.getOutputStream();
		        		FileInputStream in = new FileInputStream(WinPath);
		        		byte buf[] = new byte[1024];
		        		int len = 0;
		        		long size = 0;
		        		while((len = in.read(buf))!=-1){
		        			size+=len;
		        			// Trims a short read so no stale bytes are written. For example, a
		        			// 2500-byte file is read as 1024, 1024 and 452 bytes, and the last
		        			// chunk becomes readSubData(buf, 0, 451), which is 452 bytes long.
		        			// Once shortened, buf keeps that length for any later reads.
		        			if(len<buf.length){
		        				buf = readSubData(buf,0,len-1);
		        			}
		        			ops.write(buf);
		        			ops.flush();
		        		} 
		        		in.close();
		        		s.close();
		        		return;
		        }else 
		        return ;
    }
    /**
     * endPoint is inclusive, so the copy holds endPoint - beginPoint + 1 bytes.
     */
    public static byte[] readSubData(byte[] src,int beginPoint,int endPoint){
    	int length = endPoint - beginPoint + 1;
    	byte[] subData = new byte[length];
    	System.arraycopy(src,beginPoint,subData,0,length);
    	return subData;
    }
    public static void main(String[] args) throws UnknownHostException, IOException {
    	SendMessage sendMess = new SendMessage();
        sendMess.sendDB("192.168.1.200", 20009, "/VND/xps/EB-Game.dat","EBGame/EB-Game/EB-Game.dat");
    }
}
