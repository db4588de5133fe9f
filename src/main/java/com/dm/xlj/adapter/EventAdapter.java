/*
 * ListView adapter for customer evaluation messages. Each row shows the avatar, name, title,
 * content and time, an optional merchant reply and an optional image strip. A second round follows
 * from the *_two fields: extra text, a time, an image strip and a reply. Rows use the holder
 * pattern: a holder built on inflation stores itself as the view's tag and is read back on reuse.
 * Because rows are recycled, every optional part is explicitly shown or hidden, and the strips are
 * emptied before refilling.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dm.xlj.R;
import com.dm.xlj.bean.EvaMessageBean;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter {
    private ArrayList<EvaMessageBean> list_evaMessage;
    private Context context;

    public EventAdapter(Context context, ArrayList<EvaMessageBean> list_evaMessage) {
        this.context = context;
        this.list_evaMessage = list_evaMessage;

    }

    public EventAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be set before the ListView asks for the count.
        return list_evaMessage.size();
    }

    @Override
    public Object getItem(int i) {
        return list_evaMessage.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a fresh view is inflated and wrapped. A recycled view already carries its holder in
        // its tag, set by the holder's constructor.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_lv_event,null);
            viewHolder = new ViewHolder(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Glide.with(context.getApplicationContext()).load(list_evaMessage.get(position).getIcon()).crossFade().
                error(R.mipmap.default_icon)
                .into(viewHolder.iv_customer_head);
        viewHolder.tv_customer_name.setText(list_evaMessage.get(position).getNickname());
        viewHolder.tv_event.setText(list_evaMessage.get(position).getTitle());
        viewHolder.tv_customer_works.setText(list_evaMessage.get(position).getContent());
        viewHolder.tv_service_time.setText(list_evaMessage.get(position).getAdd_time());

        // An empty or null reply hides both the divider and the reply text. The text is also
        // cleared so a recycled row keeps no old reply. Otherwise a merchant-reply label is
        // prefixed.
        if (TextUtils.isEmpty(list_evaMessage.get(position).getReply())) {
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.editText.setVisibility(View.GONE);
            viewHolder.editText.setText("");
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.editText.setVisibility(View.VISIBLE);
            viewHolder.editText.setText("[商家回复:]"+list_evaMessage.get(position).getReply());
        }

        // getImg() must return a non-null list. An empty list hides the strip.
        if (list_evaMessage.get(position).getImg().size() == 0) {
            viewHolder.ll_event_image.setVisibility(View.GONE);
        } else {
            viewHolder.ll_event_image.setVisibility(View.VISIBLE);
            Log.i("Damai", "loadComplete: " + list_evaMessage.get(position).getImg().size());
            // Clearing is required because a recycled strip still holds the previous row's images,
            // which would otherwise pile up.
            viewHolder.ll_event_image.removeAllViews();
            for (int i = 0; i < list_evaMessage.get(position).getImg().size(); i++) {
                ImageView imageView = new ImageView(context);
                // Each image is a square whose side is the strip's set height.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        viewHolder.ll_event_image.getLayoutParams().height,
                        viewHolder.ll_event_image.getLayoutParams().height
                );
                imageView.setLayoutParams(layoutParams);
                // Each image URL loads with a cross-fade and falls back to the default icon on
                // error.
                Glide.with(context.getApplicationContext()).load(list_evaMessage.get(position).getImg().get(i)).crossFade().
                        error(R.mipmap.default_icon)
                        .into(imageView);

                viewHolder.ll_event_image.addView(imageView);
            }
        }


        // The second-round strip follows the same rules as the first, sized by its own strip
        // height.
        if (list_evaMessage.get(position).getImg_two().size() == 0) {
            viewHolder.ll_event_image2.setVisibility(View.GONE);
        } else {
            viewHolder.ll_event_image2.setVisibility(View.VISIBLE);
            viewHolder.ll_event_image2.removeAllViews();
            for (int i = 0; i < list_evaMessage.get(position).getImg_two().size(); i++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        viewHolder.ll_event_image2.getLayoutParams().height,
                        viewHolder.ll_event_image2.getLayoutParams().height
                );
                imageView.setLayoutParams(layoutParams);
                Glide.with(context.getApplicationContext()).load(list_evaMessage.get(position).getImg_two().
                        get(i)).crossFade().
                        error(R.mipmap.default_icon).into(imageView);

                viewHolder.ll_event_image2.addView(imageView);
            }
        }

        // The follow-up text, its time and its reply are each shown only when non-empty.
        if (TextUtils.isEmpty(list_evaMessage.get(position).getContent_two())) {
            viewHolder.tv_customer_comment2.setVisibility(View.GONE);
        } else {
            viewHolder.tv_customer_comment2.setVisibility(View.VISIBLE);
            viewHolder.tv_customer_comment2.setText(list_evaMessage.get(position).getContent_two());
        }

        if (TextUtils.isEmpty(list_evaMessage.get(position).getAdd_time_two())) {
            viewHolder.tv_red_event.setVisibility(View.GONE);
        } else {
            viewHolder.tv_red_event.setVisibility(View.VISIBLE);
            viewHolder.tv_red_event.setText(list_evaMessage.get(position).getAdd_time_two());
        }

        // When the follow-up reply is present it gets the same merchant-reply prefix as the first
        // reply.
        if (TextUtils.isEmpty(list_evaMessage.get(position).getReply_two())) {
            viewHolder.editText2.setVisibility(View.GONE);
            viewHolder.line2.setVisibility(View.GONE);
        } else {
            viewHolder.editText2.setVisibility(View.VISIBLE);
            viewHolder.line2.setVisibility(View.VISIBLE);
            viewHolder.editText2.setText("[商家回复:]"+list_evaMessage.get(position).getReply_two());
        }
        return view;
    }

    /**
     * Caches the row's view lookups so findViewById runs once per inflated row. The constructor's
     * setTag is what lets getView cast the tag back on reuse.
     */
    class ViewHolder {
        private ImageView iv_customer_head;
        private TextView tv_customer_name;
        private TextView tv_customer_works;
        private TextView tv_service_time;
        private TextView tv_event;
        private TextView editText;
        private View line;
        private LinearLayout ll_event_image;
        private TextView editText2;
        private TextView tv_red_event;
        private View line2;
        private LinearLayout ll_event_image2;
        private TextView tv_customer_comment2;

        public ViewHolder(View view) {
            iv_customer_head = (ImageView) view.findViewById(R.id.iv_customer_head);
            tv_customer_name = (TextView) view.findViewById(R.id.tv_customer_name);
            tv_customer_works = (TextView) view.findViewById(R.id.tv_customer_works);
            tv_service_time = (TextView) view.findViewById(R.id.tv_service_time);
            tv_event = (TextView) view.findViewById(R.id.tv_event);
            editText = (TextView) view.findViewById(R.id.editText);
            line = view.findViewById(R.id.line);
            ll_event_image = (LinearLayout) view.findViewById(R.id.ll_event_image);
            editText2 = (TextView) view.findViewById(R.id.editText2);
            tv_red_event = (TextView) view.findViewById(R.id.tv_red_event);
            tv_customer_comment2 = (TextView) view.findViewById(R.id.tv_customer_comment2);
            ll_event_image2 = (LinearLayout) view.findViewById(R.id.ll_event_image2);
            line2 = view.findViewById(R.id.line2);
            view.setTag(this);
        }
    }
}
