/*
 * Drives a skin screen's download button through the storage-permission paths: permission already
 * held, asked then denied then granted, and the explaining dialog that comes before asking again.
 * Each test opens Mermaid, the first card in the right column of the New tab. Each then reads what
 * reached the shadow DownloadManager and the snackbar, so both the request's address and its
 * destination are checked.
 */
package com.telritro.cutegirlskinsformcpe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.telritro.cutegirlskinsformcpe.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.time.Duration;

public class DownloadTest extends ScreenTestBase {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private DownloadActivity openSkin() {
        TabsActivity activity = launch();
        clickCard(tab(activity, 1).getView().findViewById(R.id.recycler_view_right), 0);
        return started(activity, DownloadActivity.class);
    }

    /**
     * Gives the last request handed to the DownloadManager, or null when none was enqueued, so a
     * test can assert that nothing was queued.
     */
    private static DownloadManager.Request queued(DownloadActivity skin) {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) skin.getSystemService(Context.DOWNLOAD_SERVICE));
        return downloads.getRequestCount() == 0 ? null : downloads.getRequest(downloads.getRequestCount() - 1);
    }

    private static void assertDownloadQueued(DownloadActivity skin) {
        DownloadManager.Request request = queued(skin);
        // The skin comes from a local server under skins/ and is saved with the same file name in
        // the public Downloads folder.
        assertEquals(Uri.parse("http://localhost:8000/skins/mermaid.png"), shadowOf(request).getUri());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "mermaid.png")), shadowOf(request).getDestination());
        assertEquals(skin.getString(R.string.string_downloading), snackbar(skin));
    }

    @Test
    public void withTheStoragePermissionTheButtonQueuesTheSkinIntoDownloads() {
        // Granting on the application before the screen opens means the click finds the permission
        // already held, so it enqueues at once without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        DownloadActivity skin = openSkin();
        skin.findViewById(R.id.fabDownload).performClick();
        assertDownloadQueued(skin);
    }

    @Test
    public void withoutItTheButtonAsksAndAGrantDownloadsWhileADenialAsksForIt() {
        DownloadActivity skin = openSkin();
        skin.findViewById(R.id.fabDownload).performClick();
        PermissionsRequest asked = shadowOf(skin).getLastRequestedPermission();
        assertEquals(STORAGE, asked.requestedPermissions[0]);
        // While the permission request is pending, nothing is queued.
        assertNull(queued(skin));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(snackbar(skin));

        // The answer is delivered by calling onRequestPermissionsResult directly, with the code
        // and permissions that were asked for, here as a denial.
        skin.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(skin.getString(R.string.grant_permission), snackbar(skin));
        assertNull(queued(skin));

        // A later grant for the same request code queues the download, and the snackbar then shows
        // the downloading message.
        skin.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertDownloadQueued(skin);
    }

    @Test
    public void afterADenialTheExplainingDialogAsksAgain() {
        DownloadActivity skin = openSkin();
        // With a rationale due, the click shows a dialog instead of requesting, which the null
        // last request below confirms.
        shadowOf(skin.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        skin.findViewById(R.id.fabDownload).performClick();
        assertNull(shadowOf(skin).getLastRequestedPermission());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitFor runs the main looper until the request shows up, so the test holds whether the
        // button asks at once or from a posted task.
        waitFor(() -> shadowOf(skin).getLastRequestedPermission() != null);
        assertEquals(STORAGE, shadowOf(skin).getLastRequestedPermission().requestedPermissions[0]);
    }
}
