/*
 * Holds replaceable process-wide hooks for RxJava types and routes values through them: each
 * assemble or decorate method reads its hook once and returns the hook's result if one is set,
 * otherwise the input unchanged. reportError classifies an error and hands it to the error
 * handler. Without a handler, or when the handler throws, it prints the error and passes it to the
 * current thread's uncaught-exception handler. Hook failures go through
 * ExceptionHelper.wrapOrThrow, so checked exceptions surface as unchecked ones. The static
 * volatile fields are the shared state, and none is public, so only code in this package can
 * assign them.
 */
package dortetor;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import org.reactivestreams.Subscriber;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;

public final class ReactiveHooks {
    /**
     * Replaces each Runnable passed to decorateRunnable; while null, runnables pass through
     * untouched.
     */
    @Nullable
    static volatile Function<? super Runnable, ? extends Runnable> runnableHandler;
    @Nullable
    static volatile Function<? super Observable, ? extends Observable> observableAssemblyHook;

    /**
     * Receives every error given to reportError after classification; when null or when it throws,
     * errors go to the thread's uncaught-exception handler.
     */
    @Nullable
    static volatile Consumer<? super Throwable> errorHandler;
    /**
     * Each subscriber hook gets the source and its subscriber or observer and returns the one
     * actually subscribed; null leaves the subscriber as is.
     */
    @Nullable
    static volatile BiFunction<? super Flowable, ? super Subscriber, ? extends Subscriber> flowableSubscriberHook;
    @Nullable
    static volatile BiFunction<? super Observable, ? super Observer, ? extends Observer> observableSubscriberHook;
    @Nullable
    static volatile BiFunction<? super Single, ? super SingleObserver, ? extends SingleObserver> singleSubscriberHook;
    @Nullable
    static volatile BiFunction<? super Completable, ? super CompletableObserver, ? extends CompletableObserver> completableSubscriberHook;
    @Nullable
    static volatile BiFunction<? super Maybe, ? super MaybeObserver, ? extends MaybeObserver> maybeObserverHook;
    /**
     * Read by isFlagSet; with no supplier the flag reads false.
     */
    @Nullable
    static volatile BooleanSupplier flagSupplier;

    static volatile boolean strictMode;

    /**
     * Calls f and converts anything it throws via ExceptionHelper.wrapOrThrow: Errors are
     * rethrown, RuntimeExceptions are thrown unchanged, and checked exceptions are wrapped in a
     * RuntimeException.
     */
    static <T, U, R> R applyBiFunction(BiFunction<T, U, R> f, T t, U u) {
        try {
            return f.apply(t, u);
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    /**
     * Single-argument counterpart of applyBiFunction, with the same exception conversion.
     */
    static <T, R> R applyFunction(Function<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    /**
     * Decides which errors reportError delivers unwrapped: these six types and their subclasses
     * count as bugs, while anything else, such as an IOException, gets wrapped in
     * UndeliverableException.
     */
    static boolean isBugException(Throwable e) {
        if (e instanceof OnErrorNotImplementedException) {
            return true;
        }
        if (e instanceof MissingBackpressureException) {
            return true;
        }
        if (e instanceof IllegalStateException) {
            return true;
        }
        if (e instanceof NullPointerException) {
            return true;
        }
        if (e instanceof IllegalArgumentException) {
            return true;
        }
        if (e instanceof CompositeException) {
            return true;
        }
        return false;
    }

    public static boolean getStrictMode() {
        return strictMode;
    }

    @NonNull
    public static <T> Observable<T> assembleObservable(@NonNull Observable<T> source) {
        // Reading the volatile hook into a local once keeps the null check and the call on the
        // same function, even if another thread changes the hook in between.
        Function<? super Observable, ? extends Observable> f = observableAssemblyHook;
        if (f != null) {
            return applyFunction(f, source);
        }
        return source;
    }

    public static boolean isFlagSet() {
        BooleanSupplier supplier = flagSupplier;
        if (supplier != null) {
            try {
                return supplier.getAsBoolean();
            } catch (Throwable ex) {
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }
        return false;
    }

    public static void reportError(Throwable error) {
        Consumer<? super Throwable> handler = errorHandler;

        // Example: null becomes a NullPointerException with this message, an IOException becomes
        // UndeliverableException(IOException), and an IllegalStateException passes as is.
        Throwable deliveredError = error == null ? new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.") : !isBugException(error) ? new UndeliverableException(error) : error;

        if (handler != null) {
            try {
                // A successful handler ends delivery here; the fallback below runs only without a
                // handler or after the handler threw.
                handler.accept(deliveredError);
                return;
            } catch (Throwable handlerError) {
                // The handler's own failure is reported first, then execution falls through so the
                // original error is reported as well.
                handlerError.printStackTrace(); // NOPMD
                invokeUncaughtHandler(handlerError);
            }
        }

        deliveredError.printStackTrace(); // NOPMD
        invokeUncaughtHandler(deliveredError);
    }

    public static Runnable decorateRunnable(Runnable run) {
        // A null runnable fails at once with a NullPointerException naming run, before any hook is
        // consulted.
        ObjectHelper.requireNonNull(run, "run is null");
        Function<? super Runnable, ? extends Runnable> f = runnableHandler;
        if (f == null) {
            return run;
        }
        return applyFunction(f, run);
    }

    @NonNull
    public static CompletableObserver decorateCompletableSubscriber(@NonNull Completable source, @NonNull CompletableObserver subscriber) {
        BiFunction<? super Completable, ? super CompletableObserver, ? extends CompletableObserver> f = completableSubscriberHook;
        if (f != null) {
            return applyBiFunction(f, source, subscriber);
        }
        return subscriber;
    }

    @NonNull
    public static <T> MaybeObserver<? super T> decorateMaybeObserver(@NonNull Maybe<T> source, @NonNull MaybeObserver<? super T> observer) {
        BiFunction<? super Maybe, ? super MaybeObserver, ? extends MaybeObserver> f = maybeObserverHook;
        if (f != null) {
            return applyBiFunction(f, source, observer);
        }
        return observer;
    }

    @NonNull
    public static <T> Observer<? super T> decorateObservableObserver(@NonNull Observable<T> source, @NonNull Observer<? super T> observer) {
        BiFunction<? super Observable, ? super Observer, ? extends Observer> f = observableSubscriberHook;
        if (f != null) {
            return applyBiFunction(f, source, observer);
        }
        return observer;
    }

    @NonNull
    public static <T> SingleObserver<? super T> decorateSingleObserver(@NonNull Single<T> source, @NonNull SingleObserver<? super T> observer) {
        BiFunction<? super Single, ? super SingleObserver, ? extends SingleObserver> f = singleSubscriberHook;
        if (f != null) {
            return applyBiFunction(f, source, observer);
        }
        return observer;
    }

    @NonNull
    public static <T> Subscriber<? super T> decorateFlowableSubscriber(@NonNull Flowable<T> source, @NonNull Subscriber<? super T> subscriber) {
        BiFunction<? super Flowable, ? super Subscriber, ? extends Subscriber> f = flowableSubscriberHook;
        if (f != null) {
            return applyBiFunction(f, source, subscriber);
        }
        return subscriber;
    }

    /**
     * Calls the handler directly on the calling thread; Thread.getUncaughtExceptionHandler falls
     * back to the thread's group when no handler is set on the thread.
     */
    static void invokeUncaughtHandler(@NonNull Throwable ex) {
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, ex);
    }
}
