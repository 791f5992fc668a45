/*
 * Reads an XML log of ad events into a dom4j document when constructed, then groups its records
 * into AdStaticItem time buckets and counts clicks and shows per ad id. makePostInfo serialises
 * those buckets into a marked text block for upload, and delRecords removes records older than a
 * given time and rewrites the file. If parsing fails, doc stays null: getAdStaticItems then
 * returns null and delRecords does nothing.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.File;
import java.io.FileWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * 
 * 最小的统计数据单位为30分钟 , 如果中间超过30分钟没有数据,两段数据之间会有30分钟的空隙.
 * 
 */
public class AdStaticInfo {

	/**
	 * In minutes; converted to milliseconds as interval * 60 * 1000 wherever it is used.
	 */
	private int timeInterval = 30;//最小统计间隔 单位 分钟
	
	private Document doc;

	private String adXMLfile;

	public AdStaticInfo(int timeInterval, String adXMLfile) {
		this.timeInterval = timeInterval;
		this.adXMLfile = adXMLfile;
		SAXReader reader = new SAXReader();
		try {
			// On parse failure the error is logged and doc is left null, which every method checks
			// first.
			this.doc = reader.read(new File(adXMLfile));
		} catch (DocumentException e) {
			Out.printExecption(e);
			doc = null;
		}
	}

	public int getTimeInterval() {
		return timeInterval;
	}

	/**
	 * 该方法解析xml文件，获得广告数据
	 * @return 便于统计的广告数据
	 */
	public Set getAdStaticItems(){
		if(doc != null){
			Element root = doc.getRootElement();
			Element records = root.element("records");
			long recordTime = 0;
			AdStaticItem adStaticItem =  null;
			Set adStaticItems = new HashSet();
			
			// nodeCount includes text and whitespace nodes, hence the instanceof filter.
			for (int i = 0; i < records.nodeCount(); i++) {
				Node node = records.node(i);
				if (node instanceof Element) {
					Element record = (Element) node;
					
					long dt = getMilFromRecord(record);
					// A record opens a new bucket once it is later than the current bucket's time
					// plus one interval. With 30 minutes: a record at 10:00 opens a bucket stamped
					// 10:30; 10:50 joins it, since 11:00 is not before 10:50; 11:05 opens a bucket
					// stamped 11:35.
					if(recordTime + getTimeInterval() * 60 * 1000 < dt)
					{
						recordTime = dt+getTimeInterval()*60*1000;
						if(adStaticItem != null)
							adStaticItems.add(adStaticItem);
						
						adStaticItem = new AdStaticItem(recordTime);
					}
					
					String id = record.elementText("id").trim();
					
					// Clicks are checked first, so a record marked as both a click and a show
					// counts only as a click.
					if(record.elementText("clicks").equalsIgnoreCase("1")){//点击量
						if(adStaticItem.getClickMap().containsKey(id)){//有增加
							// Counts are stored as Integer values and read back through toString
							// and parseInt before being incremented.
							int clickNum = Integer.parseInt(adStaticItem.getClickMap().get(id).toString());
							adStaticItem.getClickMap().put(id, ++clickNum);
						}else{//new
							adStaticItem.getClickMap().put(id, 1);
						}
					}else if(record.elementText("shows").equalsIgnoreCase("1")){//展示量
						if(adStaticItem.getShowMap().containsKey(id)){//有增加
							int showNum = Integer.parseInt(adStaticItem.getShowMap().get(id).toString());
							adStaticItem.getShowMap().put(id, ++showNum);
						}else{//new
							adStaticItem.getShowMap().put(id, 1);
						}
					}
				} 
			}
			// The last open bucket is only added here, after the loop.
			if(adStaticItem != null)
				adStaticItems.add(adStaticItem);
			return adStaticItems;
		}
		return null;
	}
	

	/**
	 * 该方法根据一定的格式，将adStaticItems生成为要上传的数据
	 * @param adStaticItems 广告统计数据
	 * @return 按照上传格式生成的要发送到web服务上的广告信息
	 */
	public String makePostInfo(Set adStaticItems){
		// The items come from a HashSet, so their order in the output is not fixed.
		Iterator it = adStaticItems.iterator();
		StringBuffer sb = new StringBuffer();
		sb.append("xps_ad_static_info_start;"); 
		AdStaticItem ad = null;
		while(it.hasNext()){
			ad = (AdStaticItem)it.next();
			sb.append(getInfoFromItem(ad));
		}
		sb.append("\nxps_ad_static_info_end;");
		return sb.toString();
	}
	
