package app.firebase.registrar;

import android.os.Trace;

/**
 * Marks a named section in the system trace (visible in systrace/Perfetto).
 */
final class TraceSection {
    private TraceSection() {
    }

    static void begin(String name) {
        Trace.beginSection(name);
    }

    static void end() {
        Trace.endSection();
    }
}
