/*
 * Shows a full-screen dialog that lists other apps, with a banner ad. When UtilDroid.moreAppInfos
 * is already set, the dialog shows that list. Otherwise it hides the list and starts a
 * GetMoreAppInfo fetch whose callback, onAddMoreAppInfo, adds each entry, publishes the list to
 * UtilDroid.moreAppInfos and refreshes the adapter. The recycler, adapter and intro fields are
 * assigned in showMoreApp and read by the callback, so the callback always updates the views of
 * the latest showMoreApp call. The ad view stays hidden until an ad loads or opens.
 */
package com.renrizo.imageeffect.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renrizo.imageeffect.R;
import com.renrizo.imageeffect.adapter.MoreAppsAdapter;
import com.renrizo.imageeffect.fbHelper.GetMoreAppInfo;
import com.renrizo.imageeffect.object.MoreAppInfo;
import com.renrizo.imageeffect.utils.IRunnable;
import com.renrizo.imageeffect.utils.UtilDroid;

import java.util.ArrayList;
import java.util.List;

public class MoreApps {

    private Activity context;
    private RecyclerView recyclerMoreApp;
    private MoreAppsAdapter moreAppAdapt;
    private TextView tvIntro;

    public MoreApps(Activity context) {
        this.context = context;
    }

    public void showMoreApp() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_more_app, null);

        final Dialog dialog = new Dialog(context, R.style.DialogNoFrame);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_cancel_popup);
        tvIntro = (TextView) view.findViewById(R.id.tv_intro);
        recyclerMoreApp = (RecyclerView) view.findViewById(R.id.recycler_more_app);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerMoreApp.setLayoutManager(mLayoutManager);

        moreAppAdapt = new MoreAppsAdapter(context);
        recyclerMoreApp.setAdapter(moreAppAdapt);

        // A non-null but empty shared list still takes this branch and hides the intro, showing an
        // empty list.
        if (UtilDroid.moreAppInfos != null) {
            moreAppAdapt.updateData(UtilDroid.moreAppInfos);
            tvIntro.setVisibility(View.GONE);
            recyclerMoreApp.setVisibility(View.VISIBLE);
        } else {
            recyclerMoreApp.setVisibility(View.GONE);
            // The fetch starts only when the shared list is null; with no connection
            // GetMoreAppInfo sends no request, so the list stays hidden and the intro keeps its
            // inflated state.
            new GetMoreAppInfo(context).getMoreApp(onAddMoreAppInfo);
        }

        final AdView adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        adView.loadAd(adRequest);
        // Hidden right after loadAd; only onAdLoaded or onAdOpened make it visible, so a failed
        // load leaves it hidden.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });

        // Tapping this layout is the dialog's explicit close action; outside touches and back also
        // close it.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // Applied after show(), making the window fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /** The entries of this dialog's own fetch. */
    private List<MoreAppInfo> moreAppInfos = new ArrayList<>();

    /**
     * Called once per entry. It appends to this dialog's list, which becomes the shared list, so
     * two fetches started before any entry arrived do not list each entry twice. It then pushes
     * the whole list to the adapter and views of the most recent showMoreApp call.
     */
    private IRunnable onAddMoreAppInfo = new IRunnable() {
        @Override
        public void onRun(Object moreAppInfo) {
            super.onRun(moreAppInfo);

            // The cast relies on GetMoreAppInfo passing MoreAppInfo objects; any other type throws
            // ClassCastException here.
            moreAppInfos.add((MoreAppInfo) moreAppInfo);
            UtilDroid.moreAppInfos = moreAppInfos;
            moreAppAdapt.updateData(UtilDroid.moreAppInfos);
            // Repeated on every entry, so the first arrival switches the dialog from intro to
            // list.
            tvIntro.setVisibility(View.GONE);
            recyclerMoreApp.setVisibility(View.VISIBLE);
        }

        @Override
        public void run() {

        }
    };

}
