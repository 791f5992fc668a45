/*
 * Static file helpers: packing a scaled modification time into two ints, prefixing table names,
 * copying text or binary files, and making or restoring a ".bak" twin of a file through the binary
 * copy.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil{
	
	/**
	 * Adds correctValue to the millisecond timestamp, multiplies by time, then splits the 64-bit
	 * product into the low word at index 0 and the high word at index 1; a product of 0x100000005
	 * gives {5, 1}. The low word can come out negative after the int cast.
	 */
	public static int[] getLastModifiedTime(File file,long correctValue,long time){
		long t=file.lastModified()+correctValue;
		t=t*time;
		int[] lastModified=new int[2];
		lastModified[0]=(int)t;
		lastModified[1]=(int)(t>>>32);
		return lastModified;
	}
	
	/**
	 * Prefixes an underscore, so "games" becomes "_games".
	 */
	public static String formatTableName(String s){
		String name=s;
        name='_'+name;
        return name;
	}
	
    /**
     * Copies character by character through FileReader and FileWriter, so the text passes through
     * the platform default charset; on IOException it prints the error and returns false.
     */
    public static boolean copyFile(String srcFile,String destFile){
    	boolean hasCopied=true;
    	try{
	    	File inputFile=new File(srcFile);
	    	File outputFile=new File(destFile);
	 
	    	FileReader in=new FileReader(inputFile);
	    	BufferedReader bin=new BufferedReader(in);
	 
	    	FileWriter out=new FileWriter(outputFile);
	    	BufferedWriter bout=new BufferedWriter(out);
	  
	    	int c;
	  
	    	while((c=bin.read())!=-1){
	     		bout.write(c);
	    	} 
	    	bin.close();
	    	bout.close();
    	}catch(IOException e){
			hasCopied=false;
    		System.err.println(e);
    	} 
    	return hasCopied;
    }
    
    /**
     * Byte-for-byte copy that also gives the destination the source's modification time.
     */
    public static boolean copyBinFile(String srcFile,String destFile){
     	boolean hasCopied=true;
     	try{
     		File inputFile=new File(srcFile);
     		File outputFile=new File(destFile);
     	  
     		FileInputStream in=new FileInputStream(inputFile);
     		BufferedInputStream bin=new BufferedInputStream(in);
     	 
     		FileOutputStream out=new FileOutputStream(outputFile);
     		BufferedOutputStream bout=new BufferedOutputStream(out);
     	  
     		int c;
     	  
     		while((c=bin.read())!=-1){
     			bout.write(c);
     		}
     		 
     		bin.close();
     		bout.close();
     		long time=inputFile.lastModified();
     		outputFile.setLastModified(time);
     	}catch(IOException e){
     		hasCopied=false;
     		System.err.println(e);
     	}
     	return hasCopied;
    }
     
    /**
     * Does nothing when the source is missing; the copy's boolean result is discarded, so a failed
     * copy does not reach the caller.
     */
    public static void backupFile(String srcFile) throws IOException{
    	File src=new File(srcFile);
 		File dest=new File(srcFile+".bak");
 		if(src.exists()){
 			dest.createNewFile();
 			copyBinFile(srcFile,srcFile+".bak");
 		}
    }
     
    /**
     * Mirror of backupFile: copies name.bak over name, and only when the backup exists.
     */
    public static void restoreFile(String srcFile) throws IOException{
    	File src=new File(srcFile);
 		File back=new File(srcFile+".bak");
 		if(back.exists()){
 			src.createNewFile();
 			copyBinFile(srcFile+".bak",srcFile);
 		}
    }
}
