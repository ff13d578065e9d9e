/*
 * Draws a blinking text caret over a PDF page view. show stores the caret's page and PDF-space
 * rectangle and starts a single-thread scheduler. Every 500 ms the scheduler invalidates the
 * caret's view area on the UI thread and flips blinkOn. draw paints the rectangle in opaque blue
 * only while blinkOn is true, so each invalidation alternates the caret between drawn and erased.
 * hide forces one last invalidation, clears both flags and stops the scheduler. The rectangle
 * stays in PDF coordinates and is converted to page-view coordinates on every tick and every draw,
 * so it follows zooming and scrolling.
 */
package com.fx.module.editor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 模仿系统的TextView，光标闪烁效果
 */
public class BlinkingCaret {
    PDFViewCtrl pdfViewCtrl;

    BlinkingCaret(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;

        paint = new Paint();
        paint.setColor(Color.argb(255, 26, 128, 255));
    }

    /**
     * Page and PDF-space rectangle of the caret. Both are set by show and read by the scheduled
     * task and by draw.
     */
    int pageIndex;
    RectF rect;
    /**
     * blinkOn is written on the scheduler thread and read in draw. active gates the task, so a
     * tick that is already queued when hide runs does nothing.
     */
    boolean blinkOn;
    boolean active;
    ScheduledExecutorService executor;
    /**
     * Skips the tick when the caret is hidden or no document is open. It invalidates only when the
     * page is visible, but it still flips blinkOn for an off-screen page, so the phase keeps
     * running while the caret is scrolled away.
     */
    TimerTask blinkTask = new TimerTask() {
        @Override
        public void run() {
            if (executor != null && active) {
                if (pdfViewCtrl.getDoc() == null) {
                    return;
                }
                if (pdfViewCtrl.isPageVisible(pageIndex)) {
                    // The rectangle is copied first because the conversion writes in place, and
                    // the stored rect must stay in PDF coordinates.
                    final RectF[] viewRect = {new RectF(rect.left, rect.top, rect.right, rect.bottom)};
                    pdfViewCtrl.convertPdfRectToPageViewRect(viewRect[0], viewRect[0], pageIndex);
                    // The view is invalidated on the UI thread, and only over the caret's area
                    // rather than the whole view.
                    AppThreadManager.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pdfViewCtrl.invalidate(AppDmUtil.rectFToRect(viewRect[0]));
                        }
                    });
                }
                blinkOn = !blinkOn;
            }
        }
    };
    Paint paint;

    void draw(int pageIndex, Canvas canvas) {
        // blinkOn is only ever true after show has set rect, so rect is non-null past this check.
        if (!blinkOn) return;
        // Converted on a copy for the same reason as in the task: this.rect stays in PDF units.
        RectF[] rect = {new RectF(this.rect.left, this.rect.top, this.rect.right, this.rect.bottom)};
        pdfViewCtrl.convertPdfRectToPageViewRect(rect[0], rect[0], pageIndex);
        canvas.drawRect(rect[0], paint);
    }

    /**
     * Runs the task once to invalidate the current area, then stops drawing and shuts the
     * executor down; the next show starts a new one.
     */
    void hide(int pageIndex, RectF rectF) {
        // Only the page index is stored here. The area that gets invalidated is the rect kept from
        // the last show.
        this.pageIndex = pageIndex;
        // Runs while active is still true, so the task actually invalidates the caret area before
        // the flags are cleared below; swapping the order would turn this call into a no-op.
        blinkTask.run();
        active = false;
        blinkOn = false;
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    boolean isActive() {
        return active;
    }

    void show(int pageIndex, RectF rectF) {
        // When a running caret moves to a different rectangle, the old area is invalidated first
        // so the old caret mark is repainted away. RectF.equals compares the four coordinates.
        if (this.rect != null && executor != null) {
            if (!rectF.equals(this.rect)) {
                blinkTask.run();
            }
        }
        this.pageIndex = pageIndex;
        this.rect = rectF;
        // The single-thread executor is created on show when none is running and reused until
        // hide; its first tick runs at once.
        if (executor == null) {
            ThreadFactory factory1 = new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    Thread thread =  Executors.defaultThreadFactory().newThread(r);
                    thread.setName("task-pool");
                    return thread;
                }
            };
            executor = new ScheduledThreadPoolExecutor(1, factory1);
            // A fixed 500 ms period gives one full on/off cycle per second.
            executor.scheduleAtFixedRate(blinkTask, 0, 500, TimeUnit.MILLISECONDS);
        }
        // Set after the executor exists so that a tick always finds both the executor and the new
        // rect.
        active = true;
    }
}
