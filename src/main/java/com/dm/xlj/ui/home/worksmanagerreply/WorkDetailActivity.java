/*
 * Shows one project's detail screen. On creation it finds the views, posts the intent's projectId
 * to a remote API through OKHttpCommon, turns the reply into a ProjectBean with Gson, and then
 * fills a looping image banner and the text fields. The bean field is shared state: sharing with
 * OnekeyShare reads it and does nothing until a reply has filled it. Scroll callbacks from
 * TranslucentScrollView fade the title bar in over a distance equal to the status bar height, then
 * swap the icons and show the title. Share outcomes reach toasts through a Handler created with
 * the activity.
 */
package com.dm.xlj.ui.home.worksmanagerreply;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dm.xlj.R;
import com.dm.xlj.bean.ADInfo;
import com.dm.xlj.bean.ProjectBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommon;
import com.dm.xlj.util.MakeToast;
import com.dm.xlj.util.ViewFactory;
import com.dm.xlj.widget.CycleViewPager;
import com.dm.xlj.widget.StatusBarCompat;
import com.dm.xlj.widget.TranslucentScrollView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own scroll and click listener; initEvent registers it on the scroll view and
 * both title icons.
 */
public class WorkDetailActivity extends AppCompatActivity implements TranslucentScrollView.TranslucentListener,View.OnClickListener {
    private TranslucentScrollView src;
    private ImageView mIv_setting;
    private RelativeLayout rl_item_title;
    private LinearLayout ll_item_title;
    private ImageView iv_chat;
    private TextView tv_time;
    private TextView tv_collection;

