package com.garvalor.hap;

/**
 * <b>系统常量定义类</b>
 * 
 */
public interface GlobalNames {

    /**
     * 系统默认数据库事务所在线程保存变量名称
     */
    public static final String SPRING_TX_LV = "SPRING_TX_LV";
    
    /**
     * 系统默认数据库事务监视锁在线程保存变量名称
     */
    public static final String SPRING_AOP_LOCK = "SPRING_AOP_LOCK";
    
    /**
     * 系统默认的DataSource实例名称
     */
    public static final String DEFAULT_DATASOURCE_ID = "dataSource";

    /**
     * 系统默认的SessionFactory实例名称
     */
    public static final String DEFAULT_SESSIONFACTORY_ID = "sessionFactory";

    /**
     * 系统默认的Logger实例变量名称
     */
    public static final String USER_CONTEXT_LOGGER_KEY = "USER_CONTEXT_LOGGER_KEY";

	/**
	 * 当前线程执行的JSONEventPackage对象
	 */
	public static final String USER_CONTEXT_JSONOBJ_KEY = "USER_CONTEXT_JSONOBJ_KEY";
	
	/**
	 * 当前线程保存的数据库Session列表
	 */
	public static final String USER_CONTEXT_JDBCGENTS_KEY = "USER_CONTEXT_JDBCGENTS_KEY";
	
	/**
	 * HapWS的Session保存键值
	 */
	public static final String USER_CONTEXT_WEBSERVICE_SESSION_KEY = "USER_CONTEXT_WEBSERVICE_SESSION_KEY";
	
	/**
	 * HapWS的用户对象保存键值
	 */
	public static final String USER_CONTEXT_WEBSERVICE_USER_OBJ_KEY = "USER_CONTEXT_WEBSERVICE_USER_OBJ_KEY";
	
	/**
	 * 当前线程的请求方式（Http／WebService）
	 */
	public static final String USER_CONTEXT_REQTYPE_KEY = "USER_CONTEXT_REQTYPE_KEY";
    
	/**
	 * 系统部署的完整路径
	 */
	public static final String USER_CONTEXT_SERVER_PATH = "USER_CONTEXT_SERVER_PATH";
	
    /**
     * 系统线程上下文保存HttpSession对象变量名称
     */
    public static final String THREAD_CONTEXT_SESSION_KEY = "THREAD_CONTEXT_SESSION_KEY";

    /**
     * HTTP Session中保存用户信息变量名称
     */
    public static final String SESSION_CONTEXT_USERINFO_KEY = "SESSION_CONTEXT_USERINFO_KEY";

    /**
     * HTTP Session中保存用户最后请求URI变量名称
     */
    public static final String SESSION_CONTEXT_LASTURI_KEY = "SESSION_CONTEXT_LASTURI_KEY";

    /**
     * HTTP Session中保存用户最后请求参数变量名称
     */
    public static final String SESSION_CONTEXT_LASTPARAS_KEY = "SESSION_CONTEXT_LASTPARAS_KEY";

    /**
     * HTTP Session中保存当前系统UUID变量名称(区分同一服务的多个项目部署)
     */
    public static final String SESSION_CONTEXT_RESUUID_KEY = "SESSION_CONTEXT_RESUUID_KEY";

	/**
     * HTTP Session中保存用户URI最后请求参数
     */
	public static final String SESSION_CONTEXT_LASTJSON_KEY = "SESSION_CONTEXT_LASTJSON_KEY";

	/**
	 * HTTP Session中保存用户最后第2次请求URI变量名称
	 */
	public static final String SESSION_CONTEXT_LLASTURI_KEY = "SESSION_CONTEXT_LLASTURI_KEY";

	/**
	 * HTTP Session中保存用户最后第2次请求参数变量名称
	 */
	public static final String SESSION_CONTEXT_LLASTPARAS_KEY = "SESSION_CONTEXT_LLASTPARAS_KEY";

	/**
	 * HTTP Session中保存用户URI最后第2次请求参数
	 */
	public static final String SESSION_CONTEXT_LLASTJSON_KEY = "SESSION_CONTEXT_LLASTJSON_KEY";

	/**
	 * DAO实例监视锁变量名称
	 */
	public static final String DAO_LOCK_KEY = "DAO_LOCK_KEY";

}
