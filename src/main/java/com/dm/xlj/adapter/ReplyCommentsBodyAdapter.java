/*
 * Binds each review to a row: the reviewer's avatar loaded through Glide, the name, the purchased
 * item, the text, the time, a rating label taken from the title, and a horizontal strip of review
 * images built with a nested ReplyCommentsAdapter. This adapter is the image listener for every
 * nested strip, so tapping any image opens ImagePrvActivity with that row's image list and the
 * tapped index. The list given to the constructor is kept here as well as in the base class, and
 * its size decides which row counts as last.
 */
package com.dm.xlj.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dm.xlj.R;
import com.dm.xlj.base.BaseListAdapter;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.ReplyCommentsBean;
import com.dm.xlj.ui.mine.ImagePrvActivity;
import com.dm.xlj.ui.mine.ReplyCommentsActivity;

import java.util.ArrayList;
import java.util.List;

public class ReplyCommentsBodyAdapter extends BaseListAdapter<ReplyCommentsBean> implements ReplyCommentsAdapter.OnImageviewClickListener {
    private ReplyCommentsActivity context;
    /**
     * The same list given to the base class; it is used here only to find the last position.
     */
    private List<ReplyCommentsBean> datas;
    public ReplyCommentsBodyAdapter(ReplyCommentsActivity context, List<ReplyCommentsBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
        this.datas = datas;
    }

    @Override
    public void convert(ViewHolder holder, final ReplyCommentsBean bean) {
        String headurl = bean.getIcon();
        // The icon must be non-null, because contains is called on it directly. Only icons that
        // contain this host string are rewritten; all others load unchanged.
        if (bean.getIcon().contains("http://wx.qlogo.cn/")) {
            headurl = bean.getIcon().replace("http://app.shop.example", "");
        }
        // The load goes through the application context, and if it fails the default avatar is
        // shown.
        Glide.with(context.getApplicationContext()).load(headurl).error(R.mipmap.default_icon).into((ImageView) holder.getView(R.id.iv_head));
        holder.setText(R.id.tv_name,bean.getNickname());
        // The prefix text is always shown, so an empty product name still leaves the label
        // visible.
        holder.setText(R.id.tv_proname,"购买项目："+bean.getPro_name());
        holder.setText(R.id.tv_content,bean.getContent());
        holder.setText(R.id.tv_time,bean.getAdd_time());
        // The rating label is empty for the last row and for an empty title. Titles "1" to "5"
        // each pick a label, and any other value gets the same label as "1".
        if (holder.getmPostion()!=datas.size()-1&&!TextUtils.isEmpty(bean.getTitle())){
            String label ="";
            if (bean.getTitle().equals("1")){
                label="极不满意";
            }else if (bean.getTitle().equals("2")){
                label="不满意";
            }else if (bean.getTitle().equals("3")){
                label="满意";
            }else if (bean.getTitle().equals("4")){
                label="非常满意";
            }else if (bean.getTitle().equals("5")){
                label="超出期待";
            }else {
                label="极不满意";
            }
            holder.setText(R.id.tv,label);
        } else {
            // The label is cleared explicitly so no earlier text in this view remains on rows that
            // get no rating.
            holder.setText(R.id.tv,"");
        }
        RecyclerView recyclerview_iv = holder.getView(R.id.recyclerview_iv);
        // A new layout manager and image adapter are created on every bind, so the strip always
        // reflects this bean's images.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_iv.setLayoutManager(layoutManager);
        ReplyCommentsAdapter imageAdapter = new ReplyCommentsAdapter(context, bean.getImg());
        recyclerview_iv.setAdapter(imageAdapter);
        imageAdapter.setOnImageviewClickListener(this);
    }

    @Override
    public void onImageviewClick(ArrayList<String> imagList, int position) {
        Intent intent = new Intent(context, ImagePrvActivity.class);
        intent.putStringArrayListExtra("list", imagList);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
}
