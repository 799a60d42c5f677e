/*
 * Wraps protoo's callback-style request in an RxJava Observable. A generator fills a fresh
 * JSONObject; the private request then emits the response string once and completes, or fails with
 * a ProtooException that carries the code and reason. The sync variants block on that Observable
 * with blockingFirst and unwrap the exception again.
 */
package org.zendanex.droid.lib;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import io.reactivex.Observable;

import org.json.JSONObject;
import org.protoojs.droid.Peer;
import org.protoojs.droid.ProtooException;
import org.zendanex.droid.lib.socket.WebSocketTransport;

/**
 * protoo peer with request helpers: {@link #request} gives the response data as an Observable, and
 * {@link #syncRequest} blocks the calling (worker) thread until the response arrives.
 */
public class Protoo extends Peer {

  public interface RequestGenerator {
    void request(JSONObject req);
  }

  public Protoo(@NonNull WebSocketTransport transport, @NonNull Listener listener) {
    super(transport, listener);
  }

  public Observable<String> request(String method, @NonNull RequestGenerator generator) {
    JSONObject req = new JSONObject();
    generator.request(req);
    return request(method, req);
  }

  private Observable<String> request(String method, @NonNull JSONObject data) {
    return Observable.create(
        emitter ->
            request(
                method,
                data,
                new ClientRequestHandler() {
                  @Override
                  public void resolve(String data) {
                    // After the subscriber has disposed, nothing is emitted, so a late response or
                    // error is dropped.
                    if (!emitter.isDisposed()) {
                      emitter.onNext(data);
                      emitter.onComplete();
                    }
                  }

                  @Override
                  public void reject(long error, String errorReason) {
                    if (!emitter.isDisposed()) {
                      emitter.onError(new ProtooException(error, errorReason));
                    }
                  }
                }));
  }

  @WorkerThread
  public String syncRequest(String method) throws ProtooException {
    // With no parameters, an empty JSON object is sent as the data.
    return syncRequest(method, new JSONObject());
  }

  @WorkerThread
  public String syncRequest(String method, @NonNull RequestGenerator generator)
      throws ProtooException {
    JSONObject req = new JSONObject();
    generator.request(req);
    return syncRequest(method, req);
  }

  @WorkerThread
  public String syncRequest(String method, @NonNull JSONObject data) throws ProtooException {
    try {
      return request(method, data).blockingFirst();
    } catch (Throwable throwable) {
      Throwable cause = throwable;
      // blockingFirst may wrap the error, so the cause chain is walked to find the original
      // ProtooException. Any other failure becomes code -1 with the throwable's message.
      while (cause != null && !(cause instanceof ProtooException)) {
        cause = cause.getCause();
      }
      if (cause != null) {
        throw (ProtooException) cause;
      }
      throw new ProtooException(-1, throwable.getMessage());
    }
  }
}
