package com.garvalor.hap.context.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Miscellaneous tag configuration, run mode, whether to enable cache and so on
 * 
 * 
 */
public final class HapConfig {
	/**
	 * Getters with a fallback apply it only when reading. The field itself stays null or zero, and
	 * a setter can put it back to unset.
	 */
	private Integer defaultFlipPageSize;
	private String runningMode;

	// application sys name
	private String appSysName;

	private long uploadSizeMax;
	private boolean csCompress;
	/**
	 * cacheEnabled, csCompress, useSequence and quartzEnable start as false until a setter runs.
	 */
	private boolean cacheEnabled;

	private String tempDir;

	private boolean useSequence;

	private String systemLoader;

	private String excelTemplateHome;
	private boolean quartzEnable;

	// By default true
	private boolean quartzExcelReload = true;
	private boolean quartzShutdown_WaitForJobsToComplete = true;

	/**
	 * These lookup fields have no fallback in their getters and stay null until set.
	 */
	private String tableName;
	private String valueField;
	private String textField;
	private String orderBy;
	private String typeField;

	/**
	 * hsqlEnabled and clientRIA start as true. hapiEnabled and ssoEnabled below start as false.
	 */
	private boolean hsqlEnabled = true;
	private String hsqlFile;
	private String hsqlAlias;

	private boolean clientRIA = true;

	private List<SqlTpl> sqltplList = new ArrayList<SqlTpl>();

	private String cxfLDAId;
	private boolean cxfSCI;
	private boolean cxfSCN;

	private boolean hapiEnabled = false;
	private boolean ssoEnabled = false;
	private String serverSite;
	/**
	 * These two URLs have defaults only in the field initialisers. Their getters have no fallback,
	 * so setting null makes them return null.
	 */
	private String serverUrl = "/services/UserContextService";
	private String loginUrl = "/module/hapi/entry.do";
	private String exceptServletUrl;
	private String localAppName;
	private String loginFailurePage;
	private String clientContext;

	/**
	 * These three fields are public, so code can assign them directly and skip the setters.
	 */
	public String ssoService;

	public String ssoConfigLoader;

	public String ssoAjaxPattern;

	/**
	 * @return the ssoAjaxPattern
	 */
	public String getSsoAjaxPattern() {
		return ssoAjaxPattern;
	}

	/**
	 * @param ssoAjaxPattern
	 *            the ssoAjaxPattern to set
	 */
	public void setSsoAjaxPattern(String ssoAjaxPattern) {
		this.ssoAjaxPattern = ssoAjaxPattern;
	}

	/**
	 * This is true when runningMode was never set, because getRunningMode then reports "develop".
	 * The comparison is case-sensitive, so "Develop" counts as not develop.
	 */
	public boolean isDevelop() {
		return "develop".equals(getRunningMode());
	}

	public String getRunningMode() {
		return runningMode == null ? "develop" : runningMode;
	}

	public void setRunningMode(String runningMode) {
		this.runningMode = runningMode;
	}

	public Integer getDefaultFlipPageSize() {
		// The value 10 is used only when nothing was set. Any set value, including 0 or a negative
		// number, is returned unchanged.
		return defaultFlipPageSize == null ? new Integer(10)
				: defaultFlipPageSize;
	}

	public void setDefaultFlipPageSize(Integer defaultFlipPageSize) {
		this.defaultFlipPageSize = defaultFlipPageSize;
	}

	/**
	 * @return the excelTemplateHome
	 */
	public String getExcelTemplateHome() {
		// The fallback applies only to null. An empty string is returned as it is.
		return excelTemplateHome == null ? "template"
				: excelTemplateHome;
	}

	/**
	 * @param excelTemplateHome
	 *            the excelTemplateHome to set
	 */
	public void setExcelTemplateHome(String excelTemplateHome) {
		this.excelTemplateHome = excelTemplateHome;
	}

	/**
	 * @return the uploadSizeMax
	 */
	public long getUploadSizeMax() {
		// Zero or negative values fall back to 10. For example, 0 gives 10, -3 gives 10 and 5
		// gives 5.
		return uploadSizeMax <= 0 ? 10L : uploadSizeMax;
	}

