/*
 * Holds thirteen text fields of a person's extended record behind plain getters and setters that
 * store and return each value as given, with no checks or conversion, so every field is null until
 * set.
 */
package com.garvalor.g3.domain.da;

/**
 * 健康档案扩展信息: citizenship, nation, native place, marital status, blood type, education,
 * Rh, occupation and relation to the householder codes; phones and addresses.
 */
public class PoDaDaGrda1 {

	/**
	 * Codes are kept as strings rather than numbers or enums, so leading zeros survive and a value
	 * outside any dictionary is stored unchanged.
	 */
	private String gj;
	private String mz;
	private String jg;
	private String hyzk;
	private String xx;
	private String xl;
	private String rh;
	private String zylb;
	private String hzgx;
	/**
	 * Phone numbers are free text as well; no format or length is checked here.
	 */
	private String lxdh;
	private String jtdh;
	/**
	 * Both addresses are stored whole, not split into parts.
	 */
	private String jtdz;
	private String hjdz;

	public String getGj() {
		return gj;
	}

	public void setGj(String gj) {
		this.gj = gj;
	}

	public String getMz() {
		return mz;
	}

	public void setMz(String mz) {
		this.mz = mz;
	}

	public String getJg() {
		return jg;
	}

	public void setJg(String jg) {
		this.jg = jg;
	}

	public String getHyzk() {
		return hyzk;
	}

	public void setHyzk(String hyzk) {
		this.hyzk = hyzk;
	}

	public String getXx() {
		return xx;
	}

	public void setXx(String xx) {
		this.xx = xx;
	}

	public String getXl() {
		return xl;
	}

	public void setXl(String xl) {
		this.xl = xl;
	}

	public String getRh() {
		return rh;
	}

	public void setRh(String rh) {
		this.rh = rh;
	}

	public String getZylb() {
		return zylb;
	}

	public void setZylb(String zylb) {
		this.zylb = zylb;
	}

	public String getHzgx() {
		return hzgx;
	}

	public void setHzgx(String hzgx) {
		this.hzgx = hzgx;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getJtdh() {
		return jtdh;
	}

	public void setJtdh(String jtdh) {
		this.jtdh = jtdh;
	}

	public String getJtdz() {
		return jtdz;
	}

	public void setJtdz(String jtdz) {
		this.jtdz = jtdz;
	}

	public String getHjdz() {
		return hjdz;
	}

	public void setHjdz(String hjdz) {
		this.hjdz = hjdz;
	}
}
