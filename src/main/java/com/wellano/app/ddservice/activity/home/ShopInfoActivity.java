/*
 * Shows the cached store record from CommonUtil.getStoreInfo as images and text, and lets a
 * manager change it. Each child of the main layout is wired by its position to IClick, which
 * either starts the photo flow for the logo or licence image or opens a separate editing screen.
 * The photo flow continues in onActivityResult: a camera shot or picked image is cropped to a
 * square of at most 264 pixels, decoded, JPEG-encoded and posted, and isLogo decides which form
 * field and image view it targets. A RefreshReceiver re-reads the cached record when other screens
 * broadcast a change.
 */
package com.wellano.app.ddservice.activity.home;

import com.wellano.app.ddservice.base.API;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.OnItemClickListener;
import com.joooonho.SelectableRoundedImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.entity.StoreInfo;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ImageLoadUtil;
import com.wellano.app.ddservice.utils.ViewUtil;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * 商家信息
 * 
 */
public class ShopInfoActivity extends BaseActivity {

	/**
	 * Created and registered in initListener and unregistered and cleared in onDestroy; the null
	 * check there keeps a repeated initListener call from registering a second receiver.
	 */
	private RefreshReceiver receiver;
	
	SelectableRoundedImageView imageView;
	SelectableRoundedImageView imageZZView;
	TextView nameView;
	TextView priceView;
	TextView phoneView;
	TextView infoView;
	TextView addressView;
	
	/**
	 * Chooses the target of the current photo upload: true sends the "logoByte" field and updates
	 * imageView, false sends "licenseByte" and updates imageZZView. It is set in IClick before the
	 * picker opens and read again when the server answers, so it must not change in between.
	 */
	boolean isLogo = true;

