/*
 * Process-wide registry of in-flight Retrofit calls, keyed by integer ids that enqueue hands out
 * so a caller can cancel a call later by id. enqueue records the call and then starts it
 * asynchronously, using the given callback or a no-op one when none is given. cancelCall cancels a
 * call and forgets its id, while removeCall only forgets a call, found by identity.
 */
package app.net2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.callback.BusinessCallback;

public class CallManager {
  private ConcurrentHashMap<Integer, Call<?>> calls;
  private static volatile CallManager instance;
  private int nextRequestId;

  private CallManager() {
    calls = new ConcurrentHashMap<>();
  }

  public static CallManager getInstance() {
    if (instance == null) {
      synchronized (CallManager.class) {
        if (instance == null) {
          instance = new CallManager();
        }
      }

    }
    return instance;
  }

  public void cancelCall(final int id) {
    if (calls == null || !calls.containsKey(id)) {
      return;
    }
    calls.get(id).cancel();
    calls.remove(id);
  }

  public <T> int enqueue(final Call<T> call, final BusinessCallback<T> businessCallback) {
    if (calls == null) {
      return -1;
    }
    final int id;
    synchronized (this) {
      // Ids start at 0 and rise by one per enqueue. The lock keeps two threads from taking the
      // same id.
      id = nextRequestId++;
    }
    calls.put(id, call);
    Callback<T> callback;
    if (businessCallback == null) {
      callback = new Callback<T>() {
        @Override
        public void onResponse(Call<T> call, Response<T> response) {
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
        }
      };
    } else {
      callback = businessCallback;
    }
    // Without a business callback, the call still runs, but its response and failure are ignored.
    call.enqueue(callback);
    return id;
  }

  public <T> void removeCall(Call<T> call) {
    if (calls == null || calls.size() == 0) {
      return;
    }
    int id = -1;
    for (Map.Entry<Integer, Call<?>> entry : calls.entrySet()) {
      // Matched by reference, not equals, and the loop stops at the first match. If nothing
      // matches, id stays -1 and the map is untouched.
      if (entry.getValue() == call) {
        id = entry.getKey();
        break;
      }
    }
    if (id != -1) {
      calls.remove(id);
    }
  }
}
