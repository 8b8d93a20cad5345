/*
 * Shows the current account's name, login name and a masked password, and opens an editor for
 * whichever row is tapped. initView wires an MVCNormalHelper to a ManagerAccountDataSource and
 * this class's dataAdapter, then triggers a refresh that fills the three text views. Editors
 * report back through onActivityResult, where only the result code decides which view is updated:
 * RESULT_FIRST_USER for the name and 2 for the phone. add posts all three fields as a new user
 * after checking that none is empty.
 */
package com.wellano.app.ddservice.activity.home;

import com.wellano.app.ddservice.base.API;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.custom.MyLoadViewFactory;
import com.wellano.app.ddservice.models.ManagerAccountDataSource;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ViewUtil;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCNormalHelper;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class ManagerAccountsActivity extends BaseActivity {

	public static final int PAGE_ACCOUNTS = 0;
	public static final int PAGE_USER_ADD = 1;
	public static final int PAGE_USER_UPDATE = 2;
	int pageType = 0;

	ViewGroup ll_main_layout;
	private MVCHelper<Map<String,String>> listViewHelper;
	TextView nameView;
	TextView phoneView;
	TextView pwdView;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_manager_accounts);
		ViewUtil.setBackBtn(this);
		ViewUtil.setHead(this, "账号信息");
		ll_main_layout = (ViewGroup)findViewById(R.id.ll_main_layout);

		// The load-view factory is set on the MVCNormalHelper class before the helper instance is
		// built.
		MVCNormalHelper.setLoadViewFractory(new MyLoadViewFactory(this));
		listViewHelper = new MVCNormalHelper<Map<String,String>>(ll_main_layout);
		listViewHelper.setDataSource(new ManagerAccountDataSource(this));
		listViewHelper.setAdapter(dataAdapter);
		listViewHelper.refresh();

		nameView = (TextView) ll_main_layout.findViewById(R.id.tv_name);
		phoneView = (TextView) ll_main_layout.findViewById(R.id.tv_phone);
		pwdView = (TextView) ll_main_layout.findViewById(R.id.tv_pwd);
	}

	/**
	 * Created as a field initializer, so it already exists when initView hands it to setAdapter.
	 * It keeps the last map delivered and copies that map's fields into the text views.
	 */
	private IDataAdapter<Map<String,String>> dataAdapter = new IDataAdapter<Map<String,String>>(){

		private Map<String,String> data;

		@Override
		public void notifyDataChanged(Map<String,String> data, boolean isRefresh) {

			this.data = data;
			ManagerAccountsActivity.this.nameView.setText(CommonUtil.getMapStringValue(data, "fullName"));
			ManagerAccountsActivity.this.phoneView.setText(CommonUtil.getMapStringValue(data, "loginName"));
			// The password is never displayed; the row always shows a fixed mask.
			ManagerAccountsActivity.this.pwdView.setText("******");
		}

		@Override
		public boolean isEmpty() {
			// Reports empty until a non-null map arrives, and again if null is delivered later.
			return data == null;
		}

		@Override
		public Map<String,String> getData() {
			return data;
		}
	};

	@Override
	protected void initListener() {
		nameView.setOnClickListener(this);
		phoneView.setOnClickListener(this);
		pwdView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.tv_name:
				intent = new Intent(this,AccountsUpdateNameActivity.class);
				intent.putExtra("value", nameView.getText().toString());
				// All three editors share request code 0; onActivityResult ignores it and branches
				// on the result code instead.
				startActivityForResult(intent, PAGE_ACCOUNTS);
				break;
			case R.id.tv_phone:
				intent = new Intent(this,AccountsUpdatePhoneActivity.class);
				intent.putExtra("value", phoneView.getText().toString());
				startActivityForResult(intent, PAGE_ACCOUNTS);
				break;
			case R.id.tv_pwd:
				intent = new Intent(this,AccountsUpdatePwdActivity.class);
				intent.putExtra("value", pwdView.getText().toString());
				startActivityForResult(intent, PAGE_ACCOUNTS);
				break;
			default:
				break;
		}
	}

	public void add() {
		String name = nameView.getText().toString();
		// Fields are checked in the order name, account, password, and only the first empty one is
		// reported.
		if("".equals(name)){
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		}else{
			String phone = phoneView.getText().toString();
			if("".equals(phone)){
				Toast.makeText(this, "帐号不能为空", Toast.LENGTH_SHORT).show();
			}else{
				String pwd = pwdView.getText().toString();
				if("".equals(pwd)){
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				}else{
					final RequestParams params = new RequestParams();
					params.put("fullName", name);
					params.put("loginName", phone);
					params.put("loginPwd", pwd);
					// The loading message is dismissed in onFinish, which the library runs after
					// either outcome.
					AlertUtil.showLoadingMessage(this);
					HttpUtil.asyncPost(API.URL_STORE_USER_ADD, params, new JsonHttpResponseHandler(){
						@Override
						public void onFinish() {
							super.onFinish();
							AlertUtil.dismiss(ctx);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  JSONObject response) {
							if(CommonUtil.checkStatus(response)){
								Toast.makeText(ManagerAccountsActivity.this, "新增成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								setResult(RESULT_FIRST_USER, intent);
								finish();
							}else{
								Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();					}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  Throwable throwable, JSONObject errorResponse) {
							AlertUtil.showErrorMessage(ManagerAccountsActivity.this, "保存失败");
						}

					});
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no result intent the value stays empty. For example, pressing back in the name
		// editor finishes without setResult, so resultCode is RESULT_CANCELED and neither branch
		// runs.
		String value = "";
		if(data != null)
			value = data.getStringExtra("value");
		// RESULT_FIRST_USER (1) comes from AccountsUpdateNameActivity and 2 comes from
		// AccountsUpdatePhoneActivity. The password editor sets no result, so its return changes
		// nothing.
		if(resultCode == RESULT_FIRST_USER){
			nameView.setText(value);
		}else if(resultCode == 2){
			phoneView.setText(value);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
