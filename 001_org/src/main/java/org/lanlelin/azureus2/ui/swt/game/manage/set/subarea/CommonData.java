/*
 * A single shared holder, created eagerly, of three public lists: changed rows, changed ranges and
 * added ranges. Each add method skips an element that is already present.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea;

import java.util.ArrayList;

/**
 * 用来保存有局部性的内容。
 */
public class CommonData {

	public ArrayList<SubareaBeen> changedList;
	public ArrayList<String[]> changedSubareaList;
	public ArrayList<String[]> addedSubareaList;
	/**
	 * Created once when the class loads. With a private constructor, getInstance always returns
	 * this same object.
	 */
	private static CommonData commonData = new CommonData();
	
	private CommonData (){
		changedList = new ArrayList<SubareaBeen>();
		changedSubareaList = new ArrayList<String[]>();
		addedSubareaList = new ArrayList<String[]>();
	}

	public static CommonData getInstance() {
		return commonData;
	}
	
	public void saveChangedSubareaInfor(SubareaBeen subarea){
		// contains relies on equals, and whether SubareaBeen overrides equals decides what counts
		// as already present.
		if(!changedList.contains(subarea)){
			changedList.add(subarea);
		}
	}
	
	public void saveChangedIPsector(String[] subarea){
		// For String[], equals is identity, so a new array with the same content is added again.
		if(!changedSubareaList.contains(subarea)){
			changedSubareaList.add(subarea);
		}
	}
	
	public void addedIPsector(String[] subarea){
		if(!addedSubareaList.contains(subarea)){
			addedSubareaList.add(subarea);
		}
	}

}
