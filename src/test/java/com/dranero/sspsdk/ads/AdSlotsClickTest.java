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
import java.nio.file.Files;
import java.util.Arrays;

/**
 * What a click on an own ad leads to: an app download through DownloadTask, or the in-app web page;
 * and the slips on those paths (the item's Parcel, the rebuilt download URL, resumed and failed downloads).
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

    /**
     * The item's Parcel constructor used to read two fields more than writeToParcel writes; the
     * success report URLs, view size and play time used to be left out.
     */
    @Test
    public void parcelledItemLeavesWhatFollowsItInTheParcel() {
        AdEmarNativeInfoDataImp item = new AdEmarNativeInfoDataImp();
        item.setClick_url("http://127.0.0.1/landing");
        item.setFeedback_installedtk_address(Arrays.asList("http://127.0.0.1/installed"));
        item.setResponse_succ_address(Arrays.asList("http://127.0.0.1/success"));
        item.setViewWH(320, 200);
        item.setPlayTime(15);
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.writeString("next");
        parcel.setDataPosition(0);

        AdEmarNativeInfoDataImp back = AdEmarNativeInfoDataImp.CREATOR.createFromParcel(parcel);
        assertEquals("http://127.0.0.1/landing", back.getClick_url());
        assertEquals(Arrays.asList("http://127.0.0.1/installed"), back.getFeedback_installedtk_address());
        assertEquals(Arrays.asList("http://127.0.0.1/success"), back.getResponse_succ_address());
        assertEquals(Arrays.asList(320, 200, 15L), Arrays.asList(back.getVW(), back.getVH(), back.getPlayTime()));
        assertEquals("next", parcel.readString());
        parcel.recycle();
    }

    /** A path with Chinese characters is rebuilt; the rebuilt URL used to lose the ':' before the port and encode the '/'s. */
    @Test
    public void downloadOfANonAsciiPathReachesTheServer() {
        assertEquals("finish", download(ads.url() + "/files/应用.apk", "non-ascii.apk"));
        assertTrue(ads.server().requests("/files/应用.apk").size() > 0);
    }

    /** A server that ignores the range of a resumed download sends the whole file, which replaces the part. */
    @Test
    public void resumedDownloadFromAServerWithoutRangesKeepsTheFileWhole() throws Exception {
        File part = new File(activity.getCacheDir(), "resumed.mp4");
        Files.write(part.toPath(), new byte[1000]);
        assertEquals("finish", download(ads.url() + "/media/video.mp4", "resumed.mp4"));
        assertEquals(64 * 1024, part.length());
    }

    /** A download the server answers with an error status is an error, not a finished download. */
    @Test
    public void downloadOfAMissingFileIsAnError() {
        assertEquals("error", download(ads.url() + "/missing/app.apk", "missing.apk"));
    }

    /** Downloads url into the cache folder through DownloadTask; "finish" or "error". */
    private String download(String url, String fileName) {
        DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        info.setFileName(fileName);
        info.setDestination(activity.getCacheDir().getAbsolutePath());
        String[] done = new String[1];
        DownloadManager.getInstance().setDownloadFileListener(new DownloadManager.DownloadFileListener() {
            @Override
            public void notifyDownloading(DownloadInfo downloadInfo, float fraction) {
            }

            @Override
            public void notifyDownloadFinish(DownloadInfo downloadInfo) {
                done[0] = "finish";
            }

            @Override
            public void notifyDownloadError(DownloadInfo downloadInfo) {
                done[0] = "error";
            }
        });
        DownloadManager.getInstance().addDownTask(activity, info);
        waitFor(() -> done[0] != null);
        return done[0];
    }

    private static String oneAd(int landingType, String clickUrl) {
        return "{\"ads\":{\"*\":{\"adList\":[{\"title\":\"Stand-in app\",\"image_url\":\"{base}/img/ad.png\","
                + "\"packageName\":\"com.standin.app\",\"landing_type\":" + landingType
                + ",\"click_url\":\"" + clickUrl + "\",\"feedback_click_address\":[],"
                + "\"feedback_installtk_address\":[\"{base}/track/install-start\"]}]}}}";
    }
}