	/**
	 * @param uploadSizeMax
	 *            the uploadSizeMax to set
	 */
	public void setUploadSizeMax(long uploadSizeMax) {
		this.uploadSizeMax = uploadSizeMax;
	}

	/**
	 * @return the systemLoader
	 */
	public String getSystemLoader() {
		return systemLoader;
	}

	/**
	 * @param systemLoader
	 *            the systemLoader to set
	 */
	public void setSystemLoader(String systemLoader) {
		this.systemLoader = systemLoader;
	}

	/**
	 * @param sqltpl
	 *            the sqltpl to add
	 */
	public void addSqlTpl(SqlTpl sqltpl) {
		sqltplList.add(sqltpl);
	}

	public List<SqlTpl> getSqlTplList() {
		// This returns the live list, so changes made by a caller are seen by this config.
		return sqltplList;
	}

	public boolean isUseSequence() {
		return useSequence;
	}

	public void setUseSequence(boolean useSequence) {
		this.useSequence = useSequence;
	}

	/**
	 * @return the tempDir
	 */
	public String getTempDir() {
		// "temp" is used only while tempDir is null.
		return tempDir == null ? "temp" : tempDir;
	}

	/**
	 * @param tempDir
	 *            the tempDir to set
	 */
	public void setTempDir(String tempDir) {
		this.tempDir = tempDir;
	}

	/**
	 * @return the appSysName
	 */
	public String getAppSysName() {
		// "Framework" is used only while appSysName is null.
		return appSysName == null ? "Framework" : appSysName;
	}

	/**
	 * @param appSysName
	 *            the appSysName to set
	 */
	public void setAppSysName(String appSysName) {
		this.appSysName = appSysName;
	}

	/**
	 * @return the quartzEnable
	 */
	public boolean isQuartzEnable() {
		return quartzEnable;
	}

	/**
	 * @param quartzEnable
	 *            the quartzEnable to set
	 */
	public void setQuartzEnable(boolean quartzEnable) {
		this.quartzEnable = quartzEnable;
	}

	/**
	 * @return the quartzShutdown_WaitForJobsToComplete
	 */
	public boolean isQuartzShutdown_WaitForJobsToComplete() {
		return quartzShutdown_WaitForJobsToComplete;
	}

	/**
	 * @param quartzShutdown_WaitForJobsToComplete
	 *            the quartzShutdown_WaitForJobsToComplete to set
	 */
	public void setQuartzShutdown_WaitForJobsToComplete(
			boolean quartzShutdown_WaitForJobsToComplete) {
		this.quartzShutdown_WaitForJobsToComplete = quartzShutdown_WaitForJobsToComplete;
	}

	/**
	 * @return the quartzExcelReload
	 */
	public boolean isQuartzExcelReload() {
		return quartzExcelReload;
	}

	/**
	 * @param quartzExcelReload
	 *            the quartzExcelReload to set
	 */
	public void setQuartzExcelReload(boolean quartzExcelReload) {
		this.quartzExcelReload = quartzExcelReload;
	}

	/**
	 * @return the csCompress
	 */
	public boolean isCsCompress() {
		return csCompress;
	}

	/**
	 * @param csCompress
	 *            the csCompress to set
	 */
	public void setCsCompress(boolean csCompress) {
		this.csCompress = csCompress;
	}

	/**
	 * @return the cacheEnabled
	 */
	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	/**
	 * @param cacheEnabled
	 *            the cacheEnabled to set
	 */
	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	/**
	 * @return the clientRIA
	 */
	public boolean isClientRIA() {
		return clientRIA;
	}

	/**
	 * @param clientRIA
	 *            the clientRIA to set
	 */
	public void setClientRIA(boolean clientRIA) {
		this.clientRIA = clientRIA;
	}

	/**
	 * @return the valueField
	 */
	public String getValueField() {
		return valueField;
	}

