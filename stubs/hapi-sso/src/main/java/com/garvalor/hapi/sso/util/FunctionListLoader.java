/*
 * Stand-in for the sign-in product's function list loader (see README, stubs/hapi-sso). The real
 * one fetches the functions registered for this application from the sign-in server, which cannot
 * be had here: this stand-in has no server and keeps no list.
 */
package com.garvalor.hapi.sso.util;

public class FunctionListLoader {

	public static void reloadFunctionList() {
	}
}
