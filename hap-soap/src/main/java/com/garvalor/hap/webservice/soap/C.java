/*
 * Holds shared string constants: code-set identifiers with their Chinese labels, entries within
 * those sets, and string keys. Each *_CD constant names a code set and *_CD_NAME labels it, while
 * each *_CODE_nn constant is one entry of a set whose label sits in the matching *_NAME_nn.
 * Telephone classes 01 (own phone) and 04 (home phone) are one example.
 */
package com.garvalor.hap.webservice.soap;

public class C {

	public static final String TEL_CLASS_CD = "CV0400.01";
	public static final String TEL_CLASS_CD_NAME = "联系电话类别代码";

	public static final String TEL_CLASS_CODE_01 = "01";
	public static final String TEL_CLASS_NAME_01 = "本人电话";

	public static final String TEL_CLASS_CODE_04 = "04";
	public static final String TEL_CLASS_NAME_04 = "家庭电话";

	public static final String ADD_CLASS_CD = "CV0300.01";
	public static final String ADD_CLASS_CD_NAME = "地址类别代码";

	public static final String ADD_CLASS_CODE_01 = "01";
	public static final String ADD_CLASS_NAME_01 = "户籍住址";

	public static final String ADD_CLASS_CODE_03 = "03";
	public static final String ADD_CLASS_NAME_03 = "家庭常住住址";

	/**
	 * The identity-card entry pairs code 01 with the resident identity card label. Each *_KEY
	 * constant holds its partner constant's own name as a string, as IDCARD_TYPE_CODE_KEY holds
	 * "IDCARD_TYPE_CODE".
	 */
	public static final String IDCARD_TYPE_CODE = "01";
	public static final String IDCARD_TYPE_CODE_NAME = "居民身份证";
	public static final String IDCARD_TYPE_CODE_KEY = "IDCARD_TYPE_CODE";

	public static final String IDCARD_TYPE_CD = "SD.11.1.1";
	public static final String IDCARD_TYPE_CD_NAME = "身份证件类别代码";
	public static final String IDCARD_TYPE_CD_KEY = "IDCARD_TYPE_CD";

	// 医疗费用来源类别
	public static final String INSURANCE_TYPE_CODE = "01";// 基本医疗保险的代码
	/**
	 * Entry 01 of the medical-expense-source set carries the urban employee basic medical
	 * insurance label.
	 */
	public static final String INSURANCE_TYPE_CODE_NAME = "城镇职工基本医疗保险";
	public static final String INSURANCE_TYPE_CD = "SD.11.1.197";
	public static final String INSURANCE_TYPE_CD_NAME = "医疗费用来源类别";

	public static final String PERSON_ID_CD = "4.2.693956469.4.1";

	/** 身份信息 */
	public static final String FR_KEY_IDENTITY = "IDENTITY";
	/** 身份证信息 */
	public static final String IDCARD_KEY = "IDCARD";
	/** 联系电话信息 */
	public static final String FR_KEY_TEL = "TEL";
	/** 联系人信息 */
	public static final String FR_KEY_CONTACT = "CONTACT";
	/** 住址信息 */
	public static final String FR_KEY_ADDR = "ADDR";
	/** 儿童基本信息 */
	public static final String FR_KEY_INFOCHILDREN = "INFOCHILDREN";
	/** 分娩信息 */
	public static final String FR_KEY_CHILDBIRTHINFO = "CHILDBIRTHINFO";
	public static final String FR_KEY_INFOS = "INFOS";
}
