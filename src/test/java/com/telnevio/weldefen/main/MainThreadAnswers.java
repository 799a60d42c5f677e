package com.telnevio.weldefen.main;

/**
 * Retrofit hands answers to the main thread only on a VM that names itself Dalvik; under
 * Robolectric it would call back on OkHttp's threads, where the app's LiveData throws. Retrofit's
 * platform is fixed the first time it is loaded, so this loads it once as Android would.
 */
public final class MainThreadAnswers {

    private MainThreadAnswers() {
    }

    public static synchronized void install() {
        String vm = System.getProperty("java.vm.name");
        try {
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform", true, MainThreadAnswers.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
