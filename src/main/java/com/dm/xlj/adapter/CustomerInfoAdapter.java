/*
 * Binds customer-profile rows. Each row shows an avatar loaded through Glide, with a default icon
 * on failure, the nickname, and a gender icon to the right of the name. The order, message and
 * phone icons all call one listener, passing the customer and a code: 2, 1 and 0 respectively. A
 * tap on the avatar goes to a separate head listener. Either listener may be unset, in which case
 * the tap does nothing.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dm.xlj.R;
import com.dm.xlj.base.BaseListAdapter;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.CustomerInfo;

import java.util.List;

//顾客档案列表的adapter
public class CustomerInfoAdapter extends BaseListAdapter<CustomerInfo> {

    private List<CustomerInfo> datas;
    private OnItemRightClickListener mOnItemRightClickListener;
    private OnItemHeadClickListener mOnItemHeadClickListener;
    private Context context;

    public interface OnItemHeadClickListener {
        void OnItemHeadClick(CustomerInfo bean);
    }

    public void setOnItemHeadClickListener(OnItemHeadClickListener mOnItemHeadClickListener) {
        this.mOnItemHeadClickListener = mOnItemHeadClickListener;
    }

    public interface OnItemRightClickListener {
        void OnItemRightClick(CustomerInfo bean, int id);
    }

    /**
     * Despite its name, this registers the listener that receives all three action-icon taps, told
     * apart by the int code.
     */
    public void setOnItemOrderInfoClickListener(OnItemRightClickListener mOnItemRightClickListener) {
        this.mOnItemRightClickListener = mOnItemRightClickListener;
    }

    public CustomerInfoAdapter(Context context, List<CustomerInfo> datas, int itemLayoutID) {
        super(context, datas, itemLayoutID);
        this.datas = datas;
        this.context = context;
    }


    @Override
    public void convert(ViewHolder holder, final CustomerInfo customerInfoBean) {

        String headurl = customerInfoBean.getUser_icon();
        // Loading through the application context keeps the request off the activity's lifecycle.
        // SOURCE caches the original downloaded data on disk.
        Glide.with(context.getApplicationContext())
                .load(headurl)
                .error(R.mipmap.default_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into((ImageView) holder.getView(R.id.iv_item_head));
        holder.setText(R.id.tv_item_name, customerInfoBean.getNickname());
        // Only sex "2" gets the man icon, and every other value, including an unknown one, gets
        // the woman icon. A null sex throws NullPointerException.
        holder.setTextDrawableRight(R.id.tv_item_name,
                customerInfoBean.getSex().equals("2") ?
                        context.getResources().getDrawable(R.mipmap.man) :
                        context.getResources().getDrawable(R.mipmap.woman));
        // Codes passed to the listener: 2 for order here, 1 for message, 0 for phone.
        holder.getView(R.id.iv_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mOnItemRightClickListener != null) {
                    mOnItemRightClickListener.OnItemRightClick(customerInfoBean, 2);
                }
            }
        });
        holder.getView(R.id.iv_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mOnItemRightClickListener != null) {
                    mOnItemRightClickListener.OnItemRightClick(customerInfoBean, 1);
                }
            }
        });
        holder.getView(R.id.iv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mOnItemRightClickListener != null) {
                    mOnItemRightClickListener.OnItemRightClick(customerInfoBean, 0);
                }
            }
        });
        // The avatar tap goes to its own listener, which receives only the customer.
        holder.getView(R.id.iv_item_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mOnItemHeadClickListener != null) {
                    mOnItemHeadClickListener.OnItemHeadClick(customerInfoBean);
                }
            }
        });
    }


}
