/*
 * Shows the details of one order fetched from the server, and lets the user call the listed phone
 * or navigate to the order's address. getLayoutID starts location updates. initView finds the
 * views and then calls doDownload, whose response callback fills beam and calls initData to
 * populate those views. Navigation reads beam's coordinates and address. It offers the Gaode or
 * Baidu map app in a bottom dialog when one is installed, and otherwise opens NaviActivity with
 * the latest fix that onLocationChanged stored. Dialing goes through a CALL_PHONE permission
 * request whose outcome lands in callPhone or callPhoneFail.
 */
package com.dm.xlj.ui.home.trademanager;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.bean.TrandeDetailBeam;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.util.MakeToast;
import com.dm.xlj.util.PermissionFail;
import com.dm.xlj.util.PermissionHelper;
import com.dm.xlj.util.PermissionSucceed;

import java.io.File;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the AMap location listener, so every fix from mlocationClient arrives in
 * onLocationChanged on this activity.
 */
public class TradeDetailActivity extends BaseActivity implements AMapLocationListener {

    private Button mBtn_navi;
    private LinearLayout ll_navi;
    private LinearLayout ly_traffic;
    private ImageView left_title_back;
    private TextView normal_title_text;
    private ImageView iv_user_icon;
    private ImageView iv_pro_img;
    private TextView tv_state;
    /**
     * Passed to OKHttpCommons as its first argument and cleared right after, so only the first
     * request made by this instance passes true.
     */
    private boolean show = true;
    private TextView tv_user_name;
    private TextView tv_order_time;
    private TextView tv_address;
    private TextView tv_proname;
    private TextView tv_price1;
    private TextView tv_price;
    private TextView tv_remark;
    private TextView tv_phone;
    private ScrollView scr_parent;
    /**
     * Stays null until a successful response is parsed. initData does nothing while it is null,
     * and the navigation paths read its lat, lng and address.
     */
    private TrandeDetailBeam beam;
    private TextView order_time;
    private static final String TAG = "TradeDetailActivity";
    private TextView navi_cancel;
    private TextView naviBaidu;
    private TextView naviGaode;
    private PopupWindow mPopWindow;
    private Dialog mDialog;
    /**
     * Captured from tv_phone at click time, because callPhone runs later, after the permission
     * result, and must dial the number that was shown.
     */
    private String phoneNumber;
    /**
     * The same code is given to PermissionHelper, to both annotations and to
     * onRequestPermissionsResult, which ties the request to its success and failure methods.
     */
    private static final int CALL_PHONE_REQUEST_CODE = 0x11;
    private TextView tv_lufei;

    @Override
    public int getLayoutID() {
        // Location updates start here, when the layout ID is requested, so a fix may already be
        // stored by the time the user taps navigate.
        getLocation();
        return R.layout.activity_trade_detail;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        iv_pro_img = (ImageView) findViewById(R.id.iv_pro_img);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_proname = (TextView) findViewById(R.id.tv_proname);
        tv_price1 = (TextView) findViewById(R.id.tv_price1);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        scr_parent = (ScrollView) findViewById(R.id.scr_parent);
        ll_navi = (LinearLayout) findViewById(R.id.ll_navi);
        order_time = (TextView) findViewById(R.id.order_time);

        mBtn_navi = (Button) findViewById(R.id.btn_navi);

        ly_traffic = (LinearLayout) findViewById(R.id.ly_traffic);
        tv_lufei = (TextView) findViewById(R.id.tv_lufei);
        // Called last because its callback writes into the views found above; those fields must be
        // assigned before any response can arrive.
        doDownload();
    }

