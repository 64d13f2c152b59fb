package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallevel.base.supergold.SuperGoldHelper;
import com.dranero.sspsdk.ads.SdkNativeExpressAd;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.xftgx.ad.InterstitialAdUtils;
import com.dranero.xftgx.ad.SimpleRewardVideoAdUtils;
import com.dranero.xftgx.manager.CocosManager;
import com.eightbitlab.rxbus.Bus;
import com.umeng.socialize.UMShareAPI;
import com.zendera.module_base.listener.abs.AbsEAdNativeExpressListener;
import com.zendera.module_base.manager.ad.AppAdManger;
import com.zendera.module_base.manager.ad.AppAdService;

import org.cocos2dx.BusRegister;
import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.List;

/**
 * The game screen: the Cocos engine's activity, on which the game's scripts call CocosManager.
 * It is the one FragmentActivity that lives while the game runs, so it sets up what the bridge
 * calls need: the reward video helper gets it as the activity to show ads on, the bus handlers are
 * bound to it, and every resume lets the super-gold task go on. The back key goes to the game,
 * and activity results go to the sign-in SDK.
 */
public class AppActivity extends Cocos2dxActivity {

    private static final long VIBRATE_MS = 50;

    private static AppActivity activity;

    /** Holds the bottom ad, at the bottom of the game screen; made on the first showBottomAd. */
    private FrameLayout bottomAdContainer;
    private SdkNativeExpressAd bottomAd;

    /** The game screen created last; the bridge calls run on it. */
    public static AppActivity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        SimpleRewardVideoAdUtils.init(this);
        BusRegister.INSTANCE.registerBus(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SuperGoldHelper.INSTANCE.onResume(this);
    }

    @Override
    public void onBackPressed() {
        CocosManager.INSTANCE.onKeyBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        clearBottomAd();
        Bus.INSTANCE.unregister(this);
        InterstitialAdUtils.onDestory();
        super.onDestroy();
    }

    /**
     * Loads a native-express ad on the banner place and shows it at the bottom of the game. A
     * second call replaces the ad shown; closing the ad removes it.
     */
    public void showBottomAd() {
        clearBottomAd();
        if (bottomAdContainer == null) {
            bottomAdContainer = new FrameLayout(this);
            mFrameLayout.addView(bottomAdContainer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        String adPlaceId = AppAdManger.Companion.getInstance().getAdPlaceId(AppAdService.INSTANCE.getGY_NATIVE_AD());
        final SdkNativeExpressAd ad = new SdkNativeExpressAd(this, adPlaceId);
        ad.setExpressAdListener(new AbsEAdNativeExpressListener() {
            @Override
            public void onADLoaded(List<EAdNativeExpressView> adList) {
                // An answer for an ad already cleared or replaced is dropped.
                if (ad != bottomAd || adList == null || adList.isEmpty()) return;
                EAdNativeExpressView view = adList.get(0);
                if (view.getParent() != bottomAdContainer) {
                    if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                    bottomAdContainer.addView(view);
                }
                view.render();
            }

            @Override
            public void onADClosed(EAdNativeExpressView view) {
                if (ad == bottomAd) clearBottomAd();
            }
        });
        bottomAd = ad;
        ad.loadAd();
    }

    /** Removes the bottom ad, if any. */
    public void clearBottomAd() {
        if (bottomAd != null) {
            bottomAd.destroyAd();
            bottomAd = null;
        }
        if (bottomAdContainer != null) {
            for (int i = 0; i < bottomAdContainer.getChildCount(); i++) {
                if (bottomAdContainer.getChildAt(i) instanceof EAdNativeExpressView) {
                    ((EAdNativeExpressView) bottomAdContainer.getChildAt(i)).destroy();
                }
            }
            bottomAdContainer.removeAllViews();
        }
    }

    /** A short vibration, for the game's hits. */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(VIBRATE_MS);
        }
    }
}
