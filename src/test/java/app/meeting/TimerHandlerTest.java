/*
 * Checks that a TimerHandler listener can stop or release its own timer from inside a tick. The
 * main looper is advanced five simulated seconds, and the tick counter proves that only the first
 * one-second tick ran.
 */
package app.meeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The meeting's one-second timer: a tick listener can end it from within the tick. */
@RunWith(RobolectricTestRunner.class)
public class TimerHandlerTest {

    /**
     * Held in a field so the listener lambda can reach the timer that owns it, which a local
     * variable could not do in its own initializer.
     */
    private TimerHandler timer;
    private int ticks;

    @Test
    public void stopInsideTickEndsTheTimer() {
        timer = new TimerHandler(1000, elapsed -> {
            ticks++;
            timer.stop();
        });
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, ticks);
    }

    @Test
    public void releaseInsideTickEndsTheTimer() {
        timer = new TimerHandler(1000, elapsed -> {
            ticks++;
            timer.release();
        });
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, ticks);
    }
}
