package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.app.ddservice.activity.MainActivity;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the list screens: home first (it installs the app's load views), then rows as shown. */
public abstract class ListScreenTest extends AppTest {
	/**
	 * The manager's token from home(), used for direct server calls.
	 */
	protected String token;

	protected MainActivity home() throws Exception {
		token = login(MANAGER, MANAGER_PWD).getToken();
		final MainActivity main = start(MainActivity.class);
		// text() throws until the header exists, and waitFor retries on that.
		waitFor(() -> text(main, R.id.tv_teahouse_name).length() > 0);
		return main;
	}

	/** Starts the screen the activity asked for, after checking which one it is. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Takes the intent off the queue, so the next call sees the next start.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	/** The list in root, once its first load has put it back in place of the loading view. */
	protected static ListView list(final View root) throws Exception {
		waitFor(() -> root.findViewById(R.id.pcf_listview) != null);
		return (ListView) root.findViewById(R.id.pcf_listview);
	}

	/** The view of page i of a tabbed screen. */
	protected static View page(Activity a, int i) throws Exception {
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_viewPager);
		final Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
		waitFor(() -> page.getView() != null);
		return page.getView();
	}

	/** The list of page i of a tabbed screen. */
	protected static ListView tab(Activity a, int i) throws Exception {
		return list(page(a, i));
	}

	protected static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<>();
		// Footers are skipped, on the assumption that they come last.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			// Builds a new view for each row (convertView is null), not the one on screen.
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (View row : rows(list)) {
			texts.add(text(row, id));
		}
		return texts;
	}

	/** The footer's "点击加载更多", there even while invisible. */
	protected static TextView footer(ListView list) {
		// The last position is the footer.
		return (TextView) list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.btn_checkmore);
	}

	/** One field of each row the server returns for path, prefixed as the screen shows it. */
	protected List<String> server(String path, String prefix, String key) throws Exception {
		JSONArray data = get(path, token).getJSONArray("data");
		List<String> values = new ArrayList<>();
		for (int i = 0; i < data.length(); i++) {
			values.add(prefix + data.getJSONObject(i).getString(key));
		}
		return values;
	}
}
