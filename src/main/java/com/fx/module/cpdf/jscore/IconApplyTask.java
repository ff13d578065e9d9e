/*
 * Runs on the UI thread after a background icon load, caching the loaded drawable on the panel
 * item and showing it in the row's icon view; a null drawable changes nothing.
 */
package com.fx.module.cpdf.jscore;

import android.graphics.drawable.BitmapDrawable;

class IconApplyTask implements Runnable {
    final IconLoadTask loadTask;
    final BitmapDrawable drawable;
    
    IconApplyTask(IconLoadTask loadTask, BitmapDrawable drawable) {
        this.loadTask = loadTask;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        if (drawable != null) {
            loadTask.item.icon = drawable;
            loadTask.iconView.setImageDrawable(drawable);
        }
    }
}
