/*
 * Holds the current licence data in static state and answers licence checks against it: the
 * server's MAC addresses, the organisation count reported by a BusinessInfoFactory bean, and
 * permission for named actions. refresh installs new licence data, drops the cached MAC result and
 * recomputes the earliest end date found anywhere in the licence's function tree. Every check
 * first requires refresh to have supplied licence data that reports itself as set up, otherwise it
 * throws an LcException with code -10.
 */
package com.garvalor.hap.context;

import com.garvalor.hap.context.loader.business.BusinessInfoFactory;
import com.garvalor.hap.context.loader.business.LcFuncReader;
import com.garvalor.hap.context.loader.business.LcView;
import com.garvalor.hap.context.loader.business.Lcdata;
import com.garvalor.hap.context.loader.business.support.LcException;
import com.garvalor.hap.context.util.HapSpringContextUtils;
import com.garvalor.hap.context.util.NetUtils;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * 验证lc是否有授权，前提是lc有数据
 */
public class LcContext {
	  
    private static Lcdata lc = null;
    private static Boolean checkedMac = null;
    private static Date minLeftDate = null;

    private LcContext() { 
    }

    public static Date getMinLeftDate() {
    	return minLeftDate;
    }
    
    public static BusinessInfoFactory getBusinessInfoFactory(){
    	// Prefers the bean whose level is 1; otherwise returns whichever bean the map yields
    	// first, and an empty map makes next() throw NoSuchElementException.
    	Map<String,BusinessInfoFactory> bis = HapSpringContextUtils.getBeans(BusinessInfoFactory.class);
    	for(Map.Entry<String,BusinessInfoFactory> item : bis.entrySet()){
    		if(item.getValue().getLv() == 1){
    			return item.getValue();
    		}
    	}
    	return bis.entrySet().iterator().next().getValue();
    }
    
    public static void refresh(Lcdata lcdata) {  	
    	lc = lcdata;
    	cacheClear();
    	initCache();
    }
    
    private static void initCache(){
    	if(lc == null || lc.getFuncTree() == null) return;
    	minLeftDate = getMinDateInFunc(lc.getFuncTree(),null);
    }
    
    /** 递归查找功能树中最早的截止日期 */
    private static Date getMinDateInFunc(LcFuncReader func,Date minDate){
    	Date r = minDate;
    	Date c = func.getEndDate();
    	if(c != null){
    		if(r == null) r = c;
    		else{
    			if(r.getTime() > c.getTime()) r = c;
    		}
    	}
    	Set<String> keys = func.getChildCodes();
    	if(keys != null){
    		for(String key : keys){
    			r = getMinDateInFunc(func.getChild(key), r);
    		}
    	}
    	return r;	
    }
    
    private static void cacheClear(){
    	checkedMac = null;
    }

    private static void check() throws LcException {
        if (lc == null || !lc.isSetup()) {
            throw LcException.error("没有检查到许可实例化.", -10);
        }
    }

    public static boolean checkOrgSize() throws LcException {
    	check();
    	
    	// Passes when the licence disables this check; otherwise true only if the licensed size is
    	// strictly larger, so a licence of 10 with 10 organisations fails.
    	if(!lc.isCheckOrgsize()) return true;
    	try {   
    		BusinessInfoFactory biff = getBusinessInfoFactory();
			return (lc.getOrgSize().intValue() > biff.getOrgSize());
		} catch (Throwable t) {
			throw LcException.error("得不到单位数量",t,-10);
		} 
    }
    
    public static boolean checkMacAdds() throws LcException {
    	check();
        // The result is computed once and kept until refresh clears it, so changes to network
        // interfaces are not seen before then.
        if (checkedMac != null) return checkedMac;

        if(!lc.isCheckMacAdds()) return checkedMac = true;
        
        Map<String,String> mas = NetUtils.getMacAdds();  
        
        // One local MAC accepted by the licence is enough to pass.
        for(Map.Entry<String,String> item : mas.entrySet()){
        	String mac = item.getValue();
        	boolean c = lc.verifyMacAdds(mac);
        	if(c) return checkedMac = true;
        }
        return checkedMac = false;        
    }

    public static void checkFuncs(String action) throws LcException {
    	check();
    
        if(!lc.isCheckFunc()) return ;

        lc.verifyAction(action);
    }
    
	/**
	 * The MAC check runs before the function check, so a MAC mismatch is reported even for a
	 * permitted action.
	 */
	public static void checkLc(String action) throws LcException {
        if (!checkMacAdds()) {
            throw LcException.error("部署服务器mac地址与许可允许的mac地址不匹配", -10);
        }
        checkFuncs(action);
	}
	
	public static String toView(LcView view){
		// lc is null until refresh has been called.
		return view.toViewData(lc);
	}
}
