/*
 * Home dashboard screen. A pull-to-refresh helper loads one HomeData record through
 * HomeListDataSource and hands it to an inline adapter. The adapter fills in shop info, rating,
 * earnings and the unread-message dot, then wires the tiles to their list screens. Taps arrive in
 * onClick or, for the order and room rows, in IClick with a 1-based tab index. A receiver
 * registered in initListener re-runs the refresh whenever the home-refresh action is broadcast,
 * and onDestroy unregisters it. Back must be pressed twice within two seconds to exit the app.
 */
package com.wellano.app.ddservice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.joooonho.SelectableRoundedImageView;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.activity.home.ManagerAccountsActivity;
import com.wellano.app.ddservice.activity.home.ManagerShopActivity;
import com.wellano.app.ddservice.activity.home.ManagerUserActivity;
import com.wellano.app.ddservice.activity.home.MessageListActivity;
import com.wellano.app.ddservice.activity.home.MoreActivity;
import com.wellano.app.ddservice.activity.order.EvaluateListActivity;
import com.wellano.app.ddservice.activity.order.OrderListActivity;
import com.wellano.app.ddservice.activity.profit.ProfitListActivity;
import com.wellano.app.ddservice.activity.room.RoomListActivity;
import com.wellano.app.ddservice.base.API;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.base.MyApplication;
import com.wellano.app.ddservice.custom.MyLoadViewFactory;
import com.wellano.app.ddservice.entity.HomeData;
import com.wellano.app.ddservice.models.HomeListDataSource;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.DownLoadUtil;
import com.wellano.app.ddservice.utils.ImageLoadUtil;
import com.wellano.app.ddservice.utils.ViewUtil;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import io.techery.properratingbar.ProperRatingBar;

public class MainActivity extends BaseActivity {
    PtrClassicFrameLayout mPtrFrameLayout;


    /**
     * Drives pull-to-refresh and the loading states; it is created in initView and also used by
     * the receiver, which checks it for null first.
     */
    private MVCHelper<HomeData> listViewHelper;


