/*
 * Runs HQL, native SQL, JDBC batches, stored procedures and Criteria queries, and saves, merges,
 * updates and deletes entities, all through a Hibernate DAO support bean looked up in AppContext
 * by bean id, with one cached DBAgent per id. The HQL and SQL paths first pass the statement
 * through fixHSql. It turns condition keys such as "field[op]" into a where fragment placed at
 * "{$condi}" or appended to the end, adds synthetic "tmp_data_" parameters to the caller's map and
 * substitutes "::key" text variables. applyHQL/applySQL then bind parameters and paging, and
 * clearTmpDataMap strips the synthetic entries afterwards. When a FlipInfo is passed, or found
 * under "webCtxFlipFlag__", a count query fills its total before the page query runs. Each call
 * that reaches the support bean first passes _aopLock, and logStart/logEnd wrap each operation in
 * either an action-log event or a debug line of memory and elapsed time kept in thread context.
 */
package com.garvalor.hap.util;

import com.garvalor.hap.advice.HapAdvice;
import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.logging.ActionLogTO;
import com.garvalor.hap.context.logging.ActionLogTO.EventsObject;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.core.logging.HapAppLogFactory;
import com.garvalor.hap.hibernate.HibernateDaoSupportImpl;
import com.garvalor.hap.hibernate.SQLCriterionFix;
import com.garvalor.hap.util.viewobject.VoObject;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.EmbeddedComponentType;
import org.hibernate.type.Type;
import org.slf4j.Logger;

/***
 * hibernate代理，封装常用的事件处理
 * 缩写： VO= Value Object（值对象） PO=Persistent Object（持久化对象）
 */
public final class DBAgent {

    private final static Logger log = HapAppLogFactory
            .getLogger(DBAgent.class);
    /**
     * Thread-context key under which buildCriteria stores the entity name so the following
     * logStart can label the event; getPoName reads it and clears it.
     */
    private static final String TMP_PO_NAME_FLAG = "_T_P_N_F";
    /**
     * Thread-context key holding the array {totalMemory, freeMemory, startMillis} between
     * get1MMstatue and get2MMstatue.
     */
    private static final String TMP_MM_FLAG = "_T_M_F";
    /** 实体动态SQL 的WHERE变量字段名 */
    public static final String entitySqlWhereFlag = "_sql_fix";
    /** 具有动态替换的SQL字段变量取值参数识别 */
    public static final String sqlSecFix = "::";
    /**
     * Regex-escaped form of "$v", used with replaceAll to splice a condition value into the
     * pattern that follows "]" in a key; for example key "name[like]%$v%" with value "ab" yields
     * "%ab%".
     */
    private static final String condiValRegexFlag = "\\$v";
    /** 前固值标识 ，如，条件关键字='项目长名称[like]项目号:$v' ,则生成的条件值将拼接此字符串 */
    public static final String condiValR = "$v";
    /** SQL的where动态修正标识 */
    private static final String sqlWhereFixFlag = "\\{\\$condi\\}";
    /** SQL的where动态修正标识 */
    public static final String sqlWhereFix = "{$condi}";
    /**
     * PO传输对象附带删除KEY（如果filedMap中存在的key在removeInfo中，则在putData时会删除）
     */
    public static final String poCondiRemoveKey = "__removeKey";
    /**
     * Matches "{as:alias}" inside a condition key; fixHSql then uses the captured alias instead of
     * the field name when it names the bound parameter.
     */
    private static final Pattern condiKeyAlias = Pattern
            .compile("\\{as:([.\\w_]*)\\}");// 设置条件为实体，实体字段修正表达式取别名
    /** 批处理SQL的参数匹配查找表达式 */
    private static final Pattern batchCondiKeyFind = Pattern
            .compile("(:[\\w_]*)");

    /*------SQLcriterion修正表达式 begin-------*/
    private static final String sqlcriterionFixFlagS = "\\{sqlc:([.\\w_]*)(?:[;])?([aA][nN][dD])?\\}";// 原修正表达式
    /**
     * Matches keys of the form "{sqlc:name}" with an optional ";and" (any case); fixHSql replaces
     * the same placeholder in the statement text with the SQLCriterionFix's SQL, and applyCriteria
     * adds it as a criterion instead.
     */
    private static final Pattern sqlcriterionFixFlag = Pattern
            .compile(sqlcriterionFixFlagS);

    /**
     * Matches "{alias:x}"; the SQL and HQL rewrites replace it with x, while the PO rewrite
     * replaces it with the literal "{alias}".
     */
    private static final Pattern sqlcriterionAliasFixFlag = Pattern
            .compile("\\{alias:([.\\w_]*)\\}");// 别名替换
    /** 存储过程参数前缀 */
    private static final String sqlspFixFlagS = "(?:\\:)([\\w_]*)[ ]*([,)])";
    /**
     * Replacement for sqlspFixFlagS that keeps the captured trailing comma or parenthesis; for
     * example "{call p(:a, :b)}" becomes "{call p(?, ?)}".
     */
    private static final String sqlspReplaceFlagS = "?$2";
    /** 匹配存储过程format参数的修正表达式 **/
    public static final Pattern sqlspFixFlag = Pattern.compile(sqlspFixFlagS);
    /**
     * Matches a brace group of comma-separated "letter:text" items that contains an "s:" item and
     * keeps only that text; for example "{h:o.name, s:o.NAME}" becomes "o.NAME" when the statement
     * is SQL.
     */
    private static final Pattern sqlcriterionSqlFix = Pattern
            .compile("\\{(?:[^s]:[.\\w_ ]*[ ]*,[ ]*)*s:([.\\w_ ]*)(?:[ ]*,[ ]*[^s]:[.\\w_ ]*)*\\}");// 仅SQL修正
    /**
     * Same shape as the SQL form but keeps the "h:" item, so "{h:o.name, s:o.NAME}" becomes
     * "o.name" in HQL.
     */
    private static final Pattern sqlcriterionHqlFix = Pattern
            .compile("\\{(?:[^h]:[.\\w_ ]*[ ]*,[ ]*)*h:([.\\w_ ]*)(?:[ ]*,[ ]*[^h]:[.\\w_ ]*)*\\}");// 仅HQL修正
    /**
     * Same shape again for the "p:" item, applied by fixPoCriterion for Criteria SQL restrictions.
     */
    private static final Pattern sqlcriterionPoFix = Pattern
            .compile("\\{(?:[^p]:[.\\w_ ]*[ ]*,[ ]*)*p:([.\\w_ ]*)(?:[ ]*,[ ]*[^p]:[.\\w_ ]*)*\\}");// 仅PO修正，针对hql,替换为{alias}；sql,替换为别名。
    /** count(*) as ROW_COUNT__ 行数统计字段名 */
    private static final String CountFieldName = "ROW_COUNT__";
    /** 统计行数包装的虚拟表名称 */
    private static final String CountTableName = "ROW_COUNT_TABLE__";
    /** SQL  前的符号不能，# 开始的SQL字段变量，仅修正SQL,不做条件关联字段检查。*/
    private static final String sqlFixOnlyFlag = "#";
    /** HQL条件标示,如':id' */
    public static final String hibernateQlCondi = ":";
    /** 非String类型参数传递值,参数时额外传递 */
    public static final String condiTypesKey = "condi_type_key__";
    // 表达式为username[like]
    private static final Pattern condiRegex = Pattern
            .compile("([\\w.]*)\\s*\\[\\s*([\\w=<>]*)\\s*\\](.*)?");
    // HQL为实体查询（from 或 select new）
    private static final Pattern hqlEntityCheck = Pattern.compile("^\\s*([sS][eE][lL][eE][cC][tT]\\s++"
		    + "new\\s++(\\w++\\.?)++\\s*\\("
		    + "|"
		    + "[fF][rR][oO][mM])");
    // HQL是更新或删除或插入，不能使用对象转换策略
    private static final Pattern queryCheckUpdate = Pattern
            .compile("^\\s*([uU][pP][dD][aA][tT][eE]|[dD][eE][lL][eE][tT][eE]|[iI][nN][sS][eE][rR][tT])");

    /**
     * Matches a run of word, space and common punctuation characters ending in "from " (the
     * quantifier is greedy, so the last such "from " before a character outside the class, such as
     * ':'); queryHQL swaps it for " from " to build the count query, so "select a.id from A a
     * where a.x=:x" counts over " from A a where a.x=:x".
     */
    private static final Pattern hqlCountReplaceRegex = Pattern.compile("([\\w\\s!@#$%^&*\\(\\),\\.\\?`\\-_=+]*[fF][rR][oO][mM] )");

    /**
     * Group indexes into condiRegex: 1 is the field name, 2 the operator inside the brackets, 3
     * the value pattern after "]"; group 1 is also the ":name" capture of batchCondiKeyFind.
     */
    private static final int condiKeyFlag = 1;
    private static final int condiFixFlag = 2;
    private static final int condiFixPat = 3;

    /**
     * Prefix of the synthetic parameter names fixHSql adds to the caller's condition map;
     * clearTmpDataMap later removes every String key that starts with it.
     */
    private static final String tmpDataFlag = "tmp_data_";

    /**
     * One DBAgent per support bean id; reads and writes happen only inside the synchronized
     * getInstance.
     */
    private static final Map<String, DBAgent> instances = new HashMap<String, DBAgent>();

    private static final String defaultSupportBeanId = "hibernateDaoSupport";

    /**
     * Per-thread switch read by checkEntityNull: when true, save/update/delete on null data throw,
     * and when unset or false they return without doing anything.
     */
    private static final ThreadLocal<Boolean> entityCheckNull=new ThreadLocal<Boolean>();

    private String supportBeanId;
    /**
     * Resolved from AppContext on first use by getHibernateDaoSupport and reused for this instance
     * afterwards.
     */
    private HibernateDaoSupportImpl hibernateDaoSupport;

