/*
 * Stores the running instance in a static field before calling the subclass's init, so
 * getApplication returns it from then on and null before onCreate. onTerminate runs the subclass's
 * release before the superclass.
 */
package com.garmetro.mylibrary;

import android.app.Application;

public abstract class BaseApplication extends Application {

    private static BaseApplication application;

    public static BaseApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        init();
    }

    @Override
    public void onTerminate() {
        release();
        super.onTerminate();
    }

    public abstract void init();

    public abstract void release();
}
