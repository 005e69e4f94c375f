/*
 * Shows a full-screen dialog in which the user crops a bitmap with CropImageView and returns the
 * result through a callback. The constructor initialises the global ImageLoader with a default
 * configuration for the activity. showCrop inflates the layout, wires the Done and Cancel buttons,
 * loads the bitmap and then shows the dialog. The cropImageView field is shared between showCrop
 * and loadImage, so loadImage must run only after showCrop has assigned it.
 */
package com.renrizo.imageeffect.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrizo.imageeffect.R;
import com.renrizo.imageeffect.utils.IRunnable;
import com.renrizo.imageeffect.utils.UtilDroid;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImagePopup {

    private Activity context;
    private CropImageView cropImageView;

    public CropImagePopup(Activity context) {
        this.context = context;
        // Runs on every construction, using a default configuration built from this activity.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @SuppressLint("NewApi")
    public void showCrop(Bitmap bitmap, final IRunnable runCrop){
        LayoutInflater layoutInflater= LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.popup_crop_image, null);
        final Dialog dialog = new Dialog(context, R.style.DialogNoFrame);

        TextView tvDoneCrop = (TextView) view.findViewById(R.id.tv_done_crop);
        TextView tvCancelCrop = (TextView) view.findViewById(R.id.tv_cancel_crop);
        ImageView ivCrop = (ImageView) view.findViewById(R.id.iv_crop);
        cropImageView = (CropImageView) view.findViewById(R.id.cropImageView);

        tvDoneCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog opens before the asynchronous crop starts and is hidden only
                // inside the completion listener.
                UtilDroid.showProgressDialog(context);
                // Set on each Done tap, replacing any listener from an earlier tap.
                cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
                    @Override
                    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                        Bitmap croppedImage = result.getBitmap();
                        // When the crop yields no bitmap, the dialog stays open so the user can
                        // retry, but the progress dialog is still hidden.
                        if(croppedImage != null){
                            if(runCrop != null){
                                runCrop.onRun(croppedImage);
                            }
                            dialog.dismiss();
                        }
                        UtilDroid.hideProgressDialog();
                    }
                });
                cropImageView.getCroppedImageAsync();
            }
        });

        tvCancelCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The same bitmap goes into the plain ImageView and the crop view; a null bitmap leaves
        // both empty and the crop view's visibility unchanged.
        loadImage(ivCrop, bitmap);
        // The title feature must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Alpha 200 of 255 gives a mostly opaque black backdrop behind the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
        dialog.setContentView(view);
        // Touching outside or pressing back dismisses without calling runCrop.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // Size and fullscreen flag are applied after show(), making the window fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void loadImage(ImageView ivCrop, Bitmap bitmap){
        if(bitmap != null) {
            ivCrop.setImageBitmap(bitmap);
            cropImageView.setDrawingCacheEnabled(false);
            cropImageView.setImageBitmap(bitmap);
            cropImageView.setVisibility(View.VISIBLE);
        }
    }

}
