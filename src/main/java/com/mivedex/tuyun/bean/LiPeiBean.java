package com.mivedex.tuyun.bean;

import java.io.Serializable;

public class LiPeiBean implements Serializable {
	public String id;
	public String carCode;// 车牌
	public String lipeiTime;// 赔偿时间
	public String chuXianType;// 出险类型
	public String location;// 地址
	public String money;// 金额
	public String linkmanName;// 联系人
	public String tel;// 联系电话
	public String progress;// 处理状态
	public String time;// 保险到期时间
	public String typeLogo;
	public String type;// 所选出险类型
	public String img1, img2, img3;
}
