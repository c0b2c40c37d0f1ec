/*
 * Plain bean describing one voucher: a numeric ID, icon and name strings, a face value and a
 * restrict value as doubles, start and end dates as strings, and an integer status with its
 * display name. Fields start at Java defaults (0, 0.0 or null), and every setter stores its
 * argument without checks.
 */
package com.pelvobex.zssdk.entity;

public class VoucherInfoEntity {

	private long VoucherID;
	private String VoucherIcon;
	private String VoucherName;
	/**
	 * Amounts are doubles, so values such as 0.1 are not exact and are best compared with a
	 * tolerance.
	 */
	private double VoucherValue;
	private double RestrictValue;
	/**
	 * Both dates stay raw strings; nothing here checks or parses their format.
	 */
	private String StartDate;
	private String EndDate;
	/**
	 * Status and StatusName are set separately, so nothing here keeps them in agreement.
	 */
	private int Status;
	private String StatusName;
	
	
	public long getVoucherID() {
		return VoucherID;
	}
	public void setVoucherID(long voucherID) {
		VoucherID = voucherID;
	}
	public String getVoucherIcon() {
		return VoucherIcon;
	}
	public void setVoucherIcon(String voucherIcon) {
		VoucherIcon = voucherIcon;
	}
	public String getVoucherName() {
		return VoucherName;
	}
	public void setVoucherName(String voucherName) {
		VoucherName = voucherName;
	}
	public double getVoucherValue() {
		return VoucherValue;
	}
	public void setVoucherValue(double voucherValue) {
		VoucherValue = voucherValue;
	}
	public double getRestrictValue() {
		return RestrictValue;
	}
	public void setRestrictValue(double restrictValue) {
		RestrictValue = restrictValue;
	}
	public String getStartDate() {
		return StartDate;
	}
	public void setStartDate(String startDate) {
		StartDate = startDate;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public String getStatusName() {
		return StatusName;
	}
	public void setStatusName(String statusName) {
		StatusName = statusName;
	}
	
}
