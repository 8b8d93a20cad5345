package com.wellano.app.ddservice.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.soundcloud.android.crop.CropImageActivity;
import com.wellano.app.ddservice.AppTest;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.home.ManagerShopActivity;
import com.wellano.app.ddservice.utils.CommonUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** The store screens' shared steps: 我的店铺 as the way in, row taps, one-field editors and picture uploads. */
abstract class ShopScreens extends AppTest {
	protected String token;

	/** Logs in and opens 我的店铺, which caches the store app-wide (over an empty one) for the screens behind it. */
	protected ManagerShopActivity myShop(String name, String pwd) throws Exception {
		// Kept for the API reads that check what the screens saved.
		token = login(name, pwd).getToken();
		ManagerShopActivity a = start(ManagerShopActivity.class);
		// The company name is null until the screen has cached the store.
		waitFor(() -> CommonUtil.getStoreInfo().getCompanyName() != null);
		return a;
	}

	protected JSONObject info() throws Exception {
		return get("/api/company/info", token).getJSONObject("data");
	}

	/**
	 * Indexes follow the layout order of ll_main, so adding a row shifts every caller.
	 */
	protected static View row(Activity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.ll_main)).getChildAt(i);
	}

	/** Taps the view and starts the screen it opened, which must be cls. */
	protected static <T extends Activity> T open(Activity a, View v, Class<T> cls) {
		v.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// A wrong row fails here, before a screen of the wrong type is started.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	/** Types the value into a one-field editor and taps 保存. */
	protected static void save(Activity editor, String value) {
		((EditText) editor.findViewById(R.id.update_value)).setText(value);
		click(editor, R.id.head_right_text);
	}

	protected static String field(Activity editor) {
		return text(editor, R.id.update_value);
	}

	/**
	 * Taps v, chooses sheet item 0 (拍照) or 1 (从相册中选择), answers with a 400x300 JPEG as the camera or the
	 * gallery would, and confirms the crop screen the app opens.
	 */
	protected static void uploadPicture(Activity a, View v, int item) throws Exception {
		v.performClick();
		// The picture sheet must be an AlertDialog for this to find it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent source = shadowOf(a).getNextStartedActivity();
		File jpeg;
		Intent data = null;
		if (item == 0) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, source.getAction());
			// The camera writes to the URI the app passed. Its folder may not exist yet in the
			// test file system.
			jpeg = new File(((Uri) source.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			jpeg.getParentFile().mkdirs();
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, source.getAction());
			jpeg = new File(a.getCacheDir(), "picked.jpg");
			// The gallery answers with a data URI. The camera path answers with null data, as a
			// camera given EXTRA_OUTPUT does.
			data = new Intent().setData(Uri.fromFile(jpeg));
		}
		// No alpha channel, because the JPEG writer takes RGB.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		shadowOf(a).receiveResult(source, Activity.RESULT_OK, data);
		Intent crop = shadowOf(a).getNextStartedActivity();
		final CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		// 完成 does nothing until the picture has loaded
		waitFor(() -> {
			c.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
			return c.isFinishing();
		});
		// Hands the crop screen's own result back to the app as its answer.
		shadowOf(a).receiveResult(crop, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/** Width and height of the picture the server serves at url, which must be a JPEG. */
	protected static Dimension jpeg(String url) throws Exception {
		ImageInputStream in = ImageIO.createImageInputStream(new URL(url).openStream());
		try {
			// Throws if no reader recognises the bytes.
			ImageReader r = ImageIO.getImageReaders(in).next();
			assertEquals(url, "jpeg", r.getFormatName().toLowerCase());
			r.setInput(in);
			return new Dimension(r.getWidth(0), r.getHeight(0));
		} finally {
			in.close();
		}
	}
}
