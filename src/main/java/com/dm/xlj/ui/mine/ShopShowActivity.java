/*
 * Edits a list of "shop show" entries, each an uploaded image URL paired with a text, for the user
 * id stored in the "USER" preferences. On start it downloads the saved entries with action "1016"
 * and pairs show_img with show_content by index. Choosing an image for a row records that row in
 * position and opens the image picker. The chosen image is compressed, saved to a temp file and
 * uploaded with action "1049", and the returned path is stored in that row. Save checks every row,
 * strips the host prefix from each URL and posts the URLs and texts as parallel lists with action
 * "1007". The show flag is cleared once any request starts.
 */
package com.dm.xlj.ui.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.xlj.R;
import com.dm.xlj.adapter.ShopShowAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.bean.ShopShowBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.GlideImageLoader;
import com.dm.xlj.method.OKHttpCommon;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.util.FileUtil;
import com.dm.xlj.util.MakeToast;
import com.dm.xlj.util.PhotoCompress;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopShowActivity extends BaseActivity implements ShopShowAdapter.ChooseImageClickListener,ShopShowAdapter.DeleteClickListener,ShopShowAdapter.AddClickListener {

    private ImageView left_title_back;
    private TextView normal_title_text;
    private ProgressDialog progressDialog;
    /**
     * Request code for the picker launch; onActivityResult ignores any other code.
     */
    private int REQUEST_CODE_LOGO = 9038;
    private TextView right_title_text;
    /**
     * Passed to the first download so that request may show its own progress. Every request clears
     * it, and showProgressDialog only displays its dialog while it is still true.
     */
    private boolean show = true;
    private RecyclerView recyclerView;
    private ShopShowAdapter mAdapter;
    private List<ShopShowBean> dataList;
    /**
     * Index of the row whose image is being replaced. ChooseImageClick sets it, and the
     * asynchronous upload callback reads it.
     */
    private int position = 0;

    @Override
    public int getLayoutID() {
        return R.layout.activity_shop_show;
    }

    @Override
    public void initView() {
        dataList = new ArrayList<>();
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        right_title_text = (TextView) findViewById(R.id.right_title_text);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ShopShowAdapter(this, dataList);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        initImagePicker(1);
        doDownload();
    }

    /**
     * 初始化选择图片
     */
    private void initImagePicker(int selectLimit) {
        // Configures the shared picker instance. ChooseImageClick calls this again before every
        // launch, so each launch uses a single, rectangular, cropped image with a 600x600 crop box
        // and 1000x1000 output.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());//必须设置图片加载器
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);//是否按矩形区域保存
        imagePicker.setSelectLimit(selectLimit);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(600);
        imagePicker.setFocusHeight(600);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    @Override
    public void getData() {
        normal_title_text.setText("店家秀");
        right_title_text.setText("保存");
    }

    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
        right_title_text.setOnClickListener(this);
        mAdapter.setChooseImageClickListener(this);
        mAdapter.setDeleteClickListener(this);
        mAdapter.setAddClickListener(this);
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
            case R.id.right_title_text:

                doSaveData();
                break;
            default:
                break;
        }

    }

    private void doSaveData() {
        JSONObject json = new JSONObject();
        // Unlike doDownload, an empty userId is not checked here; it is sent as an empty CraftId.
        SharedPreferences userInfo = getSharedPreferences("USER", MODE_PRIVATE);
        String id = userInfo.getString("userId", "");
        try {
            json.put("CraftId",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<String> urlList = new ArrayList<>();
        // Rows are checked in order, and the first row missing text or an image URL stops the save
        // with a toast and sends nothing.
        for (int i = 0; i < dataList.size(); i++) {
            if (TextUtils.isEmpty(dataList.get(i).getText())) {
                MakeToast.showToast(this, "文字不能为空");
                return;
            }
            if (TextUtils.isEmpty(dataList.get(i).getUrl())) {
                MakeToast.showToast(this, "上传失败");
                return;
            }
            // Removes the host that doUpIcon prepends, so the server gets the relative path. For
            // example, that host followed by "/img/1.jpg" becomes "/img/1.jpg".
            String url = dataList.get(i).getUrl().replace("http://app.shop.example","");
            urlList.add(url);
        }
        ArrayList<String> contentList = new ArrayList<>();
        // Built in the same order as urlList, so index i of both lists describes the same row.
        for (int i = 0; i < dataList.size(); i++) {
            String text = dataList.get(i).getText();
            contentList.add(text);
        }
        Log.e("urllist1",contentList.toString());
        OKHttpCommon com = new OKHttpCommon(this, "http://app.craftshop.example/Api/Index/Index", "1007", json, urlList,contentList);
        show = false;
        com.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common co) {
                // Result code "1" closes the screen; any other code shows the server's message and
                // keeps the edits on screen.
                if (co.getResCode().equals("1")) {
                    finish();
                } else {
                    Toast.makeText(ShopShowActivity.this, co.getResMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Data is null when the picker is left without a result, for example by cancelling.
        if (data == null) {
            return;
        }
        ArrayList<ImageItem> images = null;
        if (requestCode == REQUEST_CODE_LOGO) {
            // Both the picker's item result and code 1005 carry the selection under
            // "extra_result_items". Only the first image is used because the select limit is 1.
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

            } else if (resultCode == 1005) {//点击返回
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

            }
            if (images != null) {
                // The upload starts before the dialog is created, and the upload callback is what
                // dismisses progressDialog.
                doUpIcon(images.get(0).path);
                showProgressDialog();
            }

        }
    }

    /**
     * Builds a new dialog on every call but only shows it while show is true; the downloads and
     * uploads have already set show to false.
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

    private void doUpIcon(String imagePath) {
        // The compressed image is written under one fixed file name, so each upload overwrites the
        // previous temp file.
        String path = FileUtil.saveFile(this, "xljjust.jpg", PhotoCompress.getimage(this, imagePath));
        OKHttpCommon com = new OKHttpCommon(this, "http://app.craftshop.example/Api/Index/Index", "1049", path, new File(path));
        show = false;
        com.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common co) {
                // On success, the server's path is prefixed with the host and stored in the row
                // chosen in ChooseImageClick, and the temp file is deleted. On failure the row
                // keeps its old URL and the file stays. The dialog is dismissed in both cases.
                if (co.getResCode().equals("1")) {
                    String data = co.getResData();
                    dataList.get(position).setUrl("http://app.shop.example" + data);
                    FileUtil.delFile(path);
                    mAdapter.notifyDataSetChanged();
                }
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void ChooseImageClick(ShopShowAdapter.ItemViewHolder holder, int position) {
        // Remembered for the upload result, which arrives after the picker returns.
        this.position = position;
        // Shows the clicked row index as a toast.
        showToast(this,position+"");
        initImagePicker(1);
        Intent intent = new Intent(ShopShowActivity.this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOGO);
    }

    @Override
    public void deleteClick(ShopShowAdapter.ItemViewHolder holder, int position) {
        // Can leave the list empty; addClick then starts again from one blank row.
        dataList.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void addClick(ShopShowAdapter.FootViewHolder holder, int position) {
        // An empty list always gets a blank row. Otherwise the last row must have an image URL,
        // then a text, and the list must hold fewer than 8 rows, checked in that order. For
        // example, 8 complete rows give the "at most eight" toast and nothing is added.
        if (dataList.size() == 0) {
            dataList.add(new ShopShowBean());
            mAdapter.notifyDataSetChanged();
        } else {
            if (TextUtils.isEmpty(dataList.get(dataList.size() - 1).getUrl())) {
                showToast(this, "请补上一条图片信息");
            } else if (TextUtils.isEmpty(dataList.get(dataList.size() - 1).getText())) {
                showToast(this, "请补上一条文字信息");
            } else if (dataList.size() >= 8){
                showToast(this,"最多增加八条信息");
            }else {
                dataList.add(new ShopShowBean());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void doDownload() {
        JSONObject json = new JSONObject();
        SharedPreferences userInfo = getSharedPreferences("USER", MODE_PRIVATE);
        String id = userInfo.getString("userId", "");
        // No request is sent without a user id, and the list then stays empty with no rows shown.
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            json.put("CraftId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Takes show before it is cleared, so only this first download gets true.
        OKHttpCommons com = new OKHttpCommons(show, this, "http://app.craftshop.example/Api/Index/Index", "1016", json.toString());
        show = false;
        com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common co) {
                if (co.getResCode().equals("1")) {
                    try {
                        dataList.clear();
                        JSONObject object = new JSONObject(co.getResData());
                        JSONArray content = object.optJSONArray("show_content");
                        JSONArray show_img = object.optJSONArray("show_img");

                        if (content != null && show_img != null) {
                            // Rows are driven by show_img's length. If content is shorter,
                            // optString gives "" for the missing texts; for example, 2 images and
                            // 1 text make row 2 blank. If either array is absent, no rows are
                            // built.
                            for (int i = 0; i < show_img.length(); i++) {
                                ShopShowBean bean = new ShopShowBean();
                                bean.setUrl(show_img.optString(i));
                                bean.setText(content.optString(i));
                                dataList.add(bean);
                            }
                        }
                        // Guarantees at least one editable row after a successful load.
                        if (dataList.size() == 0) {
                            dataList.add(new ShopShowBean());
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(ShopShowActivity.this, co.getResMsg());
                }
            }
        });
    }
}
