/*
 * Screen for starting a group deal on one product. It fetches the product's details using the
 * "project_Id" intent extra and shows the image, title, prices and time. The user picks a group
 * size from a bottom dialog and types a group price, and both are submitted with the "sid" extra.
 * Both server calls go through OKHttpCommon with a code string and a JSON body, and their results
 * arrive in loadComplete callbacks. The chosen size is kept only as label text in tv_setNum and is
 * turned back into a number just before submitting.
 */
package com.dm.xlj.ui.home.markettool;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.base.BaseListAdapter;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.GroupDetailBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommon;
import com.dm.xlj.util.MakeToast;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 立即开团
 */
public class GroupDetailActicity extends BaseActivity {

    public static final String TAG = "demoapp";
    /**
     * Holds the parsed product details once the detail request succeeds, and stays null if that
     * request fails or returns empty data.
     */
    private GroupDetailBean bean;
    private ImageView left_title_back;
    private TextView normal_title_text, tv_order_title, tv_price, tv_price_right, tv_time, tv_setNum, tv_sure;
    private EditText edt_groupPrice;
    private ImageView iv_image;
    /**
     * Last size resolved by getGroupNum; it starts at 0 and keeps its old value when no label
     * matches.
     */
    private int group_num;
    /**
     * Labels for sizes 2 through 10, where index i stands for a group of i + 2 people; getGroupNum
     * matches these exact strings.
     */
    private String[] groupNums = new String[]{"2人团", "3人团", "4人团", "5人团", "6人团", "7人团", "8人团", "9人团", "10人团"};

    private List<String> mList = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.activity_group_detail;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        iv_image = (ImageView) findViewById(R.id.img_top);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_right = (TextView) findViewById(R.id.tv_price_right);
        tv_order_title = (TextView) findViewById(R.id.tv_order_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_setNum = (TextView) findViewById(R.id.tv_group_setNum);
        edt_groupPrice = (EditText) findViewById(R.id.edt_group_price);
        tv_sure = (TextView) findViewById(R.id.tv_group_start);
        // Wraps the same array, so row positions in the size dialog line up with indices of
        // groupNums; setNum relies on this having run first.
        mList = Arrays.asList(groupNums);
    }

    @Override
    public void getData() {
        // The only data loaded here is the product detail request.
        projectDetail();
    }

    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
        edt_groupPrice.clearFocus();
        edt_groupPrice.setSelected(false);
        tv_setNum.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        normal_title_text.setText("设置开团");
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_group_setNum:
                setNum();
                break;
            case R.id.tv_group_start:
                startGroup();
                break;
            case R.id.left_title_back:
                finish();
                break;
        }
    }

    private void startGroup() {

        //开团
        if (!edt_groupPrice.getText().toString().replace(".", "").equals("") && Double.valueOf(edt_groupPrice.getText().toString()) != 0) {
            group_num = getGroupNum();
            JSONObject obj = new JSONObject();
            try {
                obj.put("sid", getIntent().getStringExtra("sid"));
                obj.put("price", edt_groupPrice.getText());
                // The size is sent as a string, e.g. "5" when the label reads "5人团".
                obj.put("num", group_num + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e(TAG, "startGroup: 开团参数==" + obj.toString());
            OKHttpCommon common = new OKHttpCommon(this, "http://app.demoapp.example/Api/Index/Index", "1088", obj.toString());
            common.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
                @Override
                public void loadComplete(Common commonResult) {
                    // Code "1" shows the server message and closes the screen; any other code
                    // shows the message and leaves the form open for another try.
                    if (commonResult.getResCode().equals("1")) {//成功

                        MakeToast.showToast(GroupDetailActicity.this, commonResult.getResMsg());
                        finish();
                    } else {
                        MakeToast.showToast(GroupDetailActicity.this, commonResult.getResMsg());
                    }
                }
            });
        } else {
            MakeToast.showToast(this, "请设置开团价格");
        }
    }

    /**
     * Maps the label back to a number by testing "2人团" through "10人团" in turn, so "5人团" matches at
     * i = 5. If nothing matches, such as when no size has been picked, the field's previous value
     * (0 at first) is returned.
     */
    private int getGroupNum() {
        for (int i = 2; i < 11; i++) {
            if (tv_setNum.getText().equals(i + "人团")) {
                group_num = i;
                break;
            }
        }
        return group_num;
    }

    //设置人数
    private void setNum() {
        new PopupWindow(this);

        //自定义布局
        View popview = LayoutInflater.from(this).inflate(R.layout.group_setnum_popuwindow, null);
        ListView lstGroup = (ListView) popview.findViewById(R.id.lst_group_popu);

        // Each row shows one label from mList.
        BaseListAdapter mAdapter = new BaseListAdapter(this, mList, R.layout.set_num_adapter) {
            @Override
            public void convert(ViewHolder holder, Object item) {
                holder.setText(R.id.tv_group_setNum, item.toString());
            }
        };

        lstGroup.setAdapter(mAdapter);

        // The list is shown in a dialog anchored to the bottom, 500 pixels high, with its width
        // then overridden by getScreenWidth and opening with the pop_anim_style animation.
        final Dialog mDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(popview);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 500);
        dialogWindow.setWindowAnimations(R.style.pop_anim_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getScreenWidth();
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }

        lstGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes groupNums directly because the adapter lists the same
                // array, so tapping the first row sets "2人团".
                tv_setNum.setText(groupNums[position]);
                mDialog.dismiss();
            }
        });
    }

    //商品详情
    private void projectDetail() {
        JSONObject object = new JSONObject();
        try {
            object.put("Project_Id", getIntent().getStringExtra("project_Id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "projectDetail: " + object.toString());
        OKHttpCommon common = new OKHttpCommon(this, "http://app.demoapp.example/Api/Index/Index", "1089", object.toString());
        common.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @Override
            public void loadComplete(Common commonResult) {
                // Only a "1" code with non-empty data fills the views; otherwise the screen keeps
                // its layout defaults and shows no message.
                if (commonResult.getResCode().equals("1")) {//成功
                    Log.e(TAG, "loadComplete: 商品详情==" + commonResult.getResData());
                    if (!TextUtils.isEmpty(commonResult.getResData())) {
                        Gson gson = new Gson();
                        bean = gson.fromJson(commonResult.getResData(), GroupDetailBean.class);
                        initData(bean);
                    }
                }
            }
        });
    }

    private void initData(GroupDetailBean bean) {
        // Glide shows default_icon while the image loads and if loading fails.
        Glide.with(this).load(bean.getImg()).placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_image);
        tv_order_title.setText(bean.getTitle());
        tv_price.setText("¥" + bean.getCost_price());
        tv_price_right.setText("会员价格:" + bean.getPrice());

        //work_time 乘以 60 后按分钟显示
        tv_time.setText((int) (Double.valueOf(bean.getWork_time()) * 60) + "分钟");
    }
}
