package com.wellano.app.ddservice.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

/**
 * Shows the page given in the "url" extra, e.g. a system notice; links open in the same view.
 */
public class SystemWebActivity extends BaseActivity {
	WebView web;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_system_web);
		ViewUtil.setHead(this, "系统公告");
		ViewUtil.setBackBtn(this);
		web = (WebView) findViewById(R.id.web_content);
		CommonUtil.initWebViewSettings(web);
		// With its own WebViewClient the view loads followed links itself instead of handing them
		// to a browser app.
		web.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		// The page comes only from the caller's "url" extra; there is no default page.
		web.loadUrl(getIntent().getStringExtra("url"));
	}

}
