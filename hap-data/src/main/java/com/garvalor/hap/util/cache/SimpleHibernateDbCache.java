/*
 * Caches query result rows in memory, per key and per row position. getData asks the CacheSqlQuery
 * for a CacheKey built from its conditions and a Keys selection. It finds or creates the CacheData
 * for that key under a lock on the key queue, then returns a window of rows from it or runs the
 * query and stores what came back. A CacheData drops all its rows once its timeout has passed, or
 * when a store would push it over cacheDataSize positions. The timeout, limits and on/off switch
 * are static and shared by every caller.
 */
package com.garvalor.hap.util.cache;

import com.garvalor.hap.util.ConvertUtils;
import com.garvalor.hap.util.DBAgent;
import com.garvalor.hap.util.FlipInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;

import org.hibernate.type.Type;

/**
 * 使用HBDA框架自带的查询， 实现简单的缓存 按照每一次查询结果缓存
 * 但是由于HBDA查询出来的瞬时对象较多， 必须有一个缓存数据池， 创建新的瞬时对象进行缓存
 *
 */
public class SimpleHibernateDbCache {
  private static final Map<CacheKey, CacheData> dataCache = new Hashtable<CacheKey, CacheData>();
  // 缓存超时时间
  private static long outTime = 1000 * 90;
  /**
   * Holds keys in insertion order beside dataCache; both are changed only inside the synchronized
   * block in getData, so the oldest inserted key, not the least used, is evicted first.
   */
  private static final Queue<CacheKey> keyCache = new LinkedList<CacheKey>();
  // 最多存条件的数量
  private static int keySize = 300;

  public static long getOutTime() {
    return outTime;
  }

  public static int getKeySize() {
    return keySize;
  }

  public static int getCacheDataSize() {
    return cacheDataSize;
  }

  public static boolean isUseCache() {
    return isUseCache;
  }

  private static int cacheDataSize = 300; // 每个条件下最多存多少条数据

  private static boolean isUseCache = false; // 全局配置是否使用缓存

  /**
   * 获得数据的缓存, 保证缓存中的数据不超时， 不超出数量限制
   *
   * @param csq
   * @return
   */
  public static List getData(CacheSqlQuery csq, String cacheName, Keys keys) {
    // 全局未打开， 直接调用
    if (!isUseCache)
      return csq.query();

    // keys不存在，直接调用
    CacheKey key = csq.getKey(cacheName, keys);
    // A null key means an excluded condition is present or a required one is missing or null; such
    // queries are never cached.
    if (key == null)
      return csq.query();

    CacheData data;
    List rt = null;
    synchronized (keyCache) {
      data = dataCache.get(key);
      // 无，创建
      if (data == null) {
        data = new CacheData();
        // With keySize 300 and 300 keys held, the oldest queued key's data is removed before the
        // new one is put.
        if (dataCache.size() >= keySize)
          dataCache.remove(keyCache.poll());
        dataCache.put(key, data);
        keyCache.offer(key);
      }
    }
    FlipInfo fi = csq.getFlipInfo();
    int s, e;
    // Without paging info the window is positions 0 to 29; a longer result is not cached.
    if (fi == null) {
      s = 0;
      e = 30 ;
    } else {
      s = fi.getStartNo();
      e = s + fi.getSize();
    }
    // 检查超时
    data.checkTime();
    rt = data.getDataRange(s, e);
    // Null only when position s is not stored; a hit skips missing positions, so it may hold fewer
    // than e - s rows.
    if (rt == null) {
      rt = csq.query();
      // With paging, e.g. startNo 20 and size 10, the rows returned are stored at positions 20 to
      // 29.
      if (fi != null || rt.size() <= e)
        data.putDataRange(rt, s, e);
    }

    return rt;
  }

  /**
   * 存放sql和参数的查询封装类， 存放于String中，也是Key的组成部分
   *
   *
   */
  public static class CacheSqlQuery {
    private DBAgent dba;
    private String SQL;
    private Map<Object, Object> conditions;
    private Map<String, Type> Scalar;
    private Map<String, Object> entityMap;

    private FlipInfo dsize;

    /**
     * The key holds cacheName, then each include value, then each data value. The SQL text is not
     * in it, so cacheName alone separates different queries with equal condition values. A data
     * key absent from conditions still takes its slot.
     */
    public CacheKey getKey(String cacheName, Keys keys) {
      String[] ex = keys.getExcludeKeys();
      for (String k : ex) {
        if (conditions.containsKey(k))
          return null;
      }

      String[] in = keys.getIncludeKeys();
      String[] dr = keys.getDataKeys();
      String[] param = new String[in.length + dr.length + 1];
      param[0] = cacheName;
      // 必须包含in的字段
      int s = 1;
      for (int i = 0; i < in.length; i++) {
        Object v = conditions.get(in[i]);
        // A present key mapped to null counts as missing, so the query is not cached.
        if (!conditions.containsKey(in[i]) || v == null)
          return null;
        param[i + s] = ConvertUtils.toString(v);
      }
      s += in.length;
      // timestamp等字段， 可有可无
      for (int i = 0; i < dr.length; i++)
        param[i + s] = ConvertUtils.toString(conditions.get(dr[i]));
      return new CacheKey(param);
    }
    public CacheSqlQuery(DBAgent dba,String SQL,Map<Object, Object> conditions, FlipInfo dsize) {
      this.dba = dba;
      this.SQL = SQL;
      this.conditions = conditions;
      this.dsize = dsize;
    }

