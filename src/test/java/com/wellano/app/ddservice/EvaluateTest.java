/*
 * Opens the comment list from the home screen and checks each row against the server's first page.
 * It then pages past the end and opens the photo viewer from a row with three photos. Rows are
 * read through ListScreenTest's helpers, and the expected values come from the same endpoint
 * queried with the token that home() stored.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellano.app.ddservice.activity.MainActivity;
import com.wellano.app.ddservice.activity.ViewPagerActivity;
import com.wellano.app.ddservice.activity.order.EvaluateListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EvaluateTest extends ListScreenTest {

	@Test
	public void commentsThenPhotoViewer() throws Exception {
		// home() logs in as manager and keeps the token used for the direct query below.
		MainActivity main = home();
		click(main, R.id.tv_evaluate0);
		final EvaluateListActivity a = follow(main, EvaluateListActivity.class);
		final ListView list = list(a.getWindow().getDecorView());
		// Page i=0 fetched directly gives the values the rows must show.
		final JSONArray data = get("/api/company/comment?i=0", token).getJSONArray("data");
		assertEquals(5, data.length());
		waitFor(() -> rows(list).size() == 5);
		// each row as the server gives it, photos in the first slots and the rest left blank
		JSONObject c = null;
		View row = null;
		for (int i = 0; i < data.length(); i++) {
			JSONObject o = data.getJSONObject(i);
			View r = rows(list).get(i);
			assertEquals(o.getString("nickName"), text(r, R.id.tv_user_name));
			assertEquals(o.getString("content"), text(r, R.id.tv_user_evaluate));
			assertEquals(o.getString("createTime"), text(r, R.id.tv_time));
			// The rating text is five characters wide. For star 4, substring(1, 6) of the
			// ten-character pattern gives four filled stars and one empty one.
			assertEquals("★★★★★☆☆☆☆☆".substring(5 - o.getInt("star"), 10 - o.getInt("star")), text(r, R.id.rb_star));
			ViewGroup photos = (ViewGroup) r.findViewById(R.id.ll_photo);
			for (int j = 0; j < photos.getChildCount(); j++) {
				// Slot j shows only while j is below the row's photo count. INVISIBLE keeps the
				// empty slots' space.
				assertEquals(j < o.getJSONArray("photo").length() ? View.VISIBLE : View.INVISIBLE, photos.getChildAt(j).getVisibility());
			}
			// The loop keeps the last row with three photos for the viewer step below.
			if (o.getJSONArray("photo").length() == 3) {
				c = o;
				row = r;
			}
		}
		// paging past the end (i=5) adds nothing and the footer goes
		footer(list).performClick();
		waitFor(() -> footer(list).getVisibility() == View.GONE);
		assertEquals(5, rows(list).size());
		// the second photo opens the viewer there, read-only
		((ViewGroup) row.findViewById(R.id.ll_photo)).getChildAt(1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		List<String> urls = new ArrayList<>();
		for (int j = 0; j < 3; j++) {
			urls.add(c.getJSONArray("photo").getString(j));
		}
		// The intent carries all three photo URLs in their server order.
		assertEquals(urls, next.getStringArrayListExtra("urlList"));
		ViewPagerActivity viewer = start(ViewPagerActivity.class, next);
		// Child 1 shows as 2/3 because the pager position is zero-based.
		assertEquals("2/3", text(viewer, R.id.textview_index));
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
		// head_right not showing means the viewer offers no action beyond going back.
		assertNotEquals(View.VISIBLE, viewer.findViewById(R.id.head_right).getVisibility());
		click(viewer, R.id.head_left);
		assertTrue(viewer.isFinishing());
	}
}
