/*
 * Maps a small PERSON_SYSTEM_IDENTITY record of three strings (a delete flag, an O_ person id and
 * its id code) to and from XML through JAXB. The element names come from the annotated getters,
 * and the matching setters fill the values on read.
 */
package com.garvalor.hap.webservice.soap.xmlbean;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "PERSON_SYSTEM_IDENTITY")
public class PersonSystemIdentity {
	private String delFlag;
	private String oPersonId;
	private String oPersonIdCd;
	@XmlElement(name = "DEL_FLAG")
	public String getDelFlag() {
		return delFlag;
	}
	@XmlElement(name = "O_PERSON_ID")
	public String getoPersonId() {
		return oPersonId;
	}
	@XmlElement(name = "O_PERSON_ID_CD")
	public String getoPersonIdCd() {
		return oPersonIdCd;
	}
	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}
	public void setoPersonId(String oPersonId) {
		this.oPersonId = oPersonId;
	}
	public void setoPersonIdCd(String oPersonIdCd) {
		this.oPersonIdCd = oPersonIdCd;
	}
	

}
