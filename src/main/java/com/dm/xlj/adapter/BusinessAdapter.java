/*
 * Binds AddressBean items into rows that show the address and its trade entries joined by spaces.
 * Two row actions go to callers: the iv_choose view calls the edit listener and tv_delete calls
 * the delete listener, each receiving the row's holder and bean. Either listener may be unset, in
 * which case that click does nothing.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.view.View;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseListAdapter;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.AddressBean;

import java.util.List;

public class BusinessAdapter extends BaseListAdapter<AddressBean> {

    private EditAddressListener mEditAddressListener;
    private DeleteListener mDeleteListener;

    public BusinessAdapter(Context context, List<AddressBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void setEditAddressListener(EditAddressListener editAddressListener){
        mEditAddressListener=editAddressListener;
    }

    public void setDeleteListener(DeleteListener deleteListener){
        mDeleteListener=deleteListener;
    }

    @Override
    public void convert(final ViewHolder holder, final AddressBean addressBean) {
        // A new click listener is attached on each convert call, capturing the bean bound in this
        // call.
        holder.getView(R.id.iv_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditAddressListener!=null){
                    mEditAddressListener.editAddress(holder,addressBean);
                }
            }
        });
        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener!=null){
                    mDeleteListener.deleteAddress(holder,addressBean);
                }
            }
        });
        holder.setText(R.id.tv_province,addressBean.getAddress());

        // Appends each trade entry followed by a space, then trims the trailing one: ["A","B"]
        // becomes "A B " and then "A B"; an empty list gives an empty string.
        StringBuffer stringBuffer=new StringBuffer();
        for (int i=0;i<addressBean.getTrade().size();i++){
            stringBuffer.append(addressBean.getTrade().get(i)+" ");
        }
        holder.setText(R.id.tv_distinguish,stringBuffer.toString().trim());
    }

    public interface EditAddressListener{
        void editAddress(ViewHolder holder, AddressBean addressBean);
    }

    public interface DeleteListener{
        void deleteAddress(ViewHolder holder, AddressBean addressBean);
    }
}
