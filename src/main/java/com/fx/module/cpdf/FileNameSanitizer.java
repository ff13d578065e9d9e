package com.fx.module.cpdf;

import app.util.AppCommonUtil;

public abstract class FileNameSanitizer {
    /** The service URL a record is posted to; records that are posted override it. */
    public String getUploadUrl() {
        return null;
    }

    /** The kind of record, as the upload queue files it. */
    public String getRecordType() {
        return null;
    }

    /** The service key (API name) of the request. */
    public String getTableName() {
        return null;
    }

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