	/**
	 * @param valueField
	 *            the valueField to set
	 */
	public void setValueField(String valueField) {
		this.valueField = valueField;
	}

	/**
	 * @return the textField
	 */
	public String getTextField() {
		return textField;
	}

	/**
	 * @param textField
	 *            the textField to set
	 */
	public void setTextField(String textField) {
		this.textField = textField;
	}

	/**
	 * @return the orderBy
	 */
	public String getOrderBy() {
		return orderBy;
	}

	/**
	 * @param orderBy
	 *            the orderBy to set
	 */
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * @return the typeField
	 */
	public String getTypeField() {
		return typeField;
	}

	/**
	 * @param typeField
	 *            the typeField to set
	 */
	public void setTypeField(String typeField) {
		this.typeField = typeField;
	}

	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName
	 *            the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * @return the hsqlEnabled
	 */
	public boolean isHsqlEnabled() {
		return hsqlEnabled;
	}

	/**
	 * @param hsqlEnabled
	 *            the hsqlEnabled to set
	 */
	public void setHsqlEnabled(boolean hsqlEnabled) {
		this.hsqlEnabled = hsqlEnabled;
	}

	/**
	 * @return the hsqlFile
	 */
	public String getHsqlFile() {
		return hsqlFile;
	}

	/**
	 * @param hsqlFile
	 *            the hsqlFile to set
	 */
	public void setHsqlFile(String hsqlFile) {
		this.hsqlFile = hsqlFile;
	}

	/**
	 * @return the hsqlAlias
	 */
	public String getHsqlAlias() {
		// "demo" is used only while hsqlAlias is null.
		return hsqlAlias == null ? "demo" : hsqlAlias;
	}

	/**
	 * @param hsqlAlias
	 *            the hsqlAlias to set
	 */
	public void setHsqlAlias(String hsqlAlias) {
		this.hsqlAlias = hsqlAlias;
	}

	public void setCxfLDAId(String cxfLDAId) {
		this.cxfLDAId = cxfLDAId;
	}

	public String getCxfLDAId() {
		return cxfLDAId;
	}

	public void setCxfSCI(boolean cxfSCI) {
		this.cxfSCI = cxfSCI;
	}

	public boolean isCxfSCI() {
		return cxfSCI;
	}

	public void setCxfSCN(boolean cxfSCN) {
		this.cxfSCN = cxfSCN;
	}

	public boolean isCxfSCN() {
		return cxfSCN;
	}

	/*
	 * HAPI对接应用
	 */
	public boolean isHapiEnabled() {
		return hapiEnabled;
	}

	public void setHapiEnabled(boolean hapiEnabled) {
		this.hapiEnabled = hapiEnabled;
	}

	public boolean isSsoEnabled() {
		return ssoEnabled;
	}

	public void setSsoEnabled(boolean ssoEnabled) {
		this.ssoEnabled = ssoEnabled;
	}

	public String getServerSite() {
		return serverSite;
	}

	public void setServerSite(String serverSite) {
		this.serverSite = serverSite;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getExceptServletUrl() {
		return exceptServletUrl;
	}

	public void setExceptServletUrl(String exceptServletUrl) {
		this.exceptServletUrl = exceptServletUrl;
	}

	public String getLocalAppName() {
		return localAppName;
	}

	public void setLocalAppName(String localAppName) {
		this.localAppName = localAppName;
	}

	public String getLoginFailurePage() {
		return loginFailurePage;
	}

	public void setLoginFailurePage(String loginFailurePage) {
		this.loginFailurePage = loginFailurePage;
	}

	public String getClientContext() {
		return clientContext;
	}

	public void setClientContext(String clientContext) {
		this.clientContext = clientContext;
	}

	public String getSsoService() {
		return ssoService;
	}

	public void setSsoService(String ssoService) {
		this.ssoService = ssoService;
	}

	public String getSsoConfigLoader() {
		return ssoConfigLoader;
	}

	public void setSsoConfigLoader(String ssoConfigLoader) {
		this.ssoConfigLoader = ssoConfigLoader;
	}
}
