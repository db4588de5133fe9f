/*
 * Shows chosen images in a RecyclerView and, while there is room, one extra "add" tile at the end.
 * setImages copies the caller's list and may append an empty ImageItem as that tile, recording it
 * in isAdded. getImages gives the list back without the tile. Each bind hands row clicks to the
 * item listener with the bound position, and delete clicks to the delete listener with the
 * holder's last real-image position and the adapter's own list. maxImgCount must be assigned
 * before setImages runs, which the constructor does.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dm.xlj.R;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {

    /**
     * Upper bound for real images. setImages compares the count against it to decide whether the
     * add tile fits.
     */
    private int maxImgCount;                           //允许选择图片最大数
    private Context mContext;
    private LayoutInflater mInflater;
    private DeleteClickListener mDeletelistener;
    private OnRecyclerViewItemClickListener listener;  //点击监听
    /**
     * The adapter's own copy of the images. When isAdded is true, its last entry is the empty
     * add-tile item.
     */
    private List<ImageItem> mData;                  //当前显示数据
    private int layoutId = R.layout.list_item_image  ;
    /**
     * True when mData ends with the add tile. bind uses it to draw the tile, and getImages uses it
     * to strip the tile.
     */
    private boolean isAdded;                           //是否额外添加了最后一个item

    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        mInflater = LayoutInflater.from(mContext);
        // Must follow the maxImgCount assignment, because setImages reads it.
        setImages(data);
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }


    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.listener = listener;
    }

    public interface DeleteClickListener {
        void onDeleteClick(View view, int position,List<ImageItem> list);
    }
    public void setDeleteListener(DeleteClickListener deletelistener){
        this.mDeletelistener = deletelistener;
    }


    /**
     * Returns the internal list, add tile included. Use getImages for real images only.
     */
    public List<ImageItem> getData() {
        return mData;
    }

    public void setImages(List<ImageItem> data) {
        // Copying means the appended tile never lands in the caller's list. A null argument throws
        // from the ArrayList constructor.
        mData = new ArrayList<>(data);
        //最后额外添加一张图片（用来显示添加图片的icon）
        if (getItemCount() < maxImgCount) {
            // Here getItemCount is still the real-image count. Example: max 9 and 3 images gives 3
            // < 9, so 4 rows with the tile last. With 9 images no tile is added.
            mData.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }

        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        // With the tile, returns a new list of all entries but the last. Without it, returns mData
        // itself, so changes to the result change the adapter's data.
        return isAdded ? new ArrayList<>(mData.subList(0, mData.size() - 1)) : mData;
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final SelectedPicViewHolder holder, final int position) {
        holder.bind(position);
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_img;
        private ImageView iv_delete;
        /**
         * Only real image rows update this; their delete button reports it. A click on the row
         * reports the position it is bound to.
         */
        private int clickPosition;

        public SelectedPicViewHolder(View view) {
            super(view);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

        }

        /**
         * Both listeners are replaced on every bind, so a reused holder never reports a stale
         * row's position.
         */
        public void bind(final int position) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(v, position);
                }
            });
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeletelistener != null) mDeletelistener.onDeleteClick(v, clickPosition,mData);
                }
            });

            ImageItem imageItem = mData.get(position);
            // Only the last row, and only while isAdded, is the add tile. Hiding the delete button
            // keeps the tile from being deleted.
            if (isAdded && position == getItemCount() - 1) {
                iv_img.setImageResource(R.mipmap.add_pic);
                iv_delete.setVisibility(View.GONE);
            } else {
                iv_delete.setVisibility(View.VISIBLE);
                // An empty path skips loading. A failed load shows default_icon.
                if (!TextUtils.isEmpty(imageItem.path)) {

                    Glide.with(mContext.getApplicationContext())
                            .load(imageItem.path)
                            .error(mContext.getResources().getDrawable(R.mipmap.default_icon))
                            .into(iv_img);
                }
                // Updated only here, so a tile bind keeps the holder's previous image position.
                clickPosition = position;
            }


        }

    }

    @Override
    public int getItemCount() {
        // Includes the add tile when present.
        return mData.size();
    }
}
