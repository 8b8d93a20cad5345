/*
 * Shows the store's messages in a pull-to-refresh list driven by an MVCUltraHelper with
 * MessageListDataSource and MessageListAdapter. A tap opens a screen chosen by the message type. A
 * long press asks to delete the message by id and reloads the list on success, and a new intent
 * also reloads it. Back, from either the header button or the system key, returns to MainActivity:
 * it finishes the other activities in the application's link list, or starts MainActivity when
 * none is kept there.
 */
package com.wellano.app.ddservice.activity.home;

import com.wellano.app.ddservice.base.API;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.MainActivity;
import com.wellano.app.ddservice.activity.SystemWebActivity;
import com.wellano.app.ddservice.activity.order.EvaluateListActivity;
import com.wellano.app.ddservice.activity.order.OrderListActivity;
import com.wellano.app.ddservice.adapter.MessageListAdapter;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.custom.MyLoadViewFactory;
import com.wellano.app.ddservice.models.MessageListDataSource;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ViewUtil;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的消息
 */
public class MessageListActivity extends BaseActivity{
	private MVCHelper<List<Map<String, Object>>> listViewHelper;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_menu_message);
		ViewUtil.setHead(this, "我的消息");
		
		MVCUltraHelper.setLoadViewFractory(new MyLoadViewFactory(this));
		PtrClassicFrameLayout mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh_layout);
        // The helper is built on the pull-to-refresh frame, so pulling down reloads through the
        // same data source.
        listViewHelper = new MVCUltraHelper<List<Map<String, Object>>>(
                mPtrFrameLayout);
        listViewHelper.setDataSource(new MessageListDataSource(this));
        listViewHelper.setAdapter(new MessageListAdapter(this));
        
        listViewHelper.refresh();
        
        ListView mListView=(ListView)mPtrFrameLayout.findViewById(R.id.pcf_listview);
        
        // 设置listView点击事件
	 	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(final AdapterView<?> parent, final View view,
                  final int position, final long id) {
        	  try {
        		  // Rows are read from the helper's adapter, so position indexes the list last
        		  // delivered. Any lookup or parse error is swallowed and the tap then does
        		  // nothing.
        		  List<Map<String, Object>> list= listViewHelper.getAdapter().getData();  
            	  Map<String, Object> map=list.get(position);
            	  int type=CommonUtil.getMapIntValue(map, "type");
            	  String refId=CommonUtil.getMapStringValue(map, "refId");
            	  String ids=CommonUtil.getMapStringValue(map, "id");
            	  
            	  if(type==1){//系统公告
            		  Intent scon=new Intent(MessageListActivity.this,SystemWebActivity.class);
               		  // System notices open as a web page whose address is API.URL_HTML followed
               		  // by the message id; a type with no matching branch is ignored.
               		  scon.putExtra("url",API.URL_HTML+ids);
               		  startActivity(scon);
            	  }else if(type==2){//订单处理
            		  Intent scon=new Intent(MessageListActivity.this,OrderListActivity.class);
               		  startActivity(scon);
            	  }else if(type==3){//技师评价
            		  Intent scon=new Intent(MessageListActivity.this,EvaluateListActivity.class);
            		  scon.putExtra("id",refId);
               		  startActivity(scon);
            	  }
        	  }catch(Exception e){
        	  }
          }
	 	});
	 	
	 	
	 	mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view,
                    final int position, long id) {
                AlertUtil.AlertDialog(ctx, "提示", "是否删除该条记录？ ", 
                		new DialogInterface.OnClickListener() {
                	@Override
                	public void onClick(DialogInterface dialog, int which) {
                		try {
                			List<Map<String, Object>> list= listViewHelper.getAdapter().getData();  
                			Map<String, Object> map=list.get(position);
                			String ids=CommonUtil.getMapStringValue(map,"id");
                			MessageListActivity.this.del(ids);
                			
                        }catch (Exception e) {
                        }
                	}});
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (listViewHelper != null) {
			listViewHelper.refresh();
		}
	}
	
	
	
	private void del(String ids){
		AlertUtil.showLoadingMessage(ctx);
		RequestParams params = new RequestParams();
		params.put("id", ids);
		// The id is sent as a GET parameter; on success the whole list is fetched again instead of
		// removing the row locally.
		HttpUtil.asyncGet(API.URL_STORE_DELMSG, params, new JsonHttpResponseHandler() {

			// Closes the loading dialog shown at the start of del, for both success and failure.
			@Override
			public void onFinish() {
				AlertUtil.dismiss(ctx);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (!CommonUtil.checkStatus(response)){
					Toast.makeText(ctx, response.optString("msg"), Toast.LENGTH_SHORT).show();
				}else{
					listViewHelper.refresh();
					Toast.makeText(ctx, "删除成功", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject errorResponse) {
				AlertUtil.showErrorMessage(ctx,"删除失败");
			}
		});
		
	}
	
	
	@Override
	protected void initListener() {
		// Routes the header back button to back(), so it behaves the same as the system back key
		// handled below.
		final View v=ViewUtil.setBackBtn(this);
		v.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	back();
	        }
	    });
	}

	@Override
	protected void initData() {
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	/**
	 * Makes two passes over the link list. The first only finds the last entry that is a
	 * MainActivity or null. If that entry is a MainActivity, the second pass finishes every other
	 * activity, the list is reset to that single entry, and a home-refresh broadcast is sent.
	 * Otherwise MainActivity is started and this activity finishes. A null link list leaves the
	 * screen open.
	 */
	private void back(){
		List<Activity> linkList=application.getLinkList();
		if(linkList!=null){
				Activity main=null;
				for(Activity a:linkList){
					if(a!=null && !(a instanceof MainActivity)){
						;
					}else{
						main=a;
					}
				}
				
				if(main!=null){
					for(Activity a:linkList){
						if(a!=null && !(a instanceof MainActivity)){
							a.finish();
						}else{
							main=a;
						}
					}
					linkList.clear();
					linkList.add(main);
					
					Intent intent = new Intent();
                	intent.setAction(API.BROADCAST_REFRESH_HOME);
                	sendBroadcast(intent);
				}else{
					Intent scon=new Intent(MessageListActivity.this,MainActivity.class);
             		startActivity(scon);
		            finish(); 
				}
		}
	}

}
