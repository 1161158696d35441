package com.garvalor.hap.webservice;

/**
 * server license 接口
 */
public interface ServerLicense {
	/**
	 * 返回是否校验license通过？
	 * @return true则通过，否则不通过
	 */
	boolean verification();
}
