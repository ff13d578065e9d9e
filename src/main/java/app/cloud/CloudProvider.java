/*
 * Declares what the app needs from a cloud storage backend: logging in and out, listing a folder
 * into FileListItem entries, downloading, and uploading into a folder, as a new file or over an
 * existing one. It also covers renaming, deleting, creating folders, checking existence and making
 * share links. Most operations take a CloudParams and return an int status, with 0 as success in
 * BoxProvider. Transfers report through ProgressListener, login through StatusListener and detail
 * fetches through ResultListener.
 */
package app.cloud;

import android.app.Activity;

import com.fx.uicontrol.filelist.imp.FileListItem;

import java.util.List;

public interface CloudProvider {
    void logout();

    int deleteItems(CloudParams p_CloudFactory, List<FileListItem> p_FileList);

    String getServiceKey();

    String getShareLink(CloudParams p_CloudFactory, FileListItem p_FileListItem);

    int listChildren(Activity p_Act, CloudParams p_CloudFactory, FileListItem p_FileListItem, List<FileListItem> p_itemList);

    String getDisplayName();

    String getName();

    int downloadFile(CloudParams p_CloudFactory, FileListItem p_FileList, String p_LocalPath, ProgressListener p_Listener);

    int renameItem(CloudParams p_CloudFactory, FileListItem p_FileList, String p_Name);

    void fetchDetails(FileListItem p_FileListItem, CloudParams p_CloudFactory, ResultListener listener);

    int updateInfo(CloudParams p_CloudFactory, FileListItem p_FileListItem);

    void login(Activity p_Act, String p_taskId, StatusListener p_Callback);

    int uploadFile(CloudParams p_CloudFactory, FileListItem p_FileList, String p_LocalPath, ProgressListener p_Listener);

    int uploadToFolder(Activity p_Act, CloudParams p_CloudFactory, FileListItem p_FileListItem, String p_LocalPath, String p_FileName, int status);

    boolean exists2(CloudParams p_CloudFactory, FileListItem p_FileListItem);

    int createFolder2(CloudParams p_CloudFactory, FileListItem p_FileListItem, String p_Name);

    int saveFile(Activity p_Act, CloudParams p_CloudFactory, FileListItem p_FileListItem, String p_LocalPath, int status);

    int uploadNewFile(CloudParams p_CloudFactory, FileListItem p_FileListItem, String p_LocalPath, ProgressListener p_Listener);

    /**
     * Login outcome; BoxProvider sends 0 with its name and the user's id on success, and 8 with
     * nulls on failure.
     */
    interface StatusListener {
        /** id 登录的id */
        void onStatus(int status, String statusDescription, String id);
    }

    interface ProgressListener {
        void onProgress(long progress, long total);
    }

    interface ResultListener {
        void onResult(boolean suc);
    }
}
