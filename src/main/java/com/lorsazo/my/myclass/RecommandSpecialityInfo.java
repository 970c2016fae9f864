/*
 * Plain data holder for one recommendation record: an id, a level, two recommended names plus a
 * boy and a girl name, each paired with a logo string, and a map of further logos keyed by string.
 * All values go in and out through getters and setters with no checks, so the ints default to 0
 * and the strings to null until set.
 */
package com.lorsazo.my.myclass;

import java.util.HashMap;

/**
 * 推荐专业 数据
 */
public class RecommandSpecialityInfo {
	private int recomId;
	private int level;
	private String recom1;
	private String recom2;
	private String boy;
	private String girl;
	private String recom1Logo;
	private String recom2Logo;
	private String boyLogo;
	private String girlLogo;
	/**
	 * Starts as an empty map rather than null. The getter hands out this same instance, so callers
	 * that add entries change this object. The setter swaps in whatever is passed, null included.
	 */
	private  HashMap<String,String> othersLogoMap=new HashMap<>();
	public  HashMap<String,String> getOthersLogoMap() {
		return othersLogoMap;
	}
	public  void setOthersLogoMap(HashMap<String,String> othersLogoMap) {
		this.othersLogoMap = othersLogoMap;
	}

    public int getRecomId() {
        return recomId;
    }

    public void setRecomId(int recomId) {
        this.recomId = recomId;
    }

    public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getRecom1() {
		return recom1;
	}

	public void setRecom1(String recom1) {
		this.recom1 = recom1;
	}

	public String getRecom2() {
		return recom2;
	}

	public void setRecom2(String recom2) {
		this.recom2 = recom2;
	}

	public String getGirl() {
		return girl;
	}

	public void setGirl(String girl) {
		this.girl = girl;
	}

	public String getBoy() {
		return boy;
	}

	public void setBoy(String boy) {
		this.boy = boy;
	}

	public String getRecom1Logo() {
		return recom1Logo;
	}

	public void setRecom1Logo(String recom1Logo) {
		this.recom1Logo = recom1Logo;
	}

	public String getRecom2Logo() {
		return recom2Logo;
	}

	public void setRecom2Logo(String recom2Logo) {
		this.recom2Logo = recom2Logo;
	}

	public String getBoyLogo() {
		return boyLogo;
	}

	public void setBoyLogo(String boyLogo) {
		this.boyLogo = boyLogo;
	}

	public String getGirlLogo() {
		return girlLogo;
	}

	public void setGirlLogo(String girlLogo) {
		this.girlLogo = girlLogo;
	}
	
	
	
}
