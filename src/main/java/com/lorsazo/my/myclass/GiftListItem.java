/*
 * Describes one gift in the wish pool; after construction, only isExchanged can change.
 */
package com.lorsazo.my.myclass;

import java.io.Serializable;

/**
 * 心愿池中的一件礼物：推荐礼物（type 0，giftId 为 gpid）或自定义礼物（type 1，giftId 为 gsid）
 */
@SuppressWarnings("serial")
public class GiftListItem implements Serializable {
	private int type;
	private int giftId;
	private String giftName;
	private int giftPrice;// 兑换所需积分
	private String giftUrl;// "0" 表示默认图片
	/**
	 * The exchange flag as an int, the one field with a setter.
	 */
	private int isExchanged;

	/**
	 * Leaves every field at its default: type 0, id and price 0, and null name and URL.
	 */
	public GiftListItem() {
	}

	public GiftListItem(int type, int giftId, String giftName, int giftPrice,
			String giftUrl, int isExchanged) {
		this.type = type;
		this.giftId = giftId;
		this.giftName = giftName;
		this.giftPrice = giftPrice;
		this.giftUrl = giftUrl;
		this.isExchanged = isExchanged;
	}

	public int getType() {
		return type;
	}

	public int getGiftId() {
		return giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public int getGiftPrice() {
		return giftPrice;
	}

	public String getGiftUrl() {
		return giftUrl;
	}

	public int getIsExchanged() {
		return isExchanged;
	}

	public void setIsExchanged(int isExchanged) {
		this.isExchanged = isExchanged;
	}
}
