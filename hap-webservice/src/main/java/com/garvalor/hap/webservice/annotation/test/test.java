/*
 * Prints HapResponseTest's declared methods, prefixed "all:", then every public method including
 * inherited ones, which shows how the two reflection calls differ.
 */
package com.garvalor.hap.webservice.annotation.test;

import java.lang.reflect.Method;

public class test {
	public static void main(String[] s){
		Method[] methods = HapResponseTest.class.getDeclaredMethods();
		Method[] pubmethods = HapResponseTest.class.getMethods();
		for(Method m:methods){
			System.out.println("all:"+m.getName());
		}
		for(Method m:pubmethods){
			System.out.println(m.getName());
		}
	}

}
