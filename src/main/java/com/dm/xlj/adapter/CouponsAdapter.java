/*
 * Binds each coupon to a list row. The row shows a type-specific description and amount, a grant
 * toggle icon and label, and a status label, background and button set chosen by the select mode.
 * It also shows the validity range and a received/total count whose two numbers are coloured red.
 * The grant, add and delete buttons forward the holder and bean to three optional callbacks. Their
 * setters accept a CouponFragment, so that fragment has to implement the matching interfaces for
 * the assignments to compile.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseListAdapter;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.CouponsBean;
import com.dm.xlj.ui.fragment.CouponFragment;

import java.util.List;

public class CouponsAdapter extends BaseListAdapter<CouponsBean> {

    /**
     * Fixed at construction. Mode 1 takes each coupon's status from its own data, modes 2 and 3
     * force a single status on every row, and any other value renders every row as ended.
     */
    private int select;

    private OnCouponDeleteClickListener mOnCouponDeleteClickListener;
    private OnCouponAddClickListener mOnCouponAddClickListener;
    private OnCouponGrantClickListener mOnCouponGrantClickListener;

    /**
     * Kept only to resolve the red colour used for the count spans.
     */
    private Context context;

    public void setOnCouponDeleteClickListener(CouponFragment mOnCouponDeleteClickListener) {
        this.mOnCouponDeleteClickListener = mOnCouponDeleteClickListener;
    }

    public void setOnCouponAddClickListener(CouponFragment mOnCouponAddClickListener) {
        this.mOnCouponAddClickListener = mOnCouponAddClickListener;
    }

    public void setOnCouponGrantClickListener(CouponFragment mOnCouponGrantClickListener) {
        this.mOnCouponGrantClickListener = mOnCouponGrantClickListener;
    }

    public CouponsAdapter(Context context, List<CouponsBean> datas, int itemLayoutID, int select) {
        super(context, datas, itemLayoutID);
        this.select = select;
        this.context = context;
    }

    public interface OnCouponDeleteClickListener {
        void OnCouponDeleteClick(ViewHolder holder, CouponsBean bean);
    }

    public interface OnCouponAddClickListener {
        void OnCouponAddClick(ViewHolder holder, CouponsBean bean);
    }

    public interface OnCouponGrantClickListener {
        void OnCouponGrantClick(ViewHolder holder, CouponsBean bean);
    }

    @Override
    public void convert(final ViewHolder holder, final CouponsBean couponsBean) {

        // Listeners are reattached on every bind so a recycled row reports the bean it currently
        // shows. A click with no registered callback is ignored.
        holder.getView(R.id.ll_grant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCouponGrantClickListener != null)
                    mOnCouponGrantClickListener.OnCouponGrantClick(holder, couponsBean);
            }
        });
        holder.getView(R.id.ll_add_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCouponAddClickListener != null)
                    mOnCouponAddClickListener.OnCouponAddClick(holder, couponsBean);
            }
        });
        holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCouponDeleteClickListener != null)
                    mOnCouponDeleteClickListener.OnCouponDeleteClick(holder, couponsBean);
            }
        });

        // Type "1" is a general coupon: it hides the condition and shows the denomination. Type
        // "2" is a full-reduction coupon: it shows the reduction and its threshold. For any other
        // type these views keep whatever a previous bind of the recycled row put there. The type
        // must be non-null, or equals throws NullPointerException.
        if (couponsBean.getType().equals("1")) {
            holder.getView(R.id.tv_coupons_condition).setVisibility(View.GONE);
            holder.setText(R.id.tv_coupons_describe, couponsBean.getStore_name() + "店铺的通用券");
            holder.setText(R.id.tv_coupons_money, "¥" + couponsBean.getDenomi());
        } else if (couponsBean.getType().equals("2")) {
            holder.getView(R.id.tv_coupons_condition).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_coupons_describe, couponsBean.getStore_name() + "店铺的满减券");
            holder.setText(R.id.tv_coupons_money, "¥" + couponsBean.getReduce());
            holder.setText(R.id.tv_coupons_condition, "满" + couponsBean.getFull() + "可用");
        }

        // A stop_start of "1" offers stopping the grant and "2" offers starting it. Other values
        // leave the icon and label unchanged.
        if (couponsBean.getStop_start().equals("1")) {
            holder.setImageViewDrawableByResId(R.id.iv_grant, R.mipmap.stop_grant);
            holder.setText(R.id.tv_grant, "停止发放");
        } else if (couponsBean.getStop_start().equals("2")) {
            holder.setImageViewDrawableByResId(R.id.iv_grant, R.mipmap.start_grant);
            holder.setText(R.id.tv_grant, "开始发放");
        }

        // Status "1" or "4" means still claimable, with both buttons. Status "2" means all
        // claimed: grant is hidden but add stays. Status "3" means ended: a grey background and no
        // buttons. Other statuses leave the row as last bound.
        if (select == 1) {
            if (couponsBean.getStatus().equals("1") || couponsBean.getStatus().equals("4")) {
                holder.setText(R.id.tv_coupons_status, "领取中");
                holder.setDrawable(R.id.rl_bg, R.drawable.shape_coupons_bg);
                holder.getView(R.id.ll_grant).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_add_num).setVisibility(View.VISIBLE);
            } else if (couponsBean.getStatus().equals("2")) {
                holder.setText(R.id.tv_coupons_status, "已领完");
                holder.setDrawable(R.id.rl_bg, R.drawable.shape_coupons_bg);
                holder.getView(R.id.ll_grant).setVisibility(View.GONE);
                holder.getView(R.id.ll_add_num).setVisibility(View.VISIBLE);
            } else if (couponsBean.getStatus().equals("3")) {
                holder.setText(R.id.tv_coupons_status, "已结束");
                holder.setDrawable(R.id.rl_bg, R.drawable.shape_coupons_gq_bg);
                holder.getView(R.id.ll_grant).setVisibility(View.GONE);
                holder.getView(R.id.ll_add_num).setVisibility(View.GONE);
            }
        } else if (select == 2) {
            holder.setText(R.id.tv_coupons_status, "领取中");
            holder.setDrawable(R.id.rl_bg, R.drawable.shape_coupons_bg);
            holder.getView(R.id.ll_grant).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_add_num).setVisibility(View.VISIBLE);
        } else if (select == 3) {
            holder.setText(R.id.tv_coupons_status, "已领完");
            holder.setDrawable(R.id.rl_bg, R.drawable.shape_coupons_bg);
            holder.getView(R.id.ll_grant).setVisibility(View.GONE);
            holder.getView(R.id.ll_add_num).setVisibility(View.VISIBLE);
        } else {
            holder.setText(R.id.tv_coupons_status, "已结束");
            holder.setDrawable(R.id.rl_bg, R.drawable.shape_coupons_gq_bg);
            holder.getView(R.id.ll_grant).setVisibility(View.GONE);
            holder.getView(R.id.ll_add_num).setVisibility(View.GONE);
        }

        // Every hyphen in both dates becomes a dot, so "YYYY-MM-DD" shows as "YYYY.MM.DD".
        holder.setText(R.id.tv_coupons_time, "有效期：" + couponsBean.getBegin_time().replace("-", ".") + "至" + couponsBean.getEnd_time().replace("-", "."));

        // The span offsets below depend on this exact text. "已领取" is 3 characters and "张 共" is
        // another 3 between the two numbers.
        SpannableStringBuilder builder = new SpannableStringBuilder("已领取" + couponsBean.getReceive() + "张" + " 共" + couponsBean.getNum() + "张");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.main_color_red));
        // A second span object is needed because setting the same span instance again only moves
        // it.
        ForegroundColorSpan redSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.main_color_red));
        // Example with receive "12" and num "100". The text is "已领取12张 共100张". The first span
        // covers [3, 5), and the second covers [3+3+2, 8+3) = [8, 11), which is exactly "100".
        builder.setSpan(redSpan, 3, 3 + couponsBean.getReceive().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(redSpan2, 3 + 3 + couponsBean.getReceive().length(), 3 + 3 + couponsBean.getReceive().length() + couponsBean.getNum().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tv_coupons_num, builder);
    }

}
