/*
 * Shows the store's photos in a pull-to-refresh grid and lets a manager add new ones. An
 * MVCUltraHelper joins the refresh layout, ShopPhotoListDataSource and ShopPhotoListAdapter, and
 * is refreshed in initView, on each resume and after a successful upload. Adding follows the same
 * path as ShopInfoActivity — camera or gallery, a crop, JPEG encoding and a multipart post — but
 * crops to 4:3 at most 640 by 480 and posts to URL_STORE_ADDPHOTO under a single field.
 */
package com.wellano.app.ddservice.activity.home;

import com.wellano.app.ddservice.base.API;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.bigkoo.alertview.OnItemClickListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.adapter.ShopPhotoListAdapter;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.models.ShopPhotoListDataSource;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ViewUtil;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;
import com.soundcloud.android.crop.Crop;

import in.srain.cube.views.GridViewHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * 相册
 * 
 */
public class ShopPhotoListActivity extends BaseActivity {

	/**
	 * Created in initView; onResume and the upload callback both call it, so they rely on initView
	 * having run.
	 */
	private MVCHelper<List<Map<String, Object>>> listViewHelper;
	
	/* 请求识别码 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final int UPDATEUSERSOULT = 4;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;
		
	@Override
	protected void initView() {
		setContentView(R.layout.activity_shop_photo_list);

		ViewUtil.setHead(this, "相册");
		ViewUtil.setBackBtn(this);

		// Only managers get the add button, and onClick is the only route to addPhoto, so other
		// users cannot upload from this screen.
		if (CommonUtil.userIsManager()) {
			ViewUtil.setRightTextBtn(this, "添加", this);
		}
		
		PtrClassicFrameLayout mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh_layout);

		listViewHelper = new MVCUltraHelper<List<Map<String, Object>>>(mPtrFrameLayout);

		listViewHelper.setDataSource(new ShopPhotoListDataSource(this));
		listViewHelper.setAdapter(new ShopPhotoListAdapter(this),
				new GridViewHandler());
		
		listViewHelper.refresh();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the grid each time the screen comes back to the foreground, so photos changed
		// elsewhere appear.
		listViewHelper.refresh();
	}


	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right_text:
			addPhoto();
			break;

		}
	}
	
	
	/**
	 * The camera writes temp.jpg to the external storage root, which onActivityResult reopens by
	 * that path; the gallery route returns as Crop.REQUEST_PICK.
	 */
	private void addPhoto() {
		AlertUtil.SheetAlertDialogIOS(this, "上传图片",
				new String[] { "拍照", "从相册中选择" }, new OnItemClickListener() {
					@Override
					public void onItemClick(Object o, int position) {
						if (position == 0) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"temp.jpg")));
							startActivityForResult(intent, PHOTOHRAPH);

						} else if (position == 1) {
							Crop.pickImage(ShopPhotoListActivity.this);
						}

					}
				}, true);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0 is a cancel and Crop.RESULT_ERROR a failed crop, so nothing is cropped or
		// uploaded.
		if (resultCode == NONE || resultCode == UPDATEUSERSOULT || resultCode == Crop.RESULT_ERROR)
			return;

		// The camera file is cropped over itself, using one URI as both source and destination.
		if (requestCode == PHOTOHRAPH) {
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");

			Uri uri = Uri.fromFile(picture);
			// withAspect(4, 3) with withMaxSize(640, 480) keeps a 4:3 frame within 640 by 480,
			// e.g. a 2000 by 1500 selection comes out as 640 by 480.
			Crop.of(uri, uri).withAspect(4, 3).withMaxSize(640, 480)
					.start(ShopPhotoListActivity.this);
		}

		if (data != null) {
			if (requestCode == Crop.REQUEST_PICK) {
				// Gallery images are cropped into a "cropped" file in the app cache directory,
				// leaving the original untouched.
				Uri destination = Uri.fromFile(new File(getCacheDir(),
						"cropped"));
				Crop.of(data.getData(), destination).withAspect(4, 3).withMaxSize(640, 480)
						.start(this);
			} else if (requestCode == Crop.REQUEST_CROP) {
				Bitmap bitmap = decodeUriAsBitmap(data);
				if (bitmap == null)
					return;

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Re-encoded as JPEG at quality 75 into memory and handed to the upload as a
				// stream.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				uploadImage(new ByteArrayInputStream(baos.toByteArray()), bitmap);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private Bitmap decodeUriAsBitmap(Intent intent) {
		Bitmap bitmap = null;
		try {
			Uri uri = Crop.getOutput(intent);
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Sends the image as the file part "addPhoto" named temp.jpg; the loading message is dismissed
	 * in onFinish after either outcome.
	 */
	public void uploadImage(InputStream imageStream, final Bitmap image) {
		RequestParams params = new RequestParams();
		
		AsyncHttpClient client = HttpUtil.getAsyncClient();
		HttpUtil.setHeader(client);
		
		params.put("addPhoto", imageStream, "temp.jpg");
		
		AlertUtil.showLoadingMessage(this);
		client.post(API.URL_STORE_ADDPHOTO, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						AlertUtil.dismiss(ctx);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (CommonUtil.checkStatus(response)) {
							AlertUtil.showSuccessMessage(ShopPhotoListActivity.this, "上传成功");

							// Reloads the grid so the new photo shows without a manual pull.
							listViewHelper.refresh();
							super.onSuccess(statusCode, headers, response);
						} else {
							Toast.makeText(ctx,
									response.optString("msg"), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

						// A null cause becomes the string "null" and gets the generic message;
						// only a ConnectException cause gets the network message.
						if (("" + throwable.getCause())
								.contains("ConnectException")) {
							AlertUtil.showErrorMessage(ShopPhotoListActivity.this,
									"网络连接失败");
						} else {
							AlertUtil.showErrorMessage(ShopPhotoListActivity.this,
									"上传失败");
						}

					}

				});
	}
	
}
