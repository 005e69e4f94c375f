/*
 * Runs a photo-editing screen for the image path given in the starting intent. It stacks views in
 * one FrameLayout: a background at index 0, the scaled photo (a FingerView) at index 1, a frame or
 * funny overlay, then any text and sticker views added later. Two horizontal lists drive editing:
 * runnableSelectParent picks a category and swaps the detail adapter, and runnableSelectDetail
 * applies the chosen frame, background or effect. Text editing shares zoomRotateTextSelected and
 * textSettingInfo, and onHiddenItems commits the typed text before any selection changes. Saving
 * and sharing capture the FrameLayout's drawing cache once storage permission is granted, and
 * permission and picker results come back by request code to the method that asked.
 */
package com.renrizo.imageeffect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renrizo.imageeffect.adapter.ItemEditDetailTypeAdapter;
import com.renrizo.imageeffect.adapter.ItemEditTypeAdapter;
import com.renrizo.imageeffect.object.FontFamilyInfo;
import com.renrizo.imageeffect.object.GetDataPhotoNotify;
import com.renrizo.imageeffect.object.ImageFinger;
import com.renrizo.imageeffect.object.ItemEditTypeInfo;
import com.renrizo.imageeffect.object.TextSettingInfo;
import com.renrizo.imageeffect.popup.CropImagePopup;
import com.renrizo.imageeffect.popup.GetPictureOptionPopup;
import com.renrizo.imageeffect.popup.InputNamePopup;
import com.renrizo.imageeffect.popup.TextSettingPopup;
import com.renrizo.imageeffect.utils.CameraTaskExecute;
import com.renrizo.imageeffect.utils.FileTaskExecute;
import com.renrizo.imageeffect.utils.FingerView;
import com.renrizo.imageeffect.utils.IRunnable;
import com.renrizo.imageeffect.utils.ImageEffect;
import com.renrizo.imageeffect.utils.StickerImageView;
import com.renrizo.imageeffect.utils.UtilDroid;
import com.renrizo.imageeffect.utils.UtilPhotoProcess;
import com.renrizo.imageeffect.utils.ZoomRotateTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MagicPictureActivity extends BaseActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {

    private RecyclerView recyclerItemParent, recyclerItemDetail;
    private ItemEditTypeAdapter parentAdapter;
    private ItemEditDetailTypeAdapter detailAdapter;
    /**
     * Detail lists are built once on first use and then kept, so revisiting a category only clears
     * the selected flags instead of rebuilding the list.
     */
    private List<ItemEditTypeInfo> itemsDetailFrame, itemsDetailEffect, itemsDetailFunny;
    private ImageView ivFrameOrFunny;
    private FrameLayout frameLayout;
    /**
     * wFrameOrFunnyLayout and hFrameOrFunnyLayout hold the overlay size computed in
     * onSetFrameOrFunny; addImageBitmapAfterResize reuses them so a replaced photo takes the
     * current overlay's size.
     */
    private int wScreen, hScreen, wFrameOrFunnyLayout, hFrameOrFunnyLayout;
    /**
     * The scaled photo that crop, flip and effects start from. Crop and flip replace it, but
     * effect results only go to ivGallery, so each new effect is applied to this bitmap and
     * effects do not pile up.
     */
    private Bitmap bmGallery;
    private FingerView ivGallery;
    private LinearLayout llGroupText;
    private EditText edText;
    /**
     * Starts at 1 and grows by one for each new text view, so each text view added here gets a
     * different id.
     */
    private int zoomTextViewId = 1;
    /**
     * While this is null, committing the EditText creates a new text view instead of editing an
     * existing one.
     */
    private ZoomRotateTextView zoomRotateTextSelected;
    private TextSettingInfo textSettingInfo;
    private TextSettingPopup settingPopup;
    private Activity activity;
    private ImageLoader imageLoader;
    private ImageView imageView;
    private String imgPath;
    /**
     * Counts reloads after a failed or cancelled load. Reloads go on while it is at most
     * maxToReloadImageIfFailed, so from 0 with a max of 5 there are six reloads (counts 0 to 5)
     * before the screen finishes.
     */
    private int countToReloadImageIfFailed;
    private int maxToReloadImageIfFailed = 5;
    /**
     * Created only on the first load, at child index 0, so background resources draw beneath the
     * photo.
     */
    private ImageView ivBackground;
    private ImageEffect imageEffect;

    /**
     * Handed to CropImagePopup, which passes back the cropped bitmap. It becomes the new source
     * bitmap and is pushed into the photo view.
     */
    private IRunnable onCropFinish = new IRunnable() {
        @Override
        public void run() {
        }

        @Override
        public void onRun(Object data) {
            super.onRun(data);
            bmGallery = (Bitmap) data;
            ivGallery.updateImageData(bmGallery);
        }
    };

    /**
     * Passed with flipHorizontal to the rotate popup; each one mirrors bmGallery along one axis
     * through flipView.
     */
    private Runnable flipVertical = new Runnable() {
        @Override
        public void run() {
            flipView(true);
        }
    };

    private Runnable flipHorizontal = new Runnable() {
        @Override
        public void run() {
            flipView(false);
        }
    };

    /**
     * Receives the settings edited in TextSettingPopup. With no text view selected, they are kept
     * in textSettingInfo and applied when onAddText creates the next view.
     */
    private IRunnable onDoneSetting = new IRunnable() {
        @Override
        public void run() {
        }

        @Override
        public void onRun(Object data) {
            super.onRun(data);
            textSettingInfo = (TextSettingInfo) data;
            if (zoomRotateTextSelected != null) {
                zoomRotateTextSelected.setTextSettingInfo(textSettingInfo);
            }
        }
    };

    /**
     * Given to every ZoomRotateTextView and called with that view when it is tapped. It loads the
     * view's text and settings into the editing bar so later changes go to that view.
     */
    private IRunnable runItemTextSelected = new IRunnable() {
        @Override
        public void run() {
        }

        @Override
        public void onRun(Object data) {
            super.onRun(data);
            // onHiddenItems commits the field into the previous selection, or into a new view,
            // before the field is cleared and the selection changes. So the typed text is kept
            // and does not overwrite the newly selected view.
            onHiddenItems();
            edText.setText("");
            zoomRotateTextSelected = (ZoomRotateTextView) data;
            llGroupText.setVisibility(View.VISIBLE);
            // Taking the view's own settings means the settings popup opens with them, and the
            // commit in onAddText writes them back unchanged unless edited.
            textSettingInfo = zoomRotateTextSelected.getTextSettingInfo();
            edText.setText(zoomRotateTextSelected.getText());
        }
    };

    /**
     * Called when a text view is deleted. Clearing the field means the next commit has empty
     * content and creates or changes nothing.
     */
    private IRunnable runDeleteText = new IRunnable() {
        @Override
        public void run() {
            edText.setText("");
            hideKeyboard();
            llGroupText.setVisibility(View.GONE);
        }
    };

    /**
     * Receives the file name typed in InputNamePopup and saves a snapshot of the whole
     * FrameLayout: photo, overlay, texts and stickers.
     */
    private IRunnable onOkSaving = new IRunnable() {
        @Override
        public void run() {
        }

        @Override
        public void onRun(Object data) {
            super.onRun(data);
            String name = (String) data;
            // The cache has to be enabled and built before getDrawingCache returns content. The
            // handles are already hidden because onSaveClick calls onHiddenItems before this popup
            // opens.
            frameLayout.setDrawingCacheEnabled(true);
            frameLayout.buildDrawingCache();
            Bitmap bitmap = frameLayout.getDrawingCache();
            // With a null snapshot nothing is saved and no message is shown; otherwise the message
            // depends only on whether saveImageBitmap returned a non-empty path.
            if (bitmap != null) {
                String pathImage = UtilDroid.saveImageBitmap(bitmap, name);
                if (!TextUtils.isEmpty(pathImage)) {
                    Toast.makeText(activity, getString(R.string.txt_saved_complete),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, getString(R.string.txt_cannot_saved_file),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * The category item's typeId is a drawable resource id, and that id is the key the switch
     * selects on.
     */
    private IRunnable runnableSelectParent = new IRunnable() {
        @Override
        public void run() {
        }

        @Override
        public void onRun(Object data) {
            super.onRun(data);
            // The text bar is hidden on any category change, but without a commit; typed text
            // stays in the field until the next onHiddenItems.
            llGroupText.setVisibility(View.GONE);
            ItemEditTypeInfo typeInfo = (ItemEditTypeInfo) data;
            switch (typeInfo.getTypeId()) {
                case R.drawable.ic_frame:
                    onFrameSelected();
                    break;
                case R.drawable.ic_effect:
                    // Same pattern as onFrameSelected: build the list once, or clear stale
                    // highlights, then install a fresh adapter bound to runnableSelectDetail.
                    if (itemsDetailEffect == null) {
                        itemsDetailEffect = UtilDroid.getListEffect(activity);
                    } else {
                        for (int i = 0; i < itemsDetailEffect.size(); i++) {
                            itemsDetailEffect.get(i).setSelected(false);
                        }
                    }
                    detailAdapter = new ItemEditDetailTypeAdapter(activity,
                            itemsDetailEffect, runnableSelectDetail);
                    recyclerItemDetail.setAdapter(detailAdapter);
                    break;

                case R.drawable.ic_funny:
                    if (itemsDetailFunny == null) {
                        itemsDetailFunny = UtilDroid.getListFunny(activity);
                    } else {
                        for (int i = 0; i < itemsDetailFunny.size(); i++) {
                            itemsDetailFunny.get(i).setSelected(false);
                        }
                    }
                    detailAdapter = new ItemEditDetailTypeAdapter(activity,
                            itemsDetailFunny, runnableSelectDetail);
                    recyclerItemDetail.setAdapter(detailAdapter);
                    break;
                case R.drawable.ic_new:
                    onAddTextClick();
                    break;
                // Stickers picked there come back through static lists in UtilDroid, which
                // onResume reads.
                case R.drawable.ic_sticker:
                    Intent intent = new Intent(MagicPictureActivity.this, StickerActivity.class);
                    startActivity(intent);
                    break;
                case R.drawable.ic_gallery:
                    showGalleryOption();
                    break;
            }
        }
    };

    /**
     * Routes a detail pick by its edit type. FRAME and FUNNY share the same sizing code, and
     * BACKGROUND only changes the resource on the bottom view.
     */
    private IRunnable runnableSelectDetail = new IRunnable() {
        @Override
        public void run() {
        }

        @Override
        public void onRun(Object data) {
            super.onRun(data);
            ItemEditTypeInfo typeInfo = (ItemEditTypeInfo) data;
            switch (typeInfo.getTypeEdit()) {
                case FRAME:
                    onSetFrameOrFunny(typeInfo);
                    break;
                case BACKGROUND:
                    ivBackground.setBackgroundResource(typeInfo.getTypeId());
                    break;
                case FUNNY:
                    onSetFrameOrFunny(typeInfo);
                    break;
                case EFFECT:
                    onSetImageEffect(typeInfo);
                    break;
            }
        }
    };

    /**
     * Given to stickers and the photo view; a tap on one of them commits pending text and hides
     * every item's control handles.
     */
    private IRunnable runItemSelected = new IRunnable() {
        @Override
        public void run() {
            onHiddenItems();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView so the layout is measured at full-screen
        // size.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_picture);
        imageLoader = ImageLoader.getInstance();
        // The loader must be initialised before loadPicture calls displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        DisplayMetrics metrics = new DisplayMetrics();
        // Screen pixels size every layout here: overlays fit to wScreen, and heights are capped at
        // hScreen minus the h_total dimension.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        wScreen = metrics.widthPixels;
        hScreen = metrics.heightPixels;
        // Copies the width into a static field of UtilDroid, where other code can read it without
        // a display lookup.
        UtilDroid.wScreen = wScreen;
        // Kept so anonymous callbacks can use the activity as a Context without qualifying this.
        activity = this;

        Intent intent = getIntent();
        // With no intent or an empty path there is no picture to edit; the screen finishes and
        // return skips the rest of setup.
        if (intent == null) {
            finish();
            return;
        }

        if (intent.hasExtra(UtilDroid.DATA_PICTURE_SINGLE_INTENT)) {
            imgPath = intent.getStringExtra(UtilDroid.DATA_PICTURE_SINGLE_INTENT);
        }

        if (TextUtils.isEmpty(imgPath)) {
            finish();
            return;
        }

        // The listener sets the banner to VISIBLE when an ad loads or opens; failures and closing
        // leave its visibility unchanged.
        final AdView adView = (AdView) findViewById(R.id.adView);
// Request for Ads
        AdRequest adRequest = new AdRequest.Builder()

// Add a test device to show Test Ads
                .addTestDevice(getString(R.string.device_test_id))
                .setRequestAgent("android_studio:ad_template").build();

// Load ads into Banner Ads
        adView.loadAd(adRequest);

// Set the Ad Listener to the Add. Use the Ad Listener to get notified on different ad events.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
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

        frameLayout = (FrameLayout) findViewById(R.id.frame_root);
        recyclerItemParent = (RecyclerView) findViewById(R.id.recycler_item_parent);
        recyclerItemDetail = (RecyclerView) findViewById(R.id.recycler_item_detail);
        ImageButton imbSave = (ImageButton) findViewById(R.id.imb_save);
        ImageButton imbBack = (ImageButton) findViewById(R.id.imb_back);
        ImageButton imbCrop = (ImageButton) findViewById(R.id.imb_crop);
        ImageButton imbRotateView = (ImageButton) findViewById(R.id.imb_rotate_view);
        ImageButton imbShare = (ImageButton) findViewById(R.id.imb_share);
        llGroupText = (LinearLayout) findViewById(R.id.ll_group_text);
        llGroupText.setVisibility(View.GONE);
        edText = (EditText) findViewById(R.id.ed_text);
        ImageButton imbTextSetting = (ImageButton) findViewById(R.id.imb_text_setting);
        LinearLayoutManager layoutParent = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false);
        LinearLayoutManager layoutDetail = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false);

        recyclerItemParent.setLayoutManager(layoutParent);
        recyclerItemDetail.setLayoutManager(layoutDetail);
        // The parent list comes from UtilDroid, and each tap goes to runnableSelectParent.
        parentAdapter = new ItemEditTypeAdapter(this, UtilDroid.getParentTypeEdit(this),
                runnableSelectParent);
        // The picture loads asynchronously, so the photo and default overlay appear later, in
        // addImageBitmapAfterResize. onFrameSelected below only fills the detail list with frames.
        addPictureToLayout(imgPath, false);
        recyclerItemParent.setAdapter(parentAdapter);
        onFrameSelected();
        imbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A tap on empty space in the canvas commits pending text and hides all item handles.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHiddenItems();
            }
        });

        imbSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });

        imbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSharingImage();
            }
        });

        imbCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llGroupText.setVisibility(View.GONE);
                CropImagePopup cropImage = new CropImagePopup(activity);
                // The popup gets the current source bitmap and returns the crop through
                // onCropFinish.
                cropImage.showCrop(bmGallery, onCropFinish);
            }
        });

        imbRotateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRotateView();
            }
        });

        imbTextSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextSettingClick();
            }
        });
    }

    /**
     * Consumes the sticker choices that other screens leave in four static UtilDroid lists. Each
     * selected item becomes a sticker, and each list is then set to null so returning here again
     * adds no duplicates. An empty list is skipped and not cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UtilDroid.stickers != null && UtilDroid.stickers.size() > 0) {
            for (ItemEditTypeInfo item : UtilDroid.stickers) {
                if (item.isSelected()) {
                    onAddSticker(item);
                }
            }

            UtilDroid.stickers = null;
        }

        if (UtilDroid.lovelyTexts != null && UtilDroid.lovelyTexts.size() > 0) {
            for (ItemEditTypeInfo item : UtilDroid.lovelyTexts) {
                if (item.isSelected()) {
                    onAddSticker(item);
                }
            }

            UtilDroid.lovelyTexts = null;
        }

        if (UtilDroid.firesEffect != null && UtilDroid.firesEffect.size() > 0) {
            for (ItemEditTypeInfo item : UtilDroid.firesEffect) {
                if (item.isSelected()) {
                    onAddSticker(item);
                }
            }
            UtilDroid.firesEffect = null;
        }

        if (UtilDroid.makeUps != null && UtilDroid.makeUps.size() > 0) {
            for (ItemEditTypeInfo item : UtilDroid.makeUps) {
                if (item.isSelected()) {
                    onAddSticker(item);
                }
            }
            UtilDroid.makeUps = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Shown after super.onBackPressed has begun finishing this screen, using an interstitial
        // helper held statically in UtilDroid.
        UtilDroid.interstitialAdUtil.showInterstitial();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. On a grant, the action that asked is run again by its
        // request code; on a denial nothing happens.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case UtilDroid.REQUEST_STORAGE_ACCESS_PERMISSION_SAVE_TYPE_AT_EDIT_PHOTO:
                    onSaveClick();
                    break;
                case UtilDroid.REQUEST_STORAGE_ACCESS_PERMISSION_SHARE_TYPE_AT_EDIT_PHOTO:
                    onSharingImage();
                    break;
                // PICK_FROM_CAMERA and PICK_FROM_FILE serve as permission request codes here and
                // as activity result codes in onActivityResult.
                case UtilPhotoProcess.PICK_FROM_CAMERA:
                    takePhoto();
                    break;
                case UtilPhotoProcess.PICK_FROM_FILE:
                    browseGallery();
                    break;
            }
        }
    }

    private void onRotateView() {
        UtilDroid.showPopupRotateView(activity, flipVertical, flipHorizontal);
    }

    /**
     * Mirrors the source bitmap with a scale of -1 around its centre. For a 400x300 bitmap, a
     * vertical flip is postScale(1, -1, 200, 150), which maps row y to 300 - y. The new bitmap
     * replaces bmGallery, so later crops and effects see the flipped image.
     */
    private void flipView(boolean isVertical) {
        if (bmGallery != null) {
            Matrix m = new Matrix();
            if (isVertical) {
                m.postScale(1, -1, bmGallery.getWidth() / 2,
                        bmGallery.getHeight() / 2);
            } else {
                m.postScale(-1, 1, bmGallery.getWidth() / 2,
                        bmGallery.getHeight() / 2);
            }
            Bitmap bitmap = Bitmap.createBitmap(bmGallery, 0, 0,
                    bmGallery.getWidth(), bmGallery.getHeight(), m, true);
            if (bitmap != null) {
                bmGallery = bitmap;
                ivGallery.updateImageData(bmGallery);
            }
        }
    }

    /**
     * onHiddenItems runs first so text being edited is committed to its own view. Clearing
     * zoomRotateTextSelected afterwards makes the next commit create a new view with the default
     * settings.
     */
    private void onAddTextClick() {
        onHiddenItems();
        edText.setText("");
        zoomRotateTextSelected = null;
        initDefaultTextSettingInfo();
        llGroupText.setVisibility(View.VISIBLE);
        edText.requestFocus();
        showKeyboard();
    }

    /**
     * Defaults for new text: black on a transparent background, the normal size dimension, and the
     * Roboto font with key Roboto.ttf.
     */
    private void initDefaultTextSettingInfo() {
        textSettingInfo = new TextSettingInfo();
        textSettingInfo.setTextColor(Color.BLACK);
        textSettingInfo.setBackgroundTextColor(Color.TRANSPARENT);
        textSettingInfo.setTextSize(getResources().getDimension(R.dimen.text_size_normal_setting));
        FontFamilyInfo fontFamilyInfo = new FontFamilyInfo();
        fontFamilyInfo.setFontName("Roboto");
        fontFamilyInfo.setFontKey("Roboto.ttf");
        textSettingInfo.setFontFamilyInfo(fontFamilyInfo);
    }

    /**
     * Commits the trimmed field content. Empty or whitespace-only text changes nothing, but the
     * bar is still hidden. A selected view is updated in place; otherwise a new view with the next
     * id is added on top of every current child.
     */
    private void onAddText() {
        llGroupText.setVisibility(View.GONE);
        String content = edText.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            if (zoomRotateTextSelected != null) {
                zoomRotateTextSelected.setText(content);
                zoomRotateTextSelected.setTextSettingInfo(textSettingInfo);
            } else {
                ZoomRotateTextView view = new ZoomRotateTextView(this, content, runItemTextSelected,
                        runDeleteText);
                view.setTextSettingInfo(textSettingInfo);
                view.setId(zoomTextViewId);
                zoomTextViewId += 1;
                frameLayout.addView(view);
                // Only the new-view branch clears the field here; in the edit branch the callers
                // clear it.
                edText.setText("");
            }
        }
    }

    /**
     * The popup is kept in a field so that onColorSelected can send picked colors back to it.
     */
    private void onTextSettingClick() {
        settingPopup = new TextSettingPopup(activity);
        settingPopup.showSetting(textSettingInfo, onDoneSetting);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context
                        .INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(edText
                    .getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(edText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Without storage permission this only asks and returns; onRequestPermissionsResult calls it
     * again once the permission is granted.
     */
    private void onSaveClick() {
        if (!UtilDroid.permissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            UtilDroid.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    UtilDroid.REQUEST_STORAGE_ACCESS_PERMISSION_SAVE_TYPE_AT_EDIT_PHOTO);
            return;
        }
        llGroupText.setVisibility(View.GONE);
        // Hiding handles before the name popup opens keeps them out of the snapshot taken later in
        // onOkSaving.
        onHiddenItems();
        InputNamePopup inputNamePopup = new InputNamePopup(activity);
        inputNamePopup.showInput(onOkSaving);
    }

    /**
     * Same permission round trip as onSaveClick, but the snapshot is taken at once and handed to
     * UtilDroid.shareImage without asking for a name.
     */
    private void onSharingImage() {
        if (!UtilDroid.permissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            UtilDroid.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    UtilDroid.REQUEST_STORAGE_ACCESS_PERMISSION_SHARE_TYPE_AT_EDIT_PHOTO);
            return;
        }
        llGroupText.setVisibility(View.GONE);
        onHiddenItems();
        frameLayout.setDrawingCacheEnabled(true);
        frameLayout.buildDrawingCache();
        Bitmap bitmap = frameLayout.getDrawingCache();
        if (bitmap != null) {
            UtilDroid.shareImage(activity, bitmap);
        }
    }

    /**
     * The central commit step. It writes the field into the selected or a new text view, hides the
     * keyboard and bar, then turns off the handles on every sticker and text child. The
     * background, photo and overlay children are left alone.
     */
    private void onHiddenItems() {
        onAddText();
        hideKeyboard();
        llGroupText.setVisibility(View.GONE);
        View v = null;
        if (frameLayout.getChildCount() > 0) {
            for (int i = 0; i < frameLayout.getChildCount(); i++) {
                v = frameLayout.getChildAt(i);
                if (v instanceof StickerImageView) {
                    ((StickerImageView) v).setControlItemsHidden(true);
                } else if (v instanceof ZoomRotateTextView) {
                    ((ZoomRotateTextView) v).setControlItemsHidden(true);
                }
            }
        }
    }

    /**
     * Resets the frame highlights, or builds the list on first use, and binds a fresh adapter to
     * runnableSelectDetail.
     */
    private void onFrameSelected() {
        if (itemsDetailFrame == null) {
            itemsDetailFrame = UtilDroid.getListFrame(activity);
        } else {
            for (int i = 0; i < itemsDetailFrame.size(); i++) {
                itemsDetailFrame.get(i).setSelected(false);
            }
        }
        detailAdapter = new ItemEditDetailTypeAdapter(activity,
                itemsDetailFrame, runnableSelectDetail);
        recyclerItemDetail.setAdapter(detailAdapter);
    }

    private void onSetFrameOrFunny(ItemEditTypeInfo itemEditTypeInfo) {
        int h, w;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the resource's dimensions are read; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(),
                itemEditTypeInfo.getTypeId(),
                options);
        h = options.outHeight;
        w = options.outWidth;
        // Fits the overlay to the screen width, then caps its height. With a 1080 px wide screen
        // and a 540x720 resource, h = 1080 / 540 * 720 = 1440. If the cap is 1520 that fits. A
        // 500x1000 resource gives 2160, so the height becomes 1520 and the width 1520 * 500 / 1000
        // = 760.
        hFrameOrFunnyLayout = (int) (wScreen / ((double) w) * h);
        wFrameOrFunnyLayout = wScreen;
        int hActual = (int) (hScreen - getResources().getDimension(R.dimen.h_total));
        if (hFrameOrFunnyLayout > hActual) {
            hFrameOrFunnyLayout = hActual;
            wFrameOrFunnyLayout = hFrameOrFunnyLayout * w / h;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(wFrameOrFunnyLayout,
                hFrameOrFunnyLayout);
        layoutParams.gravity = Gravity.CENTER;
        // Created once and added after the background and photo, so it draws above them; text and
        // stickers added later draw above it.
        if (ivFrameOrFunny == null) {
            ivFrameOrFunny = new ImageView(activity);
            ivFrameOrFunny.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            frameLayout.addView(ivFrameOrFunny, layoutParams);
        }
        ivFrameOrFunny.setLayoutParams(layoutParams);
        ivFrameOrFunny.setBackgroundResource(itemEditTypeInfo.getTypeId());

        // The background and photo take the same centred size as the overlay, so all three line
        // up.
        ivBackground.setLayoutParams(layoutParams);
        ivGallery.setLayoutParams(layoutParams);
    }

    private void onSetImageEffect(ItemEditTypeInfo itemEditTypeInfo) {
        // Falls back to the bitmap in the photo view if no source bitmap is held yet.
        if (bmGallery == null) {
            bmGallery = ivGallery.getImageBitmap();
        }

        if (bmGallery != null) {
            // One ImageEffect is created and reused. Its callback updates only ivGallery, so
            // bmGallery stays the starting point for every effect.
            if (imageEffect == null) {
                imageEffect = new ImageEffect(activity, new IRunnable() {
                    @Override
                    public void run() {
                    }

                    @Override
                    public void onRun(Object data) {
                        super.onRun(data);
                        Bitmap bitmap = (Bitmap) data;
                        ivGallery.updateImageData(bitmap);
                    }
                });
            }
            imageEffect.startProcess(ivGallery, bmGallery, itemEditTypeInfo.getTypeName());
        }
    }

    /**
     * The item's typeId is used as the drawable; the sticker is added above every current child
     * and reports taps through runItemSelected.
     */
    private void onAddSticker(ItemEditTypeInfo item) {
        StickerImageView stickerImageView = new StickerImageView(activity, runItemSelected);
        stickerImageView.setImageResource(item.getTypeId());
        frameLayout.addView(stickerImageView);
    }

    /**
     * isUpdate is false for the first picture and true for a replacement chosen from the gallery
     * or camera.
     */
    private void addPictureToLayout(String imgPath, boolean isUpdate) {
        loadPicture(imgPath, isUpdate);
    }

    private void loadPicture(final String imgPath, final boolean isUpdate) {
        // This view is never added to the layout. It only receives the loaded bitmap, which is
        // then read in onLoadingComplete. The loader holds it weakly, so a field keeps it.
        imageView = new ImageView(this);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        if (imageLoader != null && !TextUtils.isEmpty(imgPath)) {
            UtilDroid.showProgressDialog(activity);
            // Clearing both caches makes the loader read the path again, not return a bitmap
            // cached earlier for the same URI.
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
            imageLoader.displayImage(imgPath, imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The reload is started before the count grows, and failed and cancelled loads
                    // share this same counter.
                    if (countToReloadImageIfFailed <= maxToReloadImageIfFailed) {
                        loadPicture(imgPath, isUpdate);
                        countToReloadImageIfFailed += 1;
                    } else {
                        UtilDroid.hideProgressDialog();
                        finish();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    UtilDroid.hideProgressDialog();
                    // The progress dialog is hidden first, then the loaded bitmap is scaled and
                    // placed.
                    addImageBitmapAfterResize(bitmap, isUpdate);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (countToReloadImageIfFailed <= maxToReloadImageIfFailed) {
                        loadPicture(imgPath, isUpdate);
                        countToReloadImageIfFailed += 1;
                    } else {
                        UtilDroid.hideProgressDialog();
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Scales the loaded bitmap to the screen width minus pad_normal, then caps the height. With a
     * 1080 px screen, 32 px padding and a 2000x1500 image: width 1048, height 1500 * 1048 / 2000 =
     * 786. A 1000x3000 image gives 3144; capped at 1520, its width becomes 1000 * 1520 / 3000 =
     * 506.
     */
    private void addImageBitmapAfterResize(Bitmap bmImg, boolean isUpdate) {
        int wImage = bmImg.getWidth();
        int hImage = bmImg.getHeight();
        ImageFinger finger = new ImageFinger();
        int wResized = wScreen - (int) getResources().getDimension(R.dimen.pad_normal);
        // Multiplying before dividing keeps integer precision that dividing first would lose.
        int hResized = hImage * wResized / wImage;
        int hActual = hScreen - (int) getResources().getDimension(R.dimen.h_total);
        if (hResized > hActual) {
            hResized = hActual;
            wResized = wImage * hResized / hImage;
        }
        bmGallery = Bitmap.createScaledBitmap(bmImg, wResized, hResized, true);
        finger.setBitmap(bmGallery);
        int wLayout = wScreen;
        int hLayout = hScreen - (int) getResources().getDimension(R.dimen.h_total);
        FrameLayout.LayoutParams layoutParams;
        // On first load the background goes in at index 0, so the photo can be inserted at index 1
        // above it.
        if (!isUpdate) {
            ivBackground = new ImageView(activity);
            layoutParams = new FrameLayout.LayoutParams(wResized, hLayout);
            ivBackground.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            frameLayout.addView(ivBackground, 0, layoutParams);
        }

        // A new photo view is made each time. A replacement takes the current overlay size; the
        // first load uses the full area, which the default overlay below then resizes.
        ivGallery = new FingerView(activity, false);
        if (isUpdate) {
            layoutParams = new FrameLayout.LayoutParams(wFrameOrFunnyLayout, hFrameOrFunnyLayout);
            layoutParams.gravity = Gravity.CENTER;
        } else {
            layoutParams = new FrameLayout.LayoutParams(wLayout, hLayout);
            layoutParams.gravity = Gravity.CENTER;
        }
        ivGallery.initData(finger, wResized, hResized, wLayout, hLayout,
                true, frameLayout, runItemSelected);
        // On update, the old photo view sits at index 1 above the background and is removed before
        // its replacement goes in at the same index.
        if (isUpdate) {
            frameLayout.removeViewAt(1);
        }
        frameLayout.addView(ivGallery, 1, layoutParams);
        // The first load applies frame_20 as the default overlay, which also sizes the background
        // and photo to match it.
        if (!isUpdate) {
            ItemEditTypeInfo item = new ItemEditTypeInfo();
            item.setTypeId(R.drawable.frame_20);
            onSetFrameOrFunny(item);
        }
    }

    /**
     * Color picker results are routed by dialog id to the settings popup opened in
     * onTextSettingClick.
     */
    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {
        if (dialogId == UtilDroid.DIALOG_ID_SELECT_TEXT_COLOR) {
            settingPopup.setTextColorContent(color);
        } else if (dialogId == UtilDroid.DIALOG_ID_SELECT_BACKGROUND_COLOR) {
            settingPopup.setBackgroundColorContent(color);
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Both runnables are handed to GetPictureOptionPopup, one per choice.
     */
    private Runnable onBrowseGallery = new Runnable() {
        @Override
        public void run() {
            browseGallery();
        }
    };

    private Runnable onTakePhoto = new Runnable() {
        @Override
        @SuppressLint("IntentReset")
        public void run() {
            takePhoto();
        }
    };

    private IRunnable onDoneProcessImageFile = new IRunnable() {
        @Override
        public void run() {

        }

        @Override
        public void onRun(Object data) {
            super.onRun(data);
            GetDataPhotoNotify dataPhotoNotify = (GetDataPhotoNotify) data;
            if (dataPhotoNotify != null) {
                imgPath = "file://" + dataPhotoNotify.getUrlImage();
                addPictureToLayout(imgPath, true);
            }
        }
    };

    private void showGalleryOption() {
        GetPictureOptionPopup getPictureOptionPopup = new GetPictureOptionPopup(this);
        getPictureOptionPopup.showOption(onBrowseGallery, onTakePhoto);
    }

    @SuppressLint("IntentReset")
    private void browseGallery() {
        // PICK_FROM_FILE serves both the permission request and the picker result.
        if (UtilPhotoProcess.permissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Opens a picker on external image content limited to image types; the result comes
            // back to onActivityResult as PICK_FROM_FILE.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent,
                    UtilPhotoProcess.PICK_FROM_FILE);
        } else {
            UtilPhotoProcess.requestPermission(this, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE,
                    UtilPhotoProcess.PICK_FROM_FILE);
        }
    }

    @SuppressLint("IntentReset")
    private void takePhoto() {
        // When this returns false nothing starts here. If the user grants,
        // onRequestPermissionsResult calls takePhoto again with PICK_FROM_CAMERA.
        if (UtilPhotoProcess.checkAndRequestPermissions(this,
                UtilPhotoProcess.PICK_FROM_CAMERA, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Check Android API in device
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // The capture path depends on the API level, below N or N and above; both report
                // back as PICK_FROM_CAMERA.
                UtilPhotoProcess.doTakePhotoRegular(this,
                        UtilPhotoProcess.PICK_FROM_CAMERA);
            } else {
                UtilPhotoProcess.doTakePhotoN(this,
                        UtilPhotoProcess.PICK_FROM_CAMERA);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. The camera branch reads the photo file kept
        // statically in UtilPhotoProcess, while the gallery branch needs a non-null content URI
        // from the result intent. Both background tasks report to onDoneProcessImageFile.
        if (resultCode == RESULT_OK) {
            if (requestCode == UtilPhotoProcess.PICK_FROM_CAMERA) {
                CameraTaskExecute cameraTaskExecute = new CameraTaskExecute(this, false,
                        onDoneProcessImageFile);
                cameraTaskExecute.execute(UtilPhotoProcess.mFilePhoto.getAbsolutePath());
            } else if (requestCode == UtilPhotoProcess.PICK_FROM_FILE) {
                if (data != null && data.getData() != null) {
                    FileTaskExecute fileTaskExecute = new FileTaskExecute(this, false,
                            onDoneProcessImageFile);
                    fileTaskExecute.execute(data.getData());
                }
            }
        }
    }
}
