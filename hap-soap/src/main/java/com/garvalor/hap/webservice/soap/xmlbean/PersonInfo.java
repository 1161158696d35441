/*
 * Holds one person's demographic and identification record as a JAXB-bound bean, marshalled to and
 * from a PERSON_INFO XML element. Data lives in private fields and passes through the public
 * getters, which carry the element names, and the plain setters, which JAXB pairs with them by
 * property name. No method checks, converts or links values, except the two Date getters, which
 * send their values through separate adapter classes. Instances hold no shared state, and setters
 * can be called in any order before marshalling.
 */
package com.garvalor.hap.webservice.soap.xmlbean;

import com.garvalor.hap.webservice.soap.jaxb.JaxbHighDateSerializer;
import com.garvalor.hap.webservice.soap.jaxb.JaxbLowDateSerializer;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 * 功能描述：个人信息
 */
@XmlRootElement(name = "PERSON_INFO")
public class PersonInfo {

	/**
	 * The fields carry no JAXB annotations, so under JAXB's default public-member access they are
	 * not bound on their own; all XML mapping comes from the annotated getters. Renaming a field
	 * alone does not change the XML, but renaming a getter or its element name does.
	 */
	private String orgCode;
	private String personIdCd;
	private String personId;
	private Date ehrDocuDate;
	private String orgName;
	private String name;
	/**
	 * Each coded attribute here (sex, citizenship, nation, marital, edu level, abo, rh, insurance
	 * type, native place, career, relation) has four separate strings: Cd, CdName, Code and Name.
	 * Nothing in this class keeps them consistent; setting sexCd leaves sexCdName, sexCode and
	 * sexName unchanged.
	 */
	private String sexCd;
	private String sexCdName;
	private String sexCode;
	private String sexName;
	/**
	 * Stored as a java.util.Date, so the XML form comes only from the adapter on getDateOfBirth,
	 * not from the field.
	 */
	private Date dateOfBirth;
	/**
	 * Kept as a free-form string and never derived from dateOfBirth; the two can disagree, and a
	 * value such as "42" or "42岁" is passed through unchanged.
	 */
	private String age;
	private String citizenshipCd;
	private String citizenshipCdName;
	private String citizenshipCode;
	private String citizenshipName;
	private String nationCd;
	private String nationCdName;
	private String nationCode;
	private String nationName;
	private String maritalCd;
	private String maritalCdName;
	private String maritalCode;
	private String maritalName;
	private String eduLevelCd;
	private String eduLevelCdName;
	private String eduLevelCode;
	private String eduLevelName;
	private String aboCd;
	private String aboCdName;
	private String aboCode;
	private String aboName;
	private String rhCd;
	private String rhCdName;
	private String rhCode;
	private String rhName;
	private String insuranceTypeCd;
	private String insuranceTypeCdName;
	private String insuranceTypeCode;
	private String insuranceTypeName;
	private String insuranceNo;
	private String computerNo;
	private String ehrId;
	private String rhinId;
	private String orgInternalId;
	private String outNo;
	private String inNo;
	private String mrNo;
	private String disabilityCertificateNo;
	private String emailAddr;
	private String nameWorkunit;
	private String nativePlaceCd;
	private String nativePlaceCdName;
	private String nativePlaceCode;
	private String nativePlaceName;
	private String careerCd;
	private String careerCdName;
	private String careerCode;
	private String careerName;
	private String familyCode;
	private String relationCd;
	private String relationCdName;
	private String relationCode;
	private String relationName;
	/**
	 * Marshalled as DEL_FLAG exactly as set; the class gives no meaning to its values and does not
	 * filter records on it.
	 */
	private String delFlag;

	@XmlElement(name = "ABO_CD")
	public String getAboCd() {
		return aboCd;
	}

	@XmlElement(name = "ABO_CD_NAME")
	public String getAboCdName() {
		return aboCdName;
	}

	@XmlElement(name = "ABO_CODE")
	public String getAboCode() {
		return aboCode;
	}

