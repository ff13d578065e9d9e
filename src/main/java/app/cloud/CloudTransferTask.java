/*
 * Performs one cloud transfer as a background task for a named account. The constructor stores
 * every parameter. doInBackground looks up the provider through the "cloud" module and calls
 * saveFile for operation 0 or uploadToFolder for operation 1, pairing the provider's result code
 * with status 8 or 9. onPostExecute forwards that pair as a Message to the handler given through
 * setHandler.
 */
package app.cloud;

import android.os.Handler;
import android.os.Message;

import com.fx.app.AppManager;
import com.fx.app.thread.BackgroundTask;
import com.fx.uicontrol.filelist.imp.FileListItem;

class CloudTransferTask extends BackgroundTask {
    public String accountName;
    /**
     * Passed as the last argument to both saveFile and uploadToFolder; the constructor always
     * starts it at 0.
     */
    public int option;
    public int operation;
    public String localPath;
    public String fileId;
    public String parentId;
    public String fileName;
    public long fileSize;
    public String folderId;
    public String folderName;
    public String ownerId;
    private Handler handler;
    public boolean cancelled;
    public String remoteName;
    public String extra;
    public int retryCount;
    public String sourceId;
    public String targetId;

    /**
     * Pairs the status tag chosen in doInBackground with the provider's returned result code.
     */
    class TransferResult {
        public int status;
        public int resultCode;

        TransferResult() {
        }
    }

    /**
     * The parameter order differs from the field order: the second and third strings become
     * sourceId and targetId, and the twelfth and thirteenth become remoteName and extra. No
     * parameter sets option, and handler stays null until setHandler is called.
     */
    public CloudTransferTask(int i, String str, String str2, String str3, String str4, String str5, String str6, String str7, long j, String str8, String str9, String str10, String str11, String str12, int i2) {
        this.operation = i;
        this.accountName = str;
        this.localPath = str4;
        this.fileId = str5;
        this.parentId = str6;
        this.fileName = str7;
        this.fileSize = j;
        this.folderId = str8;
        this.folderName = str9;
        this.ownerId = str10;
        this.option = 0;
        this.handler = null;
        this.cancelled = false;
        this.remoteName = str11;
        this.extra = str12;
        this.retryCount = i2;
        this.sourceId = str2;
        this.targetId = str3;
    }

    @Override
    public TransferResult doInBackground(Object... objArr) {
        // The provider is looked up by accountName each time the task runs, through the module
        // registered as "cloud".
        CloudProvider account = ((CloudManager) AppManager.getInstance().findModule("cloud")).getAccount(this.accountName);
        // Both int fields default to 0, so an operation other than 0 or 1 returns status 0 with
        // result code 0.
        TransferResult transferResult = new TransferResult();
        FileListItem fileListItem;
        CloudParams cloudParams;
        // Item fields are mapped as follows: fileId becomes path, extra becomes version, sourceId
        // becomes remoteId and targetId becomes localCopy. remoteName goes into the params'
        // remoteId.
        if (this.operation == 0) {
            fileListItem = new FileListItem();
            fileListItem.path = this.fileId;
            fileListItem.childName = this.fileName;
            fileListItem.version = this.extra;
            fileListItem.fileSize = this.fileSize;
            fileListItem.remoteId = this.sourceId;
            fileListItem.localCopy = this.targetId;
            cloudParams = new CloudParams();
            cloudParams.folderId = this.folderId;
            cloudParams.folderName = this.folderName;
            cloudParams.remoteId = this.remoteName;
            cloudParams.ownerId = this.ownerId;
            transferResult.status = 8;
            transferResult.resultCode = account.saveFile(AppManager.getInstance().getActivity(), cloudParams, fileListItem, this.localPath, this.option);
        }
        // The upload item carries only path, name and size, and null is passed as the fifth
        // argument.
        if (this.operation == 1) {
            fileListItem = new FileListItem();
            fileListItem.path = this.fileId;
            fileListItem.childName = this.fileName;
            fileListItem.fileSize = this.fileSize;
            cloudParams = new CloudParams();
            cloudParams.folderId = this.folderId;
            cloudParams.folderName = this.folderName;
            cloudParams.remoteId = this.remoteName;
            cloudParams.ownerId = this.ownerId;
            transferResult.status = 9;
            transferResult.resultCode = account.uploadToFolder(AppManager.getInstance().getActivity(), cloudParams, fileListItem, this.localPath, null, this.option);
        }
        return transferResult;
    }

    /**
     * Must be called before the task finishes, because onPostExecute sends its result through this
     * handler.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * status becomes what and resultCode becomes arg1, with obj left unset. For example, an upload
     * returning 0 arrives as what 9, arg1 0.
     */
    @Override
    public void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        TransferResult transferResult = (TransferResult) obj;
        Message message = new Message();
        message.what = transferResult.status;
        message.arg1 = transferResult.resultCode;
        this.handler.sendMessage(message);
    }
}
