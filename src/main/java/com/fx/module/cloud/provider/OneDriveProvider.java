/*
 * Wraps a single Microsoft Graph client for the signed-in user's drive and maps each drive
 * operation to an int result code. The class is its own authentication provider, so every request
 * reads the accessToken field at send time. Set that field with setAccessToken or fetchUser before
 * any other call. Failures are classified by the exception message: "InvalidAuthenticationToken"
 * gives 13, "itemNotFound" gives 55 where it is checked, and anything else gives 8. The
 * WithProgress transfers report to CloudManager by task index and stop when
 * CloudTaskPanel.activeTaskIndex equals 1.
 */
package com.fx.module.cloud.provider;

import com.fx.uicontrol.filelist.imp.FileListItem;
import com.google.gson.JsonPrimitive;
import com.microsoft.graph.authentication.IAuthenticationProvider;
import com.microsoft.graph.concurrency.ChunkedUploadProvider;
import com.microsoft.graph.concurrency.ICallback;
import com.microsoft.graph.concurrency.IProgressCallback;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.core.GraphErrorCodes;
import com.microsoft.graph.http.GraphServiceException;
import com.microsoft.graph.http.IHttpRequest;
import com.microsoft.graph.models.extensions.Drive;
import com.microsoft.graph.models.extensions.DriveItem;
import com.microsoft.graph.models.extensions.DriveItemUploadableProperties;
import com.microsoft.graph.models.extensions.Folder;
import com.microsoft.graph.models.extensions.IGraphServiceClient;
import com.microsoft.graph.models.extensions.Permission;
import com.microsoft.graph.models.extensions.UploadSession;
import com.microsoft.graph.models.extensions.User;
import com.microsoft.graph.requests.extensions.GraphServiceClient;
import com.microsoft.graph.requests.extensions.IDriveCollectionPage;
import com.microsoft.graph.requests.extensions.IDriveItemCollectionPage;
import com.microsoft.graph.requests.extensions.IDriveItemCollectionRequestBuilder;

import app.cloud.CloudManager;
import app.cloud.CloudProvider;
import app.cloud.CloudTaskPanel;
import app.document.FileUtils2;
import app.util.AppCommonUtil;
import com.fx.app.AppManager;
import com.fx.util.log.AndroidLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Result codes: 0 success, 1 remote file is newer, 8 failure, 13 invalid token,
 * 51 task stopped, 55 item not found.
 */
public class OneDriveProvider implements IAuthenticationProvider {
    /**
     * This client is built once in the constructor. It is shared by all calls and is never
     * reassigned afterwards.
     */
    private IGraphServiceClient graphClient;
    /**
     * This token is read on every request in authenticateRequest, so replacing it affects all
     * later requests without rebuilding the client.
     */
    private String accessToken;

    private static OneDriveProvider instance;

    /**
     * The instance is created lazily under the class lock, so concurrent first calls still get the
     * same single provider.
     */
    public static synchronized OneDriveProvider getInstance() {
        if(instance == null)
            instance = new OneDriveProvider();
        return instance;
    }

    private OneDriveProvider() {
        graphClient = null;
        accessToken = null;

        graphClient = GraphServiceClient
                .builder()
                .authenticationProvider(this)
                .buildClient();
        // The storage server's address is a setting; without it the SDK's own endpoint is used.
        String serviceRoot = System.getProperty("cloud.graph.url");
        // When the property is absent, the endpoint built into the SDK stays in place.
        if (serviceRoot != null) {
            graphClient.setServiceRoot(serviceRoot);
        }
    }

