/*
 * Formats, parses and compares local date-time strings for scheduling. Two text shapes are used:
 * "yyyy-mm-dd_hh:mm" from getCurrentDateTime and "yyyy-mm-dd hh:mm" from getDateString. The
 * comparison methods read fixed character offsets (year 0-4, month 5-7, day 8-10, hour 11-13,
 * minute 14-16) and never the separator, so either shape works. isTimesUp converts through
 * milliseconds with getDateTimeToLong and getDateString, then compares with dateTimeBigger. All
 * values use the default Calendar, so results follow the JVM's time zone.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 有关时间操作的类
 */
public class BarserverTime {
	
	/**
	 * 比较注册服务器端的时间与分发端的时间<br>
	 * 目前不做验证，总是返回true
	 * @param areaserverDate 注册服务器端的时间
	 * @param barserverDate 分发端的时间 
	 * @return 一个布尔值
	 * */
	public boolean isDateOk(String areaserverDate, String barserverDate) {
		// Neither argument is read; the result is always true.
		boolean dateOk = true;
		return dateOk;
	}
	
	
	/**设置系统时间（尚未实现）*/
	public static void setBarserverDateTime(String dateTime) {
	}
	
	/**返回当前时间字符串，格式为：yyyy-mm-dd_hh:mm*/
	public static String getCurrentDateTime() {
		String date = "";//将要返回的当前日期时间
		Calendar rightNow = Calendar.getInstance();
		int y = rightNow.get(Calendar.YEAR);
		int m = rightNow.get(Calendar.MONTH) + 1;
		int d = rightNow.get(Calendar.DAY_OF_MONTH);
		int h = rightNow.get(Calendar.HOUR_OF_DAY);
		//HOUR 这是 12 小时制的小时。例如，在10:04:15.250 PM，HOUR 是 10。HOUR_OF_DAY 这是 24 小时制的小时。例如，在10:04:15.250 PM，HOUR_OF_DAYIS 是 22
		int min = rightNow.get(Calendar.MINUTE);
		// Each field below 10 gets a leading zero so the offsets used by the comparison methods
		// stay fixed, e.g. 5 March 2007 at 9:04 gives "2007-03-05_09:04".
		date = y + "-" + (m < 10 ? ("0" + m) : m + "") + "-"
				+ (d < 10 ? ("0" + d) : d + "") + "_" + 
				(h < 10 ? ("0" + h) : h + "") + ":"
				+ (min < 10 ? ("0" + min) : min + "");

		return date;
	}
	
	/**
     * 判断一个时间的时分部分是不是大于另一个（取yyyy-mm-dd_hh:mm中的HH:mm）<br>
     * 例如：13:03和22:10，前者小于后者;06:34和14:04，前者小于后者。
     * @param firstDateTime 第一个时间yyyy-mm-dd_hh:mm
     * @param secondDateTime 第二个时间
     * @return 第一个时间大时返回true
     * */
    public static boolean timeBigger(String firstDateTime,String secondDateTime)
    {
    	int fhh=Integer.parseInt(firstDateTime.substring(11, 13));
    	int fmm=Integer.parseInt(firstDateTime.substring(14, 16));
    	int shh=Integer.parseInt(secondDateTime.substring(11, 13));
    	int smm=Integer.parseInt(secondDateTime.substring(14, 16));
    	
    	// Packing hour*100+minute keeps the order of valid times: "..._18:01" gives 1801, which
    	// beats 959 for "..._09:59". Dates are ignored, and equal times return false.
    	int f=fhh*100+fmm;
    	int s=shh*100+smm;
    	
    	if(f>s)
    		return true;
    	else
    		return false;
    }
    
