/*
 * Maps one contact entry to a PERSON_CONTACT XML element through JAXB. Annotated getters name each
 * element, and matching setters let unmarshalling fill the private String fields. No field depends
 * on another.
 */
package com.garvalor.hap.webservice.soap.xmlbean;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The NAME and DEL_FLAG element names repeat in other beans, but each sits under its own root
 * element, so they do not clash.
 */
@XmlRootElement(name = "PERSON_CONTACT")
public class PersonContact {
	private String addr;
	private String delFlag;
	/**
	 * isGuardian is a String rather than a boolean, so whatever text arrives is kept as is and
	 * never checked.
	 */
	private String isGuardian;
	private String name;
	/**
	 * The four ref code and name fields and the two refPersonId fields are all set separately;
	 * nothing here keeps a code in step with its name.
	 */
	private String refCd;
	private String refCdName;
	private String refCode;
	private String refName;
	private String refPersonId;
	private String refPersonIdCd;
	private String tel;

    @XmlElement(name="ADDR")
	public String getAddr() {
		return addr;
	}
    @XmlElement(name="DEL_FLAG")
	public String getDelFlag() {
		return delFlag;
	}
    @XmlElement(name="IS_GUARDIAN")
	public String getIsGuardian() {
		return isGuardian;
	}
    @XmlElement(name="NAME")
	public String getName() {
		return name;
	}
    @XmlElement(name="REF_CD")
	public String getRefCd() {
		return refCd;
	}
    @XmlElement(name="REF_CD_NAME")
	public String getRefCdName() {
		return refCdName;
	}
    @XmlElement(name="REF_CODE")
	public String getRefCode() {
		return refCode;
	}
    @XmlElement(name="REF_NAME")
	public String getRefName() {
		return refName;
	}
    @XmlElement(name="REF_PERSON_ID")
	public String getRefPersonId() {
		return refPersonId;
	}
    @XmlElement(name="REF_PERSON_ID_CD")
	public String getRefPersonIdCd() {
		return refPersonIdCd;
	}
    @XmlElement(name="TEL")
	public String getTel() {
		return tel;
	}
	/**
	 * Setters assign directly without checks, and a null property is omitted from the XML on
	 * marshalling.
	 */
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}
	public void setIsGuardian(String isGuardian) {
		this.isGuardian = isGuardian;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRefCd(String refCd) {
		this.refCd = refCd;
	}
	public void setRefCdName(String refCdName) {
		this.refCdName = refCdName;
	}
	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}
	public void setRefName(String refName) {
		this.refName = refName;
	}
	public void setRefPersonId(String refPersonId) {
		this.refPersonId = refPersonId;
	}
	public void setRefPersonIdCd(String refPersonIdCd) {
		this.refPersonIdCd = refPersonIdCd;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}

	
}
