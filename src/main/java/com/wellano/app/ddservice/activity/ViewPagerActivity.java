/*
 * Full-screen photo viewer. It pages through image URLs passed in the intent, shows a 1-based
 * position such as "2/5" and lets each photo be zoomed. When the "type" extra is 0 or absent, a
 * delete button is added. Confirming a delete posts the current photo's id, and on success drops
 * that entry from both the URL and id lists, rebuilds the pager, then moves to a remaining page or
 * closes when none are left. urlList and idList are expected to hold matching entries in the same
 * order.
 */
package com.wellano.app.ddservice.activity;

import com.wellano.app.ddservice.base.API;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.library.PhotoView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.base.BaseActivity;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.wellano.app.ddservice.utils.CommonUtil;
import com.wellano.app.ddservice.utils.HttpUtil;
import com.wellano.app.ddservice.utils.ImageLoadUtil;
import com.wellano.app.ddservice.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ViewPagerActivity extends BaseActivity {
    private ViewPager mPager;
    /**
     * Image URLs and their ids, aligned by index; both are replaced by the intent's lists in
     * initData.
     */
    List<String> list=new ArrayList<>();
    List<String> idList=new ArrayList<>();

    TextView indexView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_view_pager);

        mPager = (ViewPager) findViewById(R.id.pager);
        indexView=(TextView)findViewById(R.id.textview_index);

    }
    
	@Override
    protected void initListener() {
        findViewById(R.id.head_left).setOnClickListener(this);
        // A missing type defaults to 0, which adds the delete button; any other value skips it.
        int type=getIntent().getIntExtra("type",0);
        if(type==0){
            ViewUtil.setRightBtn(this, R.drawable.ic_del_icon, this);
        }
    }

    @Override
    protected void initData() {
        list= getIntent().getStringArrayListExtra("urlList");
        idList= getIntent().getStringArrayListExtra("idList");

        int index=getIntent().getIntExtra("index",0);
        // With no urlList extra, the pager is left without an adapter and no label is set.
        if(list!=null){
            // The label is 1-based; for example, start index 1 of 5 photos shows "2/5".
            indexView.setText((index+1)+"/"+list.size());
            // Sets a 15 dp gap between pages, converted to pixels; for example, 30 px at density
            // 2.0.
            mPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
            mPager.setAdapter(new PagerAdapter() {

                @Override
                public int getCount() {
                    return list.size();
                }
                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }
                // Each page is a new zoomable PhotoView that is added to the container and
                // returned as its own key. That is why isViewFromObject compares by identity and
                // destroyItem removes the object as a view.
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    PhotoView photoView = new PhotoView(ViewPagerActivity.this);
                    // 启用图片缩放功能
                    photoView.enable();
                    ImageLoadUtil.displayImage(list.get(position),photoView);
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    container.addView(photoView);
                    return photoView;
                }
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });

            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int index) {
                    indexView.setText((index+1)+"/"+list.size());
                }
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                public void onPageScrollStateChanged(int arg0) {
                }
            });

            // Applied after the adapter is set, so the requested start page exists.
            mPager.setCurrentItem(index);
        }

    }

    /**
     * head_left closes the viewer; head_right opens a confirmation dialog whose click callback
     * runs del.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_left:
                finish();
            break;
            case R.id.head_right:
                AlertUtil.AlertDialog(this, "提示", "是否删除照片 ", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        del();
                    }
                });

            break;
        }
    }

    /**
     * Sends the id at the pager's current position, so idList must have an entry for every URL, in
     * the same order.
     */
    public void del(){
        RequestParams params = new RequestParams();
        params.put("id", idList.get((mPager.getCurrentItem())));

        AlertUtil.showLoadingMessage(this);

        HttpUtil.asyncPost(API.URL_STORE_DEL_PHOTO, params, new JsonHttpResponseHandler(){
            @Override
            public void onFinish() {
                // The loading dialog is dismissed when the request ends, whatever the outcome.
                super.onFinish();
                AlertUtil.dismiss(ctx);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                if (CommonUtil.checkStatus(response)) {
                    AlertUtil.dismiss(ViewPagerActivity.this);

                    Toast.makeText(ViewPagerActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    int index=mPager.getCurrentItem();
                    list.remove(index);
                    // keep ids aligned with the image urls
                    idList.remove(index);
                    // A fresh adapter is set so the pager re-reads the shortened list instead of
                    // keeping pages for the removed photo.
                    mPager.setAdapter(new PagerAdapter() {

                        @Override
                        public int getCount() {
                            return list.size();
                        }

                        @Override
                        public boolean isViewFromObject(View arg0, Object arg1) {
                            return arg0 == arg1;
                        }
                        @Override
                        public Object instantiateItem(ViewGroup container, int position) {
                            PhotoView photoView = new PhotoView(ViewPagerActivity.this);

                            // 启用图片缩放功能
                            photoView.enable();
                            ImageLoadUtil.displayImage(list.get(position),photoView);
                            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            container.addView(photoView);
                            return photoView;
                        }
                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                            container.removeView((View) object);
                        }
                    });


                    // Example: with three photos, deleting position 2 leaves size 2, and 2 is past
                    // the last index 1, so the pager moves to 1 and shows "2/2". Deleting position
                    // 0 instead stays at 0 and shows "1/2".
                    if(list.size()==0){
                        finish();
                    }else{
                        if(index<=list.size()-1){
                            mPager.setCurrentItem(index);
                        }else{
                            mPager.setCurrentItem(index-1);
                        }

                        // Reads the pager's actual position after the move, so the label matches
                        // the page shown.
                        indexView.setText((mPager.getCurrentItem()+1)+"/"+list.size());
                    }
                }else{
                    // A non-success status shows the server's msg text and leaves both lists and
                    // the pager untouched.
                    Toast.makeText(ViewPagerActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();

                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse) {
                // On failure, both lists and the pager stay as they were.
                AlertUtil.showErrorMessage(ViewPagerActivity.this, "删除失败");
            }
        });
    }

   

}
