/*
 * Stand-in for: the Tencent ShanHu ad SDK's AdMetaInfo (not on any registry): what an ad shows, over
 * the ad's AdDisplayModel.
 */
package com.tencent.ep.shanhuad.adpublic.models;

import com.tencent.qqpim.discovery.AdDisplayModel;

public class AdMetaInfo {
    public String title;
    public String desc;
    public String cta;
    public String icon;
    public AdDisplayModel model;

    public String getDownLoadUrl() {
        return model == null ? null : model.appDownloadUrl;
    }

    public String getPackageName() {
        return model == null ? null : model.packageName;
    }
}
