/*
 * Waits for the broadcast that the advertised package was installed or replaced, then stops
 * listening, reports the install, starts the new app's launcher activity and reports activation.
 * H5DownloadListener creates it after the APK download succeeds, and it uses that owner's context
 * for reporting and launching.
 */
package app.coral.h5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tz.sdk.coral.callback.h5.DownloadProcess;
import com.tz.sdk.core.utils.LogUtil;

import java.util.Objects;

public class InstallReceiver extends BroadcastReceiver {

    public final H5DownloadListener owner;
    public final DownloadProcess process;

    public InstallReceiver(H5DownloadListener owner, DownloadProcess process) {
        this.owner = owner;
        this.process = process;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts for other packages, or a process with no package name, are ignored and the
        // receiver stays registered; a match needs the exact form package:<name>, e.g.
        // package:com.example.app.
        String packageName = process.getPackageName();
        String packageData = intent.getDataString();
        if (!TextUtils.isEmpty(packageName)) {
            if (("package:" + packageName).equals(packageData)) {
                if (context != null) {
                    // process.downloadReceiver holds this receiver, since registerInstallReceiver
                    // stored it there.
                    context.getApplicationContext().unregisterReceiver(process.downloadReceiver);
                }
                if (owner.context != null) {
                    LogUtil.debug("TZSDK_CoralH5Listener_registerInstallReceiver", "install success: " +
                            process.toString(), true);
                    process.reportInstallSuccess(false);
                    try {
                        if (owner.context != null) {
                            Intent launchIntent = owner.context.getApplicationContext().getPackageManager()
                                    .getLaunchIntentForPackage(Objects.requireNonNull(process.getPackageName()));
                            // An app with no launcher activity is not started, yet the launch is
                            // still logged and activation still reported.
                            if (launchIntent != null) {
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                owner.context.getApplicationContext().startActivity(launchIntent);
                            }
                            LogUtil.debug("TZSDK_CoralH5Listener_launchApp",
                                    "launch app success: " + process.getPackageName(), true);
                            process.reportAppActivated();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        LogUtil.error("TZSDK_CoralH5Listener_launchApp",
                                "launch app failed: " + e.getLocalizedMessage(), false);
                    }
                }
            }
        }
    }
}
