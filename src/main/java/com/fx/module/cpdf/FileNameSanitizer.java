package com.fx.module.cpdf;

import app.util.AppCommonUtil;

public abstract class FileNameSanitizer {
    public static String sanitizeFileName(String str) {
        // Null and empty strings are returned unchanged.
        if (AppCommonUtil.isEmpty(str)) {
            return str;
        }
        // Replaces / \ : " * ? < > | with "_", and a single leading "." with "_", so ".a:b"
        // becomes "_a_b".
        return str.replaceAll("[\\/\\\\\\\\\\:\\\"\\*\\?\\<\\>\\|]", "_").replaceAll("^\\.", "_");
    }
}
