/*
 * Exercises the staff management screens: listing, adding through per-field editor screens,
 * renaming, and deleting through the swipe menu. Each step is checked against both the list on
 * screen and the server's user endpoint. edit performs the parent-to-editor round trip that adding
 * and renaming depend on. It takes the editor intent the parent started for a result, runs the
 * editor, waits for it to finish and hands its result back. rows and serverStaff both render one
 * "name login" line per member, so one expected text checks both.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.wellano.app.ddservice.activity.home.AccountsUpdateNameActivity;
import com.wellano.app.ddservice.activity.home.ManagerUserActivity;
import com.wellano.app.ddservice.activity.home.UserInfoAddActivity;
import com.wellano.app.ddservice.activity.home.UserInfoUpdateActivity;
import com.wellano.app.ddservice.activity.home.UserUpdatePwdActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class StaffTest extends AppTest {

	/** Taps a field, types the value into the editor it opens, saves there and hands the editor's result back. */
	static Intent edit(Activity parent, int field, String value) throws Exception {
		click(parent, field);
		Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
		final Activity e = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		((EditText) e.findViewById(R.id.update_value)).setText(value);
		click(e, R.id.head_right_text);
		// The result code and intent are read only after the editor reports isFinishing, so they
		// hold what it set before finishing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return e.isFinishing();
			}
		});
		// receiveResult delivers to the parent's onActivityResult under the same intent it was
		// started with; without it the parent's field would keep its old text.
		shadowOf(parent).receiveResult(intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		return intent;
	}

	/** The rows as shown: name and login of each staff member. */
	private static String rows(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.pcf_listview);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			sb.append(((TextView) row.findViewById(R.id.tv_name)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.tv_phone)).getText()).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Polls until the rendered rows equal the expected text exactly, so a list still loading keeps
	 * waiting instead of failing.
	 */
	private static void waitRows(final Activity a, final String rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.equals(rows(a));
			}
		});
	}

	/**
	 * Same line format as rows, from each user's fullName and loginName in the order the server
	 * returns them.
	 */
	private static String serverStaff(String token) throws Exception {
		JSONArray a = get("/api/company/user", token).getJSONArray("data");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length(); i++) {
			sb.append(a.getJSONObject(i).getString("fullName")).append(' ').append(a.getJSONObject(i).getString("loginName")).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void listAndAdd() throws Exception {
		String token = login(MANAGER, MANAGER_PWD).getToken();
		// Built through an ActivityController instead of start so the test can drive its lifecycle
		// later on.
		ActivityController<ManagerUserActivity> c = Robolectric.buildActivity(ManagerUserActivity.class).setup();
		ManagerUserActivity list = c.get();
		waitRows(list, "李小茶 13800000002\n");

		click(list, R.id.head_right_text);
		// The add screen is started from the intent the list started for a result.
		UserInfoAddActivity add = start(UserInfoAddActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
		edit(add, R.id.tv_name, "赵六");
		edit(add, R.id.tv_phone, "13800000003");
		edit(add, R.id.tv_pwd, "111111");
		// After the three edits each field shows the typed value, the password included as typed.
		assertEquals("赵六 13800000003 111111", text(add, R.id.tv_name) + " " + text(add, R.id.tv_phone) + " " + text(add, R.id.tv_pwd));
		click(add, R.id.head_right_text);
		waitForToast("新增成功");
		// A successful add finishes the screen, and the server lists the new member after the
		// existing one.
		assertTrue(add.isFinishing());
		assertEquals("李小茶 13800000002\n赵六 13800000003\n", serverStaff(token));

		// back on the list, it reloads
		c.pause().stop().restart().resume();
		waitRows(list, "李小茶 13800000002\n赵六 13800000003\n");
	}

	@Test
	public void editNameOfStaff() throws Exception {
		String token = login(MANAGER, MANAGER_PWD).getToken();
		ManagerUserActivity list = start(ManagerUserActivity.class);
		waitRows(list, "李小茶 13800000002\n");
		ListView lv = (ListView) list.findViewById(R.id.pcf_listview);
		// performItemClick at position 0 opens the detail screen for the first member, using a
		// freshly built row as the clicked view.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		UserInfoUpdateActivity upd = start(UserInfoUpdateActivity.class, shadowOf(list).getNextStartedActivity());
		// The detail screen masks the password as ******.
		assertEquals("李小茶 13800000002 ******", text(upd, R.id.tv_name) + " " + text(upd, R.id.tv_phone) + " " + text(upd, R.id.tv_pwd));

		Intent editor = edit(upd, R.id.tv_name, "李茶茶");
		assertEquals(AccountsUpdateNameActivity.class.getName(), editor.getComponent().getClassName());
		// The name editor gets the member's id as the string extra "id", "2" for this member.
		assertEquals("2", editor.getStringExtra("id"));
		// Both the toast and the new name are in place once edit returns, because edit waited for
		// the editor and delivered its result.
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李茶茶", text(upd, R.id.tv_name));
		assertEquals("李茶茶 13800000002\n", serverStaff(token));
	}

	@Test
	public void deleteBySwipeMenu() throws Exception {
		String token = login(MANAGER, MANAGER_PWD).getToken();
		ManagerUserActivity list = start(ManagerUserActivity.class);
		waitRows(list, "李小茶 13800000002\n");
		((SwipeMenuListView) list.findViewById(R.id.pcf_listview)).performMenuItemClick(0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		// The list and the server both end empty, since the only member was removed.
		assertEquals("", rows(list));
		assertEquals("", serverStaff(token));
	}

	/** Each field is required, checked in order; a login name in use is refused by the server and the screen stays. */
	@Test
	public void addRules() throws Exception {
		login(MANAGER, MANAGER_PWD);
		UserInfoAddActivity add = start(UserInfoAddActivity.class, new Intent().putExtra("pageType", 1));
		click(add, R.id.head_right_text);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		edit(add, R.id.tv_name, "赵六");
		click(add, R.id.head_right_text);
		assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
		// STAFF is a login already in use, so the screen's own checks pass and only the server
		// refuses it.
		edit(add, R.id.tv_phone, STAFF);
		click(add, R.id.head_right_text);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// The password editor is driven by hand instead of through edit because a too-short value
		// is refused on the editor, which stays open, while edit would wait for it to finish.
		click(add, R.id.tv_pwd);
		UserUpdatePwdActivity pwd = start(UserUpdatePwdActivity.class, shadowOf(add).getNextStartedActivityForResult().intent);
		((EditText) pwd.findViewById(R.id.update_value)).setText("12345");
		click(pwd, R.id.head_right_text);
		assertEquals("只能输入6-16位字符", ShadowToast.getTextOfLatestToast());
		assertFalse(pwd.isFinishing());
		edit(add, R.id.tv_pwd, "111111");
		click(add, R.id.head_right_text);
		// The server's in-use message leaves the add screen open.
		waitForToast("该手机号已被使用");
		assertFalse(add.isFinishing());
	}
}
