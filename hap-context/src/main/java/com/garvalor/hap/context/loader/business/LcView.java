package com.garvalor.hap.context.loader.business;

/**
 *  授权信息查看接口
 */
public interface LcView {
	/**
	 * 获取授权信息的展示字符串
	 * @param LcData
	 */
	String toViewData(LcReader LcData);
}
