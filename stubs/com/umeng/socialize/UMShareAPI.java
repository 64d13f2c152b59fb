/*
 * Stand-in for: Umeng sign-in (com.umeng.socialize.UMShareAPI), which no registry serves.
 * Called members only (LoginManager; onActivityResult for the game activity). No platform app is involved:
 * getPlatformInfo answers at once, on the caller's thread, onStart and then
 *   - onComplete with a mutable copy of the identity the run gives, or
 *   - onError when the run gives none.
 * The run gives the identity with UMShareAPI.setIdentity(map) or the system property "standin.umeng.identity"
 * ("openid=o1;unionid=u1;name=Tom", pairs split on ';' then on the first '='); setIdentity(null) clears it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static final String IDENTITY_PROPERTY = "standin.umeng.identity";

    private static final UMShareAPI instance = new UMShareAPI();
    private static Map<String, String> identity;
    private boolean authorized;

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** The signed-in platform user the run gives (field name to value); null: sign-in fails. */
    public static synchronized void setIdentity(Map<String, String> user) {
        identity = user == null ? null : new HashMap<>(user);
    }

    private static synchronized Map<String, String> currentIdentity() {
        if (identity != null) return new HashMap<>(identity);
        String text = System.getProperty(IDENTITY_PROPERTY);
        if (text == null || text.trim().isEmpty()) return null;
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        return map.isEmpty() ? null : map;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        Map<String, String> user = currentIdentity();
        if (user == null) {
            listener.onError(media, 0, new IllegalStateException("sign-in stand-in: no identity given"));
            return;
        }
        authorized = true;
        listener.onComplete(media, 0, user);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        authorized = false;
        if (listener != null) {
            listener.onComplete(media, 0, null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
