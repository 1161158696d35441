/*
 * Checks uniqueness by counting rows whose configured column equals entityId, optionally narrowed
 * by a configured where condition. Returns true only when that count is zero.
 */
package com.garvalor.hap.service;

import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.util.DBAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 校验业务实现
 */
public class ValidateBSImpl implements ValidateBS {

	@SuppressWarnings("unchecked")
	@Override
	public boolean transValidateUnique(String groupCfg, String entityId, Map variates) throws AppException {
		
		Map param = new HashMap();
		param.put(0, entityId);
		Map ordered = new TreeMap();//变量值按其在配置中出现的先后绑定
		String cfg = groupCfg;
		Iterator it = variates.keySet().iterator();
		int i = 1;
		while(it.hasNext()){
			String name  = (String)it.next();
			Object v = variates.get(name);
			// Each variable name is replaced by ? throughout the config text, e.g.
			// "where:dept_id=deptId" becomes "where:dept_id=?".
			groupCfg = groupCfg.replace(name, "?");
			if (cfg.indexOf(name) != -1)//配置中没有的变量（如网关传入的其它参数）不绑定
				ordered.put(cfg.indexOf(name), v);
		}
		it = ordered.values().iterator();
		while(it.hasNext()){
			param.put(i, it.next());
			i += 1;
		}
		// Each part is read as key:value, taking only the text between the first and second colon.
		String[] cfgs = groupCfg.split(";");//0-表名，1-列名，2-过滤条件
		String tableName = cfgs[0].split(":")[1];//表名
		String column = cfgs[1].split(":")[1];//列名
		StringBuffer sb = new StringBuffer();
		// Any occurrence of "where" in the config, not only as a key, makes part 2 required.
		if(groupCfg.indexOf("where") != -1){
			sb.append(" and ");
			String condit = cfgs[2].split(":")[1];
			sb.append(condit);
		}
		DBAgent dba = DBAgent.getInstance();
		String sql = "select count(*) as count from " + tableName + " where " + column + " = ? " + sb.toString();
		List values = dba.querySQL(sql, param, null);
		Map result = (Map)values.get(0);
		//此处是否存在字段COUNT需要确定，如果获取的字段COUNT为空，则会导致后面出错
		int count = ((Number)result.get("COUNT")).intValue();
		return count > 0 ? false : true;
	}

}
