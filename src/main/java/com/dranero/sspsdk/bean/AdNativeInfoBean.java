/*
 * Native ad bean that adds a download confirmation to clicks and keeps the context, draw ad and
 * view used for display. dealClick wraps the parent click handling in a dialog, and dealViewShow
 * hands the stored showView to the parent's show handling.
 */
package com.dranero.sspsdk.bean;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;
import com.dranero.sspsdk.ads.view.CustomConfirmDialog;
import com.dranero.sspsdk.ads.view.DrawExpressAd;
import com.dranero.sspsdk.sdk.SdkManager;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AdNativeInfoBean extends AdNativeAdInfoImp {

    private static final long serialVersionUID = 228923848758420696L;

    /**
     * Must be an Activity for the dialog to appear; any other context goes straight to the parent
     * click.
     */
    private Context context;

    private DrawExpressAd drawAd;

    private View showView;


    @Override
    public void dealClick(final View view) {
        // Only ad type 1 with the download tip enabled is held for confirmation; cancelling
        // dismisses the dialog without handling the click.
        if(getAdType() == 1){
            if(SdkManager.getInstance().isPopDownloadTip() && context != null && context instanceof Activity){
                CustomConfirmDialog customConfirmDialog = new CustomConfirmDialog(context, "下载提示", "确定", "取消");
                customConfirmDialog.setClicklistener(new CustomConfirmDialog.ClickListenerInterface() {
                    @Override
                    public void doCancel(CustomConfirmDialog customConfirmDialog) {
                        customConfirmDialog.dismiss();
                    }

                    @Override
                    public void doConfirm(CustomConfirmDialog customConfirmDialog) {
                        // The qualified super reaches the parent implementation from inside the
                        // anonymous listener; calling dealClick here would open the dialog again.
                        AdNativeInfoBean.super.dealClick(view);
                        customConfirmDialog.dismiss();
                    }
                });
                customConfirmDialog.show();
            }else {
                super.dealClick(view);
            }
        }else {
            super.dealClick(view);
        }
    }

    public void dealViewShow(){
        dealViewShow(showView);
    }
}
