/*
 * ButtonDialog subclass that adds a pendingCount counter starting at zero.
 */
package com.fx.module.cpdf.jscore;

import android.content.Context;

import com.fx.uicontrol.dialog.listener.ButtonDialog;

public class ToolDialog extends ButtonDialog {
    int pendingCount = 0;
    
    ToolDialog(Context context) {
        super(context);
    }
}
