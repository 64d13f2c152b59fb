/*
 * Downloads one file in the background into a destination folder and can resume a partial file.
 * doInBackground first checks the saved total size to skip files that are already complete. It
 * then sends a sizing request through getLenConnection, following up to two 302 redirects, and
 * fetches the remaining bytes with a Range request into a RandomAccessFile. Progress goes to the
 * DownloadManager's listener and, if a Handler was given, as messages with codes 12 and 13. Any
 * failure is stored on the DownloadInfo, and onPostExecute reads it to report success (10) or
 * error (11) and then removes the task from the manager.
 */
package com.dranero.reward.network.down;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dranero.reward.manager.ADManager;
import com.dranero.reward.util.EmarLogger;
import com.dranero.adcommon.utils.ShareUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

class DownloadTask extends AsyncTask<Void, Void, Void> {
    public static int time;
    private static final String TAG = "DownLoadTask";
    public DownloadInfo downLoadInfo;
    private Handler handler;
    private Context context;

    public DownloadTask(DownloadInfo downloadInfo, Context context) {
        this(downloadInfo, context, null);
    }

    /**
     * The handler may be null; every message send below checks for that. A null DownloadInfo
     * throws right away, because every later step reads it.
     */
    public DownloadTask(DownloadInfo downLoadInfo, Context context, Handler handler) {
        this.handler = handler;
        if (downLoadInfo == null) {
            throw new NullPointerException("downloadInfo cannot be null");
        }
        this.downLoadInfo = downLoadInfo;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        // Success or failure depends only on whether doInBackground stored an exception. An early
        // return for an already complete file therefore counts as a normal finish. With no
        // listener registered, nothing is reported, but the task is still removed below.
        if (DownloadManager.getInstance().getDownloadFileListener() != null) {
            if (downLoadInfo.getException() == null) {
                EmarLogger.d(TAG, "下载正常完成");
                DownloadManager.getInstance().getDownloadFileListener().notifyDownloadFinish(downLoadInfo);
                if (handler != null) {
                    Message message = new Message();
                    message.what = 10;
                    handler.sendMessage(message);
                }
            } else {
                // The error message 11 and the Toast both need a non-null context, so a task built
                // without a context sends no error message to its handler.
                if (context != null) {
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 11;
                        handler.sendMessage(message);
                    }
                    Toast.makeText(context, downLoadInfo.getName() + " 下载异常", Toast.LENGTH_SHORT).show();
                }

                EmarLogger.d(TAG, "下载出现异常" + downLoadInfo.getException().toString());
                DownloadManager.getInstance().getDownloadFileListener().notifyDownloadError(downLoadInfo);
            }
        }
        // Runs on every outcome, so the manager drops the task whether it finished, failed or had
        // no listener.
        DownloadManager.getInstance().delDownTask(downLoadInfo);
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpURLConnection connection = null;
        HttpURLConnection lenConnection = null;
        RandomAccessFile rf = null;
        BufferedInputStream bis = null;
        try {
            File file = new File(downLoadInfo.getDestination(), downLoadInfo.getFileName());
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            } else {
                // The stored value is the total size saved by an earlier run under the file name.
                // If the file on disk already has exactly that length, it is treated as complete
                // and no network request is made.
                long share = ShareUtils.getLong(context, downLoadInfo.getFileName(), "sdkShareDownInfo");
                if (share == file.length()) {
                    return null;
                }
            }

            URL url = new URL(downLoadInfo.getUrl());
            String protocol = url.getProtocol();
            String host = url.getHost();
            int port = url.getPort();
            String path = url.getPath();

            //防止中文地址出现中文无法识别
            String url_path = downLoadInfo.getUrl();
            // Byte count and character count differ only when the path holds non-ASCII characters.
            // Only then is the path rebuilt: URLEncoder turns spaces into '+', so they are changed
            // to %20, and encoded slashes are restored to '/' so the path keeps its segments. The
            // query string is appended unchanged.
            if (!(path.getBytes().length == path.length())) {
                url_path = protocol + "://" + host + ((port == -1) ? "" : ":" + port) + URLEncoder.encode(path, "UTF-8").replaceAll("\\+", "%20").replaceAll("%2F", "/")
                        + (url.getQuery() == null ? "" : "?" + url.getQuery());
            }

            //获取已下载长度
            long startLen = file.length();


