/*
 * Static helpers shared across the app. They read typed values from loosely typed maps, falling
 * back to empty or zero, and format amounts to at most two decimals. They also check the status
 * code of server JSON replies, persist objects by Java serialization in the app's private files
 * directory, and read the logged-in user and store held by MyApplication. Most helpers catch
 * failures and return a default such as "", 0, false or null instead of throwing, so callers need
 * no try blocks. setJPushAlias does nothing until MyApplication holds a UserInfo.
 */
package com.wellano.app.ddservice.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.wellano.app.ddservice.base.MyApplication;
import com.wellano.app.ddservice.entity.StoreInfo;
import com.wellano.app.ddservice.entity.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    /**
     * Reads this package's versionName from PackageManager and returns "" if the lookup throws
     * NameNotFoundException; DownLoadUtil compares this text with the server's version string.
     */
    public static String getVersion(Context context) {//获取版本号
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Only "code" 0 counts as success. Code 1 also calls MyApplication.loginOut with the reply's
     * "msg" before returning false. Any other code, or a missing or non-integer "code"
     * (JSONException), simply yields false.
     */
    public static boolean checkStatus(JSONObject str) {
        boolean isOk = false;
        try {
            int code = str.getInt("code");
            if (code == 0) {
                isOk = true;
            } else if (code == 1) {
                MyApplication.getApplication().loginOut(str.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * Returns the value's toString, or "" when the map is null, the key is absent, or the value is
     * null, an empty string or the literal text "null".
     */
    public static String getMapStringValue(Map data, String key) {
        if (data == null) {
            return "";
        }
        if (!data.containsKey(key)) {
            return "";
        }
        if (data.get(key) == null || "".equals(data.get(key)) || "null".equals(data.get(key))) {
            return "";
        }
        return data.get(key).toString();
    }

    /**
     * Parses the value's string form. A null map, absent key, null value or unparseable text all
     * give 0, e.g. "2.5" gives 2.5f and "abc" gives 0.
     */
    public static Float getMapFloatValue(Map data, String key) {
        Float value = 0f;
        if (data == null) {
            return value;
        }
        if (!data.containsKey(key)) {
            return value;
        }
        if (data.get(key) == null) {
            return 0f;
        }
        try {
            value = Float.parseFloat(data.get(key).toString());
        } catch (Exception e) {
            value = 0f;
        }
        return value;
    }

    /**
     * Unlike the other getters this does no parsing: the stored value must already be a Boolean, a
     * present key with a null value returns null, and any other type makes the cast throw
     * ClassCastException.
     */
    public static Boolean getMapBooleanValue(Map data, String key) {
        if (data == null) {
            return false;
        }
        if (!data.containsKey(key)) {
            return false;
        }
        return (Boolean) data.get(key);
    }

    /**
     * Same fallback rules as getMapFloatValue, at double precision.
     */
    public static Double getMapDoubleValue(Map data, String key) {
        Double value = 0.0;
        if (data == null) {
            return value;
        }
        if (!data.containsKey(key)) {
            return value;
        }
        if (data.get(key) == null) {
            return 0.0;
        }
        try {
            value = Double.parseDouble(data.get(key).toString());
        } catch (Exception e) {
            value = 0.0;
        }
        return value;
    }

    /**
     * Chains the double lookup with two-decimal formatting, so a missing key renders as "0" (0.0
     * becomes "0.00", then "0").
     */
    public static String getMapDouble2ValueStr(Map data, String key) {
        return getDouble2ValueStr(getMapDoubleValue(data, key));
    }

    /**
     * Integer.parseInt accepts only whole-number text, so a value whose string form is "3.5" falls
     * back to 0.
     */
    public static Integer getMapIntValue(Map data, String key) {
        Integer value = 0;
        if (data == null) {
            return value;
        }
        if (!data.containsKey(key)) {
            return value;
        }
        if (data.get(key) == null) {
            return 0;
        }
        try {
            value = Integer.parseInt(data.get(key).toString());
        } catch (Exception e) {
            value = 0;
        }
        return value;
    }

    /**
     * Same rules as getMapIntValue, with long range.
     */
    public static Long getMapLongValue(Map data, String key) {
        Long value = 0l;
        if (data == null) {
            return value;
        }
        if (!data.containsKey(key)) {
            return value;
        }
        if (data.get(key) == null) {
            return 0l;
        }
        try {
            value = Long.parseLong(data.get(key).toString());
        } catch (Exception e) {
            value = 0l;
        }
        return value;
    }

    /**
     * Rounds half up to two decimals, then trims trailing zeros. Any exception, including a null
     * sum, returns "0".
     */
    public static String getDouble2ValueStr(Object sum) {
        String result = "0";
        try {
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
            // BigDecimal is built from the value's text, so rounding works on the decimal digits,
            // e.g. "2.345" becomes 2.35. DecimalFormat then always writes exactly two decimals.
            String num = df.format(new BigDecimal(sum.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());

            // 去掉末尾多余的 0
            if (num.indexOf(".") != 0 && num.lastIndexOf("0") == num.length() - 1) {
                // Drops one trailing zero, e.g. "1.50" becomes "1.5".
                num = num.substring(0, num.length() - 1);
                if (num.lastIndexOf("0") == num.length() - 1) {
                    // A second trailing zero means the fraction was .00, so the zero and the dot
                    // go together: "3.00" becomes "3.0", then "3", while "10.10" stops at "10.1".
                    num = num.substring(0, num.length() - 2);
                }
            }
            result = num;
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * Reads back one object written by saveFileData from the app's files directory. Any failure
     * (missing file, class mismatch, I/O) prints the trace and returns null, and the caller must
     * cast the result.
     */
    public static Object loadFileData(Context context, String filename) {
        FileInputStream in = null;
        ObjectInputStream ois = null;
        try {
            in = new FileInputStream(new File(context.getFilesDir(), filename));
            ois = new ObjectInputStream(in);
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Overwrites the named file with obj's serialized form. obj and everything it references must
     * be Serializable, otherwise the exception is only printed.
     */
    public static void saveFileData(Context context, Object obj, String filename) {
        FileOutputStream out = null;
        ObjectOutputStream oos = null;
        try {
            out = new FileOutputStream(
                    new File(context.getFilesDir(),
                            filename));
            oos = new ObjectOutputStream(out);
            oos.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Deletes the file only if it exists, so deleting an absent file is not an error.
     */
    public static void deleteFileData(Context context, String filename) {
        File file = new File(context.getFilesDir(), filename);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns "" when no user is held by MyApplication.
     */
    public static String getUserToken() {
        UserInfo tokenData = MyApplication.getApplication().getUserInfo();
        return (tokenData != null ? tokenData.getToken() : "");
    }

    /**
     * Returns the user's companyUser field, or "" when no user is held.
     */
    public static String getUserId() {
        UserInfo tokenData = MyApplication.getApplication().getUserInfo();
        return (tokenData != null ? tokenData.getCompanyUser() : "");
    }

    /**
     * True only for a logged-in user whose companyUser is empty; with no user it returns false.
     */
    public static boolean userIsManager() {
        UserInfo tokenData = MyApplication.getApplication().getUserInfo();
        return tokenData != null && "".equals(tokenData.getCompanyUser());
    }

    public static StoreInfo getStoreInfo() {
        return MyApplication.getApplication().getStoreInfo();
    }

    public static void setStoreInfo(StoreInfo storeInfo) {
        MyApplication.getApplication().setStoreInfo(storeInfo);
    }

    /**
     * Decodes percent-encoded UTF-8 text, e.g. "a%20b" becomes "a b" and "+" becomes a space.
     * Returns "" if decoding throws.
     */
    public static String decode(String str) {
        String result = "";
        try {
            result = URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Loads a string resource and fills its format placeholders, e.g. a resource "Total %1$s" with
     * argument "5" gives "Total 5".
     */
    public static String getString(Context context, int strId, Object... objects) {
        return String.format(
                context.getResources().getString(strId), objects);
    }

    @SuppressLint("NewApi")
    public static void initWebViewSettings(WebView mWebView) {
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Registers the user's id as the only JPush tag with a null alias. The callback only prints
     * the result code, and nothing is sent when no user is held.
     */
    public static void setJPushAlias() {
        UserInfo userInfo = MyApplication.getApplication().getUserInfo();
        if (userInfo != null) {
            Set<String> tagSet = new LinkedHashSet<String>();
            tagSet.add(userInfo.getId());
            JPushInterface.setAliasAndTags(MyApplication.getApplication(), null, tagSet, new TagAliasCallback() {
                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                    System.out.println("-----------极光状态:" + code);
                }
            });
        }
    }

    /**
     * Pauses push delivery for the whole app; resumePush below turns it back on.
     */
    public static void stopPush() {
        JPushInterface.stopPush(MyApplication.getApplication());
    }

    public static void resumePush() {
        JPushInterface.resumePush(MyApplication.getApplication());
    }

}
