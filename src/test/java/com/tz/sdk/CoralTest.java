package com.tz.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallevel.shanhu.ShanHuUtils;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tmsdk.module.coin.CoinManager;
import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.coral.callback.h5.DownloadProcess;
import com.tz.sdk.coral.task.RewardTask;
import com.tz.sdk.coral.task.TaskResult;
import com.tz.sdk.core.ad.ADError;
import com.tz.sdk.core.ad.ADSource;
import com.tz.sdk.core.ad.ADType;
import com.tz.sdk.core.engine.ADEngine;
import com.tz.sdk.core.engine.ADEngineConfig;
import com.tz.sdk.core.engine.IADEngineState;
import com.tz.sdk.core.loader.ADLoader;
import com.tz.sdk.core.ui.ADContainer;
import com.tz.sdk.module.CoralModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.coral.h5.DownloadReportProxy;
import app.coral.h5.H5DownloadListener;
import app.reward.task.TaskSubmitWorker;
import standin.CoralServer;
import standin.StandInServer;

/** The coral ad engine: start, coral ads, H5 download/install/activate, coin reward submit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoralTest {
    /**
     * The Robolectric application of the current test, set in setUp.
     */
    private Application app;
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Dropping the singleton makes ADEngine.getInstance build a new engine for this test.
        ADEngine.instance = null;
        server = CoralServer.register(new StandInServer()).start();
        ShanHuAD.standInUrl = server.url();
        ShanHuAD.reports.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void engineStartsWithCoralModule() {
        // as GameApplication starts it
        ShanHuUtils.INSTANCE.iniADEngine(app);
        ADEngine engine = ADEngine.getInstance(app);
        // State 0 here, against state 1 after the failed start in invalidConfigFailsWithAMessage.
        assertEquals(0, engine.getState());
        assertTrue(engine.getModule(ADSource.CORAL) instanceof CoralModule);
    }

    @Test
    public void invalidConfigFailsWithAMessage() {
        Bundle meta = new Bundle();
        meta.putString("TZ_MEDIA_ID", "m1"); // reporting on, but no tz key / secret
        // Set before start, which reads it, and removed again right after it.
        app.getApplicationInfo().metaData = meta;
        List<String> states = new ArrayList<>();
        ADEngine engine = ADEngine.getInstance(app);
        engine.start(recorder(states));
        app.getApplicationInfo().metaData = null;
        assertEquals(1, engine.getState());
        // The second recorded state must be the failure with code 30 and its message.
        assertTrue(states.toString(), states.get(1).startsWith("failed 30 ADEngine config invalid"));
    }

    @Test
    public void coralAdsLoadForTaskType() {
        Recorder rec = new Recorder();
        List<CoralAD> ads = load(rec, "u-load");
        // count(3) in load gives exactly three ads.
        assertEquals(3, ads.size());
        assertTrue(ads.get(0).getDownloadUrl().startsWith(server.url() + "/coral/apk/"));
        RewardTask task = ads.get(0).getBrowserListener().task;
        // The task on the browser listener carries the task_type and account_id that load put in
        // its extras.
        assertEquals(103, task.getTaskType());
        assertEquals("u-load", task.getAccountId());
    }

    @Test
    public void h5DownloadInstallActivateReportAndSubmitReward() throws Exception {
        Recorder rec = new Recorder();
        CoralAD ad = load(rec, "u-h5").get(0);
        ShanHuAD.openAd(ad.getAdMetaInfo(), ad.getBrowserListener()); // the user asks for the app on the H5 page
        // openAd led to Recorder.download, which stored the process the rest of the test drives.
        DownloadProcess process = rec.process;
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request the process enqueued, looked up by its download id.
        DownloadManager.Request request = shadowOf(dm).getRequest(process.getId());

        // the system's download service: fetch the APK into the requested file, then announce it
        File apk = new File(process.getLocalFilePath());
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath());
        }
        // Marks the request successful before the broadcast, since the process receives its id
        // only through that broadcast.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, process.getId()));
        // Runs the receivers before the package-added broadcast, so the download is handled before
        // the install.
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ad.getPackageName())));
        // Results arrive only after activation and the reward submit.
        await(() -> rec.results != null);

        // The file name is the last segment of the download URL; the local file must match
        // CoralServer's bytes for that name.
        String name = ad.getDownloadUrl().substring(ad.getDownloadUrl().lastIndexOf('/') + 1);
        assertArrayEquals(CoralServer.apk(name), Files.readAllBytes(apk.toPath()));
        assertEquals(Arrays.asList("downloading", "downloaded " + apk.getPath(), "installed", "activated"), rec.stages);
        String pkg = ad.getPackageName();
        // One report per stage, in order, each tagged with the ad's package.
        assertEquals(Arrays.asList("start:" + pkg, "finish:" + pkg, "installed:" + pkg, "active:" + pkg), ShanHuAD.reports);
        assertEquals(100, rec.results.get(0).getCoins());
    }

    /** A download that failed is neither reported as downloaded nor installed when its broadcast comes. */
    @Test
    public void failedH5DownloadIsNotReportedAsDownloaded() {
        Recorder rec = new Recorder();
        CoralAD ad = load(rec, "u-failed").get(0);
        ShanHuAD.openAd(ad.getAdMetaInfo(), ad.getBrowserListener());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // A failed status makes the completion broadcast end the flow after "downloading".
        shadowOf(shadowOf(dm).getRequest(rec.process.getId())).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, rec.process.getId()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("downloading"), rec.stages);
        assertEquals(Arrays.asList("start:" + ad.getPackageName()), ShanHuAD.reports);
        // No installer screen was started for the failed download.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** An H5 link that no app opens, and an activation of an app with no stored record, crash nothing. */
    @Test
    public void h5LinkNoAppOpensAndActivationWithoutRecordAreNoCrash() {
        // Makes startActivity throw when no activity resolves the intent; openH5 must survive
        // that.
        shadowOf(app).checkActivities(true);
        new H5DownloadListener(app).openH5("nosuchscheme://page");
        assertNull(shadowOf(app).getNextStartedActivity());

        // A package no download ever recorded; activation still reports "active" for it.
        AdDisplayModel model = new AdDisplayModel();
        model.packageName = "com.standin.unrecorded";
        DownloadReportProxy.reportActivated(new AdMetaInfo(), model);
        assertEquals(Arrays.asList("active:com.standin.unrecorded"), ShanHuAD.reports);
    }

    @Test
    public void tapInTheAdViewIsTheAdsClickUnlessTheAppsOwnClickViewTakesIt() {
        Recorder rec = new Recorder();
        CoralAD ad = load(rec, "u-tap").get(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADContainer container = new ADContainer(activity);
        List<String> taps = new ArrayList<>();
        TextView button = new TextView(activity);
        button.setOnClickListener(v -> taps.add("app"));
        // In the 200-wide container, the app's button spans x 0 to 80 and the plain end-aligned
        // view spans 120 to 200.
        container.addView(button, new FrameLayout.LayoutParams(80, 32));
        container.addView(new TextView(activity), new FrameLayout.LayoutParams(80, 32, Gravity.END));
        activity.setContentView(container, new ViewGroup.LayoutParams(200, 32));
        container.setAdModel(ad);
        shadowOf(Looper.getMainLooper()).idle();

        // x = 5 hits the app's button: its click runs and the ad reports nothing.
        tap(container, 5);
        assertEquals(Arrays.asList("app"), taps);
        assertTrue(ShanHuAD.reports.isEmpty());
        // x = 195 hits the view with no click listener, so the tap goes to the ad and reports its
        // start; the app's click list stays the same.
        tap(container, 195);
        assertEquals(Arrays.asList("start:" + ad.getPackageName()), ShanHuAD.reports);
        assertEquals(Arrays.asList("app"), taps);
    }

    private static void tap(View view, float x) {
        // A down at t and an up 50 ms later at the same point, y = 5 inside the 32-high row; the
        // looper is idled so the click handlers run.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stagesReportWithoutDisplayModel() {
        Recorder rec = new Recorder();
        // A process with no display model; the stage calls must still reach the listener in order.
        DownloadProcess process = new DownloadProcess(app, new CoralAD(), new AdMetaInfo(), null, null, rec);
        process.reportDownloadStart(false);
        process.reportDownloadSuccess("/a.apk", false);
        process.reportInstallSuccess(false);
        process.reportAppActivated();
        assertEquals(Arrays.asList("downloading", "downloaded /a.apk", "installed", "activated"), rec.stages);
    }

    @Test
    public void coinTaskSubmitCarriesCoinsAndFailedSubmitCanBeRetried() {
        TaskSubmitWorker worker = new TaskSubmitWorker();
        worker.taskType = 103;
        worker.accountId = "u-retry";
        worker.loginKey = "k";
        // Running the worker creates the task the submits use.
        worker.run();
        RewardTask task = worker.currentTask;
        Recorder rec = new Recorder();

        // The next submit fails with 2001; the retry below succeeds, so the error applies to one
        // submit only.
        CoinManager.nextSubmitError = 2001;
        task.submit(app, null, rec);
        await(() -> rec.failed != null);
        assertEquals(2001, rec.failed.getCode());

        task.submit(app, null, rec);
        await(() -> rec.results != null);
        TaskResult result = rec.results.get(0);
        assertTrue(result.isSuccess());
        // The successful result carries the task's coins and order id.
        assertEquals(task.getCoins(), result.getCoins());
        assertEquals(task.getOrderId(), result.getOrderId());
    }

    private List<CoralAD> load(Recorder rec, String account) {
        // Starts the engine with a default config and no state listener.
        ADEngine.getInstance(app).start(new ADEngineConfig.Builder(app).build(), null);
        Map<String, Object> ext = new HashMap<>();
        ext.put("task_type", 103);
        ext.put("account_id", account);
        ext.put("login_key", "k");
        // Three rewarded CORAL app-download ads, with the task type, account and login key as
        // extras.
        new ADLoader(app).get(ADType.APP_DOWNLOAD).from(ADSource.CORAL).count(3).reward(true).with(ext).load(rec);
        await(() -> rec.ads != null);
        return rec.ads;
    }

    private static void await(BooleanSupplier done) {
        // Up to 500 rounds of idling the looper plus a 10 ms sleep, about 5 s of sleep in all,
        // stopping early once done.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more, so a condition that turns true in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Each callback appends one line; onFailed appends "failed", the code and the message.
     */
    private static IADEngineState recorder(List<String> states) {
        return new IADEngineState() {
            public void onIdle() {
                states.add("idle");
            }

            public void onStarting() {
                states.add("starting");
            }

            public void onStarted() {
                states.add("started");
            }

            public void onFailed(int code, String msg) {
                states.add("failed " + code + " " + msg);
            }
        };
    }

    /**
     * Keeps what the engine hands back so tests can read it from any thread.
     */
    static class Recorder extends CoralADListener {
        /**
         * Copy-on-write, because stages may be added off the thread that reads them.
         */
        final List<String> stages = new CopyOnWriteArrayList<>();
        /**
         * Volatile, so that await sees these values once another thread sets them.
         */
        volatile List<CoralAD> ads;
        volatile DownloadProcess process;
        volatile List<TaskResult> results;
        volatile ADError failed;

        @Override
        public void onAdLoaded(List<CoralAD> ads) {
            this.ads = ads;
        }

        @Override
        public boolean download(DownloadProcess process) {
            this.process = process;
            return true;
        }

        @Override
        public boolean onAppDownloading(CoralAD ad, String url) {
            stages.add("downloading");
            return false;
        }

        @Override
        public boolean onAppDownloaded(CoralAD ad, String url, String path) {
            stages.add("downloaded " + path);
            return false;
        }

        @Override
        public boolean onAppInstalled(CoralAD ad, String url, String path) {
            stages.add("installed");
            return false;
        }

        @Override
        public boolean onAppActivated(CoralAD ad, String url, String path) {
            stages.add("activated");
            return true;
        }

        @Override
        public void onTaskSubmitSuccess(List<TaskResult> results) {
            this.results = results;
        }

        @Override
        public void onTaskSubmitFailed(RewardTask task, ADError error) {
            failed = error;
        }
    }
}
