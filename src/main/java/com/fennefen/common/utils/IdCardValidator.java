package com.fennefen.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a mainland resident ID number: 18 characters (17 digits and a check digit or X, with a
 * valid birth date and check sum) or the old 15 digits (with a valid birth date).
 */
public class IdCardValidator {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public boolean isValid(String id) {
		if (id == null) {
			return false;
		}
		id = id.trim().toUpperCase();
		if (id.length() == 18) {
			return id.substring(0, 17).matches("\\d{17}") && isDate(id.substring(6, 14))
					&& checkCode(id) == id.charAt(17);
		}
		if (id.length() == 15) {
			return id.matches("\\d{15}") && isDate("19" + id.substring(6, 12));
		}
		return false;
	}

	private static char checkCode(String id) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES[sum % 11];
	}

	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return date.getTime() <= System.currentTimeMillis() && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}
}
