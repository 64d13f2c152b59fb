/*
 * Reports each stage of an advertised app's lifecycle (download start, download finish, install,
 * activation) to ShanHuAD and logs it. The finish and install steps also store an AppRetainModel
 * under the app's package name. The activation step reads a JSON record stored under that package
 * name and writes it back as an installed record. A null display model makes every method return
 * without reporting anything.
 */
package app.coral.h5;

import com.google.gson.Gson;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tmsdk.module.coin.AppRetainModel;
import com.tmsdk.module.coin.AppRetainSpUtil;
import com.tmsdk.module.coin.AppRetainUtil;
import com.tz.sdk.core.utils.LogUtil;

public class DownloadReportProxy {

    /**
     * Shared Gson instance that parses the stored retain record in reportActivated.
     */
    public static Gson gson = new Gson();

    public static void reportStartDownload(AdDisplayModel model) {
        if (model == null) return;
        ShanHuAD.reportStartDownload(model);
        LogUtil.debug("TZSDK_DownloadReportProxy_reportStartDownload", model.toSDKString(), true);
    }

    public static void reportDownloaded(AdMetaInfo metaInfo, AdDisplayModel model, String filePath) {
        if (model == null) return;
        ShanHuAD.reportDownloadFinish(model);
        // Records the downloaded APK under its package name with the current time, the local file
        // path and the ad's title, call-to-action and icon; this record passes 1 where the install
        // record passes 2 and an empty path.
        AppRetainUtil.putDownloadAppToSp(model.packageName, new AppRetainModel(
                System.currentTimeMillis(), model.packageName, -1,
                model.uniqueKey, filePath, 1, metaInfo.title,
                metaInfo.cta, metaInfo.icon));
        LogUtil.debug("TZSDK_DownloadReportProxy_reportDownloaded", String.format("apk = %s, %s",
                filePath, model), true);
    }

    public static void reportInstalled(AdMetaInfo metaInfo, AdDisplayModel model) {
        if (model == null) return;
        ShanHuAD.reportInstalled(model);
        // Same fields as the download record but with no file path, and stored through the
        // installed-app call instead.
        AppRetainUtil.putInstalledAppToSp(model.packageName, new AppRetainModel(
                System.currentTimeMillis(), model.packageName, -1,
                model.uniqueKey, "", 2,
                metaInfo.title, metaInfo.cta, metaInfo.icon));
        LogUtil.debug("TZSDK_DownloadReportProxy_reportInstalled", model.toSDKString(), true);
    }

    public static void reportActivated(AdMetaInfo metaInfo, AdDisplayModel model) {
        if (model == null) return;
        ShanHuAD.reportActive(model);
        // Looks up the JSON record stored under the package name; when nothing is stored Gson
        // yields null and the store is left untouched.
        AppRetainModel  retainModel = gson.fromJson(
                AppRetainSpUtil.getISharePreferenceImp().getString(model.packageName, ""), AppRetainModel.class);
        if (retainModel != null) {
            if (metaInfo != null) {
                // clickNum becomes 1 only when ad metadata is supplied; otherwise the record is
                // rewritten unchanged.
                retainModel.clickNum = 1;
            }
            AppRetainUtil.putInstalledAppToSp(model.packageName, retainModel);
        }
        LogUtil.debug("TZSDK_DownloadReportProxy_reportActivated", model.toSDKString(), true);
    }

}
