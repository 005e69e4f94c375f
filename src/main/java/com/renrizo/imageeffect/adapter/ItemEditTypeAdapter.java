/*
 * Lists edit types as an icon and a name, with a red row background for the selected type and
 * black for the rest. A tap hands the item to the IRunnable, clears the selected flag on every
 * item in the shared list, sets it on the tapped one, and rebinds everything. The result is a
 * single selection kept as flags on the caller's list objects.
 */
package com.renrizo.imageeffect.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

public class ItemEditTypeAdapter extends RecyclerView.Adapter<ItemEditTypeAdapter.ItemEditTypeHolder> {
    private Context context;
    private List<ItemEditTypeInfo> items;
    private IRunnable runSelected;

    public ItemEditTypeAdapter(Context context, List<ItemEditTypeInfo> items, IRunnable runSelected) {
        this.context = context;
        this.items = items;
        this.runSelected = runSelected;
    }

    @Override
    public ItemEditTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_edit_type, parent, false);
        return new ItemEditTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemEditTypeHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ItemEditTypeInfo item = items.get(position);
        // typeId is used as a drawable resource id for the icon's background.
        holder.ivItemType.setBackgroundResource(item.getTypeId());
        holder.tvItemType.setText(item.getTypeName());
        // Both colors are set explicitly on every bind, so recycled rows do not carry a stale
        // highlight.
        if (item.isSelected())
            holder.itemView.setBackgroundColor(Color.RED);
        else
            holder.itemView.setBackgroundColor(Color.BLACK);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, taps leave the selection untouched.
                if (runSelected != null) {
                    // The callback runs before the flags are reset, so it sees the old selection
                    // state.
                    runSelected.onRun(item);
                    int num = items.size();
                    // Every item is cleared, so even a list that started with several selections
                    // ends with one. For example, with 4 items where 0 and 2 are selected, tapping
                    // 3 leaves only 3 selected.
                    for (int i = 0; i < num; i++) {
                        items.get(i).setSelected(false);
                    }
                    // Uses the position captured at bind time; the full rebind below refreshes
                    // these captured positions.
                    items.get(position).setSelected(true);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    class ItemEditTypeHolder extends RecyclerView.ViewHolder {

        ImageView ivItemType;
        TextView tvItemType;

        ItemEditTypeHolder(View itemView) {
            super(itemView);
            ivItemType = (ImageView) itemView.findViewById(R.id.iv_item_type_edit);
            tvItemType = (TextView) itemView.findViewById(R.id.tv_item_type_edit);
        }
    }
}
