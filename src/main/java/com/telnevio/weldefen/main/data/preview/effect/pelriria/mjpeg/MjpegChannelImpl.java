/*
 * Reads an MJPEG stream over HTTP on its own thread, cuts it into JPEG frames at the multipart
 * boundary and hands the decoded bitmaps to the callback. The public methods pass their work to
 * runOnHandler, which is where the state field and the ChannelThread reference change. The reading
 * thread sends its connected, frame and disconnected notices through runOnHandler too, but it
 * calls onError directly. The state goes from IDLE to CONNECTING when a thread starts, to
 * CONNECTED once HTTP connects, and to DISCONNECTED only when the thread ends.
 */
package com.telnevio.weldefen.main.data.preview.effect.pelriria.mjpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.telnevio.weldefen.main.data.preview.effect.pelriria.effect.IPelriRiaEffect;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.effect.PelriRiaEffectBase;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.message2.CodedMessage;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

public class MjpegChannelImpl extends PelriRiaEffectBase implements IMjpegChannel {

    private IMjpegChannel.Callback callback;

    /**
     * Written only in updateState, and it starts as IDLE, so a first disconnect is ignored and a
     * first connect is accepted.
     */
    private IMjpegChannel.MjpegChannelState state = IMjpegChannel.MjpegChannelState.IDLE;


    /**
     * Set by connectImpl, and cleared by disconnectImpl after it is cancelled. A thread that ends
     * by itself stays referenced until the next connect replaces it.
     */
    private MjpegChannelImpl.ChannelThread channelThread;

    public MjpegChannelImpl(@NonNull Handler handler, @NonNull IPelriRiaEffect.PelriRiaData pelriRiaData) {
        super(handler, pelriRiaData);

    }

    @WorkerThread
    private void updateState(@NonNull MjpegChannelState newState) {
        if (state != newState) {
            FileLogger.debug("MjpegChannel", "updateState : state=" + newState);
            state = newState;
            Callback c = callback;
            if (c != null) {
                c.onStateChanged(newState);
            }
        }
    }

    @Override
    public void setCallback(@Nullable Callback callback) {
        runOnHandler(() -> setCallbackImpl(callback));
    }

    @Override
    public void connect(@NonNull ConnectParams params) {
        runOnHandler(() -> connectImpl(params));
    }

    @Override
    public void disconnect() {
        runOnHandler(this::disconnectImpl);
    }


    @WorkerThread
    private void disconnectImpl() {
        FileLogger.debug("MjpegChannel", "disconnectImpl");
        // Only the ending thread sets DISCONNECTED, so until it posts that, the state stays
        // CONNECTING or CONNECTED and a connect in that gap is rejected.
        if (state == MjpegChannelState.IDLE || state == MjpegChannelState.DISCONNECTED) {
            FileLogger.warn("MjpegChannel", "disconnectImpl : currentStats is " + state + ", no need to disconnect");
            return;
        }

        // 释放资源
        if (channelThread != null) {
            channelThread.cancel();
            channelThread = null;
        }
    }


    private void connectImpl(IMjpegChannel.ConnectParams params) {
        FileLogger.debug("MjpegChannel", "connect ： params=" + params);
        // Connect is accepted only from IDLE or DISCONNECTED, so a new thread starts only after
        // the previous one has posted DISCONNECTED.
        if (state == IMjpegChannel.MjpegChannelState.CONNECTING) {
            FileLogger.warn("MjpegChannel", "connect : is connecting");
            return;
        }
        if (state == IMjpegChannel.MjpegChannelState.CONNECTED) {
            FileLogger.warn("MjpegChannel", "connect : already connected");
            return;
        }
        channelThread = new ChannelThread(params);
        channelThread.start();
        updateState(MjpegChannelState.CONNECTING);
    }


    private void setCallbackImpl(IMjpegChannel.Callback callback) {
        this.callback = callback;
    }


