/*
 * Stand-in for the sign-in product's configuration hook (see README, stubs/hapi-sso).
 * The platform implements it in HapdSSOConfigLoader.
 */
package com.garvalor.hapi.sso.service;

public interface SSOConfigLoader {

	void initConfig();
}
