/*
 * Checks the store management screen through the shared ShopScreens helpers: myShop opens it for a
 * login, row picks its entries and info reads the store record back from the stub server. The
 * submit label follows the store's approve value. The tests reach each state differently: by
 * submitting, by calling the approve endpoint before opening, or by restarting the stub server on
 * an edited copy of its data file. A staff login can open the screens but changes nothing.
 */
package com.wellano.app.ddservice.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.ViewPagerActivity;
import com.wellano.app.ddservice.activity.home.ManagerShopActivity;
import com.wellano.app.ddservice.activity.home.ShopInfoActivity;
import com.wellano.app.ddservice.activity.home.ShopPhotoListActivity;
import com.wellano.app.ddservice.activity.home.ShopUserAccountsActivity;
import com.wellano.app.ddservice.activity.home.ShopUserInfoActivity;
import com.wellano.app.ddservice.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stub.server.StubServer;

public class ManagerShopTest extends ShopScreens {

	@Test
	public void loadsStoreSubmitsForReviewAndOpensItsScreens() throws Exception {
		ManagerShopActivity a = myShop(MANAGER, MANAGER_PWD);
		assertEquals("清茗茶舍", CommonUtil.getStoreInfo().getCompanyName());
		assertEquals("提交审核", text(a, R.id.tv_submit));
		click(a, R.id.tv_submit);
		waitForToast("提交审核成功");
		assertEquals("待审核", text(a, R.id.tv_submit));
		// After submitting, the server's store record holds approve "2", matching the 待审核 label.
		assertEquals("2", info().getString("approve"));

		Class<?>[] screens = {ShopInfoActivity.class, ShopPhotoListActivity.class, ShopUserInfoActivity.class,
				ShopUserAccountsActivity.class};
		// Rows 0 to 3 open the four screens in array order, each checked through the next started
		// activity's class.
		for (int i = 0; i < screens.length; i++) {
			row(a, i).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void pendingStoreShowsPendingAndCannotSubmitAgain() throws Exception {
		// token is inherited from the base class; the approve call before opening the screen
		// leaves the store at 待审核.
		token = login(MANAGER, MANAGER_PWD).getToken();
		get("/api/company/approve", token);
		ManagerShopActivity a = myShop(MANAGER, MANAGER_PWD);
		assertEquals("待审核", text(a, R.id.tv_submit));
		click(a, R.id.tv_submit);
		// A second submit only shows 已提交审核, and the label stays.
		waitForToast("已提交审核");
		assertEquals("待审核", text(a, R.id.tv_submit));
	}

	@Test
	public void approvedStoreShowsApproved() throws Exception {
		// The data file is read as UTF-8 and only the exact text "approve": "1" is replaced, so
		// any other spacing in the file would leave the copy unchanged.
		String data = new String(Files.readAllBytes(Paths.get("stubs/server-data.json")), StandardCharsets.UTF_8);
		File approved = File.createTempFile("approved", ".json");
		Files.write(approved.toPath(), data.replace("\"approve\": \"1\"", "\"approve\": \"3\"").getBytes(StandardCharsets.UTF_8));
		server.stop();
		// The new server listens on the port taken from base(), so the app still reaches it at the
		// address it already uses.
		server = StubServer.start(URI.create(base()).getPort(), approved.getPath());
		approved.delete();
		assertEquals("已审核", text(myShop(MANAGER, MANAGER_PWD), R.id.tv_submit));
	}

	@Test
	public void staffMayLookButNotChange() throws Exception {
		// For a staff login, taps on the info rows and on the account field open no dialog and
		// start no activity.
		ManagerShopActivity a = myShop(STAFF, STAFF_PWD);
		ShopInfoActivity info = open(a, row(a, 0), ShopInfoActivity.class);
		row(info, 0).performClick();
		row(info, 2).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(info).getNextStartedActivity());

		ShopUserAccountsActivity accounts = open(a, row(a, 3), ShopUserAccountsActivity.class);
		click(accounts, R.id.tv_account);
		assertNull(shadowOf(accounts).getNextStartedActivity());

		ShopPhotoListActivity photos = open(a, row(a, 1), ShopPhotoListActivity.class);
		// The photo list hides its header action for staff; the test then waits for the refresh
		// layout to exist and for its grid to show three photos.
		assertEquals(View.GONE, photos.findViewById(R.id.head_right_text).getVisibility());
		waitFor(() -> photos.findViewById(R.id.pcf_refresh_layout) != null);
		final GridView grid = (GridView) ((PtrClassicFrameLayout) photos.findViewById(R.id.pcf_refresh_layout)).getContentView();
		waitFor(() -> grid.getChildCount() == 3);
		// Opening the first photo starts the viewer, whose head_right action is hidden as well.
		ViewPagerActivity viewer = open(photos, grid.getChildAt(0), ViewPagerActivity.class);
		assertEquals(View.GONE, viewer.findViewById(R.id.head_right).getVisibility());
	}
}
