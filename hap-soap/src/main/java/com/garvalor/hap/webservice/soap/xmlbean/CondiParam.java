package com.garvalor.hap.webservice.soap.xmlbean;

import javax.xml.bind.annotation.XmlElement;

/**
 * One query condition of a CondiReq, written as PARAM with its NAME and VALUE.
 */
public class CondiParam {
	private String name;
	private String value;

	public CondiParam() {
	}

	public CondiParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@XmlElement(name = "NAME")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlElement(name = "VALUE")
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
