/*
 * Holds one JDBC connection to an in-memory HSQLDB database named by the configured alias.
 * initCache must run before getCacheConnection, which otherwise throws. destroyCache shuts the
 * database down and clears the field, so that check fails again afterwards.
 */
package com.garvalor.hap.service;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.config.CacheConfig;
import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.util.JDBCAgent;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class CacheBSImpl implements CacheBS {

	private Connection cacheConn;

	@Override
	public Connection getCacheConnection() throws AppException {
		if (cacheConn != null)
			return cacheConn;
		else
			throw new AppException("缓存未进行初始化，请检查hapConfig.xml中的cacheEnabled属性配置！");
	}

	@Override
	public void initCache() throws AppException {
		CacheConfig.getCachecfgList();
		try {
			// The mem: URL keeps the database inside this JVM rather than on disk or a server.
			cacheConn = DriverManager.getConnection("jdbc:hsqldb:mem:" + AppContext.getHapConfig().getHsqlAlias(), "sa", "");
		} catch (SQLException e) {
			throw new AppException(e);
		}
	}

	@Override
	public void destroyCache() throws AppException, SQLException {
		JDBCAgent dba = new JDBCAgent(cacheConn);
		dba.execute("SHUTDOWN");
		dba.close();
		cacheConn.close();
		cacheConn = null;
	}

}
