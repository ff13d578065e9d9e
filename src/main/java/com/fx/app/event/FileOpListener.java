/*
 * Declares the callbacks that AppEventMgr's file operation dispatch methods send: the start with
 * source and destination, the display name, the current index, percent progress, and completion
 * with a success flag. FileOpAdapter implements each one with an empty body, so a subclass
 * overrides only the steps it cares about.
 */
package com.fx.app.event;

public interface FileOpListener {
    public void onFileOpComplete(String filePath, String tempFile, boolean success);
    public void onFileOpProgress(int percents);
    public void onFileOpName(String displayName);
    public void onFileOpIndex(int currentIndex);
    public void onFileOpStart(String filePath, String destPath);
    static class FileOpAdapter implements FileOpListener {

        @Override
        public void onFileOpComplete(String filePath, String tempFile,boolean success) {
        }

        @Override
        public void onFileOpProgress(int percents) {
        }

        @Override
        public void onFileOpName(String displayName) {
        }

        @Override
        public void onFileOpIndex(int currentIndex) {
        }

        @Override
        public void onFileOpStart(String filePath, String destPath) {
        }

    }
}
