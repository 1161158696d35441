/*
 * Holds one child's birth record as a flat JAXB bean that marshals to and from a
 * PERSON_CHILD_BIRTH_INFO XML element. Every value sits in its own private field, read through an
 * annotated getter and written through a plain setter, so JAXB binds by property rather than by
 * field. Most values are Strings carried verbatim. The two Date values pass through
 * JaxbLowDateSerializer on the way in and out. No method reads another field, so fields share no
 * state and calls can come in any order.
 */
package com.garvalor.hap.webservice.soap.xmlbean;

import com.garvalor.hap.webservice.soap.jaxb.JaxbLowDateSerializer;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * No constructor is declared, so the implicit no-arg one is what JAXB uses to build instances
 * while unmarshalling; adding a constructor with arguments would require keeping an explicit
 * no-arg one.
 */
@XmlRootElement(name = "PERSON_CHILD_BIRTH_INFO")
public class PersonChildBirthInfo {
	/**
	 * The four biradress fields are set independently, and nothing in the class keeps a code
	 * consistent with its name, so a caller can send a code whose name text disagrees.
	 */
	private String biradressTypeCd;
	private String biradressTypeCdName;
	private String biradressTypeCode;
	private String biradressTypeName;
	private String birthAddr;
	/**
	 * Height, order, weeks, weight and fetusNum are Strings, not numbers. The class never parses
	 * or range-checks them, so any text, including an empty string, round-trips unchanged.
	 */
	private String birthHeight;
	private String birthOrder;
	private String birthOrgCode;
	private String birthOrgName;
	private String birthWeeks;
	private String birthWeight;
	/**
	 * One of only two Date fields; both are converted by the adapter declared on their getters,
	 * not by any code here.
	 */
	private Date dateOfBirth;
	private String delFlag;
	private String familyAddr;
	private String fetusNum;

	/**
	 * The f-prefixed group has the same nine fields as the m-prefixed group at the M_ elements.
	 * The m group also has mInNo, which has no f counterpart.
	 */
	private String fIdcard;
	private String fIdcardTypeCd;
	private String fIdcardTypeCdName;
	private String fIdcardTypeCode;
	private String fIdcardTypeName;
	private String fName;
	private String fPersonId;
	private String fPersonIdCd;
	private String fTel;
	private String healthStatusCode;
	private String healthStatusDesc;
	private String mIdcard;
	private String mIdcardTypeCd;
	private String mIdcardTypeCdName;
	private String mIdcardTypeCode;
	private String mIdcardTypeName;
	private String mInNo;
	private String mName;
	private String mPersonId;
	private String mPersonIdCd;
	private String mTel;
	private String name;
	private String newbInNo;
	private String nurseCode;
	private String nurseName;
	private String nurseOrgCode;
	private String nurseOrgName;
	private String sendCode;
	private Date sendDate;
	private String sendName;

	/**
	 * sexCd, sexCdName, sexCode and sexName are four unrelated strings; setting one never updates
	 * the others.
	 */
	private String sexCd;
	private String sexCdName;
	private String sexCode;
	private String sexName;

