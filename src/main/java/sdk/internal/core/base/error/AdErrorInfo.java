package sdk.internal.core.base.error;

import com.tz.sdk.core.ad.ADError;

/**
 * An engine error. With no description given, code 30 (config invalid) gets its text; others "error <code>".
 */
public class AdErrorInfo extends ADError {

    public AdErrorInfo(int code, String description) {
        super(code, description != null || code != 30 ? description
                : "ADEngine config invalid: media id, tz key or tz secret missing");
    }
}
