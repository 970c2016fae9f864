/*
 * Holds one speciality: its type and name, plus an id, a logo and a task count. The two-argument
 * constructor fills only type and name, leaving specId and taskCount at 0 and specLogo null; the
 * five-argument one sets everything. The fields are package-private, so classes in this package
 * can bypass the setters.
 */
package com.lorsazo.my.myclass;

/**
 * 专业类
 */
public class SpecialityInfo {
	String specType;
	String sepcName;
	int specId;
	int taskCount;
	String specLogo;
	public SpecialityInfo(String type,String name)
	{
		specType=type;
		sepcName=name;
	}
	public SpecialityInfo(int specId, String specLogo, String type,String name,int taskCount)
	{
		this.specId=specId;
		this.specLogo=specLogo;
		specType=type;
		sepcName=name;
		this.taskCount=taskCount;
	}
	public String getSpecType() {
		return specType;
	}
	public void setSpecType(String specType) {
		this.specType = specType;
	}
	public String getSepcName() {
		return sepcName;
	}
	public void setSepcName(String sepcName) {
		this.sepcName = sepcName;
	}
	public int getSpecId() {
		return specId;
	}
	public void setSpecId(int specId) {
		this.specId = specId;
	}
	public String getSpecLogo() {
		return specLogo;
	}
	public void setSpecLogo(String specLogo) {
		this.specLogo = specLogo;
	}
	public int getTaskCount() {
		return taskCount;
	}
	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}
	
	
}
