/*
 * Bean for a real-name verification result with the same five values as RealName, except that age
 * is held as a String. No field has an initializer, so an unset object gives 0 for IsRealName and
 * null for the rest.
 */
package com.pelvobex.zssdk.entity;

public class RealNameEntity {

	/**
	 * 是否实名成功
	 */
	private long IsRealName;
	
	/**
	 * 真实姓名
	 */
	private String RealName;

	/**
	 * 身份证号
	 */
	private String IDCardNo;
	
	/**
	 * 生日
	 */
	private String BirthDay;

	/**
	 * 年龄
	 */
	private String Age;

	
	
	public long getIsRealName() {
		return IsRealName;
	}

	public void setIsRealName(long isRealName) {
		IsRealName = isRealName;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getIDCardNo() {
		return IDCardNo;
	}

	public void setIDCardNo(String iDCardNo) {
		IDCardNo = iDCardNo;
	}

	public String getBirthDay() {
		return BirthDay;
	}

	public void setBirthDay(String birthDay) {
		BirthDay = birthDay;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}
	

}
