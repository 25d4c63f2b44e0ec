/*
 * Checks the update offer made when the login or H5 screen starts. A version of "1" in server.data
 * gives no dialog. Any other value shows an UpdateAppDialog whose download button saves the apk
 * string from server.data as update.apk in the app's external files dir. The storage permission
 * decides whether the download runs: when it is refused, the answer to request code 3 shows a
 * toast and no file is written.
 */
package com.ixbedex.YyPro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.ui.dialog.UpdateAppDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateCheckTest extends AppTestBase {

    private static Dialog offer() {
        // The offer comes after the version answer, so this waits until the newest dialog is an
        // UpdateAppDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        return ShadowDialog.getLatestDialog();
    }

    private static File download() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "update.apk");
    }

    @After
    public void sameVersion() {
        // server.data is shared between tests, so the version is set back to "1" after each one.
        server.data.put("version", "1");
    }

    @Test
    public void theSameVersionOffersNothing() {
        start(LoginActivity.class);
        // One real second is allowed for the version answer before the test checks that no offer
        // came.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
    }

    @Test
    public void anotherVersionIsOfferedAndDownloadedOnceStorageIsGranted() throws Exception {
        server.data.put("version", "2");
        // Granting both storage permissions first lets the download start without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(LoginActivity.class);
        Dialog dialog = offer();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_download).performClick();
        waitForToast("下载完成");
        // The saved file must hold exactly the apk string from server.data.
        assertEquals(server.data.getString("apk"), new String(Files.readAllBytes(download().toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aRefusedPermissionDownloadsNothing() {
        server.data.put("version", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class).putExtra("type", "phone");
        H5Activity activity = start(H5Activity.class, intent);
        offer().findViewById(R.id.tv_download).performClick();
        // With no permissions granted, the download click asks for them instead. The answer is
        // then fed back by hand as two denials.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        activity.onRequestPermissionsResult(3, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("权限被拒绝，无法继续", ShadowToast.getTextOfLatestToast());
        assertFalse(download().exists());
    }
}
