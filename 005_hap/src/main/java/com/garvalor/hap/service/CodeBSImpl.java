package com.garvalor.hap.service;

import com.sdicons.json.model.JSONValue;
import com.sdicons.json.parser.JSONParser;
import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.config.CacheConfig;
import com.garvalor.hap.context.config.HapConfig;
import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.util.JDBCAgent;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class CodeBSImpl implements CodeBS {

	private static String DEFAULT_TABLE_NAME;
	private static String DEFAULT_VALUE_FIELD;
	private static String DEFAULT_TEXT_FIELD;
	private static String DEFAULT_ORDER_BY;
	private static String DEFAULT_TYPE_FIELD;

	static {
		HapConfig hc = AppContext.getHapConfig();
		DEFAULT_TABLE_NAME = hc.getTableName();
		DEFAULT_VALUE_FIELD = hc.getValueField();
		DEFAULT_TEXT_FIELD = hc.getTextField();
		DEFAULT_ORDER_BY = hc.getOrderBy();
		DEFAULT_TYPE_FIELD = hc.getTypeField();
	}

	@Override
	public String selectCode(String jsonStr) throws AppException {
		JDBCAgent dba = null;
		JDBCAgent cachedba = null;
		try {
			JSONParser jparser = new JSONParser(new StringReader(jsonStr));
			JSONValue jValue = jparser.nextValue();
			Object jsonData = jValue.strip();
			if (jsonData instanceof List) {
				List data = (List) jsonData;

				Map cache = new HashMap();
				for (int i = 0; i < data.size(); i++) {
					Map dmap = (Map) data.get(i);
					Map mp = new LinkedMap();
					Iterator keyIte = dmap.keySet().iterator();
					while (keyIte.hasNext()) {
						String key = (String) keyIte.next();
						mp.put(key.trim(), ((String) dmap.get(key)).trim());
					}
					dmap.putAll(mp);
					// 读入值
					String tableName = (String) dmap.get("tableName");// 表名
					String valueField = (String) dmap.get("valueField");// 查询值字段
					String orderBy = (String) dmap.get("orderBy");// 排序字段
					String textField = (String) dmap.get("textField");// 显示值字段
					if (tableName == null || tableName.equals(""))
						tableName = DEFAULT_TABLE_NAME;
					if (valueField == null || valueField.equals(""))
						valueField = DEFAULT_VALUE_FIELD;
					if (textField == null || textField.equals(""))
						textField = DEFAULT_TEXT_FIELD;
					if (orderBy == null || orderBy.equals(""))
						orderBy = DEFAULT_ORDER_BY;

					dmap.put("tableName", tableName);
					dmap.put("valueField", valueField);
					dmap.put("textField", textField);
					dmap.put("orderBy", orderBy);

					int didx = valueField.indexOf("distinct");
					boolean dist = false;
					if (didx != -1) {
						valueField = valueField.substring(didx + 8).trim();
						dmap.put("valueField", valueField);
						dist = true;
					}
					String optionsSQL = getFillOptionsSQL(dist, dmap);
					Map option;
					if (cache.containsKey(optionsSQL))
						option = (Map) cache.get(optionsSQL);
					else {

						if (AppContext.getHapConfig().isCacheEnabled()
								&& CacheConfig.isCachedTable(tableName)) {
							throw new InfrastructureException("暂不支持缓存级连接");
						} else if (dba == null)
							dba = new JDBCAgent();

						JDBCAgent cdba = dba;
						cdba.execute(optionsSQL);
						option = new LinkedHashMap();
						while (cdba.getQueryResult().next()) {
							// 处理特殊的表别名
							int idx = valueField.indexOf(' ');
							if (idx != -1)
								valueField = valueField.substring(idx).trim();

							String value = cdba.getQueryResult().getString(
									valueField);

							idx = textField.indexOf(' ');
							if (idx != -1)
								textField = textField.substring(idx).trim();
							String text = cdba.getQueryResult().getString(
									textField);
							option.put(value, text);
						}
						cache.put(optionsSQL, option);
					}
					dmap.put("options", option);
				}
				JSONValue jdata = JSONValue.decorate(jsonData);
				String result = jdata.render(false);
				return result;
			} else {
				throw new AppException("非法的请求数据格式！");
			}
		} catch (AppException e) {
			throw e;
		} catch (Exception e) {

			throw new AppException(e);
		} finally {
			if (dba != null)
				dba.close();
			if (cachedba != null)
				cachedba.close();
		}
	}

	private String getFillOptionsSQL(boolean dist, Map tmp) {
		String tableName = (String) tmp.get("tableName");
		String codeType = (String) tmp.get("codeType");
		String valueField = (String) tmp.get("valueField");
		String textField = (String) tmp.get("textField");
		String where = (String) tmp.get("where");
		String orderBy = (String) tmp.get("orderBy");

		if (tableName == null)
			throw new InfrastructureException("请确定是否正确配置了代码表tableName！");
		if (valueField == null)
			throw new InfrastructureException("请确定是否正确配置了代码表valueField！");
		if (textField == null)
			throw new InfrastructureException("请确定是否正确配置了代码表textField！");

		StringBuffer sb = new StringBuffer();
		sb.append("select ");
		if (dist)
			sb.append("distinct ");
		sb.append(valueField).append(",").append(textField);
		sb.append(" from ").append(tableName);

		StringBuffer wheresb = new StringBuffer();
		if (codeType != null && !codeType.equals("")) {// 查询类型
			if (DEFAULT_TYPE_FIELD == null)
				throw new InfrastructureException("请确定是否正确配置了代码表typeField！");
			// 转义单引号，防止SQL注入
			wheresb.append(DEFAULT_TYPE_FIELD + "='" + codeType.replace("'", "''") + "'");
		}

		if (where != null && !where.equals("")) {// 自定义查询where条件
			if (wheresb.length() > 0) {
				wheresb.append(" and ");
			}
			wheresb.append(where);
		}

		if (wheresb.length() > 0) {
			sb.append(" where ").append(wheresb);
		}

		if (orderBy != null && !orderBy.equals(""))
			sb.append(" order by " + orderBy);

		return sb.toString();
	}
}
