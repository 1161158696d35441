/*
 * Req is marshalled as the REQ root element. PUSH_TIME goes through JaxbPushTypeDateSerializer as
 * yyyyMMddHHmmss, then comes PUSH_ID, and each person is a PERSON element inside PERSONS; persons
 * stays null until addPerson or unmarshalling fills it.
 */
package com.garvalor.hap.webservice.soap.xmlbean;

import com.garvalor.hap.webservice.soap.jaxb.JaxbPushTypeDateSerializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A push to the platform: its time and id, and the persons pushed (PERSONS/PERSON), the request
 * counterpart of Resp.
 */
@XmlRootElement(name = "REQ")
public class Req {
	private Date pushTime;
	private String pushId;
	@XmlElementWrapper(name = "PERSONS")
	@XmlElement(name = "PERSON")
	private List<Person> persons;

	/**
	 * Creates the list on the first call, so persons can be added to a freshly built Req.
	 */
	public void addPerson(Person person) {
		if (this.persons == null) {
			this.persons = new ArrayList<Person>();
		}
		this.persons.add(person);
	}

	@XmlJavaTypeAdapter(JaxbPushTypeDateSerializer.class)
	@XmlElement(name = "PUSH_TIME")
	public Date getPushTime() {
		return pushTime;
	}

	public void setPushTime(Date pushTime) {
		this.pushTime = pushTime;
	}

	@XmlElement(name = "PUSH_ID")
	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	/**
	 * Returns the stored list itself, which is null while no person has been added.
	 */
	public List<Person> getPersonList() {
		return persons;
	}
}