	/* 请求识别码 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * UPDATEUSERSOULT and NONE are compared with the result code, not the request code, and make
	 * onActivityResult return before any crop or upload.
	 */
	public static final int UPDATEUSERSOULT = 4;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_shop_info);

		ViewUtil.setBackBtn(this);
		ViewUtil.setHead(this, "基本信息");

		imageView = (SelectableRoundedImageView) findViewById(R.id.iv_image);
		imageZZView = (SelectableRoundedImageView) findViewById(R.id.iv_image_zz);
		nameView = (TextView) findViewById(R.id.tv_name);
		priceView = (TextView) findViewById(R.id.tv_price);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		infoView = (TextView) findViewById(R.id.tv_info);
		addressView = (TextView) findViewById(R.id.tv_address);
	}

	@Override
	protected void initData() {
		// Fields are filled only when the cached record exists; with null the layout's default
		// content stays.
		StoreInfo storeInfo = CommonUtil.getStoreInfo();

		if (storeInfo != null) {
			ImageLoadUtil
					.displayImage(storeInfo.getLogoUrl(), imageView);
			ImageLoadUtil.displayImage(storeInfo.getLicenseUrl(),
					imageZZView);
			nameView.setText(storeInfo.getCompanyName());
			// The average price is shown after a yuan sign, as formatted by getDouble2ValueStr.
			priceView.setText("￥"
					+ CommonUtil.getDouble2ValueStr(storeInfo.getAveragePrice()));
			phoneView.setText(storeInfo.getBarPhone());
			infoView.setText(storeInfo.getDescription());
			addressView.setText(storeInfo.getAddress());
		}
	}

	@Override
	protected void initListener() {
		// Click handling depends on child order in ll_main: the child index goes to IClick, so
		// child 0 is the logo row, 1 the licence row, and 2 to 6 open the name, price, phone,
		// description and address editors; reordering the layout changes what each row does.
		ViewGroup vg = (ViewGroup) findViewById(R.id.ll_main);
		for (int i = 0; i < vg.getChildCount(); i++) {
			View view = vg.getChildAt(i);
			// A final copy of the loop counter, so each anonymous listener captures its own index.
			final int j = i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IClick(j);
				}
			});
		}

		if (receiver == null) {
			receiver = new RefreshReceiver();
			IntentFilter filter = new IntentFilter();
			// The senders shown here use sendBroadcast, which delivers to receivers unordered, so
			// this priority does not change their delivery.
			filter.setPriority(1000);
			filter.addAction(API.BROADCAST_REFRESH_STORE_INFO);
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	};

	/**
	 * Re-reads the cached record and refreshes only the text fields; the images are not reloaded
	 * here, because uploadImage sets them from the uploaded bitmap.
	 */
	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			StoreInfo storeInfo = CommonUtil.getStoreInfo();

			if (storeInfo != null) {
				nameView.setText(storeInfo.getCompanyName());
				priceView.setText("￥"
						+ CommonUtil.getDouble2ValueStr(storeInfo.getAveragePrice()));
				phoneView.setText(storeInfo.getBarPhone());
				infoView.setText(storeInfo.getDescription());
				addressView.setText(storeInfo.getAddress());
			}
		}
	}

	/**
	 * Does nothing unless CommonUtil.userIsManager() is true, so other users get a read-only
	 * screen; indexes outside 0 to 6 are ignored.
	 */
	public void IClick(int index){
		if (CommonUtil.userIsManager()) {
			
			switch (index) {
			case 0:
				isLogo = true;
				updateLogo();
				break;
			case 1:
				isLogo = false;
				updateLogo();
				break;
			case 2:
				startActivity(new Intent(this, ShopUpdateNameActivity.class));
				break;
			case 3:
				startActivity(new Intent(this, ShopUpdatePriceActivity.class));
				break;
			case 4:
				startActivity(new Intent(this, ShopUpdatePhoneActivity.class));
				break;
			case 5:
				startActivity(new Intent(this, ShopUpdateInfoActivity.class));
				break;
			case 6:
				startActivity(new Intent(this, SelectAddressMapActivity.class));
				break;
			}
		}
	}
	
	
	/**
	 * The camera is told to write temp.jpg in the external storage root, which onActivityResult
	 * reopens by the same path; the gallery route goes through Crop.pickImage and comes back as
	 * Crop.REQUEST_PICK.
	 */
	private void updateLogo() {
		AlertUtil.SheetAlertDialogIOS(this, "上传头像",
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
							Crop.pickImage(ShopInfoActivity.this);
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

		// The camera was given temp.jpg as output, so the file is found by that fixed path and
		// cropped in place, with the same URI as source and destination; the crop then returns as
		// Crop.REQUEST_CROP.
		if (requestCode == PHOTOHRAPH) {
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");

			Uri uri = Uri.fromFile(picture);
			// asSquare with withMaxSize(264, 264) caps the output, e.g. a 1000 by 1000 selection
			// comes out as 264 by 264.
			Crop.of(uri, uri).asSquare().withMaxSize(264, 264)
					.start(ShopInfoActivity.this);
		}

		// Gallery picks and finished crops both arrive here with an Intent; a null data skips them
		// and the super call.
		if (data != null) {
			if (requestCode == Crop.REQUEST_PICK) {
				// Gallery images are cropped into a "cropped" file in the app cache directory, not
				// over the original.
				Uri destination = Uri.fromFile(new File(getCacheDir(),
						"cropped"));
				Crop.of(data.getData(), destination).asSquare().withMaxSize(264, 264)
						.start(this);
			} else if (requestCode == Crop.REQUEST_CROP) {
				Bitmap bitmap = decodeUriAsBitmap(data);
				if (bitmap == null)
					return;

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Re-encoded as JPEG at quality 75 into memory for the multipart post; the decoded
				// bitmap is passed along to be shown in the view on success.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				uploadImage(new ByteArrayInputStream(baos.toByteArray()), bitmap);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns null if the crop output can't be opened or decoded.
	 */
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
	 * Posts the image to URL_STORE_EDIT_INFO as a file part named temp.jpg, under the field chosen
	 * by isLogo. The loading message stays until onFinish, which runs after success or failure.
	 */
	public void uploadImage(InputStream imageStream, final Bitmap image) {
		RequestParams params = new RequestParams();
		
		
		AsyncHttpClient client = HttpUtil.getAsyncClient();
		HttpUtil.setHeader(client);
		
		if (isLogo) {
			params.put("logoByte", imageStream, "temp.jpg");
		} else {
			params.put("licenseByte", imageStream, "temp.jpg");
		}
		
		AlertUtil.showLoadingMessage(this);
		client.post(API.URL_STORE_EDIT_INFO, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						AlertUtil.dismiss(ctx);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// checkStatus judges the JSON body, so an HTTP success whose status check
						// fails shows the server's msg instead.
						if (CommonUtil.checkStatus(response)) {
							AlertUtil.showSuccessMessage(ShopInfoActivity.this, "上传成功");

							StoreInfo storeInfo = CommonUtil.getStoreInfo();
							JSONObject data = response.optJSONObject("data");

							// The cached record takes the new URL from the response's data object;
							// only a logo change is broadcast, making registered receivers, this
							// screen's included, refresh their text fields.
							if (storeInfo != null && data != null) {
								if (isLogo) {
									storeInfo.setLogoUrl(data.optString("logoUrl"));
									
									Intent intent = new Intent();
									intent.setAction(API.BROADCAST_REFRESH_STORE_INFO);
									sendBroadcast(intent);
									
									imageView.setImageBitmap(image);
								} else {
									storeInfo.setLicenseUrl(data.optString("licenseUrl"));
									
									imageZZView.setImageBitmap(image);
								}
							}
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

						// The cause is turned into a string, so a null cause becomes "null" and
						// gets the generic upload message; only a ConnectException cause gets the
						// network message.
						if (("" + throwable.getCause())
								.contains("ConnectException")) {
							AlertUtil.showErrorMessage(ShopInfoActivity.this,
									"网络连接失败");
						} else {
							AlertUtil.showErrorMessage(ShopInfoActivity.this,
									"上传失败");
						}

					}

				});
	}
}
