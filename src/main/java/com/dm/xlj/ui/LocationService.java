/*
 * Background service that tracks the device location and reports it to the server. Each start
 * reads the stored token and user id, starts a loop thread and fetches the user's order ids. The
 * loop thread asks for a new location fix about every five minutes. Each successful fix goes to
 * MainTabActivity.mLatLng, is uploaded for the user (code 1074) and is sent once per stored order
 * id (code 1082). If a token is stored, each fix also connects to RongIM, and a rejected token is
 * replaced through code 1056 before retrying. Bound clients reach the instance through
 * LocationBinder and end the loop with setFlag(false).
 */
package com.dm.xlj.ui;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.dm.xlj.base.BaseApplication;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommon;
import com.dm.xlj.ui.tabhost.MainTabActivity;
import com.tallera.utils.okhttp.OkHttpUtils;
import com.tallera.utils.okhttp.callback.StringCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationService extends Service {

    private static final String TAG = "LocationService";
    /**
     * Coordinates of the last successful fix; both stay 0.0 until the first fix arrives, and
     * notfyUpLocation sends whatever is held here.
     */
    public double longitude;
    public double latitude;
    private AMapLocationClient mLocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;
    private SharedPreferences preferences;
    private String token;
    private String userId;
    /**
     * Written by bound clients on other threads and read by the loop thread, hence volatile;
     * setting it false ends the loop once the current sleep finishes.
     */
    private volatile boolean flag = true;
    /**
     * Set in onCreate to the same object as MainTabActivity.list, so order ids added here are the
     * ones notfyUpLocation reads from MainTabActivity.list.
     */
    public ArrayList<String> list;

    public ArrayList<String> getList() {
        return list;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder per bind, but every binder's getService returns this same service instance.
        return new LocationBinder();  // 返回每次新建的binder
    }

    @Override
    public void onCreate() {
        super.onCreate();
        list = MainTabActivity.list;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: ");
        // Read again on every start command; each call also starts another loop thread and another
        // order-id fetch.
        preferences = getSharedPreferences("USER", MODE_PRIVATE);
        token = preferences.getString("token", "");
        userId = preferences.getString("userId", "");
        // 启动定位
        new MyThread().start();
        getOrderIdList();
        return START_STICKY; //使用该方式可以使该Service被动后再次开启
    }

    class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Each pass requests a fix and then sleeps; the flag is checked only between passes.
            while (LocationService.this.flag) {
                if (LocationService.this.flag) {
                    getLocation();
                    try {
                        // 6 * 1000 * 50 + 500 = 300500 ms, five minutes plus half a second. An
                        // interrupt only prints the trace, and the loop continues while the flag
                        // is true.
                        Thread.sleep((6 * 1000 * 50) + 500);  // 5分钟更新一次
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    private void getLocation() {
        // The listener is created per call, so every client built by getLocation reports into the
        // same fields and upload path.
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
//可在其中解析amapLocation获取相应内容。
                        int locationType = aMapLocation.getLocationType();//获取当前定位结果来源

                        // Stored in the fields so that notfyUpLocation, which takes no arguments,
                        // sends these coordinates for each order.
                        longitude = aMapLocation.getLongitude();//获取经度
                        latitude = aMapLocation.getLatitude();//获取纬度

                        MainTabActivity.mLatLng = new LatLng(latitude, longitude);
                        uplode(userId, longitude, latitude);
                        notfyUpLocation();

                        // With no stored token, no RongIM connection is attempted.
                        if (!TextUtils.isEmpty(token)) {
                            connect(token);
                        }

                    } else {
//定位失败,打印错误码和错误信息
                        Log.i(TAG, "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        };
        //赋值监听回调，先停下上一次的连续定位
        if (mLocationClient != null) {
            // Stops the client from the previous pass before the field is replaced, so the earlier
            // continuous request stops delivering fixes.
            mLocationClient.stopLocation();
        }
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);

        //声明AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址信息，连续定位，取最近的定位结果
        mLocationOption.setNeedAddress(true);
        // Continuous mode with a 300000 ms interval; the client keeps reporting between loop
        // passes until the next pass stops it.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setOnceLocationLatest(true);
        //开启wifi扫描
        mLocationOption.setWifiActiveScan(true);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        // 设置定位间隔 5分钟
        mLocationOption.setInterval(6 * 1000 * 50);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 上传定位
     */
    private void uplode(String userId, double longitude, double latitude) {
        preferences = getSharedPreferences("USER", MODE_PRIVATE);
        // The craftId sent is read from preferences at upload time.
        String craftId = preferences.getString("userId", "");
        //参数用json形式上传
        JSONObject json = new JSONObject();
        try {
            json.put("craftId", craftId);
            json.put("longitude", longitude);  // 经度
            json.put("latitude", latitude);   // 纬度
            Log.i(TAG, "uplode:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted as two form parameters, code=1074 and the JSON string. Both callbacks are empty,
        // so the result is ignored and a failed upload is not retried.
        OkHttpUtils
                .post()
                .addParams("code", "1074")
                .addParams("json", json.toString())
                .url("http://app.example/Api/Index/Index")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                    }
                });
    }

    /**
     * 链接融云
     *
     * @param token
     */

    private void connect(String token) {

        // Connects only when the current process name equals the package name, i.e. in the app's
        // main process; in any other process the call does nothing.
        if (getApplicationInfo().packageName.equals(BaseApplication.getCurProcessName(getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    // Fetches a new token for the stored user; on success getToken stores it and
                    // calls connect again.
                    getToken(userId);
                    Log.d("LoginActivity", "--onTokenIncorrect");
                }

                /**
                 * 连接融云成功
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {

                    // Registered on each successful connect. It resolves only the id saved as
                    // ry_id, returning the stored nickname and avatar; any other id gets null.
                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                        @Override
                        public UserInfo getUserInfo(String userId) {
                            SharedPreferences preferences = getSharedPreferences("USER", MODE_PRIVATE);
                            String ry_id = preferences.getString("ry_id", "");
                            String ry_nickname = preferences.getString("ry_nickname", "");

                            Uri merchant_icon = Uri.parse(preferences.getString("head_img", ""));

                            return userId.equals(ry_id) ? new UserInfo(ry_id, ry_nickname, merchant_icon) : null;
                        }
                    }, true);
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                    // The error is only logged; the next location fix connects again if a token is
                    // stored.
                    Log.d("LoginActivity", "--onError:" + errorCode);
                }
            });
        }

    }

    /**
     * 获取token
     *
     * @param id
     */
    private void getToken(String id) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("damai", "json:" + json.toString());
        // Request code 1056 with {"id": id}; the reply is handled asynchronously in loadComplete.
        OKHttpCommon okHttpCommon = new OKHttpCommon("http://app.example/Api/Index/Index", "1056", json.toString());
        okHttpCommon.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common common) {
                // Only result code "1" is handled. Its data object supplies the token and the
                // profile values read by the user info provider, and the server's "nickname" is
                // saved under ry_nickname.
                if (common.getResCode().equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(common.getResData());
                        SharedPreferences preferences = getSharedPreferences("USER", MODE_PRIVATE);
                        SharedPreferences.Editor edt = preferences.edit();
                        edt.putString("token", jsonObject.optString("token"));
                        edt.putString("ry_id", jsonObject.optString("ry_id"));
                        edt.putString("head_img", jsonObject.optString("head_img"));
                        edt.putString("ry_nickname", jsonObject.optString("nickname"));
                        edt.apply();

                        // Connects with the token from the response rather than re-reading
                        // preferences.
                        connect(jsonObject.optString("token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     *   获取所有的订单id
     */
    private void getOrderIdList(){
        JSONObject json = new JSONObject();
        preferences = getSharedPreferences("USER", MODE_PRIVATE);
        String craftId = preferences.getString("userId", "");
        try {
            // The order list request (code 1083) identifies the user by the stored userId under
            // craft_Id.
            json.put("craft_Id", craftId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OKHttpCommon okHttpCommon = new OKHttpCommon("http://app.example/Api/Index/Index", "1083", json.toString());
        okHttpCommon.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common common) {
                // Needs code "1" and non-empty data. For example, [{"id":"7"},{"id":"9"}] appends
                // "7" and "9". Ids are appended without checking for duplicates, so each start
                // command adds them again.
                if (common.getResCode().equals("1")){
                    if (!TextUtils.isEmpty(common.getResData())){
                        JSONArray array = null;
                        try {
                            array = new JSONArray(common.getResData());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If parsing failed, the array stays null and no ids are added, but
                        // notfyUpLocation still runs for the ids already held.
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                String id = array.optJSONObject(i).optString("id");
                                getList().add(id);
                            }
                        }
                        notfyUpLocation();
                    }
                }
            }
        });
    }

    /**
     * 更新服务器单个订单的定位
     * @param orderId
     * @param longitude
     * @param latitude
     */
    private void upOrderLocationData(String orderId, double longitude, double latitude){
        JSONObject json = new JSONObject();
        preferences = getSharedPreferences("USER", MODE_PRIVATE);
        String craftId = preferences.getString("userId", "");
        try {
            json.put("craft_Id", craftId);
            json.put("order_Id", orderId);
            // Coordinates are sent as strings by concatenation, e.g. 120.5 becomes "120.5", while
            // uplode stores them as JSON numbers.
            json.put("lng", longitude + "");
            json.put("lat", latitude + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, json.toString());
        OKHttpCommon okHttpCommon = new OKHttpCommon("http://app.example/Api/Index/Index", "1082", json.toString());
        // The response is ignored; nothing is retried or recorded per order.
        okHttpCommon.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common common) {

            }
        });
    }

    /**
     * 更新所有订单的位置
     */
    private synchronized void notfyUpLocation(){
        // Synchronized because both the location listener and the order-list callback call it. It
        // sends one code 1082 request per order id with the current field coordinates.
        for (int i = 0; i < MainTabActivity.list.size(); i++) {
            upOrderLocationData(MainTabActivity.list.get(i), longitude, latitude);
        }
    }

    /**
     * 内部类
     */

    public class LocationBinder extends Binder {
        /**
         * Gives a bound activity direct access to getList and setFlag on the running service.
         */
        public LocationService getService() {
            return LocationService.this;   //  返回LocationService对象, 有了对象在Activity中就可以调用本地Service的方法
        }
    }

}
