package com.dallevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallevel.shanhu.R;
import com.dallevel.shanhu.ShanHuService;
import com.dallevel.shanhu.ShanHuTaskListActivity;
import com.dallevel.shanhu.ShanHuUtils;
import com.dallevel.shanhu.view.ShanHuShowUtil;
import com.dallevel.shanhu.vo.CoralState;
import com.dallevel.shanhu.vo._Coral;
import com.dranero.xftgx.AppRun;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tz.sdk.core.engine.ADEngine;
import com.tz.sdk.core.ui.ADContainer;
import com.zendera.module_base.utils.MultiChannelSharedUtil;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

/** The coral task screen and the ShanHu popup, run by the app's own GameApplication against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ShanHuTest {
    private AppRun run;

    @BeforeClass
    public static void servers() {
        AppRun.startServers();
    }

    @Before
    public void setUp() {
        run = new AppRun();
        ShanHuAD.reports.clear();
        // the device's part of bindService: ShanHuService as the manifest declares it, bound in this process
        ShanHuService service = Robolectric.buildService(ShanHuService.class).create().get();
        Intent intent = new Intent(run.app, ShanHuService.class);
        shadowOf(run.app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    @After
    public void tearDown() {
        run.api.reset();
    }

    @Test
    public void taskListDownloadsTheTappedAppAndReportsItsInstallAndOpen() throws Exception {
        RecyclerView list = openTaskList();
        assertTrue(run.runUntil(() -> list.getChildCount() == 3 && cta(list, 0).length() > 0, 20000));
        assertEquals("Download", cta(list, 0)); // CoralState.Defalut shows the ad's own call to action
        String title = ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
        String pkg = "com.standin.coral.app" + title.substring(title.lastIndexOf(' ') + 1);

        tap(list.getChildAt(0).findViewById(R.id.ad_container));
        assertTrue(run.runUntil(() -> "下载中".equals(cta(list, 0)), 5000));
        // the changed row is drawn by a new view holder, whose container holds the ad as well
        Field ad = ADContainer.class.getDeclaredField("ad");
        ad.setAccessible(true);
        assertNotNull(ad.get(((ShanHuTaskListActivity.SHHolder) list.findViewHolderForAdapterPosition(0)).getAdContainer()));

        File apk = completeDownload(run.app);
        assertTrue(run.runUntil(() -> "点击安装".equals(cta(list, 0)), 5000));
        assertTrue(run.shown.stream().anyMatch(s -> s.startsWith("ad server: GET /coral/apk/")));
        assertTrue(apk.getParent().endsWith("Download") && apk.length() > 0);

        // the user installs it; the engine opens it
        List<_Coral> rows = adapter(list).getAdList();
        installApp(run.app, pkg, true);
        run.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pkg, startedPackage(run.app));
        assertEquals(CoralState.Activated, rows.get(0).getState());
        assertEquals(Arrays.asList("start:" + pkg, "finish:" + pkg, "installed:" + pkg, "active:" + pkg), ShanHuAD.reports);

        // back on the list: a fresh load, the saved package waits for GameApplication's return check
        assertTrue(run.runUntil(() -> adapter(list).getAdList() != rows && adapter(list).getItemCount() == 3, 20000));
        assertTrue(adapter(list).getAdList().stream().noneMatch(row -> pkg.equals(row.getPackageName())));
        assertEquals(pkg, MultiChannelSharedUtil.getParam(run.app, ShanHuUtils.KEY_SHANHU_PACKAGE, ""));
    }

    @Test
    public void listScreenSurvivesAFailedEngine() {
        Bundle meta = new Bundle();
        meta.putString("TZ_MEDIA_ID", "m1"); // reporting on without its key: the engine ends in state 1
        run.app.getApplicationInfo().metaData = meta;
        ADEngine.instance = null; // GameApplication's start with that meta-data
        ShanHuUtils.INSTANCE.iniADEngine(run.app);
        run.app.getApplicationInfo().metaData = null;
        assertEquals(1, ADEngine.getInstance(run.app).getState());
        try {
            openTaskList();
            run.run(3000); // the service still binds and the coral module still delivers its ads
            assertTrue(run.shown.contains("toast: 广告引擎初始化失败，请确认程序配置"));
            assertTrue(run.top() instanceof ShanHuTaskListActivity);
        } finally {
            ADEngine.instance = null;
            ShanHuUtils.INSTANCE.iniADEngine(run.app);
        }
    }

    @Test
    public void popupShowsACoralAd() {
        run.launch();
        assertTrue(run.runUntil(() -> run.top() instanceof AppActivity, 20000));
        run.api.setShanHu(false, true);
        ShanHuShowUtil.INSTANCE.ifShowShanhuWindow(run.top());
        assertTrue(run.runUntil(() -> run.shown.stream().anyMatch(s -> s.startsWith("dialog: ShanhuDialog [Coral App")), 10000));
        assertTrue(run.shown.contains("api: POST /global/ifShowShanHuWindow"));
    }

    @Test
    public void savedPackageWithoutTheServiceLeavesTheReturnSplashAd() {
        run.api.setGlobalConfig("{\"appBackgroundSeconds\": 1, \"appInstallPriority\": \"1,2,3\"}");
        ShanHuUtils.INSTANCE.setShService(null); // the list screen was never opened in this process
        MultiChannelSharedUtil.setParam(run.app, ShanHuUtils.KEY_SHANHU_PACKAGE, "com.standin.coral.app1");
        run.launch();
        assertTrue(run.runUntil(() -> run.top() instanceof AppActivity, 20000));
        run.background(12); // about 1.2 s of the wall clock, which GameApplication measures
        assertTrue(run.runUntil(() -> run.shown.contains("screen: SplashAdActivity"), 3000));
    }

    private RecyclerView openTaskList() {
        run.app.startActivity(new Intent(run.app, ShanHuTaskListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(run.runUntil(() -> run.top() instanceof ShanHuTaskListActivity, 2000));
        return run.top().findViewById(R.id.recyclerView);
    }

    private static ShanHuTaskListActivity.SHAdapter adapter(RecyclerView list) {
        return (ShanHuTaskListActivity.SHAdapter) list.getAdapter();
    }

    private static String cta(RecyclerView list, int row) {
        View item = list.getChildAt(row);
        return item == null ? "" : ((TextView) item.findViewById(R.id.tv_cta)).getText().toString();
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The system's download service: fetches the last queued download into its file and announces it. */
    static File completeDownload(Application app) throws Exception {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = 0;
        for (long i = 1; i < 100; i++) if (shadowOf(dm).getRequest(i) != null) id = i;
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return file;
    }

    /** The system installer: the package is on the device from now on, with a launcher screen if asked. */
    static void installApp(Application app, String pkg, boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager device = shadowOf(app.getPackageManager());
        device.installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            device.addActivityIfNotPresent(main);
            device.addIntentFilterForActivity(main, filter);
        }
    }

    /**
     * The package of the other app the device was asked to open since the last look, taken off the started
     * screens before AppRun follows them (AppRun only opens this app's own screens).
     */
    static String startedPackage(Application app) {
        String pkg = null;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && !next.getComponent().getPackageName().equals(app.getPackageName())) {
                pkg = next.getComponent().getPackageName();
            }
        }
        return pkg;
    }
}
