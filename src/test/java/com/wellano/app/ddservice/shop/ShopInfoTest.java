package com.wellano.app.ddservice.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.home.ManagerShopActivity;
import com.wellano.app.ddservice.activity.home.SelectAddressMapActivity;
import com.wellano.app.ddservice.activity.home.ShopInfoActivity;
import com.wellano.app.ddservice.activity.home.ShopUpdateInfoActivity;
import com.wellano.app.ddservice.activity.home.ShopUpdateNameActivity;
import com.wellano.app.ddservice.activity.home.ShopUpdatePhoneActivity;
import com.wellano.app.ddservice.activity.home.ShopUpdatePriceActivity;
import com.wellano.app.ddservice.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.Dimension;
import java.io.File;

public class ShopInfoTest extends ShopScreens {

	/**
	 * Row 0 of 我的店铺 must start ShopInfoActivity, or the class check in open fails.
	 */
	private ShopInfoActivity shopInfo() throws Exception {
		ManagerShopActivity a = myShop(MANAGER, MANAGER_PWD);
		return open(a, row(a, 0), ShopInfoActivity.class);
	}

	@Test
	public void logoAndLicenceAreCroppedAndUploaded() throws Exception {
		ShopInfoActivity a = shopInfo();
		// Item 1 answers as the gallery; the 400x300 picture passes through the crop screen before
		// it is uploaded.
		uploadPicture(a, row(a, 0), 1);
		waitForToast("上传成功");
		String logo = info().getString("logoUrl");
		assertTrue(logo, logo.contains("/images/upload/"));
		assertEquals(logo, CommonUtil.getStoreInfo().getLogoUrl());
		Dimension d = jpeg(logo);
		// The source is 400x300, so equal sides show that the logo crop used a 1:1 frame.
		assertEquals("cropped square", d.width, d.height);

		// Cleared so that the wait below is met only by the licence upload's toast.
		ShadowToast.reset();
		uploadPicture(a, row(a, 1), 1);
		waitForToast("上传成功");
		String licence = info().getString("licenseUrl");
		assertTrue(licence, licence.contains("/images/upload/"));
		assertEquals(licence, CommonUtil.getStoreInfo().getLicenseUrl());
		// Uploading the licence must leave logoUrl as it was.
		assertEquals(logo, info().getString("logoUrl"));
	}

