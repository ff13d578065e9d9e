/*
 * Connects the app's cloud file list to a CMIS repository over an AtomPub session and implements
 * CloudProvider's listing, download, upload, rename, delete and folder-creation operations. Most
 * public operations first call ensureSession, which rebuilds the shared cmisSession when the owner
 * id changes and looks up the user's root path into rootPath. logout and the document-path
 * listener clear cmisSession, so the next call rebuilds both fields. Items are found either by a
 * path under rootPath or by the object id kept in childName, and folder syncPaths chain those ids,
 * each followed by "/". Items carrying a review session id are saved through a remote conversion
 * service that is polled until it finishes, and results are integer status codes, 0 on success and
 * 8 on most failures.
 */
package app.cloud.box;

import android.app.Activity;

import com.zaltero.uiextensions.utils.AppFileUtil;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.DocChangeListener;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cloud.provider.AtomPubSessionFactory;
import com.fx.module.cooperation.CooperationUtil;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.util.log.AndroidLogger;

import app.cloud.CloudManager;
import app.cloud.CloudParams;
import app.cloud.CloudProvider;
import app.cloud.CloudTaskPanel;
import app.util.AppCommonUtil;
import app.download.HttpHelper;
import app.download.WebHelper;
import app.document.FileUtils2;
import app.document.StoragePaths;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.CmisObjectProperties;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.enums.BaseTypeId;
import org.apache.chemistry.opencmis.commons.enums.UnfileObject;
import org.apache.chemistry.opencmis.commons.enums.VersioningState;
import org.apache.chemistry.opencmis.commons.exceptions.CmisObjectNotFoundException;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.ContentStreamImpl;
import org.json.JSONArray;
import org.json.JSONObject;

public class CmisCloudFileHandler extends AppModule.ModuleAdapter implements CloudProvider {
    /**
     * Repository path of the user's root folder, used with getObjectByPath. It is null until
     * ensureSession reads it from the userPath endpoint, and ensureSession resets it whenever it
     * builds a new session.
     */
    String rootPath;
    /**
     * Shared by every repository call. logout and the document-path listener set it to null so
     * that ensureSession creates a new one on the next call.
     */
    Session cmisSession;
    /**
     * Owner id the current session was built for. ensureSession compares it with
     * CloudParams.ownerId and rebuilds the session on a mismatch.
     */
    String accountId = "";

    /**
     * Cuts the id at its last comma, so "abc,1.0" becomes "abc". An id with no comma, or whose
     * only comma is at index 0, is returned unchanged because the index must be greater than 0.
     */
    private String stripVersion(String str) {
        int index = str.lastIndexOf(",");
        return index > 0 ? str.substring(0, index) : str;
    }

