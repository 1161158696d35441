/*
 * Read-only view of check flags, organisation count, machine addresses, function tree and path
 * lookup.
 */
package com.garvalor.hap.context.loader.business;

public interface LcReader {

	boolean isCheckMacAdds();

	boolean isCheckOrgsize();

	boolean isCheckFunc();

	Integer getOrgSize();

	LcFuncReader getFuncTree();

	String getMacAdds();

	String getFuncPath(String action);

	boolean isSetup();

}
