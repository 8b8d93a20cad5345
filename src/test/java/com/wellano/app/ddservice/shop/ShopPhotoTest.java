/*
 * Drives the shop album behind row 1 of 我的店铺: a picture added through the crop flow, failed crops,
 * and deletion from the full-screen viewer, checked against the grid and /api/company/photo.
 * openAlbum sets list and grid for each test and waits for the manager's album to show three
 * photos, which the deletion tests expect to have ids 1, 2 and 3. Deletion is a tap on head_right
 * plus a confirmed dialog, followed by a wait until the viewer's counter changes or the viewer
 * closes.
 */
package com.wellano.app.ddservice.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.soundcloud.android.crop.Crop;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.ViewPagerActivity;
import com.wellano.app.ddservice.activity.home.ManagerShopActivity;
import com.wellano.app.ddservice.activity.home.ShopPhotoListActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.awt.Dimension;
import java.io.File;

public class ShopPhotoTest extends ShopScreens {
	/**
	 * Set by openAlbum; the tests read them after it returns.
	 */
	private ShopPhotoListActivity list;
	private GridView grid;

	private void openAlbum() throws Exception {
		ManagerShopActivity a = myShop(MANAGER, MANAGER_PWD);
		list = open(a, row(a, 1), ShopPhotoListActivity.class);
		// The pull-to-refresh layout can appear after start, so the test waits for it before
		// reading its content view.
		waitFor(() -> list.findViewById(R.id.pcf_refresh_layout) != null);
		grid = (GridView) ((PtrClassicFrameLayout) list.findViewById(R.id.pcf_refresh_layout)).getContentView();
		waitFor(() -> grid.getChildCount() == 3);
	}

	private JSONArray photos() throws Exception {
		return get("/api/company/photo", token).getJSONArray("data");
	}

	/** Taps 删除 in the viewer and confirms; waits for the counter to change. */
	private void delete(final ViewPagerActivity viewer) throws Exception {
		// The old counter text lets the wait end on the first change; on the last photo the viewer
		// closes instead.
		final String before = text(viewer, R.id.textview_index);
		click(viewer, R.id.head_right);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> viewer.isFinishing() || !before.equals(text(viewer, R.id.textview_index)));
	}

	@Test
	public void addedPhotoJoinsTheGrid() throws Exception {
		openAlbum();
		// The upload starts from the title-bar text, and item 1 takes the gallery path.
		uploadPicture(list, list.findViewById(R.id.head_right_text), 1);
		waitForToast("上传成功");
		waitFor(() -> grid.getChildCount() == 4);
		JSONArray photos = photos();
		assertEquals(4, photos.length());
		String added = photos.getJSONObject(3).getString("imgUrl");
		assertTrue(added, added.contains("/images/upload/"));
		Dimension d = jpeg(added);
		// 4:3 means width*3 equals height*4; for the 400x300 source that is 1200 on both sides.
		assertEquals("cropped to 4:3", d.width * 3, d.height * 4);
	}

	/** A crop that ends in its error result, or whose output can't be read, adds nothing. */
	@Test
	public void failedCropAddsNothing() throws Exception {
		openAlbum();
		shadowOf(list).callOnActivityResult(Crop.REQUEST_CROP, Crop.RESULT_ERROR, new Intent());
		Intent missing = new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(list.getCacheDir(), "cropped")));
		shadowOf(list).callOnActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK, missing);
		// Neither failed crop may reach the server, so the album still holds three photos.
		assertEquals(3, photos().length());
	}

	@Test
	public void viewerDeletesTheShownPhoto() throws Exception {
		openAlbum();
		ViewPagerActivity viewer = open(list, grid.getChildAt(1), ViewPagerActivity.class);
		// The counter is the 1-based page over the total: grid child 1 gives 2/3.
		assertEquals("2/3", text(viewer, R.id.textview_index));
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.head_right).getVisibility());
		delete(viewer);
		// Photo 2 is gone and the viewer shows the next one, now page 2 of 2.
		assertEquals("2/2", text(viewer, R.id.textview_index));
		JSONArray photos = photos();
		assertEquals(2, photos.length());
		assertEquals(1, photos.getJSONObject(0).getInt("id"));
		assertEquals(3, photos.getJSONObject(1).getInt("id"));
	}

	@Test
	public void deletingTheLastPageStepsBackAndTheEmptyViewerCloses() throws Exception {
		openAlbum();
		// Child 2 is the last page (3/3), so the viewer has no next photo after a delete.
		ViewPagerActivity viewer = open(list, grid.getChildAt(2), ViewPagerActivity.class);
		delete(viewer);
		// Removing page 3 steps back to the previous photo, id 2, now 2/2.
		assertEquals("2/2", text(viewer, R.id.textview_index));
		assertEquals(2, photos().getJSONObject(1).getInt("id"));
		delete(viewer);
		assertEquals("1/1", text(viewer, R.id.textview_index));
		delete(viewer);
		// Deleting the only photo left closes the viewer and empties the album on the server.
		assertTrue(viewer.isFinishing());
		assertEquals(0, photos().length());
	}
}
