/*
 * Fills one payment-detail row through BaseListAdapter's convert callback: weekday, date, icon,
 * info text and amount. The date's dashes become dots. The amount's sign follows the record type.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dm.xlj.R;
import com.dm.xlj.base.BaseListAdapter;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.PaymentDeatilBean;

import java.util.List;

public class PaymentDetailAdapter extends BaseListAdapter<PaymentDeatilBean>{
    private Context context;
    public PaymentDetailAdapter(Context context, List<PaymentDeatilBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context=context;
    }

    @Override
    public void convert(ViewHolder holder, PaymentDeatilBean bean) {
        holder.setText(R.id.tv_week,bean.getWeek());
        // Example: "a-b-c" becomes "a.b.c". A null add_time throws here.
        holder.setText(R.id.tv_month_day,bean.getAdd_time().replace("-","."));
        Glide.with(context.getApplicationContext())
                .load(bean.getIcon())
                .error(R.mipmap.default_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into((ImageView) holder.getView(R.id.civ_head));
        holder.setText(R.id.tv_body,bean.getInfo());
        // Type "1" shows the price unchanged and type "2" adds a minus sign. Other types leave
        // tv_money untouched, and a null type throws.
        if (bean.getType().equals("1")){
            holder.setText(R.id.tv_money,bean.getPrice());
        }else if (bean.getType().equals("2")){
            holder.setText(R.id.tv_money,"-"+bean.getPrice());
        }
    }
}
