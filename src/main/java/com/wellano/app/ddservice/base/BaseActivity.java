/*
 * Base class for the app's activities. onCreate sets up a translucent status bar, registers the
 * activity with the custom Application and loads the shared AppConfig, then runs the subclass
 * hooks initView, initListener and initData in that order. When the activity is recreated from
 * saved state, it launches AppLoad and finishes instead, so the hooks run only on a fresh start.
 * onDestroy unregisters the activity again. Subclasses also get one reusable progress dialog.
 */
package com.wellano.app.ddservice.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.wellano.app.ddservice.activity.AppLoad;

import java.util.Map;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	static final String TAG = "BaseActivity";
	protected Context ctx;
	/** 模块对应的Map的数据源 */
	protected Map<String, Object> infoMap;
	protected boolean reqState = false;
	/** 自定义的Application */
	protected MyApplication application;
	/** app配置信息 */
	protected AppConfig mAppConfig;
	protected  ProgressDialog  progressDialog ;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	// FLAG_TRANSLUCENT_STATUS exists only from KitKat on, hence the version check.
        	setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
  		// Tinting is turned off, so the status bar keeps only the translucency set above.
  		tintManager.setStatusBarTintEnabled(false);
        ctx = this;
        //添加到Activity容器中  
        application = (MyApplication) getApplication();
        mAppConfig = AppConfig.getAppConfig(this);
        // Registered before the restore check, so even an activity that finishes at once is
        // tracked until onDestroy removes it.
        application.addactivity(this);
        if (savedInstanceState != null) {
			System.gc();
			// Saved state is never restored here: AppLoad is started and this activity finishes,
			// skipping all three init hooks.
			startActivity(new Intent(this,AppLoad.class));
			this.finish();
			return;
		}
        initView();
        initListener();
        initData();
    }
	/**
	 * 初始化View
	 */
	protected abstract void initView();
	/**
	 * 初始化Listener
	 */
	protected  abstract void initListener();
	/**
	 * 初始化Data
	 */	
	protected abstract void initData();
	/**
	 * 数据回调函数
	 */
	public interface DataCallback<T> {
		void processData(T paramObject, boolean paramBoolean);
	}
	
	/***
	 * 沉浸式状态栏
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	    	// OR sets the translucent bit, and AND with its complement clears it, leaving every
	    	// other window flag as it was.
	    	winParams.flags |= bits;
	    } else {
	    	winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 关闭进度条
	 */
	protected void closeProgressDialog()
	{
		if(progressDialog!=null)
		{
			progressDialog.dismiss();					
		}
	}
	/**
	 * 显示进度条
	 */
	protected void showProgressDialog(String content)
	{
		// The dialog is only created and shown while the activity is not finishing.
		if(!isFinishing())
		{
			// One dialog per activity is reused across calls, so repeated calls update its message
			// rather than stacking dialogs.
			if(progressDialog==null)
			{
				progressDialog=new ProgressDialog(this);
			}
			progressDialog.setIndeterminate(false);
			// Back presses cannot cancel it; closeProgressDialog dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setMessage(content);
			progressDialog.show();
		}
	}
	@Override
	public void startActivity(Intent intent) {

		super.startActivity(intent);
	}
	public AppConfig getmAppConfig() {
		return mAppConfig;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addactivity call in onCreate, including on the restore path, because
		// finish() still leads here.
		application.removeActivity(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	

}
