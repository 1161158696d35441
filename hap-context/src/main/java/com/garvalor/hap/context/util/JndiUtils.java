package com.garvalor.hap.context.util;

import com.garvalor.hap.core.exception.InfrastructureException;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public final class JndiUtils {
	/**
	 * 按对应的JNDI名称， 返回对应的对象
	 */
	public static Object findWithJndi(String path) {
		InitialContext initialContext = null;
		try {
			// Each call builds a new InitialContext, closed after the lookup; lookup failures
			// become the unchecked InfrastructureException.
			initialContext = new InitialContext();
			return initialContext.lookup(path);
		} catch (NamingException e) {
			throw new InfrastructureException("按对应的JNDI不能找到对应的对像.", e);
		} finally {
			if (initialContext != null) {
				try {
					initialContext.close();
				} catch (NamingException e) {
				}
			}
		}
	}
	
	/**
	 * 获得初始化上下文
	 */
	
	public static InitialContext getInitialContext(Properties pop){
		try {
			// pop supplies the JNDI environment.
			return new InitialContext(pop);
		} catch (NamingException e) {
			throw new InfrastructureException("不能初始化上下文",e);
		}
	}
}
