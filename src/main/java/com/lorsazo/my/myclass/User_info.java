/*
 * Holds the parent account kept on the device. It is Serializable so it can be passed between
 * screens, and every field except id has a setter.
 */
package com.lorsazo.my.myclass;

import java.io.Serializable;

/**
 * 用户（家长）信息。phone_no 是登录账号：手机号，或第三方登录的 id
 */
@SuppressWarnings("serial")
public class User_info implements Serializable {
	/**
	 * Local row id; it has no setter, so it stays as constructed.
	 */
	private int id;
	private String phone_no;
	private String password;
	private int sex;// -1 表示未设置
	private String img_user_tx;
	private String name;
	private String location;

	public User_info(int id, String phone_no, String password, int sex,
			String img_user_tx, String name, String location) {
		this.id = id;
		this.phone_no = phone_no;
		this.password = password;
		this.sex = sex;
		this.img_user_tx = img_user_tx;
		this.name = name;
		this.location = location;
	}

	public int getId() {
		return id;
	}

	public String getPhone_no() {
		return phone_no;
	}

	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getImg_user_tx() {
		return img_user_tx;
	}

	public void setImg_user_tx(String img_user_tx) {
		this.img_user_tx = img_user_tx;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getlocation() {
		return location;
	}

	public void setlocation(String location) {
		this.location = location;
	}
}
