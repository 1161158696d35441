/*
 * A JAXB root element named HapResponseTest that carries a TestPo list through a plain getter and
 * setter and inherits the null dataset methods.
 */
package com.garvalor.hap.webservice.annotation.test;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="HapResponseTest")
public class HapResponseTest extends HapResponeAbs{
	private List<TestPo> data;

	public List<TestPo> getData() {
		return data;
	}

	public void setData(List<TestPo> data) {
		this.data = data;
	}

}