	@XmlElement(name = "ABO_NAME")
	public String getAboName() {
		return aboName;
	}

	@XmlElement(name = "AGE")
	public String getAge() {
		return age;
	}

	@XmlElement(name = "CAREER_CD")
	public String getCareerCd() {
		return careerCd;
	}

	@XmlElement(name = "CAREER_CD_NAME")
	public String getCareerCdName() {
		return careerCdName;
	}

	@XmlElement(name = "CAREER_CODE")
	public String getCareerCode() {
		return careerCode;
	}

	@XmlElement(name = "CAREER_NAME")
	public String getCareerName() {
		return careerName;
	}

	@XmlElement(name = "CITIZENSHIP_CD")
	public String getCitizenshipCd() {
		return citizenshipCd;
	}

	@XmlElement(name = "CITIZENSHIP_CD_NAME")
	public String getCitizenshipCdName() {
		return citizenshipCdName;
	}

	@XmlElement(name = "CITIZENSHIP_CODE")
	public String getCitizenshipCode() {
		return citizenshipCode;
	}

	@XmlElement(name = "CITIZENSHIP_NAME")
	public String getCitizenshipName() {
		return citizenshipName;
	}

	@XmlElement(name = "COMPUTER_NO")
	public String getComputerNo() {
		return computerNo;
	}

	/**
	 * JaxbLowDateSerializer converts the Date to and from element text. Birth date uses a
	 * different adapter class than EHR_DOCU_DATE, so replacing one adapter does not affect the
	 * other field's format.
	 */
	@XmlElement(name = "DATE_OF_BIRTH")
	@XmlJavaTypeAdapter(JaxbLowDateSerializer.class)
	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	@XmlElement(name = "DEL_FLAG")
	public String getDelFlag() {
		return delFlag;
	}

	@XmlElement(name = "DISABILITY_CERTIFICATE_NO")
	public String getDisabilityCertificateNo() {
		return disabilityCertificateNo;
	}

	@XmlElement(name = "EDU_LEVEL_CD")
	public String getEduLevelCd() {
		return eduLevelCd;
	}

	@XmlElement(name = "EDU_LEVEL_CD_NAME")
	public String getEduLevelCdName() {
		return eduLevelCdName;
	}

	@XmlElement(name = "EDU_LEVEL_CODE")
	public String getEduLevelCode() {
		return eduLevelCode;
	}

	@XmlElement(name = "EDU_LEVEL_NAME")
	public String getEduLevelName() {
		return eduLevelName;
	}

	/**
	 * EHR_DOCU_DATE goes through JaxbHighDateSerializer, not the adapter used by DATE_OF_BIRTH.
	 * Two Date fields on the same record can therefore appear in different text forms, and a
	 * reader must parse each with its matching adapter.
	 */
	@XmlElement(name = "EHR_DOCU_DATE")
	@XmlJavaTypeAdapter(JaxbHighDateSerializer.class)
	public Date getEhrDocuDate() {
		return ehrDocuDate;
	}

	@XmlElement(name = "EHR_ID")
	public String getEhrId() {
		return ehrId;
	}

	@XmlElement(name = "EMAIL_ADDR")
	public String getEmailAddr() {
		return emailAddr;
	}

	@XmlElement(name = "FAMILY_CODE")
	public String getFamilyCode() {
		return familyCode;
	}

	@XmlElement(name = "IN_NO")
	public String getInNo() {
		return inNo;
	}

	@XmlElement(name = "INSURANCE_NO")
	public String getInsuranceNo() {
		return insuranceNo;
	}

	@XmlElement(name = "INSURANCE_TYPE_CD")
	public String getInsuranceTypeCd() {
		return insuranceTypeCd;
	}

	@XmlElement(name = "INSURANCE_TYPE_CD_NAME")
	public String getInsuranceTypeCdName() {
		return insuranceTypeCdName;
	}

