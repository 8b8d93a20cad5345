/*
 * Sets up process-wide services when the app starts, then acts as a shared holder for the rest of
 * the app. onCreate installs the crash handler, records the static instance and context, creates
 * the activity list, loads the config, and starts the image loader, map SDK and push service.
 * Activities register in linkList, and the finish helpers close groups of them and shrink the list
 * to what stays open. The current user and store records live here, behind getters and setters.
 */
package com.wellano.app.ddservice.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.wellano.app.ddservice.activity.MainActivity;
import com.wellano.app.ddservice.activity.user.LoginActivity;
import com.wellano.app.ddservice.entity.StoreInfo;
import com.wellano.app.ddservice.entity.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	private static final String TAG = "MyApplication";
	/**
	 * Static instance set in onCreate. getApplication returns null if called before the process
	 * has created the application.
	 */
	private static MyApplication app;
	private static AppConfig mAppConfig;
	public static Context applicationContext;
	/**
	 * Registry of open activities, filled through addactivity and removeActivity. It is created in
	 * onCreate, so these calls are only valid after startup.
	 */
	private List<Activity> linkList;
	private UserInfo userInfo = new UserInfo();
	private StoreInfo storeInfo = new StoreInfo();


	@Override
	public void onCreate() {
		super.onCreate();
		// The crash handler is initialised first, so it is already set up while the SDK
		// initialisation below runs.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		applicationContext = this;
		app = this;
		linkList = new ArrayList<Activity>();

		// Loaded once here; getmAppConfig returns this shared instance afterwards.
		mAppConfig = AppConfig.getAppConfig(this);
		initImageLoader(getApplicationContext());

		// The map SDK must be initialised with the application before any map view is created.
		SDKInitializer.initialize(this);
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);

	}

	/**
	 * 初始化ImageLoader
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// NORM_PRIORITY is 5, so loader threads run at priority 3, below the UI thread.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.threadPoolSize(3);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes.
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// LIFO makes the most recently requested images load first, which favours rows just
		// scrolled into view.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		config.memoryCache(new WeakMemoryCache());
		config.memoryCacheSize(20 * 1024 * 1024);

		config.diskCache(new UnlimitedDiskCache(cacheDir));
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * 返回Application
	 * 
	 * @Title:getApplication
	 * @return
	 * @return:MyApplication
	 */
	public static MyApplication getApplication() {
		return app;
	}

	public static AppConfig getmAppConfig() {
		return mAppConfig;
	}


	/**
	 * 添加Activity 到容器中
	 * 
	 * @Title:addactivity
	 * @param activity
	 * @return:void
	 */
	public void addactivity(Activity activity) {
		linkList.add(activity);
	}

	public void removeActivity(Activity activity) {
		linkList.remove(activity);
	}

	/**
	 * 登录过期或者未登录跳入登录界面
	 * 
	 * @Title:loginOut
	 * @return:void
	 */
	public void loginOut(String msg) {
		// The message is passed to the login screen under the "msg" extra.
		Intent intent = new Intent(this, LoginActivity.class).putExtra("msg", msg);
		// NEW_TASK is required because the activity is started from the application context, not
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}


	/**
	 * 关闭Activity列表中除传入Activity以外的所有Activity
	 * 
	 * @Title:finishAllActivity
	 * @return:void
	 */
	public void finishAllActivity(Activity activity) {
		// Null entries are skipped. Afterwards the list holds only the activity that was kept
		// open.
		for (Activity a : linkList) {
			if(a != null && a != activity) {
				a.finish();
			}
		}
		linkList.clear();
		linkList.add(activity);

	}


	/**
	 * 关闭Activity列表中除MainActivity以外的所有Activity
	 * 
 	 * @return:void
	 */
	public void cleanToMainActivity() {
		// Remembers the MainActivity found while finishing every other entry. The list is then
		// reset to just that entry.
		Activity activity = null;
		for (Activity a : linkList) {
			if(a != null && !(a instanceof MainActivity)) {
				a.finish();
			} else {
				activity = a;
			}
		}
		linkList.clear();
		linkList.add(activity);

	}
	/**
	 * 退出程序
	 * 
	 * @Title:exit
	 * @return:void
	 */
	public void exit() {
		// Finishes every registered activity and empties the list, which closes all screens.
		for (Activity a : linkList) {
			if (a != null) {
				a.finish();
			}
		}
		linkList.clear();
	}

	/**
	 * Returns the live list itself, so a caller's changes affect the registry.
	 */
	public List<Activity> getLinkList() {
		return linkList;
	}

	public void setLinkList(List<Activity> linkList) {
		this.linkList = linkList;
	}

	/**
	 * Starts as an empty UserInfo, so callers get an object rather than null until setUserInfo
	 * replaces it.
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public StoreInfo getStoreInfo() {
		return storeInfo;
	}

	public void setStoreInfo(StoreInfo storeInfo) {
		this.storeInfo = storeInfo;
	}
}
