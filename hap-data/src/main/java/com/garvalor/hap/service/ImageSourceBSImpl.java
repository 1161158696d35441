/*
 * Fetches one binary value. findImage requires a non-empty table, field and condition, and joins
 * them into "select field from table where condition". It runs that through JDBCAgent with a
 * callback that reads the first column of the first row into a byte array.
 */
package com.garvalor.hap.service;

import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.core.logging.HapAppLogFactory;
import com.garvalor.hap.util.IOUtils;
import com.garvalor.hap.util.JDBCAgent;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;

public class ImageSourceBSImpl implements ImageSourceBS {

	private static final Logger LOGGER = HapAppLogFactory.getLogger(ImageSourceBSImpl.class);
			
	@SuppressWarnings("unchecked")
	@Override
	public byte[] findImage(String tableName, String lobField, String where)throws AppException {
		if(tableName == null || "".equals(tableName)){//表名不能为空
			throw new AppException("未指定图片存储表名！");
		}
		if(lobField == null || "".equals(lobField)){//字段名不能为空
			throw new AppException("未指定图片存储字段名！");
		}
		if(where==null || "".equals(where)){//where条件不能为空
			throw new AppException("未指定图片查询条件！");
		}
		
		StringBuffer buf = new StringBuffer();
		buf.append("select ").append(lobField).append(" from ")
		.append(tableName).append(" where ").append(where);
		
		// The SQL has no placeholders, so the callback executes the statement without binding
		// anything.
		return (byte[]) JDBCAgent.executePreparedStatement(buf.toString(), new PreparedStatementCallback(){

					public Object doInPreparedStatement(
							PreparedStatement pst) throws SQLException,
							DataAccessException {
						try {
							pst.execute();
							ResultSet rs = pst.getResultSet();
							// Only the first row is read; no rows, or a null stream for that
							// column, yields null.
							if (rs.next()) {
								InputStream is = rs.getBinaryStream(1);
								if(is == null){
									return null;
								}
								byte[] bytes = IOUtils.toByteArray(is);
								IOUtils.shutdownStream(is);
								return bytes;
							}
						} catch(IOException ioe){
							LOGGER.error(ioe.getMessage(), ioe);
							// IOException is rethrown as SQLException, the checked type the
							// callback is declared to throw.
							throw new SQLException(ioe.getMessage(), ioe);
						}
						return null;
					}});
	}

}
