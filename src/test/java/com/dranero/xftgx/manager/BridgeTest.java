package com.dranero.xftgx.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.xftgx.AppRun;
import com.dranero.xftgx.ad.SimpleRewardVideoAdUtils;
import com.dranero.xftgx.ui.task.TimerTaskNewWebActivity;
import com.eightbitlab.rxbus.Bus;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zendera.module_base.config.BusEvent;
import com.zendera.module_base.manager.ad.AppAdManger;
import com.zendera.module_base.manager.ad.AppAdService;
import com.zendera.module_base.utils.RewardVideoAdListManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.AdStandIn;

/** The game's bridge calls (CocosManager) from the engine stand-in through the app to what the game receives. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The video place's first network (GDT) has no fill, so every reward video moves on to the own
     * SSP; the bottom ad's first TT entry has no fill either, so it comes from the second.
     */
    private static final String WATERFALL = "{\"standin-video\":[{\"platform\":5,\"code\":\"gdt\",\"type\":5,\"id\":\"g-empty\"},"
            + "{\"platform\":3,\"code\":\"ssp\",\"type\":5,\"id\":\"\"}],"
            + "\"standin-fly-video\":[{\"platform\":3,\"code\":\"ssp\",\"type\":5,\"id\":\"\"}],"
            + "\"standin-full\":[{\"platform\":3,\"code\":\"ssp\",\"type\":6,\"id\":\"\"}],"
            + "\"standin-insert\":[{\"platform\":3,\"code\":\"ssp\",\"type\":2,\"id\":\"\"}],"
            + "\"standin-native\":[{\"platform\":14,\"code\":\"tt\",\"type\":4,\"id\":\"t-empty\"},"
            + "{\"platform\":14,\"code\":\"tt\",\"type\":4,\"id\":\"t-native\"}],"
            + "\"*\":[{\"platform\":3,\"code\":\"ssp\",\"type\":4,\"id\":\"\"}]}";
    /**
     * The toast shown when a video is asked for again during the cool-down; showVideoAd and
     * busEvents count it.
     */
    private static final String COOL_DOWN = "toast: 不能频繁观看视频";
    /**
     * Set by game(); close() and every helper read it.
     */
    private AppRun run;

    @BeforeClass
    public static void servers() {
        AppRun.startServers();
    }

    /** The game is on screen with its ad ids and a preloaded reward video, as after the app has run a while. */
    private void game() {
        run = new AppRun();
        run.api.reset();
        run.ads.reset();
        // The waterfall and the empty ids together make the GDT video entry and the first TT
        // native entry return no fill, so each falls through to the next entry.
        run.ads.setWaterfall(WATERFALL);
        AdStandIn.markEmpty("g-empty", "t-empty");
        // Clears the scripts an earlier test left, so received() counts only this test's.
        Cocos2dxJavascriptJavaBridge.clearEvaluated();
        run.launch();
        until(() -> run.top() instanceof AppActivity);
        // on a new install the first ad asked for loads the ad ids (AppAdManger), which starts the video preload
        until(() -> !AppAdManger.Companion.getInstance().getAdPlaceId(AppAdService.INSTANCE.getGY_VIDEO_AD()).isEmpty());
        // Asks for the preload again and waits until a video is ready, so a test's first video
        // plays with no loading dialog.
        RewardVideoAdListManager.getInstance().startLoadAd();
        until(BridgeTest::videoPreloaded);
    }

    /** Ends the game screen (its bus handlers go with it) and lets the video preload under way finish. */
    @After
    public void close() {
        // Finishes every screen, then gives the run 100 ms to process the finishes before waiting
        // on the preload.
        for (ActivityController<?> screen : run.screens) screen.get().finish();
        run.run(100);
        // The result is ignored: a preload that is still not ready after 30 s does not fail the
        // test.
        run.runUntil(BridgeTest::videoPreloaded, 30000);
    }

    /** Whether RewardVideoAdListManager holds a loaded video (it offers no look at its private list). */
    private static boolean videoPreloaded() {
        try {
            // Reads the private readyAds map through reflection, holding the manager's monitor
            // while it reads.
            Field ready = RewardVideoAdListManager.class.getDeclaredField("readyAds");
            ready.setAccessible(true);
            synchronized (RewardVideoAdListManager.getInstance()) {
                return !((Map<?, ?>) ready.get(RewardVideoAdListManager.getInstance())).isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of reading as "not preloaded".
            throw new AssertionError(e);
        }
    }

    private void until(BooleanSupplier cond) {
        // Waits up to 30 s of run clock; on a timeout the shown log is the failure message.
        assertTrue(run.shown.toString(), run.runUntil(cond, 30000));
    }

    /** One call of the game's scripts into CocosManager. */
    private void call(String method, String args) {
        // For example, call("showVideoAd", "\"double gold\"") sends
        // "com/dranero/xftgx/manager/CocosManager", "showVideoAd", "double gold". Empty args add
        // no trailing comma. Each call then runs the app for 100 ms.
        run.bridge("\"com/dranero/xftgx/manager/CocosManager\", \"" + method + "\"" + (args.isEmpty() ? "" : ", " + args), 100);
    }

    /** How often the game received the script. */
    private static int received(String script) {
        // Counts exact matches among all scripts evaluated since game().
        return Collections.frequency(Cocos2dxJavascriptJavaBridge.evaluated(), script);
    }

    /**
     * Matches by prefix, so "screen: SdkRewardVideoActivity" also matches longer lines.
     */
    private long count(String prefix) {
        return run.shown.stream().filter(s -> s.startsWith(prefix)).count();
    }

    /**
     * Runs until the remaining cool-down reaches zero or below.
     */
    private void coolDownEnds() {
        until(() -> SimpleRewardVideoAdUtils.playVideoAdRemainSpace() <= 0);
    }

    @Test
    public void showVideoAd() {
        game();
        call("showVideoAd", "\"double gold\"");
        until(() -> received("onAdClose()") == 1);
        // the preloaded video: no loading dialog, played to its end once
        assertEquals(1, count("screen: SdkRewardVideoActivity"));
        assertEquals(0, count("dialog: CustomProgressDialog"));
        assertEquals(1, count("video: played to its end"));
        // A second request during the cool-down shows the toast and opens no new video screen.
        call("showVideoAd", "\"double gold\"");
        assertEquals(1, count(COOL_DOWN));
        assertEquals(1, count("screen: SdkRewardVideoActivity"));
        coolDownEnds();
        call("showVideoAd", "\"double gold\"");
        until(() -> received("onAdClose()") == 2);
        assertEquals(2, count("video: played to its end"));
        // each video was loaded past the network without fill (report 7, GDT) to the own SSP (report 6, loaded)
        until(BridgeTest::videoPreloaded);
        // Builds "ac/channelId" pairs. It requires a 7/5 report placed before the last 6/3 report,
        // so the GDT no-fill came before the SSP load.
        List<String> reports = new ArrayList<>();
        for (Map<String, String> r : run.ads.reports()) reports.add(r.get("ac") + "/" + r.get("channelId"));
        assertTrue(reports.toString(), reports.contains("7/5") && reports.indexOf("7/5") < reports.lastIndexOf("6/3"));
    }

    @Test
    public void fullScreenInterstitialAndBottomAds() {
        game();
        call("showFullVideoAd", "\"revive\"");
        until(() -> received("onAdClose()") == 1);
        assertEquals(1, count("video: played to its end"));
        call("showInsertAd", "\"level end\"");
        // The interstitial shows as a dialog in the shown log.
        until(() -> count("dialog: Dialog [广告]") == 1);
        AppActivity activity = AppActivity.getActivity();
        call("showBottomAd", "");
        // Exactly one EAdNativeExpressView must be in the window's view tree.
        until(() -> adViews(activity.getWindow().getDecorView()) == 1);
        until(() -> activity.getWindow().getDecorView().findViewWithTag(AdStandIn.TAG_AD) != null);
        // The tagged view's text names t-native, so the bottom ad came from the second TT entry
        // after t-empty gave no fill.
        View ttAd = activity.getWindow().getDecorView().findViewWithTag(AdStandIn.TAG_AD);
        assertTrue(ttAd.getParent() instanceof EAdNativeExpressView);
        assertEquals("tt ad t-native", ((TextView) ttAd).getText().toString());
        // The click must produce both a 7 and a 9 report on channel 14.
        ttAd.performClick();
        until(() -> reported("7/14") && reported("9/14"));
        call("hideBottomAd", "");
        // Hiding takes effect at once; no wait is needed before counting.
        assertEquals(0, adViews(activity.getWindow().getDecorView()));
    }

    /**
     * True at the first report whose action and channel pair equals the argument.
     */
    private boolean reported(String actionChannel) {
        for (Map<String, String> r : run.ads.reports()) {
            if (actionChannel.equals(r.get("ac") + "/" + r.get("channelId"))) return true;
        }
        return false;
    }

    /**
     * Counts depth-first; a view that is itself an ad view and also a group counts once, plus its
     * children.
     */
    private static int adViews(View view) {
        int n = view instanceof EAdNativeExpressView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += adViews(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }

    @Test
    public void loginIn() {
        game();
        // With no identity, login fails before any server call.
        UMShareAPI.setIdentity(null);
        call("loginIn", "");
        until(() -> received("loginFailed(\"授权失败\")") == 1);
        // With an openid, the token sent back to the game must equal the one the API server stored
        // for that user. Two scripts so far: the failure and this success.
        UMShareAPI.setIdentity(Collections.singletonMap("openid", "o-bridge"));
        call("loginIn", "");
        until(() -> Cocos2dxJavascriptJavaBridge.evaluated().size() == 2);
        String token = (String) run.api.users().stream().filter(u -> "o-bridge".equals(u.get("openid")))
                .findFirst().get().get("token");
        assertEquals("loginSuccess(\"" + token + "\")", Cocos2dxJavascriptJavaBridge.evaluated().get(1));
        call("getToken", "");
        assertTrue(run.shown.contains("value: " + token));
        // The next weixin login call fails with "refused", and that message reaches the game. The
        // count of 2 covers the success and this failure; the first attempt never reached the
        // server.
        run.api.fail("/login/v1/weixin", 1, "refused");
        call("loginIn", "");
        until(() -> received("loginFailed(\"refused\")") == 1);
        assertEquals(2, run.api.calls("/login/v1/weixin").size());
        // A message with quotes and a newline must reach the game escaped, so the script keeps a
        // single valid string literal.
        run.api.fail("/login/v1/weixin", 1, "\"no\"\n");
        call("loginIn", "");
        until(() -> received("loginFailed(\"\\\"no\\\"\\n\")") == 1);
        // Clears the identity again for the tests that follow.
        UMShareAPI.setIdentity(null);
    }

    @Test
    public void jumpToTask() {
        game();
        // The argument is a JSON object passed as a single-quoted script string.
        call("jumpToTask", "'{\"id\":4,\"type\":7}'");
        until(() -> received("changeDaildWelfareItem()") == 1);
        // the fly video is loaded on the spot, behind the loading dialog
        assertEquals(1, count("dialog: CustomProgressDialog [正在加载]"));
        assertEquals(1, count("video: played to its end"));
        call("jumpToTask", "'{\"id\":3,\"type\":6}'");
        until(() -> received("changeDaildWelfareItem()") == 2);
        assertEquals(2, count("video: played to its end"));
        // Status updates in call order: task 4 to 1, then task 3 to 1 and then to 2.
        List<String> statuses = new ArrayList<>();
        for (Map<String, String> c : run.api.calls("/candy/welfare/upTaskStatus")) {
            statuses.add(c.get("taskId") + ":" + c.get("taskStatus"));
        }
        assertEquals(Arrays.asList("4:1", "3:1", "3:2"), statuses);
        // A type 2 task with a url and a time opens the timed web task screen.
        call("jumpToTask", "'{\"id\":5,\"type\":2,\"title\":\"Read\",\"url\":\"" + run.api.baseUrl() + "h5/task\",\"time\":30}'");
        until(() -> run.top() instanceof TimerTaskNewWebActivity);
    }

    @Test
    public void analyticsDeviceBackKeyAndExit() {
        game();
        // Drops earlier events so that only this test's are checked.
        MobclickAgent.clearEvents();
        call("clickPoint", "\"start\", \"home\"");
        call("viewShowPoint", "\"panel\", \"home\"");
        List<String> expected = Arrays.asList("button_click start home", "view_show panel home");
        // Each event becomes "name itemName itemId"; containsAll ignores any other events and
        // their order.
        until(() -> {
            List<String> events = new ArrayList<>();
            for (MobclickAgent.Event e : MobclickAgent.getEvents()) {
                events.add(e.name + " " + e.params.get("itemName") + " " + e.params.get("itemId"));
            }
            return events.containsAll(expected);
        });
        call("getPublicValue", "");
        assertTrue(run.shown.stream().anyMatch(s -> s.startsWith("value: {") && s.contains("\"appPackage\":\"com.dranero.xftgx\"")));
        call("getEncryValue", "");
        // the request sign: the phone time DES-encrypted, in Base64
        assertTrue(run.shown.stream().anyMatch(s -> s.matches("value: [A-Za-z0-9+/]{22}==")));
        call("getCurrEnv", "");
        assertTrue(run.shown.contains("value: 1"));
        call("vibration", "");
        // The vibration call asks for 50 ms.
        assertEquals(50, shadowOf((Vibrator) run.app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        run.back();
        // The back key reaches the game as onKeyBack() and nothing else, since the list was
        // cleared in game().
        assertEquals(Arrays.asList("onKeyBack()"), Cocos2dxJavascriptJavaBridge.evaluated());
        call("exitApp", "");
        assertTrue(run.shown.containsAll(Arrays.asList("closed: AppActivity", "process: exit(0)")));
    }

    @Test
    public void busEvents() {
        game();
        // A look_video event on the bus plays a video with no bridge call.
        Bus.INSTANCE.send(new BusEvent("action://look_video", "bus video"));
        until(() -> count("closed: SdkRewardVideoActivity") == 1);
        assertEquals(1, count("video: played to its end"));
        // while the video cools down, the task videos wait
        Bus.INSTANCE.send(new BusEvent("action://task_video", "1"));
        run.run(100);
        Bus.INSTANCE.send(new BusEvent("action://task_fly_video", "{\"id\":4,\"type\":7}"));
        run.run(100);
        // One cool-down toast for each of the two task events.
        assertEquals(2, count(COOL_DOWN));
        coolDownEnds();
        Bus.INSTANCE.send(new BusEvent("action://task_fly_video", "{\"id\":4,\"type\":7}"));
        Bus.INSTANCE.send(new BusEvent("action://fly_guide_clicked", ""));
        // After the cool-down, the fly video and the guide click lead to exactly one award call.
        until(() -> run.api.calls("/system/config/receive/award").size() == 1);
        // a reply 10086 (token expired) ends the session: toast, user cleared
        run.api.expireAllTokens();
        Bus.INSTANCE.send(new BusEvent("action://fly_guide_clicked", ""));
        until(() -> count("toast: 您的登录已过期") == 1);
        call("getToken", "");
        // The user is cleared, so the token the game reads is empty.
        assertTrue(run.shown.contains("value: "));
        // The second award call was made and got the expired reply.
        assertEquals(2, run.api.calls("/system/config/receive/award").size());
    }
}
