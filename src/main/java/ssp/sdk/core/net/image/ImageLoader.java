package ssp.sdk.core.net.image;

import android.graphics.Bitmap;

import ssp.sdk.core.net.error.RequestError;

/**
 * Image loading for the SDK's own ad templates, on top of an ImageRequester (which caches).
 * A cached image answers at once with isImmediate = true; otherwise the answer comes later on the
 * main thread with isImmediate = false.
 */
public class ImageLoader {

    public interface Listener {
        void onErrorResponse(RequestError error);

        void onResponse(Container response, boolean isImmediate);
    }

    public static class Container {
        private final Bitmap bitmap;

        public Container(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private final ImageRequester requester;

    public ImageLoader(ImageRequester requester) {
        this.requester = requester;
    }

    public void load(final String url, final Listener listener) {
        requester.request(url, new ImageRequester.ImageCallback() {
            @Override
            public void onErrorResponse(RequestError error) {
                listener.onErrorResponse(error);
            }

            @Override
            public void onResponse(ImageRequester.ImageResult result, boolean isUrl) {
                listener.onResponse(new Container(result.getBitmap()), !isUrl);
            }
        });
    }
}
