/*
 * Plain bean for parsed real-name data: name, ID card number, age as an int, birthday as a string
 * and the real-name flag as a long. Each field is set and read through a setter and getter pair
 * with no checks.
 */
package com.pelvobex.zssdk.entity;

/**
 * 用于解析实名
 *
 */
public class RealName {
	private String RealName ;
	private String IDCardNo ;
	private int Age;
	private String BirthDay;
	private long IsRealName;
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
	
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public int getAge() {
		return Age;
	}
	public void setAge(int age) {
		Age = age;
	}
	public long getIsRealName() {
		return IsRealName;
	}
	public void setIsRealName(long isRealName) {
		IsRealName = isRealName;
	}
	
	

}
