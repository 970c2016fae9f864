/*
 * Plain holder of public fields, with no methods or checks.
 */
package com.welvibex.demo.image;

public class MyBean {
	public String avator;
	public String name;
	public String time;
	public String content;
	public String[] urls;
	public int id;
}
