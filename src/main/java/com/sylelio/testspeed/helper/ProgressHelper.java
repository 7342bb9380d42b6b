package com.sylelio.testspeed.helper;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.sylelio.testspeed.listener.ProgressRequestListener;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps an okhttp 2 request body so that every write reports the upload's progress.
 */
public class ProgressHelper {

    public static RequestBody addProgressRequestListener(RequestBody requestBody,
                                                         ProgressRequestListener progressRequestListener) {
        return new ProgressRequestBody(requestBody, progressRequestListener);
    }

    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody requestBody;
        private final ProgressRequestListener progressListener;

        ProgressRequestBody(RequestBody requestBody, ProgressRequestListener progressListener) {
            this.requestBody = requestBody;
            this.progressListener = progressListener;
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
            // The counting sink sits under this buffer. The flush pushes the last buffered bytes
            // through it, so the final progress call is made.
            BufferedSink bufferedSink = Okio.buffer(sink(sink));
            requestBody.writeTo(bufferedSink);
            bufferedSink.flush();
        }

        private Sink sink(Sink sink) {
            return new ForwardingSink(sink) {
                long bytesWritten = 0L;
                long contentLength = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Bytes are passed on before counting, so progress only counts what the sink
                    // took.
                    super.write(source, byteCount);
                    // The length is read on the first write and read again on each write while it
                    // is 0. An unknown length of -1 is kept, so done stays false.
                    if (contentLength == 0) {
                        contentLength = contentLength();
                    }
                    bytesWritten += byteCount;
                    if (progressListener != null) {
                        // done is true only when the count equals the length exactly.
                        progressListener.onRequestProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                    }
                }
            };
        }
    }
}
