package com.garvalor.g3.domain.da;

/**
 * 健康档案基本信息: the person's master index id (empi), community code (sqbm), name, birth date
 * (csrq, the day serial DateUtils.longToDate reads), ID card, insurance number and sex code.
 */
public class PoDaDaGrda0 {

	private Long empi;
	private String sqbm;
	private String xm;
	private Long csrq;
	private String sfzh;
	private String sbbh;
	private String xb;

	public Long getEmpi() {
		return empi;
	}

	public void setEmpi(Long empi) {
		this.empi = empi;
	}

	public String getSqbm() {
		return sqbm;
	}

	public void setSqbm(String sqbm) {
		this.sqbm = sqbm;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public Long getCsrq() {
		return csrq;
	}

	public void setCsrq(Long csrq) {
		this.csrq = csrq;
	}

	public String getSfzh() {
		return sfzh;
	}

	public void setSfzh(String sfzh) {
		this.sfzh = sfzh;
	}

	public String getSbbh() {
		return sbbh;
	}

	public void setSbbh(String sbbh) {
		this.sbbh = sbbh;
	}

	public String getXb() {
		return xb;
	}

	public void setXb(String xb) {
		this.xb = xb;
	}
}