	@XmlElement(name = "INSURANCE_TYPE_CODE")
	public String getInsuranceTypeCode() {
		return insuranceTypeCode;
	}

	@XmlElement(name = "INSURANCE_TYPE_NAME")
	public String getInsuranceTypeName() {
		return insuranceTypeName;
	}

	@XmlElement(name = "MARITAL_CD")
	public String getMaritalCd() {
		return maritalCd;
	}

	@XmlElement(name = "MARITAL_CD_NAME")
	public String getMaritalCdName() {
		return maritalCdName;
	}

	@XmlElement(name = "MARITAL_CODE")
	public String getMaritalCode() {
		return maritalCode;
	}

	@XmlElement(name = "MARITAL_NAME")
	public String getMaritalName() {
		return maritalName;
	}

	@XmlElement(name = "MR_NO")
	public String getMrNo() {
		return mrNo;
	}

	/**
	 * NAME is the person's name string as set. It is separate from ORG_NAME and NAME_WORKUNIT,
	 * which are held in their own fields.
	 */
	@XmlElement(name = "NAME")
	public String getName() {
		return name;
	}

	@XmlElement(name = "NAME_WORKUNIT")
	public String getNameWorkunit() {
		return nameWorkunit;
	}

	@XmlElement(name = "NATION_CD")
	public String getNationCd() {
		return nationCd;
	}

	@XmlElement(name = "NATION_CD_NAME")
	public String getNationCdName() {
		return nationCdName;
	}

	@XmlElement(name = "NATION_CODE")
	public String getNationCode() {
		return nationCode;
	}

	@XmlElement(name = "NATION_NAME")
	public String getNationName() {
		return nationName;
	}

	@XmlElement(name = "NATIVE_PLACE_CD")
	public String getNativePlaceCd() {
		return nativePlaceCd;
	}

	@XmlElement(name = "NATIVE_PLACE_CD_NAME")
	public String getNativePlaceCdName() {
		return nativePlaceCdName;
	}

	@XmlElement(name = "NATIVE_PLACE_CODE")
	public String getNativePlaceCode() {
		return nativePlaceCode;
	}

	@XmlElement(name = "NATIVE_PLACE_NAME")
	public String getNativePlaceName() {
		return nativePlaceName;
	}

	/**
	 * ORG_CODE and ORG_NAME are separate strings with no lookup between them, so a caller that
	 * changes one must set the other itself.
	 */
	@XmlElement(name = "ORG_CODE")
	public String getOrgCode() {
		return orgCode;
	}

	@XmlElement(name = "ORG_INTERNAL_ID")
	public String getOrgInternalId() {
		return orgInternalId;
	}

	@XmlElement(name = "ORG_NAME")
	public String getOrgName() {
		return orgName;
	}

	@XmlElement(name = "OUT_NO")
	public String getOutNo() {
		return outNo;
	}

	@XmlElement(name = "PERSON_ID")
	public String getPersonId() {
		return personId;
	}

	@XmlElement(name = "PERSON_ID_CD")
	public String getPersonIdCd() {
		return personIdCd;
	}

	@XmlElement(name = "RELATION_CD")
	public String getRelationCd() {
		return relationCd;
	}

	@XmlElement(name = "RELATION_CD_NAME")
	public String getRelationCdName() {
		return relationCdName;
	}

	@XmlElement(name = "RELATION_CODE")
	public String getRelationCode() {
		return relationCode;
	}

	@XmlElement(name = "RELATION_NAME")
	public String getRelationName() {
		return relationName;
	}

	@XmlElement(name = "RH_CD")
	public String getRhCd() {
		return rhCd;
	}

	@XmlElement(name = "RH_CD_NAME")
	public String getRhCdName() {
		return rhCdName;
	}

	@XmlElement(name = "RH_CODE")
	public String getRhCode() {
		return rhCode;
	}

	/**
	 * RHIN_ID has its own field, rhinId, and is not one of the four rh coded strings, although its
	 * getter sits between getRhCode and getRhName.
	 */
	@XmlElement(name = "RHIN_ID")
	public String getRhinId() {
		return rhinId;
	}

