/*
 * One time bucket of ad statistics: its time stamp and two maps from ad id to an Integer count,
 * created empty here. AdStaticInfo changes the maps in place through the getters.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.util.HashMap;

/**
 * adXML中的一个统计单位，描述一段时间内的广告统计信息。 
 */
public class AdStaticItem {
	
	private HashMap showMap;//展示次数 由ID索引
	private HashMap clickMap;//点击次数 由ID索引
	/**
	 * Set by AdStaticInfo to the first record's time plus one interval, in milliseconds.
	 */
	private long recordTime;//统计时间 
	
	public AdStaticItem(long recordTime){
		this.recordTime = recordTime;
		clickMap = new HashMap();
		showMap = new HashMap();
	}
	
	public HashMap getClickMap() {
		return clickMap;
	}
	public void setClickMap(HashMap clickMap) {
		this.clickMap = clickMap;
	}
	public long getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}
	public HashMap getShowMap() {
		return showMap;
	}
	public void setShowMap(HashMap showMap) {
		this.showMap = showMap;
	}
	
	
}
