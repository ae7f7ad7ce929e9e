package com.jalleno.bangla_calendar.utility;

import android.app.Application;
import android.content.Context;

/**
 * The application class named in the manifest. It keeps the running instance so that code without
 * a Context of its own (the holiday store, the sync service) can reach the application context.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
