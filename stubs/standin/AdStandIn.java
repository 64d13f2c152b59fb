// Shared part of the ad network stand-ins in stubs/ (com.qq.e GDT, com.kwad.sdk Kuaishou,
// com.bytedance.sdk.openadsdk TT, mobi.oneway, com.sigmob.windad, com.wannuosili.sdk YouLiangBao,
// com.uniplay.adsdk, com.mob68.ad, com.oppo.mobad). Not a vendor class: it holds what every one of
// those plain ad services does alike.
//  - Which ad ids have no ad: ids passed to markEmpty(...) or listed (comma separated) in the system
//    property "standin.ad.empty" ("*" empties every id). Such an id gets the network's no-fill error.
//  - Which ad ids are app (download) ads: ids listed (comma separated, "*" for all) in the system
//    property "standin.ad.app". A tap on such an ad downloads the stand-in app's APK (downloadApp).
//  - Images and downloads come from the stand-in server named by the system property "standin.url"
//    (AdServer's /img/, CoralServer's /standin/app.apk).
//  - Callbacks run on the main looper, posted, as the SDKs deliver them.
//  - The plain ad: a solid coloured view tagged TAG_AD whose text names network and id; full-screen
//    ads (interstitial, video) show it in a full-screen Dialog with a close view tagged TAG_CLOSE.
//    A video "plays" for VIDEO_MS, then ends and closes by itself CLOSE_AFTER_END_MS later.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AdStandIn {

    public static final String EMPTY_PROPERTY = "standin.ad.empty";
    public static final String APP_PROPERTY = "standin.ad.app";
    public static final String URL_PROPERTY = "standin.url";
    public static final String TAG_AD = "standin-ad";
    public static final String TAG_CLOSE = "standin-ad-close";
    public static final long SPLASH_MS = 3000;
    public static final long VIDEO_MS = 2000;
    public static final long CLOSE_AFTER_END_MS = 500;

    private static final Set<String> EMPTY = ConcurrentHashMap.newKeySet();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdStandIn() {
    }

    public static void markEmpty(String... ids) {
        for (String id : ids) EMPTY.add(id);
    }

    public static void clearEmpty() {
        EMPTY.clear();
    }

    /** True when the run marks this ad id as having no ad. */
    public static boolean isEmpty(String id) {
        if (id == null || id.isEmpty()) return true;
        if (EMPTY.contains(id) || EMPTY.contains("*")) return true;
        return listed(EMPTY_PROPERTY, id);
    }

    /** True when the run makes the ad of this id an app (download) ad. */
    public static boolean isApp(String id) {
        return id != null && listed(APP_PROPERTY, id);
    }

    private static boolean listed(String property, String id) {
        for (String s : System.getProperty(property, "").split(",")) {
            String t = s.trim();
            if (t.equals("*") || t.equals(id)) return true;
        }
        return false;
    }

    /** The stand-in server's URL of the image of that name. */
    public static String imageUrl(String name) {
        return System.getProperty(URL_PROPERTY, "") + "/img/" + name;
    }

    /** What an app ad's download tells its SDK wrapper, on the main looper. */
    public interface Download {
        /** The APK is in its file, and holds that package. */
        void onDone(File apk, String packageName);

        void onFailed(File apk);
    }

    /**
     * Downloads the stand-in app's APK from the stand-in server into dir/name.apk, as an ad SDK
     * does when the user taps its app ad; download may be null.
     */
    public static void downloadApp(final Context context, File dir, String name, final Download download) {
        final File apk = new File(dir, name + ".apk");
        final String url = System.getProperty(URL_PROPERTY, "") + "/standin/app.apk";
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                try {
                    apk.getParentFile().mkdirs();
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                    done = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final boolean downloaded = done;
                post(new Runnable() {
                    @Override
                    public void run() {
                        PackageInfo info = downloaded ? context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0) : null;
                        if (download == null) return;
                        if (info == null) {
                            download.onFailed(apk);
                        } else {
                            download.onDone(apk, info.packageName);
                        }
                    }
                });
            }
        }, "standin-download").start();
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long ms) {
        MAIN.postDelayed(r, ms);
    }

    /** The plain ad: a solid view naming the network and the ad id. */
    public static TextView adView(Context context, String network, String id) {
        TextView v = new TextView(context);
        v.setTag(TAG_AD);
        v.setText(network + " ad " + id);
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.WHITE);
        v.setBackgroundColor(Color.HSVToColor(new float[]{Math.abs((network + id).hashCode()) % 360, 0.6f, 0.7f}));
        v.setMinimumHeight(100);
        v.setClickable(true);
        return v;
    }

    /** A small close view, tagged TAG_CLOSE, for ads the user closes. */
    public static View closeView(Context context, View.OnClickListener onClose) {
        TextView close = new TextView(context);
        close.setTag(TAG_CLOSE);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(onClose);
        return close;
    }

    /**
     * The plain ad for a place inside the app's layout (splash, banner): the ad view filling a
     * frame, with a close (skip) view when onClose is given.
     */
    public static FrameLayout embedded(Context context, String network, String id,
                                       View.OnClickListener onAdClick, View.OnClickListener onClose) {
        FrameLayout root = new FrameLayout(context);
        TextView ad = adView(context, network, id);
        ad.setOnClickListener(onAdClick);
        root.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (onClose != null) {
            root.addView(closeView(context, onClose), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return root;
    }

    /**
     * Shows the plain ad over the whole screen of an Activity. Returns null (and shows nothing)
     * when the context is not a live Activity. onClosed runs once when the dialog goes away.
     */
    public static Dialog showFullScreen(Context context, String network, String id,
                                        View.OnClickListener onAdClick, final Runnable onClosed) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return null;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        TextView ad = adView(context, network, id);
        ad.setOnClickListener(onAdClick);
        root.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        root.addView(closeView(context, v -> dialog.dismiss()), lp);
        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(d -> {
            if (onClosed != null) onClosed.run();
        });
        dialog.show();
        return dialog;
    }

    /** What a video ad tells its SDK wrapper while it plays. */
    public interface Video {
        void onStart();

        void onClick();

        /** The video played to its end (the reward point). */
        void onEnd();

        void onClose(boolean completed);
    }

    /**
     * Plays a plain video ad: start at once, end after VIDEO_MS, close by itself shortly after.
     * Closing early (close view, back key) closes without the end. Without an Activity the video
     * plays without a screen.
     */
    public static void playVideo(Context context, String network, String id, final Video video) {
        final boolean[] done = new boolean[2]; // [0] ended, [1] closed
        final Runnable closed = () -> {
            if (done[1]) return;
            done[1] = true;
            video.onClose(done[0]);
        };
        final Dialog dialog = showFullScreen(context, network, id, v -> {
            if (!done[1]) video.onClick();
        }, closed);
        post(video::onStart);
        postDelayed(() -> {
            if (done[1]) return;
            done[0] = true;
            video.onEnd();
            postDelayed(() -> {
                if (dialog != null) {
                    if (dialog.isShowing()) dialog.dismiss();
                } else {
                    closed.run();
                }
            }, CLOSE_AFTER_END_MS);
        }, VIDEO_MS);
    }
}
