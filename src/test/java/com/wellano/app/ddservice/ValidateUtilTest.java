/*
 * Pins the boundary behaviour of the validation helpers. Mobile numbers need exactly 11 digits,
 * with 13 and 19 prefixes accepted and 12 or a leading 2 refused. Passwords run from 6 to 16
 * characters, and lengths are inclusive, counted in characters. isNumber accepts only plain digit
 * strings.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellano.app.ddservice.utils.ValidateUtil;

import org.junit.Test;

public class ValidateUtilTest {

	@Test
	public void edgeCases() {
		assertTrue(ValidateUtil.checkMobileNumber("19912345678"));
		// Each input is also the assertion message, so a wrongly accepted value is named in the
		// failure.
		for (String s : new String[] {"1380000000", "138000000012", "12800000001", "23800000001", "1380000000a", ""}) {
			assertFalse(s, ValidateUtil.checkMobileNumber(s));
		}
		assertFalse(ValidateUtil.checkPwd("12345"));
		assertTrue(ValidateUtil.checkPwd("123456"));
		assertTrue(ValidateUtil.checkPwd("1234567890123456"));
		assertFalse(ValidateUtil.checkPwd("12345678901234567"));
		// inclusive bounds, counted in characters
		assertTrue(ValidateUtil.checkLength("13800000001", 11, 11));
		assertTrue(ValidateUtil.checkLength("张三", 2, 6));
		assertFalse(ValidateUtil.checkLength("张", 2, 6));
		assertFalse(ValidateUtil.checkLength("张三李四王五赵", 2, 6));
		assertTrue(ValidateUtil.isNumber("0"));
		for (String s : new String[] {"", "1.5", "-1", "12a", " 12"}) {
			assertFalse(s, ValidateUtil.isNumber(s));
		}
	}
}
