/*
 * Gathers ADEngine settings through a Builder. Its constructor reads the media credentials from
 * the application's manifest meta-data and gets a device id. The fluent setters change the logging
 * and test flags. build() copies the log flags into LogUtil and returns that same config object.
 * Reporting is turned on exactly when a media id string was found.
 */
package com.tz.sdk.core.engine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tz.sdk.core.ad.ADSource;
import com.tz.sdk.core.utils.DeviceUtil;
import com.tz.sdk.core.utils.LogUtil;

import java.util.Arrays;

/**
 * ADEngine settings. The media credentials come from the application's manifest meta-data
 * (TZ_MEDIA_ID, TZ_KEY, TZ_SECRET, TZ_CHANNEL); reporting is on when a media id is given.
 * With no sources, ADEngine finds the modules in the com.tz.sdk.module package.
 */
public final class ADEngineConfig {

    public interface ConfigChangeListener {
        void onConfigChanged();
    }

    public ConfigChangeListener changeListener;
    public ADSource[] sources;
    public boolean reporterEnabled;
    public String mediaId;
    public String tzKey;
    public String tzSecret;
    public String channel;
    public String uuid;
    public boolean log = true;
    public boolean verbose;
    public boolean forTest;

    public String getUuid() {
        return uuid;
    }

    public boolean isForTest() {
        return forTest;
    }

    @Override
    public String toString() {
        return "ADEngineConfig{mediaId='" + mediaId + "', channel='" + channel + "', uuid='" + uuid
                + "', sources=" + Arrays.toString(sources) + ", reporterEnabled=" + reporterEnabled
                + ", log=" + log + ", verbose=" + verbose + ", forTest=" + forTest + '}';
    }

    public static final class Builder {
        public final ADEngineConfig config = new ADEngineConfig();

        public Builder(Context context) {
            Bundle meta = context.getApplicationInfo().metaData;
            if (meta != null) {
                config.mediaId = meta.getString("TZ_MEDIA_ID");
                config.tzKey = meta.getString("TZ_KEY");
                config.tzSecret = meta.getString("TZ_SECRET");
                config.channel = meta.getString("TZ_CHANNEL");
            }
            // Decided once, here, from the meta-data; a later change to mediaId does not update
            // this flag.
            config.reporterEnabled = !TextUtils.isEmpty(config.mediaId);
            // From DeviceUtil: ANDROID_ID, or a random id kept in preferences when that is empty.
            config.uuid = DeviceUtil.getDeviceId(context);
        }

        public boolean isValid() {
            // All three credentials must be non-empty, while reporterEnabled needs only the media
            // id, so a config can have reporting on and still fail this check.
            return !TextUtils.isEmpty(config.mediaId) && !TextUtils.isEmpty(config.tzKey)
                    && !TextUtils.isEmpty(config.tzSecret);
        }

        public Builder log(boolean log) {
            config.log = log;
            return this;
        }

        public Builder verbose(boolean verbose) {
            config.verbose = verbose;
            return this;
        }

        public Builder forTest(boolean forTest) {
            config.forTest = forTest;
            return this;
        }

        public ADEngineConfig build() {
            // The log flags are static, so building any config sets them for the whole SDK.
            LogUtil.log = config.log;
            LogUtil.verbose = config.verbose;
            return config;
        }
    }
}