    public void initData() {
        // Runs only from the success path of doDownload, so beam is normally set here; the null
        // check makes an early call a no-op.
        if (beam != null) {
            // The image is loaded only when a URL is present; a failed load shows the default icon
            // instead.
            if (!TextUtils.isEmpty(beam.getPro_img())) {
                Glide.with(getApplicationContext()).load(beam.getPro_img()).
                        error(R.mipmap.default_icon).into(iv_pro_img);
            }
            // Order states 1, 2, 3, 4 and 6 each get a label; any other code, including 5 or an
            // empty string from a missing field, clears the text.
            switch (beam.getOrder_state()) {
                case "1":
                    tv_state.setText("待付款");
                    break;
                case "2":
                    tv_state.setText("待服务");
                    break;
                case "3":
                    tv_state.setText("进行中");
                    break;
                case "4":
                    tv_state.setText("待评价");
                    break;
                case "6":
                    tv_state.setText("交易关闭");
                    break;
                default:
                    tv_state.setText("");
            }

            // Each text field is written only when the value is non-empty, so a missing field
            // leaves whatever text the layout already holds.
            if (!TextUtils.isEmpty(beam.getUser_name())) {
                tv_user_name.setText(beam.getUser_name());
            }
            if (!TextUtils.isEmpty(beam.getOrder_time())) {
                tv_order_time.setText(beam.getOrder_time());
            }
            if (!TextUtils.isEmpty(beam.getAddress())) {
                tv_address.setText(beam.getAddress());
            }
            if (!TextUtils.isEmpty(beam.getPro_name())) {
                tv_proname.setText(beam.getPro_name());
            }
            // tv_price1 shows the list price and tv_price the real price, both prefixed with the
            // yuan sign, e.g. "88" becomes "¥88".
            if (!TextUtils.isEmpty(beam.getPrice())) {
                tv_price1.setText("¥" + beam.getPrice());
            }
            if (!TextUtils.isEmpty(beam.getReal_price())) {
                tv_price.setText("¥" + beam.getReal_price());
            }
            if (!TextUtils.isEmpty(beam.getRemark())) {
                tv_remark.setText(beam.getRemark());
            }
            if (!TextUtils.isEmpty(beam.getPhone())) {
                tv_phone.setText(beam.getPhone());
            }

            // add_time goes into the order_time view, while the cleaned order_time string went
            // into tv_order_time above.
            if (!TextUtils.isEmpty(beam.getAdd_time())) {
                order_time.setText(beam.getAdd_time());
            }
            //显示路费，为0时隐藏
            if (TextUtils.isEmpty(beam.getLufei()) || Double.valueOf(beam.getLufei()) == 0.00) {
                // Reached when trip is empty or parses to zero, e.g. "0" or "0.00"; a value such
                // as "15" instead shows as "¥15".
                ly_traffic.setVisibility(View.GONE);
            } else {
                tv_lufei.setText("¥" + beam.getLufei());
            }
        }
    }


    @Override
    public void getData() {
        // Only sets the page title; the order data comes from doDownload, not from here.
        normal_title_text.setText("订单详情");

    }

