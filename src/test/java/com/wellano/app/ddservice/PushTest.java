/*
 * Follows the push service through a session: it is stopped on the login screen, running once home
 * opens after login with the user's id as its only tag, and stopped again after logout from More,
 * whose intent back to the login screen pre-fills the phone number. The user's id is read from a
 * direct login call so it can be compared with the tags.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.wellano.app.ddservice.activity.MainActivity;
import com.wellano.app.ddservice.activity.home.MoreActivity;
import com.wellano.app.ddservice.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends AppTest {

	@Test
	public void pushFollowsLoginHomeAndLogout() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		final LoginActivity login = start(LoginActivity.class);
		assertTrue(JPushInterface.isPushStopped(app));
		((EditText) login.findViewById(R.id.login_text_name)).setText(MANAGER);
		((EditText) login.findViewById(R.id.login_text_pwd)).setText(MANAGER_PWD);
		click(login, R.id.login_text_submit);
		// Login finishes its screen on success, so finishing is the sign that the request has come
		// back.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// Home is started from the intent that login started, and push is checked only after that.
		start(MainActivity.class, shadowOf(login).getNextStartedActivity());
		assertFalse(JPushInterface.isPushStopped(app));
		String id = String.valueOf(get("/api/company/login?loginName=" + MANAGER + "&loginPwd=" + MANAGER_PWD, null)
				.getJSONObject("data").getInt("id"));
		assertEquals(Collections.singleton(id), JPushInterface.getTags());

		MoreActivity more = start(MoreActivity.class);
		click(more, R.id.tv_cancel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the dialog click posted, so logout has taken effect before push is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(JPushInterface.isPushStopped(app));
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// the login screen offers the last phone number again
		assertEquals(MANAGER, text(start(LoginActivity.class, next), R.id.login_text_name));
	}
}
