/*
 * Resolves the SDK's storage directories and keeps a device token in a file at
 * "emarinfo/token.txt". Path helpers use the public storage root when external storage is mounted
 * and otherwise fall back to getAppExternalPath, which picks the app's external or internal files
 * directory and creates it as a side effect. createToken writes the token under the root (or the
 * app path), retries under the app path if file creation throws, then caches the value in
 * tempToken. getToken and isExitTokenFile probe the same two locations in the same order.
 * Overloads that take no Context need SspSdkManager to already hold one.
 */
package com.dranero.adcommon.utils;

import app.manager.SspSdkManager;
import ssp.sdk.core.log.LogUtil2;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SdcardUtil {

    /**
     * In-memory copy of the token, set by createToken only while it is still empty, so the first
     * value cached stays for the life of the process; getToken returns it when neither token file
     * yields text.
     */
    public static String tempToken;

    /**
     * A null or empty path returns null; otherwise the subdirectory is created under the app
     * external path, e.g. "img" gives "<externalFilesDir>/img", and its absolute path is returned.
     */
    public static String createAppFileSpecialPath(String path) {
        String pPath = getAppExternalPath(null);
        if (!StringUtils.isEmpty(path)) {
            File file = new File(pPath + File.separator + path);
            if (!file.exists()) {
                file.mkdirs();
            }
            pPath = file.getAbsolutePath();
            return pPath;
        }
        return null;
    }


    public static void createToken(String token) {
        String content = null;
        try {
            Context mContext = SspSdkManager.getInstance().getContext();
            // An empty token is replaced by a generated one of the form
            // "<androidId>_<imei>_<yyyy-MM-dd_HH_mm_ss>".
            if (StringUtils.isEmpty(token)) {
                String androidId = HardwareUtils.getAndroidId(mContext);
                String imei = HardwareUtils.getImei(mContext);
                String time = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(new Date());
                content = androidId + "_" + imei + "_" + time;
            } else {
                content = token;
            }
            // getSDPath is null unless external storage is mounted, and in that case the app
            // external path takes its place.
            String pPath = getSDPath();
            if (StringUtils.isEmpty(pPath)) {
                pPath = getAppExternalPath(mContext);
            }
            String path = pPath + "/emarinfo/token.txt";
            File file = new File(path);
            if (!file.exists()) {
                try {
                    // mkdirs also returns false when the directory already exists, so the else
                    // branch runs in that case too; it retries mkdirs and logs the paths before
                    // creating the file.
                    if (file.getParentFile().mkdirs()) {
                        file.createNewFile();
                    } else {
                        String parent = file.getParent();
                        File parentDir = new File(parent);
                        parentDir.mkdirs();
                        LogUtil2.info("createToken", "path:" + path + "  pPath:" + parent);
                        file.createNewFile();
                    }
                } catch (IOException e) {
                    // createNewFile threw, for example because the storage root is not writable,
                    // so path is switched to the app external path; the write below then uses this
                    // updated path.
                    e.printStackTrace();
                    try {
                        pPath = getAppExternalPath(mContext);
                        path = pPath + "/emarinfo/token.txt";
                        file = new File(path);
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }

            }
            // Any exception here or above is printed and swallowed, so the tempToken update below
            // still runs.
            FileUtils.writeStringToFile(path, content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The written content is cached: the caller's token, or the one generated for an empty token.
        if (StringUtils.isEmpty(tempToken)) {
            // content stays null only when the steps above threw before it was assigned; the
            // caller's token is then cached, and it may itself be empty.
            tempToken = content != null ? content : token;
        }
    }


    public static String getAppDownloadPath(Context context) {
        // The "EmarDownload" directory is created if it is missing, and the path is returned even
        // when creation throws.
        String pPath = getAppExternalPath(context) + File.separator + "EmarDownload";
        try {
            File pFile = new File(pPath);
            if (!pFile.exists()) {
                pFile.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pPath;
    }


    public static String getAppExternalPath(Context context) {
        // A null context is replaced by the one held by SspSdkManager.
        if (context == null) {
            context = SspSdkManager.getInstance().getContext();
        }
        String pStr;
        // Mounted storage gives the app's external files directory, or "EmarSdk" under the system
        // root directory when that is null; unmounted storage gives the internal files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                pStr = file.getAbsolutePath();
            } else {
                pStr = Environment.getRootDirectory().getAbsolutePath() + "/" + "EmarSdk";
            }
        } else {
            File file = context.getFilesDir();
            File cacheFile = context.getCacheDir();
            File externalFile = context.getExternalCacheDir();
            pStr = file.getAbsolutePath();
        }
        File pFile = new File(pStr);
        // mkdirs runs on every call, so callers can rely on the returned directory having been
        // requested.
        pFile.mkdirs();
        return pStr;
    }

    public static String getAppSdCache(Context context) {
        String cachePath;
        String pStr = getSDPath();
        // With storage mounted the result is "downApkCache" under the storage root, which is not
        // created here; otherwise it is the app external path.
        if (StringUtils.isEmpty(pStr)) {
            cachePath = getAppExternalPath(context);
        } else {
            cachePath = pStr + File.separator + "downApkCache";
        }
        return cachePath;
    }

    public static String getCachePath(Context context) {
        String pPath;
        // The external cache directory is preferred, and the internal cache is used when it is
        // null, for example while storage is unavailable.
        File file = context.getExternalCacheDir();
        if (file == null) {
            file = context.getCacheDir();
        }

        pPath = file.getAbsolutePath();
        return pPath;
    }

    public static String getSDPath() {
        // Stays null when storage is not mounted or the state check throws.
        String pPath = null;

        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                pPath = Environment.getExternalStorageDirectory().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pPath;
    }

    /**
     * Lookup order: the token file under the storage root or app external path, then under the
     * app external path (where createToken falls back to), then tempToken. Read errors fall through
     * to tempToken.
     */
    public static String getToken() {
        try {
            String pPath = getSDPath();
            if (StringUtils.isEmpty(pPath)) {
                pPath = getAppExternalPath(null);
            }
            String tokenPath = pPath + "/emarinfo/token.txt";
            String token = FileUtils.readFileToString(tokenPath);
            if (!StringUtils.isEmpty(token)) {
                return token;
            }

            // When the storage root was unavailable above, this second lookup reads the same file
            // again.
            pPath = getAppExternalPath(null);
            tokenPath = pPath + "/emarinfo/token.txt";
            token = FileUtils.readFileToString(tokenPath);
            if (!StringUtils.isEmpty(token)) {
                return token;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempToken;
    }

    public static String isExistsFilePath() {
        // Builds "EmarSdk/" under the storage root with a trailing separator and creates the
        // directory if it is missing.
        String path = getSDPath() + "/EmarSdk" + File.separator;
        File pFile = new File(path);
        if (!pFile.exists()) {
            pFile.mkdirs();
        }
        return path;
    }

    /**
     * Checks the same two locations as getToken, in the same order. It returns true when either
     * file exists, whatever the file holds.
     */
    public static boolean isExitTokenFile() {
        Context mContext = SspSdkManager.getInstance().getContext();
        String pPath = getSDPath();
        if (StringUtils.isEmpty(pPath)) {
            pPath = getAppExternalPath(mContext);
        }
        String path = pPath + "/emarinfo/token.txt";
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        path = getAppExternalPath(mContext) + "/emarinfo/token.txt";
        file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

}
