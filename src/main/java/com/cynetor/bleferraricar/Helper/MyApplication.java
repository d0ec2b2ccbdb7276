package com.cynetor.bleferraricar.Helper;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's application. It hands ConfigHelper the context for sounds, images, settings and
 * vibration.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