    /**
     * Creates a resumable upload session for item.name under parent, or under the drive root when
     * parent is empty. It then streams the file in chunks and writes the server's id, name and
     * times back into item.
     */
    public int uploadFile(String path, String parent, FileListItem item, CloudProvider.ProgressListener listener) {
        try {
            File file = new File(path);
            FileInputStream stream = new FileInputStream(file);
            DriveItemUploadableProperties props = new DriveItemUploadableProperties();
            // With rename, an existing item of the same name is kept and the server picks a new
            // name, which success copies back into item.name.
            props.additionalDataManager().put("@microsoft.graph.conflictBehavior", new JsonPrimitive("rename"));

            UploadSession session;
            if(AppCommonUtil.isEmpty(parent))
                session = graphClient.me().drive().root().itemWithPath(item.name).createUploadSession(props).buildRequest().post();
            else
                session = graphClient.me().drive().items(parent).itemWithPath(item.name).createUploadSession(props).buildRequest().post();

            // The total length tells the uploader how many bytes to expect, so it can tell when
            // the last chunk has been sent.
            ChunkedUploadProvider<DriveItem> provider = new ChunkedUploadProvider<>(session, graphClient, stream, file.length(), DriveItem.class);

            IProgressCallback<DriveItem> callback = new IProgressCallback<DriveItem>() {
                @Override
                public void progress(long current, long max) {
                    listener.onProgress(current,max);
                }
                @Override
                public void success(DriveItem driveItem) {
                    item.lastModified = driveItem.lastModifiedDateTime.getTimeInMillis();
                    item.childName = driveItem.id;
                    item.name = driveItem.name;
                    item.createTime = driveItem.createdDateTime.getTimeInMillis();
                }
                @Override
                public void failure(ClientException error) {
                    error.printStackTrace();
                    // Rethrowing lets the failure leave provider.upload and reach the outer catch,
                    // which turns it into 13 or 8.
                    throw error;
                }
            };

            // Graph upload sessions need chunk sizes that are multiples of 320 KiB, so 320 * 1024
            // = 327,680 bytes per request.
            int maxSliceSize = 320;
            provider.upload(callback, maxSliceSize * 1024);

        } catch (Exception e) {
            e.printStackTrace();
            if(e.getMessage().contains("InvalidAuthenticationToken"))
                return 13;
            return 8;
        }
        return 0;
    }

    @Override
    public void authenticateRequest(IHttpRequest request) {
        request.addHeader("Authorization", "Bearer " + accessToken);
    }

    /**
     * Creates a child folder, named name, under parent or under the root when parent is empty.
     * Rename conflict handling can give the folder a different name, so the name the server
     * returns is stored in item.
     */
    public int createFolder(String parent, String name, FileListItem item) {
        if(graphClient == null)
            return 8;
        try {
            DriveItem newItem = new DriveItem();
            newItem.name = name;
            newItem.folder = new Folder();
            newItem.additionalDataManager().put("@microsoft.graph.conflictBehavior", new JsonPrimitive("rename"));
            if(AppCommonUtil.isEmpty(parent))
                newItem = graphClient.me().drive().root().children().buildRequest().post(newItem);
            else
                newItem = graphClient.me().drive().items(parent).children().buildRequest().post(newItem);
            item.childName = newItem.id;
            item.name = newItem.name;
            item.createTime = newItem.createdDateTime.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
            if(e.getMessage().contains("InvalidAuthenticationToken"))
                return 13;
            return 8;
        }
        return 0;
    }

    /**
     * Only ClientException is mapped to a code here; any other runtime exception propagates to the
     * caller.
     */
    public int deleteItem(String itemID) {
        if(graphClient == null)
            return 8;

        try {
            graphClient.me().drive().items(itemID).buildRequest().delete();
        } catch (ClientException e) {
            e.printStackTrace();
            if(e.getMessage().contains("InvalidAuthenticationToken"))
                return 13;
            return 8;
        }

        return 0;
    }

