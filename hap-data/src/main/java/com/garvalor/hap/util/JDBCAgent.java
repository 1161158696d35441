package com.garvalor.hap.util;

import com.garvalor.hap.GlobalNames;
import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.core.exception.InfrastructureException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;

/**
 * Plain JDBC over one connection: the current transaction's, one of its own from the "dataSource"
 * bean (autocommit, closed by close()), or one handed in (left open by close()).
 */
public class JDBCAgent {

	private final Connection conn;

	private final boolean ownConnection;

	private Statement statement;

	private ResultSet queryResult;

	/** Uses the connection of the current transaction's Hibernate session. */
	public JDBCAgent() {
		this.conn = DBAgent.getInstance().getConnection();
		this.ownConnection = false;
	}

	/** With true, opens its own autocommit connection from the "dataSource" bean. */
	public JDBCAgent(boolean ownConnection) {
		if (!ownConnection) {
			this.conn = DBAgent.getInstance().getConnection();
			this.ownConnection = false;
			return;
		}
		try {
			this.conn = getDataSource().getConnection();
			this.conn.setAutoCommit(true);
		} catch (SQLException e) {
			throw new InfrastructureException(e);
		}
		this.ownConnection = true;
	}

	public JDBCAgent(Connection conn) {
		this.conn = conn;
		this.ownConnection = false;
	}

	/** Returns a positive number when the statement gave a result set, else its update count. */
	public int execute(String sql) throws SQLException {
		closeStatement();
		statement = conn.createStatement();
		return result(statement.execute(sql));
	}

	/** As execute(String), binding the values in order to the ? marks. */
	public int execute(String sql, List values) throws SQLException {
		closeStatement();
		PreparedStatement pst = conn.prepareStatement(sql);
		statement = pst;
		for (int i = 0; i < values.size(); i++) {
			pst.setObject(i + 1, values.get(i));
		}
		return result(pst.execute());
	}

	private int result(boolean hasResultSet) throws SQLException {
		if (hasResultSet) {
			queryResult = statement.getResultSet();
			return 1;
		}
		return statement.getUpdateCount();
	}

	/** The result set of the last query; the same object on each call. */
	public ResultSet getQueryResult() {
		return queryResult;
	}

	public String getDBUserName() throws SQLException {
		return conn.getMetaData().getUserName();
	}

	public void close() {
		closeStatement();
		if (ownConnection) {
			try {
				conn.close();
			} catch (SQLException e) {
			}
		}
	}

	private void closeStatement() {
		try {
			if (queryResult != null) {
				queryResult.close();
			}
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
		}
		queryResult = null;
		statement = null;
	}

	/**
	 * Runs the callback on a prepared statement over the "dataSource" bean (the current transaction's
	 * connection inside one, else a connection of its own, committing as it goes).
	 */
	public static Object executePreparedStatement(String sql, PreparedStatementCallback callback) {
		return new JdbcTemplate(getDataSource()).execute(sql, callback);
	}

	private static DataSource getDataSource() {
		return (DataSource) AppContext.getBean(GlobalNames.DEFAULT_DATASOURCE_ID);
	}
}
