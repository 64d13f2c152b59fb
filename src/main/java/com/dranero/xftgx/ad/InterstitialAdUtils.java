/*
 * Shows native interstitial ads with a per-day cap kept in shared preferences. showInterstitialAd
 * reads the stored date-and-count value and restores the static todayTimes counter when the stored
 * date is today. It returns without loading once that count reaches the configured daily limit;
 * otherwise it calls justShowInterstitialAd. That method picks an ad place ID from the resource
 * label, then builds and loads an SdkInterstitialNativeAd. Its listener logs load, show and close
 * events, and on each show it increments todayTimes and writes the new count back under today's
 * date.
 */
package com.dranero.xftgx.ad;

import android.app.Activity;

import com.dallevel.buryingpoint.bean.BuryPointForViewShow;
import com.dranero.sspsdk.ads.SdkInterstitialNativeAd;
import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.xftgx.GameApplication;
import com.zendera.module_base.burypoint.BuryingPointConstantUtils;
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery;
import com.zendera.module_base.listener.abs.AbsAdListener;
import com.zendera.module_base.manager.AppConfigManager;
import com.zendera.module_base.manager.ad.AppAdManger;
import com.zendera.module_base.manager.ad.AppAdService;
import com.zendera.module_base.utils.CommonSharedUtils;
import com.zendera.module_base.utils.ScreenUtils;
import com.zendera.module_base.utils.StringUtils;

import java.util.List;

public class InterstitialAdUtils {

    /**
     * Preference key whose value is the date string, an underscore, then the show count;
     * onAdViewShow writes it and showInterstitialAd parses it.
     */
    private static String KEY_INTERSTITIAL_CONFIG = "key_interstitial_config";
    /**
     * Shows counted for the current day, shared by every ad created here; it only matches the
     * stored count after showInterstitialAd has reloaded it.
     */
    private static int todayTimes = 0;

    /**
     * Loads and shows one interstitial without checking the daily cap. A direct call here still
     * adds to whatever value todayTimes currently holds.
     */
    public static void justShowInterstitialAd(Activity activity, String finalResouce) {
        String interId="";
        // One fixed resource label selects the orchard-config interstitial place. Any other label,
        // null included, falls through to the wallet web placement.
        if("弹窗关闭-插屏".equals(finalResouce)){
            interId=AppAdManger.Companion.getInstance().getAdPlaceId(AppAdService.INSTANCE.getORCHARD_CONFIG_INTERSTITIAL());
        }else{
            interId=AppAdManger.Companion.getInstance().getAdPlaceId(AppAdService.INSTANCE.getWALLET_WEB_INSERTAD());
        }
        // An empty place ID means no placement is configured, so nothing is created or loaded and
        // no tracking event fires.
        if (!StringUtils.isEmpty(interId)) {
            SdkInterstitialNativeAd interstitialNativeAd = new SdkInterstitialNativeAd(activity, interId);
            AdPlaceUserConfig config = new AdPlaceUserConfig();
            // The ad width is the real screen width minus 80dp converted to pixels; the height is
            // passed as 0.
            config.setAdWidth(ScreenUtils.getScreenRealWidth(activity) - ScreenUtils.dip2px(activity, 80));
            config.setAdHeight(0);
            interstitialNativeAd.setAdPlaceUserConfig(config);
            interstitialNativeAd.setAdListener(new AbsAdListener() {

                @Override
                public void onDataLoadSuccess(List<AdNativeInfoBean> data) {
                    super.onDataLoadSuccess(data);
                    BuryPointForViewShow buryPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onAdLoad,activity.getClass());
                    buryPointForViewShow.setItemId(finalResouce);
                    buryPointForViewShow.setItemName("onDataLoadSuccess");
                    BuryingPointConstantUtils.INSTANCE.viewShow(activity, buryPointForViewShow);
                }

                @Override
                public void onAdClose() {
                    super.onAdClose();
                    BuryPointForViewShow buryPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onAdClose,activity.getClass());
                    buryPointForViewShow.setItemId(finalResouce);
                    buryPointForViewShow.setItemName("onAdClose");
                    BuryingPointConstantUtils.INSTANCE.viewShow(activity, buryPointForViewShow);
                }

                @Override
                public void onAdViewShow() {
                    super.onAdViewShow();
                    // 记录插屏的展示次数
                    todayTimes++;
                    String dateNow = StringUtils.getDateString4NoLine(System.currentTimeMillis());
                    // Storing the count with today's date lets showInterstitialAd ignore counts
                    // from earlier days. For example, after two earlier shows today this write
                    // stores today's date followed by _3.
                    CommonSharedUtils.putString(GameApplication.getApplication(), KEY_INTERSTITIAL_CONFIG, dateNow + "_" + todayTimes);
                    // This show event reuses the onAdLoad event type, so only its item name tells
                    // it apart from the load event.
                    BuryPointForViewShow buryPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onAdLoad,activity.getClass());
                    buryPointForViewShow.setItemId(finalResouce);
                    buryPointForViewShow.setItemName("onAdViewShow");
                    BuryingPointConstantUtils.INSTANCE.viewShow(activity, buryPointForViewShow);
                }
            });
            interstitialNativeAd.loadAd();
        }
    }

    /**
     * Applies the daily limit, then shows. With a limit of 3, a stored count of 3 returns early.
     */
    public static void showInterstitialAd(Activity activity, String finalResouce) {
        // Reset first so no count carries over. It stays 0 when nothing is stored, when the value
        // has no underscore, or when the stored date differs from today.
        todayTimes = 0;
        String interstitialConfig = CommonSharedUtils.getString(GameApplication.getApplication(), KEY_INTERSTITIAL_CONFIG, "");
        if (!StringUtils.isEmpty(interstitialConfig)) {
            String[] dateSub = interstitialConfig.split("_");
            // A value without an underscore splits into one element and is treated as no record.
            if (dateSub.length > 1) {
                String dateCache = dateSub[0];
                String dateNow = StringUtils.getDateString4NoLine(System.currentTimeMillis());
                if (dateNow.equals(dateCache)) {
                    // For example, a matching date with count 2 against a limit of 3 gives
                    // todayTimes 2, and the ad loads. A non-numeric count makes Integer.parseInt
                    // throw NumberFormatException.
                    todayTimes = Integer.parseInt(dateSub[1]);
                    if (todayTimes >= AppConfigManager.INSTANCE.getIntersTimes()) {
                        return;
                    }
                }
            }
        }
        justShowInterstitialAd(activity, finalResouce);
    }

    public static void onDestory() {
    }
}
