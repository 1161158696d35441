/*
 * JAXB bean for one address, every value a String mapped to an upper-case element through the
 * annotation on its getter. Setters store values as given, with no checks, trimming or defaults.
 */
package com.garvalor.hap.webservice.soap.xmlbean;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root name matches the element name Person uses for its address list, so the same element
 * appears whether an address is written alone or inside a PERSON.
 */
@XmlRootElement(name = "PERSON_ADDR")
public class PersonAddr {
	
	/**
	 * Two code pairs classify the address: classCd and classCdName identify a code set and its
	 * label, and classCode and className identify an entry in that set.
	 */
	private String classCd;            //类别代码
	private String classCdName; 	   //类别名称
	private String classCode;          
	private String className;
	/**
	 * The location runs from province through city, county and town down to road and house number.
	 * Each level is held as a code and a name, except house number, which has one field.
	 */
	private String provinceCode;       //省编码             
	private String provinceName;       //省名称
	private String cityCode;          
	private String cityName;        
	private String countyCode;         
	private String countyName; 
	private String townCode;        //乡编码
	private String townName;        //乡名称
	private String roadCode;
	private String roadName;
	private String houseNum;
	/**
	 * Full address text, kept apart from the parts above; nothing here keeps the two in step.
	 */
	private String addr;      //地址 
	private String zipCode;
	/**
	 * Two independent sort codes, written as ADDR_SORT_CODE and REGISTERED_ADDRESS_SORT_CODE.
	 */
	private String addrSortCode;
	private String registeredAddressSortCode; //住址分类代码
	/**
	 * Carried as plain text and written as DEL_FLAG; this class interprets no values.
	 */
	private String delFlag;

	/**
	 * Each element is mapped through its getter and the private fields stay unmapped. A value left
	 * null is omitted from the marshalled XML.
	 */
	@XmlElement(name = "ADDR")
	public String getAddr() {
		return addr;
	}

	@XmlElement(name = "ADDR_SORT_CODE")
	public String getAddrSortCode() {
		return addrSortCode;
	}

	@XmlElement(name = "CITY_CODE")
	public String getCityCode() {
		return cityCode;
	}

	@XmlElement(name = "CITY_NAME")
	public String getCityName() {
		return cityName;
	}

	@XmlElement(name = "CLASS_CD")
	public String getClassCd() {
		return classCd;
	}

	@XmlElement(name = "CLASS_CD_NAME")
	public String getClassCdName() {
		return classCdName;
	}

	@XmlElement(name = "CLASS_CODE")
	public String getClassCode() {
		return classCode;
	}

	@XmlElement(name = "CLASS_NAME")
	public String getClassName() {
		return className;
	}

	@XmlElement(name = "COUNTY_CODE")
	public String getCountyCode() {
		return countyCode;
	}

	@XmlElement(name = "COUNTY_NAME")
	public String getCountyName() {
		return countyName;
	}

	@XmlElement(name = "DEL_FLAG")
	public String getDelFlag() {
		return delFlag;
	}

	@XmlElement(name = "HOUSE_NUM")
	public String getHouseNum() {
		return houseNum;
	}

	@XmlElement(name = "PROVINCE_CODE")
	public String getProvinceCode() {
		return provinceCode;
	}

	@XmlElement(name = "PROVINCE_NAME")
	public String getProvinceName() {
		return provinceName;
	}

	@XmlElement(name = "REGISTERED_ADDRESS_SORT_CODE")
	public String getRegisteredAddressSortCode() {
		return registeredAddressSortCode;
	}

	@XmlElement(name = "ROAD_CODE")
	public String getRoadCode() {
		return roadCode;
	}

	@XmlElement(name = "ROAD_NAME")
	public String getRoadName() {
		return roadName;
	}

	@XmlElement(name = "TOWN_CODE")
	public String getTownCode() {
		return townCode;
	}

	@XmlElement(name = "TOWN_NAME")
	public String getTownName() {
		return townName;
	}

	@XmlElement(name = "ZIP_CODE")
	public String getZipCode() {
		return zipCode;
	}

	/**
	 * Setters only assign, so an empty string is written as an empty element, unlike null.
	 */
	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setAddrSortCode(String addrSortCode) {
		this.addrSortCode = addrSortCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setClassCd(String classCd) {
		this.classCd = classCd;
	}

	public void setClassCdName(String classCdName) {
		this.classCdName = classCdName;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setCountyCode(String countyCode) {
		this.countyCode = countyCode;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public void setHouseNum(String houseNum) {
		this.houseNum = houseNum;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setRegisteredAddressSortCode(String registeredAddressSortCode) {
		this.registeredAddressSortCode = registeredAddressSortCode;
	}

	public void setRoadCode(String roadCode) {
		this.roadCode = roadCode;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public void setTownCode(String townCode) {
		this.townCode = townCode;
	}

	public void setTownName(String townName) {
		this.townName = townName;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	

}
