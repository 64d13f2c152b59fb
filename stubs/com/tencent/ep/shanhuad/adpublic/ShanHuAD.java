/*
 * Stand-in for: the Tencent ShanHu ad SDK's entry class ShanHuAD (not on any registry). Plain
 * behaviour: it hands out app-download ads whose icon and APK are on the stand-in server
 * (standInUrl, a setting: system property "standin.url"), a click acts as the user asking for the
 * download on the ad's H5 page, and the download/install/activation reports are kept in reports.
 */
package com.tencent.ep.shanhuad.adpublic;

import android.content.Context;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShanHuAD {
    public static volatile String standInUrl = System.getProperty("standin.url", "http://127.0.0.1:8080");
    /** "start|finish|installed|active:<package>" for each report, in order. */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private static int next;

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context");
        }
    }

    public static synchronized List<AdMetaInfo> loadAds(int count) {
        List<AdMetaInfo> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int n = ++next;
            AdDisplayModel model = new AdDisplayModel();
            model.uniqueKey = "coral-" + n;
            model.appName = "Coral App " + n;
            model.description = "Install and try it for coins";
            model.iconUrl = standInUrl + "/coral/icon/" + n + ".png";
            model.buttonText = "Download";
            model.appDownloadUrl = standInUrl + "/coral/apk/" + n + ".apk";
            model.packageName = "com.standin.coral.app" + n;
            AdMetaInfo info = new AdMetaInfo();
            info.title = model.appName;
            info.desc = model.description;
            info.cta = model.buttonText;
            info.icon = model.iconUrl;
            info.model = model;
            ads.add(info);
        }
        return ads;
    }

    public static void openAd(AdMetaInfo info, H5BrowserListener listener) {
        if (info != null && listener != null) {
            listener.openAppDetailPage(info, info.model);
        }
    }

    public static void reportStartDownload(AdDisplayModel model) {
        report("start", model);
    }

    public static void reportDownloadFinish(AdDisplayModel model) {
        report("finish", model);
    }

    public static void reportInstalled(AdDisplayModel model) {
        report("installed", model);
    }

    public static void reportActive(AdDisplayModel model) {
        report("active", model);
    }

    private static void report(String what, AdDisplayModel model) {
        reports.add(what + ":" + (model == null ? null : model.packageName));
    }
}