    @Override
    public void initEvent() {
        // Back, phone and navigate clicks all go to onClick below; the dialog rows are wired
        // separately in chooseNaviWay.
        left_title_back.setOnClickListener(this);
        ll_navi.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        mBtn_navi.setOnClickListener(this);
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_phone:
                // The number is read from the view, so it is whatever initData last wrote there.
                phoneNumber = tv_phone.getText().toString();
                // No call is placed here; the call happens only in callPhone once the permission
                // result comes back.
                PermissionHelper.with(this)
                        .requestCode(CALL_PHONE_REQUEST_CODE)
                        .requestPermission(Manifest.permission.CALL_PHONE)
                        .request();
                break;
            //返回
            case R.id.left_title_back:
                finish();
                break;
            case R.id.btn_navi:
                chooseNaviWay();
                break;
            // These three ids belong to rows in the dialog built by chooseNaviWay, so mDialog is
            // always set when they fire; it is dismissed before the map app opens.
            case R.id.navi_gaode:
                mDialog.dismiss();
                setUpGaodeAppByLoca();
                break;
            case R.id.navi_baidu:
                mDialog.dismiss();
                setUpBaiduAPPByMine();
                break;
            case R.id.navi_cancel:
                mDialog.dismiss();
                break;
        }

    }

    /**
     * Treats an app as installed when a directory named after its package exists under the app
     * data path.
     */
    private boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    //根据我的位置导航
    void setUpGaodeAppByLoca() {
        try {
            // Builds a Gaode route URI from the user's position to beam's lat and lng, with the
            // address as the destination name. A URISyntaxException is only printed, and nothing
            // opens.
            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname"
                    + "&" + "sname=我的位置" + "&"
                    + "dlat=" + beam.getLat()
                    + "&" + "dlon=" + beam.getLng()
                    + "&" + "dname=" + beam.getAddress()
                    + "&dev=0&m=0&t=1");
            // The intent is started only when the Gaode package is found; otherwise a toast
            // suggests installing it or using Baidu.
            boolean isInstall = isInstallByread("com.autonavi.minimap");
            if (isInstall) {
                startActivity(intent);
                Log.e(TAG, "高德地图客户端已经安装");
            } else {
                Log.e(TAG, "没有安装高德地图客户端");
                MakeToast.showToast(this, "请先安装高德地图，或者使用百度地图");
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开百度地图客户端，根据经纬度导航
     */
    void setUpBaiduAPPByMine() {
        // Builds an intent URI for Baidu driving directions to beam's lat,lng with the address as
        // name, bound to the Baidu package. It is started only when that package is found.
        try {
            //根据我的位置导航
            Intent intent = Intent.getIntent("intent://map/direction?"
                    + "origin=我的位置" + "&"
                    + "destination=latlng:" + beam.getLat() + "," + beam.getLng() + "|name:" + beam.getAddress()
                    + "&mode=driving" + "&"
                    + "src=yourCompanyName|yourAppName#Intent;"
                    + "scheme=bdapp;package=com.baidu.BaiduMap;end");
            boolean isInstall = isInstallByread("com.baidu.BaiduMap");
            if (isInstall) {
                startActivity(intent);
                Log.e(TAG, "百度地图客户端已经安装");
            } else {
                Log.e(TAG, "没有安装百度地图客户端");
                MakeToast.showToast(this, "请先安装百度地图，或者使用高德地图");
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    private void chooseNaviWay() {
        // The same install check decides between the app-choice dialog and the in-app map.
        boolean haveGaode = isInstallByread("com.autonavi.minimap");
        boolean haveBaidu = isInstallByread("com.baidu.BaiduMap");
        if (haveGaode || haveBaidu) {
            mDialog = new Dialog(TradeDetailActivity.this, R.style.ActionSheetDialogStyle);
            //填充对话框的布局
            View inflate = LayoutInflater.from(TradeDetailActivity.this).inflate(R.layout.popwindow_navi, null);
            //将布局设置给Dialog
            mDialog.setContentView(inflate);
            naviGaode = (TextView) inflate.findViewById(R.id.navi_gaode);
            naviBaidu = (TextView) inflate.findViewById(R.id.navi_baidu);
            navi_cancel = (TextView) inflate.findViewById(R.id.navi_cancel);
            // With only Gaode installed, the Baidu row is hidden; with only Baidu, the Gaode row
            // is hidden; with both, both rows show.
            if (!haveBaidu) {
                naviBaidu.setVisibility(View.GONE);
            } else if (!haveGaode) {
                naviGaode.setVisibility(View.GONE);
            }
            naviBaidu.setOnClickListener(this);
            naviGaode.setOnClickListener(this);
            navi_cancel.setOnClickListener(this);
            //获得dialog的window窗口
            Window dialogWindow = mDialog.getWindow();
            //设置dialog在屏幕底部
            dialogWindow.setGravity(Gravity.BOTTOM);
            //设置dialog弹出时的动画效果
            dialogWindow.setWindowAnimations(R.style.pop_anim_style);
            // Stretches the dialog to the full screen width and keeps it at the bottom edge with
            // no vertical offset.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = getScreenWidth();
            lp.y = 0;
            dialogWindow.setAttributes(lp);
            //显示dialog
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        } else {
            //弹窗提示
            if (latitude != 0 && longitude != 0) {
                // Reached only when neither app is installed. The in-app map opens with the
                // current fix and the order's coordinates, but only once a non-zero fix exists;
                // before that, nothing opens.
                MakeToast.showToast(this, "安装高德地图或百度地图能获取更多规划路线！");
                //跳到应用内地图
                startActivity(new Intent(TradeDetailActivity.this, NaviActivity.class).putExtra("latitude", latitude)
                        .putExtra("longitude", longitude).putExtra("lat", beam.getLat()).putExtra("lng", beam.getLng()));
            }
        }
    }

    /**
     * 将窗口宽度设为屏幕宽度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getScreenWidth();
        lp.y = 0;
        getWindow().setAttributes(lp);
    }

    // 用户拒绝打电话
    @PermissionFail(requestCode = CALL_PHONE_REQUEST_CODE)
    private void callPhoneFail() {
        // Only informs the user; phoneNumber is kept, so a later tap asks for the permission
        // again.
        Toast.makeText(this, "您拒绝了拨打电话", Toast.LENGTH_SHORT).show();
    }

    // 因为要执行回调方法，回调方法的执行还是在 Activity 里面的，所以需要重写这个方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionHelper with the request code that both annotated methods
        // below carry.
        PermissionHelper.requestPermissionsResult(this, CALL_PHONE_REQUEST_CODE, permissions);
    }

    // 用户允许打电话
    @PermissionSucceed(requestCode = CALL_PHONE_REQUEST_CODE)
    private void callPhone() {
        // An empty number stops here with a toast, before any format check.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getApplicationContext(), "没有电话号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // isMobileNO decides the format; a number it rejects is never dialed.
        if (!this.isMobileNO(phoneNumber)) {//如果不是合法的手机号码
            Toast.makeText(getApplicationContext(), "电话格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(); // 意图对象：动作 + 数据
        // ACTION_CALL dials at once rather than opening the dialer, which is why the CALL_PHONE
        // permission is requested first.
        intent.setAction(Intent.ACTION_CALL); // 设置动作
        Uri data = Uri.parse("tel:" + phoneNumber); // 设置数据
        intent.setData(data);
        startActivity(intent); // 激活Activity组件
    }

    //获取我当前的定位
    private double latitude;
    /**
     * Hold the latest successful fix in degrees. Both start at 0, which chooseNaviWay treats as no
     * fix yet.
     */
    private double longitude;


    /**
     * Created in getLocation and stopped in onDestroy so updates do not continue after the screen
     * closes.
     */
    private AMapLocationClient mlocationClient;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mlocationClient != null) {
            // Null when getLocation never ran, hence the check.
            mlocationClient.stopLocation();
        }
    }

    //获取定位
    private void getLocation() {
        //声明AMapLocationClient类对象
        mlocationClient = new AMapLocationClient(this);
        //声明定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Requests a fix every 2000 ms and keeps going instead of stopping after the first one.
        mLocationOption.setInterval(2000);
        mLocationOption.setOnceLocation(false);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only a successful fix overwrites the stored coordinates; a failure is logged and the
            // previous values stay.
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                aMapLocation.getLocationType();//获取当前定位结果来源
                longitude = aMapLocation.getLongitude();//获取经度
                latitude = aMapLocation.getLatitude();//获取纬度
            } else {
                //定位失败:
                // errCode 错误码, errInfo 错误信息
                Log.i(TAG, "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }


    /**
     * Needs the "order_id" extra. With it, it posts the id as orderId and, on success, builds beam
     * and shows the details.
     */
    private void doDownload() {
        JSONObject json = new JSONObject();
        String id = getIntent().getStringExtra("order_id");
        // Without an order id no request is sent and the details stay unfilled.
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            json.put("orderId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("iddssss", id);
        // show goes in as its current value and is then cleared, so any later request from this
        // instance passes false.
        OKHttpCommons ok = new OKHttpCommons(show, this, "http://api.shop.example/Api/Index/Index", "1063", json.toString());
        show = false;
        ok.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common common) {
                // Only result code "1" is parsed; any other code shows the server's message and
                // leaves beam unchanged.
                if (common.getResCode().equals("1")) {
                    beam = new TrandeDetailBeam();
                    JSONObject object;
                    try {
                        // optString yields an empty string for a missing key, which initData
                        // treats as "leave unset". optDouble yields NaN for a missing lat or lng.
                        object = new JSONObject(common.getResData());
                        Log.e("jsonssss", "订单详情==" + common.getResData());
                        beam.setId(object.optString("id"));
                        beam.setAdd_time(object.optString("add_time"));
                        beam.setOrder_code(object.optString("order_code"));
                        String order_time = object.optString("order_time");
                        // All commas are stripped from order_time, e.g. "a,b" becomes "ab".
                        if (order_time.contains(",")) {
                            order_time = order_time.replaceAll(",", "");
                        }
                        beam.setOrder_time(order_time);
                        beam.setStore_id(object.optString("store_id"));
                        beam.setUser_id(object.optString("user_id"));
                        beam.setOrder_state(object.optString("order_state"));
                        beam.setPro_name(object.optString("price"));
                        beam.setReal_price(object.optString("real_price"));
                        beam.setRemark(object.optString("remark"));

                        beam.setPro_img(object.optString("pro_img"));
                        beam.setAddress(object.optString("address"));
                        beam.setPro_name(object.optString("pro_name"));
                        beam.setUser_icon(object.optString("user_icon"));
                        beam.setUser_name(object.optString("user_name"));
                        beam.setPrice(object.optString("price"));
                        beam.setCraft_name(object.optString("craft_name"));
                        beam.setCraft_icon(object.optString("craft_icon"));
                        beam.setLat(object.optDouble("lat"));
                        beam.setLng(object.optDouble("lng"));
                        beam.setPhone(object.optString("phone"));

                        // The server's trip field is what initData shows as the travel fee.
                        beam.setLufei(object.optString("trip"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure returns before scr_parent is made visible and before
                        // initData runs.
                        Toast.makeText(TradeDetailActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.e("userBean", beam.toString());
                    // The details container is shown only after beam is fully built, then initData
                    // fills it.
                    scr_parent.setVisibility(View.VISIBLE);
                    initData();
                } else {
                    // On any other result code the server's message is shown and the page is left
                    // unfilled.
                    Toast.makeText(TradeDetailActivity.this, common.getResMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
