/*
 * Drives login, registration, password reset and expired-token handling through the real
 * activities, against the HTTP server that AppTest starts for each test. Results are read from the
 * latest toast, from the intents the screens start, and from loginCode. loginCode asks the server
 * directly whether a name and password are now accepted (0) or refused (2). The last two tests
 * swap in refusingServer, which answers everything with code 2 and records each request's method
 * and URI.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellano.app.ddservice.activity.AppLoad;
import com.wellano.app.ddservice.activity.home.MessageListActivity;
import com.wellano.app.ddservice.activity.user.FindPwdActivity;
import com.wellano.app.ddservice.activity.user.LoginActivity;
import com.wellano.app.ddservice.activity.user.RegisterActivity;
import com.wellano.app.ddservice.base.API;
import com.wellano.app.ddservice.base.MyApplication;
import com.wellano.app.ddservice.entity.UserInfo;
import com.wellano.app.ddservice.utils.CommonUtil;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

public class AuthTest extends AppTest {

	/**
	 * setText fires the activity's text watchers just as typing would.
	 */
	private static void set(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static int loginCode(String name, String pwd) throws Exception {
		// This bypasses the UI. The tests read 0 as accepted credentials and 2 as refused ones.
		return get("/api/company/login?loginName=" + name + "&loginPwd=" + pwd, null).getInt("code");
	}

	@Test
	public void loginRefusesEmptyBadPhoneAndWrongPassword() throws Exception {
		LoginActivity a = start(LoginActivity.class);
		// Each row holds a name, a password and the toast expected on submit. The rows cover an
		// empty phone, a number the screen rejects as malformed, an empty password and a wrong
		// password.
		String[][] cases = {{"", "x", "手机号码不能为空"}, {"12800000001", "x", "手机号码格式不正确"},
				{MANAGER, "", "密码不能为空"}, {MANAGER, "1234567", "用户名或密码错误"}};
		for (String[] c : cases) {
			set(a, R.id.login_text_name, c[0]);
			set(a, R.id.login_text_pwd, c[1]);
			click(a, R.id.login_text_submit);
			// waitForToast fails after ten seconds unless the latest toast matches, so each case
			// must show its own message before the next one is entered.
			waitForToast(c[2]);
		}
		// a wrong password is code 2: a toast, no login restart
		assertFalse(a.isFinishing());
		// getNextStartedActivity consumes the intent. Null here means none of the four cases
		// launched a screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void badTokenOpensLoginWithServerMessage() throws Exception {
		// The message list's first request carries a token the server does not know.
		MyApplication.getApplication().setUserInfo(new UserInfo("bogus", ""));
		start(MessageListActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in place, so the get on the next line still finds it.
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("请先登录", next.getStringExtra("msg"));
		// Starting login with the very intent it was sent checks that the msg extra appears as a
		// toast on arrival.
		start(LoginActivity.class, next);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedLoginWithoutTokenOpensLogin() {
		// Saves an empty UserInfo as the stored login, so a saved user exists but has no token.
		CommonUtil.saveFileData(RuntimeEnvironment.getApplication(), new UserInfo(), API.FILE_USER_INFO);
		AppLoad a = start(AppLoad.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// Jumps to the last guide page, then idles so the pager lays out its pages.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager can hold several page views at once. Only the visible enter button is clicked,
		// so at most one screen starts.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i).findViewById(R.id.tvInNew);
			if (v.getVisibility() == View.VISIBLE) {
				v.performClick();
			}
		}
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerWithSmsCodeAndCountdown() throws Exception {
		final RegisterActivity a = start(RegisterActivity.class);
		final String tel = "13900000009";
		set(a, R.id.register_text_name, "张三");
		set(a, R.id.register_text_phone, tel);
		set(a, R.id.register_text_pwd, "abc123");
		final TextView btn = (TextView) a.findViewById(R.id.register_btn_checkNumber);
		btn.performClick();
		// The button turns unclickable on the click itself, before the server has answered.
		assertFalse(btn.isClickable());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// This waits for the first countdown text, showing 60 seconds, which arrives from
				// another thread.
				return "重新获取(60)".equals(btn.getText().toString());
			}
		});
		assertFalse(btn.isClickable());
		// the countdown's last tick (second 0), sent as CheckCodeThread does
		Field f = RegisterActivity.class.getDeclaredField("handler");
		f.setAccessible(true);
		// Reaching the private handler by reflection and sending message 1000 with second 0 avoids
		// a sixty-second wait for the real last tick.
		Message m = ((Handler) f.get(a)).obtainMessage(1000);
		Bundle data = new Bundle();
		data.putInt("second", 0);
		m.setData(data);
		m.sendToTarget();
		// idle runs the handler on the main looper, so the button's text and clickable state are
		// updated before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("重新获取", btn.getText().toString());
		assertTrue(btn.isClickable());

		set(a, R.id.register_text_checkNumber, server.lastCode(tel));
		// The code field holds the last code the server issued for this number.
		click(a, R.id.register_text_submit);
		waitForToast("注册成功");
		assertTrue(a.isFinishing());
		// A successful register finishes the screen, and the new number then logs in with code 0.
		assertEquals(0, loginCode(tel, "abc123"));
	}

	@Test
	public void resetPasswordWithCodeThenLogIn() throws Exception {
		// FindPwdActivity reuses the register screen's view ids.
		FindPwdActivity a = start(FindPwdActivity.class);
		set(a, R.id.register_text_phone, STAFF);
		click(a, R.id.register_btn_checkNumber);
		waitForToast("验证码已发送");
		set(a, R.id.register_text_checkNumber, server.lastCode(STAFF));
		set(a, R.id.register_text_pwd, "abcde");
		click(a, R.id.register_text_submit);
		// Five characters fail the length rule, and the toast appears without an accepted reset.
		// Six characters pass on the retry.
		waitForToast("密码位数在6-16位");
		set(a, R.id.register_text_pwd, "abcdef");
		click(a, R.id.register_text_submit);
		waitForToast("重置密码成功");
		assertTrue(a.isFinishing());
		assertEquals(0, loginCode(STAFF, "abcdef"));
		// After the reset the old password is refused with code 2, and the new one is accepted.
		assertEquals(2, loginCode(STAFF, STAFF_PWD));
	}

	/** A code request the server refuses shows its message and frees the button. */
	@Test
	public void refusedCodeRequestShowsTheServerMessage() throws Exception {
		// Both screens are set up first. The helper then replaces the server and clicks each one's
		// code button in turn.
		Activity register = start(RegisterActivity.class), findPwd = start(FindPwdActivity.class);
		set(register, R.id.register_text_phone, MANAGER);
		set(findPwd, R.id.register_text_phone, MANAGER);
		assertRefusedCodeFreesButton(register, findPwd);
	}

	@Test
	public void passwordsTravelInTheRequestBody() throws Exception {
		// All three submits meet this server, so none of the screens moves on, and each request
		// line is recorded.
		HttpServer refusing = refusingServer("验证码错误");
		try {
			LoginActivity login = start(LoginActivity.class);
			set(login, R.id.login_text_name, MANAGER);
			set(login, R.id.login_text_pwd, MANAGER_PWD);
			// These clicks send their requests in the background, and the test does not wait
			// between the three screens.
			click(login, R.id.login_text_submit);
			RegisterActivity register = start(RegisterActivity.class);
			set(register, R.id.register_text_name, "张三");
			set(register, R.id.register_text_phone, "13900000009");
			set(register, R.id.register_text_pwd, "abc123");
			set(register, R.id.register_text_checkNumber, "123456");
			click(register, R.id.register_text_submit);
			FindPwdActivity find = start(FindPwdActivity.class);
			set(find, R.id.register_text_phone, STAFF);
			set(find, R.id.register_text_pwd, "abcdef");
			set(find, R.id.register_text_checkNumber, "123456");
			click(find, R.id.register_text_submit);
			// This waits until all three requests have arrived. They can come in any order, which
			// is why the comparison uses sets.
			waitFor(() -> refused.size() == 3);
			// Each recorded URI includes any query string. Bare paths with POST show that the
			// credentials were not put in the URL.
			assertEquals(new HashSet<>(Arrays.asList("POST /api/company/login", "POST /api/company/register", "POST /api/company/forget")),
					new HashSet<>(refused));
		} finally {
			refusing.stop(0);
		}
	}
}