	/** A crop that ends in its error result, or whose output can't be read, uploads nothing and keeps the screen. */
	@Test
	public void failedCropIsDropped() throws Exception {
		ShopInfoActivity a = shopInfo();
		// Two failures in turn: Crop's error result, then RESULT_OK naming a cache file that was
		// never written.
		shadowOf(a).callOnActivityResult(Crop.REQUEST_CROP, Crop.RESULT_ERROR, new Intent());
		Intent missing = new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(a.getCacheDir(), "cropped")));
		shadowOf(a).callOnActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK, missing);
		assertFalse(a.isFinishing());
	}

	@Test
	public void nameIsCappedAtSixAndSaved() throws Exception {
		ShopInfoActivity a = shopInfo();
		assertEquals("清茗茶舍", text(a, R.id.tv_name));
		ShopUpdateNameActivity editor = open(a, row(a, 2), ShopUpdateNameActivity.class);
		assertEquals("清茗茶舍", field(editor));
		// An empty value is refused with 内容不能为空 and the editor stays open.
		save(editor, "");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		save(editor, "山外青山楼外楼茶");
		// Eight characters go in and the field keeps the first six, so the cut value is the one
		// saved.
		assertEquals("山外青山楼外", field(editor));
		waitForToast("保存成功");
		assertTrue(editor.isFinishing());
		assertEquals("山外青山楼外", info().getString("companyName"));
		assertEquals("山外青山楼外", text(a, R.id.tv_name));
	}

	/** Price: digits, 1-3; bar phone: digits, 8-12; description: 10-50 characters. */
	@Test
	public void editorsRejectValuesOutsideTheirRules() throws Exception {
		final ShopInfoActivity a = shopInfo();
		assertEquals("￥88", text(a, R.id.tv_price));
		// Each listed value must bring the hint toast and keep the editor open; for example, 12.5
		// is not an integer and 8888777 has 7 digits, one short of 8.
		check(open(a, row(a, 3), ShopUpdatePriceActivity.class), "只能输入1-3位整数", "12.5", "1a");
		check(open(a, row(a, 4), ShopUpdatePhoneActivity.class), "只能输入8-12位电话号码", "8888777", "028-88887777");
		// Nine characters, one short of the minimum of 10.
		check(open(a, row(a, 5), ShopUpdateInfoActivity.class), "只能输入10-50个字符", "一二三四五六七八九");

		// 1200 has four digits but the screen is expected to show ￥120, so the field keeps only
		// the first three digits.
		save(open(a, row(a, 3), ShopUpdatePriceActivity.class), "1200");
		save(open(a, row(a, 4), ShopUpdatePhoneActivity.class), "88887777");
		save(open(a, row(a, 5), ShopUpdateInfoActivity.class), "一二三四五六七八九十");
		// The price row shows a ￥ prefix while the server keeps the bare 120.
		waitFor(() -> "￥120".equals(text(a, R.id.tv_price)) && "88887777".equals(text(a, R.id.tv_phone))
				&& "一二三四五六七八九十".equals(text(a, R.id.tv_info)));
		assertEquals("120", info().getString("averagePrice"));
		assertEquals("88887777", info().getString("barPhone"));
		assertEquals("一二三四五六七八九十", info().getString("description"));
	}

	/**
	 * The toast is reset before each value so the latest toast belongs to that save; the value is
	 * the assertion message, which names the input that failed.
	 */
	private static void check(Activity editor, String hint, String... rejected) {
		for (String value : rejected) {
			ShadowToast.reset();
			save(editor, value);
			assertEquals(value, hint, ShadowToast.getTextOfLatestToast());
			assertFalse(value, editor.isFinishing());
		}
	}

	/** A phone-sized screen, so the list below the map shows a few places. */
	@Test
	@Config(qualifiers = "w360dp-h800dp")
	public void addressIsChosenFromPlacesNearTheLocationFix() throws Exception {
		ShopInfoActivity a = shopInfo();
		SelectAddressMapActivity map = open(a, row(a, 6), SelectAddressMapActivity.class);
		final ListView nearby = (ListView) map.findViewById(R.id.select_address_listview);
		// Waits for at least two rows so that row 1 exists.
		waitFor(() -> nearby.getChildCount() > 1);
		assertEquals("四川省成都市青羊区人民南路一段86号", text(map, R.id.location_map_select_address));
		// Places.byDistance puts 天府广场 first, at distance 0 from the fix (30.6633, 104.0723); 鹤鸣茶社
		// follows at about 5.2e-5, ahead of 人民公园 at about 6.8e-5, so row 1 carries its address
		// 人民公园内.
		assertEquals("天府广场", ((TextView) nearby.getChildAt(0).findViewById(R.id.poi_name)).getText().toString());
		String chosen = ((TextView) nearby.getChildAt(1).findViewById(R.id.poi_address)).getText().toString();
		assertEquals("四川省成都市青羊区人民公园内", chosen);
		// Tapping a nearby row saves that address and closes the map.
		nearby.performItemClick(nearby.getChildAt(1), 1, 1);
		waitForToast("保存成功");
		assertTrue(map.isFinishing());
		assertEquals(chosen, info().getString("address"));
		assertEquals(chosen, text(a, R.id.tv_address));

		// A search suggestion is saved the same way.
		ShadowToast.reset();
		map = open(a, row(a, 6), SelectAddressMapActivity.class);
		final AutoCompleteTextView search = (AutoCompleteTextView) map.findViewById(R.id.home_adrress_text);
		search.setText("公园");
		// The test expects exactly two suggestions for 公园 before it picks the first one.
		waitFor(() -> search.getAdapter().getCount() == 2);
		// The listener gets a null parent and view, so the app's handler must work from the
		// position alone.
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		waitForToast("保存成功");
		assertTrue(map.isFinishing());
		assertEquals("四川省成都市青羊区少城路12号", info().getString("address"));

		// So is the address line, once its lookup has answered.
		ShadowToast.reset();
		final SelectAddressMapActivity line = open(a, row(a, 6), SelectAddressMapActivity.class);
		waitFor(() -> !text(line, R.id.location_map_select_address).isEmpty());
		click(line, R.id.location_map_select_address);
		waitForToast("保存成功");
		assertTrue(line.isFinishing());
		assertEquals("四川省成都市青羊区人民南路一段86号", info().getString("address"));
	}

	/** The map is left before its location fix, or after a drag before the address lookup, has answered. */
	@Test
	public void answersAfterLeavingTheMapAreDropped() throws Exception {
		// One map is torn down straight after start; the other gets a touch that starts an address
		// lookup and is then torn down.
		ActivityController<SelectAddressMapActivity> fix = Robolectric.buildActivity(SelectAddressMapActivity.class);
		fix.create().start().resume().pause().stop().destroy();
		ActivityController<SelectAddressMapActivity> lookup = Robolectric.buildActivity(SelectAddressMapActivity.class);
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
		lookup.setup().get().findViewById(R.id.bmapView).dispatchTouchEvent(up);
		lookup.pause().stop().destroy();
		// Runs all main-looper work still queued, so a late answer would reach the screen before
		// the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(fix.get(), R.id.location_map_select_address));
		assertEquals("", text(lookup.get(), R.id.location_map_select_address));
	}
}
