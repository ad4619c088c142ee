package com.belveZa.parlerFr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts MainActivity as the launcher does, with the app's AsyncTasks run at once. */
public class TestApp {

    public static ActivityController<MainActivity> launch() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.fragments.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static MainActivity start() {
        return launch().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
