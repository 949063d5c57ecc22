// Stand-in for the MVVMHabit framework's BaseApplication (not served by any registry):
// the Application that the app extends; it keeps the instance and hands its context to Utils.
package me.goldze.mvvmhabit.base;

import android.app.Application;

import me.goldze.mvvmhabit.utils.Utils;

public class BaseApplication extends Application {
    private static Application sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        setApplication(this);
    }

    public static synchronized void setApplication(Application application) {
        sInstance = application;
        Utils.init(application);
    }

    public static Application getInstance() {
        return sInstance;
    }
}
