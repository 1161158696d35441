package com.garvalor.hap.webservice.soap.convert;

/**
 * One dictionary entry of codes.xml: the local code (bm, mc its name) and the platform's code
 * (code, name) in the platform dictionary cd (cdname).
 */
public class EhrCode {
	private String bm;
	private String cd;
	private String cdname;
	private String code;
	private String name;
	private String mc;

	public void setBm(String bm) {
		this.bm = bm;
	}

	public String getCd() {
		return cd;
	}

	public void setCd(String cd) {
		this.cd = cd;
	}

	public String getCdname() {
		return cdname;
	}

	public void setCdname(String cdname) {
		this.cdname = cdname;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}
}
