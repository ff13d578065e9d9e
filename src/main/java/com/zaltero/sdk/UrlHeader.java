package com.zaltero.sdk;

/**
 * Size and entity tag of a remote file, read from the answer to a HEAD request.
 */
class UrlHeader {
    int contentLength = 0;
    String eTag = "";
}
