/*
 * Checks that a staff member edits their own name and password from the accounts screen, and the
 * validation rules of the two editor screens. Edits go through StaffTest.edit and are confirmed on
 * the server: the name through userInfo, the password by logging in with it.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.wellano.app.ddservice.activity.home.AccountsUpdateNameActivity;
import com.wellano.app.ddservice.activity.home.AccountsUpdatePwdActivity;
import com.wellano.app.ddservice.activity.home.ManagerAccountsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class OwnAccountTest extends AppTest {

	@Test
	public void staffEditsOwnNameAndPassword() throws Exception {
		String token = login(STAFF, STAFF_PWD).getToken();
		final ManagerAccountsActivity a = start(ManagerAccountsActivity.class);
		// The screen fills its texts after loading, so an empty name means the data hasn't arrived
		// yet.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.tv_name).length() > 0;
			}
		});
		// The password is shown masked as six stars.
		assertEquals("李小茶 13800000002 ******", text(a, R.id.tv_name) + " " + text(a, R.id.tv_phone) + " " + text(a, R.id.tv_pwd));

		// no id from this screen: the editors send the staff member's own id
		assertNull(StaffTest.edit(a, R.id.tv_name, "李茶茶").getStringExtra("id"));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李茶茶", text(a, R.id.tv_name));
		assertEquals("李茶茶", get("/api/company/userInfo", token).getJSONObject("data").getString("fullName"));

		StaffTest.edit(a, R.id.tv_pwd, "abcdef");
		// The new password is checked by logging in with it directly, expecting code 0.
		assertEquals(0, get("/api/company/login?loginName=" + STAFF + "&loginPwd=abcdef", null).getInt("code"));
	}

	/** Name: not empty, 2-6 characters (typing stops at 6); password: 6-16. Refused input stays on the screen. */
	@Test
	public void editorRules() throws Exception {
		login(STAFF, STAFF_PWD);
		AccountsUpdateNameActivity name = start(AccountsUpdateNameActivity.class, new Intent().putExtra("value", ""));
		EditText value = (EditText) name.findViewById(R.id.update_value);
		click(name, R.id.head_right_text);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		value.setText("李");
		click(name, R.id.head_right_text);
		assertEquals("只能输入2-6个字符", ShadowToast.getTextOfLatestToast());
		value.setText("一二三四五六七");
		// Setting seven characters keeps only the first six, so the length limit sits on the field
		// itself.
		assertEquals("一二三四五六", value.getText().toString());
		// No valid save has happened, so the screen stays open.
		assertFalse(name.isFinishing());

		AccountsUpdatePwdActivity pwd = start(AccountsUpdatePwdActivity.class);
		((EditText) pwd.findViewById(R.id.update_value)).setText("12345");
		click(pwd, R.id.head_right_text);
		assertEquals("只能输入6-16位字符", ShadowToast.getTextOfLatestToast());
		assertFalse(pwd.isFinishing());
	}
}
