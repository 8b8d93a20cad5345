/*
 * Hosts a two-page pager with a row of tab labels, and keeps the tab styling in step with the page
 * that is shown. Page 0 is WeekListFragment and page 1 is HistoryListFragment. Tapping the tab
 * label at index i moves the pager to page i. Selecting a page, by tap or by swipe, restyles every
 * label through onSelectItem.
 */
package com.wellano.app.ddservice.activity.profit;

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

public class ProfitListActivity extends BaseActivity {
	private ViewPager mViewPager;
	/**
	 * Each child of this group is cast to TextView, and its index has to match a page index.
	 */
	private ViewGroup tabLayout;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_profit);
		ViewUtil.setHead(this, "我的收益");
		ViewUtil.setBackBtn(this);

		mViewPager = (ViewPager) findViewById(R.id.vp_viewPager);

		tabLayout = (ViewGroup) findViewById(R.id.ll_teahouse_tab);

		final ArrayList<Fragment> arr = new ArrayList<>();
		arr.add(new WeekListFragment());
		arr.add(new HistoryListFragment());

		// The limit is higher than the page count, so both fragments stay created and neither
		// reloads when the user swipes between them.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(new MyViewPagerAdapter(
				getSupportFragmentManager(), arr));

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				onSelectItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

	}

	@Override
	protected void initListener() {
		// Relies on tabLayout having been set in initView, so it must run after initView. Each
		// label captures its own index j for its click handler.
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
	protected void initData() {

	}

	/**
	 * Only the label whose index equals the page index gets the highlight colour and border. Every
	 * other label is reset, so exactly one stays highlighted. For example, index 1 highlights the
	 * second label and clears the first.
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

	}

}
