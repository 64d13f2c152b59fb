/*
 * Wraps another RequestBody so that OkHttp writes it through a counting sink and the Subscriber
 * hears progress after every chunk. Content type and length come straight from the wrapped body.
 */
package com.zendera.module_base.retrofit;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * An upload body that reports its progress to the subscriber (onLoading(total, written)) while
 * it is written.
 */
public class FileRequestBody<T> extends RequestBody {

    private final RequestBody requestBody;
    private final Subscriber<T> subscriber;

    public FileRequestBody(RequestBody requestBody, Subscriber<T> subscriber) {
        this.requestBody = requestBody;
        this.subscriber = subscriber;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Total is read once before writing; if the wrapped body reports -1 for an unknown length,
        // onLoading receives -1 as total.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are counted only after the underlying write returns. A 10000-byte file
                // written in chunks of 8192 and 1808 reports 8192, then 10000.
                super.write(source, byteCount);
                written += byteCount;
                subscriber.onLoading(total, written);
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        requestBody.writeTo(buffered);
        // Without this flush the last buffered bytes would stay in the Okio buffer, never reaching
        // the request sink or the progress callback.
        buffered.flush();
    }
}
