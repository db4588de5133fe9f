/*
 * Shows system messages in a ListView, each marked as unread or read, and sends two kinds of
 * request to the server. Tapping a message of type "1" or "2" first asks the server to mark it
 * read if it is unread, then opens TradeManagerActivity with that type. A long press asks for
 * confirmation and then sends a delete request. Both requests go through the OKHttpCommon helpers
 * with a request code and a JSON body holding the message Id; only a result code of "1" changes
 * the local list, after which the adapter refreshes. The list comes in through setData.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseDialog;
import com.dm.xlj.bean.SystemMsgBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommon;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.ui.home.trademanager.TradeManagerActivity;
import com.dm.xlj.util.MakeToast;
import com.dm.xlj.widget.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until setData is called; getCount treats null and empty alike and reports 0 rows.
     */
    private ArrayList<SystemMsgBean> msgBeanList;

    public SystemMsgAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Shows the caller's list by reference and redraws.
     */
    public void setData(ArrayList<SystemMsgBean> msgList) {
        this.msgBeanList = msgList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return msgBeanList != null && !msgBeanList.isEmpty() ? msgBeanList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself rather than the message, so a caller that needs the bean must
        // read the list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_mine_message, null);
            // The holder sets itself as the view's tag in its constructor, so the new object need
            // not be kept here.
            new ViewHolder(convertView);
        }
        // A reused view brings back the holder tagged on it when it was first inflated.
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // "1" shows the dot and hides tv_view, and "2" does the reverse. Any other value leaves
        // whatever visibility a reused view already had.
        switch (msgBeanList.get(position).getRead()) {
            case "1":
                holder.iv_ts.setVisibility(View.VISIBLE);
                holder.tv_view.setVisibility(View.GONE);
                break;
            case "2":
                holder.iv_ts.setVisibility(View.GONE);
                holder.tv_view.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        holder.tv_content.setText(msgBeanList.get(position).getContent());
        holder.tv_add_time.setText(msgBeanList.get(position).getAdd_time());
        // Only types "1" and "2" get a tap action. Any other type clears the listener, so a reused
        // view does not keep an earlier row's action.
        switch (msgBeanList.get(position).getType()) {
            case "1":
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The read state is checked at tap time, so tapping a message that is
                        // already read sends no request.
                        if (msgBeanList.get(position).getRead().equals("1")) {
                            readed(msgBeanList.get(position).getId(), position);
                        }
                        // The extra "type" passes this message's type to the trade screen.
                        Intent intent = new Intent(mContext, TradeManagerActivity.class).putExtra("type", "1");
                        mContext.startActivity(intent);
                    }
                });
                break;
            case "2":
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (msgBeanList.get(position).getRead().equals("1")) {
                            readed(msgBeanList.get(position).getId(), position);
                        }
                        Intent intent = new Intent(mContext, TradeManagerActivity.class).putExtra("type", "2");
                        mContext.startActivity(intent);
                    }
                });
                break;
            default:
                convertView.setOnClickListener(null);
                break;
        }
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only the dialog's ok button sends the delete request; otherwise nothing happens.
                BaseDialog dialog = new BaseDialog();
                dialog.showDialog(mContext, "确定要删除该条消息？", "删除");
                dialog.setOnDialogListener(new BaseDialog.DialogListener() {
                    @Override
                    public void okClick(View v) {
                        JSONObject json = new JSONObject();
                        try {
                            // If put fails, the error is only printed and the body goes without an
                            // Id.
                            json.put("Id", msgBeanList.get(position).getId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.i("GifHeaderParser", "json:" + json.toString());
                        // Request code "1055" goes to the shared endpoint with the Id body.
                        OKHttpCommon request = new OKHttpCommon(mContext, "http://app.shop.example/Api/Index/Index", "1055", json.toString());
                        request.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
                            @Override
                            public void loadComplete(Common response) {
                                // On success the server's message is shown as a toast, and the
                                // entry at the position captured at bind time is removed.
                                if (response.getResCode().equals("1")) {
                                    MakeToast.showToast(mContext, response.getResMsg());
                                    msgBeanList.remove(position);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
                // Returning true consumes the long press.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Marks one message read on the server and, on success, sets the local entry to read and
     * redraws, which switches the row to its read look.
     */
    private void readed(String id, final int position) {
        JSONObject json = new JSONObject();
        try {
            json.put("Id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("damai", "readed: " + json.toString());
        OKHttpCommons request = new OKHttpCommons(false, mContext, "http://app.shop.example/Api/Index/Index", "1029", json.toString());
        request.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common response) {
                if (response.getResCode().equals("1")) {
                    // "1" marks an unread message, "2" a read one
                    msgBeanList.get(position).setRead("2");
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Caches a row's views. The constructor stores the holder as the view's tag, and getView
     * relies on that tag.
     */
    class ViewHolder {
        TextView tv_add_time;
        TextView tv_content;
        TextView tv_view;
        CircleImageView iv_ts;

        public ViewHolder(View view) {
            this.tv_add_time = (TextView) view.findViewById(R.id.tv_add_time);
            this.tv_content = (TextView) view.findViewById(R.id.tv_content);
            this.tv_view = (TextView) view.findViewById(R.id.tv_view);
            this.iv_ts = (CircleImageView) view.findViewById(R.id.iv_ts);
            view.setTag(this);
        }
    }
}
