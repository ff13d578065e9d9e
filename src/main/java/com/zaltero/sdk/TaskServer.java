/*
 * Schedules drawing tasks for the PDF view, handing at most one queued task at a time to
 * TaskMachine. Pending tasks wait in seven lists indexed by priority; addTask and addTaskToHead
 * insert and call trigger, which, when no task is current, picks one, unlinks it and starts it.
 * When the background run ends, handleTaskResult posts to mAsynHandler on the main looper, which
 * finishes the task, clears mCurTask and triggers again, so the queue drains one task after
 * another. Canceled and synchronous tasks finish directly or through mSyncHandler, which leaves
 * mCurTask alone.
 */
package com.zaltero.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

class TaskServer {
    protected static final int MSG_TASKFINISH = 1;
    protected static final int MSG_OOMOCCUR = 2;
    protected static final int MSG_MODTASKFINISH = 3;
    /**
     * Indexed by task.getPriority(), so a priority outside 0..6 throws IndexOutOfBoundsException
     * on add or remove.
     */
    private ArrayList<ArrayList<Task>> mTaskLists;
    /**
     * Scratch list for cancelAllTasks: canceled tasks are collected here and removed after each
     * list's iteration ends, then cleared.
     */
    private ArrayList<Task> mTmpList;
    private TaskMachine mTaskMachine;
    private boolean mCanAddTask;
    private Task mCurTask;
    private Handler mSyncHandler;
    private Handler mAsynHandler;
    private PDFViewCtrl mPdfViewCtrl;

    protected TaskServer(PDFViewCtrl pdfViewCtrl) {
        mPdfViewCtrl = pdfViewCtrl;
        mTaskMachine = new TaskMachine(this);

        mCanAddTask = true;
        mCurTask = null;
        mTaskLists = new ArrayList<ArrayList<Task>>();
        // one list per task priority
        for (int i = 0; i < 7; i++) {
            ArrayList<Task> taskList = new ArrayList<Task>(8);
            mTaskLists.add(taskList);
        }
        mTmpList = new ArrayList<Task>(8);

        // Drives the queue: each finished background task frees the slot and pulls the next one
        // in.
        mAsynHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                case MSG_TASKFINISH:
                case MSG_MODTASKFINISH:
                    Task task = (Task) msg.obj;
                    task.finish();
                    mCurTask = null;
                    trigger();
                    break;
                }
            }
        };

        // Only finishes the task; it neither clears mCurTask nor triggers, since the tasks it gets
        // were never running.
        mSyncHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                case MSG_TASKFINISH:
                case MSG_MODTASKFINISH:
                    ((Task) msg.obj).finish();
                    break;
                }
            }
        };
    }

    private Task getTask() {
        Task task = null;

        // While auto scrolling with this flag on, only the list at index 4 is served and its head
        // task gets thread priority 10; tasks in other lists wait until scrolling stops.
        if (Constants.ST_FOR_AUTOSCROLL && mPdfViewCtrl.isAutoScrolling()) {

            ArrayList<Task> list = mTaskLists.get(4);
            if (list.size() > 0) {
                // if exist task in this priority list, execute.
                task = list.get(0);
                task.setThreadPriority(10);

            }

        } else {
            // The highest index wins; within a list the head is taken, which is the oldest addTask
            // entry or one placed by addTaskToHead.
            for (int i = 6; i >= 0; --i) {
                ArrayList<Task> list = mTaskLists.get(i);
                if (list.size() > 0) {
                    task = list.get(0);
                    break;
                }
            }
        }
        return task;
    }

    private boolean removeTask(Task task) {
        // Returns false when the task is not queued, for example after trigger has already taken
        // it.
        ArrayList<Task> list = mTaskLists.get(task.getPriority());
        return list.remove(task);
    }

    protected Task addTask(Task task) {
        // A null result means the task was refused and is not queued.
        if (!mCanAddTask || mTaskMachine.getMachineStatus() == TaskMachine.STATUS_EXIT
                || mTaskMachine.getMachineStatus() == TaskMachine.STATUS_EXITED)
            return null;

        ArrayList<Task> list = mTaskLists.get(task.getPriority());
        list.add(task);
        trigger();
        return task;
    }

    protected Task addTaskSync(Task task) {

        // Bypasses the lists and mCurTask, running the task on the caller's thread.
        mTaskMachine.executeSync(task);

        return task;
    }

    /**
     * Unlike addTask, this does not check mCanAddTask or the machine status.
     */
    protected Task addTaskToHead(Task task) {
        ArrayList<Task> list = mTaskLists.get(task.getPriority());
        list.add(0, task);
        trigger();
        return task;
    }

    protected void cancelAllTasks(boolean bClearHandler) {
        Iterator<ArrayList<Task>> it = mTaskLists.iterator();
        while (it.hasNext()) {
            ArrayList<Task> list = it.next();
            Iterator<Task> itTmp = list.iterator();
            while (itTmp.hasNext()) {
                Task task = itTmp.next();
                // Tasks that refuse cancellation stay queued; each canceled one gets finish posted
                // through mSyncHandler.
                if (task.canCancel()) {
                    task.cancel();
                    handleTaskResult(task, true, true);
                    mTmpList.add(task);
                }
            }
            list.removeAll(mTmpList);
            mTmpList.clear();
        }
    }

    protected boolean cancelTask(Task task) {
        if (!task.canCancel()) {
            // Always returns true, whether or not the task was found in a list.
            return true;
        }

        // only the task in lists can touch the cancel function, because the executing task will run in taskmachine bg, it can't be touched by this cancel.
        if (removeTask(task)) {
            task.cancel();
            handleTaskResult(task, true, true);
        }
        return true;
    }

    protected void disableAddTask() {
        mCanAddTask = false;
    }

    protected void enableAddTask() {
        mCanAddTask = true;
    }

    protected Task getCurTask() {
        return mCurTask;
    }

    protected void handleTaskResult(Task task, boolean bSync, boolean bClearHandler) {
        Message msg = Message.obtain();
        // Both handlers treat the two message codes the same way.
        if (task.isModify()) {
            msg.what = MSG_MODTASKFINISH;
        } else {
            msg.what = MSG_TASKFINISH;
        }
        msg.obj = task;
        // Three paths: synchronous with handler posts to mSyncHandler, synchronous without
        // finishes right now on this thread, and asynchronous posts to mAsynHandler.
        if (bSync) {
            if (bClearHandler) {
                mSyncHandler.sendMessage(msg);
            } else {
                task.finish();
            }
        } else {
            mAsynHandler.sendMessage(msg);
        }
    }

    protected boolean isServerStopped() {
        // True only for STATUS_EXITED; stopServer sets STATUS_EXIT, which blocks addTask but does
        // not by itself make this return true.
        return mTaskMachine.getMachineStatus() == TaskMachine.STATUS_EXITED;
    }

    protected void stopServer() {
        mTaskMachine.setMachineStatus(TaskMachine.STATUS_EXIT);
    }

    protected void trigger() {
        // Does nothing while a task is current, keeping to one running task at a time.
        if (null == mCurTask) {
            mCurTask = getTask();
            if (null != mCurTask) {
                // Unlinked before starting, so a later cancelTask cannot reach the running task.
                removeTask(mCurTask);
                mTaskMachine.execute(mCurTask);
            }
        }
    }
}
