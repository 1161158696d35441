/*
 * Read-only view of a function tree node: its code, name, parent, children by code, and dev,
 * disable, hidden and end-date settings.
 */
package com.garvalor.hap.context.loader.business;

import java.util.Date;
import java.util.Set;

public interface LcFuncReader {

	String getActionId();

	String getCode();

	Date getEndDate();

	Boolean getDev();

	boolean isDev();

	boolean isAction();

	Set<String> getChildCodes();

	LcFuncReader getChild(String code);

	LcFuncReader getParent();

	String getName();

	Boolean getDisable();

	boolean isHidden();
	
	boolean isDisable();

	boolean isDisable(boolean checkDate);

}
