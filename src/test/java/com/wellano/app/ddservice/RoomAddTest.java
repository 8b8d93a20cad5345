/*
 * Tests the room editor: adding a room with a photo and a price slot, editing an existing room's
 * name and slot prices, replacing one photo, deleting, failed crops, the price slot rules and a
 * room the server refuses. Helpers drive the dialogs and sub-screens by hand: pick chooses a
 * half-hour entry in the time dialog, price opens the price editor, fills one row through row and
 * feeds its result back, and photo walks the album and crop results with generated JPEG files.
 * After saving, each test reads the room back from the server.
 */
package com.wellano.app.ddservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.wellano.app.ddservice.activity.room.RoomAddActivity;
import com.wellano.app.ddservice.activity.room.RoomListActivity;
import com.wellano.app.ddservice.activity.room.RoomTimeAddActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

public class RoomAddTest extends AppTest {

	/**
	 * Runs all posted main-thread work, such as what a dialog button click schedules.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void setText(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Chooses a half-hour time in the time picker that the TextView opens. */
	private static void pick(Activity a, int id, String time) {
		click(a, id);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Entries run in half-hour steps from 00:00, so the index is hour × 2 plus 1 for :30;
		// "13:30" gives 27 and "10:00" gives 20, which needs a two-digit hour.
		shadowOf(d).clickOnItem(Integer.parseInt(time.substring(0, 2)) * 2 + (time.endsWith("30") ? 1 : 0));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void row(RoomTimeAddActivity t, String begin, String end, String offline, String online) {
		// A row is begin time, end time, offline price and online price, saved with the header's
		// right button.
		pick(t, R.id.tv_star_time, begin);
		pick(t, R.id.tv_end_time, end);
		setText(t, R.id.et_start_price, offline);
		setText(t, R.id.et_end_price, online);
		click(t, R.id.head_right_text);
	}

	/** The extras another screen gets, copied as across processes (a plain Intent would share the list). */
	private static Intent parcelled(Intent intent) {
		// Writing the intent out and reading it back rebuilds every extra, so the editor's list is
		// a new object.
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/** Fills the price editor the room screen opens and hands its result back. */
	private static void price(RoomAddActivity a, Runnable open, String begin, String end, String offline, String online) {
		// open must start the price editor for a result; the recorded intent is both the editor's
		// input and the request the result is delivered against.
		open.run();
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		RoomTimeAddActivity t = start(RoomTimeAddActivity.class, parcelled(intent));
		row(t, begin, end, offline, online);
		// A finishing editor means the row passed its checks; a refused row keeps the editor open,
		// as priceRowRules shows.
		assertTrue(t.isFinishing());
		// The editor's own result code and intent are handed to the room screen as the answer to
		// that request.
		shadowOf(a).receiveResult(intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
	}

	/** Taps the photo slot and picks from the album; the crop screen writes its JPEG to the output it was given. */
	private static void photo(RoomAddActivity a, int slot) throws Exception {
		((ViewGroup) a.findViewById(R.id.ll_phone)).getChildAt(slot).performClick();
		// Item 1 of the photo dialog is the album choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		ShadowActivity.IntentForResult pickIntent = shadowOf(a).getNextStartedActivityForResult();
		File picked = new File(a.getCacheDir(), "picked.jpg");
		// A 64×48 image; its width 64 is checked later on the uploaded file.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picked);
		shadowOf(a).receiveResult(pickIntent.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		// The crop request must take the picked file as its input.
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes the cropped JPEG itself to the output the request named, as the crop
		// screen would.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
	}

	/** Opens room 3 (听松) for editing and waits for its form. */
	private static RoomAddActivity editRoom3() throws Exception {
		// pageType 1 with an id opens the editor on an existing room.
		final RoomAddActivity a = start(RoomAddActivity.class, new Intent().putExtra("pageType", 1).putExtra("id", "3"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				EditText name = (EditText) a.findViewById(R.id.et_name);
				// The name field holding 听松 shows that the room's data has arrived.
				return name != null && "听松".equals(name.getText().toString());
			}
		});
		return a;
	}

	private static String priceRows(RoomAddActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_listview);
		StringBuilder sb = new StringBuilder();
		// Each slot row shows its time as begin~end; joined with spaces this gives, for example,
		// "10:00~12:00 13:00~15:00".
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TextView time = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_time);
			sb.append(time.getText()).append(' ');
		}
		return sb.toString().trim();
	}

