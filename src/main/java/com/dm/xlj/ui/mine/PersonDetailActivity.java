/*
 * Loads the signed-in user's profile from the server, shows it in labels and a four-column photo
 * grid, lets the user edit each field, and posts the edited profile back. initView starts
 * doDownload, whose callback fills mPersonDetailBean, selImageList and upLodeInfor and then calls
 * initData to copy the bean into the views. onClick opens an editor screen or dialog for each
 * field under its own request code, and onActivityResult writes each result into a label or into
 * map, or starts an upload. New photos go through upLodeImage one file at a time; each returned
 * server path is appended to upLodeInfor, and isUPLode blocks picking, deleting and saving while
 * the queue drains. doUpLoadData reads the labels back into JSON, sends it with upLodeInfor, and
 * on success stores the returned nickname and icon in the "USER" preferences.
 */
package com.dm.xlj.ui.mine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dm.xlj.R;
import com.dm.xlj.adapter.ImagePickerAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.bean.PersonDetailBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.GlideImageLoader;
import com.dm.xlj.method.OKHttpCommon;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.util.BitmapUtils;
import com.dm.xlj.util.FileUtil;
import com.dm.xlj.util.ImageCompress;
import com.dm.xlj.util.MakeToast;
import com.dm.xlj.widget.CircleImageView;
import com.tallera.utils.okhttp.OkHttpUtils;
import com.tallera.utils.okhttp.callback.StringCallback;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonDetailActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener, ImagePickerAdapter.DeleteClickListener {
    /**
     * Used as the request code that starts the native-place screen, and in onActivityResult as the
     * result code that screen must return before its map is read.
     */
    private static int ADDERSSRESPONSE_CODE = 7002;
    /**
     * Request code for the single-image avatar picker. Its result is handled only when the result
     * code equals ImagePicker.RESULT_CODE_ITEMS.
     */
    private static final int REQUEST_LOGO_CODE = 4007;
    private static final int NATIVE_REQUEST_LOGO_CODE = 4003;
    /**
     * Request code for adding gallery photos. Its result is also handled only under
     * ImagePicker.RESULT_CODE_ITEMS.
     */
    public static final int REQUEST_CODE_SELECT = 100;

    private CircleImageView cv_head;
    private TextView tv_name, tv_sex,
            tv_phone, tv_native_place, tv_hobby, tv_constellation, tv_intro;
    private ImagePickerAdapter adapter;
    /**
     * Filled from the native-place screen's bundle under the keys "province", "city",
     * "proviceName" and "cityName". It stays null until a place is chosen, and doUpLoadData then
     * falls back to the downloaded province and city ids.
     */
    private HashMap<String, String> map;
    /**
     * Shared with the adapter. It holds server images, whose path is a full URL, as well as newly
     * picked local files, and its indexes line up with upLodeInfor so a delete removes the same
     * slot from both.
     */
    private ArrayList<ImageItem> selImageList; //当前已选中的图片集合
    /**
     * Decides whether showProgressDialog actually displays the dialog. Uploads set it to true
     * before calling showProgressDialog, and doDownload hands its current value to OKHttpCommons
     * and then resets it to false.
     */
    private boolean show = false;
    PersonDetailBean mPersonDetailBean = new PersonDetailBean();

    private int maxImgCount = 4;               //允许选择图片最大数
    private RecyclerView recyclerView;
    private TextView right_title_text, normal_title_text;
    private ImageView left_title_back;

    /**
     * Queue of local files waiting to upload. The head is uploaded first and is removed only after
     * the server answers with a parseable response.
     */
    private ArrayList<String> upLodePath = new ArrayList<>();
    /**
     * Server-side image paths sent with the save request. doDownload fills it from the downloaded
     * URLs with the host prefix stripped, and each successful photo upload appends its "resData".
     */
    private ArrayList<String> upLodeInfor = new ArrayList<>();
    /**
     * True while upLodeImage is draining the queue. It blocks new picks, deletes and saves, and it
     * is cleared when the queue empties or an upload fails.
     */
    private boolean isUPLode = false;
    private ProgressDialog progressDialog;
    /**
     * Sex code used by the dialog to highlight the current choice: "1" for male, "2" for female,
     * any other non-empty value for private. Both the download and the dialog taps set it.
     */
    private String sex = "";
    /**
     * Request codes for the nickname, intro, hobby and constellation editors. onActivityResult
     * compares them against requestCode to decide which label the returned "data" string goes
     * into.
     */
    private int name_code = 8019;
    private int info_code = 8020;
    private int habby_code = 8021;
    private int constellation_code = 8022;
    /**
     * The list is indexed 0 to 11 while the server stores 1 to 12, so index = value - 1. For
     * example, server value "3" gives index 2, 双子座. Two entries end in a space, and doUpLoadData
     * finds a label's index by exact string equality against these entries.
     */
    private String[] mConstellation = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座 ", "天蝎座", "射手座 ", "摩羯座", "水瓶座", "双鱼座"};

    @Override
    public int getLayoutID() {
        return R.layout.activity_mine_info;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        right_title_text = (TextView) findViewById(R.id.right_title_text);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        cv_head = (CircleImageView) findViewById(R.id.cv_head);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_native_place = (TextView) findViewById(R.id.tv_native_place);
        tv_hobby = (TextView) findViewById(R.id.tv_hobby);
        tv_constellation = (TextView) findViewById(R.id.tv_constellation);
        tv_intro = (TextView) findViewById(R.id.tv_intro);

        selImageList = new ArrayList<ImageItem>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setLayoutId(R.layout.list_item_imagea);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // This must run after the views and the adapter exist, because the download callback calls
        // initData and adapter.setImages.
        doDownload();
    }

    @Override
    public void getData() {
        normal_title_text.setText("个人信息");
        right_title_text.setText("保存");

    }

    /**
     * Copies the downloaded bean into the labels. It is called only from the doDownload callback.
     * Sex "1" shows 男 and "2" shows 女; any other non-empty value shows 保密; an empty value leaves
     * the label untouched.
     */
    private void initData() {
        tv_name.setText(mPersonDetailBean.getNickname());
        if (!TextUtils.isEmpty(mPersonDetailBean.getSex())) {
            if (mPersonDetailBean.getSex().equals("1")) {
                tv_sex.setText("男");
            } else if (mPersonDetailBean.getSex().equals("2")) {
                tv_sex.setText("女");
            } else {
                tv_sex.setText("保密");
            }
        }
        tv_phone.setText(mPersonDetailBean.getMobile());
        tv_native_place.setText(mPersonDetailBean.getNatives());
        tv_hobby.setText(mPersonDetailBean.getHobby());
        if (!TextUtils.isEmpty(mPersonDetailBean.getConstellation())) {
            // Values 1 to 12 select mConstellation[n - 1]. For example, "12" gives index 11, 双鱼座.
            // Any other number shows 保密.
            if (Integer.parseInt(mPersonDetailBean.getConstellation()) >= 1 && Integer.parseInt(mPersonDetailBean.getConstellation()) <= 12) {
                tv_constellation.setText(mConstellation[Integer.parseInt(mPersonDetailBean.getConstellation()) - 1]);
            } else {
                tv_constellation.setText("保密");
            }
        }
        tv_intro.setText(mPersonDetailBean.getContent());
        // Loads the avatar URL into the circular view, falling back to the default icon on a load
        // error.
        Glide.with(getApplicationContext()).load( mPersonDetailBean.getIcon()).error(getResources().getDrawable(R.mipmap.default_icon)).into(cv_head);
    }

    @Override
    public void initEvent() {
        // Every clickable view is routed to this activity's onClick.
        tv_native_place.setOnClickListener(this);
        left_title_back.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setDeleteListener(this);
        cv_head.setOnClickListener(this);
        right_title_text.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_hobby.setOnClickListener(this);
        tv_intro.setOnClickListener(this);
        tv_constellation.setOnClickListener(this);
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_name:
                Intent nameIntent = new Intent(this, PersonDataAcquisitionActivity.class).putExtra("title", "昵称").putExtra("tag", "name").putExtra("body", tv_name.getText().toString());
                startActivityForResult(nameIntent, name_code);
                break;
            case R.id.cv_head:
                // Limits the shared picker to a single image before the avatar picker opens.
                initImagePicker(1);
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_LOGO_CODE);
                break;
            case R.id.tv_sex:
                sexDialog(tv_sex);
                break;
            case R.id.tv_native_place:
                startActivityForResult(new Intent(this, SelectProviceActivity.class).putExtra("title", "选择籍贯"), ADDERSSRESPONSE_CODE);
                break;
            case R.id.tv_hobby:
                Intent hobbyIntent = new Intent(this, PersonDataAcquisitionActivity.class).putExtra("title", "爱好编辑").putExtra("tag", "hobby").putExtra("body", tv_hobby.getText().toString());
                startActivityForResult(hobbyIntent, habby_code);
                break;
            case R.id.tv_constellation:
                Intent constellationIntent = new Intent(this, ConstellationActivity.class).putExtra("title", "星座选择");
                // Passes the stored 1-based constellation string. The download sets it, and so
                // does each later selection in onActivityResult.
                constellationIntent.putExtra("position", mPersonDetailBean.getConstellation());
                startActivityForResult(constellationIntent, constellation_code);
                break;
            case R.id.tv_intro:
                Intent introIntent = new Intent(this, PersonDataAcquisitionActivity.class).putExtra("title", "个人简介").putExtra("tag", "info").putExtra("body", tv_intro.getText().toString());
                startActivityForResult(introIntent, info_code);
                break;
            case R.id.left_title_back:
                finish();
                break;
            case R.id.right_title_text:
                // Saving goes ahead unless files are still queued while an upload is running;
                // otherwise only a toast appears. The progress dialog created here appears only
                // when show is true.
                if (!(upLodePath.size() > 0 && isUPLode == true)) {
                    doUpLoadData();
                    showProgressDialog();
                } else {
                    MakeToast.showToast(this, "有图片正在上传");
                }
                break;
        }
    }

    /**
     * Builds the save request mainly from the current label texts. The icon, province and city
     * fall back to bean values when nothing new was chosen. On response code "1" it caches the
     * nickname and icon, but only when both are non-empty, and closes the screen. The server
     * message is toasted in every case.
     */
    private void doUpLoadData() {
        JSONObject json = new JSONObject();
        // The user id comes from the "USER" preferences. If it is empty, the method shows a toast
        // and returns without sending a request.
        String id = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("userId", "");
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // logoPath is still empty when no new avatar was uploaded, or when the avatar upload
        // response had no "resData"; the downloaded icon URL is used in that case.
        if (TextUtils.isEmpty(logoPath)) {
            logoPath = mPersonDetailBean.getIcon().replace("http://app.service.example", "");
        }
        String province_id = null;
        String city = null;
        // Values picked on the native-place screen take priority, and each empty one falls back to
        // the id from the download.
        if (map != null) {
            province_id = map.get("province");
            city = map.get("city");
        }
        if (TextUtils.isEmpty(province_id)) {
            province_id = mPersonDetailBean.getProvince_id();
        }
        if (TextUtils.isEmpty(city)) {
            city = mPersonDetailBean.getCity_id();
        }
        // Strips the server host prefix so the request carries a server-relative path, whether the
        // path came from the bean or from the upload response.
        logoPath = logoPath.replace("http://app.service.example", "");
        Log.e("logoPath", logoPath);
        try {
            json.put("CraftId", id);
            json.put("icon", logoPath);
            json.put("nickname", tv_name.getText().toString());
            // This local variable hides the field of the same name. It maps the label text back to
            // a code: 男 gives "1", 女 gives "2", and any other text gives "0".
            String sex = null;
            if (tv_sex.getText().toString() != null) {
                if (tv_sex.getText().toString().equals("男")) {
                    sex = "1";
                } else {
                    sex = tv_sex.getText().toString().equals("女") ? "2" : "0";
                }
            }
            json.put("sex", sex);
            json.put("province_id", province_id);
            json.put("city_id", city);
            json.put("hobby", tv_hobby.getText().toString());
            // Uses the last exact match's index plus one. For example, 金牛座 matches i = 1 and is
            // sent as 2. A label matching no entry stays at -1 and is sent as 0.
            int constellation = -1;
            for (int i = 0; i < mConstellation.length; i++) {
                if (tv_constellation.getText().toString().equals(mConstellation[i])) {
                    constellation = i;
                }
            }
            constellation += 1;
            json.put("constellation", constellation);
            json.put("content", tv_intro.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("upLodeInfor", upLodeInfor.toString());

        // Sends the profile JSON together with the upLodeInfor list of image paths.
        OKHttpCommon com = new OKHttpCommon(this, "http://app.service.example/Api/Index/Index", "1017", json, upLodeInfor);
        com.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common com) {
                if (com.getResCode().equals("1")) {
                    try {
                        JSONObject object = new JSONObject(com.getResData());
                        if (!TextUtils.isEmpty(object.optString("nickname")) && !TextUtils.isEmpty(object.optString("icon"))) {
                            SharedPreferences preferences = getSharedPreferences("USER", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("username", object.optString("nickname"));
                            editor.putString("icon", object.optString("icon"));
                            editor.putString("head_img", object.optString("icon"));
                            editor.putString("ry_nickname", object.optString("nickname"));
                            editor.apply();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The screen closes only on success. On failure it stays open with the server
                    // message toasted below.
                    finish();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showToast(PersonDetailActivity.this, com.getResMsg());
            }
        });
    }

    /**
     * Fetches the profile for the stored user id, then rebuilds the bean, the grid and both image
     * lists from the reply before calling initData.
     */
    private void doDownload() {
        JSONObject json = new JSONObject();
        String id = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("userId", "");
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            json.put("CraftId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Hands over the current show value, then resets it so the next call starts from false.
        OKHttpCommons com = new OKHttpCommons(show, this, "http://app.service.example/Api/Index/Index", "1016", json.toString());
        show = false;
        com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common com) {
                if (com.getResCode().equals("1")) {
                    try {
                        JSONObject object = new JSONObject(com.getResData());
                        mPersonDetailBean.setId(object.optString("id"));
                        mPersonDetailBean.setNickname(object.optString("nickname"));
                        mPersonDetailBean.setIcon(object.optString("icon"));

                        // Keeps the sex field in step with the bean so sexDialog highlights the
                        // downloaded choice.
                        sex = object.optString("sex");
                        mPersonDetailBean.setSex(object.optString("sex"));
                        mPersonDetailBean.setMobile(object.optString("mobile"));
                        mPersonDetailBean.setNotice(object.optString("notice"));
                        mPersonDetailBean.setProvince_id(object.optString("province_id"));
                        mPersonDetailBean.setCity_id(object.optString("city_id"));
                        mPersonDetailBean.setConstellation(object.optString("constellation"));
                        mPersonDetailBean.setHobby(object.optString("hobby"));
                        // An empty intro becomes placeholder text in the label. Because
                        // doUpLoadData reads the label, that text is sent as "content" on save
                        // unless it is edited.
                        if (TextUtils.isEmpty(object.optString("content"))) {
                            mPersonDetailBean.setContent("请填写个人简介");
                        } else {
                            mPersonDetailBean.setContent(object.optString("content"));
                        }
                        JSONArray img = object.optJSONArray("img");
                        // Clears all three lists before refilling them, so a repeated download
                        // does not duplicate entries.
                        mPersonDetailBean.getImg().clear();
                        upLodeInfor.clear();
                        selImageList.clear();
                        if(img!=null){
                            for (int i = 0; i < img.length(); i++) {
                                // Each image is stored with its full URL in the grid and without
                                // the host prefix in upLodeInfor at the same index, which keeps
                                // onDeleteClick's paired removal in step.
                                String path = img.optString(i);
                                mPersonDetailBean.getImg().add(path);
                                ImageItem imageItem = new ImageItem();
                                imageItem.path = path;
                                upLodeInfor.add(path.replace("http://app.service.example", ""));
                                selImageList.add(imageItem);
                            }
                            // The adapter is refreshed only when the reply carries an "img" array.
                            adapter.setImages(selImageList);
                        }

                        // "show_content" and "show_img" are kept in the bean only; nothing else in
                        // this activity reads them.
                        JSONArray content = object.optJSONArray("show_content");
                        mPersonDetailBean.getShow_content().clear();
                        if (content != null) {
                            for (int i = 0; i < content.length(); i++) {
                                mPersonDetailBean.getShow_content().add(content.optString(i));
                            }
                        }
                        JSONArray showImg = object.optJSONArray("show_img");
                        mPersonDetailBean.getShow_img().clear();
                        if(showImg!=null){
                            for (int i = 0; i < showImg.length(); i++) {
                                mPersonDetailBean.getShow_img().add(showImg.optString(i));
                            }
                        }
                        // An empty "native" value becomes placeholder text in the label.
                        if (TextUtils.isEmpty(object.optString("native"))) {

                            mPersonDetailBean.setNatives("请选择籍贯");
                        } else {
                            mPersonDetailBean.setNatives(object.optString("native"));
                        }
                        initData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(PersonDetailActivity.this, com.getResMsg());
                }
            }
        });
    }

    /**
     * 选取图片
     *
     * @param maxImgCount 最大可选图片数
     */
    private void initImagePicker(int maxImgCount) {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount); //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    /**
     * 根据Activity的requestCode、resultCode来处理返回的的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // New picks are added to the grid at once, showing their local paths before any
                // upload finishes.
                selImageList.addAll(images);
                adapter.setImages(selImageList);
                //此处加入上传
                if (upLodePath.size() > 0) {
                    upLodePath.clear();
                }
                for (int i = 0; i < images.size(); i++) {
                    if (!TextUtils.isEmpty(images.get(i).path)) {
                        upLodePath.add(images.get(i).path);
                    }
                }
                Log.e("upLodePath", upLodePath.toString());
                // Starts the sequential upload, then creates the dialog with show set to true so
                // it is displayed.
                upLodeImage();
                show = true;
                showProgressDialog();

            }
            //添加头像返回
            if (data != null && requestCode == REQUEST_LOGO_CODE) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Only the first item is used, since the avatar picker's limit is one.
                if (images.get(0) != null) {
                    // Previews the local file right away. A failed upload reloads the previous
                    // icon, and a successful one stores the server path in logoPath.
                    Glide.with(getApplicationContext()).load(images.get(0).path).error(getResources().getDrawable(R.mipmap.default_icon)).into(cv_head);
                    upLodeImageLogo(images);
                    show = true;
                    showProgressDialog();
                }
            }


        }
        if (data != null && resultCode == ADDERSSRESPONSE_CODE) {
            // Sets this activity's own result to the same code, with a bundle that holds the map
            // from before this selection, because map is reassigned only after the bundle is
            // filled.
            Bundle bundle = new Bundle();
            Intent intent = new Intent().putExtra("bundle", bundle);
            bundle.putSerializable("serializable", map);
            setResult(ADDERSSRESPONSE_CODE, intent);
            //取出选择页面传回的map
            map = (HashMap<String, String>) data.getBundleExtra("bundle").getSerializable("serializable");
            // The label is set only when both names are present, province name first, then city
            // name.
            if (!TextUtils.isEmpty(map.get("cityName")) && !TextUtils.isEmpty(map.get("proviceName"))) {
                tv_native_place.setText(map.get("proviceName") + map.get("cityName"));
            }
        }
        if (data != null && requestCode == name_code) {
            tv_name.setText(data.getStringExtra("data"));
        }
        if (data != null && requestCode == info_code) {
            tv_intro.setText(data.getStringExtra("data"));
        }
        if (data != null && requestCode == habby_code) {
            tv_hobby.setText(data.getStringExtra("data"));
        }

        if (data != null && requestCode == constellation_code) {
            // The editor returns a 0-based index, defaulting to 0, which is stored as index + 1.
            // For example, data 4 shows 狮子座 and stores "5".
            tv_constellation.setText(mConstellation[data.getIntExtra("data", 0)]);
            mPersonDetailBean.setConstellation((data.getIntExtra("data", 0) + 1) + "");
        }
    }

    /**
     * Holds the server path of a newly uploaded avatar. doUpLoadData fills it from the bean's icon
     * when it is still empty.
     */
    private String logoPath;

    /**
     * Scales the image to fit within 768 by 1024, applies BitmapUtils.reviewPicRotate, saves the
     * result, and posts it as the multipart field "img". A parsed response sets logoPath from
     * "resData". An error dismisses the dialog, restores the downloaded icon and shows a toast.
     */
    private void upLodeImageLogo(ArrayList<ImageItem> images) {

        String path = images.get(0).path;
        ImageCompress imageCompress = new ImageCompress();
        ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
        options.uri = Uri.fromFile(new File(path));
        options.maxWidth = 768;
        options.maxHeight = 1024;
        Bitmap bitmap = imageCompress.compressFromUri(this, options);
        String savedPath = FileUtil.saveFile(this, BitmapUtils.fileName(path), BitmapUtils.reviewPicRotate(bitmap, path));
        File file = new File(savedPath);
        OkHttpUtils.post()
                .addParams("code", "1049")
                .addFile("img", savedPath, file)
                .url("http://app.service.example/Api/Index/Index")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        progressDialog.dismiss();
                        Glide.with(getApplicationContext()).load(mPersonDetailBean.getIcon()).error(getResources().getDrawable(R.mipmap.default_icon)).into(cv_head);
                        MakeToast.showToast(PersonDetailActivity.this, "上传失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // The dialog is dismissed only after the response body parses as JSON.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // If "resData" is missing, getString throws after this line, so
                            // logoPath stays empty and doUpLoadData falls back to the downloaded
                            // icon.
                            logoPath = "";
                            logoPath = object.getString("resData");
                            Log.i("resData", logoPath);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Creates a new dialog on every call and replaces the field. Back can cancel it but a touch
     * outside cannot, and it is shown only when show is true.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载...");
        if (show) {
            progressDialog.show();
        }
    }

    /**
     * Uploads the head of upLodePath, and on success appends the returned path to upLodeInfor,
     * removes the head and calls itself again. For example, three picks make three posts in order,
     * and upLodeInfor gains three paths in the same order they were added to selImageList. An
     * empty queue dismisses the dialog and clears isUPLode.
     */
    private void upLodeImage() {
        if (upLodePath.size() == 0) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            isUPLode = false;
            return;
        }
        String path = upLodePath.get(0);
        isUPLode = true;
        ImageCompress imageCompress = new ImageCompress();
        ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
        options.uri = Uri.fromFile(new File(path));
        options.maxWidth = 768;
        options.maxHeight = 1024;
        Bitmap bitmap = imageCompress.compressFromUri(this, options);
        String savedPath = FileUtil.saveFile(this, BitmapUtils.fileName(path), BitmapUtils.reviewPicRotate(bitmap, path));
        File file = new File(savedPath);
        OkHttpUtils.post()
                .addParams("code", "1049")
                .addFile("img", savedPath, file)
                .url("http://app.service.example/Api/Index/Index")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure, isUPLode is cleared but the remaining entries stay in
                        // upLodePath until the next pick empties the queue.
                        progressDialog.dismiss();
                        isUPLode = false;
                        MakeToast.showToast(PersonDetailActivity.this, "上传失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            upLodeInfor.add(object.getString("resData"));
                            // The head is removed only after its path is recorded, so the next
                            // recursive call picks up the following file.
                            if (upLodePath.size() > 0) {
                                upLodePath.remove(0);
                            }
                            upLodeImage();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onItemClick(View view, int position) {
        if (isUPLode) {
            MakeToast.showToast(this, "有图片在上传");
            return;
        }
        initImagePicker(maxImgCount);
        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    @Override
    public void onDeleteClick(View view, int position, List<ImageItem> mData) {
        if (isUPLode) {
            MakeToast.showToast(this, "有图片正在上传");
        } else {
            if (upLodeInfor.size() > position) {
                upLodeInfor.remove(position);
            }
            if (selImageList.size() > position) {
                selImageList.remove(position);
            }
            adapter.setImages(selImageList);
        }
    }

    /**
     * Shows a custom sex chooser with the current code highlighted. Tapping an option sets the
     * passed label, updates the sex field, restyles the three options and closes the dialog.
     */
    private void sexDialog(final TextView tv_sex) {
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The window's background and content are set after show().
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = LayoutInflater.from(this).inflate(R.layout.sex_dailog, null);

        final TextView tv_man = (TextView) v.findViewById(R.id.tv_man);
        final TextView tv_woman = (TextView) v.findViewById(R.id.tv_woman);
        final TextView tv_confidentiality = (TextView) v.findViewById(R.id.tv_confidentiality);
        final Drawable selectedMark = getResources().getDrawable(R.mipmap.selected);
        selectedMark.setBounds(0, 0, selectedMark.getMinimumWidth(), selectedMark.getMinimumHeight());
        // Any non-empty code other than "1" or "2", including "0", highlights the private option.
        // An empty code highlights nothing.
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("1")) {
                tv_man.setCompoundDrawables(null, null, selectedMark, null);
                tv_man.setTextColor(getResources().getColor(R.color.main_color_red));
            } else if (sex.equals("2")) {
                tv_woman.setCompoundDrawables(null, null, selectedMark, null);
                tv_woman.setTextColor(getResources().getColor(R.color.main_color_red));
            } else {
                tv_confidentiality.setCompoundDrawables(null, null, selectedMark, null);
                tv_confidentiality.setTextColor(getResources().getColor(R.color.main_color_red));
            }
        }

        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_man.setCompoundDrawables(null, null, selectedMark, null);
                tv_man.setTextColor(getResources().getColor(R.color.main_color_red));
                tv_confidentiality.setTextColor(getResources().getColor(R.color.main_text_grey));
                tv_woman.setTextColor(getResources().getColor(R.color.main_text_grey));
                tv_woman.setCompoundDrawables(null, null, null, null);
                tv_confidentiality.setCompoundDrawables(null, null, null, null);
                tv_sex.setText("男");
                sex = "1";
                dialog.dismiss();
            }
        });
        tv_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_woman.setCompoundDrawables(null, null, selectedMark, null);
                tv_man.setCompoundDrawables(null, null, null, null);
                tv_woman.setTextColor(getResources().getColor(R.color.main_color_red));
                tv_man.setTextColor(getResources().getColor(R.color.main_text_grey));
                tv_confidentiality.setTextColor(getResources().getColor(R.color.main_text_grey));
                tv_confidentiality.setCompoundDrawables(null, null, null, null);
                tv_sex.setText("女");
                sex = "2";
                dialog.dismiss();
            }
        });
        tv_confidentiality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_confidentiality.setCompoundDrawables(null, null, selectedMark, null);
                tv_man.setCompoundDrawables(null, null, null, null);
                tv_confidentiality.setTextColor(getResources().getColor(R.color.main_color_red));
                tv_woman.setCompoundDrawables(null, null, null, null);
                tv_sex.setText("保密");
                tv_man.setTextColor(getResources().getColor(R.color.main_text_grey));
                tv_woman.setTextColor(getResources().getColor(R.color.main_text_grey));
                sex = "0";
                dialog.dismiss();
            }
        });
        // The content view is attached last, after every option's listener is set.
        dialog.getWindow().setContentView(v);
    }
}