    private DBAgent() {
        super();
        this.supportBeanId=defaultSupportBeanId;
    }

    private DBAgent(String supportBeanId) {
        super();
        this.supportBeanId=supportBeanId;
    }

    public static DBAgent getInstance() {
        return getInstance(defaultSupportBeanId);
    }

    /**
     * Synchronized so that concurrent first calls for the same bean id share one instance instead
     * of each creating its own.
     */
    public static synchronized DBAgent getInstance(String supportBeanId) {
        DBAgent dba = instances.get(supportBeanId);
        if (dba == null) {
            dba = new DBAgent(supportBeanId);
            instances.put(supportBeanId, dba);
        }
        return dba;
    }

    /**
     * A null or false argument runs _aopLock first, which throws unless the calling thread carries
     * the "true" flag for this bean id; every method shown here reaches the bean through the
     * no-argument overload and so always performs that check.
     */
    private HibernateDaoSupportImpl getHibernateDaoSupport(Boolean skipCheckAop) {
        if(skipCheckAop==null || !skipCheckAop){
            _aopLock();//验证切面编程框架使用
        }
        if (hibernateDaoSupport == null) {
            hibernateDaoSupport = (HibernateDaoSupportImpl) AppContext
                    .getBean(supportBeanId);
        }
        return hibernateDaoSupport;
    }

    private HibernateDaoSupportImpl getHibernateDaoSupport() {
        return getHibernateDaoSupport(false);
    }

    /**
     * Snapshots total memory, free memory and the current time into thread context for
     * get2MMstatue, and returns the first two as debug text.
     */
    private String get1MMstatue() {
        long[] mm = { Runtime.getRuntime().totalMemory(),
                Runtime.getRuntime().freeMemory(), System.currentTimeMillis() };
        String rt = ",tm:[" + mm[0] + "]," + "fm:[" + mm[1] + "]";
        AppContext.putThreadContext(TMP_MM_FLAG, mm);
        return rt;
    }

    /**
     * Compares the current memory with the stored snapshot and clears it; start tm=512,fm=200 and
     * end tm=512,fm=150 print differences tm:[0],fm:[50], so a positive fm difference means memory
     * was consumed. It returns "" when no snapshot exists.
     */
    private String get2MMstatue() {
        long[] mm = (long[]) AppContext.getThreadContext(TMP_MM_FLAG);
        if (mm != null) {
            long tm = Runtime.getRuntime().totalMemory();
            long fm = Runtime.getRuntime().freeMemory();
            String rt = ",tm:[" + tm + "]," + "fm:[" + fm + "]"
                    + " 差值->tm:[" + (mm[0] - tm) + "],fm:[" + (mm[1] - fm) + "]"
                    + ",use time:[" + (System.currentTimeMillis() - mm[2])
                    + "]";
            AppContext.putThreadContext(TMP_MM_FLAG, null);
            return rt;
        }
        return "";
    }

    private void print(String msg) {
        if (log.isDebugEnabled()) {
            log.debug(msg);
        }
    }

    /**
     * Uses the current action log's event when logging is on and an event is available, starting
     * it and returning it; otherwise it takes a memory snapshot and returns null, and logEnd uses
     * that null to choose the matching branch.
     */
    private EventsObject logStart(String type, String msg) {
        EventsObject ae = null;
        if (ActionLogTO.isLoged()) {
            ActionLogTO ao = ActionLogTO.getCurActionLog();
            if (ao != null) {
                ae = ao.getDbEventObj(type, msg);
            }
            if (ae != null) {
                ae.startEvent();
            } else {
                print(get1MMstatue()); // 打印初始内存使用情况
            }
        } else {
            print(get1MMstatue()); // 打印初始内存使用情况
        }
        return ae;
    }

    private void logEnd(EventsObject ae) {
        if (ae != null) {
            ae.endEvent();
        } else {
            print(get2MMstatue()); // 打印最终内存使用情况
        }
    }

    private void putPoName(String name) {
        AppContext.putThreadContext(TMP_PO_NAME_FLAG, name);
    }

    /**
     * The finally block clears the stored name, so each name is consumed by one read and a second
     * read without a new putPoName returns null.
     */
    private String getPoName() {
        try {
            return (String) AppContext.getThreadContext(TMP_PO_NAME_FLAG);
        } finally {
            AppContext.putThreadContext(TMP_PO_NAME_FLAG, null);
        }
    }

    /** 更新或值更新 HQL或SQL **/
    public <T> int executeHQL(String HQL, Map<T, Object> conditions) {
        // fixHSql must run before buildQuery because it adds the synthetic "tmp_data_" parameters
        // that the built query binds; clearTmpDataMap removes them only after the update has run.
        EventsObject ae = logStart("HQL-EXECUTE", HQL);
        int rt = buildQuery(fixHSql(HQL, conditions), conditions, null, null)
                .executeUpdate();
        logEnd(ae);
        clearTmpDataMap(conditions);
        return rt;
    }

    /** 更新或值更新 HQL或SQL **/
    public <T> int executeSQL(String SQL, Map<T, Object> conditions) {
        // Applies only the fixHSql rewrites; unlike querySQL, the "{s:..}" and "{alias:..}" forms
        // are not rewritten here.
        EventsObject ae = logStart("SQL-EXECUTE", SQL);
        int rt = buildSQLQuery(fixHSql(SQL, conditions), conditions, null,
                null, null).executeUpdate();
        logEnd(ae);
        clearTmpDataMap(conditions);
        return rt;
    }
    /**执行SQL语句，常用于批量处理
     *
     * @param SQL 执行的SQL语句，使用":id"这样的参数，并必须与Data中存储的字段名相同。类型不限
     * @param data 参数对象列表，属性名须与SQL中的参数名一致
     */
    public void executeSQLBatch(String SQL,List<?> data){
        executeSQLBatch(SQL,data,null);
    }

    /**
     * Runs each statement through executeSQL with the same map, so each gets its own fixHSql pass
     * and cleanup; the result holds one update count per statement, and a null or empty array
     * yields an empty result.
     */
    public <T> Integer[] executeBatchSQLs(String[] sqls, Map<T, Object> conditions){
        if(sqls==null || sqls.length==0){
            return new Integer[0];
        }
        Integer[] r=new Integer[sqls.length];
        for(int i=0;i<sqls.length;i++){
            r[i]=executeSQL(sqls[i],conditions);
        }
        return r;
    }

    /**
     * List form of the array overload, with the same per-statement behaviour and the same empty
     * result for null or empty input.
     */
    public <T> Integer[] executeBatchSQLs(List<String> sqls, Map<T, Object> conditions){
        if(sqls==null || sqls.size()==0){
            return new Integer[0];
        }
        Integer[] r=new Integer[sqls.size()];
        for(int i=0;i<sqls.size();i++){
            r[i]=executeSQL(sqls.get(i), conditions);
        }
        return r;
    }
    /**执行SQL语句，常用于批量处理
     *
     * @param SQL 执行的SQL语句，使用":id"这样的参数，并必须与Data中存储的字段名相同。类型不限
     * @param data 参数对象列表，属性名须与SQL中的参数名一致
     * @param types 参数类型，如果没有则为空。
     */
    public void executeSQLBatch(String SQL,List<?> data,Map<String, Class> types) {
        // Goes to JDBC directly on the session's connection, so parameter binding here uses
        // BeanUtils and plain JDBC rather than Hibernate.
        Connection conn = getHibernateDaoSupport().currentSession(false).connection();
        EventsObject ae = logStart("批量SQL-EXECUTE", SQL);
        String tsql = SQL;
        // Each ":name" is rewritten to "?" one at a time, and the names are recorded in order so
        // that position j+1 binds the j-th name; "update T set a=:a where id=:id" becomes "update
        // T set a=? where id=?" with names a and id.
        Matcher m = batchCondiKeyFind.matcher(tsql);
        String condiKeyString = "";
        while (m.find()) {
            String d = m.group(condiKeyFlag);
            tsql = m.replaceFirst("?");
            m = batchCondiKeyFind.matcher(tsql);
            condiKeyString += ((condiKeyString == "") ? "" : ",")
                    + d.substring(1);
        }
        String[] condiKeys;
        if (condiKeyString == "") {
            condiKeys = new String[0];
        } else {
            condiKeys = condiKeyString.split(",");
        }
        // Target class per position taken from types by parameter name; a null entry means the
        // property value is passed through unconverted.
        Class[] toTypes = new Class[condiKeys.length];
        if (types != null) {
            for (int i = 0; i < toTypes.length; i++) {
                toTypes[i] = types.get(condiKeys[i]);
            }
        }
        PreparedStatement psmt = null;
        try {
            psmt = conn.prepareStatement(tsql);
            // Every element of data contributes one batch row, with its property values read by
            // name through BeanUtils.
            for (int i = 0; i < data.size(); i++) {
                Object item = data.get(i);
                for (int j = 0; j < condiKeys.length; j++) {
                    if(toTypes[j]==null){
                        psmt.setObject(j + 1, BeanUtils.getProperty(item, condiKeys[j]));
                    }else {
                        psmt.setObject(j + 1, ConvertUtils.convert(BeanUtils.getProperty(item, condiKeys[j]), toTypes[j]));
                    }
                }
                psmt.addBatch();
                // Sends the accumulated rows whenever the index is a multiple of 1000, so the
                // first send carries row 0 alone and later sends carry up to 1000 rows each.
                if (i % 1000 == 0) {
                    psmt.executeBatch();
                }
            }
            // Sends whatever rows remain after the last multiple of 1000; with empty data no row
            // was added.
            psmt.executeBatch();
        } catch (SQLException e) {
            // JDBC failures surface as HibernateException; logEnd is reached only when the batch
            // succeeds.
            throw new HibernateException(
                    "运行批处理数据更新操作出错。", e);
        }finally{
            if (psmt != null) {
                try {
                    psmt.close();
                } catch (SQLException e) {
                    throw new HibernateException("关闭PreparedStatement出错",
                            e);
                }
            }
        }
        logEnd(ae);
    }

