/*
 * Presents a second account entry, "OneDrive Business", that hands most CloudProvider operations
 * to the module registered as "OneDrive". It looks that module up through AppManager and casts it
 * to OneDriveProvider on every call. Because every call reaches that one delegate instance, both
 * entries share one MSAL session, access token and cached listing. Several calls first set the
 * static inProgress flag, which the delegate clears only when a login flow ends. getName,
 * getServiceKey, loadModule, initialize and fetchDetails answer here without the delegate.
 */
package app.cloud.box;

import android.app.Activity;

import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.uicontrol.filelist.imp.FileListItem;

import app.cloud.CloudManager;
import app.cloud.CloudParams;
import app.cloud.CloudProvider;
import app.cloud.CloudTaskPanel;

import java.util.List;

public class OneDriveBusinessProvider extends AppModule.ModuleAdapter implements CloudProvider {

    @Override
    public int deleteItems(CloudParams params, List<FileListItem> list) {
        // The lookup repeats in each method, so the delegate is whatever module is registered
        // under "OneDrive" at call time; a module of another type makes the cast throw
        // ClassCastException.
        OneDriveProvider oneDriveProvider = (OneDriveProvider) AppManager.getInstance().findModule("OneDrive");
        // inProgress is static, so this write through the instance sets the single flag both
        // classes share; it stays true until the delegate's login callbacks reset it.
        oneDriveProvider.inProgress = true;
        return oneDriveProvider.deleteItems(params, list);
    }

    @Override
    public String getShareLink(CloudParams params, FileListItem item) {
        // No flag is set here, and the delegate's getShareLink uses its existing Graph helper
        // without applying params, so an earlier listing or login must have set that helper up.
        OneDriveProvider oneDriveProvider = (OneDriveProvider) AppManager.getInstance().findModule("OneDrive");
        return oneDriveProvider.getShareLink(params, item);
    }

    @Override
    public int listChildren(Activity activity, CloudParams params, FileListItem item, List<FileListItem> resultList) {
        OneDriveProvider oneDriveProvider = (OneDriveProvider) AppManager.getInstance().findModule("OneDrive");
        oneDriveProvider.inProgress = true;
        return oneDriveProvider.listChildren(activity, params, item, resultList);
    }

    @Override
    public int downloadFile(CloudParams params, FileListItem item, String localPath, ProgressListener listener) {
        OneDriveProvider oneDriveProvider = (OneDriveProvider) AppManager.getInstance().findModule("OneDrive");
        oneDriveProvider.inProgress = true;
        return oneDriveProvider.downloadFile(params, item, localPath, listener);
    }

    @Override
    public int renameItem(CloudParams params, FileListItem item, String newName) {
        OneDriveProvider oneDriveProvider = (OneDriveProvider) AppManager.getInstance().findModule("OneDrive");
        return oneDriveProvider.renameItem(params, item, newName);
    }

    @Override
    public int updateInfo(CloudParams params, FileListItem fileListItem) {
        OneDriveProvider oneDriveProvider = (OneDriveProvider) AppManager.getInstance().findModule("OneDrive");
        oneDriveProvider.inProgress = true;
        return oneDriveProvider.updateInfo(params, fileListItem);
    }

    @Override
    public int uploadFile(CloudParams params, FileListItem item, String localPath, ProgressListener listener) {
        OneDriveProvider oneDriveProvider = (OneDriveProvider) AppManager.getInstance().findModule("OneDrive");
        oneDriveProvider.inProgress = true;
        return oneDriveProvider.uploadFile(params, item, localPath, listener);
    }

    /**
     * Returns the delegate's display name, "OneDrive", so this entry differs from the delegate
     * only by getName and getServiceKey.
     */
    @Override
    public String getDisplayName() {
        OneDriveProvider oneDriveProvider = (OneDriveProvider) AppManager.getInstance().findModule("OneDrive");
        return oneDriveProvider.getDisplayName();
    }

    @Override
    public boolean loadModule() {
        return true;
    }

    /**
     * Registers this object, not the delegate, through the "cloud" module's setAccount; the
     * delegate registers itself in its own initialize.
     */
    @Override
    public void initialize() {
        ((CloudManager) AppManager.getInstance().findModule("cloud")).setAccount(this);
        OneDriveProvider businessProvider = (OneDriveProvider) AppManager.getInstance().findModule("OneDrive");
    }

    @Override
    public void logout() {
        // Signs out the shared MSAL session, which also ends the session used by the plain
        // "OneDrive" entry.
        OneDriveProvider businessProvider = (OneDriveProvider) AppManager.getInstance().findModule("OneDrive");
        businessProvider.logout();
    }

    @Override
    public void fetchDetails(FileListItem fileListItem, CloudParams params, ResultListener listener) {

    }

    @Override
    public String getName() {
        return "OneDrive Business";
    }

    /**
     * This key differs from the delegate's key, CloudTaskPanel.ONEDRIVE_DIR.
     */
    @Override
    public String getServiceKey() {
        return CloudTaskPanel.ONEDRIVE_CLOUD_DIR;
    }

    @Override
    public void login(Activity activity, String action, StatusListener listener) {
        // The delegate stores listener and action in its fields, so this login replaces any
        // listener left by an earlier login through either entry; the outcome arrives later on
        // that listener, not on return.
        OneDriveProvider oneDriveProvider = (OneDriveProvider) AppManager.getInstance().findModule("OneDrive");
        oneDriveProvider.inProgress = true;
        oneDriveProvider.login(activity, action, listener);
    }

    @Override
    public boolean exists2(CloudParams params, FileListItem item) {
        OneDriveProvider businessProvider = (OneDriveProvider) AppManager.getInstance().findModule("OneDrive");
        return businessProvider.exists2(params, item);
    }

    @Override
    public int uploadToFolder(Activity activity, CloudParams params, FileListItem parent, String localPath,
            String filename, int type) {
        OneDriveProvider businessProvider = (OneDriveProvider) AppManager.getInstance().findModule("OneDrive");
        return businessProvider.uploadToFolder(activity, params, parent, localPath, filename, type);
    }

    @Override
    public int createFolder2(CloudParams params, FileListItem parent, String folderName) {
        OneDriveProvider oneDriveProvider = (OneDriveProvider) AppManager.getInstance().findModule("OneDrive");
        oneDriveProvider.inProgress = true;
        return oneDriveProvider.createFolder2(params, parent, folderName);
    }

    @Override
    public int saveFile(Activity activity, CloudParams params, FileListItem item, String localPath, int type) {
        OneDriveProvider oneDriveProvider = (OneDriveProvider) AppManager.getInstance().findModule("OneDrive");
        return oneDriveProvider.saveFile(activity, params, item, localPath, type);
    }

    @Override
    public int uploadNewFile(CloudParams params, FileListItem parent, String localPath, ProgressListener listener) {
        OneDriveProvider oneDriveProvider = (OneDriveProvider) AppManager.getInstance().findModule("OneDrive");
        oneDriveProvider.inProgress = true;
        return oneDriveProvider.uploadNewFile(params, parent, localPath, listener);
    }
}
