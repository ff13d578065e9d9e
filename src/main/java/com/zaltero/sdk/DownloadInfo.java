package com.zaltero.sdk;

import java.util.ArrayList;

/**
 * What part of a remote file is already in the local cache: the chunk indexes fetched so far.
 */
class DownloadInfo {
    boolean downloadAll = false;
    long downloadSize = 0;
    ArrayList<Integer> history;
}
