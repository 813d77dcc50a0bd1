/*
 * Subtracts and multiplies doubles through BigDecimal values built from their shortest decimal
 * strings. Example: 1 - 0.85 becomes exactly 0.15 before it is turned back into a double.
 */
package com.lorleria.chaoyihui.util;

import java.math.BigDecimal;

/**
 * 精确的十进制运算（double直接相减相乘会有误差，例如 100*(1-0.85) 得 14.999999999999998）
 */
public class Arith {

	/**
	 * 精确减法 v1 - v2
	 */
	public static double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 精确乘法 v1 * v2
	 */
	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}
}
