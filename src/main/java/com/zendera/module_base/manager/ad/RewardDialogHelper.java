/*
 * Fetches a ready native express ad for a dialog through the shared AdListManager. It sets the
 * list to the single given ad place and starts a load with a fixed size config. It then returns
 * whatever consumeAd hands back, which RewardDialogView treats as possibly null.
 */
package com.zendera.module_base.manager.ad;

import android.content.Context;

import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.zendera.module_base.utils.AdListManager;

public class RewardDialogHelper {
    private RewardDialogHelper(){

    }

    public EAdNativeExpressView getDialogAdNativeExpressView(Context context, String adPlace,int width){
        AdListManager.getInstance().setAdPlace(new String[]{adPlace});
        AdPlaceUserConfig adPlaceUserConfig = new AdPlaceUserConfig();
        adPlaceUserConfig.setAdDpHeight(250);
        adPlaceUserConfig.setAdDpWidth(720);
        AdListManager.getInstance().startLoadAd(context, adPlaceUserConfig);
        // consumeAd runs right after startLoadAd, so a non-null result depends on an ad already
        // being available; RewardDialogView falls back to its own loader when this is null.
        return AdListManager.getInstance().consumeAd();
    }

    /**
     * Holder idiom: the JVM initializes the nested class on the first getInstance call, which
     * makes creation of the single instance lazy and thread-safe without locking.
     */
    private static class RewardDialogHelperHolder{
        private final static RewardDialogHelper INSTANCE =  new RewardDialogHelper();
    }

    public static RewardDialogHelper getInstance(){
        return RewardDialogHelper.RewardDialogHelperHolder.INSTANCE;
    }

}
