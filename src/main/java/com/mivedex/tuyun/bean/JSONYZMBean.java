package com.mivedex.tuyun.bean;

/** 获取验证码接口的返回 */
public class JSONYZMBean extends JSONBean {
}
