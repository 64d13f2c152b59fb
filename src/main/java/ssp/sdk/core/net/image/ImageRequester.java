package ssp.sdk.core.net.image;

import android.graphics.Bitmap;

import ssp.sdk.core.net.error.RequestError;

/**
 * Loads an image by URL; answers on the main thread.
 */
public interface ImageRequester {

    void request(String url, ImageCallback callback);

    interface ImageCallback {
        void onErrorResponse(RequestError error);

        /** isUrl: true when the bitmap was just fetched from the URL, false when it came from the cache. */
        void onResponse(ImageResult result, boolean isUrl);
    }

    class ImageResult {
        private final Bitmap bitmap;

        public ImageResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
