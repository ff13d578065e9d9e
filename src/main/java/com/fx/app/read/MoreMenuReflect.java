/*
 * Reflection helpers for the SDK more-menu view: one checks that an expected SDK field exists, and
 * the other reads the view's private popup window.
 */
package com.fx.app.read;

import android.widget.PopupWindow;

import com.zaltero.uiextensions.modules.more.MoreMenuView;

import common.base.util.reflect.ReflectUtil;

import java.lang.reflect.Field;

public class MoreMenuReflect {

	// Throws when the expected SDK field is missing.
	static void probeAnnotClass() {
		try {
			Class cls = com.zaltero.uiextensions.annots.form.FormHighlightState.class;
			Field field = cls.getDeclaredField("x");
		} catch (Exception e) {
			int cc = 1 / 0;
		}
	}
	
	static PopupWindow getPopupWindow(MoreMenuView view) {
		try {
			// Reads the field mMenuPopupWindow by name; any reflection failure is printed and null
			// is returned.
			PopupWindow window = (PopupWindow) ReflectUtil.getFieldValue(view, "mMenuPopupWindow");
			return window;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
