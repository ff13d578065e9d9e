/*
 * Adapts the Dropbox v2 SDK to the app's CloudProvider interface. The public interface methods
 * unpack CloudParams, whose folderId is passed on as the access token, together with FileListItem
 * paths. They then call private helpers that make Dropbox file, sharing and account requests and
 * map each outcome to an integer code, with 0 for success. One DbxClientV2 is cached and rebuilt
 * by initClient whenever a different token is given; handleAuthToken builds it after login and
 * saves the account in the module config's cloudserver table. listFolder fills parallel lists that
 * listChildren then turns into child items, so listFolder must run first on the same instance.
 */
package app.cloud.box;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.dropbox.core.BadResponseCodeException;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.util.IOUtil;
import com.dropbox.core.v2.files.GetMetadataErrorException;
import com.dropbox.core.v2.files.WriteMode;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.UploadBuilder;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.sharing.CreateSharedLinkWithSettingsErrorException;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.module.cloud.provider.CloudDropBoxAuthAct;
import com.fx.module.cpdf.CryptoHelper;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.util.log.AndroidLogger;
import app.cloud.CloudManager;
import app.cloud.CloudParams;
import app.cloud.CloudProvider;
import app.cloud.CloudTaskPanel;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;

import java.io.IOException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DropboxProvider extends AppModule.ModuleAdapter implements CloudProvider {
    /**
     * Token the cached client was built with; initClient compares incoming tokens against it to
     * decide whether to rebuild.
     */
    private String accessToken;
    /**
     * Written as the accesssecret column when handleAuthToken saves an account.
     */
    private String accessSecret;
    /**
     * Set by login; startAuthActivity needs it to launch the auth screen, so login must come
     * first.
     */
    private Activity activity;
    /**
     * Set by login and told the result of handleAuthToken: status 0 with the server name and
     * account id, or 8 with nulls.
     */
    private StatusListener callback;
    private DbxClientV2 client;
    /**
     * Dropbox account id from the last successful account lookup; a row is saved only when it is
     * non-empty.
     */
    private String uniqueId;
    private String userId = "";
    /**
     * Shared by every client this instance builds, so the server override chosen in the
     * constructor applies to all requests.
     */
    private DbxRequestConfig requestConfig;

    /**
     * Filled by listFolder and read by listChildren: folderNames and folderSizes share indexes, as
     * do fileNames, fileTimes and fileSizes.
     */
    private ArrayList<String> folderNames = new ArrayList<>();
    private ArrayList<Long> folderSizes = new ArrayList<>();
    private ArrayList<String> fileNames = new ArrayList<>();
    private ArrayList<Long> fileTimes = new ArrayList<>();
    private ArrayList<Long> fileSizes = new ArrayList<>();

    public DropboxProvider() {
        // Request config for the Dropbox client
        this.requestConfig = new DbxRequestConfig("dropbox/java-tutorial");
        // The storage server's address is a setting: "https://{host}/..." is sent to
        // "{setting}{host}/..." instead of the Dropbox hosts.
        final String server = System.getProperty("cloud.dropbox.url");
        if (server != null) {
            // Swaps in a requestor that rewrites each URL before connecting; without the system
            // property the SDK's default hosts are used.
            this.requestConfig = DbxRequestConfig.newBuilder("dropbox/java-tutorial")
                    .withHttpRequestor(new StandardHttpRequestor(StandardHttpRequestor.Config.DEFAULT_INSTANCE) {
                        @Override
                        protected HttpURLConnection prepRequest(String url, Iterable<HttpRequestor.Header> headers, boolean streaming) throws IOException {
                            return super.prepRequest(url.replaceFirst("^https://", server), headers, streaming);
                        }
                    }).build();
        }
    }

    /**
     * Write File
     */
    private int saveFile(final long fileSize, String desPath, String name, final int type) {
        // Streams the Dropbox file at name into desPath and reports each byte count to the cloud
        // manager as download progress against fileSize. Returns 0 on success, 55 when the SDK
        // rejects the path format, and 8 for any other failure.
        FileOutputStream outputStream;
        final CloudManager cloudMgr = (CloudManager) AppManager.getInstance()
                .findModule("cloud");
        try {
            outputStream = new FileOutputStream(desPath);
            client.files().download(name)
                    .download(outputStream, new IOUtil.ProgressListener() {
                        @Override
                        public void onProgress(long l) {
                            cloudMgr.queryStatus(type, fileSize, l, 0, 0);
                        }
                    });
            outputStream.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            // The SDK reports a malformed path through this message text, which is the only case
            // mapped to 55.
            if (e.getMessage() != null && e.getMessage().contains("String 'path' does not match pattern")) {
                return 55;
            }
            return 8;
        }
    }

    /**
     * List folder
     */
    private int listFolder(String acessToken, String userName, String dirName) {
        // Rebuilds the client if the token changed, then clears all five lists so that a failed
        // listing leaves them empty rather than holding the previous folder.
        this.initClient(acessToken);
        fileNames.clear();
        fileSizes.clear();
        fileTimes.clear();

        folderNames.clear();
        folderSizes.clear();
        // Dropbox addresses its root as the empty string, so the app's "/" is mapped to "".
        if (dirName.equals("/")) {
            dirName = "";
        }

        // Stays 1 for any failure except an HTTP 410 response, which gives 13; a completed loop
        // sets 0.
        int error = 1;
        try {
            for (Metadata metadata : client.files().listFolder(dirName).getEntries()) {
                String fileName = metadata.getName();
                // Folders carry no size or time, so a 0 size keeps folderSizes aligned with
                // folderNames.
                if (metadata instanceof FolderMetadata) {
                    this.folderNames.add(fileName);
                    this.folderSizes.add(0L);
                    continue;
                }
                FileMetadata fileMetadata = (FileMetadata) metadata;
                long size = fileMetadata.getSize();
                this.fileNames.add(fileName);
                // The server-modified time is stored in epoch milliseconds, in the same order as
                // fileNames.
                Date createTime = fileMetadata.getServerModified();
                this.fileTimes.add(createTime.getTime());
                this.fileSizes.add(size);

            }
            error = 0;
        } catch (BadResponseCodeException badRes) {
            int code = badRes.getStatusCode();
            if (code == 410) {
                error = 13;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }

    /***
     * Fetch the share link
     */
    private String fetchSharedLink(String accessToken, String accountName, String path) {
        // Returns null when no link can be created or recovered; the caller receives that null as
        // is.
        String shareLink = null;
        // strip the trailing slash
        String url = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        try {
            shareLink = client.sharing().createSharedLinkWithSettings(url).getUrl();
        } catch (CreateSharedLinkWithSettingsErrorException e) {
            e.printStackTrace();
            // An item that has a link already answers with that link
            if (e.errorValue.isSharedLinkAlreadyExists() && e.errorValue.getSharedLinkAlreadyExistsValue() != null
                    && e.errorValue.getSharedLinkAlreadyExistsValue().isMetadata()) {
                shareLink = e.errorValue.getSharedLinkAlreadyExistsValue().getMetadataValue().getUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareLink;

    }

    /**
     * Rename Item
     */
    private int moveFile(String accessToken, String accountName, String src,
                         String des) {
        // Folder paths from the listing end in "/", which Dropbox paths may not, so it is stripped
        // from src. des is used unchanged. Returns 2 on any failure.
        initClient(accessToken);
        src = src.endsWith("/") ? src.substring(0, src.length() - 1) : src;
        try {
            client.files().moveV2(src, des);
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
        return 0;
    }

    /**
     * Upload local file
     */
    private int uploadLocalFile(String accessToken, String accountName,
                                String desPath, String name, String dirName, final int type) {

        // Uploads the local file at desPath and returns 0, or 8 on failure. Progress goes to the
        // cloud manager as upload bytes against the local file length.
        initClient(accessToken);

        final CloudManager cloudMgr = (CloudManager) AppManager.getInstance()
                .findModule("cloud");
        final File localFile = new File(desPath);
        final long totalSize = localFile.length();

        // Takes the part after the last "/", so "/sdcard/x/report.pdf" gives "report.pdf"; a
        // non-null name replaces it as the remote name.
        String fileName = desPath.substring(desPath.lastIndexOf("/") + 1,
                desPath.length());
        String upLoadFileName;
        if (name == null) {
            upLoadFileName = fileName;
        } else {
            upLoadFileName = name;
        }

        try {
            // The remote target joins the result of getParentDir(dirName) and the chosen file name
            // with "/".
            String fullPath = FileUtils2.getParentDir(dirName)
                    + "/" + upLoadFileName;
            FileInputStream inputStream = new FileInputStream(localFile);
            client.files().upload(fullPath)
                    .uploadAndFinish(inputStream, new IOUtil.ProgressListener() {
                        @Override
                        public void onProgress(long l) {
                            // Upload progress goes in the last two arguments, while the download
                            // slots stay 0.
                            cloudMgr.queryStatus(type, 0, 0, totalSize, l);
                        }
                    });
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        }
        return 0;
    }

    /**
     * Authenticate Dropbox
     */
    private void startAuthActivity() {
        // Opens the auth screen; its token is expected to come back through handleAuthToken.
        Intent intent = new Intent();
        intent.setClass(activity, CloudDropBoxAuthAct.class);
        activity.startActivity(intent);
    }

    private void initClient(String strToken) {
        // For example, a second call with the same token reuses the client, while a call with a
        // new token replaces the client and the stored accessToken together.
        if (this.client == null || !strToken.equals(this.accessToken)) {
            this.accessToken = strToken;
            this.client = new DbxClientV2(this.requestConfig,
                    this.accessToken);
        }
    }

    /**
     * Create a folder and load its metadata
     */
    private int loadMetadata(String accessToken, String accountName,
                             String desDir, FileListItem item) {
        // Creates the folder with autorename on, so a name clash yields a renamed folder. The name
        // Dropbox actually gave it is written into item. Returns 2 on failure.
        initClient(accessToken);

        int error = 0;
        try {
            FolderMetadata metadata = client.files().createFolderV2(desDir, true).getMetadata();
            item.childName = metadata.getName();
            item.name = metadata.getName();
            item.createTime = 0;
        } catch (Exception e) {
            e.printStackTrace();
            error = 2;
        }

        return error;

    }


    /**
     * Delete Item
     */
    private int deleteItem(String accessToken, String userName, String deletePath) {
        int error = 0;
        initClient(accessToken);
        // Trailing "/" is removed as in moveFile, so "/Docs/Old/" is deleted as "/Docs/Old".
        // Returns 8 on failure.
        String path = deletePath.endsWith("/") ? deletePath.substring(0, deletePath.length() - 1) : deletePath;
        try {
            client.files().deleteV2(path);
        } catch (Exception e) {
            e.printStackTrace();
            error = 8;
        }
        return error;
    }

    /**
     * Handles the access token returned by the Dropbox auth activity
     *
     * @param token
     */
    public void handleAuthToken(final String token) {
        AndroidLogger.debug("devlog", "token back");

        // Runs on a background thread because the account lookup is a network call, so callback is
        // invoked off the calling thread.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!AppCommonUtil.isEmpty(token)) {
                    accessToken = token;
                    try {
                        // The new token always gets a fresh client here rather than going through
                        // initClient.
                        client = new DbxClientV2(requestConfig, accessToken);
                        // If either lookup throws, uniqueId and userId keep whatever values they
                        // held before this call.
                        uniqueId = client.users().getCurrentAccount().getAccountId();
                        userId = client.users().getCurrentAccount().getName().getDisplayName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Status 0 is sent below for any non-empty token; only this save depends on
                    // the account id having been found.
                    if (!AppCommonUtil.isEmpty(uniqueId)) {
                        ContentValues values = new ContentValues();
                        values.put("servername", getName());
                        try {
                            // The token is stored encrypted; if encryption throws, the accesstoken
                            // column is left out of the row.
                            String token = AppCommonUtil.isEmpty(accessToken) ? "" : CryptoHelper.encryptValue("<TOKEN_KEY>", accessToken);
                            values.put("accesstoken", token);
                        } catch (Exception e) {
                        }

                        values.put("accesssecret", accessSecret);
                        values.put("unique_id", uniqueId);
                        values.put("user_id", userId);

                        // remove the rows already saved for this server
                        Cursor ck = AppManager.getInstance().getModuleConfig()
                                .query("cloudserver",
                                        null, "servername = ?", new String[]{
                                                getName()}, null, null, null);
                        // Deletes every saved row for this server by _id, so only the row inserted
                        // next remains for it.
                        if (ck != null && ck.getCount() > 0) {
                            int rowcount = ck.getCount();
                            for (int i = rowcount - 1; i >= 0; i--) {   // delete from the last row to the first
                                ck.moveToPosition(i);
                                int rowIdColumnIndex = ck.getColumnIndexOrThrow("_id");
                                int rowId = ck.getInt(rowIdColumnIndex);
                                AppManager.getInstance().getModuleConfig()
                                        .delete("cloudserver",
                                                "_id", new String[]{String.valueOf(rowId)});
                            }
                            ck.close();
                        }

                        AppManager.getInstance().getModuleConfig()
                                .insert("cloudserver", values);
                    }
                    callback.onStatus(0, getName(), uniqueId);
                } else {
                    callback.onStatus(8, null, null);
                }
            }
        });
        th.start();
    }

    /**
     * AccountName
     */
    @Override
    public String getName() {
        // Used as the servername key in the cloudserver table and returned through callback after
        // login.
        return "Dropbox";
    }

    /**
     * DisplayName
     */
    @Override
    public String getDisplayName() {
        return "DropBox";
    }

    /**
     * Directory name
     */
    @Override
    public String getServiceKey() {
        return CloudTaskPanel.DROPBOX_DIR;
    }

    /**
     * Initialize
     */
    @Override
    public void initialize() {
        // Registers this provider as the account with the cloud manager module.
        CloudManager cloudManager = (CloudManager) AppManager.getInstance()
                .findModule("cloud");
        cloudManager.setAccount(this);
    }

    /***
     * Fetch the share link
     *
     * @param item : Current item
     * @return string
     */
    @Override
    public String getShareLink(CloudParams params, FileListItem item) {
        // Passes params.folderId through as the first argument; the link call itself uses the
        // client already built.
        String path = item.path;
        return fetchSharedLink(params.folderId, params.folderName, path);
    }

    /**
     * Get children folder
     */
    @Override
    public int listChildren(Activity context, CloudParams params, FileListItem item, List<FileListItem> mChildList) {
        // Lists item.path through listFolder, returning its code on failure; on success mChildList
        // is replaced with folders first, then files.
        String folderId = params.folderId;
        String folderName = params.folderName;
        String dirName = item.path;
        int error = DropboxProvider.this.listFolder(folderId, folderName, dirName);
        if (error != 0) {
            return error;
        }

        if (item == null) {
            return 0;
        }

        if (error == 0) {
            mChildList.clear();
            for (int i = 0; i < folderNames.size(); i++) {
                FileListItem child = new FileListItem();
                // Folder children get itemType 6 and file children get itemType 5.
                child.itemType = 6;
                child.name = folderNames.get(i);
                child.childName = folderNames.get(i);
                // For item.path "/Docs/" and folder "My Files", the child path is "/Docs/My
                // Files/". Folder paths keep a trailing "/" so that names can be appended
                // directly.
                child.path = item.path + folderNames.get(i) + "/";
                child.lastModified = 0;
                // URLEncoder form-encodes spaces as "+", so they become "%20". A literal "+" is
                // already "%2B", so "a b+c" yields "a%20b%2Bc".
                String encodePathSub = URLEncoder.encode(folderNames.get(i)).replace("+", "%20");
                child.syncPath = item.syncPath + encodePathSub + "/";
                child.folder = item.path;
                child.syncParentPath = item.syncPath;
                mChildList.add(child);
            }
            for (int i = 0; i < fileNames.size(); i++) {
                FileListItem child = new FileListItem();
                child.itemType = 5;
                child.name = fileNames.get(i);
                child.childName = fileNames.get(i);
                try {
                    child.lastModified = fileTimes.get(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    child.lastModified = 0;
                }
                child.lastModified = fileTimes.get(i);
                child.fileSize = fileSizes.get(i);
                // File paths have no trailing "/", unlike folder paths.
                child.path = item.path + fileNames.get(i);
                String encodePathSub = URLEncoder.encode(fileNames.get(i)).replace("+", "%20");
                child.syncPath = item.syncPath + encodePathSub;
                child.folder = item.path;
                child.syncParentPath = item.syncPath;
                mChildList.add(child);
            }
        }

        return 0;
    }

    @Override
    public int renameItem(CloudParams params, FileListItem item, String newName) {
        // The new path is the item's folder plus the new name; for example, "/Docs/a.pdf" in
        // "/Docs/" renamed to "b.pdf" is moved to "/Docs/b.pdf".
        return DropboxProvider.this.moveFile(params.folderId, params.folderName, item.path, item.folder + newName);
    }

    @Override
    public int updateInfo(CloudParams params, FileListItem item) {
        String path = item.path;
        // item.path must be non-empty because its last character is read. A trailing "/" is
        // dropped before the lookup.
        if (path.substring(path.length() - 1).equals("/")) {
            path = path.substring(0, path.length() - 1);
        }
        initClient(params.folderId);
        int error;
        try {
            Metadata entry = client.files().getMetadata(path);

            item.name = entry.getName();
            // Only itemType 19 is read as a file with a server-modified time; any other type gets
            // 0.
            if (item.itemType == 19) {
                FileMetadata fileMetadata = (FileMetadata) entry;
                item.lastModified = fileMetadata.getServerModified().getTime();
            } else {
                item.lastModified = 0;
            }

            error = 0;

        } catch (GetMetadataErrorException e) {
            e.printStackTrace();
            // A not-found path gives 55 and any other lookup error gives 8.
            if (e.errorValue.getPathValue().isNotFound()) {
                error = 55;
            } else {
                error = 8;
            }
        } catch (DbxException e) {
            e.printStackTrace();
            error = 8;
        }
        return error;

    }

    @Override
    public void login(Activity context, String username, @NonNull StatusListener listener) {
        // Stores the listener and activity before starting the auth screen, because
        // handleAuthToken and startAuthActivity read them.
        this.callback = listener;
        this.activity = context;
        startAuthActivity();
    }

    /**
     * Logout
     */
    @Override
    public void logout() {
    }

    @Override
    public int uploadFile(CloudParams params, FileListItem item, String localPath, final ProgressListener listener) {
        // 文件大小
        final long fileLength = new File(localPath).length();

        // Uses the client already built by an earlier initClient or handleAuthToken, since no
        // token is read here. The stream is closed in finally on every path.
        FileInputStream in = null;
        try {
            File file = new File(localPath);
            in = new FileInputStream(file);
            UploadBuilder builder = client.files().uploadBuilder(item.path);

            // OVERWRITE replaces an existing remote file at item.path. The server's new modified
            // time is copied into item.lastModified.
            builder.withMode(WriteMode.OVERWRITE);
            item.lastModified = builder
                    .uploadAndFinish(in,
                            new IOUtil.ProgressListener() {
                                @Override
                                public void onProgress(long l) {
                                    if (listener != null) {
                                        listener.onProgress(l, fileLength);
                                    }
                                }
                            }).getServerModified().getTime();

        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public int downloadFile(CloudParams params, final FileListItem item, String localPath, final ProgressListener listener) {
        // listener is called without a null check, so callers must pass one. Progress is measured
        // against item.fileSize. Returns 8 on failure.
        initClient(params.folderId);
        try {
            FileOutputStream outputStream = new FileOutputStream(localPath);
            client.files().download(item.path)
                    .download(outputStream, new IOUtil.ProgressListener() {
                        @Override
                        public void onProgress(long l) {
                            listener.onProgress(l, item.fileSize);
                        }
                    });
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        }
        return 0;
    }

    @Override
    public int uploadToFolder(Activity context, CloudParams params, FileListItem item, String sourcePath, String cloudFileName, int callBackUpload) {
        String folderId = params.folderId;
        String folderName = params.folderName;
        // The target folder comes from item.path, and a null cloudFileName keeps the local file's
        // name.
        return DropboxProvider.this
                .uploadLocalFile(folderId, folderName, sourcePath, cloudFileName, item.path,
                        callBackUpload);
    }

    @Override
    public boolean exists2(CloudParams params, FileListItem item) {
        // Reports true for every item without contacting Dropbox.
        return true;
    }

    @Override
    public int deleteItems(CloudParams params, List<FileListItem> items) {
        // Returns -1 for an empty list. Deletion stops at the first failure and returns its code,
        // and items already deleted stay deleted.
        int error = -1;
        for (int i = 0; i < items.size(); i++) {
            FileListItem virtualFile = items.get(i);
            error = deleteItem(params.folderId, params.folderName, virtualFile.path);
            if (error != 0) {
                break;
            }
        }
        return error;
    }

    @Override
    public int createFolder2(CloudParams params, FileListItem item, String newName) {
        String folderId = params.folderId;
        String folderName = params.folderName;
        // item.path is expected to end in "/", so "/Docs/" plus "New" gives "/Docs/New".
        String handledPath = item.path + newName;
        return loadMetadata(folderId, folderName, handledPath, item);
    }

    @Override
    public int uploadNewFile(CloudParams params, FileListItem item, String localPath, final ProgressListener listener) {
        // 文件大小
        final long fileLength = new File(localPath).length();

        FileInputStream in = null;
        try {
            File file = new File(localPath);
            in = new FileInputStream(file);
            // No write mode is set, so the SDK's default applies. Unlike uploadFile, item's name,
            // childName and both times are refreshed from the result.
            FileMetadata uploadFile = client.files()
                    .upload(item.path)
                    .uploadAndFinish(in, new IOUtil.ProgressListener() {
                        @Override
                        public void onProgress(long l) {
                            // listener is called without a null check here.
                            listener.onProgress(l, fileLength);
                        }
                    });

            item.name = uploadFile.getName();
            item.childName = uploadFile.getName();
            item.lastModified = item.createTime = uploadFile.getServerModified().getTime();

        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void fetchDetails(FileListItem item, CloudParams params, ResultListener resultListener) {

    }

    @Override
    public int saveFile(Activity context, CloudParams params, FileListItem item, String documentPath, int callBackDownload) {

        String folderId = params.folderId;
        String folderName = params.folderName;
        initClient(folderId);
        int errorCode = 1;

        // documentPath must contain "/". Its parent directories are created before anything else
        // is checked.
        String parentPath = documentPath.substring(0, documentPath.lastIndexOf("/"));
        File parentFile = new File(parentPath);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        String newDocumentPath = documentPath;
        File file = new File(newDocumentPath);
        boolean exsit = file.exists();
        // An existing local file is never overwritten; FileUtils2 supplies another path instead.
        if (exsit) {
            newDocumentPath = FileUtils2.getUniquePath(newDocumentPath);
        }
        String cloudPath = item.path;
        // Returns 50 before any download starts when the remote size exceeds the free external
        // storage.
        if (item.fileSize > StoragePaths.getAvailableExternalBytes()) {
            return 50;
        }

        // item.path is the plain Dropbox path the listing built; only syncPath is URL-encoded.
        errorCode = DropboxProvider.this.saveFile(item.fileSize, newDocumentPath, cloudPath, callBackDownload);

        return errorCode;
    }

    @Override
    public void updateTheme() {
    }

    @Override
    public boolean loadModule() {
        // Always reports the module as loaded.
        return true;
    }
}
