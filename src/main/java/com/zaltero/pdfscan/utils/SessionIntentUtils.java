/*
 * Passes a DocumentSession between components by storing only its integer id, taken from the
 * shared manager returned by DocumentSessionManagerFactory.getInstance(), in an Intent or Bundle,
 * and later resolving that id back through the same manager. The Intent overloads delegate to the
 * Bundle ones, and the try variants turn any failure into null.
 */
package com.zaltero.pdfscan.utils;

import android.content.Intent;
import android.os.Bundle;

import com.lorronor.mobile.scanning.DocumentSession;
import com.lorronor.mobile.scanning.DocumentSessionManagerFactory;

public class SessionIntentUtils {
    private static final String EXTRA_DOCUMENT_SESSIONID = "com.pellenia.android.appframework.DocumentSessionId";

    public static DocumentSession getSession(Intent intent) throws Exception {
        return getSession(intent.getExtras());
    }

    public static void saveSessionId(Intent intent, DocumentSession session) {
        intent.putExtra(EXTRA_DOCUMENT_SESSIONID, DocumentSessionManagerFactory.getInstance().getSessionId(session));
    }

    public static DocumentSession tryGetSession(Intent intent) {
        return tryGetSession(intent.getExtras());
    }

    public static DocumentSession getSession(Bundle extras) {
        // Unboxes the stored Integer, so a missing extra or a null Bundle throws
        // NullPointerException and a non-Integer value throws ClassCastException.
        int sessionId = (int) extras.get(EXTRA_DOCUMENT_SESSIONID);
        return DocumentSessionManagerFactory.getInstance().getSessionForId(sessionId);
    }

    public static void saveSessionId(Bundle extras, DocumentSession session) {
        extras.putInt(EXTRA_DOCUMENT_SESSIONID, DocumentSessionManagerFactory.getInstance().getSessionId(session));
    }

    public static DocumentSession tryGetSession(Bundle extras) {
        try {
            return getSession(extras);
        } catch (Exception exception) {
            return null;
        }
    }
}
