package task;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;

/**
 * The cancel switch of a run of background tasks: each task is started with getToken(), and once
 * cancel() is called the tasks not yet run are dropped. A cancelled one is replaced, not reused.
 */
public class LoadingState {

    private final CancellationTokenSource tokenSource = new CancellationTokenSource();

    public CancellationToken getToken() {
        return tokenSource.getToken();
    }

    public void cancel() {
        tokenSource.cancel();
    }
}