	@XmlElement(name = "RH_NAME")
	public String getRhName() {
		return rhName;
	}

	@XmlElement(name = "SEX_CD")
	public String getSexCd() {
		return sexCd;
	}

	@XmlElement(name = "SEX_CD_NAME")
	public String getSexCdName() {
		return sexCdName;
	}

	@XmlElement(name = "SEX_CODE")
	public String getSexCode() {
		return sexCode;
	}

	@XmlElement(name = "SEX_NAME")
	public String getSexName() {
		return sexName;
	}

	/**
	 * Setters carry no annotations. JAXB binds each one to the annotated getter with the same
	 * property name, and during unmarshalling it fills the field through that setter. A setter
	 * renamed away from its getter's name would stop that element from being read back in.
	 */
	public void setAboCd(String aboCd) {
		this.aboCd = aboCd;
	}

	public void setAboCdName(String aboCdName) {
		this.aboCdName = aboCdName;
	}

	public void setAboCode(String aboCode) {
		this.aboCode = aboCode;
	}

	public void setAboName(String aboName) {
		this.aboName = aboName;
	}

	/**
	 * Accepts any string, including null or empty, with no range or format check, matching the
	 * free-form age field.
	 */
	public void setAge(String age) {
		this.age = age;
	}

	public void setCareerCd(String careerCd) {
		this.careerCd = careerCd;
	}

	public void setCareerCdName(String careerCdName) {
		this.careerCdName = careerCdName;
	}

	public void setCareerCode(String careerCode) {
		this.careerCode = careerCode;
	}

	public void setCareerName(String careerName) {
		this.careerName = careerName;
	}

	public void setCitizenshipCd(String citizenshipCd) {
		this.citizenshipCd = citizenshipCd;
	}

	public void setCitizenshipCdName(String citizenshipCdName) {
		this.citizenshipCdName = citizenshipCdName;
	}

	public void setCitizenshipCode(String citizenshipCode) {
		this.citizenshipCode = citizenshipCode;
	}

	public void setCitizenshipName(String citizenshipName) {
		this.citizenshipName = citizenshipName;
	}

	public void setComputerNo(String computerNo) {
		this.computerNo = computerNo;
	}

	/**
	 * Stores the caller's Date reference as given. A later change to that Date object by the
	 * caller changes what DATE_OF_BIRTH marshals to, and null makes the element disappear from the
	 * output.
	 */
	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	/**
	 * Stores the flag as given, with no allowed-value check; any string, including null, is
	 * accepted.
	 */
	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public void setDisabilityCertificateNo(String disabilityCertificateNo) {
		this.disabilityCertificateNo = disabilityCertificateNo;
	}

	public void setEduLevelCd(String eduLevelCd) {
		this.eduLevelCd = eduLevelCd;
	}

	public void setEduLevelCdName(String eduLevelCdName) {
		this.eduLevelCdName = eduLevelCdName;
	}

	public void setEduLevelCode(String eduLevelCode) {
		this.eduLevelCode = eduLevelCode;
	}

	public void setEduLevelName(String eduLevelName) {
		this.eduLevelName = eduLevelName;
	}

	/**
	 * Like setDateOfBirth, keeps the passed Date object itself, so the caller must not mutate it
	 * before marshalling if the EHR_DOCU_DATE output is to stay fixed.
	 */
	public void setEhrDocuDate(Date ehrDocuDate) {
		this.ehrDocuDate = ehrDocuDate;
	}

	public void setEhrId(String ehrId) {
		this.ehrId = ehrId;
	}

	public void setEmailAddr(String emailAddr) {
		this.emailAddr = emailAddr;
	}

	public void setFamilyCode(String familyCode) {
		this.familyCode = familyCode;
	}

	public void setInNo(String inNo) {
		this.inNo = inNo;
	}

