/*
 * Wraps one private SharedPreferences file named "APPCONFIG" behind a process-wide singleton with
 * typed getters and savers. The instance holds a single editor, and each save puts one value and
 * commits it at once, returning whether the write succeeded. It also lets callers set the logging
 * switches on LogUtil.
 */
package com.wellano.app.ddservice.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellano.app.ddservice.utils.LogUtil;

public class AppConfig {

	private static final String APPCONFIG = "APPCONFIG";
	/**
	 * Created lazily by getAppConfig and never cleared.
	 */
	private static AppConfig mConfig = null;
	private Context mContext=null;
	private SharedPreferences mSharedPreferences = null;
	/**
	 * One editor is reused by every save; commit() writes synchronously on the calling thread.
	 */
	private SharedPreferences.Editor mSharedPreferencesEditor = null;

	private AppConfig(Context context) {
		// The application context is kept so that the singleton does not hold the first calling
		// activity in memory.
		mContext = context.getApplicationContext();
		mSharedPreferences = mContext.getSharedPreferences(APPCONFIG, Context.MODE_PRIVATE);
		mSharedPreferencesEditor = mSharedPreferences.edit();
	}

	/**
	 * 获取用于提交的APP配置文件信息对象
	 */
	public static AppConfig getAppConfig(Context context) {
		// The first caller's application Context is kept for the life of the process; no locking,
		// so the instance should be created on one thread.
		if (mConfig == null) {
			mConfig = new AppConfig(context);
		}
		return mConfig;
	}
	
	/**
	 * Only copies the two values into LogUtil's static fields; what each value means is decided
	 * there.
	 */
	public static void setLogger(final int print_switch, final int storage_switch){
		LogUtil.print_switch = print_switch;
		LogUtil.storage_switch = storage_switch;
	}

	/**
	 * 是否存在配置信息
	 */
	public boolean containConfig(String key) {
		// Checks only whether the key exists, whatever type the stored value has.
		return mSharedPreferences.contains(key);
	}

	public String getString(String key, String defaultValue) {
		return mSharedPreferences.getString(key, defaultValue);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return mSharedPreferences.getBoolean(key, defaultValue);
	}

	public float getFloat(String key, float defaultValue) {
		return mSharedPreferences.getFloat(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return mSharedPreferences.getInt(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return mSharedPreferences.getLong(key, defaultValue);
	}

	public boolean saveString(String key, String value) {
		mSharedPreferencesEditor.putString(key, value);
		// Returns the result of commit(), which is false when the write to storage failed.
		return mSharedPreferencesEditor.commit();
	}

	public boolean saveBoolean(String key, boolean value) {
		mSharedPreferencesEditor.putBoolean(key, value);
		return mSharedPreferencesEditor.commit();
	}

	public boolean saveFloat(String key, float value) {
		mSharedPreferencesEditor.putFloat(key, value);
		return mSharedPreferencesEditor.commit();
	}

	public boolean saveInt(String key, int value) {
		mSharedPreferencesEditor.putInt(key, value);
		return mSharedPreferencesEditor.commit();
	}

	public boolean saveLong(String key, long value) {
		mSharedPreferencesEditor.putLong(key, value);
		return mSharedPreferencesEditor.commit();
	}
}
