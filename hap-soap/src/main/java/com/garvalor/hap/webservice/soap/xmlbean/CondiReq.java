/*
 * Query request bean marshalled as a REQ root element that holds its parameters inside a PARAMS
 * wrapper, one PARAM element each.
 */
package com.garvalor.hap.webservice.soap.xmlbean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "REQ")
public class CondiReq {

	@XmlElementWrapper(name = "PARAMS")
	@XmlElement(name = "PARAM")
	private List<CondiParam> params;

	/**
	 * The list is created on the first add, so getAllParams returns null until then.
	 */
	public void addParams(CondiParam param) {
		if (this.params == null) {
			this.params = new ArrayList<CondiParam>();
		}
		this.params.add(param);
	}

	public List<CondiParam> getAllParams() {
		return params;
	}

	public void setParams(List<CondiParam> params) {
		this.params = params;
	}

}
