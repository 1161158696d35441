package com.garvalor.hap.webservice.annotation.test;

import java.util.List;

/**
 * Service参数返回类
 */
public interface HapReponse {

	/**
	 * 获取dataset 数据的 key
	 */
	public List<String> getDataSetKey();

	/**
	 * 根据 key 获取dataset 数据
	 */
	public List<Object> getDataSet(String key);
}
