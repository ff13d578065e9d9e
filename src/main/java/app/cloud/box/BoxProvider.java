/*
 * Implements the cloud provider contract on top of the Box Android SDK, with one BoxSession held
 * in a field and used by every request. Login builds the session, authenticates it if it has no
 * user, stores the account row in the module config and reports through the status listener. Many
 * other entry points call ensureSession first, and SDK errors become int codes: 0 success, 8
 * failure, 13 for no user or a bad token, 55 when Box answers 404. Items are addressed by Box id:
 * a folder's syncPath is its ancestors' ids joined by slashes with a trailing slash, root "/"
 * stands for id "0", and several methods take the last segment as the parent id. Listings go
 * through loadFolder, which fills parallel lists that listChildren and exists2 then read.
 */
package app.cloud.box;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;

import androidx.annotation.NonNull;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxConfig;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.BoxFutureTask;
import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIterator;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxSharedLink;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.content.requests.BoxResponse;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.uicontrol.filelist.imp.FileListItem;

import app.cloud.CloudManager;
import app.cloud.CloudParams;
import app.cloud.CloudProvider;
import app.cloud.CloudTaskPanel;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BoxProvider extends AppModule.ModuleAdapter implements CloudProvider {
    /**
     * Shared by every request; login always replaces it, while ensureSession and logout create one
     * only when it is null.
     */
    BoxSession session;
    /**
     * Task id passed to login and compared with CloudTaskPanel.currentTaskId, so a login whose
     * task is no longer current stops without storing or reporting anything.
     */
    private String mode;
    /**
     * Account values written by saveAccount; login sets uniqueId to the Box user's id and userId
     * to the user's name.
     */
    private String refreshToken = "";
    private String uniqueId = "";
    private String userId = "";
    /**
     * Parallel lists rebuilt by loadFolder: index i of folderNames, folderTimes and folderIds
     * describes one folder, and index i of the four file lists describes one file, in the order
     * Box returned them.
     */
    private ArrayList<String> folderNames = new ArrayList<>();// 文件夹名
    private ArrayList<Long> folderTimes = new ArrayList<>();// 文件夹日期
    private ArrayList<String> folderIds = new ArrayList<>();// 云文件夹id
    private ArrayList<String> fileNames = new ArrayList<>();
    private ArrayList<String> fileIds = new ArrayList<>();
    private ArrayList<Long> fileTimes = new ArrayList<>();
    private ArrayList<Long> fileSizes = new ArrayList<>();
    /**
     * Set by login; saveAccount calls it with status 0, the authentication callback with 8.
     */
    private StatusListener callback;

    /**
     * Downloads item p_Id into p_File, which must not exist yet: createNewFile returning false
     * gives 8. A Box 404 gives 55 and any other failure 8.
     */
    private int downloadToFile(File p_File, String p_Id, String p_Name, int taskId) {
        CloudManager cloudManager = (CloudManager) AppManager.getInstance().findModule("cloud");
        try {
            boolean res = p_File.createNewFile();
            if (!res) {
                return 8;
            }
            BoxDownload blobDownload = new BoxApiFile(session)
                    .getDownloadRequest(p_File, p_Id).setProgressListener(new app.cloud.ProgressListener() {
                        @Override
                        public void onProgressChanged(long p_NumBytes, long p_Progress) {
                            // Progress goes into the download slots of the task's status, the
                            // SDK's second value first, with the two upload figures left at zero.
                            cloudManager.queryStatus(taskId, p_Progress, p_NumBytes, 0, 0);
                        }
                    }).send();
            return 0;
        } catch (BoxException e) {
            e.printStackTrace();
            return 404 == e.getResponseCode() ? 55 : 8;
        } catch (Exception e) {
            return 8;
        }
    }

    /**
     * Fetches folder p_Id with its items, then sends one info request per child, so a folder with
     * n children costs n + 1 requests. The lists are cleared only after the first request
     * succeeds, so a failure there keeps the previous listing, while a failure mid-loop leaves a
     * partial one. Returns 0, 13 for an invalid or expired token, otherwise 8.
     */
    private int loadFolder(String p_Id) {
        try {
            BoxFolder rootFolder = new BoxApiFolder(session).getFolderWithAllItems(p_Id).send();
            BoxIterator<BoxItem> it = rootFolder.getItemCollection();
            folderNames.clear();
            folderTimes.clear();
            folderIds.clear();
            fileNames.clear();
            fileIds.clear();
            fileTimes.clear();
            fileSizes.clear();
            for (BoxItem i : it) {
                // Any type other than "file" is treated as a folder.
                if (i.getType().equals("file")) {
                    BoxFile file = new BoxApiFile(session).getInfoRequest(i.getId()).send();
                    fileIds.add(file.getId());
                    fileNames.add(file.getName());
                    fileSizes.add(file.getSize() == null ? 0 : file.getSize());
                    // Time falls back from content modified to created, and to 0 when both are
                    // missing.
                    Date time = file.getContentModifiedAt();
                    if (time == null) {
                        time = file.getCreatedAt();
                    }
                    fileTimes.add(time == null ? 0 : time.getTime());
                } else {
                    BoxFolder folder = new BoxApiFolder(session).getInfoRequest(i.getId()).send();
                    folderIds.add(folder.getId());
                    folderNames.add(folder.getName());
                    Date time = folder.getContentModifiedAt();
                    if (time == null) {
                        time = folder.getCreatedAt();
                    }
                    folderTimes.add(time == null ? 0 : time.getTime());
                }
            }
        } catch (BoxException e) {
            e.printStackTrace();
            if (e.getErrorType().equals(BoxException.ErrorType.INVALID_GRANT_INVALID_TOKEN)
                    || e.getErrorType().equals(BoxException.ErrorType.INVALID_GRANT_TOKEN_EXPIRED)) {
                return 13;
            }
            return 8;
        }
        return 0;
    }

    /**
     * Renames the file or folder with Box id p_Id; returns 0, or 8 on a BoxException.
     */
    private int renameEntry(String p_Id, String p_Name, boolean isFile) {
        try {
            if (isFile) {
                BoxFile file = new BoxApiFile(session)
                        .getRenameRequest(p_Id).setName(p_Name).send();

            } else {
                BoxFolder folder = new BoxApiFolder(session)
                        .getRenameRequest(p_Id).setName(p_Name).send();
            }
        } catch (BoxException e) {
            return 8;
        }
        return 0;
    }

    /**
     * Uploads a local file into folder p_Id, reporting progress in the upload slots of task
     * taskId. Returns 6 when the source file does not exist, 0 on success and 8 on a BoxException.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private int uploadLocalFile(String p_SrcPath, String p_Name, String p_Id, String p_FileId, int taskId) {
        File srcFile = new File(p_SrcPath);
        if (!srcFile.exists()) {
            return 6;
        }
        BoxApiFile filesManager = new BoxApiFile(session);
        CloudManager cloudManager = (CloudManager) AppManager.getInstance().findModule("cloud");
        app.cloud.ProgressListener listener = new app.cloud.ProgressListener() {
            @Override
            public void onProgressChanged(long p_NumBytes, long p_Progress) {
                cloudManager.queryStatus(taskId, 0, 0, p_Progress, p_NumBytes);
            }
        };
        try {
            // A file of that name (p_FileId) takes the upload as its new version, so a failed
            // upload leaves it as it was.
            if (p_FileId != null) {
                filesManager.getUploadNewVersionRequest(srcFile, p_FileId).setProgressListener(listener).send();
                return 0;
            }
            // For a new file the upload size comes from the local file and the created date is the
            // moment of upload.
            BoxFile newFile = filesManager
                    .getUploadRequest(srcFile, p_Id).setFileName(p_Name)
                    .setUploadSize(srcFile.length())
                    .setCreatedDate(new Date())
                    .setProgressListener(listener).send();;
            return 0;
        } catch (BoxException e) {
            e.printStackTrace();
        }
        return 8;
    }

    /**
     * Finds a file name not yet used in the folder by putting a counter before the extension. With
     * "a.txt" and "a(1).txt" taken, pass one yields "a(1).txt", pass two "a(2).txt", and pass
     * three finds no clash and returns it. Each candidate is built from p_FileName, so counters
     * never nest. After 99 passes the last candidate is returned, and p_FileName comes back
     * unchanged if the folder can't be read.
     */
    private String uniqueName(String p_ClientFolderId, String p_FileName) {
        try {
            BoxFolder rootFolder = new BoxApiFolder(session).getFolderWithAllItems(p_ClientFolderId).send();
            BoxIterator<BoxItem> it = rootFolder.getItemCollection();
            String newTmpFileName = p_FileName;
            for (int i = 100, subCount = 0; i > 1; --i) {
                boolean conflict = false;
                for (BoxItem item : it) {
                    // Only files count; a folder with the same name is no clash.
                    if (item.getType().equals("file")) {
                        if (item.getName().equals(newTmpFileName)) {
                            conflict = true;
                            String nameWithoutExt = FileUtils2.getFileNameWithoutExtension(p_FileName);
                            subCount++;
                            newTmpFileName = nameWithoutExt + "(" + subCount + ")" + FileUtils2.getExtensionWithDot(p_FileName);
                            break;
                        }
                    }
                }
                if (!conflict) {
                    return newTmpFileName;
                }
            }
            return newTmpFileName;
        } catch (BoxException e) {
            e.printStackTrace();
        }
        return p_FileName;
    }

    /**
     * The id of the first file named p_Name in the folder, or null; folders are ignored and errors
     * are only printed.
     */
    private String idByName(String p_Parent, String p_Name) {
        try {
            BoxFolder rootFolder = new BoxApiFolder(session).getFolderWithAllItems(p_Parent).send();
            BoxIterator<BoxItem> it = rootFolder.getItemCollection();
            for (BoxItem item : it) {
                if (item.getType().equals("file")) {
                    if (item.getName().equals(p_Name)) {
                        return item.getId();
                    }
                }
            }
        } catch (BoxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a session from the activity only when none exists, returning 13 if that new session
     * has no user or an empty user id; when a session is already set it returns 0 without
     * checking.
     */
    private int ensureSession(Activity p_Act) {
        if (session == null) {
            session = new BoxSession(p_Act);
            if (session.getUser() == null || AppCommonUtil.isEmpty(session.getUserId())) {
                return 13;
            }
        }
        return 0;
    }

    /**
     * Creates folder p_Name under parent p_Id and copies the new folder's id, name and content
     * creation time into p_Item; returns 8 on a BoxException.
     */
    private int makeFolder(String p_Id, String p_Name, FileListItem p_Item) {
        ensureSession(AppManager.getInstance().getActivity());
        try {
            BoxFolder folder = new BoxApiFolder(session).getCreateRequest(p_Id, p_Name).send();
            p_Item.childName = folder.getId();
            p_Item.name = folder.getName();
            p_Item.createTime = folder.getContentCreatedAt().getTime();
        } catch (BoxException e) {
            e.printStackTrace();
            return 8;
        }
        return 0;
    }

    /**
     * Deletes by Box id through the file or folder API; 0 on success, 8 on a BoxException.
     */
    private int deleteEntry(String p_Id, boolean isFile) {
        try {
            if (isFile) {
                BoxApiFile delbox = new BoxApiFile(session);
                delbox.getDeleteRequest(p_Id).send();
            } else {
                BoxApiFolder delfolder = new BoxApiFolder(session);
                delfolder.getDeleteRequest(p_Id).send();
            }
        } catch (BoxException e) {
            e.printStackTrace();
            return 8;
        }
        return 0;
    }

    /**
     * Creates an open-access shared link and returns its URL; file links also allow download. A
     * BoxException yields an empty string, so an empty result means no link.
     */
    public String createShareLink(String p_Id, boolean isFile) {
        String ru = "";
        try {
            if (isFile) {
                BoxFile box = new BoxApiFile(session)
                        .getCreateSharedLinkRequest(p_Id).setCanDownload(true)
                        .setAccess(BoxSharedLink.Access.OPEN)
                        .send();
                ru = box.getSharedLink().getURL();
            } else {
                BoxFolder folder = new BoxApiFolder(session)
                        .getCreateSharedLinkRequest(p_Id).setAccess(BoxSharedLink.Access.OPEN)
                        .send();
                ru = folder.getSharedLink().getURL();
            }
        } catch (BoxException e) {
            e.printStackTrace();
        }

        return ru;
    }

    /**
     * Replaces this provider's row in the cloudserver config table: rows with the same servername
     * are deleted, walking the cursor from the last row back, then one new row is inserted with
     * empty access token and secret. It then reports success through callback, which login must
     * have set first.
     */
    void saveAccount() {
        ContentValues cv = new ContentValues();
        cv.put("servername", getName());
        cv.put("accesstoken", "");
        cv.put("accesssecret", "");
        cv.put("refreshtoken", refreshToken);
        cv.put("unique_id", uniqueId);
        cv.put("user_id", userId);

        Cursor cr = AppManager.getInstance().getModuleConfig().query("cloudserver", null, "servername = ?",
                new String[]{getName()}, null, null, null);
        if (cr != null && cr.getCount() > 0) {
            for (int i = cr.getCount() - 1; i >= 0; i--) {
                cr.moveToPosition(i);
                int idIndex = cr.getColumnIndexOrThrow("_id");
                int id = cr.getInt(idIndex);
                AppManager.getInstance().getModuleConfig().delete("cloudserver",
                        "_id",
                        new String[]{String.valueOf(id)});
            }
            cr.close();
        }
        AppManager.getInstance().getModuleConfig().insert("cloudserver", cv);
        callback.onStatus(0, getName(), uniqueId);
    }

    @Override
    public void logout() {
        if (session == null) {
            session = new BoxSession(AppManager.getInstance().getContext(), null);
        }
        session.logout();
    }

    @Override
    public int deleteItems(CloudParams p_CloudFactory, List<FileListItem> p_FileList) {
        int ru = -1;
        for (int i = 0; i < p_FileList.size(); i++) {
            ru = deleteEntry(p_FileList.get(i).childName, (p_FileList.get(i).itemType == 5) || (p_FileList.get(i).itemType == 19));
            if (ru != 0) {
                break;
            }
        }
        return ru;
    }

    @Override
    public String getServiceKey() {
        return CloudTaskPanel.BOX_DIR;
    }

    @Override
    public void initialize() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        ((CloudManager) AppManager.getInstance().findModule("cloud")).setAccount(this);
        BoxConfig.CLIENT_ID = "YOUR_BOX_CLIENT_ID";
        BoxConfig.CLIENT_SECRET = "YOUR_BOX_CLIENT_SECRET";
        BoxConfig.REDIRECT_URL = "https://localhost:8080";

    }

    @Override
    public void updateTheme() {

    }

    @Override
    public String getShareLink(CloudParams p_CloudFactory, FileListItem p_FileListItem) {
        return createShareLink(p_FileListItem.childName, p_FileListItem.itemType == 5);
    }

    @Override
    public int listChildren(Activity p_Act, CloudParams p_CloudFactory, FileListItem p_FileListItem, List<FileListItem> p_itemList) {
        if (p_FileListItem == null) {
            return 0;
        }
        int r = ensureSession(p_Act);
        if (r != 0) {
            return r;
        }
        String remoteParentPath = p_FileListItem.syncPath;
        String parentId;
        // The parent id is the last segment of syncPath: "/123/456/" loses its trailing slash to
        // become "/123/456", then everything after the last slash, "456", is kept.
        if (!remoteParentPath.equals("/")) {
            parentId = remoteParentPath.substring(0, remoteParentPath.length() - 1);
            int position = parentId.lastIndexOf("/");
            parentId = parentId.substring(position + 1, parentId.length());
        } else {
            parentId = "0";
        }
        // An item with no id yet takes the one derived from its path.
        if (AppCommonUtil.isEmpty(p_FileListItem.childName)) {
            p_FileListItem.childName = parentId;
        }

        int ru = loadFolder(parentId);
        if (ru != 0) {
            return ru;
        }
        p_itemList.clear();
        for (int i = 0; i < folderNames.size(); i++) {
            FileListItem item = new FileListItem();
            item.itemType = 6;
            item.name = folderNames.get(i);
            item.childName = folderIds.get(i);
            item.lastModified = folderTimes.get(i);
            item.path = p_FileListItem.path + folderNames.get(i) + "/";
            item.syncPath = p_FileListItem.syncPath + item.childName + "/";
            item.folder = p_FileListItem.path;
            item.syncParentPath = p_FileListItem.syncPath;
            p_itemList.add(item);
        }
        for (int i = 0; i < fileNames.size(); i++) {
            FileListItem item = new FileListItem();
            item.itemType = 5;
            item.name = fileNames.get(i);
            item.lastModified = fileTimes.get(i);
            item.fileSize = fileSizes.get(i);
            item.childName = fileIds.get(i);
            item.path = p_FileListItem.path + fileNames.get(i);
            item.syncPath = p_FileListItem.syncPath + item.childName;
            item.folder = p_FileListItem.path;
            item.syncParentPath = p_FileListItem.syncPath;
            p_itemList.add(item);
        }
        return 0;
    }

    /**
     * 文件下载必须避免阻塞主线程
     */
    @Override
    public int downloadFile(CloudParams p_CloudFactory, final FileListItem p_FileList,
                            String p_LocalPath, final ProgressListener p_Listener) {
        // Creates missing parent directories, then downloads into a new file at p_LocalPath; an
        // existing file there makes createNewFile return false and the result 8. A Box 404 gives
        // 55 and other failures 8, and p_Listener receives the SDK's two values in the order they
        // arrive.
        File file = new File(p_LocalPath);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        try {
            boolean res = file.createNewFile();
            if (!res) {
                return 8;
            }
            BoxRequestsFile.DownloadFile blobDownload = new BoxApiFile(session)
                    .getDownloadRequest(file, p_FileList.childName).setProgressListener(new app.cloud.ProgressListener() {
                        @Override
                        public void onProgressChanged(long p_NumBytes, long p_Progress) {
                            p_Listener.onProgress(p_NumBytes, p_Progress);
                        }

                    });
            blobDownload.send();
            return 0;
        } catch (BoxException e) {
            e.printStackTrace();
            return 404 == e.getResponseCode() ? 55 : 8;
        } catch (Exception e) {
            return 8;
        }
    }

    @Override
    public int renameItem(CloudParams p_CloudFactory, FileListItem p_FileList, String p_Name) {
        return renameEntry(p_FileList.childName, p_Name, p_FileList.itemType == 5 || p_FileList.itemType == 19);
    }

    @Override
    public void fetchDetails(FileListItem p_FileListItem, CloudParams p_CloudFactory, ResultListener listener) {

    }

    @Override
    public int updateInfo(CloudParams p_CloudFactory, FileListItem p_FileListItem) {
        int r = ensureSession(AppManager.getInstance().getActivity());
        if (r != 0) {
            return r;
        }
        try {
            if (p_FileListItem.itemType != 19 && p_FileListItem.itemType != 5) {
                BoxFolder folder = new BoxApiFolder(session).getInfoRequest(p_FileListItem.childName).send();
                p_FileListItem.name = folder.getName();
                p_FileListItem.lastModified = folder.getContentModifiedAt().getTime();
            } else {
                BoxFile file = new BoxApiFile(session).getInfoRequest(p_FileListItem.childName).send();
                p_FileListItem.name = file.getName();
                p_FileListItem.lastModified = file.getContentModifiedAt().getTime();
            }
        } catch (BoxException e) {
            e.printStackTrace();
            return 404 == e.getResponseCode() ? 55 : 8;
        }
        return 0;
    }

    @Override
    public boolean loadModule() {
        return true;
    }

    @Override
    public void login(Activity p_Act, String p_taskId, @NonNull StatusListener p_Callback) {
        callback = p_Callback;
        mode = p_taskId;
        session = new BoxSession(p_Act);
        if (!mode.equals(CloudTaskPanel.currentTaskId)) {
            return;
        }
        if (session.getUser() == null || AppCommonUtil.isEmpty(session.getUserId())) {
            session.authenticate(p_Act, new BoxFutureTask.OnCompletedListener<BoxSession>() {
                @Override
                public void onCompleted(final BoxResponse<BoxSession> p_rep) {
                    // Checked again because the current task can change while authentication runs.
                    if (!mode.equals(CloudTaskPanel.currentTaskId)) {
                        return;
                    }
                    if (p_rep.isSuccess() && !AppCommonUtil.isEmpty(session.getUserId())) {
                        // The user's name goes into userId and its id into uniqueId; saveAccount
                        // stores both and reports uniqueId.
                        userId = session.getUser().getName();
                        uniqueId = session.getUser().getId();
                        saveAccount();
                    } else {
                        callback.onStatus(8, null, null);
                    }
                }
            });
        } else {
            if (!mode.equals(CloudTaskPanel.currentTaskId)) {
                return;
            }
            uniqueId = session.getUser().getId();
            userId = session.getUser().getName();
            saveAccount();
        }

    }

    @Override
    public int uploadFile(CloudParams p_CloudFactory, FileListItem p_FileList,
                          String p_LocalPath, final ProgressListener p_Listener) {
        int r = ensureSession(AppManager.getInstance().getActivity());
        if (r != 0) {
            return r;
        }
        File file = new File(p_LocalPath);
        BoxApiFile uploader = new BoxApiFile(session);
        try {
            BoxFile bFile = uploader
                    .getUploadNewVersionRequest(file, p_FileList.childName)
                    .setProgressListener(new app.cloud.ProgressListener() {
                        @Override
                        public void onProgressChanged(final long p_NumBytes, final long p_Progress) {
                            if (p_Listener != null)
                                p_Listener.onProgress(p_NumBytes, p_Progress);
                        }

                    }).send();
            p_FileList.lastModified = bFile.getContentModifiedAt().getTime();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 8;
    }

    @Override
    public int uploadToFolder(Activity p_Act, CloudParams p_CloudFactory, FileListItem p_FileListItem, String p_LocalPath, String p_FileName, int status) {
        int r = ensureSession(p_Act);
        if (r != 0) {
            return r;
        }
        String name = FileUtils2.getFileName(p_LocalPath);
        String cloudPath;
        if (null == p_FileName) {
            cloudPath = name;
        } else {
            cloudPath = p_FileName;
        }
        String foldid = "";
        if (p_FileListItem.itemType == 6 || p_FileListItem.itemType == 0) {
            foldid = p_FileListItem.childName;
        } else if (!AppCommonUtil.isEmpty(p_FileListItem.syncParentPath)) {
            if (p_FileListItem.syncParentPath.equals("/")) {
                foldid = "0";
            } else {
                foldid = p_FileListItem.syncParentPath;
                foldid = foldid.substring(0, foldid.length() - 1);
                int position = foldid.lastIndexOf("/");
                foldid = foldid.substring(position + 1, foldid.length());
            }
        }
        // A file with the same name is replaced by the upload, as its new version.
        return uploadLocalFile(p_LocalPath, cloudPath, foldid, idByName(foldid, cloudPath), status);
    }

    @Override
    public boolean exists2(CloudParams p_CloudFactory, FileListItem p_FileListItem) {
        String parent = p_FileListItem.syncParentPath;
        if (parent.equals("/")) {
            parent = "0";
        } else {
            parent = p_FileListItem.syncParentPath;
            // For "/123/456/", of length 9, the last slash at or before index 7 is at 4, so the
            // substring from 5 to 8 is "456".
            parent = parent.substring(parent.lastIndexOf("/", parent.length() - 2) + 1, parent.length() - 1);
        }
        boolean merged = false;
        try {
            int ru = loadFolder(parent);
            if (ru == 0) {
                for (String s : folderIds) {
                    if (s.equals(p_FileListItem.childName)) {
                        merged = true;
                        break;
                    }
                }
                return merged;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return merged;
    }

    @Override
    public int createFolder2(CloudParams p_CloudFactory, FileListItem p_FileListItem, String p_Name) {
        String parentFolderId = p_FileListItem.syncPath;
        String newFolderName = p_Name;
        if (parentFolderId.equals("/")) {
            parentFolderId = "0";
        } else {
            parentFolderId = parentFolderId.substring(0, parentFolderId.length() - 1);
            int position = parentFolderId.lastIndexOf("/");
            parentFolderId = parentFolderId.substring(position + 1, parentFolderId.length());
        }
        int stat = makeFolder(parentFolderId, newFolderName, p_FileListItem);
        return stat;
    }

    @Override
    public int saveFile(Activity p_Act, CloudParams p_CloudFactory, FileListItem p_FileListItem, String p_LocalPath, int status) {
        int r = ensureSession(p_Act);
        if (r != 0) {
            return r;
        }
        long avaibleSize = StoragePaths.getAvailableExternalBytes();
        if (p_FileListItem.fileSize > avaibleSize) {
            return 50;
        }
        String parentPath = p_LocalPath.substring(0, p_LocalPath.lastIndexOf("/"));
        File f = new File(parentPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(p_LocalPath);
        if (f.exists()) {
            p_LocalPath = FileUtils2.getUniquePath(p_LocalPath);
            f = new File(p_LocalPath);
        }
        return downloadToFile(f, p_FileListItem.childName, p_LocalPath, status);
    }

    @Override
    public int uploadNewFile(CloudParams p_CloudFactory, FileListItem p_FileListItem, String p_LocalPath, final ProgressListener p_Listener) {
        int r = ensureSession(AppManager.getInstance().getActivity());
        if (r != 0) {
            return r;
        }
        String parentFolderId = p_FileListItem.syncPath;
        String newFilePath = p_LocalPath;
        String newFileName = p_FileListItem.name;
        if (parentFolderId.equals("/")) {
            parentFolderId = "0";
        } else {
            parentFolderId = parentFolderId.substring(0, parentFolderId.length() - 1);
            int position = parentFolderId.lastIndexOf("/");
            parentFolderId = parentFolderId.substring(position + 1, parentFolderId.length());
        }
        File file = new File(newFilePath);
        BoxApiFile uploader = new BoxApiFile(session);
        newFileName = uniqueName(parentFolderId, newFileName);
        try {
            BoxFile bFile = uploader.getUploadRequest(file, parentFolderId)
                    .setFileName(newFileName)
                    .setProgressListener(new app.cloud.ProgressListener() {
                        @Override
                        public void onProgressChanged(long p_NumBytes, long p_Progress) {
                            if (p_Listener != null)
                                p_Listener.onProgress(p_NumBytes, p_Progress);
                        }
                    }).send();

            p_FileListItem.childName = bFile.getId();
            p_FileListItem.name = bFile.getName();
            p_FileListItem.createTime = bFile.getCreatedAt().getTime();
            p_FileListItem.lastModified = bFile.getContentModifiedAt().getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        }
        return 0;
    }

    @Override
    public String getDisplayName() {
        return "Box";
    }

    @Override
    public String getName() {
        return "Box";
    }
}
