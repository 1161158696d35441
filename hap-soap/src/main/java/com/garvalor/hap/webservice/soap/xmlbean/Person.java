/*
 * JAXB bean for a PERSON element grouping several lists of person records, each list written as
 * repeated child elements. Lists start null. Each one is created by its matching add method on
 * first use or replaced whole by a setter.
 */
package com.garvalor.hap.webservice.soap.xmlbean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "PERSON")
public class Person {

	/**
	 * Only this list is mapped through its field; the others are mapped through their annotated
	 * getters.
	 */
	@XmlElement(name = "PERSON_INFO")
	private List<PersonInfo> info;
	private List<PersonIdentity> identity;
	private List<PersonSystemIdentity> systemIdentity;
	private List<PersonContact> contact;
	private List<PersonTel> tel;
	private List<PersonAddr> addr;
	private List<PersonInfoChildren> infoChildren;
	private List<PersonChildBirthInfo> childBirthInfo;

	/**
	 * Each add method follows this pattern: create the list if absent, then append. Items keep
	 * insertion order and duplicates are kept.
	 */
	public void addAddr(PersonAddr item) {
		if (addr == null) {
			addr = new ArrayList<PersonAddr>();
		}
		addr.add(item);
	}

	public void addChildBirthInfo(PersonChildBirthInfo item) {
		if (childBirthInfo == null) {
			childBirthInfo = new ArrayList<PersonChildBirthInfo>();
		}
		childBirthInfo.add(item);
	}

	public void addContact(PersonContact item) {
		if (contact == null) {
			contact = new ArrayList<PersonContact>();
		}
		contact.add(item);
	}

	public void addIdentity(PersonIdentity item) {
		if (identity == null) {
			identity = new ArrayList<PersonIdentity>();
		}
		identity.add(item);
	}

	public void addInfo(PersonInfo item) {
		if (info == null) {
			info = new ArrayList<PersonInfo>();
		}
		info.add(item);
	}

	public void addInfoChildren(PersonInfoChildren item) {
		if (infoChildren == null) {
			infoChildren = new ArrayList<PersonInfoChildren>();
		}
		infoChildren.add(item);
	}

	public void addSystemIdentity(PersonSystemIdentity item) {
		if (systemIdentity == null) {
			systemIdentity = new ArrayList<PersonSystemIdentity>();
		}
		systemIdentity.add(item);
	}

	public void addTel(PersonTel item) {
		if (tel == null) {
			tel = new ArrayList<PersonTel>();
		}
		tel.add(item);
	}

	/**
	 * Setters store the caller's list itself, so later changes to that list show up here and later
	 * adds through this bean go into it.
	 */
	public void setAddr(List<PersonAddr> addr) {
		this.addr = addr;
	}

	public void setChildBirthInfo(List<PersonChildBirthInfo> childBirthInfo) {
		this.childBirthInfo = childBirthInfo;
	}

	public void setContact(List<PersonContact> contact) {
		this.contact = contact;
	}

	public void setIdentity(List<PersonIdentity> identity) {
		this.identity = identity;
	}

	public void setInfo(List<PersonInfo> info) {
		this.info = info;
	}

	public void setInfoChildren(List<PersonInfoChildren> infoChildren) {
		this.infoChildren = infoChildren;
	}

	public void setSystemIdentity(List<PersonSystemIdentity> systemIdentity) {
		this.systemIdentity = systemIdentity;
	}

	public void setTel(List<PersonTel> tel) {
		this.tel = tel;
	}

	/**
	 * Getters return the live list, or null when nothing was added or set.
	 */
	@XmlElement(name = "PERSON_ADDR")
	public List<PersonAddr> getAddr() {
		return addr;
	}

	@XmlElement(name = "PERSON_CHILD_BIRTH_INFO")
	public List<PersonChildBirthInfo> getChildBirthInfo() {
		return childBirthInfo;
	}

	@XmlElement(name = "PERSON_CONTACT")
	public List<PersonContact> getContact() {
		return contact;
	}

	@XmlElement(name = "PERSON_IDENTITY")
	public List<PersonIdentity> getIdentity() {
		return identity;
	}

	/**
	 * Reads the same list that addInfo and setInfo write.
	 */
	public List<PersonInfo> getInfos() {
		return info;
	}

	@XmlElement(name = "PERSON_INFO_CHILDREN")
	public List<PersonInfoChildren> getInfoChildren() {
		return infoChildren;
	}

	@XmlElement(name = "PERSON_SYSTEM_IDENTITY")
	public List<PersonSystemIdentity> getSystemIdentity() {
		return systemIdentity;
	}

	@XmlElement(name = "PERSON_TEL")
	public List<PersonTel> getTel() {
		return tel;
	}

}
