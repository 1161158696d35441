/*
 * Converts a string to pinyin by looking up all its characters in one query against the pygbk
 * table of an HSQLDB file database. Each character found is replaced by its py value, and any
 * other character is kept as it is. All calls share one static connection: initPinYin opens it,
 * toPinYin opens it on first use, and destroyPinYin shuts the database down and clears it.
 */
package com.garvalor.hap.util;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.core.logging.HapAppLogFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 拼音转换帮助类，使用GBK的码表进行转换,先根据gbk码表查找对应的拼音，如果能查到，返回，否则原码返回。
 * 
 */
public abstract class PinYinUtils {
	private static final Logger LOGGER = HapAppLogFactory
			.getLogger(PinYinUtils.class);
	/**
	 * One connection shared by all callers. It is null when not yet opened, when opening failed,
	 * or after destroyPinYin.
	 */
	private static Connection conn;

	public static synchronized void initPinYin() {
		// Being synchronized with this early return means concurrent first calls open only one
		// connection. A failure is logged and leaves conn null.
		if (conn != null) {
			return;
		}
		try {
			Class.forName("org.hsqldb.jdbcDriver").newInstance();
			// The database files sit under hsql/gbkdb inside AppContext.getHapHome().
			java.io.File gbkdb = new java.io.File(AppContext.getHapHome(),
					"hsql/gbkdb/gbk");
			conn = DriverManager.getConnection(
					"jdbc:hsqldb:file:" + gbkdb.getAbsolutePath(), "sa", "");
		} catch (Exception e) {
			LOGGER.error("获取GBK拼音字库数据库连接失败",e);
		}
	}

	public static String toPinYin(String str) {
		String gbstr = str;
		if (StringUtils.checkNullOrEmpty(gbstr)) {
			return "";
		}
		// Lookups and the result use the trimmed string, so whitespace-only input returns an empty
		// string.
		gbstr = gbstr.trim();
		if (gbstr.length() == 0) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		if (conn == null) {
			initPinYin();
		}

		JDBCAgent dba = new JDBCAgent(conn);
		try {
			StringBuffer sql = new StringBuffer(
					"select gbk,py from pygbk where gbk in (");
			boolean flag = false;
			// Each character becomes a quoted literal in one IN list, duplicates included, e.g.
			// "ab" gives in ('a','b').
			for (int i = 0; i < gbstr.length(); i++) {
				if (flag) {
					sql.append(',');
				} else {
					flag = true;
				}
				char c = gbstr.charAt(i);
				// 单引号需转义为两个单引号
				sql.append('\'').append(c == '\'' ? "''" : String.valueOf(c)).append('\'');
			}
			sql.append(")");

			dba.execute(sql.toString());
			ResultSet rs = dba.getQueryResult();
			Map gbkpyMap = new HashMap();
			while (rs.next()) {
				String gbk = rs.getString("gbk");
				// Only the first row per character is kept if the table holds several.
				if (gbkpyMap.containsKey(gbk)) {
					continue;
				}
				String py = rs.getString("py");
				gbkpyMap.put(gbk, py);
			}
			// Example: for "x1" where only x has a row, the result is x's py value followed by 1.
			for (int i = 0; i < gbstr.length(); i++) {
				String chr = (String) gbkpyMap.get(new String(
						new char[] { gbstr.charAt(i) }));
				if (chr != null) {
					sb.append(chr);
				} else {
					sb.append(gbstr.charAt(i));
				}
			}
		} catch (Exception e) {
			// On failure the error is logged and whatever sb already holds is returned, which is
			// empty if the query itself failed.
			LOGGER.error("获取字符串拼音时出现错误："+gbstr,e);
		} finally {
			dba.close();
		}
		return sb.toString();
	}

	public static synchronized void destroyPinYin() {
		if (conn != null) {
			try {
				java.sql.Statement stmt = conn.createStatement();
				// SHUTDOWN closes the HSQLDB file database before the connection is released;
				// errors are ignored. The field is cleared, so a later call opens it again.
				stmt.execute("SHUTDOWN");
				conn.close();
			} catch (Exception e) {

			}
			conn = null;
		}
	}
}
