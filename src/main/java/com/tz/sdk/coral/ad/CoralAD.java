/*
 * Holds the fields of one downloadable-app ad, copied from either of two third-party ad models.
 * Lombok generates getters for every field and setters for the place id, the ad type and the
 * download listener. Both constructors fill the same fields from different sources, and
 * isAppInstalled checks the package name against the device.
 */
package com.tz.sdk.coral.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tz.sdk.core.ad.ADType;

import app.coral.h5.H5DownloadListener;
import lombok.Getter;
import lombok.Setter;

/**
 * A coral ad: an app to download and try, built from ShanHu's ad models.
 */
@Getter
public class CoralAD {
    private String id;
    private String title;
    private String description;
    private String icon;
    private String cta;
    private String downloadUrl;
    private String packageName;
    @Setter
    private String positionId;
    @Setter
    private ADType adType;
    private AdMetaInfo adMetaInfo;
    private AdDisplayModel adDisplayModel;
    /** Set by the coral ad worker: ShanHu's H5 page reports the app download to it. */
    @Setter
    private H5DownloadListener browserListener;

    public CoralAD() {
    }

    /**
     * Copies from the display model; id is its uniqueKey and adMetaInfo stays null.
     */
    public CoralAD(AdDisplayModel model) {
        adDisplayModel = model;
        id = model.uniqueKey;
        title = model.appName;
        description = model.description;
        icon = model.iconUrl;
        cta = model.buttonText;
        downloadUrl = model.appDownloadUrl;
        packageName = model.packageName;
    }

    public CoralAD(AdMetaInfo info) {
        adMetaInfo = info;
        adDisplayModel = info.model;
        // The meta info's model may be null, and then id is null. The other fields come from the
        // meta info itself, not from its model.
        id = info.model == null ? null : info.model.uniqueKey;
        title = info.title;
        description = info.desc;
        icon = info.icon;
        cta = info.cta;
        downloadUrl = info.getDownLoadUrl();
        packageName = info.getPackageName();
    }

    public boolean isAppInstalled(Context context) {
        // A null or empty package name counts as not installed, without asking the package
        // manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // The lookup throws NameNotFoundException for a package that is not on the device,
            // which is turned into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "CoralAD{id='" + id + "', title='" + title + "', packageName='" + packageName + "', downloadUrl='"
                + downloadUrl + "', positionId='" + positionId + "', adType=" + adType + '}';
    }
}
