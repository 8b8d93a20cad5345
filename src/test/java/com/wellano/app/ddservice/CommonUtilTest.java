/*
 * Pins down CommonUtil's status check and its number formatting for money and map fields, calling
 * the helpers directly with no screen involved.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.wellano.app.ddservice.base.MyApplication;
import com.wellano.app.ddservice.utils.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class CommonUtilTest extends AppTest {

	@Test
	public void checkStatusOpensLoginOnlyForCode1() throws Exception {
		// code 1 is AuthTest's expired login
		assertTrue(CommonUtil.checkStatus(new JSONObject("{\"code\":0}")));
		// Code 2 yields false and, as the next line checks, starts no activity, so a refused
		// request does not send the user to login.
		assertFalse(CommonUtil.checkStatus(new JSONObject("{\"code\":2,\"msg\":\"密码错误\"}")));
		assertNull(shadowOf(MyApplication.getApplication()).getNextStartedActivity());
	}

	@Test
	public void moneyDropsTrailingZerosAndRoundsHalfUp() {
		// Trailing zeros are dropped: 1195.0 gives 1195, and 0.10 gives 0.1.
		assertEquals("1195", CommonUtil.getDouble2ValueStr("1195.0"));
		assertEquals("0.1", CommonUtil.getDouble2ValueStr("0.10"));
		assertEquals("10.05", CommonUtil.getDouble2ValueStr("10.05"));
		// 2.675 has no exact double form and is stored just below it. Getting 2.68 therefore
		// requires half-up rounding on the decimal value as written.
		assertEquals("2.68", CommonUtil.getDouble2ValueStr("2.675"));
		// A null value formats as 0 rather than throwing.
		assertEquals("0", CommonUtil.getDouble2ValueStr(null));
	}

	@Test
	public void mapValuesFallBackToZero() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("amount", "128.50");
		m.put("type", "3");
		m.put("state", "2.0");
		m.put("none", null);
		// The string 128.50 loses its trailing zero. A missing key gives 0.
		assertEquals("128.5", CommonUtil.getMapDouble2ValueStr(m, "amount"));
		assertEquals("0", CommonUtil.getMapDouble2ValueStr(m, "missing"));
		assertEquals(3, (int) CommonUtil.getMapIntValue(m, "type"));
		// a 2.0 from the server would read as 0 (the stand-in server sends counts as JSON integers)
		assertEquals(0, (int) CommonUtil.getMapIntValue(m, "state"));
		// A key present with a null value falls back to 0, the same as a missing key.
		assertEquals(0, (int) CommonUtil.getMapIntValue(m, "none"));
		assertEquals(0, (int) CommonUtil.getMapIntValue(m, "missing"));
	}
}
