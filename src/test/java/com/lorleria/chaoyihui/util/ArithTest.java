package com.lorleria.chaoyihui.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The coin fee of a wallet payment (WalletUtils.getDiscountFee) is (int) (spend × (1 − Discount)).
 */
public class ArithTest {

	@Test
	public void discountFeeIsExactWherePlainDoublesFallShort() {
		// 100 × (1 − 0.85) is 14.999999999999998 with plain doubles, which truncates to 14.
		assertEquals(0.15, Arith.sub(1, 0.85), 0);
		assertEquals(15, (int) Arith.mul(100, Arith.sub(1, 0.85)));
		assertEquals(1, (int) Arith.mul(9.9, Arith.sub(1, 0.85)));
	}
}
