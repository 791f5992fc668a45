/*
 * Formats the current local time as year, month and day joined by dots, a hyphen, then 24-hour
 * hours, minutes and seconds joined by dots.
 */
package org.lanlelin.azureus2.core3.downloadsynrecord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateDealWith {
		public String getDate() {
			Date date = new Date(); // 得到当前的时间
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd-HH.mm.ss");
			return df.format(date);
		}
		
		public static void main(String[] args){
				DateDealWith da = new DateDealWith();
				System.out.println(da.getDate());
		}
}
