package com.garvalor.hap.context.loader.business;

public interface BusinessInfoFactory {
	/**
	 * Run-level constants: demo is 0, business is 1.
	 */
	public static final int LC_DEMO = 0;
	public static final int LC_BUSINESS = 1;
	
	/**
	 * 加载init
	 */
	void start();

	/**
	 * 组织数量
	 * @return 返回当前授权的机构数
	 */
	int getOrgSize();

	/**
	 * 结束关闭
	 */
	void end();

	/**
	 * 获取运行级别
	 */
	int getLv();

	/**
	 * 刷新 
	 */
	boolean refresh();
}
