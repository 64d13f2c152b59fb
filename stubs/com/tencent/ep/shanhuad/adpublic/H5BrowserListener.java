/*
 * Stand-in for: the Tencent ShanHu ad SDK's H5BrowserListener (not on any registry). ShanHu's H5 ad
 * page calls it when the user asks for the app's download, or for a plain web page.
 */
package com.tencent.ep.shanhuad.adpublic;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

public interface H5BrowserListener {
    void openAppDetailPage(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel);

    void openH5(String url);
}
