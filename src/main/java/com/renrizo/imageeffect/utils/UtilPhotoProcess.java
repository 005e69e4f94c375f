/*
 * Captures, permission-checks and shrinks photos for the app. setContext picks a temp JPEG path.
 * That path is under an app cache folder on external storage, or in the internal cache when
 * external storage is not mounted. The two capture methods hand that path to a camera app as a
 * file Uri or a FileProvider content Uri, and keep the Uri in shared static state. Permission
 * helpers either ask the system or, after an earlier denial of a single permission, offer the app
 * settings screen. File helpers copy images, read the EXIF rotation, rewrite a file rotated, and
 * recompress and resize a file in place.
 */
package com.renrizo.imageeffect.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.renrizo.imageeffect.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UtilPhotoProcess {
    public static final int PICK_FROM_CAMERA = 19;
    public static final int PICK_FROM_CAMERA_CROP = 25;
    public static final int PICK_FROM_FILE = 20;
    public static final int PICK_FROM_FILE_CROP = 24;
    private static final String TEMP_PHOTO_FILE = "temp_photo.jpg";
    /**
     * Temp capture target, null until setContext runs; both capture methods read it, so setContext
     * has to be called first.
     */
    public static File mFilePhoto;
    /**
     * Uri of the latest capture target, replaced on each capture call.
     */
    static Uri mImageCaptureUri;
    static String typeScreen = "";

    public static void setContext(Context context) {
        // Only the path is fixed here; the file is written later by the camera app at the
        // EXTRA_OUTPUT Uri.
        mFilePhoto = new File(getRootFolder(context), TEMP_PHOTO_FILE);
    }

    public static void doTakePhotoRegular(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mImageCaptureUri = Uri.fromFile(new File(mFilePhoto.getAbsolutePath()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        try {
            intent.putExtra("return-data", true);
            // Throws ActivityNotFoundException when no app handles ACTION_IMAGE_CAPTURE; that is
            // only logged, so no result reaches the activity.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void doTakePhotoN(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider configured with a path covering mFilePhoto's
        // folder, or getUriForFile throws IllegalArgumentException.
        mImageCaptureUri = FileProvider.getUriForFile(activity, UtilDroid.AUTHORITY, mFilePhoto);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        try {
            intent.putExtra("return-data", true);
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * True only if this single permission is already granted.
     */
    public static boolean permissionGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // Permission was denied before: offer to open the app settings instead
            goToSettings(activity);
            return;
        }
        // The user's answer comes back to the activity's permission result callback with this
        // requestCode.
        ActivityCompat.requestPermissions(activity,
                new String[]{permission},
                requestCode);
    }

    /**
     * Returns true only when every listed permission is already granted, including when none are
     * passed. Otherwise it requests the missing ones and returns false, so the outcome arrives
     * with requestCode in the permission result.
     */
    public static boolean checkAndRequestPermissions(Activity activity, int requestCode, String... permissions) {
        // Gathers only permissions not yet granted; with none passed the loop does nothing and the
        // method returns true.
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(activity, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            if (listPermissionsNeeded.size() > 1) {
                // Several missing permissions are asked for together, with no rationale check and
                // no settings dialog.
                ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[0]), requestCode);
            } else if (listPermissionsNeeded.size() == 1) {
                // One missing permission goes through requestPermission, so after an earlier
                // denial the settings dialog appears instead and no request with requestCode is
                // made.
                UtilPhotoProcess.requestPermission(activity, listPermissionsNeeded.get(0), requestCode);
            }
            return false;
        }
        return true;
    }

    /**
     * Puts the folder at <external storage>/Android/data/<package>/.cache when external storage is
     * mounted, else at the internal cache dir. mkdirs' result is not checked, so the returned
     * folder may still not exist.
     */
    private static File getRootFolder(Context context) {
        File rootFolder;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String pkgName = context.getPackageName();
            if (pkgName == null || "".equalsIgnoreCase(pkgName)) {
                pkgName = "com.renrizo.imageeffect";
            }
            rootFolder = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + pkgName + "/.cache");
        } else {
            rootFolder = context.getCacheDir();
        }
        if (!rootFolder.exists()) {
            try {
                rootFolder.mkdirs();
            } catch (Exception ignored) {
            }
        }
        return rootFolder;
    }

    private static void goToSettings(final Activity activity) {
        // The confirm action opens this app's system details screen, where the user can grant the
        // permission by hand.
        UtilDroid.showConfirmDialog(activity, activity.getString(R.string.kYouHaveDeniedThePermission), activity.getString(R.string.kGoToSettings), activity.getString(R.string.txt_cancel), new IRunnable() {
            @Override
            public void run() {
                Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(myAppSettings);
            }
        }, null, false, false);
    }

    /**
     * Makes an empty JPEG in the public Pictures folder named JPEG_<yyyyMMdd_HHmmss>_<random>.jpg;
     * createTempFile adds the random part, so two calls in the same second still differ.
     */
    static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        try {
            image.createNewFile();
        } catch (IOException e) {
        }

        return image;
    }

    /**
     * Copies source into dest byte for byte through a 1 KB buffer, replacing dest's content;
     * IOExceptions propagate to the caller, and the finally block closes whichever streams were
     * opened.
     */
    static void copyFileUsingFileStreams(File source, File dest)
            throws IOException {
        OutputStream output = null;
        InputStream input = null;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(dest);
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
        } finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; a normal or missing tag, any other
     * value such as a mirrored one, or an unreadable file gives 0.
     */
    static int getCameraPhotoOrientation(String filePath) {
        int rotate = 0;
        try {
            File imageFile = new File(filePath);
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Rewrites the file in place as a JPEG at quality 50, turned by rotate degrees; failures,
     * including a file that doesn't decode, are caught and logged.
     */
    static void rotateFile(File file, float rotate) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // Only images at least 1024 px on both sides are shrunk: each pass raises inSampleSize
            // by one and decodes again until either side is under 1024, e.g. 2048x1536 decodes at
            // sample 2 as 1024x768 and stops.
            if (bitmap.getWidth() >= 1024 && bitmap.getHeight() >= 1024 ) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;

                while (bitmap.getWidth() >= 1024 && bitmap.getHeight() >= 1024) {
                    options.inSampleSize++;

                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                }
            }
            Matrix matrix = new Matrix();
            matrix.preRotate(rotate);
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream out = new FileOutputStream(file);
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
            out.close();
            rotateBitmap.recycle();
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Shrinks the file in place in up to four stages and returns its final bytes, or null on any
     * exception, including a null file, which fails at the second size check. The first stage
     * applies above 200 KB and the second above 100 KB. The third caps the longer side at maxSize,
     * and the fourth rewrites at quality 50 while the file is still over 70 KB.
     */
    static byte[] scaleImageFile(File file, int maxSize) {
        try {
            if (file != null && file.length() > 200 * 1024) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int quality = 100;
                int MAX_IMAGE_SIZE = 200 * 1024;
                // Quality drops by 5 before each try, so the tries run 95, 90 and on, until the
                // output is under 200 KB; at 0 the loop breaks and 50 is used, then the bitmap is
                // written once more over the file.
                do {
                    if (bos.toByteArray().length > 0) {
                        bos.reset();
                    }
                    quality -= 5;
                    if (quality <= 0) {
                        break;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                } while (bos.toByteArray().length >= MAX_IMAGE_SIZE);
                if(quality <= 0){
                    quality = 50;
                }
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
                out.close();
                bitmap.recycle();
                bos.close();
                bos.reset();

            }

            if (file.length() > 100 * 1024) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Here the first try is quality 100, so an image already under 100 KB skips the
                // loop and is rewritten at 100; otherwise it goes 96, 92 and on, with 50 used on
                // reaching 0.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                int quality = 100;
                int MAX_IMAGE_SIZE = 100 * 1024;
                while (bos.toByteArray().length >= MAX_IMAGE_SIZE) {
                    if (bos.toByteArray().length > 0) {
                        bos.reset();
                    }
                    quality -= 4;
                    if (quality <= 0) {
                        break;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                }
                if(quality <= 0){
                    quality = 50;
                }
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
                out.close();
                bitmap.recycle();
                bos.close();
                bos.reset();

            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            int newHeight = 0;
            int newWidth = 0;
            //max width or height
            if (bitmap.getWidth() > bitmap.getHeight()) {
                if (bitmap.getWidth() > maxSize) {
                    float ratio = (float) bitmap.getWidth() / maxSize;
                    newWidth = maxSize;
                    newHeight = (int) (bitmap.getHeight() / ratio);
                }
            } else if (bitmap.getHeight() > maxSize) {
                float ratio = (float) bitmap.getHeight() / maxSize;
                newHeight = maxSize;
                newWidth = (int) (bitmap.getWidth() / ratio);
            }

            if (newWidth != 0 && newHeight != 0) {
                // Scaled without bilinear filtering, then written at quality 100, so the 70 KB
                // check below may still rewrite it.
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            }
            // bitmap is the scaled one if a resize happened, otherwise the decoded file. Either way
            // it is rewritten at quality 50 when the file is still over 70 KB.
            if ((file != null && file.length() > 70 * 1024)) {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.flush();
                out.close();

            }
            bitmap.recycle();
            RandomAccessFile f = new RandomAccessFile(file, "r");
            byte[] b = new byte[(int) f.length()];
            f.readFully(b);
            f.close();
            return b;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Turns a content Uri into a file path from the DATA column of the first row. managedQuery
     * ties the cursor's lifecycle to the activity. No cursor, no row or no DATA column gives null.
     */
    static String getPathFromUri(Activity activity,Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = activity.managedQuery(uri, projection, null, null,
                null);
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        int column_index = cursor
                .getColumnIndex(MediaStore.Images.Media.DATA);
        return column_index < 0 ? null : cursor.getString(column_index);
    }

}
