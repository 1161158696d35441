/*
 * Stand-in for the sign-in product's user info service interface (see README, stubs/hapi-sso).
 * The platform implements it in SSOUserInfoServiceImpl.
 */
package com.garvalor.hapi.sso.service;

public interface SSOUserInfoService {

	Integer getOrgId();

	String getOrgName();

	String getOrgCode();

	Integer getUserId();

	String getUserName();

	String getRegionCode();
}