    /**
     * The mapping lives on the getters and the fields carry no annotations, so each getter needs a
     * setter of the same suffix for unmarshalling to fill it. The XML name comes from the
     * annotation string, so renaming Java members leaves the XML unchanged. A null value is left
     * out of the output rather than written as an empty element.
     */
    @XmlElement(name="BIRADRESS_TYPE_CD")
	public String getBiradressTypeCd() {
		return biradressTypeCd;
	}
    @XmlElement(name="BIRADRESS_TYPE_CD_NAME")
	public String getBiradressTypeCdName() {
		return biradressTypeCdName;
	}
    @XmlElement(name="BIRADRESS_TYPE_CODE")
	public String getBiradressTypeCode() {
		return biradressTypeCode;
	}
    @XmlElement(name="BIRADRESS_TYPE_NAME")
	public String getBiradressTypeName() {
		return biradressTypeName;
	}
    @XmlElement(name="BIRTH_ADDR")
	public String getBirthAddr() {
		return birthAddr;
	}
    @XmlElement(name="BIRTH_HEIGHT")
	public String getBirthHeight() {
		return birthHeight;
	}
    @XmlElement(name="BIRTH_ORDER")
	public String getBirthOrder() {
		return birthOrder;
	}
    @XmlElement(name="BIRTH_ORG_CODE")
	public String getBirthOrgCode() {
		return birthOrgCode;
	}
    @XmlElement(name="BIRTH_ORG_NAME")
	public String getBirthOrgName() {
		return birthOrgName;
	}
    @XmlElement(name="BIRTH_WEEKS")
	public String getBirthWeeks() {
		return birthWeeks;
	}
    @XmlElement(name="BIRTH_WEIGHT")
	public String getBirthWeight() {
		return birthWeight;
	}
    /**
     * The adapter converts between Date and the XML text in both directions, so any change to the
     * date format belongs in JaxbLowDateSerializer and affects DATE_OF_BIRTH and SEND_DATE
     * together.
     */
    @XmlElement(name="DATE_OF_BIRTH")
    @XmlJavaTypeAdapter(value = JaxbLowDateSerializer.class)
	public Date getDateOfBirth() {
		// Returns the stored Date instance itself, so a caller that mutates it changes this bean's
		// value too.
		return dateOfBirth;
	}
    @XmlElement(name="DEL_FLAG")
	public String getDelFlag() {
		return delFlag;
	}
    @XmlElement(name="FAMILY_ADDR")
	public String getFamilyAddr() {
		return familyAddr;
	}
    @XmlElement(name="FETUS_NUM")
	public String getFetusNum() {
		return fetusNum;
	}
    /**
     * The lowercase f after "get" must match setfIdcard exactly; renaming only one of the pair
     * splits the property and breaks unmarshalling of F_IDCARD.
     */
    @XmlElement(name="F_IDCARD")
	public String getfIdcard() {
		return fIdcard;
	}
    @XmlElement(name="F_IDCARD_TYPE_CD")
	public String getfIdcardTypeCd() {
		return fIdcardTypeCd;
	}
    @XmlElement(name="F_IDCARD_TYPE_CD_NAME")
	public String getfIdcardTypeCdName() {
		return fIdcardTypeCdName;
	}
    @XmlElement(name="F_IDCARD_TYPE_CODE")
	public String getfIdcardTypeCode() {
		return fIdcardTypeCode;
	}
    @XmlElement(name="F_IDCARD_TYPE_NAME")
	public String getfIdcardTypeName() {
		return fIdcardTypeName;
	}
    @XmlElement(name="F_NAME")
	public String getfName() {
		return fName;
	}
    @XmlElement(name="F_PERSON_ID")
	public String getfPersonId() {
		return fPersonId;
	}
    @XmlElement(name="F_PERSON_ID_CD")
	public String getfPersonIdCd() {
		return fPersonIdCd;
	}
    @XmlElement(name="F_TEL")
	public String getfTel() {
		return fTel;
	}
    @XmlElement(name="HEALTH_STATUS_CODE")
	public String getHealthStatusCode() {
		return healthStatusCode;
	}
    @XmlElement(name="HEALTH_STATUS_DESC")
	public String getHealthStatusDesc() {
		return healthStatusDesc;
	}
    /**
     * Same naming rule as the f getters: getmIdcard pairs with setmIdcard by the lowercase m
     * suffix.
     */
    @XmlElement(name="M_IDCARD")
	public String getmIdcard() {
		return mIdcard;
	}
    @XmlElement(name="M_IDCARD_TYPE_CD")
	public String getmIdcardTypeCd() {
		return mIdcardTypeCd;
	}
    @XmlElement(name="M_IDCARD_TYPE_CD_NAME")
	public String getmIdcardTypeCdName() {
		return mIdcardTypeCdName;
	}
    @XmlElement(name="M_IDCARD_TYPE_CODE")
	public String getmIdcardTypeCode() {
		return mIdcardTypeCode;
	}
    @XmlElement(name="M_IDCARD_TYPE_NAME")
	public String getmIdcardTypeName() {
		return mIdcardTypeName;
	}
    /**
     * Only the m group has an IN_NO element; no F_IN_NO exists to mirror it.
     */
    @XmlElement(name="M_IN_NO")
	public String getmInNo() {
		return mInNo;
	}
    @XmlElement(name="M_NAME")
	public String getmName() {
		return mName;
	}
    @XmlElement(name="M_PERSON_ID")
	public String getmPersonId() {
		return mPersonId;
	}
    @XmlElement(name="M_PERSON_ID_CD")
	public String getmPersonIdCd() {
		return mPersonIdCd;
	}
    @XmlElement(name="M_TEL")
	public String getmTel() {
		return mTel;
	}

