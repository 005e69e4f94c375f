/*
 * Shows saved images loaded from paths, each with a checkbox button that toggles the item's
 * selected flag. A row tap reports the row's position to the IRunnable. getImagesSelected later
 * collects the flagged items, so the selection lives on the ItemEditTypeInfo objects in the list
 * given to setData. Images go through the Universal Image Loader singleton, and cancelled loads
 * are retried by calling loadImage again, up to a per-item counter limit.
 */
package com.renrizo.imageeffect.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renrizo.imageeffect.R;
import com.renrizo.imageeffect.object.ItemEditTypeInfo;
import com.renrizo.imageeffect.utils.IRunnable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class SavedImageAdapter extends RecyclerView.Adapter<SavedImageAdapter.SavedImageHolder> {

    private Context context;
    /**
     * Null until setData is called. getItemCount returns 0 for it, so binding never reads a null
     * list.
     */
    private List<ItemEditTypeInfo> data;
    private ImageLoader imageLoader;
    /**
     * Called with the tapped position as an Integer, not with the item.
     */
    private IRunnable onItemSelected;
    /**
     * A counter value from 0 through 5 passes the <= check. An item whose counter starts at 0
     * therefore gets six retries before the placeholder.
     */
    private int maxToReloadImageIfFailed = 5;

    public SavedImageAdapter(Context context, IRunnable onItemSelected) {
        this.context = context;
        this.onItemSelected = onItemSelected;
        imageLoader = ImageLoader.getInstance();
        // Same singleton as other loader users, initialised with a default configuration built
        // from this context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public SavedImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_saved_image, parent, false);
        SavedImageHolder holder = new SavedImageHolder(view);

        // keep the view holder as the view's tag
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(SavedImageHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ItemEditTypeInfo item = data.get(position);
        // Any exception while binding is printed and swallowed, so one bad item does not stop the
        // list from binding.
        try {
            loadImage(holder.ivPhoto, item);

            // The checkbox icon is set on every bind from the item's flag, so a recycled row shows
            // its new item's state.
            if (item.isSelected()) {
                holder.imbSelect.setImageResource(R.drawable.ic_checkbox_ticked_grey);
            } else {
                holder.imbSelect.setImageResource(R.drawable.ic_checkbox_grey);
            }

            holder.imbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is toggled on the shared item, and only this row is rebound to
                    // refresh its icon.
                    item.setSelected(!item.isSelected());
                    notifyItemChanged(position);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemSelected != null)
                        onItemSelected.onRun(position);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadImage(final ImageView ivPhoto, final ItemEditTypeInfo item) {
        // With no loader or an empty path, nothing is loaded and the view is left as it is.
        if (imageLoader == null || TextUtils.isEmpty(item.getDrawablePath()))
            return;

        // No display options are passed, so the loader uses its default display options.
        imageLoader.displayImage(item.getDrawablePath(), ivPhoto, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The bitmap is not kept on the item, so every bind of this row calls displayImage
                // again.
                ivPhoto.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // The count increments after the retry is started. Once the limit is passed, the
                // no-image placeholder is set as the background.
                // The loader keys a view's load as "<uri>_<size>". A view that another load has
                // taken since, as a recycled row, is left to that load.
                String loading = imageLoader.getLoadingUriForView(ivPhoto);
                if (loading == null || !loading.startsWith(imageUri + "_")) {
                    return;
                }
                if (item.getTimesToLoadFail() <= maxToReloadImageIfFailed) {
                    // The recursion checks the path again and starts a fresh load with a new
                    // listener.
                    loadImage(ivPhoto, item);
                    item.setTimesToLoadFail(item.getTimesToLoadFail() + 1);
                } else {
                    // The placeholder is set as the background, not as the image bitmap.
                    ivPhoto.setBackgroundResource(R.drawable.ic_no_image);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (data == null)
            return 0;
        return data.size();
    }

    /**
     * Keeps the caller's list reference and rebinds all rows. Selection flags stay on the item
     * objects, so they survive a setData call with the same objects.
     */
    public void setData(List<ItemEditTypeInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<ItemEditTypeInfo> getImagesSelected() {
        // A new list is built on each call, in the same order as data. For example, with 4 items
        // where 1 and 3 are flagged, it returns [item1, item3]; with null or empty data it returns
        // an empty list.
        List<ItemEditTypeInfo> selectedData = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (ItemEditTypeInfo item : data) {
                if (item.isSelected())
                    selectedData.add(item);
            }
        }
        return selectedData;
    }

    class SavedImageHolder extends RecyclerView.ViewHolder {

        ImageView ivPhoto;
        ImageButton imbSelect;

        SavedImageHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            imbSelect = (ImageButton) itemView.findViewById(R.id.imb_select);
        }
    }
}
