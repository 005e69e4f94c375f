/*
 * Prepares the photo the camera wrote to the shared UtilPhotoProcess.mFilePhoto in the background.
 * It saves a copy for the media scanner, rotates the file by its recorded orientation and scales
 * it to bytes. A progress dialog covers the run, and onPostExecute hides it before passing either
 * a GetDataPhotoNotify or null to the callback.
 */
package com.renrizo.imageeffect.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renrizo.imageeffect.R;
import com.renrizo.imageeffect.object.GetDataPhotoNotify;

import java.io.File;

public class CameraTaskExecute extends AsyncTask<String, Void, byte[]> {

    @SuppressLint("StaticFieldLeak")
    private Activity mActivity;
    private boolean isCrop;
    private IRunnable onDoneProcess;

    public CameraTaskExecute(Activity mActivity, boolean isCrop, IRunnable onDoneProcess) {
        this.mActivity = mActivity;
        this.isCrop = isCrop;
        this.onDoneProcess = onDoneProcess;
    }

    @Override
    protected void onPreExecute() {
        UtilDroid.showProgressDialog(mActivity);
    }

    @Override
    protected byte[] doInBackground(String... params) {
        File file = new File(UtilPhotoProcess.mFilePhoto.getAbsolutePath());
        if (file.exists() && file.isFile()) {
            // Copy and broadcast failures are swallowed, so rotation and scaling still run on the
            // original file.
            try {
                File newFile = UtilPhotoProcess.createImageFile();
                UtilPhotoProcess.copyFileUsingFileStreams(file, newFile);
                // Broadcasting the new file lets the media scanner index the saved copy.
                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));

            } catch (Exception ex) {
            }

            int orientation = UtilPhotoProcess.getCameraPhotoOrientation(file.getAbsolutePath());
            UtilPhotoProcess.rotateFile(file, orientation);

            // The rotated original is scaled with a limit of 1024; a missing file makes the task
            // return null instead.
            return UtilPhotoProcess.scaleImageFile(file, 1024);
        }
        return null;
    }

    @Override
    protected void onPostExecute(byte[] result) {
        super.onPostExecute(result);

        UtilDroid.hideProgressDialog();

        // A null result shows a toast and still calls back with null, so the caller always gets a
        // reply.
        if (result == null) {
            Toast.makeText(mActivity, mActivity.getString(R.string.kCannotGetPhoto), Toast.LENGTH_SHORT).show();
            if (onDoneProcess != null) {
                onDoneProcess.onRun(null);
            }
        } else {
            try {
                if (onDoneProcess != null)
                    onDoneProcess.onRun(new GetDataPhotoNotify(UtilPhotoProcess.mFilePhoto.getAbsolutePath(), null, UtilPhotoProcess.typeScreen, result, isCrop));
            } catch (OutOfMemoryError error) {
                // If the callback throws, a GC is requested and the callback runs again with null,
                // so it can be called twice.
                System.gc();
                Runtime.getRuntime().gc();
                error.printStackTrace();
                if (onDoneProcess != null) {
                    onDoneProcess.onRun(null);
                }
            } catch (Exception e) {
                System.gc();
                Runtime.getRuntime().gc();

                if (onDoneProcess != null) {
                    onDoneProcess.onRun(null);
                }
            }
        }
    }

}
