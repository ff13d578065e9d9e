/*
 * Package-private holder that keeps one view for a tab.
 */
package com.fx.app.ui;

import android.view.View;

class TabHolder {
    View itemView;
}
