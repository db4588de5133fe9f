/*
 * Home tab screen: it shows the user's profile and headline figures, fills a scrolling
 * announcement bar, offers a grid of feature shortcuts, and can check for, download and install an
 * app update. userId is read from the "USER" preferences in getLayoutID and sent with the profile
 * request that getHomeInfo makes on every onResume. Announcement titles, times and links are kept
 * in three parallel lists filled at the same index, so a tapped marquee item finds its link by
 * position. The update check runs only when the "updata" preference is non-empty. A background
 * task then downloads the package, reports progress to the dialog through a Handler, and opens the
 * system installer.
 */
package com.dm.xlj.ui.tabhost;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dm.xlj.R;
import com.dm.xlj.adapter.HomeRecyclerAdapter;
import com.dm.xlj.base.BaseTabActivity;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommon;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.ui.home.DataStatisticsActivity;
import com.dm.xlj.ui.home.TrainCentreActivity;
import com.dm.xlj.ui.home.WebsActivity;
import com.dm.xlj.ui.home.customerinfo.CustomerInfoActivity;
import com.dm.xlj.ui.home.markettool.MarketToolsActivity;
import com.dm.xlj.ui.home.timemanager.TimeManagerActivity;
import com.dm.xlj.ui.home.trademanager.TradeManagerActivity;
import com.dm.xlj.ui.home.worksmanagerreply.WorkChooseTypeActivity;
import com.dm.xlj.util.DensityUtil;
import com.dm.xlj.util.MakeToast;
import com.dm.xlj.util.MyDialog;
import com.dm.xlj.util.UpDataDialog;
import com.dm.xlj.widget.CircleImageView;
import com.dm.xlj.widget.HomeMarqueeView;
import com.dm.xlj.widget.HomeRecyclerViewDivider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class HomeActivity extends BaseTabActivity implements HomeRecyclerAdapter.onItemClickListener, HomeMarqueeView.OnItemClickListener {

    private RecyclerView home_recyclerView;//功能 recycler
    private HomeMarqueeView home_marqueeView;//跑马灯

    private CircleImageView iv_top_head;
    private LinearLayout ll_person_grade;
    private TextView tv_top_name;

    private TextView tv_amount;//首页顶部 展示的 成交额
    private TextView tv_user_count;//首页顶部 展示的 客户数
    private TextView tv_visitors;//首页顶部 展示的 访客数
    private LinearLayout ll_data;//首页顶部 数据统计 跳转activity

    //广告标题
    ArrayList<String> data = new ArrayList<>();
    //时间
    ArrayList<String> dataTime = new ArrayList<>();
    //url
    ArrayList<String> dataUrl = new ArrayList<>();

    /**
     * Empty string when nothing is saved under "userId"; it is still sent as CraftId in that case
     * rather than skipped.
     */
    private String userId;

    @Override
    public int getLayoutID() {
        userId = getSharedPreferences("USER", MODE_PRIVATE).getString("userId", "");
        return R.layout.activity_home;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the profile and figures are refreshed whenever the tab comes
        // back; only the first call passes true as the first OKHttpCommons argument.
        getHomeInfo();
    }

    @Override
    public void initView() {
        // initTopLayout must come first, because it looks up home_marqueeView, which
        // initMarqueeView's response callback and initEvent both use.
        initTopLayout();
        initRecyclerView();
        initMarqueeView();

        SharedPreferences preferences = getSharedPreferences("USER", MODE_PRIVATE);
        String pre = preferences.getString("updata", "");
        Log.e("shopapp", "initView: pre===" + pre);
        // Only emptiness is tested; whatever non-empty value is stored there triggers update()
        // once.
        if (!TextUtils.isEmpty(pre)) {
            update();
        }
        // The flag is cleared whether or not it was set, so the check does not repeat on the next
        // initView until something stores a value again; commit writes synchronously.
        SharedPreferences.Editor edt = preferences.edit();
        edt.putString("updata", "");
        edt.commit();
    }

    private void initTopLayout() {
        iv_top_head = (CircleImageView) findViewById(R.id.iv_top_head);
        ll_person_grade = (LinearLayout) findViewById(R.id.ll_person_grade);
        tv_top_name = (TextView) findViewById(R.id.tv_top_name);

        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_user_count = (TextView) findViewById(R.id.tv_user_count);
        tv_visitors = (TextView) findViewById(R.id.tv_visitors);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);

        //广告轮播栏
        home_marqueeView = (HomeMarqueeView) findViewById(R.id.home_marqueeView);
    }

    /**
     * 设置recyclerView
     */
    private void initRecyclerView() {
        home_recyclerView = (RecyclerView) findViewById(R.id.home_recyclerView);
        home_recyclerView.setHasFixedSize(true);
        // Three columns filled top to bottom; ItemClick maps positions to screens.
        GridLayoutManager girdLayoutManager = new GridLayoutManager(HomeActivity.this, 3);
        girdLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        home_recyclerView.setLayoutManager(girdLayoutManager);

        HomeRecyclerAdapter mAdapter = new HomeRecyclerAdapter(HomeActivity.this);

        mAdapter.setOnItemClickListener(this);
        home_recyclerView.setAdapter(mAdapter);
        //处理分割竖线
        home_recyclerView.addItemDecoration(
                new HomeRecyclerViewDivider(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 8f), ContextCompat.getColor(this, R.color.main_bg_grey))
                        .setDecorationPadding(DensityUtil.dip2px(this, 0f)));
        // The second decoration adds 5dp dividers for the HORIZONTAL orientation alongside the 8dp
        // VERTICAL ones above; both use the grey background colour with zero padding.
        home_recyclerView.addItemDecoration(
                new HomeRecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(this, 5f), ContextCompat.getColor(this, R.color.main_bg_grey))
                        .setDecorationPadding(DensityUtil.dip2px(this, 0f)));
    }

    /**
     * 设置广告轮播栏
     */
    private void initMarqueeView() {
        // The response data is read as a JSON array of objects carrying title, add_time and url.
        OKHttpCommons com = new OKHttpCommons(false, HomeActivity.this, "http://app.shop.example/Api/Index/Index", "1038", "");
        com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @Override
            public void loadComplete(Common com) {
                // Any other result code leaves the marquee as it was, without showing a message.
                if (com.getResCode().equals("1")) {
                    Log.e("shopapp", "loadComplete: 促销信息==" + com.getResData());
                    try {
                        // All three lists are cleared together and then filled at the same index
                        // i, so they stay parallel; for example, the third item's title, time and
                        // link are data[2], dataTime[2] and dataUrl[2]. Missing keys become empty
                        // strings through optString.
                        data.clear();
                        dataTime.clear();
                        dataUrl.clear();
                        JSONArray jsonArray = new JSONArray(com.getResData());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            data.add(i, object.optString("title"));
                            dataTime.add(i, object.optString("add_time"));
                            dataUrl.add(i, object.optString("url"));
                        }
                        // Only titles and times go to the marquee; dataUrl stays here and is
                        // looked up by position in onItemClick.
                        home_marqueeView.setMarqueeData(data, dataTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        // Both listeners are this activity: onClick handles ll_data and onItemClick handles
        // marquee taps, while grid taps were wired in initRecyclerView.
        ll_data.setOnClickListener(this);
        home_marqueeView.setOnItemClickListener(this);
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void ItemClick(HomeRecyclerAdapter.ViewHolder holder, int postion) {
        // Positions 0 to 5 open WorkChooseTypeActivity, TimeManagerActivity, TradeManagerActivity,
        // CustomerInfoActivity, MarketToolsActivity and TrainCentreActivity in that order; any
        // other position does nothing.
        switch (postion) {
            case 0:
                startActivity(new Intent(this, WorkChooseTypeActivity.class));
                break;
            case 1:
                startActivity(new Intent(this, TimeManagerActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, TradeManagerActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, CustomerInfoActivity.class));
                break;
            case 4:
                startActivity(new Intent(this, MarketToolsActivity.class));
                break;
            case 5:
                startActivity(new Intent(this, TrainCentreActivity.class));//培训中心
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_data:
                startActivity(new Intent(this, DataStatisticsActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * True only for the first getHomeInfo call, which passes it to OKHttpCommons and then sets it
     * to false, so later refreshes pass false.
     */
    private boolean isShow = true;

    private void getHomeInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("CraftId", userId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("devtag", "doOther: " + json.toString());
        OKHttpCommons com = new OKHttpCommons(isShow, this,
                "http://app.shop.example/Api/Index/Index", "1001", json.toString());
        isShow = false;
        com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common com) {
                // A result code other than "1" shows the server's message as a toast instead.
                if (com.getResCode().equals("1")) {
                    Log.e("shopapp", "loadComplete: 首页显示成交额==" + com.getResData());
                    try {
                        JSONObject jsonObject = new JSONObject(com.getResData());
                        // Loads the avatar from the "icon" URL into the round head view, falling
                        // back to default_icon on failure. SOURCE keeps the original download in
                        // the disk cache, and the application context ties the request to the
                        // application instead of this activity.
                        Glide.with(getApplicationContext()).load(jsonObject.optString("icon"))
                                .error(R.mipmap.default_icon)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .crossFade()
                                .into(iv_top_head);
                        tv_top_name.setText(jsonObject.optString("nickname"));
                        // Earlier stars are removed first because this runs on every resume;
                        // without this step, each refresh would add another set.
                        ll_person_grade.removeAllViews();
                        // star_level "1" to "5" inflates that many star views, e.g. "3" adds
                        // three. Any other value, including an empty or missing one, leaves the
                        // row empty.
                        switch (jsonObject.optString("star_level")) {
                            case "1":
                                View star = LayoutInflater.from(HomeActivity.this).inflate(R.layout.layout_home_pesrion_grade, null);
                                ll_person_grade.addView(star);
                                break;
                            case "2":
                                for (int i = 0; i < 2; i++) {
                                    View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.layout_home_pesrion_grade, null);
                                    ll_person_grade.addView(view);
                                }
                                break;
                            case "3":
                                for (int i = 0; i < 3; i++) {
                                    View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.layout_home_pesrion_grade, null);
                                    ll_person_grade.addView(view);
                                }
                                break;
                            case "4":
                                for (int i = 0; i < 4; i++) {
                                    View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.layout_home_pesrion_grade, null);
                                    ll_person_grade.addView(view);
                                }
                                break;
                            case "5":
                                for (int i = 0; i < 5; i++) {
                                    View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.layout_home_pesrion_grade, null);
                                    ll_person_grade.addView(view);
                                }
                                break;
                        }

                        // Turnover, user and Today_pv are shown exactly as received, with no
                        // formatting; missing keys show as blank.
                        tv_amount.setText(jsonObject.optString("Turnover"));
                        tv_user_count.setText(jsonObject.optString("user"));
                        tv_visitors.setText(jsonObject.optString("Today_pv"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MakeToast.showToast(HomeActivity.this, com.getResMsg());
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        home_marqueeView.stop();
    }

    // 获取当前应用的版本名，失败时返回 "0"
    public String getVersion() {
        String versionName = "0";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The response must hold edition (a path appended to the server host), edition_num and
     * whether.
     */
    private void update() {
        OKHttpCommon okHttpCommon = new OKHttpCommon(
                this, "http://app.shop.example/Api/Index/Index", "1084", "");
        okHttpCommon.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @Override
            public void loadComplete(Common com) {
                Log.e("shopapp", "loadComplete: " + com.getResData());
                try {
                    Log.e("Devtag", "loadComplete: " + getVersion());
                    JSONObject object = new JSONObject(com.getResData());
                    // getString throws when a key is missing, so an incomplete response ends the
                    // check silently in the catch below.
                    final String url = object.getString("edition");
                    String vis_num = object.getString("edition_num");
                    String whether = object.getString("whether");
                    Log.i("Devtag", "loadComplete: " + vis_num);
                    // The check is plain string equality with getVersion(), which returns "0" when
                    // the package lookup fails; any value not exactly equal starts the update
                    // path.
                    if (!vis_num.equals(getVersion())) {
                        // When whether is "0", MyDialog asks the user first; any other value
                        // starts the download at once without asking.
                        if (whether.equals("0")) {
                            MyDialog dialog = new MyDialog();
                            dialog.showDialog(HomeActivity.this, "温馨提示", "有新版本,是否更新");
                            dialog.setOnDialogListener(new MyDialog.DialogListener() {
                                @Override
                                public void okClick(View view) {
                                    Log.i("devtag", "okClick: " + "http://app.shop.example" + url);
                                    // updateDialog is set before the task starts, so
                                    // progressHandler and onPostExecute find it.
                                    updateDialog = new UpDataDialog();
                                    updateDialog.showDialog(HomeActivity.this);
                                    new downlodeAPK().execute("http://app.shop.example" + url);
                                }
                            });
                        } else {
                            updateDialog = new UpDataDialog();
                            updateDialog.showDialog(HomeActivity.this);
                            new downlodeAPK().execute("http://app.shop.example" + url);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private UpDataDialog updateDialog;

    /**
     * Created during field initialisation, so it is bound to the main thread's looper. msg.what
     * carries the percentage, which lets the background task update the dialog without touching
     * views itself.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Progress messages are ignored while no dialog has been created yet.
            if (updateDialog != null) {
                updateDialog.setProgress(msg.what);
            }
        }
    };

    /**
     * Downloads the package from the full URL given as the first parameter into the app's external
     * "update" folder as shopapp.apk. It returns the file only when the response status is below
     * 400 and no IOException occurred, and onPostExecute then opens the system installer with it.
     */
    class downlodeAPK extends AsyncTask<String, Integer, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected File doInBackground(String... params) {
            //这个位置必须要存在 不然写文件报错
            File tmpFile = getExternalFilesDir("update");
            // The folder is created here if it does not exist yet.
            if (!tmpFile.exists()) {
                tmpFile.mkdir();
            }
            // The name is the same on every run, so a new download overwrites the previous one.
            final File file = new File(tmpFile, "shopapp.apk");
            boolean whole = false;
            try {
                URL url = new URL(params[0]);
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // This is the length from the response headers, which is -1 when the server
                    // does not send one.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buffer = new byte[256];
                    int numRead = 0;//读取了多少字节
                    double downloaded = 0;
                    conn.connect();
                    double count = 0;
                    // Any status code below 400 is treated as success; otherwise nothing is read
                    // and the task returns null.
                    if (conn.getResponseCode() < 400) {
                        int progress = 0;
                        while (count <= 100) {
                            if (is != null) {
                                numRead = is.read(buffer);
                                downloaded += numRead;
                                // The percentage is bytes so far divided by the content length;
                                // for example, 51200 of 204800 bytes gives 25. A message is posted
                                // after each read, before the end-of-stream check.
                                progress = (int) ((downloaded / length) * 100);
                                progressHandler.sendEmptyMessage(progress);
                                Log.e("shopapp", "doInBackground: " + progress);
                                // read returns -1 at end of stream, which ends the loop; only
                                // positive counts are written to the file.
                                if (numRead <= 0) {
                                    break;
                                } else {
                                    fos.write(buffer, 0, numRead);
                                }
                            } else {
                                break;
                            }
                        }
                        // Reached once the read loop ends after a status below 400; an IOException
                        // before this point leaves whole false, so the task returns null.
                        whole = true;
                    }
                    conn.disconnect();
                    fos.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // 返回下载好的文件，没有下载完时返回 null
            return whole ? file : null;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // A null file means the status was 400 or above or the download threw; the dialog
            // closes and a timeout toast is shown.
            if (file == null) {
                updateDialog.dismiss();
                Toast.makeText(HomeActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 24, passing a plain file URI to another app throws FileUriExposedException,
            // so a FileProvider content URI is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                Uri apkUri = FileProvider.getUriForFile(HomeActivity.this, "com.dm.xlj.fileprovider", file);//与清单文件中provider的authorities属性保持一致
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //设置临时访问权限
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  //如果SDK版本 < 24，直接访问File的Uri
            }
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(ArrayList<String> marqueeData, ArrayList<String> marqueeDataTime, View view, int currentPosition) {
        // currentPosition indexes both the marquee list and dataUrl, which initMarqueeView fills
        // in the same order.
        Intent publishIntent = new Intent(HomeActivity.this, WebsActivity.class);
        publishIntent.putExtra("url", dataUrl.get(currentPosition));
        publishIntent.putExtra("title", marqueeData.get(currentPosition));
        startActivity(publishIntent);
    }
}
