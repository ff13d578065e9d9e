/*
 * Runs a search screen with a SearchBar on top, two category toggles for documents and tags, and a
 * result list filled from a SearchResultProvider. Query edits switch between the category view and
 * the result list, then go on to the provider. refresh() rebuilds one flat items list from the
 * provider's document and tag lists, adding header, placeholder and more rows, and the adapter
 * reads that list through fileListCallback. Each category toggle is stored as its icon's selected
 * flag and limits which sections refresh builds. show() attaches the panel and resets text,
 * toggles and expansion; close() detaches it.
 */
package app.ui.search;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.module.syncfolder.SyncFolderHelper;
import com.fx.uicontrol.filelist.FileListCallback;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.FmRecyclerFileListAdapter;
import com.fx.uicontrol.popup.UIPopupFragment;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.util.res.FmResource;

import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.filebrowser.sort.LocalFileModule;
import app.share2.KeyboardUtils;
import app.util.AppCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchPanel {
    ViewGroup categoryContainer;
    LinearLayout docCategory;
    LinearLayout tagCategory;
    ImageView docIcon;
    ImageView tagIcon;
    SearchResultProvider resultProvider;
    /**
     * Whether each section shows all its rows or is cut after four type-13 items with a more row.
     * show() clears both flags, and the more rows set them.
     */
    boolean documentsExpanded, tagsExpanded;
    RecyclerView resultList;
    FmRecyclerFileListAdapter resultAdapter;
    /**
     * Flat list the adapter reads through fileListCallback; refresh() rebuilds it and show()
     * empties it.
     */
    ArrayList<FileListItem> items = new ArrayList<>();
    RelativeLayout emptyLayout;
    RelativeLayout searchBarLayout;
    SearchBar searchBar;
    View panelView;

    SearchBar.SearchListener searchListener = new SearchBar.SearchListener() {
        @Override
        public void onQueryChanged(String oldText, String newText) {
            // Edits that change only letter case are ignored. For example, "pdf" to "PDF" neither
            // switches views nor reaches the provider.
            if (AppCommonUtil.isEqualIgnoreCase(oldText, newText)) {
                return;
            }
            // An empty query with no category toggled returns to the category view; any text or a
            // toggled category shows the result list.
            if (AppCommonUtil.isEmpty(newText) && !isDocFilterSelected() && !isTagFilterSelected()) {
                setResultVisible(false);
            } else {
                setResultVisible(true);
            }
            if (resultProvider != null) {
                resultProvider.onQueryUpdated(oldText, newText);
            }
        }

        @Override
        public void onCancel() {
            close();
        }
    };


    FileListCallback fileListCallback = new FileListCallback() {
        @Override
        public List<FileListItem> getDataSource() {
            return items;
        }

        @Override
        public int getIconResource(String path) {
            return 0;
        }

        @Override
        public View getItemView(int position) {
            // Only rows built in this class carry type 14 and their own view; other types return
            // null.
            if (items.get(position).itemType == 14) {
                return ((SearchResultItem) items.get(position)).itemView;
            }
            return null;
        }

        @Override
        public void refreshItem(String path) {
        }

        @Override
        public boolean onItemCheckChanged(boolean isChecked, int position, FileListItem child) {
            return true;
        }

        @Override
        public boolean isItemSelected(int position) {
            // Selecting a row of type 1, 13 or 15 opens it. A file path opens as a document, using
            // a copy under the sync folder's top level when the item has a sync path. Any other
            // path opens as a folder in the LocalFile module, and then the panel closes. Other
            // types, such as headers, do nothing, and the method returns true in every case.
            if (items.get(position).itemType == 1 || items.get(position).itemType == 13 || items.get(position).itemType == 15) {
                FileListItem item = items.get(position);
                if (FileUtils2.isFile2(item.path)) {
                    KeyboardUtils.hideCurrentKeyboard();
                    if (AppCommonUtil.isEmpty(item.syncPath)) {
                        AppManager.getInstance().getReadManager().openDocument(item.path);
                    } else {
                        String copyToSyncizedPath = SyncFolderHelper.copyToFolder(SyncFolderHelper.getTopLevelPathOf(item.syncOwner, item.syncPath), item.name);
                        AppManager.getInstance().getReadManager().openDocument(copyToSyncizedPath);
                    }
                } else {
                    AppModule module = AppManager.getInstance().findModule("LocalFile");
                    if (module != null) {
                        ((LocalFileModule) module).openFolder(items.get(position).path);
                    }
                    close();
                }
            }
            return true;
        }

        @Override
        public int getSelectedCount() {
            if (ScreenUtils.isLargeScreen()) {
                return 2;
            }
            return 1;
        }

        @Override
        public boolean isSelectMode() {
            return false;
        }

        @Override
        public boolean isListEmpty() {
            return false;
        }
    };

    public SearchPanel() {
        panelView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_search_panel, null);
        // Returning true keeps taps from falling through to views under the panel.
        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume all touch events on the panel
                return true;
            }
        });

        categoryContainer = panelView.findViewById(R.id.search_category_ll_0);
        searchBarLayout = panelView.findViewById(R.id.search_bar_rl);
        emptyLayout = panelView.findViewById(R.id.search_result_empty_bg);
        resultList = panelView.findViewById(R.id.search_result_ll_1);
        docCategory = panelView.findViewById(R.id.search_category_doc_ll);
        tagCategory = panelView.findViewById(R.id.search_category_tag_ll);
        docIcon = panelView.findViewById(R.id.search_image_doc_iv);
        tagIcon = panelView.findViewById(R.id.search_image_tag_iv);
        UIPopupFragment.create(AppManager.getInstance().getActivity(), panelView, "UI_SEARCH_PANEL", false, false);

        searchBar = new SearchBar();
        // The search bar fills its host layout and reports query changes and cancel to
        // searchListener.
        searchBarLayout.addView(searchBar.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        searchBar.setListener(searchListener);
        resultAdapter = new FmRecyclerFileListAdapter(fileListCallback);
        resultList.setAdapter(resultAdapter);
        FmLinearLayoutManager layoutManager = new FmLinearLayoutManager(AppManager.getInstance().getContext());
        resultList.setLayoutManager(layoutManager);
        setupCategoryClicks();
    }

    /**
     * Appends a header row, an optional placeholder, the section's items and possibly a more row
     * to items, and also sets emptyLayout. refresh adds documents first, so when both sections are
     * shown, the tag section's call decides emptyLayout.
     */
    void addSection(String sectionName, List<FileListItem> subItems, boolean hasCategoryInConjunction, boolean isExpanded, View.OnClickListener expandListener) {
        View view = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_search_result_title, null);
        TextView title = view.findViewById(R.id.search_result_title);
        title.setText(sectionName);
        if (hasCategoryInConjunction) {
            view.findViewById(R.id.search_result_top_divider).setVisibility(View.VISIBLE);
        }

        SearchResultItem sectionItem = new SearchResultItem();
        sectionItem.itemType = 14;
        sectionItem.itemView = view;
        items.add(sectionItem);

        // With no items and no filter toggled, an inline placeholder row is added. With exactly
        // one filter toggled, the full-panel empty background shows; with both toggled, it hides.
        // An empty query always hides it.
        if (subItems.size() == 0) {
            if (!isDocFilterSelected() && !isTagFilterSelected()) {
                SearchResultItem item = new SearchResultItem();
                item.itemType = 14;
                View emptyView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_search_result_empty, null);
                item.itemView = emptyView;
                items.add(item);
                emptyLayout.setVisibility(View.GONE);
            } else if (!isDocFilterSelected() || !isTagFilterSelected()) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }

            if (AppCommonUtil.isEmpty(searchBar.getText())) {
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        if (isExpanded) {
            addItems(subItems, subItems.size());
        } else {
            // Collapsed: counts type-13 items and notes the index of the fourth. For example,
            // types [13,1,13,13,13,13] give 5 matches with the fourth at index 4, so rows 0 to 4
            // are added and a more row follows. Four or fewer matches add every row.
            int subItemMatchedCount = 0;
            int indexOfMore = 0;
            for (int i = 0; i < subItems.size(); i++) {
                // remember the index of the fourth matched item
                if (subItems.get(i).itemType == 13 && ++subItemMatchedCount == 4) {
                    indexOfMore = i;
                }
            }
            if (subItemMatchedCount <= 4) {
                addItems(subItems, subItems.size());
            } else {
                // Turns the index into a count so the fourth match itself is included.
                indexOfMore = indexOfMore + 1;
                addItems(subItems, indexOfMore);
                View view2 = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_search_result_title, null);
                UIThemeTextView subTitleTextView = view2.findViewById(R.id.search_result_title);
                subTitleTextView.setText(FmResource.getString(R.string.nui_more));
                subTitleTextView.setThemeTextColorAttr(R.attr.theme_color_primary);
                subTitleTextView.setGravity(Gravity.CENTER);
                SearchResultItem item = new SearchResultItem();
                item.itemType = 14;
                item.itemView = view2;
                items.add(item);

                // The more row's click sets this section's expanded flag and calls refresh().
                subTitleTextView.setOnClickListener(expandListener);
            }
        }
    }

    /**
     * Copies the first count items in order; count must not exceed subItems.size().
     */
    void addItems(List<FileListItem> subItems, int count) {
        for (int i = 0; i < count; i++) {
            items.add(subItems.get(i));
        }
    }

    /**
     * Detaches the panel and hides the keyboard; the list and toggles are kept until show() resets
     * them.
     */
    public void close() {
        AppManager.getInstance().getActivity().removeMiddleFragment(panelView);
        KeyboardUtils.hideCurrentKeyboard();
    }

    void setupCategoryClicks() {
        docCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling a category on shows the result list. Toggling it off leaves visibility
                // as it was, and both cases rebuild the sections.
                docIcon.setSelected(!docIcon.isSelected());
                if (docIcon.isSelected()) {
                    setResultVisible(true);
                }
                refresh();
            }
        });

        tagCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagIcon.setSelected(!tagIcon.isSelected());
                if (tagIcon.isSelected()) {
                    setResultVisible(true);
                }
                refresh();
            }
        });
    }

    public boolean isDocFilterSelected() {
        return docIcon.isSelected();
    }

    public boolean isTagFilterSelected() {
        return tagIcon.isSelected();
    }

    public boolean isAttached() {
        return panelView.isAttachedToWindow();
    }

    /**
     * Rebuilds items from the provider's current lists and redraws the list. The provider must be
     * set first, because it is used without a null check. A toggled filter shows only its own
     * section; with none toggled, both sections show.
     */
    public void refresh() {
        items.clear();
        // Any toggled filter expands the documents section; the tag section keeps its own flag.
        if (isDocFilterSelected() || isTagFilterSelected()) {
            documentsExpanded = true;
        }
        List<FileListItem> docs = resultProvider.getDocumentItems();
        List<FileListItem> tags = resultProvider.getTagItems();
        if (isDocFilterSelected() || (!isDocFilterSelected() && !isTagFilterSelected())) {
            addSection(FmResource.getString(R.string.nui_documents), docs, false, documentsExpanded, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    documentsExpanded = true;
                    refresh();
                }
            });
        }
        if (isTagFilterSelected() || (!isDocFilterSelected() && !isTagFilterSelected())) {
            addSection(FmResource.getString(R.string.nui_tag), tags, true, tagsExpanded, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tagsExpanded = true;
                    refresh();
                }
            });
        }
        // One full redraw after all rows are in place.
        resultAdapter.notifyDataSetChanged();
    }

    public void setResultProvider(SearchResultProvider resultProvider) {
        this.resultProvider = resultProvider;
    }

    public void show() {
        AppManager.getInstance().getActivity().showMiddleFragment(panelView);
        // Clearing the text fires onQueryChanged, which may show the result list because the old
        // toggles are still set. The next lines hide it again and only then reset the toggles.
        searchBar.clearText();
        items.clear();
        setResultVisible(false);

        docIcon.setSelected(false);
        tagIcon.setSelected(false);
        emptyLayout.setVisibility(View.GONE);
        documentsExpanded = false;
        tagsExpanded = false;
    }

    /**
     * The two views swap using INVISIBLE, so each keeps its layout space.
     */
    void setResultVisible(boolean visible) {
        if (visible) {
            categoryContainer.setVisibility(View.INVISIBLE);
            resultList.setVisibility(View.VISIBLE);
        } else {
            categoryContainer.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Supplies the rows for each section and receives query changes; refresh() reads both lists on
     * every rebuild.
     */
    public interface SearchResultProvider {
        List<FileListItem> getTagItems();

        void onQueryUpdated(String oldText, String newText);

        List<FileListItem> getDocumentItems();
    }
}
