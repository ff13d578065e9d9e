/*
 * Runs tasks for TaskServer one at a time, either on a single background worker thread or directly
 * on the caller's thread. execute stores the task as current, calls prepare and queues this
 * Runnable. run then reads that stored task, sets the worker's thread priority, executes it unless
 * it was canceled or its status differs, and reports back to the server as asynchronous.
 * executeSync does the same steps inline and reports as synchronous. The machine status is only
 * held here; TaskServer reads and writes it.
 */
package com.zaltero.sdk;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class TaskMachine implements Runnable {
    protected static final int STATUS_GOOD = 1;
    protected static final int STATUS_OOM = 2;
    protected static final int STATUS_EXIT = 3;
    protected static final int STATUS_EXITED = 4;
    private Task mCurTask;
    private int mMachineStatus;
    private TaskServer mTaskServer;
    private ExecutorService mExecutor;

    protected TaskMachine(TaskServer ts) {
        mTaskServer = ts;
        mMachineStatus = STATUS_GOOD;
        ThreadFactory tf = new ThreadFactory() {

            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread t = Executors.defaultThreadFactory().newThread(r);
                t.setName("task-pool");
                return t;
            }

        };
        // One worker thread with a queue bounded at 1024 runnables; AbortPolicy makes execute
        // throw RejectedExecutionException once that queue is full.
        mExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024),
                tf, new ThreadPoolExecutor.AbortPolicy());
    }

    protected void execute(Task task) {
        // Set before queuing because run takes the task from this field, not from an argument;
        // TaskServer calls execute again only after the previous task has finished.
        mCurTask = task;
        task.prepare();
        // use thread pool
        mExecutor.execute(this);
    }

    protected void executeSync(Task task) {
        if (null == task)
            return;

        if (!task.isCanceled() && task.getStatus() == 1) {
            task.execute();
        }
        // Synchronous with no handler, so handleTaskResult calls finish directly on this same
        // thread.
        mTaskServer.handleTaskResult(task, true, false);
    }

    protected int getMachineStatus() {
        return mMachineStatus;
    }

    @Override
    public void run() {
        Task task = mCurTask;
        // The worker thread takes the task's own priority, falling back to 10 when no task is
        // stored.
        int priority = (null != task) ? task.getThreadPriority() : 10;
        android.os.Process.setThreadPriority(priority);

        if (null == task)
            return;
        if (!task.isCanceled() && task.getStatus() == 1) {
            task.execute();
        }
        // Asynchronous result: the server posts to its main-looper handler, which finishes the
        // task, clears the current task and starts the next.
        mTaskServer.handleTaskResult(task, false, false);
    }

    protected void setMachineStatus(int status) {
        mMachineStatus = status;
    }
}
