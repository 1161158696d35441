/*
 * Fills AbstractLcData from a token. buildInstance binds an LcFactory, and buildValue has that
 * factory parse the token into a map whose entries are copied into the fields. The verify methods
 * then check a machine address or an action against the data. A failed or null parse keeps all
 * three check flags on and leaves isSetup false. getValueXml hands this object back to the factory
 * for rendering.
 */
package com.garvalor.hap.context.loader.business;

import com.garvalor.hap.context.loader.business.support.LcException;
import com.garvalor.hap.context.loader.business.support.LcFactory;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.core.logging.HapAppLogFactory;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * 说明部分：证书信息<br>
 * - 服务器机器码 : 证书中记录的服务器mac地址<br>
 * - 机构个数 : 证书信息会有个机构个数的校验，避免约定个数以外的机构使用<br>
 * - 模块菜单 : 通过证书检测模块的可用性<br>
 */
public final class Lcdata extends AbstractLcData {
	
	private static final Logger logger = HapAppLogFactory.getLogger(Lcdata.class);
	private LcFactory factory;
	
	private Lcdata(){
	}
	
	public static Lcdata buildInstance(LcFactory factory){
		if(factory==null) throw new InfrastructureException("LcFactory can't be null");
		Lcdata l = new Lcdata();
		l.funcMap = null;
		l.funcTree = null;
		l.factory = factory;
		return l;
	}
	
	@SuppressWarnings({ "unchecked" })
	public void buildValue(String token){
		Map<String,Object> data = null;
		try{
			data = factory.tokenToMap(token);
		}catch(LcException e){
			System.err.println("加载证书失败" + e.getErrorMsg());
			e.printStackTrace();
		}
		if(data == null) {
			isCheckMacAdds = true;
			isCheckOrgsize = true;
			isCheckFunc = true;
			return;
		}
		funcTree = (LcFuncReader) data.get("funcs");
		funcMap = (Map<String, LcFuncReader>) data.get("actionMap");
		orgSize = (Integer) data.get("orgSize");
		serverMacAdds = (Set<String>) data.get("madds");
		isCheckFunc = (Boolean) data.get("isCkFuncs");
		isCheckMacAdds = (Boolean) data.get("isCkMacAdds");
		isCheckOrgsize = (Boolean) data.get("isCkOrgSize");
		// Paths cached from earlier data are cleared, so getFuncPath follows the new tree.
		super.resetPathCache();
		isSetup = true;
		logger.info("lc build end.");
		logger.info(this.toString());
	}

	public boolean verifyMacAdds(String macAdd){
		if(macAdd==null) return false;
		return serverMacAdds.contains(macAdd);
	}
	
	public void verifyAction(String action)throws LcException{
		LcFuncReader func = funcMap.get(action);
		//能查询到,并且禁用了
		if(func != null && func.isDisable()){
			String s = "功能没授权";
			// When the end date is past, the message reports expiry and that date instead of "not
			// authorised"; the ancestor path and the action are included either way.
			if(func.getEndDate() != null && func.getEndDate().getTime()< (new Date()).getTime())
				s="功能授权过期，" + func.getEndDate();
			throw LcException.error(this.getFuncPath(action) + s + ",明细信息" + action,-10);
		}
	}
	
	public String getValueXml(){
		return factory.dataToXml(this);
	}

}
