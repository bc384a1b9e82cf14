package com.britetro.valraiptv;

import android.app.Application;
import android.content.Context;

/**
 * Application subclass that keeps static references to itself and its context once the process
 * starts.
 */
public class MyApp extends  Application{

    private static MyApp instance;
    private static Context appContext;

    public void setAppContext(Context mAppContext) {
        MyApp.appContext = mAppContext;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        instance = this;
        setAppContext(getApplicationContext());
    }
}
