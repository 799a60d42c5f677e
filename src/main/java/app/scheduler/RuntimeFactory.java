/*
 * Provider that assembles a SchedulerRuntime from four injected providers, pulling an executor,
 * connection manager, event sink and clock on each get call. The static create and newInstance
 * methods mirror the constructor and the runtime's constructor, for callers that hold providers or
 * plain values.
 */
package app.scheduler;

import app.store.ConnectionManager;
import app.time.Clock;

import java.util.concurrent.Executor;

import app.inject.InstanceProvider;

public final class RuntimeFactory implements InstanceProvider<SchedulerRuntime> {
    private final InstanceProvider<Executor> executorProvider;
    private final InstanceProvider<ConnectionManager> connectionManagerProvider;
    private final InstanceProvider<EventSink> eventSinkProvider;
    private final InstanceProvider<Clock> clockProvider;

    public RuntimeFactory(InstanceProvider<Executor> executorProvider, InstanceProvider<ConnectionManager> connectionManagerProvider, InstanceProvider<EventSink> eventSinkProvider, InstanceProvider<Clock> clockProvider) {
        this.executorProvider = executorProvider;
        this.connectionManagerProvider = connectionManagerProvider;
        this.eventSinkProvider = eventSinkProvider;
        this.clockProvider = clockProvider;
    }

    public static RuntimeFactory create(InstanceProvider<Executor> executorProvider, InstanceProvider<ConnectionManager> connectionManagerProvider, InstanceProvider<EventSink> eventSinkProvider, InstanceProvider<Clock> clockProvider) {

        return new RuntimeFactory(executorProvider, connectionManagerProvider, eventSinkProvider, clockProvider);
    }

    /**
     * Argument order follows SchedulerRuntime's constructor. No providers are involved, so callers
     * with ready values can skip the factory.
     */
    public static SchedulerRuntime newInstance(Executor executor, ConnectionManager connectionManager, EventSink eventSink, Clock clock) {
        return new SchedulerRuntime(executor, connectionManager, eventSink, clock);
    }

    @Override
    public SchedulerRuntime get() {
        // Each call asks every provider again and builds a new runtime; whether the parts are
        // shared depends on what the providers return.
        return newInstance(executorProvider.get(), connectionManagerProvider.get(), eventSinkProvider.get(), clockProvider.get());
    }
}
