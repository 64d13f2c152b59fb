/*
 * Handles an H5 ad page's requests to open a link or an app-detail page, giving the
 * CoralADListener first say and otherwise doing the work itself. For an app ad it enqueues the APK
 * with the system DownloadManager, then chains two broadcast receivers through one
 * DownloadProcess. The first receiver waits for that download's completion, reports success,
 * registers the second and opens the installer. The second, InstallReceiver, waits for the package
 * to be added. The process's downloadReceiver field holds the receiver most recently created,
 * which is how each one unregisters itself. Opening a plain link submits the RewardTask once the
 * link has opened.
 */
package app.coral.h5;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.tencent.ep.shanhuad.adpublic.H5BrowserListener;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.coral.callback.h5.DownloadProcess;
import com.tz.sdk.coral.task.RewardTask;
import com.tz.sdk.core.utils.FileUtil;
import com.tz.sdk.core.utils.LogUtil;
import com.tz.sdk.core.utils.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

public class H5DownloadListener implements H5BrowserListener {

    /**
     * Template ad: its position id (when the incoming ad has none) and its ad type are copied onto
     * ads built in openAppDetailPage; may be null.
     */
    public CoralAD ad;
    public Context context;
    public RewardTask task;
    public DownloadManager downloadManager;
    /**
     * Held weakly; once the listener is collected every callback behaves as if no listener were
     * set, so the built-in download and browser paths run.
     */
    public WeakReference<CoralADListener> listenerRef;