	/**
	 * Insurance number is a string, so leading zeros and non-digit characters survive the round
	 * trip unchanged.
	 */
	public void setInsuranceNo(String insuranceNo) {
		this.insuranceNo = insuranceNo;
	}

	public void setInsuranceTypeCd(String insuranceTypeCd) {
		this.insuranceTypeCd = insuranceTypeCd;
	}

	public void setInsuranceTypeCdName(String insuranceTypeCdName) {
		this.insuranceTypeCdName = insuranceTypeCdName;
	}

	public void setInsuranceTypeCode(String insuranceTypeCode) {
		this.insuranceTypeCode = insuranceTypeCode;
	}

	public void setInsuranceTypeName(String insuranceTypeName) {
		this.insuranceTypeName = insuranceTypeName;
	}

	public void setMaritalCd(String maritalCd) {
		this.maritalCd = maritalCd;
	}

	public void setMaritalCdName(String maritalCdName) {
		this.maritalCdName = maritalCdName;
	}

	public void setMaritalCode(String maritalCode) {
		this.maritalCode = maritalCode;
	}

	public void setMaritalName(String maritalName) {
		this.maritalName = maritalName;
	}

	public void setMrNo(String mrNo) {
		this.mrNo = mrNo;
	}

	/**
	 * Stores the name with no trimming or length limit; an empty string is still marshalled as an
	 * empty NAME element, while null omits it.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setNameWorkunit(String nameWorkunit) {
		this.nameWorkunit = nameWorkunit;
	}

	public void setNationCd(String nationCd) {
		this.nationCd = nationCd;
	}

	public void setNationCdName(String nationCdName) {
		this.nationCdName = nationCdName;
	}

	public void setNationCode(String nationCode) {
		this.nationCode = nationCode;
	}

	public void setNationName(String nationName) {
		this.nationName = nationName;
	}

	public void setNativePlaceCd(String nativePlaceCd) {
		this.nativePlaceCd = nativePlaceCd;
	}

	public void setNativePlaceCdName(String nativePlaceCdName) {
		this.nativePlaceCdName = nativePlaceCdName;
	}

	public void setNativePlaceCode(String nativePlaceCode) {
		this.nativePlaceCode = nativePlaceCode;
	}

	public void setNativePlaceName(String nativePlaceName) {
		this.nativePlaceName = nativePlaceName;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public void setOrgInternalId(String orgInternalId) {
		this.orgInternalId = orgInternalId;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setOutNo(String outNo) {
		this.outNo = outNo;
	}

	/**
	 * PERSON_ID and PERSON_ID_CD are independent fields; setting the id does not set or check its
	 * accompanying code.
	 */
	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public void setPersonIdCd(String personIdCd) {
		this.personIdCd = personIdCd;
	}

	public void setRelationCd(String relationCd) {
		this.relationCd = relationCd;
	}

	public void setRelationCdName(String relationCdName) {
		this.relationCdName = relationCdName;
	}

	public void setRelationCode(String relationCode) {
		this.relationCode = relationCode;
	}

	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}

	public void setRhCd(String rhCd) {
		this.rhCd = rhCd;
	}

	public void setRhCdName(String rhCdName) {
		this.rhCdName = rhCdName;
	}

	public void setRhCode(String rhCode) {
		this.rhCode = rhCode;
	}

	/**
	 * Sets only rhinId; the rh coded fields keep their own values.
	 */
	public void setRhinId(String rhinId) {
		this.rhinId = rhinId;
	}

	public void setRhName(String rhName) {
		this.rhName = rhName;
	}

	public void setSexCd(String sexCd) {
		this.sexCd = sexCd;
	}

	public void setSexCdName(String sexCdName) {
		this.sexCdName = sexCdName;
	}

	public void setSexCode(String sexCode) {
		this.sexCode = sexCode;
	}

	/**
	 * SEX_NAME is the last of the sex group's four strings and, like the others, is stored without
	 * reference to sexCd or sexCode.
	 */
	public void setSexName(String sexName) {
		this.sexName = sexName;
	}

}
