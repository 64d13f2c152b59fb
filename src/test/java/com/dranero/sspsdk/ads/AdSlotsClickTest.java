package com.dranero.sspsdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dranero.adcommon.activity.SdkWebActivity;
import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;
import com.dranero.adcommon.utils.SdcardUtil;
import com.dranero.reward.network.down.DownloadInfo;
import com.dranero.reward.network.down.DownloadManager;
import com.dranero.sspsdk.sdk.SdkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import standin.StandInServer;

/**
 * What a click on an own ad leads to: an app download through DownloadTask, or the in-app web page;
 * and the two slips on those paths (the item's Parcel, the rebuilt download URL).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSlotsClickTest extends AdSlotsTestSupport {

    @After
    public void tearDown() {
        SdkManager.getInstance().setPopDownloadTip(false);
        ads.reset();
    }

    @Test
    public void downloadAdClickDownloadsTheAppAfterTheConfirmDialog() {
        ads.setData(oneAd(1, "{base}/files/app.apk"));
        SdkManager.getInstance().setPopDownloadTip(true);
        LinearLayout container = showSplash(new Heard());

        container.getChildAt(0).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        File apk = new File(SdcardUtil.getAppDownloadPath(activity), "com.standin.app.apk");
        waitFor(() -> apk.length() == 64 * 1024);
        assertTrue(ads.server().requests("/files/app.apk").size() > 0);
        // the APK goes to the installer with the ad's install-start report
        waitFor(() -> ads.server().requests("/track/install-start").size() == 1);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void webAdClickOpensTheLandingPageInSdkWebActivity() {
        ads.setData(oneAd(2, "{base}/landing/ad.html"));
        LinearLayout container = showSplash(new Heard());

        container.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkWebActivity.class.getName(), started.getComponent().getClassName());
        SdkWebActivity page = Robolectric.buildActivity(SdkWebActivity.class, started).setup().get();
        WebView webView = findView(page.getWindow().getDecorView(), WebView.class);
        assertEquals(ads.url() + "/landing/ad.html", shadowOf(webView).getLastLoadedUrl());
    }

    /** The item's Parcel constructor used to read two fields more than writeToParcel writes. */
    @Test
    public void parcelledItemLeavesWhatFollowsItInTheParcel() {
        AdEmarNativeInfoDataImp item = new AdEmarNativeInfoDataImp();
        item.setClick_url("http://127.0.0.1/landing");
        item.setFeedback_installedtk_address(Arrays.asList("http://127.0.0.1/installed"));
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.writeString("next");
        parcel.setDataPosition(0);

        AdEmarNativeInfoDataImp back = AdEmarNativeInfoDataImp.CREATOR.createFromParcel(parcel);
        assertEquals("http://127.0.0.1/landing", back.getClick_url());
        assertEquals(Arrays.asList("http://127.0.0.1/installed"), back.getFeedback_installedtk_address());
        assertEquals("next", parcel.readString());
        parcel.recycle();
    }

    /** A path with Chinese characters is rebuilt; the rebuilt URL used to lose the ':' before the port. */
    @Test
    public void downloadOfANonAsciiPathReachesTheServer() {
        DownloadInfo info = new DownloadInfo();
        info.setUrl(ads.url() + "/files/应用.apk");
        info.setFileName("non-ascii.apk");
        info.setDestination(activity.getCacheDir().getAbsolutePath());
        boolean[] done = new boolean[1];
        DownloadManager.getInstance().setDownloadFileListener(new DownloadManager.DownloadFileListener() {
            @Override
            public void notifyDownloading(DownloadInfo downloadInfo, float fraction) {
            }

            @Override
            public void notifyDownloadFinish(DownloadInfo downloadInfo) {
                done[0] = true;
            }

            @Override
            public void notifyDownloadError(DownloadInfo downloadInfo) {
                done[0] = true;
            }
        });
        DownloadManager.getInstance().addDownTask(activity, info);
        waitFor(() -> done[0]);
        boolean reached = false;
        for (StandInServer.Request request : ads.server().requests()) {
            reached |= request.path.contains("应用.apk");
        }
        assertTrue(reached);
    }

    private static String oneAd(int landingType, String clickUrl) {
        return "{\"ads\":{\"*\":{\"adList\":[{\"title\":\"Stand-in app\",\"image_url\":\"{base}/img/ad.png\","
                + "\"packageName\":\"com.standin.app\",\"landing_type\":" + landingType
                + ",\"click_url\":\"" + clickUrl + "\",\"feedback_click_address\":[],"
                + "\"feedback_installtk_address\":[\"{base}/track/install-start\"]}]}}}";
    }
}
