/*
 * Models a RESP document holding a push id, a push time and a list of Person records. JAXB writes
 * each list entry as a PERSON element inside a PERSONS wrapper.
 */
package com.garvalor.hap.webservice.soap.xmlbean;

import com.garvalor.hap.webservice.soap.jaxb.JaxbPushTypeDateSerializer;

import java.util.ArrayList;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "RESP")
public class Resp {
	private Date pushTime;
	private String pushId;
	/**
	 * The list mapping sits on the field itself. A null list writes no PERSONS wrapper, while an
	 * empty list writes an empty one.
	 */
	@XmlElementWrapper(name = "PERSONS")
	@XmlElement(name = "PERSON")
	private ArrayList<Person> persons;

	/**
	 * The adapter converts the Date to and from the PUSH_TIME text, so the format is set in
	 * JaxbPushTypeDateSerializer rather than here.
	 */
	@XmlJavaTypeAdapter(JaxbPushTypeDateSerializer.class)
	@XmlElement(name = "PUSH_TIME")
	public Date getPushTime() {
		return pushTime;
	}

	public void setPushTime(Date pushTime) {
		this.pushTime = pushTime;
	}

	@XmlElement (name = "PUSH_ID")
	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public ArrayList<Person> getPersonss() {
		return persons;
	}

	public void setPersons(ArrayList<Person> persons) {
		this.persons = persons;
	}

}
