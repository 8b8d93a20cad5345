/*
 * Drives the room list screen under Robolectric against the test server. It opens the activity at
 * a chosen tab and waits until all four pager tabs have rows, then reads each tab back as text and
 * taps slot buttons. list finds a tab's ListView through the pager's fragment, and adapter strips
 * any header wrapper. rows and button walk the row views, and slotState asks the server's room
 * endpoint for a slot's state. Each tap is therefore checked both as a toast and as a change on
 * the server.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.app.ddservice.activity.ViewPagerActivity;
import com.wellano.app.ddservice.activity.room.RoomListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class RoomListTest extends AppTest {

	/**
	 * Gets the tab's fragment from the pager's FragmentPagerAdapter and reads its view, so that
	 * fragment must already have a view; the cast assumes the pager adapter is a
	 * FragmentPagerAdapter.
	 */
	private static ListView list(RoomListActivity a, int tab) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_viewPager);
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
		return (ListView) page.findViewById(R.id.pcf_listview);
	}

	/**
	 * A ListView with header or footer views wraps its adapter in HeaderViewListAdapter;
	 * unwrapping it makes getCount and getView index data rows only, so header rows do not shift
	 * position 0.
	 */
	private static ListAdapter adapter(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** The tab's rows as the user reads them: name, then each slot's time, prices and button. */
	private static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		ListAdapter ad = adapter(lv);
		// Each row is built fresh with getView(i, null, lv) instead of being read from the visible
		// children, so rows off screen are included too.
		for (int i = 0; i < ad.getCount(); i++) {
			View row = ad.getView(i, null, lv);
			sb.append(((TextView) row.findViewById(R.id.tv_teahouse_name)).getText());
			ViewGroup slots = (ViewGroup) row.findViewById(R.id.ll_teahouse_booking_layout);
			for (int j = 0; j < slots.getChildCount(); j++) {
				View s = slots.getChildAt(j);
				// Per slot the four texts are appended in this fixed order, each after a space,
				// and each room ends with a newline, giving lines such as the ones the tests
				// compare against.
				for (int id : new int[] {R.id.tv_teahouse_booking_time, R.id.tv_teahouse_booking_oldprice,
						R.id.tv_teahouse_booking_price, R.id.tv_teahouse_booking_btn}) {
					sb.append(' ').append(((TextView) s.findViewById(id)).getText());
				}
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * Scans every row's slots for the first whose time text equals time exactly and returns that
	 * slot's button view from the freshly built row.
	 */
	private static View button(ListView lv, String time) {
		ListAdapter ad = adapter(lv);
		for (int i = 0; i < ad.getCount(); i++) {
			ViewGroup slots = (ViewGroup) ad.getView(i, null, lv).findViewById(R.id.ll_teahouse_booking_layout);
			for (int j = 0; j < slots.getChildCount(); j++) {
				View s = slots.getChildAt(j);
				if (time.equals(((TextView) s.findViewById(R.id.tv_teahouse_booking_time)).getText().toString())) {
					return s.findViewById(R.id.tv_teahouse_booking_btn);
				}
			}
		}
		// A missing time fails the test instead of returning null, so the failure names the slot
		// that was not found.
		throw new AssertionError("no slot " + time);
	}

	/**
	 * Passes the tab as the "index" extra and blocks until every tab's adapter holds at least one
	 * row, so later reads do not see a tab that has not filled yet.
	 */
	private static RoomListActivity open(int index) throws Exception {
		final RoomListActivity a = start(RoomListActivity.class, new Intent().putExtra("index", index));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 4 is the number of tabs the tests index, 0 to 3.
				for (int i = 0; i < 4; i++) {
					if (adapter(list(a, i)).isEmpty()) {
						return false;
					}
				}
				return true;
			}
		});
		return a;
	}

	/**
	 * Searches every room's price array from the room endpoint for the entry whose id matches slot
	 * and returns its state field; 0 comes back when no entry matches, a value none of the
	 * assertions expect.
	 */
	private static int slotState(String token, int slot) throws Exception {
		JSONArray rooms = get("/api/company/room?state=0", token).getJSONArray("data");
		for (int i = 0; i < rooms.length(); i++) {
			JSONArray price = rooms.getJSONObject(i).getJSONArray("price");
			for (int j = 0; j < price.length(); j++) {
				JSONObject s = price.getJSONObject(j);
				if (s.getInt("id") == slot) {
					return s.getInt("state");
				}
			}
		}
		return 0;
	}

	@Test
	public void tabsLockUnlockAndPhotos() throws Exception {
		String token = login(MANAGER, MANAGER_PWD).getToken();
		RoomListActivity a = open(0);
		// Tab 0 shows every slot of the three rooms, tab 1 only the 已预约 slots and tab 3 only the
		// slots whose button reads 解锁.
		assertEquals("名称：兰亭 09:00~11:00 ￥128 ￥98 锁定 12:00~14:00 ￥158 ￥128 已预约 14:00~16:00 ￥138 ￥118 解锁 18:00~20:00 ￥168 ￥138 锁定\n"
				+ "名称：竹韵 10:00~12:00 ￥108 ￥88 已预约 13:00~15:00 ￥158 ￥128 锁定\n"
				+ "名称：听松 09:00~12:00 ￥198 ￥168 解锁 19:00~22:00 ￥198 ￥168 已预约\n", rows(list(a, 0)));
		assertEquals("名称：兰亭 12:00~14:00 ￥158 ￥128 已预约\n名称：竹韵 10:00~12:00 ￥108 ￥88 已预约\n"
				+ "名称：听松 19:00~22:00 ￥198 ￥168 已预约\n", rows(list(a, 1)));
		assertEquals("名称：兰亭 14:00~16:00 ￥138 ￥118 解锁\n名称：听松 09:00~12:00 ￥198 ￥168 解锁\n", rows(list(a, 3)));

		// the room image opens its photos read-only
		adapter(list(a, 0)).getView(0, null, list(a, 0)).findViewById(R.id.iv_teahouse_image).performClick();
		// The image click starts ViewPagerActivity with a urlList extra; entry 1 is the room's
		// second image, and the viewer starts at 1 of 2 with head_right hidden.
		Intent photos = shadowOf(a).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(base() + "/images/room1b.png", photos.getStringArrayListExtra("urlList").get(1));
		ViewPagerActivity viewer = start(ViewPagerActivity.class, photos);
		assertEquals(View.GONE, viewer.findViewById(R.id.head_right).getVisibility());
		assertEquals("1/2", text(viewer, R.id.textview_index));

		// 开放 tab: lock 09:00~11:00
		((ViewGroup) a.findViewById(R.id.ll_teahouse_tab)).getChildAt(2).performClick();
		// Clicking the third tab header moves the pager to item 2, the tab whose rows carry 锁定
		// buttons.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_viewPager)).getCurrentItem());
		final ListView open = list(a, 2);
		assertEquals("名称：兰亭 09:00~11:00 ￥128 ￥98 锁定 18:00~20:00 ￥168 ￥138 锁定\n名称：竹韵 13:00~15:00 ￥158 ￥128 锁定\n", rows(open));
		button(open, "09:00~11:00").performClick();
		waitForToast("锁定成功");
		// Locking 09:00~11:00 turns slot 11's state on the server into 3.
		assertEquals(3, slotState(token, 11));
		// The open tab changes after the toast, so the test polls until the locked slot's time
		// drops out of its rows.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !rows(open).contains("09:00~11:00");
			}
		});

		// coming back to the 锁定 tab, the slot is there: unlock it
		RoomListActivity b = open(3);
		assertEquals(3, ((ViewPager) b.findViewById(R.id.vp_viewPager)).getCurrentItem());
		button(list(b, 3), "09:00~11:00").performClick();
		waitForToast("解锁成功");
		// Unlocking sets slot 11 back to state 1.
		assertEquals(1, slotState(token, 11));
	}

	@Test
	public void bookedSlotHasNoActionAndStaleLockShowsServerMessage() throws Exception {
		String token = login(MANAGER, MANAGER_PWD).getToken();
		RoomListActivity a = open(0);
		// 12:00~14:00 is a booked slot on tab 1.
		button(list(a, 1), "12:00~14:00").performClick();
		// Running the main looper's pending work first means any toast the click posted would
		// already be visible; none is, and the server still reports state 2 for slot 12.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(2, slotState(token, 12));

		// locked meanwhile elsewhere: the list still offers 锁定
		get("/api/company/lock?id=22", token);
		button(list(a, 2), "13:00~15:00").performClick();
		waitForToast("该时段不能锁定");
	}
}
