/*
 * Tracks which bean fields were assigned: addBeanFieldValue appends each column name, duplicates
 * kept, to an ordered list and also stores it lower-cased in a set.
 */
package com.garvalor.hap.hibernate.usertype.viewobject;

import com.garvalor.hap.util.viewobject.VoObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class VoObjectAbstract implements VoObject {
	private List<String> haveData = new ArrayList<String>();
	private Set<String> haveDataSet = new HashSet<String>();
	
	@Override
	public void addBeanFieldValue(String columnName) {
		haveData.add(columnName);
		haveDataSet.add(columnName.toLowerCase());
	}

	@Override
	public Set<String> getHaveDataSet(){
		// Returns the live set itself, so callers see later additions.
		return haveDataSet;
	}
	/**
	 * 返回设置值的属性列表
	 * @return
	 */
	@Override
	public List<String> getBeanFieldsValue(){
		return haveData;
	}
}
