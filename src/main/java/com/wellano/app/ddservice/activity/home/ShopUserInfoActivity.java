/*
 * Shows the store manager's ID-card image, name and phone from the cached StoreInfo and routes
 * taps on the rows of ll_main to the editing flows. Rows 0, 1 and 2 open the image upload sheet,
 * the name editor and the phone editor, and only when CommonUtil.userIsManager() holds. The image
 * flow runs camera or gallery, then a square crop of at most 264×264, then JPEG compression, then
 * a multipart post to the store edit endpoint, with onActivityResult chaining the steps by request
 * code. A receiver registered in initListener and removed in onDestroy re-reads the name and phone
 * whenever a store-info refresh broadcast arrives.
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
 * 负责人信息
 */
public class ShopUserInfoActivity extends BaseActivity {

    SelectableRoundedImageView imageView;

    TextView nameView;
    TextView phoneView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shop_user_info);
        ViewUtil.setBackBtn(this);
        ViewUtil.setHead(this, "负责人信息");
        imageView = (SelectableRoundedImageView) findViewById(R.id.iv_image);
        nameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
    }

    @Override
    protected void initData() {
        StoreInfo storeInfo = CommonUtil.getStoreInfo();
        if (storeInfo != null) {
            // The image is loaded from the cached idCardUrl here; after an upload it is set from
            // the local bitmap instead of being reloaded.
            ImageLoadUtil.displayImage(storeInfo.getIdCardUrl(), imageView);
            nameView.setText(storeInfo.getFullName());
            phoneView.setText(storeInfo.getTel());
        }
    }

    @Override
    protected void initListener() {
        ViewGroup vg = (ViewGroup) findViewById(R.id.ll_main);
        // Each direct child's position becomes the action index for IClick, so reordering the rows
        // in the layout changes which editor each row opens.
        for (int i = 0; i < vg.getChildCount(); i++) {
            View view = vg.getChildAt(i);
            // j is a final copy of the loop index so each anonymous listener keeps its own row
            // number.
            final int j = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IClick(j);
                }
            });
        }

        // The null check keeps a repeated initListener call from registering a second receiver;
        // onDestroy unregisters it and resets the field to null.
        if (receiver == null) {
            receiver = new RefreshReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.setPriority(1000);
            intentFilter.addAction(API.BROADCAST_REFRESH_STORE_INFO);
            registerReceiver(receiver, intentFilter);
        }
    }

    RefreshReceiver receiver;
    /**
     * 刷新负责人信息
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the name and phone are refreshed here; the image is not, because a successful
            // upload sets imageView directly.
            StoreInfo storeInfo = CommonUtil.getStoreInfo();
            if (storeInfo != null) {
                nameView.setText(storeInfo.getFullName());
                phoneView.setText(storeInfo.getTel());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void IClick(int i) {
        // Taps from non-managers do nothing, and any index other than 0, 1 or 2 is ignored as
        // well.
        if (CommonUtil.userIsManager()) {
            switch (i) {
                case 0:
                    updateLogo();
                    break;
                case 1:
                    startActivity(new Intent(this, ShopUserInfoUpdateNameActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(this, ShopUserInfoUpdatePhone1Activity.class));
                    break;
            }
        }
    }

    //上传头像
    private void updateLogo() {
        AlertUtil.SheetAlertDialogIOS(this, "上传头像",
                new String[]{"拍照", "从相册中选择"}, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int which) {
                        // which follows the option array: 0 is the camera, 1 the gallery picker.
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes to temp.jpg at the external storage root, and
                            // onActivityResult rebuilds the same path to find the picture.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                            // PHOTOHRAPH is the request code that onActivityResult matches to
                            // start cropping the captured file.
                            startActivityForResult(intent, PHOTOHRAPH);
                        } else if (which == 1) {
                            // The picker's result comes back with Crop.REQUEST_PICK, which
                            // onActivityResult passes on to cropping.
                            Crop.pickImage(ShopUserInfoActivity.this);
                        }
                    }
                }, true);
    }


    /**
     * NONE and UPDATEUSERSOULT are compared with result codes, while PHOTOHRAPH is used as a
     * request code.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2;
    public static final int PHOTORESOULT = 3;
    public static final int UPDATEUSERSOULT = 4;
    public static final String IMAGE_UNSPECIFIED = "image/*";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A result code of 0 is the cancelled result, so a cancelled camera or picker ends here;
        // code 4 and a failed crop (Crop.RESULT_ERROR, with no output) are skipped as well.
        if (resultCode == NONE || resultCode == UPDATEUSERSOULT || resultCode == Crop.RESULT_ERROR)
            return;

        if (requestCode == PHOTOHRAPH) {
            File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
            Uri uri = Uri.fromFile(picture);
            // Source and destination are the same URI, so the crop overwrites temp.jpg; its result
            // returns with Crop.REQUEST_CROP.
            Crop.of(uri, uri).asSquare().withMaxSize(264, 264).start(this);
        }

        // The steps below need the result intent: a pick result carries the chosen image URI and a
        // crop result carries the output URI.
        if (data != null) {
            if (requestCode == Crop.REQUEST_PICK) {
                // A gallery image is cropped into a file named cropped in the app's cache
                // directory, so the chosen original is left untouched.
                Uri destination = Uri.fromFile(new File(getCacheDir(),
                        "cropped"));
                Crop.of(data.getData(), destination).asSquare().withMaxSize(264, 264).start(this);
            } else if (requestCode == Crop.REQUEST_CROP) {
                Bitmap photo = decodeUriAsBitmap(data);
                if (photo != null) {
                    //压缩图片
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG quality 75 out of 100, together with the 264×264 crop bound, keeps the
                    // upload small.
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    // The decoded bitmap is passed along so the screen can show it as soon as the
                    // upload succeeds.
                    uploadIdCard(new ByteArrayInputStream(baos.toByteArray()), photo);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the crop output URI from the result intent and decodes that file; it returns null on
     * an I/O error or when the data can't be decoded, and the caller then skips the upload.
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

    /**
     * Builds its own client with the shared headers instead of calling HttpUtil.asyncPost, and
     * sends the JPEG stream as a file part named idCardByte with the filename temp.jpg.
     */
    public void uploadIdCard(InputStream inputStream, final Bitmap photo) {
        RequestParams params = new RequestParams();
        AsyncHttpClient client = HttpUtil.getAsyncClient();
        HttpUtil.setHeader(client);
        params.put("idCardByte", inputStream, "temp.jpg");
        AlertUtil.showLoadingMessage(this);
        client.post(API.URL_STORE_EDIT_INFO, params, new JsonHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                AlertUtil.dismiss(ctx);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                if (!CommonUtil.checkStatus(response)) {
                    Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    AlertUtil.showSuccessMessage(ShopUserInfoActivity.this,
                            "上传成功");
                    StoreInfo storeInfo = CommonUtil.getStoreInfo();
                    JSONObject jo = response.optJSONObject("data");
                    // The server's new idCardUrl goes into the cache only when both the cache and
                    // the response's data object exist; otherwise the cached URL keeps its old
                    // value.
                    if (storeInfo != null && jo != null) {
                        storeInfo.setIdCardUrl(jo.optString("idCardUrl"));
                    }
                    imageView.setImageBitmap(photo);
                    super.onSuccess(statusCode, headers, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // String concatenation turns a null cause into "null", so a missing cause leads to
                // the generic upload error instead of throwing.
                if (("" + throwable.getCause()).contains("ConnectException")) {
                    AlertUtil.showErrorMessage(ShopUserInfoActivity.this, "网络连接失败");
                } else {
                    AlertUtil.showErrorMessage(ShopUserInfoActivity.this,
                            "上传失败");

                }
            }
        });
    }
}
