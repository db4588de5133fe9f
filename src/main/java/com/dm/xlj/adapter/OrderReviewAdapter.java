/*
 * Fills one order row through BaseListAdapter's convert callback. The order state picks a status
 * label, the product image loads through Glide, and title, time, address and price are filled in.
 * Three action buttons are made visible again and then relabeled or hidden according to the state
 * and, for some states, a sub-field. Every button press goes to one listener together with the
 * pressed TextView, so the caller can tell the actions apart.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dm.xlj.R;
import com.dm.xlj.base.BaseListAdapter;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.OrderReviewBean;

import java.util.List;

public class OrderReviewAdapter extends BaseListAdapter<OrderReviewBean> {

    private Context context;
    private onOrderClickListener mOnOrderClickListener;
    private List<OrderReviewBean> datas;

    public OrderReviewAdapter(Context context, List<OrderReviewBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context=context;
        this.datas=datas;
    }
    public interface onOrderClickListener{
        public void ItemClick(ViewHolder holder,OrderReviewBean bean,TextView trade_button);
    }
    public void setOnOrderClickListener(onOrderClickListener clickListener){
        mOnOrderClickListener=clickListener;
    }
    @Override
    public void convert(final ViewHolder holder, final OrderReviewBean bean) {
        TextView tv_state = (TextView) holder.getView(R.id.tv_state);
        // A string switch throws on a null state. State "5" and every unmatched value, such as
        // "6", get the same status label.
        switch (bean.getOrder_state()){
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
            case "5":
                tv_state.setText("已取消");
                break;
            default:
                tv_state.setText("已取消");
                break;
        }
        // On failure default_icon is shown. DiskCacheStrategy.SOURCE caches the downloaded source
        // data rather than resized results.
        Glide.with(context.getApplicationContext())
                .load(bean.getPro_img())
                .error(R.mipmap.default_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into((ImageView) holder.getView(R.id.iv_head));
        holder.setText(R.id.tv_title,bean.getPro_name());
        holder.setText(R.id.tv_time,bean.getOrder_time());
        holder.setText(R.id.tv_address,bean.getAddress());
        // The yen sign is prepended to the raw real-price string.
        holder.setText(R.id.tv_price,"¥"+bean.getReal_price());

        TextView tvBtn2 = (TextView) holder.getView(R.id.tv_trade_btn2);
        final TextView tvBtn = (TextView) holder.getView(R.id.tv_trade_btn);
        TextView tvBtn1= (TextView) holder.getView(R.id.tv_trade_btn1);
        // Listeners are reset on every bind, so they capture this row's bean. Each one passes the
        // button that was pressed. mOnOrderClickListener is not null-checked, so set it before
        // rows can be clicked.
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnOrderClickListener.ItemClick(holder,bean,(TextView) holder.getView(R.id.tv_trade_btn));
            }
        });
        tvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnOrderClickListener.ItemClick(holder,bean,(TextView) holder.getView(R.id.tv_trade_btn1));
            }
        });
        tvBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnOrderClickListener.ItemClick(holder,bean,(TextView) holder.getView(R.id.tv_trade_btn2));
            }
        });
        // Each bind restores all three buttons first, because a reused row may carry buttons
        // hidden by a previous state.
        tvBtn.setVisibility(View.VISIBLE);
        tvBtn1.setVisibility(View.VISIBLE);
        tvBtn2.setVisibility(View.VISIBLE);
        // Examples: state "1" leaves only tvBtn2 visible. Service "1" under state "2" leaves tvBtn
        // and tvBtn2. Any unmatched state hides all three.
        switch (bean.getOrder_state()){
            case "1":
                tvBtn.setVisibility(View.GONE);
                tvBtn1.setVisibility(View.GONE);
                tvBtn2.setText("联系TA");
                break;
            case "2":
                // For state "2", getService() picks the sub-state. "0" offers accept and decline.
                // "1", "2" and "3" hide tvBtn1. Anything else hides tvBtn and shows tvBtn1. A null
                // service throws on equals.
                if (bean.getService().equals("0")){
                    tvBtn.setText("开始接单");
                    tvBtn1.setText("拒绝接单");
                    tvBtn2.setText("联系TA");
                }else if (bean.getService().equals("1")){
                    tvBtn.setText("开始出发");
                    tvBtn1.setVisibility(View.GONE);
                    tvBtn2.setText("联系TA");
                }else if (bean.getService().equals("2")){
                    tvBtn.setText("已拒绝");
                    tvBtn1.setVisibility(View.GONE);
                    tvBtn2.setText("联系TA");
                } else if (bean.getService().equals("3")){
                    tvBtn.setText("到达位置");
                    tvBtn1.setVisibility(View.GONE);
                    tvBtn2.setText("联系TA");
                } else {
                    tvBtn.setVisibility(View.GONE);
                    tvBtn2.setText("联系TA");
                tvBtn1.setText("开始服务");
                }
                break;
            case "3":
                // In progress: tvBtn is hidden, and tvBtn1 and tvBtn2 stay visible.
                tvBtn1.setText("服务完成");
                tvBtn.setVisibility(View.GONE);
                tvBtn2.setText("联系TA");
                break;
            case "4":
                // States "4" and "5" behave the same: tvBtn1 shows only when getIs_exist() is "1".
                if (bean.getIs_exist().equals("1")){
                    tvBtn1.setText("回复评论");
                    tvBtn1.setVisibility(View.VISIBLE);
                }else{
                    tvBtn1.setVisibility(View.GONE);
                }
                tvBtn.setText("删除");
                tvBtn2.setText("联系TA");
                break;
            case "5":
                if (bean.getIs_exist().equals("1")){
                    tvBtn1.setText("回复评论");
                    tvBtn1.setVisibility(View.VISIBLE);
                }else{
                    tvBtn1.setVisibility(View.GONE);
                }
                tvBtn.setText("删除");
                tvBtn2.setText("联系TA");
                break;
            case "6":
                // Only the delete and contact buttons remain for state "6", though its status
                // label matches state "5".
                tvBtn.setText("删除");
                tvBtn1.setVisibility(View.GONE);
                tvBtn2.setText("联系TA");
                break;
            default:
                tvBtn.setVisibility(View.GONE);
                tvBtn1.setVisibility(View.GONE);
                tvBtn2.setVisibility(View.GONE);
                break;
        }
    }
}
