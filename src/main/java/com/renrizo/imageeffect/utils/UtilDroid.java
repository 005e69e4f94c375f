/*
 * Static helpers for the photo editing screens: they build the lists of edit tools, fonts and
 * numbered drawable assets that the editor shows, write bitmaps to external storage and share them
 * through a chooser, and show the app's small dialogs and progress spinner. The asset builders
 * look up drawables by a numbered name pattern at run time, so each list's length is set by its
 * loop bounds, not by which resources exist. Saving and sharing both go through
 * getOutputMediaFile, which puts every file in the ImageMagic/Images folder on external storage
 * with a .jpg name. Permission checks and requests use the request codes declared here. The
 * progress HUD and the confirm dialog are each kept in one static field shared by all callers.
 */
package com.renrizo.imageeffect.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.renrizo.imageeffect.R;
import com.renrizo.imageeffect.object.FontFamilyInfo;
import com.renrizo.imageeffect.object.ItemEditTypeInfo;
import com.renrizo.imageeffect.object.MoreAppInfo;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class UtilDroid {
    /**
     * Authority passed to FileProvider.getUriForFile in shareImage; FileProvider throws
     * IllegalArgumentException unless a provider with this authority is declared and its paths
     * cover the saved file.
     */
    static String AUTHORITY = "com.renrizo.imageeffect";
    /**
     * Joined to the external storage root by plain string concatenation in getOutputMediaFile, so
     * the leading slash is what separates the root from this folder.
     */
    public static final String folderSavedName = "/ImageMagic/Images/";
    public static final String DATA_CURRENT_POS_PHOTO_INTENT = "DATA_CURRENT_POS_PHOTO_INTENT";
    public static final String DATA_PHOTOS_DETAIL_INTENT = "DATA_PHOTOS_DETAIL_INTENT";
    /**
     * Base name with no extension, since getOutputMediaFile appends ".jpg"; because the name never
     * changes, each share overwrites the file left by the previous one.
     */
    public static final String fileNameTempToShare = "magicPicSharing87221287";
    public static String fileNameTempPaint = "magicPicPaint87221287.jpg";
    /**
     * Request codes handed to requestPermission; they come back in the activity's
     * onRequestPermissionsResult so the caller can tell which action asked for storage access, and
     * all five values differ.
     */
    public static final int REQUEST_STORAGE_ACCESS_PERMISSION_AT_SAVED_PHOTO = 21;
    public static final int REQUEST_STORAGE_ACCESS_PERMISSION_SAVE_TYPE_AT_EDIT_PHOTO = 22;
    public static final int REQUEST_STORAGE_ACCESS_PERMISSION_SHARE_TYPE_AT_EDIT_PHOTO = 23;
    public static final int REQUEST_STORAGE_ACCESS_PERMISSION_AT_PAINT_PHOTO = 24;
    public static final int REQUEST_STORAGE_ACCESS_PERMISSION_SHARE_TYPE_AT_IMAGE_DETAIL = 25;

    public static final int DIALOG_ID_SELECT_TEXT_COLOR = 1000;
    public static final int DIALOG_ID_SELECT_BACKGROUND_COLOR = 2000;

    public static final String DATA_PICTURE_SINGLE_INTENT = "DataPictureSingleIntent";

    public static List<MoreAppInfo> moreAppInfos;
    public static DisplayImageOptions optionsUniversalImage;

    /**
     * Category tag set on each ItemEditTypeInfo by the list builders below; lovely texts and fire
     * effects are tagged STICKER too, so this tag alone cannot tell them from stickers.
     */
    public enum TYPE_EDIT {FUNNY, STICKER, PAINT, FRAME, MAKEUP, BACKGROUND, EFFECT}

    /**
     * Shared static state; none of the methods shown assign these, and the get... builders return
     * new lists rather than filling them.
     */
    public static int wScreen ;
    public static List<ItemEditTypeInfo> firesEffect;
    public static List<ItemEditTypeInfo> makeUps;
    public static List<ItemEditTypeInfo> stickers;
    public static List<ItemEditTypeInfo> lovelyTexts;
    public static InterstitialAdsUtil interstitialAdUtil;
    static boolean forceToShowAds = false;
    static  final int maxTimesShowRandomAds = 3;
    static int timesToShowRandomAds = 0;

    /**
     * nextInt(99) yields 0 to 98, so randomNum runs from 1 to 99; 49 of those 99 values are even,
     * so this returns true with a chance of 49/99, just under one half.
     */
    static boolean randomToShowAds()
    {
        int randomNum = new Random().nextInt(100 - 1) + 1;
        return randomNum%2 == 0;
    }

    public enum TEXT_SIZE {Tiny, Small, Normal, Large, Huge, Extra, KingSize}
    /**
     * Builds a new list of 25 fonts on each call; each key is a font file name ending in .ttf or
     * .otf, and the list order comes from the add calls below, not from the variable numbers.
     */
    public static List<FontFamilyInfo> getListFontFamilies() {
        List<FontFamilyInfo> fontFamilyInfos = new ArrayList<>();
        FontFamilyInfo fontFamilyInfo = new FontFamilyInfo();
        fontFamilyInfo.setFontName("Myriad Pro");
        fontFamilyInfo.setFontKey("myriadPro.ttf");

        FontFamilyInfo fontFamilyInfo3 = new FontFamilyInfo();
        fontFamilyInfo3.setFontName("Amatic Bold");
        fontFamilyInfo3.setFontKey("Amatic_Bold.ttf");

        FontFamilyInfo fontFamilyInfo6 = new FontFamilyInfo();
        fontFamilyInfo6.setFontName("Armalite Rifle");
        fontFamilyInfo6.setFontKey("Armalite_rifle.ttf");

        FontFamilyInfo fontFamilyInfo7 = new FontFamilyInfo();
        fontFamilyInfo7.setFontName("Bebas Neue");
        fontFamilyInfo7.setFontKey("Bebas_Neue.otf");

        FontFamilyInfo fontFamilyInfo8 = new FontFamilyInfo();
        fontFamilyInfo8.setFontName("Capture IT");
        fontFamilyInfo8.setFontKey("Capture_it.ttf");

        FontFamilyInfo fontFamilyInfo9 = new FontFamilyInfo();
        fontFamilyInfo9.setFontName("Collegeb");
        fontFamilyInfo9.setFontKey("Collegeb.ttf");

        FontFamilyInfo fontFamilyInfo10 = new FontFamilyInfo();
        fontFamilyInfo10.setFontName("Downcome");
        fontFamilyInfo10.setFontKey("Downcome.ttf");

        FontFamilyInfo fontFamilyInfo11 = new FontFamilyInfo();
        fontFamilyInfo11.setFontName("EraserRegular");
        fontFamilyInfo11.setFontKey("EraserRegular.ttf");

        FontFamilyInfo fontFamilyInfo12 = new FontFamilyInfo();
        fontFamilyInfo12.setFontName("Freshman");
        fontFamilyInfo12.setFontKey("Freshman.ttf");

        FontFamilyInfo fontFamilyInfo13 = new FontFamilyInfo();
        fontFamilyInfo13.setFontName("Impact");
        fontFamilyInfo13.setFontKey("Impact.ttf");

        FontFamilyInfo fontFamilyInfo14 = new FontFamilyInfo();
        fontFamilyInfo14.setFontName("Karate");
        fontFamilyInfo14.setFontKey("Karate.ttf");

        FontFamilyInfo fontFamilyInfo15 = new FontFamilyInfo();
        fontFamilyInfo15.setFontName("LDFComicSans");
        fontFamilyInfo15.setFontKey("LDFComicSans.ttf");

        FontFamilyInfo fontFamilyInfo16 = new FontFamilyInfo();
        fontFamilyInfo16.setFontName("Lobster Regular");
        fontFamilyInfo16.setFontKey("Lobster_Regular.ttf");

        FontFamilyInfo fontFamilyInfo17 = new FontFamilyInfo();
        fontFamilyInfo17.setFontName("Lobster Two Bold");
        fontFamilyInfo17.setFontKey("LobsterTwo_Bold.otf");

        FontFamilyInfo fontFamilyInfo18 = new FontFamilyInfo();
        fontFamilyInfo18.setFontName("PDark");
        fontFamilyInfo18.setFontKey("pdark.ttf");

        FontFamilyInfo fontFamilyInfo19 = new FontFamilyInfo();
        fontFamilyInfo19.setFontName("Quick End Jerk");
        fontFamilyInfo19.setFontKey("Quick_end_jerk.ttf");

        FontFamilyInfo fontFamilyInfo20 = new FontFamilyInfo();
        fontFamilyInfo20.setFontName("Roboto");
        fontFamilyInfo20.setFontKey("Roboto.ttf");

        FontFamilyInfo fontFamilyInfo21 = new FontFamilyInfo();
        fontFamilyInfo21.setFontName("Roboto Italic");
        fontFamilyInfo21.setFontKey("Roboto_Italic.ttf");

        FontFamilyInfo fontFamilyInfo22 = new FontFamilyInfo();
        fontFamilyInfo22.setFontName("Spray Me");
        fontFamilyInfo22.setFontKey("SprayMe.ttf");

        FontFamilyInfo fontFamilyInfo23 = new FontFamilyInfo();
        fontFamilyInfo23.setFontName("SuperMario256");
        fontFamilyInfo23.setFontKey("SuperMario256.ttf");

        FontFamilyInfo fontFamilyInfo24 = new FontFamilyInfo();
        fontFamilyInfo24.setFontName("Terminator");
        fontFamilyInfo24.setFontKey("Terminator.ttf");

        FontFamilyInfo fontFamilyInfo25 = new FontFamilyInfo();
        fontFamilyInfo25.setFontName("Top Secret");
        fontFamilyInfo25.setFontKey("Top_Secret.ttf");

        FontFamilyInfo fontFamilyInfo26 = new FontFamilyInfo();
        fontFamilyInfo26.setFontName("Trash Hand");
        fontFamilyInfo26.setFontKey("TrashHand.ttf");

        FontFamilyInfo fontFamilyInfo27 = new FontFamilyInfo();
        fontFamilyInfo27.setFontName("Troika");
        fontFamilyInfo27.setFontKey("Troika.otf");

        FontFamilyInfo fontFamilyInfo28 = new FontFamilyInfo();
        fontFamilyInfo28.setFontName("WestMeath");
        fontFamilyInfo28.setFontKey("Westmeath.otf");

        // Positions in the returned list follow these adds, so Roboto is index 0, Roboto Italic
        // index 1 and Myriad Pro index 2.
        fontFamilyInfos.add(fontFamilyInfo20);
        fontFamilyInfos.add(fontFamilyInfo21);
        fontFamilyInfos.add(fontFamilyInfo);
        fontFamilyInfos.add(fontFamilyInfo3);
        fontFamilyInfos.add(fontFamilyInfo6);
        fontFamilyInfos.add(fontFamilyInfo7);
        fontFamilyInfos.add(fontFamilyInfo8);
        fontFamilyInfos.add(fontFamilyInfo9);
        fontFamilyInfos.add(fontFamilyInfo10);
        fontFamilyInfos.add(fontFamilyInfo11);
        fontFamilyInfos.add(fontFamilyInfo12);
        fontFamilyInfos.add(fontFamilyInfo13);
        fontFamilyInfos.add(fontFamilyInfo14);
        fontFamilyInfos.add(fontFamilyInfo15);
        fontFamilyInfos.add(fontFamilyInfo16);
        fontFamilyInfos.add(fontFamilyInfo17);
        fontFamilyInfos.add(fontFamilyInfo18);
        fontFamilyInfos.add(fontFamilyInfo19);
        fontFamilyInfos.add(fontFamilyInfo22);
        fontFamilyInfos.add(fontFamilyInfo23);
        fontFamilyInfos.add(fontFamilyInfo24);
        fontFamilyInfos.add(fontFamilyInfo25);
        fontFamilyInfos.add(fontFamilyInfo26);
        fontFamilyInfos.add(fontFamilyInfo27);
        fontFamilyInfos.add(fontFamilyInfo28);
        return fontFamilyInfos;
    }

    /**
     * Shows a title-less, transparent-backed popup with two flip choices near the top right of the
     * screen; tapping a choice dismisses the popup before running its Runnable, and a null
     * Runnable only closes it. Back and outside taps close it without running either.
     */
    @SuppressLint({"NewApi", "RtlHardcoded"})
    public static void showPopupRotateView(final Context context, final Runnable runFlipVertical, final Runnable runFlipHorizontal) {
        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.popup_rotate_view);
        final TextView tvFlipVertical = (TextView) mDialog.findViewById(R.id.tv_flip_vertical);
        final TextView tvFlipHorizontal = (TextView) mDialog.findViewById(R.id.tv_flip_horizontal);

        //adjust popup postion to right of parent
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // With RIGHT gravity, wlp.x is measured inward from the right edge of the screen rather
        // than from the left.
        wlp.gravity = Gravity.TOP | Gravity.RIGHT;
        TypedValue tv = new TypedValue();

        // Fallback height in pixels used only when the theme has no actionBarSize; otherwise y
        // becomes the action bar height, so the popup sits just below the bar.
        int height = 80;
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            height = TypedValue.complexToDimensionPixelSize(
                    tv.data, context.getResources().getDisplayMetrics());

        // The pad_normal dimension in pixels plus 5; a pad of 16 px would give x = 21.
        wlp.x = (int)(context.getResources().getDimension(R.dimen.pad_normal) + 5);//position x
        wlp.y = height; //postion y

        // Clearing FLAG_DIM_BEHIND leaves the screen under the popup undimmed; the changed
        // attributes only apply once written back with setAttributes.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        tvFlipVertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                if (runFlipVertical != null) runFlipVertical.run();
            }
        });

        tvFlipHorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                if (runFlipHorizontal != null) runFlipHorizontal.run();
            }
        });
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    public static void shareImage(Activity activity, Bitmap bitmap){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            String dir = saveImageBitmap(bitmap, fileNameTempToShare);
            if (!TextUtils.isEmpty(dir)) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + dir));
                activity.startActivity(Intent.createChooser(share, "Share via"));
            } else {
                Toast.makeText(activity, activity.getString(R.string.txt_cannot_saved_file), Toast.LENGTH_LONG).show();
            }
        }
        else{
            File file = saveImageBitmapFile(bitmap, fileNameTempToShare);
            //for new android version, we need to provide a file can be shared
            if (file != null) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
                share.putExtra(Intent.EXTRA_STREAM, uri);

                activity.startActivity(Intent.createChooser(share, "Share via"));
            } else {
                Toast.makeText(activity, activity.getString(R.string.txt_cannot_saved_file), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the six top-level tools in this order: add text, frame, funny, effect, sticker and
     * change image. Here typeId holds the icon drawable id, and frame is the only entry marked
     * selected, so it starts as the active tool.
     */
    public static List<ItemEditTypeInfo> getParentTypeEdit(Context context){
        List<ItemEditTypeInfo> typeEditInfos = new ArrayList<>();
        ItemEditTypeInfo addTextInfo = new ItemEditTypeInfo();
        addTextInfo.setTypeName(context.getString(R.string.txt_add_text_title));
        addTextInfo.setTypeId(R.drawable.ic_new);
        typeEditInfos.add(addTextInfo);

        ItemEditTypeInfo frameInfo = new ItemEditTypeInfo();
        frameInfo.setSelected(true);
        frameInfo.setTypeName(context.getString(R.string.txt_magic_frame));
        frameInfo.setTypeId(R.drawable.ic_frame);
        typeEditInfos.add(frameInfo);

        ItemEditTypeInfo funInfo = new ItemEditTypeInfo();
        funInfo.setTypeName(context.getString(R.string.txt_funny));
        funInfo.setTypeId(R.drawable.ic_funny);
        typeEditInfos.add(funInfo);

        ItemEditTypeInfo effectTypeInfo = new ItemEditTypeInfo();
        effectTypeInfo.setTypeName(context.getString(R.string.txt_effect));
        effectTypeInfo.setTypeId(R.drawable.ic_effect);
        typeEditInfos.add(effectTypeInfo);

        ItemEditTypeInfo stickerTypeEdit = new ItemEditTypeInfo();
        stickerTypeEdit.setTypeName(context.getString(R.string.txt_sticker));
        stickerTypeEdit.setTypeId(R.drawable.ic_sticker);
        typeEditInfos.add(stickerTypeEdit);

        ItemEditTypeInfo changeImage = new ItemEditTypeInfo();
        changeImage.setTypeName(context.getString(R.string.txt_change_image));
        changeImage.setTypeId(R.drawable.ic_gallery);
        typeEditInfos.add(changeImage);

        return typeEditInfos;
    }

    /**
     * Builds 101 entries for frame_0 to frame_100. getIdentifier returns 0 for a name with no
     * matching drawable, so a missing resource still adds an entry with typeId 0 and the length
     * stays fixed by the loop.
     */
    public static List<ItemEditTypeInfo> getListFrame(Context context){
        List<ItemEditTypeInfo> typeEditInfos = new ArrayList<>();
        //frame_0 -> frame_100
        for (int i=0; i<101; i++) {
            String resName = "frame_" + String.valueOf(i);
            int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            ItemEditTypeInfo typeInfo = new ItemEditTypeInfo();
            typeInfo.setTypeId(resId);
            typeInfo.setTypeEdit(TYPE_EDIT.FRAME);
            typeEditInfos.add(typeInfo);
        }
        return typeEditInfos;
    }

    /**
     * Starts at 1, so makeup_1 to makeup_117 give 117 entries and no makeup_0 is looked up; a
     * missing name yields typeId 0 as in getListFrame.
     */
    public static List<ItemEditTypeInfo> getListMakeup(Context context){
        List<ItemEditTypeInfo> typeEditInfos = new ArrayList<>();
        //makeup_1 -> makeup_117
        for (int i=1; i<118; i++) {
            String resName = "makeup_" + String.valueOf(i);
            int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            ItemEditTypeInfo typeInfo = new ItemEditTypeInfo();
            typeInfo.setTypeId(resId);
            typeInfo.setTypeEdit(TYPE_EDIT.MAKEUP);
            typeEditInfos.add(typeInfo);
        }
        return typeEditInfos;
    }

    /**
     * funny_1 to funny_66 give 66 entries, looked up the same way as frames.
     */
    public static List<ItemEditTypeInfo> getListFunny(Context context){
        List<ItemEditTypeInfo> typeEditInfos = new ArrayList<>();
        //funny_1 -> funny_66
        for (int i=1; i<67; i++) {
            String resName = "funny_" + String.valueOf(i);
            int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            ItemEditTypeInfo typeInfo = new ItemEditTypeInfo();
            typeInfo.setTypeId(resId);
            typeInfo.setTypeEdit(TYPE_EDIT.FUNNY);
            typeEditInfos.add(typeInfo);
        }
        return typeEditInfos;
    }

    /**
     * Builds 18 entries for effect_0 to effect_17; each also stores, as its type name, the
     * EFFECT_TYPE constant picked by its index, so drawable effect_i and the effect it stands for
     * stay paired by position.
     */
    public static List<ItemEditTypeInfo> getListEffect(Context context){
        List<ItemEditTypeInfo> typeEditInfos = new ArrayList<>();
        //effect_0 -> effect_17
        for (int i=0; i<18; i++) {
            String resName = "effect_" + String.valueOf(i);
            int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            ItemEditTypeInfo typeInfo = new ItemEditTypeInfo();
            typeInfo.setTypeId(resId);
            typeInfo.setTypeEdit(TYPE_EDIT.EFFECT);

            // Index 0 matches no case and keeps original, as would any index left without a case;
            // for example i = 4 picks doGamma.
            ImageEffect.EFFECT_TYPE effect = ImageEffect.EFFECT_TYPE.original;
            switch (i)
            {
                case 1:
                    effect = ImageEffect.EFFECT_TYPE.invert;
                    break;
                case 2:
                    effect = ImageEffect.EFFECT_TYPE.applyReflection;
                    break;
                case 3:
                    effect = ImageEffect.EFFECT_TYPE.doGreyScale;
                    break;
                case 4:
                    effect = ImageEffect.EFFECT_TYPE.doGamma;
                    break;
                case 5:
                    effect = ImageEffect.EFFECT_TYPE.doColorFilter;
                    break;
                case 6:
                    effect = ImageEffect.EFFECT_TYPE.decreaseColorDepth;
                    break;
                case 7:
                    effect = ImageEffect.EFFECT_TYPE.createContrast;
                    break;
                case 8:
                    effect = ImageEffect.EFFECT_TYPE.doBrightness;
                    break;
                case 9:
                    effect = ImageEffect.EFFECT_TYPE.applyMeanRemoval;
                    break;
                case 10:
                    effect = ImageEffect.EFFECT_TYPE.smooth;
                    break;
                case 11:
                    effect = ImageEffect.EFFECT_TYPE.emboss;
                    break;
                case 12:
                    effect = ImageEffect.EFFECT_TYPE.engrave;
                    break;
                case 13:
                    effect = ImageEffect.EFFECT_TYPE.roundCorner;
                    break;
                case 14:
                    effect = ImageEffect.EFFECT_TYPE.applyFleaEffect;
                    break;
                case 15:
                    effect = ImageEffect.EFFECT_TYPE.tintImage;
                    break;
                case 16:
                    effect = ImageEffect.EFFECT_TYPE.applySnowEffect;
                    break;
                case 17:
                    effect = ImageEffect.EFFECT_TYPE.doHighlightImage;
                    break;

            }

            // name() gives the exact constant name, here "doGamma" for i = 4, which
            // EFFECT_TYPE.valueOf can turn back into the constant; renaming a constant changes
            // this stored string.
            typeInfo.setTypeName(effect.name());
            typeEditInfos.add(typeInfo);
        }
        return typeEditInfos;
    }

    /**
     * stick_1 to stick_129 give 129 entries tagged STICKER.
     */
    public static List<ItemEditTypeInfo> getListStick(Context context){
        List<ItemEditTypeInfo> typeEditInfos = new ArrayList<>();
        //stick_1 -> stick_129
        for (int i=1; i<130; i++) {
            String resName = "stick_" + String.valueOf(i);
            int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            ItemEditTypeInfo typeInfo = new ItemEditTypeInfo();
            typeInfo.setTypeId(resId);
            typeInfo.setTypeEdit(TYPE_EDIT.STICKER);
            typeEditInfos.add(typeInfo);
        }
        return typeEditInfos;
    }

    /**
     * text_0 to text_74 give 75 entries, tagged STICKER although they come from the text
     * drawables.
     */
    public static List<ItemEditTypeInfo> getListLovelyText(Context context){
        List<ItemEditTypeInfo> typeEditInfos = new ArrayList<>();
        //text_0 -> text_74
        for (int i=0; i<75; i++) {
            String resName = "text_" + String.valueOf(i);
            int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            ItemEditTypeInfo typeInfo = new ItemEditTypeInfo();
            typeInfo.setTypeId(resId);
            typeInfo.setTypeEdit(TYPE_EDIT.STICKER);
            typeEditInfos.add(typeInfo);
        }
        return typeEditInfos;
    }

    /**
     * fire_0 to fire_15 give 16 entries, also tagged STICKER.
     */
    public static List<ItemEditTypeInfo> getListFireEffect(Context context){
        List<ItemEditTypeInfo> typeEditInfos = new ArrayList<>();
        //fire_0 -> fire_15
        for (int i=0; i<16; i++) {
            String resName = "fire_" + String.valueOf(i);
            int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            ItemEditTypeInfo typeInfo = new ItemEditTypeInfo();
            typeInfo.setTypeId(resId);
            typeInfo.setTypeEdit(TYPE_EDIT.STICKER);
            typeEditInfos.add(typeInfo);
        }
        return typeEditInfos;
    }

    /**
     * Deletes the files lying directly in the folder from getRootFolder; it does not descend into
     * subfolders, and File.delete fails on a folder that still holds entries. Any exception is
     * caught and only printed, so callers never see a failure.
     */
    public static void clearImageCapture(Activity activity) {
        try {
            File cacheDir = UtilDroid.getRootFolder(activity);
            if(cacheDir != null && cacheDir.isDirectory())
            {
                File[] files = cacheDir.listFiles();
                for(File file : files) {
                    file.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Compresses the bitmap as PNG into the file chosen by getOutputMediaFile and returns that
     * file's absolute path. Besides a missing folder, a false result from compress or an
     * IOException from opening, writing or closing the stream also gives null.
     */
    public static String saveImageBitmap(Bitmap finalBitmap, String name) {
        File pictureFile = getOutputMediaFile(name);
        // A null path means that the output folder could not be made or the file could not be
        // written. The caller in shareImage checks for this with TextUtils.isEmpty.
        if (pictureFile == null) {
            return null;
        }

        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            boolean written = finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            // The stream is closed before the compress result is checked, so the handle is
            // released on the false path as well as on success.
            fos.close();
            if (!written) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return pictureFile.getAbsolutePath();
    }

    /**
     * Same steps as saveImageBitmap, but returns the File itself, which shareImage needs to build
     * a FileProvider URI; null covers the same failures.
     */
    private static File saveImageBitmapFile(Bitmap finalBitmap, String name) {
        File pictureFile = getOutputMediaFile(name);
        if (pictureFile == null) {
            return null;
        }

        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            boolean written = finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            if (!written) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return pictureFile;
    }

    /**
     * Works out the target File in ImageMagic/Images on external storage, creating the folders if
     * needed, but does not create the file. It returns null only when the folder is missing and
     * mkdirs fails.
     */
    private static File getOutputMediaFile(String name){
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + folderSavedName);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }
        // Create a media file name
        if (TextUtils.isEmpty(name)) {
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
            name = "IMGMagic_" + timeStamp;
        }
        // ".jpg" is always appended, so callers pass names without an extension; the share base
        // name thus ends in .jpg on disk.
        name += ".jpg";
        return new File(mediaStorageDir.getPath() + File.separator + name);
    }

    /**
     * Chooses the capture cache folder: Android/data/<package>/.cache on external storage when it
     * is mounted, otherwise the app's internal cache folder. A failed mkdirs is ignored, so the
     * folder returned may not exist, which is why clearImageCapture checks isDirectory first.
     */
    private static File getRootFolder(Context context)
    {
        File cacheDir;
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
        {
            String packageName = context.getPackageName();
            // The fallback name applies only when getPackageName gives null or an empty string.
            if(packageName == null || "".equalsIgnoreCase(packageName))
            {
                packageName = "com.renrizo.imageeffect";
            }
            cacheDir = new File(android.os.Environment.getExternalStorageDirectory(),"/Android/data/" + packageName + "/.cache");
        } else {
            cacheDir=context.getCacheDir();
        }
        if(!cacheDir.exists())
        {
            try {
                cacheDir.mkdirs();

            } catch (Exception ignored) {
            }
        }
        return cacheDir;
    }

    /**
     * One HUD shared by all callers; it keeps the Context it was built with until
     * hideProgressDialog clears this field.
     */
    private static KProgressHUD progressDialog;
    public static void showProgressDialog(Context context) {

        // A call while a HUD already exists dismisses and reshows that same instance instead of
        // building one for the new Context, so spinners never stack. With cancellable false the
        // back key cannot close it; only hideProgressDialog does.
        if (progressDialog == null) {
            progressDialog = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setAnimationSpeed(2)
                    .setCancellable(false);
        }else{
            progressDialog.dismiss();
        }
        progressDialog.show();
    }

    /**
     * Dismisses the shared HUD and clears the field so the next showProgressDialog builds a fresh
     * one; any exception from dismiss is swallowed.
     */
    public static void hideProgressDialog() {
        try{
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }catch (Exception e){}
    }

    /**
     * Starts the home screen intent, which puts the app in the background without finishing its
     * activities; FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
     */
    public static void closeAppToHome(Context context)
    {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Holds the most recently built confirm dialog; the button handlers below read this field when
     * clicked, not when they are created.
     */
    private static Dialog dialog;
    /**
     * Inflates popup_confirm, fills in the message and both button labels, and shows it in a
     * title-less, transparent-backed dialog. Each button dismisses first and then runs its
     * Runnable if that is not null. cancelOutDialog governs outside taps and cancelOnBack the back
     * key; closing either way runs neither Runnable.
     */
    static void showConfirmDialog(Context context, String messageDialog, String okTitle, String cancelTitle, final Runnable runOk, final Runnable runCancel, boolean cancelOutDialog, boolean cancelOnBack) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.popup_confirm, null);

        TextView tvMessagePopup = (TextView) popupView.findViewById(R.id.tv_message_popup);
        TextView tvCancelPopup = (TextView) popupView.findViewById(R.id.tv_cancel_popup);
        TextView tvOkPopup = (TextView) popupView.findViewById(R.id.tv_ok_popup);

        tvMessagePopup.setText(messageDialog);
        tvOkPopup.setText(okTitle);
        tvCancelPopup.setText(cancelTitle);

        tvOkPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (runOk != null) {
                    runOk.run();
                }
            }
        });
        tvCancelPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (runCancel != null) {
                    runCancel.run();
                }
            }
        });
        // Built after the listeners are set, which works because a click can only come after show,
        // and by then the field holds this dialog.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(popupView);
        dialog.setCanceledOnTouchOutside(cancelOutDialog);
        dialog.setCancelable(cancelOnBack);
        dialog.show();
    }

    /**
     * True only when checkSelfPermission returns PERMISSION_GRANTED; any other result gives false.
     */
    public static boolean permissionGranted(Activity activity, String permission)
    {
        boolean result = false;
        int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);

        if(permissionCheck == PackageManager.PERMISSION_GRANTED)
            result = true;
        return result;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode){
        // After a denial, when the platform reports that a rationale should be shown, the user is
        // offered a dialog that leads to the app settings page. Otherwise the system prompt is
        // shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            goToSettings(activity);
        }else{
            // The user's answer arrives in the activity's onRequestPermissionsResult with this
            // requestCode.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Shows a confirm dialog whose OK button opens this app's details page in system settings,
     * where the permission can be granted by hand; Cancel has no Runnable and only closes the
     * dialog, and both outside taps and back close it too.
     */
    private static void goToSettings(final Activity activity) {
        showConfirmDialog(activity, activity.getString(R.string.kYouHaveDeniedThePermission), activity.getString(R.string.kGoToSettings), activity.getString(R.string.txt_cancel), new Runnable() {
            @Override
            public void run() {
                Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(myAppSettings);
            }
        }, null, true, true);
    }
}
