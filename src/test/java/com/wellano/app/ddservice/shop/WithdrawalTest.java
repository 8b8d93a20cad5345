/*
 * Opens the withdrawal account screen from row 3 of 我的店铺, edits the account number and the holder
 * name in their one-field editors, and checks both the screen and the server's outAccount and
 * outFullName. Unlike the store rows, each editor is opened by tapping the shown value's own view.
 */
package com.wellano.app.ddservice.shop;

import static org.junit.Assert.assertEquals;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.home.ManagerShopActivity;
import com.wellano.app.ddservice.activity.home.ShopUserAccountsActivity;
import com.wellano.app.ddservice.activity.home.ShopUserAccountsUpdateAccountActivity;
import com.wellano.app.ddservice.activity.home.ShopUserAccountsUpdateNameActivity;

import org.junit.Test;

public class WithdrawalTest extends ShopScreens {

	@Test
	public void accountAndHolderNameAreSaved() throws Exception {
		ManagerShopActivity shop = myShop(MANAGER, MANAGER_PWD);
		final ShopUserAccountsActivity a = open(shop, row(shop, 3), ShopUserAccountsActivity.class);
		assertEquals("6222021001112223", text(a, R.id.tv_account));
		assertEquals("王清", text(a, R.id.tv_name));

		ShopUserAccountsUpdateAccountActivity account = open(a, a.findViewById(R.id.tv_account),
				ShopUserAccountsUpdateAccountActivity.class);
		assertEquals("6222021001112223", field(account));
		save(account, "6222000011112222");
		ShopUserAccountsUpdateNameActivity name = open(a, a.findViewById(R.id.tv_name), ShopUserAccountsUpdateNameActivity.class);
		assertEquals("王清", field(name));
		save(name, "李四");
		// Both saves finish on their own time, so the test waits until both rows show the new
		// values before it reads the server.
		waitFor(() -> "6222000011112222".equals(text(a, R.id.tv_account)) && "李四".equals(text(a, R.id.tv_name)));
		assertEquals("6222000011112222", info().getString("outAccount"));
		assertEquals("李四", info().getString("outFullName"));
	}
}
