package com.wellano.app.ddservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.user.LoginActivity;
import com.wellano.app.ddservice.adapter.MyViewPagerAdapter;
import com.wellano.app.ddservice.base.API;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.base.MyApplication;
import com.wellano.app.ddservice.entity.UserInfo;
import com.wellano.app.ddservice.utils.CommonUtil;

import java.util.ArrayList;

/**
 * Launcher: guide pages, the last with the enter button. Entering restores the saved login and
 * opens the home screen, or the login screen when no token was saved.
 */
public class AppLoad extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// FragmentAppLoad has no no-arg constructor, so the pages must not be restored from state.
		super.onCreate(null);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_app_loading);
		ArrayList<Fragment> pages = new ArrayList<Fragment>();
		pages.add(new FragmentAppLoad(R.drawable.a_1));
		// Only the last page is given this activity, the handler of the enter button, so the first
		// page cannot leave the guide.
		pages.add(new FragmentAppLoad(R.drawable.bg_app_load_bg, this));
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), pages));
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		// Anything other than a UserInfo, including nothing saved, leads to the login screen.
		Object o = CommonUtil.loadFileData(ctx, API.FILE_USER_INFO);
		if (o instanceof UserInfo && !"".equals(((UserInfo) o).getToken())) {
			// The user is set on the application before MainActivity starts, so the home screen
			// sees the restored login.
			MyApplication.getApplication().setUserInfo((UserInfo) o);
			startActivity(new Intent(this, MainActivity.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		// Finishing removes the guide from the back stack, so Back from either screen does not
		// return here.
		finish();
	}

}