    private final class ChannelThread extends Thread {
        /**
         * Accumulates the part being assembled, up to 1,000,000 bytes. A part that grows past that
         * makes appendToBuffer throw, which ends the read loop with error code 2.
         */
        final private byte[] buffer = new byte[1000000];

        private int bufferLength = 0;
        private volatile boolean running = true;

        @NonNull
        private IMjpegChannel.ConnectParams params;

        volatile HttpURLConnection connection = null;

        public ChannelThread(@NonNull IMjpegChannel.ConnectParams params) {
            this.params = params;
        }

        /**
         * Copies len bytes from bytes[start] either after the current content or, with restart, to
         * the front in place of it. Bounds are checked before copying, so a rejected copy leaves
         * buffer and bufferLength unchanged.
         */
        private void appendToBuffer(byte[] bytes, int start, int len, boolean restart) {
            int offset = restart ? 0 : bufferLength;
            if (start < 0 || len < 0 || start > bytes.length - len || offset < 0 || offset > buffer.length - len) {
                throw new IndexOutOfBoundsException("Frame data exceeds buffer size: offset=" + offset + ", len=" + len);
            }
            if (restart) {
                System.arraycopy(bytes, start, buffer, 0, len);
                bufferLength = 0;
            } else {
                System.arraycopy(bytes, start, buffer, bufferLength, len);
            }
            bufferLength += len;

        }

        /**
         * Forgets the last discardLength bytes by shrinking bufferLength; the bytes stay in the
         * array until a later append overwrites them.
         */
        private void discardBytes(int discardLength) {
            bufferLength -= discardLength;

        }

        private void notifyConnected() {
            updateState(MjpegChannelState.CONNECTED);
        }

        private void notifyDisconnected() {
            updateState(MjpegChannelState.DISCONNECTED);
        }

        private void deliverFrame(Bitmap bitmap) {
            notifyFrame(bitmap);
        }

        private void notifyFrame(Bitmap bitmap) {
            Callback c = callback;
            if (c != null) {
                c.onFrame(bitmap);
            }
        }

        /**
         * Runs via disconnectImpl while run may be blocked in a read. Clearing running first keeps
         * any read failure after cancellation out of onError.
         */
        public void cancel() {
            running = false;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }


        @Override
        public void run() {
            super.run();
            BufferedInputStream is = null;
            try {
                URL url = new URL(params.getUrl());
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                // Connecting may wait 15 seconds and each read 30 seconds. A read that waits
                // longer throws, which ends the stream with error code 2.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                // If cancel came before this point, the request is skipped and only the cleanup
                // and the DISCONNECTED notice run.
                if (running) {
                    connection.connect();
                    runOnHandler(this::notifyConnected);

                    String boundary = "[_a-zA-Z0-9]*boundary";
                    try {
                        FileLogger.debug("MjpegChannel", "headerFields=" + connection.getHeaderFields());
                        String contentType = connection.getHeaderField("Content-Type");
                        if (contentType == null) {
                            throw new Exception("Unable to get content type");
                        }

                        String[] types = contentType.split(";");
                        if (types.length == 0) {
                            throw new Exception("Content type was empty");
                        }

                        String boundaryExtracted = null;
                        for (String content : types) {
                            content = content.trim();
                            // The value is taken after the 9-character prefix, e.g.
                            // "boundary=frame" yields "frame"; a later boundary= part overrides an
                            // earlier one.
                            if (content.startsWith("boundary=")) {
                                boundaryExtracted = content.substring(9);
                            }
                        }

                        if (boundaryExtracted == null) {
                            throw new Exception("Unable to find mjpeg boundary.");
                        }
                        // Quoted so the server's boundary is matched literally, not read as regex
                        // syntax.
                        boundary = Pattern.quote(boundaryExtracted);
                    } catch (Exception e) {
                        // A missing boundary is reported through onError with code 1, but reading
                        // goes on with the fallback regex.
                        FileLogger.warn("MjpegChannel", "Cannot extract a boundary string from HTTP header with message: " +
                                e.getMessage() + ". Use a default value instead.");

                        if (running) {
                            Callback c = callback;
                            if (c != null) {
                                c.onError(new CodedMessage(1, e.getMessage()));
                            }
                        }
                    }


                    // Matches the boundary line and the part headers up to the blank line. DOTALL
                    // lets .* span lines, and the greedy group stretches the match to the last
                    // blank line in the scanned text.
                    Pattern pattern = Pattern.compile("--" + boundary + "\\s+(.*)\\r\\n\\r\\n", Pattern.DOTALL);

                    is = new BufferedInputStream(connection.getInputStream());
                    int bytesRead;
                    byte[] buffer = new byte[4096];
                    while (running) {
                        try {
                            if ((bytesRead = is.read(buffer)) != -1) {
                                appendToBuffer(buffer, 0, bytesRead, false);
                                // US-ASCII decoding gives one char per byte, so string indices are
                                // byte offsets into this.buffer. The whole accumulated buffer is
                                // rescanned after each read.
                                String tmp = new String(this.buffer, 0, bufferLength, StandardCharsets.US_ASCII);

                                Matcher matcher = pattern.matcher(tmp);
                                if (matcher.find()) {
                                    // Example: with 500 bytes kept and a 4096-byte read whose
                                    // 60-byte header starts at offset 100, discarding the read
                                    // leaves 500 and indexOf gives 600, so headersIndex is 100.
                                    // Those 100 bytes complete the frame (600 bytes decoded), then
                                    // the 3936 bytes after the header restart the buffer.
                                    discardBytes(bytesRead);

                                    String headerMsg = matcher.group(0);
                                    int headersIndex = tmp.indexOf(headerMsg) - bufferLength;
                                    // A negative headersIndex means the header began in bytes kept
                                    // from earlier reads, so the buffer is cut back to where the
                                    // header starts. Zero means the read began with the header.
                                    if (headersIndex > 0) {
                                        appendToBuffer(buffer, 0, headersIndex, false);
                                    } else {
                                        discardBytes(-headersIndex);
                                    }

                                    // Only the bytes before the boundary, the previous part, are
                                    // decoded. At the first boundary these may be empty, and a
                                    // null bitmap is only logged.
                                    final Bitmap frame = BitmapFactory.decodeByteArray(this.buffer, 0, bufferLength);
                                    if (frame != null) {
                                        if (running) {
                                            runOnHandler(() -> deliverFrame(frame));
                                        }
                                    } else {
                                        FileLogger.error("MjpegChannel", "Read image error");
                                    }

                                    int start = headersIndex + headerMsg.length();
                                    int len = bytesRead - start;
                                    appendToBuffer(buffer, start, len, true);
                                }
                                // A successful read loops again; end of stream (-1) or any
                                // exception reaches the break below.
                                continue;
                            }
                        } catch (Exception e) {
                            // Read and parse failures are reported as code 2 and setup failures as
                            // code 3, in both cases only while running.
                            String msg = e.getMessage();
                            FileLogger.warn("MjpegChannel", msg);
                            if (running) {
                                Callback c = callback;
                                if (c != null) {
                                    c.onError(new CodedMessage(2, msg));
                                }
                            }
                        }
                        break;
                    }
                } else {
                    FileLogger.warn("MjpegChannel", "before connect canceled");

                }
            } catch (Exception e) {
                String msg = e.getMessage();
                FileLogger.warn("MjpegChannel", msg);
                if (running) {
                    Callback c = callback;
                    if (c != null) {
                        c.onError(new CodedMessage(3, msg));
                    }
                }
            }

            // Runs after a normal end, a cancel or a caught exception. It closes the stream,
            // disconnects any connection that cancel has not already cleared, and then posts
            // DISCONNECTED.
            try {
                if (is != null) {
                    is.close();
                }
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                }
                FileLogger.info("MjpegChannel", "disconnected with " + params);
            } catch (Exception e) {
                String msg = ExceptionUtils.getStackTraceString(e);
                FileLogger.warn("MjpegChannel", msg);
            }
            runOnHandler(this::notifyDisconnected);
        }
    }
}