    public H5DownloadListener(@NonNull Context context) {
        this.context = context;
        // Fetched once and reused for enqueueing, for querying status and for resolving the
        // downloaded file's URI.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public void openAppDetailPage(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
        CoralAD ad;
        // The display model is preferred over the metadata when both are given.
        if (adDisplayModel != null) {
            ad = new CoralAD(adDisplayModel);
        } else {
            ad = new CoralAD(adMetaInfo);
        }
        LogUtil.debug("TZSDK_CoralH5Listener_openAppDetailPage", "CoralAD = " +
                ad.toString(), true);
        if (this.ad != null) {
            if (TextUtils.isEmpty(ad.getPositionId())) {
                ad.setPositionId(this.ad.getPositionId());
            }
            ad.setAdType(this.ad.getAdType());
        }
        // The process carries the ad, both SDK models, the reward task and the listener through
        // the download, install and launch steps.
        DownloadProcess process = new DownloadProcess(context, ad, adMetaInfo,
                adDisplayModel, task, listenerRef != null ? listenerRef.get() : null);
        // An ad without a download URL does nothing here.
        if (!TextUtils.isEmpty(ad.getDownloadUrl())) {
            // The listener can take over the download by returning false from download(process);
            // with no listener, or one that returns true, the download starts here.
            if (listenerRef == null || listenerRef.get() == null ||
                    listenerRef.get().download(process)) {
                try {
                    DownloadManager.Request request = new DownloadManager.Request(
                            Uri.parse(process.getDownloadUrl()));
                    request.setTitle(process.getCoralAd().getTitle());
                    request.setDescription(process.getCoralAd().getDescription());
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Naming the file after the URL's MD5 plus the current millisecond, e.g.
                    // <md5>_<millis>.apk, keeps repeated downloads of the same URL from
                    // overwriting each other.
                    String filename = String.format("%s_%d.apk", StringUtil.
                            toMD5(process.getDownloadUrl()), System.currentTimeMillis());
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                            filename);
                    long id = downloadManager.enqueue(request);
                    // Rebuilds the absolute path that setDestinationInExternalPublicDir writes to
                    // (external storage root, then Downloads, then the filename), since enqueue
                    // returns only an id.
                    String localPath = new StringBuilder(Environment.getExternalStorageDirectory().
                            getAbsolutePath())
                            .append(File.separator).append(Environment.DIRECTORY_DOWNLOADS)
                            .append(File.separator).append(filename).toString();
                    // The id must be stored before the receiver is registered, because the
                    // receiver matches completion broadcasts against it.
                    process.setId(id);
                    process.localFilePath = localPath;
                    registerDownloadReceiver(process);
                    LogUtil.debug("TZSDK_CoralH5Listener_download", "start download app: " +
                            process.toString(), true);
                    process.reportDownloadStart(false);
                } catch (NullPointerException | IllegalArgumentException | IllegalStateException e) {
                    e.printStackTrace();
                    LogUtil.error("TZSDK_CoralH5Listener_download", "app download failed: " + e.getLocalizedMessage(),
                            false);
                }
            }
        }
    }

    @Override
    public void openH5(String url) {
        LogUtil.debug("TZSDK_CoralH5Listener_openH5", "url = " + url, true);
        // As with downloads, a listener that returns false from openH5 handles the link itself,
        // and no reward task is submitted here.
        if (listenerRef == null || listenerRef.get() == null
                || listenerRef.get().openH5(ad, url)) {
            if (context != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                try {
                    context.getApplicationContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    LogUtil.error("TZSDK_CoralH5Listener_openH5", "open h5 failed: " + e.getLocalizedMessage(),
                            false);
                    // Returning here means the reward task is submitted only after some app
                    // accepted the link.
                    return;
                }
                if (task != null) {
                    task.submit(context, ad, listenerRef != null ? listenerRef.get() : null);
                } else {
                    LogUtil.error("TZSDK_CoralH5Listener_openH5", "submit task failed: RewardTask is null",
                            false);
                }
            }
        }
    }

    /**
     * Registered on the application context so it does not depend on any activity; onReceive
     * removes it once its own download completes.
     */
    public final void registerDownloadReceiver(DownloadProcess process) {
        process.downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                long id;
                try {
                    // The extras carry the id of whichever download finished; a broadcast without
                    // extras is logged and ignored.
                    id = Objects.requireNonNull(intent.getExtras()).getLong(
                            DownloadManager.EXTRA_DOWNLOAD_ID);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    LogUtil.error("TZSDK_CoralH5Listener_registerDownloadReceiver", e.getLocalizedMessage(),
                            false);
                    return;
                }
                // ACTION_DOWNLOAD_COMPLETE fires for every DownloadManager download, so other ids
                // are skipped and this receiver stays registered.
                if (id == process.getId()) {
                    if (receiverContext != null) {
                        // Unregistering must come before registerInstallReceiver, because that
                        // call replaces process.downloadReceiver and this receiver would no longer
                        // be reachable through it.
                        receiverContext.unregisterReceiver(process.downloadReceiver);
                    }
                    Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
                    // Thanks to short-circuiting, the status column is read only when a row
                    // exists; a null cursor, an empty result or any status other than
                    // STATUS_SUCCESSFUL counts as failure, and nothing further happens.
                    boolean success = cursor != null && cursor.moveToFirst() && cursor.getInt(
                            cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (success && H5DownloadListener.this.context != null) {
                        LogUtil.debug("TZSDK_CoralH5Listener_registerDownloadReceiver", "download success: " +
                                process.toString(), true);
                        process.reportDownloadSuccess(process.localFilePath, false);
                        // The install receiver is registered before the installer opens, so the
                        // package-added broadcast is not missed.
                        registerInstallReceiver(process);
                        Uri apkUri = downloadManager.getUriForDownloadedFile(process.getId());
                        install(H5DownloadListener.this.context, apkUri);
                    }
                }
            }
        };
        if (context != null) {
            context.getApplicationContext().registerReceiver(process.downloadReceiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    private void registerInstallReceiver(DownloadProcess process) {
        // Overwrites the field that held the download receiver; InstallReceiver later unregisters
        // whatever this field holds.
        process.downloadReceiver = new InstallReceiver(this, process);
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // The package broadcasts carry a package: URI, so without this scheme the filter would
            // match neither action.
            filter.addDataScheme("package");
            context.getApplicationContext().registerReceiver(process.downloadReceiver, filter);
        }
    }

    private void install(Context context, Uri apkUri) {
        if (apkUri == null || context == null) {
            return;
        }
        // Resolves the DownloadManager content URI to a filesystem path; a missing file ends the
        // install without a message.
        File file = new File(FileUtil.
                getRealFilePath(context, apkUri));
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Uri uri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".tzprovider",
                        file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("TZSDK_CoralH5Listener_install", e.getLocalizedMessage(),
                        false);
            }
        } else {
            // Older versions accept a plain file URI.
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        try {
            LogUtil.debug("TZSDK_CoralH5Listener_install", "start install app: " + file.getAbsolutePath(), true);
            // NEW_TASK lets this start from a non-activity context, which here is the listener's
            // own context.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            LogUtil.error("TZSDK_CoralH5Listener_install", "install app failed: " + e.getLocalizedMessage(),
                    false);
        }
    }

}
