/*
 * Splash screen that acts on SplashPresenter's routing decisions: it starts MainActivity
 * (optionally with a channel), opens a web page, or shows an update dialog. Choosing update checks
 * the storage permission, then enqueues an APK download with DownloadManager, shows a progress
 * dialog fed by a polling thread, and, on the completion broadcast, opens the downloaded file with
 * an ACTION_VIEW intent. The fields downloadId, isDownloading and progressDialog are shared
 * between the UI thread, the polling thread and the receiver. onDestroy unregisters the receiver,
 * stops polling and closes both dialogs.
 */
package ru.zaldavan.ui.splash.activities;

import android.Manifest.permission;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.ProvidePresenter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

import ru.zaldavan.R;
import ru.zaldavan.data.responses.AppData;
import ru.zaldavan.data.responses.UpdateSettings;
import ru.zaldavan.ui.base.activities.BaseActivity;
import ru.zaldavan.ui.main.activities.MainActivity;
import ru.zaldavan.ui.splash.presenters.SplashPresenter;
import ru.zaldavan.ui.splash.views.SplashView;
import ru.zaldavan.utils.Utils;

public class SplashActivity extends BaseActivity implements SplashView {

    /**
     * Intent extra keys that the factory methods below write and providePresenter reads back.
     */
    private static final String KEY_CHANNEL_ID = "key_channel_id";
    private static final String KEY_URL = "key_url";

    private ProgressDialog progressDialog;
    private AlertDialog permissionDialog;

    /**
     * Matched in onRequestPermissionsResult so that a download started from updateApp can resume
     * once storage access is granted.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 101;

    /**
     * Download link saved just before the permission prompt so the result callback can start the
     * download; it stays null when the permission was already granted.
     */
    private String updateFileUrl;
    private final String updateFileName = "Chas_TV_update.apk";

    /**
     * Id returned by DownloadManager.enqueue; the initial -1 means nothing is enqueued yet, and
     * the cancel button's downloadId > 0 check then skips the removal.
     */
    private long downloadId = -1;
    /**
     * Loop flag for the polling thread; it is null until a download starts or onDestroy runs, and
     * it is set to false by the cancel button, by a finished status, by the completion receiver
     * and by onDestroy.
     */
    private Boolean isDownloading;

