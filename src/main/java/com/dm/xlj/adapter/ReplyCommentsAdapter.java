/*
 * Shows one square ImageView per URL. The views are built in code rather than inflated, and Glide
 * loads each URL with a default icon on error. A tap passes the whole backing list and the tapped
 * index to the listener, so the receiver can page through every picture starting from the one
 * tapped.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dm.xlj.R;

import java.util.ArrayList;

/**
 * The picture strip of one review: a tap hands all the pictures and the tapped index to the listener.
 */
public class ReplyCommentsAdapter extends RecyclerView.Adapter<ReplyCommentsAdapter.ImageHolder> {
    private final Context context;
    private final ArrayList<String> imgs;
    private OnImageviewClickListener listener;

    public interface OnImageviewClickListener {
        void onImageviewClick(ArrayList<String> imagList, int position);
    }

    public ReplyCommentsAdapter(Context context, ArrayList<String> imgs) {
        this.context = context;
        this.imgs = imgs;
    }

    public void setOnImageviewClickListener(OnImageviewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 80 dp in pixels. At density 2.0 this gives 160 px, and the right margin below is a tenth
        // of that, 16 px.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(context);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.rightMargin = size / 10;
        image.setLayoutParams(lp);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(image);
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        // Glide is given the application context, so the load follows the application's lifetime
        // rather than an activity's. The cast works because onCreateViewHolder makes itemView an
        // ImageView.
        Glide.with(context.getApplicationContext()).load(imgs.get(position)).error(R.mipmap.default_icon).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the adapter's own list, not a copy, and the holder's current position
                    // rather than the one captured at bind time.
                    listener.onImageviewClick(imgs, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imgs.size();
    }

    /**
     * The holder keeps no fields; binding reaches the picture through itemView.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(View itemView) {
            super(itemView);
        }
    }
}
