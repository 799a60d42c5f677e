package com.telnevio.weldefen.main;

import android.app.Activity;

import com.telnevio.weldefen.main.vp.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stand-in server, launches the app from its launcher
 * activity under Robolectric, follows the pages the app opens and prints the screen it reaches.
 * Its name keeps it out of the test run; it runs with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void start() {
        System.out.println("Stand-in server: " + AppRun.server().baseUrl());
        Activity activity = AppRun.start(SplashActivity.class, null);
        System.out.println(AppRun.screen(activity));
        activity = AppRun.follow(activity);
        AppRun.waitFor(() -> false);
        System.out.println(AppRun.screen(activity));
    }
}
