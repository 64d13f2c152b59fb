/*
 * Turns a uri into a file path: a file uri or one with no scheme is read directly, and any other
 * uri is looked up in the content resolver's DATA column.
 */
package com.tz.sdk.core.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class FileUtil {

    /** The file path of a file:// or content:// uri; "" when it cannot be found. */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            // A uri with no scheme counts as a plain path; a null path comes back as the text
            // "null".
            return String.valueOf(uri.getPath());
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            LogUtil.error("TZSDK_FileUtil_getRealFilePath", String.valueOf(e), false);
        }
        return "";
    }
}
