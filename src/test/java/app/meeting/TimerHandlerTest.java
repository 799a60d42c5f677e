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

    private final TimerHandler[] timer = new TimerHandler[1];
    private int ticks;

    @Test
    public void stopInsideTickEndsTheTimer() {
        timer[0] = new TimerHandler(1000, elapsed -> {
            ticks++;
            timer[0].stop();
        });
        timer[0].start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, ticks);
    }

    @Test
    public void releaseInsideTickEndsTheTimer() {
        timer[0] = new TimerHandler(1000, elapsed -> {
            ticks++;
            timer[0].release();
        });
        timer[0].start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, ticks);
    }
}
