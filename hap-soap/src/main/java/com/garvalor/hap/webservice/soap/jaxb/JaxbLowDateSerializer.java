package com.garvalor.hap.webservice.soap.jaxb;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes and reads a date as "yyyy-MM-dd"; null and empty text stay null.
 */
public class JaxbLowDateSerializer extends XmlAdapter<String, Date> {

	private static final String PATTERN = "yyyy-MM-dd";

	@Override
	public Date unmarshal(String value) throws Exception {
		return value == null || value.length() == 0 ? null : new SimpleDateFormat(PATTERN).parse(value);
	}

	@Override
	public String marshal(Date value) throws Exception {
		return value == null ? null : new SimpleDateFormat(PATTERN).format(value);
	}
}
