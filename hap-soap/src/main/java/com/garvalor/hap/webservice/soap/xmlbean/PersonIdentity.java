/*
 * Binds one identity document record to a PERSON_IDENTITY XML element through JAXB. Getters carry
 * the element names, and matching setters let unmarshalling fill each String field.
 */
package com.garvalor.hap.webservice.soap.xmlbean;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "PERSON_IDENTITY")
public class PersonIdentity {
	/**
	 * delFlag is kept as raw text, and this class never interprets it.
	 */
	private String delFlag;
	/**
	 * Each instance holds exactly one idcard with its four type fields. Those type fields are
	 * independent, so a code and its name can disagree without any check here.
	 */
	private String idcard;
	private String idcardTypeCd;
	private String idcardTypeCdName;
	private String idcardTypeCode;
	private String idcardTypeName;
    @XmlElement(name="DEL_FLAG")
	public String getDelFlag() {
		return delFlag;
	}
    @XmlElement(name="IDCARD")
	public String getIdcard() {
		return idcard;
	}
    @XmlElement(name="IDCARD_TYPE_CD")
	public String getIdcardTypeCd() {
		return idcardTypeCd;
	}
    @XmlElement(name="IDCARD_TYPE_CD_NAME")
	public String getIdcardTypeCdName() {
		return idcardTypeCdName;
	}
    @XmlElement(name="IDCARD_TYPE_CODE")
	public String getIdcardTypeCode() {
		return idcardTypeCode;
	}
    @XmlElement(name="IDCARD_TYPE_NAME")
	public String getIdcardTypeName() {
		return idcardTypeName;
	}
	/**
	 * Setters store the argument unchanged, and elements missing from the input leave their fields
	 * null.
	 */
	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public void setIdcardTypeCd(String idcardTypeCd) {
		this.idcardTypeCd = idcardTypeCd;
	}
	public void setIdcardTypeCdName(String idcardTypeCdName) {
		this.idcardTypeCdName = idcardTypeCdName;
	}
	public void setIdcardTypeCode(String idcardTypeCode) {
		this.idcardTypeCode = idcardTypeCode;
	}
	public void setIdcardTypeName(String idcardTypeName) {
		this.idcardTypeName = idcardTypeName;
	}
	
}
