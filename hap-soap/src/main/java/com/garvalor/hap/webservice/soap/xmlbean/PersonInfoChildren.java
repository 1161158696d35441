/*
 * Holds one flat record of string fields and maps it to and from a PERSON_INFO_CHILDREN XML
 * element through JAXB. Each value has a getter carrying the @XmlElement name it is written under,
 * and a plain setter that the unmarshaller calls when it reads that element back. The fields fall
 * into three prefixed groups, m, g and f, whose elements carry the matching M_, G_ and F_
 * prefixes, plus one unprefixed DEL_FLAG. No method checks or converts a value: whatever string a
 * caller or the XML supplies is stored and returned as is, and an unset field stays null.
 */
package com.garvalor.hap.webservice.soap.xmlbean;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "PERSON_INFO_CHILDREN")
public class PersonInfoChildren {
	/**
	 * The m group holds identity and contact fields, several Code/Name and Cd/CdName pairs, then
	 * the address, the registered-address sort code and the unit name. Each pair stores a code and
	 * its name side by side as separate strings, and nothing here keeps the two consistent.
	 */
	private String mIdcard;
	private String mPersonId;
	private String mPersonIdCd;
	private String mName;
	private String mTel;
	private String mIdcardTypeCode;
	private String mIdcardTypeName;
	private String mNationCode;
	private String mNationName;
	private String mIdcardTypeCd;
	private String mIdcardTypeCdName;
	private String mNationCd;
	private String mNationCdName;
	private String mCarreerCode;
	private String mCareerName;
	private String mCareerCd;
	private String mCareerCdName;
	private String mEduLevelCode;
	private String mEduLevelName;
	private String mEduLevelCd;
	private String mEduLevelCdName;
	private String mCitizenshipCode;
	private String mCitizenshipName;
	private String mCitizenshipCd;
	private String mCitizenshipCdName;
	private String mAddr;
	private String mRegisteredAddressSortCode;
	private String mUnitName;
	/**
	 * The g group holds only identity, name, phone and the two ID-card-type pairs. It has no
	 * nation, career, education, citizenship, address or unit fields, so no G_ elements exist for
	 * those.
	 */
	private String gIdcard;
	private String gPersonId;
	private String gPresonIdCd;
	private String gName;
	private String gTel;
	private String gIdcardTypeCode;
	private String gIdcardTypeName;
	private String gIdcardTypeCd;
	private String gIdcardTypeCdName;
	/**
	 * The f group matches the m group field for field, 28 each, with F_ element names.
	 */
	private String fIdcard;
	private String fPersonId;
	private String fPersonIdCd;
	private String fName;
	private String fTel;
	private String fIdcardTypeCode;
	private String fIdcardTypeName;
	private String fNationCode;
	private String fNationName;
	private String fIdcardTypeCd;
	private String fIdcardTypeCdName;
	private String fNationCd;
	private String fNationCdName;
	private String fCareerCode;
	private String fCareerName;
	private String fCareerCd;
	private String fCareerCdName;
	private String fEduLevelCode;
	private String fEduLevelName;
	private String fEduLevelCd;
	private String fEduLevelCdName;
	private String fCitizenshipCode;
	private String fCitizenshipName;
	private String fCitizenshipCd;
	private String fCitizenshipCdName;
	private String fAddr;
	private String fRegisteredAddressSortcode;
	private String fUnitName;
	/**
	 * DEL_FLAG is written once for the whole record, outside the three groups; it is a plain
	 * string, and no code here reads or interprets its value.
	 */
	private String delFlag;

