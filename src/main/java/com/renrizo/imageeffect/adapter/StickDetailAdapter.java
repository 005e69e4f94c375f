/*
 * Shows a grid of stickers, each drawable set as the background of an image view, with a tick
 * overlay on selected items. A tap passes the item to the IRunnable, then toggles that item's flag
 * and rebinds only its row. Because no other flags are cleared, several stickers can be selected
 * at once. setLovelyText switches the frame background color for rows bound after it is called.
 * The list is supplied through setData.
 */
package com.renrizo.imageeffect.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrizo.imageeffect.R;
import com.renrizo.imageeffect.object.ItemEditTypeInfo;
import com.renrizo.imageeffect.utils.IRunnable;

import java.util.List;

public class StickDetailAdapter extends RecyclerView.Adapter<StickDetailAdapter.StickerItemHolder> {
    private Context context;
    private IRunnable onItemSelected;
    private List<ItemEditTypeInfo> data;
    /**
     * Read only at bind time. When it is true the frame gets the edit-picture background color;
     * when false no color is set here.
     */
    private boolean isLovelyText;

    public StickDetailAdapter(Context context, IRunnable onItemSelected) {
        this.context = context;
        this.onItemSelected = onItemSelected;
    }

    @Override
    public StickerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_item, parent, false);
        StickerItemHolder holder = new StickerItemHolder(view);

        // keep the view holder as the view's tag
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(StickerItemHolder holder, @SuppressLint("RecyclerView") final int position) {
        // getItemCount returns 0 while data is null, so this never reads a null list.
        final ItemEditTypeInfo item = data.get(position);
        try {
            if (isLovelyText)
                holder.frameImg.setBackgroundColor(ContextCompat.getColor(context, R.color.color_bg_edit_pic));

            // typeId is used as a drawable resource id for the sticker's background.
            holder.ivSticker.setBackgroundResource(item.getTypeId());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before the toggle, so it sees the item's previous selected
                    // state.
                    if (onItemSelected != null)
                        onItemSelected.onRun(item);
                    // Only this item's flag flips, which allows several selections at once;
                    // notifyItemChanged rebinds just this row to show or hide its tick.
                    item.setSelected(!item.isSelected());
                    notifyItemChanged(position);
                }
            });

            // Visibility is set both ways on every bind, so recycled rows show the correct tick
            // state.
            if (item.isSelected())
                holder.ivSelected.setVisibility(View.VISIBLE);
            else
                holder.ivSelected.setVisibility(View.GONE);

        } catch (Exception ex) {
            // Exceptions during binding are printed and swallowed.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (data == null) return 0;
        return data.size();
    }

    /**
     * Keeps the caller's list reference and rebinds every row.
     */
    public void setData(List<ItemEditTypeInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setLovelyText(boolean isLovelyText){
        // Triggers no rebind, so rows that are already bound keep their current background.
        this.isLovelyText = isLovelyText;
    }

    class StickerItemHolder extends RecyclerView.ViewHolder {

        FrameLayout frameImg;
        ImageView ivSticker, ivSelected;

        StickerItemHolder(View itemView) {
            super(itemView);
            frameImg = (FrameLayout) itemView.findViewById(R.id.frmQueue);
            ivSticker = (ImageView) itemView.findViewById(R.id.imgQueue);
            ivSelected = (ImageView) itemView.findViewById(R.id.imgQueueMultiSelected);
        }
    }
}
