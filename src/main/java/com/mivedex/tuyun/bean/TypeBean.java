/*
 * Id, name and logo text holder with no constructors or behavior.
 */
package com.mivedex.tuyun.bean;

public class TypeBean{
	public String id;
	public String name;
	public String logo;
}
