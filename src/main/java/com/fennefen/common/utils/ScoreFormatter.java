package com.fennefen.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Scores and amounts for display: whole numbers as they are, fractions with at most two
 * decimals and no trailing zeros (12.50 -> "12.5").
 */
public class ScoreFormatter {

	public static String format(int value) {
		return String.valueOf(value);
	}

	public static String format(long value) {
		return String.valueOf(value);
	}

	public static String format(float value) {
		return format((double) value);
	}

	public static String format(double value) {
		BigDecimal decimal = new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP);
		decimal = decimal.stripTrailingZeros();
		if (decimal.scale() < 0) {
			decimal = decimal.setScale(0);
		}
		return decimal.toPlainString();
	}

	/** A number given as text; text that is no number is shown as it is. */
	public static String format(String value) {
		if (value == null) {
			return "0";
		}
		try {
			return format(Double.parseDouble(value.trim()));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/** amount converted at rate (e.g. points to yuan). */
	public static String format(float amount, float rate) {
		return format(new BigDecimal(String.valueOf(amount)).multiply(new BigDecimal(String.valueOf(rate))).doubleValue());
	}
}
