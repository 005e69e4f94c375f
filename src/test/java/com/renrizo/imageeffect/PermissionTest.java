/*
 * Drives the photo editor's Save button under Robolectric and checks which path Save takes,
 * setting the storage permission through the shadow application and package manager. With no grant
 * and no rationale flag, the activity must request the permission with code 22 and show no
 * settings dialog. A grant fed back through onRequestPermissionsResult must then rerun Save up to
 * the name dialog. With the rationale flag set, no request is made, and the dialog's OK button
 * must close it and start the app-details settings intent for this package.
 */
package com.renrizo.imageeffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Save without the storage permission: the system prompt on first use (code 22) and Save again on
 * a grant; the dialog that leads to the app's settings page once the user has denied it.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Tells the settings dialog apart from other dialogs by whether it has tv_message_popup. A
     * null or hidden dialog counts as not that dialog, so the check also passes when no dialog was
     * shown at all.
     */
    private static boolean isSettingsDialog(Dialog dialog) {
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_message_popup) != null;
    }

    @Test
    public void firstSaveAsksTheSystemAndAGrantSaves() throws Exception {
        MagicPictureActivity editor = EditorTestSupport.startEditor(EditorTestSupport.writePhoto("perm.png", 40, 30));

        editor.findViewById(R.id.imb_save).performClick();

        // Robolectric records the permission request instead of showing a system prompt.
        // getLastRequestedPermission gives null when no request was made, which the second test
        // relies on.
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertNotNull("the system prompt is asked for", request);
        assertEquals(22, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        assertFalse(isSettingsDialog(ShadowDialog.getLatestDialog()));

        // The grant is recorded on the shadow application before the callback runs. That way any
        // permission check made while Save reruns sees the same state the callback reports.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        editor.onRequestPermissionsResult(22, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The latest dialog is the one shown after the callback. Finding ed_text in it shows that
        // Save got past the permission step.
        Dialog inputName = ShadowDialog.getLatestDialog();
        assertNotNull("Save runs again and asks for the name", inputName.findViewById(R.id.ed_text));
    }

    @Test
    public void afterADenialSaveOffersTheSettingsPage() throws Exception {
        MagicPictureActivity editor = EditorTestSupport.startEditor(EditorTestSupport.writePhoto("perm.png", 40, 30));
        Application app = RuntimeEnvironment.getApplication();
        // The rationale flag imitates a user who has denied the permission before. No grant is
        // made, so the permission stays refused.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        editor.findViewById(R.id.imb_save).performClick();

        assertNull("no system prompt", shadowOf(editor).getLastRequestedPermission());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.kYouHaveDeniedThePermission),
                ((TextView) dialog.findViewById(R.id.tv_message_popup)).getText().toString());
        dialog.findViewById(R.id.tv_ok_popup).performClick();

        assertFalse(dialog.isShowing());
        // getNextStartedActivity takes the recorded intent off the queue. Its data must be
        // "package:" followed by the application id for the settings page to open this app's
        // details.
        Intent settings = shadowOf(editor).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.renrizo.imageeffect", settings.getDataString());
    }
}