    /**
     * Filled by SplashActivity$$PresentersBinder.bind, which casts the presenter built by
     * providePresenter; it is package-private so that binder in the same package can assign it.
     */
    @InjectPresenter
    SplashPresenter presenter;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    /**
     * Opens the app straight into a channel, but the presenter uses the channel id only when no
     * url extra is set.
     */
    public static Intent getOpenChannelIntent(Context context, String channelId) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(KEY_CHANNEL_ID, channelId);
        return intent;
    }

    /**
     * A url passed here takes precedence over any channel id in SplashPresenter's routing.
     */
    public static Intent getOpenWebPageIntent(Context context, String url) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(KEY_URL, url);
        return intent;
    }

    //region Dialogs
    private void closeProgressDialog() {
        // Both closers accept a dialog that was never created or is already dismissed, so
        // onDestroy and the receiver can call them in any state.
        if (null != progressDialog){
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    private void closePermissionDialog() {
        if (null != permissionDialog){
            if (permissionDialog.isShowing()){
                permissionDialog.dismiss();
            }
        }
    }

    /**
     * Builds a horizontal progress dialog that cannot be cancelled by back or outside taps, so the
     * Cancel button is its only exit; the polling thread feeds it values from 0 to 100.
     */
    private ProgressDialog createAndShowProgressDialog(){
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.common_downloading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancel),
                (dialogInterface, i) -> {
                    // Clearing the flag first ends the polling loop; the enqueued download is then
                    // removed, a step skipped when no id has been assigned.
                    isDownloading = false;
                    closeProgressDialog();
                    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    if (downloadManager != null && downloadId > 0){
                        downloadManager.remove(downloadId);
                    }
                });
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Shown when a rationale is due; the Settings button opens this app's details page so that
     * storage access can be granted by hand.
     */
    private void showPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.activity_splash_permission_dialog_title);
        builder.setMessage(R.string.activity_splash_permission_dialog_message);
        builder.setPositiveButton(R.string.common_settings, (dialogInterface, i) -> {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.common_cancel, null);
        this.permissionDialog = builder.create();
        permissionDialog.show();
    }
    //endregion

    //region Event Overriding
    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws when downloadFile never registered the receiver, so that
            // exception is swallowed.
            unregisterReceiver(fileDownloadCompleteReceive);
        }catch (Exception ignored){}
        // Stops the polling thread before the dialog it updates is dismissed.
        isDownloading = false;
        closeProgressDialog();
        closePermissionDialog();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE:
                // Downloads only if the single requested permission was granted and updateApp
                // saved a link; an empty result array, as from an interrupted request, does
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && null != updateFileUrl){
                    downloadFile(updateFileUrl, updateFileName);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    //endregion

    //region MVP
    @Override
    public void openMainScreen(AppData appData) {
        startActivity(MainActivity.getIntent(this, appData));
    }

    @Override
    public void openMainScreenAndChannel(AppData appData, String channelId) {
        startActivity(MainActivity.getIntent(this, appData, channelId));
    }

    @Override
    public void openWebPage(String url) {
        openWebPage(this, url);
    }

    @ProvidePresenter
    SplashPresenter providePresenter() {
        // Reads both extras from the launching intent; either may be null, and the presenter
        // treats null the same as an empty string.
        return new SplashPresenter(getIntent().getStringExtra(KEY_CHANNEL_ID), getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public void updateApp(AppData appData) {
        UpdateSettings updateSettings = appData.getUpdateSettings();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(updateSettings.getWhatNew().getTitle());
        // The message is the description, a newline, then one "-"-prefixed item per line, with
        // ";\n" after every item except the last; for example, items [A, B] give "desc\n-A;\n-B".
        StringBuilder changes = new StringBuilder(updateSettings.getWhatNew().getDescription() + "\n");
        for(int i = 0; i < updateSettings.getWhatNew().getItems().size(); i++){
            if (updateSettings.getWhatNew().getItems().size() == 1 || updateSettings.getWhatNew().getItems().size() - 1 == i) {
                changes.append("-").append(updateSettings.getWhatNew().getItems().get(i));
            } else {
                changes.append("-").append(updateSettings.getWhatNew().getItems().get(i)).append(";\n");
            }
        }

        builder.setMessage(changes.toString());

        builder.setPositiveButton(R.string.common_update, (dialog, which) -> {
            // With the permission held, the download starts at once. Otherwise, when no rationale
            // is due (first request, or the user chose not to be asked again), the link is saved
            // and the system prompt shown, and onRequestPermissionsResult resumes the download;
            // when a rationale is due, the settings dialog is shown instead.
            if (ActivityCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                downloadFile(appData.getUpdateSettings().getAppLink(), updateFileName);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
                    updateFileUrl = appData.getUpdateSettings().getAppLink();
                    ActivityCompat.requestPermissions(this, new String[] {permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                } else {
                    showPermissionDialog();
                }
            }
        });

        builder.setNegativeButton(R.string.common_later, (dialog, which) -> {
            // "Later" continues to the main screen only when the update may be skipped; otherwise
            // the splash screen finishes.
            if (updateSettings.isCanSkip()){
                openMainScreen(appData);
            } else {
                finish();
            }
        });

        // Posting through runOnUiThread lets the dialog be shown whichever thread calls updateApp.
        runOnUiThread(builder::show);
    }
    //endregion

    //region File Download
    private void downloadFile(String appLink, String fileName) {
        // A null or empty link does nothing; any exception from parsing, registering, enqueuing or
        // deleting is recorded in Crashlytics and reported with a toast.
        try {
            if (null != appLink && !appLink.isEmpty()) {
                Uri downloadUri = Uri.parse(appLink);

                // Registered before enqueueing so the completion broadcast cannot arrive before
                // anything is listening for it.
                registerReceiver(fileDownloadCompleteReceive, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                request.setMimeType(Utils.getMimeType(downloadUri.toString()));
                request.allowScanningByMediaScanner();
                // The system notification is hidden, which leaves the progress dialog as the only
                // progress display.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                // Both callers pass updateFileName, so this is the same Downloads path that the
                // cleanup below checks.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                if (downloadManager != null) {
                    //region Clean files
                    File oldUpdateFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), updateFileName);
                    // Removes an APK left by an earlier update before the new one is written to
                    // that path.
                    if (oldUpdateFile.exists()) oldUpdateFile.delete();
                    //endregion

                    downloadId = downloadManager.enqueue(request);
                    // Set before the thread starts, because the loop exits at once if it reads
                    // false.
                    isDownloading = true;
                    progressDialog = createAndShowProgressDialog();
                    // Re-queries this download's row repeatedly, with no pause, until the flag
                    // clears; the thread clears the flag itself once the status is neither running
                    // nor pending, for example successful or failed.
                    new Thread(() -> {
                        while (isDownloading){
                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadId);
                            Cursor cursor = downloadManager.query(q);
                            if (cursor.moveToFirst()){
                                int downloadedBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                                if (downloadStatus != DownloadManager.STATUS_RUNNING && downloadStatus != DownloadManager.STATUS_PENDING){
                                    isDownloading = false;
                                }

                                // Multiplying by 100L widens to long before dividing; for example,
                                // 5,000,000 of 20,000,000 bytes gives 25.
                                final int dlProgress = (int) ((downloadedBytes * 100L) / totalBytes);
                                // The dialog may only be touched on the UI thread, so each
                                // progress value is posted there.
                                runOnUiThread(() -> progressDialog.setProgress(dlProgress));
                            }
                            cursor.close();
                        }
                    }).start();
                }
            }
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(this, R.string.error_when_download_file, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On any download-complete broadcast it stops polling, closes the progress dialog and opens
     * the file whose id the broadcast carries, which may differ from downloadId.
     */
    BroadcastReceiver fileDownloadCompleteReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                isDownloading = false;
                closeProgressDialog();
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                getFileUriAndOpen(context, downloadId);
            }
        }
    };

    /**
     * Looks the download up by id and opens it only when its status is successful and a local uri
     * exists; in any other case it just closes the cursor.
     */
    private void getFileUriAndOpen(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
        if (downloadManager == null) return;

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor cursor = downloadManager.query(query);
        if(cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL && downloadLocalUri != null) {
                openFile(context, Uri.parse(downloadLocalUri), downloadMimeType);
            }
        }
        cursor.close();
    }

    private void openFile(Context context, Uri uri, String mimeType) {
        if (uri == null) return;
        Uri openUri = uri;

        // A raw file uri would fail to reach other apps on newer Android versions, so file uris
        // are rewrapped as content uris through the app's FileProvider authority; other schemes
        // pass through unchanged.
        if ("file".equals(uri.getScheme())) {
            openUri = FileProvider.getUriForFile(this, "ru.zaldavan.file_provider", new File(uri.getPath()));
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(openUri, mimeType);
        // The read grant lets the receiving app open the content uri; setFlags replaces any flags
        // set earlier.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.error_when_open_file), Toast.LENGTH_LONG).show();
        }
    }
    //endregion
}
