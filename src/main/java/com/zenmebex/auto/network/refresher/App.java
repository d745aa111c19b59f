package com.zenmebex.auto.network.refresher;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Every screen reads FastSave on resume, so it is made ready here, before any activity starts.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
    }
}
