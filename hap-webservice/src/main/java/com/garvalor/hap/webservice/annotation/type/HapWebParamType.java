package com.garvalor.hap.webservice.annotation.type;

/**
 * OBJECT is the default paramType of HapWebReturnParam.
 */
public enum HapWebParamType {
	DATASET,//数据集
	OBJECT,	//单对象
	STRING;	//文本
	
}
