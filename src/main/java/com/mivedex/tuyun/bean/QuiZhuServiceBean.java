/*
 * Public-field record built by one of four constructors, each assigning a different subset of
 * fields. typeLogo and peoId are set by none of them and stay null until assigned directly.
 */
package com.mivedex.tuyun.bean;

public class QuiZhuServiceBean {
	public String id;
	public String type;// 服务类型
	public String typeLogo;
	public String no;// 服务单号
	public String peoName;// 服务人名
	public String tel;// 电话
	public String address;// 地址
	public String progress;// 工单状态
	public String time;// 工单时间
	public String addressEnd;// 地址-终

	public String peoNum;// 乘车人数
	public String beiZhu;// 备注

	public String peoId;// 服务人员Id

	/**
	 * Sets the eight core fields; addressEnd, peoNum, beiZhu, peoId and typeLogo remain null.
	 */
	public QuiZhuServiceBean(String id, String type, String no, String peoName,
			String tel, String address, String progress, String time) {
		this.id = id;
		this.type = type;
		this.no = no;
		this.peoName = peoName;
		this.tel = tel;
		this.address = address;
		this.progress = progress;
		this.time = time;
	}

	/**
	 * Same as the eight-argument form plus addressEnd as the ninth argument.
	 */
	public QuiZhuServiceBean(String id, String type, String no, String peoName,
			String tel, String address, String progress, String time,
			String addressEnd) {
		this.id = id;
		this.type = type;
		this.no = no;
		this.peoName = peoName;
		this.tel = tel;
		this.address = address;
		this.progress = progress;
		this.time = time;
		this.addressEnd = addressEnd;
	}

	/**
	 * Here addressEnd moves to last, after peoNum and beiZhu; because all are strings, a call with
	 * the order mixed up still compiles, so check argument positions.
	 */
	public QuiZhuServiceBean(String id, String type, String no, String peoName,
			String tel, String address, String progress, String time,
			String peoNum, String beiZhu, String addressEnd) {
		this.id = id;
		this.type = type;
		this.no = no;
		this.peoName = peoName;
		this.tel = tel;
		this.address = address;
		this.progress = progress;
		this.time = time;

		this.peoNum = peoNum;
		this.beiZhu = beiZhu;
		this.addressEnd = addressEnd;

	}

	/**
	 * Leaves every field null for callers that fill fields one by one.
	 */
	public QuiZhuServiceBean() {
	}
}
