/*
 * Shows one image per ItemEditTypeInfo in a RecyclerView, with a border view visible on the
 * selected entries. A tap passes the item to the IRunnable, then moves the selected flag from the
 * item this adapter last marked to the tapped one, and rebinds all rows. The selection lives as
 * flags on the caller's own list objects. oldPos remembers the last tapped index between clicks.
 */
package com.renrizo.imageeffect.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrizo.imageeffect.R;
import com.renrizo.imageeffect.object.ItemEditTypeInfo;
import com.renrizo.imageeffect.utils.IRunnable;

import java.util.List;

public class ItemEditDetailTypeAdapter extends RecyclerView.Adapter<ItemEditDetailTypeAdapter.ItemEditDetailTypeHolder> {

    private Context context;
    private List<ItemEditTypeInfo> items;
    private IRunnable runSelected;
    /**
     * The index this adapter last marked as selected, or -1 before the first tap. Only the item at
     * this index is unselected on the next tap.
     */
    private int oldPos;

    public ItemEditDetailTypeAdapter(Context context, List<ItemEditTypeInfo> items, IRunnable runSelected) {
        oldPos = -1;
        this.context = context;
        this.items = items;
        this.runSelected = runSelected;
    }

    @Override
    public ItemEditDetailTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_edit_type_detail, parent, false);
        return new ItemEditDetailTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemEditDetailTypeHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ItemEditTypeInfo item = items.get(position);
        // typeId is used as a drawable resource id and set as the image view's background.
        holder.ivItemType.setBackgroundResource(item.getTypeId());
        // Visibility is set both ways on every bind, so a recycled row never keeps another item's
        // border.
        if (item.isSelected())
            holder.tvBorder.setVisibility(View.VISIBLE);
        else
            holder.tvBorder.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, a tap changes nothing, including the selection.
                if (runSelected != null) {
                    // The callback runs before the flags change, so it still sees the previous
                    // selection in the list.
                    runSelected.onRun(item);
                    if (oldPos != -1)
                        items.get(oldPos).setSelected(false);
                    // Example: tap 2, then 5. The first tap finds oldPos -1 and only sets item 2.
                    // The second clears item 2, sets item 5 and leaves oldPos at 5.
                    oldPos = position;
                    items.get(position).setSelected(true);
                    // Two rows change, so every row is rebound rather than a single item.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        if (items == null) return 0;
        return items.size();
    }

    class ItemEditDetailTypeHolder extends RecyclerView.ViewHolder {
        ImageView ivItemType;
        TextView tvBorder;

        ItemEditDetailTypeHolder(View itemView) {
            super(itemView);
            ivItemType = (ImageView) itemView.findViewById(R.id.iv_item_detail_type_edit);
            tvBorder = (TextView) itemView.findViewById(R.id.tv_border_item_detail);
        }
    }
}
