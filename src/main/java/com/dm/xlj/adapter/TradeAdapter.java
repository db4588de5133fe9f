/*
 * Binds one trade order per list row: status text, time, address, price, product image and name.
 * It then decides which of three action buttons show, and what they say, from the order state and,
 * for state "2", from the service field. All three buttons report to the same listener with the
 * holder, the order and the tapped TextView, so the listener tells buttons apart by the view or
 * label it receives.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseListAdapter;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.TradeBean;

import java.util.List;

public class TradeAdapter extends BaseListAdapter<TradeBean> {
    /**
     * Receives clicks from all three buttons of every row.
     */
    private onTradeClickListener mOnTradeClickListener;

    public void setOnTradeClickListener(onTradeClickListener onTradeClickListener) {
        mOnTradeClickListener = onTradeClickListener;
    }

    public TradeAdapter(Context context, List<TradeBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    @Override
    public void convert(ViewHolder holder, TradeBean tradeBean) {
        Log.e("ssssss", tradeBean.toString());
        holder.setText(R.id.tv_state, getState(tradeBean.getOrder_state()));
        holder.setText(R.id.tv_time, tradeBean.getOrder_time());
        holder.setText(R.id.tv_address, tradeBean.getAddress());
        // The price string is shown as received, prefixed by the yuan sign, with no number
        // formatting.
        holder.setText(R.id.tv_price, "¥" + tradeBean.getReal_price());
        holder.setImageUrl(R.id.iv_head, tradeBean.getPro_img());
        holder.setText(R.id.tv_title, tradeBean.getPro_name());
        TextView tvBtn2 = (TextView) holder.getView(R.id.tv_trade_btn2);
        TextView tvBtn = (TextView) holder.getView(R.id.tv_trade_btn);
        TextView tvBtn1 = (TextView) holder.getView(R.id.tv_trade_btn1);

        // Every row starts with all three buttons visible, and the switch below only hides what a
        // state does not need. Without this reset, a recycled row could keep buttons hidden by an
        // earlier order.
        tvBtn.setVisibility(View.VISIBLE);
        tvBtn1.setVisibility(View.VISIBLE);
        tvBtn2.setVisibility(View.VISIBLE);
        // State codes are compared as strings; any code other than "1" to "6" hides all three
        // buttons.
        switch (tradeBean.getOrder_state()) {
            case  "1"://待付款
                tvBtn.setVisibility(View.GONE);
                tvBtn1.setVisibility(View.GONE);
                tvBtn2.setText("联系TA");
                break;
            case  "2"://待服务
                // For state "2", service values "0" to "3" each pick tvBtn's label and keep tvBtn1
                // hidden. Any other service value hides tvBtn and shows tvBtn1 instead.
                if (tradeBean.getService().equals("0")) {
                    tvBtn.setText("开始接单");
                    tvBtn1.setText("拒绝接单");
                    tvBtn1.setVisibility(View.GONE);

                    tvBtn2.setText("联系TA");
                } else if (tradeBean.getService().equals("1")) {
                    tvBtn.setText("开始出发");
                    tvBtn1.setVisibility(View.GONE);
                    tvBtn2.setText("联系TA");
                } else if (tradeBean.getService().equals("2")) {
                    tvBtn.setText("已拒绝");
                    tvBtn1.setVisibility(View.GONE);
                    tvBtn2.setText("联系TA");
                } else if (tradeBean.getService().equals("3")) {
                    tvBtn.setText("到达位置");
                    tvBtn1.setVisibility(View.GONE);
                    tvBtn2.setText("联系TA");
                } else {
                    tvBtn.setVisibility(View.GONE);
                    tvBtn2.setText("联系TA");
                    tvBtn1.setText("开始服务");
                    tvBtn1.setVisibility(View.VISIBLE);

                }
                break;
            case  "3"://进行中
                tvBtn1.setText("服务完成");
                tvBtn.setVisibility(View.GONE);
                tvBtn2.setText("联系TA");
                break;
            case "4"://待评价
                // States "4" and "5" share this rule: tvBtn1 appears only when is_exist is "1",
                // while tvBtn and tvBtn2 stay visible.
                if (tradeBean.getIs_exist().equals("1")){
                    tvBtn1.setText("回复评论");
                    tvBtn1.setVisibility(View.VISIBLE);
                }else {
                    tvBtn1.setVisibility(View.GONE);

                }
                tvBtn.setText("删除");
                tvBtn2.setText("联系TA");
                break;
            // State "6" has a button layout here but no label in getState, so its status text is
            // empty.
            case "6":
                tvBtn.setText("删除");
                tvBtn1.setVisibility(View.GONE);
                tvBtn2.setText("联系TA");
                break;
            case "5"://已取消
                if (tradeBean.getIs_exist().equals("1")){
                    tvBtn1.setText("回复评论");
                    tvBtn1.setVisibility(View.VISIBLE);
                }else {
                    tvBtn1.setVisibility(View.GONE);

                }
                tvBtn.setText("删除");
                tvBtn2.setText("联系TA");
                break;
            default:
                tvBtn.setVisibility(View.GONE);
                tvBtn1.setVisibility(View.GONE);
                tvBtn2.setVisibility(View.GONE);
                break;
        }
        // Listeners are replaced on every bind, so a click reports the order currently bound to
        // that row, not one from before recycling.
        holder.getView(R.id.tv_trade_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTradeClickListener.ItemClick(holder, tradeBean, (TextView) holder.getView(R.id.tv_trade_btn));
            }
        });

        holder.getView(R.id.tv_trade_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTradeClickListener.ItemClick(holder, tradeBean, (TextView) holder.getView(R.id.tv_trade_btn1));
            }
        });

        holder.getView(R.id.tv_trade_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTradeClickListener.ItemClick(holder, tradeBean, (TextView) holder.getView(R.id.tv_trade_btn2));
            }
        });
    }

    /**
     * Maps state codes "1" to "5" to their labels; every other code, including "6", gives an empty
     * string. Every check runs even after a match, but the codes are distinct, so at most one
     * assignment happens.
     */
    public String getState(String state) {
        String stateStr = "";
        if (state.equals("1")) {
            stateStr = "待付款";
        }
        if (state.equals("2")) {
            stateStr = "待服务";

        }
        if (state.equals("3")) {
            stateStr = "进行中";

        }
        if (state.equals("4")) {
            stateStr = "待评价";

        }
        if (state.equals("5")) {
            stateStr = "已取消";

        }
        return stateStr;
    }

    /**
     * Callback for any of the three action buttons; textView is the button tapped, so its current
     * label identifies the action.
     */
    public interface onTradeClickListener {
        void ItemClick(ViewHolder holder, TradeBean bean, TextView textView);
    }
}
