/*
 * Checks how the SDK core talks to the AdServer under Robolectric: what initSdkInfo stores and
 * fetches, the waterfall and report requests made through HttpRequester, how failures reach
 * callbacks, refreshes of the combination ids, the TT SDK start, install reporting and the token
 * fallback path. In setUp each test resets the shared server and points SdkApi at it, and most
 * tests then start the SDK through initSdk. await runs the main looper until answers that first
 * arrive on worker threads have been delivered and the condition holds.
 */
package com.dranero.sspsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;


import com.bun.miitmdid.core.MdidSdkHelper;
import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;
import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.bean.AdReportResult;
import com.dranero.adcommon.bean.AdWeight;
import com.dranero.adcommon.bean.AdWeightInfoBean;
import com.dranero.adcommon.utils.ApiUtils;
import com.dranero.adcommon.utils.FileUtils;
import com.dranero.adcommon.utils.SdcardUtil;
import com.dranero.adcommon.utils.ShareUtils;
import com.dranero.sspsdk.ads.BasicAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.listener.RequestCallback;
import app.manager.SspSdkManager;
import ssp.sdk.core.SdkApi;
import ssp.sdk.core.net.HttpRequester;
import standin.AdServer;

/**
 * The ad SDK's core against the stand-in ad server: start-up (app info, slot config, combination ids,
 * control config, OAID), the waterfall, status reports, failing answers and the two path slips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkManagerServerTest {

    /**
     * Set on the server in setUp, passed to initSdkInfo, and read back from ShareUtils as APP_KEY.
     */
    private static final String KEY = "standin-key";
    private static final String APP_ID = "standin-app";

    private Application app;
    private AdServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = AdServer.shared();
        // reset is called before every test because shared() gives the same server to all of them.
        server.reset();
        server.setAppKey(KEY);
        SdkApi.setBaseUrl(server.url());
        // The OAID that getmOaid is later expected to return.
        MdidSdkHelper.setOaid("standin-oaid");
    }

    /**
     * A slot-config fetch still in flight would be answered into the next test's main looper and
     * lost there, leaving the SDK waiting for it; the process of the next test starts with none.
     */
    @After
    public void tearDown() throws Exception {
        // configLoading is private, so it is read by reflection on the SspSdkManager instance.
        Field loading = SspSdkManager.class.getDeclaredField("configLoading");
        loading.setAccessible(true);
        await(() -> {
            try {
                return !loading.getBoolean(SspSdkManager.getInstance());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** As AppAdManger.initSdk starts the SDK: the key first, then the app id. */
    private void initSdk() {
        Map<String, String> ids = new HashMap<>();
        ids.put("tt", "standin-tt");
        SdkManager.getInstance().initSdkInfo(app, KEY, APP_ID, "7", ids);
        // standin-splash is a slot in the server's default data, so its config being present means
        // a slot-config fetch has answered.
        await(() -> SdkManager.getInstance().getAdConfig("standin-splash") != null);
    }

    @Test
    public void initSdkInfoStoresAppInfoFetchesConfigIdsAndControl() {
        // nanoTime gives a place that no config from an earlier test can already hold, so the
        // await below passes only on this test's fetch.
        String place = "place-" + System.nanoTime();
        // Inserts the new slot as the first entry of the slots object; its adType 3 is then read
        // back as AD_TYPE_SPLASH.
        server.setData(readFile(AdServer.DEFAULT_DATA)
                .replace("\"slots\": {", "\"slots\": {\"" + place + "\": {\"adType\": 3, \"maxCountTime\": 7},"));
        initSdk();
        assertEquals(KEY, ShareUtils.getString("APP_KEY"));
        assertEquals(APP_ID, ShareUtils.getString("APP_ID"));
        assertEquals("7", ShareUtils.getString("APP_CHANNEL"));

        // initSdk only waits for standin-splash, which an earlier fetch may have supplied, so this
        // waits again for the new place.
        await(() -> SdkManager.getInstance().getAdConfig(place) != null);
        AdPlaceConfigBean config = SdkManager.getInstance().getAdConfig(place);
        assertEquals(AdType.AD_TYPE_SPLASH.getValue(), config.getAdType());
        assertEquals(7, config.getMaxCountTime());
        assertEquals(APP_ID, server.server().lastRequest(AdServer.CONFIG).param("appid"));
        // An unknown place gives null, not a default config.
        assertNull(SdkManager.getInstance().getAdConfig("no-such-place"));

        await(() -> "standin-gdt-app".equals(SdkManager.getInstance().getCombinationAppId("5")));
        // Read without waiting, once the gdt id above shows the list has been applied.
        assertEquals("1000", SdkManager.getInstance().getCombinationAppId("36"));
        // stored for the next start (an answer still in flight from an earlier test may have filled the list only)
        await(() -> ShareUtils.getString("appCombinationKey").contains("standin-gdt-app"));

        // defaultTotalAdMap maps a default page URL to a count; this server's control config gives
        // 3 for /h5/default.html.
        await(() -> BasicAd.defaultTotalAdMap != null
                && Integer.valueOf(3).equals(BasicAd.defaultTotalAdMap.get(server.url() + "/h5/default.html")));
        assertEquals("standin-oaid", SdkManager.getInstance().getmOaid());
    }

    @Test
    public void waterfallComesBackInServerOrder() {
        initSdk();
        server.setWaterfall("{\"place-w\":["
                + "{\"platform\":36,\"code\":\"kuaishou\",\"type\":5,\"id\":\"ks-1\"},"
                + "{\"platform\":5,\"code\":\"gdt\",\"type\":5,\"id\":\"gdt-1\"},"
                + "{\"platform\":3,\"code\":\"ssp\",\"type\":5,\"id\":\"\"}]}");
        AtomicReference<AdWeight> answer = new AtomicReference<>();
        // getJuheApi builds the waterfall request parameters for the place; the callback only
        // records the answer so that await can see it.
        HttpRequester.request(ApiUtils.getJuheApi("place-w"), AdWeight.class, new RequestCallback<AdWeight>() {
            @Override
            public void onRequestSuccess(AdWeight weight) {
                answer.set(weight);
            }

            @Override
            public void onRequestFailed(Exception e, AdWeight weight) {
                fail("waterfall request failed: " + e);
            }
        });
        await(() -> answer.get() != null);
        List<String> order = new ArrayList<>();
        for (AdWeightInfoBean e : answer.get().getData()) {
            order.add(e.getCode() + ":" + e.getId());
        }
        // Entries come back neither reordered nor dropped, including the last one with no id.
        assertEquals(List.of("kuaishou:ks-1", "gdt:gdt-1", "ssp:"), order);
        // The answer carries the server's config version as adConfigTamp.
        assertEquals(server.configVersion(), answer.get().getAdConfigTamp());
        assertEquals("place-w", server.server().lastRequest(AdServer.WATERFALL).param("adwayid"));
    }

    @Test
    public void statusReportReachesServer() {
        initSdk();
        Map<String, String> extra = new HashMap<>();
        extra.put("platformCode", "gdt");
        // The arguments 5 and 8 end up as channelId and ac in the report, as the asserts below
        // show.
        Map<String, String> params = ApiUtils.getOtherReportApi("place-r", 5, 8,
                SdkManager.getInstance().getRequestId(), AdType.AD_TYPE_SPLASH, extra);
        params.put("uid", "user-1");
        // A null callback is accepted; the test reads the outcome from the server's reports
        // instead.
        HttpRequester.request(params, AdReportResult.class, null);
        await(() -> !server.reports().isEmpty());
        Map<String, String> report = server.reports().get(0);
        assertEquals("8", report.get("ac"));
        assertEquals("place-r", report.get("adSlotId"));
        assertEquals("5", report.get("channelId"));
        assertEquals(APP_ID, report.get("k"));
        assertEquals("user-1", report.get("uid"));
        assertEquals(String.valueOf(AdType.AD_TYPE_SPLASH.getValue()), report.get("adType"));
        assertEquals("gdt", report.get("platformCode"));
    }

    @Test
    public void failingAnswerReachesCallbackOnMainThreadAndLaterConfigFetchStillWorks() {
        initSdk();
        // Only waterfall requests fail, with 503; config requests still succeed until the fail
        // call below.
        server.fail(AdServer.WATERFALL, 503);
        AtomicReference<AdWeight> failed = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        HttpRequester.request(ApiUtils.getJuheApi("place-f"), AdWeight.class, new RequestCallback<AdWeight>() {
            @Override
            public void onRequestSuccess(AdWeight weight) {
                fail("a 503 answer is no success");
            }

            @Override
            public void onRequestFailed(Exception e, AdWeight weight) {
                thread.set(Thread.currentThread());
                failed.set(weight);
            }
        });
        await(() -> thread.get() != null);
        // Even a failure is delivered on the main looper's thread, which is why await has to idle
        // the looper.
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        // On failure the callback still gets an AdWeight, whose code holds the HTTP status as a
        // string.
        assertEquals("503", failed.get().getCode());

        // a failed slot-config fetch keeps the configs it had and does not block the next fetch
        server.fail(AdServer.CONFIG, 500);
        server.setData(readFile(AdServer.DEFAULT_DATA)
                .replace("\"slots\": {", "\"slots\": {\"place-late\": {\"adType\": 4},"));
        // Counts the config requests so far, so that the await can see a new one made after the
        // failure was set.
        int before = server.server().requests(AdServer.CONFIG).size();
        // asking for a place it lacks fetches again, once the fetch in flight (if any) is over
        await(() -> SdkManager.getInstance().getAdConfig("place-late") == null
                && server.server().requests(AdServer.CONFIG).size() > before);
        // With failures cleared, the next fetch for place-late receives the new data.
        server.clearFailures();
        await(() -> SdkManager.getInstance().getAdConfig("place-late") != null);
        // The config loaded before the failures is still present.
        assertNotNull(SdkManager.getInstance().getAdConfig("standin-splash"));
    }

    /** Each list the server sends replaces the ids; the first one used to stay cached. */
    @Test
    public void combinationIdsFollowTheServersLatestList() throws Exception {
        initSdk();
        // A new manager, not the one SdkManager holds, so the flag read below belongs to it alone.
        OtherSdkManager manager = new OtherSdkManager();
        Field pending = OtherSdkManager.class.getDeclaredField("isRequestCombinationAppId");
        pending.setAccessible(true);
        // Two rounds: first the default gdt id, then data with it replaced, so a list kept from
        // the first round would fail the second assert.
        for (String id : new String[]{"standin-gdt-app", "standin-gdt-new"}) {
            server.setData(readFile(AdServer.DEFAULT_DATA).replace("standin-gdt-app", id));
            manager.initCombinationAppId(app, new HashMap<>());
            // initCombinationAppId sets isRequestCombinationAppId while its request is out; once
            // the flag is clear, the answer has been applied.
            await(() -> {
                try {
                    return !pending.getBoolean(manager);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            assertEquals(id, manager.getCombinationAppId("5"));
        }
    }

    /** An app label given as plain text (no resource) stopped the TT SDK's start and its update. */
    @Test
    public void ttSdkStartsAndUpdatesWithAPlainTextLabel() throws Exception {
        initSdk();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // labelRes 0 together with a nonLocalizedLabel makes the app label plain text.
        info.labelRes = 0;
        info.nonLocalizedLabel = "Stand-in game";
        Map<String, String> ids = new HashMap<>();
        ids.put("tt", "standin-tt");
        OtherSdkManager manager = new OtherSdkManager();
        // The ids are given first, then the start, then the update with the tt id.
        manager.initCombinationAppId(app, ids);
        manager.appInitTtSdk(app);
        manager.updateTtSdk(app, "standin-tt");
        // a report sent after the start's: no init failure (action 10008) came before it
        HttpRequester.request(ApiUtils.getOtherReportApi("place-tt", 5, 8, SdkManager.getInstance().getRequestId(),
                AdType.AD_TYPE_SPLASH, new HashMap<>()), AdReportResult.class, null);
        // Waits for the report sent here, so the check below covers the reports that arrived
        // before it.
        await(() -> server.reports().stream().anyMatch(r -> "place-tt".equals(r.get("adSlotId"))));
        assertTrue(server.reports().stream().noneMatch(r -> "10008".equals(r.get("ac"))));
    }

    @Test
    public void installOfFocusedAdIsReported() {
        initSdk();
        AdEmarNativeInfoDataImp ad = new AdEmarNativeInfoDataImp();
        ad.setPackageName("com.example.installed");
        ad.setFeedback_installedtk_address(Collections.singletonList(server.url() + "/track/installed"));
        // Registers a receiver for this ad; the broadcast below names the same package.
        SdkManager.getInstance().initAppReceiver(ad);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.installed")));
        // Exactly one hit on the ad's install tracking URL.
        await(() -> server.server().requests("/track/installed").size() == 1);
    }

    @Test
    public void tokenWrittenToTheFallbackPathIsRead() {
        initSdk();
        // Marks external storage as mounted before the app's external path is asked for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // emarinfo/token.txt under the app's external path is the fallback file that getToken is
        // expected to read.
        File fallback = new File(SdcardUtil.getAppExternalPath(app), "emarinfo/token.txt");
        fallback.getParentFile().mkdirs();
        FileUtils.writeStringToFile(fallback.getPath(), "android_imei_fallback");
        assertEquals("android_imei_fallback", SdcardUtil.getToken());
    }

    private static String readFile(String path) {
        try {
            // Reads the whole file as UTF-8; any failure becomes an AssertionError so that the
            // test fails.
            return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads first). */
    private static void await(BooleanSupplier condition) {
        // A 10 s real-time limit; each round idles the looper before checking, so a condition that
        // already holds costs one idle.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                // The 20 ms real sleep gives worker threads time to answer between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
