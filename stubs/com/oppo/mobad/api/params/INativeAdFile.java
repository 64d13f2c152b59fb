// Stand-in for OPPO ads SDK's com.oppo.mobad.api.params.INativeAdFile (an image of a native ad).
package com.oppo.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
