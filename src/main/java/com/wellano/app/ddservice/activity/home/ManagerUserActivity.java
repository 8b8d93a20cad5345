/*
 * Lists store staff in a swipeable list, with a header button to add a staff member, a
 * swipe-to-delete action and a tap that opens an edit screen. Data comes from
 * UserManagerListDataSource through an MVCNormalHelper, whose adapter only forwards each result
 * into UserManagerListAdapter, the adapter the SwipeMenuListView actually shows. A deletion posts
 * the staff id and, on success, removes the row locally instead of reloading. Coming back to the
 * screen reloads the whole list under a loading dialog.
 */
package com.wellano.app.ddservice.activity.home;

import com.wellano.app.ddservice.base.API;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.adapter.UserManagerListAdapter;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.custom.MyLoadViewFactory;
import com.wellano.app.ddservice.models.UserManagerListDataSource;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.DensityUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ViewUtil;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCNormalHelper;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class ManagerUserActivity extends BaseActivity {
	
	private MVCHelper<List<Map<String,Object>>> listViewHelper;
	private SwipeMenuListView mListView;
	UserManagerListAdapter mListAdapter;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_manager_user);
		ViewUtil.setHead(this, "员工管理");
		ViewUtil.setBackBtn(this);
		// Passes the activity as the click listener for the header's right text button, so taps
		// arrive in onClick below with the id head_right_text.
		ViewUtil.setRightTextBtn(this, "新增",this );
		View ll_main= findViewById(R.id.ll_main);
		MVCNormalHelper.setLoadViewFractory(new MyLoadViewFactory(this));
		listViewHelper = new MVCNormalHelper<List<Map<String,Object>>>(ll_main);
		listViewHelper.setDataSource(new UserManagerListDataSource(this));
		listViewHelper.setAdapter(dataAdapter);
		// notifyDataChanged writes into mListAdapter, so that field must be set before the first
		// result is delivered.
		listViewHelper.refresh();
		
		mListView = (SwipeMenuListView)ll_main.findViewById(R.id.pcf_listview);
		mListAdapter=new UserManagerListAdapter(this);
		mListView .setAdapter(mListAdapter);
		
		// Every row gets the same one-item menu: a red-orange delete button 90dp wide, which
		// becomes menu index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                
                deleteItem.setWidth(DensityUtil.dip2px(ManagerUserActivity.this, 90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
      mListView.setMenuCreator(creator);
      mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
          
          @Override
          public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
              // Index 0 is the only menu item. The dialog asks for confirmation before delete is
              // called with the row position and the row's id value. Returning false lets the list
              // close the swiped menu.
              switch (index) {
              case 0:
            	  AlertUtil.AlertDialog(ManagerUserActivity.this, "提示", "确认删除该员工 ", new DialogInterface.OnClickListener() {
  					@Override
  					public void onClick(DialogInterface dialog, int which) {
  						// The null checks make a confirmation before any data has loaded do
  						// nothing instead of reading a missing list.
  						if(ManagerUserActivity.this.mListAdapter!=null&&
  								ManagerUserActivity.this.mListAdapter.getData()!=null){
  							List<Map<String,Object>> list=ManagerUserActivity.this.mListAdapter.getData();
  							Map<String,Object> map=list.get(position);
  							ManagerUserActivity.this.delete(position,CommonUtil.getMapStringValue(map,"id"));
  						}
  					}
  				});
            	 return false;
              }
              return false;
          }
      });
      
      mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view,
                  int position, long id) {
        	  if(ManagerUserActivity.this.mListAdapter!=null&&
        			  ManagerUserActivity.this.mListAdapter.getData()!=null){
        		  List<Map<String, Object>> list=ManagerUserActivity.this.mListAdapter.getData();
        		  Map<String,Object> map=list.get(position);
        		  
        		  // Passes the row's id, fullName and loginName to the edit screen; no real
        		  // password is sent, only a masked placeholder.
        		  Intent it=new Intent(ManagerUserActivity.this,UserInfoUpdateActivity.class);
        		  it.putExtra("id", CommonUtil.getMapStringValue(map, "id"));
        		  it.putExtra("name", CommonUtil.getMapStringValue(map, "fullName"));
        		  it.putExtra("phone", CommonUtil.getMapStringValue(map, "loginName"));
        		  it.putExtra("pwd", "******");
        		  startActivity(it);
        	  }
          }
      });

	}
	
	
	 /**
	  * Keeps the latest list and copies it into mListAdapter, and also dismisses the loading
	  * dialog shown by onRestart. An empty list still counts as data here, because isEmpty only
	  * checks for null.
	  */
	 private IDataAdapter<List<Map<String,Object>>> dataAdapter = new IDataAdapter<List<Map<String,Object>>>() {

			private List<Map<String,Object>> data;
			@Override
			public boolean isEmpty() {
				return data == null ? true : false;
			}
			@Override
			public void notifyDataChanged(List<Map<String,Object>> data, boolean isRefresh) {
				this.data = data;
				
				AlertUtil.dismiss(ManagerUserActivity.this);

				mListAdapter.setList(data);
				mListAdapter.notifyDataSetChanged();
			}
			@Override
			public List<Map<String,Object>> getData() {
				return data;
			}
		};


	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
	}
	@Override
    protected void onRestart() {
        super.onRestart();
        if(listViewHelper!=null){
      	 AlertUtil.showLoadingMessage(this);
       	  listViewHelper.refresh();
         }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right_text:
			Intent it=new Intent(ManagerUserActivity.this,UserInfoAddActivity.class);
			// pageType 1 is passed to UserInfoAddActivity; reloading the list on return is done by
			// onRestart.
			it.putExtra("pageType", 1);
			startActivityForResult(it, 0);
			break;
		}
	}
	
	
	/**
	 * position is used again on success to remove that index from the adapter's list, so it refers
	 * to the list as it was when the row was confirmed.
	 */
	public void delete(final int position,String id){
		RequestParams params = new RequestParams();
		params.put("id", id);
		// The loading dialog is closed in onFinish, which runs after either success or failure.
		AlertUtil.showLoadingMessage(this);
		HttpUtil.asyncPost(API.URL_STORE_USER_DEL, params, new JsonHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				AlertUtil.dismiss(ManagerUserActivity.this.ctx);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (!CommonUtil.checkStatus(response)){
					Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ManagerUserActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					ManagerUserActivity.this.mListAdapter.getList().remove(position);
					ManagerUserActivity.this.mListAdapter.notifyDataSetChanged();
				}
			}
			// JSON-object and plain-text failures get a message; a JSON-array failure just closes
			// the dialog through onFinish.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				AlertUtil.showErrorMessage(ManagerUserActivity.this,"删除失败");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				AlertUtil.showErrorMessage(ManagerUserActivity.this,"删除失败");
			}
		});

	}
}
