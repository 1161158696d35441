/*
 * Spring advice that tracks how deeply advised calls are nested on each thread and caches the
 * database clock for the duration of the outermost call. before raises a per-thread counter,
 * afterReturning lowers it and clears thread state once it reaches zero, and afterThrowing clears
 * it at once. getDatabaseTime queries the database only when no time is cached for the thread, so
 * every caller within one outermost call sees the same timestamp.
 */
package com.garvalor.hap.advice;

import com.garvalor.hap.util.ConvertUtils;
import com.garvalor.hap.util.DBAgent;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.type.Type;
import org.springframework.aop.AfterReturningAdvice;
import org.springframework.aop.MethodBeforeAdvice;
import org.springframework.aop.ThrowsAdvice;

/**
 * 数据库事务处理切面
 * 
 *
 */
public class HapAdvice implements MethodBeforeAdvice, AfterReturningAdvice, ThrowsAdvice {

    /**
     * 当前线程内事务调用方法计数
     */
    private static final ThreadLocal<Integer> methodCount = new ThreadLocal<Integer>();

    /**
     * 当前线程内对应的数据库时间
     */
    private static final ThreadLocal<Date> databaseTime = new ThreadLocal<Date>();

    /**
     * 正常执行后切面
     * 
     * @param returnValue
     * @param method
     * @param args
     * @param target
     * @throws Throwable
     */
    public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {
        subMethodCount();

        // Example: an outer and an inner advised call push the counter to 2; the inner return
        // brings it to 1 and keeps the cached time, the outer return brings it to 0 and clears it.
        if (isBlankCount()) {
        	clear();
        }
    }

    /**
     * 执行前切面
     * 
     * @param method
     * @param args
     * @param target
     * @throws Throwable
     */
    public void before(Method method, Object[] args, Object target) throws Throwable {
        addMethodCount();
    }

    /**
     * 将当前线程内事务调用方法计数+1
     */
    private static final void addMethodCount() {
        Integer c = methodCount.get();
        if (c == null) {
            c = 0;
        }
        methodCount.set(++c);
    }

    /**
     * 判断当前线程内是否无有效的事务方法调用
     * 
     * @return boolean
     */
    private static final boolean isBlankCount() {
        Integer c = methodCount.get();
        return c == null || c == 0;
    }

    /**
     * 将当前线程内事务调用方法计数-1
     */
    private static final void subMethodCount() {
        Integer c = methodCount.get();
        if (c != null) {
            methodCount.set(--c);
        }
    }

    /**
     * 异常抛出后处理，清除当前线程内的记录
     * 
     * @param method
     * @param args
     * @param target
     * @param ex
     */
    public void afterThrowing(Method method, Object[] args, Object target, Exception ex) {
		// Any exception, even in a nested call, resets both the counter and the cached time, so
		// the next database time request queries again.
		clear();
    }
    
    private void clear()
    {
    	methodCount.set(null);
    	databaseTime.set(null);
    }

    /**
     * 判断当前时间记录是否为空
     * 
     * @return boolean
     */
    private static final boolean isBlankDbTime() {
        Object c = databaseTime.get();
        return c == null;
    }

    /**
     * 获取当前线程绑定的时间
     * 
     * @return Date
     */
    public static final Date getDatabaseTime() {
        if (isBlankDbTime()) {
            Map<String, Type> Scalar = new HashMap<String, Type>();
            Scalar.put("T", Hibernate.TIMESTAMP);
            List<Map<String, Object>> r = DBAgent.getInstance().querySQL("select sysdate as T from dual", null, Scalar, null, null);
            Date date = ConvertUtils.convert(r.get(0).get("T"), Date.class, new Object[0]);
            // A null conversion result is not cached, so the query repeats on the next call and
            // this call returns null.
            if (date != null) {
                databaseTime.set(date);
            }
        }
        return databaseTime.get();
    }
}
