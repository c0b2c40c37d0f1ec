/*
 * Extends CommonUtil, so its static checks, such as isNull, can be reached as Helper methods.
 */
package com.pelvobex.zssdk.utils;

import com.pelvobex.gamesdk.util.CommonUtil;

/**
 * CommonUtil's checks, plus reading the birth date out of an ID card number.
 */
public class Helper extends CommonUtil {

	/**
	 * yyyyMMdd from an 18-digit number (characters 6-14) or a 15-digit one (characters 6-12, in
	 * the 1900s); null for any other number, which means the check failed.
	 */
	public static String extractYearMonthDayOfIdCard(String idCard) {
		// Example: the 15-digit "000000990102000" fails this pattern, then matches the next one
		// and gives "19" + "990102" = "19990102".
		if (idCard != null && idCard.matches("\\d{17}[\\dXx]")) {
			return idCard.substring(6, 14);
		}
		if (idCard != null && idCard.matches("\\d{15}")) {
			return "19" + idCard.substring(6, 12);
		}
		return null;
	}
}
