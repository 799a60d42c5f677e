/*
 * Response body that forwards length and type to the wrapped body and wraps its source, so each
 * read updates a byte count. Each read also reports a percentage to the listener registered in
 * ProgressInterceptor for the URL. The wrapped source is built on the first source() call and
 * reused after that.
 */
package app.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private ResponseBody delegate;
    private ProgressListener listener;
    //BufferedSource 是okio库中的输入流，这里就当作inputStream来使用
    private BufferedSource bufferedSource;

    public ProgressResponseBody(String url, ResponseBody delegate) {
        this.delegate = delegate;
        this.listener= ProgressInterceptor.listeners.get(url);
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            //包装完成的BufferedSource
            bufferedSource = Okio.buffer(new ProgressSource(delegate.source()));
        }
        return bufferedSource;
    }

    private class ProgressSource extends ForwardingSource {
        long totalRead = 0;//当前读取字节长度
        int lastPercent = 0;//上次进度百分比

        ProgressSource(Source source) {
            super(source);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead = super.read(sink, byteCount);
            // read() returns the number of bytes read, or -1 if this source is exhausted.
            long contentLength = delegate.contentLength();
            if (bytesRead == -1) { //表示已经读完
                totalRead = contentLength;
            } else {
                totalRead += bytesRead;
            }
            // With a known length, 500 of 2000 bytes gives (int)(100f*500/2000) = 25. With an
            // unknown (negative) length it stays 0 until the source is exhausted, then jumps to
            // 100.
            int percent = contentLength < 0 ? (bytesRead == -1 ? 100 : 0)
                    : (int) (100f * totalRead / contentLength);
            //增加当前百分比的判断，避免重复通知进度
            if (listener != null && percent != lastPercent) {
                listener.onProgress(percent == 100, percent);
            }
            // 移除监听
            if (listener != null&&totalRead == contentLength) {
                listener = null;
            }
            lastPercent = percent;
            return bytesRead;
        }
    }
}