    public <T> T findByPK(Class<T> entityClass, Serializable id) {
        // Delegates to HibernateTemplate.get, which returns null when no row has the given id.
        return (T) getHibernateDaoSupport().getHibernateTemplate().get(
                entityClass, id);
    }

    /**
     * 查询，dsize不为空则分页，返回为List
     *
     * @param HQL
     *            HQL语句，可包含"{$condi}"条件修正区域
     * @param conditions
     *            条件，键为Integer时按位置参数设置，为String时按命名参数设置；
     *            键可用"字段名[匹配类型]"形式自动组装条件，"#"前缀的键仅用于"::键名"形式的变量替换。
     *            dsize为空时，可在条件中以键"webCtxFlipFlag__"传递FlipInfo。
     * @param dsize
     *            分页信息，为空则不分页
     **/
    public <T> List queryHQL(String HQL, Map<T, Object> conditions, FlipInfo dsize) {
        return queryHQL(HQL, conditions, dsize, null);
    }

    /**
     * 查询，dsize不为空则分页，返回为List
     *
     * @param HQL
     *            HQL语句，可包含"{$condi}"条件修正区域
     * @param conditions
     *            条件，键为Integer时按位置参数设置，为String时按命名参数设置；
     *            键可用"字段名[匹配类型]"形式自动组装条件，"#"前缀的键仅用于"::键名"形式的变量替换。
     *            dsize为空时，可在条件中以键"webCtxFlipFlag__"传递FlipInfo。
     * @param dsize
     *            分页信息，为空则不分页
     * @param lockModes
     *            锁定标志，key为别名，value为LockMode
     **/
    public <T> List queryHQL(String HQL, Map<T, Object> conditions, FlipInfo dsize,
                             Map<String, LockMode> lockModes) {
        // The HQL is fixed by fixHSql, then the {h:..}/{alias:..} forms are rewritten, then the
        // optional count runs, then the page is read, and the synthetic keys are cleared last.
        EventsObject ae = logStart("HQL-QUERY", HQL);
        HQL = fixHSql(HQL, conditions);
        HQL = fixHqlCriterion(HQL);
        // Update, delete and insert statements are never paged, whatever FlipInfo is supplied.
        FlipInfo fi = (queryCheckUpdate.matcher(HQL).find())?null: findFlipInfo(conditions, dsize);
        if (fi != null && fi.isNeedTotal()) {
            Matcher m = hqlCountReplaceRegex.matcher(HQL);
            String countHQL = "select count(*) as " + CountFieldName + " "+(m.find()?m.replaceFirst(" from "):HQL);
            // The alias-to-map transformer lets the count be read by its alias ROW_COUNT__ from
            // the single result row.
            Map data = (Map) buildQuery(countHQL, conditions, null, null)
                    .setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP)
                    .uniqueResult();
            fi.setTotal(ConvertUtils.toLong(data.get(CountFieldName)));
        }
        // The page query reuses the same conditions, so the count and the page see the same bound
        // parameters.
        List rt = buildQuery(HQL, conditions, fi, lockModes).list();

