/*
 * Renders review entries in a ListView-style list. Each row shows the reviewer's avatar and name,
 * a rating label, the review text and time, an optional merchant reply, and two optional strips of
 * photos. It can also show a follow-up review with its own date and reply. The list is supplied
 * through setList_evaMessage, not the constructor, and must be set before the adapter is used,
 * since getCount and getView read it directly. getView reuses recycled rows through a ViewHolder
 * kept as the view's tag, and on every bind it either sets or hides each optional part, so nothing
 * from an earlier row stays visible.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dm.xlj.R;
import com.dm.xlj.bean.CommentBean;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<CommentBean> list_evaMessage;

    /**
     * Stores the caller's list itself and does not notify observers, so the caller must trigger
     * the refresh.
     */
    public void setList_evaMessage(ArrayList<CommentBean> list_evaMessage) {
        this.list_evaMessage = list_evaMessage;
    }

    public CommentAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        return list_evaMessage.size();
    }

    @Override
    public Object getItem(int position) {
        return list_evaMessage.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not stay with the same review when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse: a new one is inflated, and the
        // ViewHolder constructor tags it with itself, which is what the else branch reads back.
        if (convertView==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_event, null);
            holder=new ViewHolder(convertView);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // The avatar is loaded through the application context, so the request is not tied to an
        // activity's lifecycle; if loading fails, default_icon is shown.
        Glide.with(context.getApplicationContext()).load(list_evaMessage.get(position).getIcon()).crossFade()
        .error(R.mipmap.default_icon)
        .into(holder.iv_customer_head);

        // An empty or null nickname falls back to a fixed display name.
        if (TextUtils.isEmpty(list_evaMessage.get(position).getNickname())){
            holder.tv_customer_name.setText("星河用户");
        }else {
            holder.tv_customer_name.setText(list_evaMessage.get(position).getNickname());
        }
        // The title holds the rating digit, which gread turns into a label.
        holder.tv_event.setText(gread(list_evaMessage.get(position).getTitle()));
        holder.tv_customer_works.setText(list_evaMessage.get(position).getContent());
        holder.tv_service_time.setText(list_evaMessage.get(position).getAdd_time());


        //评论一回复
        if (list_evaMessage.get(position).getReply().equals("")) {
            // An empty reply hides the divider and the reply view and clears its text; any other
            // reply is shown after a fixed merchant-reply prefix.
            holder.line.setVisibility(View.GONE);
            holder.editText.setVisibility(View.GONE);
            holder.editText.setText("");
        }else {
            holder.line.setVisibility(View.VISIBLE);
            holder.editText.setVisibility(View.VISIBLE);
            holder.editText.setText("[商家回复:]"+list_evaMessage.get(position).getReply());
        }
        //评论1图片
        if (list_evaMessage.get(position).getImg().size()==0){
            holder.ll_event_image.setVisibility(View.GONE);
        }else{
            holder.ll_event_image.setVisibility(View.VISIBLE);
            // Clears pictures added when this recycled row showed another review, so pictures are
            // neither duplicated nor mixed between rows.
            holder.ll_event_image.removeAllViews();
            for (int i=0;i<list_evaMessage.get(position).getImg().size();i++){
                // Each picture gets a new ImageView on every bind.
                ImageView imageView=new ImageView(context);
                // Each picture is square, with width and height both equal to the strip's set
                // height.
                LinearLayout.LayoutParams  layoutParams= new LinearLayout.LayoutParams(holder.ll_event_image.getLayoutParams().height,holder.ll_event_image.getLayoutParams().height);
                // The strip's layout height is a pixel size only when the layout gives the strip a
                // fixed height, and that size is used for both sides.
                imageView.setLayoutParams(layoutParams);
                Glide.with(context.getApplicationContext()).load(list_evaMessage.get(position).getImg().get(i)).crossFade()
                .error(R.mipmap.default_icon)
                .into(imageView);
                holder.ll_event_image.addView(imageView);
            }
        }
        //评论二图片
        if (list_evaMessage.get(position).getImg_two().size()==0){
            holder.ll_event_image2.setVisibility(View.GONE);
        }else{
            holder.ll_event_image2.setVisibility(View.VISIBLE);
            // The same clearing as for the first strip, for the follow-up photos.
            holder.ll_event_image2.removeAllViews();
            for (int i=0;i<list_evaMessage.get(position).getImg_two().size();i++){
                ImageView imageView=new ImageView(context);
                LinearLayout.LayoutParams  layoutParams= new LinearLayout.LayoutParams(holder.ll_event_image2.getLayoutParams().height,holder.ll_event_image2.getLayoutParams().height);
                imageView.setLayoutParams(layoutParams);
                // Unlike the first strip, these pictures are center-cropped to fill their square.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context.getApplicationContext()).load(list_evaMessage.get(position).getImg_two().get(i))
                        .crossFade()
                .error(R.mipmap.default_icon)
                .into(imageView);
                holder.ll_event_image2.addView(imageView);
            }
        }
        //二次评论内容
        if (TextUtils.isEmpty(list_evaMessage.get(position).getContent_two())){
            // An empty or null follow-up text hides the view; its old text stays set but is not
            // visible.
            holder.tv_customer_comment2.setVisibility(View.GONE);
        }else {
            holder.tv_customer_comment2.setVisibility(View.VISIBLE);
            holder.tv_customer_comment2.setText(list_evaMessage.get(position).getContent_two());
        }
        //二次评论日期
        if (TextUtils.isEmpty(list_evaMessage.get(position).getAdd_time_two())){
            // The follow-up date is shown only when present.
            holder.tv_red_event.setVisibility(View.GONE);
        }else{
            holder.tv_red_event.setVisibility(View.VISIBLE);
            holder.tv_red_event.setText(list_evaMessage.get(position).getAdd_time_two());
        }
        //二次评论回复内容
        if (TextUtils.isEmpty(list_evaMessage.get(position).getReply_two())){
            // The follow-up reply and its divider are hidden when the reply is empty or null;
            // otherwise it gets the same merchant-reply prefix as the first reply.
            holder.editText2.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
        }else {
            holder.editText2.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
            holder.editText2.setText("[商家回复:]"+list_evaMessage.get(position).getReply_two());
        }
        return convertView;
    }

    /**
     * Maps rating strings "1" to "5" to labels, from most dissatisfied for "1" up to exceeding
     * expectations for "5"; for example, "4" gives the very-satisfied label. Any other value
     * leaves type as an empty string.
     */
    private String gread(String rating) {
        String type="";
        switch (rating) {
            case "5":
                type="超出期待";
                break;
            case "4":
                type="非常满意";
                break;
            case "3":
                type="满意";
                break;
            case "2":
                type="不满意";
                break;
            case "1":
                type="极不满意";
                break;
        }
        return type;
    }

    /**
     * Caches the row's view lookups. Its constructor also sets it as the row's tag, so every
     * inflated row must pass through it before it can be reused.
     */
    class ViewHolder{
        private ImageView iv_customer_head;
        private TextView tv_customer_name;
        private TextView tv_customer_works;
        private TextView tv_service_time;
        private TextView editText;
        private TextView tv_event;
        private TextView editText2;
        private TextView tv_customer_comment2;
        private LinearLayout ll_event_image;
        private TextView tv_red_event;
        private LinearLayout ll_event_image2;
        private View line;
        private View line2;


        public ViewHolder(View convertView) {
            this.iv_customer_head = (ImageView) convertView.findViewById(R.id.iv_customer_head);
            this.tv_customer_name = (TextView) convertView.findViewById(R.id.tv_customer_name);
            this.tv_customer_works = (TextView) convertView.findViewById(R.id.tv_customer_works);
            this.tv_service_time = (TextView) convertView.findViewById(R.id.tv_service_time);
            this.tv_event = (TextView) convertView.findViewById(R.id.tv_event);
            this.editText = (TextView) convertView.findViewById(R.id.editText);
            this.editText2 = (TextView) convertView.findViewById(R.id.editText2);
            this.tv_red_event = (TextView) convertView.findViewById(R.id.tv_red_event);
            this.tv_customer_comment2 = (TextView) convertView.findViewById(R.id.tv_customer_comment2);
            this.ll_event_image2 = (LinearLayout) convertView.findViewById(R.id.ll_event_image2);
            this.line = convertView.findViewById(R.id.line);
            this.line2 = convertView.findViewById(R.id.line2);
            this.ll_event_image = (LinearLayout) convertView.findViewById(R.id.ll_event_image);
            convertView.setTag(this);
        }
    }
}
