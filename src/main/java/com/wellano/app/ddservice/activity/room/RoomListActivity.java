/*
 * Hosts the room lists as four fragment pages in a ViewPager with a matching row of tab TextViews.
 * A tab click moves the pager, and a page change restyles the tabs, so the two stay in step in
 * both directions. The "index" intent extra picks the starting page, and the header's right button
 * opens RoomAddActivity in new-room mode.
 */
package com.wellano.app.ddservice.activity.room;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.adapter.MyViewPagerAdapter;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.utils.ViewUtil;

import java.util.ArrayList;

public class RoomListActivity extends BaseActivity {
    private ViewPager mViewPager;
    private ViewGroup tabLayout;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_room_list);
        ViewUtil.setHead(this, "我的包间");
        ViewUtil.setBackBtn(this);
        ViewUtil.setRightTextBtn(this, "新增", this);

        mViewPager = (ViewPager) findViewById(R.id.vp_viewPager);
        tabLayout = (ViewGroup) findViewById(R.id.ll_teahouse_tab);
        ArrayList<Fragment> arr = new ArrayList<Fragment>();
        arr.add(new RoomAllFragment());
        arr.add(new RoomBookingFragment());
        arr.add(new RoomOpenFragment());
        arr.add(new RoomLockFragment());

        // A limit of 4 covers all three other pages, so every fragment stays created while swiping
        // instead of being destroyed and rebuilt.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), arr));
        // The listener is registered before setCurrentItem, so a non-zero starting index also
        // restyles the tabs.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                onSelectItem(index);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });


        int index = getIntent().getIntExtra("index", 0);
        mViewPager.setCurrentItem(index);
    }

    @Override
    protected void initListener() {
        // Each tab child must be a TextView in page order, because its child index is used
        // directly as the page number.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            final int j = i;
            TextView tv = ((TextView) tabLayout.getChildAt(j));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(j);
                }
            });
        }

    }

    @Override
    protected void initData() {

    }

    /**
     * The tab at index gets the main_style color and the colored bottom border, and all other tabs
     * are reset to the plain style.
     */
    private void onSelectItem(int index) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tv = ((TextView) tabLayout.getChildAt(i));
            if (i == index) {
                tv.setTextColor(getResources().getColor(R.color.main_style));
                tv.setBackgroundResource(R.drawable.border_bottom_color);
            } else {
                tv.setTextColor(getResources().getColor(R.color.text_main));
                tv.setBackgroundResource(R.drawable.border_bottom);
            }
        }
    }

    @Override
    public void onClick(View v) {
        ViewUtil.colseSoftInput(this);
        switch (v.getId()) {
            case R.id.head_right_text:
                // No pageType extra is passed, so RoomAddActivity reads its default 0 and opens as
                // a new room.
                startActivity(new Intent(RoomListActivity.this, RoomAddActivity.class));
                break;
            default:
                break;
        }
    }
}
