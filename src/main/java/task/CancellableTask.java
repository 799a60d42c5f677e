package task;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;

/**
 * A cancel switch for asynchronous work: the work is started with getCancellationToken() and
 * stops being run once cancel() is called.
 */
public class CancellableTask implements Cancelable {

    private final CancellationTokenSource tokenSource = new CancellationTokenSource();

    public CancellationToken getCancellationToken() {
        return tokenSource.getToken();
    }

    @Override
    public void cancel() {
        tokenSource.cancel();
    }
}