            // Only status 302 is handled by hand here, at most twice. Any other redirect status,
            // or a third 302, falls through to the non-200 error branch below.
            lenConnection = getLenConnection(url_path);
            //第一次重定向
            if (lenConnection.getResponseCode() == 302) {
                String newUrl = lenConnection.getHeaderField("Location");
                if (!TextUtils.isEmpty(newUrl)) {
                    lenConnection.disconnect();
                    lenConnection = getLenConnection(newUrl);
                    //第二次重定向
                    if (lenConnection.getResponseCode() == 302) {
                        newUrl = lenConnection.getHeaderField("Location");
                        if (!TextUtils.isEmpty(newUrl)) {
                            lenConnection.disconnect();
                            lenConnection = getLenConnection(newUrl);
                        }
                    }
                } else {
                    EmarLogger.d(TAG, "第二次重定向地址未找到");
                }
            }
            if (lenConnection.getResponseCode() == 200) {
                //总长度
                if (lenConnection.getContentLength() >= downLoadInfo.getResourceSize()) {
                    downLoadInfo.setTotalBytes(lenConnection.getContentLength());
                } else {
                    downLoadInfo.setTotalBytes(downLoadInfo.getResourceSize());
                }
                // Saving the total here is what lets a later run take the early-complete check
                // above.
                ShareUtils.putLong(context, downLoadInfo.getFileName(), downLoadInfo.getTotalBytes(), "sdkShareDownInfo");
                // End the connection.
                String download_url = lenConnection.getURL().toString();
                lenConnection.disconnect();
                if (downLoadInfo.getTotalBytes() <= 0) {
                    EmarLogger.d(TAG, "下载的文件总大小为0，出现错误");
                    downLoadInfo.setException(new IOException("下载的文件总大小为0"));
                } else if (startLen == downLoadInfo.getTotalBytes()) {
                    downLoadInfo.setCurrentBytes(startLen);
                    downLoadInfo.setPercentage((double) startLen / downLoadInfo.getTotalBytes());
                    DownloadManager.getInstance().getDownloadFileListener().notifyDownloading(downLoadInfo, 1.0F);
                    if (handler != null) {
                        if (downLoadInfo.getPercentage() > 1) {
                            downLoadInfo.setPercentage(1);
                        }
                        Message message = new Message();
                        message.what = 12;
                        handler.sendMessage(message);
                    }
                } else {
                    rf = new RandomAccessFile(file, "rw");
                    URL url_download = new URL(download_url);
                    connection = (HttpURLConnection) url_download.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.setConnectTimeout(5000);
                    // Define the request HEADER
                    connection.setRequestProperty("Accept", "image/gif, image/jpeg, imagepeg, imagepeg, application/x-shockwave-flash, application/xaml+xml, applicationnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, applicationnd.ms-excel, applicationnd.ms-powerpoint, application/msword, */*");
                    connection.setRequestProperty("Accept-Language", "zh-CN");
                    connection.setRequestProperty("Referer", path);
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("User-Agent", ADManager.getInstance().getUserAgent());
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    // Start from where we left downloading last time
                    connection.setRequestProperty("RANGE", "bytes=" + startLen + "-");
                    bis = new BufferedInputStream(connection.getInputStream());
                    // Anything other than 206 means the whole body is coming, so the file is
                    // truncated and writing restarts at offset 0 so old bytes are not appended
                    // twice.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        // The server ignored the range and sends the whole file: write it from the start
                        startLen = 0;
                        rf.setLength(0);
                    }
                    byte[] buff = new byte[1024];
                    int size = 0;
                    rf.seek(startLen);
                    downLoadInfo.setCurrentBytes(startLen);
                    downLoadInfo.setPercentage((double) startLen / downLoadInfo.getTotalBytes());


                    // Each chunk of up to 1024 bytes is written at the current offset, and the new
                    // total is reported. The percentage is capped at 1 only when a handler is
                    // present. Message 13 carries it as a string in obj.
                    while ((size = bis.read(buff)) != -1) {
                        rf.write(buff, 0, size);
                        startLen += size;
                        downLoadInfo.setCurrentBytes(startLen);
                        downLoadInfo.setPercentage((double) startLen / downLoadInfo.getTotalBytes());
                        DownloadManager.getInstance().getDownloadFileListener().notifyDownloading(downLoadInfo, startLen / (float) downLoadInfo.getTotalBytes());

                        if (handler != null) {
                            if (downLoadInfo.getPercentage() > 1) {
                                downLoadInfo.setPercentage(1);
                            }
                            Message message = new Message();
                            message.obj = String.valueOf(downLoadInfo.getPercentage());
                            message.what = 13;
                            handler.sendMessage(message);
                        }
                    }
                }
            } else {
                EmarLogger.d(TAG, "获取文件大小的装备吗不是200，状态吗为：" + lenConnection.getResponseCode());
                downLoadInfo.setException(new IOException("状态码为：" + lenConnection.getResponseCode()));
            }
        } catch (MalformedURLException e) {
            downLoadInfo.setException(e);
        } catch (Exception e) {
            downLoadInfo.setException(e);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (rf != null) {
                try {
                    rf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (lenConnection != null) {
                lenConnection.disconnect();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Opens and connects a GET to the given URL and logs the response headers and status code.
     * Reading those forces the request to complete, so the caller can check the status and then
     * must disconnect the connection.
     */
    private static HttpURLConnection getLenConnection(String url_path) throws IOException {

        URL url = new URL(url_path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        connection.setRequestProperty("Accept-Language", "zh-CN");
        connection.setRequestProperty("Referer", url_path);
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("User-Agent", ADManager.getInstance().getUserAgent());
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.connect();
        EmarLogger.d(TAG, "准备打印头信息");
        printResponseHeader(connection);
        EmarLogger.d(TAG, "链接的状态吗为：" + connection.getResponseCode());

        return connection;
    }


    /**
     * Reads header fields by index until the value is null. On HttpURLConnection, index 0 usually
     * holds the status line with a null key. The LinkedHashMap keeps the server's order, and a
     * repeated key keeps only its last value.
     */
    public static Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
        Map<String, String> header = new LinkedHashMap<String, String>();
        for (int i = 0; ; i++) {
            String value = http.getHeaderField(i);
            if (value == null) {
                break;
            }
            header.put(http.getHeaderFieldKey(i), value);
        }
        return header;
    }


    public static void printResponseHeader(HttpURLConnection http) {
        Map<String, String> header = getHttpResponseHeader(http);
        for (Map.Entry<String, String> entry : header.entrySet()) {
            // A null key, such as the status line's, is logged as the bare value without a prefix.
            String key = entry.getKey() != null ? entry.getKey() + ":" : "";
            EmarLogger.d(TAG, key + entry.getValue());
        }
    }
}
