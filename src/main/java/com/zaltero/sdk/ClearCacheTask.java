package com.zaltero.sdk;

import java.io.File;

/**
 * Deletes the cached copy of a remote document, the folder named after the digest of its URL.
 */
class ClearCacheTask extends Task {
    private final String mUrl;

    protected ClearCacheTask(DocManager docManager, String url, CallBack callBack) {
        super(callBack);
        mDocManager = docManager;
        mUrl = url;
    }

    @Override
    protected void execute() {
        if (mStatus != 1)
            return;
        mStatus = 2;
        File dir = new File(SDKUtil.getInstance().getDefaultCachePath(), SDKUtil.getMD5(mUrl));
        delete(dir);
        mErr = 0;
        mStatus = 3;
    }

    private void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child);
        }
        file.delete();
    }
}
