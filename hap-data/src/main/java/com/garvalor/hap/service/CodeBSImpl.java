/*
 * Answers a batch of code-list lookups sent as a JSON array. For each entry, selectCode fills
 * missing names from configured defaults. getFillOptionsSQL then validates the names and builds a
 * parameterised select. The query runs through one lazily created JDBCAgent, and the entry
 * receives an ordered value-to-text options map. Entries that produce the same SQL and values
 * reuse one result, and the mutated array is rendered back to JSON.
 */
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.LinkedMap;

public class CodeBSImpl implements CodeBS {

	/**
	 * Defaults are loaded once from HapConfig in the static block, so AppContext must already hold
	 * its config when this class is first loaded.
	 */
	private static String DEFAULT_TABLE_NAME;
	private static String DEFAULT_VALUE_FIELD;
	private static String DEFAULT_TEXT_FIELD;
	private static String DEFAULT_ORDER_BY;
	private static String DEFAULT_TYPE_FIELD;
	/** 标识符，可带一个别名或排序方向，如 aaa102、t.aaa102 code、aaa102 desc */
	private static final String IDENT = "[\\w.]+(\\s+\\w+)?";
	/**
	 * Accepts one name with an optional trailing word: "t.aaa102 code" matches, but "a,b" or "x y
	 * z" does not.
	 */
	private static final Pattern NAME = Pattern.compile(IDENT);
	private static final Pattern ORDER_BY = Pattern.compile(IDENT + "(\\s*,\\s*" + IDENT + ")*");
	/** where条件中的字符串值 */
	private static final Pattern LITERAL = Pattern.compile("'([^']*)'");
	/** 取出字符串值后的where条件：字段 比较符 参数或数字，以and/or连接 */
	private static final String COMPARISON = "\\s*[\\w.]+\\s*(=|<>|!=|<=|>=|<|>|\\s(not\\s+)?like\\s)\\s*(\\?|\\d+(\\.\\d+)?)\\s*";
	/**
	 * Applied after literals become placeholders: one or more comparisons of a field to ? or a
	 * number, joined by and/or, case-insensitively, e.g. "aae100 = ? and aaa102 like ?".
	 */
	private static final Pattern CONDITION = Pattern.compile(COMPARISON + "((and|or)" + COMPARISON + ")*",
			Pattern.CASE_INSENSITIVE);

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

				// Keyed by the SQL text plus its bound values, so identical lookups within one
				// request query the database once.
				Map cache = new HashMap();
				for (int i = 0; i < data.size(); i++) {
					Map dmap = (Map) data.get(i);
					Map mp = new LinkedMap();
					Iterator keyIte = dmap.keySet().iterator();
					while (keyIte.hasNext()) {
						String key = (String) keyIte.next();
						// Every value must be a string; any other JSON type fails the cast and
						// surfaces as an AppException. Trimmed copies are added under trimmed
						// keys, so a key with spaces also keeps its original entry.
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

					// A value field such as "distinct aaa102" becomes "aaa102" (the text after the
					// 8-character word), and the query switches to select distinct.
					int didx = valueField.indexOf("distinct");
					boolean dist = false;
					if (didx != -1) {
						valueField = valueField.substring(didx + 8).trim();
						dmap.put("valueField", valueField);
						dist = true;
					}
					List values = new ArrayList();
					String optionsSQL = getFillOptionsSQL(dist, dmap, values);
					List cacheKey = Arrays.asList(new Object[] { optionsSQL, values });
					Map option;
					if (cache.containsKey(cacheKey))
						option = (Map) cache.get(cacheKey);
					else {

						// Tables configured for caching are refused while caching is on. All other
						// lookups share one JDBCAgent, which is closed in finally.
						if (AppContext.getHapConfig().isCacheEnabled()
								&& CacheConfig.isCachedTable(tableName)) {
							throw new InfrastructureException("暂不支持缓存级连接");
						} else if (dba == null)
							dba = new JDBCAgent();

						JDBCAgent cdba = dba;
						cdba.execute(optionsSQL, values);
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
							// A repeated value overwrites its earlier text but keeps its first
							// position in the map.
							option.put(value, text);
						}
						cache.put(cacheKey, option);
					}
					dmap.put("options", option);
				}
				JSONValue jdata = JSONValue.decorate(jsonData);
				return jdata.render(false);
			} else {
				throw new AppException("非法的请求数据格式！");
			}
		} catch (AppException e) {
			throw e;
		} catch (Exception e) {

			// Any other failure, including parse and SQL errors, is wrapped so callers only ever
			// see AppException.
			throw new AppException(e);
		} finally {
			if (dba != null)
				dba.close();
			if (cachedba != null)
				cachedba.close();
		}
	}

	/**
	 * Builds "select [distinct ]value,text from table [where ...] [order by ...]". It appends the
	 * values to bind to the given list in placeholder order, and only names that pass the patterns
	 * reach the SQL text.
	 */
	private String getFillOptionsSQL(boolean dist, Map tmp, List values) {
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
		// 表名、字段名及排序只接受标识符（可带别名或排序方向）
		if (!NAME.matcher(tableName).matches() || !NAME.matcher(valueField).matches() || !NAME.matcher(textField).matches()
				|| orderBy != null && !orderBy.equals("") && !ORDER_BY.matcher(orderBy).matches())
			throw new InfrastructureException("代码表的表名、字段名或排序不合法！");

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
			// 查询类型作为参数绑定，防止SQL注入
			wheresb.append(DEFAULT_TYPE_FIELD + "=?");
			// The type clause is placed first, so its value is bound before any literals taken
			// from where.
			values.add(codeType);
		}

		if (where != null && !where.equals("")) {// 自定义查询where条件：字段 比较符 值，值作为参数绑定
			// Each quoted literal moves into the bound values and is replaced by ?: for example,
			// "aae100 = '1'" becomes "aae100 = ?" with "1" added. The rest must then match
			// CONDITION.
			Matcher m = LITERAL.matcher(where);
			StringBuffer condition = new StringBuffer();
			while (m.find()) {
				values.add(m.group(1));
				m.appendReplacement(condition, "?");
			}
			m.appendTail(condition);
			if (!CONDITION.matcher(condition).matches())
				throw new InfrastructureException("代码表的where条件不合法！");
			if (wheresb.length() > 0) {
				wheresb.append(" and ");
			}
			wheresb.append(condition);
		}

		if (wheresb.length() > 0) {
			sb.append(" where ").append(wheresb);
		}

		if (orderBy != null && !orderBy.equals(""))
			sb.append(" order by " + orderBy);

		return sb.toString();
	}
}
