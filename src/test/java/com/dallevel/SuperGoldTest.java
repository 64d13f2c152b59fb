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

import androidx.fragment.app.FragmentActivity;

import com.dallevel.base.supergold.SuperGoldHelper;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.xftgx.AppRun;
import com.dranero.xftgx.R;
import com.dranero.xftgx.ad.cvr.CvrApkInfo;
import com.dranero.xftgx.ad.cvr.CvrApkUtils;
import com.dranero.xftgx.ad.cvr.CvrPlatform;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Unit;

/** The super-gold offer and its trial-play APK, the ad APK folders, and the reward dialog's ad, in the real app. */
@RunWith(RobolectricTestRunner.class)
public class SuperGoldTest {
    private AppRun run;

    @BeforeClass
    public static void servers() {
        AppRun.startServers();
    }

    @Before
    public void setUp() {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.api.reset();
        // the super-gold task lives in the process: the next test starts a fresh one
        SuperGoldHelper.INSTANCE.setOpened(false);
        SuperGoldHelper.INSTANCE.setBeginning(false);
        SuperGoldHelper.INSTANCE.setInstalling(false);
        SuperGoldHelper.INSTANCE.setPlantForm(null);
        SuperGoldHelper.INSTANCE.setFilePath(null);
    }

    @Test
    public void offerPlaysTheVideoThenResumeWalksInstallOpenAndReward() throws Exception {
        run.api.setSuperGold("{\"onoff\":\"on\",\"gold\":500,\"windowTxt\":\"超级奖励\",\"btn1Txt\":\"直接领取\","
                + "\"btn2Txt\":\"看视频领取\",\"tips\":\"下载试玩\"}");
        FragmentActivity game = launchGame();
        List<Boolean> answers = new ArrayList<>();
        SuperGoldHelper.INSTANCE.ifShowSuperGold(game, "", shown -> {
            answers.add(shown);
            return Unit.INSTANCE;
        });
        assertTrue(run.runUntil(() -> run.shown.stream().anyMatch(s -> s.startsWith("dialog: SuperGoldDialog [超级奖励][+500]")), 5000));

        ShadowDialog.getLatestDialog().findViewById(R.id.ll_btn_super).performClick();
        assertTrue(run.runUntil(() -> run.shown.contains("closed: SdkRewardVideoActivity"), 30000));
        assertTrue(run.shown.contains("video: played to its end"));
        assertEquals(Arrays.asList(), answers); // the video button never answers the caller

        // what the video's ad click and its YouLiangBao download record (SimpleRewardVideoAdUtils)
        String pkg = "com.standin.gold.app";
        File apk = apk(run.app, new File(game.getExternalCacheDir(), "ad_my_cache/gold.apk"), pkg);
        SuperGoldHelper.INSTANCE.setBeginning(true);
        SuperGoldHelper.INSTANCE.setPlantForm("youliangbao");
        SuperGoldHelper.INSTANCE.setFilePath(apk.getPath());

        Intent installer = taskButton(game, "[立即安装]");
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        installApp(run.app, pkg, true);
        taskButton(game, "[立即试玩]");
        assertEquals(pkg, startedPackage(run.app));
        SuperGoldHelper.INSTANCE.onResume(game);
        assertTrue(run.runUntil(() -> !SuperGoldHelper.INSTANCE.isOpened(), 5000));
        assertEquals("2", run.api.lastCall("/super/gold/awardGoldPlus").get("advertiser"));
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
