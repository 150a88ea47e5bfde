/*
 * Walks the update flow of SplashActivity. askForUpdate makes each test's app data demand an
 * update, and openSplash waits for the update dialog; its buttons lead to skipping, closing,
 * asking for storage permission, or a DownloadManager download shown under a ProgressDialog. The
 * shadow DownloadManager is reached through downloads, and the activity's own download is found by
 * reading its private downloadId field by reflection. complete then plays the end of that
 * download, so the tests can see the app open the file or report an error. update grants the
 * storage permission before pressing the positive button, so the press goes straight to the
 * download.
 */
package ru.zaldavan.ui.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.zaldavan.AppTest;
import ru.zaldavan.R;
import ru.zaldavan.ui.main.activities.MainActivity;
import ru.zaldavan.ui.splash.activities.SplashActivity;
import ru.zaldavan.utils.Utils;

public class UpdateTest extends AppTest {

    /**
     * Set by openSplash; downloadId reads its field, and complete delivers the broadcast with it
     * as context.
     */
    private SplashActivity activity;
    /**
     * The first dialog openSplash found, which is the update dialog.
     */
    private AlertDialog dialog;

    @Before
    public void askForUpdate() {
        // Version 2.9 with needUpdate true stops the splash at the update dialog, as SplashTest
        // shows. canSkip keeps the value in the shared data, which laterOpensTheMainScreen shows
        // lets the update be skipped.
        appData.addProperty("version", 2.9);
        appData.getAsJsonObject("updateSettings").addProperty("needUpdate", true);
    }

    private void openSplash() throws InterruptedException {
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Any dialog will do, since after askForUpdate the first one shown is the update dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(View view) {
        view.performClick();
        // Runs what the click posted to the main looper before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long downloadId() throws Exception {
        Field downloadId = SplashActivity.class.getDeclaredField("downloadId");
        // downloadId is private in SplashActivity, so reflection opens it; it holds the id the
        // activity got when it enqueued its download.
        downloadId.setAccessible(true);
        return downloadId.getLong(activity);
    }

    private ShadowDownloadManager.ShadowRequest request() throws Exception {
        // Null when no request with that id is queued, as after a cancel.
        return shadowOf(downloads().getRequest(downloadId()));
    }

    /**
     * Delivers the download-complete broadcast to the receiver the activity registered, with the
     * activity as its context, as a device does.
     */
    private void complete() throws Exception {
        // The status is set first, so a receiver that queries the download sees it finished.
        request().setStatus(DownloadManager.STATUS_SUCCESSFUL);
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Only receivers for the download-complete action get the broadcast, and it carries
            // the activity's own download id.
            if (wrapper.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                wrapper.broadcastReceiver.onReceive(activity, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId()));
            }
        }
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private void update() throws Exception {
        // With the permission already granted, the positive button starts the download instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openSplash();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Waits until a ProgressDialog is the latest dialog, which is when the download is under
        // way.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void updateDialogShowsWhatIsNewAndDownloadsTheApp() throws Exception {
        update();

        // The update dialog's title and message, line breaks included, must show what is new.
        assertEquals("Что нового", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("В этой версии:\n-Новые каналы;\n-Быстрее запуск", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ShadowDownloadManager.ShadowRequest request = request();
        // The APK is fetched from the test server's port and saved under the public Download
        // folder.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/files/Chas_TV_update.apk", request.getUri().toString());
        assertTrue(request.getDestination().toString().endsWith("Download/Chas_TV_update.apk"));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
    }

    @Test
    public void cancelRemovesTheDownload() throws Exception {
        // Download ids start at 1 on a device; this takes the id 0 that the host gives first.
        ((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE))
                .enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other")));
        update();
        // ProgressDialog extends the platform android.app.AlertDialog, not the androidx one, hence
        // this cast; its negative button cancels the download.
        click(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNull(downloads().getRequest(downloadId()));
        // The download enqueued at the start is still there, so the cancel removed only the
        // activity's own request, by its id.
        assertEquals(1, downloads().getRequestCount());
    }

    @Test
    public void finishedDownloadIsOpenedThroughTheFileProviderOrToasted() throws Exception {
        // As on a device, the public Downloads folder lies in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        update();
        complete();
        // complete makes the app start a viewer, which is the next started activity.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file is handed out as a content URI of the app's file provider under a downloads
        // path, not as a file URI.
        assertEquals("content://ru.zaldavan.file_provider/downloads/Chas_TV_update.apk", open.getDataString());
        // Exactly the read grant, with no other flag.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, open.getFlags());

        // From here Robolectric fails a start that no activity resolves. Nothing handles the APK,
        // so the second completion's start fails and the app shows the error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        complete();
        assertEquals(Utils.getString(R.string.error_when_open_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterOpensTheMainScreenWhenTheUpdateMayBeSkipped() throws Exception {
        openSplash();
        // The negative button means later; with canSkip as in the shared data, it opens the main
        // screen.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterClosesTheAppWhenTheUpdateIsRequired() throws Exception {
        // canSkip false makes the update required.
        appData.getAsJsonObject("updateSettings").addProperty("canSkip", false);
        openSplash();
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Later then finishes the splash rather than opening another screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstUpdateAsksForThePermissionAndDownloadsOnceItIsGranted() throws Exception {
        openSplash();
        // The permission is not granted yet, so the positive button asks for it.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test grants the permission in the shadow application, then delivers the result
        // itself, as the platform calls back once the user allows.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The grant leads straight to one enqueued download.
        assertEquals(1, downloads().getRequestCount());
    }

    @Test
    public void afterARefusalTheSettingsDialogLeadsToTheAppSettings() throws Exception {
        // A true rationale makes the app explain the permission in a dialog before asking for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        openSplash();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Utils.getString(R.string.activity_splash_permission_dialog_message), ((TextView) permission.findViewById(android.R.id.message)).getText().toString());
        // The dialog's positive button sends the user to the app's settings page.
        click(permission.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is chosen by a package: URI for this app.
        assertEquals("package:ru.zaldavan", settings.getDataString());
        // No download starts on this path.
        assertEquals(0, downloads().getRequestCount());
    }
}
