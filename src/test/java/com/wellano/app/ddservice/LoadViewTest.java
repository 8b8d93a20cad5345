/*
 * Drives the list screens through load failures, empty results and retries against a StubServer
 * that the test stops and restarts, and checks the texts and buttons of the resulting load views.
 * failText builds one load view from MyLoadViewFactory on a bare FrameLayout, so exceptions that
 * no screen produces can still be checked. A separate test reads LoadingView's private animation
 * handler by reflection to see that messages are queued only while the view is attached.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.shizhefei.mvc.ILoadViewFactory;
import com.wellano.app.ddservice.activity.MainActivity;
import com.wellano.app.ddservice.activity.order.EvaluateListActivity;
import com.wellano.app.ddservice.activity.order.OrderListActivity;
import com.wellano.app.ddservice.base.MyApplication;
import com.wellano.app.ddservice.custom.MyLoadViewFactory;
import com.wellano.app.ddservice.entity.UserInfo;

import org.apache.http.conn.ConnectTimeoutException;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import in.srain.cube.views.ptr.LoadingView;
import stub.server.StubServer;

/** The app's load views (custom/MyLoadViewFactory, installed by home) on the list screens. */
public class LoadViewTest extends ListScreenTest {

	/**
	 * Restarts the stub server on the port parsed from base(), the text after its last colon (a
	 * base ending in ":8080" gives 8080), then logs the manager in again so later screens have a
	 * user.
	 */
	private void restartServer() throws Exception {
		server = StubServer.start(Integer.parseInt(base().substring(base().lastIndexOf(':') + 1)), "stubs/server-data.json");
		login(MANAGER, MANAGER_PWD);
	}

	@Test
	public void failEmptyAndRetry() throws Exception {
		MainActivity main = home();
		// no server: the fail view, whose button loads again
		server.stop();
		final EvaluateListActivity a = start(EvaluateListActivity.class);
		waitFor(() -> a.findViewById(R.id.button1) != null);
		assertEquals("网络加载失败", text(a, R.id.textView1));
		// The server must be back before the retry button is clicked, or the retry would meet the
		// same fail view.
		restartServer();
		click(a, R.id.button1);
		final ListView list = list(a.getWindow().getDecorView());
		waitFor(() -> rows(list).size() == 5);
		// a failed next page: a toast and the footer offers to load again
		server.stop();
		footer(list).performClick();
		waitForToast("网络加载失败");
		assertEquals("加载失败，点击重新加载", footer(list).getText().toString());
		// The five rows of the first page stay in place after a failed next page.
		assertEquals(5, rows(list).size());
		restartServer();
		// a server error shows its message
		MyApplication.getApplication().setUserInfo(new UserInfo("bad", ""));
		// The user set just above, built from "bad" and an empty string, gets this request
		// refused, so the fail view shows the server's own message instead of a network text.
		final EvaluateListActivity bad = start(EvaluateListActivity.class);
		waitFor(() -> bad.findViewById(R.id.button1) != null);
		assertEquals("请先登录", text(bad, R.id.textView1));
		// nothing to show: the empty view, without a button
		login(MANAGER, MANAGER_PWD);
		// Extras type 1 and date 2000-01-01 select a day with no orders, so the empty view is
		// expected.
		OrderListActivity none = start(OrderListActivity.class, new Intent().putExtra("type", 1).putExtra("data", "2000-01-01"));
		final View page = page(none, 0);
		waitFor(() -> page.findViewById(R.id.button1) != null);
		assertEquals("", text(page, R.id.textView1));
		assertEquals(View.GONE, page.findViewById(R.id.button1).getVisibility());
		// failures no screen meets with the stand-in server
		assertEquals("请求数据异常", failText(main, new NullPointerException()));
		assertEquals("网络连接超时", failText(main, new Exception(new ConnectTimeoutException())));
	}

	@Test
	public void loadingViewTicksOnlyWhileShown() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout box = new FrameLayout(a);
		a.setContentView(box);
		LoadingView view = new LoadingView(a);
		// The handler field is private, so reflection is the only way here to see whether it has
		// queued messages of what 0.
		Field f = LoadingView.class.getDeclaredField("mAnimationHandler");
		f.setAccessible(true);
		Handler ticks = (Handler) f.get(view);
		box.addView(view);
		box.removeView(view);
		// After adding then removing, nothing may stay queued, so a detached view leaves no
		// animation running.
		assertFalse(ticks.hasMessages(0));
		box.addView(view);
		assertTrue(ticks.hasMessages(0));
	}

	private static String failText(MainActivity a, Exception e) {
		ILoadViewFactory.ILoadView view = new MyLoadViewFactory(a).madeLoadView();
		FrameLayout box = new FrameLayout(a);
		View content = new View(a);
		box.addView(content);
		// init is given the content view that box holds; text() then reads textView1 back from
		// box, so the fail view must end up under it.
		view.init(content, null);
		view.showFail(e);
		return text(box, R.id.textView1);
	}
}
