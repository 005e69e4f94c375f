/*
 * Shows a full-screen dialog with three choices: browse the gallery, take a photo, or cancel. The
 * caller supplies the first two actions as Runnables, and this class only runs them, so the popup
 * itself opens neither the gallery nor the camera. Each choice runs its Runnable if one was given
 * and then dismisses the dialog. Cancel, an outside touch or the back key dismiss without running
 * anything.
 */
package com.renrizo.imageeffect.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrizo.imageeffect.R;

public class GetPictureOptionPopup {

    private Context context;

    public GetPictureOptionPopup(Context context) {
        this.context = context;
    }

    public void showOption(final Runnable runBrowseGallery, final Runnable runTakePhoto){
        LayoutInflater layoutInflater= LayoutInflater.from(context);
        View view=layoutInflater.inflate(R.layout.popup_get_picture_option, null);

        final Dialog dialog = new Dialog(context, R.style.DialogNoFrame);
        TextView tvBrowseImage = (TextView) view.findViewById(R.id.tv_browse_image);
        TextView tvTakePicture = (TextView) view.findViewById(R.id.tv_take_picture);
        TextView tvCancelSelectPic = (TextView) view.findViewById(R.id.tv_cancel_select_pic);

        tvBrowseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null Runnable is allowed; the dialog still dismisses. The action runs before
                // dismiss, so it starts while the dialog is still showing.
                if(runBrowseGallery != null) {
                    runBrowseGallery.run();
                }
                dialog.dismiss();
            }
        });

        tvTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as browsing: run the optional action first, then dismiss.
                if(runTakePhoto != null) {
                    runTakePhoto.run();
                }
                dialog.dismiss();
            }
        });

        tvCancelSelectPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only, with no callback, as do outside touches and back presses because
                // of the cancelable settings below.
                dialog.dismiss();
            }
        });

        // Must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KITKAT), so older devices skip it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Applied after show(), making the window fill the screen and hide the status bar.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

}
