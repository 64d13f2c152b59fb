package com.dranero.reward.network.down;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs resumable file downloads (one DownloadTask per URL at a time) and hands their progress and
 * outcome to the one file listener.
 */
public class DownloadManager {

    private static volatile DownloadManager instance;

    private final ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    private volatile DownloadFileListener downloadFileListener;

    public interface DownloadFileListener {
        void notifyDownloading(DownloadInfo downloadInfo, float fraction);

        void notifyDownloadFinish(DownloadInfo downloadInfo);

        void notifyDownloadError(DownloadInfo downloadInfo);
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts downloading downloadInfo's URL. Returns false, starting nothing, while a download of
     * the same URL is still running.
     */
    public boolean addDownTask(Context context, DownloadInfo downloadInfo) {
        DownloadTask task = new DownloadTask(downloadInfo, context);
        if (tasks.putIfAbsent(downloadInfo.getUrl(), task) != null) {
            return false;
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }

    public void delDownTask(DownloadInfo downloadInfo) {
        tasks.remove(downloadInfo.getUrl());
    }

    public DownloadFileListener getDownloadFileListener() {
        return downloadFileListener;
    }

    public void setDownloadFileListener(DownloadFileListener downloadFileListener) {
        this.downloadFileListener = downloadFileListener;
    }
}