	private String getInfoFromItem(AdStaticItem adItem){
		String info = "\n#";
		// Each item becomes "\n#date_time\n$clicks\n$shows", with the space in the date string
		// replaced by an underscore.
		info=info+BarserverTime.getDateString(adItem.getRecordTime()).replace(' ', '_')+"\n$";
		info = info +getStrFromMap(adItem.getClickMap())+"\n$";
		info = info + getStrFromMap(adItem.getShowMap());
		return info;
	}
	
	private String getStrFromMap(HashMap map){
		String key;
		String value;
		String s = "";
		int size = map.size();
		Iterator it = map.keySet().iterator();
		while(it.hasNext()){
			key = it.next().toString();
			// Assumes Integer values, as getAdStaticItems stores them.
			value = ((Integer) map.get(key)).toString();
			s = s + key + "=" + value + ";";
		}
		return s;
	}
	
	
	
	/**
	 * Returns null when the datetime text does not match the pattern.
	 */
	private Date getDateTimeFromRecord(Element record){		
		SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = null;
		try {
			dt = dateFormat.parse(record.elementText("datetime"));
		} catch (ParseException e) {
			Out.printExecption(e);
		}finally{
			return dt;
		}
	}
	/**
	 * Returns 0 on parse failure, so such a record is older than any positive cutoff passed to
	 * delRecords.
	 */
	private long getMilFromRecord(Element record){		
		SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = null;
		long mil = 0L;
		try {
			 dt = dateFormat.parse(record.elementText("datetime"));
			 Calendar cal = Calendar.getInstance();
			 cal.setTime(dt);
			 mil=  cal.getTimeInMillis();
		} catch (ParseException e) {
			Out.printExecption(e);
		}finally{
			return mil;
		}
	}
	/**
	 * 删除xml中小于mil的所有record
	 * @param mil
	 */
	public void delRecords(long mil){
		if(this.doc != null){
		Element root = doc.getRootElement();
		Element recordsE = root.element("records");
		
		// Collects record elements at any depth under records, but remove on recordsE only
		// detaches direct children.
		List records = doc.selectNodes("//records//record");
		
		for(int i = 0; i < records.size(); i ++){
			Node node = (Node)records.get(i);
			Element record = (Element) node;
			long dt = getMilFromRecord(record);
			// The printed value is the boolean returned by remove.
			if(dt < mil){
				System.out.println("del a record : " + recordsE.remove(record));
			}
		}
		saveXML();
		}
	}
	
	/**
	 * 将doc 保存为xml
	 * @return
	 */
	private boolean saveXML(){
		boolean suc = false;
		XMLWriter writer;
		try {
			// Overwrites the whole file with the current document.
			writer = new XMLWriter(new FileWriter(new File(adXMLfile)));
			writer.write(doc);
			writer.close();
			suc = true;
		} catch (Exception ex) {
			Out.printExecption(ex);
		}
		
		return suc;
	}
	
	/**
	 * 毫秒格式的时间timePost早于毫秒格式的时间timeRecord时返回真，interval未使用
	 * @param timePost
	 * @param timeRecord
	 * @param interval
	 * @return
	 */
	public static boolean isTimesUp(long timePost, long timeRecord, int interval){
		boolean timeUp = false;
			
			if(timePost < timeRecord){
				timeUp = true;
			}
		return timeUp;	
	}
	
	public static void main(String[] args){
		AdStaticInfo adStaticInfo = new AdStaticInfo(30, "EBGame\\EB-Game\\data.xml");
		Set adStaticItems = adStaticInfo.getAdStaticItems();
		System.out.println("result: "+adStaticItems.size());
		
		
		Iterator it = adStaticItems.iterator();
		
		while(it.hasNext()){
			AdStaticItem adItem = (AdStaticItem) it.next();
			
			System.out.print("click: "+adItem.getClickMap());
			
			System.out.print(". show: "+adItem.getShowMap());
			System.out.println(". time: "+adItem.getRecordTime());
		}
		
		String s = adStaticInfo.makePostInfo(adStaticItems);
		System.out.println(s);
	}
}
