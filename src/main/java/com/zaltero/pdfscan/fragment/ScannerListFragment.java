/*
 * Shows a full-screen dialog that lists scanned documents from the DocumentManager and lets the
 * user start a new scan, open a document for editing, or delete one. refreshDocumentList rebuilds
 * one item list that the adapter shares by reference, and each refresh path (broadcast, activity
 * result, thumbnail callback, deletion) follows it with updateEmptyView and notifyDataSetChanged.
 * A row's more button marks that row selected, which swaps the more button for a delete area, and
 * selectedPosition tracks that row. Opening a document first loads a viewing session while
 * progress is shown, then starts the editor with an editing session id. The receiver registered in
 * onCreate and the listener set in onCreateView are both removed in onDestroy.
 */
package com.zaltero.pdfscan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zaltero.pdfscan.R;
import com.zaltero.pdfscan.ScanCleanup;
import com.zaltero.pdfscan.activity.EditPDFActivity;
import com.zaltero.pdfscan.activity.ScannerCameraActivity;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.pdfscan.utils.ResourceUtils;
import com.zaltero.pdfscan.utils.SessionIntentUtils;
import com.zaltero.pdfscan.views.ProgressBarView;
import com.lorronor.mobile.scanning.DocumentSession;
import com.lorronor.mobile.scanning.DocumentSessionManager;
import com.lorronor.mobile.scanning.DocumentSessionManagerFactory;
import com.pellenia.android.appframework.Document;
import com.pellenia.android.appframework.DocumentManager;
import com.pellenia.android.appframework.DocumentManagerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScannerListFragment extends DialogFragment implements DocumentManagerListener {

    /**
     * Binds each DocumentItem to a row view, reusing recycled rows through a ViewHolder stored in
     * the view tag, and reports button taps to the fragment through OnItemActionListener.
     */
    private static class DocumentListAdapter extends BaseAdapter {

        /**
         * Row data for one document; selected is true for at most the one row the fragment marks
         * through selectedPosition.
         */
        private static class DocumentItem {
            public String name;
            public Date date;
            public Bitmap thumbnail;
            public boolean selected;
        }

        /**
         * Caches the row's child views so a recycled row is rebound without repeated findViewById
         * lookups.
         */
        private static class ViewHolder {
            TextView nameView;
            TextView dateView;
            ImageView thumbnailView;
            ImageView moreButton;
            private View deleteLayout;

            private ViewHolder(View view, final int position) {
                deleteLayout = view.findViewById(R.id.photo2pdf_fb_item_delete_layout);
                thumbnailView = (ImageView) view.findViewById(R.id.photo2pdf_createpage_listview_imageview);
                nameView = (TextView) view.findViewById(R.id.photo2pdf_createpage_listview_doc_name);
                dateView = (TextView) view.findViewById(R.id.photo2pdf_createpage_listview_doc_createtime);

                moreButton = (ImageView) view.findViewById(R.id.photo2pdf_createpage_more_button);
            }
        }

        /**
         * Used only to inflate new row layouts.
         */
        private Context context;
        private List<DocumentItem> items = new ArrayList<>();
        private OnItemActionListener listener;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so they change whenever refreshDocumentList reorders or
            // removes items.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.fx_photo2pdf_creatpage_listview_item, null);
                viewHolder = new ViewHolder(convertView, position);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            DocumentItem item = items.get(position);
            // A selected row shows its delete area and hides its more button; an unselected row
            // shows the reverse, so exactly one of the two is visible at a time.
            int deleteVisibility= item.selected ? View.VISIBLE : View.INVISIBLE;
            viewHolder.deleteLayout.setVisibility(deleteVisibility);
            int moreVisibility = item.selected ? View.INVISIBLE : View.VISIBLE;
            viewHolder.moreButton.setVisibility(moreVisibility);

            viewHolder.thumbnailView.setImageBitmap(item.thumbnail);
            viewHolder.nameView.setText(item.name);

            // Formats as colon-separated year, month and day, then 24-hour time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            String dateString = sdf.format(item.date);
            viewHolder.dateView.setText(dateString);
            // Both click listeners are replaced on every bind, so a recycled view always reports
            // the position it currently shows, not the one it was first created for.
            viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (null != listener) {
                        // Action 0 asks the fragment to select this row.
                        listener.onItemAction(0, position, view);
                    }
                }
            });
            viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (null != listener) {
                        // Action 1 asks the fragment to delete this row's document.
                        listener.onItemAction(1, position, view);
                    }
                }
            });

            return convertView;
        }

        private DocumentListAdapter(Context ctx, List<DocumentItem> items, OnItemActionListener listener) {
            this.context = ctx;
            // Keeps the caller's list object itself, so changes the fragment makes to
            // documentItems become visible here after notifyDataSetChanged.
            this.items = items;
            this.listener = listener;
        }
    }

    private TextView createButton;
    private TextView emptyPromptView;
    private ImageView backButton;

    private ListView documentListView;
    private RelativeLayout progressBackground;
    private ProgressBarView progressView;

    private DocumentListAdapter adapter;

    /**
     * Shared with the adapter by reference; it is cleared and refilled in place rather than
     * reassigned, so the adapter never holds a stale list.
     */
    private List<DocumentListAdapter.DocumentItem> documentItems = new ArrayList<>();
    /**
     * Index of the selected row in documentItems, or -1 when no row is selected.
     */
    private int selectedPosition = -1;
    private Context appContext;
    private DialogInterface.OnDismissListener dismissListener;

    private BroadcastReceiver scanListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Rebuilds the list on this broadcast action and ignores any other action.
            if (action != null && action.equals("action_update_scan_list")) {
                refreshDocumentList();
                updateEmptyView();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Deletes documents whose names match the reserved names that refreshDocumentList leaves out
     * of the list, so they do not outlast the fragment.
     */
    private void removeHiddenDocuments() {
        List<Document> docs = DocumentManager.get().documents();
        // Walking from the last index down keeps the indices still to visit valid if a deletion
        // shrinks that same list.
        for (int i = docs.size() - 1; i >= 0; i--) {
            Document doc = docs.get(i);
            if (AppUtil.isEqual(doc.getDocumentName(), "21A58E89_B44D_4A94_5441_B3E1269A5021")
                    || AppUtil.isEqual(doc.getDocumentName(), "C8E9AF0A_2056_0076_3F2A_E54D05334DAC")
                    || doc.getDocumentName().startsWith("D8E9AF0A_2056_0076_3F2A_E54D05334DAd")) {

                DocumentManager.get().deleteDocument(doc);
            }
        }
    }

    private void refreshDocumentList() {
        // Every rebuilt item starts unselected, so any old selection index is dropped.
        selectedPosition = -1;
        documentItems.clear();
        List<Document> docs = DocumentManager.get().documents();
        for (int i = 0, len = docs.size(); i < len; i++) {
            Document doc = docs.get(i);
            String docName = doc.getDocumentName();
            // Documents with reserved names are not listed
            if (!AppUtil.isEqual(docName, "21A58E89_B44D_4A94_5441_B3E1269A5021")
                    && !AppUtil.isEqual(docName, "C8E9AF0A_2056_0076_3F2A_E54D05334DAC")
                    && !docName.startsWith("D8E9AF0A_2056_0076_3F2A_E54D05334DAd")) {
                Date docDate = doc.getDate();

                // Insert before the first item whose date does not compare later
                boolean isSorted = false;
                // Compares against items already placed; e.g. with three items and the first match
                // at index 1, the new item goes to index 1 and the former items 1 and 2 move to 2
                // and 3.
                for (int j = 0, len2 = documentItems.size(); j < len2; j++) {
                    if (AppUtil.timeCompare(docDate, documentItems.get(j).date) >= 0) {
                        DocumentListAdapter.DocumentItem item = new DocumentListAdapter.DocumentItem();
                        item.name = docName;
                        item.date = docDate;
                        item.thumbnail = doc.getThumbnail();
                        documentItems.add(j, item);
                        isSorted = true;
                        break;
                    }
                }

                // With no match, including the first document when the list is still empty, the
                // item is appended at the end.
                if (!isSorted) {
                    DocumentListAdapter.DocumentItem item = new DocumentListAdapter.DocumentItem();
                    item.name = docName;
                    item.date = docDate;
                    item.thumbnail = doc.getThumbnail();
                    documentItems.add(item);
                }
            }
        }
    }

    private void updateEmptyView() {
        // The list and the empty prompt are never visible together.
        if (documentItems.size() > 0) {
            documentListView.setVisibility(View.VISIBLE);
            emptyPromptView.setVisibility(View.GONE);
        } else {
            documentListView.setVisibility(View.GONE);
            emptyPromptView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code launchScanner uses; a successful result for it or for 106
        // rebuilds the list.
        if ( resultCode == Activity.RESULT_OK
                && (requestCode == 100 || requestCode == 106)) {
            refreshAll();
        }
    }

    private void launchScanner(String filePath) {
        // Clears any selection before leaving, so the list does not come back with a delete area
        // showing.
        if (selectedPosition != -1) {
            documentItems.get(selectedPosition).selected = false;
            adapter.notifyDataSetChanged();
            selectedPosition = -1;
        }

        Intent intent = new Intent(appContext, ScannerCameraActivity.class);
        // Each launch creates a new scanning session and passes its id to the camera activity
        // through the intent.
        SessionIntentUtils.saveSessionId(intent, DocumentSessionManagerFactory.getInstance().createSession());
        // The create button passes an empty path, so for that case no file path extra is added.
        if (!AppUtil.isEmpty(filePath)) {
            intent.putExtra("EXTRA_FILE_PATH", filePath);
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Row callbacks from the adapter: action 0 selects the row, action 1 deletes its document.
     */
    private interface OnItemActionListener {
        void onItemAction(int action, int position, View anchorView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chooses a full-screen, title-less theme, using the Holo light variant on Lollipop and
        // later.
        setStyle(DialogFragment.STYLE_NO_TITLE, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen :
                android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        registerScanReceiver();
        // Set here because onCreate runs before onCreateView, and initViews reads appContext for
        // content descriptions and the adapter.
        appContext = requireActivity().getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_photo2pdf_creatpage, container, false);
        // Runs before the refresh because updateEmptyView and the adapter it notifies are both set
        // up in initViews.
        initViews(view);

        refreshDocumentList();
        updateEmptyView();
        // Registers for DocumentManager callbacks so that generated thumbnails trigger a refresh.
        DocumentManager.get().setDocumentManagerListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        // Cleanup runs first; the listener and the receiver are then removed, the receiver from
        // the same activity it was registered on in onCreate.
        removeHiddenDocuments();
        ScanCleanup.release();
        DocumentManager.get().removeDocumentManagerListener(this);
        requireActivity().unregisterReceiver(scanListReceiver);
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Lets the dialog close normally, then passes the same dialog to the optional dismiss
        // listener.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void initViews(View view) {
        // Tapping outside any row clears the current selection.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition != -1) {
                    documentItems.get(selectedPosition).selected = false;
                    adapter.notifyDataSetChanged();
                    selectedPosition = -1;
                }
            }
        });

        backButton = (ImageView) view.findViewById(R.id.photo2pdf_show_navigation);
        backButton.setContentDescription(ResourceUtils.getString(appContext, R.string.atb_hm_toolbar));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        createButton = (TextView) view.findViewById(R.id.photo2pdf_create_document);
        createButton.setContentDescription(ResourceUtils.getString(appContext, R.string.hm_photo2pdf_Scan));
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchScanner("");
            }
        });

        documentListView = (ListView) view.findViewById(R.id.photo2pdf_document_list);
        // Starts hidden; updateEmptyView decides whether the list or the empty prompt is shown.
        documentListView.setVisibility(View.GONE);

        adapter = new DocumentListAdapter(appContext, documentItems, new OnItemActionListener() {
            @Override
            public void onItemAction(int action, int position, View view) {
                // Selecting moves the single selection: the old row is unmarked before the new one
                // is marked.
                if (action == 0) {
                    if (selectedPosition != -1) {
                        documentItems.get(selectedPosition).selected = false;
                    }
                    documentItems.get(position).selected = true;
                    selectedPosition = position;
                    adapter.notifyDataSetChanged();
                } else if (action == 1) {
                    // The selection is dropped because the rebuild below can move or remove rows;
                    // if the document is not found, nothing is deleted and the list is left as it
                    // is.
                    selectedPosition = -1;
                    String filename = documentItems.get(position).name;
                    Document doc = DocumentManager.get().findDocument(filename);
                    if (doc != null)
                    {
                        DocumentManager.get().deleteDocument(doc);
                        refreshDocumentList();
                        updateEmptyView();
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        });
        documentListView.setAdapter(adapter);
        documentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a tap that AppUtil reports as a fast repeat, so a document is not opened
                // twice.
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }

                // When a row is selected, a tap only clears the selection and opens nothing.
                if (selectedPosition != -1) {
                    documentItems.get(selectedPosition).selected = false;
                    adapter.notifyDataSetChanged();
                    selectedPosition = -1;
                } else {
                    progressView.show(requireActivity(), true);
                    progressBackground.setVisibility(View.VISIBLE);
                    final DocumentListAdapter.DocumentItem item = (DocumentListAdapter.DocumentItem) parent.getItemAtPosition(position);

                    // The page count is read before loading starts, so it can be shown next to the
                    // number of pages loaded.
                    final int pageCount = DocumentManager.get().findDocument(item.name).getPageCount();
                    final Document document = DocumentManager.get().findDocument(item.name);

                    // The load is asynchronous; progress stays on screen until onFinishedAction
                    // hides it.
                    DocumentSessionManagerFactory.getInstance().getViewingSessionForDocument(document, new DocumentSessionManager.ProgressListener() {
                        @Override
                        public void onStartedAction(DocumentSession documentSession, String s) {

                        }

                        @Override
                        public void onUpdateProgress(DocumentSession documentSession, int i, int i1) {
                            // Shows the loader's two progress numbers in the loading string, e.g.
                            // 2 and 7 while the second of seven steps is reported.
                            progressView.setMessage(appContext.getApplicationContext().getString(R.string.photo2pdf_loading, (i), (i1)));
                        }

                        @Override
                        public void onFinishedAction(DocumentSession documentSession, Document document) {
                            // Shows the final count only when some pages loaded; e.g. 4 loaded of
                            // a page count of 4 gives 4 and 4.
                            int loaded = documentSession.getPageCount();
                            if (loaded > 0) {
                                progressView.setMessage(appContext.getApplicationContext().getString(R.string.photo2pdf_loading, (loaded), (pageCount)));
                            }
                            progressView.dismissDialogs();
                            progressBackground.setVisibility(View.INVISIBLE);


                            Intent attachedIntent = new Intent(appContext, EditPDFActivity.class);
                            // The editor receives the id of an editing session derived from the
                            // finished viewing session, together with the document name.
                            SessionIntentUtils.saveSessionId(attachedIntent, DocumentSessionManagerFactory.getInstance().getEditingSession(documentSession));
                            attachedIntent.putExtra("FILENAME", item.name);
                            // The editor opens only while the list is still shown; closed before
                            // the load finished, the list starts nothing.
                            if (isAdded()) {
                                startActivity(attachedIntent);
                            }
                            // Loading for this document is cancelled either way.
                            DocumentSessionManagerFactory.getInstance().cancelLoading(document);
                        }

                        @Override
                        public void onCanceledAction(DocumentSession documentSession) {

                        }
                    });
                }
            }
        });

        // Assigned after the row click listener is installed, which is fine because that listener
        // reads these fields only when a row is tapped.
        progressBackground = (RelativeLayout) view.findViewById(R.id.photo2pdf_listview_progress_background);
        progressBackground.setVisibility(View.INVISIBLE);

        progressView = (ProgressBarView) view.findViewById(R.id.photo2pdf_listview_progressView);

        emptyPromptView = (TextView) view.findViewById(R.id.photo2pdf_prompt_no_document);
        emptyPromptView.setVisibility(View.GONE);
    }

    /**
     * Listens for the update action that the receiver handles by rebuilding the list.
     */
    private void registerScanReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_scan_list");
        requireActivity().registerReceiver(scanListReceiver, filter);
    }

    @Override
    public void onDocumentAdded(Document document) {
    }

    @Override
    public void onThumbnailGenerated(Document document) {
        // A new thumbnail only appears after a full rebuild, since the items hold thumbnails
        // copied out of the documents.
        refreshAll();
    }

    @Override
    public void onDocumentUpdated(Document document) {
    }

    @Override
    public void onDocumentRemoved(Document document) {
    }

    /**
     * Rebuilds the items, switches between list and empty prompt, then redraws the rows, in that
     * order.
     */
    private void refreshAll() {
        refreshDocumentList();
        updateEmptyView();
        adapter.notifyDataSetChanged();
    }
}