    /**
     * 比较两个时间（取yyyy-mm-dd_hh:mm中的HH:mm）的相差间隔分钟数，返回第一个减第二个<br>
     * 例如：13:03和22:10分钟数分别是一天中的第783分钟和第1330分钟<br>
     * 时间差为：783-1330=-547
     * */
    public static int timeInterval(String firstDateTime,String secondDateTime)
    {
    	int fhh=Integer.parseInt(firstDateTime.substring(11, 13));
    	int fmm=Integer.parseInt(firstDateTime.substring(14, 16));
    	int shh=Integer.parseInt(secondDateTime.substring(11, 13));
    	int smm=Integer.parseInt(secondDateTime.substring(14, 16));
    	
    	// Minutes since midnight: 13:03 gives 783 and 22:10 gives 1330. The result may be negative
    	// and does not wrap across midnight.
    	int f=fhh*60+fmm;
    	int s=shh*60+smm;
    	
    	return f-s;
    }
    
    
    /**
	 * 判断一个时间与另一个时间的大小，更精确到日期条件<br>
	 * 当第一个时间大时，返回true，否则返回false<br>
	 * 例如firstDateTime=2006-12-02_18:01
			secondDateTime=2006-12-01_02:01 时返回true
	 * */
    public static boolean dateTimeBigger(String firstDateTime,String secondDateTime)
    {
    	int fyy=Integer.parseInt(firstDateTime.substring(0, 4));
    	int fmm=Integer.parseInt(firstDateTime.substring(5, 7));
    	int fdd=Integer.parseInt(firstDateTime.substring(8, 10));
    	int fhh=Integer.parseInt(firstDateTime.substring(11, 13));
    	int fmin=Integer.parseInt(firstDateTime.substring(14, 16));
    	
    	int syy=Integer.parseInt(secondDateTime.substring(0, 4));
    	int smm=Integer.parseInt(secondDateTime.substring(5, 7));
    	int sdd=Integer.parseInt(secondDateTime.substring(8, 10));
    	int shh=Integer.parseInt(secondDateTime.substring(11, 13));
    	int smin=Integer.parseInt(secondDateTime.substring(14, 16));
    	
    	// The date is packed as yyyymmdd, so 2006-12-02 gives 20061202, which beats 20061201. Hour
    	// and minute are compared only when the dates are equal, and equal instants return false.
    	int f=fyy*10000+fmm*100+fdd;
    	int s=syy*10000+smm*100+sdd;
    	
    	if(f>s)
    		return true;
    	else
    		if(f<s)
    			return false;
    	else
    	{
    		f=fhh*100+fmin;
	    	s=shh*100+smin;
	    	
	    	if(f>s)
	    		return true;
	    	else
	    		return false;
    	}
    }
	
    /**得到一个毫秒数日期的可读字符串，格式为：yyyy-mm-dd hh:mm*/
	public static String getDateString(long mill)
	{
	    // A negative millisecond value returns an empty string rather than a date.
	    if(mill<0)return "";
		Date date=new Date(mill);
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		
		
		int y = rightNow.get(Calendar.YEAR);
		int m = rightNow.get(Calendar.MONTH) + 1;
		int d = rightNow.get(Calendar.DAY_OF_MONTH);
		int h = rightNow.get(Calendar.HOUR_OF_DAY);
		//HOUR 这是 12 小时制的小时。例如，在10:04:15.250 PM，HOUR 是 10。HOUR_OF_DAY 这是 24 小时制的小时。例如，在10:04:15.250 PM，HOUR_OF_DAYIS 是 22
		int min = rightNow.get(Calendar.MINUTE);
		String datestr = y + "-" + (m < 10 ? ("0" + m) : m + "") + "-"
				+ (d < 10 ? ("0" + d) : d + "") + " "+ 
				(h < 10 ? ("0" + h) : h + "") + ":"
				+ (min < 10 ? ("0" + min) : min + "");
		return datestr;
	}

	/**返回当前分发器的时间*/
	public static long getCurrentDateTimeInMillis()
	{
		Calendar rightNow = Calendar.getInstance();
		return rightNow.getTimeInMillis();
	}
	
	
	
