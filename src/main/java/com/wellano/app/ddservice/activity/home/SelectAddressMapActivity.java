/*
 * Lets the user choose a shop location on a Baidu map and saves it. On start, a location fix
 * centers the map. That point, and later the map center after each drag, is reverse-geocoded. The
 * result fills the address label, is stored as the label's tag, and supplies the list of nearby
 * POIs. Typing in the search field runs a POI keyword search whose hits feed the autocomplete
 * list. Confirming the label, tapping a nearby POI or picking a search hit all go through update,
 * which posts the address and coordinates and closes the page on success.
 */
package com.wellano.app.ddservice.activity.home;

import com.wellano.app.ddservice.base.API;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.adapter.PoiSearchAdapter;
import com.wellano.app.ddservice.adapter.SelectAddressAdapter;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.entity.StoreInfo;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Lets the user pick a shop address on the map. Moving the map reverse-geocodes the center and
 * lists nearby POIs; keyword search is limited to one fixed city. The chosen place is posted to
 * the server.
 */
public class SelectAddressMapActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, OnGetPoiSearchResultListener,
		AdapterView.OnItemClickListener {

	// 定位相关
	LocationClient mLocClient = null;

	boolean isFirstLoc = true;// 是否首次定位

	MapView mMapView;
	BaiduMap mBaiduMap;

	TextView selectView;
	ImageView shadowView;
	ImageView poiView;
	BitmapDescriptor mCurrentMarker;
	List<BitmapDescriptor> bitmapList = new ArrayList<BitmapDescriptor>();
	SelectAddressAdapter mAddressAdapter;
	ListView mListView;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_select_address_map);

		ViewUtil.setBackBtn(this);
		ViewUtil.setHead(this, "编辑您的茶楼地址");
		shadowView = (ImageView) findViewById(R.id.takeout_ic_map_poi_shadow);
		poiView = (ImageView) findViewById(R.id.takeout_ic_map_poi);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		selectView = (TextView) findViewById(R.id.location_map_select_address);
		mBaiduMap = mMapView.getMap();

		mMapView.removeViewAt(1);
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		// 关闭俯视、指南针和旋转
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setOverlookingGesturesEnabled(false);
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);

		// The my-location display stays off until the first fix arrives in MyLocationListenner.
		mBaiduMap.setMyLocationEnabled(false);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListenner());
		MapStatusUpdate ms = MapStatusUpdateFactory.zoomTo(18);
		mBaiduMap.animateMapStatus(ms);
		// 设置定位的相关配置
		LocationClientOption option = new LocationClientOption();// 配置类
		option.setOpenGps(true);// 是否打开GPS
		option.setCoorType("bd09ll"); // 设置坐标系
		option.setScanSpan(1000);// 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
		option.setTimeOut(1);
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);// 设置定位参数

		// 开始定位
		initOverlay();

		// 地理编码与POI检索
		mSearch = GeoCoder.newInstance();
		// Results from both search objects come back asynchronously through this activity's
		// callback methods.
		mSearch.setOnGetGeoCodeResultListener(this);

		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);

		// 关键字搜索栏
		keyWorldsView = (AutoCompleteTextView) findViewById(R.id.home_adrress_text);
		mAdapter = new PoiSearchAdapter(this);
		keyWorldsView.setAdapter(mAdapter);
		keyWorldsView.setOnItemClickListener(this);
		textWatcher = new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Each text change that leaves at least one character starts a POI search for up
				// to 20 results within the fixed city. Clearing the field sends no search and
				// leaves the last suggestions in place.
				if (cs.length() > 0) {
					String city = "成都";
					poiSearch
							.searchInCity((new PoiCitySearchOption())
									.keyword(cs.toString()).city(city)
									.pageCapacity(20));
				}
			}
		};
		keyWorldsView.addTextChangedListener(textWatcher);

		mListView = (ListView) findViewById(R.id.select_address_listview);
		mAddressAdapter = new SelectAddressAdapter(this);
		mListView.setAdapter(mAddressAdapter);
	}

	@Override
	protected void initListener() {
		ViewUtil.colseSoftInput(this, R.id.activity_main_layout);
		selectView.setOnClickListener(this);
		findViewById(R.id.location_map_my_location).setOnClickListener(this);

		// Tapping the map, or a POI on it, only pans to that point. The address lookup happens
		// through the touch listener below.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi mPoi) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mPoi
						.getPosition());
				mBaiduMap.animateMapStatus(u);
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(arg0);
				mBaiduMap.animateMapStatus(u);
			}
		});

		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			Animation animFadein = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.anim_jump_in_map);

			@Override
			public void onTouch(MotionEvent event) {
				// Only the finger lift plays the marker animation and reverse-geocodes the center
				// of the visible area, so one drag causes one lookup. The keyboard is closed on
				// every touch event.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					poiView.startAnimation(animFadein);
					checkAddress(mBaiduMap.getMapStatus().bound.getCenter());
				}
				ViewUtil.colseSoftInput(SelectAddressMapActivity.this);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ViewUtil.colseSoftInput(SelectAddressMapActivity.this);
			// The position indexes the adapter's current list, which onGetReverseGeoCodeResult
			// replaces after each lookup.
			final PoiInfo info = mAddressAdapter.getmList().get(
						position);
				// Tapping a nearby POI saves it to the server right away.
				update(info);
			}
		});
	}

	/**
	 * 保存选中的地址
	 */
	public void update(final PoiInfo info) {
		// Sends the place's address text and its latitude and longitude. info.location must be
		// non-null, because its fields are read before the request is made.
		RequestParams params = new RequestParams();
		LatLng mLatLng = info.location;
		params.put("address", info.address);
		params.put("lat", mLatLng.latitude);
		params.put("lng", mLatLng.longitude);
		AlertUtil.showLoadingMessage(this);
		// The loading dialog shown above is dismissed in onFinish, which runs after either success
		// or failure.
		HttpUtil.asyncPost(API.URL_STORE_EDIT_INFO, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						AlertUtil.dismiss(ctx);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// If CommonUtil.checkStatus rejects the response, the server's "msg" text
						// is shown and the page stays open so the user can choose again.
						if (!CommonUtil.checkStatus(response)) {
							Toast.makeText(ctx, response.optString("msg"),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SelectAddressMapActivity.this, "保存成功",
									Toast.LENGTH_SHORT).show();
							// On success, the address on the StoreInfo from CommonUtil is updated
							// and a refresh broadcast is sent so other screens can reload it. If
							// there is no store info, no broadcast is sent, but the page still
							// closes.
							StoreInfo storeInfo = CommonUtil.getStoreInfo();
							if (storeInfo != null) {
								storeInfo.setAddress(info.address);
								Intent intent = new Intent();
								intent.setAction(API.BROADCAST_REFRESH_STORE_INFO);
								sendBroadcast(intent);
							}
							finish();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// A network or HTTP failure shows an error and leaves the page open.
						AlertUtil.showErrorMessage(
								SelectAddressMapActivity.this, "保存失败");
					}
				});
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		// The keyboard is closed for every click before the cases below run.
		ViewUtil.colseSoftInput(this);
		switch (v.getId()) {
		case R.id.location_map_select_address:
			refinish();
			break;
		case R.id.location_map_my_location:
			// Restarts the location client. MyLocationListenner stops it again after the next fix,
			// so each tap re-centers the map once.
			mLocClient.start();
			break;
		default:
			break;
		}
	}

	private void refinish() {
		Object obj = selectView.getTag();
		// The tag is non-null only after a location or geocode result has arrived; checkAddress
		// clears it while a lookup is in progress, so the selection cannot be confirmed until the
		// lookup finishes; then the shown address is saved at the looked-up position.
		if (obj != null) {
			PoiInfo info = new PoiInfo();
			info.address = selectView.getText().toString();
			info.location = ((ReverseGeoCodeResult) obj).getLocation();
			update(info);
		} else {
			finish();
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and the client is left running, so it waits for the next
			// periodic fix.
			if (location != null) {
				// Clears anything already drawn on the map before showing the new position.
				mBaiduMap.clear();
				mBaiduMap.setMyLocationEnabled(true);
				LatLng mLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(0).direction(100)
						.latitude(mLatLng.latitude)
						.longitude(mLatLng.longitude).build();
				mBaiduMap.setMyLocationData(locData);
				// 移动到用户显示区域
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLatLng);
				mBaiduMap.animateMapStatus(u);

				selectView.setText(location.getAddrStr());
				selectView.setTag(location);

				// Stopping here turns the one-second periodic client into a single fix per start.
				// checkAddress then replaces the location-based label and tag with the
				// reverse-geocode result for the same point.
				mLocClient.stop();
				checkAddress(mLatLng);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public void checkAddress(LatLng latLng) {
		// Clears the text and tag first, so a stale address is never saved while the new
		// reverse geocode is pending.
		selectView.setText("");
		selectView.setTag(null);
		// The result arrives later in onGetReverseGeoCodeResult.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	/**
	 * 开始定位
	 */
	public void initOverlay() {
		// Called once from initView. The fix arrives later in MyLocationListenner.
		mLocClient.start();
	}

	@Override
	protected void onPause() {
		// Keeps the map view's rendering in step with the activity's pause and resume.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops location and releases both search objects and the map view before the base class
		// tears down. mMapView is set to null afterwards.
		mLocClient.stop();
		mSearch.destroy();
		poiSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		for (BitmapDescriptor bitMap : bitmapList) {
			bitMap.recycle();
		}
		super.onDestroy();
	}

	// 获取地址信息
	GeoCoder mSearch = null;

	PoiSearch poiSearch = null;
	private AutoCompleteTextView keyWorldsView = null;
	private PoiSearchAdapter mAdapter = null;
	private InfoWindow mInfoWindow;

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// After a missing or failed result, the tag stays null from checkAddress. Confirming the
		// label then closes the page without saving.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			AlertUtil.showInfoMessage(this, "抱歉，未能找到结果");
			return;
		}
		selectView.setText(result.getAddress());
		selectView.setTag(result);
		// The list adapter receives the result's city name along with its nearby POIs, which
		// replace the previous list.
		mAddressAdapter.setCityId(result.getAddressDetail().city);
		mAddressAdapter.setmList(result.getPoiList());
		mAddressAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
	}

	/**
	 * Holds the latest keyword-search hits. onItemClick indexes it with the autocomplete position,
	 * so it must match what mAdapter shows.
	 */
	List<PoiInfo> mList;

	@Override
	public void onGetPoiResult(PoiResult res) {
		// A null or empty result returns early, leaving the previous hits and suggestions
		// unchanged.
		if (res == null || res.getTotalPoiNum() == 0) {
			return;
		}

		mList = res.getAllPoi();

		mAdapter.setmList(mList);

		for (PoiInfo info : res.getAllPoi()) {
			System.out.println(info.address + info.name);
		}
		mAdapter.notifyDataSetChanged();
	}

	private TextWatcher textWatcher;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks the root layout, presumably to close the soft keyboard through the listener
		// ViewUtil set up on it, before the place is saved.
		findViewById(R.id.activity_main_layout).performClick();

		// mList is the same list last passed to mAdapter, so the clicked position selects the
		// place the user saw.
		update(mList.get(position));
	}
}