    /**
     * Streams the item's content into path in 320 KiB reads. After each write, the running byte
     * count is reported against remoteFileInfo.fileSize to CloudManager for taskIndex. For
     * example, a full first read reports 327,680 bytes and a full second read reports 655,360.
     */
    public int downloadFileWithProgress(String path, FileListItem remoteFileInfo, int taskIndex) {
        if (graphClient == null) {
            return 8;
        }
        FileOutputStream fos = null;
        BufferedInputStream bis = null;

        try {
            InputStream inputStream = graphClient.me().drive().items(remoteFileInfo.childName).content().buildRequest().get();
            fos = new FileOutputStream(path);
            bis = new BufferedInputStream(inputStream);
            byte[] buff = new byte[320 * 1024];
            int size = 0;
            long totalSize = 0;
            while ((size = bis.read(buff, 0, 320 * 1024)) != -1) {
                // closing the output makes the next write fail, which ends the download
                if(CloudTaskPanel.activeTaskIndex == 1) {
                    fos.flush();
                    fos.close();
                }
                fos.write(buff, 0, size);
                totalSize += size;
                ((CloudManager) AppManager.getInstance().findModule("cloud")).queryStatus(taskIndex,remoteFileInfo.fileSize,totalSize,0,0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // "itemNotFound" is checked before the stop flag, so a missing item reports 55 even
            // during a cancelled task.
            if (e.getMessage().contains("itemNotFound"))
                return 55;
            else if (CloudTaskPanel.activeTaskIndex == 1)
                return 51;
            else if(e.getMessage().contains("InvalidAuthenticationToken"))
                return 13;
            return 8;
        } finally {
            // Errors while closing are ignored. A stream already closed by the stop path is closed
            // again here, which FileOutputStream allows.
            try {
                if (fos != null)
                    fos.close();
                if (bis != null)
                    bis.close();
            } catch (Exception e){
            }
        }

        return 0;
    }

    /**
     * Same download as downloadFileWithProgress, but with 1 KiB reads, no stop check and an
     * optional listener. The listener gets the cumulative bytes and the expected fileSize after
     * each write.
     */
    public int downloadFile(String path, FileListItem remoteFileInfo, CloudProvider.ProgressListener listener) {
        if (graphClient == null) {
            return 8;
        }

        FileOutputStream fos = null;
        BufferedInputStream bis = null;

        try {
            InputStream inputStream = graphClient.me().drive().items(remoteFileInfo.childName).content().buildRequest().get();
            fos = new FileOutputStream(path);
            bis = new BufferedInputStream(inputStream);
                byte[] buff = new byte[1024];
                int size = 0;
                long totalSize = 0;
                while ((size = bis.read(buff, 0, 1024)) != -1) {
                    fos.write(buff, 0, size);
                    totalSize += size;
                    if(listener != null)
                        listener.onProgress(totalSize, remoteFileInfo.fileSize);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e.getMessage().contains("itemNotFound"))
                    return 55;
                else if(e.getMessage().contains("InvalidAuthenticationToken"))
                    return 13;
                return 8;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (bis != null)
                        bis.close();
                } catch (Exception e) {
                }
            }
            return 0;
    }

    /**
     * Reloads name and modification time for item.childName. A missing item is detected from the
     * service error code, not from the message text.
     */
    public int refreshItemInfo(FileListItem item) {
        if (graphClient == null) {
            return 8;
        }
        try {
            DriveItem it = graphClient.me().drive().items(item.childName).buildRequest().get();
            item.name = it.name;
            item.lastModified = it.lastModifiedDateTime.getTimeInMillis();
        } catch (GraphServiceException e) {
            // A missing item gives 55 before the token check, so a deleted file is reported as
            // gone rather than as an authentication problem.
            if(e.getServiceError().isError(GraphErrorCodes.ITEM_NOT_FOUND)) {
                return 55;
            }
            if(e.getMessage() != null && e.getMessage().contains("InvalidAuthenticationToken"))
                return 13;
            return 8;
        } catch(Exception e1) {
            if(e1.getMessage() != null && e1.getMessage().contains("InvalidAuthenticationToken"))
                return 13;
            return 8;
        }
        return 0;
    }

    /**
     * Appends every child of parentId, or of the root when parentId is empty, to the caller's list
     * and does not clear it first. Pages are fetched until no next-page builder is left, so the
     * list ends up with the whole folder.
     */
    public int listChildren(List<DriveItem> parent, String parentId) {
        IDriveItemCollectionPage page;
        if (graphClient == null) {
            return 8;
        }
        try {
            // For the root, hasDrive is checked first. A user with no personal or business drive
            // gets 0 with the list unchanged, and the request for root children is not sent.
            if (AppCommonUtil.isEmpty(parentId)) {
                // "/me/drive/root/children"
                if(this.hasDrive())
                    page = graphClient.me().drive().root().children().buildRequest().get();
                else
                    return 0;
            } else {
                // "/me/drive/items/{id}/children"
                page = graphClient.me().drive().items(parentId).children().buildRequest().get();
            }

            List<DriveItem> childrenPage = page.getCurrentPage();
            parent.addAll(childrenPage);
            while (page.getNextPage() != null) {
                IDriveItemCollectionRequestBuilder builder = page.getNextPage();
                page = builder.buildRequest().get();
                childrenPage = page.getCurrentPage();
                parent.addAll(childrenPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidLogger.debug("jdoe", e.getMessage());
            if(e.getMessage().contains("InvalidAuthenticationToken"))
                return 13;
            return 8;
        }
        return 0;
    }

    /**
     * Creates an anonymous view-only link and returns its URL. It returns null on failure or when
     * the client is missing. The literal string "InvalidAuthenticationToken" is returned in place
     * of a URL for a bad token, so callers must compare against it.
     */
    public String createShareLink(String itemID) {
        String url = null;

        if(graphClient == null)
            return null;
        try {
            Permission permission = graphClient.me().drive().items(itemID).createLink("view", "anonymous",null,null,null).buildRequest().post();
            url = permission.link.webUrl;
        } catch (Exception e) {
            e.printStackTrace();
            if(e.getMessage().contains("InvalidAuthenticationToken"))
                return "InvalidAuthenticationToken";
        }
        return url;
    }

    public int renameItem(String itemID, String newName) {
        if(graphClient == null)
            return 8;
        try {
            // The patch carries only the name, so the item's other properties stay as they are on
            // the server.
            DriveItem item = new DriveItem();
            item.name = newName;
            graphClient.me().drive().items(itemID).buildRequest().patch(item);
        } catch (Exception e) {
            e.printStackTrace();
            if(e.getMessage() != null && e.getMessage().contains("InvalidAuthenticationToken"))
                return 13;
            return 8;
        }
        return 0;
    }

    /**
     * Uploads the local file into the same remote folder as archiveUserFile.path. The remote name
     * is archiveUserFileName, or the local file name when that is null. For example, path
     * ".../a.pdf" with archive path "/Docs/old.pdf" and name "b.pdf" targets "/Docs/b.pdf" from
     * the drive root.
     */
    public int uploadFileWithProgress(String path, String archiveUserFileName, FileListItem archiveUserFile, int taskIndex) {
        if(graphClient == null)
            return 8;
        CloudManager cloudManager = (CloudManager) AppManager.getInstance().findModule("cloud");
        try {
            File file = new File(path);
            InputStream stream = new FileInputStream(file);
            long size = file.length();
            String name = file.getName();
            if (archiveUserFileName != null) {
                name = archiveUserFileName;
            }

            String strPath = FileUtils2.getParentDir(archiveUserFile.path) + "/" + name;
            DriveItemUploadableProperties props = new DriveItemUploadableProperties();

            // No conflict behaviour is set on these properties, unlike uploadFile, so the service
            // default applies to an existing file at strPath.
            UploadSession session = graphClient.me().drive().root().itemWithPath(strPath).createUploadSession(props).buildRequest().post();

            // The size is narrowed to int for the uploader, so it is only exact for files below 2
            // GiB.
            ChunkedUploadProvider<DriveItem> provider = new ChunkedUploadProvider<>(session, graphClient, stream, (int) size, DriveItem.class);

            int maxSliceSize = 320;
            IProgressCallback<DriveItem> callback = new IProgressCallback<DriveItem>() {
                @Override
                public void progress(long current, long max) {
                    // closing the input stream stops the remaining upload
                    if (CloudTaskPanel.activeTaskIndex == 1) {
                        try {
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    // Upload progress goes in the last two arguments of queryStatus; downloads use
                    // the middle two.
                    cloudManager.queryStatus(taskIndex, 0, 0, max, current);
                }

                @Override
                public void success(DriveItem driveItem) {
                    archiveUserFile.childName = driveItem.id;
                    archiveUserFile.name = driveItem.name;
                }

                @Override
                public void failure(ClientException error) {
                    error.printStackTrace();
                    throw error;
                }
            };

            provider.upload(callback, maxSliceSize * 1024);
        } catch (Exception e) {
            e.printStackTrace();
            // The stop flag is tested first, so any failure during a cancelled task reports 51
            // whatever its message.
            if(CloudTaskPanel.activeTaskIndex == 1)
                return 51;
            else if(e.getMessage().contains("InvalidAuthenticationToken"))
                return 13;
            return 8;
        }
        return 0;
    }

    /**
     * Replaces the content of the existing item remoteFileInfo.childName with the local file, and
     * on success records the new server time in remoteFileInfo.lastModified.
     */
    public int updateFile(String path, FileListItem remoteFileInfo, CloudProvider.ProgressListener listener) {
        try {
            File file = new File(path);
            FileInputStream stream = new FileInputStream(file);
            long size = file.length();

            // The newer-on-server check runs only when a listener is given. For example, a stored
            // time of 1000 against a remote time of 2000 returns 1 and uploads nothing.
            if (listener != null) {
                DriveItem item = graphClient.me().drive().items(remoteFileInfo.childName).buildRequest().get();
                 long lastModify = item.lastModifiedDateTime.getTimeInMillis();
                if (lastModify > remoteFileInfo.lastModified)
                    return 1;
            }

            DriveItemUploadableProperties props = new DriveItemUploadableProperties();
            UploadSession session = graphClient.me().drive().items(remoteFileInfo.childName).createUploadSession(props).buildRequest().post();

            ChunkedUploadProvider<DriveItem> provider = new ChunkedUploadProvider<>(session, graphClient, stream, (int) size, DriveItem.class);

            int maxSliceSize = 320;
            IProgressCallback<DriveItem> callback = new IProgressCallback<DriveItem>() {
                @Override
                public void progress(long current, long max) {
                    if(listener != null) {
                        listener.onProgress(current, max);
                    }
                }

                @Override
                public void success(DriveItem driveItem) {
                    // Saving the server's new time means the next updateFile finds the times equal
                    // and does not return 1 for this same upload.
                    remoteFileInfo.lastModified = driveItem.lastModifiedDateTime.getTimeInMillis();
                }

                @Override
                public void failure(ClientException error) {
                    error.printStackTrace();
                    throw error;
                }
            };

            try {
                provider.upload(callback, maxSliceSize * 1024);
            } catch (Exception e) {
                e.printStackTrace();
                if(e.getMessage().contains("InvalidAuthenticationToken"))
                    return 13;
                else
                    return 8;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(e.getMessage().contains("InvalidAuthenticationToken"))
                return 13;
            return 8;
        }
        return 0;
    }

    /**
     * Reports whether the user has a personal or business drive. Only the first page of drives is
     * examined, and request errors propagate to the caller instead of being mapped to a code.
     */
    public boolean hasDrive() {
        if(graphClient == null)
            return false;

        boolean hasSharepoint = false;
        IDriveCollectionPage drives = graphClient.me().drives().buildRequest().get();
        for(Drive drive : drives.getCurrentPage()) {
            if(drive.driveType.equals("personal") || drive.driveType.equals("business")) {
                hasSharepoint = true;
                break;
            }
        }
        return hasSharepoint;
    }

    /**
     * The token is stored before the request so that authenticateRequest attaches it. The user is
     * fetched asynchronously and delivered to callback.
     */
    public void fetchUser(String token,ICallback<User> callback) {
        accessToken = token;
        graphClient.me().buildRequest().get(callback);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
