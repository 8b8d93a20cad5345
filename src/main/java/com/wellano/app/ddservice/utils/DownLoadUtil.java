/*
 * Runs the in-app update flow. checkNewVersion asks the server for the latest release, and
 * showNewVersion offers a dialog when the reported version string differs from the installed one.
 * load then downloads the APK to external storage on a worker thread while a progress dialog
 * tracks the bytes received. The file is installed only if it declares this app's package name and
 * is signed with the same certificates as the installed app; otherwise it is deleted and the user
 * sees an error with a retry. With isShowInfo false, the check shows no loading, error or
 * up-to-date messages.
 */
package com.wellano.app.ddservice.utils;

import com.wellano.app.ddservice.base.API;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownLoadUtil {

    /**
     * The request runs asynchronously. isShowInfo decides whether the loading dialog, server
     * errors and the up-to-date notice appear.
     */
    public static void checkNewVersion(final Activity context, final boolean isShowInfo) {
        RequestParams params = new RequestParams();
        params.put("platform", 2);
        HttpUtil.asyncGet(API.URL_APP_VERSION, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        if (isShowInfo) {
                            AlertUtil.showLoadingMessage(context);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          final JSONObject response) {
                        // checkStatus may already have logged the user out (code 1) before this
                        // error is shown.
                        if (!CommonUtil.checkStatus(response)) {
                            if (isShowInfo) {
                                AlertUtil.showErrorMessage(context, response.optString("msg"));
                            }
                        } else {
                            // A successful reply without "data" does nothing, even in the visible
                            // mode.
                            if (response.optJSONObject("data") != null) {
                                showNewVersion(context, response, isShowInfo);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        if (isShowInfo) {
                            AlertUtil.showErrorMessage(context, "服务器异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable,
                                          JSONArray errorResponse) {
                        if (isShowInfo) {
                            AlertUtil.showErrorMessage(context, "服务器异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable,
                                          JSONObject errorResponse) {
                        if (isShowInfo) {
                            AlertUtil.showErrorMessage(context, "服务器异常");
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isShowInfo) {
                            AlertUtil.dismiss(context);
                        }
                    }
                });
    }

    /**
     * Any mismatch, not only a higher version, opens the prompt: installed "1.2.0" against server
     * "1.1.9" still offers the download. The retry after a failed download calls this again with
     * the same response.
     */
    public static void showNewVersion(final Activity context, final JSONObject response, final boolean isShowInfo) {
        JSONObject result = response.optJSONObject("data");
        if (result != null) {
            final String version = result.optString("version");
            final String description = result.optString("description") == null ? "" : result.optString("description");
            final String url = result.optString("url");
            if (!CommonUtil.getVersion(context).equals(version)) {
                AlertUtil.AlertDialog(context, description,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                                int whichButton) {
                                load(context, url, dialog, response, isShowInfo);
                            }
                        });
            } else {
                if (isShowInfo) {
                    AlertUtil.showInfoMessage(context, "已经是最新版本");
                }
            }
        }
    }

    /**
     * Runs from the prompt's click handler on the UI thread, where the ProgressDialog is created
     * and shown before the worker thread starts.
     */
    public static void load(final Activity context, final String Url,
                            final DialogInterface dialog, final JSONObject response, final boolean isShowInfo) {
        // 关闭dlg
        dialog.dismiss();
        // Without mounted external storage there is nowhere to save the APK, so it stops after
        // showing an error.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertUtil.showErrorMessage(context, "下载失败，SD卡不可用,下载失败");
                }
            });
            return;
        }
        final ProgressDialog pd;
        pd = new ProgressDialog(context);
        pd.setTitle("更新");
        pd.setMessage("正在下载");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);// 必须一直下载完,不能取消
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new Thread() {
            @Override
            public void run() {
                // The timestamp gives every attempt its own file name, so an earlier file is never
                // written over.
                File file = new File(Environment.getExternalStorageDirectory(),
                        "ddclient_" + System.currentTimeMillis() + ".apk");
                file = download(pd, Url, file.getAbsolutePath());
                // A file that fails the signature check is deleted and then handled like a failed
                // download.
                if (file != null && !hasAppSignature(context, file)) {
                    file.delete();
                    file = null;
                }
                if (file != null) {
                    installApk(context, file);
                } else {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clicking the error reopens the update prompt from the original
                            // response, so the user can try again.
                            AlertUtil.showErrorMessage(context, "下载失败", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showNewVersion(context, response, isShowInfo);
                                }
                            });
                        }
                    });
                }
                pd.dismiss(); // 结束掉进度条对话框
            }
        }.start();
    }

    /**
     * Passes only when the archive can be read, declares this app's package name, and has exactly
     * the same set of signatures as the installed app. Any exception counts as a mismatch.
     */
    private static boolean hasAppSignature(Context context, File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Comparing HashSets ignores order but requires the same certificates on both sides,
            // with none extra or missing.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hands the APK to the system installer through a file Uri with the package-archive MIME type,
     * then finishes the calling activity.
     */
    public static void installApk(Activity context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Streams the response body to savedpath in 1 KB chunks and sets progress to the bytes
     * received so far. Returns the file on success, or null after any exception.
     */
    public static File download(ProgressDialog pd, String path, String savedpath) {
        File result = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(path);
            HttpResponse response = client.execute(httpGet);
            InputStream is = response.getEntity().getContent();
            // 获取下载文件的总长度
            int max = (int) response.getEntity().getContentLength();
            pd.setMax(max);
            File file = new File(savedpath);
            FileOutputStream fos = new FileOutputStream(file);
            int len = 0;
            byte[] buf = new byte[1024];
            int process = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                process = process + len;
                // 更新进度条
                pd.setProgress(process);
            }
            fos.flush();
            fos.close();
            result = file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
