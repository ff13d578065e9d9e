package com.zaltero.sdk;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Singleton holding a fair lock shared by all threads that use it.
 */
class TaskThreadManager {

    private static class SingletonHolder {
        /**
         * The holder class is initialised on the first getInstance() call, and the JVM makes that
         * creation thread-safe.
         */
        private static final TaskThreadManager INSTANCE = new TaskThreadManager();
    }

    public static TaskThreadManager getInstance() {
        return TaskThreadManager.SingletonHolder.INSTANCE;
    }

    // makes sure that there is only one instance
    private Object readResolve() {
        return getInstance();
    }

    private ReentrantLock mLock;

    private TaskThreadManager() {
        // Fair mode: waiting threads get the lock in arrival order.
        mLock = new ReentrantLock(true);
    }

    public void lock() {
        mLock.lock();
    }

    public void unlock() {
        mLock.unlock();
    }

}
