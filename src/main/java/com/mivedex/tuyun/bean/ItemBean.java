/*
 * Plain id/name/info holder; the two-argument constructor leaves info null.
 */
package com.mivedex.tuyun.bean;

public class ItemBean {
	public String id;
	public String name;
	public String info;
	
	public ItemBean(String id,String name){
		this.id = id;
		this.name = name;
	}
	
	public ItemBean(){
		
	}
}
