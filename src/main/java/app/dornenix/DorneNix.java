/*
 * Drives an email-based shared review of the open PDF. On each open it reads review data embedded
 * in the document's name tree and matches its review ID against records in CollabSyncData.xml,
 * either registering a new review or offering to merge into the file recorded earlier. A merge
 * exports the current annotations as FDF into a temp folder, opens the recorded file with the
 * NeedImportFDF preference set, and the next onDocumentOpened imports them. Background results
 * return as handler messages 1 (export) and 2 (import), with arg1 0 meaning success. reviewInfo
 * holds the current review and is read by the dialog and mail tasks.
 */
package app.dornenix;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.actions.Action;
import com.zaltero.sdk.pdf.actions.JavaScriptAction;
import com.zaltero.sdk.pdf.objects.PDFNameTree;
import com.zaltero.sdk.pdf.objects.PDFObject;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.app.prefs.PrefsHelper;
import com.fx.data.AbstractResultCallback;
import com.fx.module.sharedreview.DocInfoDialog;
import com.fx.module.sharedreview.ReviewXmlHelper;
import com.fx.module.sharedreview.ReviewerInfo;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.util.res.FmResource;

import app.annot.util.PdfDocUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.pdf.fdf.FdfTransfer;
import app.startup.EditionConfig;
import app.startup.ModuleRegistry;
import com.fx.app.toast.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class DorneNix
{
    /**
     * Created lazily on the first showProgress and reused afterwards; hideProgress only dismisses
     * it.
     */
    private ProgressDialog progressDialog;
    /**
     * File that a successful FDF export opens next. checkFileExists sets it from the sync record,
     * and importAnnotations replaces it when the user picked another file.
     */
    private String pendingPath;
    /**
     * Reviewer ID followed by the review email in parentheses, rebuilt by loadSettings; for
     * example, ID R1 and email E give R1(E).
     */
    private String reviewerLabel;
    /**
     * Copy of the NeedImportFDF preference. It is true between a successful export and the import
     * on the next open.
     */
    private boolean needImportFdf;
    /**
     * Stored review email, null until one is saved. When it is null, the open flow shows the
     * identity dialog first. It is also compared with the initiator to set isInitiator.
     */
    private String reviewEmail;
    FileSelectDialog fileDialog;
    private ReviewMergeDialog mismatchDialog;
    private ReviewIdentityDialog confirmDialog;
    DocInfoDialog reviewerDialog;
    private PrefsHelper settings;
    private ReviewCallback callback;
    /**
     * Set to false while a merge or copy flow is running (checkFileExists, saveCopy) and set to
     * true when that flow ends by success, failure or cancel; read through isDismissed.
     */
    boolean dismissed;
    /**
     * True once an opened document carries the review entry; endReview and onDocumentSaved do
     * nothing while it is false.
     */
    private boolean reviewActive;
    /**
     * Path of the XML file that holds one SyncData record per review ID.
     */
    private final String syncDataPath;
    private FdfTransfer annotIo;
    ReviewInfo reviewInfo;
    private ReviewXmlHelper xmlHelper;   
    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that constructs DorneNix.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            switch (msg.what)
            {
                // Export finished; arg1 0 means success.
                case 1:
                    if (msg.arg1 == 0)
                    {
                        // Flags the pending import before opening, so that onDocumentOpened for
                        // pendingPath imports the exported annotations. The progress dialog stays
                        // up until that import reports.
                        settings.putBoolean("DorneNix", "NeedImportFDF", true);
                        dismissed = true;
                        AppManager.getInstance().getReadManager().openFile(pendingPath);
                    }
                    else
                    {
                        dismissed = true;
                        AppManager.getInstance().getStatistics();
                        FmResource.getIdentifier(FmResource.R2.string, "rv_dornenix_export_faild", R.string.rv_dornenix_export_faild);
                        ToastUtil.showMessageRes(R.string.rv_dornenix_export_faild);
                        DorneNix.this.hideProgress();
                    }
                    break;
                // Import finished; the progress dialog is hidden whether it succeeded or failed.
                case 2:
                    DorneNix.this.hideProgress();
                    if (msg.arg1 == 0)
                    {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showMessage(FmResource.getString(AppManager.getInstance().getContext(), "rv_dornenix_import_successfully", R.string.rv_dornenix_import_successfully));
                        AppManager.getInstance().getReadManager().getUiManager().getDocumentManager().setDocModified(true);
                    }
                    else
                    {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showMessage(FmResource.getString(AppManager.getInstance().getContext(), "rv_dornenix_import_failed", R.string.rv_dornenix_import_failed));
                    }
                    break;
            }
        }
    };
    
    /**
     * Sets up the helpers and builds the sync file path under the storage root. The file itself is
     * created only by ensureSyncFile.
     */
    public DorneNix()
    {
        xmlHelper = new ReviewXmlHelper();
        reviewInfo = new ReviewInfo();
        settings = AppManager.getInstance().getPreferences();
        final String path = StoragePaths.getRootPath() + "/ZalteroSharedReview/";
        syncDataPath = path + "/CollabSyncData.xml";
        annotIo = new FdfTransfer();
    }
    
    /**
     * Fills list with the publisher first, then each invitee, and fills list2 with five document
     * fields: base name, full path, sent date, an empty placeholder and workstate. With a null
     * element the values come from reviewInfo; otherwise they come from that SyncData element's
     * children.
     */
    private void fillRecipients(final ArrayList<ReviewerInfo> list, final ArrayList<String> list2, final Element element) {
        if (element == null) {
            final ReviewerInfo reviewerInfo = new ReviewerInfo();
            reviewerInfo.email = this.reviewInfo.from;
            reviewerInfo.isPublisher = true;
            list.add(reviewerInfo);
            final String to = this.reviewInfo.to;
            if (to != null && to.length() > 0) {
                // Splits the semicolon list. For "a;b;c" the loop adds a and b, then the tail
                // after the last semicolon adds c, and a trailing semicolon adds an empty last
                // entry. The loop runs only while indexOf returns a value above 0, so a semicolon
                // at position 0 leaves the whole string as one entry.
                int index = to.indexOf(';', 0);
                int i = 0;
                for (; index > 0; index = to.indexOf(';', i)) {
                    final String substring = to.substring(i, index);
                    final ReviewerInfo reviewerInfo2 = new ReviewerInfo();
                    reviewerInfo2.isPublisher = false;
                    reviewerInfo2.email = substring;
                    list.add(reviewerInfo2);
                    i = index + 1;
                }
                final String substring2 = to.substring(i, to.length());
                final ReviewerInfo reviewerInfo3 = new ReviewerInfo();
                reviewerInfo3.isPublisher = false;
                reviewerInfo3.email = substring2;
                list.add(reviewerInfo3);
            }
            final String pathName = this.reviewInfo.pathName;
            // Base name between the last slash and the last dot; for example, /docs/plan.pdf gives
            // plan.
            list2.add(pathName.substring(pathName.lastIndexOf('/') + 1, this.reviewInfo.pathName.lastIndexOf('.')));
            list2.add(this.reviewInfo.pathName);
            list2.add(this.reviewInfo.sentDate);
            list2.add("");
            list2.add(this.reviewInfo.workstate);
        } else {
            final ReviewerInfo reviewerInfo4 = new ReviewerInfo();
            reviewerInfo4.email = element.elementText("from");
            reviewerInfo4.isPublisher = true;
            list.add(reviewerInfo4);
            final String text = element.elementText("to");
            if (text != null && text.length() > 0) {
                // Same split as above, applied to the element's to text.
                int index2 = text.indexOf(';', 0);
                int j = 0;
                for (; index2 > 0; index2 = text.indexOf(';', j)) {
                    final String substring3 = text.substring(j, index2);
                    final ReviewerInfo reviewerInfo5 = new ReviewerInfo();
                    reviewerInfo5.isPublisher = false;
                    reviewerInfo5.email = substring3;
                    list.add(reviewerInfo5);
                    j = index2 + 1;
                }
                final String substring4 = text.substring(j, text.length());
                final ReviewerInfo reviewerInfo6 = new ReviewerInfo();
                reviewerInfo6.isPublisher = false;
                reviewerInfo6.email = substring4;
                list.add(reviewerInfo6);
            }
            final String text2 = element.elementText("pathName");
            list2.add(text2.substring(text2.lastIndexOf('/') + 1, text2.lastIndexOf('.')));
            list2.add(text2);
            final String text3 = element.elementText("sentDate");
            list2.add(text3);
            list2.add("");
            list2.add(element.elementText("workstate"));
        }
    }
    
    /**
     * Reloads the review identity and the pending-import flag from preferences. Callers run it
     * before reading reviewEmail, needImportFdf or reviewerLabel.
     */
    private void loadSettings() {
        this.reviewEmail = this.settings.getString("ShareReviewModule", "ReviewEmail", (String)null);
        this.needImportFdf = this.settings.getBoolean("DorneNix", "NeedImportFDF", false);
        this.reviewerLabel = this.settings.getString("ShareReviewModule", "ReviewerID", "") + "(" + this.settings.getString("ShareReviewModule", "ReviewEmail", "") + ")";
    }
    
    /**
     * Creates the sync XML with an empty CollabSyncData root, plus any missing parent folders,
     * only when the file does not exist yet. An existing file is left untouched.
     */
    private void ensureSyncFile() {
       
       File SyncFile = new File(this.syncDataPath);
       if (!SyncFile.exists())
       {
          if (!SyncFile.getParentFile().exists()) {
             File parentDirectory = SyncFile.getParentFile();
             parentDirectory.mkdirs();
          }
          
          Document SyncXmlDocument = DocumentHelper.createDocument();
          SyncXmlDocument.addElement("CollabSyncData");
          this.xmlHelper.save(SyncFile, SyncXmlDocument);
       }

    }
    
    /**
     * Scans the SyncData records in file order and returns at the first reviewID match, so a
     * duplicate record later in the file is never reached.
     */
    private String findPathByReviewId(final String anObject) {
        final File file = new File(this.syncDataPath);
        FileInputStream source = null;
        Label_0119: {
            try {
                source = new FileInputStream(file);
                break Label_0119;
            }
            catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        final Node r = this.xmlHelper.load(source);
        if (r != null) {
            final Iterator<Node> iterator = r.selectNodes("/CollabSyncData/SyncData").iterator();
            while (iterator.hasNext()) {
                final Element element = (Element) iterator.next();
                //CollabSyncData.xml 中存在该 reviewID
                if (anObject.equals(element.elementText("reviewID"))) {
                    //返回pathName字段的内容
                    return element.elementText("pathName");
                }
            }
        }
       //没有该reviewID返回空
        return null;
    }
    
    /**
     * Takes a file path, not a folder. It strips the part after the last slash, creates that
     * parent folder if it is absent, and deletes each entry in it; for .../ReviewTemp/doc.pdf it
     * empties .../ReviewTemp. File.delete fails on a non-empty subfolder, so such folders stay.
     */
    private void clearDirectory(final String s) {
        final File parent = new File(s.substring(0, s.lastIndexOf('/')));
        if (!parent.exists()) {
            parent.mkdirs();
        }
        final File[] listFiles = parent.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for (int length = listFiles.length, i = 0; i < length; ++i) {
                listFiles[i].delete();
            }
        }
    }
    
    /**
     * Looks for the first SyncData whose reviewID equals anObject, sets its pathName text to text,
     * and saves the file. If no record matches, the file is not rewritten.
     */
    private void updatePathName(final String text, final String anObject) {
        final File file = new File(this.syncDataPath);
        FileInputStream source = null;
        Label_0118: {
            try {
                source = new FileInputStream(file);
                break Label_0118;
            }
            catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        final Document r = this.xmlHelper.load(source);
        if (r != null) {
            final Iterator<Node> iterator = r.selectNodes("/CollabSyncData/SyncData").iterator();
            while (iterator.hasNext()) {
                final Element element = (Element) iterator.next();
                if (anObject.equals(element.elementText("reviewID"))) {
                    if (text.equals(element.element("pathName"))) {
                        break;
                    }
                    element.element("pathName").setText(text);
                    this.xmlHelper.save(file, r);
                    break;
                }
            }
        }
    }
    
    /**
     * Posts to the UI thread, so callers on any thread can use it. Style 0 is the spinner, and the
     * dialog cannot be cancelled by the user.
     */
    private void showProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (DorneNix.this.progressDialog == null) {
                    DorneNix.this.progressDialog = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
                    DorneNix.this.progressDialog.setProgressStyle(0);
                    DorneNix.this.progressDialog.setCancelable(false);
                    DorneNix.this.progressDialog.setIndeterminate(false);
                }
                if (!DorneNix.this.progressDialog.isShowing()) {
                    DorneNix.this.progressDialog.show();
                }
            }
        });
    }
    
    /**
     * Writes two uppercase hex digits per byte, high nibble first, so the output is twice the
     * input length; for example, bytes 0x1F and 0xA0 give 1FA0. onDocumentOpened uses it to turn
     * the PDF file ID into the review ID.
     */
    private String bytesToHex(final byte[] array) {
        final char[] value = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        final int length = array.length;
        final char[] src = new char[length << 1];
        int index = 0;
        for (int i = 0; i < length; ++i) {
            final int n = index + 1;
            // Masking with 0xF0 before the unsigned shift keeps negative bytes in the 0 to 15
            // index range.
            src[index] = value[(array[i] & 0xF0) >>> 4];
            index = n + 1;
            src[n] = value[array[i] & 0xF];
        }
        return new String(src);
    }
    
    /**
     * First half of a merge: exports the current document's annotations to ReviewTemp/annotFPF and
     * reports through handler message 1. A null argument keeps the pendingPath already set by
     * checkFileExists, while a chosen file path replaces it.
     */
    private void importAnnotations(final String pendingPath) {
        this.showProgress();
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pendingPath != null) {
                    DorneNix.this.pendingPath = pendingPath;
                }
                final String string = DorneNix.this.xmlHelper.getWorkDir() + "ReviewTemp/annotFPF";
                // Because clearDirectory drops the last path segment, this empties the ReviewTemp
                // folder itself, not annotFPF.
                DorneNix.this.clearDirectory(string);
                //将批注导出到该目录
                DorneNix.this.annotIo.exportFdf(string, new AbstractResultCallback<Void, Void, Void>() {
                    @Override
                    public void onResult(final boolean b, final Void void1, final Void void2, final Void void3) {
                        final Message message = new Message();
                        message.what = 1;
                        if (b) {
                            message.arg1 = 0;
                        }
                        else {
                            message.arg1 = 1;
                        }
                        // Moves the export result onto the handler's thread, where the what value
                        // 1 selects the export branch.
                        DorneNix.this.handler.sendMessage(message);
                    }
                });
            }
        });
    }
    
    /**
     * Adds one SyncData record for reviewInfo and saves the file. index is the number of records
     * before the add, so with two existing records the new one gets 2. commentServer,
     * commentSource and deadDate are written empty, and from, to and cc get text only when they
     * are non-null. Nothing is written if the file does not load.
     */
    private void appendSyncData(final ReviewInfo reviewInfo) {
        final File file = new File(this.syncDataPath);
        FileInputStream source = null;
        Label_0113: {
            try {
                source = new FileInputStream(file);
                break Label_0113;
            }
            catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        final Document r = this.xmlHelper.load(source);
        if (r == null) {
            return;
        }
        final List<Node> selectNodes = r.selectNodes("/CollabSyncData/SyncData");
        int size;
        if (selectNodes == null) {
            size = 0;
        }
        else {
            size = selectNodes.size();
        }
        final Branch addElement = r.getRootElement().addElement("SyncData");
        addElement.addElement("index").setText(String.valueOf(size));
        addElement.addElement("commentServer");
        addElement.addElement("type").setText(reviewInfo.type);
        addElement.addElement("commentSource");
        addElement.addElement("reviewID").setText(reviewInfo.reviewId);
        addElement.addElement("pathName").setText(reviewInfo.pathName);
        addElement.addElement("sentDate").setText(reviewInfo.sentDate);
        addElement.addElement("deadDate");
        final Node element = addElement.addElement("from");
        final String from = reviewInfo.from;
        if (from != null) {
            element.setText(from);
        }
        final Node element2 = addElement.addElement("to");
        final String to = reviewInfo.to;
        if (to != null) {
            element2.setText(to);
        }
        final Node element3 = addElement.addElement("cc");
        final String cc = reviewInfo.cc;
        if (cc != null) {
            element3.setText(cc);
        }
        addElement.addElement("numReviewers").setText(String.valueOf(reviewInfo.numReviewers));
        addElement.addElement("workstate").setText(String.valueOf(reviewInfo.workstate));
        addElement.addElement("isInitiator").setText(reviewInfo.isInitiator);
        this.xmlHelper.save(file, r);
    }
    
    /**
     * Posted to the UI thread. It does nothing when the dialog was never created or is already
     * hidden.
     */
    private void hideProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (DorneNix.this.progressDialog != null && DorneNix.this.progressDialog.isShowing()) {
                    DorneNix.this.progressDialog.dismiss();
                }
            }
        });
    }
    
    /**
     * Parses the review XML taken from the document, fills reviewInfo and checks it against the
     * sync file. A new review ID is appended as a record, and a known ID recorded for the open
     * file proceeds as is. A known ID recorded under another path defers the review and shows a
     * warning. onReviewReady runs only in the first two cases, and a parse error ends the method
     * with no callback.
     */
    private void processEmailXml(final String text) {
        this.loadSettings();
        // Publishes the reviewer label as the review title before the XML is parsed.
        AppManager.getInstance().getPreferenceKeys().setDorneNixTitle(this.reviewerLabel);
        final String filePath = AppManager.getInstance().getReadManager().getActiveFile().getFilePath();
        try {
            final SAXReader reader = new SAXReader();
            //不加载外部实体
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(final String publicId, final String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            final Document text2 = reader.read(new StringReader(text));
            this.parseReviewFields(text2, this.reviewInfo);
            // Looked up before pathName is overwritten, so it holds the path recorded earlier, or
            // null for a new review.
            final String pathByReviewId = this.findPathByReviewId(this.reviewInfo.reviewId);
            // The review always takes the path of the file that is open now.
            this.reviewInfo.pathName = filePath;
            // The current user counts as initiator when the stored review email equals the
            // initiator field from the XML.
            if (this.reviewEmail.equals(this.reviewInfo.from)) {
                this.reviewInfo.isInitiator = "TRUE";
            }
            else {
                this.reviewInfo.isInitiator = "FALSE";
            }
            if (pathByReviewId != null) {
                //如果有reviewID这个字段，检测到两个pathName是否相等，如果不等，弹出对话框
                if (!pathByReviewId.equals(filePath)) {
                    this.callback.onReviewDeferred();
                    final ConfirmDialog confirmDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                    confirmDialog.getContentView().setVisibility(View.GONE);
                    final TextView m = confirmDialog.getMessageView();
                    m.setText((CharSequence)FmResource.getString(AppManager.getInstance().getContext(), "rv_dornenix_mastorfile_recorded", R.string.rv_dornenix_mastorfile_recorded));
                    m.setVisibility(View.VISIBLE);
                    confirmDialog.setTitleText(FmResource.getString(AppManager.getInstance().getContext(), "rv_dornenix_warningdlg_title", R.string.rv_dornenix_warningdlg_title));
                    confirmDialog.getCancelButton().setVisibility(View.GONE);
                    confirmDialog.getOkButton().setEnabled(true);
                    confirmDialog.getOkButton().setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                        public void onClick(final View view) {
                            confirmDialog.dismissDialog();
                        }
                    });
                    confirmDialog.showDialog();
                    return;
                }
            }
            else {
                this.appendSyncData(this.reviewInfo);
            }
            this.callback.onReviewReady();
        }
        catch (DocumentException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Offers merge, discard or cancel for a document whose review ID is recorded under another
     * path. Merge defers the review and starts checkFileExists(true), discard closes the document,
     * and cancel only defers.
     */
    private void showFileMismatchDialog(final String s) {
        this.loadSettings();
        AppManager.getInstance().getPreferenceKeys().setDorneNixTitle(this.reviewerLabel);
        this.mismatchDialog = new ReviewMergeDialog(AppManager.getInstance().getActivity(), 0);
        this.mismatchDialog.setListener((ReviewMergeDialog.ReviewMergeListener)new ReviewMergeDialog.ReviewMergeListener() {
            @Override
            public void onMerge() {
                DorneNix.this.callback.onReviewDeferred();
                DorneNix.this.checkFileExists(true);
            }
            
            @Override
            public void onDiscard() {
                AppManager.getInstance().getReadManager().closeDocument();
            }
            
            @Override
            public void onCancel() {
                DorneNix.this.callback.onReviewDeferred();
            }
        });
        this.mismatchDialog.showDialog();
    }
    
    /**
     * Builds the reviewer list and fills list with document info for showReviewerDialog. If both
     * anObject and the review ID are null, it returns an empty list. If anObject is null and
     * reviewInfo has a pathName, the values come from reviewInfo. Otherwise it uses the sync
     * record whose reviewID equals reviewInfo.reviewId, and anObject is only tested for null. When
     * no record matches, both lists stay empty.
     */
    private ArrayList<ReviewerInfo> getReviewers(final String anObject, final ArrayList<String> list) {
        final ArrayList<ReviewerInfo> list2 = new ArrayList<ReviewerInfo>();
        if (anObject == null && this.reviewInfo.reviewId == null) {
            return list2;
        }
        if (anObject == null && this.reviewInfo.pathName != null) {
            this.fillRecipients(list2, list, null);
            return list2;
        }
        final File file = new File(this.syncDataPath);
        FileInputStream source = null;
        try {
            source = new FileInputStream(file);
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        final Node r = this.xmlHelper.load(source);
        if (r == null) {
            return list2;
        }
        final Iterator<Node> iterator = r.selectNodes("/CollabSyncData/SyncData").iterator();
        while (iterator.hasNext()) {
            final Element element = (Element) iterator.next();
            if (this.reviewInfo.reviewId.equals(element.elementText("reviewID"))) {
                this.fillRecipients(list2, list, element);
                break;
            }
        }
        return list2;
    }
    
    /**
     * Reads the fields under the regeister root of the embedded XML. type, workstate and
     * numReviewers get fixed values instead of values from the XML, and pathName and isInitiator
     * are set later by processEmailXml.
     */
    private void parseReviewFields(final Document document, final ReviewInfo reviewInfo) {
        reviewInfo.reviewId = this.xmlHelper.getNodeText(document, "/regeister/reviewID");
        reviewInfo.type = "DorneNix";
        reviewInfo.sentDate = this.xmlHelper.getNodeText(document, "/regeister/sentDate");
        reviewInfo.from = this.xmlHelper.getNodeText(document, "/regeister/initiator");
        reviewInfo.to = this.xmlHelper.getNodeText(document, "/regeister/invitees");
        reviewInfo.cc = this.xmlHelper.getNodeText(document, "/regeister/cc");
        reviewInfo.workstate = "1";
        reviewInfo.numReviewers = "0";
    }
    
    /**
     * Same lookup as findPathByReviewId, but it returns an empty string instead of null when no
     * record matches, so checkFileExists can pass the result straight to new File.
     */
    private String findPathForReview(final String anObject) {
        final File file = new File(this.syncDataPath);
        FileInputStream source = null;
        Label_0119: {
            try {
                source = new FileInputStream(file);
                break Label_0119;
            }
            catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        final Node r = this.xmlHelper.load(source);
        if (r != null) {
            final Iterator<Node> iterator = r.selectNodes("/CollabSyncData/SyncData").iterator();
            while (iterator.hasNext()) {
                final Element element = (Element) iterator.next();
                if (anObject.equals(element.elementText("reviewID"))) {
                    return element.elementText("pathName");
                }
            }
        }
        return "";
    }
    
    public boolean isReviewActive() {
        return this.reviewActive;
    }
    
    public boolean isDismissed() {
        return this.dismissed ;
    }
    
    /**
     * Clears the review state and the title. Calls made while no review is active do nothing.
     */
    public void endReview() {
        if (!this.reviewActive) {
            return;
        }
        this.reviewActive = false;
        this.reviewEmail = null;
        this.reviewInfo.clear();
        AppManager.getInstance().getPreferenceKeys().setDorneNixTitle("");
    }
    
    /**
     * Runs on each document open. It resets the review state, starts any pending FDF import in the
     * background, then looks for the review entry in the name tree. An empty script uses the hex
     * file ID as review ID, and if the sync file records that ID under another path, the identity
     * dialog (when no email is stored) and then the mismatch dialog follow. A non-empty script
     * carries the review XML, which goes to processEmailXml, after the identity dialog when no
     * email is stored.
     */
    public void onDocumentOpened(final PDFDoc pdfDoc) {
        // Closes a file chooser left open from an earlier merge.
        if (this.fileDialog != null && this.fileDialog.isShowing()) {
            this.fileDialog.dismiss();
        }
        this.dismissed = true;
        this.reviewActive = false;
        this.reviewInfo.clear();
        this.loadSettings();
        
        if (EditionConfig.isEndPointChanged()) {
            return;
        }
        if (this.needImportFdf) {
            this.showProgress();
            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Clears the preference first, so a later open does not import the same FDF
                    // again. The needImportFdf field stays true until the next loadSettings.
                    DorneNix.this.settings.putBoolean("DorneNix", "NeedImportFDF", false);
                    // Reads from the folder that importAnnotations exported into; the result
                    // arrives as handler message 2.
                    DorneNix.this.annotIo.importFdf(DorneNix.this.xmlHelper.getWorkDir() + "ReviewTemp/annotFPF", new AbstractResultCallback<Integer, Void, Void>() {
                        @Override
                        public void onResult(final boolean b, final Integer n, final Void void1, final Void void2) {
                            final Message message = new Message();
                            message.what = 2;
                            if (b) {
                                message.arg1 = 0;
                            }
                            else {
                                message.arg1 = 1;
                            }
                            DorneNix.this.handler.sendMessage(message);
                        }
                    });
                }
            });
        }
        // The background import started above keeps running even when the method returns here or
        // further down.
        if (AppManager.getInstance().getReadManager().isCooperationReview(pdfDoc)) {
            return;
        }
        try {
            if (!PdfDocUtil.hasNamesDictionary(pdfDoc)) {
                return;
            }
            final PDFObject obj = new PDFNameTree(pdfDoc, 2).getObj("___RDPHEMAILS___");
            // Without this entry the document carries no review data, and the check ends.
            if (obj == null) {
                return;
            }
            final String script = new JavaScriptAction(new Action(pdfDoc, obj.getDict())).getScript();

            // With an empty script, the review ID comes from the PDF file ID in hex rather than
            // from embedded XML.
            if (AppUtil.isEmpty(script)) {
                final byte[] fileId = PdfDocUtil.getFileId(pdfDoc);
                if (fileId == null) {
                    return;
                }
                this.reviewInfo.reviewId = this.bytesToHex(fileId);
                this.reviewActive = true;
                final String pathByReviewId = this.findPathByReviewId(this.reviewInfo.reviewId);
              
                if (pathByReviewId == null) {
                    return;
                }
                //之前共享批注的文件路径与当前文件相同时不弹窗
                if (pathByReviewId.equals(AppManager.getInstance().getReadManager().getActiveFile().getFilePath())) {
                    return;
                }
                // With no stored email, the identity dialog comes first. Confirming continues to
                // the mismatch dialog, and cancelling closes the document.
                if (this.reviewEmail == null) {
                    (this.confirmDialog = new ReviewIdentityDialog(AppManager.getInstance().getActivity(), 0)).setListener(new ReviewIdentityDialog.ReviewIdentityListener() {
                        @Override
                        public void onConfirm() {
                            DorneNix.this.showFileMismatchDialog(pathByReviewId);
                        }
                        
                        @Override
                        public void onCancel() {
                           
                            AppManager.getInstance().getReadManager().closeDocument();
                        }
                    });
                    this.confirmDialog.showDialog();
                    return;
                }
                this.showFileMismatchDialog(pathByReviewId);
                return;
            }
            
            // The sync file must exist before processEmailXml reads and appends to it.
            this.ensureSyncFile();
            this.reviewActive = true;
            // Takes the text between the first and the last double quote of the script as XML; for
            // example, f("<x/>") yields <x/>.
            final String xml = script.substring(script.indexOf('"') + 1, script.lastIndexOf('"'));
            if (this.reviewEmail == null) {
                (this.confirmDialog = new ReviewIdentityDialog(AppManager.getInstance().getActivity(), 0)).setListener(new ReviewIdentityDialog.ReviewIdentityListener() {
                    @Override
                    public void onConfirm() {
                        DorneNix.this.processEmailXml(xml);
                    }

                    @Override
                    public void onCancel() {
                        AppManager.getInstance().getReadManager().closeDocument();
                    }
                });
                this.confirmDialog.showDialog();
                return;
            }
            this.processEmailXml(xml);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * After a save during an active review, empties the ReviewTemp folder unless an FDF import is
     * still pending. The path is ReviewTemp plus the file's slash-prefixed name, so /s/doc.pdf
     * gives ReviewTemp/doc.pdf, and clearDirectory then empties ReviewTemp.
     */
    public void onDocumentSaved() {
        if (!this.reviewActive) {
            return;
        }
        this.loadSettings();
        final String filePath = AppManager.getInstance().getReadManager().getActiveFile().getFilePath();
        if (filePath.contains("/") && !this.needImportFdf) {
            this.clearDirectory(this.xmlHelper.getWorkDir() + "ReviewTemp" + filePath.substring(filePath.lastIndexOf('/'), filePath.length()));
        }
    }
    
    /**
     * DorneNix keeps no views of its own (the review toolbar belongs to DorneNixModule); its
     * dialogs are created anew for each use and so take the current theme then.
     */
    public void updateTheme() {
    }

    /**
     * processEmailXml and the mismatch dialog call this callback directly, so it must be set
     * before a review document opens.
     */
    public void setCallback(final ReviewCallback callback) {
        this.callback = callback;
    }
    
    /**
     * Gathers reviewers and document info through getReviewers, formats them with ReviewXmlHelper
     * and shows them in a new DocInfoDialog. The deadline field at index 1 is hidden whether or
     * not an argument is given.
     */
    public void showReviewerDialog(final String largeValue) {
        final ArrayList<String> list = new ArrayList<String>();
        final ArrayList<ReviewerInfo> reviewers = this.getReviewers(largeValue, list);
        ReviewXmlHelper.formatReviewInfo(list, reviewers);
        (this.reviewerDialog = new DocInfoDialog(AppManager.getInstance().getActivity())).setReviewers(reviewers);
        this.reviewerDialog.setDocInfo(list);
        if (largeValue != null) {
            this.reviewerDialog.setDeadlineHidden(1, true);
        }
        else {
            this.reviewerDialog.setDeadlineHidden(1, true);
        }
        this.reviewerDialog.showDialog();
    }
    
    /**
     * Stores a newly chosen master file in the sync file for the current review ID.
     */
    public void updatePath(final String s) {
        this.updatePathName(s, this.reviewInfo.reviewId);
    }
    
    /**
     * Refreshes the file chooser if one was created; it does not close it.
     */
    public void dismissFileDialog() {
        if (this.fileDialog != null) {
            this.fileDialog.refresh();
        }
    }
    
    /**
     * Second step of a merge: looks up the recorded master path for the current review ID. If that
     * file exists, the export starts at once. Otherwise a warning dialog lets the user pick a
     * replacement, which is stored with updatePath and then exported. Cancel or back on the
     * warning ends the flow and, when closeOnDismiss is true, closes the document.
     */
    public void checkFileExists(final boolean closeOnDismiss) {
        this.dismissed = false;
        this.pendingPath = null;
        AppManager.getInstance().getActivity().getSupportFragmentManager();
        this.pendingPath = this.findPathForReview(this.reviewInfo.reviewId);
        if (!new File(this.pendingPath).exists()) {
            final WarningDialog dialog = new WarningDialog(AppManager.getInstance().getActivity(), FmResource.getString(AppManager.getInstance().getActivity(), "rv_dornenix_mastorfile_notfound", R.string.rv_dornenix_mastorfile_notfound));
            dialog.showDialog();
            dialog.getOkButton().setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(final View view) {
                    dialog.dismissDialog();
                    DorneNix.this.fileDialog = new FileSelectDialog(AppManager.getInstance().getActivity(), 1, false, false, new FileSelectDialog.FileSelectListener() {
                        @Override
                        public boolean acceptPath(final String s) {
                            return ((ModuleRegistry) null).isSupportedFile(s);
                        }
                        
                        @Override
                        public void onFilesSelected(final List<FileListItem> list) {
                            // A null list ends the flow; otherwise only the first selected file is
                            // used.
                            if (list != null) {
                                final String filePath = list.get(0).path;
                                DorneNix.this.updatePath(filePath);
                                DorneNix.this.importAnnotations(filePath);
                                return;
                            }
                            DorneNix.this.dismissed = true;
                        }
                        
                        @Override
                        public boolean accept(final FileListItem fileListItem) {
                            return true;
                        }
                    });
                    DorneNix.this.fileDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public boolean onKey(final DialogInterface dialogInterface, final int n, final KeyEvent keyEvent) {
                            // Key code 4 is the back key. Every key event is consumed, because
                            // onKey returns true in all cases.
                            if (n == 4) {
                                DorneNix.this.fileDialog.dismiss();
                                DorneNix.this.dismissed = true;
                            }
                            return true;
                        }
                    });
                    DorneNix.this.fileDialog.showDialog();
                }
            });
            dialog.getCancelButton().setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(final View view) {
                    DorneNix.this.dismissed = true;
                    dialog.dismissDialog();
                    if (closeOnDismiss) {
                        AppManager.getInstance().getReadManager().closeDocument();
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(final DialogInterface dialogInterface) {
                    DorneNix.this.dismissed = true;
                    dialog.dismissDialog();
                    if (closeOnDismiss) {
                        AppManager.getInstance().getReadManager().closeDocument();
                    }
                }
            });
            return;
        }
        //如果存在
        this.importAnnotations(null);
    }
    
    /**
     * Empties the ReviewTemp folder, then saves the active document there under its own file name
     * on a background thread through CopyFileTask, which mails the copy on success.
     */
    public void saveCopy() {
        this.dismissed = false;
        final String string = this.xmlHelper.getWorkDir() + "ReviewTemp/" + FileUtils2.getFileName(AppManager.getInstance().getReadManager().getActiveFile().getFilePath());
        this.clearDirectory(string);
        AppManager.getInstance().getMainHandler().runInBackground(new CopyFileTask(this, string));
    }
    
    /**
     * onReviewReady fires when processEmailXml accepts the review. onReviewDeferred fires when a
     * path mismatch is found, or when the user merges or cancels in the mismatch dialog.
     */
    interface ReviewCallback
    {
        void onReviewReady();
        
        void onReviewDeferred();
    }
    
    /**
     * Fields mirror the SyncData children and are stored as text. type is the only field clear
     * keeps, reset to "DorneNix".
     */
    class ReviewInfo
    {
        /**
         * Initiator email, read from the initiator node or from a sync record.
         */
        public String from;
        /**
         * Path of the file recorded for this review; processEmailXml sets it to the open file.
         */
        public String pathName;
        /**
         * Hex file ID or the XML reviewID; it is the key for every sync file lookup.
         */
        public String reviewId;
        /**
         * Invitee addresses separated by semicolons, split into entries by fillRecipients.
         */
        public String to;
        public String cc;
        public String sentDate;
        /**
         * Set to 0 by parseReviewFields.
         */
        public String numReviewers;
        /**
         * TRUE or FALSE text, set by processEmailXml.
         */
        public String isInitiator;
        /**
         * Set to 1 by parseReviewFields.
         */
        public String workstate;
        public String type;
        
        public ReviewInfo() {
            this.type = "DorneNix";
        }
        
        public void clear() {
            this.type = "DorneNix";
            this.from = null;
            this.pathName = null;
            this.reviewId = null;
            this.to = null;
            this.cc = null;
            this.sentDate = null;
            this.numReviewers = null;
            this.isInitiator = null;
            this.workstate = null;
        }
    }
}
