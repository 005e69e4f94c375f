/*
 * Displays font names in a spinner-style list, drawing each name in its own font so the user sees
 * a preview. The display strings go to ArrayAdapter, and a separate list of FontFamilyInfo gives,
 * at the same index, the asset file name of the font. getView and getDropDownView both build their
 * row through rowview, so the closed and the dropped-down list look the same. Rows are recycled
 * through a tag-held holder, and a fresh Typeface is read from assets/fonts on every bind.
 */
package com.renrizo.imageeffect.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrizo.imageeffect.R;
import com.renrizo.imageeffect.object.FontFamilyInfo;

import java.util.List;

public class FontFamilyAdapter extends ArrayAdapter<String> {
    private Context context;
    /**
     * Parallel to the ArrayAdapter's string list by index; it may be null or shorter than that
     * list.
     */
    private List<FontFamilyInfo> fontFamilyInfos;

    public FontFamilyAdapter(final Activity context, int resource, int textViewResourceId, List<String> objects, List<FontFamilyInfo> fontFamilyDatas) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        fontFamilyInfos = fontFamilyDatas;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        return rowview(convertView, position);
    }

    @Override
    public View getDropDownView(final int position, View convertView, @NonNull ViewGroup parent) {
        return rowview(convertView, position);
    }

    @SuppressLint("InflateParams")
    private View rowview(View convertView, final int position) {

        viewHolder holder;
        View rowview = convertView;
        String item = getItem(position);
        String fontKey;
        // If the info list is null or too short, the fallback asset is used. For example, with 5
        // names and 3 infos, positions 3 and 4 are drawn with Impact.ttf.
        if (fontFamilyInfos != null && position < fontFamilyInfos.size()) {
            fontKey = fontFamilyInfos.get(position).getFontKey();
        } else {
            fontKey = "Impact.ttf";
        }

        // A view is inflated only when there is no recycled row. The holder stored as the tag lets
        // later binds skip findViewById.
        if (rowview == null) {
            holder = new viewHolder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            // The view is inflated without a parent, which is why the InflateParams lint warning
            // is suppressed on this method.
            rowview = inflater.inflate(R.layout.row_item_font_family, null, false);
            holder.txtTitle = (TextView) rowview.findViewById(R.id.tv_font_family);

            rowview.setTag(holder);
        } else {
            holder = (viewHolder) rowview.getTag();
        }

        // The path is relative to the APK assets folder. createFromAsset throws a RuntimeException
        // if the named font file is not there.
        Typeface mytypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontKey);
        holder.txtTitle.setTypeface(mytypeface);
        holder.txtTitle.setText(item);
        return rowview;
    }

    private class viewHolder {
        TextView txtTitle;
    }
}
