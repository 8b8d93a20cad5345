/*
 * Adds or edits one time slot with two prices, where each slot is a string "start_end_price_price"
 * in a list passed in by intent. Start and end are chosen with a picker over half-hour times, and
 * save checks the times, the prices and overlap with the other slots. It then adds or replaces the
 * entry, sorts the list and returns it to the caller before finishing.
 */
package com.wellano.app.ddservice.activity.room;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.custom.MyComparator;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;

public class RoomTimeAddActivity extends BaseActivity {


	/**
	 * 0 means a new slot is added; any other value means the entry at mIndex in mList is edited.
	 */
	int pageType = 0;

	int mIndex = 0;
	/**
	 * Replaced in initView by the intent's "list" extra; each entry splits on "_" into start, end
	 * and two prices.
	 */
	ArrayList<String> mList = new ArrayList<>();

	private OptionsPickerView pvOptions; // 时间选择器

	/**
	 * Filled in initView with 48 entries "00:00" to "23:30", so index i is i*30 minutes, e.g.
	 * index 19 is "09:30".
	 */
	private ArrayList<String> optionsItems = new ArrayList<String>(); // 半小时间隔的时间 数据

	private TextView tv_star_time;
	private TextView tv_end_time;
	private EditText et_start_price;
	private EditText et_end_price;
	/**
	 * Set by a click listener just before the picker shows, so the single picker knows which field
	 * to write into.
	 */
	private TextView clickView;


