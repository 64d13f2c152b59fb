package com.dranero.xftgx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.dranero.adcommon.utils.FileUtils;
import com.dranero.adcommon.utils.SdcardUtil;
import com.dranero.xftgx.ui.splash.SplashActivity;
import com.dranero.xftgx.ui.splash.SplashAdActivity;
import com.zendera.module_base.manager.cheat.AppCheatManager;
import com.zendera.module_base.utils.CommonSharedUtils;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AdServer;

/**
 * The app's start through the real manifest and GameApplication: first launch, later launches with and without a
 * splash ad, a device on the cheat list, and the return from the background. GameApplication is instrumented so
 * that its wall clock (the time away) follows the looper's clock that AppRun moves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dranero.xftgx")
public class AppStartTest {

    @BeforeClass
    public static void servers() {
        AppRun.startServers();
    }

    /**
     * Set by start; end and the helpers read it.
     */
    private AppRun run;

    /** A new process: fresh server data, no cheat list fetched yet, and the ad places an earlier run saved. */
    private AppRun start(boolean firstOpen) throws Exception {
        run = new AppRun();
        run.api.reset();
        run.ads.reset();
        // Clears the cheat manager's private remoteAppList on its singleton through reflection, so
        // the list is fetched again as in a new process; firstLaunch counts exactly one
        // getCheatAppList call because of this.
        Field list = AppCheatManager.class.getDeclaredField("remoteAppList");
        list.setAccessible(true);
        list.set(AppCheatManager.Companion.getInstance(), null);
        // Saves the ad-place list that maps splash_ad to the id "standin-splash"; the no-fill test
        // keys its empty ad entry on that id.
        FileUtils.writeStringToFile(SdcardUtil.getAppExternalPath(run.app) + "/ad_config_file.txt",
                "[{\"adName\":\"splash_ad\",\"adId\":\"standin-splash\"}]");
        // Selects the path: true leads to config, login and the game with no splash ad request,
        // false leads to the splash ad.
        CommonSharedUtils.putBoolean(run.app, "is_first_open", firstOpen);
        return run;
    }

    /** The process ends: the screens left are destroyed (so AppPageManager keeps none for the next test). */
    @After
    public void end() {
        // Goes from last to first, so the newest screen is paused, stopped and destroyed before
        // the ones under it.
        for (int i = run.screens.size() - 1; i >= 0; i--) run.screens.get(i).pause().stop().destroy();
    }

    private boolean onTop(Class<? extends Activity> type) {
        return type.isInstance(run.top());
    }

    /**
     * The splash ad counts as shown once the splash container in the given screen has any child
     * view.
     */
    private static boolean adIn(Activity screen) {
        return ((ViewGroup) screen.findViewById(R.id.vg_act_splash_container)).getChildCount() > 0;
    }

    /**
     * The ad server's default data as UTF-8 text, so a test can edit it with replace and hand it
     * back through setData.
     */
    private static String adData() throws Exception {
        return new String(Files.readAllBytes(Paths.get(AdServer.DEFAULT_DATA)), StandardCharsets.UTF_8);
    }

    /**
     * Counts exact matches only, so "screen: AppActivity" counts how often the game screen opened.
     */
    private int count(String line) {
        return Collections.frequency(run.shown, line);
    }

    @Test
    public void firstLaunchGetsConfigLogsInChecksDeviceAndOpensGame() throws Exception {
        start(true).launch();
        assertTrue(run.runUntil(() -> onTop(AppActivity.class), 20000));
        assertEquals(1, run.api.calls("/global/globalConfig").size());
        assertEquals(1, run.api.calls("/login/v1/tourists").size());
        assertEquals(1, run.api.calls("/setting/getCheatAppList").size());
        assertEquals(1, count("closed: SplashActivity"));
        // A first launch makes no splash ad request at all.
        assertTrue(run.ads.server().requests("/ssp/ad").isEmpty());
        assertFalse(CommonSharedUtils.getBoolean(run.app, "is_first_open", true));
    }

    @Test
    public void secondLaunchShowsSplashAdThenGameWhenItCloses() throws Exception {
        Activity splash = start(false).launch();
        assertTrue(run.runUntil(() -> adIn(splash), 8000));
        assertTrue(onTop(SplashActivity.class));
        // The long wait covers the ad running until it closes and the game takes its place.
        assertTrue(run.runUntil(() -> onTop(AppActivity.class), 80000));
        assertEquals(1, run.ads.server().requests("/ssp/ad").size());
        assertEquals(1, run.api.calls("/setting/getCheatAppList").size());
    }

    @Test
    public void secondLaunchGoesOnAfter8sWhenAdServerIsSilent() throws Exception {
        start(false);
        // Points the ad image at /img/silent/, whose route blocks on the latch for up to 20 s of
        // real time and then returns null, so no image arrives while the splash waits.
        run.ads.setData(adData().replace("{base}/img/ad.png", "{base}/img/silent/ad.png"));
        CountDownLatch answer = new CountDownLatch(1);
        run.ads.server().route("/img/silent/*", r -> {
            answer.await(20, TimeUnit.SECONDS);
            return null;
        });
        Activity splash = run.launch();
        // Brackets the timeout: no game by 7.5 s, but the game by 11.5 s (7500 + 4000).
        assertFalse(run.runUntil(() -> onTop(AppActivity.class), 7500));
        assertTrue(run.runUntil(() -> onTop(AppActivity.class), 4000));
        assertFalse(adIn(splash));
        answer.countDown(); // the image's late failure must not open the game again
        run.run(2000);
        assertEquals(1, count("screen: AppActivity"));
    }

    @Test
    public void secondLaunchWithNoFillGoesOnAtOnce() throws Exception {
        start(false);
        // Puts an empty entry for standin-splash at the start of "ads", so the single ad request
        // gets no fill and the game must follow within 6 s.
        run.ads.setData(adData().replace("\"ads\": {", "\"ads\": {\"standin-splash\": {},"));
        run.launch();
        assertTrue(run.runUntil(() -> onTop(AppActivity.class), 6000));
        assertEquals(1, run.ads.server().requests("/ssp/ad").size());
    }

    @Test
    public void deviceOnCheatListGetsToastAndAppExits() throws Exception {
        start(true);
        // The app's own package on the list marks this device as cheating.
        run.api.setCheatAppList(run.app.getPackageName());
        run.launch();
        run.run(10000);
        assertEquals(1, count("toast: 该设备有作弊嫌疑，请联系客服"));
        assertEquals(0, count("screen: AppActivity"));
        // A null top means no screen is left.
        assertNull(run.top());
    }

    @Test
    public void returnAfterBackgroundTimeShowsSplashAdThenBackToGame() throws Exception {
        start(true);
        // With 30 s as the limit, background(20) stays under it and keeps the same game screen,
        // while background(40) goes over it and brings SplashAdActivity to the top.
        run.api.setGlobalConfig("{\"appBackgroundSeconds\": 30}");
        run.launch();
        assertTrue(run.runUntil(() -> onTop(AppActivity.class), 20000));
        Activity game = run.top();
        run.background(20);
        assertSame(game, run.top());
        run.background(40);
        Activity splashAd = run.top();
        assertTrue(splashAd instanceof SplashAdActivity);
        assertTrue(run.runUntil(() -> adIn(splashAd), 8000));
        // The same game instance must come back; the count below confirms that no second game
        // screen opened.
        assertTrue(run.runUntil(() -> run.top() == game, 80000));
        assertEquals(1, count("screen: SplashAdActivity"));
        assertEquals(1, count("screen: AppActivity"));
    }
}
