/*
 * download() builds a DownloadInfo from the ad, stores the ad's listener under its click URL and
 * queues the task with the shared DownloadManager. That manager then calls back here.
 * notifyDownloadFinish finds the listener by the same URL, reports the install start and passes
 * the file to install(). The URL is the only link between a task and its listener.
 */
package ssp.sdk.core.download.app;

import app.listener.AdDownloadListener;
import ssp.sdk.core.log.LogUtil2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.core.content.FileProvider;

import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;
import com.dranero.adcommon.utils.SdcardUtil;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.reward.network.down.DownloadInfo;
import com.dranero.reward.network.down.DownloadManager;
import com.dranero.sspsdk.sdk.SdkManager;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads the APK of an own app ad (its click_url) into the app's download folder through the
 * reward module's DownloadManager, tells the ad's listener when the download starts and finishes,
 * and then offers the APK to the system installer, reporting the install start of the ad the
 * listener put in SdkManager's focus.
 */
public class AppDownloadManager implements DownloadManager.DownloadFileListener {

    private static final String TAG = "AppDownloadManager";

    private static AppDownloadManager instance;

    private final Context context;

    /**
     * Maps each click URL to its listener. download() puts entries and the callbacks remove them,
     * all through this concurrent map. A second download of the same URL replaces the earlier
     * listener.
     */
    private final Map<String, AdDownloadListener> listeners = new ConcurrentHashMap<>();

    private AppDownloadManager(Context context) {
        this.context = context;
    }

    /**
     * The handler is not used: progress is not shown by the ad download.
     */
    public static synchronized AppDownloadManager getInstance(Context context, Handler handler) {
        if (instance == null) {
            // The application context keeps the singleton from holding an Activity. Only the first
            // caller's context is kept.
            instance = new AppDownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A second click on an ad whose APK is still downloading starts nothing.
     */
    public void download(Context context, AdEmarNativeInfoDataImp adData, AdDownloadListener listener) {
        String url = adData.getClick_url();
        if (StringUtils.isEmpty(url)) {
            return;
        }
        DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        // Named after the package, so com.a.b gives com.a.b.apk. With no package, the URL's hash
        // in hex is used instead.
        String fileName = (StringUtils.isEmpty(adData.getPackageName()) ? Integer.toHexString(url.hashCode()) : adData.getPackageName()) + ".apk";
        info.setFileName(fileName);
        info.setName(StringUtils.isEmpty(adData.getTitle()) ? fileName : adData.getTitle());
        info.setDestination(SdcardUtil.getAppDownloadPath(this.context));
        DownloadManager manager = DownloadManager.getInstance();
        manager.setDownloadFileListener(this);
        if (listener != null) {
            // Stored before addDownTask, so the listener is already in the map when the finish
            // callback looks it up by URL.
            listeners.put(url, listener);
        }
        if (manager.addDownTask(this.context, info)) {
            LogUtil2.i(TAG, "开始下载：" + url);
            if (listener != null) {
                listener.notifyDownloadStart();
            }
        }
    }

    @Override
    public void notifyDownloading(DownloadInfo downloadInfo, float fraction) {
    }

    @Override
    public void notifyDownloadFinish(DownloadInfo downloadInfo) {
        LogUtil2.i(TAG, "下载完成：" + downloadInfo.getUrl());
        // Removing instead of reading means a repeated finish for one URL notifies the listener
        // only once.
        AdDownloadListener listener = listeners.remove(downloadInfo.getUrl());
        if (listener != null) {
            listener.notifyDownloadFinish();
            // The install start is reported only for downloads whose listener was stored.
            SdkManager.getInstance().reportStartInstall();
        }
        // The path is rebuilt from the destination and file name set in download(). The APK is
        // offered even when no listener was stored.
        install(new File(downloadInfo.getDestination(), downloadInfo.getFileName()));
    }

    @Override
    public void notifyDownloadError(DownloadInfo downloadInfo) {
        LogUtil2.i(TAG, "下载失败：" + downloadInfo.getUrl() + " " + downloadInfo.getException());
        listeners.remove(downloadInfo.getUrl());
    }

    private void install(File apk) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            } else {
                uri = Uri.fromFile(apk);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because the context is the application context, not an Activity.
            // The read grant lets the installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil2.e(TAG, "安装出现异常" + e);
        }
    }
}
