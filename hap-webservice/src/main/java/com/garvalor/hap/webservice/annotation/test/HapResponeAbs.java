/*
 * Gives HapReponse default methods that return null for the key list and for every dataset lookup.
 */
package com.garvalor.hap.webservice.annotation.test;

import java.util.List;

public abstract class HapResponeAbs implements HapReponse{

	@Override
	public List<String> getDataSetKey(){return null;}

	@Override
	public List<Object> getDataSet(String key) {
		return null;
	}

}
