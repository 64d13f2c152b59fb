package com.dranero.xftgx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.zendera.module_base.config.SdkAccount;
import com.zendera.module_base.retrofit.RetrofitRequest;

import org.cocos2dx.lib.Cocos2dxBridgeHost;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.AdServer;
import standin.ApiServer;
import standin.CoralServer;
import standin.StandInServer;

/**
 * Runs the app under Robolectric as Android would: the stand-in servers up, the Application from the manifest,
 * the permissions granted as a user would, the launcher started and the main looper run, following every screen
 * the app opens. It prints each screen that opens or closes, each dialog and toast; the engine stand-in prints
 * what reaches the game. Used by the start command (StartApp) and the app's tests.
 */
public class AppRun {
    /** Fake time the main looper moves on per step, and real time given to the servers and workers per step. */
    private static final long STEP_MS = 100;
    private static final long REAL_MS = 10;
    /** How long the device plays a video, and how long the user looks at a finished ad before closing it. */
    private static final long VIDEO_MS = 5000;
    private static final long CLOSE_MS = 1000;

    public final ApiServer api;
    public final AdServer ads;
    public final Application app;
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    public final List<String> shown = new ArrayList<>();
    private int toasts;
    private int dialogs;
    private int apiRequests;
    private int adRequests;
    private final Map<Object, Long> since = new HashMap<>();
    private final Set<VideoView> played = new HashSet<>();

    /** Starts the stand-in servers; call it before the Application is created (a @BeforeClass). */
    public static void startServers() {
        ApiServer api = ApiServer.shared();
        AdServer ads = AdServer.shared();
        ads.setAppKey(SdkAccount.INSTANCE.getMSSP_KEY());
        CoralServer.register(ads.server());
        System.setProperty("standin.url", ads.url());
        ShanHuAD.standInUrl = ads.url();
        api.reset();
        ads.reset();
    }

    /**
     * Retrofit hands replies to the main looper only on Android's VM (java.vm.name "Dalvik"): the host says so
     * while Retrofit picks its platform, and OkHttp has picked the JVM's first.
     */
    public static void callbacksOnMainLooper() {
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            RetrofitRequest.INSTANCE.getClient();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public AppRun() {
        api = ApiServer.shared();
        ads = AdServer.shared();
        app = RuntimeEnvironment.getApplication();
        callbacksOnMainLooper();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** Starts the launcher activity as the home screen does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** The screen on top, or null. */
    public Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing()) return activity;
        }
        return null;
    }

    /** Moves the app on by ms of its time, following what it opens and closes. */
    public void run(long ms) {
        for (long t = 0; t < ms; t += STEP_MS) {
            step();
        }
    }

    /** Runs until cond holds, for at most ms of app time; answers whether it held. */
    public boolean runUntil(BooleanSupplier cond, long ms) {
        for (long t = 0; t < ms; t += STEP_MS) {
            if (cond.getAsBoolean()) return true;
            step();
        }
        return cond.getAsBoolean();
    }

    /** The user leaves the app for seconds, then comes back to the screen on top. */
    public void background(long seconds) {
        ActivityController<? extends Activity> top = topController();
        print("home: away " + seconds + " s");
        top.pause().stop();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        run(seconds * 1000);
        top.restart().resume();
        run(STEP_MS);
    }

    /** The back key on the screen on top. */
    public void back() {
        print("key: back");
        top().onBackPressed();
        run(STEP_MS);
    }

    /**
     * Runs each of the game's bridge calls in the list as the engine does, giving each ms of app time. A call that
     * ends the process (exitApp) ends the run there: the host's JVM is kept, the exit is printed.
     */
    public void bridge(String calls, long ms) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(EXIT_GUARD);
        try {
            for (Cocos2dxBridgeHost.Call call : Cocos2dxBridgeHost.parse(calls)) {
                Object value = call.invoke();
                if (value != null) shown.add("value: " + value);
                run(ms);
            }
        } catch (ProcessExit exit) {
            run(STEP_MS);
            print("process: exit(" + exit.status + ")");
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** What the app's exit(status) becomes inside the host. */
    public static class ProcessExit extends SecurityException {
        public final int status;

        ProcessExit(int status) {
            this.status = status;
        }
    }

    private static final SecurityManager EXIT_GUARD = new SecurityManager() {
        @Override
        public void checkExit(int status) {
            throw new ProcessExit(status);
        }

        @Override
        public void checkPermission(java.security.Permission perm) {
        }
    };

    private void step() {
        try {
            Thread.sleep(REAL_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        follow();
        watchAds();
    }

    /** The device plays each video on the ad screen on top to its end; then the user closes the ad. */
    private void watchAds() {
        Activity top = top();
        if (top == null || !top.getClass().getName().startsWith("com.dranero.adcommon.activity")) return;
        View root = top.getWindow().getDecorView();
        VideoView video = find(root, VideoView.class);
        if (video != null && shadowOf(video).getCurrentVideoState() == ShadowVideoView.START
                && waited(video, VIDEO_MS) && played.add(video)) {
            print("video: played to its end");
            shadowOf(video).getOnCompletionListener().onCompletion(null);
        }
        ImageView close = find(root, ImageView.class);
        if (close != null && close.isShown() && close.hasOnClickListeners() && waited(close, CLOSE_MS)) {
            print("user: closes the ad");
            close.performClick();
        }
    }

    private boolean waited(Object thing, long ms) {
        long now = SystemClock.uptimeMillis();
        Long first = since.get(thing);
        if (first == null) since.put(thing, first = now);
        return now - first >= ms;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && (!(view instanceof ImageView) || view.hasOnClickListeners())) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void follow() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue;
            if (next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next);
            } else {
                print("app opened: " + next.getComponent().getPackageName());
            }
        }
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                screens.remove(screen);
                screen.pause().stop().destroy();
                print("closed: " + screen.get().getClass().getSimpleName());
            }
        }
        List<StandInServer.Request> requests = api.server().requests();
        for (; apiRequests < requests.size(); apiRequests++) print("api: " + describe(requests.get(apiRequests)));
        requests = ads.server().requests();
        for (; adRequests < requests.size(); adRequests++) print("ad server: " + describe(requests.get(adRequests)));
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        if (shownToasts.size() > toasts) {
            toasts = shownToasts.size();
            Toast toast = shownToasts.get(toasts - 1);
            String text = toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView());
            print("toast: " + text);
        }
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (; dialogs < shownDialogs.size(); dialogs++) {
            Dialog dialog = shownDialogs.get(dialogs);
            print("dialog: " + dialog.getClass().getSimpleName() + " " + texts(dialog.getWindow().getDecorView()));
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> below = topController();
        if (below != null) below.pause();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        print("screen: " + type.getSimpleName());
        screen.setup();
        if (below != null && !below.get().isFinishing()) below.stop();
        return screen.get();
    }

    private ActivityController<? extends Activity> topController() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isFinishing()) return screens.get(i);
        }
        return null;
    }

    private static String describe(StandInServer.Request request) {
        return request.method + " " + request.path;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private void print(String line) {
        shown.add(line);
        System.out.println(line);
    }
}
