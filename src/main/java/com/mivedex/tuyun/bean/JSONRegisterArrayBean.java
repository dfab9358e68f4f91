/*
 * Holds one record of twenty-nine text fields, each read and written only through a matching
 * getter and setter that store values unchanged. The key list in the comment above covers most of
 * them; realstatus, inviting, iddep and desmobile are extra. Nothing validates, converts or links
 * fields to one another, so flags, dates and ids all stay strings for callers to interpret. getNew
 * returns an empty instance of this subclass so creation through BaseBean keeps these fields.
 */
package com.mivedex.tuyun.bean;

public class JSONRegisterArrayBean extends BaseBean {
	// 定义 { "code": "C000001", "password": "password", "ismall":
	// "1", "project":"项目名称", "registerdate":"20140521"} "vin":"车架号",
	// "devicecode":"设备序列号", "licenseno":"车牌号", "devicetype":"车型", "openid":
	// "第三方ID", "realname":"真实姓名", "begindate":"开始日期", "enddate":"结束日期",
	// "idowner":"车管所ID", "isservice": "是否4S 店技术人员", "qq":"",
	// "mobile":"", "cid":"微信号", "custlogo" : "头像",
	// "custsex":"客户性别", "custmobile2":"", "services": "服务项目",
	// "malls": "商品名称", "alname":"车管所名称", "custlevel" : "级别" }
	String code;
	/**
	 * Stored and returned as given; the bean applies no transformation of its own.
	 */
	String password;
	/**
	 * Flag fields such as ismall and isservice are strings, matching the "1" sample above, so
	 * tests must compare text with equals and allow null.
	 */
	String ismall;
	String project;
	/**
	 * Dates here and in begindate/enddate are plain text in whatever format was set; sort or
	 * compare them only after parsing.
	 */
	String registerdate;
	String vin;
	String devicecode;
	String licenseno;
	String devicetype;
	String openid;
	String realname;
	String begindate;
	String enddate;
	String idowner;
	String isservice;
	String qq;
	/**
	 * mobile and custmobile2 are independent fields; setting one never changes the other.
	 */
	String mobile;
	String cid;
	String custlogo;
	String custsex;
	String custmobile2;
	String services;
	String malls;
	String alname;
	String custlevel;
	/**
	 * realstatus, inviting and iddep do not appear in the key list above, so that list is not a
	 * complete record of this class.
	 */
	String realstatus;
	String inviting;
	String iddep;

	/**
	 * Creates an empty JSONRegisterArrayBean, so every field, desmobile included, starts null.
	 */
	@Override
	public BaseBean getNew() {
		return new JSONRegisterArrayBean();
	}

	public String getInviting() {
		return inviting;
	}

	public void setInviting(String inviting) {
		this.inviting = inviting;
	}

	public String getIddep() {
		return iddep;
	}

	public void setIddep(String iddep) {
		this.iddep = iddep;
	}

	public String getRealstatus() {
		return realstatus;
	}

	public void setRealstatus(String realstatus) {
		this.realstatus = realstatus;
	}

	/**
	 * Reads desmobile even though that field is declared further down; Java resolves instance
	 * fields class-wide, so the order is legal.
	 */
	public String getDesmobile() {
		return desmobile;
	}

	public void setDesmobile(String desmobile) {
		this.desmobile = desmobile;
	}

	/**
	 * An ordinary package-private field like the others, starting null until setDesmobile runs.
	 */
	String desmobile;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIsmall() {
		return ismall;
	}

	public void setIsmall(String ismall) {
		this.ismall = ismall;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getRegisterdate() {
		return registerdate;
	}

	public void setRegisterdate(String registerdate) {
		this.registerdate = registerdate;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getDevicecode() {
		return devicecode;
	}

	public void setDevicecode(String devicecode) {
		this.devicecode = devicecode;
	}

	public String getLicenseno() {
		return licenseno;
	}

	public void setLicenseno(String licenseno) {
		this.licenseno = licenseno;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getBegindate() {
		return begindate;
	}

	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getIdowner() {
		return idowner;
	}

	public void setIdowner(String idowner) {
		this.idowner = idowner;
	}

	public String getIsservice() {
		return isservice;
	}

	public void setIsservice(String isservice) {
		this.isservice = isservice;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCustlogo() {
		return custlogo;
	}

	public void setCustlogo(String custlogo) {
		this.custlogo = custlogo;
	}

	public String getCustsex() {
		return custsex;
	}

	public void setCustsex(String custsex) {
		this.custsex = custsex;
	}

	public String getCustmobile2() {
		return custmobile2;
	}

	public void setCustmobile2(String custmobile2) {
		this.custmobile2 = custmobile2;
	}

	public String getServices() {
		return services;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public String getMalls() {
		return malls;
	}

	public void setMalls(String malls) {
		this.malls = malls;
	}

	public String getAlname() {
		return alname;
	}

	public void setAlname(String alname) {
		this.alname = alname;
	}

	public String getCustlevel() {
		return custlevel;
	}

	public void setCustlevel(String custlevel) {
		this.custlevel = custlevel;
	}

}
