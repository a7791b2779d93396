/*
 * Binds a list of ImagesList items to card rows in a RecyclerView. Each row shows the item's name
 * and its image, which Universal Image Loader fetches asynchronously while a progress bar is
 * shown. Each card keeps its item as a view tag, and clicks on a card go to the Listener with that
 * item. getItems hands out the adapter's own backing list, so callers change it directly and then
 * call notifyDataSetChanged.
 */
package com.telritro.cutegirlskinsformcpe.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telritro.cutegirlskinsformcpe.R;
import com.telritro.cutegirlskinsformcpe.model.ImagesList;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Never null after construction. It is the same list object that getItems returns, so outside
     * changes show up here without a copy.
     */
    private List<ImagesList> imageItems;
    private Listener mListener;
    /**
     * Built once and shared by every row. The stub, empty and error drawables cover loading, a
     * null or empty URI, and failure. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4,
     * which halves bitmap memory.
     */
    private final DisplayImageOptions options;
    private Activity mAct;

    public CardAdapter(List<ImagesList> data, Listener listener, Activity activity) {
        imageItems = data != null ? data : new ArrayList<ImagesList>();
        mListener = listener;
        mAct = activity;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getItemCount() {
        return imageItems.size();
    }

    /**
     * Returns the live list, not a copy; MainActivity adds to it and clears it, then calls
     * notifyDataSetChanged so the rows follow.
     */
    public List<ImagesList> getItems() {
        return imageItems;
    }

    /**
     * Holders are recycled, so the text, image, tag and click handler are set again on every bind.
     * The progress bar is shown when loading starts and hidden both on success and on failure, so
     * it never stays visible after a finished load.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ImagesList item = imageItems.get(position);
        holder.tvName.setText(item.name);
        ImageLoader.getInstance().displayImage(item.image, holder.imgView, options,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {

                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                    }
                });

        // With no listener, no click handler is attached, so onClick, which calls mListener
        // without a null check, can never run.
        if (mListener != null) {
            holder.cardView.setOnClickListener(this);
            // The tag is reset on every bind, so a recycled card always reports the item it
            // currently shows, not the one it showed before.
            holder.cardView.setTag(item);
        }
    }

    /**
     * One handler, the adapter itself, serves all cards. The item comes from the tag set in
     * onBindViewHolder, not from an adapter position.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof CardView) {
            ImagesList data = (ImagesList) v.getTag();
            mListener.onItemClicked(data);
        }
    }


    public interface Listener {
        void onItemClicked(ImagesList data);
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. Passing the parent still
     * lets the layout params from the XML take effect.
     */
    @Override
    public CardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_card_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not call findViewById
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgView;
        TextView tvName;
        CardView cardView;
        ProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.img_view);
            tvName = itemView.findViewById(R.id.tv_desc);
            cardView = itemView.findViewById(R.id.card_view);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
