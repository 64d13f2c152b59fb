/*
 * Sets up the app process: it keeps a static reference to itself, installs multidex, and starts
 * the anti-fraud SDK, the QbSdk web core and the ShanHu ad engine in the main process only.
 * Activity callbacks count started activities to tell BusManager when the app leaves or returns to
 * the foreground. onTrimMemory and the optional screen-off receiver record the background time. On
 * the next resume, notifyForeground either hands off to ShanHuUtils or, after a configured idle
 * period, reopens the splash ad screen.
 */
package com.dranero.xftgx;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.dallevel.shanhu.ShanHuUtils;
import com.dranero.xftgx.ui.splash.SplashActivity;
import com.dranero.xftgx.ui.splash.SplashAdActivity;
import com.ishumei.smantifraud.SmAntiFraud;
import com.zendera.module_base.config.BaseConstants;
import com.zendera.module_base.config.BusManager;
import com.zendera.module_base.config.SdkAccount;
import com.zendera.module_base.downloader.CommonUtils;
import com.zendera.module_base.manager.AppConfigManager;
import com.zendera.module_base.manager.AppPageManager;
import com.zendera.module_base.utils.AppUtils;
import com.zendera.module_base.utils.DateUtils;
import com.zendera.module_base.utils.LogUtils;
import com.zendera.module_base.utils.MultiChannelSharedUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.TbsShareManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class GameApplication extends MultiDexApplication {

    private String TAG = "GameApplication";

    /**
     * Set in onCreate before init runs, so getApplication returns null until then.
     */
    private static GameApplication application;

    public static GameApplication getApplication() {
        return application;
    }

    /**
     * Set by onTrimMemory or by a screen-off broadcast, and cleared atomically on the next resume,
     * so notifyForeground runs once per background period.
     */
    private AtomicBoolean isBackground = new AtomicBoolean(false);

    /**
     * Wall-clock milliseconds when the app last went to the background. A value of 0 means no
     * background time has been recorded, and notifyForeground then skips the splash relaunch.
     */
    private long backgroundTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        init(application);
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * BaseConstants is initialized in every process, while the SDKs below start only in the main
     * process.
     */
    public void init(GameApplication application) {
        // 全局上下文初始化
        BaseConstants.init(application);
        if (isMainProgress()) {
            initShuMei();
            initX5();
            //初始化ShanHu广告引擎
            ShanHuUtils.INSTANCE.iniADEngine(this);
        }
    }

    private void initShuMei() {
        SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
        option.setOrganization(SdkAccount.INSTANCE.getSMNUMBER());
        option.setAppId("xftgx");
        option.setChannel(AppUtils.getAppChannel(this));
        SmAntiFraud.create(this, option);
    }

    /**
     * TBS settings are applied before initX5Environment starts loading the core, and core
     * downloads are allowed without Wi-Fi.
     */
    private void initX5() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        com.tencent.smtt.sdk.QbSdk.initTbsSettings(map);


        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5内核初始化完成的回调，为true表示x5内核加载成功
                LogUtils.d("XX5", "=====true表示x5内核加载成功======" + "onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                LogUtils.d("XX5", "onCoreInitFinished");
            }
        };

        QbSdk.setDownloadWithoutWifi(true);
        com.tencent.smtt.sdk.QbSdk.setTbsListener(new com.tencent.smtt.sdk.TbsListener() {
            @Override
            public void onDownloadFinish(int code) {
                LogUtils.d("XX5", "onDownloadFinish i:" + code);
            }

            @Override
            public void onInstallFinish(int code) {
                LogUtils.d("XX5", "onInstallFinish i:" + code);
                // Only install code 232 forces the X5 core for this app and re-runs preInit with
                // the same callback; other codes are only logged.
                if (code == 232) {
                    TbsShareManager.forceToLoadX5ForThirdApp(getApplicationContext(), true);
                    QbSdk.preInit(getApplicationContext(), cb);
                }

            }

            @Override
            public void onDownloadProgress(int progress) {
                LogUtils.d("XX5", "onDownloadProgress   I:" + progress);
            }
        });
        //x5内核初始化接口
        com.tencent.smtt.sdk.QbSdk.initX5Environment(application, cb);
    }

    /**
     * Treats an unknown (null or empty) process name as the main process. Otherwise it compares
     * the name with the package name, so a process such as "com.dranero.xftgx:push" is not main.
     */
    public boolean isMainProgress() {
        String packageName = this.getPackageName();
        String curProcessName = CommonUtils.getCurProcessName(this);
        return (curProcessName == null || curProcessName.equals("")) || packageName.equals(curProcessName);
    }

    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            AppPageManager.getInstance().addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // activityAount is the number of started activities minus stopped ones, so the step
            // from 0 to 1 means the app came back to the foreground.
            if (activityAount == 0) {
                BusManager.INSTANCE.back2Game();
            }
            activityAount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AppPageManager.getInstance().setVisibleTopActivity(activity);
            // compareAndSet lets only the first resume after going to the background call
            // notifyForeground.
            if (isBackground.compareAndSet(true, false)) {
                notifyForeground(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityAount--;
            // Reaching 0 means no activity is visible. Both values are stored under keys ending in
            // today's yyyyMMdd string, so each day keeps its own record.
            if (activityAount == 0) {
                BusManager.INSTANCE.game2Back();
                String time = DateUtils.formatNow("yyyyMMdd");
                MultiChannelSharedUtil.setParam(application, "ComeBackDialogTimeRecordKeyName" + time, System.currentTimeMillis());
                MultiChannelSharedUtil.setParam(application, "ComeBackDialogCompareKeyName" + time, true);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            AppPageManager.getInstance().finishActivity(activity);
        }
    };

    /**
     * Only the lifecycle callbacks change this value, and they run on the main thread.
     */
    private int activityAount = 0;

    /***
     * 回到前台
     */
    private void notifyForeground(Activity activity) {
        // When ShanHuUtils allows opening, netIfOpenApp is posted 1000 ms later on the main looper
        // and the method returns, skipping the splash check.
        if (ShanHuUtils.INSTANCE.canOpenApp(this)) {
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ShanHuUtils.INSTANCE.getShService() != null) {
                        ShanHuUtils.INSTANCE.getShService().netIfOpenApp();
                    }
                }
            }, 1000);
            return;
        }

        long time = AppConfigManager.INSTANCE.getAppBackgroundSeconds();
        // A background limit of 0 seconds turns the splash relaunch off.
        if (time == 0) {
            return;
        }
        long between = System.currentTimeMillis() - backgroundTime;
        // Example: with a 30 s limit and 45,000 ms in the background, 45000 > 30000, so the splash
        // ad opens. It does not open if no background time was recorded or if the resumed activity
        // is the splash screen itself.
        if (between > (time * 1000) && backgroundTime != 0 && !(activity instanceof SplashActivity)) {
            if (AppPageManager.getInstance().getActivityStack() > 0) {
                Intent intent = new Intent(activity, SplashAdActivity.class);
                // NEW_TASK is needed because the start comes from the Application context, not
                // from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * UI不再可见时记录应用进入后台
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN: 应用程序UI不再可见
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            // 应用后台回调
            isBackground.set(true);
            notifyBackground();
        }
    }

    private void notifyBackground() {
        backgroundTime = System.currentTimeMillis();
    }

    /**
     * Any screen-off broadcast counts as going to the background and sets the flag and time just
     * as onTrimMemory does. The receiver is registered on the application context.
     */
    public void listenForScreenTurningOff() {
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isBackground.set(true);
                notifyBackground();
            }
        };
        registerReceiver(mScreenReceiver, screenStateFilter);
    }

    /**
     * 退出app
     */
    public void exitApp() {
        AppPageManager.getInstance().AppExit(getApplication(), false);
    }
}