	@Override
	protected void initView() {
		setContentView(R.layout.activity_room_time_add);
		ViewUtil.setHead(this, "设置价格");
		ViewUtil.setBackBtn(this);
		ViewUtil.setRightTextBtn(this, "保存", this);
		tv_star_time = (TextView) findViewById(R.id.tv_star_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		et_start_price = (EditText) findViewById(R.id.et_start_price);
		et_end_price = (EditText) findViewById(R.id.et_end_price);

		pageType = getIntent().getIntExtra("pageType", 0);
		mIndex = getIntent().getIntExtra("mIndex", 0);
		mList = getIntent().getStringArrayListExtra("list");

		// Hours are zero-padded, e.g. i=9 adds "09:00" and then "09:30".
		for (int i = 0; i < 24; i++) {
			StringBuffer sb = new StringBuffer();
			if (i < 10) {
				sb.append("0" +i );
			} else {
				sb.append(""+i);
			}
			sb.append(":");
			for (int j = 0; j < 2; j++) {
				String str;
				if (j==0) {
					str = "00";
				} else {
					str = "30";
				}
				optionsItems.add(sb.toString() +str);
			}
		}

		createPicker(tv_star_time); // 时间 选择器

		// In edit mode the fields start from the chosen entry, with prices reformatted by
		// CommonUtil.getDouble2ValueStr.
		if (pageType != 0) {
			// 初始化数据
			String[] data = mList.get(mIndex).split("_");
			tv_star_time.setText(data[0]);
			tv_end_time.setText(data[1]);
			et_start_price.setText(CommonUtil.getDouble2ValueStr(data[2]));
			et_end_price.setText(CommonUtil.getDouble2ValueStr(data[3]));
		}

	}

	@Override
	protected void initListener() {
		tv_star_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.colseSoftInput(RoomTimeAddActivity.this);
				clickView = tv_star_time;
				pvOptions.setTitle("选择开始时间");
				if (pvOptions != null) {
					// Preselects the field's current time; text that matches no option selects
					// index 0, "00:00".
					pvOptions.setSelectOptions( getIndex(clickView));
					pvOptions.show();
				}
			}
		});
		tv_end_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.colseSoftInput(RoomTimeAddActivity.this);
				clickView = tv_end_time;
				pvOptions.setTitle("选择结束时间");
				if (pvOptions != null) {
					pvOptions.setSelectOptions(getIndex(clickView));
					pvOptions.show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		ViewUtil.colseSoftInput(this);
		switch (v.getId()) {
		case R.id.head_right_text:
			save();
			break;


		}
	}



	@Override
	protected void initData() {

	}


	public void save() {
		String star_time = tv_star_time.getText().toString();
		String end_time = tv_end_time.getText().toString();
		String star_price = et_start_price.getText().toString();
		String end_price = et_end_price.getText().toString();
		// Times are compared by picker index, so equal or reversed times are refused; an end of
		// "00:00" is always refused, as no start index is below 0.
		if (getIndex(star_time) >= getIndex(end_time)) {
			Toast.makeText(this, "与其他时间段产生冲突或不合法", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(star_price) || "".equals(end_price)) {
			Toast.makeText(this, "价格不能为0", Toast.LENGTH_SHORT).show();
			return;
		}
		// Typed prices are whole numbers; a price loaded for editing may have decimals, e.g. "12.5".
		if (0 == Double.parseDouble(star_price) || 0 == Double.parseDouble(end_price)) {
			Toast.makeText(this, "价格不能为0", Toast.LENGTH_SHORT).show();
			return;
		}
		// The first price must not be lower than the second.
		if (Double.parseDouble(star_price) < Double.parseDouble(end_price)) {
			Toast.makeText(this, "线上价格不能高于线下价格", Toast.LENGTH_SHORT).show();
			return;
		}
		// 新增
		if (pageType == 0) {
			// 与已有的时间段不能重叠
			if (mList != null && mList.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					String[] text = mList.get(i).split("_");
					// Both ends count, so touching slots conflict: existing 08:00-10:00 (16-20)
					// against new 10:00-12:00 (20-24) gives 16<=24 and 20>=20.
					if (getIndex(text[0]) <= getIndex(end_time) && getIndex(text[1]) >= getIndex(star_time)) {
						Toast.makeText(this, "与其他时间段产生冲突或不合法", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		} else {
			// 修改循环除去当前
			for (int i = 0; i < mList.size(); i++) {
				// The edited entry is skipped so it is not checked against its own old values.
				if (i != mIndex) {
					String[] text = mList.get(i).split("_");
					if (getIndex(text[0]) <= getIndex(end_time) && getIndex(text[1]) >= getIndex(star_time)) {
						Toast.makeText(this, "与其他时间段产生冲突或不合法", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		}
		StringBuffer sb = new StringBuffer();
		// Prices are normalised again so stored entries keep one format whether typed or loaded.
		sb.append(star_time + "_" + end_time + "_" + CommonUtil.getDouble2ValueStr(star_price) +"_" + CommonUtil.getDouble2ValueStr(end_price));
		if (pageType == 0) {
			mList.add(sb.toString());
		} else {
			mList.set(mIndex, sb.toString());
		}
		// The list is sorted with MyComparator after each add or replace, before it goes back to
		// the caller.
		Collections.sort(mList, new MyComparator());
		Intent intent = new Intent();
		intent.putExtra("list", mList);
		// UPDATEUSERSOULT is what the caller receives along with the "list" extra.
		setResult(RoomAddActivity.UPDATEUSERSOULT,intent );
		finish();

	}

	/**
	 * 时间选择器
	 */
	public void createPicker(TextView tv) {
		// 选项选择器
		pvOptions = new OptionsPickerView<String>(this);
		// The picker has a single level, so the select listener uses only options1 as an index
		// into optionsItems.
		pvOptions.setPicker(optionsItems);
		pvOptions.setCyclic(false);
		// 监听确定选择按钮
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// 返回的分别是三个级别的选中位置
				clickView.setText(optionsItems.get(options1));
			}
		});

	}

	/**
	 * 获取时间在选项中的位置，找不到时返回0
	 */
	private int getIndex(TextView tv) {

		// This is a linear search over the 48 options; a miss returns 0, which cannot be told
		// apart from "00:00".
		String text = tv.getText().toString();
		int i = 0;
		for (i = 0; i < optionsItems.size(); i++) {
			if (text.equals(optionsItems.get(i))) {
				return i;
			}
		}
		return 0;
	}
	/**
	 * This is the string form used by save, with the same search and the same 0 on a miss.
	 */
	private int getIndex(String text) {

		int i = 0;
		for (i = 0; i < optionsItems.size(); i++) {
			if (text.equals(optionsItems.get(i))) {
				return i;
			}
		}
		return 0;
	}
}