    private List<ADInfo> bannerList;
    private List<ImageView> bannerViews;
    private TextView tv_title;
    private TextView tv_price;
    private TextView tv_price_right;
    private TextView tv_price_line;
    private ProjectBean bean;
    private TextView tv_order_title;
    /**
     * Given to the banner in setData; when cycling, it shifts the reported position down by one
     * because the view list starts with an extra copy of the last image.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                position = position - 1;
            }
        }

    };
    private CycleViewPager cycleViewPager;
    private TextView tv_content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar becomes translucent so the layout draws under it; the view_state spacer
        // sized in initView keeps content below it.
        StatusBarCompat.translucentStatusBar(this);
        setContentView(R.layout.activity_work_detail);
        initView();
    }

    public void initView() {
        bannerViews = new ArrayList<ImageView>();
        bannerList = new ArrayList<ADInfo>();
        src = (TranslucentScrollView) findViewById(R.id.src);
        mIv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_chat = (ImageView) findViewById(R.id.iv_chat);
        tv_price = (TextView) findViewById(R.id.tv_price);
        rl_item_title = (RelativeLayout) findViewById(R.id.rl_item_title);
        ll_item_title = (LinearLayout) findViewById(R.id.ll_item_title);
        tv_collection = (TextView) findViewById(R.id.tv_collection);
        tv_price_line = (TextView) findViewById(R.id.tv_price_line);
        tv_price_right = (TextView) findViewById(R.id.tv_price_right);
        tv_order_title = (TextView) findViewById(R.id.tv_order_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        View view_state = findViewById(R.id.view_state);
        // The spacer is as tall as the status bar, so content starts below the translucent status
        // bar.
        view_state.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarCompat.getStatusBarHeight(this)));
        // The banner is a fragment placed in the layout and found through the platform fragment
        // manager, not the support one.
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.vp_item_top);
        // The detail request is started before listeners are attached; a share tap before a reply
        // arrives is ignored by the null check in showShare.
        projectDetail();
        initEvent();
    }

    public void getData() {
    }

    public void initEvent() {
        mIv_setting.setOnClickListener(this);
        iv_chat.setOnClickListener(this);
        src.setTranslucentListener(this);
    }

    protected void doOther() {

    }


    /**
     * The what codes 1, 2 and 3 come from the share callbacks in showShare and pick the success,
     * failure or cancel toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 成功
                case 1:
                    MakeToast.showToast(WorkDetailActivity.this, "分享成功");

                    break;
                // 失败
                case 2:
                    MakeToast.showToast(WorkDetailActivity.this, "分享失败");
                    break;
                // 取消
                case 3:
                    MakeToast.showToast(WorkDetailActivity.this, "您取消了分享");
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        // The back icon closes the screen and the share icon opens the share panel.
        switch (v.getId()) {
            case R.id.iv_setting:
                finish();
                break;
            case R.id.iv_chat:
                showShare();
                break;
        }
    }

    private void projectDetail() {
        JSONObject object = new JSONObject();
        try {
            // If the extra is missing, getStringExtra gives null and JSONObject.put with a null
            // value removes the key, so the body is just {}.
            object.put("Project_Id", getIntent().getStringExtra("projectId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("damai", "projectDetail: " + object.toString());
        final OKHttpCommon okHttpCommon = new OKHttpCommon(this, "http://app.shop.example/Api/Index/Index", "1034", object.toString());
        okHttpCommon.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @Override
            public void loadComplete(Common result) {
                // Only result code "1" with non-empty data fills the screen; any other reply
                // leaves the views as laid out.
                if (result.getResCode().equals("1")) {
                    if (!TextUtils.isEmpty(result.getResData())) {
                        Gson g = new Gson();
                        bean = g.fromJson(result.getResData(), ProjectBean.class);
                        // The banner is built only for a non-empty image list, because
                        // initializeViewpager reads the first and last entries.
                        if (bean.getImg() != null && bean.getImg().size() > 0) {
                            initializeViewpager(bean.getImg());
                        }
                        initData(bean);
                    }
                }



            }
        });
    }
    private void initData(ProjectBean bean) {
        tv_price.setText("¥"+bean.getCost_price());
        tv_price_line.setText("会员 : ¥"+bean.getPrice());
        tv_price_right.setText("销量:"+bean.getPeo_buy());
        tv_content.setText(bean.getContent());
        // Work time is multiplied by 60 and truncated to whole minutes: 1.5 shows 90, and 0.01
        // shows 0.
        int time = (int) (Double.valueOf(bean.getWork_time())* 60);
        tv_time.setText("耗时"+time+"分钟");
        tv_collection.setText("收藏:"+bean.getCollection());
        tv_order_title.setText(bean.getTitle());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner fragment is looked up again and removed if present, instead of using the
        // cycleViewPager field.
        CycleViewPager bannerFragment = (CycleViewPager) getFragmentManager().findFragmentById(
                R.id.vp_item_top);
        if (bannerFragment != null) {
            getFragmentManager().beginTransaction().remove(bannerFragment).commit();
        }
    }
    /**
     * For images [A, B, C], bannerList becomes [A, B, C] and bannerViews becomes [C, A, B, C, A].
     * The copies at both ends let the pager wrap around. Both lists are cleared first, so a
     * repeated call replaces the banner. An empty list would fail at index -1, which callers
     * avoid.
     */
    private void initializeViewpager(List<String> home_banner_img) {
        if (home_banner_img != null) {
            bannerList.clear();
            bannerViews.clear();
            for (int i = 0; i < home_banner_img.size(); i++) {
                ADInfo info = new ADInfo();
                info.setUrl(home_banner_img.get(i));
                bannerList.add(info);
            }
            bannerViews.add(ViewFactory.getImageView(this, bannerList.get(bannerList.size() - 1).getUrl()));
            for (int i = 0; i < bannerList.size(); i++) {
                bannerViews.add(ViewFactory.getImageView(this, bannerList.get(i).getUrl()));
            }
            bannerViews.add(ViewFactory.getImageView(this, bannerList.get(0).getUrl()));
            // With two or more images the banner loops and turns automatically, using the value
            // 2000 passed to setTime. A single image, shown as [A, A, A], gets no cycling and no
            // scrolling.
            if (bannerList.size() > 1) {
                cycleViewPager.setCycle(true);
                cycleViewPager.setWheel(true);
                cycleViewPager.setTime(2000);
            } else {
                cycleViewPager.setCycle(false);
                cycleViewPager.setScrollable(false);
            }
            cycleViewPager.setData(bannerViews, bannerList, mAdCycleViewListener);
            cycleViewPager.setIndicatorCenter();
            cycleViewPager.setIndicatorVisibility();
        }
    }
    // 分享
    private void showShare() {
        // 详情尚未加载完成时无内容可分享
        if (bean == null) {
            return;
        }
        try {
            // If the ShareSDK classes cannot be loaded, the error is logged and the share panel is
            // still built.
            ShareSDK.initSDK(this);
        } catch (NoClassDefFoundError noClassDefFoundError) {
            Log.d("showShare", "NoClassDefFoundError");
        }
        OnekeyShare oks = new OnekeyShare();
        // The first project image, when there is one, becomes the share picture.
        if (bean.getImg() != null && bean.getImg().size() > 0) {
            oks.setImageUrl(bean.getImg().get(0));
        }
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 分享标题
        oks.setTitle(bean.getTitle());
        // The same detail page address, built from the bean id, is used as title link, text, URL
        // and site URL.
        oks.setTitleUrl("http://app.shop.example/index.php/Home/Goods/goods_details/id/" + bean.getId() + ".html");
        oks.setText("http://app.shop.example/index.php/Home/Goods/goods_details/id/" + bean.getId() + ".html");
        oks.setUrl("http://app.shop.example/index.php/Home/Goods/goods_details/id/" + bean.getId() + ".html");
        oks.setSite(bean.getTitle());
        Log.e("urlbean", "http://app.shop.example/index.php/Home/Goods/goods_details/id/" + bean.getId() + ".html");
        oks.setSiteUrl("http://app.shop.example/index.php/Home/Goods/goods_details/id/" + bean.getId() + ".html");
        // 分享回调监听
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.arg2 = action;
                msg.obj = platform;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.arg2 = action;
                msg.obj = platform;
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.arg2 = action;
                msg.obj = platform;
                handler.sendEmptyMessage(3);
            }
        });
        // 启动分享（调用抽屉页面）
        oks.show(this);
    }

    @Override
    public void translucentAlpha(int alpha) {
        cheangeColor(alpha);
    }

    /**
     * 根据滚动距离决定标题栏背景透明度及图标
     *
     * @param alpha 滚动距离
     */
    public void cheangeColor(int alpha) {
        // For the theme red, the alpha byte is read with an unsigned shift and scaled by scroll
        // distance over status bar height. If the colour is opaque and the bar is 60 px, a scroll
        // of 30 gives 255 × 0.5 = 127.5, truncated to 127.
        int color = ContextCompat.getColor(this, R.color.main_color_red);
        // The status bar height is read on every scroll callback, both for this test and for the
        // ratio below.
        if (alpha < StatusBarCompat.getStatusBarHeight(this)) {
            int al = (int) ((color >>> 24) * ((float) alpha / StatusBarCompat.getStatusBarHeight(this)));
            int r = color >> 16 & 0xFF;
            int g = color >> 8 & 0xFF;
            int b = color & 0xFF;
            ll_item_title.setBackgroundColor(Color.argb(al, r, g, b));
            tv_title.setVisibility(View.INVISIBLE);
            mIv_setting.setImageResource(R.mipmap.icon_shop_back);
            iv_chat.setImageResource(R.mipmap.icon_shop_share);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText("项目详情");
            mIv_setting.setImageResource(R.mipmap.back);
            iv_chat.setImageResource(R.mipmap.icon_share_whti);
            ll_item_title.setBackgroundColor(color);
        }
    }
}
