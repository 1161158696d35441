/*
 * Binds one PERSON_TEL record through JAXB: a telephone number, a class Code/Name pair, a class
 * Cd/CdName pair and a delete flag, all plain strings stored and returned unchanged.
 */
package com.garvalor.hap.webservice.soap.xmlbean;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "PERSON_TEL")
public class PersonTel {
	private String telNumber;
	private String classCode;
	private String className;
	private String classCd;
	private String classCdName;
	private String delFlag;

	/**
	 * The getter annotations name each element. A null field is omitted from output, so a record
	 * with only the number set produces a single TEL_NUMBER child.
	 */
	@XmlElement(name = "TEL_NUMBER")
	public String getTelNumber() {
		return telNumber;
	}

	@XmlElement(name = "CLASS_CODE")
	public String getClassCode() {
		return classCode;
	}

	@XmlElement(name = "CLASS_NAME")
	public String getClassName() {
		return className;
	}

	@XmlElement(name = "CLASS_CD")
	public String getClassCd() {
		return classCd;
	}
	

	@XmlElement(name = "CLASS_CD_NAME")
	public String getClassCdName() {
		return classCdName;
	}

	@XmlElement(name = "DEL_FLAG")
	public String getDelFlag() {
		return delFlag;
	}

	/**
	 * The unmarshaller calls these setters once for each element it finds; they do no validation.
	 */
	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setClassCd(String classCd) {
		this.classCd = classCd;
	}

	public void setClassCdName(String classCdName) {
		this.classCdName = classCdName;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}
	
	
}