    /**
     * NAME is this record's own name element, separate from F_NAME and M_NAME.
     */
    @XmlElement(name="NAME")
	public String getName() {
		return name;
	}
    @XmlElement(name="NEWB_IN_NO")
	public String getNewbInNo() {
		return newbInNo;
	}
    @XmlElement(name="NURSE_CODE")
	public String getNurseCode() {
		return nurseCode;
	}
    @XmlElement(name="NURSE_NAME")
	public String getNurseName() {
		return nurseName;
	}
    @XmlElement(name="NURSE_ORG_CODE")
	public String getNurseOrgCode() {
		return nurseOrgCode;
	}
    @XmlElement(name="NURSE_ORG_NAME")
	public String getNurseOrgName() {
		return nurseOrgName;
	}
    @XmlElement(name="SEND_CODE")
	public String getSendCode() {
		return sendCode;
	}
    /**
     * Uses the same adapter as DATE_OF_BIRTH, so both dates always share one XML text form.
     */
    @XmlElement(name="SEND_DATE")
    @XmlJavaTypeAdapter(value = JaxbLowDateSerializer.class)
	public Date getSendDate() {
		return sendDate;
	}
    @XmlElement(name="SEND_NAME")
	public String getSendName() {
		return sendName;
	}
    @XmlElement(name="SEX_CD")
	public String getSexCd() {
		return sexCd;
	}
    @XmlElement(name="SEX_CD_NAME")
	public String getSexCdName() {
		return sexCdName;
	}
    @XmlElement(name="SEX_CODE")
	public String getSexCode() {
		return sexCode;
	}
    @XmlElement(name="SEX_NAME")
	public String getSexName() {
		return sexName;
	}
	/**
	 * Each setter assigns the argument directly, with no null check, trimming or validation.
	 * During unmarshalling only the elements present in the input reach their setters, so absent
	 * ones leave the field null.
	 */
	public void setBiradressTypeCd(String biradressTypeCd) {
		this.biradressTypeCd = biradressTypeCd;
	}
	public void setBiradressTypeCdName(String biradressTypeCdName) {
		this.biradressTypeCdName = biradressTypeCdName;
	}
	public void setBiradressTypeCode(String biradressTypeCode) {
		this.biradressTypeCode = biradressTypeCode;
	}
	public void setBiradressTypeName(String biradressTypeName) {
		this.biradressTypeName = biradressTypeName;
	}
	public void setBirthAddr(String birthAddr) {
		this.birthAddr = birthAddr;
	}
	public void setBirthHeight(String birthHeight) {
		this.birthHeight = birthHeight;
	}
	public void setBirthOrder(String birthOrder) {
		this.birthOrder = birthOrder;
	}
	public void setBirthOrgCode(String birthOrgCode) {
		this.birthOrgCode = birthOrgCode;
	}
	public void setBirthOrgName(String birthOrgName) {
		this.birthOrgName = birthOrgName;
	}
	public void setBirthWeeks(String birthWeeks) {
		this.birthWeeks = birthWeeks;
	}
	public void setBirthWeight(String birthWeight) {
		this.birthWeight = birthWeight;
	}
	/**
	 * Keeps the caller's Date reference rather than a copy, so later changes to that object show
	 * through getDateOfBirth.
	 */
	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}
	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}
	public void setFamilyAddr(String familyAddr) {
		this.familyAddr = familyAddr;
	}
	public void setFetusNum(String fetusNum) {
		this.fetusNum = fetusNum;
	}
	public void setfIdcard(String fIdcard) {
		this.fIdcard = fIdcard;
	}
	public void setfIdcardTypeCd(String fIdcardTypeCd) {
		this.fIdcardTypeCd = fIdcardTypeCd;
	}
	public void setfIdcardTypeCdName(String fIdcardTypeCdName) {
		this.fIdcardTypeCdName = fIdcardTypeCdName;
	}
	public void setfIdcardTypeCode(String fIdcardTypeCode) {
		this.fIdcardTypeCode = fIdcardTypeCode;
	}
	public void setfIdcardTypeName(String fIdcardTypeName) {
		this.fIdcardTypeName = fIdcardTypeName;
	}
	public void setfName(String fName) {
		this.fName = fName;
	}
	public void setfPersonId(String fPersonId) {
		this.fPersonId = fPersonId;
	}
	public void setfPersonIdCd(String fPersonIdCd) {
		this.fPersonIdCd = fPersonIdCd;
	}
	public void setfTel(String fTel) {
		this.fTel = fTel;
	}
	public void setHealthStatusCode(String healthStatusCode) {
		this.healthStatusCode = healthStatusCode;
	}
	public void setHealthStatusDesc(String healthStatusDesc) {
		this.healthStatusDesc = healthStatusDesc;
	}
	public void setmIdcard(String mIdcard) {
		this.mIdcard = mIdcard;
	}
	public void setmIdcardTypeCd(String mIdcardTypeCd) {
		this.mIdcardTypeCd = mIdcardTypeCd;
	}
	public void setmIdcardTypeCdName(String mIdcardTypeCdName) {
		this.mIdcardTypeCdName = mIdcardTypeCdName;
	}
	public void setmIdcardTypeCode(String mIdcardTypeCode) {
		this.mIdcardTypeCode = mIdcardTypeCode;
	}
	public void setmIdcardTypeName(String mIdcardTypeName) {
		this.mIdcardTypeName = mIdcardTypeName;
	}
	public void setmInNo(String mInNo) {
		this.mInNo = mInNo;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public void setmPersonId(String mPersonId) {
		this.mPersonId = mPersonId;
	}
	public void setmPersonIdCd(String mPersonIdCd) {
		this.mPersonIdCd = mPersonIdCd;
	}
	public void setmTel(String mTel) {
		this.mTel = mTel;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNewbInNo(String newbInNo) {
		this.newbInNo = newbInNo;
	}
	public void setNurseCode(String nurseCode) {
		this.nurseCode = nurseCode;
	}
	public void setNurseName(String nurseName) {
		this.nurseName = nurseName;
	}
	public void setNurseOrgCode(String nurseOrgCode) {
		this.nurseOrgCode = nurseOrgCode;
	}
	public void setNurseOrgName(String nurseOrgName) {
		this.nurseOrgName = nurseOrgName;
	}
	public void setSendCode(String sendCode) {
		this.sendCode = sendCode;
	}
	/**
	 * Like setDateOfBirth, this keeps the passed Date reference as is.
	 */
	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}
	public void setSendName(String sendName) {
		this.sendName = sendName;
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
	public void setSexName(String sexName) {
		this.sexName = sexName;
	}

}
