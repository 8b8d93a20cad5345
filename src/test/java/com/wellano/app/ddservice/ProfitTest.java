/*
 * Checks the profit screen's two tabs, this week by day and settlement history, row by row against
 * the server's week and history answers, and that tapping a row opens the orders filtered to that
 * day or settlement. yuan formats amounts the way the rows are expected to show them;
 * tapShowsOrders compares the opened order list's all tab with a server query carrying the same
 * filter.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellano.app.ddservice.activity.MainActivity;
import com.wellano.app.ddservice.activity.order.OrderListActivity;
import com.wellano.app.ddservice.activity.profit.ProfitListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.List;

public class ProfitTest extends ListScreenTest {

	/** Money as the rows show it: 2 decimals without trailing zeros, then 元. */
	private static String yuan(JSONObject o, String key) throws Exception {
		// For example "12.50" gives 12.5元, "3.006" rounds to 3.01元, and "100" gives 100元 because
		// toPlainString keeps the stripped 1E+2 from showing in exponent form.
		return new BigDecimal(o.getString(key)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "元";
	}

	private ProfitListActivity profit() throws Exception {
		MainActivity main = home();
		click(main, R.id.rl_profit);
		return follow(main, ProfitListActivity.class);
	}

	/** Taps row i and checks that the orders opened list just that row's orders (all tab). */
	private void tapShowsOrders(ProfitListActivity a, ListView list, int i, String filter) throws Exception {
		list.performItemClick(rows(list).get(i), i, i);
		OrderListActivity orders = follow(a, OrderListActivity.class);
		final ListView all = tab(orders, 0);
		final List<String> expected = server("/api/company/trade?i=0&state%5B%5D=2,3,4,5,6,7,8&" + filter, "姓名：", "fullName");
		// An empty expected list would make an empty screen pass, so at least one order is
		// required.
		assertTrue(expected.size() > 0);
		waitFor(() -> texts(all, R.id.tv_user_name).equals(expected));
	}

	@Test
	public void weekRowsOpenThatDaysOrders() throws Exception {
		ProfitListActivity a = profit();
		final ListView list = tab(a, 0);
		JSONArray week = get("/api/company/week", token).getJSONArray("data");
		// The week answer holds seven entries, one per day.
		assertEquals(7, week.length());
		waitFor(() -> rows(list).size() == 7);
		for (int i = 0; i < 7; i++) {
			JSONObject o = week.getJSONObject(i);
			View row = rows(list).get(i);
			assertEquals(o.getString("date"), text(row, R.id.tv_time));
			assertEquals(yuan(o, "amount"), text(row, R.id.tv_total_price));
			assertEquals(o.getString("finishedTrade"), text(row, R.id.tv_finish));
			assertEquals(o.getString("refundTrade"), text(row, R.id.tv_close));
		}
		// Row 2's date becomes the date filter of the orders that open.
		tapShowsOrders(a, list, 2, "date=" + week.getJSONObject(2).getString("date"));
	}

	@Test
	public void historyRowsOpenThatSettlementsOrders() throws Exception {
		ProfitListActivity a = profit();
		((ViewGroup) a.findViewById(R.id.ll_teahouse_tab)).getChildAt(1).performClick();
		final ListView list = tab(a, 1);
		JSONArray history = get("/api/company/history?i=0", token).getJSONArray("data");
		assertEquals(2, history.length());
		waitFor(() -> rows(list).size() == 2);
		for (int i = 0; i < 2; i++) {
			JSONObject o = history.getJSONObject(i);
			View row = rows(list).get(i);
			assertEquals(yuan(o, "amount"), text(row, R.id.tv_total_price));
			assertEquals(yuan(o, "outAmount"), text(row, R.id.tv_price));
			assertEquals(yuan(o, "tip"), text(row, R.id.tv_tip_price));
			assertEquals(o.getString("stateName"), text(row, R.id.tv_state_name));
			assertEquals(o.getString("finishedTrade"), text(row, R.id.tv_finish));
			assertEquals(o.getString("refundTrade"), text(row, R.id.tv_close));
			// The settlement period shows as start~end.
			assertEquals(o.getString("startTime") + "~" + o.getString("endTime"), text(row, R.id.tv_time));
		}
		// an empty next page ends the paging: the footer goes
		footer(list).performClick();
		waitFor(() -> footer(list).getVisibility() == View.GONE);
		// The id of settlement row 1 becomes the accountId filter of the orders that open.
		tapShowsOrders(a, list, 1, "accountId=" + history.getJSONObject(1).getString("id"));
	}
}
