/*
 * Connects the app's cloud browser to OneDrive through MSAL sign-in and a Graph-backed helper
 * singleton. login hands signIn to the main thread; a successful sign-in stores the access token,
 * fetches the user, and replaces the "cloudserver" row for this service with the encrypted token
 * before reporting status 0. Most file operations first call initProvider, which treats
 * params.folderId as the token, then call the helper. When the helper returns 13, they refresh the
 * token once through acquireSilentToken and repeat the call. listChildren turns the helper's
 * DriveItems into FileListItems through parallel lists held as fields and rebuilt on each
 * successful listing.
 */
package app.cloud.box;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.old.DM_Event;
import com.fx.module.cpdf.CryptoHelper;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.util.log.AndroidLogger;
import com.microsoft.graph.concurrency.ICallback;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.models.extensions.DriveItem;
import com.microsoft.graph.models.extensions.User;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import app.cloud.CloudParams;
import app.cloud.CloudManager;
import app.cloud.CloudProvider;
import app.cloud.CloudTaskPanel;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OneDriveProvider extends AppModule.ModuleAdapter implements CloudProvider {

    /**
     * These Graph permissions are requested both by the interactive signIn and by
     * acquireSilentToken, so both ask for the same consent set.
     */
    static final String[] SCOPES = { "https://graph.microsoft.com/User.Read",
            "https://graph.microsoft.com/Files.ReadWrite", "https://graph.microsoft.com/Files.ReadWrite.All" };

    /**
     * Single-account MSAL client, created lazily in signIn or acquireSilentToken from the
     * Japan-edition or default raw config, chosen by EditionConfig.
     */
    private ISingleAccountPublicClientApplication msalApp;
    /**
     * Graph helper singleton that makes the network calls; initProvider or handleAuthResult sets
     * it, and getShareLink, exists2 and uploadToFolder use it without either, so they rely on an
     * earlier call having set it.
     */
    private com.fx.module.cloud.provider.OneDriveProvider provider;
    private IAuthenticationResult authResult;
    private String userName = "";
    private String uniqueId;
    /**
     * Bearer token last handed to the helper; initProvider compares it with params.folderId to
     * decide whether to fetch the user again.
     */
    private String accessToken;

    /**
     * The file lists are parallel by index: entry i of fileNames, fileIds, fileModifiedTimes and
     * fileSizes describes one file, and the folder lists work the same way; loadFolderItems
     * rebuilds all of them after each successful listing.
     */
    private ArrayList<String> fileNames = new ArrayList<>();
    private ArrayList<String> fileIds = new ArrayList<>();
    private ArrayList<Long> fileModifiedTimes = new ArrayList<>();
    private ArrayList<Long> fileSizes = new ArrayList<>();
    private ArrayList<Integer> folderChildCounts = new ArrayList<>();
    private ArrayList<String> folderNames = new ArrayList<>();
    private ArrayList<String> folderIds = new ArrayList<>();
    private ArrayList<Long> folderModifiedTimes = new ArrayList<>();
    /**
     * Scratch buffer that receives the helper's raw listing; it is cleared before each
     * loadFolderItems call.
     */
    private List<DriveItem> driveItems = new ArrayList<>();
    /**
     * Listener and action from the most recent login; callbacks report to this listener and
     * compare action with CloudTaskPanel.currentTaskId to ignore results for a task that is no
     * longer current.
     */
    private CloudProvider.StatusListener listener;
    private String action;
    /**
     * Static, so one flag is shared by every instance and by OneDriveBusinessProvider, which sets
     * it before operations; this class resets it only where a login outcome is reported.
     */
    public static boolean inProgress;

    // Stores the signed-in account in the "cloudserver" table and reports the result.
    private ICallback<User> createUserCallback(final DM_Event.Callback callback) {
        return new ICallback<User>() {
            @Override
            public void success(final User user) {
                AndroidLogger.debug("jdoe", "User: " + user.displayName);
                userName = user.displayName.trim();
                // The mail address identifies the account when present, otherwise the
                // userPrincipalName does; acquireSilentToken later matches this value against
                // unique_id.
                uniqueId = user.mail == null ? user.userPrincipalName : user.mail;

                ContentValues cv = new ContentValues();
                cv.put("servername", getName());
                // If encryption throws, the exception is swallowed and cv has no accesstoken
                // value, so the row is written without it; an empty token is stored as "".
                try {
                    cv.put("accesstoken", AppCommonUtil.isEmpty(accessToken) ? "" : CryptoHelper.encryptValue("YOUR_TOKEN_KEY", accessToken));
                } catch (Exception e) {
                }

                cv.put("accesssecret", "");
                cv.put("refreshtoken", "");
                cv.put("unique_id", uniqueId);
                cv.put("user_id", userName);

                Cursor c = AppManager.getInstance().getModuleConfig().query("cloudserver", null,
                        "servername = ?", new String[] { getName() }, null, null, null);
                if (c != null && c.getCount() > 0) {
                    // Each existing row for this server name is passed to delete by its _id,
                    // walking the cursor from the last position to the first, before the new row
                    // is inserted below.
                    int kk = c.getCount() - 1;
                    for (int pp = kk; pp >= 0; pp--) {
                        c.moveToPosition(pp);
                        int idx = c.getInt(c.getColumnIndexOrThrow("_id"));

                        AppManager.getInstance().getModuleConfig().delete("cloudserver", "_id", new String[] { String
                                .valueOf(idx) });
                    }
                    c.close();
                }

                AppManager.getInstance().getModuleConfig().insert("cloudserver", cv);

                // Every caller shown passes a null callback, so results go to the login listener;
                // if no login has set a listener, only the stored row changes.
                if (callback != null) {
                    callback.onEvent(null, true, 0);
                } else if (listener != null) {
                    listener.onStatus(0, getName(), uniqueId);
                    inProgress = false;
                }
            }

            @Override
            public void failure(ClientException ex) {
                ex.printStackTrace();
                AndroidLogger.debug("jdoe", String.format("Error getting /me", ex));
                userName = "";
                uniqueId = "";
                // On failure the user fields are cleared, and status 8 reaches the listener only
                // while action still equals the current task id.
                if (callback != null) {
                    callback.onEvent(null, false, 0);
                } else if (listener != null) {
                    if (!action.equals(CloudTaskPanel.currentTaskId)) {
                        return;
                    }
                    listener.onStatus(8, null, null);
                    inProgress = false;
                }
            }
        };
    }

    // Recreates the provider when the token of the given account differs from the current one.
    private void initProvider(CloudParams params) {
        // params.folderId carries the access token here; a set helper with a matching token skips
        // the refetch, whereas a token "t2" arriving after "t1" reloads the helper singleton and
        // fetches the user again with "t2".
        if (provider == null || !accessToken.equals(params.folderId)) {
            provider = com.fx.module.cloud.provider.OneDriveProvider.getInstance();
            provider.fetchUser(params.folderId, createUserCallback(null));
            // accessToken is replaced after fetchUser starts, so the next call with the same token
            // skips this block.
            accessToken = params.folderId;
        }
    }

    @Override
    public String getDisplayName() {
        return "OneDrive";
    }

    @Override
    public void updateTheme() {
        // do nothing
    }

    @Override
    public boolean loadModule() {
        return true;
    }

    @Override
    public void initialize() {
        ((CloudManager) AppManager.getInstance().findModule("cloud")).setAccount(this);
    }

    @Override
    public void logout() {
        // Exceptions are printed and dropped, including the NullPointerException raised when no
        // sign-in has created msalApp yet.
        try {
            msalApp.signOut();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "OneDrive";
    }

    @Override
    public void fetchDetails(final FileListItem fileListItem, CloudParams params, ResultListener listener) {
        
    }

    @Override
    public String getServiceKey() {
        return CloudTaskPanel.ONEDRIVE_DIR;
    }

    @Override
    public void login(Activity activity, String action, @NonNull StatusListener listener) {
        this.listener = listener;
        this.action = action;
        // signIn is posted to the main thread, so login returns at once and the outcome arrives
        // later through listener.onStatus.
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                signIn();
            }
        });
    }

    private void signIn() {
        try {
            if (msalApp == null) {
                msalApp = PublicClientApplication
                        .createSingleAccountPublicClientApplication(AppManager.getInstance().getContext(),
                                                                    EditionConfig.isJpEdition() ? R.raw.auth_config_jp
                                                                                                : R.raw.auth_config);
            }

            // Any signed-in account is signed out first, so each login starts a fresh interactive
            // sign-in instead of reusing the last account.
            msalApp.signOut();

            // If another task has become current meanwhile, the attempt is abandoned with no
            // status reported; the same check guards each callback below.
            if (!action.equals(CloudTaskPanel.currentTaskId)) {
                return;
            }

            final AuthenticationCallback callback = new AuthenticationCallback() {
                @Override
                public void onSuccess(IAuthenticationResult authenticationResult) {
                    AndroidLogger.debug("jdoe", "Successfully authenticated");

                    // authResult is kept even when the result is then ignored as stale.
                    authResult = authenticationResult;
                    if (!action.equals(CloudTaskPanel.currentTaskId)) {
                        return;
                    }
                    handleAuthResult(authResult);
                }

                @Override
                public void onError(MsalException exception) {
                    if (!action.equals(CloudTaskPanel.currentTaskId)) {
                        return;
                    }
                    listener.onStatus(8, null, null);
                    inProgress = false;
                }

                @Override
                public void onCancel() {
                    if (!action.equals(CloudTaskPanel.currentTaskId)) {
                        return;
                    }
                    AndroidLogger.debug("jdoe", "User cancelled login.");
                    listener.onStatus(8, null, null);
                    inProgress = false;
                }
            };

            // Starts the interactive sign-in on the app's current activity, not the activity
            // passed to login, with an empty login hint.
            msalApp.signIn(AppManager.getInstance().getActivity(), "", SCOPES, callback);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (!action.equals(CloudTaskPanel.currentTaskId)) {
                return;
            }
            listener.onStatus(8, null, null);
        }
    }

    private void handleAuthResult(IAuthenticationResult authenticationResult) {
        // The local copy shadows the field; both hold the same token for the fetchUser call below.
        final String accessToken = authenticationResult.getAccessToken();
        this.accessToken = accessToken;

        AndroidLogger.debug("jdoe", "Access token acquired");
        AndroidLogger.debug("jdoe", "User: " + authenticationResult.getAccount().getUsername());

        // fetchUser completes through createUserCallback(null), which writes the account row and
        // reports status 0 to the login listener.
        provider = com.fx.module.cloud.provider.OneDriveProvider.getInstance();
        provider.fetchUser(accessToken, createUserCallback(null));
    }

    @Override
    public int listChildren(Activity activity, CloudParams params, FileListItem item, List<FileListItem> resultList) {
        // A null item returns 0 before anything is listed, leaving resultList as it was.
        initProvider(params);
        if (item == null) {
            return 0;
        }
        // syncPath is a chain of item ids ending in "/": the trailing slash is cut and the last
        // segment becomes the folder id, so "/X9/" yields "X9", while an empty path or "/" means
        // the root, "".
        String folderId = item.syncPath;
        if (!(AppCommonUtil.isEmpty(folderId) || folderId.equals("/"))) {
            folderId = folderId.substring(0, folderId.length() - 1);
            folderId = folderId.substring(folderId.lastIndexOf("/") + 1, folderId.length());
        } else {
            folderId = "";
        }

        // A parent without an id receives the derived one, which is "" for the root.
        if (AppCommonUtil.isEmpty(item.childName)) {
            item.childName = folderId;
        }

        // Result 0 clears resultList, 13 leads to one silent refresh and one reload, and any other
        // code is returned at once without touching resultList.
        int ret = loadFolderItems(folderId);
        AndroidLogger.debug("jdoe", String.format("OneDrive-RETRIEVE user: %s ret: %d", params.ownerId, ret));
        if (ret == 0) {
            resultList.clear();
        } else {
            if (ret != 13) {
                return ret;
            }
            ret = acquireSilentToken();
            if (ret == 0) {
                ret = loadFolderItems(folderId);
            }
        }

        // If the refresh or reload fails, that error is returned, and resultList is then left
        // untouched.
        if (ret == 0) {
            resultList.clear();
            // Folders are added before files and get itemType 6.
            for (int pp = 0; pp < folderNames.size(); pp++) {
                FileListItem fi = new FileListItem();
                fi.itemType = 6;
                fi.name = folderNames.get(pp);
                fi.childName = folderIds.get(pp);
                fi.lastModified = folderModifiedTimes.get(pp);

                // path is built from display names and syncPath from ids: a folder "Work" with id
                // "B2", under a parent with path "/Docs/" and syncPath "/A1/", gets path
                // "/Docs/Work/" and syncPath "/A1/B2/".
                fi.path = item.path + folderNames.get(pp) + "/";
                fi.syncPath = item.syncPath + fi.childName + "/";
                fi.folder = item.path;
                fi.syncParentPath = item.syncPath;

                fi.childCount = item.childCount;
                resultList.add(fi);
            }

            // Files get itemType 5 and, unlike folders, no trailing "/" on path or syncPath.
            for (int pp = 0; pp < fileNames.size(); pp++) {
                FileListItem fi = new FileListItem();
                fi.itemType = 5;
                fi.name = fileNames.get(pp);
                fi.childName = fileIds.get(pp);
                fi.lastModified = fileModifiedTimes.get(pp);
                fi.fileSize = fileSizes.get(pp);

                fi.path = item.path + fileNames.get(pp);
                fi.syncPath = item.syncPath + fi.childName;
                fi.folder = item.path;
                fi.syncParentPath = item.syncPath;

                resultList.add(fi);
            }
        }

        return ret;
    }

    @Override
    public int downloadFile(CloudParams params, FileListItem item, String localPath, ProgressListener listener) {
        initProvider(params);
        // This shape recurs in the operations below: a 13 result triggers acquireSilentToken and,
        // only if that returns 0, one retry; a failed refresh returns 8 in place of the first
        // result.
        int ret = provider.downloadFile(localPath, item, listener);
        if (ret == 13) {
            ret = acquireSilentToken();
            if (ret == 0) {
                ret = provider.downloadFile(localPath, item, listener);
            }
        }
        return ret;
    }

    @Override
    public int uploadFile(CloudParams params, FileListItem item, String localPath, ProgressListener listener) {
        initProvider(params);
        // The existing item and the local file go to the helper's updateFile.
        int ret = provider.updateFile(localPath, item, listener);
        if (ret == 13) {
            ret = acquireSilentToken();
            if (ret == 0) {
                ret = provider.updateFile(localPath, item, listener);
            }
        }
        return ret;
    }

    @Override
    public int renameItem(CloudParams params, FileListItem item, String newName) {
        initProvider(params);
        // Items are addressed by childName, which holds the Graph id, not the display name.
        int ret = provider.renameItem(item.childName, newName);
        if (ret == 13) {
            ret = acquireSilentToken();
            if (ret == 0) {
                ret = provider.renameItem(item.childName, newName);
            }
        }
        return ret;
    }

    @Override
    public int deleteItems(CloudParams params, List<FileListItem> list) {
        initProvider(params);
        int ret = -1;
        // Items are deleted from the last to the first, and the loop stops at the first nonzero
        // result: entries after the failing one stay deleted and entries before it are never
        // tried. An empty list returns -1.
        for (int i = list.size() - 1; i >= 0; i--) {
            ret = provider.deleteItem(list.get(i).childName);
            if (ret == 13) {
                ret = acquireSilentToken();
                if (ret == 0) {
                    ret = provider.deleteItem(list.get(i).childName);
                }
            }
            if (ret != 0) {
                break;
            }
        }
        return ret;
    }

    @Override
    public int updateInfo(CloudParams params, FileListItem fileListItem) {
        initProvider(params);
        int ret = provider.refreshItemInfo(fileListItem);
        if (ret == 13) {
            ret = acquireSilentToken();
            if (ret == 0) {
                ret = provider.refreshItemInfo(fileListItem);
            }
        }
        return ret;
    }

    @Override
    public String getShareLink(CloudParams params, FileListItem item) {
        // The helper can return the string "InvalidAuthenticationToken" in place of a link; that
        // string triggers one refresh and retry, and if the refresh fails, the caller receives the
        // string itself.
        String link = provider.createShareLink(item.childName);
        if (!AppCommonUtil.isEmpty(link)) {
            if (link.equals("InvalidAuthenticationToken")) {
                int ret = acquireSilentToken();
                if (ret == 0) {
                    link = provider.createShareLink(item.childName);
                }
            }
        }
        return link;
    }

    private int loadFolderItems(String folderId) {
        driveItems.clear();

        int ret = provider.listChildren(driveItems, folderId);
        // On failure the parallel lists keep the previous listing, and listChildren then reads
        // none of them.
        if (ret != 0) {
            return ret;
        }

        folderIds.clear();
        folderNames.clear();
        folderModifiedTimes.clear();
        fileSizes.clear();
        fileIds.clear();
        fileNames.clear();
        fileModifiedTimes.clear();
        folderChildCounts.clear();

        // A non-null folder facet marks a folder; any other item is treated as a file.
        for (DriveItem driveItem : driveItems) {
            if (driveItem.folder != null) {
                folderIds.add(driveItem.id);
                folderNames.add(driveItem.name);
                // lastModifiedDateTime is a Calendar, so getTime().getTime() gives epoch
                // milliseconds.
                folderModifiedTimes.add(driveItem.lastModifiedDateTime.getTime().getTime());
                folderChildCounts.add(driveItem.folder.childCount);
            } else {
                fileIds.add(driveItem.id);
                fileNames.add(driveItem.name);
                fileModifiedTimes.add(driveItem.lastModifiedDateTime.getTime().getTime());
                // A missing size is stored as 0.
                fileSizes.add(driveItem.size == null ? 0L : driveItem.size);
            }
        }
        return ret;
    }

    // Refreshes the access token silently and stores it; returns 8 on failure.
    private int acquireSilentToken() {
        int ret = 0;
        try {
            if (msalApp == null) {
                msalApp = PublicClientApplication
                        .createSingleAccountPublicClientApplication(AppManager.getInstance().getContext(),
                                                                    EditionConfig.isJpEdition() ? R.raw.auth_config_jp
                                                                                                : R.raw.auth_config);
            }

            // The silent request uses the authority of the currently signed-in account; any
            // exception from here to the end makes the method return 8.
            authResult = msalApp.acquireTokenSilent(SCOPES, msalApp.getCurrentAccount().getCurrentAccount()
                    .getAuthority());
            accessToken = authResult.getAccessToken();
            // uniqueId is taken from the account username, and the row lookup below must match it.
            uniqueId = authResult.getAccount().getUsername();
            // The helper keeps the new token for the caller's retry; if the helper was never set,
            // this throws and the method returns 8.
            provider.setAccessToken(accessToken);

            ContentValues cv = new ContentValues();
            cv.put("accesstoken", AppCommonUtil.isEmpty(accessToken) ? "" : CryptoHelper.encryptValue("YOUR_TOKEN_KEY", accessToken));

            Cursor c = AppManager.getInstance().getModuleConfig().query("cloudserver", null,
                    "servername = ? AND unique_id = ?", new String[] { getName(), uniqueId }, null, null, null);
            // Only the first matching row is updated; with no match, the new token is kept only in
            // memory.
            if (c.getCount() > 0) {
                c.moveToFirst();
                int idx = c.getInt(c.getColumnIndexOrThrow("_id"));
                AppManager.getInstance().getModuleConfig().update("cloudserver", cv, "_id", new String[] {
                        String.valueOf(idx)});
            }
            c.close();
        } catch (Exception ex) {
            ret = 8;
        }
        return ret;
    }

    @Override
    public boolean exists2(CloudParams params, FileListItem item) {
        // Uses the last id of the parent path as the location. "/A1/B2/" becomes "B2", and
        // "/" becomes "" for the root.
        String loc = item.syncParentPath;

        if (loc.equals("/")) {
            loc = "";
        } else {
            loc = loc.substring(0, loc.length() - 1);
            loc = loc.substring(loc.lastIndexOf("/") + 1);
        }

        // A local list keeps this check from disturbing the cached listing, and any nonzero
        // listing result, 13 included, returns false without a refresh.
        List<DriveItem> driveItems = new ArrayList<>();
        int ret = provider.listChildren(driveItems, loc);
        if (ret != 0) {
            return false;
        }

        for (DriveItem driveItem : driveItems) {
            // The item exists when the parent folder has a child whose id equals item.childName.
            if (driveItem.id.equals(item.childName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int uploadToFolder(Activity activity, CloudParams params, FileListItem parent, String localPath,
            String filename, int type) {
        // Unlike most operations, this one does not call initProvider and relies on the helper set
        // earlier.
        int ret = provider.uploadFileWithProgress(localPath, filename, parent, type);
        if (ret == 13) {
            ret = acquireSilentToken();
            if (ret == 0) {
                ret = provider.uploadFileWithProgress(localPath, filename, parent, type);
            }
        }
        return ret;
    }

    @Override
    public int createFolder2(CloudParams params, FileListItem parent, String folderName) {
        initProvider(params);
        String parentId;
        // The parent's Graph id is the last segment of its syncPath, or "" for the root "/",
        // derived as in listChildren.
        if (parent.syncPath.equals("/")) {
            parentId = "";
        } else {
            String tmp = parent.syncPath;
            tmp = tmp.substring(0, tmp.length() - 1);
            parentId = tmp.substring(tmp.lastIndexOf("/") + 1);
        }

        int ret = provider.createFolder(parentId, folderName, parent);
        if (ret == 13) {
            ret = acquireSilentToken();
            if (ret == 0) {
                ret = provider.createFolder(parentId, folderName, parent);
            }
        }
        return ret;
    }

    @Override
    public int saveFile(Activity activity, CloudParams params, FileListItem item, String localPath, int type) {
        initProvider(params);
        // The folder part of localPath is created if missing; "/a/b/c.pdf" gives "/a/b".
        String tmp = localPath.substring(0, localPath.lastIndexOf("/"));
        File tmpFolder = new File(tmp);
        if (!tmpFolder.exists()) {
            tmpFolder.mkdirs();
        }

        // An existing file is not overwritten; the download goes to the path
        // FileUtils2.getUniquePath returns.
        if (new File(localPath).exists()) {
           localPath = FileUtils2.getUniquePath(localPath);
        }

        // If the item's size exceeds free external storage, 50 is returned before any download
        // starts.
        if (item.fileSize > StoragePaths.getAvailableExternalBytes()) {
            return 50;
        }

        int ret = provider.downloadFileWithProgress(localPath, item, type);
        if (ret == 13) {
            ret = acquireSilentToken();
            if (ret == 0) {
                ret = provider.downloadFileWithProgress(localPath, item, type);
            }
        }
        return ret;
    }

    @Override
    public int uploadNewFile(CloudParams params, FileListItem parent, String localPath, ProgressListener listener) {
        initProvider(params);
        String parentId;
        // Uses the same parent-id derivation as createFolder2, and the file is uploaded into that
        // folder.
        if (parent.syncPath.equals("/")) {
            parentId = "";
        } else {
            String tmp = parent.syncPath;
            tmp = tmp.substring(0, tmp.length() - 1);
            parentId = tmp.substring(tmp.lastIndexOf("/") + 1);
        }

        int ret = provider.uploadFile(localPath, parentId, parent, listener);
        if (ret == 13) {
            ret = acquireSilentToken();
            if (ret == 0) {
                ret = provider.uploadFile(localPath, parentId, parent, listener);
            }
        }
        return ret;
    }
}