	/**将"yyyy-MM-dd HH:mm:ss"格式的日期字符转化为等价的可读性相对来说比较好的字符串*/
	public static String formatDateTimeString(String dateTime)
	{
		// Returned unchanged when parsing fails, after the stack trace is printed. On success
		// "2007-03-15 12:57:00" becomes "2007-03-15 12:57", with the seconds dropped.
		String dts="2000-01-01 00:00:00";
		Calendar rightNow = Calendar.getInstance();
		SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try
		{
			Date dt=bartDateFormat.parse(dateTime);
			rightNow.setTime(dt);
			long m=rightNow.getTimeInMillis();
			dts=BarserverTime.getDateString(m);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return dts;
		
	}
	
	/**获得一个表示日期时间的字符串（yyyy-mm-dd_hh:mm）对应的绝对毫秒数，解析失败返回0*/
	public static long getDateTimeToLong(String dateTime)
	{
		Calendar rightNow = Calendar.getInstance();
		// Turns "2006-01-01_01:00" into "2006-01-01 01:00:00" to match the pattern. A parse
		// failure returns 0, the epoch.
		dateTime=dateTime.replace('_',' ');
		dateTime+=":00";
		SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long m=0;
		try
		{
			Date dt=bartDateFormat.parse(dateTime);
			rightNow.setTime(dt);
			m=rightNow.getTimeInMillis();
		}
		catch (ParseException e)
		{
		}
		return m;
	}
	
	/**
	 * 判断lastTime上加上interval分钟后是否比当前时间大，如果比当前小返回true，否则false
	 * @param lastTime 一个特定的时间表示字符串
	 * @param interval  分钟数
	 * @return 时间已到时返回true
	 */
	public static boolean isTimesUp(String lastTime,int interval)
	{
		boolean timeUp=false;
		String now=getCurrentDateTime();
		// Example: lastTime "2006-12-01_23:50" with interval 20 gives supposeTime "2006-12-02
		// 00:10". The result is true only once the current minute is strictly later than that.
		String supposeTime=getDateString(getDateTimeToLong(lastTime)+(interval*60*1000));
		
		timeUp=dateTimeBigger(now,supposeTime);
		return timeUp;
	}
	
	/**
	 * 判断lastTime上加上interval毫秒后是否比当前时间大，如果比当前小返回true，否则false
	 * @param lastTime 一个毫秒数表示的时间
	 * @param interval  毫秒数
	 * @return 时间已到时返回true
	 */
	public static boolean isTimesUp(long lastTime,int interval)
	{
		boolean timeUp=false;
		String now=getCurrentDateTime();
		// Here interval is added directly as milliseconds, unlike the String overload, which
		// multiplies minutes by 60000.
		String supposeTime=getDateString(lastTime+interval);
		
		timeUp=dateTimeBigger(now,supposeTime);
		return timeUp;
	}
	
	/**得到一个时间上加上一个在特定分钟范围内的分钟数后的时间*/
    public static String randomTimeInRange(String time,int periodInMinutes)
    {
    	String newTime="";
    	// The fixed date only lets the time be parsed. Adding a random span below periodInMinutes
    	// minutes and keeping the text after the space gives "hh:mm". For example, "01:00" with
    	// 180 yields a value from "01:00" to "03:59". Because the date is discarded, a sum past
    	// midnight wraps to the early hours.
    	long lt=getDateTimeToLong("2006-01-01_"+time);
    	long mil=(long)(Math.random()*periodInMinutes*60*1000);
    	newTime=getDateString(lt+mil);
    	newTime=newTime.substring(newTime.indexOf(" ")+1);
    	return newTime;
    }
    
    /**将当前时间按timediff分钟修正*/
    public static long getJustfiedTime(long timediff)
    {
    	long barTime=BarserverTime.getCurrentDateTimeInMillis();
    	// timediff is in minutes, so -2 gives the current time minus 120000 ms.
    	return barTime + timediff*1000*60;
    }
	
	/**
	 * Prints sample conversions to the console. As a side effect it also writes a random
	 * resetTime, from 12:00 up to intervalRequest minutes later, into the configuration through
	 * BarserverConfig.setConfig.
	 */
	public static void main(String[] args) {
		
		String[] d={"1960","01","01","00","00","00"};
		Date nowDate = new Date(0);
		Calendar rightNow = Calendar.getInstance();
		SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try
		{
			Date dt=bartDateFormat.parse("2003-1-1 8:30:9");
			rightNow.setTime(dt);
			long m=rightNow.getTimeInMillis();
			System.out.println(m+"="+BarserverTime.getDateString(m));
			System.out.println(BarserverTime.getCurrentDateTimeInMillis()+"="+BarserverTime.getDateString(BarserverTime.getCurrentDateTimeInMillis()));
			
		}
		catch (ParseException e)
		{
			
			e.printStackTrace();
		}
		
		
		System.out.println("minute: "+BarserverTime.getDateString(60000));
		System.out.println("now: "+BarserverTime.getCurrentDateTime());
		System.out.println("now+1min: "+BarserverTime.getDateString(BarserverTime.getCurrentDateTimeInMillis()+10800000L));
		System.out.println(BarserverTime.randomTimeInRange("01:00",180));
		String resetTime="2006-11-01_"+BarserverConfig.getConfigItems().getProperty("resetTime");
		String intervalRequest=BarserverConfig.getConfigItems().getProperty("intervalRequest");
		String newResetTime=BarserverTime.randomTimeInRange("12:00",Integer.parseInt(intervalRequest));
		System.out.println(resetTime+" / "+intervalRequest+" / "+newResetTime);
		try
		{
			BarserverConfig.setConfig("resetTime",newResetTime);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		System.out.println(BarserverTime.formatDateTimeString("2007-03-15 12:57:00"));
		System.out.println("barTime: "+BarserverTime.getCurrentDateTime());
		System.out.println("centreTime: "+BarserverTime.getDateString(getJustfiedTime(-2)));
	}
}
