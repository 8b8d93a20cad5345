/*
 * Walks the first-run path from the guide pager through login to the home screen. The guide's last
 * page shows an enter button that leads to login. Logging in as manager finishes the login screen
 * and starts MainActivity, which the test waits on until the teahouse name is filled. enter is
 * reused at the end to show that a start after a saved login goes straight to MainActivity.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.wellano.app.ddservice.activity.AppLoad;
import com.wellano.app.ddservice.activity.MainActivity;
import com.wellano.app.ddservice.activity.user.LoginActivity;
import com.wellano.app.ddservice.base.MyApplication;

import org.junit.Test;

import java.util.concurrent.Callable;

public class StartTest extends AppTest {

	private Intent enter() {
		AppLoad a = start(AppLoad.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// Jumping to the last page and idling the main looper lets the pager lay that page out, so
		// its tvInNew view is visible.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View enter = null;
		// Each page child holds a tvInNew view, and the last visible one is kept; if none is
		// visible, enter stays null and performClick throws.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i).findViewById(R.id.tvInNew);
			if (v.getVisibility() == View.VISIBLE) {
				enter = v;
			}
		}
		enter.performClick();
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void guideThenLoginThenHome() throws Exception {
		Intent next = enter();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		final LoginActivity login = start(LoginActivity.class, next);
		((EditText) login.findViewById(R.id.login_text_name)).setText(MANAGER);
		((EditText) login.findViewById(R.id.login_text_pwd)).setText(MANAGER_PWD);
		click(login, R.id.login_text_submit);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		final MainActivity main = start(MainActivity.class, home);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(main, R.id.tv_teahouse_name).length() > 0;
			}
		});
		// Printed for inspection only; the home figures are not asserted.
		System.out.println(text(main, R.id.tv_teahouse_name) + " " + text(main, R.id.tv_total_price) + " " + text(main, R.id.tv_evaluate));
		// the saved login is read back at the next start
		MyApplication.getApplication().setUserInfo(new com.wellano.app.ddservice.entity.UserInfo());
		assertEquals(MainActivity.class.getName(), enter().getComponent().getClassName());
	}
}
