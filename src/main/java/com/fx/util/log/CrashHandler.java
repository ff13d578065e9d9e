/*
 * Crash handling for the reader. Creating the singleton records the previous default uncaught
 * exception handler and installs itself in its place. On an uncaught exception it hands the open
 * document to handleCrashedDoc and, if the document has unsaved changes, saves and closes it
 * first. It then clears the storage cache and either kills the process or passes the exception on
 * to the previous handler. When a save is needed, that final step runs from the save callback
 * instead of the handler's own tail.
 */
package com.fx.util.log;

import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import com.fx.app.old.DM_Event;
import com.fx.data.AbstractResultCallback;

import app.annot.util.PdfDocUtil;
import app.document.StoragePaths;

import java.text.SimpleDateFormat;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return CrashHandlerHolder.instance;
    }

    /**
     * Reports through the callback in every case: true when no doc viewer is open, the closeDoc
     * result after a save, and false when there is no document or it has no unsaved changes. The
     * save's own success flag is not passed on, and the document is closed whatever the save
     * returned.
     */
    public static void saveDocIfModified(DM_Event.Callback callback) {
        if (AppManager.getInstance().getReadManager().getDocViewer() == null) {
            if (callback != null) {
                callback.onEvent(null, true, 0);
            }
            return;
        }

        final PDFDoc doc = AppManager.getInstance().getReadManager().getDocViewer().getDoc();
        if (doc != null && AppManager.getInstance().getReadManager().getUiManager().getDocumentManager().isDocModified()) {
            //Try to save document first!
            PdfDocUtil.saveDocumentWithCallbacks(AppManager.getInstance().getReadManager().getDocViewer(), false, false, null, new AbstractResultCallback<Void, Void, Void>() {
                @Override
                public void onResult(boolean succeed, Void v1, Void v2, Void v3) {
                    //Now close the document.
                    AppManager.getInstance().getReadManager().closeDoc(doc, true, new AbstractResultCallback<Void, Void, Void>() {
                        @Override
                        public void onResult(boolean succeed, Void v1, Void v2, Void v3) {
                            if (callback != null) {
                                callback.onEvent(null, succeed, 0);
                            }
                        }
                    });
                }
            });

        } else {
            if (callback != null) {
                callback.onEvent(null, false, 0);
            }
        }
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        throwable.printStackTrace();

        // With no viewer or no document, nothing is saved and control falls through to the
        // termination step below.
        if (AppManager.getInstance().getReadManager().getDocViewer() == null || AppManager.getInstance().getReadManager().getDocViewer().getDoc() == null){

        }else{
            AppManager.getInstance().getReadManager().handleCrashedDoc(AppManager.getInstance().getReadManager().getDocViewer().getDoc());
            if (AppManager.getInstance().getReadManager().getUiManager().getDocumentManager().isDocModified()) {
                // Saving is asynchronous, so the process must not end here. The callback does the
                // termination, and the handler returns right after registering it.
                saveDocIfModified(new DM_Event.Callback() {
                    @Override
                    public void onEvent(DM_Event event, boolean success, int errCode) {
                        AndroidLogger.info("crash","save doc when crash");
                        if (shouldSuppress(throwable) || defaultHandler == null) {
                            try {
                                // Pauses for 3000 ms before clearing the cache and ending the
                                // process. An interruption is printed and ignored.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            StoragePaths.clearCache();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(1);
                        } else {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            StoragePaths.clearCache();
                            defaultHandler.uncaughtException(thread, throwable);
                        }
                    }
                });
                return;
            }
        }



		// Without a previous handler there is nowhere to delegate, so the process is killed and
		// System.exit(1) is called. Unlike the callback path, the delegating branch here does not
		// sleep first.
		if (shouldSuppress(throwable) || defaultHandler == null) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			StoragePaths.clearCache();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		} else {
			StoragePaths.clearCache();
			defaultHandler.uncaughtException(thread, throwable);
		}
	}

	private static class CrashHandlerHolder {
		private static CrashHandler instance = new CrashHandler(); 
	}

	private CrashHandler() {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		// Must be read before setDefaultUncaughtExceptionHandler is called, otherwise the saved
		// handler would be this instance itself and delegation would recurse.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public boolean shouldSuppress(Throwable ex) {
		return false;
	}
}
