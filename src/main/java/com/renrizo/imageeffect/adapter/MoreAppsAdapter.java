/*
 * Shows a list of other apps, each with a logo and a name, and opens the app's store page when a
 * row is tapped. Data arrives through updateData. The logo comes from a bitmap already stored on
 * the MoreAppInfo, or else from its URL through the Universal Image Loader singleton, and the
 * loaded bitmap is written back to the item so later binds skip the loader. Cancelled loads are
 * retried by calling loadImage again, up to a per-item counter limit. A tap first tries the item's
 * store URL and, if no activity can handle it, a market details URI built from the package name.
 */
package com.renrizo.imageeffect.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrizo.imageeffect.R;
import com.renrizo.imageeffect.object.MoreAppInfo;
import com.renrizo.imageeffect.utils.UtilDroid;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MoreAppHolder> {

    /**
     * Used both to inflate rows and to start the store intent.
     */
    private Activity activity;
    /**
     * Null until updateData is called. getItemCount then returns 0, so binding never reads a null
     * list.
     */
    private List<MoreAppInfo> appsData;
    /**
     * Obtained from ImageLoader.getInstance(), so it is a process-wide singleton shared with any
     * other adapter that uses the loader.
     */
    private ImageLoader imgLoader;
    /**
     * Compared with the counter kept on each MoreAppInfo, so retries are counted per item across
     * rebinds, not per row.
     */
    private int maxToReloadImageIfFailed = 3;

    public MoreAppsAdapter(Activity activity) {
        this.activity = activity;

        // init the image loader
        imgLoader = ImageLoader.getInstance();
        // Initialised with the loader's default configuration, built from this activity.
        imgLoader.init(ImageLoaderConfiguration.createDefault(activity));
    }

    @Override
    public MoreAppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_item_more_app, parent, false);
        MoreAppHolder moreAppHolder = new MoreAppHolder(view);
        // keep the view holder as the view's tag
        view.setTag(moreAppHolder);
        return moreAppHolder;
    }

    @Override
    public void onBindViewHolder(MoreAppHolder holder, int position) {
        final MoreAppInfo appInfo = appsData.get(position);

        // load image
        loadImage(holder.ivLogo, appInfo);

        // set extra info
        holder.tvAppName.setText(appInfo.getName());

        // set listener to intent detail to store
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_VIEW is resolved by the system. If no installed activity handles the
                    // URL, ActivityNotFoundException sends control to the fallback below.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.getUrlStore())));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appInfo.getAppPackageName())));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (appsData == null) return 0;

        return appsData.size();
    }

    /**
     * Keeps the caller's list reference and rebinds every row.
     */
    public void updateData(List<MoreAppInfo> appsData) {
        this.appsData = appsData;
        notifyDataSetChanged();
    }


    class MoreAppHolder extends RecyclerView.ViewHolder {
        ImageView ivLogo;
        TextView tvAppName;

        MoreAppHolder(View itemView) {
            super(itemView);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
            tvAppName = (TextView) itemView.findViewById(R.id.tv_app_name);
        }
    }

    private void loadImage(final ImageView ivLogo, final MoreAppInfo item) {
        // The stored bitmap is checked first, so an item that has loaded once is shown without
        // another request.
        if (item.getBmLogo() != null) {
            // set bitmap to image view
            ivLogo.setImageBitmap(item.getBmLogo());
        } else if (imgLoader != null && !TextUtils.isEmpty(item.getLogoUrl())) {
            // using URL to load image
            imgLoader.displayImage(item.getLogoUrl(), ivLogo, UtilDroid.optionsUniversalImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ivLogo.setImageBitmap(bitmap);
                    // Storing the bitmap on the item makes the next bind of this item take the
                    // first branch.
                    item.setBmLogo(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    // A retry is allowed while the cancel count is at most 3. Counting from 0,
                    // that gives four retries before the placeholder. The count goes up only after
                    // the next load has been started.
                    // The loader keys a view's load as "<uri>_<size>". A view that another load has
                    // taken since, as a recycled row, is left to that load.
                    String loading = imgLoader.getLoadingUriForView(ivLogo);
                    if (loading == null || !loading.startsWith(s + "_")) {
                        return;
                    }
                    if (item.getTimesToLoadFailed() <= maxToReloadImageIfFailed) {
                        // The recursive call re-enters the checks above. It uses a stored bitmap
                        // if one now exists; otherwise it starts a new displayImage with a new
                        // listener.
                        loadImage(ivLogo, item);
                        item.setTimesToLoadFailed(item.getTimesToLoadFailed() + 1);
                    } else {
                        // The placeholder is set as the background, not as the image bitmap.
                        ivLogo.setBackgroundResource(R.drawable.ic_no_image);
                    }
                }
            });
        }
    }
}
