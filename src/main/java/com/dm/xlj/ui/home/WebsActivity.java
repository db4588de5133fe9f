/*
 * Shows a web page in a WebView under a title bar, taking the address and title from the launching
 * intent's url and title extras. initView reads the extras, falling back to a fixed address when
 * url is null or empty, then init configures the WebView and loads the page. Links open inside the
 * same WebView, so both the hardware back key and the title-bar arrow step back through page
 * history before closing the screen.
 */
package com.dm.xlj.ui.home;

import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;

public class WebsActivity extends BaseActivity {

    private ImageView left_title_back;
    private TextView normal_title_text;
    private TextView right_title_text;
    private WebView web_view;
    private String url;
    private String title;

    public int getLayoutID() {
        return R.layout.activity_webs;
    }

    @Override
    public void initView() {
        //初始化左上角返回键
        left_title_back = (ImageView) findViewById(R.id.left_title_back);

        //初始化标题
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);

        right_title_text = (TextView) findViewById(R.id.right_title_text);
        // The right-hand title text is hidden here; initEvent still gives it a listener that
        // closes the screen.
        right_title_text.setVisibility(View.GONE);

        // 获得url
        url = getIntent().getStringExtra("url");
        Log.i("damai", "initView: "+url);
        // isEmpty covers both a missing extra (null) and an empty string, so either case loads the
        // fallback address.
        if (TextUtils.isEmpty(url)){
            url = "https://www.baidu.com";
        }

        title = getIntent().getStringExtra("title");
        //设置标题

        normal_title_text.setText(title);
        init();//本方法实现了webview的加载
    }

    private void init() {

        // 设置WebView和Webview的客户端
        web_view = (WebView) findViewById(R.id.web_view);
        // 此处与项目无关 因为html是utf-8格式编写的 设置和页面的编码保持一致 不然显示会有乱码出现
        web_view.getSettings().setDefaultTextEncodingName("utf-8");
        // 启用js功能
        web_view.getSettings().setJavaScriptEnabled(true);
        // 不允许访问本地文件（assets下的网页不受影响）
        web_view.getSettings().setAllowFileAccess(false);
        // 设置可以支持缩放
        web_view.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        web_view.getSettings().setBuiltInZoomControls(true);
        // 扩大比例的缩放
        web_view.getSettings().setUseWideViewPort(true);
        // Pinch zoom stays on through the built-in controls, while the on-screen zoom buttons are
        // hidden.
        web_view.getSettings().setDisplayZoomControls(false);
        //自适应屏幕
        web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        web_view.getSettings().setLoadWithOverviewMode(true);

        // Returning true after loading the URL in this view keeps every link inside the WebView,
        // which builds the history that canGoBack relies on.
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                view.loadUrl(url);
                // 相应完成返回true
                return true;
            }
        });
        // 调用loadUrl方法为WebView加载链接：网页链接或本地assets下的网页
        web_view.loadUrl(url);
    }



    /**
     * 捕捉手机返回键的处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; other keys return false so default handling continues.
        // With history, for example after following two links, back goes one page back; with no
        // history it closes the screen.
        boolean flag = false;
        //按键为返回键并且有“上一页”的网页记录 则不关闭当前Activity
        // 否则 关闭Activity
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web_view.canGoBack()) {
                web_view.goBack();
            } else {
                finish();
            }
            flag = true;
        }
        return flag;
    }




    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        //点击事件的初始化
        left_title_back.setOnClickListener(this);
        right_title_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_title_back  :
                // Same rule as the hardware back key, so the arrow and the key behave alike.
                if (web_view.canGoBack()) {
                    web_view.goBack();
                } else {
                    finish();
                }
                break;

        }
    }



}
