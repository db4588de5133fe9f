/*
 * Shows an editable list of picture-and-text entries followed by a single footer row with an add
 * button. getItemCount reports one more than the list size, and getItemViewType marks the position
 * equal to the list size as the footer, so every other position maps to a list entry. On bind,
 * entry rows prefix relative image URLs with the server host, and a TextWatcher writes edited text
 * back into the bean, so the list itself holds the user's current input. Taps on an image, its
 * delete icon or the footer go to optional listeners along with the holder and position, which
 * leaves list changes and refreshes to the caller.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dm.xlj.R;
import com.dm.xlj.bean.ShopShowBean;
import com.dm.xlj.widget.EmojiEdtText;

import java.util.List;

public class ShopShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any other type value, here 0, means an entry row.
     */
    private static final int ITEM_TYPE_FOOTER = 2;//底部View
    private AddClickListener mAddClickListener;
    private DeleteClickListener mDeleteClickListener;
    private ChooseImageClickListener mChooseImageClickListener;
    private Context context;
    /**
     * The caller's list, read and written in place: binding and editing update each entry's url
     * and text fields.
     */
    private List<ShopShowBean> data;
    private LayoutInflater mInflater;

    public void setChooseImageClickListener(ChooseImageClickListener chooseImageClickListener) {
        mChooseImageClickListener = chooseImageClickListener;
    }

    public ShopShowAdapter(Context context, List<ShopShowBean> data) {
        this.data = data;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setDeleteClickListener(DeleteClickListener deleteClickListener) {
        mDeleteClickListener = deleteClickListener;
    }

    public void setAddClickListener(AddClickListener addClickListener) {
        mAddClickListener = addClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        if (viewType != ITEM_TYPE_FOOTER) {
            // With a null root, the root layout params of the entry layout are not used, unlike
            // the footer inflation below, which passes parent.
            view = mInflater.inflate(R.layout.item_shopshow_addpic, null);
            viewHolder = new ItemViewHolder(view);
        }else{
            view = mInflater.inflate(R.layout.textview, parent, false);
            viewHolder = new FootViewHolder(view);
        }
        return viewHolder;
    }



    @Override
    public int getItemViewType(int position) {
        // For example, with 3 entries, positions 0 to 2 are entries and position 3 is the footer.
        return data.size()==position?ITEM_TYPE_FOOTER:0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // With recycling off, each holder stays with the position it was bound to, so the
        // listeners below that capture position stay matched to their row.
        holder.setIsRecyclable(false);
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // A url without the host is made absolute once and stored back, so later binds find
            // the host and skip this step; for example, "/img/a.jpg" becomes the host followed by
            // "/img/a.jpg".
            if (data.get(position).getUrl()!=null&&!data.get(position).getUrl().contains("http://app.shop.example")){
                String path =  "http://app.shop.example"+data.get(position).getUrl();
                data.get(position).setUrl(path);
            }
            Glide.with(context.getApplicationContext()).load(data.get(position).getUrl()).into(itemHolder.iv_icon_tp);
            itemHolder.iv_cut_car_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDeleteClickListener!=null)
                    mDeleteClickListener.deleteClick(itemHolder,position);
                }
            });

            // Each bind adds a new watcher to the edit field, and each watcher writes into the
            // entry at the position captured for this row.
            itemHolder.edt_car_message.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    data.get(position).setText(editable.toString());
                }
            });
            // The watcher is attached before setText, so restoring the saved text also runs it and
            // stores that text back into the entry.
            if (!TextUtils.isEmpty(data.get(position).getText())) {
                itemHolder.edt_car_message.setText(data.get(position).getText());
            } else {
                itemHolder.edt_car_message.setText("");
            }
            itemHolder.iv_icon_tp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mChooseImageClickListener!=null)
                    mChooseImageClickListener.ChooseImageClick(itemHolder,position);
                }
            });
        } else {
            final FootViewHolder footHolder= (FootViewHolder) holder;
            footHolder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The footer's position equals the list size, which is the index a newly added
                    // entry would take.
                    if (mAddClickListener!=null)
                    mAddClickListener.addClick(footHolder,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still shows the add button.
        return data.size()+1;
    }
    /**
     * 中间代码块
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * The entry's picture; tapping it goes to the choose-image listener.
         */
        public ImageView iv_icon_tp;
        /**
         * Edit field whose text is copied into the entry's text.
         */
        public EmojiEdtText edt_car_message;
        /**
         * The entry's delete icon.
         */
        public ImageView iv_cut_car_message;

        public ItemViewHolder(View view) {
            super(view);
            iv_icon_tp = (ImageView) view.findViewById(R.id.iv_icon_tp);
            edt_car_message = (EmojiEdtText) view.findViewById(R.id.edt_car_message);
            iv_cut_car_message = (ImageView) view.findViewById(R.id.iv_cut_car_message);
        }
    }

    /**
     * 底部代码块
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_add;

        public FootViewHolder(View view) {
            super(view);
            tv_add = (TextView) view.findViewById(R.id.tv_add);
        }
    }

    /**
     * 添加按钮的点击事件
     */
    public interface AddClickListener {
        public void addClick(FootViewHolder holder, int position);
    }

    /**
     * 删除按钮的点击事件
     */
    public interface DeleteClickListener {
        public void deleteClick(ItemViewHolder holder, int position);
    }

    /**
     * 选择图片的点击事件
     */
    public interface ChooseImageClickListener {
        public void ChooseImageClick(ItemViewHolder holder, int position);
    }
}