    /**
     * Streams a document's content to the local path str2 through the shared session and reports
     * progress to the cloud module under task id i. The status call passes the repository's
     * content length as the total and the running byte count as the done value. Any exception,
     * including a missing object or one that is not a Document, returns 8. In that case the output
     * stream is left open.
     */
    private int downloadFile(String str, String str2, int i) {
        try {
            CloudManager fromModuleManager = (CloudManager) AppManager.getInstance().findModule("cloud");
            AndroidLogger.debug("jdoe", "cmis; download file; mSession: " + cmisSession.toString());
            Document document = (Document) cmisSession.getObject(str);
            InputStream stream = document.getContentStream().getStream();
            byte[] bArr = new byte[1024];
            FileOutputStream fileOutputStream = new FileOutputStream(str2);
            int j2 = 0;
            while (true) {
                int read = stream.read(bArr);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
                j2 += read;
                // Progress is reported after every 1024-byte chunk, so a 3000-byte file produces
                // three updates: 1024, 2048 and 3000.
                fromModuleManager.queryStatus(i, document.getContentStreamLength(), j2, 0, 0);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            stream.close();
            return 0;
        } catch (Exception e2) {
            e2.printStackTrace();
            return 8;
        }
    }

    /**
     * Clears the list first. On an exception the caller gets whatever was added so far, and the
     * result is 8. Folders are inserted at index 0 and documents appended, so all folders
     * come before all documents, and the folders end up in reverse listing order.
     */
    private int listChildren(FileListItem fileListItem, List<FileListItem> list) {
        try {
            list.clear();
            Folder folder = null;
            // The top level is addressed by path under rootPath. Any deeper level is addressed by
            // the parent item's childName, which holds an object id.
            if (fileListItem.syncPath.equals("/")) {
                Object object = this.cmisSession.getObjectByPath(this.rootPath);
                folder = (Folder)object;
            } else {
                Object object = this.cmisSession.getObject(fileListItem.childName);
                folder = (Folder)object;
            }
            for (CmisObject cmisObject : folder.getChildren()) {
                FileListItem fileListItem2 = new FileListItem();
                fileListItem2.name = cmisObject.getName();
                // The id is stored without its version suffix, and the same value becomes remoteId
                // below.
                fileListItem2.childName = this.stripVersion(cmisObject.getId());
                // Converts the Calendar to epoch milliseconds through Date.
                fileListItem2.lastModified = cmisObject.getLastModificationDate().getTime().getTime();
                if (cmisObject.getBaseTypeId().toString().equals("CMIS_DOCUMENT")) {
                    fileListItem2.fileSize = ((Document)cmisObject).getContentStreamLength();
                    fileListItem2.itemType = 5;
                    // With a parent path of "/docs/" and a name of "a.pdf", the document path
                    // becomes "/docs/a.pdf". Its syncPath is the parent syncPath plus the bare id,
                    // with no trailing slash.
                    fileListItem2.path = fileListItem.path + fileListItem2.name;
                    fileListItem2.folder = fileListItem.path;
                    fileListItem2.syncPath = fileListItem.syncPath + fileListItem2.childName;
                    fileListItem2.syncParentPath = fileListItem.syncPath;
                    list.add(fileListItem2);
                } else {
                    fileListItem2.itemType = 6;
                    // Folder paths and syncPaths end in "/". For example, a parent syncPath "/"
                    // and id "X" give "/X/". createFolder2 and uploadNewFile later rely on this
                    // slash to pull the id back out.
                    fileListItem2.path = fileListItem.path + fileListItem2.name + "/";
                    fileListItem2.folder = fileListItem.path;
                    fileListItem2.syncPath = fileListItem.syncPath + fileListItem2.childName + "/";
                    fileListItem2.syncParentPath = fileListItem.syncPath;
                    list.add(0, fileListItem2);
                }
                fileListItem2.remoteId = fileListItem2.childName;
                // The review session id property is read into localCopy. A non-empty value marks
                // the item as starred, and saveFile and getShareLink both branch on items like
                // this.
                fileListItem2.localCopy = (String)cmisObject.getPropertyValue("smxc:reviewSessionID");
                if (!AppCommonUtil.isEmpty(fileListItem2.localCopy)) {
                    fileListItem2.starred = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        }
        return 0;
    }

    /**
     * Saves a review-session document by asking the platform conversion service for a converted
     * copy. The steps run in order: resolve the session's file link, post a convert job, poll the
     * job, then download the result into str. Progress goes to the cloud module as fixed marks out
     * of 100: 20 after the link is found, 35 after the job is accepted, 45 once conversion
     * finishes and 55 when the download starts. An empty response, a non-zero ret, a parse error
     * or a non-200 download each return 8.
     */
    private int downloadConverted(FileListItem fileListItem, String str, int i) {
        CloudManager fromModuleManager = (CloudManager) AppManager.getInstance().findModule("cloud");
        String fetchFileLink = this.fetchFileLink(fileListItem.localCopy);
        // An empty link means fetchFileLink found no matching review session or failed. No
        // conversion is attempted in that case.
        if (AppCommonUtil.isEmpty(fetchFileLink)) {
            return 8;
        }
        fromModuleManager.queryStatus(i, 100, 20, 0, 0);
        String string;
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("docid", fileListItem.remoteId);
            jSONObject.put("url", fetchFileLink);
            JSONArray jSONArray = new JSONArray();
            jSONArray.put(jSONObject);
            jSONObject = new JSONObject();
            jSONObject.put("documents", jSONArray);
            JSONObject confJson = new JSONObject();
            // The conversion job receives, as confText, two service URLs carrying the review
            // session id and the access token, so the service can fetch the session's data itself.
            String str2 = ServiceConfigManager.getInstance().getServiceUrl("fcp_share_review_listnew") + "?reviewSessionID=" + fileListItem.localCopy + "&getYourself=1&lastTime=0000-00-00%2000%3A00%3A00%3A000&pageObjNum=-1&access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken();
            String str3 = ServiceConfigManager.getInstance().getServiceUrl("fcp_share_review_annotnew") + "?access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken();
            confJson.put("listnewUrl", str2);
            confJson.put("s3Url", str3);
            jSONObject.put("confText", confJson.toString());
            jSONObject.put("needReturnPDFInfo", false);
            str3 = HttpHelper.post("", ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(), "fcp_platform_url") + "/platform/api/doc/convert?access_token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken() + "&type=29", jSONObject.toString(), null);
            if (AppCommonUtil.isEmpty(str3)) {
                return 8;
            }
            JSONObject jSONObject2 = new JSONObject(str3);
            if (jSONObject2.getInt("ret") != 0) {
                return 8;
            }
            // The task id from the accepted job is what the polling URL below queries.
            string = jSONObject2.getJSONObject("data").getString("taskid");
        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        }
        fromModuleManager.queryStatus(i, 100, 35, 0, 0);
        String str4 = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(), "fcp_platform_url") + "/platform/api/task?access_token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken() + "&taskid=" + string;
        String string2;
        // Poll the conversion task until it reports 100 percent
        while (true) {
            string2 = WebHelper.httpGet(str4, null, null);
            if (AppCommonUtil.isEmpty(string2)) {
                return 8;
            }
            try {
                JSONObject jSONObject3 = new JSONObject(string2);
                // A ret of 0 or 1 keeps polling, and only values above 1 fail. Polling goes on,
                // one second apart, until percentage reaches 100, a response is empty or
                // unparsable, or ret exceeds 1.
                if (jSONObject3.getInt("ret") > 1) {
                    return 8;
                }
                if (jSONObject3.getJSONObject("data").getInt("percentage") != 100) {
                    Thread.sleep(1000);
                    continue;
                }
                // The finished task reports the docid of the converted output, which replaces the
                // task id in the download URL.
                string2 = jSONObject3.getJSONObject("data").getString("docid");
                break;
            } catch (Exception e) {
                e.printStackTrace();
                return 8;
            }
        }
        fromModuleManager.queryStatus(i, 100, 45, 0, 0);
        String str5 = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(), "fcp_platform_url") + "/platform/api/download?access_token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken() + "&docid=" + string2;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str5).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(str);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                fromModuleManager.queryStatus(i, 100, 55, 0, 0);
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = bufferedInputStream.read(bArr, 0, 1024);
                    if (read != -1) {
                        fileOutputStream.write(bArr, 0, read);
                    } else {
                        fileOutputStream.close();
                        bufferedInputStream.close();
                        return 0;
                    }
                }
            }
            // Reached when the download response is not HTTP 200.
            return 8;
        } catch (Exception e2) {
            return 8;
        }
    }

    // Subscription limit is counted in gigabytes
    private long availableSpace() {
        long usedSpace = AppZalteroAccount.fromModuleManager().getUsedSpace();
        return (1073741824L * AppZalteroAccount.fromModuleManager().getSubscriptionLimit()) - usedSpace;
    }

    /**
     * Looks up the file link of review session str. It asks the share-review service for the
     * user's sessions and returns the fileLink of the entry whose reviewSessionID equals str. It
     * returns "" on an empty response, a non-zero ret, an exception or no match, and callers treat
     * "" as failure.
     */
    private String fetchFileLink(String str) {
        try {
            String str2 = ServiceConfigManager.getInstance().getServiceUrl("fcp_share_review") + "?access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken() + "&reviewSessionID=" + str + "&getMore=1";
            str2 = WebHelper.httpGet(str2, null, null);
            if (AppCommonUtil.isEmpty(str2)) {
                return "";
            }
            JSONObject jSONObject = new JSONObject(str2);
            if (jSONObject.getInt("ret") != 0) {
                return "";
            }
            JSONArray jSONArray = jSONObject.getJSONArray("data");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                if (jSONObject2.getString("reviewSessionID").equals(str)) {
                    return jSONObject2.getString("fileLink");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Creates the CMIS session in ensureSession, using the access token passed in
     * CloudParams.folderId.
     */
    AtomPubSessionFactory sessionFactory = new AtomPubSessionFactory();

    /**
     * Must run before any repository call. It returns 0 once a session exists, and 8 if the
     * session cannot be created or the root-path request fails. The root-path lookup is skipped
     * while rootPath is already set, so it normally happens once per session.
     */
    private int ensureSession(CloudParams cloudParams) {
        if (this.cmisSession == null || !accountId.equals(cloudParams.ownerId)) {
            // Rebuilding clears rootPath, so the root of a previous owner is never reused with a
            // new session.
            this.cmisSession = this.sessionFactory.createSession(cloudParams.folderId);
            accountId = cloudParams.ownerId;
            this.rootPath = null;
        }
        if (cmisSession == null) {
            return 8;
        }
        if (!AppCommonUtil.isEmpty(this.rootPath)) {
            return 0;
        }
        String str = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(), "fcp_cmis_url") + "/cmis/rest/storage/userPath?access_token=" + cloudParams.folderId + "&type=7";
        if (!AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().getEnterpriseId())) {
            str = str + "&enterpriseId=" + AppZalteroAccount.fromModuleManager().getEnterpriseId();
        }
        // Only the part before "?" is logged, which keeps the access token in the query string out
        // of the log.
        AndroidLogger.debug("jdoe", "userPath url: " + str.substring(0, str.indexOf("?")));
        String httpGet = WebHelper.httpGet(str, null, null);
        if (AppCommonUtil.isEmpty(httpGet)) {
            return 8;
        }
        try {
            JSONObject jSONObject = new JSONObject(httpGet);
            // If ret is not "0" the method still returns 0 but leaves rootPath empty. The next
            // call then repeats the request.
            if (jSONObject.getString("ret").equals("0")) {
                this.rootPath = jSONObject.getString("data");
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        }
    }

    @Override
    public void logout() {
        // ensureSession sees the null session and builds a new one, with a fresh root-path lookup,
        // on the next call.
        this.cmisSession = null;
    }

    @Override
    public int deleteItems(CloudParams cloudParams, List<FileListItem> list) {
        // Once the session is ready, the method returns 0 even if individual deletions fail. Each
        // item's exception is printed and the loop moves on to the next item.
        int ensureSession = ensureSession(cloudParams);
        if (ensureSession != 0) {
            return ensureSession;
        }
        for (int i = 0; i < list.size(); i++) {
            try {
                FileListItem fileListItem = list.get(i);
                CmisObject object = cmisSession.getObject(fileListItem.childName);
                if (object.getBaseTypeId().toString().equals("CMIS_FOLDER")) {
                    ((Folder) object).deleteTree(true, UnfileObject.DELETE, true);
                } else {
                    object.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ensureSession;
    }

    @Override
    public String getServiceKey() {
        return CloudTaskPanel.CACHE_DIR;
    }

    /**
     * Registers this handler as the account of the cloud module, which the status-reporting calls
     * in this class look up by the name "cloud".
     */
    @Override
    public void initialize() {
        ((CloudManager) AppManager.getInstance().findModule("cloud")).setAccount(this);
    }

    @Override
    public String getShareLink(CloudParams cloudParams, FileListItem fileListItem) {
        // Review-session items get a review URL built from the session's file link. Other items
        // get the repository content URL, or null if the lookup or the Document cast fails. This
        // path does not call ensureSession, so it uses whatever session is current.
        if (fileListItem.hasSyncSource()) {
            return CooperationUtil.buildReviewUrl(fetchFileLink(fileListItem.localCopy), fileListItem.name, fileListItem.localCopy);
        }
        try {
            return ((Document) cmisSession.getObject(fileListItem.childName)).getContentUrl();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int listChildren(Activity activity, CloudParams cloudParams, FileListItem fileListItem, List<FileListItem> list) {
        int ensureSession = ensureSession(cloudParams);
        if (ensureSession != 0) {
            return ensureSession;
        }
        return listChildren(fileListItem, list);
    }

    @Override
    public int downloadFile(CloudParams cloudParams, FileListItem fileListItem, String str, CloudProvider.ProgressListener progressListener) {
        String substring;
        int ensureSession = ensureSession(cloudParams);
        if (ensureSession != 0) {
            return ensureSession;
        }
        // Assumes str contains "/". The parent directory is everything before the last slash.
        substring = str.substring(0, str.lastIndexOf("/"));
        File file = new File(substring);
        if (file.exists()) {
            substring = str;
        } else {
            file.mkdirs();
            substring = str;
        }
        file = new File(substring);
        if (file.exists()) {
            substring = FileUtils2.getUniquePath(substring);
        }
        long availableExternalBytes = StoragePaths.getAvailableExternalBytes();
        if (fileListItem.fileSize > availableExternalBytes) {
            return 50;
        }
        try {
            InputStream inputStream = ((Document) cmisSession.getObject(fileListItem.childName)).getContentStream().getStream();
            byte[] bArr = new byte[1024];
            FileOutputStream fileOutputStream = new FileOutputStream(substring);
            int i = 0;
            while (true) {
                int read = inputStream.read(bArr);
                if (read != -1) {
                    fileOutputStream.write(bArr, 0, read);
                    i += read;
                    if (progressListener != null) {
                        progressListener.onProgress(i, file.length());
                    }
                } else {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    inputStream.close();
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        }
    }

    @Override
    public int renameItem(CloudParams cloudParams, FileListItem fileListItem, String str) {
        int ensureSession = ensureSession(cloudParams);
        if (ensureSession != 0) {
            return ensureSession;
        }
        try {
            CmisObject object = this.cmisSession.getObject(fileListItem.childName);
            if (object != null) {
                try {
                    fileListItem.childName = object.rename(str, true).getId();
                    fileListItem.name = str;
                    fileListItem.path = FileUtils2.getParentDir(fileListItem.path) + str;
                    return 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 8;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return 8;
    }

    @Override
    public void fetchDetails(FileListItem fileListItem, CloudParams cloudParams, CloudProvider.ResultListener resultListener) {
        String fetchFileLink = this.fetchFileLink(fileListItem.localCopy);
        FmParams fmParams = new FmParams();
        fmParams.setValue(0, fetchFileLink);
        fmParams.setValue(1, fileListItem.name);
        AppManager.getInstance().getResourceManager().dispatch("OpenCoperationDoc", fmParams, null);
        if (resultListener != null) {
            resultListener.onResult(true);
        }
    }

    @Override
    public int updateInfo(CloudParams xCloudParams, FileListItem fileListItem) {
        int ensureSession = ensureSession(xCloudParams);
        if (ensureSession != 0) {
            return ensureSession;
        }
        if (AppCommonUtil.isEmpty(fileListItem.childName)) {
            return 8;
        }
        try {
            CmisObjectProperties cmisObjectProperties = cmisSession.getObject(fileListItem.childName);
            fileListItem.name = cmisObjectProperties.getName();
            fileListItem.lastModified = cmisObjectProperties.getLastModificationDate().getTime().getTime();
            return 0;
        } catch (CmisObjectNotFoundException e) {
            e.printStackTrace();
            ensureSession = 55;
        } catch (Exception e) {
            e.printStackTrace();
            ensureSession = 8;
        }

        return ensureSession;
    }

    @Override
    public boolean loadModule() {
        // Any document path change drops the session, so the next operation reconnects and looks
        // up rootPath again.
        AppManager.getInstance().getEventManager().addDocChangeListener(new DocChangeListener() {
            @Override
            public void onDocPathChanged(String str, String str2, String str3) {
                CmisCloudFileHandler.this.cmisSession = null;
            }

            @Override
            public void onDocModeChanged(boolean z) {
            }
        });
        return true;
    }

    @Override
    public String getDisplayName() {
        return "Zaltero Cloud Documents";
    }

    @Override
    public String getName() {
        return "Zaltero Cloud Documents";
    }

    @Override
    public void login(Activity activity, String str, final CloudProvider.StatusListener statusListener) {
        if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            AppZalteroAccount.fromModuleManager().showLoginDialog(activity, new AbstractResultCallback<Void, Void, Void>() {
                @Override
                public void onResult(boolean success, Void data, Void info, Void extra) {
                    statusListener.onStatus(success ? 0 : 8, "Zaltero Cloud Documents", AppZalteroAccount.fromModuleManager().getUserId());
                }
            });
            return;
        }
        statusListener.onStatus(0, "Zaltero Cloud Documents", AppZalteroAccount.fromModuleManager().getUserId());
    }

    @Override
    public int uploadFile(CloudParams cloudParams, FileListItem fileListItem, String str, CloudProvider.ProgressListener progressListener) {
        int ensureSession = ensureSession(cloudParams);
        if (ensureSession != 0) {
            return ensureSession;
        }

        File file = new File(str);
        if (file.exists()) {
            AndroidLogger.debug("jdoe", "ok");
        }
        // A missing file has length 0, so it passes this check and then fails when the input
        // stream is opened.
        if (availableSpace() < file.length()) {
            return 56;
        }
        try {
            String fileName = FileUtils2.getFileName(str);
            FileInputStream fileInputStream = new FileInputStream(file);
            ContentStreamImpl contentStreamImpl = new ContentStreamImpl(fileName,
                    BigInteger.valueOf(file.length()),
                    AppFileUtil.getMimeType(fileListItem.path),
                    fileInputStream);
            Document document = (Document) cmisSession.getObject(fileListItem.childName);
            if (progressListener != null) {
                progressListener.onProgress(file.length() / 3, file.length());
            }

            // true overwrites the existing content, and refresh reloads the object's properties
            // from the server afterward.
            document.setContentStream(contentStreamImpl, true);
            document.refresh();
            if (progressListener != null) {
                progressListener.onProgress(file.length(), file.length());
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        }

    }

    @Override
    public int uploadToFolder(Activity activity, CloudParams cloudParams, FileListItem fileListItem, String localFilePath, String str, int taskId) {
        int ensureSession = ensureSession(cloudParams);
        if (ensureSession != 0) {
            return ensureSession;
        }
        Folder folder;
        try {
            String parentPathWithSlash = FileUtils2.getParentPathWithSlash(fileListItem.path);
            // A file at the top level has the parent "/", which maps to rootPath itself. Any other
            // parent is appended to rootPath, so "/a/b.pdf" resolves to rootPath + "/a/".
            if (parentPathWithSlash.equals("/")) {
                folder = (Folder) cmisSession.getObjectByPath(rootPath);
            } else {
                folder = (Folder) cmisSession.getObjectByPath(rootPath + parentPathWithSlash);
            }
        } catch (CmisObjectNotFoundException e) {
            return 8;
        }
        String fileName = FileUtils2.getFileName(localFilePath);
        if (!AppCommonUtil.isEmpty(str)) {
            fileName = str;
        }
        File file = new File(localFilePath);
        if (availableSpace() < file.length()) {
            return 56;
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            ContentStreamImpl contentStreamImpl = new ContentStreamImpl(fileName, BigInteger.valueOf(file.length()),
                    AppFileUtil.getMimeType(fileName), fileInputStream);
            CloudManager fromModuleManager = (CloudManager) AppManager.getInstance().findModule("cloud");
            Map hashMap = new HashMap();
            hashMap.put("cmis:name", fileName);
            // Only the name and base document type are sent as properties. The MIME type comes
            // from the file name through the content stream.
            hashMap.put("cmis:objectTypeId", BaseTypeId.CMIS_DOCUMENT.value());
            fromModuleManager.queryStatus(taskId, file.length(), file.length() / 3, 0, 0);
            Thread.sleep(1000);
            Document createDocument = folder.createDocument(hashMap, contentStreamImpl, VersioningState.MAJOR);
            fromModuleManager.queryStatus(taskId, file.length(), file.length(), 0, 0);
            if (createDocument == null) {
                return 8;
            }
            fileListItem.remoteId = stripVersion(createDocument.getId());
            fileListItem.name = createDocument.getName();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        }
    }

    @Override
    public boolean exists2(CloudParams cloudParams, FileListItem fileListItem) {
        try {
            String str = (String) cmisSession.getObject(fileListItem.childName).getPropertyValue("cmis:path");
            return str.startsWith(fileListItem.folder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int createFolder2(CloudParams cloudParams, FileListItem fileListItem, String str) {
        int ensureSession = ensureSession(cloudParams);
        if (ensureSession != 0) {
            return ensureSession;
        }

        if (availableSpace() <= 0) {
            return 56;
        }
        try {
            CmisObject object;
            String substring;
            // The parent id is the last segment of the folder syncPath. For example, "/a1/b2/" has
            // its trailing slash cut to give "/a1/b2", then everything after the last "/" gives
            // "b2", matching how listChildren builds folder syncPaths.
            if (fileListItem.syncPath.equals("/")) {
                object = cmisSession.getObjectByPath(rootPath);
            } else {
                substring = fileListItem.syncPath;
                substring = substring.substring(0, substring.length() - 1);
                substring = substring.substring(substring.lastIndexOf("/") + 1);
                object = cmisSession.getObject(substring);
            }
            if (object.getBaseTypeId().toString().equals("CMIS_FOLDER")) {
                Map hashMap = new HashMap();
                hashMap.put("cmis:objectTypeId", "cmis:folder");
                hashMap.put("cmis:name", str);
                Folder createFolder = ((Folder) object).createFolder(hashMap);
                if (createFolder != null) {
                    fileListItem.childName = createFolder.getId();
                    fileListItem.createTime = createFolder.getCreationDate().getTimeInMillis();
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 8;
    }

    @Override
    public int saveFile(Activity activity, CloudParams cloudParams, FileListItem fileListItem, String str, int i) {
        ensureSession(cloudParams);

        String substring = str.substring(0, str.lastIndexOf("/"));
        File file = new File(substring);
        if (!file.exists()) {
            file.mkdirs();
        }

        // An existing local file is kept, and the download goes to a unique path from FileUtils2.
        if (new File(str).exists()) {
            str = FileUtils2.getUniquePath(str);
        }

        long availableExternalBytes = StoragePaths.getAvailableExternalBytes();
        // Returns 50 when the recorded remote size exceeds free external storage. The check runs
        // before either download path.
        if (fileListItem.fileSize > availableExternalBytes) {
            return 50;
        }
        // Items with a review session go through the conversion service. All other items are
        // streamed directly by object id.
        if (fileListItem.hasSyncSource()) {
            return downloadConverted(fileListItem, str, i);
        }
        return downloadFile(fileListItem.childName, str, i);
    }

    @Override
    public int uploadNewFile(CloudParams cloudParams, FileListItem fileListItem, String str, CloudProvider.ProgressListener progressListener) {
        int ensureSession = ensureSession(cloudParams);
        if (ensureSession != 0) {
            return ensureSession;
        }
        File file = new File(str);
        if (availableSpace() < file.length()) {
            return 56;
        }
        try {
            Folder folder;
            if (fileListItem.syncPath.equals("/")) {
                folder = (Folder) cmisSession.getObjectByPath(rootPath);
            } else {
                // str is reused from here on. It no longer holds the local path, because the file
                // was already opened through file above.
                str = fileListItem.syncPath;
                str = str.substring(0, str.length() - 1);
                String substring = str.substring(str.lastIndexOf("/") + 1);
                folder = (Folder) cmisSession.getObject(substring);
            }
            str = fileListItem.name;
            FileInputStream fileInputStream = new FileInputStream(file);
            ContentStreamImpl contentStreamImpl = new ContentStreamImpl(str,
                    BigInteger.valueOf(file.length()),
                    AppFileUtil.getMimeType(str),
                    fileInputStream);
            Map hashMap = new HashMap();
            hashMap.put("cmis:name", str);
            hashMap.put("cmis:objectTypeId", BaseTypeId.CMIS_DOCUMENT.value());
            if (progressListener != null) {
                progressListener.onProgress(file.length() / 3, file.length());
            }
            Document createDocument = folder.createDocument(hashMap, contentStreamImpl, VersioningState.MAJOR);
            if (progressListener != null) {
                progressListener.onProgress(file.length(), file.length());
            }
            if (createDocument == null) {
                return 8;
            }
            fileListItem.childName = createDocument.getId();
            fileListItem.name = createDocument.getName();
            fileListItem.createTime = createDocument.getCreationDate().getTime().getTime();
            fileListItem.lastModified = createDocument.getLastModificationDate().getTime().getTime();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        }
    }
}
