/*
 * Measures transfer throughput from byte counts passed to calculateSpeed. Counts build up until at
 * least 500 ms have passed since the last sample, then kilobytes per second are computed and
 * smoothed over a rolling list of recent samples. When a maximum speed is set, the calling thread
 * sleeps until the averaged rate falls to that limit. The result is printed and, if a label was
 * attached through showSpeed, written to it on the SWT display thread. A single lazily created
 * instance holds all of this state.
 */
package com.bridatia.ftp.finj.speed;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class TransportSpeed implements SpeedInterface {

	public static void main(String[] args) {
	}
	private long preDate = 0;
	private Label speedCom = null;
	private double speed;
	private String speedString;
	private double transportLong ;
	private int interator = 1;
	LinkedList<Double> speedList = new LinkedList<Double>();
	private int averageSize = 10;//用来求平均数的循环list
	private static TransportSpeed speedInstance;
	private int maxSpeed = 0;

	private TransportSpeed() {
	}
	
	public static TransportSpeed getInstance() {
		if (speedInstance == null) {
			speedInstance = new TransportSpeed();
		}
		return speedInstance;
	}

	public void calculateSpeed(int transportLong) {
		try {
			// The first call only records the starting time, and its byte count is dropped.
			if (preDate == 0) {
				preDate = new Date().getTime();
				return;
			}
			long preTime = new Date().getTime();
			long secondTime = preTime - preDate;
			// Under 500 ms since the last sample, bytes are only added up and no rate is computed.
			if (secondTime < 500) {
				this.transportLong = transportLong + this.transportLong;
				interator++;
				return ;
			} else {
				this.transportLong = transportLong + this.transportLong;
				speed = getSpeed(preDate, preTime);
				// Each retry measures over a longer elapsed time, so the rate falls while the
				// thread waits. Every retry also pushes another sample into the averaging list.
				while (maxSpeed != 0 ) {
					// 如果限制上传下载速度k不为0，则进行循环
					if (speed <=  maxSpeed){
						break;
					}
						Thread.sleep(50);// 不停的进行Down的延时等待
					preTime = new Date().getTime();
					speed = getSpeed(preDate, preTime);
				}
				interator = 1;
				this.transportLong = 0;//bytes
				speedString = speed +"";
				// Keeps only the integer part, so 12.7 becomes 12.
				speedString = speedString.substring(0, speedString.indexOf('.'));
				System.out.println("the speed is " + speedString + "kb/s");
				preDate = preTime;
				this.transportLong = 0;
				if (speedCom != null) {
					// Label updates have to run on the SWT UI thread, so the text is posted
					// asynchronously.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							speedCom.setText(speedString + "kb/s");
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}}
	public void showSpeed(Label speedCom) {
		this.speedCom = speedCom;
	}
	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	private double getSpeed(long preDate, long newDate) {
		double secondTime = (newDate - preDate)/1000.0;//秒 
		// For example, 51200 bytes over 0.5 s gives 100 kb/s before averaging.
		speed = (transportLong/1024.0) / secondTime;//kb/s
		// The oldest sample is removed only when the size already exceeds averageSize before the
		// add, so the list settles at 11 entries.
		if(speedList.size() > averageSize) {
			speedList.removeFirst();
		}
		speedList.add(speed);
		double sumSpeed = 0 ;
		Iterator<Double> it = speedList.iterator();
		while(it.hasNext()) {
			sumSpeed += it.next();
		}
		speed = sumSpeed /speedList.size();
		return speed;
	}
	
}
