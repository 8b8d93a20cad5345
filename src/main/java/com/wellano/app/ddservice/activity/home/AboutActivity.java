/*
 * Shows a static about screen: initView inflates its layout and sets the header title and back
 * button, while the listener and data hooks do nothing.
 */
package com.wellano.app.ddservice.activity.home;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.utils.ViewUtil;

public class AboutActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_about);
		ViewUtil.setHead(this,"关于我们");
		ViewUtil.setBackBtn(this);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
	}

}
