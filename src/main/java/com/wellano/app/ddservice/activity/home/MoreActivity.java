/*
 * Builds the settings page: it shows how much space the image-loader cache directory takes up, and
 * sends taps on its rows to cache clearing, a version check, feedback, a confirmed phone call, the
 * about page and a confirmed logout. initListener and initData both use the view fields that
 * initView looks up, so initView must run first. The cache label is built in two steps: getDirSize
 * walks the directory to get a byte count, and FormetFileSize turns that count into a megabyte
 * label.
 */
package com.wellano.app.ddservice.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.user.LoginActivity;
import com.wellano.app.ddservice.base.API;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.base.MyApplication;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.DownLoadUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 更多页面
 */
public class MoreActivity extends BaseActivity {
    /**
     * Each of these rows is handled in onClick. tv_cancel, declared below, is a plain text view
     * that works as the logout button.
     */
    ViewGroup rl_clean_layout, rl_update_layout, rl_feedback_layout,
            rl_phone_layout, rl_about_layout;
    TextView tv_cache, tv_update, tv_phone, tv_cancel;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_menu_more);
        ViewUtil.setHead(this, "更多");
        ViewUtil.setBackBtn(this);
        rl_clean_layout = (ViewGroup) findViewById(R.id.rl_clean_layout);
        rl_update_layout = (ViewGroup) findViewById(R.id.rl_update_layout);
        rl_feedback_layout = (ViewGroup) findViewById(R.id.rl_feedback_layout);
        rl_phone_layout = (ViewGroup) findViewById(R.id.rl_phone_layout);
        rl_about_layout = (ViewGroup) findViewById(R.id.rl_about_layout);

        tv_cache = (TextView) findViewById(R.id.tv_cache);
        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

    }

    @Override
    protected void initListener() {
        rl_clean_layout.setOnClickListener(this);
        rl_update_layout.setOnClickListener(this);
        rl_feedback_layout.setOnClickListener(this);
        rl_phone_layout.setOnClickListener(this);
        rl_about_layout.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Sizes the cache directory given by the image loader's StorageUtils. The recursive walk
        // runs on the UI thread when the page opens.
        File cacheDir = StorageUtils.getCacheDirectory(this);
        tv_cache.setText(FormetFileSize(getDirSize(cacheDir)));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.rl_clean_layout:
            ImageLoader.getInstance().clearDiscCache(); // 清除文件缓存
            ImageLoader.getInstance().clearMemoryCache(); // 清除内存缓存
            ImageLoader.getInstance().clearDiskCache(); // 清除磁盘缓存
            Toast.makeText(this, "缓存已清理", Toast.LENGTH_SHORT).show();
            // The label is set straight to "0MB" rather than measured again. This is the same text
            // FormetFileSize returns for zero bytes.
            tv_cache.setText("0MB");
            break;
        case R.id.rl_update_layout:
            DownLoadUtil.checkNewVersion(this, true);
            break;
        case R.id.rl_feedback_layout:
            startActivity(new Intent(this, SystemFeedbackActivity.class));
            break;

        case R.id.rl_phone_layout:
            // The number is read from tv_phone once, when the row is tapped. It is held in a final
            // local so the dialog's listener can use it later.
            final StringBuffer sb = new StringBuffer(tv_phone.getText()
                    .toString());
            AlertUtil.AlertDialog(this, "拨打电话", "确定拨打 " + sb.toString(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_CALL places the call directly instead of opening the dialer.
                            // Android only allows this when the app holds the call-phone
                            // permission.
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + sb.toString()));
                            startActivity(intent);
                        }
                    });
            break;
        case R.id.rl_about_layout:
            startActivity(new Intent(this, AboutActivity.class));
            break;
        case R.id.tv_cancel:
            AlertUtil.AlertDialog(this, "提示", "是否注销账号 ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	// The in-memory user is cleared, push is stopped and the stored user file is
                	// deleted before the login screen opens. finish then removes this page, so
                	// pressing back does not return to it.
                	MyApplication.getApplication().setUserInfo(null);
                    CommonUtil.stopPush();
                    CommonUtil.deleteFileData(MoreActivity.this,
                            API.FILE_USER_INFO);
                    startActivity(new Intent(MoreActivity.this, LoginActivity.class));
                    finish();
                }
            });
		break;
        default:
            break;
        }
    }

    /**
     * 取得文件夹大小
     */
    public static long getDirSize(File f) {
        // Returns the total bytes under f by recursion: a file counts its own length and a
        // directory sums its children. A path that does not exist, or a directory whose listing
        // fails (listFiles gives null), adds 0. Example: a directory with files of 300 and 700
        // bytes, plus a subdirectory holding one 24-byte file, gives 1024.
        long size = 0;
        if (f.isFile()) {
            size = f.length();
        } else {
            File flist[] = f.listFiles();
            if (flist != null) {
                for (int i = 0; i < flist.length; i++) {
                    size = size + getDirSize(flist[i]);
                }
            }
        }
        return size;
    }

    /**
     * 转换文件大小，最终以MB显示
     */
    private static String FormetFileSize(long fileS) {
        // The "#.00" pattern always prints two decimals but drops the integer part when it is
        // zero, so 0.5 is formatted as ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        // Zero bytes, which includes an empty or unreadable cache, shows as "0MB".
        String fileSizeString = "0MB";
        if (fileS != 0) {
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "GB";
            }
            // The final label is always in megabytes. At 1 MB or more the formatted number is
            // kept, so 2,621,440 bytes (2.5 MB) shows "2.50MB". Below 1 MB a "0" is added in front
            // to restore the missing integer digit, so 524,288 bytes formats as ".50" and shows
            // "0.50MB", and 512 bytes shows "0.00MB".
            if ((double) fileS / 1048576 >= 1) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
            } else {
                fileSizeString = "0" + df.format((double) fileS / 1048576)
                        + "MB";
            }
        }
        return fileSizeString;
    }
}
