package com.garvalor.hap.context.config.excel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Excel template configuration, required classes driven by HAP
 * 
 * 
 */
public final class ExcelTplCfg implements Serializable {

	/**
	 * Changing this value stops instances serialized earlier from being deserialized, because Java
	 * checks the ID when reading them back.
	 */
	private static final long serialVersionUID = -448182035115034812L;

	/**
	 * These are the expected genType values. setGenType does not check its argument against them.
	 */
	public static final String GENTYPE_IMMEDIATE = "immediate";

	public static final String GENTYPE_NONE_IMMEDIATE = "none-immediate";

	public static final String GENTYPE_SCHEDULE = "schedule";

	private String key;

	private String name;

	/**
	 * type is an Integer with no default, so callers that unbox it must handle null.
	 */
	private Integer type;

	private String file;

	private String downloadType;

	private boolean protect;

	private String dsName;

	// How the data is generated
	private String genType;

	private String genTime;

	// Cron expression
	private String genCronExpression;

	private String genCronStartTime;

	private String genCronEndTime;

	// The processor cron cycle
	private String genCronHandler;

	// The expiration time expression
	private String expirationExpression;

	/**
	 * Serializing this object also serializes every ExcelTplSql in the list, so those objects must
	 * be serializable as well.
	 */
	private List<ExcelTplSql> sqlList = new ArrayList<ExcelTplSql>();

	public void addSql(ExcelTplSql sql) {
		sqlList.add(sql);
	}

	public List<ExcelTplSql> getSqlList() {
		// This returns the live list, so adding to it has the same effect as addSql.
		return sqlList;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the type
	 */
	public Integer getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * @return the file
	 */
	public String getFile() {
		return file;
	}

	/**
	 * @param file
	 *            the file to set
	 */
	public void setFile(String file) {
		this.file = file;
	}

	/**
	 * @return the downloadType
	 */
	public String getDownloadType() {
		// Null reads as an empty string, so callers can compare the result without a null check.
		return downloadType == null ? "" : downloadType;
	}

	/**
	 * @param downloadType
	 *            the downloadType to set
	 */
	public void setDownloadType(String downloadType) {
		this.downloadType = downloadType;
	}

	/**
	 * @return the protect
	 */
	public boolean isProtect() {
		return protect;
	}

	/**
	 * @param protect
	 *            the protect to set
	 */
	public void setProtect(boolean protect) {
		this.protect = protect;
	}

	/**
	 * @return the dsName
	 */
	public String getDsName() {
		return dsName;
	}

	/**
	 * @param dsName
	 *            the dsName to set
	 */
	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	/**
	 * @return the genType
	 */
	public String getGenType() {
		// An unset genType reads as GENTYPE_IMMEDIATE.
		return genType == null ? GENTYPE_IMMEDIATE : genType;
	}

	/**
	 * @param genType
	 *            the genType to set
	 */
	public void setGenType(String genType) {
		this.genType = genType;
	}

	/**
	 * @return the genTime
	 */
	public String getGenTime() {
		// The default "1:00" is kept as text and is not parsed or validated here.
		return genTime == null ? "1:00" : genTime;
	}

	/**
	 * @param genTime
	 *            the genTime to set
	 */
	public void setGenTime(String genTime) {
		this.genTime = genTime;
	}


	/**
	 * @return the genCronExpression
	 */
	public String getGenCronExpression() {
		// None of the cron fields has a default, so each reads as null until set.
		return genCronExpression;
	}

	/**
	 * @param genCronExpression the genCronExpression to set
	 */
	public void setGenCronExpression(String genCronExpression) {
		this.genCronExpression = genCronExpression;
	}

	/**
	 * @return the genCronStartTime
	 */
	public String getGenCronStartTime() {
		return genCronStartTime;
	}

	/**
	 * @param genCronStartTime the genCronStartTime to set
	 */
	public void setGenCronStartTime(String genCronStartTime) {
		this.genCronStartTime = genCronStartTime;
	}

	/**
	 * @return the genCronEndTime
	 */
	public String getGenCronEndTime() {
		return genCronEndTime;
	}

	/**
	 * @param genCronEndTime the genCronEndTime to set
	 */
	public void setGenCronEndTime(String genCronEndTime) {
		this.genCronEndTime = genCronEndTime;
	}

	/**
	 * @return the genCronHandler
	 */
	public String getGenCronHandler() {
		return genCronHandler;
	}

	/**
	 * @param genCronHandler the genCronHandler to set
	 */
	public void setGenCronHandler(String genCronHandler) {
		this.genCronHandler = genCronHandler;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the expirationExpression
	 */
	public String getExpirationExpression() {
		return expirationExpression;
	}

	/**
	 * @param expirationExpression the expirationExpression to set
	 */
	public void setExpirationExpression(String expirationExpression) {
		this.expirationExpression = expirationExpression;
	}

	

}
