/*
 * Checks, under Robolectric, how an AsyncTask2 hands its outcome to a continuation. Each test
 * starts a call on the background executor, attaches observe's continuation on the UI executor,
 * and pumps the main looper with awaitEvent until that continuation records one event string. The
 * events list is the shared state: each entry encodes both the outcome kind and the thread it was
 * seen on, so one equality assertion checks both. The order matters, since observe must attach the
 * continuation before awaitEvent drives the main looper.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A task runs its callable on the given executor; the continuation then runs on its own executor
 * (here the UI thread) and sees the result, or the error when the callable threw, or the
 * cancellation when the token was cancelled before the callable could run.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncTask2Test {

    /**
     * Filled only by observe's continuation; each test expects exactly one entry in it.
     */
    private final List<String> events = new ArrayList<>();

    private <T> void observe(AsyncTask2<T> task) {
        task.continueWith(completed -> {
            // Compares loopers rather than thread names: any thread whose looper is not the main
            // one, including a thread with none, is recorded as "other".
            String thread = Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
            if (completed.isCancelled()) {
                events.add("cancelled@" + thread);
            } else if (completed.isFaulted()) {
                events.add("error:" + completed.getError().getMessage() + "@" + thread);
            } else {
                events.add("result:" + completed.getResult() + "@" + thread);
            }
            // The continuation's own result is unused; null only satisfies its return type.
            return null;
        }, AsyncTask2.UI_THREAD_EXECUTOR);
    }

    /**
     * The background work finishes on its own thread; the continuation waits in the main looper.
     */
    private void awaitEvent() throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds, then returns even if
        // nothing arrived, so the test's assertEquals fails on an empty list.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            // Runs whatever the background thread has posted to the main looper so far, which
            // includes the continuation.
            shadowOf(Looper.getMainLooper()).idle();
            if (events.isEmpty()) {
                Thread.sleep(10);
            }
        }
    }

    @Test
    public void successReachesTheContinuationOnTheMainThread() throws Exception {
        AtomicBoolean ranOffMain = new AtomicBoolean();
        AsyncTask2<Integer> task = AsyncTask2.call(() -> {
            // Recorded inside the callable so the test can prove the work ran off the main thread.
            ranOffMain.set(Looper.myLooper() != Looper.getMainLooper());
            return 42;
        }, AsyncTask2.BACKGROUND_EXECUTOR);
        observe(task);
        awaitEvent();

        assertEquals(List.of("result:42@main"), events);
        assertTrue(ranOffMain.get());
        assertTrue(task.isCompleted());
        assertFalse(task.isFaulted());
    }

    @Test
    public void aThrowingCallableFaultsTheTaskWithItsException() throws Exception {
        AsyncTask2<String> task = AsyncTask2.call(() -> {
            throw new IOException("disk gone");
        }, AsyncTask2.BACKGROUND_EXECUTOR);
        observe(task);
        awaitEvent();

        assertEquals(List.of("error:disk gone@main"), events);
        assertTrue(task.isFaulted());
        assertTrue(task.getError() instanceof IOException);
        // A faulted task carries its error but no result.
        assertEquals(null, task.getResult());
    }

    @Test
    public void aCancelledTokenKeepsTheCallableFromRunning() throws Exception {
        CancellableTask cancellable = new CancellableTask();
        // The token is already cancelled when the task is created, so the callable never starts
        // and ran stays false.
        cancellable.cancel();
        AtomicBoolean ran = new AtomicBoolean();
        AsyncTask2<String> task = AsyncTask2.call(() -> {
            ran.set(true);
            return "late";
        }, AsyncTask2.BACKGROUND_EXECUTOR, cancellable.getCancellationToken());
        observe(task);
        awaitEvent();

        assertEquals(List.of("cancelled@main"), events);
        assertFalse(ran.get());
        assertTrue(task.isCancelled());
    }
}
