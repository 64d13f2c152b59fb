/*
 * Carries out an ad click. A deep link is tried first, but only when some installed activity can
 * take it. If no deep link is set, or none can take it, the ad's landing type chooses one path:
 * download the app, open the ad in the SDK web activity, or view the click URL in a browser.
 * Failures are logged and not rethrown, so a click never throws to the caller.
 */
package com.dranero.adcommon.utils;

import app.listener.AdDownloadListener;
import ssp.sdk.core.download.app.AppDownloadManager;
import ssp.sdk.core.log.LogUtil2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.dranero.adcommon.activity.SdkWebActivity;
import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;

/**
 * 对于点击事件的处理，
 * 根据点击的广告类型，如果是app，则下载
 * 如果是链接，则用webview打开，或者uri协议唤醒，或者直接转到浏览器等操作
 */

public class ClickActionDealUtils {
    private static final String TAG = "ClickActionDealUtils";
    /**
     * Asks the package manager for activities that match the intent; a NullPointerException, for
     * example from a null context, counts as no handler.
     */
    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            return !pm.queryIntentActivities(intent, 0).isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }


    /**
     * adEmarNativeInfoData must not be null, because getDeep_url is called before any try block.
     */
    public static void onAdClickEvent(final Context context, final AdEmarNativeInfoDataImp adEmarNativeInfoData, final AdDownloadListener downloadListener) {
        if(!StringUtils.isEmpty(adEmarNativeInfoData.getDeep_url())) {
            LogUtil2.i(TAG, "唤醒链接=" + adEmarNativeInfoData.getDeep_url());
            final String deepLinkUrl = adEmarNativeInfoData.getDeep_url();
            Intent appIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(deepLinkUrl));
            try {
                // When a handler exists, the method returns after this block even if both start
                // attempts fail, so the landing-type handling is then skipped.
                if (deviceCanHandleIntent(context, appIntent)) {
                    try {
                        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(appIntent);
                    } catch (Exception e) {
                        LogUtil2.e(TAG, "唤醒出现异常" + e.toString());
                        // Retries once with a new intent for the same URL and flag.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(deepLinkUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (Exception e1) {
                            LogUtil2.e(TAG, "异常中唤醒异常" + e1.toString());
                        }
                    }
                    // The listener is told about the deep link whenever a handler was found,
                    // whether or not an activity actually started.
                    if (null != downloadListener) {
                        downloadListener.notifyDeepLink();
                    }
                    return;
                }
            } catch (Exception e) {
                // An exception from the handler check falls through to the landing-type handling
                // below.
                LogUtil2.e(TAG, "唤醒出现异常" + e.toString());
            }
        }
        try {
            // Landing type 1 downloads, 2 and 4 open the web activity, and 3 or any other value
            // opens the browser.
            switch (adEmarNativeInfoData.getLanding_type()) {
                case 1:
                    //下载
                    AppDownloadManager appDownloadManager = AppDownloadManager.getInstance(context, null);
                    appDownloadManager.download(context, adEmarNativeInfoData, downloadListener);
                    LogUtil2.i(TAG, "处理onclick事件，准备下载app");
                    break;
                case 2:
                case 4:
                    try {
                        LogUtil2.i(TAG, "处理onclick事件，准备跳转webview:");
                        Intent itnt = new Intent();
                        itnt.setClass(context, SdkWebActivity.class);
                        Bundle bundle = new Bundle();
                        // The ad object is passed as a Parcelable under "toWebViewDataKey"; this
                        // intent sets no NEW_TASK flag.
                        bundle.putParcelable("toWebViewDataKey", adEmarNativeInfoData);
                        itnt.putExtras(bundle);
                        context.startActivity(itnt);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 3:
                default:
                    //直接跳转到浏览器
                    LogUtil2.i(TAG, "处理onclick事件，准备跳转到浏览器");
                    Intent bIntent = new Intent();
                    bIntent.setAction(Intent.ACTION_VIEW);
                    Uri uri = null;

                    // Exceptions from parsing or reading the click URL are caught by the outer
                    // handler.
                    uri = Uri.parse(adEmarNativeInfoData.getClick_url());
                    LogUtil2.i(TAG, "浏览器地址为：" + adEmarNativeInfoData.getClick_url());
                    bIntent.setData(uri);
                    try {
                        // The first attempt has no NEW_TASK flag, which Android requires when the
                        // context is not an Activity, so the retry below adds it.
                        context.startActivity(bIntent);
                    } catch (Exception e) {
                        try {
                            //如果打开失败，则尝试唤醒浏览器
                            LogUtil2.e(TAG, "打开浏览器异常" + e.toString());
                            Intent intent2 = new Intent();
                            intent2.setAction(Intent.ACTION_VIEW);
                            // The parsed value is discarded; intent2 reuses the uri parsed above.
                            Uri.parse(adEmarNativeInfoData.getClick_url());
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.setData(uri);
                            try {
                                context.startActivity(intent2);
                            } catch (Exception e1) {
                                LogUtil2.e(TAG, "异常唤醒浏览器出现问题");
                            }
                        } catch (Exception e2) {
                            LogUtil2.e(TAG, "点击事件处理出现异常:" + e2.toString());
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Any failure ends here and is only logged; the listener gets no callback.
            LogUtil2.e(TAG, "点击事件处理出现异常:" + e.toString());
        }
    }
}