	/**
	 * The annotations sit on the getters, so JAXB binds each getter/setter pair as a property and
	 * takes the element name from the annotation. Renaming a Java method leaves the XML unchanged
	 * as long as the annotation and a matching setter remain. A null value is left out of the
	 * output, because no element here is declared nillable.
	 */
	@XmlElement(name = "M_IDCARD")
	public String getmIdcard() {
		return mIdcard;
	}
	@XmlElement(name = "M_PERSON_ID")
	public String getmPersonId() {
		return mPersonId;
	}
	@XmlElement(name = "M_PERSON_ID_CD")
	public String getmPersonIdCd() {
		return mPersonIdCd;
	}
	@XmlElement(name = "M_NAME")
	public String getmName() {
		return mName;
	}
	@XmlElement(name = "M_TEL")
	public String getmTel() {
		return mTel;
	}
	@XmlElement(name = "M_IDCARD_TYPE_CODE")
	public String getmIdcardTypeCode() {
		return mIdcardTypeCode;
	}
	@XmlElement(name = "M_IDCARD_TYPE_NAME")
	public String getmIdcardTypeName() {
		return mIdcardTypeName;
	}
	@XmlElement(name = "M_NATION_CODE")
	public String getmNationCode() {
		return mNationCode;
	}
	@XmlElement(name = "M_NATION_NAME")
	public String getmNationName() {
		return mNationName;
	}
	/**
	 * This Cd/CdName pair is a second code and name stored alongside the Code/Name pair above;
	 * each of the four is its own element, and any of them may be absent.
	 */
	@XmlElement(name = "M_IDCARD_TYPE_CD")
	public String getmIdcardTypeCd() {
		return mIdcardTypeCd;
	}
	@XmlElement(name = "M_IDCARD_TYPE_CD_NAME")
	public String getmIdcardTypeCdName() {
		return mIdcardTypeCdName;
	}
	@XmlElement(name = "M_NATION_CD")
	public String getmNationCd() {
		return mNationCd;
	}
	@XmlElement(name = "M_NATION_CD_NAME")
	public String getmNationCdName() {
		return mNationCdName;
	}
	/**
	 * The Java property is spelled Carreer while the element is M_CAREER_CODE. Only the annotation
	 * name reaches the XML, and the setter must keep the same Carreer spelling for JAXB to pair it
	 * with this getter.
	 */
	@XmlElement(name = "M_CAREER_CODE")
	public String getmCarreerCode() {
		return mCarreerCode;
	}
	@XmlElement(name = "M_CAREER_NAME")
	public String getmCareerName() {
		return mCareerName;
	}
	@XmlElement(name = "M_CAREER_CD")
	public String getmCareerCd() {
		return mCareerCd;
	}
	@XmlElement(name = "M_CAREER_CD_NAME")
	public String getmCareerCdName() {
		return mCareerCdName;
	}
	@XmlElement(name = "M_EDU_LEVEL_CODE")
	public String getmEduLevelCode() {
		return mEduLevelCode;
	}
	@XmlElement(name = "M_EDU_LEVEL_NAME")
	public String getmEduLevelName() {
		return mEduLevelName;
	}
	@XmlElement(name = "M_EDU_LEVEL_CD")
	public String getmEduLevelCd() {
		return mEduLevelCd;
	}
	@XmlElement(name = "M_EDU_LEVEL_CD_NAME")
	public String getmEduLevelCdName() {
		return mEduLevelCdName;
	}
	@XmlElement(name = "M_CITIZENSHIP_CODE")
	public String getmCitizenshipCode() {
		return mCitizenshipCode;
	}
	@XmlElement(name = "M_CITIZENSHIP_NAME")
	public String getmCitizenshipName() {
		return mCitizenshipName;
	}
	@XmlElement(name = "M_CITIZENSHIP_CD")
	public String getmCitizenshipCd() {
		return mCitizenshipCd;
	}
	@XmlElement(name = "M_CITIZENSHIP_CD_NAME")
	public String getmCitizenshipCdName() {
		return mCitizenshipCdName;
	}
	@XmlElement(name = "M_ADDR")
	public String getmAddr() {
		return mAddr;
	}
	@XmlElement(name = "M_REGISTERED_ADDRESS_SORT_CODE")
	public String getmRegisteredAddressSortCode() {
		return mRegisteredAddressSortCode;
	}
	/**
	 * This is the last M_ element; the G_ getters follow.
	 */
	@XmlElement(name = "M_UNIT_NAME")
	public String getmUnitName() {
		return mUnitName;
	}
	/**
	 * The G_ elements start here. The list is shorter than the M_ and F_ lists, matching the
	 * fields of the g group.
	 */
	@XmlElement(name = "G_IDCARD")
	public String getgIdcard() {
		return gIdcard;
	}
	@XmlElement(name = "G_PERSON_ID")
	public String getgPersonId() {
		return gPersonId;
	}
	/**
	 * The property is spelled Preson but the element is G_PERSON_ID_CD; setgPresonIdCd uses the
	 * same spelling, which is what pairs the two.
	 */
	@XmlElement(name = "G_PERSON_ID_CD")
	public String getgPresonIdCd() {
		return gPresonIdCd;
	}
	@XmlElement(name = "G_NAME")
	public String getgName() {
		return gName;
	}
	@XmlElement(name = "G_TEL")
	public String getgTel() {
		return gTel;
	}
	@XmlElement(name = "G_IDCARD_TYPE_CODE")
	public String getgIdcardTypeCode() {
		return gIdcardTypeCode;
	}
	@XmlElement(name = "G_IDCARD_TYPE_NAME")
	public String getgIdcardTypeName() {
		return gIdcardTypeName;
	}
	@XmlElement(name = "G_IDCARD_TYPE_CD")
	public String getgIdcardTypeCd() {
		return gIdcardTypeCd;
	}
	@XmlElement(name = "G_IDCARD_TYPE_CD_NAME")
	public String getgIdcardTypeCdName() {
		return gIdcardTypeCdName;
	}
	/**
	 * The F_ getters repeat the M_ set in the same order, with the F_ prefix.
	 */
	@XmlElement(name = "F_IDCARD")
	public String getfIdcard() {
		return fIdcard;
	}
	@XmlElement(name = "F_PERSON_ID")
	public String getfPersonId() {
		return fPersonId;
	}
	@XmlElement(name = "F_PERSON_ID_CD")
	public String getfPersonIdCd() {
		return fPersonIdCd;
	}
	@XmlElement(name = "F_NAME")
	public String getfName() {
		return fName;
	}
	@XmlElement(name = "F_TEL")
	public String getfTel() {
		return fTel;
	}
	@XmlElement(name = "F_IDCARD_TYPE_CODE")
	public String getfIdcardTypeCode() {
		return fIdcardTypeCode;
	}
	@XmlElement(name = "F_IDCARD_TYPE_NAME")
	public String getfIdcardTypeName() {
		return fIdcardTypeName;
	}
	@XmlElement(name = "F_NATION_CODE")
	public String getfNationCode() {
		return fNationCode;
	}
	@XmlElement(name = "F_NATION_NAME")
	public String getfNationName() {
		return fNationName;
	}
	@XmlElement(name = "F_IDCARD_TYPE_CD")
	public String getfIdcardTypeCd() {
		return fIdcardTypeCd;
	}
	@XmlElement(name = "F_IDCARD_TYPE_CD_NAME")
	public String getfIdcardTypeCdName() {
		return fIdcardTypeCdName;
	}
	@XmlElement(name = "F_NATION_CD")
	public String getfNationCd() {
		return fNationCd;
	}
	@XmlElement(name = "F_NATION_CD_NAME")
	public String getfNationCdName() {
		return fNationCdName;
	}
	@XmlElement(name = "F_CAREER_CODE")
	public String getfCareerCode() {
		return fCareerCode;
	}
	@XmlElement(name = "F_CAREER_NAME")
	public String getfCareerName() {
		return fCareerName;
	}
	@XmlElement(name = "F_CAREER_CD")
	public String getfCareerCd() {
		return fCareerCd;
	}
	@XmlElement(name = "F_CAREER_CD_NAME")
	public String getfCareerCdName() {
		return fCareerCdName;
	}
	@XmlElement(name = "F_EDU_LEVEL_CODE")
	public String getfEduLevelCode() {
		return fEduLevelCode;
	}
	@XmlElement(name = "F_EDU_LEVEL_NAME")
	public String getfEduLevelName() {
		return fEduLevelName;
	}
	@XmlElement(name = "F_EDU_LEVEL_CD")
	public String getfEduLevelCd() {
		return fEduLevelCd;
	}
	@XmlElement(name = "F_EDU_LEVEL_CD_NAME")
	public String getfEduLevelCdName() {
		return fEduLevelCdName;
	}
	@XmlElement(name = "F_CITIZENSHIP_CODE")
	public String getfCitizenshipCode() {
		return fCitizenshipCode;
	}
	@XmlElement(name = "F_CITIZENSHIP_NAME")
	public String getfCitizenshipName() {
		return fCitizenshipName;
	}
	@XmlElement(name = "F_CITIZENSHIP_CD")
	public String getfCitizenshipCd() {
		return fCitizenshipCd;
	}
	@XmlElement(name = "F_CITIZENSHIP_CD_NAME")
	public String getfCitizenshipCdName() {
		return fCitizenshipCdName;
	}
	@XmlElement(name = "F_ADDR")
	public String getfAddr() {
		return fAddr;
	}
	/**
	 * The Java name ends in Sortcode with a lower-case c, unlike its m counterpart, but the
	 * element still reads F_REGISTERED_ADDRESS_SORT_CODE.
	 */
	@XmlElement(name = "F_REGISTERED_ADDRESS_SORT_CODE")
	public String getfRegisteredAddressSortcode() {
		return fRegisteredAddressSortcode;
	}
	@XmlElement(name = "F_UNIT_NAME")
	public String getfUnitName() {
		return fUnitName;
	}
	/**
	 * This is the only element name without a group prefix.
	 */
	@XmlElement(name = "DEL_FLAG")
	public String getDelFlag() {
		return delFlag;
	}
	/**
	 * The setters carry no annotations. JAXB finds each one by matching its name to an annotated
	 * getter and calls it while unmarshalling when that element is present. An element absent from
	 * the input leaves its field null.
	 */
	public void setmIdcard(String mIdcard) {
		this.mIdcard = mIdcard;
	}
	public void setmPersonId(String mPersonId) {
		this.mPersonId = mPersonId;
	}
	public void setmPersonIdCd(String mPersonIdCd) {
		this.mPersonIdCd = mPersonIdCd;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public void setmTel(String mTel) {
		this.mTel = mTel;
	}
	public void setmIdcardTypeCode(String mIdcardTypeCode) {
		this.mIdcardTypeCode = mIdcardTypeCode;
	}
	public void setmIdcardTypeName(String mIdcardTypeName) {
		this.mIdcardTypeName = mIdcardTypeName;
	}
	public void setmNationCode(String mNationCode) {
		this.mNationCode = mNationCode;
	}
	public void setmNationName(String mNationName) {
		this.mNationName = mNationName;
	}
	public void setmIdcardTypeCd(String mIdcardTypeCd) {
		this.mIdcardTypeCd = mIdcardTypeCd;
	}
	public void setmIdcardTypeCdName(String mIdcardTypeCdName) {
		this.mIdcardTypeCdName = mIdcardTypeCdName;
	}
	public void setmNationCd(String mNationCd) {
		this.mNationCd = mNationCd;
	}
	public void setmNationCdName(String mNationCdName) {
		this.mNationCdName = mNationCdName;
	}
	/**
	 * This setter keeps the Carreer spelling of its getter; the two names must match for JAXB to
	 * treat them as one property.
	 */
	public void setmCarreerCode(String mCarreerCode) {
		this.mCarreerCode = mCarreerCode;
	}
	public void setmCareerName(String mCareerName) {
		this.mCareerName = mCareerName;
	}
	public void setmCareerCd(String mCareerCd) {
		this.mCareerCd = mCareerCd;
	}
	public void setmCareerCdName(String mCareerCdName) {
		this.mCareerCdName = mCareerCdName;
	}
	public void setmEduLevelCode(String mEduLevelCode) {
		this.mEduLevelCode = mEduLevelCode;
	}
	public void setmEduLevelName(String mEduLevelName) {
		this.mEduLevelName = mEduLevelName;
	}
	public void setmEduLevelCd(String mEduLevelCd) {
		this.mEduLevelCd = mEduLevelCd;
	}
	public void setmEduLevelCdName(String mEduLevelCdName) {
		this.mEduLevelCdName = mEduLevelCdName;
	}
	public void setmCitizenshipCode(String mCitizenshipCode) {
		this.mCitizenshipCode = mCitizenshipCode;
	}
	public void setmCitizenshipName(String mCitizenshipName) {
		this.mCitizenshipName = mCitizenshipName;
	}
	public void setmCitizenshipCd(String mCitizenshipCd) {
		this.mCitizenshipCd = mCitizenshipCd;
	}
	public void setmCitizenshipCdName(String mCitizenshipCdName) {
		this.mCitizenshipCdName = mCitizenshipCdName;
	}
	public void setmAddr(String mAddr) {
		this.mAddr = mAddr;
	}
	public void setmRegisteredAddressSortCode(String mRegisteredAddressSortCode) {
		this.mRegisteredAddressSortCode = mRegisteredAddressSortCode;
	}
	public void setmUnitName(String mUnitName) {
		this.mUnitName = mUnitName;
	}
	/**
	 * These are the g group setters; as with the getters, none exist for nation, career,
	 * education, citizenship, address or unit.
	 */
	public void setgIdcard(String gIdcard) {
		this.gIdcard = gIdcard;
	}
	public void setgPersonId(String gPersonId) {
		this.gPersonId = gPersonId;
	}
	public void setgPresonIdCd(String gPresonIdCd) {
		this.gPresonIdCd = gPresonIdCd;
	}
	public void setgName(String gName) {
		this.gName = gName;
	}
	public void setgTel(String gTel) {
		this.gTel = gTel;
	}
	public void setgIdcardTypeCode(String gIdcardTypeCode) {
		this.gIdcardTypeCode = gIdcardTypeCode;
	}
	public void setgIdcardTypeName(String gIdcardTypeName) {
		this.gIdcardTypeName = gIdcardTypeName;
	}
	public void setgIdcardTypeCd(String gIdcardTypeCd) {
		this.gIdcardTypeCd = gIdcardTypeCd;
	}
	public void setgIdcardTypeCdName(String gIdcardTypeCdName) {
		this.gIdcardTypeCdName = gIdcardTypeCdName;
	}
	/**
	 * These are the f group setters, in the same order as the m group's.
	 */
	public void setfIdcard(String fIdcard) {
		this.fIdcard = fIdcard;
	}
	public void setfPersonId(String fPersonId) {
		this.fPersonId = fPersonId;
	}
	public void setfPersonIdCd(String fPersonIdCd) {
		this.fPersonIdCd = fPersonIdCd;
	}
	public void setfName(String fName) {
		this.fName = fName;
	}
	public void setfTel(String fTel) {
		this.fTel = fTel;
	}
	public void setfIdcardTypeCode(String fIdcardTypeCode) {
		this.fIdcardTypeCode = fIdcardTypeCode;
	}
	public void setfIdcardTypeName(String fIdcardTypeName) {
		this.fIdcardTypeName = fIdcardTypeName;
	}
	public void setfNationCode(String fNationCode) {
		this.fNationCode = fNationCode;
	}
	public void setfNationName(String fNationName) {
		this.fNationName = fNationName;
	}
	public void setfIdcardTypeCd(String fIdcardTypeCd) {
		this.fIdcardTypeCd = fIdcardTypeCd;
	}
	public void setfIdcardTypeCdName(String fIdcardTypeCdName) {
		this.fIdcardTypeCdName = fIdcardTypeCdName;
	}
	public void setfNationCd(String fNationCd) {
		this.fNationCd = fNationCd;
	}
	public void setfNationCdName(String fNationCdName) {
		this.fNationCdName = fNationCdName;
	}
	public void setfCareerCode(String fCareerCode) {
		this.fCareerCode = fCareerCode;
	}
	public void setfCareerName(String fCareerName) {
		this.fCareerName = fCareerName;
	}
	public void setfCareerCd(String fCareerCd) {
		this.fCareerCd = fCareerCd;
	}
	public void setfCareerCdName(String fCareerCdName) {
		this.fCareerCdName = fCareerCdName;
	}
	public void setfEduLevelCode(String fEduLevelCode) {
		this.fEduLevelCode = fEduLevelCode;
	}
	public void setfEduLevelName(String fEduLevelName) {
		this.fEduLevelName = fEduLevelName;
	}
	public void setfEduLevelCd(String fEduLevelCd) {
		this.fEduLevelCd = fEduLevelCd;
	}
	public void setfEduLevelCdName(String fEduLevelCdName) {
		this.fEduLevelCdName = fEduLevelCdName;
	}
	public void setfCitizenshipCode(String fCitizenshipCode) {
		this.fCitizenshipCode = fCitizenshipCode;
	}
	public void setfCitizenshipName(String fCitizenshipName) {
		this.fCitizenshipName = fCitizenshipName;
	}
	public void setfCitizenshipCd(String fCitizenshipCd) {
		this.fCitizenshipCd = fCitizenshipCd;
	}
	public void setfCitizenshipCdName(String fCitizenshipCdName) {
		this.fCitizenshipCdName = fCitizenshipCdName;
	}
	public void setfAddr(String fAddr) {
		this.fAddr = fAddr;
	}
	/**
	 * The lower-case c in Sortcode matches getfRegisteredAddressSortcode, which is what JAXB pairs
	 * on.
	 */
	public void setfRegisteredAddressSortcode(String fRegisteredAddressSortcode) {
		this.fRegisteredAddressSortcode = fRegisteredAddressSortcode;
	}
	public void setfUnitName(String fUnitName) {
		this.fUnitName = fUnitName;
	}
	/**
	 * Sets the record-level DEL_FLAG, stored as given with no check on its value.
	 */
	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	
}
