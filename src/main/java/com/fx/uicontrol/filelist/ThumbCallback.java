/*
 * Reports, per file path, whether a thumbnail finished generating.
 */
package com.fx.uicontrol.filelist;

/**
 * 缩略图生成完成后通知主界面回来刷新列表
 */
public interface ThumbCallback {
    void onThumbReady(boolean success,String filePath);
}