    /**
     * 查询结果
     *
     * @return
     */
    public List query() {
      return dba.querySQL(SQL, conditions, Scalar, entityMap, dsize);
    }

    public FlipInfo getFlipInfo() {
      if (dsize == null && conditions != null)
        return (FlipInfo) conditions.get("webCtxFlipFlag__");
      return dsize;
    }
  }

  /**
   * 缓存的数据，用以缓存某个Key下的数据
   *
   *
   */
  public static class CacheData {
    private TreeMap<Integer, Object> cacehMap = new TreeMap<Integer, Object>();
    /**
     * The deadline is fixed from outTime when the data is created or renewed, so setOutTime
     * affects only later deadlines.
     */
    private long maxTime = System.currentTimeMillis() + outTime;

    /**
     * 检查是否超时
     */
    public synchronized void checkTime() {
      // Expired data is emptied and given a new deadline rather than removed, so the same entry
      // refills under its key.
      if (maxTime < System.currentTimeMillis()) {
        maxTime = System.currentTimeMillis() + outTime;
        cacehMap.clear();
      }
    }

    public boolean isTimeOut() {
      return maxTime < System.currentTimeMillis();
    }

    /**
     * 获得范围， 不满足返回null的List
     *
     * @param s
     * @param e
     * @return
     */
    public synchronized List getDataRange(int s, int e) {
      boolean indata = cacehMap.containsKey(s);
      if (indata) {
        List rt = new ArrayList();
        for (int i = s; i < e; i++) {
          Object data = cacehMap.get(i);
          if (data != null)
          rt.add(data);
        }
        return rt;
      }
      return null;
    }

    /**
     * 保存指定区间的数据, 以每条数据的位置为Key
     *
     * @param data
     * @param s
     * @param e
     */
    public synchronized void putDataRange(List data, int s, int e) {
      // Counts the whole window even if fewer rows arrive: with 290 positions stored,
      // cacheDataSize 300 and a window of 30, 320 exceeds 300 and everything is cleared first.
      if (cacehMap.size() + e - s > cacheDataSize) {
        cacehMap.clear();
      }
      for (int i = s; i < e; i++) {
        int c = i - s;
        if (c >= data.size())
          break;
        cacehMap.put(i,data.get(c));
      }
    }
  }

  /**
   * 选择想要的key
   *
   *
   */
  public static class Keys {
    private String[] includeKeys; // 必须包含这些字段
    private String[] dataKeys; // 如果包含这些字段，会被加入到主key中
    private String[] excludeKeys;// 如果包含这些字段，不被缓存

    public Keys(String[] includeKeys) {
      this.includeKeys = includeKeys;
    }

    public Keys(String[] includeKeys, String[] dataKeys) {
      this.includeKeys = includeKeys;
      this.dataKeys = dataKeys;
    }

    public Keys(String[] includeKeys, String[] dataKeys, String[] excludeKeys) {
      this.includeKeys = includeKeys;
      this.dataKeys = dataKeys;
      this.excludeKeys = excludeKeys;
    }

    /**
     * Null arrays are replaced by empty ones here, so getKey can loop over all three without null
     * checks.
     */
    public String[] getIncludeKeys() {
      if (includeKeys == null)
        includeKeys = new String[0];
      return includeKeys;
    }

    public String[] getDataKeys() {
      if (dataKeys == null)
        dataKeys = new String[0];
      return dataKeys;
    }

    public String[] getExcludeKeys() {
      if (excludeKeys == null)
        excludeKeys = new String[0];
      return excludeKeys;
    }
  }

  /**
   * Set缓存时间
   *
   * @param outTime
   *          the outTime to set
   */
  public static void setOutTime(long outTime) {
    SimpleHibernateDbCache.outTime = outTime;
  }
  /**
   * Set Key数量
   * @param keySize the keySize to set
   */
  public static void setKeySize(int keySize) {
    // Checked on the next new key. Each insert at the limit removes one key and adds one, so a
    // lower value does not shrink a map that is already larger.
    SimpleHibernateDbCache.keySize = keySize;
  }

  /**
   * Set CacheData数量
   * @param cacheDataSize the cacheDataSize to set
   */
  public static void setCacheDataSize(int cacheDataSize) {
    SimpleHibernateDbCache.cacheDataSize = cacheDataSize;
  }
  /**
   * Set全局是否开启
   * @param isUseCache the isUseCache to set
   */
  public static void setUseCache(boolean isUseCache) {
    SimpleHibernateDbCache.isUseCache = isUseCache;
  }
}