        if (ae != null) {
            ae.setSize(rt.size());
        }
        logEnd(ae);
        if (fi != null) {
            // The FlipInfo receives the same list object that is returned.
            fi.setData(rt);
        }
        clearTmpDataMap(conditions);
        return rt;
    }

    public List<Map<String, Object>> querySQL(String SQL, FlipInfo dsize) {
        return querySQL(SQL, null, null, null, dsize);
    }

    /**
     * Entries get Integer keys 0, 1, 2 and so on in list order, which applyHQL binds as positional
     * parameters.
     */
    public List<Map<String, Object>> querySQL(String SQL, List<Object> conditions,
                                              FlipInfo dsize) {
        Map<Object, Object> m = new HashMap<Object, Object>();
        for (int i = 0; i < conditions.size(); i++) {
            m.put(i, conditions.get(i));
        }
        return querySQL(SQL, m, null, null, dsize);
    }

    public <T, TYPE> List<TYPE> querySQL(String SQL,
                                         Map<T, Object> conditions, FlipInfo dsize, Class<TYPE> type) {
        // Resolving FlipInfo here lets setData replace the row maps that the inner querySQL stored
        // with the converted beans.
        FlipInfo fi = (queryCheckUpdate.matcher(SQL).find())?null: findFlipInfo(conditions, dsize);
        List rt = ParamUtil.mapsToBeans(querySQL(SQL, conditions, null, null, fi),type, true, false);
        if (fi != null) {
            fi.setData(rt);
        }
        return rt;
    }

    /**
     * An explicit dsize always wins; the "webCtxFlipFlag__" entry is consulted only when dsize is
     * null and conditions exist.
     */
    private FlipInfo findFlipInfo(Map conditions, FlipInfo dsize) {
	    return (dsize == null && conditions != null)
			    ? (FlipInfo) conditions.get("webCtxFlipFlag__")
			    : dsize;
    }

    public <T> List<T> querySQL(String SQL, FlipInfo dsize, Class<T> type) {
	    // The inner querySQL stores the row maps into dsize first, and setData below replaces them
	    // with the converted beans.
	    List rt = ParamUtil.mapsToBeans(querySQL(SQL, null, null, null, dsize),type, true, false);
        if (dsize != null) {
            dsize.setData(rt);
        }
        return rt;
    }

    /**此查询为全匹配条件取唯一,同时必须采用PO的驼峰方式定义字段名。**/
    public <T> T findUniqueResult(Class<T> entityClass, Map<String, Object> conditions) {
        // applyCriteria runs before logStart, but getPoName still returns the name buildCriteria
        // stored, since nothing in between reads it; Criteria.uniqueResult throws when more than
        // one row matches.
        Criteria query = applyCriteria(buildCriteria(entityClass), conditions, null,
                null, null, null);
        EventsObject ae = logStart("PO U QUERY", getPoName());
        T r = (T) query.uniqueResult();
        logEnd(ae);
        return r;
    }

    /**此查询为全匹配条件取唯一,同时必须采用PO的驼峰方式定义字段名。**/
    public Object findUniqueResult(String entityName, Map<String, Object> conditions) {
        // String entity-name form of the class overload, with the same order of building, logging
        // and the same uniqueness rule.
        Criteria query = applyCriteria(buildCriteria(entityName), conditions, null,
                null, null, null);
        EventsObject ae = logStart("PO U QUERY", getPoName());
        Object r = query.uniqueResult();
        logEnd(ae);
        return r;
    }

    /**仅需查询单次结果且不需要分页的HQL语句的统一查询*/
    public <T> Object queryHQLUniqueResult(String HQL, Map<T, Object> conditions) {
        // Applies fixHSql but not fixHqlCriterion, so "{h:..}" groups stay in the text on this
        // path.
        String hql = fixHSql(HQL, conditions);
        EventsObject ae = logStart("HQL-QUERYUniqueResult", hql);
        Object rt = buildQuery(hql, conditions, null, null).uniqueResult();
        clearTmpDataMap(conditions);
        logEnd(ae);
        return rt;
    }

    /**仅需查询单次结果且不需要分页的SQL语句的统一查询*/
    public <T> T querySQLUniqueResult(String SQL, Class<T> type) {
        return querySQLUniqueResult(SQL, null,type);
    }
    /**仅需查询单次结果且不需要分页的SQL语句的统一查询*/
    public <T,TYPE> TYPE querySQLUniqueResult(String SQL,Map<T, Object> conditions, Class<TYPE> type) {
        // The single row map is converted into the requested type by ParamUtil.
        return (TYPE) ParamUtil.mapToBean(querySQLUniqueResultMap(SQL, conditions),type, true, false);
    }

    public Map querySQLUniqueResultMap(String SQL) {
        return querySQLUniqueResultMap(SQL, null, null);
    }

    public <T> Map querySQLUniqueResultMap(String SQL, Map<T, Object> conditions) {
        return querySQLUniqueResultMap(SQL, conditions, null);
    }

    /**仅需查询单次结果且不需要分页的SQL语句的统一查询,获得后直接返回结果*/
    public <T> Map querySQLUniqueResultMap(String SQL, Map<T, Object> conditions,
                                           Map<String, Type> Scalar) {
        // The result is a map because buildSQLQuery without an entityMap installs the alias-to-map
        // transformer; no "{s:..}" rewriting happens here.
        String sql = fixHSql(SQL, conditions);
        EventsObject ae = logStart("SQL-QUERYUniqueResult", sql);
        Map rt = (Map) buildSQLQuery(sql, conditions, Scalar, null, null)
                .uniqueResult();
        clearTmpDataMap(conditions);
        logEnd(ae);
        return rt;
    }

    public <T> List<Map<String, Object>> querySQL(String SQL, Map<T, Object> conditions,FlipInfo dsize) {
        return querySQL(SQL, conditions, null, null, dsize);
    }

    /**查询并按实体组装结果*/
    public <T> List<Map<String, Object>> querySQL(String SQL,
                                                  Map<T, Object> conditions, Map<String, Object> entityMap,FlipInfo dsize) {
        // Each entityMap entry maps an alias to an entity class or entity name and is registered
        // with addEntity, so rows come back as entities rather than maps.
        return querySQL(SQL, conditions, null, entityMap, dsize);
    }

    /**
     * 对SQL语句的查询统一处理
     *
     * @param SQL
     *            SQL语句，此语句支持":cont"这样的条件写法
     * @param conditions
     *            查询条件语句，以便对SQL动态处理
     * @param Scalar
     *            返回的字段类型设置:addScalar
     * @param entityMap
     *            将结果按实体形式组织.addEntity
     * @param dsize
     *            分页信息，为空则不分页
     * @return List分页数据
     */
    public <T> List<Map<String, Object>> querySQL(String SQL, Map<T, Object> conditions,
                                                  Map<String, Type> Scalar,
                                                  Map<String, Object> entityMap, FlipInfo dsize) {
        // fixHSql runs first so SQL inserted for "{sqlc:..}" keys is itself covered by the
        // "{s:..}"/"{alias:..}" rewrite that follows.
        SQL = fixHSql(SQL, conditions);
        SQL = fixSqlCriterion(SQL);
        EventsObject ae = logStart("SQL-QUERY", SQL);
        FlipInfo fi = (queryCheckUpdate.matcher(SQL).find())?null: findFlipInfo(conditions, dsize);
        if (fi != null && fi.isNeedTotal()) {
            // Wraps the whole statement as a derived table, for example "select count(*) as
            // ROW_COUNT__ from (select ... ) ROW_COUNT_TABLE__", so any select list can be
            // counted.
            String countSQL = "select count(*) as " + CountFieldName
                    + " from (" + SQL + ") " + CountTableName;
            SQLQuery tmpQuery = buildSQLQuery(countSQL, conditions, null, null,
				    null);
            tmpQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
            Object data = tmpQuery.uniqueResult();
            // If the count row is not a map, the total is left as it was.
            if (data instanceof Map) {
                fi.setTotal(ConvertUtils.toLong(((Map) data).get(CountFieldName)));
            }
        }

        List result = buildSQLQuery(SQL, conditions, Scalar, entityMap, fi)
                .list();
        if (ae != null) {
            ae.setSize(result.size());
        }
        logEnd(ae);
        if (fi != null) {
            fi.setData(result);
        }
        clearTmpDataMap(conditions);
        return result;
    }

    /**
     * 执行存储过程
     *
     * @param sql
     *            sql语句，:key 形式的参数按出现顺序替换为?
     * @param inparam
     *            调用存储过程需要的输入参数
     * @param outparam
     *            调用存储过程的输出参数及其SQL类型
     * @return 无输出参数时返回null，否则返回输出的数据集
     * @throws HibernateException
     */
    public List<List<Map>> executeProcSql(String sql,
                                          Map<String, Object> inparam, Map<String, Integer> outparam)
            throws HibernateException {
        // Each ":key" in the call is classified: keys found in inparam get input indexes 1, 2 and
        // so on in order of appearance, and keys found in outparam get their own sequence starting
        // at 1.
        Matcher m = sqlspFixFlag.matcher(sql);
        int in = 1;
        int out = 1;
        List<Object[]> inData = new ArrayList<Object[]>();
        List<Integer[]> outData = new ArrayList<Integer[]>();
        while (m.find()) {
            String key = m.group(1);
            // Keys found in neither map get no index, yet their placeholders are still turned into
            // "?" by the replaceAll below.
            if (inparam.containsKey(key)) {
                inData.add(new Object[] { in++, inparam.get(key) });
            } else if(outparam.containsKey(key)){
                outData.add(new Integer[] { out++, outparam.get(key) });
            }
            // 没有的输入输出参数,不予处理
        }
        sql = sql.replaceAll(sqlspFixFlagS, sqlspReplaceFlagS); // :xxx -->?
        // With no outputs, the inputs are laid into an array by their 1-based index and run
        // through the no-result overload, and null is returned.
        if (outData.size() == 0) {
            Object[] ido = new Object[inData.size()];
            for(Object[] id:inData){
                // 参数序号从1开始
                ido[ConvertUtils.toInteger(id[0]) - 1]=id[1];
            }
            executeProcSql(sql, ido);
            return null; // 只用于执行
        } else {
            return executeProcSql(sql, inData, outData);
        }
    }

    /**
     * 执行存储过程。需要输出
     *
     * @param sql
     *            sql语句
     * @param inparm
     *            ，二维数组, [i,0]-参数序号，[i,1]-值
     * @param outparm
     *            ,二维数组，[i,0]-输出顺序参数序号，[i,1]-输出类型TYPE
     * @return list集合内又是集合，的数据集
     * @throws HibernateException
     */
    public List<List<Map>> executeProcSql(String sql, List<Object[]> inparm,
                                          List<Integer[]> outparm) throws HibernateException {
        // Registers the outputs, binds the inputs, executes, then reads each output parameter as a
        // ResultSet, so every registered output must yield a result set such as a cursor.
        EventsObject ae = logStart("EXECUTE PROC", sql);
        Connection conn = getHibernateDaoSupport().currentSession(false).connection();
        CallableStatement cs = null;
        ResultSet rs = null;
        List<List<Map>> rt = new ArrayList<List<Map>>();
        try {
            cs = conn.prepareCall(sql);
            if (outparm != null) {
                for (int i = 0; i < outparm.size(); i++) {
                    Integer[] op = outparm.get(i);
                    cs.registerOutParameter(op[0], op[1]);
                }
            }
            if (inparm != null) {
                for (int i = 0; i < inparm.size(); i++) {
                    Object[] ip = inparm.get(i);
                    cs.setObject((Integer) ip[0], ip[1]);
                }
            }

            cs.executeQuery();
            for (int j = 0; j < outparm.size(); j++) {
                List<Map> trt = new ArrayList<Map>();
                rs = (ResultSet) cs.getObject(outparm.get(j)[0]);
                int fieldSize = 0;
                List<String> fieldNames = new ArrayList<String>();
                boolean frist = true;
                // Column names are taken from the metadata on the first row only, and each row
                // becomes a map keyed by column name; an output with no rows adds an empty list.
                while (rs.next()) {
                    if (frist) {
                        ResultSetMetaData rsm = rs.getMetaData();
                        fieldSize = rsm.getColumnCount();
                        for (int i = 1; i <= fieldSize; i++) {
                            fieldNames.add(rsm.getColumnName(i));
                        }
                        frist = false;
                    }
                    Map row = new HashMap();
                    for (int i = 0; i < fieldSize; i++) {
                        row.put(fieldNames.get(i), rs.getObject(i + 1));
                    }
                    trt.add(row);
                }
                rt.add(trt);
            }
        } catch (SQLException e) {
            // SQL errors are rethrown as HibernateException, while errors raised while closing are
            // only printed.
            throw new HibernateException(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (cs != null) {
                    cs.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        logEnd(ae);
        return rt;
    }

    public void evicts(List data) {
        // Each object is detached from the current session, so later changes to it are not
        // flushed.
        for (Object item : data) {
            getHibernateDaoSupport().currentSession(false).evict(item);
        }
    }

    public void evict(Object data) {
        getHibernateDaoSupport().currentSession(false).evict(data);
    }

    /**
     * Parameters bind positionally from 1 in array order; execute() is used because no result is
     * read.
     */
    public void executeProcSql(String sql, Object[] inparm) throws HibernateException {
        EventsObject ae = logStart("EXECUTE NO PARAM PROC", sql);
        Connection conn = getHibernateDaoSupport().currentSession(false).connection();
        CallableStatement cs = null;
        try {
            cs = conn.prepareCall(sql);
            if (inparm != null) {
                for (int i = 0; i < inparm.length; i++) {
                    cs.setObject(i + 1, inparm[i]);
                }
            }
            cs.execute();
        } catch (SQLException e) {
            throw new HibernateException(e);
        } finally {
            // The finally block closes both the statement and the connection obtained from the
            // current session.
            try {
                if (cs != null) {
                    cs.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        logEnd(ae);
    }

    private <T> SQLQuery buildSQLQuery(String SQL, Map<T, Object> conditions,
                                       Map<String, Type> Scalar, Map<String, Object> entityMap,
                                       FlipInfo dsize) {
        return applySQL(getHibernateDaoSupport().currentSession(false)
                .createSQLQuery(SQL), conditions, Scalar, entityMap, dsize);
    }

    /**
     * Results become alias-keyed maps unless the HQL starts with "from" or "select new X(", so
     * "select u.id as id from User u" yields rows like {id=...} while "from User" yields entities.
     */
    private <T> Query buildQuery(String HQL, Map<T, Object> conditions,
                                 FlipInfo dsize, Map<String, LockMode> lockModes) {
	    Query query = applyHQL(getHibernateDaoSupport().currentSession(false).
			    createQuery(HQL), conditions, dsize, lockModes);
	    if (!hqlEntityCheck.matcher(HQL).find()){
		    query.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
	    }
	    return query;
    }

    /**
     * Rewrites the statement from the condition map and also changes that map: it adds synthetic
     * "tmp_data_" keys and can replace values of keys that carry a "$v" pattern.
     */
    private <T> String fixHSql(String HSql, Map<T, Object> conditions) {
        String rt = HSql;
        // With no conditions the text is returned unchanged, so "{$condi}" and "::key" markers
        // stay in it.
        if (conditions == null) {
            return rt;
        }
        String sqlFix = "";
        Map<String, Object> tmpdata = new HashMap<String, Object>();
        // Type hints for these conditions, as returned by ParamUtil; each synthetic key below
        // copies the hint of its source key.
        Map<String, Type> types = ParamUtil.findConditionType(conditions);

        for (Entry<T, Object> item : conditions.entrySet()) {
            Object key = item.getKey();
            if (key instanceof String) {
                Matcher scm = sqlcriterionFixFlag.matcher((String) key);
                // For key "{sqlc:c1}" the regex becomes "\{sqlc:c1(?:;)?([aA][nN][dD])?\}", so
                // "{sqlc:c1;and}" in the text turns into " and <sql>" and "{sqlc:c1}" turns into "
                // <sql>".
                if (scm.find()) { // SQLCriterionFix,即用{sqlc:XXXX}，条件修正为--- (XXXX)
                    SQLCriterionFix v = (SQLCriterionFix) item.getValue();
                    String keyfix = ((String) key).replace("{", "\\{").replace(
                            "}", "(?:;)?([aA][nN][dD])?\\}");// 修正表达式
                    rt = rt.replaceAll(keyfix,  " $1 "+v.getSql());
                } else {
                    Matcher m = condiRegex.matcher((String) key);
                    Matcher m_as = condiKeyAlias.matcher((String) key);
                    // key=item.name[like]{as:xxx}形式时，以别名作为参数名，否则使用原字段名。
                    String keyas = null;
                    if (m_as.find()) {
                        keyas = m_as.group(1);
                    }
                    // Keys without brackets add nothing to the fragment; they are bound later only
                    // if the text already contains ":key".
                    if (m.find()) {
                        String fix = m.group(condiKeyFlag + 1);
                        String okey = m.group(condiKeyFlag);
                        if (StringUtils.checkNullOrEmpty(keyas)) {
                            keyas = okey;
                        }
                        // Dotted fields cannot be parameter names, so "u.name[like]" binds as
                        // ":tmp_data_u_name" while "name[=]" keeps ":name"; with "{as:nm}" the
                        // alias replaces the field name in the parameter.
                        String mkey = okey.indexOf(".") > -1 ? tmpDataFlag
                                + keyas.replace(".", "_") : keyas;// 解决HQL的"."字段问题，字段的"."替换为“_”。
                                String fixp = m.group(condiFixPat);
                        // A between key needs an Object[] of exactly two values, otherwise it is
                        // skipped without a fragment; "age[between]" with {18,30} adds "age
                        // between  :tmp_data_age1 and  :tmp_data_age2".
                        if ("between".equalsIgnoreCase(fix)) {
                            if (item.getValue() != null && item.getValue() instanceof Object[]) {
                                Object[] value = (Object[]) item.getValue();
                                if (value.length != 2) {
                                    continue;
                                }
                                String k1 = tmpDataFlag + keyas + 1;
                                String k2 = tmpDataFlag + keyas + 2;
                                sqlFix += (sqlFix.length() == 0 ? "" : " and ")
                                        + okey + " " + fix + " " + " :" + k1
                                        + " and " + " :" + k2;
                                tmpdata.put(k1, value[0]);
                                tmpdata.put(k2, value[1]);
                                Type type = types.get(key);
                                if(type!=null){
                                    types.put(k1, types.get(key));
                                    types.put(k2, types.get(key));
                                }
                            }
                        } else if("in".equalsIgnoreCase(fix)){
                            // "id[in]" adds "id in (:id)", and applyHQL binds the array or
                            // collection as a list.
                            sqlFix += (sqlFix.length() == 0 ? "" : " and ")+ okey + " " + fix + " (:"+mkey+")";
                            if(!mkey.equals(okey)){
                                tmpdata.put(mkey, item.getValue());
                                types.put(mkey, types.get(key));
                            }
                        } else {
                            sqlFix += (sqlFix.length() == 0 ? "" : " and ")+ okey + " " + fix + " :" + mkey;
                            // A "$v" pattern rewrites the caller's own map entry; "name[like]%$v%"
                            // with "ab" stores "%ab%" under that key and adds "name like :name".
                            if(!StringUtils.checkNullOrEmpty(fixp) && item.getValue() instanceof String){
                                item.setValue(fixp.replaceAll(condiValRegexFlag, Matcher.quoteReplacement((String)item.getValue())));
                            }
                            if(!mkey.equals(okey)){
                                tmpdata.put(mkey, item.getValue());
                                types.put(mkey, types.get(key));
                            }
                        }
                    }
                }
            }
        }

        // The synthetic entries are merged only after the loop, since adding keys while iterating
        // the entry set would break the iteration.
        if (tmpdata.size() > 0) {
            conditions.putAll((Map<? extends T, ? extends Object>) (Map) tmpdata);
        }
        if (sqlFix.length() > 0) {
            if (log.isDebugEnabled()) {
                log.debug("存在修正S、HQL：{}", sqlFix);
            }
            // "from User u where 1=1 {$condi}" becomes "... where 1=1  and (name like :name) ";
            // without the marker the fragment is appended to the end, so the statement must end
            // inside a where clause.
            if (rt.indexOf(sqlWhereFix) > -1) {
                rt = rt.replaceAll(sqlWhereFixFlag, (" and (" + sqlFix + ") "));
            } else {
                rt += " and (" + sqlFix + ")";
            }

        } else {
            rt = rt.replaceAll(sqlWhereFixFlag, "");
        }
        // 替换"::键名"形式的变量
        for (Entry<T, Object> item : conditions.entrySet()) {
            String key=ConvertUtils.toString(item.getKey());
            if(key.startsWith(sqlFixOnlyFlag)){
                key=key.substring(1);
            }
            if (rt.indexOf(sqlSecFix + key) == -1) {
                continue;
            }
            rt = rt.replaceAll(sqlSecFix + key, Matcher.quoteReplacement(""
                    + ConvertUtils.toString(item.getValue())));
        }
        if (log.isDebugEnabled()) {
            log.debug("修正后的HQL或SQL:{}", rt);
        }
        return rt;
    }

    // 设置锁定模式、查询参数及分页
    private <T> Query applyHQL(Query query, Map<T, Object> conditions,
                               FlipInfo dsize, Map<String, LockMode> lockModes) {
        // Lock modes are applied per query alias.
        if (lockModes != null) {
            for (Entry<String, LockMode> item : lockModes.entrySet()) {
                query.setLockMode(item.getKey(), item.getValue());
            }
        }

        if (conditions != null) {
            String ql = query.getQueryString();
            // Optional map of Hibernate Types keyed by parameter name, passed inside the
            // conditions under condiTypesKey.
            Map<String, Type> condiType=(Map<String, Type>)conditions.get(DBAgent.condiTypesKey);
            for (Object item : conditions.entrySet()) {
                Entry entry = (Entry) item;
                Object key = entry.getKey();
                if("webCtxFlipFlag__".equals(key)){
                    continue; //跳过了FlipInfo的处理
                }
                Object value = entry.getValue();
                // Integer keys bind positionally; keys with the "#" prefix are never bound because
                // they only feed "::" substitution.
                if (key instanceof Integer) {
                    query.setParameter((Integer) key, value);
                } else if (!(key instanceof String && ((String) key).startsWith(DBAgent.sqlFixOnlyFlag))) {
                    //此项条件有可能是实体名加关系匹配符号，所以需要分解。
                    Matcher m = condiRegex.matcher((String)key);
                    String fix=null;
                    // "name[like]" is reduced to "name", so it binds the ":name" parameter that
                    // fixHSql wrote.
                    if(m.find()){
                        key=m.group(condiKeyFlag);
                        fix=m.group(condiFixFlag);
                    }

                    // 跳过语句中不存在的参数及between条件
                    if (ql.indexOf(":" + key) == -1 || "between".equalsIgnoreCase(fix)) {
                        continue;
                    }
                    // Arrays and collections bind as parameter lists, using the hinted Type when
                    // one exists for that name.
                    if (value != null && value instanceof Object[]) {
                        if(condiType!=null){
                            Type conditype=condiType.get(key);
                            if(conditype!=null){
                                query.setParameterList(ConvertUtils.toString(key), (Object[]) value,conditype);
                                continue;
                            }
                        }
                        query.setParameterList(ConvertUtils.toString(key), (Object[]) value);
                    } else if(value != null && value instanceof Collection){
                        if(condiType!=null){
                            Type conditype=condiType.get(key);
                            if(conditype!=null){
                                query.setParameterList(ConvertUtils.toString(key), (Collection) value,conditype);
                                continue;
                            }
                        }
                        query.setParameterList(ConvertUtils.toString(key), (Collection) value);
                    } else {
                        String field=ConvertUtils.toString(key);
                        if(condiType!=null){
                            Type conditype=condiType.get(field);
                            if(conditype!=null){
                                query.setParameter(field, value,conditype);
                                continue;
                            }
                        }
                        query.setParameter(field, value);
                    }
                }
            }

        }

        // 设置FlipInfo

        if (dsize != null) {
            query.setFirstResult(dsize.getStartNo());
            query.setMaxResults(dsize.getSize());
        }
        return query;
    }

    private <T> SQLQuery applySQL(SQLQuery query, Map<T, Object> conditions,
                                  Map<String, Type> Scalar, Map<String, Object> entityMap,
                                  FlipInfo dsize) {
        // A SQLQuery is also a Query, so binding and paging reuse applyHQL.
        applyHQL(query, conditions, dsize, null);

        // 设置返回类型
        if (Scalar != null) {
            for (Entry<String, Type> item : Scalar.entrySet()) {
                query.addScalar(item.getKey(), item.getValue());
            }
        }
        // 将返回记录转换为主体
        if (entityMap != null) {
            for (Entry<String, Object> item : entityMap.entrySet()) {
                if (item.getValue() instanceof Class) {
                    query.addEntity(item.getKey(),
                            (Class) item.getValue());
                } else if (item.getValue() instanceof String) {
                    query.addEntity(item.getKey(),
                            (String) item.getValue());
                }
            }
        } else {
            // Without an entity map, every row becomes a map keyed by column alias.
            query.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
        }
        return query;
    }

    /**
     *  查询方法。只能用在PO属性名为驼峰方式
     *  @param entityName
     *        实体的MAP名
     *  @param conditions
     *        查询条件，key为字段名或"字段名[匹配类型]"，value为条件值
     *  @param projectionList
     *        字段组装容器。如果要返回部分字段则选用
     *  @param orders
     *        排序条件，其顺序作为排序的优先
     *  @param dsize
     *        分页信息，如果分页信息为空，则不分页
     */
    public List find(String entityName, Map<String, Object> conditions, ProjectionList projectionList,
                     List<Order> orders, FlipInfo dsize) {
        return find(buildCriteria(entityName), conditions, projectionList, orders, dsize, null);
    }

    /**
     * Records the entity name for the following log entry, then creates the Criteria from an
     * entity name or a class; any other type throws.
     */
    private Criteria buildCriteria(Object data) {
        if (data instanceof String) {
            putPoName((String) data);
            return getHibernateDaoSupport().currentSession(false)
                    .createCriteria((String) data);
        } else if (data instanceof Class) {
            putPoName(((Class) data).getName());
            return getHibernateDaoSupport().currentSession(false)
                    .createCriteria((Class) data);
        } else {
            throw new InfrastructureException("实体查询不支持的转换Criteria的实体类型，只接受Class或String.");
        }
    }

    /**
     * 查询方法
     *
     * @param entityClass
     *            实体类class 对象
     * @param conditions
     *            查询条件，key为字段名或"字段名[匹配类型]"，value为条件值
     * @param projectionList
     *            字段组装容器。如果要返回部分字段则选用
     * @param orders
     *            排序条件，其顺序作为排序的优先,List<Order>
     * @param dsize
     *            分页信息，如果分页信息为空，则不分页
     */
    public <T> List<T> find(Class<T> entityClass,
                            Map<String, Object> conditions, ProjectionList projectionList,
                            List<Order> orders, FlipInfo dsize) {
        return find(buildCriteria(entityClass), conditions, projectionList,
                orders, dsize, null);
    }
    /**
     * 查询方法
     *
     * @param entityClass
     *            实体类class 对象
     * @param conditions
     *            查询条件，key为字段名或"字段名[匹配类型]"，value为条件值
     * @param projectionList
     *            字段组装容器。如果要返回部分字段则选用
     * @param orders
     *            排序条件，其顺序作为排序的优先,List<Order>
     * @param dsize
     *            分页信息，如果分页信息为空，则不分页
     * @param lockMode
     *            锁定标志
     */
    public <T> List<T> find(Class<T> entityClass,
                            Map<String, Object> conditions, ProjectionList projectionList,
                            List<Order> orders, FlipInfo dsize, LockMode lockMode) {
        return find(buildCriteria(entityClass), conditions, projectionList,
                orders, dsize, lockMode);
    }

    /**
     * 查询方法
     *
     * @param entityClass
     *            实体类class 对象
     * @param conditions
     *            查询条件，key为字段名或"字段名[匹配类型]"，value为条件值
     * @param orders
     *            排序条件，其顺序作为排序的优先,List<Order>
     * @param dsize
     *            分页信息，如果分页信息为空，则不分页
     */
    public <T> List<T> find(Class<T> entityClass,
                            Map<String, Object> conditions, List<Order> orders,
                            FlipInfo dsize) {
        return find(buildCriteria(entityClass), conditions, null, orders,
                dsize, null);
    }

    /**
     * 查询方法
     *
     * @param entityClass
     *            实体类class 对象
     * @param conditions
     *            查询条件，key为字段名或"字段名[匹配类型]"，value为条件值
     * @param dsize
     *            分页信息，如果分页信息为空，则不分页
     */
    public <T> List<T> find(Class<T> entityClass,
                            Map<String, Object> conditions, FlipInfo dsize) {
        return find(buildCriteria(entityClass), conditions, null, null, dsize,
                null);
    }

    /**
     * Turns the condition map into criteria, then applies the count, paging, projection and
     * ordering.
     */
    private Criteria applyCriteria(Criteria criteria,
                                   Map<String, Object> conditions, ProjectionList projectionList,
                                   List<Order> orders, FlipInfo dsize, LockMode lockMode) {
        if (lockMode != null) {
            criteria.setLockMode(lockMode);
        }
        if (conditions != null) {
            // The raw SQL where clause is removed from the caller's map; its "::key" markers are
            // filled from the other conditions and it is added as a sqlRestriction.
            String sqlWhereFix = (String) conditions.remove(entitySqlWhereFlag);
            Map<String, Object> rmdata = (Map<String, Object>) conditions
                    .get(poCondiRemoveKey);
            // Keys listed in the remove map are taken out of the caller's map before criteria are
            // built and are not put back.
            if (rmdata != null) {
                for (Entry<String, Object> item : rmdata.entrySet()) {
                    conditions.remove(item.getKey());
                }
            }

            for (Entry<String, Object> item : conditions.entrySet()) {
                String key = item.getKey();
                if (key.equals(poCondiRemoveKey)) {
                    continue;
                } else if("webCtxFlipFlag__".equals(key)){
                  continue; //跳过FlipInfo
                } else if (DBAgent.condiTypesKey.equals(key)) {
                    continue;
                }
                Object value = item.getValue();
                // Criterion values are added as they are, whatever their key.
                if (value != null && value instanceof Criterion) {
                    criteria.add((Criterion) value);
                } else {

                    if (sqlcriterionFixFlag.matcher(key).find()) { // SQLCriterionFix,即用{sqlc:XXXX}，条件修正为--- (XXXX)
                        SQLCriterionFix v = (SQLCriterionFix) item.getValue();
                        criteria.add(v.toSQLCriterion());
                        continue; // 不予其它处理
                    }

                    // "#"前缀的键仅用于sql修正变量替换，不组装条件。
                    boolean skip = false;
                    // "#" keys only fill "::key" markers in the raw where clause and add no
                    // criterion.
                    if (key.startsWith(sqlFixOnlyFlag)) {
                        key = key.substring(1);
                        skip = true;
                    }
                    // For example, where clause "dept_id = ::dept" with "#dept"=5 becomes "dept_id
                    // = 5", and no criterion on dept is added.
                    if (!StringUtils.checkNullOrEmpty(sqlWhereFix)) {
                        sqlWhereFix = sqlWhereFix.replaceAll(sqlSecFix
                                + key.replace(sqlFixOnlyFlag, ""),
                                ConvertUtils.toString(value));
                    }
                    if (skip) {
                        continue; // 不作其它处理
                    }
                    criteria.add(buildCriterion(key, value));
                }

            }
            if (!StringUtils.checkNullOrEmpty(sqlWhereFix)) {
                criteria.add(Restrictions.sqlRestriction(sqlWhereFix));
            }
            if (rmdata != null) {
                for (Entry<String, Object> item : conditions.entrySet()) {
                    if(item.getKey().startsWith(sqlFixOnlyFlag)){
                        continue;
                    }
                    conditions.put(item.getKey(), item.getValue());
                }
            }
        }

        if (dsize != null) {
            // The row count runs through a temporary rowCount projection, which is removed
            // afterwards so the main list returns entities again.
            if (dsize.isNeedTotal()) { //如果需要计算条件总数则，执行此查询。
                ProjectionList pl = Projections.projectionList();
                pl.add(Projections.rowCount());
                criteria.setProjection(pl);
                Long RowSize = ConvertUtils.toLong(criteria.list().get(0));
                dsize.setTotal(RowSize);
                criteria.setProjection(null);
            }
            criteria.setFirstResult(dsize.getStartNo());
            criteria.setMaxResults(dsize.getSize());
        }
        // A projection list switches rows to alias-keyed maps.
        if (projectionList != null) {
            criteria.setProjection(projectionList);
            criteria.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
        }
        if (orders != null) {
            for (Order item : orders) {
                criteria.addOrder(item);
            }
        }
        return criteria;
    }

    private List find(Criteria criteria, Map<String, Object> conditions,
                      ProjectionList projectionList, List<Order> orders, FlipInfo dsize,
                      LockMode lockMode) {
        // The entity name is read before anything else can consume it, so the log event carries
        // it.
        String poName = getPoName();
        EventsObject ae = logStart("PO QUERY", poName);
        FlipInfo fi = findFlipInfo(conditions,dsize);
        List result = applyCriteria(criteria, conditions, projectionList,
                orders, fi, lockMode).list();
        if (ae != null) {
            ae.setSize(result.size());
        }
        logEnd(ae);
        if (fi != null) {
            fi.setData(result);
        }
        return result;
    }

    /**
     * A key without brackets becomes an equality test on the whole key; otherwise the operator
     * picks the restriction, for example "age[>=]" with 18 gives ge("age", 18) and
     * "name[like]%$v%" with "ab" gives like("name", "%ab%").
     */
    public static Criterion buildCriterion(String fieldCmd, Object data) {
        Matcher m = condiRegex.matcher(fieldCmd);
        String flag;
        String field;
        Object value = data;
        if (!m.find()) {
            return Restrictions.eq(fieldCmd, value);
        }
        // An empty operator or an empty field name cannot build a criterion and throws.
        if (StringUtils.checkNullOrEmpty(flag = m.group(condiKeyFlag + 1))
                || StringUtils.checkNullOrEmpty(field = m.group(condiKeyFlag))) {
            throw new IllegalArgumentException("不能建立相应的条件。字段规则不符合标准格式“字段名”或“字段名[匹配类型]”");
        } else {
            String fixp = m.group(condiFixPat);
            if(!StringUtils.checkNullOrEmpty(fixp) && value instanceof String){
                value = fixp.replaceAll(condiValRegexFlag,Matcher.quoteReplacement((String)value));
            }

            if ("=".equals(flag)) {
                return Restrictions.eq(field, value);
            } else if ("<=".equals(flag)) {
                return Restrictions.le(field, value);
            } else if ("<".equals(flag)) {
                return Restrictions.lt(field, value);
            } else if (">=".equals(flag)) {
                return Restrictions.ge(field, value);
            } else if (">".equals(flag)) {
                return Restrictions.gt(field, value);
            } else if ("<>".equals(flag) || "!=".equals(flag)) {
                return Restrictions.ne(field, value);
            } else if ("like".equalsIgnoreCase(flag)) {
                return Restrictions.like(field, value);
            } else if ("between".equalsIgnoreCase(flag)) {
                if (value instanceof Object[]) {
                    Object[] tmpData = (Object[]) value;
                    if (tmpData.length != 2) {
                        throw new IllegalArgumentException(
                                "between条件构建，参数不正确。数组长度应为2");
                    }
                    return Restrictions.between(field, tmpData[0], tmpData[1]);
                } else {
                    throw new IllegalArgumentException(
                            "between条件构建不支持非数组。");
                }

            } else if ("isnull".equalsIgnoreCase(flag)) {
                return Restrictions.isNull(field);
            } else if ("isnotnull".equalsIgnoreCase(flag)) {
                return Restrictions.isNotNull(field);
            } else if ("in".equalsIgnoreCase(flag)) {
                // "in" accepts an array or a Collection; any other value throws.
                if (value instanceof Object[]) {
                    return Restrictions.in(field, (Object[]) value);
                } else if (value instanceof Collection) {
                    return Restrictions.in(field, (Collection) value);
                } else {
                    throw new IllegalArgumentException(
                            "in条件构建不支持非数组（数组或Collection）。");
                }
            } else {
                throw new IllegalArgumentException(
                        "不能找到对应的Criterion类型,不能构建Criterion");
            }
        }
    }

    // ---实体操作
    public void delete(String entityName, Object data) {
        // Null data returns or throws according to entityCheckNull, and a List is routed to
        // deletes; Map data is treated as a dynamic-map entity, so it needs an entity name.
        if(checkEntityNull(data)){
            return;
        }
        if (data instanceof List) {
            log.warn("可能存在多态调用问题。单例save不能存在LIST的DATA");
            deletes(entityName, (List) data);
            return;
        }
        EventsObject ae = logStart("PO DELETE", data.getClass().getName());
        if (data instanceof Map) {
            if (StringUtils.checkNullOrEmpty(entityName)) {
                throw new IllegalArgumentException("当实体数据为MAP时。entityName不能为空");
            } else {
                getHibernateDaoSupport().getHibernateTemplate().delete(
                        entityName, data);
            }
        } else if (StringUtils.checkNullOrEmpty(entityName)) {
            getHibernateDaoSupport().getHibernateTemplate().delete(data);
        } else {
            getHibernateDaoSupport().getHibernateTemplate().delete(entityName,
                    data);
        }
        // The session is flushed at once, so the delete runs, and fails, inside this call.
        getHibernateDaoSupport().currentSession().flush();
        logEnd(ae);
    }

    public void delete(String entityName, List datas) {
        deletes(entityName, datas);
    }

    /**
     * An empty list does nothing; the log label comes from the first element's class.
     */
    private void deletes(String entityName, List datas) {
        if(checkEntityNull(datas)){
            return ;
        }
        if (datas.size()==0) {
            return;
        }
        EventsObject ae = logStart("PO LIST DELETE", datas.get(0).getClass().getName());
        for (Object item : datas) {
            if (item instanceof Map) {
                if (StringUtils.checkNullOrEmpty(entityName)) {
                    throw new IllegalArgumentException("当实体数据为MAP时。entityName不能为空");
                } else {
                    getHibernateDaoSupport().getHibernateTemplate().delete(
                            entityName, item);
                }
            } else if (StringUtils.checkNullOrEmpty(entityName)) {
                getHibernateDaoSupport().getHibernateTemplate().delete(item);
            } else {
                getHibernateDaoSupport().getHibernateTemplate().delete(
                        entityName, item);
            }
        }
        getHibernateDaoSupport().currentSession().flush();
        logEnd(ae);

    }

    // ---实体操作，保存对象处理
    public final Object save(String entityName, Object data) {
        // Returns the generated identifier, or the list of identifiers when a List is passed.
        if(checkEntityNull(data)){
            return null;
        }
        if (data instanceof List) {
            log.warn("可能存在多态调用问题。单例save不能存在LIST的DATA");
            return saves(entityName, (List) data);
        }
        EventsObject ae = logStart("PO SAVE", data.getClass().getName());
        Serializable rt = null;
        if (data instanceof Map) {
            if (StringUtils.checkNullOrEmpty(entityName)) {
                throw new IllegalArgumentException("当实体数据为MAP时。entityName不能为空");
            } else {
                rt = getHibernateDaoSupport().getHibernateTemplate().save(
                        entityName, data);
            }
        } else if (StringUtils.checkNullOrEmpty(entityName)) {
            rt = getHibernateDaoSupport().getHibernateTemplate().save(data);
        } else {
            rt = getHibernateDaoSupport().getHibernateTemplate().save(
                    entityName, data);
        }
        // The flush makes the insert run now, so database errors appear in this call.
        getHibernateDaoSupport().currentSession().flush();
        logEnd(ae);
        return rt;
    }

    public List<Serializable> save(String entityName, List datas) {
        return saves(entityName, datas);
    }

    /**
     * Returns null, not an empty list, for null or empty input; otherwise it returns one
     * identifier per element, in order.
     */
    private List<Serializable> saves(String entityName, List datas) {
        if(checkEntityNull(datas)){
            return null;
        }
        if (datas.size()==0) {
            return null;
        }
        EventsObject ae = logStart("PO LIST SAVE", datas.get(0).getClass().getName());
        List<Serializable> rt = new ArrayList<Serializable>();
        for (Object item : datas) {
            if (item instanceof Map) {
                if (StringUtils.checkNullOrEmpty(entityName)) {
                    throw new IllegalArgumentException("当实体数据为MAP时。entityName不能为空");
                } else {
                    rt.add(getHibernateDaoSupport().getHibernateTemplate()
                            .save(entityName, item));
                }
            } else if (StringUtils.checkNullOrEmpty(entityName)) {
                rt.add(getHibernateDaoSupport().getHibernateTemplate().save(
                        item));
            } else {
                rt.add(getHibernateDaoSupport().getHibernateTemplate().save(
                        entityName, item));
            }
        }
        getHibernateDaoSupport().currentSession().flush();
        logEnd(ae);
        return rt;
    }

    /**
     * 保存或更新实体，采用merge方式。
     *
     * @param entityName
     * @param data
     */
    public void saveOrUpdate(String entityName, Object data) {
        if(checkEntityNull(data)){
            return;
        }
        if (data instanceof List) {
            log.warn("可能存在多态调用问题。单例save不能存在LIST的DATA");
            saveOrUpdates(entityName, (List) data);
            return;
        }
        EventsObject ae = logStart("PO SAVE OR UPDATE", data.getClass()
                .getName());
        if (data instanceof Map) {
            if (StringUtils.checkNullOrEmpty(entityName)) {
                throw new IllegalArgumentException("当实体数据为MAP时。entityName不能为空");
            } else {
                getHibernateDaoSupport().getHibernateTemplate().merge(
                        entityName, data);
            }
        } else if (StringUtils.checkNullOrEmpty(entityName)) {
            getHibernateDaoSupport().getHibernateTemplate().merge(data);
        } else {
            getHibernateDaoSupport().getHibernateTemplate().merge(entityName,
                    data);
        }
        getHibernateDaoSupport().currentSession().flush();
        logEnd(ae);
    }

    /**
     * 批量保存或更新实体，采用merge方式。
     *
     * @param entityName
     * @param datas
     */
    public void saveOrUpdate(String entityName, List datas) {
        saveOrUpdates(entityName, datas);
    }

    /**
     * Merges each element with the same Map and entity-name rules, then flushes once after the
     * whole list.
     */
    private void saveOrUpdates(String entityName, List datas) {
        if(checkEntityNull(datas)){
            return;
        }
        if (datas.size()==0) {
            return;
        }
        EventsObject ae = logStart("PO LIST SAVE OR UPDATE", datas.get(0).getClass().getName());
        for (Object item : datas) {
            if (item instanceof Map) {
                if (StringUtils.checkNullOrEmpty(entityName)) {
                    throw new IllegalArgumentException("当实体数据为MAP时。entityName不能为空");
                } else {
                    getHibernateDaoSupport().getHibernateTemplate().merge(
                            entityName, item);
                }
            } else if (StringUtils.checkNullOrEmpty(entityName)) {
                getHibernateDaoSupport().getHibernateTemplate().merge(item);
            } else {
                getHibernateDaoSupport().getHibernateTemplate().merge(
                        entityName, item);
            }
        }
        getHibernateDaoSupport().currentSession().flush();
        logEnd(ae);

    }

    /**
     * 更新实体
     *
     * @param entityName
     * @param data
     */
    public void update(String entityName, Object data) {
        if(checkEntityNull(data)){
            return;
        }
        if (data instanceof List) {
            log.warn("可能存在多态调用问题。单例save不能存在LIST的DATA");
            updates(entityName, (List) data);
            return;
        }
        EventsObject ae = logStart("PO  UPDATE", data.getClass().getName());
        if (data instanceof Map) {
            if (StringUtils.checkNullOrEmpty(entityName)) {
                throw new IllegalArgumentException("当实体数据为MAP时。entityName不能为空");
            } else {
                getHibernateDaoSupport().getHibernateTemplate().update(
                        entityName, data);
            }
        } else if (StringUtils.checkNullOrEmpty(entityName)) {
            getHibernateDaoSupport().getHibernateTemplate().update(data);
        } else {
            getHibernateDaoSupport().getHibernateTemplate().update(entityName,
                    data);
        }
        getHibernateDaoSupport().currentSession().flush();
        logEnd(ae);
    }

    public void update(String entityName, List datas) {
        updates(entityName, datas);
    }

    /**
     * Updates each element with the same Map and entity-name rules, then flushes once after the
     * whole list.
     */
    private void updates(String entityName, List datas) {
        if(checkEntityNull(datas)){
            return ;
        }
        if (datas.size()==0) {
            return;
        }
        EventsObject ae = logStart("PO LIST SAVE OR UPDATE", datas.get(0).getClass().getName());
        for (Object item : datas) {
            if (item instanceof Map) {
                if (StringUtils.checkNullOrEmpty(entityName)) {
                    throw new IllegalArgumentException("当实体数据为MAP时。entityName不能为空");
                } else {
                    getHibernateDaoSupport().getHibernateTemplate().update(
                            entityName, item);
                }
            } else if (StringUtils.checkNullOrEmpty(entityName)) {
                getHibernateDaoSupport().getHibernateTemplate().update(item);
            } else {
                getHibernateDaoSupport().getHibernateTemplate().update(
                        entityName, item);
            }
        }
        getHibernateDaoSupport().currentSession().flush();
        logEnd(ae);
    }

    public ClassMetadata getClassMetadata(Class clazz) {
        // Hibernate returns null metadata for a class it does not map.
        return getHibernateDaoSupport().currentSession()
                .getSessionFactory().getClassMetadata(clazz);
    }
    /** 检验实体是否为空：为空时若开启了空检验则抛出异常，否则返回true表示不执行*/
    private boolean checkEntityNull(Object data){
        if(data==null){
            if(isEntityCheckNull()){
                throw new IllegalArgumentException("实体数据不能为空");
            }
            return true;
        }
        return false;
    }

    /** 简化的PO修改，按主键条件更新非主键字段 */
    public void updateVoSimple(Class entityClass, VoObject data) {
        if (entityClass == null || data == null) {
            throw new IllegalArgumentException("简单实体更新中，对应实体的类不能为空如。并只支持视图类更新");
        }

        HashSet<String> idKeys = new HashSet<String>();
        ClassMetadata cm = getClassMetadata(entityClass);
        Object idType = cm.getIdentifierType();
        if (idType instanceof EmbeddedComponentType) {
            for (String key : ((EmbeddedComponentType) idType).getPropertyNames()) {
                idKeys.add(key.toLowerCase());
            }
        } else if (idType != null) {
            String idName = cm.getIdentifierPropertyName();
            idKeys.add(idName == null ? null : idName.toLowerCase());
        }
        String where = "", set = "";
        Map tmpDatas = new HashMap();
        String HQL = "update " + entityClass.getName() + " set ";
        List<String> needFields = data.getBeanFieldsValue();
        if (needFields == null || needFields.size() == 0) {
            return;
        }
        for (String proName : needFields) {
            Object value = BeanUtils.getProperty(data, proName);
            // Each reported field needs a getter on the entity, whose return type is used to
            // convert the value.
            Method getmethod = BeanUtils.getMethodWithTypeNoException(
                    entityClass, proName, new Class[]{}, "get");
            if (getmethod == null) {
                throw new InfrastructureException("BEAN中的" + proName
                        + "属性,的get,set方法为空.");
            }

            if (idKeys.contains(proName.toLowerCase())) {
                where += (where.length() == 0 ? "" : " and ") + proName + "=:"
                        + proName;
            } else {
                set += (set.length() == 0 ? "" : ",") + proName + "=:"
                        + proName;
            }
            tmpDatas.put(proName,
                    ConvertUtils.convert(value,getmethod.getReturnType()));
        }
        // No non-id field means nothing to update, while no id field throws; for User with id "id"
        // and fields [id,name] the result is "update User set name=:name where id=:id".
        if (set.length() == 0) {
            return;
        }
        if (where.length() == 0) {
            throw new IllegalArgumentException("简单实体更新中缺少主键值，不能更新");
        }
        HQL += set + (where.length() == 0 ? "" : " where " + where);
        if (log.isDebugEnabled()) {
            log.debug("转换到的HQL：{}", HQL);
        }
        // The parameter keys are plain names, so fixHSql adds no fragment and only binds them.
        executeHQL(HQL, tmpDatas);
    }

    /**
     * 简单PO类使用
     */
    public void updateSimple(Class entityClass, Map data) {
        if (entityClass == null || data == null) {
            throw new IllegalArgumentException("实体类型或MAP数据不能为空");
        }
        if (data.size() < 2) {
            return;
        }
        Method[] methods = entityClass.getMethods();
        Map tmpDatas = new HashMap();
        String HQL = "update " + entityClass.getName() + " set ";
        ClassMetadata cm = getClassMetadata(entityClass);
        HashSet<String> idKeys = new HashSet<String>();
        Object idType = cm.getIdentifierType();
        if (idType instanceof EmbeddedComponentType) {
            for (String key : ((EmbeddedComponentType) idType).getPropertyNames()) {
                idKeys.add(key.toLowerCase());
            }
        } else if (idType != null) {
            String idName = cm.getIdentifierPropertyName();
            idKeys.add(idName == null ? null : idName.toLowerCase());
        }
        String where = "", set = "";
        // Only public one-argument methods that BeanUtils names as setters count as properties;
        // each value is converted to the setter's parameter type.
        for (Method method : methods) {
            if (method.getParameterTypes().length != 1) { // 参数个数不是1的方法跳过
                continue;
            }
            String proName = BeanUtils
                    .getPropertyName(method.getName(), "set", false);
            if (proName == null) { // 属性名不标准的跳过
                continue;
            }
            String keyStr = proName;
            Object value = data.get(keyStr);
            if (value == null) {
                keyStr = keyStr.toUpperCase();// 设置为大写查看
                value = data.get(keyStr);
            }
            // Null values are skipped, so this method cannot set a column to null.
            if (value == null) {
                continue;
            }
            if (idKeys.contains(proName.toLowerCase())) {
                where += (where.length() == 0 ? "" : " and ") + proName + "=:"
                        + keyStr;
            } else {
                set += (set.length() == 0 ? "" : ",") + proName + "=:" + keyStr;
            }
            tmpDatas.put(keyStr,
                    ConvertUtils.convert(value, method.getParameterTypes()[0]));
        }
        if (set.length() == 0) {
            return;
        }
        if (where.length() == 0) {
            throw new IllegalArgumentException("简单实体更新中缺少主键值，不能更新");
        }
        HQL += set + (where.length() == 0 ? "" : " where " + where);
        if (log.isDebugEnabled()) {
            log.debug("转换到的HQL：{}", HQL);
        }
        executeHQL(HQL, tmpDatas);
    }
    /**
     * Collects the "tmp_data_" keys first and removes them afterwards, since removing during
     * iteration would break the iterator; a caller's own key with that prefix is removed as well.
     */
    private static void clearTmpDataMap(Map data){
        if(data==null || data.size()==0){
            return ;
        }
        Set<Object> cleanSet=new HashSet<Object>();
        Iterator it = data.entrySet().iterator();
        while (it.hasNext()) {
            Entry item = (Entry) it.next();
            Object key = item.getKey();
            if (key instanceof String && ((String) key).startsWith(tmpDataFlag)) {
                cleanSet.add(key);
            }
        }
        for(Object item:cleanSet){
            data.remove(item);
        }

    }
    /**清除session
     */
    public void clear(){
        // Detaches every object held by the current session.
        getHibernateDaoSupport().currentSession(false).clear();
    }
    /**刷新session
     */
    public void refresh(Object object){
        // Reloads the object's state from the database into the session instance.
        getHibernateDaoSupport().currentSession(false).refresh(object);
    }

    /**获得当前hibernate session的connection
     */
    public Connection getConnection(){
        return getHibernateDaoSupport().currentConnection();
    }

    /** 获得原始连接 */
    private static Connection getRawConnection() throws SQLException{
        // A new connection from the "dataSource" bean, outside the Hibernate session, which the
        // caller must close.
        DataSource ds=(DataSource)AppContext.getBean("dataSource");
        return ds.getConnection();
    }

    /**
     * Reads the user name from the metadata of the current session connection.
     */
    public String getDBUserName() throws SQLException{
        return getConnection().getMetaData().getUserName();
    }

    /**
     * For the default bean the key is "hibernateDaoSupport.SPRING_AOP_LOCK", and its value must be
     * the String "true"; a Boolean true does not pass the check.
     */
    private void _aopLock(){
        String lockKey=supportBeanId+"."+"SPRING_AOP_LOCK";//Spring lock key
        Object needLock=AppContext.getThreadContext(lockKey);
        if(!"true".equals(needLock)){
            throw new InfrastructureException("支持数据支持[BEAN:"+supportBeanId+"]的配置并没配置,当前BS方法未采用Spring管理数据库连接，请检查方法命名是否符合Spring设置！");
        }
    }
    /***
     * SQL数的SQLCriterion修正替换为sql
     * @param sql
     * @return
     */
    public static String fixSqlCriterion(String sql) {
        // For example "{h:o.name, s:o.NAME}" becomes "o.NAME" and "{alias:o}" becomes "o".
        sql=sqlcriterionSqlFix.matcher(sql).replaceAll("$1");
        return sqlcriterionAliasFixFlag.matcher(sql).replaceAll("$1");
    }
    public static String fixHqlCriterion(String hql){
        hql=sqlcriterionHqlFix.matcher(hql).replaceAll("$1");
        return sqlcriterionAliasFixFlag.matcher(hql).replaceAll("$1");
    }
    /**
     * "{alias:o}" becomes "{alias}", which Hibernate's sqlRestriction replaces with the root
     * entity's SQL alias.
     */
    public static String fixPoCriterion(String sql){
        sql=sqlcriterionPoFix.matcher(sql).replaceAll("$1");
        return sqlcriterionAliasFixFlag.matcher(sql).replaceAll("{alias}");
    }
    public void setEntityCheckNull(boolean ecn){
        // The flag stays set for this thread until it is changed again.
        entityCheckNull.set(ecn);
    }
    public boolean isEntityCheckNull(){
        Boolean r=entityCheckNull.get();
        return (r==null)?false:r;
    }
    /** 获得数据库时间。 */
    public Date getDatabaseTime() {
        // Delegates to HapAdvice for the database's current time.
        return HapAdvice.getDatabaseTime();
    }

}
