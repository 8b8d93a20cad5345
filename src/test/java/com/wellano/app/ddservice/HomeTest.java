/*
 * Checks the main screen's figures and entry points for a manager and for a staff member. It
 * covers the unread-message dot, exiting with a double back press, and rounding of a fractional
 * average star. Each test logs in over HTTP first so the application holds a user, then waits in
 * home() until the header is filled. Expected values are either fixed by the server's data or
 * fetched from the same endpoint.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.wellano.app.ddservice.activity.MainActivity;
import com.wellano.app.ddservice.activity.home.ManagerAccountsActivity;
import com.wellano.app.ddservice.activity.home.ManagerShopActivity;
import com.wellano.app.ddservice.activity.home.ManagerUserActivity;
import com.wellano.app.ddservice.activity.home.MessageListActivity;
import com.wellano.app.ddservice.activity.home.MoreActivity;
import com.wellano.app.ddservice.activity.order.OrderListActivity;
import com.wellano.app.ddservice.activity.profit.ProfitListActivity;
import com.wellano.app.ddservice.activity.room.RoomListActivity;
import com.wellano.app.ddservice.entity.HomeData;
import com.shizhefei.mvc.IDataAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URL;

public class HomeTest extends AppTest {

	private static MainActivity home() throws Exception {
		final MainActivity main = start(MainActivity.class);
		// the loading view stands in for the header until the figures arrive
		waitFor(() -> main.findViewById(R.id.tv_teahouse_name) != null && text(main, R.id.tv_teahouse_name).length() > 0);
		return main;
	}

	/** Clicks the view and returns the intent it started, checking its screen. */
	private static Intent opens(MainActivity main, View v, Class<?> cls) {
		v.performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void managerHomeShowsFiguresAndOpensEntries() throws Exception {
		// The token is kept so the home figures can be fetched directly for comparison.
		String token = login(MANAGER, MANAGER_PWD).getToken();
		MainActivity main = home();
		JSONObject d = get("/api/company/home", token).getJSONObject("data");
		assertEquals("均价:￥88", text(main, R.id.tv_teahouse_price));
		assertEquals("★★★★☆", text(main, R.id.rb_star));
		assertEquals("5评价", text(main, R.id.tv_evaluate));
		assertEquals("收藏(128)", text(main, R.id.tv_teahouse_collection));
		assertEquals("总收益:1195元", text(main, R.id.tv_total_price));
		// The day amount is shown without trailing zeros. For example 36.50 becomes 36.5, and
		// toPlainString turns 100.00 into 100 rather than 1E+2.
		assertEquals(new BigDecimal(d.getString("dayAmount")).stripTrailingZeros().toPlainString(), text(main, R.id.tv_day_price));
		assertEquals(d.getString("dayTrade"), text(main, R.id.tv_day_number));
		// A manager sees the unread dot and the user row, while the accounts row stays hidden.
		assertEquals(View.VISIBLE, main.findViewById(R.id.head_left_point).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_user).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_accounts).getVisibility());

		ViewGroup orders = (ViewGroup) main.findViewById(R.id.ll_oreder);
		// The index extra is the child position plus one: child 0 passes 1, and child 2 in rooms
		// passes 3.
		assertEquals(1, opens(main, orders.getChildAt(0), OrderListActivity.class).getIntExtra("index", -1));
		ViewGroup rooms = (ViewGroup) main.findViewById(R.id.ll_rooms);
		assertEquals(3, opens(main, rooms.getChildAt(2), RoomListActivity.class).getIntExtra("index", -1));
		opens(main, main.findViewById(R.id.rl_profit), ProfitListActivity.class);
		opens(main, main.findViewById(R.id.rl_shop), ManagerShopActivity.class);
		opens(main, main.findViewById(R.id.rl_user), ManagerUserActivity.class);
		opens(main, main.findViewById(R.id.head_left), MessageListActivity.class);
		opens(main, main.findViewById(R.id.head_right), MoreActivity.class);
	}

	@Test
	public void staffSeesAccountsRowInsteadOfUsers() throws Exception {
		login(STAFF, STAFF_PWD);
		MainActivity main = home();
		assertEquals(View.GONE, main.findViewById(R.id.rl_user).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_accounts).getVisibility());
		// The staff accounts row opens its screen with pageType 0.
		assertEquals(0, opens(main, main.findViewById(R.id.rl_accounts), ManagerAccountsActivity.class).getIntExtra("pageType", -1));
	}

	@Test
	public void leavingMessagesAfterReadingAllHidesUnreadDot() throws Exception {
		login(MANAGER, MANAGER_PWD);
		final MainActivity main = home();
		assertEquals(View.VISIBLE, main.findViewById(R.id.head_left_point).getVisibility());
		MessageListActivity messages = start(MessageListActivity.class);
		// Messages 2, 3 and 4 are fetched straight from the server, so by the time the list is
		// left none remain unread.
		for (int id : new int[] {2, 3, 4}) {
			new URL(base() + "/api/company/msgContent?id=" + id).openStream().close();
		}
		messages.onBackPressed();
		assertTrue(messages.isFinishing());
		// The dot updates after an asynchronous refresh, so this waits rather than asserting at
		// once.
		waitFor(() -> main.findViewById(R.id.head_left_point).getVisibility() == View.GONE);
	}

	@Test
	public void secondBackExits() throws Exception {
		login(MANAGER, MANAGER_PWD);
		MainActivity main = home();
		// The first back only shows a toast and keeps the screen. The second one, right after,
		// finishes it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void fractionalAverageStarIsRounded() throws Exception {
		login(MANAGER, MANAGER_PWD);
		MainActivity main = home();
		// a home answer whose average is 4.6, handed to the header as the loader does
		HomeData d = new HomeData();
		d.setAverageStar("4.6");
		// dataAdapter is private, so it is reached by reflection to feed the header a HomeData, as
		// the loader does.
		Field f = MainActivity.class.getDeclaredField("dataAdapter");
		f.setAccessible(true);
		((IDataAdapter<HomeData>) f.get(main)).notifyDataChanged(d, true);
		// 4.6 rounds up to five filled stars.
		assertEquals("★★★★★", text(main, R.id.rb_star));
	}
}
