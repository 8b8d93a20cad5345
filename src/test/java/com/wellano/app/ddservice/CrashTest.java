/*
 * Checks that the application installs CrashHandler as the JVM's default handler and that it
 * passes crashes on to whatever handler was set before it. It also checks that the main screen
 * starts and loads for a manager, and that a progress dialog is not shown once the screen is
 * finishing. The handler test swaps the default handler and restores it in finally, because that
 * handler is global to the JVM and shared with later tests.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.wellano.app.ddservice.activity.MainActivity2;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.base.CrashHandler;
import com.wellano.app.ddservice.base.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CrashTest extends AppTest {

	@Test
	public void crashHandlerIsInstalledAndHandsOnToThePreviousOne() {
		// MyApplication's startup has already made the handler the default.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		final List<Throwable> seen = new ArrayList<Throwable>();
		// The recorder becomes the previous handler that the next init captures.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
		try {
			CrashHandler.getInstance().init(MyApplication.getApplication());
			// a second init (a new Application) must not chain the handler to itself
			CrashHandler.getInstance().init(MyApplication.getApplication());
			RuntimeException crash = new RuntimeException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			// Exactly one entry shows the crash was handed on once, and the next line checks it
			// reached the recorder unchanged.
			assertEquals(1, seen.size());
			assertSame(crash, seen.get(0));
		} finally {
			// as MyApplication left it: nothing was installed before it in this JVM
			Thread.setDefaultUncaughtExceptionHandler(null);
			CrashHandler.getInstance().init(MyApplication.getApplication());
		}
	}

	@Test
	public void testScreenStartsAndLoads() throws Exception {
		login(MANAGER, MANAGER_PWD);
		final MainActivity2 a = start(MainActivity2.class);
		// The header title is set through ViewUtil.setHead.
		assertEquals("滴滴茶楼", text(a, R.id.head_center));
		// the loading view stands in for the list until the messages arrive
		waitFor(() -> a.findViewById(R.id.pcf_refresh_layout) != null && a.findViewById(R.id.loadingView) == null);
	}

	@Test
	public void progressDialogOnAFinishingScreenIsNotShown() throws Exception {
		login(MANAGER, MANAGER_PWD);
		MainActivity2 a = start(MainActivity2.class);
		a.finish();
		// showProgressDialog is private to BaseActivity, so it is reached by reflection and called
		// on an activity already finishing.
		Method show = BaseActivity.class.getDeclaredMethod("showProgressDialog", String.class);
		show.setAccessible(true);
		show.invoke(a, "加载中...");
		// No dialog recorded means the call showed nothing on the finishing screen.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
