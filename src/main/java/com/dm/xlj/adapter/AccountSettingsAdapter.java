/*
 * Binds each AccountBean to a row that BaseListAdapter builds from layoutId, showing the bean's
 * name and alipay value in two text views.
 */
package com.dm.xlj.adapter;

import android.content.Context;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseListAdapter;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.AccountBean;

import java.util.List;

/**
 * 账户设置
 */
public class AccountSettingsAdapter extends BaseListAdapter<AccountBean> {


    public AccountSettingsAdapter(Context context, List<AccountBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, AccountBean accountBean) {
        holder.setText(R.id.tv_name, accountBean.getName());
        holder.setText(R.id.tv_alipay,accountBean.getAlipay());
    }
}
