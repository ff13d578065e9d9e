/*
 * Limits how many threads run a guarded section at once with a fair two-permit semaphore, and
 * offers helpers that run work on the main looper, on a new thread or inline, optionally blocking
 * until it ends. The constructing thread takes one permit right away, leaving one for other
 * threads until it is released. lock and unlock track holders, blocked threads and per-thread
 * re-entry counts, all guarded by synchronizing on the semaphore object. runAndWait uses that
 * state to refuse posting to the main thread when the caller holds a permit while the creator
 * thread is blocked in lock.
 */
package com.fx.app.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fx.util.log.AndroidLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

/**
 * 通过有限数量的 key（信号量许可）控制线程执行，并提供主线程/子线程调度方法**/
public class ThreadKeyLimiter {

    private Handler mainHandler;
    private int permits = 2;

    /**
     * Fair, so blocked threads receive permits in arrival order.
     */
    private Semaphore keySemaphore = new Semaphore(permits,true);
    private ArrayList<Long> holders = new ArrayList<>();
    /**
     * A missing or null entry means one hold; a value of n means n nested lock calls.
     */
    private HashMap<Long,Integer> holdCounts = new HashMap<>();
    /**
     * Ids of threads currently blocked in acquireUninterruptibly inside lock.
     */
    private ArrayList<Long> waiters = new ArrayList<>();
    /**
     * Lets the limiter tell when the thread that created it is blocked in lock.
     */
    private long creatorThreadId = 0;

    public ThreadKeyLimiter() {
        // 获取当前线程的ID并保存
        creatorThreadId = Thread.currentThread().getId();
        try {
            // The creator is not added to holders, so its own later lock call goes through the
            // semaphore like any other thread's.
            keySemaphore.acquire();   // creator holds a key, so we don't need release it
        } catch (Exception e) { }
    }

    public Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // Posted Runnables take Handler's callback path and never reach this method;
                    // only a sent message whose obj is a Runnable runs here.
                    Runnable x = (Runnable) msg.obj;
                    if (x != null) x.run();
                }
            };
        }
        return mainHandler;
    }

   //如果是子线程A，并且主UI线程也就是主线程等待资源，那就说明子线程A永远不可能释放资源
    boolean isHeldByCurrentThread() {
        synchronized (keySemaphore) {
            // True only when the creator thread is blocked in lock and the calling thread is a
            // holder, whatever its hold count.
            if (isCreatorWaiting()) {
                long l = Thread.currentThread().getId();
                if (holders.contains(l))
                    return true;
            }
        }
        return false;
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    boolean isCreatorWaiting() {
        synchronized (keySemaphore) {
            if (waiters.contains(creatorThreadId))
                return true;
        }
        return false;
    }

    public void unlock() {
        AndroidLogger.info("keys","--- ## keys ### give back key <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        long lid = Thread.currentThread().getId();
        int times = 1;
        synchronized (keySemaphore) {
            Integer x = holdCounts.get(lid);
            if (x != null)
                times = x;
        }
        if (times == 1) {
            synchronized (keySemaphore) {
                // lid is a long, so this boxes to Long and calls remove(Object), removing the id
                // rather than an index.
                holders.remove(lid);
                holdCounts.put(lid, null);
            }
            try {
                keySemaphore.release();
            } catch (Exception e) { }
        }
        else {
            synchronized (keySemaphore) {
                // Example: three nested lock calls leave a count of 3; two unlocks bring it to 1
                // and the third releases the permit.
                holdCounts.put(lid, times - 1);
            }
        }
        AndroidLogger.info("keys","--- ## keys ### give back key leave ");
    }

    /**
     * 获取key
     */
    public void lock() {
        AndroidLogger.info("keys","--- ## keys ### request key >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        long lid = Thread.currentThread().getId();
        boolean isHolder = false;
        synchronized (keySemaphore) {
            isHolder = holders.contains(lid);
        }

        // The thread is listed as a waiter for the whole time it may block, which is what
        // isCreatorWaiting checks.
        if (!isHolder) {  //如果持有者中没有指定的线程
            synchronized (keySemaphore) {  //加入等待者中
                waiters.add(lid);
            }
            try {
                keySemaphore.acquireUninterruptibly();  //锁定资源
            } catch (Exception e) {}
            synchronized (keySemaphore) {  //获取资源后
                holders.add(lid);   //加入持有者中
                waiters.remove(lid); //从等待者中移除
            }
        }
        //如果已经持有该锁，则增持一次
        else {
            synchronized (keySemaphore) {
                // The first re-entry goes from the implicit single hold straight to 2.
                if (holdCounts.get(lid) == null) {
                    holdCounts.put(lid, 2);
                }else{
                    int c = holdCounts.get(lid);
                    holdCounts.put(lid, c + 1);
                }
            }
        }
        AndroidLogger.info("keys","--- ## keys ### request key leave ");
    }
    //在主线程时新开线程执行，否则在当前线程直接执行
    public void runInBackground(Runnable runnable){
        // On the main thread the work moves to a new thread; on any other thread it runs inline
        // and blocks the caller.
        if(isMainThread()){
            new Thread(runnable).start();
        }else{
            runnable.run();
        }
    }
    //判断当前线程是不是UI主线程，如果是就执行，如果不是就在主线程执行
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }
    //延迟投递到主线程执行
    public void postDelayed(Runnable runnable, long delayMs) {
        getHandler().postDelayed(runnable, delayMs);
    }
    //判断当前线程是不是主线程，这个是阻塞式的，但是也存在并发问题，不是主线程的话
    public int runAndWait(final Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // 需要在子线程中进行一次判断，是否还能执行
            if(isHeldByCurrentThread()) {
                // Returns 9 without running the task. If the creator is the main-looper thread, it
                // is blocked waiting for a permit this thread holds, so a posted task could not
                // run and the wait below would never end.
                return 9;
            }
            final SignalLatch latch = new SignalLatch();
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    task.run();
                    latch.signal();
                }
            });
            // Blocks until the posted task has run on the main thread; 0 is then returned.
            latch.awaitSignal();
        }
        return 0;
    }
    //执行任务，这里什么线程都没有区分
    public void execute(BackgroundTask task, Object... params) {
        task.execute(params);
    }
    //新建线程执行
    public void runOnNewThread(Runnable runnable) {
        new Thread(runnable).start();
    }
    //执行阻塞，但是没有区分什么线程执行
    public void runInBackgroundAndWait(final Runnable task) {
        final SignalLatch latch = new SignalLatch();
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.run();
                latch.signal();
            }
        }).start();
        // Blocks whichever thread calls this, the main thread included, until the task ends on the
        // new thread.
        latch.awaitSignal();
    }
}
