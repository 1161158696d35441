package com.garvalor.hap.context.loader;

import com.garvalor.hap.context.config.HapConfig;

import java.io.File;

import javax.servlet.ServletContext;

/**
 *<b> 模版加载器接口 </b>
 *说明部分：
 * <p>
 * 平台加载器:负责将不同的平台抽象为同一个接口,方便上层服务管理
 * 平台分几个级别:
 * 1.核心或基础层(基础数据,公共框架) 
 * 2.中间层(通用功能或架构)
 * 3.应用层(业务系统)
 * 4.配合应用场景为插件层
 */
public interface ModuleLoader {
	/**
	 * Levels run from 0 (core) to 3 (plugins). LV_NAME is indexed by level, so a new level needs
	 * its name at the same index.
	 */
	int LV_CORE = 0;// 内核层次
	int LV_CONTEXT = 1;// 上下文服务
	int LV_APP = 2;// 应用层次
	int LV_PLUGINS = 3;// 扩展层次，功能扩展
	String[] LV_NAME = {"CORE","CONTEXT","APP","PLUGINS"} ;
	
	/**
	 * 装载时处理
	 * @param sc
	 * @param config
	 * @param haphome
	 */
	void start(ServletContext sc, HapConfig config, File haphome) ;
	
	/**
	 * 卸载时处理
	 * @param sc
	 */
	void destroy(ServletContext sc);
	
	/**
	 * 装载级别
	 */
	int getLoadLv();
	
	/**
	 * 模版名称
	 */
	String getModuleName();
	

}
