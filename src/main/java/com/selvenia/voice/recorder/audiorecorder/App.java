/*
 * Keeps the running Application object in a static field, set once the process creates it.
 */
package com.selvenia.voice.recorder.audiorecorder;

import android.app.Application;

public class App extends Application {

    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
