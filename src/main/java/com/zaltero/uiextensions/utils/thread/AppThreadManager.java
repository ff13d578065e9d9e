package com.zaltero.uiextensions.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The main thread's handler and a pool for background work. */
public class AppThreadManager {
    private static AppThreadManager sInstance;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static AppThreadManager getInstance() {
        if (sInstance == null) sInstance = new AppThreadManager();
        return sInstance;
    }

    public Handler getMainThreadHandler() {
        return mMainHandler;
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs at once on the main thread, or posts it there from another thread. */
    public void runOnUiThread(Runnable runnable) {
        if (isMainThread()) runnable.run();
        else mMainHandler.post(runnable);
    }

    public void startThread(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
