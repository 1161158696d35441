/*
 * Stand-in for the sign-in product's user context (see README, stubs/hapi-sso): the signed-in
 * user and organisation, kept in the HTTP session.
 */
package com.garvalor.hapi.sso.context;

import java.io.Serializable;

public class SSOUserContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer userId;
	private Integer orgId;
	private String orgName;
	private String userName;
	private String orgCode;
	private String regionCode;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public String getRegionCode() {
		return regionCode;
	}
}
