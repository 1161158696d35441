/*
 * Joins string values into one key, appending "||" after each, and bases equality and hashing on
 * that joined string alone, so keys built from the same values in the same order match in a hash
 * map.
 */
package com.garvalor.hap.util.cache;

/**
 * SQL缓存的简单Key的实现， 主要分但条件和多条件
 * 主要就是Key的比较和快速定位数据
 * key = ||value1||value2||....
 *
 */
public class CacheKey {
  private String[] keys = null; // 主键参数的值
  private String key = null; // 主键参数的字符串形式
  private static final String fix= "||";

  public CacheKey(){}
  /**
   * 根据主键参数生成缓存Key
   * @param keys
   */
  public CacheKey(String ...keys) {
    this.keys = keys;
    StringBuilder sb = new StringBuilder();
    for (String k : keys) {
      sb.append(k).append(fix);
    }
    key = sb.toString();
  }
  public String getKey() {
    return key;
  }

  /**
   * 获得HashCode值， 主要性能问题
   */

  public int hashCode() {
    int hash = 0;
    byte[] b = key.getBytes();
    int len = b.length ;
    for (int i = 0; i < len; i++) {
       // Shifts left, sets bit 0 when the shifted value is negative, then xors in the byte; the
       // bytes come from the platform default charset.
       hash <<= 1;
       if(hash<0)hash|=0x01;
       hash ^= b[i];
    }
    return  hash;
  }

  public boolean equals(Object v){
    if(v instanceof CacheKey){
      return ((CacheKey) v).getKey().equals(key);
    }
    return false;
  }

  public String toString() {
    return getKey();
  }
}
