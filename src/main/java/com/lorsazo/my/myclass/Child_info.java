/*
 * Holds one child's profile as stored on the device, linking the local row id, the server id used
 * in requests and the owning user's local id. Every field except id has a setter.
 */
package com.lorsazo.my.myclass;

import java.io.Serializable;

/**
 * 孩子信息：本地 id，服务器的 cid，所属用户的本地 id
 */
@SuppressWarnings("serial")
public class Child_info implements Serializable {
	/**
	 * Local row id; it has no setter, so it stays as constructed.
	 */
	private int id;
	private String cid;// 服务器上的孩子 id（数字串）
	private int parent_id;// 本地用户 id
	private String name;
	private String img_tx;// 头像：本地路径或网址
	private int sex;// 0 女，其余为男
	private int level;// 年级，R.array.level 的下标
	private int relaShipId;// 与孩子的关系，R.array.relationship 的下标

	/**
	 * The arguments follow the field order. level and relaShipId are array indexes, so reordering
	 * those resource arrays changes what a stored child shows.
	 */
	public Child_info(int id, String cid, int parent_id, String name,
			String img_tx, int sex, int level, int relaShipId) {
		this.id = id;
		this.cid = cid;
		this.parent_id = parent_id;
		this.name = name;
		this.img_tx = img_tx;
		this.sex = sex;
		this.level = level;
		this.relaShipId = relaShipId;
	}

	public int getId() {
		return id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg_tx() {
		return img_tx;
	}

	public void setImg_tx(String img_tx) {
		this.img_tx = img_tx;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRelaShipId() {
		return relaShipId;
	}

	public void setRelaShipId(int relaShipId) {
		this.relaShipId = relaShipId;
	}
}
