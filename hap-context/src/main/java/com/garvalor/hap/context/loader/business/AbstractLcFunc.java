/*
 * Base node of the function tree. Each node has a code, an optional name, a parent link and
 * children keyed by code, plus dev, disable, hidden and end-date settings. isDisable combines
 * these: a dev node is never disabled, and a node whose end date has passed is disabled when dates
 * are checked. Otherwise the disable field decides, and it starts as true. toString renders the
 * node and its subtree recursively.
 */
package com.garvalor.hap.context.loader.business;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class AbstractLcFunc implements LcFuncReader {
	//菜单编码
	protected String code;
	//菜单名称
	protected String name;
	//过期日期,可空
	protected Date endDate;
	//是否测试用的
	protected Boolean dev;
	//是否为功能URL，非URL的为目录
	protected boolean isAction = false;
	//子菜单集合
	protected Map<String,LcFuncReader> childs;
	//功能ID
	protected String actionId;
	//上级菜单
	protected LcFuncReader parent;
	//是否禁用
	protected boolean disable = true;
	//是否隐藏
	protected boolean hidden = false;
	
	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Children start empty; parent, name, dates and flags are left to subclasses, since only
	 * hidden has a setter.
	 */
	protected AbstractLcFunc(String code){
		childs = new HashMap<String,LcFuncReader>();
		this.code = code;
	}
	
	public String getActionId() {
		return actionId;
	}
	
	public String getCode() {
		return code;
	}
	public Date getEndDate() {
		return endDate;
	}
	public Boolean getDev() {
		return dev;
	}
	public boolean isDev() {
		if(dev == null) return false;
		return dev;
	}
	public boolean isAction() {
		return isAction;
	}
	/**
	 * Returns the HashMap's live key view, not a copy.
	 */
	public Set<String> getChildCodes() {
		return childs.keySet();
	}
	public LcFuncReader getChild(String code){
		return childs.get(code);
	}
	public LcFuncReader getParent(){
		return parent;
	}
	public String getName() {
		return name;
	}
	public Boolean getDisable() {
		return disable;
	}
	public boolean isDisable() {
		return this.isDisable(true);
	}
	/**
	 * With dev false and an end date of yesterday, isDisable() is true, while isDisable(false)
	 * returns the disable field.
	 */
	public boolean isDisable(boolean checkDate) {
		if(this.isDev()) return false;
		//仅在校验时间时才校验endtime
		if(this.getEndDate()!=null && checkDate && this.getEndDate().before(new Date())) return true;
		return disable;
	}
	
    
	@Override
	public String toString(){
		StringBuffer s = new StringBuffer();
		s.append("{");
		s.append("code=").append(this.getCode());
		s.append(",dev=").append(this.isDev());
		// The value shown is the date-checked result from isDisable, not the raw field.
		s.append(",disable=").append(this.isDisable());
		if(this.getEndDate()!=null) s.append(",endDate=").append(this.getEndDate());
		if(this.isAction()) s.append(",actionId=").append(this.getActionId());
		if(childs.size()>0){
			s.append(",childs[");
			int i=0;
			for(Map.Entry<String, LcFuncReader> item : childs.entrySet()){
				s.append((i++==0)?"":",");
				s.append(item.getValue().toString());
			}
			s.append("]");
		}
		s.append("}");
		return s.toString();
	}
 }
