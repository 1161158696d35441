package com.garvalor.hap.service;

import com.garvalor.hap.core.exception.AppException;

public interface CodeBS {

	/**
	 * 查询代码
	 * 
	 * @param jsonStr
	 *            jsonStr格式 <br/>
	 *            [{tableName:'code_cp_stat',valueField: 'cp_stat',textField:
	 *            'cp_stat_name',orderBy:'',codeType:'',where:''},...]
	 * @return 返回的json格式 <br/>
	 *         [{tableName:'code_cp_stat', <br/>
	 *         valueField: 'cp_stat', <br/>
	 *         textField: 'cp_stat_name', <br/>
	 *         orderBy:'', <br/>
	 *         codeType:'', <br/>
	 *         where:'', <br/>
	 *         options:{'0':'正常','1':'删除'}},...]
	 * @throws AppException
	 */
	public String selectCode(String jsonStr) throws AppException;
}
