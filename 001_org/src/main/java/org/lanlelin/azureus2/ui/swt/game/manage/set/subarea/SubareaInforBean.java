/*
 * Reads the same IPScope.ini copy through SubareaInfor.getScanner and returns each line as
 * {number, start address, end address}, the row form the subarea table uses.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class SubareaInforBean {
	public static List<String[]>  getSubareaInfo(){
		SubareaInfor subarea = SubareaInfor.getInstance();
		List<String[]> list = new ArrayList<String[]>();
		Scanner scan = subarea.getScanner();
		while(scan.hasNext()){
			// Lines are not trimmed, so the number must be the first character and the range must
			// begin at index 2.
			String [] subareaInfor = new String[3];
			//文件的一行
			String line = scan.nextLine();
			//分区编号
			subareaInfor[0] = line.substring(0,1);
			//分区IP
			String [] ips = line.substring(2).split(":");
			subareaInfor[1] = ips[0];
			subareaInfor[2] = ips[1];
			list.add(subareaInfor);
		}
		return list;
	}

	public static void main(String[] args) {
		byte i = "A".getBytes()[0];
		String a= "1";
		byte b = a.getBytes()[0];
		System.out.print(b);
	}

}
