/*
 * Checks the logged-in manager's message list: row order and read marks, where tapping each
 * message type leads, deletion by long press with confirmation, and the end of paging. rows
 * unwraps the HeaderViewListAdapter so positions count only messages; tap clicks a row and asserts
 * which activity it started. The deletion is then checked against the server's own list fetched
 * with the login token.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellano.app.ddservice.activity.SystemWebActivity;
import com.wellano.app.ddservice.activity.home.MessageListActivity;
import com.wellano.app.ddservice.activity.order.EvaluateListActivity;
import com.wellano.app.ddservice.activity.order.OrderListActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MessageTest extends AppTest {

	/**
	 * The ListView's adapter is wrapped for header and footer views; the inner adapter indexes the
	 * messages from 0.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * getNextStartedActivity takes the recorded intent off the queue, so each tap must be checked
	 * before the next one.
	 */
	private static Intent tap(MessageListActivity a, ListView list, int position, Class<?> cls) {
		list.performItemClick(rows(list).getView(position, null, list), position, position);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void listOpensByTypeAndLongPressDeletes() throws Exception {
		String token = login(MANAGER, MANAGER_PWD).getToken();
		final MessageListActivity a = start(MessageListActivity.class);
		waitFor(() -> a.findViewById(R.id.pcf_listview) != null
				&& rows((ListView) a.findViewById(R.id.pcf_listview)).getCount() == 6);
		final ListView list = (ListView) a.findViewById(R.id.pcf_listview);
		// newest first: 6 评价 (read), 5 订单 (read), 4 公告 (unread), 3, 2, 1
		View first = rows(list).getView(0, null, list);
		assertEquals("技师评价", text(first, R.id.tv_name));
		// The mask stays INVISIBLE for a read message and is VISIBLE for the unread one at
		// position 2.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.tv_mask).getVisibility());
		assertEquals(View.VISIBLE, rows(list).getView(2, null, list).findViewById(R.id.tv_mask).getVisibility());

		assertEquals("118", tap(a, list, 0, EvaluateListActivity.class).getStringExtra("id"));
		tap(a, list, 1, OrderListActivity.class);
		Intent web = tap(a, list, 2, SystemWebActivity.class);
		// The announcement page URL is base() plus the message path with the message's id, 4 here.
		assertEquals(base() + "/api/company/msgContent?id=4", web.getStringExtra("url"));
		SystemWebActivity page = start(SystemWebActivity.class, web);
		assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl());
		// a page read from a file may not script other files or origins
		WebSettings settings = ((WebView) page.findViewById(R.id.web_content)).getSettings();
		assertFalse(settings.getAllowFileAccessFromFileURLs() || settings.getAllowUniversalAccessFromFileURLs());

		// Long-pressing position 1 targets message 5, the order message, which the server list
		// must no longer hold afterwards.
		list.getOnItemLongClickListener().onItemLongClick(list, rows(list).getView(1, null, list), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		waitFor(() -> rows(list).getCount() == 5);
		JSONArray left = get("/api/company/msg?i=0", token).getJSONArray("data");
		assertEquals(5, left.length());
		for (int i = 0; i < left.length(); i++) {
			assertFalse(left.getJSONObject(i).getInt("id") == 5);
		}
		// an empty next page ends the paging: the footer goes
		final View footer = list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.btn_checkmore);
		footer.performClick();
		waitFor(() -> footer.getVisibility() == View.GONE);
	}

	private static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