    /**
     * Keeps the latest HomeData and rebinds every view each time the helper delivers a load,
     * including loads triggered by the refresh broadcast.
     */
    private IDataAdapter<HomeData> dataAdapter = new IDataAdapter<HomeData>() {

        private HomeData data;

        @Override
        public void notifyDataChanged(HomeData data, boolean isRefresh) {
            this.data = data;

            // The views are looked up inside the refresh layout on every delivery, so each refresh
            // writes into the same widgets.
            SelectableRoundedImageView iv_teahouse_image = (SelectableRoundedImageView) mPtrFrameLayout.findViewById(R.id.iv_teahouse_image);//头像
            TextView tv_teahouse_name = (TextView) mPtrFrameLayout.findViewById(R.id.tv_teahouse_name);//名称
            TextView tv_teahouse_info = (TextView) mPtrFrameLayout.findViewById(R.id.tv_teahouse_info);//简介
            TextView tv_teahouse_price = (TextView) mPtrFrameLayout.findViewById(R.id.tv_teahouse_price);
            ProperRatingBar rb_star = (ProperRatingBar) mPtrFrameLayout.findViewById(R.id.rb_star);//星级
            TextView tv_evaluate = (TextView) mPtrFrameLayout.findViewById(R.id.tv_evaluate);//评论个数

            TextView tv_teahouse_collection = (TextView) mPtrFrameLayout.findViewById(R.id.tv_teahouse_collection);

            TextView tv_total_price = (TextView) mPtrFrameLayout.findViewById(R.id.tv_total_price);
            TextView tv_day_price = (TextView) mPtrFrameLayout.findViewById(R.id.tv_day_price);
            TextView tv_day_number = (TextView) mPtrFrameLayout.findViewById(R.id.tv_day_number);

            ImageLoadUtil.displayImage(data.getLogoUrl(), iv_teahouse_image);
            tv_teahouse_name.setText(data.getCompanyName());
            tv_teahouse_info.setText(data.getDescription());
            tv_teahouse_price.setText("均价:￥" + CommonUtil.getDouble2ValueStr(data.getAveragePrice()));

            // An empty or missing star value shows zero stars; an average such as "4.5" is rounded.
            if (data.getAverageStar() != null && !"".equals(data.getAverageStar())) {
                rb_star.setRating((int) Math.round(Double.parseDouble(data.getAverageStar())));
            } else {
                rb_star.setRating(0);
            }

            tv_evaluate.setText(data.getTotalComment() + "评价");

            tv_teahouse_collection.setText("收藏(" + data.getTotalFavorites() + ")");

            tv_total_price.setText("总收益:" + CommonUtil.getDouble2ValueStr(data.getOutAmount()) + "元");
            tv_day_price.setText(CommonUtil.getDouble2ValueStr(data.getDayAmount()));
            tv_day_number.setText(data.getDayTrade());

            // The unread count arrives as a string: "3" shows the dot and "0" or a negative hides
            // it. Null, empty or non-numeric text leaves the dot as it was, because the parse
            // error is swallowed.
            String msg = data.getMsg();//未读消息
            if (msg != null && !"".equals(msg)) {
                try {
                    int m = Integer.parseInt(msg);
                    View head_left_point = findViewById(R.id.head_left_point);
                    if (m > 0) {
                        head_left_point.setVisibility(View.VISIBLE);
                    } else {
                        head_left_point.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }


            // The listeners are reassigned on every delivery, and each call replaces the previous
            // one, so repeated refreshes do not stack handlers.
            mPtrFrameLayout.findViewById(R.id.tv_evaluate0).setOnClickListener(MainActivity.this);//评论列表
            mPtrFrameLayout.findViewById(R.id.rl_profit).setOnClickListener(MainActivity.this);
            mPtrFrameLayout.findViewById(R.id.ll_profit).setOnClickListener(MainActivity.this);
            mPtrFrameLayout.findViewById(R.id.rl_oreder).setOnClickListener(MainActivity.this);
            mPtrFrameLayout.findViewById(R.id.ll_oreder).setOnClickListener(MainActivity.this);
            mPtrFrameLayout.findViewById(R.id.rl_rooms).setOnClickListener(MainActivity.this);
            mPtrFrameLayout.findViewById(R.id.ll_rooms).setOnClickListener(MainActivity.this);

            mPtrFrameLayout.findViewById(R.id.rl_shop).setOnClickListener(MainActivity.this);
            mPtrFrameLayout.findViewById(R.id.rl_user).setOnClickListener(MainActivity.this);
            mPtrFrameLayout.findViewById(R.id.rl_accounts).setOnClickListener(MainActivity.this);


            // Managers see the user-management tile and not the accounts tile, and everyone else
            // sees the reverse, so exactly one of the two is visible.
            if (CommonUtil.userIsManager()) {
                mPtrFrameLayout.findViewById(R.id.rl_user).setVisibility(View.VISIBLE);
                mPtrFrameLayout.findViewById(R.id.rl_accounts).setVisibility(View.GONE);
            } else {
                mPtrFrameLayout.findViewById(R.id.rl_user).setVisibility(View.GONE);
                mPtrFrameLayout.findViewById(R.id.rl_accounts).setVisibility(View.VISIBLE);
            }
            ViewGroup vg_order = (ViewGroup) mPtrFrameLayout.findViewById(R.id.ll_oreder);
            // Both loops share this counter. Each child captures its position plus one in j, so
            // the third child of the order row calls IClick(0, 3).
            int i = 0;
            for (; i < vg_order.getChildCount(); i++) {
                View view = vg_order.getChildAt(i);
                final int j = i + 1;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IClick(0, j);
                    }
                });
            }
            // Room-row children map the same way with type 1; for example, the first child calls
            // IClick(1, 1).
            ViewGroup vg_rooms = (ViewGroup) mPtrFrameLayout.findViewById(R.id.ll_rooms);
            for (i = 0; i < vg_rooms.getChildCount(); i++) {
                View view = vg_rooms.getChildAt(i);
                final int j = i + 1;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IClick(1, j);
                    }
                });
            }

        }

        // The helper treats only a null record as empty; any HomeData it delivers counts as
        // content.
        @Override
        public boolean isEmpty() {
            return data == null;
        }

        @Override
        public HomeData getData() {
            return data;
        }

    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        ViewUtil.setHead(this, "滴滴茶楼");
        ViewUtil.setBackBtn(this, R.drawable.ic_msg_icon).setOnClickListener(this);
        ViewUtil.setRightBtn(this, R.drawable.ic_more_icon, this);


        // The custom loading-view factory is registered on the helper class before the helper
        // below is built.
        MVCUltraHelper.setLoadViewFractory(new MyLoadViewFactory(this));//自定义加载中效果

        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh_layout);
        // The helper is bound to the pull-to-refresh frame, so a pull reloads through the same
        // data source.
        listViewHelper = new MVCUltraHelper<HomeData>(mPtrFrameLayout);


        // The source and the adapter are both set before refresh, which loads through the source
        // and delivers the result to the adapter's notifyDataChanged.
        listViewHelper.setDataSource(new HomeListDataSource(this));
        listViewHelper.setAdapter(dataAdapter);
        listViewHelper.refresh();
        DownLoadUtil.checkNewVersion(MainActivity.this, false);

        CommonUtil.resumePush();
        CommonUtil.setJPushAlias();

    }

    @Override
    protected void initListener() {
        // The null guard stops a second call from registering a duplicate receiver; priority 1000
        // ranks it high among receivers of this action.
        if (receiver == null) {
            receiver = new RefreshReceiver();
            IntentFilter filter = new IntentFilter();
            filter.setPriority(1000);
            filter.addAction(API.BROADCAST_REFRESH_HOME);
            registerReceiver(receiver, filter);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the field keep registration paired with the null check in
        // initListener.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }


    /**
     * Opens the order list for type 0 and the room list for any other type, passing i as the
     * "index" extra; i is the row child's position plus one.
     */
    public void IClick(int type, int i) {
        if (type == 0) {//订单
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("index", i);

            startActivity(intent);
        } else {//房间
            Intent intent = new Intent(this, RoomListActivity.class);
            intent.putExtra("index", i);

            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // ll_oreder and ll_rooms have no case here, so taps on those containers outside their
        // children do nothing; rl_profit and ll_profit both open the profit list.
        switch (view.getId()) {
            case R.id.tv_evaluate0:
                startActivity(new Intent(this, EvaluateListActivity.class));
                break;
            case R.id.rl_profit:
                startActivity(new Intent(this, ProfitListActivity.class));
                break;
            case R.id.ll_profit:
                startActivity(new Intent(this, ProfitListActivity.class));
                break;
            case R.id.rl_oreder:
                startActivity(new Intent(this, OrderListActivity.class));
                break;
            case R.id.rl_rooms:
                startActivity(new Intent(this, RoomListActivity.class));
                break;
            case R.id.rl_shop:
                startActivity(new Intent(this, ManagerShopActivity.class));
                break;
            case R.id.rl_user:
                startActivity(new Intent(this, ManagerUserActivity.class));
                break;

            case R.id.rl_accounts:
                // The accounts screen receives pageType 0 together with fixed name, phone and
                // password extras.
                Intent intent = new Intent(this, ManagerAccountsActivity.class);
                intent.putExtra("pageType", 0);
                intent.putExtra("name", "aaa");
                intent.putExtra("phone", "13800000000");
                intent.putExtra("pwd", "123456");
                startActivity(intent);

                break;
            case R.id.head_left:
                startActivity(new Intent(this, MessageListActivity.class));
                break;
            case R.id.head_right:
                startActivity(new Intent(this, MoreActivity.class));
                break;


        }
    }


    /**
     * Time of the last back press that showed the exit hint; because it starts at 0, the first
     * press always shows the hint.
     */
    public long exitTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // A back key-down returns false without reaching super, so the default back action never
        // runs; every other event, including back key-up, goes through super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a hint at 10000 ms followed by a press at 11500 ms is 1500 ms apart, which
            // is at most 2000, so the app exits. A press at 12500 ms instead shows the hint again
            // and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                MyApplication.getApplication().exit();
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }


    RefreshReceiver receiver;

    /**
     * Refreshes the dashboard on each home-refresh broadcast; the null check skips the refresh
     * while no helper exists.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (listViewHelper != null) {
                listViewHelper.refresh();
            }
        }

    }

}
