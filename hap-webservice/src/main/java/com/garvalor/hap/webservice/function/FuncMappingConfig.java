/*
 * Holds one function mapping that FuncMappingsParser builds from a map element: which bean and
 * method serve a function id, how that bean is loaded, whether validation applies, and the
 * parameter names and types. The parser never sets the parameter arrays directly; setParamData
 * derives all three from the paramData text.
 */
package com.garvalor.hap.webservice.function;

import com.garvalor.hap.util.StringUtils;
import com.garvalor.hap.webservice.util.WebServiceUtils;

public class FuncMappingConfig {

	private String funcid;

	/**
	 * Stays true unless the parser sees validate="false" exactly.
	 */
	private boolean validate = true;

	private String beanId;

	private String interfaceFullName;

	private String loadType;

	private String paramData;

	private String beanMethod;

	private Class<?>[] types;

	private Class<?>[] tmptypes;

	private String[] names;

	public String getFuncid() {
		return funcid;
	}

	public void setFuncid(String funcid) {
		this.funcid = funcid;
	}

	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

	public void setBeanMethod(String beanMethod) {
		this.beanMethod = beanMethod;
	}

	public boolean isValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public String getBeanId() {
		return beanId;
	}

	public String getBeanMethod() {
		return beanMethod;
	}

	public void setInterfaceFullName(String interfaceFullName) {
		this.interfaceFullName = interfaceFullName;
	}

	public String getInterfaceFullName() {
		return interfaceFullName;
	}

	public void setLoadType(String loadType) {
		if (StringUtils.checkNullOrEmpty(loadType)) {
			// An absent or empty load type is stored as spring.
			this.loadType = "spring";
		} else {
			this.loadType = loadType;
		}
	}

	public String getLoadType() {
		return loadType;
	}

	public void setParamData(String paramData) {
		this.paramData = paramData;
		// buildParmClass returns the names, the types and the second type array at indexes 0, 1
		// and 2, replacing any values that setNames, setTypes or setTmptypes stored earlier.
		Object[][] tmpdata = WebServiceUtils.buildParmClass(paramData);
		setNames((String[])tmpdata[0]);
		setTypes((Class<?>[])tmpdata[1]);
		setTmptypes((Class<?>[])tmpdata[2]);
	}

	public String getParamData() {
		return paramData;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	public String[] getNames() {
		return names;
	}

	public void setTypes(Class<?>[] types) {
		this.types = types;
	}

	public Class<?>[] getTypes() {
		return types;
	}
	
	@Override
	public String toString() {
		// names must already be set, since its length is read here.
		return "funcid:" + this.getFuncid() + ",paramdata:" + this.getParamData() + ",beanId:" + getBeanId() +",loadtype:"+getLoadType()+",beanMethod:"+getBeanMethod()+",namessize:"+this.getNames().length;
	}

	public void setTmptypes(Class<?>[] tmptypes) {
		this.tmptypes = tmptypes;
	}

	public Class<?>[] getTmptypes() {
		return tmptypes;
	}

}
