/*
 * Hosts the order list screen: six order fragments are paged in a ViewPager under a row of tab
 * labels, and tabs and pages are kept in step both ways. A tab click moves the pager, and each
 * page selection goes to onSelectItem, which recolours the tabs and reloads that fragment through
 * refreshUI. The starting page comes from the launching intent, and onRestart reloads the visible
 * page.
 */
package com.wellano.app.ddservice.activity.order;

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

public class OrderListActivity extends BaseActivity {
    private ViewPager mViewPager;
    /**
     * Its children are cast to TextView and matched to pages by position, so it must hold only
     * TextViews, in the same order as the fragment list.
     */
    private ViewGroup tabLayout;
    MyViewPagerAdapter mAdapter;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_list);
        ViewUtil.setHead(this,"我的订单");
        ViewUtil.setBackBtn(this);
        mViewPager = (ViewPager) findViewById(R.id.vp_viewPager);
        tabLayout = (ViewGroup) findViewById(R.id.ll_teahouse_tab);
        // The page index follows this order, and both the tab row and the index extra depend on
        // it.
        ArrayList<Fragment> arr = new ArrayList<Fragment>();
        arr.add(new OrderAllFragment());
        arr.add(new OrderPayFragment());
        arr.add(new OrderSignFragment());
        arr.add(new OrderCompleteFragment());
        arr.add(new OrderEvaluateFragment());
        arr.add(new OrderCancelFragment());
        // With six pages, a limit of 6 keeps every other page inside the offscreen range of
        // whichever page is shown.
        mViewPager.setOffscreenPageLimit(6);
        mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), arr);
        mViewPager.setAdapter(mAdapter);
        // Attached before the setCurrentItem call below, so a starting index that changes the page
        // also reaches onSelectItem.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onSelectItem(position);
            }


            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
        int index = getIntent().getIntExtra("index",0);
        mViewPager.setCurrentItem(index);
    }
    @Override
    protected void initListener() {
        // Needs tabLayout from initView. j copies i because the anonymous listener can capture
        // only a final local, which gives each tab its own page index.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            final int j = i;
            TextView tv = (TextView) tabLayout.getChildAt(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(j);
                }
            });
        }
    }
    @Override
    protected void initData() {}
    /**
     * Highlights tab index and resets the rest, then refreshes the fragment the adapter holds at
     * index. The instanceof chain is needed because the six fragment classes share no type
     * declaring refreshUI; a fragment of any other class is left alone.
     */
    private void onSelectItem(int index) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tv = (TextView) tabLayout.getChildAt(i);
            if (i == index) {
                tv.setTextColor(getResources().getColor(R.color.main_style));
                tv.setBackgroundResource(R.drawable.border_bottom_color);
            } else {
                tv.setTextColor(getResources().getColor(R.color.text_main));
                tv.setBackgroundResource(R.drawable.border_bottom);
            }
        }
        Fragment fragment = mAdapter.getItem(index);
        if (fragment instanceof OrderAllFragment)
            ((OrderAllFragment) fragment).refreshUI();
        else if (fragment instanceof OrderPayFragment)
            ((OrderPayFragment) fragment).refreshUI();
        else if (fragment instanceof OrderSignFragment)
            ((OrderSignFragment) fragment).refreshUI();
        else if (fragment instanceof OrderCompleteFragment)
            ((OrderCompleteFragment) fragment).refreshUI();
        else if (fragment instanceof OrderEvaluateFragment)
            ((OrderEvaluateFragment) fragment).refreshUI();
        else if (fragment instanceof OrderCancelFragment)
            ((OrderCancelFragment) fragment).refreshUI();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only the page showing now; the others reload when they are next selected through
        // onSelectItem.
        Fragment fragment = mAdapter.getItem(mViewPager.getCurrentItem());
        if (fragment instanceof OrderAllFragment)
            ((OrderAllFragment) fragment).refreshUI();
        else if (fragment instanceof OrderPayFragment)
            ((OrderPayFragment) fragment).refreshUI();
        else if (fragment instanceof OrderSignFragment)
            ((OrderSignFragment) fragment).refreshUI();
        else if (fragment instanceof OrderCompleteFragment)
            ((OrderCompleteFragment) fragment).refreshUI();
        else if (fragment instanceof OrderEvaluateFragment)
            ((OrderEvaluateFragment) fragment).refreshUI();
        else if (fragment instanceof OrderCancelFragment)
            ((OrderCancelFragment) fragment).refreshUI();
    }
}