	private static void waitSaved(final Activity a, String toast) throws Exception {
		waitForToast(toast);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	private static RoomListActivity roomList() throws Exception {
		final RoomListActivity l = start(RoomListActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = (ListView) l.findViewById(R.id.pcf_listview);
				// Waits until the adapter holds more than one entry, since the edit test taps
				// position 1.
				return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 1;
			}
		});
		return l;
	}

	@Test
	public void addRoomWithPhotoAndPrice() throws Exception {
		String token = login(MANAGER, MANAGER_PWD).getToken();
		RoomListActivity l = roomList();
		click(l, R.id.head_right_text);
		final RoomAddActivity a = start(RoomAddActivity.class, shadowOf(l).getNextStartedActivity());
		setText(a, R.id.et_name, "梅兰竹菊");
		setText(a, R.id.et_info, "临街大间可坐八人");

		ViewGroup photos = (ViewGroup) a.findViewById(R.id.ll_phone);
		photo(a, 0);
		// A filled photo slot carries a BitmapDrawable background.
		assertTrue(photos.getChildAt(0).getBackground() instanceof BitmapDrawable);

		price(a, new Runnable() {
			public void run() {
				click(a, R.id.iv_price_add);
			}
		}, "10:00", "12:00", "100", "80");
		assertEquals("10:00~12:00", priceRows(a));

		click(a, R.id.head_right_text);
		waitSaved(a, "保存成功");
		JSONArray rooms = get("/api/company/room?state=0", token).getJSONArray("data");
		// The new room is the last one in the state-0 list.
		JSONObject room = rooms.getJSONObject(rooms.length() - 1);
		assertEquals("梅兰竹菊", room.getString("roomName"));
		assertEquals("临街大间可坐八人", room.getString("description"));
		assertEquals(1, room.getJSONArray("photo").length());
		// the picked photo reached the server as a JPEG
		assertEquals(64, ImageIO.read(new URL(room.getString("imgUrl"))).getWidth());
		JSONObject slot = room.getJSONArray("price").getJSONObject(0);
		// One string compares begin, end, both prices and state; the new slot is expected with
		// state 1.
		assertEquals("10:00 12:00 100 80 1", slot.getString("beginTime") + " " + slot.getString("endTime") + " "
				+ slot.getInt("offlinePrice") + " " + slot.getInt("onlinePrice") + " " + slot.getInt("state"));
	}

	@Test
	public void editRoomKeepsPhotosAndSlots() throws Exception {
		String token = login(MANAGER, MANAGER_PWD).getToken();
		RoomListActivity l = roomList();
		ListView rooms = (ListView) l.findViewById(R.id.pcf_listview);
		// Position 1 of the room list opens room 2, which the roomInfo?id=2 read below checks.
		rooms.getAdapter().getView(1, null, rooms).findViewById(R.id.rl_main).performClick();
		final RoomAddActivity a = start(RoomAddActivity.class, shadowOf(l).getNextStartedActivity());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				EditText name = (EditText) a.findViewById(R.id.et_name);
				return name != null && "竹韵".equals(name.getText().toString());
			}
		});
		// Both existing slots are listed before any change.
		assertEquals("10:00~12:00 13:00~15:00", priceRows(a));
		setText(a, R.id.et_name, "竹韵雅座");
		// new prices for the second row, same times
		price(a, new Runnable() {
			public void run() {
				ListView lv = (ListView) a.findViewById(R.id.lv_listview);
				lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
			}
		}, "13:00", "15:00", "168", "128");

		click(a, R.id.head_right_text);
		waitSaved(a, "保存成功");
		JSONObject room = get("/api/company/roomInfo?id=2", token).getJSONObject("data");
		assertEquals("竹韵雅座", room.getString("roomName"));
		assertEquals("room2a.png", room.getJSONArray("photo").getJSONObject(0).getString("imgUrl"));
		JSONArray slots = room.getJSONArray("price");
		// Slot 21 keeps offline price 108 with state 2, while slot 22, the edited row, now has 168
		// with state 1; the same ids show the slots were updated, not re-created.
		assertEquals("21 2 108", slots.getJSONObject(0).getInt("id") + " " + slots.getJSONObject(0).getInt("state") + " "
				+ slots.getJSONObject(0).getInt("offlinePrice"));
		assertEquals("22 1 168", slots.getJSONObject(1).getInt("id") + " " + slots.getJSONObject(1).getInt("state") + " "
				+ slots.getJSONObject(1).getInt("offlinePrice"));
	}

	/** A crop that ends in its error result, or whose output can't be read, fills no photo slot. */
	@Test
	public void failedCropFillsNoPhoto() throws Exception {
		login(MANAGER, MANAGER_PWD);
		RoomAddActivity a = start(RoomAddActivity.class);
		// Crop.RESULT_ERROR, and an OK result whose output file was never written, are both fed
		// straight into onActivityResult.
		shadowOf(a).callOnActivityResult(Crop.REQUEST_CROP, Crop.RESULT_ERROR, new Intent());
		Intent missing = new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(a.getCacheDir(), "cropped")));
		shadowOf(a).callOnActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK, missing);
		assertFalse(((ViewGroup) a.findViewById(R.id.ll_phone)).getChildAt(0).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void newPhotoReplacesTheTappedOne() throws Exception {
		String token = login(MANAGER, MANAGER_PWD).getToken();
		RoomAddActivity a = editRoom3();
		// Photo slot 1 gets the new photo; slots 0 and 2 must keep their files.
		photo(a, 1);
		click(a, R.id.head_right_text);
		waitSaved(a, "保存成功");
		JSONArray photos = get("/api/company/roomInfo?id=3", token).getJSONObject("data").getJSONArray("photo");
		assertEquals(3, photos.length());
		assertEquals("room3a.png", photos.getJSONObject(0).getString("imgUrl"));
		// The replaced photo now has a path under upload/.
		assertTrue(photos.getJSONObject(1).getString("imgUrl").startsWith("upload/"));
		assertEquals("room3c.png", photos.getJSONObject(2).getString("imgUrl"));
	}

	@Test
	public void deleteRoom() throws Exception {
		String token = login(MANAGER, MANAGER_PWD).getToken();
		RoomAddActivity a = editRoom3();
		click(a, R.id.tv_del);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitSaved(a, "删除成功");
		// After deletion, roomInfo for id 3 returns code 2 and the state-0 list is down to 2
		// rooms.
		assertTrue(get("/api/company/roomInfo?id=3", token).getInt("code") == 2);
		assertEquals(2, get("/api/company/room?state=0", token).getJSONArray("data").length());
	}

	/** Start before end, no overlap (touching counts), prices > 0, online ≤ offline; rows come back in time order. */
	@Test
	public void priceRowRules() throws Exception {
		login(MANAGER, MANAGER_PWD);
		// The editor starts with one existing row, 14:00 to 16:00, in the begin_end_offline_online
		// form.
		ArrayList<String> list = new ArrayList<>(Arrays.asList("14:00_16:00_100_80"));
		RoomTimeAddActivity t = start(RoomTimeAddActivity.class, new Intent().putExtra("list", list));
		// Each case is begin, end, offline, online and the expected toast: zero length, ending at
		// 14:00 against the existing row's start, starting at 16:00 at its end, a zero price, an
		// empty price, and online above offline.
		String[][] bad = {
				{"12:00", "12:00", "100", "80", "与其他时间段产生冲突或不合法"},
				{"12:00", "14:00", "100", "80", "与其他时间段产生冲突或不合法"},
				{"16:00", "17:00", "100", "80", "与其他时间段产生冲突或不合法"},
				{"12:00", "13:30", "0", "80", "价格不能为0"},
				{"12:00", "13:30", "100", "", "价格不能为0"},
				{"12:00", "13:30", "80", "90", "线上价格不能高于线下价格"}};
		for (String[] b : bad) {
			// Cleared so that a case which shows no toast can't pass on the previous case's text.
			ShadowToast.reset();
			row(t, b[0], b[1], b[2], b[3]);
			assertEquals(b[4], ShadowToast.getTextOfLatestToast());
			assertFalse(t.isFinishing());
		}
		// Equal prices are allowed; only an online price above the offline one is refused.
		row(t, "12:00", "13:30", "90", "90");
		assertTrue(t.isFinishing());
		assertEquals(4, shadowOf(t).getResultCode());
		// The new row is sorted in front of the existing 14:00 row.
		assertEquals(Arrays.asList("12:00_13:30_90_90", "14:00_16:00_100_80"),
				shadowOf(t).getResultIntent().getStringArrayListExtra("list"));
	}

	@Test
	public void editingARowKeepsItsDecimalPrices() throws Exception {
		login(MANAGER, MANAGER_PWD);
		ArrayList<String> list = new ArrayList<>(Arrays.asList("14:00_16:00_100.5_80.5"));
		// pageType 1 edits the existing row; its prices must come back unchanged as 100.5 and
		// 80.5, not as whole numbers.
		RoomTimeAddActivity t = start(RoomTimeAddActivity.class, new Intent().putExtra("list", list).putExtra("pageType", 1));
		assertEquals("100.5", text(t, R.id.et_start_price));
		click(t, R.id.head_right_text);
		assertTrue(t.isFinishing());
		assertEquals(list, shadowOf(t).getResultIntent().getStringArrayListExtra("list"));
	}

	/** A room the server refuses, e.g. deleted meanwhile: its message, the empty view, and save waits for a form. */
	@Test
	public void refusedRoomShowsEmptyViewAndSaveWaits() throws Exception {
		login(MANAGER, MANAGER_PWD);
		final RoomAddActivity a = start(RoomAddActivity.class, new Intent().putExtra("pageType", 1).putExtra("id", "9"));
		// Room id 9 is refused with the server's message.
		waitForToast("包间不存在");
		// textView1 appears once the empty view is shown.
		waitFor(() -> a.findViewById(R.id.textView1) != null);
		click(a, R.id.head_right_text);
		// With no form loaded, save does nothing and the screen stays open.
		assertFalse(a.isFinishing());
	}
}
