/*
 * Fills a list row with a training entry: an image loaded through Glide, its content text and its
 * added time.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dm.xlj.R;
import com.dm.xlj.base.BaseListAdapter;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.TrainBean;

import java.util.List;

public class TrainAdapter extends BaseListAdapter<TrainBean> {
    private Context context;

    public TrainAdapter(Context context, List<TrainBean> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, final TrainBean trainBean) {
        // Glide is bound to the application context, so the load is not tied to the hosting
        // screen's lifecycle. The source image is cached on disk, and default_icon shows if
        // loading fails.
        Glide.with(context.getApplicationContext())
                .load(trainBean.getImg())
                .error(R.mipmap.default_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into((ImageView) holder.getView(R.id.iv_train_adv));
        holder.setText(R.id.tv_train_adv, trainBean.getContent());

        holder.setText(R.id.tv_train_time,trainBean.getAdd_time());


    }
}
