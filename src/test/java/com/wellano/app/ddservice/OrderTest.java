/*
 * Tests the order list's tabs against the server's own answers: each tab's filter is also sent
 * directly, and the names the server returns must equal the rows shown, in order. orders opens the
 * screen from home through the tab's entry and checks that the pager starts on that tab; names
 * fetches one page of names for a filter and offset. The tests then cover check-in moving an order
 * between tabs, a check-in the server refuses, opening an order's comments, and paging through the
 * footer.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellano.app.ddservice.activity.MainActivity;
import com.wellano.app.ddservice.activity.order.EvaluateListActivity;
import com.wellano.app.ddservice.activity.order.OrderListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class OrderTest extends ListScreenTest {
	/** The tabs' filters as OrderAllListDataSource sends them. */
	static final String[] TABS = {"state%5B%5D=2,3,4,5,6,7,8", "state=2", "state=3", "state%5B%5D=7,8", "state=8", "state%5B%5D=4,5,6"};

	/** Opens the orders from home: the row title for tab 0, the row's child i-1 for tab i. */
	private OrderListActivity orders(int tab) throws Exception {
		MainActivity main = home();
		if (tab == 0) {
			// Tab 0 has its own entry; the other tabs sit in ll_oreder in order, so child 0 opens
			// tab 1.
			click(main, R.id.rl_oreder);
		} else {
			((ViewGroup) main.findViewById(R.id.ll_oreder)).getChildAt(tab - 1).performClick();
		}
		OrderListActivity a = follow(main, OrderListActivity.class);
		assertEquals(tab, ((ViewPager) a.findViewById(R.id.vp_viewPager)).getCurrentItem());
		return a;
	}

	/**
	 * i is the page offset: footerLoadsNextPages asks for 0, 10 and 20; %5B%5D in the filters is
	 * the URL-encoded [] of state[] lists.
	 */
	private List<String> names(String filter, int i) throws Exception {
		return server("/api/company/trade?i=" + i + "&" + filter, "姓名：", "fullName");
	}

	@Test
	public void eachTabShowsItsStates() throws Exception {
		OrderListActivity a = orders(0);
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.ll_teahouse_tab);
		// Expected rows on each tab's first page; 10 is a full page, as the paging test shows with
		// pages of 10.
		int[] sizes = {10, 4, 3, 10, 5, 5};
		for (int i = 0; i < TABS.length; i++) {
			tabs.getChildAt(i).performClick();
			final ListView list = tab(a, i);
			final List<String> expected = names(TABS[i], 0);
			assertEquals(sizes[i], expected.size());
			// The rows must equal the server's names in the same order, not just as a set.
			waitFor(() -> texts(list, R.id.tv_user_name).equals(expected));
		}
		// Button texts are compared as sets: tabs 1, 2 and 4 each show one text, tab 5 shows three
		// different ones.
		assertEquals(new HashSet<>(Arrays.asList("签到")), new HashSet<>(texts(tab(a, 1), R.id.tv_btn)));
		assertEquals(new HashSet<>(Arrays.asList("已签到")), new HashSet<>(texts(tab(a, 2), R.id.tv_btn)));
		assertEquals(new HashSet<>(Arrays.asList("查看评论")), new HashSet<>(texts(tab(a, 4), R.id.tv_btn)));
		assertEquals(new HashSet<>(Arrays.asList("已取消", "退款中", "已退款")), new HashSet<>(texts(tab(a, 5), R.id.tv_btn)));
	}

	@Test
	public void checkInMovesOrderToSigned() throws Exception {
		OrderListActivity a = orders(1);
		final ListView list = tab(a, 1);
		waitFor(() -> rows(list).size() == 4);
		String name = texts(list, R.id.tv_user_name).get(0);
		assertEquals("签到", texts(list, R.id.tv_btn).get(0));
		rows(list).get(0).findViewById(R.id.tv_btn).performClick();
		waitForToast("操作成功");
		// The checked-in order leaves tab 1, going from 4 rows to 3, and the latest dialog must be
		// closed.
		waitFor(() -> rows(list).size() == 3);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(names(TABS[2], 0).contains(name));
		final ListView signed = tab(a, 2);
		((ViewGroup) a.findViewById(R.id.ll_teahouse_tab)).getChildAt(2).performClick();
		// Selecting tab 2 above makes it load, and the moved order's name must appear there.
		waitFor(() -> texts(signed, R.id.tv_user_name).contains(name));
	}

	@Test
	public void staleCheckInShowsServerMessage() throws Exception {
		final ListView list = tab(orders(1), 1);
		waitFor(() -> rows(list).size() == 4);
		String id = get("/api/company/trade?i=0&state=2", token).getJSONArray("data").getJSONObject(0).getString("id");
		get("/api/company/checkin?id=" + id, token);
		// The first state-2 order was just checked in directly, so the screen's row is stale; its
		// click is refused with the server's message and no row is removed.
		rows(list).get(0).findViewById(R.id.tv_btn).performClick();
		waitForToast("该订单不能签到");
		assertEquals(4, rows(list).size());
	}

	@Test
	public void viewCommentsOfOrder() throws Exception {
		OrderListActivity a = orders(4);
		final ListView list = tab(a, 4);
		waitFor(() -> rows(list).size() == 5);
		// Row 1, not row 0, shows that the id passed on comes from the tapped row's order.
		rows(list).get(1).findViewById(R.id.tv_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		String id = get("/api/company/trade?i=0&state=8", token).getJSONArray("data").getJSONObject(1).getString("id");
		assertEquals(id, next.getStringExtra("id"));
		EvaluateListActivity comments = start(EvaluateListActivity.class, next);
		final List<String> expected = server("/api/company/comment?i=0&tradeId=" + id, "", "nickName");
		assertEquals(1, expected.size());
		final ListView shown = list(comments.getWindow().getDecorView());
		waitFor(() -> texts(shown, R.id.tv_user_name).equals(expected));
	}

	@Test
	public void footerLoadsNextPages() throws Exception {
		OrderListActivity a = orders(0);
		final ListView list = tab(a, 0);
		List<String> all = new ArrayList<>();
		// Three pages at offsets 0, 10 and 20 hold all 23 orders: 10 + 10 + 3.
		for (int i = 0; i < 30; i += 10) {
			all.addAll(names(TABS[0], i));
		}
		assertEquals(23, all.size());
		waitFor(() -> rows(list).size() == 10);
		footer(list).performClick();
		waitFor(() -> rows(list).size() == 20);
		footer(list).performClick();
		waitFor(() -> rows(list).size() == 23);
		assertEquals(all, texts(list, R.id.tv_user_name));
		// past the end: an empty page adds nothing and the footer goes, so no more empty pages are asked
		footer(list).performClick();
		waitFor(() -> footer(list).getVisibility() == View.GONE);
		assertEquals(all, texts(list, R.id.tv_user_name));
		// leaving and coming back to the tab reloads from the first page
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.ll_teahouse_tab);
		tabs.getChildAt(1).performClick();
		tabs.getChildAt(0).performClick();
		waitFor(() -> texts(list, R.id.tv_user_name).equals(all.subList(0, 10)));
	}
}
