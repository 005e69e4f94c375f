/*
 * Loads a picked image Uri in the background. It resolves the Uri to a file path, copies that file
 * over the shared UtilPhotoProcess.mFilePhoto, then rotates the copy by its orientation and scales
 * it to bytes. Each failed step returns null. onPostExecute hides the progress dialog and passes
 * either a GetDataPhotoNotify for mFilePhoto or null to the callback.
 */
package com.renrizo.imageeffect.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renrizo.imageeffect.R;
import com.renrizo.imageeffect.object.GetDataPhotoNotify;

import java.io.File;

public class FileTaskExecute extends AsyncTask<Uri, Void, byte[]> {

    @SuppressLint("StaticFieldLeak")
    private Activity mActivity;
    private boolean isCrop;
    private IRunnable onDoneProcess;

    public FileTaskExecute(Activity mActivity, boolean isCrop, IRunnable onDoneProcess) {
        this.mActivity = mActivity;
        this.isCrop = isCrop;
        this.onDoneProcess = onDoneProcess;
    }

    @Override
    protected void onPreExecute() {
        UtilDroid.showProgressDialog(mActivity);
    }

    @Override
    protected byte[] doInBackground(Uri... params) {
        // Calling execute with no Uri yields a null result.
        if (params == null || params.length <= 0) {
            return null;
        }

        UtilPhotoProcess.mImageCaptureUri = null;
        // The Uri is stored in shared static state, where other code can read the last picked
        // image.
        UtilPhotoProcess.mImageCaptureUri = params[0];

        if (UtilPhotoProcess.mImageCaptureUri == null) {
            return null;
        }

        // A Uri that cannot be resolved to a path ends the task with null.
        String filePath = UtilPhotoProcess.getPathFromUri(mActivity, UtilPhotoProcess.mImageCaptureUri);

        if (filePath == null) {
            return null;
        }

        File oldFile = new File(filePath);
        // A missing source or a failed copy gives a null result, not the photo of an earlier
        // pick that mFilePhoto may still hold.
        if (oldFile.exists() && oldFile.isFile()) {
            try {
                // The copy overwrites mFilePhoto, so the later rotation and scaling change only
                // the copy and leave the picked source untouched.
                UtilPhotoProcess.copyFileUsingFileStreams(oldFile, UtilPhotoProcess.mFilePhoto);
            } catch (Exception ex) {
                return null;
            }
        } else {
            return null;
        }

        File file = new File(UtilPhotoProcess.mFilePhoto.getAbsolutePath());
        if (file.exists() && file.isFile()) {
            int orientation = UtilPhotoProcess.getCameraPhotoOrientation(file.getAbsolutePath());
            UtilPhotoProcess.rotateFile(file, orientation);

            // The rotated copy is scaled with a limit of 1024, the same limit the camera task
            // uses.
            return UtilPhotoProcess.scaleImageFile(file, 1024);
        }
        return null;
    }

    @Override
    protected void onPostExecute(byte[] result) {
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
                if (onDoneProcess != null) {
                    onDoneProcess.onRun(new GetDataPhotoNotify(UtilPhotoProcess.mFilePhoto.getAbsolutePath(), null, UtilPhotoProcess.typeScreen, result, isCrop));
                }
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
