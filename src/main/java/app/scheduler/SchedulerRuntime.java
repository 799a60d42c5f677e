package app.scheduler;

import app.store.ConnectionManager;
import app.time.Clock;

import java.util.concurrent.Executor;

/**
 * What the scheduler runs with: the executor for its work, the connection manager, the sink that
 * events are written to and the clock.
 */
public class SchedulerRuntime {
    private final Executor executor;
    private final ConnectionManager connectionManager;
    private final EventSink eventSink;
    private final Clock clock;

    public SchedulerRuntime(Executor executor, ConnectionManager connectionManager, EventSink eventSink, Clock clock) {
        this.executor = executor;
        this.connectionManager = connectionManager;
        this.eventSink = eventSink;
        this.clock = clock;
    }
}
