package com.garvalor.hap.util.viewobject;

import java.util.List;
import java.util.Set;

/**
 * 记录已赋值属性的VO对象
 */
public interface VoObject {

	/**
	 * 记录一个已赋值的属性
	 */
	void addBeanFieldValue(String columnName);

	/**
	 * 已赋值属性（小写）集合
	 */
	Set<String> getHaveDataSet();

	/**
	 * 已赋值属性列表
	 */
	List<String> getBeanFieldsValue();
}
