/*
 * Creates a new room or edits an existing one: a name, a description, four photo slots and a list
 * of time/price entries, which are then posted as JSON. In new mode (pageType 0) the form is bound
 * at once; in edit mode the room is loaded through an MVC helper, and dataAdapter binds the form
 * and fills imgList and mList. Each photo slot's state lives in imgList as a "url:" entry for an
 * existing server image, a "base64:" entry for a newly cropped one, or "" when empty. mClick
 * carries the tapped slot across the camera/gallery/crop round trip. Price entries live in mList,
 * are edited in RoomTimeAddActivity, and come back as a whole list; save() checks them and posts
 * to the add or edit endpoint, and del() posts the id.
 */
package com.wellano.app.ddservice.activity.room;

import com.wellano.app.ddservice.base.API;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.OnItemClickListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.adapter.RoomAddTimeListAdapter;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.custom.MyLoadViewFactory;
import com.wellano.app.ddservice.models.RoomInfoListDataSource;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.Base64Convert;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ImageLoadUtil;
import com.wellano.app.ddservice.utils.ValidateUtil;
import com.wellano.app.ddservice.utils.ViewUtil;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCNormalHelper;
import com.shizhefei.mvc.MVCUltraHelper;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class RoomAddActivity extends BaseActivity {

	// ////////////照片编辑//////////
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * NONE matches RESULT_CANCELED and is checked in onActivityResult. PHOTOHRAPH is the camera
	 * request code. UPDATEUSERSOULT is compared against the result code: when a result carries it,
	 * the intent's "list" extra replaces mList.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final int UPDATEUSERSOULT = 4;// 结果
	// /////////////////////////

	// // 视图布局
	private ViewGroup sv_main;

	// 0 新建 1编辑
	int pageType = 0;
	/**
	 * Room id read from the intent in edit mode and sent by both the edit request and del(). It
	 * stays "" in new mode.
	 */
	String id = "";

	// 控件处理
	private EditText et_name;
	private EditText et_info;
	private ViewGroup ll_phone;
	private ImageView iv_price_add;
	private ListView mListView;
	private TextView tv_del;

	/**
	 * Index of the photo slot last tapped. It is set before the image sheet opens and read by
	 * setPhotoFromStream once the asynchronous crop result returns.
	 */
	private int mClick = 0;
	/**
	 * One entry per photo slot, in slot order: "url:<path>", "base64:<data>" or "" for an empty
	 * slot. save() needs at least one non-empty entry.
	 */
	private String[] imgList = { "", "", "", "" };

	RoomAddTimeListAdapter mAdapter;
	/**
	 * Price entries shaped "begin_end_offline_online". The same list instance is shown by
	 * mAdapter, so every change must be followed by notifyDataSetChanged.
	 */
	ArrayList<String> mList = new ArrayList<String>();

	@SuppressWarnings({ "unchecked" })
	@Override
	protected void initView() {
		setContentView(R.layout.activity_room_add);
		ViewUtil.setHead(this, "新增包间");
		ViewUtil.setBackBtn(this);
		ViewUtil.setRightTextBtn(this, "保存", this);

		sv_main = (ViewGroup) findViewById(R.id.sv_main);

		pageType = getIntent().getIntExtra("pageType", 0);
		// The adapter is created before either branch because initViews attaches it to the
		// ListView in both modes.
		mAdapter = new RoomAddTimeListAdapter(this, mList);
		if (pageType == 0) {
			// 控件处理
			initViews();

		} else {
			id = getIntent().getStringExtra("id");
			// Edit mode defers binding: the helper shows loading and empty views inside sv_main,
			// and the loaded map is delivered to dataAdapter.notifyDataChanged.
			MVCUltraHelper.setLoadViewFractory(new MyLoadViewFactory(this));
			// // 初始化
			listViewHelper = new MVCNormalHelper<Map<String, Object>>(sv_main);
			// // 设置数据源
			listViewHelper.setDataSource(new RoomInfoListDataSource(this));
			// // 设置适配器
			listViewHelper.setAdapter(dataAdapter);
			// // 加载数据
			listViewHelper.refresh();
		}
	}

	private MVCHelper<Map<String, Object>> listViewHelper;
	/**
	 * Receives the room loaded in edit mode and fills the form; isEmpty() reports no data until a
	 * non-empty map arrives.
	 */
	private IDataAdapter<Map<String, Object>> dataAdapter = new IDataAdapter<Map<String, Object>>() {
		private Map<String, Object> data;

		@Override
		public void notifyDataChanged(Map<String, Object> data, boolean isRefresh) {
			this.data = data;
			// A refused load (the room is gone, the login expired) arrives as an empty map.
			if (data != null && !data.isEmpty()) {
				// 控件处理
				initViews();
				// The delete link is shown only here, so only a successfully loaded existing room
				// can be deleted.
				tv_del.setVisibility(View.VISIBLE);
				et_name.setText(CommonUtil.getMapStringValue(data, "roomName"));
				et_info.setText(CommonUtil.getMapStringValue(data, "description"));

				// Server photos fill slots in order, and photos beyond the slot count are ignored.
				// For example, two photos with four slots fill slots 0 and 1, and slots 2 and 3
				// stay "". imgFullUrl is only displayed, while imgUrl is stored so that save()
				// resends the existing path.
				List<Map<String, Object>> phoneList = (List<Map<String, Object>>) data.get("photo");

				for (int i = 0; i < ll_phone.getChildCount(); i++) {
					if (phoneList.size() != 0) {
						if (phoneList.size() - 1 < i) {
						} else {
							ImageView view = (ImageView) ll_phone.getChildAt(i);
							ImageLoadUtil.displayMyImage(CommonUtil.getMapStringValue(phoneList.get(i), "imgFullUrl"), view);
							imgList[i] = "url:" + CommonUtil.getMapStringValue(phoneList.get(i), "imgUrl");
						}
					}
				}

				// Each price map becomes one underscore-joined entry: begin A, end B and prices P1
				// and P2 become "A_B_P1_P2". The entries are appended to mList without clearing it
				// first.
				List<Map<String, Object>> priceList = (List<Map<String, Object>>) data.get("price");

				for (int i = 0; i < priceList.size(); i++) {
					Map<String, Object> mp = priceList.get(i);
					StringBuffer sb = new StringBuffer();
					sb.append(CommonUtil.getMapStringValue(mp, "beginTime") + "_" + CommonUtil.getMapStringValue(mp, "endTime") + "_" + CommonUtil.getMapDouble2ValueStr(mp, "offlinePrice") + "_" + CommonUtil.getMapDouble2ValueStr(mp, "onlinePrice"));
					mList.add(sb.toString());
				}
				mAdapter.notifyDataSetChanged();

			}
		}

		@Override
		public boolean isEmpty() {
			return data == null || data.isEmpty();
		}

		@Override
		public Map<String, Object> getData() {
			return data;
		}
	};

	/**
	 * Looks up the form controls inside sv_main and wires their listeners. It must run before
	 * save() can read the form, which is why save() returns early while et_name is null.
	 */
	private void initViews() {

		// // 控件处理
		et_name = (EditText) sv_main.findViewById(R.id.et_name);
		et_info = (EditText) sv_main.findViewById(R.id.et_info);
		ll_phone = (ViewGroup) sv_main.findViewById(R.id.ll_phone);
		iv_price_add = (ImageView) sv_main.findViewById(R.id.iv_price_add);
		mListView = (ListView) sv_main.findViewById(R.id.lv_listview);
		tv_del = (TextView) sv_main.findViewById(R.id.tv_del);
		mListView.setAdapter(mAdapter);

		// Each child of ll_phone is one photo slot, and its index is the imgList index.
		for (int i = 0; i < ll_phone.getChildCount(); i++) {
			View view = ll_phone.getChildAt(i);
			final int j = i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mClick = j;
					IClick(j);
				}
			});
		}

		iv_price_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the entry editor in its default mode with a copy of the current list. The
				// edited list comes back through onActivityResult with result code
				// UPDATEUSERSOULT.
				Intent intent = new Intent(application, RoomTimeAddActivity.class);
				intent.putExtra("list", mList);
				startActivityForResult(intent, 0);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// pageType 1 together with mIndex tells the editor which existing entry to change;
				// it still receives the whole list.
				Intent intent = new Intent(application, RoomTimeAddActivity.class);
				intent.putExtra("pageType", 1);
				intent.putExtra("mIndex", position);
				intent.putExtra("list", mList);
				startActivityForResult(intent, 0);
			}
		});

		tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertUtil.AlertDialog(RoomAddActivity.this, "提示", "是否删除包间 ", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						del();
					}
				});
			}
		});

	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		// The soft keyboard is closed before the click is handled.
		ViewUtil.colseSoftInput(this);
		switch (v.getId()) {
		case R.id.head_right_text:
			save();
			break;
		default:
			break;
		}
	}

	public void save() {
		// In edit mode the form is bound only once the room has loaded.
		if (et_name == null) {
			return;
		}
		// Each text field is checked by ValidateUtil.checkLength (name bounds 2 and 8, description
		// 8 and 28). On failure the field's hint is shown as the message and nothing is sent.
		String	name= et_name.getText().toString();
		if (!"".equals(name))
		{
			if (ValidateUtil.checkLength(name,2,8))
			{
			}else {
				Toast.makeText(this,et_name.getHint().toString(),Toast.LENGTH_SHORT).show();
				return;
			}
		}else {
			Toast.makeText(this,et_name.getHint().toString(),Toast.LENGTH_SHORT).show();
			return;
		}

		String info= et_info.getText().toString();
		if (!"".equals(info))
		{
			if (ValidateUtil.checkLength(info,8,28))
			{
			}else {
				Toast.makeText(this,et_info.getHint().toString(),Toast.LENGTH_SHORT).show();
				return;
			}
		}else {
			Toast.makeText(this,et_info.getHint().toString(),Toast.LENGTH_SHORT).show();
			return;
		}


		int num = 0;
		for (int i = 0; i < imgList.length; i++) {
			if (!"".equals(imgList[i])) {
				num++;
			}
		}
		if (num == 0) {
			Toast.makeText(this, "包间图片至少上传一张", Toast.LENGTH_SHORT).show();
			return;
		}

		// Empty slots are dropped and the order is kept. For example, ["url:a", "", "base64:b",
		// ""] becomes ["url:a", "base64:b"].
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < imgList.length; i++) {
			if (!"".equals(imgList[i])) {
				list.add(imgList[i]);
			}
		}

		if (mList.size() == 0) {
			Toast.makeText(this, "至少设置一个包间价格", Toast.LENGTH_SHORT).show();
			return;
		}

		// Each entry is split back on "_", so it must yield at least four parts, and values
		// containing "_" would shift the fields.
		List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();

		for (int i = 0; i < mList.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			String[] str = mList.get(i).split("_");
			map.put("beginTime", str[0]);
			map.put("endTime", str[1]);
			map.put("offlinePrice", str[2]);
			map.put("onlinePrice", str[3]);
			listMap.add(map);
		}

		String url = "";

		// The client gets a 30-second timeout plus the shared headers from HttpUtil before the
		// post.
		AsyncHttpClient client = HttpUtil.getAsyncClient();
		client.setTimeout(30000);
		HttpUtil.setHeader(client);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("roomName", name);
		map.put("description", info);
		map.put("photo", list);
		map.put("price", listMap);

		// Only the edit request carries the room id; a new room has none.
		if (pageType == 0) {
			url = API.URL_STORE_ADD_ROOM;
		} else {
			url = API.URL_STORE_EDIT_ROOM;
			map.put("id", id);

		}

		StringEntity entity = null;
		try {
			new Base64Convert().strToBase64(new JSONObject(map).toString());
			entity = new StringEntity(new JSONObject(map).toString(), "utf-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The loading dialog is dismissed in onFinish, which runs after either onSuccess or
		// onFailure.
		AlertUtil.showLoadingMessage(this);
		client.post(this, url, entity, "application/json", new JsonHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				AlertUtil.dismiss(ctx);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// An HTTP success can still be a refusal: checkStatus decides, and on refusal the
				// server's msg is shown and the form stays open.
				if (!CommonUtil.checkStatus(response)) {
					Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(RoomAddActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					finish();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				AlertUtil.showErrorMessage(RoomAddActivity.this, "保存失败");
			}
		});

	}

	/**
	 * Builds the action sheet for slot i. The sheet offers camera (0) and gallery (1), plus a
	 * clear option (2) only when the slot already holds an image.
	 */
	private void IClick(final int i) {
		ViewUtil.colseSoftInput(this);
		String[] strs;
		if ("".equals(imgList[i])) {
			strs = new String[] { "拍照", "相册" };
		} else {
			strs = new String[] { "拍照", "相册", "删除图片" };
		}
		AlertUtil.SheetAlertDialogIOS(this, "图片编辑", strs, new OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(Object o, int position) {
				if (position == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to temp.jpg at the external storage root, and
					// onActivityResult reads that same path back.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
					startActivityForResult(intent, PHOTOHRAPH);
				} else if (position == 1) {
					Crop.pickImage(RoomAddActivity.this);
				} else if (position == 2) {
					// Clearing restores the placeholder (slot 0 has its own drawable) and removes
					// the background, because setPhotoFromStream shows photos as the background.
					imgList[i] = "";
					ImageView view = (ImageView) ll_phone.getChildAt(i);
					if (i == 0) {
						view.setImageResource(R.drawable.ic_dotted1_line_icon);
					} else {
						view.setImageResource(R.drawable.ic_dotted2_line_icon);
					}
					view.setBackground(null);
				}
			}
		}, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// NONE (0) is RESULT_CANCELED, so cancelled camera, pick, crop and editor results are
		// all ignored, as is a failed crop (Crop.RESULT_ERROR, with no output).
		if (resultCode == NONE || resultCode == Crop.RESULT_ERROR)
			return;

		// A returned price list replaces mList wholesale rather than merging into it.
		if (resultCode == UPDATEUSERSOULT) {
			mList.clear();
			mList.addAll(data.getStringArrayListExtra("list"));
			mAdapter.notifyDataSetChanged();
		} else {
			// The camera result is handled before the data null check because the photo is written
			// to temp.jpg rather than returned in the intent. It is cropped in place at 4:3 with a
			// maximum of 640x480.
			if (requestCode == PHOTOHRAPH) {
				// 设置文件保存路径这里放在跟目录下
				File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				Uri uri = Uri.fromFile(picture);
				Crop.of(uri, uri).withAspect(4, 3).withMaxSize(640, 480).start(this);
			}
			if (data != null) {
				// A gallery pick is cropped into a "cropped" file in the cache directory, using
				// the same 4:3 aspect and 640x480 limits.
				if (requestCode == Crop.REQUEST_PICK) {
					Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
					Crop.of(data.getData(), destination).withAspect(4, 3).withMaxSize(640, 480).start(this);
				} else if (requestCode == Crop.REQUEST_CROP) {
					// The crop output is decoded, re-encoded as JPEG at quality 75, and those
					// bytes go to setPhotoFromStream along with the bitmap used for display.
					Bitmap photo = decodeUriAsBitmap(data);
					if (photo == null)
						return;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
					setPhotoFromStream(new ByteArrayInputStream(baos.toByteArray()), photo);
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Opens the URI that Crop stored in the result intent. It returns null if reading fails, and a
	 * stream that cannot be decoded also yields null from decodeStream.
	 */
	private Bitmap decodeUriAsBitmap(Intent data) {
		Bitmap bitmap = null;
		try {
			Uri uri = Crop.getOutput(data);
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	// Puts the image into the photo slot that was tapped (mClick), replacing what it held
	@SuppressLint("NewApi")
	public void setPhotoFromStream(InputStream is, Bitmap bitmap) {
		// Only index mClick is updated; if mClick is outside 0..3, nothing changes.
		for (int i = 0; i < imgList.length; i++) {
			if (i != mClick) {
				continue;
			}
			try {
				// If reading the stream fails, the slot keeps its old entry but the image is still
				// shown in it.
				imgList[i] = "base64:" + new Base64Convert().ioToBase64(is);
			} catch (IOException e) {
				e.printStackTrace();
			}

			ImageView view = (ImageView) ll_phone.getChildAt(i);

			// The image is cleared so the placeholder drawable does not cover the photo, which is
			// set as the background.
			view.setImageBitmap(null);
			view.setBackground(new BitmapDrawable(bitmap));
			break;
		}

	}

	/**
	 * Posts the room id as form parameters. The dialog and status handling mirror save(): the
	 * activity finishes only when checkStatus accepts the response.
	 */
	public void del() {
		RequestParams params = new RequestParams();
		params.put("id", id);
		AlertUtil.showLoadingMessage(this);
		HttpUtil.asyncPost(API.URL_STORE_DEL_ROOM, params, new JsonHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				AlertUtil.dismiss(ctx);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (!CommonUtil.checkStatus(response)){
					Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(RoomAddActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				AlertUtil.showErrorMessage(RoomAddActivity.this,"删除失败");			}

		});
	}
}
