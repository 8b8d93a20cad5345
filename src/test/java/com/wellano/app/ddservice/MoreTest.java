/*
 * Exercises the More screen: cache size and clearing, the update check, the call confirmation, the
 * About link, sending feedback and logging out. next asserts which activity was started last and
 * returns its intent; confirm presses the positive button of the newest alert dialog and runs the
 * main looper so that work the click posts has finished before the checks. Each test logs in first
 * so the screens have a user.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.wellano.app.ddservice.activity.home.AboutActivity;
import com.wellano.app.ddservice.activity.home.MoreActivity;
import com.wellano.app.ddservice.activity.home.SystemFeedbackActivity;
import com.wellano.app.ddservice.activity.user.LoginActivity;
import com.wellano.app.ddservice.base.API;
import com.wellano.app.ddservice.base.MyApplication;
import com.wellano.app.ddservice.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class MoreTest extends AppTest {

	private static Intent next(MoreActivity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Without idling, work that the button click posts to the main thread would not have run
		// yet.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void cacheUpdateCallAndAbout() throws Exception {
		login(MANAGER, MANAGER_PWD);
		// as in a new process: the loader's disk cache is this application's cache directory
		ImageLoader.getInstance().destroy();
		MyApplication.initImageLoader(MyApplication.getApplication());
		File cached = new File(StorageUtils.getCacheDirectory(MyApplication.getApplication()), "img");
		FileOutputStream out = new FileOutputStream(cached);
		// 512000 bytes is 512000 / 1048576 ≈ 0.488 MB, which matches the 0.49MB the screen is
		// expected to show.
		out.write(new byte[512000]);
		out.close();
		MoreActivity a = start(MoreActivity.class);
		assertEquals("0.49MB", text(a, R.id.tv_cache));
		click(a, R.id.rl_clean_layout);
		assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
		assertEquals("0MB", text(a, R.id.tv_cache));
		// Clearing must delete the file itself, not only reset the size shown.
		assertFalse(cached.exists());

		click(a, R.id.rl_update_layout);
		waitForToast("已经是最新版本");

		click(a, R.id.rl_phone_layout);
		assertEquals("确定拨打 4000000000", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The call intent is started only once the dialog is confirmed.
		confirm();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		click(a, R.id.rl_about_layout);
		next(a, AboutActivity.class);
	}

	@Test
	public void feedbackIsSent() throws Exception {
		login(MANAGER, MANAGER_PWD);
		MoreActivity more = start(MoreActivity.class);
		click(more, R.id.rl_feedback_layout);
		SystemFeedbackActivity a = start(SystemFeedbackActivity.class, next(more, SystemFeedbackActivity.class));
		click(a, R.id.head_right_text);
		// An empty comment is refused with a toast before anything is sent.
		assertEquals("反馈意见不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.comment_value)).setText("包间预订希望能按半小时选择");
		click(a, R.id.head_right_text);
		waitForToast("提交成功");
		assertTrue(a.isFinishing());
	}

	@Test
	public void logoutDeletesSavedUserAndOpensLogin() throws Exception {
		// The user is saved to the file first, so that logout has a file to delete.
		CommonUtil.saveFileData(MyApplication.getApplication(), login(MANAGER, MANAGER_PWD), API.FILE_USER_INFO);
		File saved = new File(MyApplication.getApplication().getFilesDir(), API.FILE_USER_INFO);
		assertTrue(saved.exists());
		MoreActivity a = start(MoreActivity.class);
		click(a, R.id.tv_cancel);
		confirm();
		assertFalse(saved.exists());
		assertNull(MyApplication.getApplication().getUserInfo());
		next(a, LoginActivity.class);
		assertTrue(a.isFinishing());
	}
}
