package com.dallevel;

import static com.dallevel.ShanHuTest.installApp;
import static com.dallevel.ShanHuTest.startedPackage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.dallevel.base.supergold.SuperGoldHelper;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.xftgx.AppRun;
import com.dranero.xftgx.R;
import com.dranero.xftgx.ad.cvr.CvrApkInfo;
import com.dranero.xftgx.ad.cvr.CvrApkUtils;
import com.dranero.xftgx.ad.cvr.CvrPlatform;
import com.zendera.module_base.manager.ad.AppAdManger;
import com.zendera.module_base.manager.ad.AppAdService;
import com.zendera.module_base.manager.ad.RewardDialogView;
import com.zendera.module_base.utils.MultiChannelSharedUtil;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kotlin.Unit;
import standin.AdStandIn;

/** The super-gold offer and its trial-play APK, the ad APK folders, and the reward dialog's ad, in the real app. */
@RunWith(RobolectricTestRunner.class)
public class SuperGoldTest {
    private AppRun run;

    /** The package of the stand-in app that app ads download (stubs/standin/ad-app). */
    private static final String APP = "com.standin.ad.app";

    @BeforeClass
    public static void servers() {
        AppRun.startServers();
        System.setProperty(AdStandIn.APP_PROPERTY, "y-gold,t-gold");
    }

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // FileProvider keeps the roots it read in a static map: a new process (this test's files) reads them anew
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        run.api.reset();
        run.ads.reset();
        AdStandIn.clearEmpty();
        // the super-gold task lives in the process: the next test starts a fresh one
        SuperGoldHelper.INSTANCE.setOpened(false);
        SuperGoldHelper.INSTANCE.setBeginning(false);
        SuperGoldHelper.INSTANCE.setInstalling(false);
        SuperGoldHelper.INSTANCE.setPlantForm(null);
        SuperGoldHelper.INSTANCE.setFilePath(null);
    }

    @Test
    public void youLiangBaoAppAdOfTheOfferDownloadsThenResumeWalksInstallOpenAndReward() {
        AdStandIn.markEmpty("t-gold");
        FragmentActivity game = tapAppAdOfTheOfferVideo();
        // the SDK's download in ad_cache, copied to the folder the trial APK list reads
        assertTrue(new File(game.getExternalCacheDir(), "ad_cache/y-gold.apk").isFile());
        List<CvrApkInfo> listed = CvrApkUtils.INSTANCE.getYLB(game);
        assertEquals(new File(game.getExternalCacheDir(), "ad_my_cache/y-gold.apk").getPath(), listed.get(0).getApkPath());
        assertEquals(APP, listed.get(0).getApkPackageName());
        installOpenAndReward(game, "2");
    }

    @Test
    public void ttAppAdOfTheOfferDownloadsThenResumeWalksInstallOpenAndReward() {
        FragmentActivity game = tapAppAdOfTheOfferVideo();
        File apk = new File(game.getExternalCacheDir(), "ByteDownload/t-gold.apk");
        assertEquals("[\"" + apk.getPath() + "\"]", MultiChannelSharedUtil.getParam(game, CvrApkUtils.KEY_CSJ, ""));
        installOpenAndReward(game, "1");
    }

    /**
     * The offer's video button plays the reward video of the fly-video place, an app ad from TT or,
     * when TT has no fill, from YouLiangBao; the user taps the ad while it plays, its app downloads,
     * the video plays out.
     */
    private FragmentActivity tapAppAdOfTheOfferVideo() {
        run.ads.setWaterfall("{\"standin-fly-video\":[{\"platform\":14,\"code\":\"tt\",\"type\":5,\"id\":\"t-gold\"},"
                + "{\"platform\":43,\"code\":\"youliangbao\",\"type\":5,\"id\":\"y-gold\"}]}");
        run.api.setSuperGold("{\"onoff\":\"on\",\"gold\":500,\"windowTxt\":\"超级奖励\",\"btn1Txt\":\"直接领取\","
                + "\"btn2Txt\":\"看视频领取\",\"tips\":\"下载试玩\"}");
        FragmentActivity game = launchGame();
        // on a new install the first ad asked for loads the ad ids (AppAdManger)
        assertTrue(run.runUntil(() -> !AppAdManger.Companion.getInstance().getAdPlaceId(AppAdService.INSTANCE.getGY_VIDEO_FLY_AD()).isEmpty(), 5000));
        List<Boolean> answers = new ArrayList<>();
        SuperGoldHelper.INSTANCE.ifShowSuperGold(game, "", shown -> {
            answers.add(shown);
            return Unit.INSTANCE;
        });
        assertTrue(run.runUntil(() -> run.shown.stream().anyMatch(s -> s.startsWith("dialog: SuperGoldDialog [超级奖励][+500]")), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_btn_super).performClick();
        assertTrue(run.runUntil(() -> ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(AdStandIn.TAG_AD) != null, 10000));
        Dialog video = ShadowDialog.getLatestDialog();
        video.getWindow().getDecorView().findViewWithTag(AdStandIn.TAG_AD).performClick();
        assertTrue(run.runUntil(() -> !video.isShowing(), 10000));
        assertTrue(run.shown.contains("ad server: GET /standin/app.apk"));
        assertEquals(Arrays.asList(), answers); // the video button never answers the caller
        return game;
    }

    /** Back in the game: install the downloaded app, open it, and get the reward for it. */
    private void installOpenAndReward(FragmentActivity game, String advertiser) {
        Intent installer = taskButton(game, "[立即安装]");
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        installApp(run.app, APP, true);
        taskButton(game, "[立即试玩]");
        assertEquals(APP, startedPackage(run.app));
        SuperGoldHelper.INSTANCE.onResume(game);
        assertTrue(run.runUntil(() -> !SuperGoldHelper.INSTANCE.isOpened(), 5000));
        assertEquals(advertiser, run.api.lastCall("/super/gold/awardGoldPlus").get("advertiser"));
        assertTrue(run.shown.contains("toast: 试玩5秒可领取奖励"));
    }

    @Test
    public void offerSwitchedOffAnswersFalse() {
        FragmentActivity game = launchGame();
        List<Boolean> answers = new ArrayList<>();
        SuperGoldHelper.INSTANCE.ifShowSuperGold(game, "", shown -> {
            answers.add(shown);
            return Unit.INSTANCE;
        });
        assertTrue(run.runUntil(() -> !answers.isEmpty(), 5000));
        assertEquals(Arrays.asList(false), answers);
        assertTrue(run.shown.stream().noneMatch(s -> s.startsWith("dialog: SuperGoldDialog")));
    }

    @Test
    public void refusedRewardKeepsTheTaskForTheNextReturn() {
        FragmentActivity game = launchGame(); // no offer made to this user: the server has nothing to award
        SuperGoldHelper.INSTANCE.setPlantForm("ssp");
        SuperGoldHelper.INSTANCE.setOpened(true);
        SuperGoldHelper.INSTANCE.onResume(game);
        assertTrue(run.runUntil(() -> run.shown.contains("toast: 没有可领取的奖励"), 5000));
        assertEquals("1", run.api.lastCall("/super/gold/awardGoldPlus").get("advertiser"));
        assertTrue(SuperGoldHelper.INSTANCE.isOpened());
        assertEquals("ssp", SuperGoldHelper.INSTANCE.getPlantForm());
    }

    @Test
    public void apkListsReadTheAdFoldersInInstallPriorityAndOpenAnInstalledApp() throws Exception {
        Application app = run.app;
        File cache = app.getExternalCacheDir();
        apk(app, new File(cache, "ad_cache/y.apk"), "com.standin.ylb");
        parsesAs(app, new File(cache, "ad_my_cache/y.apk"), "com.standin.ylb"); // the copy copy() makes
        File csj = apk(app, new File(cache, "ByteDownload/c.apk"), "com.standin.csj");
        apk(app, new File(cache, "com_qq_e_download/apk/g.apk"), "com.standin.gdt");
        CvrApkUtils.INSTANCE.saveCSJPath(app, csj.getPath());
        CvrApkUtils.INSTANCE.saveCSJPath(app, new File(cache, "ByteDownload/gone.apk").getPath());
        CvrApkUtils.INSTANCE.copy(app, null); // YouLiangBao's finished download, as the reward video hands it on
        installApp(app, "com.standin.gdt", true);

        List<CvrApkInfo> all = CvrApkUtils.INSTANCE.getAllApkInfos(app, null);
        assertEquals(Arrays.asList(CvrPlatform.PLAT_YLB, CvrPlatform.PLAT_CSJ, CvrPlatform.PLAT_GDT),
                all.stream().map(CvrApkInfo::getPlatform).collect(Collectors.toList()));
        assertEquals(new File(cache, "ad_my_cache/y.apk").getPath(), all.get(0).getApkPath());
        assertEquals(Arrays.asList("com.standin.ylb", "com.standin.csj"), CvrApkUtils.INSTANCE.getUnInstalledApkInfos(app, null)
                .stream().map(CvrApkInfo::getApkPackageName).collect(Collectors.toList()));
        assertEquals("[\"" + csj.getPath() + "\"]", MultiChannelSharedUtil.getParam(app, CvrApkUtils.KEY_CSJ, ""));

        CvrApkUtils.INSTANCE.openApp(app, "com.standin.gdt");
        assertEquals("com.standin.gdt", startedPackage(app));
        run.run(100);
        assertTrue(run.shown.contains("toast: 试玩5秒可领取奖励"));
    }

    @Test
    public void rewardDialogShowsANativeAdAndTheNextOneFromItsPreload() {
        FragmentActivity game = launchGame();
        ViewGroup first = rewardDialog(game);
        assertTrue(run.runUntil(() -> first.getChildCount() > 0, 10000));
        assertTrue(first.getChildAt(0) instanceof EAdNativeExpressView);
        run.run(2000); // RewardDialogHelper's own load of the next ad

        long adRequests = adRequests();
        ViewGroup second = rewardDialog(game);
        run.run(200);
        assertTrue(second.getChildAt(0) instanceof EAdNativeExpressView);
        assertEquals(adRequests, adRequests());
    }

    private FragmentActivity launchGame() {
        run.launch();
        assertTrue(run.runUntil(() -> run.top() instanceof AppActivity, 20000));
        return (FragmentActivity) run.top();
    }

    /** The return to the game: the super-gold task dialog shows label, its button is pressed; what that starts. */
    private Intent taskButton(FragmentActivity game, String label) {
        SuperGoldHelper.INSTANCE.onResume(game);
        run.run(100);
        assertTrue(run.shown.get(run.shown.size() - 1), run.shown.stream().anyMatch(s -> s.startsWith("dialog: SuperGoldTaskDialog") && s.contains(label)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_btn_task).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(run.app).peekNextStartedActivity();
    }

    /** A reward dialog as a screen of the app shows one: the RewardDialogView in a dialog; its ad slot. */
    private ViewGroup rewardDialog(FragmentActivity game) {
        RewardDialogView view = new RewardDialogView(game);
        Dialog dialog = new Dialog(game);
        dialog.setContentView(view);
        dialog.show();
        view.loadAd(game);
        return view.findViewById(com.zendera.module_base.R.id.fl_ad);
    }

    private long adRequests() {
        return run.ads.server().requests().stream().filter(r -> r.path.equals("/ssp/ad")).count();
    }

    /** A downloaded APK file, and what the device's package parser reads from it. */
    static File apk(Application app, File file, String pkg) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("stand-in apk " + pkg).getBytes(StandardCharsets.UTF_8));
        parsesAs(app, file, pkg);
        return file;
    }

    static void parsesAs(Application app, File file, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
    }
}
